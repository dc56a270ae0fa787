/*
 * Keeps one Bluetooth serial (SPP) link to a device at a time. connect() stops any earlier link
 * and starts a worker thread that connects and then reads; write() sends bytes only while
 * connected; stop() closes everything. The worker gathers incoming bytes into one growing array
 * and cuts whole frames from it using the subclass's frameStart and frameSize. It posts each frame
 * to the handler under READ_BYTE_ARRAY. State, socket, output stream and the current thread are
 * shared with the worker and guarded by the object lock, and a thread that is no longer current
 * can neither mark the link connected nor report a failure.
 */
package com.bratetor.data;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * 蓝牙串口连接：连接、收发数据，收齐一帧后整帧发给界面（子类给出帧头和帧长）
 */
public abstract class BluetoothChatService {
	/**
	 * Well-known serial port profile UUID, so the device's SPP service record is used.
	 */
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0; // 未连接
	public static final int STATE_CONNECTING = 2; // 正在连接
	public static final int STATE_CONNECTED = 3; // 已连接

	// 发给界面的消息，与界面的 MESSAGE_* 相同
	public static final int MESSAGE_FIRST = 201; // 已连接
	public static final int MESSAGE_REC = 202; // 收到一帧
	public static final int MESSAGE_CONNECT_FALSE = 203; // 连接断开
	public static final int MESSAGE_BOND_CONNECT_FALSE = 204; // 连接失败
	public static final String READ_BYTE_ARRAY = "readByteArray";

	private final Handler mHandler;
	private int mState = STATE_NONE;
	private BluetoothSocket mSocket;
	private OutputStream mOutStream;
	private Thread mThread;

	public BluetoothChatService(Context context, Handler handler) {
		mHandler = handler;
	}

	/** 帧头在 frame 中的位置 */
	protected abstract int frameStart(byte[] frame);

	/** 从帧头开始的整帧长度，还不能算出时为 0 */
	protected abstract int frameSize(byte[] frame);

	public synchronized int getState() {
		return mState;
	}

	/**
	 * Any earlier link is stopped first, so calling this while connected replaces that link. If
	 * the socket can't be created, the UI gets MESSAGE_BOND_CONNECT_FALSE and the state stays
	 * STATE_NONE.
	 */
	public synchronized void connect(BluetoothDevice device) {
		stop();
		try {
			mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.obtainMessage(MESSAGE_BOND_CONNECT_FALSE)
					.sendToTarget();
			return;
		}
		// The blocking connect runs on the worker, so this method returns at once.
		mState = STATE_CONNECTING;
		mThread = new ChatThread(mSocket);
		mThread.start();
	}

	/**
	 * Only the stream reference is read under the lock. The blocking write runs outside it, so a
	 * slow link can't hold up stop() or getState(). Bytes are dropped silently when not connected.
	 */
	public void write(byte[] out) {
		OutputStream nOutStream;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			nOutStream = mOutStream;
		}
		try {
			nOutStream.write(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Interrupting alone won't end a read blocked in the socket. Closing the socket makes that
	 * read throw, and because mThread is now null the worker's failed() call does nothing.
	 */
	public synchronized void stop() {
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSocket = null;
		}
		mOutStream = null;
		mState = STATE_NONE;
	}

	// 连接成功：先置状态，再通知界面
	private synchronized boolean connected(Thread thread, OutputStream outStream) {
		// A worker that was replaced or stopped while connecting gets false here and ends without
		// touching shared state.
		if (mThread != thread) {
			return false;
		}
		mOutStream = outStream;
		mState = STATE_CONNECTED;
		mHandler.obtainMessage(MESSAGE_FIRST).sendToTarget();
		return true;
	}

	// 连接失败或断开（stop() 之后的线程不再通知）
	private synchronized void failed(Thread thread, int what) {
		if (mThread != thread) {
			return;
		}
		// stop() clears mThread, so any later call from the same thread is ignored.
		stop();
		mHandler.obtainMessage(what).sendToTarget();
	}

	private class ChatThread extends Thread {
		private final BluetoothSocket mChatSocket;

		public ChatThread(BluetoothSocket socket) {
			mChatSocket = socket;
		}

		public void run() {
			InputStream nInStream;
			try {
				mChatSocket.connect();
				nInStream = mChatSocket.getInputStream();
				if (!connected(this, mChatSocket.getOutputStream())) {
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				failed(this, MESSAGE_BOND_CONNECT_FALSE);
				return;
			}

			byte[] nBuffer = new byte[1024];
			byte[] nFrame = new byte[0];
			try {
				int nBytes;
				while ((nBytes = nInStream.read(nBuffer)) != -1) {
					int nOld = nFrame.length;
					nFrame = Arrays.copyOf(nFrame, nOld + nBytes);
					System.arraycopy(nBuffer, 0, nFrame, nOld, nBytes);

					// 从帧头开始，收齐整帧才发送
					while (true) {
						nFrame = Arrays.copyOfRange(nFrame, frameStart(nFrame), nFrame.length);
						int nSize = frameSize(nFrame);
						if (nSize == 0 || nFrame.length < nSize) {
							break;
						}
						Message nMsg = mHandler
								.obtainMessage(MESSAGE_REC);
						Bundle nBundle = new Bundle();
						nBundle.putByteArray(READ_BYTE_ARRAY,
								Arrays.copyOf(nFrame, nSize));
						nMsg.setData(nBundle);
						mHandler.sendMessage(nMsg);
						nFrame = Arrays.copyOfRange(nFrame, nSize, nFrame.length);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached on end of stream or on a read error; after stop() it sends nothing.
			failed(this, MESSAGE_CONNECT_FALSE); // 连接断开
		}
	}
}

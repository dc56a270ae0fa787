/*
 * Stand-in for the TUTK IOTC camera SDK (com.tutk.IOTC), which no registry serves.
 * No device is reached: connect() and start() succeed at once, and startShow()
 * draws frames itself (the UID, the time and the last IO control sent) and hands
 * them to the registered listeners every 200 ms until stopShow(), stop(),
 * disconnect() or uninit().
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class Camera {

	public static final int DEFAULT_AV_CHANNEL = 0;
	public static final int CONNECTION_STATE_CONNECTED = 2;

	private static final int FRAME_WIDTH = 640;
	private static final int FRAME_HEIGHT = 360;
	private static final int FRAME_RATE = 5;

	private static volatile boolean mIsInit = false;

	public boolean mEnableDither = false;

	private List<IRegisterIOTCListener> mIOTCListeners = new ArrayList<IRegisterIOTCListener>();
	private HashSet<Integer> mConnectedChannels = new HashSet<Integer>();
	private String mUID;
	private volatile Thread mShowThread;
	private volatile Bitmap mLastFrame;
	private volatile int mIOCtrlType;
	private volatile byte[] mIOCtrlData;
	private volatile boolean mListening = false;
	private volatile boolean mSpeaking = false;
	private SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public Camera() {
	}

	public static void init() {
		mIsInit = true;
	}

	public static void uninit() {
		mIsInit = false;
	}

	public void registerIOTCListener(IRegisterIOTCListener listener) {
		synchronized (mIOTCListeners) {
			mIOTCListeners.add(listener);
		}
	}

	public void unregisterIOTCListener(IRegisterIOTCListener listener) {
		synchronized (mIOTCListeners) {
			mIOTCListeners.remove(listener);
		}
	}

	private IRegisterIOTCListener[] getListeners() {
		synchronized (mIOTCListeners) {
			return mIOTCListeners.toArray(new IRegisterIOTCListener[mIOTCListeners.size()]);
		}
	}

	/**
	 * In this stub no device is contacted: listeners hear the connected session state at once, on
	 * the calling thread, while the SDK reaches the device over the network.
	 */
	public void connect(String uid) {
		mUID = uid;
		for (IRegisterIOTCListener nListener : getListeners()) {
			nListener.receiveSessionInfo(this, CONNECTION_STATE_CONNECTED);
		}
	}

	public void disconnect() {
		synchronized (mConnectedChannels) {
			mConnectedChannels.clear();
		}
		mUID = null;
	}

	public void start(int avChannel, String viewAccount, String viewPasswd) {
		synchronized (mConnectedChannels) {
			mConnectedChannels.add(avChannel);
		}
		for (IRegisterIOTCListener nListener : getListeners()) {
			nListener.receiveChannelInfo(this, avChannel, CONNECTION_STATE_CONNECTED);
		}
	}

	public void stop(int avChannel) {
		synchronized (mConnectedChannels) {
			mConnectedChannels.remove(avChannel);
		}
	}

	public boolean isChannelConnected(int avChannel) {
		synchronized (mConnectedChannels) {
			return mIsInit && mConnectedChannels.contains(avChannel);
		}
	}

	/**
	 * Only the last type and data are kept, to be printed on the next drawn frame; unlike the SDK,
	 * nothing is sent to a device.
	 */
	public void sendIOCtrl(int avChannel, int type, byte[] data) {
		mIOCtrlData = data;
		mIOCtrlType = type;
	}

	public void startShow(final int avChannel, boolean avNoClearBuf) {
		mShowThread = new Thread() {
			@Override
			public void run() {
				int nFrameCount = 0;
				while (mShowThread == this && isChannelConnected(avChannel)) {
					Bitmap nFrame = drawFrame();
					mLastFrame = nFrame;
					nFrameCount++;
					for (IRegisterIOTCListener nListener : getListeners()) {
						nListener.receiveFrameData(Camera.this, avChannel, nFrame);
						nListener.receiveFrameInfo(Camera.this, avChannel, 0, FRAME_RATE, 1, nFrameCount, 0);
					}
					try {
						Thread.sleep(1000 / FRAME_RATE);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		mShowThread.start();
	}

	public void stopShow(int avChannel) {
		Thread nThread = mShowThread;
		mShowThread = null;
		if (nThread != null) {
			nThread.interrupt();
		}
	}

	public Bitmap Snapshot(int avChannel) {
		return mLastFrame;
	}

	/**
	 * Listening and speaking only set flags that appear as text on drawn frames; no audio is
	 * played or captured, unlike the SDK.
	 */
	public void startListening(int avChannel) {
		mListening = true;
	}

	public void stopListening(int avChannel) {
		mListening = false;
	}

	public void startSpeaking(int avChannel) {
		mSpeaking = true;
	}

	public void stopSpeaking(int avChannel) {
		mSpeaking = false;
	}

	private Bitmap drawFrame() {
		Bitmap nBitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas nCanvas = new Canvas(nBitmap);
		nCanvas.drawColor(Color.DKGRAY);
		Paint nPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		nPaint.setColor(Color.WHITE);
		nPaint.setTextSize(32);
		nCanvas.drawText("UID: " + mUID, 30, 60, nPaint);
		nCanvas.drawText(mTimeFormat.format(new Date()), 30, 110, nPaint);
		byte[] nData = mIOCtrlData;
		if (nData != null) {
			String nText = String.format("IOCtrl 0x%04X", mIOCtrlType);
			if (mIOCtrlType == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND) {
				nText += "  云台 " + nData[0];
			}
			nCanvas.drawText(nText, 30, 160, nPaint);
		}
		nCanvas.drawText((mListening ? "监听中" : "") + (mSpeaking ? "对讲中" : ""), 30, 210, nPaint);
		return nBitmap;
	}
}

/*
 * Frames PC-300 replies: a frame begins at the first 0xAA 0x55 pair, and its length comes from the
 * fourth byte.
 */
package com.bratetor.data;

import android.content.Context;
import android.os.Handler;

/**
 * PC-300 蓝牙串口连接。
 * 一帧：帧头 0xAA 0x55、命令字、长度字节（整帧长度 = 长度 + 4）
 */
public class PhysiologyBluetoothChatService extends BluetoothChatService {
	public PhysiologyBluetoothChatService(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected int frameStart(byte[] frame) {
		int nStart = 0;
		// With no header found this returns length minus 1. The last byte is kept in case it is
		// the 0xAA of a header split across reads.
		while (nStart + 1 < frame.length
				&& !(frame[nStart] == (byte) 0xAA && frame[nStart + 1] == (byte) 0x55)) {
			nStart++;
		}
		return nStart;
	}

	@Override
	protected int frameSize(byte[] frame) {
		// Example: a length byte of 0x05 gives a 9-byte frame.
		return frame.length < 4 ? 0 : (frame[3] & 0xff) + 4;
	}
}

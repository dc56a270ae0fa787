/*
 * Frames scale replies for the base service: every frame starts at the first buffered byte, and
 * its length is read from bytes 1 and 2.
 */
package com.bratetor.data;

import android.content.Context;
import android.os.Handler;

/**
 * 体脂秤蓝牙串口连接。
 * 秤返回的一帧：第2、3字节为整帧长度（高字节在前）
 */
public class FatBalanceBluetoothChatService extends BluetoothChatService {
	public FatBalanceBluetoothChatService(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected int frameStart(byte[] frame) {
		return 0;
	}

	@Override
	protected int frameSize(byte[] frame) {
		// Example: bytes 1 and 2 of 0x00, 0x0A give 10. A declared length under 3 is raised to 3,
		// so each pass removes bytes.
		return frame.length < 3 ? 0 : Math.max(3, ((frame[1] & 0xff) << 8) | (frame[2] & 0xff));
	}
}

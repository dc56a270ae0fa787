/*
 * Stand-in for the TUTK IOTC camera SDK (com.tutk.IOTC), which no registry serves:
 * what a Camera tells the objects registered with it.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {

	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount);

	public void receiveSessionInfo(Camera camera, int sessionState);

	public void receiveChannelInfo(Camera camera, int avChannel, int status);

	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);
}

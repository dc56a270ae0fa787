/*
 * Stand-in for the TUTK IOTC camera SDK (com.tutk.IOTC), which no registry serves:
 * a view that draws the latest frame of the camera channel it is attached to.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class Monitor extends View implements IRegisterIOTCListener {

	private Camera mCamera;
	private int mAVChannel;
	private Bitmap mLastFrame;
	private Rect mRect = new Rect();

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachCamera(Camera camera, int avChannel) {
		mCamera = camera;
		mAVChannel = avChannel;
		mCamera.registerIOTCListener(this);
	}

	public void deattachCamera() {
		mCamera.unregisterIOTCListener(this);
		mCamera = null;
		mLastFrame = null;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap nFrame = mLastFrame;
		if (nFrame != null) {
			mRect.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(nFrame, null, mRect, null);
		}
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		if (avChannel == mAVChannel) {
			mLastFrame = bmp;
			postInvalidate();
		}
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int sessionState) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int status) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
	}
}

/*
 * Shows the latest video frame passed to setBitmap, which may be called from another thread since
 * it locks the view and uses postInvalidate. onDraw, under the same lock, builds a copy of the
 * frame transformed by a matrix for the current scale level, caches it in mFrameBuffer and draws
 * it; setBitmap drops that cache so the next draw rebuilds it. The view size comes from the screen
 * size given to setSystemWidth and the scale level, and detaching recycles both bitmaps.
 */
package com.welvara.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.karl.util.DumpUtil;

public class VideoView extends View {
    private Bitmap mBitmap;
    private Bitmap mFrameBuffer;
    private int mSysWidth;
    private int mSysHight;
    private Matrix mMatrix = new Matrix();
    private byte protocolType = 1;

    /**
     * True until the first draw ends; afterwards onDraw sets and clears it inside its lock, so
     * setBitmap, holding the same lock, sees it false.
     */
    private boolean isDrawing = true;
    private int mBitmapWidth = 0;
    private int mBitmapHeight = 0;

    public static final int LEVEL_SMALL = 1;
    public static final int LEVEL_MEDIUM = LEVEL_SMALL + 1;
    public static final int LEVEL_FULL = LEVEL_SMALL + 2;

    private int mScaleLevel = LEVEL_MEDIUM;
    private boolean mScaleChanged = true;
    
    private Paint mPaint;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs); 
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public VideoView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int nWidth = 0;
        int nHight = 0;
        switch (mScaleLevel) {
        case LEVEL_SMALL:
            nWidth = mSysWidth >> 1;
            // Height divides as integers before multiplying: a 1080-pixel screen gives small 540
            // wide by (540/16)*9 = 297, medium 1080 by 67*9 = 603.
            nHight = (nWidth / 16) * 9;
            break;
        case LEVEL_MEDIUM:
            nWidth = mSysWidth;
            nHight = (mSysWidth / 16) * 9;
            break;
        case LEVEL_FULL:
            nWidth = mSysWidth;
            nHight = mSysHight;
            break;
        }
        this.setMeasuredDimension(nWidth, nHight);
    }

    public synchronized void setBitmap(Bitmap bitmapBuffer) {
        mBitmap = bitmapBuffer; 
        // Only the first frame's size is recorded.
        if (0 == mBitmapWidth && 0 == mBitmapHeight) {
            mBitmapWidth = mBitmap.getWidth();
            mBitmapHeight = mBitmap.getHeight();
        }

        // After the first draw this runs for each frame, recycling the scaled copy of the previous
        // frame so onDraw builds one from the new frame.
        if (!isDrawing) {
            Bitmap bm = mFrameBuffer;
            mFrameBuffer = null;
            if (bm != null) {
                bm.recycle();
            }
        }

        postInvalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            synchronized (this) {
                isDrawing = true;
                // The scaled copy is built at most once per frame; repeated draws of the same
                // frame reuse it.
                if (mFrameBuffer == null && mBitmap != null) {
                    mFrameBuffer = drawBitmap();
                }
                canvas.drawBitmap(mFrameBuffer, 0,
                        0, mPaint);

                isDrawing = false;
            }
        }
    }

    private Bitmap drawBitmap() {
        // The matrix is rebuilt only after setScaleLevel; otherwise the previous one serves each
        // new frame.
        if (mScaleChanged) {
            changeScaleLevel();
        }
        return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                mBitmap.getHeight(), mMatrix, true);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DumpUtil.dLog("VideoView---onAttachedToWindow()");
    }
    
    /**
     * Both bitmaps are recycled and nulled under the lock, so a later onDraw finds mBitmap null
     * and draws nothing.
     */
    protected void recyleBitmap() {
        if (mBitmap != null) {
            synchronized (this) {
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
                if (mFrameBuffer != null && !mFrameBuffer.isRecycled()) {
                    mFrameBuffer.recycle();
                    mFrameBuffer = null;
                }
                System.gc();
            }
        }
    }

    protected void onDetachedFromWindow() {
        recyleBitmap();
        DumpUtil.dLog("VideoView---onDetachedFromWindow()");
    }

    public byte getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(byte protocolType) {
        this.protocolType = protocolType;
    }

    public void setScaleLevel(int level) {
        mScaleLevel = level;
        mScaleChanged = true;
    }

    private void changeScaleLevel() {
        if (mScaleChanged) {
            mMatrix.reset();
            float mScale = 1;
            float mScaleY = 1;
            switch (mScaleLevel) {
            case LEVEL_SMALL:
                // Each axis is stretched on its own to the box onMeasure computes, in floats
                // rather than its integer rounding.
                mScale = (float)(mSysWidth >> 1) / mBitmap.getWidth();
                mScaleY = ((float)(mSysWidth >> 1) / 16 * 9) / mBitmap.getHeight();
                break;
            case LEVEL_MEDIUM:
                mScale = (float)mSysWidth / mBitmap.getWidth();
                mScaleY = ((float)mSysWidth / 16 * 9) / mBitmap.getHeight();
                break;
            // Full screen turns the frame 90 degrees, so frame height maps to screen width and
            // frame width to screen height: a 640x360 frame on a 1080x1920 screen gets 1080/360 =
            // 3 and 1920/640 = 3, applied after the rotation.
            case LEVEL_FULL:
                mScale = (float)mSysWidth / mBitmap.getHeight();
                mScaleY = (float)mSysHight / mBitmap.getWidth();
                mMatrix.postRotate(90);
                break;
            }
            mMatrix.postScale(mScale, mScaleY);
        }
        mScaleChanged = false;
    }

    /**
     * Until this is called both sizes are 0, so every level measures 0 by 0.
     */
    public void setSystemWidth(int nWidth, int nHight) {
        mSysWidth = nWidth;
        mSysHight = nHight;
    }
}

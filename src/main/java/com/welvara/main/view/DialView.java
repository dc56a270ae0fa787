/*
 * Draws a dial image, a plate over it and a pointer rotated about the view center, shrinking them
 * together when the view is smaller than the dial. Touch down and move turn the touch point into
 * an angle, set mChanged and invalidate, so onDraw resets drawable bounds once and draws at the
 * new rotation. On touch up a REFRESH_ANGLE message goes to the handler from setHandler, whose
 * receiver can read getPointerAngle. Angles use the center stored by the latest onDraw.
 */
package com.welvara.main.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvara.main.R;

/**
 * A simple dial view whose drawables are scaled down to fit the view size.
 */
public class DialView extends View implements View.OnTouchListener {
	/**
	 * When true, the next onDraw recomputes every drawable's bounds from its intrinsic size, and
	 * that draw clears it at once.
	 */
	private boolean mChanged = true;

	private Drawable mDial;
	private Drawable mPointerHand;
	private Drawable mColorPlate;
	private int mPointerHeight, mPointerWidth;

	private int mCenterX, mCenterY;
	/**
	 * Radians from 0 to 2π, set by computeAngle.
	 */
	private double mAngle;

	public static final int REFRESH_ANGLE = 1;
	private Handler mHandler;

	public DialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DialView, defStyle, 0);

		mDial = a.getDrawable(0);
		mPointerHand = a.getDrawable(1);
		mColorPlate = a.getDrawable(2);

		// The pointer's intrinsic size is read here and later sizes the view in onMeasure, so
		// attribute 1 must hold a drawable.
		mPointerHeight = mPointerHand.getIntrinsicHeight();
		mPointerWidth = mPointerHand.getIntrinsicWidth();

		setOnTouchListener(this);
	}

	public DialView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DialView(Context context) {
		this(context, null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		boolean changed = mChanged;
		if (changed) {
			mChanged = false;
		}

		int availableWidth = getRight() - getLeft();
		int availableHeight = getBottom() - getTop();

		int x = availableWidth / 2;
		int y = availableHeight / 2;

		mCenterX = x;
		mCenterY = y;

		final Drawable dial = mDial;
		int w = dial.getIntrinsicWidth();
		int h = dial.getIntrinsicHeight();

		// Draw outer circle
		if (availableWidth < w || availableHeight < h) {
			// The uniform factor keeps the aspect ratio: a 400x400 dial in a 300x200 view gets
			// min(0.75, 0.5) = 0.5, centered on (x, y).
			float scale = Math.min((float) availableWidth / (float) w,
					(float) availableHeight / (float) h);
			canvas.save();
			canvas.scale(scale, scale, x, y);
		}

		if (changed) {
			dial.setBounds(x - (w / 2), y - (h / 2), x + (w / 2),
					y + (h / 2));
		}
		dial.draw(canvas);
		
		// Draw color plate
		Drawable plate = mColorPlate;
		if (changed) {
			w = plate.getIntrinsicWidth();
			h = plate.getIntrinsicHeight();
			plate.setBounds(x - (w / 2), y - (h / 2), x + (w / 2),
					y + (h / 2));
		}
		plate.draw(canvas);

		canvas.save();
		// Radians become degrees: a touch straight below the center gives atan2 = π/2, plus π is
		// 3π/2, so 270 degrees.
		canvas.rotate((float) (mAngle / TWO_PI) * 360, x, y);

		final Drawable pointer = mPointerHand;
		if (changed) {
			w = pointer.getIntrinsicWidth();
			h = pointer.getIntrinsicHeight();
			// The pointer runs from w pixels left of the center to the center, so unrotated it
			// points left; turned 270 degrees clockwise it points down, toward that touch.
			pointer.setBounds(x - w, y - (h / 2), x, y + (h / 2));
		}
		pointer.draw(canvas);

		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		float scaleWidth = 1f;
		float scaleHeight = 1f;
		if (widthMode != MeasureSpec.UNSPECIFIED) {
			if (widthSize < mPointerWidth) {
				scaleWidth = (float) widthSize / (float) mPointerWidth;
			}
		}
		if (heightMode != MeasureSpec.UNSPECIFIED) {
			if (heightSize < mPointerHeight) {
				scaleHeight = (float) heightSize / (float) mPointerHeight;
			}
		}

		// The smaller factor keeps the pointer's ratio: a 200x100 pointer under a 100-pixel width
		// limit gets 0.5 and asks for 100x50 before resolveSize fits it to each spec.
		float scale = Math.min(scaleWidth, scaleHeight);

		int w = resolveSize((int) (mPointerWidth * scale),
				widthMeasureSpec);
		int h = resolveSize((int) (mPointerHeight * scale),
				heightMeasureSpec);

		setMeasuredDimension(w, h);
	}

	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			computeAngle(event);
			break;

		case MotionEvent.ACTION_UP:
			sendMessages();
			break;
		}
		// Returning true consumes each event, so the move and up events after a down keep arriving
		// here.
		return true;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public Handler getHandler(Handler handler) {
		return handler;
	}

	private static final double TWO_PI = 2 * Math.PI;

	private void computeAngle(MotionEvent event) {
		final int eventX = (int) event.getX();
		final int eventY = (int) event.getY();

		// Shift atan2's (-PI, PI] range into [0, 2PI]
		mAngle = (float) Math.atan2(eventY - mCenterY,
				eventX - mCenterX) + Math.PI;

		mChanged = true;
		invalidate();
	}

	private void sendMessages() {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(REFRESH_ANGLE);
			mHandler.sendMessage(msg);
		}
	}

	public double getPointerAngle() {
		return mAngle;
	}

	/**
	 * Setting mChanged after invalidate still reaches the next onDraw, since invalidate only
	 * schedules it.
	 */
	public void setColorPlate(boolean isColor) {
		Resources resource = getContext().getResources();
		if (isColor) {
			mColorPlate = resource.getDrawable(R.drawable.rgbledbg);
			mPointerHand = resource.getDrawable(R.drawable.led_plate_pointer);
		} else {
			mColorPlate = resource.getDrawable(R.drawable.led_lightness_plate);
			mPointerHand = resource.getDrawable(R.drawable.led_brightness_pointer);
		}
		invalidate();
		mChanged = true;
	}
}

/*
 * Reveals a background image from the top down to a drag height, with a handle image centered on
 * that height, painted into an offscreen bitmap that onDraw copies to the screen. Dragging moves
 * the handle between topSpace and the background's bottom; on release, finishing above or below
 * the press point writes open (2) or close (1) into element 3 of the five-byte command array.
 * setTableIndex reads a row's status from a content provider, and the next onMeasure applies it,
 * drawing the handle at the top for open or the bottom for close.
 */
package com.welvara.main.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvara.main.R;
import com.bratetor.data.DevicesContract;

public class MovingView extends View {
	private Bitmap showBitmap;
	private Bitmap backgroundBitmap, handleBitmap;
	private Rect backgroundSrc;

	private Canvas mCanvas;

	private int backgroundWidth, backgroundHeight;
	private int handleWidth, handleHeight;

	private int lastY;
	private int topSpace, showHeight;

	private Context mContext;

	private static final byte STATUS_CLOSE = 1;
	private static final byte STATUS_OPEN = STATUS_CLOSE + 1;

	private byte status;

	private boolean isSetStatus = false;
	private boolean isOPen = false;
	private byte sendCmds[] = new byte[5];

	private int mTabIndex;
	private int mFatoryType;

	public MovingView(Context context) {
		super(context);
		this.initMovingView(context, null);
	}

	public MovingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initMovingView(context, attrs);
	}

	public MovingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initMovingView(context, attrs);
	}

	public void setFactoryType(int factoryType) {
		this.mFatoryType = factoryType;
	}

	private void initMovingView(Context context, AttributeSet attrs) {
		this.mContext = context;
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.Movingview);

			Drawable bgDrawable = array.getDrawable(0);
			Drawable handDrawable = array
					.getDrawable(1);
			topSpace = (int) array.getDimension(
					2, 10);
			array.recycle();

			backgroundBitmap = ((BitmapDrawable) bgDrawable).getBitmap();
			handleBitmap = ((BitmapDrawable) handDrawable).getBitmap();
			// topSpace is raised to half the handle height so the handle, centered on the drag
			// height, never starts above the top edge: a 40-pixel handle lifts the default 10 to
			// 20.
			int handleSpace = handleBitmap.getHeight() >> 1;
			if (topSpace < handleSpace) {
				topSpace = handleSpace;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// no bitmaps yet (made without attributes): an empty view
		if (backgroundBitmap == null || handleBitmap == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		backgroundWidth = backgroundBitmap.getWidth();
		backgroundHeight = backgroundBitmap.getHeight();

		handleWidth = handleBitmap.getWidth();
		handleHeight = handleBitmap.getHeight();

		// The extra half handle height leaves room for the handle at the bottom position: a
		// 300-pixel background with a 40-pixel handle gives a 320-pixel bitmap and view height.
		showBitmap = Bitmap.createBitmap(backgroundWidth, backgroundHeight
				+ (handleHeight >> 1), Bitmap.Config.ARGB_8888);

		mCanvas = new Canvas(showBitmap);

		mCanvas.drawBitmap(backgroundBitmap, 0, 0, null);
		mCanvas.drawBitmap(handleBitmap, (backgroundWidth - handleWidth) >> 1,
				backgroundHeight - (handleHeight >> 1), null);
		if (isSetStatus) {
			doStatus();
		}

		backgroundSrc = new Rect(0, 0, backgroundWidth, backgroundHeight);

		this.setMeasuredDimension(backgroundWidth, backgroundHeight
				+ (handleHeight >> 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (showBitmap != null) {
			canvas.drawBitmap(showBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			lastY = (int) event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			int nowY = (int) event.getY();
			showHeight = nowY;

			if (showHeight > backgroundHeight) {
				showHeight = backgroundHeight;
			}

			if (showHeight < topSpace) {
				showHeight = topSpace;
			}

			// Direction is compared with the press point, not the previous move: pressing at y 300
			// and moving to 250 marks open, and moving back down to 280 keeps it open.
			if (nowY > this.lastY) {
				isOPen = false;
			} else if (nowY < this.lastY) {
				isOPen = true;
			}

			retryDraw(showHeight);

			break;
		case MotionEvent.ACTION_UP:

			if (isOPen) {
				doOpen();
			} else {
				doClose();
			}
			break;
		}
		return true;
	}

	public void doStop() {
		sendCmds[3] = 0;
	}

	public void doOpen() {
	    sendCmds[3] = 2;
	}

	public void doClose() {
	    sendCmds[3] = 1;
	}

	public void setMovingBackground(int resId) {
		Drawable bgDrawable = this.getResources().getDrawable(resId);
		// The new image reaches showBitmap on the next drag redraw or measure; invalidate alone
		// redraws the current showBitmap.
		this.backgroundBitmap = ((BitmapDrawable) bgDrawable).getBitmap();
		this.invalidate();
	}

	public void setCmds(byte[] cmds) {
		// Null or any other length is ignored; an accepted array is kept by reference, so doOpen,
		// doClose and doStop write into the caller's array.
		if ((null != cmds) && (cmds.length == 5)) {
			this.sendCmds = cmds;
		}
	}

	public void setStatus(byte status) {
		this.isSetStatus = true;
		this.status = status;
	}

	private void doStatus() {

		// Any other status, such as the 0 from a failed read, leaves the full drawing made in
		// onMeasure.
		switch (status) {
		case STATUS_OPEN:
			scroll2Top();
			break;
		case STATUS_CLOSE:
			scroll2Bottom();
			break;
		}

	}

	private void retryDraw(int moveHeight) {

        if (this.mCanvas != null) {
			// Clearing matters because only the top moveHeight rows of the background are redrawn;
			// equal source and destination rects copy them unscaled.
			mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			backgroundSrc = new Rect(0, 0, backgroundWidth, moveHeight);
			mCanvas.drawBitmap(backgroundBitmap, backgroundSrc, backgroundSrc,null);
			int hand_x = (backgroundWidth - handleWidth) >> 1;
			int hand_y = moveHeight - (handleHeight >> 1);
			mCanvas.drawBitmap(handleBitmap, hand_x, hand_y, null);
			this.invalidate();
		}

	}

	private void scroll2Top() {
		retryDraw(this.topSpace);
	}

	private void scroll2Bottom() {
		retryDraw(this.backgroundHeight);
	}

	private byte getStatus() {
		// Selects the row whose _id equals mTabIndex and takes column index 5 as the status; 0 is
		// returned when an SQLException is thrown.
		Cursor cursor = mContext.getContentResolver().query(
				DevicesContract.Devices.CONTENT_URI, null,
				"_id=" + mTabIndex, null, null);
		try {
			cursor.moveToFirst();
			return (byte) cursor.getInt(5);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return 0;
	}

	private void saveStatus(int status) {
		ContentValues values = new ContentValues();
		values.put("elestatus", status);
		mContext.getContentResolver().update(
				DevicesContract.Devices.CONTENT_URI,
				values,
				"_id=" + mTabIndex, null);
	}

	public void setTableIndex(int tableIndex) {
		this.mTabIndex = tableIndex;

		// The index is stored first because getStatus selects the row by it.
		byte status = getStatus();
		setStatus(status);
	}
}

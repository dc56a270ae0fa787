/*
 * Stand-in for the SlidingMenu library (jfeinstein10), which no registry serves:
 * a FrameLayout holding the content view and, over it, the menu (behind) view,
 * which toggle()/showContent() show and hide. Shadow, offset, fade and canvas
 * transformer settings are kept only.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface CanvasTransformer {
		public void transformCanvas(Canvas canvas, float percentOpen);
	}

	private View mContent;
	private View mMenu;
	private boolean mSlidingEnabled = true;
	private float mBehindScrollScale;
	private int mShadowWidthRes;
	private int mShadowDrawableRes;
	private int mBehindOffsetRes;
	private float mFadeDegree;
	private int mTouchModeAbove;
	private CanvasTransformer mTransformer;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(mContent, 0);
	}

	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		mMenu.setVisibility(View.GONE);
		addView(mMenu);
	}

	/**
	 * The menu is shown and hidden by visibility alone, with no slide animation, unlike the
	 * library, which slides the content aside to reveal the menu.
	 */
	public void toggle() {
		if (!mSlidingEnabled) {
			return;
		}
		if (mMenu.getVisibility() == View.VISIBLE) {
			showContent();
		} else {
			mMenu.setVisibility(View.VISIBLE);
		}
	}

	public void showContent() {
		mMenu.setVisibility(View.GONE);
	}

	public void setSlidingEnabled(boolean b) {
		mSlidingEnabled = b;
	}

	/**
	 * Setters in this stub only store their argument and nothing reads these fields, so shadow,
	 * offset, fade, scroll scale, touch mode and canvas transformer have no visible effect, unlike
	 * the library, which applies them.
	 */
	public void setBehindScrollScale(float f) {
		mBehindScrollScale = f;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidthRes = resId;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawableRes = resId;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffsetRes = resId;
	}

	public void setFadeDegree(float f) {
		mFadeDegree = f;
	}

	public void setTouchModeAbove(int i) {
		mTouchModeAbove = i;
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		mTransformer = t;
	}
}

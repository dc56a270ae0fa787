/*
 * GridView measured with an at-most height so large that it takes the full height of all its rows,
 * for use inside a scrolling parent.
 */
package com.welvara.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动界面里的 GridView：显示全部行，不自己滚动
 */
public class ModeGridView extends GridView {

	public ModeGridView(Context context) {
		super(context);
	}

	public ModeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest value that fits MeasureSpec's 30-bit size field,
		// since the top two bits hold the mode.
		int nExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, nExpandSpec);
	}
}

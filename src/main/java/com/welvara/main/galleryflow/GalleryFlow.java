/*
 * Gallery subclass with the three standard view constructors, so it can be created in code or from
 * layout XML, with or without a style.
 */
package com.welvara.main.galleryflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 区域图片画廊（布局中使用）
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

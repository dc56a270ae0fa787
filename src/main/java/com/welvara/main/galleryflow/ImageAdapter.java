/*
 * Feeds a gallery with image views built ahead of time. createReflectedImages draws each resource
 * image above a faded, flipped copy of its lower half and sizes the view to a third of the stored
 * screen width. setSystemWidth must be called before createReflectedImages, or every item gets
 * zero width. createReflectedImages must run before the gallery asks for views, since getView only
 * returns the prebuilt ones.
 */
package com.welvara.main.galleryflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 画廊适配器：每张图片下方带倒影
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Integer> mImageIds;
	/**
	 * Prebuilt views, one per id in the same order; getView returns these and never uses
	 * convertView.
	 */
	private ArrayList<ImageView> mImages = new ArrayList<ImageView>();
	private int mSystemWidth;

	public ImageAdapter(Context context, ArrayList<Integer> imageIds) {
		mContext = context;
		mImageIds = imageIds;
	}

	public void setSystemWidth(int systemWidth) {
		mSystemWidth = systemWidth;
	}

	/**
	 * 为每张图片生成带倒影的 ImageView，宽度为屏幕宽度的三分之一
	 */
	public void createReflectedImages() {
		mImages.clear();
		for (int nImageId : mImageIds) {
			Bitmap nOriginal = BitmapFactory.decodeResource(
					mContext.getResources(), nImageId);
			int nWidth = nOriginal.getWidth();
			int nHeight = nOriginal.getHeight();
			// At least 1, so an image 1 pixel high still gets a valid reflection bitmap.
			int nReflectHeight = Math.max(1, nHeight / 2); // 倒影取图片下半部分

			// 上下翻转
			Matrix nMatrix = new Matrix();
			nMatrix.preScale(1, -1);
			Bitmap nReflection = Bitmap.createBitmap(nOriginal, 0, nHeight
					- nReflectHeight, nWidth, nReflectHeight, nMatrix, false);

			Bitmap nWithReflection = Bitmap.createBitmap(nWidth, nHeight
					+ nReflectHeight, Bitmap.Config.ARGB_8888);
			Canvas nCanvas = new Canvas(nWithReflection);
			nCanvas.drawBitmap(nOriginal, 0, 0, null);
			nCanvas.drawBitmap(nReflection, 0, nHeight, null);

			// 倒影渐隐
			Paint nPaint = new Paint();
			// With DST_IN, the reflection keeps its colours and takes its alpha from the gradient,
			// from 0x70 at its top down to 0 at its bottom.
			nPaint.setShader(new LinearGradient(0, nHeight, 0, nHeight
					+ nReflectHeight, 0x70ffffff, 0x00ffffff,
					Shader.TileMode.CLAMP));
			nPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			nCanvas.drawRect(0, nHeight, nWidth, nHeight + nReflectHeight, nPaint);

			int nItemWidth = mSystemWidth / 3;
			// Keeps the combined bitmap's aspect ratio. Example: width 1080 gives 360, and a
			// 200x300 image with a 150 reflection gives 360*450/200 = 810.
			int nItemHeight = nItemWidth * (nHeight + nReflectHeight) / nWidth;
			ImageView nImageView = new ImageView(mContext);
			nImageView.setImageBitmap(nWithReflection);
			nImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			nImageView.setLayoutParams(new GalleryFlow.LayoutParams(nItemWidth,
					nItemHeight));
			mImages.add(nImageView);
		}
	}

	@Override
	public int getCount() {
		// mImages must already hold this many views when the gallery asks for them.
		return mImageIds.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mImages.get(position);
	}
}

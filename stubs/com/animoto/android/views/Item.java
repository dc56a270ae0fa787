/*
 * Stand-in for the animoto PagedDragDropGrid (a customised fork of the
 * android-paged-drag-drop-grid library), which no registry serves:
 * one grid item, a name and an image.
 */
package com.animoto.android.views;

public class Item {

	private long mId;
	private String mName;
	private int mDrawable;

	public Item(long id, String name, int drawable) {
		mId = id;
		mName = name;
		mDrawable = drawable;
	}

	public String getName() {
		return mName;
	}

	public int getDrawable() {
		return mDrawable;
	}
}

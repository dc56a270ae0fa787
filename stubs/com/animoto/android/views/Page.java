/*
 * Stand-in for the animoto PagedDragDropGrid (a customised fork of the
 * android-paged-drag-drop-grid library), which no registry serves:
 * the items of one page of the grid.
 */
package com.animoto.android.views;

import java.util.ArrayList;
import java.util.List;

public class Page {

	private List<Item> mItems = new ArrayList<Item>();

	public void setItems(List<Item> items) {
		mItems = items;
	}

	public List<Item> getItems() {
		return mItems;
	}
}

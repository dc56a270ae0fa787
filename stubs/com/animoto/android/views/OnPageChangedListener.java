/*
 * Stand-in for the animoto PagedDragDropGrid (a customised fork of the
 * android-paged-drag-drop-grid library), which no registry serves:
 * told when the grid shows another page.
 */
package com.animoto.android.views;

public interface OnPageChangedListener {

	public void onPageChanged(PagedDragDropGrid sender, int newPageNumber);
}

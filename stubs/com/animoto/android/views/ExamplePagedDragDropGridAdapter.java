/*
 * Stand-in for the animoto PagedDragDropGrid (a customised fork of the
 * android-paged-drag-drop-grid library), which no registry serves:
 * holds the pages of items and builds each item's view (image over name).
 */
package com.animoto.android.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ExamplePagedDragDropGridAdapter {

	private Context mContext;
	private List<Page> mPages = new ArrayList<Page>();
	private int mItemSize;
	private int mSpacing = 10;

	public ExamplePagedDragDropGridAdapter(Context context, PagedDragDropGrid gridview) {
		mContext = context;
		mItemSize = context.getResources().getDisplayMetrics().widthPixels / 5;
	}

	/** item image size and the space around items, in pixels */
	public void setItemParam(int itemSize, int spacing) {
		mItemSize = itemSize;
		mSpacing = spacing;
	}

	public void addPageView(Page page) {
		mPages.add(page);
	}

	public void SetPageView(Page page) {
		mPages.clear();
		mPages.add(page);
	}

	public int getItemSize() {
		return mItemSize;
	}

	public int getSpacing() {
		return mSpacing;
	}

	public int pageCount() {
		return mPages.size();
	}

	public int itemCountInPage(int page) {
		return mPages.get(page).getItems().size();
	}

	public View view(int page, int index) {
		Item nItem = mPages.get(page).getItems().get(index);
		LinearLayout nLayout = new LinearLayout(mContext);
		nLayout.setOrientation(LinearLayout.VERTICAL);
		nLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView nImage = new ImageView(mContext);
		nImage.setImageResource(nItem.getDrawable());
		nLayout.addView(nImage, new LinearLayout.LayoutParams(mItemSize, mItemSize));
		TextView nText = new TextView(mContext);
		nText.setText(nItem.getName());
		nText.setTextColor(Color.BLACK);
		nText.setGravity(Gravity.CENTER);
		nText.setSingleLine(true);
		nLayout.addView(nText, new LinearLayout.LayoutParams(mItemSize, LinearLayout.LayoutParams.WRAP_CONTENT));
		return nLayout;
	}

	/** moves the item at from to to, the items between shift by one */
	public void moveItem(int page, int from, int to) {
		List<Item> nItems = mPages.get(page).getItems();
		nItems.add(to, nItems.remove(from));
	}

	/** moves the item at index to the end of newPage */
	public void moveItemToPage(int page, int index, int newPage) {
		mPages.get(newPage).getItems().add(mPages.get(page).getItems().remove(index));
	}
}

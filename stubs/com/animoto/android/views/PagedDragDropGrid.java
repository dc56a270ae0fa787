/*
 * Stand-in for the animoto PagedDragDropGrid (a customised fork of the
 * android-paged-drag-drop-grid library), which no registry serves.
 * Shows one page of the adapter's items at a time, in rows. It tells its owner,
 * through the Handler given to setHandle (item indexes counted over all pages):
 *   1003 tap on an item, obj = Integer index (the click listener gets the item view too);
 *   1001 item dragged onto another item of the page, obj = SparseIntArray old index -> new index
 *        of every item that moved;
 *   1004 / 1005 item dragged past the right / left edge onto the next / previous page,
 *        obj = ConstData.MoveGridItemData: the reorder that puts it last on its page and
 *        its index there; it goes to the end of the new page. Sent after onPageChanged.
 * A drag starts with a long press; a horizontal swipe shows the next / previous page.
 */
package com.animoto.android.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.bratetor.data.ConstData;

public class PagedDragDropGrid extends ViewGroup {

	private static final int MSG_ITEM_SWAP = 1001;
	private static final int MSG_ITEM_CLICK = 1003;
	private static final int MSG_ITEM_NEXT_PAGE = 1004;
	private static final int MSG_ITEM_PREVIOUS_PAGE = 1005;

	private ExamplePagedDragDropGridAdapter mAdapter;
	private Handler mHandler;
	private View.OnClickListener mClickListener;
	private OnPageChangedListener mPageChangedListener;
	private int mCurrentPage = 0;
	private int mColumns = 1;
	private int mCellHeight = 0;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mDownIndex = -1;
	private boolean mMoved = false;
	private boolean mDragging = false;

	private Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			mDragging = true;
			getChildAt(mDownIndex).setAlpha(0.6f);
		}
	};

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	public void setAdapter(ExamplePagedDragDropGridAdapter adapter) {
		mAdapter = adapter;
		mCurrentPage = 0;
		showPage();
	}

	public void setClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		mPageChangedListener = listener;
	}

	private void showPage() {
		removeAllViews();
		if (mCurrentPage < mAdapter.pageCount()) {
			int nCount = mAdapter.itemCountInPage(mCurrentPage);
			for (int i = 0; i < nCount; i++) {
				addView(mAdapter.view(mCurrentPage, i));
			}
		}
	}

	private void scrollToPage(int page) {
		mCurrentPage = page;
		showPage();
		mPageChangedListener.onPageChanged(this, page);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nWidth = MeasureSpec.getSize(widthMeasureSpec);
		int nHeight = 0;
		int nCount = getChildCount();
		if (nCount > 0) {
			int nSize = mAdapter.getItemSize();
			int nSpacing = mAdapter.getSpacing();
			int nChildWidth = MeasureSpec.makeMeasureSpec(nSize, MeasureSpec.EXACTLY);
			int nChildHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mCellHeight = 0;
			for (int i = 0; i < nCount; i++) {
				View nChild = getChildAt(i);
				nChild.measure(nChildWidth, nChildHeight);
				mCellHeight = Math.max(mCellHeight, nChild.getMeasuredHeight());
			}
			mColumns = Math.max(1, (nWidth - nSpacing) / (nSize + nSpacing));
			int nRows = (nCount + mColumns - 1) / mColumns;
			nHeight = nSpacing + nRows * (mCellHeight + nSpacing);
		}
		setMeasuredDimension(nWidth, resolveSize(nHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int nCount = getChildCount();
		for (int i = 0; i < nCount; i++) {
			int nSize = mAdapter.getItemSize();
			int nSpacing = mAdapter.getSpacing();
			int nLeft = nSpacing + (i % mColumns) * (nSize + nSpacing);
			int nTop = nSpacing + (i / mColumns) * (mCellHeight + nSpacing);
			View nChild = getChildAt(i);
			nChild.layout(nLeft, nTop, nLeft + nChild.getMeasuredWidth(), nTop + nChild.getMeasuredHeight());
		}
	}

	/** the index in the page of the item at x, y, or -1 */
	private int indexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View nChild = getChildAt(i);
			if (x >= nChild.getLeft() && x < nChild.getRight() && y >= nChild.getTop() && y < nChild.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	/** the index counted over all pages of the item at index in the current page */
	private int globalIndex(int index) {
		int nIndex = index;
		for (int i = 0; i < mCurrentPage; i++) {
			nIndex += mAdapter.itemCountInPage(i);
		}
		return nIndex;
	}

	/** moves an item in the current page, answers the old -> new index of every item moved */
	private SparseIntArray moveItem(int from, int to) {
		SparseIntArray nShift = new SparseIntArray();
		int nBase = globalIndex(0);
		nShift.put(nBase + from, nBase + to);
		if (from < to) {
			for (int i = from + 1; i <= to; i++) {
				nShift.put(nBase + i, nBase + i - 1);
			}
		} else {
			for (int i = to; i < from; i++) {
				nShift.put(nBase + i, nBase + i + 1);
			}
		}
		mAdapter.moveItem(mCurrentPage, from, to);
		return nShift;
	}

	private void drop(float x, float y) {
		int nEdge = getWidth() / 10;
		if (x < nEdge || x > getWidth() - nEdge) {
			int nNewPage = x < nEdge ? mCurrentPage - 1 : mCurrentPage + 1;
			if (nNewPage >= 0 && nNewPage < mAdapter.pageCount()) {
				int nLast = mAdapter.itemCountInPage(mCurrentPage) - 1;
				ConstData.MoveGridItemData nData = new ConstData.MoveGridItemData();
				nData.mSparseIntArray = moveItem(mDownIndex, nLast);
				nData.nMoveItem = globalIndex(nLast);
				mAdapter.moveItemToPage(mCurrentPage, nLast, nNewPage);
				int nWhat = nNewPage > mCurrentPage ? MSG_ITEM_NEXT_PAGE : MSG_ITEM_PREVIOUS_PAGE;
				scrollToPage(nNewPage);
				mHandler.obtainMessage(nWhat, nData).sendToTarget();
				return;
			}
		} else {
			int nTo = indexAt(x, y);
			if (nTo >= 0 && nTo != mDownIndex) {
				mHandler.obtainMessage(MSG_ITEM_SWAP, moveItem(mDownIndex, nTo)).sendToTarget();
			}
		}
		showPage();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float nX = event.getX();
		float nY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = nX;
			mDownY = nY;
			mDownIndex = indexAt(nX, nY);
			mMoved = false;
			mDragging = false;
			if (mDownIndex >= 0) {
				postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				View nChild = getChildAt(mDownIndex);
				nChild.setTranslationX(nX - mDownX);
				nChild.setTranslationY(nY - mDownY);
			} else if (Math.abs(nX - mDownX) > mTouchSlop || Math.abs(nY - mDownY) > mTouchSlop) {
				mMoved = true;
				removeCallbacks(mLongPress);
			}
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPress);
			if (mDragging) {
				mDragging = false;
				drop(nX, nY);
			} else if (!mMoved && mDownIndex >= 0) {
				mHandler.obtainMessage(MSG_ITEM_CLICK, Integer.valueOf(globalIndex(mDownIndex))).sendToTarget();
				mClickListener.onClick(getChildAt(mDownIndex));
			} else if (mMoved && Math.abs(nX - mDownX) > getWidth() / 4) {
				int nNewPage = nX < mDownX ? mCurrentPage + 1 : mCurrentPage - 1;
				if (nNewPage >= 0 && nNewPage < mAdapter.pageCount()) {
					scrollToPage(nNewPage);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mDragging) {
				mDragging = false;
				showPage();
			}
			break;
		}
		return true;
	}
}

/*
 * Shows every area as an item in a drag-and-drop grid and lets the user rename, re-picture or
 * delete one. The grid reports events through mHandler: swaps are applied to AreaData, and a click
 * loads that area's name and picture into the edit panel. Edits and deletes are sent through
 * DataControl first, and AreaData and the grid change only when the call does not return -1. Every
 * way out of the screen returns ACTIVITY_RETURN_AREA_EDIT, so the caller can refresh.
 */
package com.welvara.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.animoto.android.views.ExamplePagedDragDropGridAdapter;
import com.animoto.android.views.Item;
import com.animoto.android.views.OnPageChangedListener;
import com.animoto.android.views.Page;
import com.animoto.android.views.PagedDragDropGrid;
import com.welvara.main.R;
import com.bratetor.data.AreaData;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;

import java.util.ArrayList;
import java.util.List;

public class AreaEditActivity extends Activity implements OnClickListener
{
	private DataControl mDataControl;
	private PagedDragDropGrid mAreaGridView;
	private ExamplePagedDragDropGridAdapter mAdapter;
	private AreaData mAreaData;
	private TypedArray mAreaTypeImages;
	private View mAreaEditSetLayout;
	private LinearLayout mMainView;
	private Spinner mSpDevEditArea;
	private EditText mEtAreaName;
	/**
	 * Grid position of the area now in the edit panel. Save and delete both read it, and only a
	 * grid click changes it.
	 */
	private int mAreaSetIndex = 0;
	@SuppressLint("HandlerLeak") 
	public Handler mHandler = new Handler()
    {
    	@Override
		public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
	    		// grid items were swapped
	    		case ConstData.MSG_HANDLER_ITEMARRAY:
	    			// The grid passes the swap as a SparseIntArray, and AreaData applies it to its
	    			// own order so later indexes match the grid.
	    			final SparseIntArray nSparseIntArray = (SparseIntArray)msg.obj;
	    			mAreaData.areaSwap(nSparseIntArray);
	    			break;
	    		// an item's settings were requested
	    		case ConstData.MSG_HANDLER_GRID_ONCLICK:
	    			mMainView.setVisibility(View.GONE);
	    			// Loading the spinner and the name here means the edit panel opens already
	    			// filled with that area's current values.
	    			mAreaSetIndex = (Integer)msg.obj;
	    			mSpDevEditArea.setSelection(mAreaData.getAreaImages(mAreaSetIndex));
	    			mEtAreaName.setText(mAreaData.getAreaName(mAreaSetIndex));
	    			break;	    		
    		}
    	}
    };
	
    @SuppressLint("Recycle")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_edit_activity);
        
        mDataControl = new DataControl();
        mAreaGridView = (PagedDragDropGrid)findViewById(R.id.layout_area_edit_gridview);
        // The handler must be attached before the grid can report swaps or clicks.
        mAreaGridView.setHandle(mHandler);
        
        mAreaData = mDataControl.getAreaData();
		mAreaTypeImages = getResources().obtainTypedArray(R.array.area_type_press_images);
		mAreaEditSetLayout = (View)findViewById(R.id.area_edit_set);
		mMainView = (LinearLayout)findViewById(R.id.area_edit_view);
		mSpDevEditArea = (Spinner)findViewById(R.id.area_edit_set_images_spinner);
		mEtAreaName = (EditText)findViewById(R.id.area_edit_set_name);
		// The edit panel starts hidden and is shown only by onClick.
		mAreaEditSetLayout.setVisibility(View.GONE);
		updateGridView();
		updateSpinner();
    }
    
    private void updateGridView()
    {
    	// A new adapter and page are built on each call, so the grid always reflects AreaData's
    	// current order.
    	mAdapter = new ExamplePagedDragDropGridAdapter(this, mAreaGridView);
    	int nAreaSize = mAreaData.getAreaSize();
		List<Item> items = new ArrayList<Item>();
		Page page = new Page();
		
		for (int i = 0; i < nAreaSize; ++i)
		{
			// Each item id is the area's current position. An image index with no resource in the
			// array falls back to zone0.
			items.add(new Item(i, mAreaData.getAreaName(i), mAreaTypeImages.getResourceId(mAreaData.getAreaImages(i), R.drawable.zone0)));
		}
		
		page.setItems(items);
		mAdapter.SetPageView(page);
		mAreaGridView.setAdapter(mAdapter);
		mAreaGridView.setBackgroundColor(Color.WHITE);
		mAreaGridView.setClickListener(this);
		mAreaGridView.setOnPageChangedListener(new OnPageChangedListener() 
		{	
			@Override
			public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) 
			{
			}
		});
    }
    
    /**
     * This uses the same image array as the grid, so a spinner position is the same image index
     * that is stored in AreaData.
     */
    private void updateSpinner()
    {
	    BaseAdapter ba = new BaseAdapter()
	    {
		    @Override
			public int getCount()
			{
				return mAreaTypeImages.length();
			}

			@Override
			public Object getItem(int position)
			{
				return null;
			}

			@Override
			public long getItemId(int position)
			{
				return 0;
			}
	
			@SuppressLint({ "ResourceAsColor", "NewApi" })
			@Override 
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				LinearLayout ll = new LinearLayout(AreaEditActivity.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ImageView ii = new ImageView(AreaEditActivity.this);
				ii.setBackgroundResource(mAreaTypeImages.getResourceId(position, 0));
				ii.setLayoutParams(new ViewGroup.LayoutParams(150, 150));
				ll.addView(ii);
				TextView tv = new TextView(AreaEditActivity.this);
				tv.setText(String.format("图片  %d", position));
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setPadding(0, 35, 0, 0);
				tv.setTextSize(16);
				ll.addView(tv);
				return ll;
			}		
		};
		mSpDevEditArea.setAdapter(ba);
	}

	@Override
	public void onClick(View v) 
	{
		// Runs as the grid's click listener and swaps the main view for the edit panel.
		mAreaEditSetLayout.setVisibility(View.VISIBLE);
		mMainView.setVisibility(View.GONE);
	}
	
	public void hideAreaEditSetView(View v)
	{
		mAreaEditSetLayout.setVisibility(View.GONE);
		mMainView.setVisibility(View.VISIBLE);
	}
	
	public void saveAreaEditSetView(View v)
	{
		if (mEtAreaName.getText().length() == 0)
		{
			Toast.makeText(getApplicationContext(), 
				getResources().getString(R.string.toast_text_input_area_name), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The payload covers the new name, the area position and the picked image index. A
			// null result is reported as a failure without sending.
			byte[] nEditAreaInfo = mAreaData.getEditAreaInfo(mEtAreaName.getText().toString(), 
					 										 mAreaSetIndex, mSpDevEditArea.getSelectedItemPosition());

			if (nEditAreaInfo != null)
			{
				// The device call is addressed by getAreaInitIndex, not by the grid position
				// mAreaSetIndex. The two can differ after swaps.
				int nAreaInitIndex = mAreaData.getAreaInitIndex(mAreaSetIndex);
				int nRet = mDataControl.EditArea(nEditAreaInfo, nAreaInitIndex);
				if (nRet != -1)
				{
					mAreaData.updateAreaName(mAreaSetIndex, mEtAreaName.getText().toString());
					mAreaData.updateAreaImages(mAreaSetIndex, mSpDevEditArea.getSelectedItemPosition());
					// The grid is rebuilt only after AreaData is updated, so it shows the new name
					// and picture.
					updateGridView();
					mAreaEditSetLayout.setVisibility(View.GONE);
					mMainView.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.toast_text_edit_area_successed), Toast.LENGTH_SHORT).show();
					setResult(ConstData.ACTIVITY_RETURN_AREA_EDIT, getIntent());
					finish();
				}
				else
				{
					Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.toast_text_edit_area_failed), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.toast_text_edit_area_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void cancelAreaView(View v)
	{
		// An area that is not empty is never deleted; only a notice is shown.
		if (!mAreaData.isAreaEmpty(mAreaSetIndex))
		{
			Dialog alertDialog = new AlertDialog.Builder(this). 
					setTitle(getResources().getString(R.string.alertdialog_text_tips)).
					setMessage(getResources().getString(R.string.alertdialog_text_cannot_delete_area)).
					setIcon(R.drawable.ic_launcher).create();
			alertDialog.show();
		}
		else
		{
			int nAreaInitIndex = mAreaData.getAreaInitIndex(mAreaSetIndex);
			int nRet = mDataControl.DelArea(nAreaInitIndex);
			if (nRet != -1)
			{
				// The local entry is removed only after DelArea succeeds. Positions after it then
				// shift, which updateGridView picks up.
				mAreaData.deleteArea(mAreaSetIndex);
				updateGridView();
				Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.toast_text_delete_area_successed), Toast.LENGTH_SHORT).show();
				mAreaEditSetLayout.setVisibility(View.GONE);
				mMainView.setVisibility(View.VISIBLE);
				setResult(ConstData.ACTIVITY_RETURN_AREA_EDIT, getIntent());
				finish();
			}
			else
			{
				Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.toast_text_delete_area_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onAreaEditViewHide(View v)
	{
		setResult(ConstData.ACTIVITY_RETURN_AREA_EDIT, getIntent());
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back sets the same result as the hide button, so the caller refreshes either way. The
		// method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(ConstData.ACTIVITY_RETURN_AREA_EDIT, getIntent());
			finish();
		}
		return false;
	}
}

/*
 * Lets the user name a new area and pick its picture, then registers it. The picture spinner lists
 * every entry of the area image array, so the selected position doubles as the image index. Saving
 * builds a byte payload from AreaData, sends it through DataControl.AddArea, and updates the local
 * AreaData only when that call does not return -1. On success it returns ACTIVITY_RETURN_AREA_ADD
 * to the caller and closes.
 */
package com.welvara.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.bratetor.data.AreaData;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;

public class AreaAddActivity extends Activity
{
	private DataControl mDataControl;
	private AreaData mAreaData;
	private Spinner mSpDevEditArea;
	private EditText mEtAreaName;
	private TypedArray mAreaTypeImages;
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, which is why this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_add_activity);
		// initData must run before updateSpinner, because the spinner adapter reads
		// mAreaTypeImages for its count and images.
		initData();
		initView();	
		updateSpinner();
	}
	
	@SuppressLint("Recycle")
	private void initData()
	{
		mDataControl = new DataControl();
    	mAreaData = mDataControl.getAreaData();
		mAreaTypeImages = getResources().obtainTypedArray(R.array.area_type_press_images);
	}
	
	private void initView()
	{
		mSpDevEditArea = (Spinner)findViewById(R.id.area_add_images_spinner);
		mEtAreaName = (EditText)findViewById(R.id.area_add_name);
	}
	
	private void updateSpinner()
	{
	    // Each row is rebuilt on every call and convertView is ignored; getItem and getItemId are
	    // placeholders, since only the position is read back.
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
	
			@SuppressLint({ "NewApi", "ResourceAsColor" })
			@Override 
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				LinearLayout ll = new LinearLayout(AreaAddActivity.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ImageView ii = new ImageView(AreaAddActivity.this);
				// Position 3, for example, shows the image at index 3 of the array; 0 is the
				// fallback resource id when that entry is not a resource.
				ii.setBackgroundResource(mAreaTypeImages.getResourceId(position, 0));
				ii.setLayoutParams(new ViewGroup.LayoutParams(150, 150));
				ll.addView(ii);
				TextView tv = new TextView(AreaAddActivity.this);
				tv.setText(String.format(getResources().getString(R.string.text_picture) + "  %d", position));
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setPadding(0, 35, 0, 0);
				tv.setTextSize(16);
				ll.addView(tv);
				return ll;
			}		
		};
		mSpDevEditArea.setAdapter(ba);
		mSpDevEditArea.setSelection(0);
	}
	
	public void onAreaAddViewHide(View v)
	{
		finish();
	}
	
	public void onAreaSaveAdd(View v)
	{
		// An empty name stops here with a toast and sends nothing.
		if (mEtAreaName.getText().length() == 0)
		{
			Toast.makeText(getApplicationContext(), 
				"请输入区域的名称", Toast.LENGTH_SHORT).show();
		}
		else
		{
			byte[] nAddAreaData = mAreaData.getAddAreaInfo(mEtAreaName.getText().toString(), 
											   mSpDevEditArea.getSelectedItemPosition());
			// A null payload from getAddAreaInfo is treated the same as a failed send.
			if (nAddAreaData != null)
			{
				int nRet = mDataControl.AddArea(nAddAreaData);
				if (nRet != -1)
				{
					// The local list is changed only after the send succeeds, so it stays in step
					// with what was accepted.
					mAreaData.addArea(mEtAreaName.getText().toString(), mSpDevEditArea.getSelectedItemPosition());
					setResult(ConstData.ACTIVITY_RETURN_AREA_ADD, getIntent());
					Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.toast_text_add_area_successed), Toast.LENGTH_SHORT).show();
					finish();
				}
				else
				{
					Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.toast_text_add_area_failed), 	Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.toast_text_add_area_failed), 	Toast.LENGTH_SHORT).show();
			}
		}
	}
}

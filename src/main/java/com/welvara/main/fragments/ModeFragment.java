/*
 * Shows the list of scenario modes held by ModeData. Each row has an image button, a name, a
 * formatted HH:MM time and an on/off status. Tapping a row's image sends that mode's control
 * command. The edit button, or a long press on the image, fetches the mode's control parameters,
 * loads them into ModeData and opens ModeSetActivity. The long press and onModeAddShow refuse
 * editing while logged in remotely. onCreateView must load the image array and find the views
 * before updateData builds the list, because list building reads both.
 */
package com.welvara.main.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.ModeSetActivity;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;
import com.bratetor.data.ModeData;

import java.util.ArrayList;
import java.util.HashMap;

public class ModeFragment extends Fragment
{
	private RelativeLayout      mModeFrameView;
	private ListView         	mModeControlListView;
	
	private Button              mModeLeftView;
	/**
	 * Images from R.array.mode_image, indexed by ModeData.getModeImagesIndex for each mode.
	 */
	private TypedArray			mModeImagesIdArray;
	private ModeData            mModeData;
	private DataControl         mDataControl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mModeFrameView = (RelativeLayout) inflater.inflate(R.layout.mode_frame, container, false);
		// This fragment's own DataControl. It supplies ModeData, control parameters and the send
		// call.
		mDataControl =  new DataControl();

		// Order matters: the image array and the list view must exist before updateData builds and
		// attaches the adapter.
		initArray();
		initModeActivityView();
		initModeActivityOnClick();
		updateData();
		return mModeFrameView;
	}

	private void initArray()
	{
		mModeImagesIdArray = getResources().obtainTypedArray(R.array.mode_image);
	}

	private void initModeActivityView()
	{
		mModeControlListView = (ListView) mModeFrameView.findViewById(R.id.mode_listview);
		mModeLeftView = (Button) mModeFrameView.findViewById(R.id.modeActivity_control_btn);
	}

	@SuppressLint("Recycle")
	private void initModeActivityOnClick()
	{
		mModeLeftView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((FragmentChangeActivity)getActivity()).toggle();
			}
		});
	}

	public void updateData()
	{
		// Takes a fresh ModeData reference on each call, so the list reflects the data DataControl
		// holds at that moment.
		mModeData = mDataControl.getModeData();
		updateModeControlListView();
	}

	@SuppressLint("DefaultLocale")
	public void updateModeControlListView()
	{
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

			// i is the display position, and getModeIndex(i) maps it to the data index used by
			// every other getter. If getModeIndex(0) returns 3, the first row shows mode 3.
			for (int i = 0; i < mModeData.size(); i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				int nModeDataIndex = mModeData.getModeIndex(i);
				map.put("modeBtnDev", mModeImagesIdArray.getDrawable(mModeData.getModeImagesIndex(nModeDataIndex)));
				map.put("modeBtnEdit", R.drawable.btn_dev_edit_press);
				map.put("modeTextName", mModeData.getModeName(nModeDataIndex));
				// Zero-pads both parts. Hour 7 and minute 5 give "07:05".
				String nTimer = String.format("%02d:%02d", mModeData.getModeTimeHour(nModeDataIndex),mModeData.getModeTimeMinute(nModeDataIndex));
				map.put("modeTextTime",""+nTimer.toString());
				getString(R.string.text_pretime);
				String nState = "";
				// The status text is the start string when getWeekDateState returns true for index
				// 8, and the close string otherwise.
				if(mModeData.getWeekDateState(nModeDataIndex, 8))
				{
					nState = getString(R.string.text_start);
				}
				else
				{
					nState = getString(R.string.air_control_status_close);
				}
				map.put("modeTextStatus",nState.toString());
				listItem.add(map);
			}

		// getView reads the keys by index and casts their values: 0 to Drawable, 1 to Integer
		// resource id, and 2 to 4 to String. The view IDs at the same indexes must be the matching
		// widgets.
		modeControlListAdapter listItemAdapter = new modeControlListAdapter(getActivity(), listItem,
				R.layout.list_item_mode,
				new String[] {"modeBtnDev","modeBtnEdit","modeTextName","modeTextTime","modeTextStatus"}, 
				new int[] {R.id.mode_btn_dev,R.id.mode_btn_edit,R.id.mode_text_mode,R.id.mode_text_time,R.id.mode_text_status}
		);
		mModeControlListView.setAdapter(listItemAdapter);
	}

	//自定义adapter  
	public class modeControlListAdapter extends BaseAdapter
	{ 
		/** 上下控件对象 */
		private buttonViewHolder holder;
		private ArrayList<HashMap<String, Object>> mAppList;  
		private LayoutInflater mInflater;  
		private Context mContext;  
		private String[] keyString;  
		private int[] valueViewID;  
		
		private class buttonViewHolder    
		{    
			ImageButton devButton;  
			ImageButton editButton;
			TextView nameText;
			TextView timeText;
			TextView statusText;
		}

		public modeControlListAdapter(Context c,ArrayList<HashMap<String, Object>> appList, int resource,    
				String[] from, int[] to)
		{
			mAppList = appList;  
			mContext = c;  
			mInflater = LayoutInflater.from(mContext);  
			keyString = new String[from.length];  
			valueViewID = new int[to.length];  
			System.arraycopy(from, 0, keyString, 0, from.length);  
			System.arraycopy(to, 0, valueViewID, 0, to.length);  
		}

		public int  getCount()
		{
			return mAppList.size();
		}

		public Object  getItem(int position)      
		{      
			return mAppList.get(position);      
		}      
		public long getItemId(int position)      
		{      
			return position;      
		}

		public void removeItem(int position)
		{
			mAppList.remove(position);
			this.notifyDataSetChanged();
		}
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView != null) {    
				// A recycled row reuses its tagged holder. Otherwise the row is inflated and its
				// five widgets are found once.
				holder = (buttonViewHolder) convertView.getTag();    
			}  else    {  
				convertView = mInflater.inflate(R.layout.list_item_mode, null);    
				holder = new buttonViewHolder();  
				holder.devButton = (ImageButton)convertView.findViewById(valueViewID[0]);
				holder.editButton = (ImageButton)convertView.findViewById(valueViewID[1]);  
				holder.nameText= (TextView)convertView.findViewById(valueViewID[2]);
				holder.timeText= (TextView)convertView.findViewById(valueViewID[3]);
				holder.statusText= (TextView)convertView.findViewById(valueViewID[4]);
				convertView.setTag(holder);    
			}
			HashMap<String, Object> appInfo = mAppList.get(position); 
            if(appInfo!= null){   
                String name = (String) appInfo.get(keyString[2]);
                holder.nameText.setText(name);   
                
                String time = (String) appInfo.get(keyString[3]);
                // The time is shown after the timing label from resources and a full-width colon.
                holder.timeText.setText(getActivity().getString(R.string.list_item_mode_timing)+"："+time);
                
                String state = (String) appInfo.get(keyString[4]);
                holder.statusText.setText(state);
                
                Drawable modeButtonDrawable = (Drawable) appInfo.get(keyString[0]);
                holder.devButton.setImageDrawable(modeButtonDrawable);
                
                int editButtonId = (Integer) appInfo.get(keyString[1]);
                // Stored as a drawable resource id, then resolved through the button's own
                // resources.
                holder.editButton.setImageDrawable(holder.editButton.getResources().getDrawable(editButtonId));
                
                // The image button gets both click and long-click listeners. Because the
                // long-click handler returns true, a long press does not also fire the click.
                holder.devButton.setOnLongClickListener(new lvButtonLongClickListener(position));
                holder.devButton.setOnClickListener(new lvButtonListener(position));
                holder.editButton.setOnClickListener(new lvButtonListener(position));
            }  
			return convertView;
		}


		class lvButtonListener implements android.view.View.OnClickListener{
	        
	        private int position;  
	        lvButtonListener(int pos) {  
	             position = pos;
	        }

			@Override
			public void onClick(View v)
			{
				// Compares IDs with the last-bound holder. That works because every row inflates
				// the same layout, so a given widget has the same ID in each row.
				int vid=v.getId();    
                if (vid == holder.editButton.getId()) 
                {
    				// Editing proceeds only if the returned parameters are at least
    				// MODE_CONTROL_UNIT_LEN bytes long. They are then loaded into ModeData for
    				// this mode, the mode is marked as currently selected, and ModeSetActivity
    				// starts with request code 110. Shorter data shows a failure toast.
    				int nModeIndex = mModeData.getModeIndex(position);
                	byte[] nModeControlParam = mDataControl.getModeControlParam(nModeIndex);
    				if(nModeControlParam.length >= ConstData.MODE_CONTROL_UNIT_LEN)
    				{
    					mModeData.refreshModeCtrlData(nModeControlParam,mModeData.getModeIndex(position));
    					mModeData.setCurrentSelectMode(mModeData.getModeIndex(position));
    					Intent mIntent = new Intent(getActivity(), ModeSetActivity.class);
						startActivityForResult(mIntent,110);
    				}      
    				else
    				{
    					Toast.makeText(getActivity(), getString(R.string.text_get_mode_control_data_failed), Toast.LENGTH_SHORT).show();
    				}     	
                }
                else if(vid == holder.devButton.getId())
                {
                	int nModeIndex = mModeData.getModeIndex(position);
                	// The index is narrowed to a byte, so values above 127 wrap. For example, 200
                	// becomes -56.
                	mDataControl.SendModeCon((byte)nModeIndex);
                	Toast.makeText(getActivity(), getString(R.string.text_start_mode_control), Toast.LENGTH_SHORT).show();
                }
			}
	      
	    }

		class lvButtonLongClickListener implements android.view.View.OnLongClickListener{
	       private int position;

			lvButtonLongClickListener(int pos) {
				 position = pos;
			}

			@Override
			public boolean onLongClick(View v)
			{
				// While logged in remotely, a long press only shows a toast and opens nothing.
				// Otherwise it follows the same fetch, check and open path as the edit button.
				if(mDataControl.getRemoteLoginState())
					{
					Toast.makeText(getActivity(), "远程不能使用编辑功能", Toast.LENGTH_SHORT).show();
					}
				else
					{
						int nModeIndex = mModeData.getModeIndex(position);
						byte[] nModeControlParam = mDataControl.getModeControlParam(nModeIndex);
						if(nModeControlParam.length >= ConstData.MODE_CONTROL_UNIT_LEN)
						{
							mModeData.refreshModeCtrlData(nModeControlParam,mModeData.getModeIndex(position));
							mModeData.setCurrentSelectMode(mModeData.getModeIndex(position));
							Intent mIntent = new Intent(getActivity(), ModeSetActivity.class);
							startActivityForResult(mIntent,110);
						}
						else
						{
							Toast.makeText(getActivity(), getString(R.string.text_get_mode_control_data_failed), Toast.LENGTH_SHORT).show();
						}
					}
				// Returning true consumes the long press, including in the remote case.
				return true;
			}  
	    }
	}
	
	/**
	 * Only toggles visibility. No animation runs.
	 */
	public final void showAnimation(View v)
	{
		v.setVisibility(View.VISIBLE);
	}
	
	public final void hideAnimation(View v)
	{
		v.setVisibility(View.GONE);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Starts a new mode rather than editing one: setNewCurrentSelectMode and then ModeSetActivity
	 * with request code 110. It reads mModeData, so updateData must have run first. Remote login
	 * blocks it with a toast.
	 */
	public void onModeAddShow(View v)
	{								
		if(mDataControl.getRemoteLoginState())
		{
			Toast.makeText(getActivity(), "远程不能使用编辑功能", Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			mModeData.setNewCurrentSelectMode();
			Intent mIntent = new Intent(getActivity(), ModeSetActivity.class);
			startActivityForResult(mIntent,110);
		}
	}
}

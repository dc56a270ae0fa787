/*
 * Drives the alarm screen. onCreateView inflates the layout, creates its own DataControl, takes
 * the AlarmData it holds and registers mHandler with it, so the results of the arm, at-home-arm
 * and disarm commands come back as messages and show as toasts. updateTitleInfo sets the list
 * title from the alarm status. refershAlarmList and updateAlarmInfo rebuild the alarm list into a
 * new lvButtonAdapter, and updateAlarmInfo also raises a dialog, and sometimes a notification, for
 * the first entry. A row's delete button asks for confirmation before the entry is removed and the
 * list is rebuilt. Every public method relies on fields set in onCreateView, so it must run first.
 */
package com.welvara.main.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.welvara.main.activity.AlarmCodeSelectActivity;
import com.welvara.main.activity.FragmentChangeActivity;
import com.bratetor.data.AlarmData;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmFragment extends Fragment
{
	private RelativeLayout      mAlarmFrameView;
	private ListView         	mListView;
	private TextView            mListViewTitle;	/** 报警view */
	
	private Button              mBtnAlarm;
	private Button              mBtnAlarmAtHome;
	private Button              mBtnDisAlarm;

	private Button              mBtnLeft;

    private Button              mBtnAlarmSet;
	
	private AlarmData           mAlarmData;
	private DataControl         mDataControl;

	/**
	 * Position chosen in deleteAlarmInfo. The confirm callback reads this field when it runs, not
	 * the argument, so it holds whatever the last call stored.
	 */
	private int                 mDeleteAlarmInfoPosition;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		mAlarmFrameView = (RelativeLayout) inflater.inflate(R.layout.alarm_frame, container, false);
		// Each fragment instance gets its own DataControl. Registering mHandler here, before any
		// button can be clicked, lets the results of ArmOrDisarm reach handleMessage.
		mDataControl =  new DataControl();
		mAlarmData = mDataControl.getAlarmData();
		mDataControl.setControlHandler(mHandler, getActivity());
		mListViewTitle = (TextView)mAlarmFrameView.findViewById(R.id.alarm_frame_listview_title);
		mListView = (ListView) mAlarmFrameView.findViewById(R.id.alarm_frame_alarminfo_listview);

        mBtnAlarmSet = (Button) mAlarmFrameView.findViewById(R.id.alarm_frame_menu_edit_btn);
        mBtnAlarmSet.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                // Opens the alarm-code selection screen. Nothing is passed and no result is
                // awaited.
                Intent mIntent = new Intent(getActivity(), AlarmCodeSelectActivity.class);
                startActivity(mIntent);
            }

        });
		

		// The left menu button casts the host to FragmentChangeActivity to toggle its menu. Under
		// any other host activity the cast throws ClassCastException.
		mBtnLeft = (Button) mAlarmFrameView.findViewById(R.id.alarm_frame_menu_btn);
		mBtnLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((FragmentChangeActivity)getActivity()).toggle();
			}
		});

		mBtnAlarm = (Button) mAlarmFrameView.findViewById(R.id.alarm_frame_control_alarm);
		mBtnAlarmAtHome = (Button) mAlarmFrameView.findViewById(R.id.alarm_frame_control_alarmathome);
		mBtnDisAlarm = (Button) mAlarmFrameView.findViewById(R.id.alarm_frame_control_disalarm);

		mBtnAlarm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Each control button pairs a send-command constant with a second code: 0x01 here,
				// 0x02 for at-home arming and 0x03 for disarming. The reply arrives later through
				// mHandler.
				mDataControl.ArmOrDisarm(ConstData.SEND_ALARM, 0x01);
			}
		});
		mBtnAlarmAtHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				mDataControl.ArmOrDisarm(ConstData.SEND_ALARMHOME, 0x02);
			}
		});
		mBtnDisAlarm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				mDataControl.ArmOrDisarm(ConstData.SEND_DISALARM, 0x03);
			}
		});
		
		return mAlarmFrameView;
	}

	//初始化listview标题
	public void updateTitleInfo()
	{
		// Only the three known statuses change the title. Any other value falls to default and
		// leaves the previous text in place.
		int nAlarmStatus = mAlarmData.getmAlarmStatus();
		switch(nAlarmStatus)
		{
			case ConstData.ALARMSTATUS_DISALARM:
				mListViewTitle.setText(getString(R.string.text_alarm_status_disalarm));
				break;
			case ConstData.ALARMSTATUS_ALARM:
				mListViewTitle.setText(getString(R.string.text_alarm_status_alarm));
				break;
			case ConstData.ALARMSTATUS_ATHOMEALARM:
				mListViewTitle.setText(getString(R.string.text_alarm_status_at_home_alarm));
				break;
			default:
				break;
		}
	}
	
	//初始化alarminfo listview的数据
	public void refershAlarmList()
	{
		// Rebuilds the list without alerting. Each row text is the area name looked up from the
		// entry's alarm zone, two spaces, then the entry name. For example, area "Kitchen" and
		// name "Smoke" give "Kitchen  Smoke". A size of 0 yields an empty adapter, which clears
		// the list.
		System.out.println("dbg20140310-- start updateAlarmInfo");
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		int nSize = mAlarmData.getRefreshAlarmInfoSize();
		System.out.println("dbg20140310-- mAlarmData size " + nSize);
		for(int i = 0;i < nSize;i++)
		{		
			String nAccountName = mAlarmData.getRefreshAlarmInfoName(i);
			nAccountName = mDataControl.getAreaData().getElectricAreaNameByAlarmZone(mAlarmData.getRefreshAlarmInfoZone(i)) +"  "+nAccountName;
			System.out.println("dbg20140310-- mAlarmData name " + nAccountName);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("account_name", nAccountName);
			listItem.add(map);
		}
			
		// Only the first key is stored in the row maps and read back. The three view IDs are read
		// by index 0, 1 and 2 in getView, as name text, row layout and delete area, so their order
		// here must stay as it is.
		lvButtonAdapter listItemAdapter = new lvButtonAdapter(getActivity(), listItem,
			R.layout.list_item_account,
			new String[] {"account_name","account_relativelayout","account_delete"}, 
			new int[] {R.id.list_item_account_name,R.id.list_item_account_relativelayout,R.id.list_item_account_delete}
			);
		    System.out.println("dbg20140310-- listItemAdapter ");
			// Replacing the adapter discards the previous rows, so every call redraws the whole
			// list from AlarmData.
			mListView.setAdapter(listItemAdapter);
			System.out.println("dbg20140310-- setAdapter ");

	}
	
	/**
	 * Builds the same rows as refershAlarmList. In addition, the entry at index 0 gets an
	 * on-screen alarm dialog and, when logged in remotely, a status-bar notification.
	 */
	public void updateAlarmInfo()
	{
		System.out.println("dbg20140310-- start updateAlarmInfo");
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		int nSize = mAlarmData.getRefreshAlarmInfoSize();
		System.out.println("dbg20140310-- mAlarmData size " + nSize);
		for(int i = 0;i < nSize;i++)
		{	
			String nAccountName = mAlarmData.getRefreshAlarmInfoName(i);
			nAccountName = mDataControl.getAreaData().getElectricAreaNameByAlarmZone(mAlarmData.getRefreshAlarmInfoZone(i)) +"  "+nAccountName;
			// Only the first entry alerts. Later entries are just listed, and an empty list alerts
			// nothing.
			if(i == 0)
			{
				((FragmentChangeActivity)getActivity()).showAlarmDialog(nAccountName);
				
				//弹状态栏
				if(mDataControl.getRemoteLoginState())
				{
					// Reached only while getRemoteLoginState() is true.
					String ns = Context.NOTIFICATION_SERVICE; 
					NotificationManager mNotificationManager = (NotificationManager)getActivity().getSystemService(ns); 
					int icon = R.drawable.ic_launcher; 
					CharSequence tickerText = getString(R.string.text_smarthome_alarm_info);
					long when = System.currentTimeMillis(); 
					// This Notification is built only to carry the sound and vibrate defaults. It
					// is replaced by the builder result below, which reuses notification.defaults.
					Notification notification = new Notification(icon, tickerText, when); 
					notification.defaults=Notification.DEFAULT_SOUND;  
					notification.defaults|=Notification.DEFAULT_VIBRATE;
					
					Context context = getActivity().getApplicationContext(); 
					CharSequence contentTitle = getString(R.string.text_smarthome_alarm_info);
					CharSequence contentText = nAccountName; 
					Intent notificationIntent = new Intent(getActivity(), FragmentChangeActivity.class); 
					// Request code 0 and flags 0. Tapping the notification starts
					// FragmentChangeActivity.
					PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, notificationIntent, 0); 
					notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when).setDefaults(notification.defaults)
						.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();   
					// Every notification uses id 0, so a newer alarm replaces the one already
					// shown instead of adding another.
					mNotificationManager.notify(0, notification); 
				}
				
			}	
					
			System.out.println("dbg20140310-- mAlarmData name " + nAccountName);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("account_name", nAccountName);
			listItem.add(map);
		}
			
		lvButtonAdapter listItemAdapter = new lvButtonAdapter(getActivity(), listItem,
				R.layout.list_item_account,
				new String[] {"account_name","account_relativelayout","account_delete"}, 
				new int[] {R.id.list_item_account_name,R.id.list_item_account_relativelayout,R.id.list_item_account_delete}
		);
		    System.out.println("dbg20140310-- listItemAdapter ");
			mListView.setAdapter(listItemAdapter);
			System.out.println("dbg20140310-- setAdapter ");

	}

	//提示框确定删除当前报警信息
	private void deleteAlarmInfo(int position)
	{
		// Kept in a field because the dialog's positive button runs after this method has
		// returned.
		mDeleteAlarmInfoPosition = position;
		new AlertDialog.Builder(getActivity())
		.setTitle(getString(R.string.btn_delete)+"  "+mAlarmData.getAlarmInfoContent(position))
		.setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Deletes by the entry's content string rather than its index, then rebuilds the
				// list without raising alerts. The negative button has a null listener, so it only
				// dismisses the dialog.
				mAlarmData.deleteAlarmInfo(mAlarmData.getAlarmInfoContent(mDeleteAlarmInfoPosition));
				refershAlarmList();

			} 
		}) 
		.setNegativeButton(getString(R.string.btn_cancel), null)
		.show();
	
	}
	
	//自定义adapter  
	public class lvButtonAdapter extends BaseAdapter
	{ 
		/** 上下控件对象 */
		private buttonViewHolder holder;
		/**
		 * Row maps built by the caller. The reference is kept as given, so removeItem changes the
		 * caller's list as well.
		 */
		private ArrayList<HashMap<String, Object>> mAppList;  
		private LayoutInflater mInflater;  
		private Context mContext;  
		private String[] keyString;  
		private int[] valueViewID;  
		
		/**
		 * Cached row views, stored in each row's tag so a recycled row skips the findViewById
		 * calls.
		 */
		private class buttonViewHolder    
		{    
			RelativeLayout listItem;
			TextView accountName;  
			RelativeLayout deleteBtn;
		}

		/**
		 * Copies the key and view-ID arrays so that later changes to the caller's arrays do not
		 * affect the adapter. getView inflates list_item_account by name.
		 */
		public lvButtonAdapter(Context c,ArrayList<HashMap<String, Object>> appList, int resource,    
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
			// The position doubles as the row id, so ids are not stable across removals.
			return position;      
		}

		/**
		 * Removes the row and notifies the list so it redraws with the shorter data.
		 */
		public void removeItem(int position)
		{
			mAppList.remove(position);
			this.notifyDataSetChanged();
		}
		/**
		 * A recycled convertView already carries its holder in its tag. A null one is inflated and
		 * its holder is built once. The shared holder field is set before use on each call.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView != null) {    
				holder = (buttonViewHolder) convertView.getTag();    
			}  else    {    
				convertView = mInflater.inflate(R.layout.list_item_account, null);    
				holder = new buttonViewHolder();    
				holder.accountName = (TextView)convertView.findViewById(valueViewID[0]);
				holder.listItem = (RelativeLayout)convertView.findViewById(valueViewID[1]);
				holder.deleteBtn = (RelativeLayout)convertView.findViewById(valueViewID[2]);

				convertView.setTag(holder);    
			}
			// A null map leaves the recycled row showing its old text and listeners.
			HashMap<String, Object> appInfo = mAppList.get(position);   
            if(appInfo!= null){   
                String aname = (String) appInfo.get(keyString[0]);   
                holder.accountName.setText(aname);   
                // New listeners are attached on every bind so that each one captures this row's
                // current position, replacing those of the view's previous row.
                holder.listItem.setOnClickListener(new devButtonListener(position));
                holder.deleteBtn.setOnClickListener(new deleteButtonListener(position));
            }   
			return convertView;
		}

		class devButtonListener implements android.view.View.OnClickListener{
	        
	        private int position;  
	        devButtonListener(int pos) {  
	             position = pos;  
	        }

			@Override
			public void onClick(View v)
			{
			}
	      
	    }
		
		class deleteButtonListener implements android.view.View.OnClickListener{
	        
	        private int position;  
	        deleteButtonListener(int pos) {  
	             position = pos;  
	        }

			@Override
			public void onClick(View v)
			{
				// Opens the confirmation dialog for this row. Nothing is deleted until the user
				// confirms.
				deleteAlarmInfo(position);
			}
	        
	    }
	}

	/**
	 * Created when the fragment is constructed, so it is bound to the Looper of that thread.
	 * DataControl sends arm and disarm results here after setControlHandler.
	 */
	private Handler mHandler= new Handler()
	{
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg)
		{
			// Once the fragment is detached, getActivity() is null and getString would fail, so
			// late messages are dropped.
			if (getActivity() == null)
			{
				return;
			}
			int what = msg.what;
			// Each of the six result codes maps to a success or failure toast. Any other message
			// is ignored.
			switch(what)
			{
				case ConstData.ALARM_ARM_SUCCESS:
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_alarm_successed), Toast.LENGTH_SHORT).show();
					break;
				case ConstData.ALARM_ARM_ERROR:
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_alarm_failed), Toast.LENGTH_SHORT).show();
					break;
				case ConstData.ALARM_LOCALARM_SUCCESS:
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_at_home_alarm_successed), Toast.LENGTH_SHORT).show();
					break;
				case ConstData.ALARM_LOCALARM_ERROR:
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_at_home_alarm_failed), Toast.LENGTH_SHORT).show();
					break;
				case ConstData.ALARM_DIS_SUCCESS:
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_disalarm_successed), Toast.LENGTH_SHORT).show();
					break;
				case ConstData.ALARM_DIS_ERROR:
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_disalarm_failed), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
	
	
}

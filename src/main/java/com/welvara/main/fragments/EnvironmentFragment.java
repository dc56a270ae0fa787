/*
 * Shows a screen of environment linkage rules with two lists and a sliding edit panel for each.
 * updateData pulls mode, area and environment data from a DataControl, builds a temperature row
 * and a humidity row for every area that has type-20 devices, and lists the trigger entries.
 * Tapping a row fills a form, slides it in and turns off the activity's sliding menu. Saving packs
 * the form into bytes through EnvironmentData and sends them through DataControl behind a progress
 * dialog. mDataControlHandler then applies the change locally and closes the panel when the reply
 * arrives. Fields such as posIndexTigger, sAreaIndex, sType, setListIndex and tiggerInfoEdit carry
 * the tapped row over to the later save and reply.
 */
package com.welvara.main.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.RandomActivity;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;
import com.bratetor.data.DeviceData;
import com.bratetor.data.EnvironmentData;
import com.bratetor.data.EnvironmentData.TiggerInfo;
import com.bratetor.data.ModeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 环境联动管理界面Fragment
 */
public class EnvironmentFragment extends Fragment {
	/**
	 * Area and device snapshot taken in updateData; getAreaEle reads device types and status bytes
	 * from it.
	 */
	DeviceData mAreaData;
	ListView tempHumListView ;
	private RelativeLayout mEnvironmentFrameView;
	public ModeData mModeData;
	Button mBtnLeft;
	private TypedArray mModeImagesIdArray;
	DataControl mDataControl;
	EnvironmentData mEnvironmentData;
	ListView suiyiList;
	/**
	 * Slot index copied from byte 6 of the tapped rule's data; it is passed to saveEnvironmentData
	 * and later to setEnvironmentListData so both write the same stored entry.
	 */
	private int setListIndex;
	
	LinearLayout mEnvironmentControlView;//联动控制
	LinearLayout mTiggerControlView;//即时模式联动控制
	LinearLayout lineTemp;
	LinearLayout lineSuiyi;
	LinearLayout environBottom;
	RelativeLayout mRealAdd;
	Spinner tiggerSpinner;
	CheckBox tiggerCheckBox;
	RelativeLayout tiggerReturn,tiggerSave,tiggerDelete;
	Spinner environSpinnerLow;
	Spinner environSpinnerHigh;
	EditText environEditTextLow;
	EditText environEditTextHigh;
	CheckBox environCheckBoxLow;
	CheckBox environCheckBoxHigh;
	TextView environTextViewLow;
	TextView environTextViewHigh;
	TextView environTextViewLowUnit;
	TextView environTextViewHighUnit;
	
	TextView tiggerTextCode;
	LinearLayout mControlView; // 控制界面
	RelativeLayout environReturn,environSave;//环境联动即时返回按钮
	WebView webView;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Each panel toggles on its own flag, so the temperature/humidity panel and the trigger panel
	 * are opened and closed independently.
	 */
	private boolean overTurnFlag = false;// 判断右侧界面是否处于打开状态
	private boolean overTurnFlagTigger = false;// 判断右侧界面是否处于打开状态
	/**
	 * Shared by getLeftOut and getLeftIn: offsets are fractions of the parent's size, and each
	 * animation set runs for 300 ms.
	 */
	private static int animationType = Animation.RELATIVE_TO_PARENT;// 创建动画,animationType -- 动画效果
	private static int animationDuration = 300;// animationDuration -- 动画执行时间
	private int posIndexEnviron;
	private int posIndexTigger;
	/**
	 * Area id of the tapped temperature/humidity row, which is the area's init index plus one
	 * (index 0 gives id 1).
	 */
	private byte sAreaIndex;
	/**
	 * Type of the tapped row as set in getAreaEle: 0 for temperature, 1 for humidity.
	 */
	private byte sType;
	/**
	 * Rebuilt from scratch by getAreaEle on every updateData and then turned into list rows by
	 * initTempHumList.
	 */
	List<TempHum> tempHumList= new ArrayList<TempHum>();
	/**
	 * The TiggerInfo object taken from the list row itself; the save methods change its fields in
	 * place, and the handler writes it back at posIndexTigger once a reply arrives.
	 */
	private TiggerInfo tiggerInfoEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mEnvironmentFrameView = (RelativeLayout) inflater.inflate(
				R.layout.environment_frame, container, false);
		 // The handler must be attached before any save, because every reply is delivered to
		 // mDataControlHandler.
		 mDataControl = new DataControl();
		 mDataControl.setControlHandler(mDataControlHandler,getActivity());
		// Only builds views and loads mode images; the lists stay empty until updateData is
		// called.
		initControl();
		init();
		return mEnvironmentFrameView;
	}	

	public void initControl(){

		   mBtnLeft = (Button) mEnvironmentFrameView.findViewById(R.id.environment_frame_menu_btn);
		   tempHumListView = (ListView) mEnvironmentFrameView.findViewById(R.id.environment_frame_listview);
		   suiyiList = (ListView) mEnvironmentFrameView.findViewById(R.id.environment_frame_listview_tow);
		   mRealAdd = (RelativeLayout) mEnvironmentFrameView.findViewById(R.id.enivronment_frame_menu_add_btn);
		   //环境联动控制视图
		   mControlView =(LinearLayout)mEnvironmentFrameView.findViewById(R.id.environment_frame_controlView);  
		   // Inflated with no parent so it can be added to mControlView here and later removed and
		   // re-added by showControlViewEnviron.
		   mEnvironmentControlView =(LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.en_control_alarm, null);	   
		   // Must run after the inflate above, since it looks up its children inside
		   // mEnvironmentControlView.
		   intitSwithTempHum();
		   mControlView.addView(mEnvironmentControlView);
		   mRealAdd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onClickAddRandom(v);
			}
		});

		   environBottom=(LinearLayout)mEnvironmentFrameView.findViewById(R.id.environ_bottom);

	       lineTemp=(LinearLayout)mEnvironmentFrameView.findViewById(R.id.temp_save);
	       lineTemp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickTempHum(v);
			}
		});
	       lineSuiyi=(LinearLayout)mEnvironmentFrameView.findViewById(R.id.temp_login);
	       lineSuiyi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickSuiyi(v);
				}
			});
	       
		   mBtnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((FragmentChangeActivity)getActivity()).toggle();    				
				}
			});
		   /**
			 * 环境联动控制：即时模式
			 */
		   mTiggerControlView  = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.control_tigger, null);
		   // Both panels now sit in mControlView; showControlViewEnviron and showControlViewTigger
		   // later clear it and keep only the one being opened.
		   mControlView.addView(mTiggerControlView);
		   initTiggerView();	
	}

	@SuppressLint("Recycle")
	public void init(){

		// The typed array indexes mode icons; the spinner adapter maps each mode through
		// getModeImagesIndex into it.
		mModeImagesIdArray = getResources().obtainTypedArray(
				R.array.mode_image);
	}

	/**
	 * Needs onCreateView to have run first, because it uses mDataControl and the views. getAreaEle
	 * must fill tempHumList before initTempHumList reads it, and updateEnvironSpinner needs
	 * mModeData.
	 */
	public void updateData(){	
		mModeData = mDataControl.getModeData();    
		mAreaData = mDataControl.getAreaData();
		mModeData = mDataControl.getModeData();
		mEnvironmentData = mDataControl.getEnvironmentData();
		
		getAreaEle();
		initTempHumList();
		initTiggerList();
    	updateEnvironSpinner();
	}
	
	public void initTiggerView(){
		tiggerSpinner = (Spinner)mTiggerControlView.findViewById(R.id.control_tigger_mode_spinner);
		tiggerCheckBox =(CheckBox)mTiggerControlView.findViewById(R.id.control_tigger_mode_checkbox);
       
		
		tiggerReturn = (RelativeLayout)mTiggerControlView.findViewById(R.id.tigger_return);
		tiggerSave =(RelativeLayout)mTiggerControlView.findViewById(R.id.tigger_setalarm);
		tiggerDelete = (RelativeLayout)mTiggerControlView.findViewById(R.id.tigger_delete);
		 
		 tiggerTextCode = (TextView)mTiggerControlView.findViewById(R.id.control_tigger_text_code);
			tiggerReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				 changeControlViewTigger(-1);
			}
		});
			
			tiggerSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickSaveTigger(v);
				}
			});
			tiggerDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickDeleteTigger(v);
				}
			});
	}

    /**
     * Wires the temperature/humidity panel: the return button closes it through the toggle and the
     * save button sends the form. The spinners, fields and labels are kept so the row listener can
     * fill them.
     */
    public void intitSwithTempHum(){
    	environReturn= (RelativeLayout)mEnvironmentControlView.findViewById(R.id.environ_return);
    	environReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				changeControlViewEnviron(-1);
			}
		});
    	environSave=(RelativeLayout)mEnvironmentControlView.findViewById(R.id.environ_setalarm);
    	environSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSaveTempHum(v);
			}
		});
    	environSpinnerLow=(Spinner)mEnvironmentControlView.findViewById(R.id.control_environ_mode_spinner_low);
    	environSpinnerHigh=(Spinner)mEnvironmentControlView.findViewById(R.id.control_environ_mode_spinner_high);
    	environEditTextLow=(EditText)mEnvironmentControlView.findViewById(R.id.environ_low_value);
    	environEditTextHigh=(EditText)mEnvironmentControlView.findViewById(R.id.environ_high_value);
    	environCheckBoxLow=(CheckBox)mEnvironmentControlView.findViewById(R.id.control_environ_mode_checkbox_low);
    	environCheckBoxHigh=(CheckBox)mEnvironmentControlView.findViewById(R.id.control_environ_mode_checkbox_high);
        environTextViewLow = (TextView)mEnvironmentControlView.findViewById(R.id.environ_low_temp_text);
    	environTextViewHigh = (TextView)mEnvironmentControlView.findViewById(R.id.environ_high_temp_text);
    	environTextViewLowUnit = (TextView)mEnvironmentControlView.findViewById(R.id.environ_low_temp_text_unit);
    	environTextViewHighUnit = (TextView)mEnvironmentControlView.findViewById(R.id.environ_high_temp_text_unit);
    }
    
    /**
	 * 更新模式的下拉列表
	 */
	public void updateEnvironSpinner() {

		// 自定义Adapter，每项显示模式图标和模式名称
		BaseAdapter baseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// One adapter serves all three spinners, so a spinner position is the same mode
				// position everywhere; setDataEnviron and onClickSaveTigger store that position as
				// the mode byte.
				return mModeData.size();
			}
			@Override
			public Object getItem(int position) {
				return null;
			}
			@Override
			public long getItemId(int position) {
				return 0;
			}
			@SuppressLint({ "NewApi", "ResourceAsColor" })
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// A new row view is built on every call, with no reuse of convertView.
				LinearLayout linearLayout = new LinearLayout(getActivity());
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				ImageView imageView = new ImageView(getActivity());
				// The position is mapped to a mode index, then to an image index, then to a
				// drawable id from mode_image; an index missing from the array yields the default
				// id 0.
				imageView
						.setBackgroundResource(mModeImagesIdArray.getResourceId(
								mModeData
										.getModeImagesIndex(mModeData
												.getModeIndex(position)), 0));
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				linearLayout.addView(imageView);
				TextView textView = new TextView(getActivity());
				textView.setText(mModeData.getModeName(mModeData
						.getModeIndex(position)));
				textView.setTextColor(getResources().getColor(R.color.black));
				textView.setPadding(0, 35, 0, 0);
				textView.setTextSize(16);
				linearLayout.addView(textView);
				return linearLayout;
			}
		};

		// 为Spinner提供选择项  
		environSpinnerLow.setAdapter(baseAdapter);
		environSpinnerHigh.setAdapter(baseAdapter);
		tiggerSpinner.setAdapter(baseAdapter);
	}
	
	/**
	 * One list row: a display label holding the area name and averaged reading, plus the type and
	 * area id used to look up and save its rule.
	 */
	private class TempHum{
		String name;
		byte typeId;//0:温度 1：湿度  2：风
		byte areaId;
		
	}
	
	 /**
	  * Averages the readings of each area's devices of type 20: byte 1 of the status gives
	  * temperature and byte 2 gives humidity. For example, two devices reading 22 and 25 sum to
	  * 47, and integer division gives 23℃. Areas with no such device add no rows; the others add
	  * one temperature row and then one humidity row.
	  */
	 public void getAreaEle(){
		 tempHumList.clear();
		 int nAreaSize = mAreaData.getAreaSize();
		 for(int i = 0;i<nAreaSize;i++){
			 int nAreaIndex = mAreaData.getAreaInitIndex(i);
			 int nAreaElecSize = mAreaData.getAreaElecSize(i);
			 String areaName = mAreaData.getAreaName(i); 
			 int temp=0,hum=0,countTempHum=0;
			 for(int j=0;j<nAreaElecSize;j++){
				 int nDevType = mAreaData.getElectricType(i,j);
				 byte[] nStatusByte = mAreaData.getElectricStatusValue(i,j);
				 // 温湿度设备
				 if(20  == nDevType){
					 countTempHum++;
					 // Status bytes are signed Java bytes, so a reading above 127 adds a negative
					 // value to the sum.
					 temp+=nStatusByte[1];
					 hum+=nStatusByte[2];
				 }
			 }
			 if(countTempHum!=0){
				 TempHum tempClass = new TempHum();
				 String str =areaName +"\n"+ getString(R.string.area_describe_temperature);
					 // When the sum is zero both branches print 0; the division only runs on a
					 // non-zero sum, and countTempHum is at least 1 here anyway.
					 if(temp == 0){
						 str+=temp;
					 }else{
						 str+=temp/countTempHum;
					 }
					  str+="℃";
					 tempClass.name = str;
					 tempClass.typeId = 0;
					 tempClass.areaId = (byte)(nAreaIndex+1);
					 tempHumList.add(tempClass);
					 
					 TempHum humClass = new TempHum();
					 String strHum =areaName +"\n"+ getString(R.string.area_describe_humidity);
					 if(hum == 0){
						 strHum+=hum;
					 }else{
						 strHum+=hum/countTempHum;
					 }
					 strHum+="%";
					 humClass.name =strHum;
					 humClass.typeId = 1;
					 humClass.areaId = (byte)(nAreaIndex+1);
					 tempHumList.add(humClass);
			 }
		 }
	 }
	 
	 //装载数据
	 public void initTempHumList() {
			// Each map holds the same icon and the TempHum object itself; TempHumAdapter reads
			// them back by the keys passed below, in the same order.
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < tempHumList.size(); i++) {
				 HashMap<String, Object> map = new HashMap<String, Object>();
		         map.put("TempItemDevImage", R.drawable.humidity_normal);
		         map.put("TempItemTitle",tempHumList.get(i));
		         listItem.add(map);
			}
			TempHumAdapter listItemAdapter = new TempHumAdapter(getActivity(), listItem,
					R.layout.list_item_temphum, 
					new String[] { "TempItemDevImage", "TempItemTitle" }, 
					new int[] { R.id.TempItemDevImage, R.id.TempItemTitle });
			tempHumListView.setAdapter(listItemAdapter);
		}
	 
	 /**
		 * 自定义Adapter
		 */

		public class TempHumAdapter extends BaseAdapter {
			private ArrayList<HashMap<String, Object>> mAppList;
			private LayoutInflater mInflater;
			private Context mContext;
			private String[] keyString;
			private int[] valueViewID;
			private buttonViewHolder holder;

			// 自定义Adapter构造函数
			public TempHumAdapter(Context c,ArrayList<HashMap<String, Object>> appList, int resource,
					String[] from, int[] to) {
				mAppList = appList;
				mContext = c;
				mInflater = LayoutInflater.from(mContext);
				keyString = new String[from.length];
				valueViewID = new int[to.length];
				// The key and id arrays are copied, so later changes to the caller's arrays do not
				// affect the adapter.
				System.arraycopy(from, 0, keyString, 0, from.length);
				System.arraycopy(to, 0, valueViewID, 0, to.length);
			}

			@Override
			public int getCount() {
				return mAppList.size(); // 返回数组的长度
			}

			@Override
			public Object getItem(int position) {
				return mAppList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * 删除某项
			 * @param position 索引
			 */
			public void removeItem(int position) {
				// Removes the map from the same list the adapter was built with, then refreshes
				// the ListView.
				mAppList.remove(position);
				notifyDataSetChanged();
			}

			@SuppressLint("NewApi")
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Recycled rows bring their holder along through the view tag; holder is a field,
				// but it is reassigned before each use within this call.
				if (convertView != null) {
					holder = (buttonViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.list_item_temphum, null);
					holder = new buttonViewHolder();
					holder.devButton = (LinearLayout) convertView.findViewById(valueViewID[0]);
					holder.devName = (TextView) convertView.findViewById(valueViewID[1]);
					convertView.setTag(holder);
				}
				HashMap<String, Object> appInfo = mAppList.get(position);
				if (appInfo != null) {
					TempHum tempHumt = (TempHum) appInfo.get(keyString[1]);
					holder.devName.setText(tempHumt.name);
					holder.devButton.setBackgroundResource((Integer) appInfo.get(keyString[0]));
					// A new listener is attached on every bind, so a recycled row always reports
					// the position and data it currently shows.
					holder.devButton.setOnClickListener(new environmentButtonListener(position,tempHumt));
				}
				return convertView;
			}

			private class buttonViewHolder {
				LinearLayout devButton;
				TextView devName;
			}
			
			class environmentButtonListener implements View.OnClickListener {
				private int position;
				private TempHum tempHumData;
				environmentButtonListener(int pos,TempHum nTempHumData){
					position = pos;
					tempHumData = nTempHumData;
				}

				@Override
				public void onClick(View v) {
					// Copies the tapped row's identity into fragment fields, because the save and
					// the handler reply read them later.
					posIndexEnviron = position;
					sAreaIndex = tempHumData.areaId;
					sType = tempHumData.typeId;
					if(tempHumData.typeId == 0){
						environTextViewLow.setText(R.string.environ_low_temp_setting);
						environTextViewHigh.setText(R.string.environ_high_temp_setting);
						environTextViewLowUnit.setText(R.string.environ_temp_unit);
						environTextViewHighUnit.setText(R.string.environ_temp_unit);
					}else if(tempHumData.typeId == 1){
						environTextViewLow.setText(R.string.environ_low_hum_setting);
						environTextViewHigh.setText(R.string.environ_high_hum_setting);
						environTextViewLowUnit.setText(R.string.environ_hum_unit);
						environTextViewHighUnit.setText(R.string.environ_hum_unit);
					}else if(tempHumData.typeId == 2){
						environTextViewLow.setText(R.string.environ_low_wind_setting);
						environTextViewHigh.setText(R.string.environ_high_wind_setting);
						environTextViewLowUnit.setText(R.string.environ_wind_unit);
						environTextViewHighUnit.setText(R.string.environ_wind_unit);
					}else if(tempHumData.typeId == 3){
						environTextViewLow.setText(R.string.environ_low_light_setting);
						environTextViewHigh.setText(R.string.environ_high_light_setting);
						environTextViewLowUnit.setText(R.string.environ_light_unit);
						environTextViewHighUnit.setText(R.string.environ_light_unit);
					}else if(tempHumData.typeId == 4){
						environTextViewLow.setText(R.string.environ_low_rain_setting);
						environTextViewHigh.setText(R.string.environ_high_rain_setting);
						environTextViewLowUnit.setText(R.string.environ_rain_unit);
						environTextViewHighUnit.setText(R.string.environ_rain_unit);
					}
					// Bytes used as returned: 0 low mode, 1 high mode, 2 low switch, 3 high
					// switch, 4 low threshold, 5 high threshold, 6 list slot. setDataEnviron packs
					// them in a different order: thresholds first, then modes, then switches.
					byte[]  environmentData= mEnvironmentData.getEnvironmentByType(tempHumData.areaId, tempHumData.typeId);
					setListIndex = environmentData[6];
					
					environEditTextLow.setText((environmentData[4]+""));
					environEditTextHigh.setText((environmentData[5]+""));
					
					// The stored mode byte is used directly as the spinner position, matching how
					// setDataEnviron saves it.
					environSpinnerLow.setSelection(environmentData[0]);
					environSpinnerHigh.setSelection(environmentData[1]);
					if(environmentData[2]==0){
						environCheckBoxLow.setChecked(false);
					}else{
						environCheckBoxLow.setChecked(true);
					}
					if(environmentData[3]==0){
						environCheckBoxHigh.setChecked(false);
					}else{
						environCheckBoxHigh.setChecked(true);
					}
					
					// Opens the panel when it is closed; if it is already open, the same toggle
					// closes it instead.
					changeControlViewEnviron(position);		
				}
			}
		}
       //智能log环境联动
		public void initTiggerList(){
			// Both the title key and the mode key hold the same TiggerInfo; TiggerAdapter only
			// reads it through the title key.
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			List<TiggerInfo> listTigger = mEnvironmentData.tiggerInfoList;
			for (int i = 0; i < listTigger.size(); i++) {
				 HashMap<String, Object> map = new HashMap<String, Object>();
		         map.put("tiggerItemDevImage", R.drawable.humidity_normal);
		         map.put("tiggerItemTitle",listTigger.get(i));
		         map.put("tiggerItemMode",listTigger.get(i));
		         map.put("tiggerItemcheckbox", R.drawable.btn_login_edit_remote_press);
		         listItem.add(map);
			}
			TiggerAdapter listItemAdapter = new TiggerAdapter(getActivity(), listItem,
					R.layout.list_item_tigger, 
					new String[] { "tiggerItemDevImage", "tiggerItemTitle", "tiggerItemMode","tiggerItemcheckbox" }, 
					new int[] { R.id.tiggerItemDevImage, R.id.tiggerItemTitle, R.id.tigger_item_mode,R.id.tiggerItemcheckbox });
			suiyiList.setAdapter(listItemAdapter);
		}	
		/**
		 * 自定义Adapter
		 */

		public class TiggerAdapter extends BaseAdapter {
			private ArrayList<HashMap<String, Object>> mAppList;
			private LayoutInflater mInflater;
			private Context mContext;
			private String[] keyString;
			private int[] valueViewID;
			private buttonViewHolder holder;

			// 自定义Adapter构造函数
			public TiggerAdapter(Context c,ArrayList<HashMap<String, Object>> appList, int resource,
					String[] from, int[] to) {
				mAppList = appList;
				mContext = c;
				mInflater = LayoutInflater.from(mContext);
				keyString = new String[from.length];
				valueViewID = new int[to.length];
				System.arraycopy(from, 0, keyString, 0, from.length);
				System.arraycopy(to, 0, valueViewID, 0, to.length);
			}

			@Override
			public int getCount() {
				return mAppList.size(); // 返回数组的长度
			}

			@Override
			public Object getItem(int position) {
				return mAppList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * 删除某项
			 * @param position 索引
			 */
			public void removeItem(int position) {
				mAppList.remove(position);
				notifyDataSetChanged();
			}

			@SuppressLint("NewApi")
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView != null) {
					holder = (buttonViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.list_item_tigger, null);
					holder = new buttonViewHolder();					
					
					holder.devButton = (LinearLayout) convertView.findViewById(valueViewID[0]);
					holder.devName = (TextView) convertView.findViewById(valueViewID[1]);
					holder.devMode = (TextView) convertView.findViewById(valueViewID[2]);
					holder.mCheckBox = (CheckBox) convertView.findViewById(valueViewID[3]);
					convertView.setTag(holder);
				}
				HashMap<String, Object> appInfo = mAppList.get(position);
				
				if (appInfo != null) {
					// Key order is icon, TiggerInfo, mode (unread here), checkbox drawable,
					// matching valueViewID for layout, name, mode label and checkbox.
					holder.devButton.setBackgroundResource((Integer) appInfo.get(keyString[0]));
					TiggerInfo tigger = (TiggerInfo) appInfo.get(keyString[1]);
					// A state of 0 is unchecked; any other value is checked.
					if(tigger.xModeState==0){		
						holder.mCheckBox.setChecked(false);
					}else{
						holder.mCheckBox.setChecked(true);
					}
					//环境联动的模式
					if(tigger.xMode<0){
						holder.devMode.setText("");			
					}else{
						// A negative mode shows no label. A mode at or past the mode count still
						// shows the prefix but an empty name: with 3 modes, xMode 5 gives just
						// "关联模式:".
						holder.devMode.setText("关联模式:"+(tigger.xMode < mModeData.size() ? mModeData.getModeName(mModeData.getModeIndex(tigger.xMode)) : ""));			
					}					
					holder.devName.setText(tigger.xName);	
					holder.mCheckBox.setButtonDrawable((Integer) appInfo.get(keyString[3]));						
					holder.devButton.setOnClickListener(new tiggerButtonListener(position,tigger));
					// The checkbox listener gets this row's CheckBox so the saved state is read
					// from the box that was clicked.
					holder.mCheckBox.setOnClickListener(new tiggerCheckedListener(position,tigger,holder.mCheckBox));
				}
				return convertView;
			}

			private class buttonViewHolder {
				LinearLayout devButton;
				TextView devName;
				TextView devMode;
				CheckBox mCheckBox;
			}
			
			class tiggerButtonListener implements View.OnClickListener {
				private int position;
				private TiggerInfo tiggerInfo;
				tiggerButtonListener(int pos,TiggerInfo tigger){
					position = pos;
					tiggerInfo = tigger;
				}

				@Override
				public void onClick(View v) {
					posIndexTigger = position;
					tiggerInfoEdit = tiggerInfo;
					tiggerTextCode.setText(getString(R.string.tigger_code_text)+tiggerInfoEdit.xId);
					//环境联动的模式
					if(tiggerInfo.xMode<0){
						// A negative mode selects the first spinner entry; otherwise xMode is used
						// directly as the spinner position.
						tiggerSpinner.setSelection(0);		
					}else{
						tiggerSpinner.setSelection(tiggerInfo.xMode);				
					}
					if(tiggerInfo.xModeState==0){
						tiggerCheckBox.setChecked(false);
					}else{
						tiggerCheckBox.setChecked(true);
					}
					// Opening goes through the toggle, so tapping while the trigger panel is open
					// closes it.
					changeControlViewTigger(position);		
				}
			}
			
			
			class tiggerCheckedListener implements View.OnClickListener {
				private int position;
				private TiggerInfo tiggerInfo;
				private CheckBox checkBox;
				tiggerCheckedListener(int pos,TiggerInfo tigger,CheckBox mCheckBox){
					position = pos;
					tiggerInfo = tigger;
					checkBox = mCheckBox;
				}

				/**
				 * CheckBox toggles itself before calling its click listener, so isChecked in
				 * onClickSaveTiggerCheck already gives the new state.
				 */
				@Override
				public void onClick(View v) {
					posIndexTigger = position;
					tiggerInfoEdit = tiggerInfo;	
					onClickSaveTiggerCheck(v,checkBox);		
				}
			}
		}
		
		//保存环境联动复选框
		public void onClickSaveTiggerCheck(View v,CheckBox check) {
			// Changes the shared TiggerInfo before sending and shows no progress dialog, so the
			// local object holds the new state whatever reply comes back.
			tiggerInfoEdit.xModeState =check.isChecked()?(byte)1:(byte)0;
			byte[] sModeStateSave = mEnvironmentData.saveTiggerData(tiggerInfoEdit.xId, tiggerInfoEdit.xMode, tiggerInfoEdit.xModeState,tiggerInfoEdit.xName,posIndexTigger);
			//保存环境联动
			mDataControl.saveTiggerInfo(sModeStateSave,4);
		}	

/**
 * 保存修改环境联动数据
 * @param v
 */
		public void onClickSaveTigger(View v) {
			// The spinner position becomes the mode byte, so the stored mode is a position in the
			// mode spinner.
			tiggerInfoEdit.xMode = (byte)tiggerSpinner.getSelectedItemPosition();
			tiggerInfoEdit.xModeState =tiggerCheckBox.isChecked()?(byte)1:(byte)0;
			byte[] sModeStateSave = mEnvironmentData.saveTiggerData(tiggerInfoEdit.xId, tiggerInfoEdit.xMode, tiggerInfoEdit.xModeState,tiggerInfoEdit.xName,posIndexTigger);
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle(getString(R.string.alarm_control_mode_settings));// 设置标题
			mProgressDialog.setMessage(getString(R.string.toast_text_uploading_data));// 设置提示信息
			// The dialog cannot be dismissed by the user; only handler cases close it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			//保存环境联动
			mDataControl.saveTiggerInfo(sModeStateSave,2);
		}	
	
		
	/**
	 * 删除环境联动数据信息
	 * @param v
	 */
			public void onClickDeleteTigger(View v) {
				// Deletes the entry at posIndexTigger, which is the row most recently tapped or
				// checked; the local list entry is removed only when the reply reaches the
				// handler.
				byte[] delTiggerInfo = mEnvironmentData.deletTigger(posIndexTigger);
						mProgressDialog = new ProgressDialog(getActivity());
						mProgressDialog.setTitle(getString(R.string.progress_text_del_tigger));// 设置标题
						mProgressDialog.setMessage(getString(R.string.toast_text_uploading_data));// 设置提示信息
						mProgressDialog.setCancelable(false);
						mProgressDialog.show();
						//保存环境联动
						mDataControl.saveTiggerInfo(delTiggerInfo,3);
			}	
			
		/**
		 * Reads the panel form into six bytes: low threshold, high threshold, low mode, high mode,
		 * low switch, high switch. An empty or non-numeric field throws NumberFormatException.
		 * Numbers outside -128..127 wrap in the byte cast, so 300 is stored as 44.
		 */
		public byte[] setDataEnviron(){
			byte[] sData = new byte[6];
			//低模式
			byte sModeLow = (byte)environSpinnerLow.getSelectedItemPosition();
			//高模式
			byte sModeHigh = (byte)environSpinnerHigh.getSelectedItemPosition();
			//低阈值
			byte sLow = (byte)Integer.parseInt(environEditTextLow.getText().toString());
			//高阈值
			byte sHigh = (byte)Integer.parseInt(environEditTextHigh.getText().toString());
			
			byte[] sModeState = new byte[2];
			if(environCheckBoxLow.isChecked()){
				sModeState[0] = (byte)0x01;
	        }else{
	        	sModeState[0] = (byte)0x00;
	        }
			if(environCheckBoxHigh.isChecked()){
				sModeState[1] = (byte)0x01;
	        }else{
	        	sModeState[1] = (byte)0x00;
	        }
			sData[0]= sLow;
			sData[1]= sHigh;
			sData[2]= sModeLow;
			sData[3]= sModeHigh;
			sData[4]= sModeState[0];
			sData[5]= sModeState[1];
			return sData;
		}
		
		/**
		 * 智能环境联动单个模式保存
		 * @param v
		 */
		public void onClickSaveTempHum(View v) {
			byte[] sData;
			try {
				// A parse failure shows a hint and returns before anything is sent or any dialog
				// opens.
				sData = setDataEnviron();
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "请输入阈值", Toast.LENGTH_SHORT).show();
				return;
			}
			// Passes the form bytes in setDataEnviron's order, together with the tapped row's area
			// id, type and list slot.
			byte[] sModeStateSave = mEnvironmentData.saveEnvironmentData(sAreaIndex,
					sType,
					sData[0],
					sData[1],
			        sData[2],
			        sData[3],
			        sData[4],
			        sData[5],
			        setListIndex);
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle(getString(R.string.alarm_control_mode_settings));// 设置标题
			mProgressDialog.setMessage(getString(R.string.toast_text_uploading_data));// 设置提示信息
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
				// The dialog stays up until mDataControlHandler receives a reply and dismisses it.
				mDataControl.saveEnvironmentInfo(sModeStateSave);	
		}	
		/*
		 * 数据处理操作
		 */
		private Handler mDataControlHandler = new Handler() {
			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {

				// Message codes come from DataControl. Each case that dismisses mProgressDialog
				// follows a save that showed one.
				switch (msg.what) {
				
				/**
				 * 下发环境整型数据成功
				 */
				case ConstData.DOWN_EDIT_ENVIRON_SUCCESSED:
					// Reads the form again instead of keeping the sent bytes, so the local entry
					// matches the fields as they are now. The earlier save already parsed the same
					// text without error.
					byte[] sData = setDataEnviron();
					mEnvironmentData.setEnvironmentListData(setListIndex, sAreaIndex, sType, sData[0], sData[1],
							sData[2], sData[3], sData[4], sData[5]);  
					mProgressDialog.dismiss();
					// Closes the temperature/humidity panel through the toggle, which is open at
					// this point.
					changeControlViewEnviron(-1);	
	            	Toast.makeText(getActivity(), getString(R.string.text_alarm_linkage_mode_set_successed), Toast.LENGTH_SHORT).show();	
					break;
				case ConstData.DOWN_EDIT_ENVIRON_ERROR:
					mProgressDialog.dismiss();
					Toast.makeText(getActivity(), getString(R.string.text_alarm_linkage_mode_set_failed), Toast.LENGTH_SHORT).show();	
					break;
				/**
				 * 快捷模式数据处理成功
				 */	
				case 5030:				
					// Writes the edited TiggerInfo back at its index, leaving the dialog, panel
					// and list untouched.
					mEnvironmentData.setTiggerDataByIndex(posIndexTigger,tiggerInfoEdit);
					break;	
				case 5031:
					Toast.makeText(getActivity(), getString(R.string.text_alarm_linkage_mode_set_failed), Toast.LENGTH_SHORT).show();
					break;
				case 5016:				
					// Stores the edit, closes the trigger panel and rebuilds the trigger list so
					// its row shows the new mode and state.
					mEnvironmentData.setTiggerDataByIndex(posIndexTigger,tiggerInfoEdit);
					mProgressDialog.dismiss();	
					changeControlViewTigger(-1);
					initTiggerList();
	            	Toast.makeText(getActivity(), getString(R.string.text_alarm_linkage_mode_set_successed), Toast.LENGTH_SHORT).show();	
					break;
					
				case 5017:
					mProgressDialog.dismiss();		
					Toast.makeText(getActivity(), getString(R.string.text_alarm_linkage_mode_set_failed), Toast.LENGTH_SHORT).show();						
					break;				
				case 5018:
					// Removes the entry at posIndexTigger locally and then rebuilds the list from
					// mEnvironmentData.tiggerInfoList.
					mEnvironmentData.setTiggerDelete(posIndexTigger);
					mProgressDialog.dismiss();	
					changeControlViewTigger(-1);
					initTiggerList();
					Toast.makeText(getActivity(), getString(R.string.progress_text_del_tigger_SUCCESSED), Toast.LENGTH_SHORT).show();	
					break;	
				case 5019:
					mProgressDialog.dismiss();		
					Toast.makeText(getActivity(), getString(R.string.progress_text_del_tigger_ERROR), Toast.LENGTH_SHORT).show();						
					break;	
				}

			}
		};

			/**
			 * Shows the temperature/humidity list and hides the trigger list; the add button is
			 * visible only with the trigger list.
			 */
			public void onClickTempHum(View v) {
             	   mRealAdd.setVisibility(View.GONE);    			   
    			   tempHumListView.setVisibility(View.VISIBLE);    			 
    			   suiyiList.setVisibility(View.GONE);
		}
			
			public void onClickSuiyi(View v) {	            	   
	            	   mRealAdd.setVisibility(View.VISIBLE);    			   
	    			   tempHumListView.setVisibility(View.GONE);    			 
	    			   suiyiList.setVisibility(View.VISIBLE);
			}
			
			   /**
			    * Prepares a new trigger index in the environment data before opening
			    * RandomActivity, using request code 101.
			    */
			   public void onClickAddRandom(View v){
					//生成序号
					mEnvironmentData.setTiggerIndex();
					Intent intent = new Intent(getActivity(),RandomActivity.class);
	    			startActivityForResult(intent, 101);
			   }	
			   
			   /**
				 * 环境联动模式：智能联动设置
				 * @param position
				 */	
			public void changeControlViewEnviron(int position) {
				// On close, the list and bottom bar slide back in and the side menu is unlocked;
				// on open, sliding stays locked while the panel is shown. For example, pressing
				// return calls this with -1 while the panel is open, which closes it.
				if (overTurnFlag) {//true
					overTurnFlag = false;
					hideAnimation(mControlView);
					showAnimation(tempHumListView);
					showAnimation(environBottom);
					((FragmentChangeActivity)getActivity()).setSlidingEnabled(true);
				} else {//false
					overTurnFlag = true;
					showControlViewEnviron(position);
					((FragmentChangeActivity)getActivity()).setSlidingEnabled(false);
				}
			}
			
			/**
			 * 环境联动模式：即时联动设置
			 * @param position
			 */	
			public void changeControlViewTigger(int position) {
				// Same toggle as the temperature/humidity panel, but it uses its own flag and
				// restores suiyiList instead of tempHumListView.
				if (overTurnFlagTigger) {//true
					overTurnFlagTigger = false;
					hideAnimation(mControlView);
					showAnimation(suiyiList);
					showAnimation(environBottom);
					((FragmentChangeActivity)getActivity()).setSlidingEnabled(true);
				} else {//false
					overTurnFlagTigger = true;
					showControlViewTigger(position);
					((FragmentChangeActivity)getActivity()).setSlidingEnabled(false);
				}
			}

			private void showControlViewEnviron(int position) {
				hideAnimation(tempHumListView);
				hideAnimation(environBottom);
				showAnimation(mControlView);	
				// Clears the shared container and adds only this panel, so the trigger panel is
				// not shown alongside it.
				mControlView.removeAllViews();
				mControlView.addView(mEnvironmentControlView);
			}
			
			private void showControlViewTigger(int position) {
				hideAnimation(suiyiList);
				hideAnimation(environBottom);
				showAnimation(mControlView);	
				// Swaps the shared container's content to the trigger panel; the view must have no
				// other parent, so the container is cleared first.
				mControlView.removeAllViews();
				mControlView.addView(mTiggerControlView);			
			
			}

			/**
			 * 隐藏控制面板
			 * @param v
			 */
			public final void hideAnimation(View v) {
				// The animation is attached and the view set to GONE right away, so layout and
				// visibility change at once.
				v.setAnimation(getLeftOut());
				v.setVisibility(View.GONE);
			}

			/**
			 * 显示控制命令面板
			 * @param v
			 */
			public final void showAnimation(View v) {
				v.setAnimation(getLeftIn());
				v.setVisibility(View.VISIBLE);
			}

			/**
			 * 向左隐藏
			 * @return
			 */
			public static AnimationSet getLeftOut() {
				AnimationSet set = new AnimationSet(true);

				Animation translateAnimationLeft = new TranslateAnimation(
						animationType, 0.0f, animationType, -1f,
						animationType, 0.0f, animationType, 0.0f);			
				Animation alpha = new AlphaAnimation(1, 0);

				set.addAnimation(translateAnimationLeft);
				set.addAnimation(alpha);
				set.setDuration(animationDuration);
				return set;
			}

			/**
			 * 向左移动显示
			 * @return
			 */
			public static AnimationSet getLeftIn() {
				AnimationSet set = new AnimationSet(true);

				Animation translateAnimationLeft = new TranslateAnimation(
						animationType, +1.0f, animationType, 0.0f,
						animationType, 0.0f, animationType, 0.0f);
				Animation alpha = new AlphaAnimation(0, 1);

				set.addAnimation(translateAnimationLeft);
				set.addAnimation(alpha);
				set.setDuration(animationDuration);
				return set;
		}
}

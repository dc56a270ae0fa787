/*
 * Lets the user add a device: pick a type from a grid, fill in a name and area, and either a
 * factory or, for alarm zones, a code and alarm type. The new device is then uploaded through
 * DataControl and committed locally once mHandler reports success. A grid click stores the
 * position in mAddType and opens the settings panel; addDevOk checks the input and starts the
 * upload. For alarm zones the handler sends a second upload with the zone record and commits only
 * when that one succeeds. The handler reads the current widget values again when it commits,
 * rather than a copy taken when the upload started.
 */
package com.welvara.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.bratetor.data.AlarmData;
import com.bratetor.data.AreaData;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceAddActivity extends Activity  {
	
	private GridView mDevAddGridView;
	private TypedArray mDevTypeImages,mAreaTypeImages;
	private DataControl mDataControl;
	private AlarmData mAlarmData;
	private AreaData mAreaData;
	/**
	 * Grid position of the chosen type, set on each grid click and read again by addDevOk and
	 * mHandler; 21 to 25 select the alarm-zone path.
	 */
	private int mAddType;
	private LinearLayout mMainView,mAlarmCodeLayout,mAlarmTypeLayout,mDevFactoryLayout;
	private String[] mDevTypeName,mDevFactoryName,mDevAlarmTypeName;
	private Spinner mSpArea,mSpFactory,mSpAlarmZoneType;
	private EditText mEtSetName,mEtSetCode;
	private Button devCodeButton;
	/**
	 * Holds the alarm zone record built in addDevOk until mHandler sends it after the device
	 * upload succeeds; addDevOk replaces this initial buffer.
	 */
	byte[] mAlarmZoneInfo=new byte[ConstData.ALARMZONE_UNIT_INFO_LEN];
	private ProgressDialog mProgressDialog;
	private View mDevAddSetView;
    //类型index和厂家index的对应
	int[] mFactoryTableInfo={0, 1, 2, 3, 48, 8, 80, 4, 9, 10, 11, 12, 13, 14, 15 ,16 };

	@Override
	public void onCreate(Bundle savedInstanceState){
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_add_activity);
		mDataControl=new DataControl();
		// Results of the uploads started by this activity are delivered to mHandler.
		mDataControl.setControlHandler(mHandler, this);
		mAreaData=mDataControl.getAreaData();
		mAlarmData=mDataControl.getAlarmData();
		mDevTypeName=getResources().getStringArray(R.array.dev_type_names);
		mDevFactoryName=getResources().getStringArray(R.array.factory_labels);
		mDevAlarmTypeName=getResources().getStringArray(R.array.alarm_area_type_names);
		mDevTypeImages=getResources().obtainTypedArray(R.array.dev_type_press_images);
		mAreaTypeImages=getResources().obtainTypedArray(R.array.area_type_press_images);
		mDevAddSetView=findViewById(R.id.dev_add_set);
		// Hidden until a type is picked from the grid.
		mDevAddSetView.setVisibility(View.GONE);
		mMainView=(LinearLayout)findViewById(R.id.dev_add_main);
		mEtSetName=(EditText)findViewById(R.id.viewDevAddEdit_editText);
		mEtSetCode=(EditText)findViewById(R.id.viewDevAddEdit_CodeEditText);
		devCodeButton=(Button)findViewById(R.id.add_dev_code);
		mSpFactory=(Spinner)findViewById(R.id.viewDevAddEdit_spFactory);
		mSpArea=(Spinner)findViewById(R.id.viewDevAddEdit_spArea);
		mAlarmCodeLayout=(LinearLayout)findViewById(R.id.dev_add_code_set);
		mAlarmTypeLayout=(LinearLayout)findViewById(R.id.dev_add_alarm_type_set);
		mDevFactoryLayout=(LinearLayout)findViewById(R.id.viewDevAddEdit_factory_set);
		mSpAlarmZoneType=(Spinner)findViewById(R.id.viewDevAddEdit_spAlarmType);
		// The grid and spinners read the arrays and data loaded above, so these calls must stay
		// after them.
		initGrid();
		updateSpinner();
		updateSpinnerfactory();
		updateSpinnerAlarm();
	}

	private void initGrid(){
		mDevAddGridView=(GridView)findViewById(R.id.sys_dev_add_gridview);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i=0; i<mDevTypeName.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// getResourceId returns the zone0 fallback when the image array has no resource at
			// index i, so a shorter image array still yields an icon.
			map.put("ItemImage", mDevTypeImages.getResourceId(i, R.drawable.zone0));
			map.put("ItemText", mDevTypeName[i]);
			lstImageItem.add(map);
		}
		// The key array and id array are matched by order: ItemImage fills R.id.ItemImage and
		// ItemText fills R.id.ItemText.
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem,  
				R.layout.sys_devadd_gridview,  
				new String[] { "ItemImage", "ItemText" },  
				new int[] { R.id.ItemImage, R.id.ItemText } );  
		mDevAddGridView.setAdapter(saImageItems);  
		mDevAddGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				mAddType=position;
				mMainView.setVisibility(View.GONE);
				mDevAddSetView.setVisibility(View.VISIBLE);
				// Types 21..25 are alarm zones: they need a code and an alarm type instead of a factory
				if(mAddType>20 && mAddType<26){
					mAlarmCodeLayout.setVisibility(View.VISIBLE);
					mAlarmTypeLayout.setVisibility(View.VISIBLE);
					devCodeButton.setVisibility(View.VISIBLE);
					mDevFactoryLayout.setVisibility(View.GONE);
				}else{
					mAlarmCodeLayout.setVisibility(View.GONE);
					mAlarmTypeLayout.setVisibility(View.GONE);
					devCodeButton.setVisibility(View.GONE);
					mDevFactoryLayout.setVisibility(View.VISIBLE);
				}
				// Prefilling the name with the type name means addDevOk's empty-name check only
				// fails if the user clears it.
				mEtSetName.setText(mDevTypeName[position]);
			}
		});
	}
	
	/**
	 * Only switches panels back; the entered fields and mAddType are left as they are, so the next
	 * grid click overwrites them.
	 */
	public void hideDevAddEditView(View v){
		mMainView.setVisibility(View.VISIBLE);
		mDevAddSetView.setVisibility(View.GONE);
	}
	
	private void updateSpinnerAlarm(){
    	// getItem returns null and getItemId returns 0, so the selection is only ever read by
    	// position through getSelectedItemPosition.
    	BaseAdapter ba = new BaseAdapter() {
            @Override
            public int getCount() {
                return mDevAlarmTypeName.length;
            }
            @Override
            public Object getItem(int position) {
                return null;
            }
            @Override
            public long getItemId(int position) {
                return 0;
            }
            @SuppressLint({ "NewApi", "ResourceAsColor" }) @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                
            	//线性布局
                LinearLayout ll = new LinearLayout(DeviceAddActivity.this);
                
                // Each getView call builds a fresh row and ignores convertView.
                int h=20;
                
                ll.setPadding(h, 0, 0, 0);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                
                TextView tv = new TextView(DeviceAddActivity.this);;
                tv.setText(mDevAlarmTypeName[position]);
                tv.setTextColor(Color.GRAY);
                tv.setPadding(0, 10, 0, 0);
                tv.setTextSize(20);
                ll.addView(tv);
                
                return ll;
            }
        };
        mSpAlarmZoneType.setAdapter(ba);
    }
	
    private void updateSpinnerfactory(){
    	BaseAdapter ba = new BaseAdapter() {
            @Override
            public int getCount() {
                return mDevFactoryName.length;
            }
            @Override
            public Object getItem(int position) {
                return null;
            }
            @Override
            public long getItemId(int position) {
                return 0;
            }
            @SuppressLint({ "NewApi", "ResourceAsColor" }) @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                
            	//线性布局
                LinearLayout ll = new LinearLayout(DeviceAddActivity.this);
                
                int h=20;
                
                ll.setPadding(h, 0, 0, 0);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                
                TextView tv = new TextView(DeviceAddActivity.this);;
                tv.setText(mDevFactoryName[position]);
                tv.setTextColor(Color.GRAY);
                tv.setPadding(0, 10, 0, 0);
                tv.setTextSize(20);
                ll.addView(tv);
                
                return ll;
            }
        };
        mSpFactory.setAdapter(ba);
    }
    
    /**
     * The row count is read from mAreaData each time the spinner asks, so it follows the area list
     * as it is at that moment.
     */
    private void updateSpinner(){
    	BaseAdapter ba = new BaseAdapter() {
            @Override
            public int getCount() {
                return mAreaData.getAreaSize();
            }
            @Override
            public Object getItem(int position) {
                return null;
            }
            @Override
            public long getItemId(int position) {
                return 0;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                
                //当前窗口
            	DisplayMetrics dm = new DisplayMetrics();  
                getWindowManager().getDefaultDisplay().getMetrics(dm); 
                // The icon is a square of one ninth of the screen height, e.g. 1280 px high gives
                // 142 px. Screens up to 800 px get smaller text and padding.
                int h=dm.heightPixels;
                
            	//线性布局
                LinearLayout ll = new LinearLayout(DeviceAddActivity.this);
                
                ll.setPadding(20, 0, 0, 0);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                
                //图标
                ImageView ii = new ImageView(DeviceAddActivity.this);
                // getAreaImages(position) gives an index into the area image array; if that entry
                // has no resource, 0 is used.
                ii.setBackgroundResource(mAreaTypeImages.getResourceId(mAreaData.getAreaImages(position), 0));
                ii.setLayoutParams(new ViewGroup.LayoutParams(h/9,h/9));
                ll.addView(ii);
                
                //文字介绍
                TextView tv = new TextView(DeviceAddActivity.this);;
                tv.setText(mAreaData.getAreaName(position));
                tv.setTextColor(Color.GRAY);
                if(h<=800){
                	tv.setPadding(35, 25, 0, 0);
                	tv.setTextSize(18);
                }else{
                	tv.setPadding(35, 55, 0, 0);
                	tv.setTextSize(22);
                }
                ll.addView(tv);
                
                return ll;
            }
        };
        mSpArea.setAdapter(ba);
    }

	/**
	 * Checks run in order, and only the first failure is shown: empty name, then for alarm zones a
	 * code shorter than 9 characters, then a code already known to mAlarmData.
	 */
	public void addDevOk(View v){
        if(mEtSetName.getText().toString().equals("")) {
            Toast.makeText(getBaseContext(),getResources().getString(R.string.toast_text_dev_name_cannot_null), Toast.LENGTH_SHORT).show();
        } else if(20<mAddType && mAddType<26 && mEtSetCode.getText().toString().length() < 9){
        	Toast.makeText(getBaseContext(),getResources().getString(R.string.toast_text_dev_id_error), Toast.LENGTH_SHORT).show();
        } else if(20<mAddType && mAddType<26 && mAlarmData.isCodeHave(mEtSetCode.getText().toString())){
        	Toast.makeText(getBaseContext(),getResources().getString(R.string.toast_text_dev_id_is_exist), Toast.LENGTH_SHORT).show();
        } else {
        	mProgressDialog=new ProgressDialog(this);
        	mProgressDialog.setTitle(getResources().getString(R.string.progress_text_add_dev));
        	mProgressDialog.setMessage(getResources().getString(R.string.progress_text_uploading_data));
            // The dialog cannot be cancelled; it is closed in mHandler on an error result or on
            // final success.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            byte[] nElectricInfo;
            if(20<mAddType && mAddType<26){
            	// For alarm zones, the new alarm zone index is passed both in the factory slot and
            	// as the last argument; other devices pass a factory value and -1.
            	nElectricInfo=mAreaData.getAddElectricInfo(mAddType,mAlarmData.getNewAlarmZoneIndex(),mEtSetName.getText().toString(),mSpArea.getSelectedItemPosition(),mAlarmData.getNewAlarmZoneIndex());
            	// Stored in the field so mHandler can send it as the second step once the device
            	// upload succeeds.
            	mAlarmZoneInfo=mAlarmData.getAddAlarmZoneInfo(mEtSetCode.getText().toString(),mSpAlarmZoneType.getSelectedItemPosition(),mEtSetName.getText().toString(),0);
            }else{
            	nElectricInfo=mAreaData.getAddElectricInfo(mAddType,mFactoryTableInfo[mSpFactory.getSelectedItemPosition()],mEtSetName.getText().toString(),mSpArea.getSelectedItemPosition(),-1);
            }
            
            // The result arrives later as a message in mHandler.
            mDataControl.AddElectric(nElectricInfo);
        }
	}
	
	public void addDevCode(View v){
		// Only the first three bytes of the code are used.
		byte[] code=mDataControl.getCode();
		String id;
		// Each byte is shown unsigned as three digits
		id=String.format("%03d%03d%03d", (code[0]>=0 ? (int)code[0] : code[0]+256),(code[1]>=0 ? (int)code[1] : code[1]+256),(code[2]>=0 ? (int)code[2] : code[2]+256));
		mEtSetCode.setText(id);
	}
	
	private Handler mHandler = new Handler(){
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {   
			switch(msg.what) {
			case ConstData.DOWN_ADD_ELECTRIC_SUCCESSED:
				// The alarm-zone path keeps the dialog open for the second upload; other devices
				// are committed at once.
				if(20 < mAddType && mAddType < 26){
					// Alarm zones are only added after their zone info has been saved as well
					if(-1!=mAlarmData.getNewAlarmZoneIndex()){
						// Its result comes back as DOWN_EDIT_ALARMZONE_SUCCESSED or
						// DOWN_EDIT_ALARMZONE_ERROR.
						mDataControl.setAlarmZoneInfo(mAlarmZoneInfo, mAlarmData.getNewAlarmZoneIndex());
					}else{
						mProgressDialog.dismiss();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.alertdialog_text_save_dev_data_failed), Toast.LENGTH_SHORT).show();
					}
				}else{
					mProgressDialog.dismiss();
					// Commits with the same arguments as the upload in addDevOk, read again from
					// the current widgets.
					mAreaData.sureAddElectricInfo(mAddType,mFactoryTableInfo[mSpFactory.getSelectedItemPosition()],mEtSetName.getText().toString(),mSpArea.getSelectedItemPosition(),-1);
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.alertdialog_text_save_dev_data_successed), Toast.LENGTH_SHORT).show();
					mMainView.setVisibility(View.VISIBLE);
					mDevAddSetView.setVisibility(View.GONE);
					// The same entry is also committed to the type data held by mDataControl.
					mDataControl.getTypeData().sureAddElectricInfo(mAddType,mFactoryTableInfo[mSpFactory.getSelectedItemPosition()],mEtSetName.getText().toString(),mSpArea.getSelectedItemPosition(),-1);
				}
				break;
			// Every error case only closes the dialog and shows a toast, leaving the settings
			// panel and its fields open so the user can try again.
			case ConstData.DOWN_MODEDATA_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.alertdialog_text_save_dev_data_failed), Toast.LENGTH_SHORT).show();
	            break;
	        case ConstData.DOWN_ADD_ELECTRIC_ERROR:
	        	mProgressDialog.dismiss();
		    	Toast.makeText(getApplicationContext(), getString(R.string.alertdialog_text_save_dev_data_failed), Toast.LENGTH_SHORT).show();
		    	break;
	        case ConstData.DOWN_EDIT_ALARMZONE_SUCCESSED:
	        	mProgressDialog.dismiss();
	        	// Commits to area and type data with the same argument pattern as the alarm-zone
	        	// upload in addDevOk, then records the zone's code, name and alarm type in
	        	// mAlarmData.
	        	mAreaData.sureAddElectricInfo(mAddType,mAlarmData.getNewAlarmZoneIndex(),mEtSetName.getText().toString(),mSpArea.getSelectedItemPosition(),mAlarmData.getNewAlarmZoneIndex());
				mDataControl.getTypeData().sureAddElectricInfo(mAddType,mAlarmData.getNewAlarmZoneIndex(),mEtSetName.getText().toString(),mSpArea.getSelectedItemPosition(),mAlarmData.getNewAlarmZoneIndex());
				mAlarmData.addAlarmZoneInfo(mEtSetCode.getText().toString(), mEtSetName.getText().toString(), mSpAlarmZoneType.getSelectedItemPosition(), 0, 0);
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.alertdialog_text_save_dev_data_successed), Toast.LENGTH_SHORT).show();
				mMainView.setVisibility(View.VISIBLE);
				mDevAddSetView.setVisibility(View.GONE);
	        	break;
	        case ConstData.DOWN_EDIT_ALARMZONE_ERROR:
	        	mProgressDialog.dismiss();
		    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.alertdialog_text_save_dev_data_failed), Toast.LENGTH_SHORT).show();
		    	break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// TypedArrays from obtainTypedArray must be recycled and must not be used afterwards.
		mDevTypeImages.recycle();
		mAreaTypeImages.recycle();
		super.onDestroy();
	}
	
	public void onDevAddViewHide(View v) {
		// Returns the same result code as the back key in onKeyDown.
		setResult(ConstData.ACTIVITY_RETURN_DEV_ADD,getIntent()); 
    	finish();
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        setResult(ConstData.ACTIVITY_RETURN_DEV_ADD,getIntent()); 
	    	finish();
	    }
	    // Back finishes with the same result as onDevAddViewHide; false is returned for every key,
	    // including back.
	    return false;
	}
	
}

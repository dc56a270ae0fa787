/*
 * Lists the panel's alarm zones and shows an inline editor for the tapped zone, where its name,
 * type and linked scene mode can be changed. Saving builds the zone record with AlarmData, shows a
 * non-cancelable progress dialog, and hands the record to DataControl. The local copy changes only
 * when mHandler later gets the success message; a failure leaves it as it was. The mEdit* fields
 * hold the zone being edited from showEditView through the reply, so the handler stores exactly
 * the values that were sent.
 */
package com.welvara.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.bratetor.data.AlarmData;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;
import com.bratetor.data.ModeData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 防区设置：列出主机的报警防区，修改防区名称，类型和联动的情景模式
 */
public class AlarmAreaActivity extends Activity {
	private DataControl mDataControl;
	private AlarmData mAlarmData;
	private ModeData mModeData;
	private ListView mListView;
	private LinearLayout mEditView;
	private TextView mTvCode;
	private EditText mEtName;
	private Spinner mSpType;
	private Spinner mSpMode;
	private String[] mAlarmTypeName;
	/**
	 * Created on each save and dismissed by either reply message.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * 编辑的防区在列表中的位置
	 */
	private int mEditLocation;
	/**
	 * 编辑的防区索引
	 */
	private int mEditZoneIndex;
	/**
	 * Code, name, type and mode of the zone being saved, kept until the panel replies.
	 */
	private String mEditCode;
	private String mEditName;
	private int mEditType;
	private int mEditModeIndex;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 防区保存成功
			case ConstData.DOWN_EDIT_ALARMZONE_SUCCESSED:
				// The linked mode is stored separately from the rest of the zone info.
				mAlarmData.editAlarmZoneInfo(mEditZoneIndex, mEditCode, mEditName, mEditType, mEditLocation);
				mAlarmData.setAlarmZoneModeIndex(mEditZoneIndex, mEditModeIndex);
				mProgressDialog.dismiss();
				mEditView.setVisibility(View.GONE);
				updateListView();
				Toast.makeText(getApplicationContext(), "防区保存成功", Toast.LENGTH_SHORT).show();
				break;
			// 防区保存失败
			case ConstData.DOWN_EDIT_ALARMZONE_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "防区保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_area_activity);

		mDataControl = new DataControl();
		// Registers mHandler so DataControl's save replies reach this screen.
		mDataControl.setControlHandler(mHandler, this);
		mAlarmData = mDataControl.getAlarmData();
		mModeData = mDataControl.getModeData();
		mAlarmTypeName = getResources().getStringArray(R.array.alarm_area_type_names);

		mListView = (ListView) findViewById(R.id.alarm_area_listview);
		mEditView = (LinearLayout) findViewById(R.id.alarm_area_edit_view);
		mTvCode = (TextView) findViewById(R.id.alarm_area_edit_code);
		mEtName = (EditText) findViewById(R.id.alarm_area_edit_name);
		mSpType = (Spinner) findViewById(R.id.alarm_area_edit_type);
		mSpMode = (Spinner) findViewById(R.id.alarm_area_edit_mode);

		ArrayAdapter<String> nTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mAlarmTypeName);
		nTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpType.setAdapter(nTypeAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showEditView(position);
			}
		});
		mEditView.setVisibility(View.GONE);
		updateListView();
	}

	/**
	 * 结束该Activity
	 * @param v
	 */
	public void onAlarmAreaFinish(View v) {
		finish();
	}

	/**
	 * An out-of-range type shows as the first name instead of throwing. For example, type 7 with 5
	 * names maps to position 0.
	 */
	private int getTypePosition(int nType) {
		if (nType < 0 || nType >= mAlarmTypeName.length) {
			nType = 0;
		}
		return nType;
	}

	/**
	 * 联动模式名称，无联动模式时为“无”
	 */
	private String getModeName(int nModeIndex) {
		// A null name from ModeData is shown as the "none" text.
		String nName = mModeData.getModeName(nModeIndex);
		if (nName == null) {
			nName = "无";
		}
		return nName;
	}

	private void updateListView() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		int nSize = mAlarmData.getAlarmZoneSize();
		for (int i = 0; i < nSize; i++) {
			// List position i is not the zone index; the index comes from AlarmData and is used
			// for every lookup.
			int nZoneIndex = mAlarmData.getAlarmZoneIndex(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("zone_name", mAlarmData.getAlarmZoneName(nZoneIndex));
			map.put("zone_code", "防区码：" + mAlarmData.getAlarmZoneCodeString(nZoneIndex));
			map.put("zone_type", "类型：" + mAlarmTypeName[getTypePosition(mAlarmData.getAlarmZoneType(nZoneIndex))]);
			map.put("zone_mode", "联动模式：" + getModeName(mAlarmData.getAlarmZoneModeIndex(nZoneIndex)));
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.alarm_area_item,
				new String[] { "zone_name", "zone_code", "zone_type", "zone_mode" },
				new int[] { R.id.alarm_area_item_name, R.id.alarm_area_item_code, R.id.alarm_area_item_type, R.id.alarm_area_item_mode });
		mListView.setAdapter(listItemAdapter);
	}

	/**
	 * 显示防区编辑界面
	 * @param nLocation 防区在列表中的位置
	 */
	private void showEditView(int nLocation) {
		mEditLocation = nLocation;
		mEditZoneIndex = mAlarmData.getAlarmZoneIndex(nLocation);
		mEditCode = mAlarmData.getAlarmZoneCodeString(mEditZoneIndex);

		// 情景模式列表，第一项为不联动
		ArrayList<String> nModeNames = new ArrayList<String>();
		nModeNames.add("无");
		int nModeSize = mModeData.size();
		for (int i = 0; i < nModeSize; i++) {
			// Spinner position p + 1 therefore holds the mode at mode-list position p.
			nModeNames.add(mModeData.getModeName(mModeData.getModeIndex(i)));
		}
		ArrayAdapter<String> nModeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, nModeNames);
		nModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpMode.setAdapter(nModeAdapter);

		mTvCode.setText(mEditCode);
		mEtName.setText(mAlarmData.getAlarmZoneName(mEditZoneIndex));
		mSpType.setSelection(getTypePosition(mAlarmData.getAlarmZoneType(mEditZoneIndex)));
		// Adds 1 for the leading "none" entry, so a mode at list position 0 becomes spinner
		// position 1.
		mSpMode.setSelection(mModeData.getModeListIndex(mAlarmData.getAlarmZoneModeIndex(mEditZoneIndex)) + 1);
		mEditView.setVisibility(View.VISIBLE);
	}

	/**
	 * 保存防区设置到主机
	 * @param v
	 */
	public void onAlarmAreaSave(View v) {
		mEditName = mEtName.getText().toString();
		// The type is the spinner position, which matches the index in the type name array.
		mEditType = mSpType.getSelectedItemPosition();
		int nModePosition = mSpMode.getSelectedItemPosition();
		// Position 0 ("none"), or no selection (-1), stores 0xFF as the mode index.
		if (nModePosition <= 0) {
			mEditModeIndex = 0xFF;
		} else {
			mEditModeIndex = mModeData.getModeIndex(nModePosition - 1);
		}
		byte[] nAlarmZoneInfo = mAlarmData.getAddAlarmZoneInfo(mEditCode, mEditType, mEditName, mEditModeIndex);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("防区设置");
		mProgressDialog.setMessage("正在保存防区...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// The zone index tells DataControl which zone to overwrite; the outcome arrives in
		// mHandler.
		mDataControl.setAlarmZoneInfo(nAlarmZoneInfo, mEditZoneIndex);
	}

	/**
	 * 取消编辑
	 * @param v
	 */
	public void onAlarmAreaCancel(View v) {
		// Discards the edits: nothing is sent and the list stays as it is.
		mEditView.setVisibility(View.GONE);
	}
}

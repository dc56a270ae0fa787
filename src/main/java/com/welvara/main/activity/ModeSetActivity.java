/*
 * Edits one mode and uploads it. A mode is a set of devices with a command each, optional delay
 * steps, an image and a weekly start time. onCreate gets ModeData and AreaData from a new
 * DataControl, binds views and listeners, then setCurrentModeIndex fills every panel from
 * ModeData's selected mode. Device membership, commands and delays go straight into ModeData,
 * while time, week days, image index and name wait in fields until onSaveFunctionSet. Save and
 * delete send DownElectricModeFile first; mHandler handles the reply, and after a successful save
 * it sends DownElectricModeConFile before finishing with ACTIVITY_RETURN_MODE_SET_SAVE.
 */
package com.welvara.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welvara.main.R;
import com.welvara.main.view.ModeGridView;
import com.bratetor.data.AreaData;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;
import com.bratetor.data.ModeData;

import java.util.ArrayList;
import java.util.HashMap;

public class ModeSetActivity extends Activity
{

	/**
	 * Grid adapter for one area's devices in the add-device panel. Each cell shows the device
	 * image and name, and a select mark worked out from ModeData each time the cell is drawn, so
	 * notifyDataSetChanged after a membership change is enough to refresh the marks.
	 */
	public class NewModeAddDevGridviewAdapter extends BaseAdapter
	{
		private Context mContext;

		/**
		 * The holder is an adapter field reassigned in each getView call, so it only refers to the
		 * cell of the call in progress.
		 */
		private buttonViewHolder holder;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> mAppList;
		/**
		 * valueViewID holds the three child view ids (image, name, select mark). keyString holds
		 * the map keys in the order image, name, select drawable id, area index. getView reads
		 * both by these positions, so keyString needs four entries and valueViewID three.
		 */
		private int[] valueViewID;
		private int valueGridViewID;
		private String[] keyString;

		public NewModeAddDevGridviewAdapter(Context c)
		{
			mContext = c;

		}

		/**
		 * The from and to arrays are copied, so later changes to the caller's arrays do not reach
		 * the adapter.
		 */
		public NewModeAddDevGridviewAdapter(Context c, ArrayList<HashMap<String, Object>> appList, int resource, String[] from, int[] to)
		{
			mAppList = appList;
			mContext = c;
			mInflater = LayoutInflater.from(mContext);

			keyString = new String[from.length];
			valueViewID = new int[to.length];
			valueGridViewID = resource;

			System.arraycopy(from, 0, keyString, 0, from.length);
			System.arraycopy(to, 0, valueViewID, 0, to.length);
		}

		@Override
		public int getCount()
		{
			return mAppList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself, not the map; click handlers here use the position
			// argument directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public void changeItem()
		{
			notifyDataSetChanged();

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			// A recycled cell already carries its holder in the tag, so only a freshly inflated
			// cell looks up its child views.
			if (convertView != null)
			{
				holder = (buttonViewHolder) convertView.getTag();
			}
			else
			{
				convertView = mInflater.inflate(valueGridViewID, null);

				holder = new buttonViewHolder();
				holder.devImage = (ImageView) convertView.findViewById(valueViewID[0]);
				holder.devName = (TextView) convertView.findViewById(valueViewID[1]);
				holder.selectView = (ImageView) convertView.findViewById(valueViewID[2]);

				convertView.setTag(holder);
			}

			// Maps come from showModeAddDevView, which adds one map per device in area order, so
			// the cell position equals the device's index within its area.
			HashMap<String, Object> appInfo = mAppList.get(position);
			if (appInfo != null)
			{
				String aname = (String) appInfo.get(keyString[1]);
				Drawable devImageId = (Drawable) appInfo.get(keyString[0]);
				int selectId = (Integer) appInfo.get(keyString[2]);
				// The area index is stored in the holder so the code lookup below can pair it with
				// the cell position.
				holder.areaIndex = (Integer) appInfo.get(keyString[3]);
				holder.devName.setText(aname);
				holder.devImage.setImageDrawable(devImageId);

				// The device code for (area, position) is checked against the mode being edited.
				// State 1 shows the select drawable id stored in the map; any other state shows
				// R.drawable.none.
				if (1 == mModeData.getDevSelectStateFromModeUnitByDev(mCurrentModeIndex,
						mAreaData.getElectricCode(holder.areaIndex, position)))
					holder.selectView.setImageDrawable(holder.selectView.getResources().getDrawable(selectId));
				else
					holder.selectView.setImageDrawable(holder.selectView.getResources().getDrawable(R.drawable.none));

			}

			return convertView;

		}

		private class buttonViewHolder
		{
			int areaIndex;
			ImageView devImage;
			TextView devName;
			ImageView selectView;
		}
	}

	/**
	 * Adapter used by both the device-state grid and the image-picker grid. Each cell shows the
	 * drawable under the first key and the text under the second.
	 */
	public class modeDevEditAdapter extends BaseAdapter
	{
		private Context mContext;

		private ImageViewHolder holder;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> mAppList;
		private int[] valueViewID;
		private String[] keyString;

		public modeDevEditAdapter(Context c, ArrayList<HashMap<String, Object>> appList, int resource, String[] from, int[] to)
		{
			mAppList = appList;
			mContext = c;
			mInflater = LayoutInflater.from(mContext);

			keyString = new String[from.length];
			valueViewID = new int[to.length];

			System.arraycopy(from, 0, keyString, 0, from.length);
			System.arraycopy(to, 0, valueViewID, 0, to.length);
		}

		@Override
		public int getCount()
		{
			return mAppList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mAppList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			if (convertView != null)
			{
				holder = (ImageViewHolder) convertView.getTag();
			}
			else
			{
				// Cells inflate mode_edit_gridview for both grids.
				convertView = mInflater.inflate(R.layout.mode_edit_gridview, null);
				holder = new ImageViewHolder();
				holder.devImage = (ImageView) convertView.findViewById(valueViewID[0]);
				holder.nameText = (TextView) convertView.findViewById(valueViewID[1]);
				convertView.setTag(holder);
			}

			HashMap<String, Object> appInfo = mAppList.get(position);
			if (appInfo != null)
			{
				String name = (String) appInfo.get(keyString[1]);
				// Any "null" substring is removed before display, e.g. "nullLamp\nHall" shows as
				// "Lamp\nHall". StringBuilder writes a null name as that word, which is how it can
				// appear in the text built by showModeEditStateView.
				if (name.contains("null"))
				{
					name = name.replace("null", "");
				}
				holder.nameText.setText(name.replace("null", ""));

				Drawable modeButtonDrawable = (Drawable) appInfo.get(keyString[0]);

				holder.devImage.setImageDrawable(modeButtonDrawable);

			}

			return convertView;

		}

		private class ImageViewHolder
		{
			ImageView devImage;
			TextView nameText;
		}
	}

	/**
	 * Legacy managed-dialog hook. The first showDialog(TIME_DIALOG_ID) builds a 24-hour time
	 * picker, and the framework keeps and reuses it after that. Other ids return null.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true);
			break;
		}
		return dialog;
	}

	/**
	 * Runs before every showing of the cached picker, so it opens on the current mHour and mMinute
	 * instead of the values it was first built with.
	 */
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		}
	}

	private void updateTimeDisplay()
	{
		// Pads only the minute, so hour 9 and minute 5 give "9:05". showModeSetTimerView pads both
		// parts and gives "09:05".
		mModeSetTimeControlText.setText(new StringBuilder().append(mHour).append(":")
				.append(mMinute < 10 ? ("0" + mMinute) : mMinute));
		mModeSetTimeListText.setText(new StringBuilder().append(mHour).append(":")
				.append(mMinute < 10 ? ("0" + mMinute) : mMinute));
	}

	/**
	 * Full-width, wrap-height layout params shared by every add-device grid built in
	 * initModeActivityView.
	 */
	private LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * A picked time updates the fields and both labels and sets mSetTimerChangeState. That flag
	 * makes onSaveFunctionSet write the week days and time into the mode.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener()
	{
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			mHour = hourOfDay;
			mMinute = minute;
			mSetTimerChangeState = true;
			updateTimeDisplay();
		}
	};
	private TypedArray mModeImagesIdArray;
	private TypedArray mDevTypeImagesArray;
	private Button mModeSetAddIamges;

	private EditText mModeSetName;

	private TextView mModeSetTimeListText;
	private TextView mModeSetTimeControlText;
	/**
	 * Slots 0 to 6 hold Monday to Sunday, and initModeActivityView puts a separate time check box
	 * in slot 7, so WEEK_DATE_NUM must be at least 8. Loops hand slot i to ModeData as day i + 1.
	 */
	private CheckBox[] mModeSetWeekDate = new CheckBox[ConstData.WEEK_DATE_NUM];
	private LinearLayout mModeSetTimerView;

	private LinearLayout mModeSetDevEditView;

	private LinearLayout mModeSetImagesView;

	private LinearLayout mModeSetAddDevView;

	private LinearLayout mModeStateLayout;
	private RelativeLayout mModeStateView;
	/**
	 * One grid per area index. initModeActivityOnClick wires indices 0 to 15, so AREA_MAX_SIZE
	 * must be at least 16.
	 */
	private ModeGridView[] mModeAddDevGridViewArray = new ModeGridView[ConstData.AREA_MAX_SIZE];

	private ModeGridView mModeDevEditGirdView;
	private NewModeAddDevGridviewAdapter[] mModeAddDevGridviewAdapterArray = new NewModeAddDevGridviewAdapter[ConstData.AREA_MAX_SIZE];
	private ModeGridView mModeImagesEditGridView;

	private TextView mTvAddDev;
	private Button mDevAddTimer;
	private Button mDevImage;
	private Button mModeDevEditStateBtn1;
	private Button mModeDevEditStateBtn2;
	private Button mModeDevEditStateBtn3;
	private Button mModeDevEditStateBtn4;
	private Button mModeDevEditStateBtn5;
	private Button mModeDevEditStateBtn6;
	private Button mModeDevEditStateBtn7;
	private Button mModeDevEditStateBtn8;
	private Button mModeDevEditStateBtn9;
	private Button mModeDevEditStateBtn10;
	private Button mModeDevEditStateBtn11;
	private RelativeLayout mModeDevEditStateLayout1;
	private RelativeLayout mModeDevEditStateLayout2;
	private RelativeLayout mModeDevEditStateLayout3;
	private RelativeLayout mModeDevEditStateLayout4;
	private RelativeLayout mModeDevEditStateLayout5;
	private RelativeLayout mModeDevEditStateLayout6;
	private RelativeLayout mModeDevEditStateLayout7;
	private RelativeLayout mModeDevEditStateLayout8;
	private RelativeLayout mModeDevEditStateLayout9;
	private RelativeLayout mModeDevEditStateLayout10;
	private RelativeLayout mModeDevEditStateLayout11;
	private TextView mTextState;
	private TextView mTextDev;
	private TextView mModeDevEditStateNum3;
	private TextView mModeDevEditStateNum4;
	private TextView mModeDevEditStateNum5;
	private TextView mModeDevEditStateNum6;
	private TextView mModeDevEditStateNum7;
	private TextView mModeDevEditStateNum8;
	private TextView mModeDevEditStateNum9;

	/**
	 * These four flags record which panel is open. Each toggle handler flips its own flag and
	 * clears the flags of the panels it hides.
	 */
	private boolean mSetIamgesViewShowState = false;
	private boolean mSetDevEditViewShowState = false;
	private boolean mSetDevAddViewShowState = false;
	private boolean mSetTimerViewShowState = false;
	/**
	 * Change flags checked by onSaveFunctionSet. The image index and the week and time data are
	 * written to the mode only when their flag is set.
	 */
	private boolean mSetImagesChangeState = false;
	private boolean mSetTimerChangeState = false;

	/**
	 * Index of the mode being edited, set by setCurrentModeIndex and passed to most ModeData
	 * calls.
	 */
	private int mCurrentModeIndex = 0;

	private int mHour = 0;
	private int mMinute = 0;

	/**
	 * Index within the mode unit of the device or delay item picked in the state grid. The state
	 * buttons and the delay dialog write to this item.
	 */
	private int mCurrentSelectEditItem = 0;
	/**
	 * Type number and device code of the picked device. Most state buttons choose their command
	 * from the type.
	 */
	private int mCurrentEditDevType = 0;
	private int mCurrentEditDev = 0;

	private modeDevEditAdapter saImageItems;
	private DataControl mDataControl;
	private ModeData mModeData;
	private AreaData mAreaData;

	/**
	 * Image index chosen in the picker. It is written to the mode only if mSetImagesChangeState is
	 * set.
	 */
	private int mCurrentEditImagesIndex = 0;

	/**
	 * SHOW_TIMEPICK is a message code for dateandtimeHandler; TIME_DIALOG_ID is the managed dialog
	 * id.
	 */
	private static final int SHOW_TIMEPICK = 2;
	private static final int TIME_DIALOG_ID = 3;

	/**
	 * Created by onSaveFunctionSet or by the delete confirmation. Every mHandler case dismisses
	 * it, so each reply assumes one of those has run.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * mModeEditState holds EDITSTATE during a save and CANCELSTATE during a delete. mHandler reads
	 * it when the mode-file upload succeeds to pick the next step.
	 */
	private final int EDITSTATE = 0;
	private final int CANCELSTATE = 1;

	private int mModeEditState;
	/**
	 * Area index and cell position of the last long-pressed add-device cell. They are kept in
	 * fields so the confirm dialog's listener can read them later.
	 */
	private int mReAddDevPosition;
	private int mReAddDevModeIndex;

	private AlertDialog.Builder mSetDelayTimedialog;
	/**
	 * Kept in fields so the buttons wired inside showDelayTimeDialog can dismiss the dialog.
	 */
	private AlertDialog mDelayTimedialog;

	private EditText nDelayTimeEditText;
	private InputMethodManager imm;

	/**
	 * The no-title feature is requested before setContentView, which the platform requires.
	 * initArray must run before updateModeImagesEditGridView, which reads mModeImagesIdArray.
	 * Views are bound before listeners are attached. setCurrentModeIndex comes last because it
	 * fills all of those views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mode_set_activity);

		mDataControl = new DataControl();
		// Registers mHandler so upload results come back to this activity on its main thread.
		mDataControl.setControlHandler(mHandler, this);
		// The same ModeData and AreaData objects are used for the whole life of the activity;
		// every grid and button reads and writes through them.
		mModeData = mDataControl.getModeData();
		mAreaData = mDataControl.getAreaData();
		initArray();
		initModeActivityView();
		initModeActivityOnClick();
		updateModeImagesEditGridView();
		// Starts editing the mode that ModeData reports as currently selected.
		setCurrentModeIndex(mModeData.getCurrentSelectMode());
	}

	/**
	 * Calls onStartModeSet first. It then fills the name, the device-state list, the add-device
	 * grids, the timer and the image button from ModeData, and closes all four panels.
	 */
	public void setCurrentModeIndex(int nModeIndex)
	{

		mModeData.onStartModeSet(nModeIndex);
		mCurrentModeIndex = nModeIndex;

		showFunctionSetView();
		showModeEditName(nModeIndex);
		showModeEditStateView(nModeIndex);
		showModeAddDevView(nModeIndex);
		showModeSetTimerView();
		// The image button shows the stored image index; mCurrentEditImagesIndex stays at its
		// default until the user picks an image.
		changeModeImagesEditBtn(mModeData.getModeImagesIndex(mCurrentModeIndex));

		mModeSetTimerView.setVisibility(View.GONE);
		mModeSetImagesView.setVisibility(View.GONE);

		mModeSetAddDevView.setVisibility(View.GONE);
		mModeSetDevEditView.setVisibility(View.GONE);

		// Panel flags are reset to match the hidden panels, so the next toggle press opens its
		// panel.
		mSetDevEditViewShowState = false;
		mSetDevAddViewShowState = false;
		mSetTimerViewShowState = false;
		mSetIamgesViewShowState = false;

		// When ModeData reports a new mode, the delete button is hidden.
		if (mModeData.isNewModeEdit())
		{
			findViewById(R.id.modeActivity_function_del).setVisibility(View.GONE);
		}
	}

	/**
	 * Back action. onCancelModeSet is called for the mode and the activity finishes without
	 * setting a result.
	 */
	public void onModeFunctionHide(View v)
	{

		mModeData.onCancelModeSet(mCurrentModeIndex);
		this.finish();

	}

	/**
	 * Drives the two-step upload. On a save, DOWN_MODEDATA_SUCCESSED sends the control parameters;
	 * then DOWN_MODECONTROLDATA_SUCCESSED dismisses the progress dialog, sets
	 * ACTIVITY_RETURN_MODE_SET_SAVE and finishes. Either error code only dismisses progress and
	 * shows a failure toast, so the user stays on the screen and can retry.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case ConstData.DOWN_MODEDATA_ERROR:

				mProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.toast_text_save_mode_failed),
						Toast.LENGTH_SHORT).show();

				break;

			case ConstData.DOWN_MODECONTROLDATA_SUCCESSED:
				mProgressDialog.dismiss();
				setResult(ConstData.ACTIVITY_RETURN_MODE_SET_SAVE, getIntent());
				Toast.makeText(getApplicationContext(), getString(R.string.toast_text_save_mode_successed),
						Toast.LENGTH_SHORT).show();
				finish();
				break;

			case ConstData.DOWN_MODECONTROLDATA_ERROR:

				mProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.toast_text_save_mode_failed),
						Toast.LENGTH_SHORT).show();
				break;

			// After the mode-file upload succeeds: in CANCELSTATE the mode unit is deleted locally
			// and the activity finishes. In EDITSTATE the progress dialog stays up while the
			// control file is sent.
			case ConstData.DOWN_MODEDATA_SUCCESSED:

				if (CANCELSTATE == mModeEditState)
				{
					Toast.makeText(getApplicationContext(), getString(R.string.toast_text_delete_mode_successed),
							Toast.LENGTH_SHORT).show();
					// The local unit is removed only after the delete info upload succeeds.
					mModeData.onDeleteModeUnit(mCurrentModeIndex);
					mProgressDialog.dismiss();
					setResult(ConstData.ACTIVITY_RETURN_MODE_SET_SAVE, getIntent());
					finish();
				}

				if (mModeEditState == EDITSTATE)
				{
					// Control parameters are built from ModeData at this point, so device commands
					// and delays edited in ModeData are all included.
					byte nModeControlInfo[] = mModeData.getEditModeControlParam(mCurrentModeIndex);
					mDataControl.DownElectricModeConFile(nModeControlInfo, mCurrentModeIndex);
				}
				break;

			default:
				break;

			}
		}

	};

	/**
	 * Shows a progress dialog the user cannot cancel, so the screen waits for mHandler. Fields
	 * held only in this activity are written into ModeData, then the mode info is serialized and
	 * sent. The control info follows from mHandler once this upload succeeds.
	 */
	public void onSaveFunctionSet(View v)
	{
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(R.string.toast_text_mode_set));
		mProgressDialog.setMessage(getString(R.string.toast_text_uploading_data));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mModeEditState = EDITSTATE;

		// Week days and time are written only after a picker change or a week check-box tap.
		if (mSetTimerChangeState)
		{
			// Slot i is written as day i + 1, so the Monday box becomes day 1.
			for (int i = 0; i < ConstData.WEEK_DATE_NUM; i++)
				mModeData.updateWeekDateState(mCurrentModeIndex, i + 1, mModeSetWeekDate[i].isChecked());
			mModeData.updateModeTimeHour(mCurrentModeIndex, mHour);
			mModeData.updateModeTimeMinute(mCurrentModeIndex, mMinute);
		}

		if (mSetImagesChangeState)
		{
			mModeData.updateModeImagesIndex(mCurrentModeIndex, mCurrentEditImagesIndex);
		}

		// The name is written on every save, changed or not.
		mModeData.updateModeName(mCurrentModeIndex, mModeSetName.getText().toString());

		// Serialized after all updates above, so the bytes carry the new name, time and image.
		byte nModeInfo[] = mModeData.getEditModeInfoParam(mCurrentModeIndex);

		mDataControl.DownElectricModeFile(nModeInfo);

	}

	/**
	 * Both arrays are indexed by position: mode_image by image index, dev_type_images by device
	 * type number.
	 */
	private void initArray()
	{
		mModeImagesIdArray = getResources().obtainTypedArray(R.array.mode_image);

		mDevTypeImagesArray = getResources().obtainTypedArray(R.array.dev_type_images);
	}

	private void initModeActivityView()
	{
		mModeSetTimerView = (LinearLayout) findViewById(R.id.modeActivity_function_setTime);

		mModeSetDevEditView = (LinearLayout) findViewById(R.id.modeActivity_function_setDevEdit);

		mModeSetImagesView = (LinearLayout) findViewById(R.id.modeActivity_function_setIamges);

		mModeSetName = (EditText) findViewById(R.id.modeActivity_function_name);

		mModeSetAddIamges = (Button) findViewById(R.id.modeActivity_function_images);

		mModeSetAddDevView = (LinearLayout) findViewById(R.id.modeActivity_function_modeAddDev);

		mModeDevEditGirdView = (ModeGridView) findViewById(R.id.modeActivity_function_setDevState_gridview);

		mModeStateLayout = (LinearLayout) findViewById(R.id.mode_edit_state);
		// The device-state panel is inflated here and added into mode_edit_state. That is why its
		// buttons and rows can be found below through the activity's findViewById.
		mModeStateView = (RelativeLayout) getLayoutInflater().inflate(R.layout.mode_dev_edit_state, null);
		mModeStateLayout.addView(mModeStateView);

		mModeImagesEditGridView = (ModeGridView) findViewById(R.id.modeActivity_function_iamgesGridview);

		mDevImage = (Button) findViewById(R.id.ModeDevEditState_devImages);
		mModeDevEditStateBtn1 = (Button) findViewById(R.id.ModeDevEditState_btn1);
		mModeDevEditStateBtn2 = (Button) findViewById(R.id.ModeDevEditState_btn2);
		mModeDevEditStateBtn3 = (Button) findViewById(R.id.ModeDevEditState_btn3);
		mModeDevEditStateBtn4 = (Button) findViewById(R.id.ModeDevEditState_btn4);
		mModeDevEditStateBtn5 = (Button) findViewById(R.id.ModeDevEditState_btn5);
		mModeDevEditStateBtn6 = (Button) findViewById(R.id.ModeDevEditState_btn6);
		mModeDevEditStateBtn7 = (Button) findViewById(R.id.ModeDevEditState_btn7);
		mModeDevEditStateBtn8 = (Button) findViewById(R.id.ModeDevEditState_btn8);
		mModeDevEditStateBtn9 = (Button) findViewById(R.id.ModeDevEditState_btn9);
		mModeDevEditStateBtn10 = (Button) findViewById(R.id.ModeDevEditState_btn10);
		mModeDevEditStateBtn11 = (Button) findViewById(R.id.ModeDevEditState_btn11);

		mModeDevEditStateLayout1 = (RelativeLayout) findViewById(R.id.ModeDevEditState_layout1);
		mModeDevEditStateLayout2 = (RelativeLayout) findViewById(R.id.ModeDevEditState_layout2);
		mModeDevEditStateLayout3 = (RelativeLayout) findViewById(R.id.ModeDevEditState_layout3);
		mModeDevEditStateLayout4 = (RelativeLayout) findViewById(R.id.ModeDevEditState_layout4);
		mModeDevEditStateLayout5 = (RelativeLayout) findViewById(R.id.ModeDevEditState_layout5);
		mModeDevEditStateLayout6 = (RelativeLayout) findViewById(R.id.ModeDevEditState_layout6);
		mModeDevEditStateLayout7 = (RelativeLayout) findViewById(R.id.ModeDevEditState_layout7);
		mModeDevEditStateLayout8 = (RelativeLayout) findViewById(R.id.ModeDevEditState_layout8);
		mModeDevEditStateLayout9 = (RelativeLayout) findViewById(R.id.ModeDevEditState_layout9);
		mModeDevEditStateLayout10 = (RelativeLayout) findViewById(R.id.ModeDevEditState_layout10);
		mModeDevEditStateLayout11 = (RelativeLayout) findViewById(R.id.ModeDevEditState_layout11);

		mModeDevEditStateNum3 = (TextView) findViewById(R.id.ModeDevEditState_num3);
		mModeDevEditStateNum4 = (TextView) findViewById(R.id.ModeDevEditState_num4);
		mModeDevEditStateNum5 = (TextView) findViewById(R.id.ModeDevEditState_num5);
		mModeDevEditStateNum6 = (TextView) findViewById(R.id.ModeDevEditState_num6);
		mModeDevEditStateNum7 = (TextView) findViewById(R.id.ModeDevEditState_num7);
		mModeDevEditStateNum8 = (TextView) findViewById(R.id.ModeDevEditState_num8);
		mModeDevEditStateNum9 = (TextView) findViewById(R.id.ModeDevEditState_num9);

		mTextDev = (TextView) findViewById(R.id.ModeDevEditState_devName);
		mTextState = (TextView) findViewById(R.id.ModeDevEditState_devState);

		mTvAddDev = (TextView) findViewById(R.id.mode_edit_add_dev_text);
		mDevAddTimer = (Button) findViewById(R.id.modeActivity_function_add_timer);
		// The no-devices hint starts hidden; showModeEditStateView shows it when the mode has no
		// devices.
		mTvAddDev.setVisibility(View.GONE);

		// Slots follow weekday order from Monday, with Sunday in slot 6; slot 7 takes the time
		// check box.
		mModeSetWeekDate[6] = (CheckBox) findViewById(R.id.modeActivity_function_setTime_checkBoxSun);
		mModeSetWeekDate[0] = (CheckBox) findViewById(R.id.modeActivity_function_setTime_checkBoxMon);
		mModeSetWeekDate[1] = (CheckBox) findViewById(R.id.modeActivity_function_setTime_checkBoxTues);
		mModeSetWeekDate[2] = (CheckBox) findViewById(R.id.modeActivity_function_setTime_checkBoxWed);
		mModeSetWeekDate[3] = (CheckBox) findViewById(R.id.modeActivity_function_setTime_checkBoxThur);
		mModeSetWeekDate[4] = (CheckBox) findViewById(R.id.modeActivity_function_setTime_checkBoxFir);
		mModeSetWeekDate[5] = (CheckBox) findViewById(R.id.modeActivity_function_setTime_checkBoxSat);
		mModeSetWeekDate[7] = (CheckBox) findViewById(R.id.modeActivity_function_time_checkbox);

		mModeSetTimeListText = (TextView) findViewById(R.id.modeActivity_function_time_data);

		mModeSetTimeControlText = (TextView) findViewById(R.id.modeActivity_function_time_control);

		// These grids are built in code and added to the add-device panel later by
		// showModeAddDevView. Each has six columns with a 40-pixel column width.
		for (int i = 0; i < ConstData.AREA_MAX_SIZE; i++)
		{
			mModeAddDevGridViewArray[i] = new ModeGridView(this);
			mModeAddDevGridViewArray[i].setLayoutParams(LP_FW);
			mModeAddDevGridViewArray[i].setColumnWidth(40);
			mModeAddDevGridViewArray[i].setNumColumns(6);

		}

	}

	/**
	 * Opens the image panel and closes the other three, or closes the image panel if it is already
	 * open. The flag flips either way. The timer and add-device toggles follow the same pattern.
	 */
	public void onClickSetImages(View v)
	{

		if (!mSetIamgesViewShowState)
		{
			mModeSetAddDevView.setVisibility(View.GONE);
			mModeSetDevEditView.setVisibility(View.GONE);

			mModeSetImagesView.setVisibility(View.VISIBLE);
			mModeSetTimerView.setVisibility(View.GONE);

			mSetDevEditViewShowState = false;
			mSetTimerViewShowState = false;
			mSetDevAddViewShowState = false;
		}
		else
		{
			mModeSetImagesView.setVisibility(View.GONE);

		}
		mSetIamgesViewShowState = !mSetIamgesViewShowState;
	}

	public void onClickSetTime(View v)
	{

		if (!mSetTimerViewShowState)
		{
			mModeSetTimerView.setVisibility(View.VISIBLE);
			mModeSetAddDevView.setVisibility(View.GONE);
			mModeSetDevEditView.setVisibility(View.GONE);
			mModeSetImagesView.setVisibility(View.GONE);

			mSetDevAddViewShowState = false;
			mSetDevEditViewShowState = false;
			mSetIamgesViewShowState = false;

		}
		else
		{
			mModeSetTimerView.setVisibility(View.GONE);
		}
		mSetTimerViewShowState = !mSetTimerViewShowState;
	}

	/**
	 * Unlike the other toggles, this one rebuilds the state list on every press, opening or
	 * closing.
	 */
	public void onClickSetDevEdit(View v)
	{

		if (!mSetDevEditViewShowState)
		{
			mModeSetDevEditView.setVisibility(View.VISIBLE);
			mModeSetTimerView.setVisibility(View.GONE);
			mModeSetAddDevView.setVisibility(View.GONE);
			mModeSetImagesView.setVisibility(View.GONE);
			mTvAddDev.setVisibility(View.GONE);
			mSetDevAddViewShowState = false;
			mSetTimerViewShowState = false;
			mSetIamgesViewShowState = false;
		}
		else
		{
			mModeSetDevEditView.setVisibility(View.GONE);
		}

		showModeEditStateView(mCurrentModeIndex);
		mSetDevEditViewShowState = !mSetDevEditViewShowState;

	}

	/**
	 * Builds the state grid with one cell per device in the mode. After a device whose delay is
	 * enabled it adds a second cell showing that delay in seconds. Once a delay cell appears, grid
	 * positions run ahead of device indices, so the click handler maps positions back through
	 * ModeData.
	 */
	public void showModeEditStateView(int modeIndex)
	{

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		int nSize = mModeData.getSizeFromModeUnit(modeIndex);
		int iCount = 0;
		int i = 0;
		int j = 0;

		for (j = 0; j < nSize; j++, i++)
		{

			mModeData.GetDevCodeFromModeUnitBySelectIndex(modeIndex, i);
		}

		// j counts the nSize original entries while i is the live index. After a removal i steps
		// back, so the next pass reads the entry that moved into the freed slot. Example: with
		// three devices and the one at index 1 removed on pass j=1, pass j=2 runs with i=1 and
		// reads the old third device.
		for (j = 0, i = 0; j < nSize; j++, i++)
		{

			if (iCount <= j)
			{
				int ndev = mModeData.GetDevCodeFromModeUnitBySelectIndex(modeIndex, i);

				// Devices that no longer exist, and types 21 to 25, are removed from the mode
				if (!mAreaData.isElectircCode(ndev))
				{
					mModeData.DelDevFromModeUnitByDev(modeIndex, ndev);
					i--;
				}
				else
				{
					if ((mAreaData.getElectricTypeByDevCode(ndev) > 20) && (mAreaData.getElectricTypeByDevCode(ndev) < 26))
					{
						mModeData.DelDevFromModeUnitByDev(modeIndex, ndev);
						i--;
						continue;
					}

					HashMap<String, Object> map = new HashMap<String, Object>();
					// A type of -1 adds no cell, but the device stays in the mode.
					if (mAreaData.getElectricTypeByDevCode(ndev) != -1)
					{
						// Cell image comes from dev_type_images indexed by the type number; the
						// text is the device name over its area name.
						map.put("ItemImage", mDevTypeImagesArray.getDrawable(mAreaData.getElectricTypeByDevCode(ndev)));
						map.put("ItemText", new StringBuilder(String.valueOf(mAreaData.getElectricNameByDevCode(ndev))).append("\n")
								.append(mAreaData.getElectricAreaNameByDevCode(ndev)).toString());
						lstImageItem.add(map);

						// The delay check uses i, the device's current index after any removals.
						if (mModeData.isEnableDelayTimeItem(modeIndex, i))
						{
							HashMap<String, Object> mapTime = new HashMap<String, Object>();

							mapTime.put("ItemImage", getResources().getDrawable(R.drawable.mode_add_timer));

							// The delay value fills the %s placeholder ahead of the seconds text
							// from resources.
							mapTime.put("ItemText", String.format("%s" + getString(R.string.set_delay_time_sec),
									mModeData.getDelayTimeFromInit(modeIndex, i)));
							lstImageItem.add(mapTime);
						}

					}

				}

			}

		}

		saImageItems = new modeDevEditAdapter(this, lstImageItem, R.layout.mode_edit_gridview, new String[] { "ItemImage",
				"ItemText" }, new int[] { R.id.ItemImage, R.id.ItemText });

		// The state grid gets a new adapter on each rebuild; the adapter is not updated in place.
		mModeDevEditGirdView.setAdapter(saImageItems);

		// nSize is the count from before this pass's removals. A mode whose devices were all just
		// removed still shows the add-timer button until the next rebuild.
		if (nSize == 0)
		{
			mTvAddDev.setVisibility(View.VISIBLE);
			mDevAddTimer.setVisibility(View.GONE);
		}
		else
		{
			mDevAddTimer.setVisibility(View.VISIBLE);
			mTvAddDev.setVisibility(View.GONE);

		}

	}

	/**
	 * Reloads week days and time from the stored mode, replacing any unsaved picks in mHour and
	 * mMinute. The picker opens on these values through onPrepareDialog.
	 */
	public void showModeSetTimerView()
	{

		for (int i = 0; i < ConstData.WEEK_DATE_NUM; i++)
			mModeSetWeekDate[i].setChecked(mModeData.getWeekDateState(mCurrentModeIndex, i + 1));

		mHour = mModeData.getModeTimeHour(mCurrentModeIndex);
		mMinute = mModeData.getModeTimeMinute(mCurrentModeIndex);

		// Pads both parts, so 7 and 5 give "07:05".
		String nTimer = String.format("%02d:%02d", mHour, mMinute);

		mModeSetTimeListText.setText(nTimer);
		mModeSetTimeControlText.setText(nTimer);
	}

	/**
	 * Asks for confirmation first. Confirming shows a progress dialog the user cannot cancel, sets
	 * CANCELSTATE and sends the delete info, so mHandler removes the unit and finishes on success.
	 * Cancel just closes the question.
	 */
	public void onModeDelete(View v)
	{

		new AlertDialog.Builder(this).setTitle(getString(R.string.mode_settings_cancel_mode))
				.setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						mProgressDialog = new ProgressDialog(ModeSetActivity.this);
						mProgressDialog.setTitle(getString(R.string.toast_text_mode_set));
						mProgressDialog.setMessage(getString(R.string.toast_text_uploading_data));
						mProgressDialog.setCancelable(false);
						mProgressDialog.show();
						byte mModeInfo[] = mModeData.getDelModeInfoParam(mCurrentModeIndex);
						mModeEditState = CANCELSTATE;
						mDataControl.DownElectricModeFile(mModeInfo);

					}
				}).setNegativeButton(getString(R.string.btn_cancel), null).show();

	}

	private void finishTheView()
	{

		setResult(ConstData.ACTIVITY_RETURN_MODE_SET_SAVE, getIntent());
		finish();

	}

	private void updataModeConDevCount()
	{

		int nOldCount = mModeData.getModeControlDevCount(mCurrentModeIndex);

		for (int i = 0; i < nOldCount; i++)
		{

		}
	}

	/**
	 * Adds one picker cell per entry of mode_image, labelled with its index. Tapping a cell uses
	 * its position as the image index.
	 */
	private void updateModeImagesEditGridView()
	{
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		for (Integer i = 0; i < mModeImagesIdArray.length(); i++)
		{
			map = new HashMap<String, Object>();
			map.put("ItemImage", mModeImagesIdArray.getDrawable(i));
			map.put("ItemText", i.toString());
			lstImageItem.add(map);
		}
		modeDevEditAdapter saImageItems = new modeDevEditAdapter(this, lstImageItem, R.layout.sys_devadd_gridview, new String[] {
				"ItemImage", "ItemText" }, new int[] { R.id.ItemImage, R.id.ItemText });
		mModeImagesEditGridView.setAdapter(saImageItems);

	}

	public void onClickSetDevAdd(View v)
	{

		if (!mSetDevAddViewShowState)
		{
			mModeSetAddDevView.setVisibility(View.VISIBLE);
			mModeSetDevEditView.setVisibility(View.GONE);
			mModeSetTimerView.setVisibility(View.GONE);
			mModeSetImagesView.setVisibility(View.GONE);

			mSetDevEditViewShowState = false;
			mSetTimerViewShowState = false;
			mSetIamgesViewShowState = false;
		}
		else
		{
			mModeSetAddDevView.setVisibility(View.GONE);
		}
		mSetDevAddViewShowState = !mSetDevAddViewShowState;
	}

	public void onClickWeekCheckBox(View v)
	{
		mSetTimerChangeState = true;
	}

	public final void hideAnimation(View v)
	{
		v.setVisibility(View.GONE);
	}

	public final void showAnimation(View v)
	{
		v.setVisibility(View.VISIBLE);
	}

	public void showModeEditName(int modeIndex)
	{
		mModeSetName.setText(mModeData.getModeName(modeIndex));
	}

	public void showFunctionSetView()
	{

	}

	/**
	 * getResourceId returns R.drawable.zone0 when the entry at position is not a resource.
	 */
	private void changeModeImagesEditBtn(int position)
	{
		mModeSetAddIamges.setBackgroundResource(mModeImagesIdArray.getResourceId(position, R.drawable.zone0));
	}

	/**
	 * Rebuilds the add-device panel: for each area, a header with the area name, then that area's
	 * grid with a fresh adapter. removeAllViews comes first because the same grid objects are
	 * re-added, and a view that still has a parent cannot be added again. The area count must not
	 * exceed AREA_MAX_SIZE.
	 */
	public void showModeAddDevView(int nModeIndex)
	{

		mModeSetAddDevView.removeAllViews();

		int nAreaSize = mAreaData.getAreaSize();

		for (int i = 0; i < nAreaSize; i++)
		{

			int nAreaElecSize = mAreaData.getAreaElecSize(i);

			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

			for (int j = 0; j < nAreaElecSize; j++)
			{
				int nDevType = mAreaData.getElectricType(i, j);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Keys match the adapter's keyString order: image, name, select drawable id, area
				// index.
				map.put("ItemImage", mDevTypeImagesArray.getDrawable(nDevType));
				map.put("ItemText", mAreaData.getElectricName(i, j));
				map.put("SelectImage", R.drawable.select);
				map.put("AreaIndex", i);
				listItem.add(map);
			}

			mModeAddDevGridviewAdapterArray[i] = new NewModeAddDevGridviewAdapter(this, listItem,
					R.layout.mode_adddev_gridview, new String[] { "ItemImage", "ItemText", "SelectImage", "AreaIndex" },
					new int[] { R.id.mode_adddev_itemimage, R.id.mode_adddev_itemtext, R.id.mode_adddev_itemselect });

			mModeAddDevGridViewArray[i].setAdapter(mModeAddDevGridviewAdapterArray[i]);

			// Header text views are created on each rebuild; only the grids are reused.
			TextView tv = new TextView(this);
			String nName = mAreaData.getAreaName(i);
			tv.setText(nName);
			tv.setTextColor(Color.BLACK);
			tv.setPadding(0, 10, 0, 0);
			tv.setTextSize(18f);
			mModeSetAddDevView.addView(tv);
			mModeSetAddDevView.addView(mModeAddDevGridViewArray[i]);
		}

	}

	/**
	 * Wires the state buttons, the three kinds of grid and the time label. For AIR_TYPE, buttons
	 * 9, 10, 11, 1, 2, 3, 4, 5 and 6 store AIR_BTN1_CMD to AIR_BTN9_CMD. Each shows entry 0 to 8
	 * of getAirBtnName, or the custom-status text when that returns null. Every button writes to
	 * item mCurrentSelectEditItem with a three-byte value array, all zero except where noted.
	 */
	private void initModeActivityOnClick()
	{

		mModeDevEditStateBtn9.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Buttons 9, 10, 11, 1 and 2 act only on AIR_TYPE devices and do nothing for other
				// types.
				if (ConstData.AIR_TYPE == mCurrentEditDevType)
				{
					byte nCmd = ConstData.AIR_BTN1_CMD;
					byte nValue[] = new byte[3];
					String nAirName[] = mAreaData.getAirBtnName(mCurrentEditDev);

					if (null == nAirName)

						mTextState.setText(getString(R.string.text_air_diy_status));

					else
						mTextState.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[0]).toString());
					// The command replaces the one stored for the selected item; the device-state
					// grid itself is not rebuilt.
					mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);

				}

			}
		});

		mModeDevEditStateBtn10.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (ConstData.AIR_TYPE == mCurrentEditDevType)
				{
					byte nCmd = ConstData.AIR_BTN2_CMD;
					byte nValue[] = new byte[3];
					String nAirName[] = mAreaData.getAirBtnName(mCurrentEditDev);
					if (null == nAirName)

						mTextState.setText(getString(R.string.text_air_diy_status));
					else
						mTextState.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[1]).toString());

					mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);

				}

			}
		});

		mModeDevEditStateBtn11.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (ConstData.AIR_TYPE == mCurrentEditDevType)
				{
					byte nCmd = ConstData.AIR_BTN3_CMD;
					byte nValue[] = new byte[3];
					String nAirName[] = mAreaData.getAirBtnName(mCurrentEditDev);
					if (null == nAirName)

						mTextState.setText(getString(R.string.text_air_diy_status));
					else
						mTextState.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[2]).toString());
					mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);

				}

			}
		});

		mModeDevEditStateBtn1.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (ConstData.AIR_TYPE == mCurrentEditDevType)
				{
					byte nCmd = ConstData.AIR_BTN4_CMD;
					byte nValue[] = new byte[3];
					String nAirName[] = mAreaData.getAirBtnName(mCurrentEditDev);
					if (null == nAirName)

						mTextState.setText(getString(R.string.text_air_diy_status));
					else
						mTextState.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[3]).toString());
					mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);

				}
			}
		});

		mModeDevEditStateBtn2.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (ConstData.AIR_TYPE == mCurrentEditDevType)
				{
					byte nCmd = ConstData.AIR_BTN5_CMD;
					byte nValue[] = new byte[3];
					String nAirName[] = mAreaData.getAirBtnName(mCurrentEditDev);
					if (null == nAirName)

						mTextState.setText(getString(R.string.text_air_diy_status));
					else
						mTextState.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[4]).toString());
					mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);

				}
			}
		});

		// Button 3 also serves racks, storing RACK_LAMP_CMD with the light status text.
		mModeDevEditStateBtn3.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (ConstData.AIR_TYPE == mCurrentEditDevType)
				{
					byte nCmd = ConstData.AIR_BTN6_CMD;
					String nAirName[] = mAreaData.getAirBtnName(mCurrentEditDev);
					if (null == nAirName)

						mTextState.setText(getString(R.string.text_air_diy_status));
					else
						mTextState.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[5]).toString());
					byte nValue[] = new byte[3];
					mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);

				}
				else if (ConstData.RACKS_TYPE == mCurrentEditDevType)
				{

					byte nCmd = ConstData.RACK_LAMP_CMD;
					mTextState.setText(getString(R.string.text_light_status));
					byte nValue[] = new byte[3];
					mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);

				}
			}
		});

		// For racks, button 4 stores command 0, which the item click later reads back as
		// disinfection status.
		mModeDevEditStateBtn4.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (ConstData.AIR_TYPE == mCurrentEditDevType)
				{
					byte nCmd = ConstData.AIR_BTN7_CMD;
					String nAirName[] = mAreaData.getAirBtnName(mCurrentEditDev);
					if (null == nAirName)

						mTextState.setText(getString(R.string.text_air_diy_status));
					else
						mTextState.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[6]).toString());
					byte nValue[] = new byte[3];
					mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);

				}
				else if (ConstData.RACKS_TYPE == mCurrentEditDevType)
				{
					byte nCmd = 0;
					mTextState.setText(getString(R.string.text_disinfection_status));
					byte[] nValue = new byte[3];
					mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);

				}
			}
		});

		// For racks, button 5 stores RACK_HOT_CMD with the dry status text.
		mModeDevEditStateBtn5.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (ConstData.AIR_TYPE == mCurrentEditDevType)
				{
					byte nCmd = ConstData.AIR_BTN8_CMD;
					String nAirName[] = mAreaData.getAirBtnName(mCurrentEditDev);
					if (null == nAirName)

						mTextState.setText(getString(R.string.text_air_diy_status));
					else
						mTextState.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[7]).toString());
					byte nValue[] = new byte[3];
					mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);
				}
				else if (ConstData.RACKS_TYPE == mCurrentEditDevType)
				{
					byte nCmd = ConstData.RACK_HOT_CMD;
					mTextState.setText(getString(R.string.text_dry_status));
					byte[] nValue = new byte[3];
					mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);

				}
			}
		});

		// Button 6 stores 1 with closed text for the listed types, RACK_FENG_CMD for racks and
		// AIR_BTN9_CMD for air devices. For any other type it stores 0 and leaves the status text
		// as it was.
		mModeDevEditStateBtn6.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				byte nCmd = 0;
				byte nValue[] = new byte[3];

				if ((12 == mCurrentEditDevType) || (0 == mCurrentEditDevType)
						|| (11 == mCurrentEditDevType)
						|| (2 == mCurrentEditDevType)
						|| (1 == mCurrentEditDevType)
						|| (15 == mCurrentEditDevType)
						|| (13 == mCurrentEditDevType)
						|| (27 == mCurrentEditDevType)
						|| (28 == mCurrentEditDevType)
						|| (29 == mCurrentEditDevType)
						|| (30 == mCurrentEditDevType)
						|| (31 == mCurrentEditDevType)
						|| (32 == mCurrentEditDevType))
				{
					nCmd = 1;
					mTextState.setText(getString(R.string.text_close_status));
				}
				else if (ConstData.RACKS_TYPE == mCurrentEditDevType)
				{
					nCmd = ConstData.RACK_FENG_CMD;
					mTextState.setText(getString(R.string.text_airdry_status));
				}

				else if (ConstData.AIR_TYPE == mCurrentEditDevType)
				{
					nCmd = ConstData.AIR_BTN9_CMD;
					String nAirName[] = mAreaData.getAirBtnName(mCurrentEditDev);
					if (null == nAirName)
						mTextState.setText(getString(R.string.text_air_diy_status));
					else
						mTextState.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[8]).toString());

				}

				mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);

			}
		});

		// Button 7 is the off or stop action. Type 5 stores -16. The first listed group stores 0
		// shown as stop, the second group stores 0 shown as closed. TV, music, projector, air and
		// ribbon types use their OFF constants, and racks store RACK_UP_CMD with a literal status
		// string. Types not listed store 0.
		mModeDevEditStateBtn7.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				byte nCmd = 0;
				byte nValue[] = new byte[3];
				if (5 == mCurrentEditDevType)
				{
					nCmd = -16;
					mTextState.setText(getString(R.string.text_close_status));
				}
				else if (ConstData.PROJECTOR_TYPE == mCurrentEditDevType)
				{
					nCmd = ConstData.PROJECTOR_OFF;
					mTextState.setText(getString(R.string.text_close_status));
				}
				else if (ConstData.AIR_TYPE == mCurrentEditDevType)
				{
					nCmd = ConstData.AIR_OFF_CMD;
					mTextState.setText(getString(R.string.text_close_status));
				}
				else if (ConstData.RACKS_TYPE == mCurrentEditDevType)
				{
					nCmd = ConstData.RACK_UP_CMD;
					mTextState.setText("状态：上升");
				}
				else if ((12 == mCurrentEditDevType)
						|| (0 == mCurrentEditDevType)
						|| (11 == mCurrentEditDevType)
						|| (2 == mCurrentEditDevType)
						|| (1 == mCurrentEditDevType)
						|| (15 == mCurrentEditDevType)
						|| (13 == mCurrentEditDevType)
						|| (27 == mCurrentEditDevType)
						|| (28 == mCurrentEditDevType)
						|| (29 == mCurrentEditDevType)
						|| (30 == mCurrentEditDevType)
						|| (31 == mCurrentEditDevType)
						|| (32 == mCurrentEditDevType))
				{
					nCmd = 0;
					mTextState.setText(getString(R.string.text_stop_status));
				}
				else if ((4 == mCurrentEditDevType)
						|| (10 == mCurrentEditDevType)
						|| (18 == mCurrentEditDevType)
						|| (3 == mCurrentEditDevType)
						|| (33 == mCurrentEditDevType)
						|| (36 == mCurrentEditDevType)
						|| (34 == mCurrentEditDevType)
						|| (37 == mCurrentEditDevType))
				{
					nCmd = 0;
					mTextState.setText(getString(R.string.text_close_status));
				}
				else if ((7 == mCurrentEditDevType)
						|| (8 == mCurrentEditDevType))
				{
					nCmd = ConstData.TV_OFF;
					mTextState.setText(getString(R.string.text_close_status));
				}
				else if ((9 == mCurrentEditDevType)
						|| (35 == mCurrentEditDevType))
				{
					nCmd = ConstData.MUSIC_OFF;
					mTextState.setText(getString(R.string.text_close_status));
				}
				else if (ConstData.RIBBON_TYPE == mCurrentEditDevType)
				{
					nCmd = ConstData.RIBBON_OFF_CMD;
					mTextState.setText(getString(R.string.text_close_status));
				}

				mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);

			}
		});

		// Button 8 is the on action. The open text is set first and only racks replace it. Type 5
		// stores -15 with value[0] = 1. The first group stores 2 and the second group 1, the
		// values the item click reads back as open for those types. Types not listed store 0.
		mModeDevEditStateBtn8.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				byte nCmd = 0;
				byte nValue[] = new byte[3];
				mTextState.setText(getString(R.string.text_open_status));
				if (5 == mCurrentEditDevType)
				{
					nCmd = -15;
					nValue[0] = 1;
				}
				else if (ConstData.PROJECTOR_TYPE == mCurrentEditDevType)
					nCmd = ConstData.PROJECTOR_ON;
				else if (ConstData.AIR_TYPE == mCurrentEditDevType)
					nCmd = ConstData.AIR_ON_CMD;
				else if (ConstData.RACKS_TYPE == mCurrentEditDevType)
				{
					nCmd = ConstData.RACK_DOWN_CMD;
					mTextState.setText("状态：下降");
				}
				else if ((12 == mCurrentEditDevType)
						|| (0 == mCurrentEditDevType)
						|| (11 == mCurrentEditDevType)
						|| (2 == mCurrentEditDevType)
						|| (15 == mCurrentEditDevType)
						|| (1 == mCurrentEditDevType)
						|| (13 == mCurrentEditDevType)
						|| (27 == mCurrentEditDevType)
						|| (28 == mCurrentEditDevType)
						|| (29 == mCurrentEditDevType)
						|| (30 == mCurrentEditDevType)
						|| (31 == mCurrentEditDevType)
						|| (32 == mCurrentEditDevType))
				{
					nCmd = 2;
				}
				else if ((4 == mCurrentEditDevType)
						|| (10 == mCurrentEditDevType)
						|| (18 == mCurrentEditDevType)
						|| (3 == mCurrentEditDevType)
						|| (33 == mCurrentEditDevType)
						|| (36 == mCurrentEditDevType)
						|| (34 == mCurrentEditDevType)
						|| (37 == mCurrentEditDevType))
				{
					nCmd = 1;
				}
				else if ((7 == mCurrentEditDevType)
						|| (8 == mCurrentEditDevType))
				{
					nCmd = ConstData.TV_ON;
				}
				else if ((9 == mCurrentEditDevType)
						|| (35 == mCurrentEditDevType))
				{
					nCmd = ConstData.MUSIC_ON;
				}
				else if (ConstData.RIBBON_TYPE == mCurrentEditDevType)
					nCmd = ConstData.RIBBON_ON_CMD;

				mModeData.UpDateCmdToModeUnit(mCurrentModeIndex, mCurrentSelectEditItem, nCmd, nValue);

			}
		});

		// Picking an image only updates the field and the button background; ModeData changes on
		// save.
		mModeImagesEditGridView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				mSetImagesChangeState = true;
				mCurrentEditImagesIndex = position;
				changeModeImagesEditBtn(position);

			}
		});

		// Records the position and returns false, leaving the press unconsumed.
		mModeDevEditGirdView.setOnItemLongClickListener(new OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				mReAddDevPosition = position;
				return false;
			}
		});

		// getItemPostion turns the grid position, which counts delay cells, into the item's index
		// in the mode unit. A delay cell opens the delay dialog. A device cell loads the device
		// and resets the eight main buttons and the optional rows to a base layout with rows 6 to
		// 8 shown. It then sets button icons and the status text by type, reading the stored
		// command.
		mModeDevEditGirdView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{

				mCurrentSelectEditItem = mModeData
						.getItemPostion(mModeData.getCurrentSelectMode(), position);

				if (mModeData.isDelayTimeItem(mModeData.getCurrentSelectMode(), position))
				{
					showDelayTimeDialog();
					// The dialog is built first because showDelayTimeDialog is what assigns
					// nDelayTimeEditText.
					nDelayTimeEditText
							.setText(mModeData.getDelayTimeFromTable(mCurrentModeIndex, position).toString());
				}
				else
				{
					mDevAddTimer.setVisibility(View.VISIBLE);
					mModeStateLayout.setVisibility(View.VISIBLE);
					// The device code is read with the mapped item index, not the grid position.
					mCurrentEditDev = mModeData.GetDevCodeFromModeUnitBySelectIndex(mCurrentModeIndex,
							mCurrentSelectEditItem);
					mCurrentEditDevType = mAreaData.getElectricTypeByDevCode(mCurrentEditDev);
					mDevImage.setBackgroundResource(mDevTypeImagesArray.getResourceId(mCurrentEditDevType, 0));
					String areaName = mAreaData.getElectricAreaNameByDevCode(mCurrentEditDev);
					// A null area name becomes empty and "null" substrings are removed, so the
					// header never shows that word.
					if (areaName == null)
					{
						areaName = "";
					}
					else if (areaName != null && areaName.contains("null"))
					{
						areaName = areaName.replace("null", "");
					}
					mTextDev.setText(new StringBuilder(areaName).append(" ")
							.append(mAreaData.getElectricNameByDevCode(mCurrentEditDev)).toString());

					// Backgrounds and rows are reset on every pick, so nothing left over from the
					// previous device's layout stays visible.
					mModeDevEditStateBtn1.setBackgroundResource(R.drawable.none);
					mModeDevEditStateBtn2.setBackgroundResource(R.drawable.none);
					mModeDevEditStateBtn3.setBackgroundResource(R.drawable.none);
					mModeDevEditStateBtn4.setBackgroundResource(R.drawable.none);
					mModeDevEditStateBtn5.setBackgroundResource(R.drawable.none);
					mModeDevEditStateBtn6.setBackgroundResource(R.drawable.none);
					mModeDevEditStateBtn7.setBackgroundResource(R.drawable.none);
					mModeDevEditStateBtn8.setBackgroundResource(R.drawable.none);

					mModeDevEditStateLayout1.setVisibility(View.GONE);
					mModeDevEditStateLayout2.setVisibility(View.GONE);
					mModeDevEditStateLayout3.setVisibility(View.GONE);
					mModeDevEditStateLayout4.setVisibility(View.GONE);
					mModeDevEditStateLayout5.setVisibility(View.GONE);
					mModeDevEditStateLayout6.setVisibility(View.VISIBLE);
					mModeDevEditStateLayout7.setVisibility(View.VISIBLE);
					mModeDevEditStateLayout8.setVisibility(View.VISIBLE);
					mModeDevEditStateLayout9.setVisibility(View.GONE);
					mModeDevEditStateLayout10.setVisibility(View.GONE);
					mModeDevEditStateLayout11.setVisibility(View.GONE);
					mModeDevEditStateNum3.setVisibility(View.GONE);
					mModeDevEditStateNum4.setVisibility(View.GONE);
					mModeDevEditStateNum5.setVisibility(View.GONE);
					mModeDevEditStateNum6.setVisibility(View.GONE);
					mModeDevEditStateNum7.setVisibility(View.GONE);
					mModeDevEditStateNum8.setVisibility(View.GONE);
					mModeDevEditStateNum9.setVisibility(View.GONE);

					// For these types a stored 1 reads as closed, 2 as open and anything else as
					// stop, matching buttons 6, 8 and 7.
					if ((0 == mCurrentEditDevType) || (1 == mCurrentEditDevType) ||
							(2 == mCurrentEditDevType) || (15 == mCurrentEditDevType) ||
							(27 == mCurrentEditDevType) || (31 == mCurrentEditDevType) ||
							(32 == mCurrentEditDevType))
					{
						mModeDevEditStateBtn8.setBackgroundResource(R.drawable.btn_open_press);
						mModeDevEditStateBtn7.setBackgroundResource(R.drawable.btn_stop_press);
						mModeDevEditStateBtn6.setBackgroundResource(R.drawable.btn_close_press);
						if (1 == mModeData.GetCmdFromModeUnitByDevCode(mCurrentModeIndex,
								mCurrentEditDev))
							mTextState.setText(getString(R.string.text_close_status));
						else if (2 == mModeData.GetCmdFromModeUnitByDevCode(mCurrentModeIndex,
								mCurrentEditDev))
							mTextState.setText(getString(R.string.text_open_status));
						else
							mTextState.setText(getString(R.string.text_stop_status));
					}
					else if (5 == mCurrentEditDevType)
					{
						// Type 5 hides row 6 and shows open only for a stored -15; anything else
						// reads as closed.
						mModeDevEditStateBtn8.setBackgroundResource(R.drawable.btn_lamp_open_press);
						mModeDevEditStateBtn7.setBackgroundResource(R.drawable.btn_lamp_close_press);
						mModeDevEditStateLayout6.setVisibility(View.GONE);

						if (-15 == mModeData.GetCmdFromModeUnitByDevCode(mCurrentModeIndex,
								mCurrentEditDev))
							mTextState.setText(getString(R.string.text_open_status));
						else
							mTextState.setText(getString(R.string.text_close_status));
					}
					else if (ConstData.RIBBON_TYPE == mCurrentEditDevType)
					{
						// Ribbon devices show open only when RIBBON_ON_CMD is stored.
						mModeDevEditStateBtn8.setBackgroundResource(R.drawable.btn_lamp_open_press);
						mModeDevEditStateBtn7.setBackgroundResource(R.drawable.btn_lamp_close_press);
						mModeDevEditStateLayout6.setVisibility(View.GONE);
						if (ConstData.RIBBON_ON_CMD == mModeData.GetCmdFromModeUnitByDevCode(mCurrentModeIndex,
								mCurrentEditDev))
							mTextState.setText(getString(R.string.text_open_status));
						else
							mTextState.setText(getString(R.string.text_close_status));
					}
					else if (4 == mCurrentEditDevType)
					{
						mModeDevEditStateBtn8.setBackgroundResource(R.drawable.btn_lamp_open_press);
						mModeDevEditStateBtn7.setBackgroundResource(R.drawable.btn_lamp_close_press);
						mModeDevEditStateLayout6.setVisibility(View.GONE);
						if (1 == mModeData.GetCmdFromModeUnitByDevCode(mCurrentModeIndex,
								mCurrentEditDev))
							mTextState.setText(getString(R.string.text_open_status));
						else
							mTextState.setText(getString(R.string.text_close_status));
					}
					else if ((3 == mCurrentEditDevType) ||
							(18 == mCurrentEditDevType) || (33 == mCurrentEditDevType) ||
							(36 == mCurrentEditDevType) || (34 == mCurrentEditDevType) ||
							(37 == mCurrentEditDevType))
					{
						// For these types a stored 1 reads as open, the value button 8 writes for
						// them.
						mModeDevEditStateBtn8.setBackgroundResource(R.drawable.btn_tv_open_press);
						mModeDevEditStateBtn7.setBackgroundResource(R.drawable.btn_tv_close_press);
						mModeDevEditStateLayout6.setVisibility(View.GONE);
						if (1 == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_open_status));
						else
							mTextState.setText(getString(R.string.text_close_status));
					}
					else if ((7 == mCurrentEditDevType) || (8 == mCurrentEditDevType))
					{
						mModeDevEditStateBtn8.setBackgroundResource(R.drawable.btn_tv_open_press);
						mModeDevEditStateBtn7.setBackgroundResource(R.drawable.btn_tv_close_press);
						mModeDevEditStateLayout6.setVisibility(View.GONE);
						if (ConstData.TV_ON == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_open_status));
						else
							mTextState.setText(getString(R.string.text_close_status));
					}
					else if ((9 == mCurrentEditDevType) || (35 == mCurrentEditDevType))
					{
						mModeDevEditStateBtn8.setBackgroundResource(R.drawable.btn_tv_open_press);
						mModeDevEditStateBtn7.setBackgroundResource(R.drawable.btn_tv_close_press);
						mModeDevEditStateLayout6.setVisibility(View.GONE);
						if (ConstData.MUSIC_ON == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_open_status));
						else
							mTextState.setText(getString(R.string.text_close_status));
					}
					else if (ConstData.PROJECTOR_TYPE == mCurrentEditDevType)
					{
						mModeDevEditStateBtn8.setBackgroundResource(R.drawable.btn_tv_open_press);
						mModeDevEditStateBtn7.setBackgroundResource(R.drawable.btn_tv_close_press);
						mModeDevEditStateLayout6.setVisibility(View.GONE);
						if (ConstData.PROJECTOR_ON == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_open_status));
						else
							mTextState.setText(getString(R.string.text_close_status));
					}
					else if (10 == mCurrentEditDevType)
					{
						// Type 10 keeps the cleared button backgrounds and only sets the status
						// text, open for a stored 1.
						if (1 == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_open_status));
						else
							mTextState.setText(getString(R.string.text_close_status));
					}
					else if (ConstData.AIR_TYPE == mCurrentEditDevType)
					{
						// Air devices show every optional row and number label. The status text
						// comes from the stored command: on, off, or one of the nine button
						// commands named by getAirBtnName. Any other stored command leaves the
						// status text unchanged.
						mModeDevEditStateLayout1.setVisibility(View.VISIBLE);
						mModeDevEditStateLayout2.setVisibility(View.VISIBLE);
						mModeDevEditStateLayout3.setVisibility(View.VISIBLE);
						mModeDevEditStateLayout4.setVisibility(View.VISIBLE);
						mModeDevEditStateLayout5.setVisibility(View.VISIBLE);
						mModeDevEditStateLayout6.setVisibility(View.VISIBLE);
						mModeDevEditStateLayout9.setVisibility(View.VISIBLE);
						mModeDevEditStateLayout10.setVisibility(View.VISIBLE);
						mModeDevEditStateLayout11.setVisibility(View.VISIBLE);
						mModeDevEditStateNum3.setVisibility(View.VISIBLE);
						mModeDevEditStateNum4.setVisibility(View.VISIBLE);
						mModeDevEditStateNum5.setVisibility(View.VISIBLE);
						mModeDevEditStateNum6.setVisibility(View.VISIBLE);
						mModeDevEditStateNum7.setVisibility(View.VISIBLE);
						mModeDevEditStateNum8.setVisibility(View.VISIBLE);
						mModeDevEditStateNum9.setVisibility(View.VISIBLE);
						mModeDevEditStateBtn8.setBackgroundResource(R.drawable.btn_tv_open_press);
						mModeDevEditStateBtn7.setBackgroundResource(R.drawable.btn_tv_close_press);
						mModeDevEditStateBtn6.setBackgroundResource(R.drawable.btn_air_1to9_pressed);
						mModeDevEditStateBtn5.setBackgroundResource(R.drawable.btn_air_1to9_pressed);
						mModeDevEditStateBtn4.setBackgroundResource(R.drawable.btn_air_1to9_pressed);
						mModeDevEditStateBtn3.setBackgroundResource(R.drawable.btn_air_1to9_pressed);
						mModeDevEditStateBtn2.setBackgroundResource(R.drawable.btn_air_1to9_pressed);
						mModeDevEditStateBtn1.setBackgroundResource(R.drawable.btn_air_1to9_pressed);
						mModeDevEditStateBtn9.setBackgroundResource(R.drawable.btn_air_1to9_pressed);
						mModeDevEditStateBtn10.setBackgroundResource(R.drawable.btn_air_1to9_pressed);
						mModeDevEditStateBtn11.setBackgroundResource(R.drawable.btn_air_1to9_pressed);
						String nAirName[] = mAreaData.getAirBtnName(mCurrentEditDev);

						if (ConstData.AIR_ON_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_open_status));
						else if (ConstData.AIR_OFF_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_close_status));
						else if (ConstData.AIR_BTN1_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
						{
							if (null == nAirName)
								mTextState.setText(getString(R.string.text_air_diy_status));
							else
								mTextState
										.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[0])
												.toString());
						}
						else if (ConstData.AIR_BTN2_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
						{
							if (null == nAirName)
								mTextState.setText(getString(R.string.text_air_diy_status));
							else
								mTextState
										.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[1])
												.toString());
						}
						else if (ConstData.AIR_BTN3_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
						{
							if (null == nAirName)
								mTextState.setText(getString(R.string.text_air_diy_status));
							else
								mTextState
										.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[2])
												.toString());
						}
						else if (ConstData.AIR_BTN4_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
						{
							if (null == nAirName)
								mTextState.setText(getString(R.string.text_air_diy_status));
							else
								mTextState
										.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[3])
												.toString());
						}
						else if (ConstData.AIR_BTN5_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
						{
							if (null == nAirName)
								mTextState.setText(getString(R.string.text_air_diy_status));
							else
								mTextState
										.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[4])
												.toString());
						}
						else if (ConstData.AIR_BTN6_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
						{
							if (null == nAirName)
								mTextState.setText(getString(R.string.text_air_diy_status));
							else
								mTextState
										.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[5])
												.toString());
						}
						else if (ConstData.AIR_BTN7_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
						{
							if (null == nAirName)
								mTextState.setText(getString(R.string.text_air_diy_status));
							else
								mTextState
										.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[6])
												.toString());
						}
						else if (ConstData.AIR_BTN8_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
						{
							if (null == nAirName)
								mTextState.setText(getString(R.string.text_air_diy_status));
							else
								mTextState
										.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[7])
												.toString());
						}
						else if (ConstData.AIR_BTN9_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
						{
							if (null == nAirName)
								mTextState.setText(getString(R.string.text_air_diy_status));
							else
								mTextState
										.setText(new StringBuilder(getString(R.string.text_status)).append(nAirName[8])
												.toString());
						}

					}
					else if ((13 == mCurrentEditDevType) || (12 == mCurrentEditDevType) ||
							(11 == mCurrentEditDevType) || (28 == mCurrentEditDevType) ||
							(29 == mCurrentEditDevType) || (30 == mCurrentEditDevType))
					{
						// These types put down, stop and up icons on buttons 6, 7 and 8, and read
						// stored 1 and 2 as closed and open.
						mModeDevEditStateBtn6.setBackgroundResource(R.drawable.btn_down_press);
						mModeDevEditStateBtn7.setBackgroundResource(R.drawable.btn_stop_press);
						mModeDevEditStateBtn8.setBackgroundResource(R.drawable.btn_up_press);
						if (1 == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_close_status));
						else if (2 == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_open_status));
						else
							mTextState.setText(getString(R.string.text_stop_status));
					}
					else if (ConstData.RACKS_TYPE == mCurrentEditDevType)
					{
						// Racks show rows 3 to 6, with button 8 as down and button 7 as up. A
						// stored 0 is tested first and shown as disinfection.
						mModeDevEditStateBtn8.setBackgroundResource(R.drawable.btn_down_press);
						mModeDevEditStateBtn7.setBackgroundResource(R.drawable.btn_up_press);
						mModeDevEditStateBtn6.setBackgroundResource(R.drawable.btn_rack_fan_press);

						mModeDevEditStateBtn5.setBackgroundResource(R.drawable.btn_rack_fast_hot_pressed);

						mModeDevEditStateBtn4.setBackgroundResource(R.drawable.btn_rack_fast_disinfect_pressed);
						mModeDevEditStateBtn3.setBackgroundResource(R.drawable.btn_lamp_open_press);

						mModeDevEditStateLayout3.setVisibility(View.VISIBLE);
						mModeDevEditStateLayout4.setVisibility(View.VISIBLE);
						mModeDevEditStateLayout5.setVisibility(View.VISIBLE);
						mModeDevEditStateLayout6.setVisibility(View.VISIBLE);

						if (mModeData.GetCmdFromModeUnitByDevCode(mCurrentModeIndex,
								mCurrentEditDev) == 0)
							mTextState.setText(getString(R.string.text_disinfection_status));
						else if (ConstData.RACK_DOWN_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_down_status));
						else if (ConstData.RACK_UP_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_up_status));
						else if (ConstData.RACK_FENG_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_airdry_status));
						else if (ConstData.RACK_HOT_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_dry_status));
						else if (ConstData.RACK_LAMP_CMD == mModeData.GetCmdFromModeUnitByDevCode(
								mCurrentModeIndex, mCurrentEditDev))
							mTextState.setText(getString(R.string.text_light_status));
					}
				}
			}
		});

		// The tap posts SHOW_TIMEPICK to dateandtimeHandler, which calls showDialog when the main
		// loop handles the message.
		mModeSetTimeControlText.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Message msg = new Message();
				msg.what = SHOW_TIMEPICK;
				dateandtimeHandler.sendMessage(msg);
			}

		});

		// Each area grid gets its own listener bound to its index, and a tap toggles that device
		// in the mode.
		mModeAddDevGridViewArray[0].setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(0, position);
			}
		});
		mModeAddDevGridViewArray[1].setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(1, position);
			}

		});
		mModeAddDevGridViewArray[2].setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(2, position);
			}
		});
		mModeAddDevGridViewArray[3].setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(3, position);
			}

		});
		mModeAddDevGridViewArray[4].setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(4, position);
			}
		});
		mModeAddDevGridViewArray[5].setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(5, position);
			}

		});

		mModeAddDevGridViewArray[6].setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(6, position);
			}
		});
		mModeAddDevGridViewArray[7].setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(7, position);
			}

		});
		mModeAddDevGridViewArray[8].setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(8, position);
			}
		});
		mModeAddDevGridViewArray[9].setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(9, position);
			}

		});

		mModeAddDevGridViewArray[10].setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(10, position);
			}
		});
		mModeAddDevGridViewArray[11].setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(11, position);
			}

		});

		mModeAddDevGridViewArray[12].setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(12, position);
			}
		});
		mModeAddDevGridViewArray[13].setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(13, position);
			}

		});
		mModeAddDevGridViewArray[14].setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(14, position);
			}
		});
		mModeAddDevGridViewArray[15].setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				onModeAddItemClick(15, position);
			}

		});

		// Long presses open the re-add dialog and return true, which consumes the press.
		mModeAddDevGridViewArray[0].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(0, position);

				return true;
			}
		});

		mModeAddDevGridViewArray[1].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(1, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[2].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(2, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[3].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(3, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[4].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(4, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[5].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(5, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[6].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(6, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[7].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(7, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[8].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(8, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[9].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(9, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[10].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(10, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[11].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(11, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[12].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(12, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[13].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(13, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[14].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(14, position);
				return true;
			}
		});

		mModeAddDevGridViewArray[15].setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onModeReAddItemClick(15, position);
				return true;
			}
		});

	}

	/**
	 * Adds a delay step to the selected item, then rebuilds the state grid so the delay cell
	 * appears.
	 */
	public void onAddDelayTime(View v)
	{
		mModeData.addDelayTime(mCurrentModeIndex, mCurrentSelectEditItem);
		showModeEditStateView(mCurrentModeIndex);
	}

	/**
	 * State 1 means the device is already in the mode, so a tap removes it; any other state adds
	 * it. Refreshing the area's adapter redraws the select marks.
	 */
	private void onModeAddItemClick(int nModeAddArea, int position)
	{

		if (1 == mModeData.getDevSelectStateFromModeUnitByDev(mCurrentModeIndex,
				mAreaData.getElectricCode(nModeAddArea, position)))
			mModeData.DelDevFromModeUnitByDev(mCurrentModeIndex,
					mAreaData.getElectricCode(nModeAddArea, position));
		else
			mModeData.AddDevToModeUnit(mCurrentModeIndex,
					mAreaData.getElectricCode(nModeAddArea, position));
		mModeAddDevGridviewAdapterArray[nModeAddArea].notifyDataSetChanged();
	}

	/**
	 * Acts only on a device already in the mode. After confirmation, AddDevToModeUnit is called
	 * again for it, using the saved area and position. The grid refresh runs when the dialog
	 * opens, before the user answers.
	 */
	private void onModeReAddItemClick(int nModeAddArea, int position)
	{
		mReAddDevPosition = position;
		mReAddDevModeIndex = nModeAddArea;
		if (1 == mModeData.getDevSelectStateFromModeUnitByDev(mCurrentModeIndex,
				mAreaData.getElectricCode(nModeAddArea, position)))
		{
			new AlertDialog.Builder(this).setTitle(getString(R.string.text_re_add_dev_to_mode_control))
					.setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							mModeData.AddDevToModeUnit(mCurrentModeIndex,
									mAreaData.getElectricCode(mReAddDevModeIndex, mReAddDevPosition));
						}
					}).setNegativeButton(getString(R.string.btn_cancel), null).show();
			mModeAddDevGridviewAdapterArray[nModeAddArea].notifyDataSetChanged();

		}

	}

	/**
	 * Shows a toast only.
	 */
	public void onModeUploadImages(View v)
	{
		Toast
				.makeText(this, getString(R.string.text_next_version_function),
						Toast.LENGTH_SHORT)
				.show();

	}

	/**
	 * Turns SHOW_TIMEPICK into showDialog(TIME_DIALOG_ID) and ignores other codes.
	 */
	Handler dateandtimeHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			}
		}
	};

	/**
	 * Builds and shows the delay dialog for mCurrentSelectEditItem. Sure stores a delay of up to
	 * 60 seconds and rebuilds the grid. Cancel just closes. Delete removes the delay step and
	 * rebuilds. Each closing path hides the soft keyboard before dismissing.
	 */
	public void showDelayTimeDialog()
	{
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.set_delay_time_dialog,
				(ViewGroup) findViewById(R.id.delay_time_dialog));
		nDelayTimeEditText = (EditText) layout.findViewById(R.id.set_delay_time_dialog_editview);
		// Kept in a field so all three button listeners can hide the keyboard.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		Button btnSure = (Button) layout.findViewById(R.id.set_delay_time_sure);
		btnSure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Text that is empty once dots are removed, such as "" or ".", is rejected with a
				// toast and the dialog stays open.
				if (nDelayTimeEditText.getText().toString().replace(".", "").length() == 0)
				{
					Toast.makeText(getApplicationContext(), getString(R.string.text_time_cannot_null), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Double nTime = Double.parseDouble(nDelayTimeEditText.getText().toString());
					// Values over 60 are rejected and the dialog stays open; exactly 60 is
					// accepted. Example: "12.5" parses to 12.5 and is stored for the item.
					if (nTime > 60)
					{
						Toast.makeText(getApplicationContext(), getString(R.string.text_time_cannot_below_60sec), Toast.LENGTH_SHORT).show();
						return;
					}
					mModeData.updateDelayTime(mCurrentModeIndex, mCurrentSelectEditItem, nTime);
					showModeEditStateView(mCurrentModeIndex);
					imm.hideSoftInputFromWindow(nDelayTimeEditText.getWindowToken(), 0);
					mDelayTimedialog.dismiss();
				}
			}
		});
		Button btnCancel = (Button) layout.findViewById(R.id.set_delay_time_cencel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				imm.hideSoftInputFromWindow(nDelayTimeEditText.getWindowToken(), 0);
				mDelayTimedialog.dismiss();
			}
		});
		Button btnDelete = (Button) layout.findViewById(R.id.set_delay_time_delete);
		btnDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Removes the delay step from the selected item; the rebuild then drops its cell.
				mModeData.delDelayTime(mCurrentModeIndex, mCurrentSelectEditItem);
				showModeEditStateView(mCurrentModeIndex);
				imm.hideSoftInputFromWindow(nDelayTimeEditText.getWindowToken(), 0);
				mDelayTimedialog.dismiss();
			}
		});
		// A new builder and dialog are created on each call and replace the previous ones in the
		// fields.
		mSetDelayTimedialog = new AlertDialog.Builder(this).setTitle(getString(R.string.text_delay_time))
				.setView(layout);
		mDelayTimedialog = mSetDelayTimedialog.create();
		mDelayTimedialog.show();
	}
}

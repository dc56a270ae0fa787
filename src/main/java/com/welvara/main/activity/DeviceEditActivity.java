/*
 * Shows each area as one page of device icons in a paged drag-and-drop grid, and lets the user
 * reorder icons, move them between pages, and edit or delete the tapped device through a form. The
 * grid reports reorders, page moves and taps to mHandler, which updates area data or fills the
 * form. editDevOk and editDevCancel send edit or delete requests through DataControl, which was
 * given mDataControlHandler in onCreate; that handler's cases react to edit and delete results.
 * For device types 21 to 25, a success triggers a second alarm-zone request, and only that
 * request's result closes the activity. The fields mAreaIndex, mElectricIndex, mEditType,
 * mAlarmZoneIndex and mDelState carry the selection from the tap through to the result handler, so
 * a grid tap must come before OK or delete.
 */
package com.welvara.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.bratetor.data.AlarmData;
import com.bratetor.data.AreaData;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;
import com.bratetor.data.EnvironmentData;
import com.bratetor.data.StyleData;
import com.lorrenex.net.SmartSocket;

import java.util.ArrayList;
import java.util.List;

public class DeviceEditActivity extends Activity implements
		android.view.View.OnClickListener {

	private View mDevEditSetView;
	private TextView mAreaName;
	private EditText mEtName, mEtAlarmCode;
	private Button mDevButtonCode;
	private Spinner mSpArea, mSpFactory, mSpZoneType;
	private PagedDragDropGrid mDevEditGridView;
	private LinearLayout mMainView, mAlarmTypeLayout, mAlarmCodeLayout,
			mDevFactoryLayout;
	private ExamplePagedDragDropGridAdapter mDevEditGridviewAdapter = null;

	private TypedArray mDevTypeImages, mAreaTypeImages;
	private String[] mDevFactoryName, mDevAlarmTypeName;

	/**
	 * Index of the selected device within its area, not its position across all pages; set on a
	 * grid tap.
	 */
	private int mElectricIndex;
	/**
	 * Area shown on the current grid page; starts at 0 and follows page changes, and is also the
	 * area spinner position.
	 */
	private int mAreaIndex;

	private AreaData mAreaData;
	private AlarmData mAlarmData;
	private DataControl mDataControl;
	private EnvironmentData mEnvironmentData;
	private StyleData mStyleData;

	/**
	 * Spinner position of the chosen area, used as the new area index on save.
	 */
	private int mNewArea;
	/**
	 * Factory code taken from mFactoryTableInfo at the factory spinner position, not the position
	 * itself.
	 */
	private int mNewFactory;
	/**
	 * Type of the tapped device; values strictly between 20 and 26 take the alarm-zone path
	 * throughout the class.
	 */
	private int mEditType;
	private int mAlarmZoneIndex;
	/**
	 * Replaced by getAddAlarmZoneInfo in editDevOk, then sent once the device edit succeeds.
	 */
	private byte[] mAlarmZoneInfo = new byte[ConstData.ALARMZONE_UNIT_INFO_LEN];
	private ProgressDialog mProgressDialog;
	/**
	 * True after the delete button and false after OK, so the alarm-zone success case knows
	 * whether it finishes an edit or a delete.
	 */
	private boolean mDelState = false;

	/**
	 * Captured when a delete is confirmed, so the result handler can also remove the
	 * air-conditioner name for AIR_TYPE devices.
	 */
	private int mDelElectricCode;
	private int mDelElectricType;

	/**
	 * Receives edit and delete results; every case dismisses mProgressDialog or sends a follow-up
	 * alarm-zone request.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mDataControlHandler = new Handler() {

		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// electric info saved or deleted
			case ConstData.DOWN_EDIT_ALARMZONE_SUCCESSED:
				// Edit path: stores the new code, name and zone type for the zone locally, then
				// moves the device to its new area with its new factory code.
				if (!mDelState) {
					mAlarmData.editAlarmZoneInfo(mAlarmZoneIndex,
							mEtAlarmCode.getText().toString(), mEtName.getText()
									.toString(), mSpZoneType
									.getSelectedItemPosition(), 0);
					mDevEditSetView.setVisibility(View.GONE);
					mMainView.setVisibility(View.VISIBLE);
					mAreaData.updateElectricInfo(mAreaIndex, mElectricIndex,
							mNewArea, mNewFactory, mEtName.getText()
									.toString(), mAlarmZoneIndex);
				} else {
					// Delete path: removes the zone record and the device from its area.
					mAlarmData.deleteAlarmZoneInfo(mAlarmZoneIndex);
					mAreaData.delElectricInfo(mElectricIndex, mAreaIndex);
					mDevEditSetView.setVisibility(View.GONE);
					mMainView.setVisibility(View.VISIBLE);
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.toast_text_delete_dev_successed),
							Toast.LENGTH_SHORT).show();
					// For air devices, DelAirName returning -1 means the name could not be
					// removed; the device is already deleted either way.
					if (mDelElectricType == ConstData.AIR_TYPE) {
						int nError = mDataControl.DelAirName(mDelElectricCode);
						if (nError != -1) {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.toast_text_delete_air_successed),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.toast_text_delete_air_failed),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Only edits get this toast, because the delete branch above already showed its
				// own.
				if (!mDelState) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.toast_text_edit_dev_successed),
							Toast.LENGTH_SHORT).show();
				}
				mProgressDialog.dismiss();
				finish();
				break;
			// On failure the dialog closes but the activity stays open, so the user can retry with
			// the same form.
			case ConstData.DOWN_EDIT_ALARMZONE_ERROR:
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.toast_text_edit_dev_failed),
						Toast.LENGTH_SHORT).show();

				mProgressDialog.dismiss();
				break;
			case ConstData.DOWN_EDIT_ELECTRIC_SUCCESSED:
				// The bounds are strict: type 23 sends the stored alarm-zone info and leaves the
				// dialog up until the zone result arrives, while types 20 and 26 update locally
				// and finish here.
				if (20 < mEditType && mEditType < 26) {
					mDataControl.setAlarmZoneInfo(mAlarmZoneInfo,
							mAlarmZoneIndex);
				} else {
					mDevEditSetView.setVisibility(View.GONE);
					mMainView.setVisibility(View.VISIBLE);
					mAreaData.updateElectricInfo(mAreaIndex, mElectricIndex,
							mNewArea, mNewFactory, mEtName.getText()
									.toString(), mAlarmZoneIndex);
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.toast_text_edit_dev_successed),
							Toast.LENGTH_SHORT).show();

					mProgressDialog.dismiss();
					finish();
				}
				break;
			case ConstData.DOWN_EDIT_ELECTRIC_ERROR:
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.toast_text_edit_dev_failed),
						Toast.LENGTH_SHORT).show();

				mProgressDialog.dismiss();
				break;
			case ConstData.DOWN_DEL_ELECTRIC_SUCCESSED:
				// Zone bytes for a removal are sent to the same zone slot; local deletion waits
				// for the alarm-zone success case.
				byte[] nAlarmZoneInfo = mAlarmData.getDelAlarmZoneInfo();
				if (20 < mEditType && mEditType < 26) {
					mDataControl.setAlarmZoneInfo(nAlarmZoneInfo,
							mAlarmZoneIndex);
				} else {
					// Non-alarm delete completes here: the device is removed from its area, the
					// air name is handled, and the activity closes.
					mAreaData.delElectricInfo(mElectricIndex, mAreaIndex);
					mDevEditSetView.setVisibility(View.GONE);
					mMainView.setVisibility(View.VISIBLE);
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.toast_text_delete_dev_successed),
							Toast.LENGTH_SHORT).show();
					if (mDelElectricType == ConstData.AIR_TYPE) {
						int nError = mDataControl.DelAirName(mDelElectricCode);
						if (nError != -1) {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.toast_text_delete_air_successed),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.toast_text_delete_air_failed),
									Toast.LENGTH_SHORT).show();
						}
					}
					mProgressDialog.dismiss();
					finish();
				}
				break;
			case ConstData.DOWN_DEL_ELECTRIC_ERROR:
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.toast_text_edit_dev_failed),
						Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Handles messages from the drag-and-drop grid; it is registered with setHandle in onCreate.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// items reordered within the current page
			case ConstData.MSG_HANDLER_ITEMARRAY:

				// The sparse array carries the new item ordering for the current page only.
				SparseIntArray nSparseIntArray = (SparseIntArray) msg.obj;
				mAreaData.areaElectricSwap(mAreaIndex, nSparseIntArray);

				break;
			// item moved to the previous page
			case ConstData.MSG_HANDLER_MOVE_TO_NEXT:

				// Passes the area before the current one first and the current area second,
				// together with the ordering and the moved item.
				ConstData.MoveGridItemData nMoveGridItemData = (ConstData.MoveGridItemData) msg.obj;
				mAreaData.areaElectricChangePageSwap(mAreaIndex - 1,
						mAreaIndex, nMoveGridItemData.mSparseIntArray,
						nMoveGridItemData.nMoveItem);
				break;

			// item moved to the next page
			case ConstData.MSG_HANDLER_MOVE_TO_PREVIOUS:
				// Same as the previous case, but with the area after the current one as the first
				// argument.
				ConstData.MoveGridItemData nMoveGridItemData2 = (ConstData.MoveGridItemData) msg.obj;
				mAreaData.areaElectricChangePageSwap(mAreaIndex + 1,
						mAreaIndex, nMoveGridItemData2.mSparseIntArray,
						nMoveGridItemData2.nMoveItem);

				break;
			// item clicked: fill the edit form
			case ConstData.MSG_HANDLER_GRID_ONCLICK:
				// msg.obj is a position across all pages; subtracting the count returned for
				// earlier areas gives an index within this area, e.g. global 7 with 5 earlier
				// devices gives 2.
				mElectricIndex = (Integer) msg.obj;
				mElectricIndex -= mAreaData
						.getBeforeAreaElectricCount(mAreaIndex);
				System.out.println("electricIndex" + mElectricIndex);
				System.out.println("electricAreaIndex" + mAreaIndex);
				mEtName.setText(mAreaData.getElectricName(mAreaIndex,
						mElectricIndex));
				// Reverse lookup of the device's factory code in mFactoryTableInfo, e.g. code 48
				// gives spinner position 4; with no match, the first entry stays selected.
				int nFactory = 0;
				for (int i = 0; i < mFactoryTableInfo.length; i++) {
					if (mFactoryTableInfo[i] == mAreaData.getElectricFactory(
							mAreaIndex, mElectricIndex)) {
						nFactory = i;
						break;
					}

				}
				mSpFactory.setSelection(nFactory);
				mSpArea.setSelection(mAreaIndex);

				mEditType = mAreaData.getElectricType(mAreaIndex,
						mElectricIndex);
				mEtAlarmCode.setText(mAlarmData.getAlarmZoneCodeString(mAreaData
						.getElectricAlarmZoneIndex(mAreaIndex, mElectricIndex)));
				int nSpZoneType = mAlarmData
						.getAlarmZoneType(mAreaData.getElectricAlarmZoneIndex(
								mAreaIndex, mElectricIndex));
				// Zone types above 7 fall back to the first spinner entry.
				if (nSpZoneType > 7) {
					nSpZoneType = 0;
				}
				mSpZoneType.setSelection(nSpZoneType);
				// Alarm-zone devices show the code, zone type and code-read button instead of the
				// factory picker.
				if (mEditType > 20 && mEditType < 26) {
					mAlarmCodeLayout.setVisibility(View.VISIBLE);
					mAlarmTypeLayout.setVisibility(View.VISIBLE);
					mDevButtonCode.setVisibility(View.VISIBLE);
					mDevFactoryLayout.setVisibility(View.GONE);
				} else {
					mAlarmCodeLayout.setVisibility(View.GONE);
					mAlarmTypeLayout.setVisibility(View.GONE);
					mDevButtonCode.setVisibility(View.GONE);
					mDevFactoryLayout.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Data objects are fetched before the grid and spinners are built, because both read
	 * mAreaData; the grid handler is set before the pages are added.
	 */
	@SuppressLint("Recycle")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dev_edit_activity);
		mDevTypeImages = getResources().obtainTypedArray(
				R.array.dev_type_press_images);

		mDevFactoryName = getResources().getStringArray(R.array.factory_labels);
		mDevAlarmTypeName = getResources().getStringArray(
				R.array.alarm_area_type_names);
		mAreaTypeImages = getResources().obtainTypedArray(
				R.array.area_type_press_images);
		mDataControl = new DataControl();
		mDataControl.setControlHandler(mDataControlHandler, this);
		mAreaData = mDataControl.getAreaData();
		mAlarmData = mDataControl.getAlarmData();
		mEnvironmentData = mDataControl.getEnvironmentData();
		mStyleData = mDataControl.getTypeData();

		mMainView = (LinearLayout) findViewById(R.id.dev_edit_main);
		mAreaName = (TextView) findViewById(R.id.dev_edit_area_name);
		mDevEditSetView = findViewById(R.id.dev_edit_set_view);
		mEtName = (EditText) findViewById(R.id.viewDevEditEdit_name);
		mEtAlarmCode = (EditText) findViewById(R.id.viewDevAddEdit_CodeEditText);
		mDevButtonCode = (Button) findViewById(R.id.dev_edit_code);
		mSpArea = (Spinner) findViewById(R.id.viewDevEditEdit_area);
		mSpFactory = (Spinner) findViewById(R.id.viewDevEditEdit_factory);
		mSpZoneType = (Spinner) findViewById(R.id.viewDevAddEdit_spAlarmType);
		mDevEditGridView = (PagedDragDropGrid) findViewById(R.id.dev_edit_gridview);

		mAlarmCodeLayout = (LinearLayout) findViewById(R.id.viewDevEditEdit_code_set);
		mAlarmTypeLayout = (LinearLayout) findViewById(R.id.viewDevEditEdit_type_set);
		mDevFactoryLayout = (LinearLayout) findViewById(R.id.viewDevEditEdit_factory_set);
		// The form stays hidden until a grid tap, because onClick shows it.
		mDevEditSetView.setVisibility(View.GONE);
		mDevEditGridView.setHandle(mHandler);
		showDevAddGridView();
		updateSpinner();
		updateSpinnerfactory();
		updateSpinnerAlarm();
	}

	// alarm zone type spinner

	private void updateSpinnerAlarm() {

		// Every call builds a new row and ignores the recycled view; getItem returns null, so
		// selections are read only by position.
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public int getCount() {

				return mDevAlarmTypeName.length;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@SuppressLint({ "NewApi", "ResourceAsColor" })
			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				LinearLayout ll = new LinearLayout(DeviceEditActivity.this);
				ll.setPadding(20, 0, 0, 0);
				ll.setOrientation(LinearLayout.HORIZONTAL);

				TextView tv = new TextView(DeviceEditActivity.this);
				tv.setText(mDevAlarmTypeName[arg0]);
				tv.setTextColor(Color.GRAY);
				tv.setPadding(0, 10, 0, 0);
				tv.setTextSize(20);
				ll.addView(tv);

				return ll;
			}

		};

		// Positions match mDevAlarmTypeName entries, and editDevOk passes the position as the zone
		// type.
		mSpZoneType.setAdapter(adapter);
	}

	/**
	 * Factory spinner rows follow factory_labels; positions index mFactoryTableInfo, so both
	 * arrays must keep the same order and length.
	 */
	private void updateSpinnerfactory() {
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public int getCount() {

				return mDevFactoryName.length;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@SuppressLint({ "NewApi", "ResourceAsColor" })
			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				LinearLayout ll = new LinearLayout(DeviceEditActivity.this);
				ll.setPadding(20, 0, 0, 0);
				ll.setOrientation(LinearLayout.HORIZONTAL);

				TextView tv = new TextView(DeviceEditActivity.this);
				tv.setText(mDevFactoryName[arg0]);
				tv.setTextColor(Color.GRAY);
				tv.setPadding(0, 10, 0, 0);
				tv.setTextSize(20);
				ll.addView(tv);

				return ll;
			}

		};

		mSpFactory.setAdapter(adapter);
	}

	/**
	 * One row per area in area order, so a spinner position is an area index.
	 */
	private void updateSpinner() {
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mAreaData.getAreaSize();
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@SuppressLint({ "NewApi", "ResourceAsColor" })
			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				LinearLayout ll = new LinearLayout(DeviceEditActivity.this);
				ll.setPadding(20, 0, 0, 0);
				ll.setOrientation(LinearLayout.HORIZONTAL);

				ImageView ii = new ImageView(DeviceEditActivity.this);
				// The area's image index picks a drawable from area_type_press_images; if no
				// resource is found, it falls back to 0.
				ii.setBackgroundResource(mAreaTypeImages
						.getResourceId(mAreaData.getAreaImages(arg0), 0));

				// Icon side is one ninth of screen height, e.g. 1280 px gives 142 px; screens 800
				// px high or less get smaller text and padding.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int h = dm.heightPixels;
				ii.setLayoutParams(new ViewGroup.LayoutParams(h / 9, h / 9));
				ll.addView(ii);

				TextView tv = new TextView(DeviceEditActivity.this);
				tv.setText(mAreaData.getAreaName(arg0));
				tv.setTextColor(Color.GRAY);
				if (h <= 800) {
					tv.setPadding(35, 25, 0, 0);
					tv.setTextSize(18);
				} else {
					tv.setPadding(35, 55, 0, 0);
					tv.setTextSize(22);
				}

				ll.addView(tv);

				return ll;
			}

		};

		mSpArea.setAdapter(adapter);

	}

	// factory codes, indexed by factory spinner position
	int[] mFactoryTableInfo = new int[] { 0, 1, 2, 3, 48, 8, 80, 4, 9, 10, 11,
			12, 13, 14, 15, 16 };

	/**
	 * Builds one grid page per area and one item per device, using the device type to pick the
	 * icon (zone0 if none). Item size is one seventh of screen width, e.g. 1080 px gives 154.
	 */
	public void showDevAddGridView() {

		mDevEditGridviewAdapter = new ExamplePagedDragDropGridAdapter(this,
				mDevEditGridView);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int h = dm.widthPixels;

		mDevEditGridviewAdapter.setItemParam(h / 7, 10);

		final int nAreaSize = mAreaData.getAreaSize();
		for (int i = 0; i < nAreaSize; i++) {
			List<Item> items = new ArrayList<Item>();
			Page page = new Page();
			final int nElectricSize = mAreaData.getAreaElecSize(i);
			for (int j = 0; j < nElectricSize; j++) {
				String nName = mAreaData.getElectricName(i, j);
				items.add(new Item(i, nName, mDevTypeImages.getResourceId(
						mAreaData.getElectricType(i, j), R.drawable.zone0)));
			}
			page.setItems(items);
			mDevEditGridviewAdapter.addPageView(page);
		}

		// The grid starts on the first page, so the area index and title are reset to match.
		mAreaIndex = 0;
		mAreaName.setText(mAreaData.getAreaName(mAreaIndex));

		mDevEditGridView.setAdapter(mDevEditGridviewAdapter);
		mDevEditGridView.setClickListener(this);
		// Keeps mAreaIndex in step with the visible page, which the grid message handlers and edit
		// methods rely on.
		mDevEditGridView
				.setOnPageChangedListener(new OnPageChangedListener() {
					@Override
					public void onPageChanged(PagedDragDropGrid sender,
							int newPageNumber) {
						mAreaIndex = newPageNumber;
						mAreaName.setText(mAreaData
								.getAreaName(newPageNumber));
					}
				});

	}

	public void onDevEditViewHide(View v) {

		finishActivity();

	}

	/**
	 * Returns ACTIVITY_RETURN_DEV_EDIT with the launching intent to the caller.
	 */
	private void finishActivity() {
		setResult(ConstData.ACTIVITY_RETURN_DEV_EDIT, getIntent());
		finish();
	}

	/**
	 * Checks the name is non-empty, and for alarm-zone types that the code has exactly 9
	 * characters (the length onClickEditCode produces). It then shows a non-cancelable dialog that
	 * only the result handler or a null request closes.
	 */
	public void editDevOk(View v) {
		mDelState = false;
		if (mEtName.getText().toString().equals("")) {
			Toast.makeText(
					getBaseContext(),
					getResources().getString(
							R.string.toast_text_user_name_cannot_null),
					Toast.LENGTH_SHORT).show();
		} else {
			if (20 < mEditType
					&& mEditType < 26
					&& mEtAlarmCode.getText().toString().length() != 9) {
				Toast.makeText(
						getBaseContext(),
						getResources().getString(
								R.string.toast_text_dev_id_error),
						Toast.LENGTH_SHORT).show();
			} else {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog
						.setTitle(getResources().getString(
								R.string.progress_text_edit_dev));
				mProgressDialog
						.setMessage(getResources().getString(
								R.string.progress_text_uploading_data));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				// Area and factory come from the spinners, but type, code and zone index come from
				// the stored device being edited.
				mNewArea = mSpArea.getSelectedItemPosition();
				mNewFactory = mFactoryTableInfo[mSpFactory
						.getSelectedItemPosition()];
				int nType = mAreaData.getElectricType(mAreaIndex,
						mElectricIndex);
				int nCode = mAreaData.getElectricCode(mAreaIndex,
						mElectricIndex);
				mAlarmZoneIndex = mAreaData.getElectricAlarmZoneIndex(
						mAreaIndex, mElectricIndex);
				byte[] nEditElectricInfo;

				// Alarm-zone devices pass the zone type position where others pass the factory
				// code, and also build zone info that is kept for the follow-up request.
				if (20 < mEditType && mEditType < 26) {
					int nModeIndex = mAlarmData
							.getAlarmZoneModeIndex(mAlarmZoneIndex);
					mAlarmZoneInfo = mAlarmData.getAddAlarmZoneInfo(
							mEtAlarmCode.getText().toString(),
							mSpZoneType.getSelectedItemPosition(), mEtName
									.getText().toString(), nModeIndex);

					nEditElectricInfo = mAreaData.getEditElectricInfo(
							nType,
							mSpZoneType.getSelectedItemPosition(), mEtName
									.getText().toString(), mNewArea, nCode,
							mAlarmZoneIndex);
				} else {
					nEditElectricInfo = mAreaData.getEditElectricInfo(nType,
							mNewFactory, mEtName.getText().toString(), mNewArea,
							nCode, mAlarmZoneIndex);
				}
				// A null request closes the dialog with no message and sends nothing.
				if (nEditElectricInfo != null) {
					mDataControl.EditElectricInfo(nEditElectricInfo, nCode);
				} else {
					mProgressDialog.dismiss();
				}
			}
		}

	}

	/**
	 * Asks for confirmation, then deletes the selected device. mDelState is set even if the user
	 * cancels; the next OK resets it.
	 */
	public void editDevCancel(View v) {
		mDelState = true;
		new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(
								R.string.progress_text_delete_dev))
				.setPositiveButton(
						getResources().getString(R.string.btn_sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mProgressDialog = new ProgressDialog(
										DeviceEditActivity.this);
								mProgressDialog
										.setTitle(getString(R.string.progress_text_edit_dev));
								mProgressDialog
										.setMessage(getString(R.string.progress_text_uploading_data));
								mProgressDialog.setCancelable(false);
								mProgressDialog.show();
								mDelElectricCode = mAreaData.getElectricCode(
										mAreaIndex, mElectricIndex);
								mDelElectricType = mAreaData.getElectricType(
										mAreaIndex, mElectricIndex);
								// For type 20, deleteEnvironmentData is called with 0 and then 1
								// for the area's init index, and only the second call's bytes are
								// saved.
								if (mDelElectricType == 20) {
									mEnvironmentData
											.deleteEnvironmentData(

											mAreaData
													.getAreaInitIndex(mAreaIndex),
													0);
									byte[] delEnvironInfo = mEnvironmentData.deleteEnvironmentData(

									mAreaData
											.getAreaInitIndex(mAreaIndex), 1);
									mDataControl
											.saveEnvironmentInfo(delEnvironInfo);
								}
								mAlarmZoneIndex = mAreaData
										.getElectricAlarmZoneIndex(mAreaIndex,
												mElectricIndex);
								// Deletion is requested by device code; the outcome arrives as
								// DOWN_DEL_ELECTRIC_SUCCESSED or DOWN_DEL_ELECTRIC_ERROR.
								mDataControl.DelElectricInfo(mDelElectricCode);

							}
						}).setNegativeButton(getString(R.string.btn_cancel),
						null).show();

	}

	/**
	 * Returns to the grid without saving; the fields keep the last tapped device's values.
	 */
	public void hideDevEditSetView(View v) {

		mDevEditSetView.setVisibility(View.GONE);
		mMainView.setVisibility(View.VISIBLE);

	}

	// fills the alarm code field with the code read from the device
	public void onClickEditCode(View view) {
		// Reads three bytes from the address and port held in DataControl.
		byte[] code = SmartSocket.GetASKCode(DataControl.mByteIp,
				DataControl.mPort.shortValue());
		// Each byte is turned into 0–255 and padded to three digits, e.g. bytes -1, 5, 100 give
		// "255005100", which is 9 characters as editDevOk requires.
		String id = String.format(
				"%03d%03d%03d",
				(code[0] >= 0) ? (int) (code[0]) : ((int) code[0] + 256),
				(code[1] >= 0) ? (int) (code[1]) : ((int) code[1] + 256),
				(code[2] >= 0) ? (int) (code[2]) : ((int) code[2] + 256));
		mEtAlarmCode.setText(id);
	}

	/**
	 * Click listener for the grid, which only switches to the form; the form contents come from
	 * the MSG_HANDLER_GRID_ONCLICK message.
	 */
	@Override
	public void onClick(View v) {

		mDevEditSetView.setVisibility(View.VISIBLE);
		mMainView.setVisibility(View.GONE);
	}

	/**
	 * Back sets result code 103 and finishes; the method returns false for every key, back
	 * included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(103, getIntent());
			finish();
		}

		return false;
	}
}

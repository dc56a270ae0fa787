/*
 * Drives the main smart-home screen: a gallery of areas, a device list per area, a swappable
 * control panel for the chosen device, and a camera player with an add/edit form. onCreateView
 * creates a DataControl bound to mDataControlHandler, inflates every panel and popup, then
 * updateData loads area, alarm and scene-mode data and builds one lvButtonAdapter per area.
 * Selecting a gallery item sets the static mCurrentArea and shows that area's adapter; a row tap
 * records mCurrentElecIndex, and changeControlView swaps the list for the matching panel, flipping
 * overTurnFlag so the next call swaps back. Panel handlers build a command byte, OR in
 * mCodeDataByte while that panel's code mode is on, and pass it to ElectricSendCmd, which frames
 * it with the system device id and the current electric's code and factory for
 * DataControl.SendElectricCon. Camera playback pairs playVoide with playClose, and a polling
 * thread reports a connected channel to mVoideHandler.
 */
package com.welvara.main.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.welvara.main.activity.AreaAddActivity;
import com.welvara.main.activity.AreaEditActivity;
import com.welvara.main.activity.DeviceAddActivity;
import com.welvara.main.activity.DeviceEditActivity;
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.MyCamera;
import com.welvara.main.galleryflow.GalleryFlow;
import com.welvara.main.galleryflow.ImageAdapter;
import com.welvara.main.view.DialView;
import com.welvara.main.view.ViewCamera;
import com.bratetor.data.AlarmData;
import com.bratetor.data.CameraData;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;
import com.bratetor.data.DeviceData;
import com.bratetor.data.ModeData;
import com.lorrenex.net.SmartSocket;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the camera listener in playVoide and unregisters in playClose; the five
 * IRegisterIOTCListener callbacks near the end are empty, so this fragment learns that a channel
 * is up only by polling isChannelConnected.
 */
public class DeviceFragment extends Fragment implements IRegisterIOTCListener{
	private RelativeLayout mAreaFrameTitleView;
	private RelativeLayout mAreaFrameCameraView;
	private RelativeLayout mVideoMainLayout;
	private LinearLayout mCameraPlayLayout;
	private LinearLayout mCameraListeningLayout;
	private LinearLayout mCameraSpeakingLayout;
	/**
	 * Root view inflated from area_frame in onCreateView; every findViewById in initView searches
	 * it, so it has to exist before initView runs.
	 */
	private RelativeLayout mAreaFrameView;

	/**
	 * Area icons, indexed by DeviceData.getAreaImages in updateGallery; an index with no resource
	 * falls back to zone0.
	 */
	public TypedArray mAreaTypeImages;
	/**
	 * Scene-mode icons, looked up through ModeData.getModeImagesIndex each time the alarm spinner
	 * draws a row.
	 */
	private TypedArray mModeImagesIdArray;
	private LinearLayout mCameraEditLayout;
	private LinearLayout mVideoEditEditLayout;

	/**
	 * Player caption; both play paths set it to the current-video label followed by the camera
	 * name.
	 */
	private TextView mCameraPlayerName;
	private RelativeLayout mBtnVideoClose;
	private LinearLayout mBtnSet;
	private RelativeLayout mBtnVideoShowSet;
	private LinearLayout mBtnSnap;
	private LinearLayout mBtnFullScreen;
	private LinearLayout mBtnControl;
	private GalleryFlow mGalleryFlow;
	private Button mLeftButton;
	private Button mCameraButton;
	private LinearLayout mBtnVoideLeft;
	private LinearLayout mBtnVoideRight;
	private LinearLayout mBtnVoideDirection;
	private LinearLayout mBtnVoideTop;
	private LinearLayout mBtnVoideDown;
	private LinearLayout mBtnVoideReturn;
	// stops the camera's pan or tilt
	private Runnable mPtzStop = new Runnable() {
		@Override
		public void run() {
			// Posted 1500 ms after the down, left and right PTZ buttons; the null and connection
			// check lets this delayed stop do nothing when playClose has cleared camera in the
			// meantime.
			if (camera != null && camera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL)) {
				camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 0,
						(byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
			}
		}
	};

	/**
	 * Toggled by onShowCameraSetView: true gives the camera frame the full screen height, false
	 * the compact mCameraHight.
	 */
	private boolean mShowCameraSetState = false;

	/**
	 * Popup with Play and Edit entries, shown under the tapped camera grid cell; both entries act
	 * on mCurrentSelect.
	 */
	private PopupWindow mPopupWindowVoide;

	LinearLayout mPlayVoidTop;
	public TextView mTitleText;

	/**
	 * Single progress dialog shared by the grid's play entry and onClickCameraShowBtn; it closes
	 * either through mVoideHandler once the channel connects or through its own close button.
	 */
	public ProgressDialog pDialog;
	private GridView mCameraGridView;
	/**
	 * Non-null only between playVoide and playClose; the polling thread, the PTZ buttons and
	 * mPtzStop read it and check it for null before use.
	 */
	MyCamera camera;
	/**
	 * Video view from the area_frame layout; playVoide attaches the camera to it, playClose
	 * detaches it, and the full-screen and return buttons resize it.
	 */
	Monitor monitor;
	public ViewCamera mViewCamera;
	private TextView mTvTitle;
	// TV控制按键
	private Button mTvBtnBack;
	private Button mTvBtnSetting;
	private Button mTvBtnMenu;
	private Button mTvBtnMenuChange;
	private Button mTvBtnDigtalChange;
	private Button mTvBtnStar;
	private Button mTvBtnMainPage;
	private RelativeLayout mTvControlDigtal;
	private RelativeLayout mTvControlMenu;
	private Button mTvBtnSoundMinus;
	private Button mTvBtnSoundPlus;
	private Button mTvBtnVideoMinus;
	private Button mTvBtnVideoPlus;
	private Button mTvBtnNoSound;
	
	private Button mProjectorBtnBack;
	private Button mProjectorBtnMainPage;
	private Button mProjectorBtnMenu;
	
	private Button mMusicBtnShow;
	private Button mMusicBtnWord;
	private Button mMusicBtnInOut;
	private Button mMusicBtnLanguage;
	private Button mMusicBtnSoundMinus;
	private Button mMusicBtnSoundPlus;
	private Button mMusicBtnFastBackword;
	private Button mMusicBtnFastForword;
	private Button mMusicBtnMenu;
	private Button mMusicBtnBack;
	
	private TextView mTvName;
	private TextView mTvPassword;
	private TextView mTvUID;
	private TextView mTvIp;
	private TextView mTvPort;
	private EditText mTvDevEditName;

	private ProgressDialog pd;

	private TextView mTextTitle;
	private RelativeLayout mAlarmReturn;
	private RelativeLayout mAlarmSetAlarm;
	private RelativeLayout mAlarmSetAthomeAlarm;
	private RelativeLayout mAlarmSetDisAlarm;
	private Spinner mSpChannel;
	
	/**
	 * Grid position of the camera last tapped; the edit entry, the OK and delete buttons and the
	 * play entry all use it as the index into mCameraData.
	 */
	private int mCurrentSelect = 0;
	private Spinner mSpDevEditFactory;
	private Spinner mSpType;
	private Spinner mSpDevEditArea;
	private RelativeLayout mEditButton;
	/**
	 * Mode labels from R.array.ribbon_mode, indexed by mRibbonModeState whenever the ribbon panel
	 * shows its current mode.
	 */
	private String[] mRibbonMode;
	
	private LinearLayout mRollingControlView;//滚动
	private LinearLayout mWaterControlView; //净水器
	private LinearLayout mAutoControlView;
	private LinearLayout mAirControlView;  //空调
	private LinearLayout mTvControlView;
	private LinearLayout mRibbonControlView;
	private LinearLayout mProjectorControlView;
	private LinearLayout mAlarmControlView;
	//新风
	private LinearLayout mNewFanControlView;
	//音乐喷泉
	private LinearLayout mMusicControlView;
	//机架
	private LinearLayout mRackControlView;
	//大金 
	private LinearLayout mDaikinControlView;
	/**
	 * Holds the control panel of the current device; showControlView clears it and adds exactly
	 * one panel on each call.
	 */
	private LinearLayout mControlView;
	private LinearLayout mBottomLayout;
	
	/**
	 * Created anew in each onCreateView; supplies the area, alarm, mode and camera data objects
	 * and sends every request, reporting asynchronous results to mDataControlHandler.
	 */
	public DataControl mDataControl;
	
	public ModeData mModeData;
	/**
	 * Per-area electric records (type, status, code, factory, names) addressed by mCurrentArea and
	 * an electric index; replaced by the DataControl copy on each updateData.
	 */
	public DeviceData mAreaData;
	public AlarmData mAlarmData;
	/**
	 * The camera list obtained from mDataControl in initView; the grid, both popups and the edit
	 * form read and change it.
	 */
	private CameraData mCameraData;

	/**
	 * Add/edit popup built by initPopupWindow and dropped down from mEditButton.
	 */
	private PopupWindow mPopupWindow;
	private TextView mAreaText;
	private RelativeLayout mDevReturn;
	private SeekBar mDevSeekBar;
	/**
	 * Status of the device whose panel is open, read once in showControlView to pick the open or
	 * closed picture.
	 */
	private int mCurrentDevState; 
	/**
	 * Type code of the selected device; it chooses the panel in showControlView and the command in
	 * onClickAutoControl, and every list listener overwrites it.
	 */
	private int mCurrentDevType;
	private ImageView mDevImage;
	/**
	 * Device pictures indexed by type code for the on state; mDevControlCloseImages holds the
	 * off-state picture at the same index.
	 */
	private TypedArray mDevControlImages;
	private TypedArray mDevControlCloseImages;
	private RelativeLayout mDevOpen;
	private RelativeLayout mDevClose;
	private RelativeLayout mDevStop;
	// 设备类型图片资源
	private TypedArray mDevTypeImages;
	/**
	 * Screen size in pixels from the default display, taken once in initView; onShowCameraSetView
	 * uses width and height for the full-screen camera frame.
	 */
	private int mSystemWidth;
	private int mSystemHight;
	/**
	 * Compact camera frame height derived in initView; onShowCameraSetView returns to it when
	 * leaving full screen, and the monitor and top bar are sized as fractions of it.
	 */
	private int mCameraHight;
	private RelativeLayout mAirTopView;
	private RelativeLayout mDevCode;
	
	private EditText mAirNameEdit;
	private Button mAirNameSave;
	private ListView mPopupListView;
	
	private PopupWindow mPopupWindowAirEdit;
    // OR-ed into the command byte while code mode is on
	private byte mCodeDataByte = -0x80;
	// 存放系统设备ID
	private byte[] mSystemDevId = new byte[6];
	/**
	 * Which of the nine air buttons is being renamed; onLongClickAirBtn sets it and the save
	 * handler uses it as the slot to replace.
	 */
	private int mAirEditBtnCount;
	private PopupWindow mPopupWindowListening;
	
	private ImageView mWaterImage;
	private TextView mWaterText;
	
	private ImageView mAirImage;

	private TextView mAirText;
	
	private ImageView mRackImage;
	private TextView mRackText;

	private ImageView mRibbonImage;
	private TextView mRibbonText;
	private SeekBar mRibbonLightBar;
	private TextView mRibbonLightText;
	private SeekBar mRibbonSpeedBar;
	private TextView mRibbonSpeedText;
	
	
	// 区域到条目显示ListView Adapter集合序列，根据序列索引快速提取指定整个集合.
	private ArrayList<lvButtonAdapter> mAreaListAdapter = null;
	/**
	 * True while a control panel replaces the device list; changeControlView flips it, and a
	 * gallery selection made while it is set closes the panel first.
	 */
	private boolean overTurnFlag = false;
	
/**
 * Public no-argument constructor, which the Android fragment framework needs to re-create the
 * fragment; all setup happens in onCreateView.
 */
public DeviceFragment(){
	
}

	/**
	 * Order matters: mDataControl must exist before initView reads its camera data, InitArray must
	 * load the typed arrays and create the adapter list before updateData builds the area lists,
	 * and the popups must exist before any click can show them.
	 */
	@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	mAreaFrameView = (RelativeLayout) inflater.inflate(
			R.layout.area_frame, container, false);
	mDataControl = new DataControl();
	mDataControl.setControlHandler(mDataControlHandler, getActivity());
	InitArray();
	initView();
	initPopupWindow();
	initAirEditPopupWindow();
	// Runs after initView, so it inflates a second control_led layout and replaces
	// mLEDControlView; the first instance stays inside mControlView until showControlView first
	// clears it, and type 5 then gets this newer instance.
	initLedControlView();
	// Fills mAreaData, the alarm spinner, the per-area adapters and the gallery, so it has to
	// follow InitArray and initView, which create the arrays and views it fills.
	updateData();
	changeFragmentViewInfo();
	return mAreaFrameView;
}
	
public void changeFragmentViewInfo() {
	
}

	/**
	 * Wires the LED panel: the dial reports pointer moves to mLEDHandler, and the colour checkbox
	 * decides whether those moves adjust colour or white brightness.
	 */
	private void initLedControlView() {
		mLEDControlView = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.control_led, null);
		mDialView = (DialView) mLEDControlView.findViewById(R.id.dialview);
		mDialView.setHandler(mLEDHandler);

		mColorSwitch = (CheckBox) mLEDControlView
				.findViewById(R.id.color_switch);
		mColorSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mDialView.setColorPlate(isChecked);
						// Flipping the switch redraws the dial plate and also sends the matching
						// LED mode command to the device.
						switchColorMode(isChecked);
					}
				});
		// Aligns the plate with the checkbox's starting state without sending anything, since the
		// listener only fires on a later change.
		mDialView.setColorPlate(mColorSwitch.isChecked());
	}

	/**
	 * Loads the image arrays used by the device list, the gallery and the auto panel, and creates
	 * the empty adapter list that updateAreaList fills; the arrays are kept for the fragment's
	 * lifetime and are not recycled here, hence the suppressed lint warning.
	 */
	@SuppressLint("Recycle")
	private void InitArray() {
		mDevTypeImages = getResources().obtainTypedArray(R.array.dev_type_press_images);
		mDevControlImages = getResources()
				.obtainTypedArray(R.array.dev_control_images);
		mDevControlCloseImages = getResources()
				.obtainTypedArray(R.array.dev_control_close_images);

		mAreaTypeImages = getResources()
				.obtainTypedArray(R.array.area_type_press_images);
		mModeImagesIdArray = getResources().obtainTypedArray(R.array.mode_image);
		
		mAreaListAdapter = new ArrayList<lvButtonAdapter>();

	}

	/**
	 * One full turn in radians; dividing a dial angle by it gives the 0..1 fraction used by
	 * changeColor and changeBrightness.
	 */
	private static final double DOUBLE_PI = Math.PI * 2;
	// 当前在主界面上显示的区域
	private static int mCurrentArea = 0;
	/**
	 * Dial inside the current mLEDControlView; initLedControlView replaces it together with that
	 * view and hands it mLEDHandler.
	 */
	private DialView mDialView;
	private CheckBox mColorSwitch;
	private LinearLayout mLEDControlView;
	// DialView.REFRESH_ANGLE: the dial pointer moved, apply the new angle
	private Handler mLEDHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DialView.REFRESH_ANGLE:
				// The pointer angle is read from the dial and routed by the colour switch: checked
				// sends a colour, unchecked a white brightness.
				double angle = mDialView.getPointerAngle();
				if (mDialView != null) {
					if (mColorSwitch.isChecked()) {
						changeColor(angle);
					} else {
						changeBrightness(angle);
					}
				}
				break;
			default:
				break;
			}
		}

	};

	private final int AUTO_VIEW = 0;
	private final int AIR_VIEW = 1;
	private final int TV_VIEW = 2;
	private final int RIBBON_VIEW = 3;
	private final int RACK_VIEW = 4;
	private final int ALARM_VIEW = 5;
	private final int WATER_VIEW = 6;

	/**
	 * Passed by showCameraView to showControlView as the list position; it starts at AUTO_VIEW,
	 * that is 0.
	 */
	private int mShowControlViewIndex = AUTO_VIEW;
	/**
	 * Index of the selected electric within mCurrentArea; the list listeners set it, and every
	 * ElectricSendCmd overload uses it with mCurrentArea to look up the electric code and factory.
	 */
	private int mCurrentElecIndex = 0;

	/**
	 * The nine labelled air buttons; their labels come from getAirBtnName in showControlView and
	 * can be renamed by long press.
	 */
	private Button[] mAirBtn = new Button[9];
	private String[] mAirBtnText = {"16℃"," 18℃"," 20℃"," 22℃"," 24℃", " 26℃", "加热24℃", "加热26℃", "加热28℃"  };

	private Button mDiNuanAdd;
	private Button mDiNuanSummer;
	private Button mDiNuanWinter;
	private Button mDiNuanReductionOf;
	/**
	 * Per-panel code-mode flags: while one is true, that panel's handler ORs mCodeDataByte into
	 * each command; showControlView resets the TV, projector, new-fan, music, Daikin and air flags
	 * whenever their panel opens.
	 */
	private boolean mAirCodeState = false;
	private boolean mDiNuanCodeState = false;
	private boolean mMusicCodeState = false;

	// 电视。
	private Button[] mTvBtnNum = new Button[10];
	/**
	 * TV code mode; the tv_code button toggles it and colours the TV labels red while it is on.
	 */
	private boolean mTvCodeState = false;
	/**
	 * Index into mRibbonMode; the ribbon_switch button advances it and wraps it to 0 past the last
	 * mode.
	 */
	private int mRibbonModeState = 0;
	/**
	 * Last brightness progress, 0..100, sent when the user releases the light bar.
	 */
	private int mRibbonLightCount = 0;
	/**
	 * Speed value sent on release, stored as 100 - progress, so progress 30 sends 70 and a full
	 * bar sends 0.
	 */
	private int mRibbonSpeedCount = 0;
		
	//新风
	
	private boolean mNewFanCodeState = false;
	/**
	 * The twelve new-fan mode buttons gathered into one array so code mode can recolour them in a
	 * loop.
	 */
	private Button[] mNewFanButton = new Button[12];
	private Button mNewFanButton0;
	private Button mNewFanButton1;
	private Button mNewFanButton2;
	private Button mNewFanButton3;
	private Button mNewFanButton4;
	private Button mNewFanButton5;
	private Button mNewFanButton6;
	private Button mNewFanButton7;
	private Button mNewFanButton8;
	private Button mNewFanButton9;
	private Button mNewFanButton10;
	private Button mNewFanButton11;
	//大金
	private boolean mDaikinCodeState = false;

	/**
	 * Public so code holding this fragment can post CAMERA_CLOSE or CAMERA_SHOW_SET to change the
	 * camera frame from outside.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConstData.CAMERA_CLOSE:
				onHideCameraView();
				// Set to true just before onShowCameraSetView toggles it, so CAMERA_CLOSE always
				// ends with the compact-height frame whatever the previous state.
				mShowCameraSetState = true;
				onShowCameraSetView();
				break;
			case ConstData.CAMERA_SHOW_SET:
				onShowCameraSetView();
				break;
			default:
				break;
			}
		}
	};

	private Button mBtnEditOk;
	private Button mBtnEditCancel;
	private Button mBtnEditReturn;
	

	// 设置动画播放时间
	private static int animationDuration = 300;
	/**
	 * Makes the list and panel animations measure offsets as fractions of the parent's size, so
	 * 1.0f means one full parent width.
	 */
	private static int rtp = Animation.RELATIVE_TO_PARENT;

	/**
	 * Ticked means the open alarm zone has a bound scene mode; showControlView sets it from stored
	 * data and the alarm return button reads it when uploading.
	 */
	private CheckBox mAlarmModeCheck;

	/**
	 * Scene-mode choices filled by updateAlarmSpinner; a spinner position becomes a mode through
	 * ModeData.getModeIndex.
	 */
	private Spinner mAlarmModeSp;

	private ListView mListView;
	private Button mBtnEditDelete;

	/**
	 * Created for each alarm binding upload; mDataControlHandler dismisses it on success or
	 * failure, and the return handler dismisses it when it never sends.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Receives DataControl results on the UI thread; the early return skips messages arriving
	 * after the fragment left its activity, when getString and Toast have no context to use.
	 */
	private Handler mDataControlHandler = new Handler() {

		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 2:
				if (pd != null) {
					pd.cancel();
				}
				break;
			// On a confirmed upload the binding is mirrored locally: a ticked box stores the
			// spinner's scene-mode index for this zone, an unticked one stores -1, then the panel
			// closes back to the list.
			case ConstData.DOWN_EDIT_ALARMZONE_SUCCESSED:
				if (mAlarmModeCheck.isChecked()) {
					mAlarmData.setAlarmZoneModeIndex(
							mAreaData.getElectricAlarmZoneIndex(mCurrentArea, mCurrentElecIndex), mModeData.getModeIndex(mAlarmModeSp.getSelectedItemPosition()));
				} else {
					mAlarmData.setAlarmZoneModeIndex(
							mAreaData.getElectricAlarmZoneIndex(mCurrentArea, mCurrentElecIndex), -1);
				}
				mProgressDialog.dismiss();
				changeControlView(-1);
				Toast.makeText(getActivity(), getString(R.string.text_alarm_linkage_mode_set_successed), Toast.LENGTH_SHORT).show();
				break;
			// On failure the local binding is left unchanged; only the dialog closes and a toast
			// appears.
			case ConstData.DOWN_EDIT_ALARMZONE_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(getActivity(), getString(R.string.text_alarm_linkage_mode_set_failed), Toast.LENGTH_SHORT).show();
				break;
			// Arm, at-home and disarm results each produce only a toast; no local state changes
			// for them.
			case ConstData.ALARM_ARM_SUCCESS:
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_alarm_successed), Toast.LENGTH_SHORT).show();
				break;
			case ConstData.ALARM_ARM_ERROR:
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_alarm_failed), Toast.LENGTH_SHORT).show();
				break;
			case ConstData.ALARM_LOCALARM_SUCCESS://在家成功
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_at_home_alarm_successed), Toast.LENGTH_SHORT).show();
				break;
			case ConstData.ALARM_LOCALARM_ERROR://在家失败
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_at_home_alarm_failed), Toast.LENGTH_SHORT).show();
				break;
			case ConstData.ALARM_DIS_SUCCESS://撤防成功
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_disalarm_successed), Toast.LENGTH_SHORT).show();
				break;
			case ConstData.ALARM_DIS_ERROR://撤防失败
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_disalarm_failed), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private boolean mProjectorCodeState;
    private int mEditDevPosition = 0;
    /**
     * Toggled by the video settings button; true shows the bottom bar and the camera grid, false
     * hides both.
     */
    private boolean mVideoShowSetSatue = false;
    /**
     * Set when a camera is added to an empty list; the next play from the grid then skips
     * playClose and clears the flag.
     */
    private boolean mCanclelPlaySizeStatus = false;
    /**
     * Loop condition of the connection polling thread: both play paths clear it, and mVoideHandler
     * or the dialog's close button sets it to end the loop.
     */
    private boolean mCancelPlayStatus = false;
    /**
     * True when the edit form was opened for adding through mBtnSet, false when opened from the
     * grid popup's edit entry; the OK button branches on it.
     */
    private boolean mAddState = false;

    /**
     * Runs on the UI thread; message 1 comes from the polling thread once the channel is
     * connected, closes the waiting dialog and sets the flag that stops the loop.
     */
    private Handler mVoideHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		switch(msg.what){
    		case 1:
    			pDialog.dismiss();
    			mCancelPlayStatus = true;
    			break;
    		default:
    			break;
    		}
    	}
    };
    
	/**
	 * Time of the last command the one-byte ElectricSendCmd actually sent; 0 means nothing has
	 * gone out through it yet.
	 */
	private long mLastSendTime = 0;

	private TextView mDiNuanControlText;
	private LinearLayout mDiNuanControlView;

	/**
	 * JPEG quality on Android's 0..100 scale for snapshots written by captureScreen.
	 */
	private final int BITMAP_QUALITY = 60;
	private final Bitmap.CompressFormat FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Finds and wires the views of the area frame, the device control panels
     * and the camera player with its edit form.
     */
    public void initView() {
        mAreaFrameTitleView = (RelativeLayout) mAreaFrameView
                .findViewById(R.id.area_frame_title);
        mLeftButton = (Button) mAreaFrameView
                .findViewById(R.id.area_frame_menu_btn);
        mEditButton = (RelativeLayout) mAreaFrameView
                .findViewById(R.id.area_frame_menu_edit_btn);
        mCameraButton = (Button) mAreaFrameView
                .findViewById(R.id.area_frame_camera_btn);
        // The host activity must be a FragmentChangeActivity; this cast and the ones in
        // changeControlView fail with any other host.
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentChangeActivity) getActivity()).toggle();
            }
        });
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is refused while logged in remotely; the same check guards the alarm
                // binding upload, the camera add button and the camera edit entry.
                if (mDataControl.getRemoteLoginState()) {
                    Toast.makeText(getActivity(), "远程不能使用编辑功能", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (!mPopupWindow.isShowing()) {
                        mPopupWindow.showAsDropDown(mEditButton, 0, 0);
                    }
                }
            }
        });

        // Cover-flow of area images; its selection, not its click, changes the current area.
        mGalleryFlow = (GalleryFlow) mAreaFrameView
                .findViewById(R.id.area_frame_mainView_gallery);
        mListView = (ListView) mAreaFrameView
                .findViewById(R.id.area_frame_listView);
        mAreaText = (TextView) mAreaFrameView
                .findViewById(R.id.area_frame_text);
        mTitleText = (TextView) mAreaFrameView
                .findViewById(R.id.area_frame_menu_text);
        mControlView = (LinearLayout) mAreaFrameView
                .findViewById(R.id.area_frame_controlView);

        // Each device panel is inflated once and kept; showControlView swaps them into
        // mControlView as devices are opened.
        mAutoControlView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.control_auto, null);
        mRollingControlView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.control_rolling, null);
        mLEDControlView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.control_led, null);
        mAirControlView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.control_air, null);
        mTvControlView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.control_tv, null);
        mProjectorControlView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.control_projector, null);
        mMusicControlView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.control_music, null);
        mRibbonControlView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.control_ribbon, null);
        mRackControlView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.control_rack, null);
        mWaterControlView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.control_water, null);
        mAlarmControlView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.control_alarm, null);
        mDiNuanControlView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.control_dinuan, null);
        mDiNuanWinter = (Button) mDiNuanControlView.findViewById(R.id.dn_winter);
        mDiNuanSummer = (Button) mDiNuanControlView.findViewById(R.id.dn_summer);
        mDiNuanAdd = (Button) mDiNuanControlView.findViewById(R.id.dn_add);
        mDiNuanReductionOf = (Button) mDiNuanControlView.findViewById(R.id.dn_reduction_of);
        mDiNuanControlText = (TextView) mDiNuanControlView.findViewById(R.id.dn_control_text);
        mNewFanControlView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.control_newfan, null);
        
        // The twelve new-fan buttons are looked up here only so code mode can recolour them;
        // onClickNewFanControl maps the same ids to commands.
        mNewFanButton0 = (Button) mNewFanControlView.findViewById(R.id.newfan_control_close);
        mNewFanButton1 = (Button) mNewFanControlView.findViewById(R.id.newfan_control_smart);
        mNewFanButton2 = (Button) mNewFanControlView.findViewById(R.id.newfan_control_mute);
        mNewFanButton3 = (Button) mNewFanControlView.findViewById(R.id.newfan_control_low);
        mNewFanButton4 = (Button) mNewFanControlView.findViewById(R.id.newfan_control_Inthe);
        mNewFanButton5 = (Button) mNewFanControlView.findViewById(R.id.newfan_control_high);
        mNewFanButton6 = (Button) mNewFanControlView.findViewById(R.id.newfan_control_timing_for_tow_hours);
        mNewFanButton7 = (Button) mNewFanControlView.findViewById(R.id.newfan_control_timing_for_four_hours);
        mNewFanButton8 = (Button) mNewFanControlView.findViewById(R.id.newfan_control_timing_for_eight_hours);
        mNewFanButton9 = (Button) mNewFanControlView.findViewById(R.id.newfan_control_ten_minutes_disinfection);
        mNewFanButton10 = (Button) mNewFanControlView.findViewById(R.id.newfan_control_thirty_minutes_disinfection);
        mNewFanButton11 = (Button) mNewFanControlView.findViewById(R.id.newfan_control_sixty_minutes_disinfection);
        
        mNewFanButton[0]=mNewFanButton0;
        mNewFanButton[1]=mNewFanButton1;
        mNewFanButton[2]=mNewFanButton2;
        mNewFanButton[3]=mNewFanButton3;
        mNewFanButton[4]=mNewFanButton4;
        mNewFanButton[5]=mNewFanButton5;
        mNewFanButton[6]=mNewFanButton6;
        mNewFanButton[7]=mNewFanButton7;
        mNewFanButton[8]=mNewFanButton8;
        mNewFanButton[9]=mNewFanButton9;
        mNewFanButton[10]=mNewFanButton10;
        mNewFanButton[11]=mNewFanButton11;

        mDaikinControlView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.control_daikin_air, null);

        // Adds every panel up front; the DiNuan panel is not among them and reaches mControlView
        // only through showControlView for type 38.
        mControlView.addView(mDaikinControlView);
        mControlView.addView(mAutoControlView);
        mControlView.addView(mLEDControlView);
        mControlView.addView(mAirControlView);
        mControlView.addView(mTvControlView);
        mControlView.addView(mMusicControlView);
        mControlView.addView(mRibbonControlView);
        mControlView.addView(mProjectorControlView);
        mControlView.addView(mRackControlView);
        mControlView.addView(mAlarmControlView);
        mControlView.addView(mWaterControlView);
        mControlView.addView(mRollingControlView);
        mControlView.addView(mNewFanControlView);

        // Listener with empty callbacks: the auto panel's bar moves but sends nothing.
        SeekBar.OnSeekBarChangeListener osbcl = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        };

        mDevSeekBar = (SeekBar) mAutoControlView.findViewById(R.id.auto_seekbar);
        // Range 0..100 with a starting value of 30.
        mDevSeekBar.setMax(100);
        mDevSeekBar.setProgress(30);
        mDevSeekBar.setOnSeekBarChangeListener(osbcl);

        mDevImage = (ImageView) mAutoControlView.findViewById(R.id.auto_dev_image);
        mDevStop = (RelativeLayout) mAutoControlView.findViewById(R.id.auto_dev_stop_image);
        mDevClose = (RelativeLayout) mAutoControlView.findViewById(R.id.auto_dev_close_image);
        mDevOpen = (RelativeLayout) mAutoControlView.findViewById(R.id.auto_dev_open_image);
        mDevCode = (RelativeLayout) mAutoControlView.findViewById(R.id.auto_dev_code_image);
        mDevReturn = (RelativeLayout) mAutoControlView.findViewById(R.id.auto_dev_return_image);

        // Each helper looks up views inside a panel inflated above, so these calls must stay after
        // the inflations.
        initAirViewItem();
        initTvViewItem();
        initRibbonViewItem();
        initMusicViewItem();
        initProjectorViewItem();

        mRackImage = (ImageView) mRackControlView.findViewById(R.id.rack_image);
        mRackText = (TextView) mRackControlView.findViewById(R.id.rack_control_text);
        mRackImage.setImageResource(R.drawable.rack_image);

        mWaterImage = (ImageView) mWaterControlView.findViewById(R.id.water_image);
        mWaterText = (TextView) mWaterControlView.findViewById(R.id.water_control_text);
        mWaterImage.setImageResource(R.drawable.waterbg);

        mAlarmReturn = (RelativeLayout) mAlarmControlView.findViewById(R.id.alarm_return);
        mAlarmSetAlarm = (RelativeLayout) mAlarmControlView.findViewById(R.id.alarm_setalarm);
        mAlarmSetAthomeAlarm = (RelativeLayout) mAlarmControlView.findViewById(R.id.alarm_setathomealarm);
        mAlarmSetDisAlarm = (RelativeLayout) mAlarmControlView.findViewById(R.id.alarm_setdisalarm);
        mAlarmReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uploads which scene mode this alarm zone triggers; remote sessions are refused
                // and at least one scene mode must exist before anything is sent.
                if (mDataControl.getRemoteLoginState()) {
                    Toast.makeText(getActivity(), "远程不能使用编辑功能", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (mModeData.size() == 0) {
                        Toast.makeText(getActivity(), "请先添加情景模式",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Non-cancelable, so only mDataControlHandler or the error branches below
                        // can close it.
                        mProgressDialog = new ProgressDialog(getActivity());
                        mProgressDialog
                                .setTitle(getString(R.string.title_dev_edit));
                        mProgressDialog
                                .setMessage(getString(R.string.toast_text_uploading_data));
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                        byte[] nChangeMode;
                        if (mAlarmModeCheck.isChecked()) {
                            nChangeMode = mAlarmData.getModeChangeAlarmInfo(mModeData.
                                            getModeIndex(mAlarmModeSp.getSelectedItemPosition()),
                                    mAreaData.getElectricAlarmZoneIndex(mCurrentArea, mCurrentElecIndex));
                        } else {
                            // 255 means no scene mode is bound to the alarm zone
                            nChangeMode = mAlarmData.getModeChangeAlarmInfo(255,
                                    mAreaData.getElectricAlarmZoneIndex(mCurrentArea, mCurrentElecIndex));
                        }
                        // A first byte of -1 from getModeChangeAlarmInfo is treated as incomplete
                        // id data: a toast shows and nothing is sent.
                        if (nChangeMode[0] != -1) {
                            int nAlarmZone = mAreaData.getElectricAlarmZoneIndex(mCurrentArea,
                                    mCurrentElecIndex);
                            // A negative zone index for the selected electric gets the same toast,
                            // and the request is not sent.
                            if (nAlarmZone >= 0) {
                                mDataControl.setAlarmZoneInfo(nChangeMode, nAlarmZone);
                            } else {
                                Toast.makeText(getActivity(), "id数据不完整,请重新编写id或刷新数据",
                                        Toast.LENGTH_SHORT).show();
                                mProgressDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(getActivity(), "id数据不完整,请重新编写id或刷新数据",
                                    Toast.LENGTH_SHORT).show();
                            mProgressDialog.dismiss();
                        }
                    }
                }
            }
        });
        mAlarmSetAlarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Each of the three alarm buttons passes its own request constant and code to
                // ArmOrDisarm.
                mDataControl.ArmOrDisarm(ConstData.SEND_ALARM, 1);
            }
        });
        mAlarmSetAthomeAlarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDataControl.ArmOrDisarm(ConstData.SEND_ALARMHOME, 2);
            }
        });
        mAlarmSetDisAlarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDataControl.ArmOrDisarm(ConstData.SEND_DISALARM, 3);
            }
        });

        // Spinner and checkbox read by the alarm return button and preset by showControlView for
        // types 21 to 25.
        mAlarmModeSp = (Spinner) mAlarmControlView
                .findViewById(R.id.control_alarm_mode_spinner);
        mAlarmModeCheck = (CheckBox) mAlarmControlView
                .findViewById(R.id.control_alarm_mode_checkbox);

        // Both camera popups must exist before the grid and the control button can show them.
        initPopupWindowPlay();
        initPopupWindowListening();

        mCameraData = mDataControl.getCameraData();
        // Created once here and reconfigured by each play path before showing.
        pDialog = new ProgressDialog(getActivity());

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mSystemWidth = dm.widthPixels;
        mSystemHight = dm.heightPixels;
        // Integer steps for a 1080-pixel width: 1080 / 16 = 67, 67 * 9 = 603, plus 120 gives 723;
        // the monitor later gets 723 / 11 * 9 = 585 and the top bar 723 / 11 = 65.
        mCameraHight = mSystemWidth / 16 * 9 + 120;
        mAreaFrameCameraView = (RelativeLayout) mAreaFrameView.findViewById(R.id.area_frame_camera_view);
        // The camera frame spans the full screen width and wraps its height until
        // onShowCameraSetView sets explicit sizes.
        RelativeLayout.LayoutParams nLp = new RelativeLayout.LayoutParams(mSystemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mAreaFrameCameraView.setLayoutParams(nLp);
        mBtnSet = (LinearLayout) mAreaFrameView.findViewById(R.id.set_screen_btn);
        mBtnSnap = (LinearLayout) mAreaFrameView.findViewById(R.id.capture_screen_btn);
        mBtnControl = (LinearLayout) mAreaFrameView.findViewById(R.id.control_screen_btn);
        mBtnFullScreen = (LinearLayout) mAreaFrameView.findViewById(R.id.full_screen_btn);
        mBtnVideoClose = (RelativeLayout) mAreaFrameView.findViewById(R.id.btn_video_list);
        mBtnVideoShowSet = (RelativeLayout) mAreaFrameView.findViewById(R.id.btn_video_set);
        mBtnVoideTop = (LinearLayout) mAreaFrameView.findViewById(R.id.voide_top_btn);
        mBtnVoideDown = (LinearLayout) mAreaFrameView.findViewById(R.id.voide_down_btn);
        mBtnVoideLeft = (LinearLayout) mAreaFrameView.findViewById(R.id.voide_left_btn);
        mBtnVoideRight = (LinearLayout) mAreaFrameView.findViewById(R.id.voide_right_btn);
        // Each pan/tilt button sends a PTZ command with its own first byte and, 1500 ms later, the
        // command with first byte 0; both sends require a connected default channel.
        mBtnVoideTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (camera != null && camera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL)) {
                    camera.sendIOCtrl(
                            Camera.DEFAULT_AV_CHANNEL,
                            AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 1, (byte) 8, (byte) 0,
                                    (byte) 0, (byte) 0, (byte) 0));
                }
                // stop the up movement after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (camera != null && camera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL)) {
                            camera.sendIOCtrl(
                                    Camera.DEFAULT_AV_CHANNEL,
                                    AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
                                    AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 0,
                                            (byte) 8, (byte) 0, (byte) 0, (byte) 0,
                                            (byte) 0));
                        }
                    }
                }, 1500);
            }
        });
        mBtnVoideDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (camera != null && camera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL)) {
                    camera.sendIOCtrl(
                            Camera.DEFAULT_AV_CHANNEL,
                            AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 2, (byte) 8, (byte) 0,
                                    (byte) 0, (byte) 0, (byte) 0));
                }
                // Uses the shared mPtzStop for the delayed stop; the up button posts an equivalent
                // inline runnable instead.
                new Handler().postDelayed(mPtzStop, 1500);
            }
        });
        mBtnVoideLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (camera != null && camera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL)) {
                    camera.sendIOCtrl(
                            Camera.DEFAULT_AV_CHANNEL,
                            AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 3, (byte) 8, (byte) 0,
                                    (byte) 0, (byte) 0, (byte) 0));
                }
                new Handler().postDelayed(mPtzStop, 1500);
            }
        });
        mBtnVoideRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (camera != null && camera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL)) {
                    camera.sendIOCtrl(
                            Camera.DEFAULT_AV_CHANNEL,
                            AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 6, (byte) 8, (byte) 0,
                                    (byte) 0, (byte) 0, (byte) 0));
                }
                new Handler().postDelayed(mPtzStop, 1500);
            }
        });
        mBtnVoideReturn = (LinearLayout) mAreaFrameView.findViewById(R.id.voide_return_btn);
        mBtnVoideDirection = (LinearLayout) mAreaFrameView.findViewById(R.id.voide_direction);
        // Grid of configured cameras, filled by updateCameraData.
        mCameraGridView = (GridView) mAreaFrameView.findViewById(R.id.root_camera_gridview);

        mCameraGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // Remembered before showing the popup, so its play and edit entries know which
                // camera was tapped.
                mCurrentSelect = position;
                if (!mPopupWindowVoide.isShowing()) {
                    mPopupWindowVoide.showAsDropDown(v, 0, 0);

                }
            }
        });

        mCameraPlayerName = (TextView) mAreaFrameView.findViewById(R.id.text_video_list);
        mBottomLayout = (LinearLayout) mAreaFrameView.findViewById(R.id.root_bottom);
        mVideoMainLayout = (RelativeLayout) mAreaFrameView.findViewById(R.id.playMain_player);
        mBtnVideoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops playback and puts the header back into its normal state with the camera
                // button visible again.
                playClose();
                mAreaFrameCameraView.setVisibility(View.GONE);
                mAreaFrameTitleView.setVisibility(View.VISIBLE);
                mCameraButton.setVisibility(View.VISIBLE);
            }
        });

        mBtnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen here means the monitor takes the parent's width and its own height
                // while the top bar, bottom bar and grid hide; the return button undoes each of
                // these.
                RelativeLayout.LayoutParams nLpFull = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                monitor.setLayoutParams(nLpFull);
                mPlayVoidTop.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                mCameraGridView.setVisibility(View.GONE);
                mBtnVoideReturn.setVisibility(View.VISIBLE);
            }
        });
        mBtnVoideReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Restores the same 9/11 height the monitor received at the end of initView.
                RelativeLayout.LayoutParams nLpReturn = new RelativeLayout.LayoutParams(mSystemWidth, mCameraHight / 11 * 9);
                monitor.setLayoutParams(nLpReturn);
                mBtnVoideReturn.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mCameraGridView.setVisibility(View.VISIBLE);
                mPlayVoidTop.setVisibility(View.VISIBLE);
            }
        });

        mBtnVideoShowSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips the flag and shows or hides the bottom bar and camera grid
                // together.
                mVideoShowSetSatue = !mVideoShowSetSatue;
                if (mVideoShowSetSatue) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mCameraGridView.setVisibility(View.VISIBLE);
                } else {
                    mBottomLayout.setVisibility(View.GONE);
                    mCameraGridView.setVisibility(View.GONE);
                }
            }
        });

        mBtnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an empty edit form in add mode; the delete button is hidden because there
                // is nothing to delete yet.
                if (mDataControl.getRemoteLoginState()) {
                    Toast.makeText(getActivity(), "远程不能使用编辑功能", Toast.LENGTH_SHORT).show();
                } else {
                    mTvTitle.setText(getActivity().getString(R.string.text_video_add));
                    mTextTitle.setText(getActivity().getString(R.string.text_video_add));
                    mVideoEditEditLayout.setVisibility(View.VISIBLE);
                    mVideoMainLayout.setVisibility(View.GONE);
                    mBtnEditDelete.setVisibility(View.GONE);
                    mSpChannel.setSelection(0);
                    mSpType.setSelection(0);
                    mTvName.setText("");
                    mTvIp.setText("");
                    mTvPort.setText("");
                    mTvPassword.setText("");
                    mTvUID.setText("");
                    mAddState = true;
                }
            }
        });

        mBtnSnap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves one frame of the playing camera to external storage.
                doCapture();
            }
        });

        mBtnControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The talk/listen popup needs at least one configured camera; otherwise only a
                // toast appears.
                if (mCameraData.getCameraSize() > 0) {
                    if (!mPopupWindowListening.isShowing()) {
                        mPopupWindowListening.showAsDropDown(v, 0, 10);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.text_play_voide_null), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Camera edit form that replaces the player layout while adding or editing.
        mVideoEditEditLayout = (LinearLayout) mAreaFrameView.findViewById(R.id.playMain_edit_edit);
        mTextTitle = (TextView) mAreaFrameView.findViewById(R.id.video_title);
        mBtnEditOk = (Button) mAreaFrameView.findViewById(R.id.playMain_edit_edit_ok);
        mBtnEditCancel = (Button) mAreaFrameView.findViewById(R.id.playMain_edit_edit_cancel);
        mBtnEditDelete = (Button) mAreaFrameView.findViewById(R.id.playMain_edit_edit_delete);
        mBtnEditReturn = (Button) mAreaFrameView.findViewById(R.id.play_main_title_return);
        mSpChannel = (Spinner) mAreaFrameView.findViewById(R.id.play_main_camera_edit_channel);
        mSpType = (Spinner) mAreaFrameView.findViewById(R.id.play_main_camera_edit_type);
        mTvName = (TextView) mAreaFrameView.findViewById(R.id.play_main_camera_edit_name);
        mTvIp = (TextView) mAreaFrameView.findViewById(R.id.play_main_camera_edit_ip);
        mTvPort = (TextView) mAreaFrameView.findViewById(R.id.play_main_camera_edit_port);
        mTvPassword = (TextView) mAreaFrameView.findViewById(R.id.play_main_camera_edit_password);
        mTvUID = (TextView) mAreaFrameView.findViewById(R.id.play_main_camera_edit_uid);
        mTvTitle = (TextView) mAreaFrameView.findViewById(R.id.play_main_title_text);

        mBtnEditOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IP and port are fixed here and channel and type are 0, so the form's IP, port,
                // channel and type fields do not reach the request.
                String nIp = "192.168.2.1";
                String nStrPort = "9000";
                int nPort = Integer.parseInt(nStrPort);
                int nChannel = 0;
                int nType = 0;
                String nPwd = mTvPassword.getText().toString();
                String nUid = mTvUID.getText().toString().trim();
                // Checks run in order and the first failure shows a toast: empty password,
                // password over 6 characters, empty UID, trimmed UID over 20 characters, then
                // empty name; a 7-character password, for example, stops at the second check.
                if (nPwd.equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.text_pwd_cannot_null), Toast.LENGTH_SHORT).show();
                } else if (nPwd.length() > 6) {
                    Toast.makeText(getActivity(), "密码长度不能大于6位!", Toast.LENGTH_SHORT).show();
                } else if (nUid.equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.text_uid_cannot_null), Toast.LENGTH_SHORT).show();
                } else if (nUid.trim().length() > 20) {
                    Toast.makeText(getActivity(), "UUID长度不能大于20!", Toast.LENGTH_SHORT).show();
                } else {
                    String nName = mTvName.getText().toString();
                    if (nName.equals("")) {
                        Toast.makeText(getActivity(), getString(R.string.text_name_cannot_null), Toast.LENGTH_SHORT).show();
                    } else {
                        // The local list changes only after AddVideoInfo returns something other
                        // than -1; then the grid is rebuilt and the form gives way to the player.
                        if (mAddState) {
                            if (mCameraData.getCameraSize() == 0) {
                                mCanclelPlaySizeStatus = true;
                            }
                            byte[] mAddCameraParam = mCameraData.getAddCameraParam(nIp, (short) nPort, nName, nPwd, nChannel, nType, nUid);
                            int nError = mDataControl.AddVideoInfo(mAddCameraParam);
                            if (nError == -1) {
                                Toast.makeText(getActivity(), getString(R.string.text_video_add_upload_failed), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.text_video_add_successed), Toast.LENGTH_SHORT).show();
                                mCameraData.insertCameraInfo(nIp, (short) nPort, nName, nPwd, nChannel, nType, nUid);
                                updateCameraData();
                                mVideoEditEditLayout.setVisibility(View.GONE);
                                mVideoMainLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Editing addresses the entry at mCurrentSelect: the server receives
                            // its stored camera index, the local list its grid position.
                            byte[] mEditCameraParam = mCameraData.getEditCameraParam(mCurrentSelect, nIp, (short) nPort, nName, nPwd, nChannel, nType, nUid);
                            int nError = mDataControl.EditVideoInfo(mEditCameraParam,
                                    mCameraData.getCameraIndex(mCurrentSelect));
                            if (nError == -1) {
                                Toast.makeText(getActivity(), "视频编辑数据上传失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.text_video_edit_successed), Toast.LENGTH_SHORT).show();
                                mCameraData.updateCameraInfo(mCurrentSelect, nIp, (short) nPort, nName, nPwd, nChannel, nType, nUid);
                                updateCameraData();
                                mVideoEditEditLayout.setVisibility(View.GONE);
                                mVideoMainLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        // Cancel and the title return button both go back to the player without saving.
        mBtnEditCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoEditEditLayout.setVisibility(View.GONE);
                mVideoMainLayout.setVisibility(View.VISIBLE);
            }
        });
        mBtnEditDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks for confirmation, removes the entry on the server first and only
                // then from the local list and grid.
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.text_video_delete))
                        .setMessage(getString(R.string.text_video_sure_delete))
                        .setPositiveButton(getString(R.string.text_video_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int nError = mDataControl.DelVideoInfo(mCameraData.getCameraIndex(mCurrentSelect));
                                if (nError == -1) {
                                    Toast.makeText(getActivity(), getString(R.string.text_video_delete_upload_failed), Toast.LENGTH_SHORT).show();
                                } else {
                                    mCameraData.deleteCameraInfo(mCurrentSelect);
                                    updateCameraData();
                                    mVideoEditEditLayout.setVisibility(View.GONE);
                                    mVideoMainLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }).setNegativeButton(getString(R.string.text_video_no), null).show();
            }
        });
        mBtnEditReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoEditEditLayout.setVisibility(View.GONE);
                mVideoMainLayout.setVisibility(View.VISIBLE);
            }
        });

        // The top bar takes 1/11 and the monitor 9/11 of mCameraHight; the camera frame starts
        // hidden until a camera button shows it.
        mPlayVoidTop = (LinearLayout) mAreaFrameView.findViewById(R.id.root_top_btn_area);
        monitor = (Monitor) mAreaFrameView.findViewById(R.id.monitor);
        RelativeLayout.LayoutParams nLps = new RelativeLayout.LayoutParams(mSystemWidth, mCameraHight / 11 * 9);
        RelativeLayout.LayoutParams nLpTop = new RelativeLayout.LayoutParams(mSystemWidth, mCameraHight / 11 * 1);
        mPlayVoidTop.setLayoutParams(nLpTop);
        monitor.setLayoutParams(nLps);
        mAreaFrameCameraView.setVisibility(View.GONE);

        // Fills the grid from whatever camera data DataControl already holds.
        updateCameraData();
    }
	/**
	 * Rebuilds the grid adapter from scratch: one cell per camera with the same icon and the
	 * camera's name; called after every add, edit and delete.
	 */
	private void updateCameraData() {

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mCameraData.getCameraSize(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.camera_normal);
			map.put("ItemText", mCameraData.getCameraName(i));
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(getActivity(),
				lstImageItem, // 数据
				R.layout.root_camera_gridview,
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.root_camera_ItemImage, R.id.root_camera_ItemText });
		mCameraGridView.setAdapter(saImageItems);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////Camera
	// Function///////////////////Begin.
	/**
	 * Area camera play stop.
	 */
	public void playClose() {
		// Tear-down order: detach the view, drop this listener, stop audio and video, stop the
		// channel, disconnect, then Camera.uninit; clearing camera makes a second call do nothing.
		if (camera != null) {
			monitor.deattachCamera();
			camera.unregisterIOTCListener(this);
			camera.stopListening(Camera.DEFAULT_AV_CHANNEL);
			camera.stopShow(Camera.DEFAULT_AV_CHANNEL);
			camera.stop(Camera.DEFAULT_AV_CHANNEL);
			camera.disconnect();
			camera = null;
			Camera.uninit();
		}
	}

	/**
	 * Area camera play function.
	 * 
	 * @param name
	 *            Camera name.
	 * @param uid
	 *            Camera UID
	 * @param password
	 *            Camera password
	 */
	public void playVoide(String name, String uid, String password) {
		// Builds and connects a camera for the given UID with the user name fixed to "admin"; the
		// view is attached and Camera.init runs before connect, and the audio-format request goes
		// out before showing starts.
		camera = new MyCamera(name, uid, "admin", password);
		camera.registerIOTCListener(this);
		monitor.attachCamera(camera, Camera.DEFAULT_AV_CHANNEL);
		Camera.init();
		camera.connect(camera.getUID());
		camera.start(Camera.DEFAULT_AV_CHANNEL, "admin", camera.getPassword());
		camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, 
				AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
		camera.startShow(Camera.DEFAULT_AV_CHANNEL, true);
	}

	/**
	 * Popup window camera speaking or listeing.
	 */
	public void initPopupWindowListening() {
		// Talk/listen popup: each entry dismisses it, stops the opposite audio direction, starts
		// the chosen one and sets mEnableDither.
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_window_camera_listening, null);
		mCameraListeningLayout = (LinearLayout) contentView
				.findViewById(R.id.popup_window_camera_lin);
		mCameraSpeakingLayout = (LinearLayout) contentView
				.findViewById(R.id.popup_window_camera_speaking);
		mCameraListeningLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindowListening.dismiss();
				camera.stopSpeaking(Camera.DEFAULT_AV_CHANNEL);
				camera.startListening(Camera.DEFAULT_AV_CHANNEL);
				camera.mEnableDither = true;
			}
		});
		mCameraSpeakingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindowListening.dismiss();
				camera.stopListening(Camera.DEFAULT_AV_CHANNEL);
				camera.startSpeaking(Camera.DEFAULT_AV_CHANNEL);
				camera.mEnableDither = true;
			}
		});
		mPopupWindowListening = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindowListening.setBackgroundDrawable(getActivity()
				.getResources().getDrawable(
						R.drawable.list_blockbg_normal));
		mPopupWindowListening.setOutsideTouchable(true);
		mPopupWindowListening.setAnimationStyle(R.style.PopupCameraAnimation);
		mPopupWindowListening.update();
		mPopupWindowListening.setTouchable(true);
		mPopupWindowListening.setFocusable(true);
	}

	/**
	 * Popup window for camera start play or edit camera data.
	 */
	public void initPopupWindowPlay() {
		// Play/edit popup for a camera grid cell.
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_window_camera_item, null);
		mCameraEditLayout = (LinearLayout) contentView
				.findViewById(R.id.popup_window_camera_edit);
		mCameraPlayLayout = (LinearLayout) contentView
				.findViewById(R.id.popup_window_camera_play);
		mCameraEditLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindowVoide.dismiss();
				// Edit fills the form from mCameraData at mCurrentSelect, shows the delete button
				// and switches the OK button to edit mode.
				if (mDataControl.getRemoteLoginState()) {
					Toast.makeText(getActivity(), "远程不能使用编辑功能", Toast.LENGTH_SHORT)
							.show();
				} else {
					mTvTitle.setText(getActivity().getString(R.string.text_video_edit));
					mTextTitle.setText(getActivity().getString(
							R.string.video_player_edit_video));
					mVideoEditEditLayout.setVisibility(View.VISIBLE);
					mBtnEditDelete.setVisibility(View.VISIBLE);
					mVideoMainLayout.setVisibility(View.GONE);
					mSpChannel.setSelection(mCameraData.getCameraChannel(mCurrentSelect));
					mSpType.setSelection(mCameraData.getCameraType(mCurrentSelect));
					mTvName.setText(mCameraData.getCameraName(mCurrentSelect));
					mTvIp.setText(mCameraData.getCameraIp(mCurrentSelect));
					mTvUID.setText(mCameraData.getCameraUid(mCurrentSelect));
					mTvPort.setText(String.format("%d",mCameraData.getCameraPort(mCurrentSelect)));
					mTvPassword.setText(mCameraData.getCameraPassword(mCurrentSelect));
					mAddState = false;
				}
			}
		});
		mCameraPlayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindowVoide.dismiss();
				// Closes any running camera first unless one was just added to an empty list; both
				// flags are reset for the new session.
				if (!mCanclelPlaySizeStatus) {
					playClose();
				}
				mCanclelPlaySizeStatus = false;
				mCancelPlayStatus = false;
				// Spinner style and not cancelable, so only the close button or a connected
				// channel ends the wait.
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setTitle(mCameraData.getCameraName(mCurrentSelect));
				pDialog.setMessage(getString(R.string.text_downloading)+mCameraData.getCameraName(mCurrentSelect) + getString(R.string.text_waiting));
				pDialog.setIcon(R.drawable.camera_normal);
				pDialog.setButton(getString(R.string.text_close_connected),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// user clicked cancal button
								mCancelPlayStatus = true;
								pDialog.dismiss();
							}
						});
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
				mCameraPlayerName.setText(getString(R.string.text_current_video)+mCameraData.getCameraName(mCurrentSelect));
				playVoide(mCameraData.getCameraName(mCurrentSelect),
						mCameraData.getCameraUid(mCurrentSelect),
						mCameraData.getCameraPassword(mCurrentSelect));
				// Poll until the channel is connected or the user cancels.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Polls without pausing while mCancelPlayStatus is false, posting message
						// 1 on every pass in which the channel reports connected; the handler sets
						// the flag that ends the loop.
						while (!mCancelPlayStatus) {
							if (camera != null) {
								if (camera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL)) {
									mVoideHandler
											.sendMessage(mVoideHandler
													.obtainMessage(1));
								}
							}

						}
					}

				}).start();
			}
		});
		// Wrap-content popup that dismisses on outside touch and is focusable, so it takes the
		// next touch.
		mPopupWindowVoide = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindowVoide.setBackgroundDrawable(getActivity().getResources()
				.getDrawable(R.drawable.list_blockbg_normal));
		mPopupWindowVoide.setOutsideTouchable(true);
		mPopupWindowVoide.setAnimationStyle(R.style.PopupCameraAnimation);
		mPopupWindowVoide.update();
		mPopupWindowVoide.setTouchable(true);
		mPopupWindowVoide.setFocusable(true);
	}
	private void doCapture() {
		// Snapshots need mounted external storage and at least one configured camera; otherwise a
		// toast names the missing one.
		if (Environment.getExternalStorageState().equals(  
	            Environment.MEDIA_MOUNTED)) {  
	              
	        String Path = Environment.getExternalStorageDirectory().getPath();  
			if (mCameraData.getCameraSize() > 0) {
				Bitmap weiboImage = camera.Snapshot(Camera.DEFAULT_AV_CHANNEL);
				captureScreen(weiboImage, Path);
			} else {
				Toast.makeText(
						getActivity(),
						getString(R.string.text_play_voide_null),
						Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(
					getActivity(),
					getString(R.string.text_sd_cark_cannot_connected),
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Writes the bitmap as a JPEG into smartHomeV2/pic under the given path, creating the folder
	 * first; a null or recycled bitmap is skipped without a message.
	 */
	private void captureScreen(Bitmap mBitmap,String path){
		if(null!=mBitmap&&!mBitmap.isRecycled()){
	        File path1 = new File(path + "/smartHomeV2/pic");
	        if (!path1.exists()) {
	            path1.mkdirs();
	        }
	        FileOutputStream fos = null;
	        Calendar localDate = Calendar.getInstance();
	        CharSequence inFormat = "yyyy-MM-dd-hh-mm-ss";
	        // File name from the pattern yyyy-MM-dd-hh-mm-ss, where hh is the 12-hour hour field.
	        CharSequence filename = DateFormat.format(inFormat, localDate);
	        // A failure to open or write the file is caught and shows no toast; the success toast
	        // appears only after close returns.
	        try {
	            fos = new FileOutputStream(path1.getPath() + "/"
	                    + filename + ".jpg");
	            if (null != fos) {
	                mBitmap.compress(FORMAT, BITMAP_QUALITY, fos);
	                fos.close();
		            Toast.makeText(
							getActivity(),"抓图成功",
							Toast.LENGTH_SHORT).show();
	            }
	        } catch (FileNotFoundException e) {
	        } catch (IOException e) {
	        }
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////AirControl
	// Function//////////////////Begin.
	private void onLongClickAirBtn(int nbtnCount) {
		// Prefills the editor with the button's current label; the popup is not shown while air
		// code mode is on.
		mAirEditBtnCount = nbtnCount;
		mAirNameEdit.setText(mAirBtn[mAirEditBtnCount].getText().toString());
		if (!mPopupWindowAirEdit.isShowing() && !mAirCodeState)
			mPopupWindowAirEdit.showAsDropDown(mAirImage, 0, 0);
	}

	/**
	 * Popup window for add new infomation.
	 */
	public void initPopupWindow() {
		// Edit popup behind the title bar's edit button; list positions 0..3 come from
		// getPopupWindowData in the same order.
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_window, null);
		SimpleAdapter mPopupAdapter = new SimpleAdapter(getActivity(),
				getPopupWindowData(), R.layout.popup_item,
				new String[] { "text" }, new int[] { R.id.popup_item });
		mPopupListView = (ListView) contentView
				.findViewById(R.id.popup_listview);
		mPopupListView.setAdapter(mPopupAdapter);
		mPopupListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// 0 area edit, 1 area add, 2 device edit, 3 device add; all but area add
						// need at least one area, and both device entries use request code 103.
						switch (arg2) {
						case 0: {
							if (mAreaData.getAreaSize() == 0) {
								Toast.makeText(
										getActivity(),
										getString(R.string.text_add_area_data),
										Toast.LENGTH_SHORT).show();
							} else {
								startActivityForResult(new Intent(
										getActivity(), AreaEditActivity.class),
										101);
								mPopupWindow.dismiss();
							}
						}
							break;
						case 1: {
							startActivityForResult(new Intent(getActivity(),
									AreaAddActivity.class), 102);
							mPopupWindow.dismiss();
						}
							break;
						case 2: {
							if (mAreaData.getAreaSize() == 0) {
								Toast.makeText(
										getActivity(),
										getString(R.string.text_add_area_data),
										Toast.LENGTH_SHORT).show();
							} else {
								startActivityForResult(new Intent(
										getActivity(), DeviceEditActivity.class),
										103);
								mPopupWindow.dismiss();
							}
						}
							break;
						case 3: {
							if (mAreaData.getAreaSize() == 0) {
								Toast.makeText(
										getActivity(),
										getString(R.string.text_add_area_data),
										Toast.LENGTH_SHORT).show();
							} else {
								startActivityForResult(new Intent(
										getActivity(), DeviceAddActivity.class),
										103);
								mPopupWindow.dismiss();
							}
						}
							break;
						default:
							break;
						}
					}
				});
		
		// Fixed 400-pixel width, wrap-content height.
		mPopupWindow = new PopupWindow(contentView, 400,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list_blockbg_normal_selectlist));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
	}

	private void initProjectorViewItem() {
		// Only these three projector buttons are kept, because they are the ones recoloured by
		// projector code mode.
		mProjectorBtnBack = (Button) mProjectorControlView
				.findViewById(R.id.projector_back);
		mProjectorBtnMainPage = (Button) mProjectorControlView
				.findViewById(R.id.projector_mainpage);
		mProjectorBtnMenu = (Button) mProjectorControlView
				.findViewById(R.id.projector_menu);
	}

	private void initMusicViewItem() {
		// The ten labelled music buttons, kept so showControlView and music code mode can recolour
		// them.
		mMusicBtnFastForword = (Button) mMusicControlView
				.findViewById(R.id.music_fast_forward);
		mMusicBtnFastBackword = (Button) mMusicControlView
				.findViewById(R.id.music_fast_backward);
		mMusicBtnSoundMinus = (Button) mMusicControlView
				.findViewById(R.id.music_sound_minue);
		mMusicBtnSoundPlus = (Button) mMusicControlView
				.findViewById(R.id.music_sound_add);
		mMusicBtnInOut = (Button) mMusicControlView
				.findViewById(R.id.music_in_out);
		mMusicBtnMenu = (Button) mMusicControlView
				.findViewById(R.id.music_menu);
		mMusicBtnShow = (Button) mMusicControlView.findViewById(R.id.music_show);
		mMusicBtnBack = (Button) mMusicControlView.findViewById(R.id.music_back);
		mMusicBtnWord = (Button) mMusicControlView.findViewById(R.id.music_word);
		mMusicBtnLanguage = (Button) mMusicControlView
				.findViewById(R.id.music_language);

	}

	private void initRibbonViewItem() {
		mRibbonImage = (ImageView) mRibbonControlView
				.findViewById(R.id.ribbon_image);
		mRibbonImage.setImageResource(R.drawable.ribbon_image);
		mRibbonText = (TextView) mRibbonControlView
				.findViewById(R.id.ribbon_control_text);
		mRibbonSpeedBar = (SeekBar) mRibbonControlView
				.findViewById(R.id.ribbon_speed_seekbar);
		mRibbonLightBar = (SeekBar) mRibbonControlView
				.findViewById(R.id.ribbon_light_seekbar);
		mRibbonLightText = (TextView) mRibbonControlView
				.findViewById(R.id.ribbon_light_text);
		mRibbonSpeedText = (TextView) mRibbonControlView
				.findViewById(R.id.ribbon_speed_text);
		mRibbonMode = getResources().getStringArray(R.array.ribbon_mode);
		mRibbonSpeedBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Sends only when the finger lifts, so dragging does not send per step;
						// the value is the inverted speed.
						ElectricSendCmd(ConstData.RIBBON_SPDADD_CMD, (byte) mRibbonSpeedCount);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The label shows the raw progress while the sent value is inverted: 25%
						// shows "25%" but sends 75.
						mRibbonSpeedText.setText(getString(R.string.text_speed)
								+ progress + "%");
						mRibbonSpeedCount = 100 - progress;
					}
				});
		mRibbonLightBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Brightness goes out unchanged as the released progress.
						ElectricSendCmd(ConstData.RIBBON_BRIADD_CMD, (byte) mRibbonLightCount);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						mRibbonLightText.setText(getString(R.string.ribbon_control_light)
								+ progress + "%");
						mRibbonLightCount = progress;
					}
				});
	}

	private void initAirEditPopupWindow() {

		LayoutInflater layoutInflater = LayoutInflater
				.from(DeviceFragment.this.getActivity());
		View popupWindow = layoutInflater.inflate(
				R.layout.popup_window_air_btn_edit, null);

		mAirNameSave = (Button) popupWindow.findViewById(R.id.air_btn_save);
		mAirNameSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts from all nine current labels and replaces only the edited slot, because
				// the request carries the full set.
				String[] nBtnName = { mAirBtn[0].getText().toString(),
						mAirBtn[1].getText().toString(),
						mAirBtn[2].getText().toString(),
						mAirBtn[3].getText().toString(),
						mAirBtn[4].getText().toString(),
						mAirBtn[5].getText().toString(),
						mAirBtn[6].getText().toString(),
						mAirBtn[7].getText().toString(),
						mAirBtn[8].getText().toString() };
				nBtnName[mAirEditBtnCount] = mAirNameEdit.getText().toString();
				byte[] nAirBtnNameData = mAreaData.getEditAirBtnNameData(
						mCurrentArea, mCurrentElecIndex, nBtnName);
				// Edits the stored name record when one exists for this electric, otherwise adds a
				// new record.
				boolean nIsAirBtnNameExist = mAreaData.isAirBtnNameExist(mCurrentArea,
						mCurrentElecIndex);
				int nError;
				if (nIsAirBtnNameExist) {
					nError = mDataControl.EditAirName(nAirBtnNameData, mAreaData
							.getElectricCode(mCurrentArea, mCurrentElecIndex));
				} else {
					nError = mDataControl.AddAirName(nAirBtnNameData);
				}

				// Button text and local names change only when the request did not return -1; the
				// popup closes either way.
				if (-1 != nError) {
					mAirBtn[mAirEditBtnCount].setText(mAirNameEdit.getText()
							.toString());
					mAreaData.updateAirBtnName(mCurrentArea, mCurrentElecIndex, nBtnName);
					Toast.makeText(
							DeviceFragment.this.getActivity(),
							getString((R.string.text_change_air_btn_successed)),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							DeviceFragment.this.getActivity(),
							getString((R.string.text_change_air_btn_failed)),
							Toast.LENGTH_SHORT).show();
				}
				mPopupWindowAirEdit.dismiss();
			}
		});

		mAirNameEdit = (EditText) popupWindow.findViewById(R.id.air_btn_edit);

		// 创建新子窗口并设置大小
		mPopupWindowAirEdit = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mPopupWindowAirEdit.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list_blockbg_normal));
		mPopupWindowAirEdit.setOutsideTouchable(true); // 设置窗口外可点击

		// 设置动画弹出框
		mPopupWindowAirEdit.setAnimationStyle(R.style.PopupAnimation);

		mPopupWindowAirEdit.update();
		mPopupWindowAirEdit.setTouchable(true);
		mPopupWindowAirEdit.setFocusable(true);
	}

	// TV控制按键
	private void initTvViewItem() {

		// Looks up the TV buttons so showControlView and code mode can recolour them.
		mTvBtnVideoPlus = (Button) mTvControlView.findViewById(R.id.tv_video_add);
		mTvBtnVideoMinus = (Button) mTvControlView
				.findViewById(R.id.tv_video_minue);

		mTvBtnSoundMinus = (Button) mTvControlView
				.findViewById(R.id.tv_sound_minue);
		mTvBtnSoundPlus = (Button) mTvControlView.findViewById(R.id.tv_sound_add);

		mTvBtnBack = (Button) mTvControlView.findViewById(R.id.tv_back);

		mTvBtnMenu = (Button) mTvControlView.findViewById(R.id.tv_menu);
		mTvBtnMainPage = (Button) mTvControlView.findViewById(R.id.tv_mainpage);

		mTvBtnNoSound = (Button) mTvControlView.findViewById(R.id.tv_no_sound);
		mTvBtnSetting = (Button) mTvControlView.findViewById(R.id.tv_set);
		mTvBtnStar = (Button) mTvControlView.findViewById(R.id.tv_xing);

		mTvBtnDigtalChange = (Button) mTvControlView
				.findViewById(R.id.tv_digtal_change);
		mTvBtnMenuChange = (Button) mTvControlView
				.findViewById(R.id.tv_menu_change);

		mTvControlMenu = (RelativeLayout) mTvControlView
				.findViewById(R.id.tv_control_menu);

		mTvControlDigtal = (RelativeLayout) mTvControlView
				.findViewById(R.id.tv_control_digtal);

		// The TV panel starts on the menu pad; tv_digtal_change and tv_menu_change swap the two
		// pads.
		mTvControlDigtal.setVisibility(View.GONE);

		mTvBtnNum[0] = (Button) mTvControlView.findViewById(R.id.tv_zero);

		mTvBtnNum[1] = (Button) mTvControlView.findViewById(R.id.tv_one);
		mTvBtnNum[2] = (Button) mTvControlView.findViewById(R.id.tv_two);
		mTvBtnNum[3] = (Button) mTvControlView.findViewById(R.id.tv_three);
		mTvBtnNum[4] = (Button) mTvControlView.findViewById(R.id.tv_four);
		mTvBtnNum[5] = (Button) mTvControlView.findViewById(R.id.tv_five);
		mTvBtnNum[6] = (Button) mTvControlView.findViewById(R.id.tv_six);
		mTvBtnNum[7] = (Button) mTvControlView.findViewById(R.id.tv_seven);
		mTvBtnNum[8] = (Button) mTvControlView.findViewById(R.id.tv_eight);
		mTvBtnNum[9] = (Button) mTvControlView.findViewById(R.id.tv_nine);
	}

	private void initAirViewItem() {
		// Nine labelled buttons; a long press on any opens the rename popup for that slot.
		mAirText = (TextView) mAirControlView.findViewById(R.id.air_control_text);

		mAirTopView = (RelativeLayout) mAirControlView
				.findViewById(R.id.air_layout_top);
		mAirImage = (ImageView) mAirControlView.findViewById(R.id.air_image);

		mAirBtn[0] = (Button) mAirControlView.findViewById(R.id.air_btn_one);
		mAirBtn[1] = (Button) mAirControlView.findViewById(R.id.air_btn_two);
		mAirBtn[2] = (Button) mAirControlView.findViewById(R.id.air_btn_three);
		mAirBtn[3] = (Button) mAirControlView.findViewById(R.id.air_btn_four);
		mAirBtn[4] = (Button) mAirControlView.findViewById(R.id.air_btn_five);
		mAirBtn[5] = (Button) mAirControlView.findViewById(R.id.air_btn_six);
		mAirBtn[6] = (Button) mAirControlView.findViewById(R.id.air_btn_seven);
		mAirBtn[7] = (Button) mAirControlView.findViewById(R.id.air_btn_eight);
		mAirBtn[8] = (Button) mAirControlView.findViewById(R.id.air_btn_nine);

		mAirBtn[0].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(0);
				// Returning false leaves the long press unconsumed, so Android can still deliver
				// the normal click when the finger lifts.
				return false;
			}
		});

		mAirBtn[1].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(1);
				return false;
			}
		});

		mAirBtn[2].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(2);
				return false;
			}
		});

		mAirBtn[3].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(3);
				return false;
			}
		});

		mAirBtn[4].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(4);
				return false;
			}
		});

		mAirBtn[5].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(5);
				return false;
			}
		});

		mAirBtn[6].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(6);
				return false;
			}
		});

		mAirBtn[7].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(7);
				return false;
			}
		});

		mAirBtn[8].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onLongClickAirBtn(8);
				return false;
			}
		});

	}

	private List<Map<String, String>> getPopupWindowData() {
		// Item order must match the switch in initPopupWindow's item listener.
		List<Map<String, String>> adapterData = new ArrayList<Map<String, String>>();

		Map<String, String> map = new HashMap<String, String>();
		map.put("text", getString(R.string.text_area_edit));
		adapterData.add(map);

		map = new HashMap<String, String>();
		map.put("text", getString(R.string.text_area_add));
		adapterData.add(map);

		map = new HashMap<String, String>();
		map.put("text", getString(R.string.text_dev_edit));
		adapterData.add(map);

		map = new HashMap<String, String>();
		map.put("text", getString(R.string.text_dev_add));
		adapterData.add(map);

		return adapterData;

	}

	public void updateData() {

		// The system device id is requested only in local mode, with the current time from
		// getCurrentTime; in remote mode mSystemDevId keeps its previous bytes.
		if (!mDataControl.getRemoteLoginState()) {
			mSystemDevId = mDataControl.GetSystemDevID(getCurrentTime());
		}

		mAreaData = mDataControl.getAreaData();
		mAlarmData = mDataControl.getAlarmData();
		mModeData = mDataControl.getModeData();
		// 当不存在区域信息时，请求服务器更新数据
		if (0 == mAreaData.getAreaSize()) {
			// With no areas cached, the zone list and then the electric list are fetched over
			// SmartSocket, by unique id when logged in remotely or by IP and port locally, and
			// both sequences are rebuilt.
			byte[] mAreaInfoParam;
			if (DataControl.mRemoteLogin) {

				mAreaInfoParam = SmartSocket.PToSGetElectricZone(DataControl.mUniqueId);
			} else {
				mAreaInfoParam = SmartSocket.GetZoneInfo(DataControl.mByteIp,
						DataControl.mPort.shortValue());
			}
			mAreaData.refreshAreaInfo(mAreaInfoParam);

			byte[] mElectricParam;
			if (DataControl.mRemoteLogin) {
				mElectricParam = SmartSocket.PToSGetElectric(DataControl.mUniqueId);
			} else {

				mElectricParam = SmartSocket.GetElectricFile(DataControl.mByteIp,
						DataControl.mPort.shortValue());
			}

			mAreaData.refreshAreaElectricInfo(mElectricParam);

			mAreaData.updateAreaSequence();
			mAreaData.updateElectricSequence();

		}
		// These rebuild in this order whether or not data was fetched: alarm spinner, per-area
		// lists, gallery.
		updateAlarmSpinner();
		updateAreaList();

		updateGallery();

	}

	public void updateListViewData() {
		// Guards against an mCurrentArea beyond the adapter list, for example after areas were
		// removed.
		if (mAreaListAdapter.size() > mCurrentArea)
			mAreaListAdapter.get(mCurrentArea).notifyDataSetChanged();

	}
	public void restartDevEditView() {
		updateData();
	}

	public void changeAreaDataToStyleData() {

	}

	public void updateAlarmSpinner() {
		// Rows are built fresh each call: a 150x150 scene-mode icon next to the mode name, both
		// found through getModeIndex(position).
		BaseAdapter ba = new BaseAdapter() {
			@Override
			public int getCount() {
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
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout ll = new LinearLayout(getActivity());
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ImageView ii = new ImageView(getActivity());
				ii.setBackgroundResource(mModeImagesIdArray.getResourceId(
						mModeData.getModeImagesIndex(mModeData
								.getModeIndex(position)),0));
				ii.setLayoutParams(new ViewGroup.LayoutParams(150, 150));
				ll.addView(ii);
				TextView tv = new TextView(getActivity());
				tv.setText(mModeData
						.getModeName(mModeData.getModeIndex(position)));
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setPadding(0, 35, 0, 0);
				tv.setTextSize(16);
				ll.addView(tv);
				return ll;
			}
		};
		mAlarmModeSp.setAdapter(ba);
	}

	public void updateAreaList() {
		// Discards all adapters and builds one per area, so adapter i always belongs to area i.
		mAreaListAdapter.clear();

		int nAreaSize = mAreaData.getAreaSize();
		for (int i = 0; i < nAreaSize; i++) {


			int nAreaElecSize = mAreaData.getAreaElecSize(i);
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

			for (int j = 0; j < nAreaElecSize; j++) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				int nDevType = mAreaData.getElectricType(i, j);

				// Types outside the image array, such as -1 or one past its end, get image 0 and
				// also choose their middle image as type 0.
				if (nDevType >= mDevTypeImages.length() || nDevType < 0) {
					nDevType = 0;
				}

				map.put("AreaItemDevImage",
						mDevTypeImages.getResourceId(nDevType, 0));

				map.put("ItemTitle", mAreaData.getElectricName(i, j));
				map.put("ItemContent", "");
				// Default row values; some branches below replace them.
				map.put("ItemState", "状态：关");
				map.put("AreaCheckImage",
						R.drawable.btn_login_edit_remote_press);

				// 按设备类型选择条目中间图标
				if (0 == nDevType
						|| 1 == nDevType
						|| 2 == nDevType
						|| 15 == nDevType
						|| 27 == nDevType
						|| 31 == nDevType
						|| 32 == nDevType
						|| 28 == nDevType
						|| 29 == nDevType
						|| 30 == nDevType) {
					// Type groups choose the middle button image; types matching no branch get
					// blank content, a blank state and no checkbox image.
					map.put("AreaItemMiddleImage", R.drawable.btn_stop_press);
				} else if (5 == nDevType
						|| 4 == nDevType
						|| 16 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.none);
				} else if (6 == nDevType
						|| 9 == nDevType
						|| 7 == nDevType
						|| 8 == nDevType
						|| 17 == nDevType
						|| 3 == nDevType
						|| 10 == nDevType
						|| 34 == nDevType
						|| 36 == nDevType
						|| 37 == nDevType
						|| 35 == nDevType
						|| 38 == nDevType
						|| 19 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.none);
				} else if (18 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.btn_forward_press);
				} else if (14 == nDevType
						|| 13 == nDevType
						|| 12 == nDevType
						|| 11 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.btn_stop_press);
				} else if (19 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.none);
					map.put("ItemContent", " ");
				} else if (20 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.none);
					map.put("ItemContent", " ");
				} else if (33 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.none);
					map.put("ItemContent", " ");
				} else if (26 == nDevType) {
					map.put("AreaItemMiddleImage", R.drawable.none);
					map.put("ItemContent", " ");
				} else {
					map.put("AreaItemMiddleImage", R.drawable.none);
					map.put("ItemContent", "");
					map.put("ItemState", " ");
					map.put("AreaCheckImage", R.drawable.none);
				}

				listItem.add(map);
			}

			// Each area gets its own adapter over list_item_area; key i of the from array pairs
			// with view id i.
			lvButtonAdapter listItemAdapter = new lvButtonAdapter(getActivity(),
					listItem, R.layout.list_item_area, new String[] {
							"AreaItemDevImage", "ItemTitle", "ItemContent",
							"ItemState", "AreaItemMiddleImage", "AreaCheckImage" },
					new int[] { R.id.AreaItemDevImage, R.id.ItemTitle,
							R.id.ItemContent, R.id.ItemState,
							R.id.AreaItemMiddleImage, R.id.AreaItemcheckbox });

			mAreaListAdapter.add(listItemAdapter);

		}
	}

	public void updateGallery() {

		// One gallery image per area, in area order, so a gallery position equals an area index.
		ArrayList<Integer> nIamge = new ArrayList<Integer>();
		int nAreaSize = mAreaData.getAreaSize();
		for (int i = 0; i < nAreaSize; i++) {
			nIamge.add(mAreaTypeImages.getResourceId(
					mAreaData.getAreaImages(i), R.drawable.zone0));
		}

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int systemWidth = dm.widthPixels;
		ImageAdapter adapter = new ImageAdapter(getActivity(), nIamge);
		// ImageAdapter receives the screen width and builds its reflected images before being set
		// on the gallery.
		adapter.setSystemWidth(systemWidth);
		adapter.createReflectedImages();

		mGalleryFlow.setAdapter(adapter);

		mGalleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
			}
		});

		mGalleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				// mCurrentArea is static, so the chosen area is shared by every instance of this
				// fragment; an open control panel is closed before the new area's list appears.
				mCurrentArea = position;

				if (overTurnFlag == true) {
					changeControlView(-1);
				}
				showListView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		// Returning false lets the gallery keep its own touch handling.
		mGalleryFlow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

	}

	private void showListView() {
		// Refreshes the current adapter before installing it, then animates the list in and shows
		// the area's name.
		updateListViewData();

		// 创建动画集合
		AnimationSet set = new AnimationSet(true);

		// 动画效果：y轴方向上从-1.0f变为0
		TranslateAnimation ta = new TranslateAnimation(rtp, 0, rtp, 0, rtp,
				-1.0f, rtp, 0);

		// 透明度动画效果，从0变为1
		AlphaAnimation aa = new AlphaAnimation(0.f, 1.0f);

		// 添加动画效果到集合中
		set.addAnimation(ta);
		// Slides down from one parent height above and fades in over 400 ms.
		set.addAnimation(aa);

		// 动画的持续时间
		set.setDuration(400);

		// list添加动画.
		mListView.setAnimation(set);

		// 设置当前区域的列表适配器
		mListView.setAdapter(mAreaListAdapter.get(mCurrentArea));

		// 显示当前区域名称
		mAreaText.setText(mAreaData.getAreaName(mCurrentArea));

	}

	public void onDeviceClick(int position, String strBtn) {
		// Opens the control panel for the row at position.
		changeControlView(position);
	}

	/**
	 * 在列表视图与控制面板之间切换
	 *
	 * @param position 控制面板对应的条目位置，-1 表示由区域切换触发
	 */
	public void changeControlView(int position) {
		// With overTurnFlag set, the list slides back and the sliding menu is re-enabled, whatever
		// the position; otherwise the panel for position slides in and the menu is disabled. Panel
		// return buttons and area changes pass -1.
		if (overTurnFlag) {
			overTurnFlag = false;
			hideAnimation(mControlView);
			showAnimation(mListView);
			((FragmentChangeActivity) getActivity()).setSlidingEnabled(true);
		} else {
			overTurnFlag = true;
			showControlView(position);

			((FragmentChangeActivity) getActivity()).setSlidingEnabled(false);
		}
	}

    /*
     * show control layout
     */
    private void showControlView(int nPosition) {
        // Positions below 0 or above the area's electric count return before any view changes.
        if (nPosition > mAreaData.getAreaElecSize(mCurrentArea)
                || nPosition < 0)
            return;
        hideAnimation(mListView);
        showAnimation(mControlView);
        mCurrentDevType = mAreaData.getElectricType(mCurrentArea, nPosition);
        mCurrentDevState = mAreaData.getElectricStatus(mCurrentArea,
                nPosition);
        // Clears whichever panel was showing so only one is added below.
        mControlView.removeAllViews();
        // pick the control layout by device type
        switch (mCurrentDevType) {
            // The TV panel opens outside code mode, with black labels on every button code mode
            // recolours.
            case 7:
            case 8:
                mControlView.addView(mTvControlView);
                mTvCodeState = false;
                mTvBtnVideoMinus.setTextColor(Color.rgb(0, 0, 0));
                mTvBtnVideoPlus.setTextColor(Color.rgb(0, 0, 0));
                mTvBtnSoundPlus.setTextColor(Color.rgb(0, 0, 0));
                mTvBtnSoundMinus.setTextColor(Color.rgb(0, 0, 0));
                mTvBtnBack.setTextColor(Color.rgb(0, 0, 0));
                mTvBtnMenu.setTextColor(Color.rgb(0, 0, 0));
                mTvBtnMainPage.setTextColor(Color.rgb(0, 0, 0));
                mTvBtnNoSound.setTextColor(Color.rgb(0, 0, 0));
                mTvBtnSetting.setTextColor(Color.rgb(0, 0, 0));
                mTvBtnMenuChange.setTextColor(Color.rgb(0, 0, 0));
                mTvBtnDigtalChange.setTextColor(Color.rgb(0, 0, 0));
                mTvBtnStar.setTextColor(Color.rgb(0, 0, 0));
                for (int i = 0; i < 10; i++)
                    mTvBtnNum[i].setTextColor(Color.rgb(0, 0, 0));
                break;
            case 10:
                // The water, LED, rack and DiNuan panels are just added, with no per-open reset.
                mControlView.addView(mWaterControlView);
                break;
            case 5:
                mControlView.addView(mLEDControlView);
                break;
            case 16:
                mControlView.addView(mRibbonControlView);
                // -16 matches the command the list checkbox sends when closing types 5 and 16, and
                // selects the closed text.
                if (-16 == mAreaData.getElectricStatus(mCurrentArea, mCurrentElecIndex))
                    mRibbonText.setText(getString(R.string.text_ribbon_close));
                else
                    mRibbonText.setText(getString(R.string.text_ribbon_open));
                break;
            case 17:
                mControlView.addView(mProjectorControlView);
                // The projector panel opens outside code mode with black labels.
                mProjectorCodeState = false;
                mProjectorBtnBack.setTextColor(Color.rgb(0, 0, 0));
                mProjectorBtnMainPage.setTextColor(Color.rgb(0, 0, 0));
                mProjectorBtnMenu.setTextColor(Color.rgb(0, 0, 0));
                break;
            case 19:

                mNewFanCodeState = false;
                mControlView.addView(mNewFanControlView);

                break;
            case 14:
                mControlView.addView(mRackControlView);
                break;

            case 9:
            case 35:
                mControlView.addView(mMusicControlView);
                // The music panel opens outside code mode with black labels.
                mMusicCodeState = false;
                mMusicBtnFastForword.setTextColor(Color.rgb(0, 0, 0));
                mMusicBtnFastBackword.setTextColor(Color.rgb(0, 0, 0));
                mMusicBtnSoundPlus.setTextColor(Color.rgb(0, 0, 0));
                mMusicBtnSoundMinus.setTextColor(Color.rgb(0, 0, 0));
                mMusicBtnInOut.setTextColor(Color.rgb(0, 0, 0));
                mMusicBtnMenu.setTextColor(Color.rgb(0, 0, 0));
                mMusicBtnShow.setTextColor(Color.rgb(0, 0, 0));
                mMusicBtnBack.setTextColor(Color.rgb(0, 0, 0));
                mMusicBtnWord.setTextColor(Color.rgb(0, 0, 0));
                mMusicBtnLanguage.setTextColor(Color.rgb(0, 0, 0));
                break;

            case 39:
                mDaikinCodeState = false;
                mControlView.addView(mDaikinControlView);
                break;
            // Air labels come from the names stored for this electric's code; with none stored,
            // all nine show the default label.
            case 6:
                mControlView.addView(mAirControlView);
                String[] mAirname = mAreaData
                        .getAirBtnName(mAreaData.getElectricCode(mCurrentArea,
                                mCurrentElecIndex));

                if (mAirname == null) {
                    for (int i = 0; i < 9; i++)
                        mAirBtn[i].setText(R.string.air_control_desc);
                } else {
                    for (int i = 0; i < 9; i++)
                        mAirBtn[i].setText(mAirname[i]);
                }

                for (int i = 0; i < 9; i++)
                    mAirBtn[i].setTextColor(Color.rgb(0, 0, 0));
                mAirText.setTextColor(Color.rgb(0, 0, 0));
                mAirText.setText(getString(R.string.video_player_control));
                mAirCodeState = false;

                break;
            // Types 21 to 25 share the alarm panel: it preselects the scene mode bound to this
            // zone and ticks the box, or selects item 0 and unticks it when no mode is bound.
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                mControlView.addView(mAlarmControlView);

                int alarmZoneNo = mAreaData.getElectricAlarmZoneIndex(
                        mCurrentArea, mCurrentElecIndex);
                int modeAlarmPointIndex = mAlarmData.getAlarmZoneModeIndex(alarmZoneNo);
                if (mModeData.getModeListIndex(modeAlarmPointIndex) == -1) {
                    mAlarmModeSp.setSelection(0);
                    mAlarmModeCheck.setChecked(false);
                } else {
                    mAlarmModeSp.setSelection(mModeData.getModeListIndex(modeAlarmPointIndex));
                    mAlarmModeCheck.setChecked(true);
                }

                break;

            case 38:
                mControlView.addView(mDiNuanControlView);
                break;
            // Any other type uses the generic auto panel, with the picture from the type's slot
            // and close and open buttons visible by default.
            default:
                mControlView.addView(mAutoControlView);

                mDevImage.setImageDrawable(mDevControlImages
                        .getDrawable(mCurrentDevType));
                mDevStop.setBackgroundResource(R.drawable.dev_stop);
                ((View) mAutoControlView.findViewById(R.id.auto_dev_close))
                        .setVisibility(View.VISIBLE);
                ((View) mAutoControlView.findViewById(R.id.auto_dev_open))
                        .setVisibility(View.VISIBLE);

                switch (mCurrentDevType) {
                    // These types hide close and open and turn the stop button into a single
                    // toggle; status 0 shows the closed picture.
                    case 3:
                    case 4:
                    case 20:
                    case 33:
                    case 34:
                    case 36:
                    case 37:
                        if (0 == mCurrentDevState) {
                            mDevImage.setImageDrawable(mDevControlCloseImages
                                    .getDrawable(mCurrentDevType));
                        }

                        mDevClose.setBackgroundResource(R.drawable.none);
                        mDevOpen.setBackgroundResource(R.drawable.none);
                        mDevStop.setBackgroundResource(R.drawable.air_open);
                        ((View) mAutoControlView
                                .findViewById(R.id.auto_dev_close))
                                .setVisibility(View.GONE);
                        ((View) mAutoControlView
                                .findViewById(R.id.auto_dev_open))
                                .setVisibility(View.GONE);
                        break;
                    // These show down and up arrows; status 1 shows the closed picture.
                    case 11:
                    case 12:
                    case 13:
                    case 28:
                    case 29:
                    case 30:
                        if (1 == mCurrentDevState) {
                            mDevImage.setImageDrawable(mDevControlCloseImages
                                    .getDrawable(mCurrentDevType));
                        }

                        mDevClose.setBackgroundResource(R.drawable.dev_down);
                        mDevOpen.setBackgroundResource(R.drawable.dev_up);
                        break;

                    // Type 18 uses its own close, open and forward images; status 0 shows the
                    // closed picture.
                    case 18:
                        if (0 == mCurrentDevState) {
                            mDevImage.setImageDrawable(mDevControlCloseImages
                                    .getDrawable(mCurrentDevType));
                        }

                        mDevClose.setBackgroundResource(R.drawable.air_close);
                        mDevOpen.setBackgroundResource(R.drawable.air_open);
                        mDevStop.setBackgroundResource(R.drawable.dev_forward);
                        break;
                    // Plain close and open images; status 1 shows the closed picture.
                    default:
                        if (1 == mCurrentDevState) {
                            mDevImage.setImageDrawable(mDevControlCloseImages
                                    .getDrawable(mCurrentDevType));
                        }

                        mDevClose.setBackgroundResource(R.drawable.dev_close);
                        mDevOpen.setBackgroundResource(R.drawable.dev_open);
                        break;
                }
                break;
        }
    }

    public void onClickDaikinControl(View v) {
        byte ircode = (byte) 0;
        // mCodeDataByte is -0x80, bit 7, so in code mode a command such as 0x3d becomes (byte)
        // 0xBD.
        if (mDaikinCodeState)
            ircode = (byte) (ircode | mCodeDataByte);

        switch (v.getId()) {
            // Return and the filter-reset button leave without sending.
            case R.id.daikin_return:
                changeControlView(-1);
                return;
            case R.id.daikin_open:
                ircode |= 0x3d;
                break;
            case R.id.daikin_up:
                ircode |= 0x41;
                break;
            case R.id.daikin_right:
                ircode |= 0x3e;
                break;
            case R.id.daikin_down:
                ircode |= 0x43;
                break;
            case R.id.daikin_left:
                ircode |= 0x42;
                break;
            case R.id.daikin_stop:
                ircode |= 0x40;
                break;
            case R.id.daikin_airRegulation:
                ircode |= 0x3c;
                break;
            case R.id.daikin_operationMode:
                ircode |= 0x3f;
                break;
            case R.id.daikin_close:
                ircode |= 0x3d;
                break;
            case R.id.daikin_filterCleaning_ResetSignal:
                return;
        }

        ElectricSendCmd(ircode);
    }

    public void onClickMusicControl(View v) {
        // Same scheme as the Daikin handler: optional bit 7, then the button's command value, then
        // one send.
        byte ircode = (byte) 0;
        if (mMusicCodeState)
            ircode = (byte) (ircode | mCodeDataByte);

        switch (v.getId()) {
            case R.id.music_return:
                changeControlView(-1);
                return;
            case R.id.music_open:
                ircode |= 0x16;
                break;
            case R.id.music_up:
                ircode |= 0x18;
                break;
            case R.id.music_right:
                ircode |= 0x1b;
                break;
            case R.id.music_down:
                ircode |= 0x19;
                break;
            case R.id.music_left:
                ircode |= 0x1a;
                break;
            case R.id.music_stop:
                ircode |= 0x1f;
                break;
            case R.id.music_in_out:
                ircode |= 0x44;
                break;
            case R.id.music_backward:
                ircode |= 0x49;
                break;
            case R.id.music_forward:
                ircode |= 0x4b;
                break;
            case R.id.music_fast_backward:
                ircode |= 0x4a;
                break;
            case R.id.music_fast_forward:
                ircode |= 0x47;
                break;
            case R.id.music_paly:
                ircode |= 0x43;
                break;
            case R.id.music_sound_add:
                ircode |= 0x4e;
                break;
            case R.id.music_sound_minue:
                ircode |= 0x4f;
                break;
            case R.id.music_menu:
                ircode |= 0x48;
                break;
            case R.id.music_show:
                ircode |= 0x45;
                break;
            case R.id.music_back:
                ircode |= 0x1e;
                break;
            case R.id.music_word:
                ircode |= 0x4c;
                break;
            case R.id.music_language:
                ircode |= 0x4d;
                break;
            case R.id.music_close:
                ircode |= 0x17;
                break;
            case R.id.music_code:
                // Flipping code mode turns the ten labelled buttons red while on and black when
                // off; nothing is sent.
                mMusicCodeState = !mMusicCodeState;
                if (mMusicCodeState) {
                    mMusicBtnFastForword.setTextColor(Color.rgb(255, 0, 0));
                    mMusicBtnFastBackword.setTextColor(Color.rgb(255, 0, 0));
                    mMusicBtnSoundPlus.setTextColor(Color.rgb(255, 0, 0));
                    mMusicBtnSoundMinus.setTextColor(Color.rgb(255, 0, 0));
                    mMusicBtnInOut.setTextColor(Color.rgb(255, 0, 0));
                    mMusicBtnMenu.setTextColor(Color.rgb(255, 0, 0));
                    mMusicBtnShow.setTextColor(Color.rgb(255, 0, 0));
                    mMusicBtnBack.setTextColor(Color.rgb(255, 0, 0));
                    mMusicBtnWord.setTextColor(Color.rgb(255, 0, 0));
                    mMusicBtnLanguage.setTextColor(Color.rgb(255, 0, 0));
                } else {
                    mMusicBtnFastForword.setTextColor(Color.rgb(0, 0, 0));
                    mMusicBtnFastBackword.setTextColor(Color.rgb(0, 0, 0));
                    mMusicBtnSoundPlus.setTextColor(Color.rgb(0, 0, 0));
                    mMusicBtnSoundMinus.setTextColor(Color.rgb(0, 0, 0));
                    mMusicBtnInOut.setTextColor(Color.rgb(0, 0, 0));
                    mMusicBtnMenu.setTextColor(Color.rgb(0, 0, 0));
                    mMusicBtnShow.setTextColor(Color.rgb(0, 0, 0));
                    mMusicBtnBack.setTextColor(Color.rgb(0, 0, 0));
                    mMusicBtnWord.setTextColor(Color.rgb(0, 0, 0));
                    mMusicBtnLanguage.setTextColor(Color.rgb(0, 0, 0));

                }
                return;
        }
        ElectricSendCmd(ircode);
    }

    public void onClickAirControl(View v) {
        // Open, close and each numbered button also write a status text before the send.
        byte ircode = (byte) 0;
        if (mAirCodeState)
            ircode = (byte) (ircode | mCodeDataByte);

        switch (v.getId()) {
            case R.id.air_return:
                changeControlView(-1);
                return;
            case R.id.air_open:
                ircode |= ConstData.AIR_ON_CMD;
                mAirText.setText(getString(R.string.text_open));
                break;
            case R.id.air_close:
                ircode |= ConstData.AIR_OFF_CMD;
                mAirText.setText(getString(R.string.air_control_status_close));
                break;
            case R.id.air_btn_one:
                ircode |= ConstData.AIR_BTN1_CMD;
                // The status shows the button's current, possibly renamed, label.
                mAirText.setText(mAirBtn[0].getText().toString());
                break;
            case R.id.air_btn_two:
                ircode |= ConstData.AIR_BTN2_CMD;
                mAirText.setText(mAirBtn[1].getText().toString());
                break;
            case R.id.air_btn_three:
                ircode |= ConstData.AIR_BTN3_CMD;
                mAirText.setText(mAirBtn[2].getText().toString());
                break;
            case R.id.air_btn_four:
                ircode |= ConstData.AIR_BTN4_CMD;
                mAirText.setText(mAirBtn[3].getText().toString());
                break;
            case R.id.air_btn_five:
                ircode |= ConstData.AIR_BTN5_CMD;
                mAirText.setText(mAirBtn[4].getText().toString());
                break;
            case R.id.air_btn_six:
                ircode |= ConstData.AIR_BTN6_CMD;
                mAirText.setText(mAirBtn[5].getText().toString());
                break;
            case R.id.air_btn_seven:
                ircode |= ConstData.AIR_BTN7_CMD;
                mAirText.setText(mAirBtn[6].getText().toString());
                break;
            case R.id.air_btn_eight:
                ircode |= ConstData.AIR_BTN8_CMD;
                mAirText.setText(mAirBtn[7].getText().toString());
                break;
            case R.id.air_btn_nine:
                ircode |= ConstData.AIR_BTN9_CMD;
                mAirText.setText(mAirBtn[8].getText().toString());
                break;
            case R.id.air_code:
                // Code mode turns the nine buttons red and shows the code text; leaving it
                // restores black and the control text.
                mAirCodeState = !mAirCodeState;
                if (mAirCodeState) {
                    for (int i = 0; i < 9; i++) {
                        mAirBtn[i].setTextColor(Color.rgb(255, 0, 0));
                    }
                    mAirText.setText(getString(R.string.text_code));
                } else {
                    for (int i = 0; i < 9; i++) {
                        mAirBtn[i].setTextColor(Color.rgb(0, 0, 0));
                    }
                    mAirText.setTextColor(Color.rgb(0, 0, 0));
                    mAirText.setText(getString(R.string.video_player_control));
                }
                return;
        }
        ElectricSendCmd(ircode);
    }

    public void onClickTvControl(View view){
        // Same scheme; the pad switches, tv_return and tv_code only change the screen and send
        // nothing.
        byte nCmd = 0x00;
        if(mTvCodeState){
            nCmd |= mCodeDataByte;
        }
        switch (view.getId()) {
            case R.id.tv_zero:
                nCmd  |= ConstData.TV_NUM0;
                break;
            case R.id.tv_one:
                nCmd  |= ConstData.TV_NUM1;
                break;
            case R.id.tv_two:
                nCmd  |= ConstData.TV_NUM2;
                break;
            case R.id.tv_three:
                nCmd  |= ConstData.TV_NUM3;
                break;
            case R.id.tv_four:
                nCmd  |= ConstData.TV_NUM4;
                break;
            case R.id.tv_five:
                nCmd  |= ConstData.TV_NUM5;
                break;
            case R.id.tv_six:
                nCmd  |= ConstData.TV_NUM6;
                break;
            case R.id.tv_seven:
                nCmd  |= ConstData.TV_NUM7;
                break;
            case R.id.tv_eight:
                nCmd  |= ConstData.TV_NUM8;
                break;
            case R.id.tv_nine:
                nCmd  |= ConstData.TV_NUM9;
                break;
            case R.id.tv_xing:
                nCmd |= ConstData.TV_STAR;
                break;
            case R.id.tv_open:
                nCmd  |= ConstData.TV_ON;
                break;
            case R.id.tv_close:
                nCmd  |= ConstData.TV_OFF;
                break;
            case R.id.tv_video_add:
                nCmd  |= ConstData.TV_VIDEO_PLUS;
                break;
            case R.id.tv_video_minue:
                nCmd  |= ConstData.TV_VIDEO_MINUS;
                break;
            case R.id.tv_sound_add:
                nCmd  |= ConstData.TV_PLUS;
                break;
            case R.id.tv_sound_minue:
                nCmd  |= ConstData.TV_MINUS;
                break;
            case R.id.tv_up:
                nCmd  |= ConstData.TV_UP;
                break;
            case R.id.tv_down:
                nCmd  |= ConstData.TV_DOWN;
                break;
            case R.id.tv_left:
                nCmd  |= ConstData.TV_LEFT;
                break;
            case R.id.tv_right:
                nCmd  |= ConstData.TV_RIGHT;
                break;
            case R.id.tv_stop:
                nCmd  |= ConstData.TV_ENTER;
                break;
            case R.id.tv_back:
                nCmd  |= ConstData.TV_BACK;
                break;
            case R.id.tv_menu:
                nCmd  |= ConstData.TV_MENU;
                break;
            case R.id.tv_mainpage:
                nCmd  |= ConstData.TV_MAINPAGE;
                break;
            case R.id.tv_no_sound:
                nCmd  |= ConstData.TV_NOSONUD;
                break;
            case R.id.tv_set:
                nCmd  |= ConstData.TV_SETTING;
                break;
            case R.id.tv_menu_change:
                // Only swaps which pad is visible; no command goes out.
                mTvControlDigtal.setVisibility(View.GONE);
                mTvControlMenu.setVisibility(View.VISIBLE);
                return;
            case R.id.tv_digtal_change:
                mTvControlDigtal.setVisibility(View.VISIBLE);
                mTvControlMenu.setVisibility(View.GONE);
                return;
            case R.id.tv_return:
                changeControlView(-1);
                return;
            case R.id.tv_code:
                mTvCodeState = !mTvCodeState;
                if(mTvCodeState){
                    mTvBtnVideoMinus.setTextColor(Color.rgb(0xff, 0, 0));
                    mTvBtnVideoPlus.setTextColor(Color.rgb(0xff, 0, 0));
                    mTvBtnSoundPlus.setTextColor(Color.rgb(0xff, 0, 0));
                    mTvBtnSoundMinus.setTextColor(Color.rgb(0xff, 0, 0));
                    mTvBtnBack.setTextColor(Color.rgb(0xff, 0, 0));
                    mTvBtnMenu.setTextColor(Color.rgb(0xff, 0, 0));
                    mTvBtnMainPage.setTextColor(Color.rgb(0xff, 0, 0));
                    mTvBtnNoSound.setTextColor(Color.rgb(0xff, 0, 0));
                    mTvBtnSetting.setTextColor(Color.rgb(0xff, 0, 0));
                    mTvBtnMenuChange.setTextColor(Color.rgb(0xff, 0, 0));
                    mTvBtnDigtalChange.setTextColor(Color.rgb(0xff, 0, 0));
                    mTvBtnStar.setTextColor(Color.rgb(0xff, 0, 0));
                    for(int i=0; i<10; i++){
                        mTvBtnNum[i].setTextColor(Color.rgb(0xff, 0, 0));
                    }
                }else{
                    mTvBtnVideoMinus.setTextColor(Color.rgb(0, 0, 0));
                    mTvBtnVideoPlus.setTextColor(Color.rgb(0, 0, 0));
                    mTvBtnSoundPlus.setTextColor(Color.rgb(0, 0, 0));
                    mTvBtnSoundMinus.setTextColor(Color.rgb(0, 0, 0));
                    mTvBtnBack.setTextColor(Color.rgb(0, 0, 0));
                    mTvBtnMenu.setTextColor(Color.rgb(0, 0, 0));
                    mTvBtnMainPage.setTextColor(Color.rgb(0, 0, 0));
                    mTvBtnNoSound.setTextColor(Color.rgb(0, 0, 0));
                    mTvBtnSetting.setTextColor(Color.rgb(0, 0, 0));
                    mTvBtnMenuChange.setTextColor(Color.rgb(0, 0, 0));
                    mTvBtnDigtalChange.setTextColor(Color.rgb(0, 0, 0));
                    mTvBtnStar.setTextColor(Color.rgb(0, 0, 0));
                    for(int i=0; i<10; i++){
                        mTvBtnNum[i].setTextColor(Color.rgb(0, 0, 0));
                    }
                }
                return;
        }

        ElectricSendCmd(nCmd);
    }
    public void onClickNewFanControl(View view){
        // Same code-mode scheme; both newfan_close and newfan_control_close send 0x21.
        byte nCmd = 0x00;
        if(mNewFanCodeState){
            nCmd |= mCodeDataByte;
        }
        switch (view.getId()) {
            case R.id.newfan_open:
                nCmd  |= 0x20;
                break;
            case R.id.newfan_close:
                nCmd  |= 0x21;
                break;
            case R.id.newfan_control_close:
                nCmd  |= 0x21;
                break;
            case R.id.newfan_control_smart:
                nCmd  |= 0x22;
                break;
            case R.id.newfan_control_mute:
                nCmd  |= 0x23;
                break;
            case R.id.newfan_control_low:
                nCmd  |= 0x24;
                break;
            case R.id.newfan_control_Inthe:
                nCmd  |= 0x25;
                break;
            case R.id.newfan_control_high:
                nCmd  |= 0x26;
                break;
            case R.id.newfan_control_timing_for_tow_hours:
                nCmd  |= 0x27;
                break;
            case R.id.newfan_control_timing_for_four_hours:
                nCmd  |= 0x28;
                break;
            case R.id.newfan_control_timing_for_eight_hours:
                nCmd  |= 0x29;
                break;
            case R.id.newfan_control_ten_minutes_disinfection:
                nCmd  |= 0x2a;
                break;
            case R.id.newfan_control_thirty_minutes_disinfection:
                nCmd  |= 0x2b;
                break;
            case R.id.newfan_control_sixty_minutes_disinfection:
                nCmd  |= 0x2c;
                break;

            case R.id.newfan_return:
                changeControlView(-1);
                return;
            case R.id.newfan_code:
                mNewFanCodeState = !mNewFanCodeState;
                if(mNewFanCodeState){
                    for(int i=0; i< 12; i++){
                        mNewFanButton[i].setTextColor(Color.rgb(0xff, 0, 0));
                    }
                }else{
                    for(int i=0; i< 12; i++){
                        mNewFanButton[i].setTextColor(Color.rgb(0, 0, 0));
                    }
                }
                return;
        }

        ElectricSendCmd(nCmd);
    }
    public void onClickWatercontrol(View view){
        // Water buttons only update the status text; no command is sent.
        switch (view.getId()) {
            case R.id.water_open:
                mWaterText.setText(getString(R.string.text_open));
                break;

            case R.id.water_return:
                changeControlView(-1);
                // falls through to show the closed status
            case R.id.water_close:
                mWaterText.setText(getString(R.string.air_control_status_close));
                break;

            case R.id.water_code:
                mWaterText.setText(getString(R.string.text_code));
                break;
            case R.id.water_one:
                mWaterText.setText(getString(R.string.text_one_person));
                break;
            case R.id.water_two:
                mWaterText.setText(getString(R.string.text_two_person));
                break;
            case R.id.water_three:
                mWaterText.setText(getString(R.string.text_three_person));
                break;
            case R.id.water_four:
                mWaterText.setText(getString(R.string.text_four_person));
                break;
        }
    }
    public void onClickRibbonControl(View view){
        // This handler does not OR in mCodeDataByte; ribbon_code sends its own value instead.
        byte nCmd = 0x00;
        switch (view.getId()) {
            case R.id.ribbon_open:
                mRibbonText.setText(mRibbonMode[mRibbonModeState].toString());
                nCmd  |= ConstData.RIBBON_ON_CMD;
                break;

            case R.id.ribbon_close:
                mRibbonText.setText(getString(R.string.air_control_status_close));
                nCmd |= ConstData.RIBBON_OFF_CMD;
                break;

            case R.id.ribbon_switch:
                // Cycles through the modes, so with four modes state 3 wraps to 0, and sends the
                // mode command with the new state as value through the two-byte overload.
                mRibbonModeState ++;
                if(mRibbonModeState >= mRibbonMode.length){
                    mRibbonModeState = 0;
                }
                mRibbonText.setText(mRibbonMode[mRibbonModeState].toString());

                nCmd  |= ConstData.RIBBON_MODE_CMD;

                ElectricSendCmd(nCmd, (byte)mRibbonModeState);
                return;

            case R.id.ribbon_code:
                mRibbonText.setText(getString(R.string.text_code));
                // The compound assignment narrows the result back to a byte.
                nCmd |= 0xf4;
                break;

            case R.id.ribbon_return:
                changeControlView(-1);
                return;
        }

        ElectricSendCmd(nCmd);
    }
    public void onClickAutoControl(View view){
        // Each sending branch updates mAreaData first, then sends, then refreshes the current
        // area's adapter so the row shows the new status.
        byte nCmd = 0x00;
        switch (view.getId()) {
            case R.id.auto_dev_return:
                changeControlView(-1);
                break;
            case R.id.auto_dev_open:
                // Types 3 and 4 ignore open; type 18 sends 1 and every other type 2.
                if( (4 != mCurrentDevType) && (3 != mCurrentDevType) ){
                    byte[] cValue = new byte[3];
                    if(18 == mCurrentDevType){
                        nCmd = 1;
                        mAreaData.setElectricStatus(mCurrentArea, mCurrentElecIndex, nCmd, cValue);
                        ElectricSendCmd(nCmd);

                        mAreaListAdapter.get(mCurrentArea).notifyDataSetChanged();

                        mDevImage.setImageDrawable(mDevControlImages.getDrawable(mCurrentDevType));
                    }else{
                        mDevImage.setImageDrawable(mDevControlImages.getDrawable(mCurrentDevType));
                        nCmd = 2;
                        mAreaData.setElectricStatus(mCurrentArea, mCurrentElecIndex, nCmd, cValue);
                        ElectricSendCmd(nCmd);

                        mAreaListAdapter.get(mCurrentArea).notifyDataSetChanged();
                    }
                }
                break;
            case R.id.auto_dev_stop:
                // For 3, 4, 33, 34, 36 and 37 stop toggles the status between 0 and 1; other types
                // send stop, 23 for type 18 and 0 otherwise.
                if( (4 != mCurrentDevType) && (3 != mCurrentDevType)
                        && (34 != mCurrentDevType) && (36 != mCurrentDevType)
                        && (37 != mCurrentDevType) && (33 != mCurrentDevType) ){
                    byte[] cValue = new byte[3];
                    if(18 == mCurrentDevType){
                        nCmd = 23;
                        mAreaData.setElectricStatus(mCurrentArea, mCurrentElecIndex, nCmd, cValue);
                        ElectricSendCmd(nCmd);

                        mAreaListAdapter.get(mCurrentArea).notifyDataSetChanged();

                        mDevImage.setImageDrawable(mDevControlImages.getDrawable(mCurrentDevType));
                    }else{
                        nCmd = 0;
                        mAreaData.setElectricStatus(mCurrentArea, mCurrentElecIndex, nCmd, cValue);
                        ElectricSendCmd(nCmd);

                        mAreaListAdapter.get(mCurrentArea).notifyDataSetChanged();
                    }
                }else{
                    if(mAreaData.getElectricStatus(mCurrentArea, mCurrentElecIndex) == 0){
                        mDevImage.setImageDrawable(mDevControlImages.getDrawable(mCurrentDevType));
                        nCmd = 1;
                    }else{
                        mDevImage.setImageDrawable(mDevControlCloseImages.getDrawable(mCurrentDevType));
                        nCmd = 0;
                    }
                    byte[] cValue = new byte[3];
                    mAreaData.setElectricStatus(mCurrentArea, mCurrentElecIndex, nCmd, cValue);
                    ElectricSendCmd(nCmd);

                    mAreaListAdapter.get(mCurrentArea).notifyDataSetChanged();
                }
                break;
            case R.id.auto_dev_close:
                // Close sends 0 for type 18 and 1 for other types; types 3 and 4 ignore it.
                if( (4 != mCurrentDevType) && (3 != mCurrentDevType) ){
                    byte[] cValue = new byte[3];
                    if(18 == mCurrentDevType){
                        nCmd = 0;
                        mAreaData.setElectricStatus(mCurrentArea, mCurrentElecIndex, nCmd, cValue);
                        ElectricSendCmd(nCmd);

                        mAreaListAdapter.get(mCurrentArea).notifyDataSetChanged();

                        mDevImage.setImageDrawable(mDevControlCloseImages.getDrawable(mCurrentDevType));
                    }else{
                        mDevImage.setImageDrawable(mDevControlCloseImages.getDrawable(mCurrentDevType));
                        nCmd = 1;
                        mAreaData.setElectricStatus(mCurrentArea, mCurrentElecIndex, nCmd, cValue);
                        ElectricSendCmd(nCmd);

                        mAreaListAdapter.get(mCurrentArea).notifyDataSetChanged();
                    }
                }
                break;
            case R.id.auto_dev_image:
                // Tapping the picture toggles: for most types status 1 sends 2 and anything else
                // 1; for types 3 and 4 status 0 sends 1 and anything else 0.
                if( (4 != mCurrentDevType) && (3 != mCurrentDevType) ){
                    if(mAreaData.getElectricStatus(mCurrentArea, mCurrentElecIndex) == 1){
                        mDevImage.setImageDrawable(mDevControlImages.getDrawable(mCurrentDevType));
                        nCmd = 2;
                    }else{
                        mDevImage.setImageDrawable(mDevControlCloseImages.getDrawable(mCurrentDevType));
                        nCmd = 1;
                    }
                }else{
                    if(mAreaData.getElectricStatus(mCurrentArea, mCurrentElecIndex) == 0){
                        mDevImage.setImageDrawable(mDevControlImages.getDrawable(mCurrentDevType));
                        nCmd = 1;
                    }else{
                        mDevImage.setImageDrawable(mDevControlCloseImages.getDrawable(mCurrentDevType));
                        nCmd = 0;
                    }
                }
                byte[] cValue = new byte[3];
                mAreaData.setElectricStatus(mCurrentArea, mCurrentElecIndex, nCmd, cValue);
                ElectricSendCmd(nCmd);

                mAreaListAdapter.get(mCurrentArea).notifyDataSetChanged();
                break;
            case R.id.auto_dev_code:
                // Code sends 16 with a zero value triple; types 3 and 4 ignore it.
                if( (4 != mCurrentDevType) && (3 != mCurrentDevType) ){
                    nCmd = 16;
                    byte[] codeValue = new byte[3];
                    mAreaData.setElectricStatus(mCurrentArea, mCurrentElecIndex, nCmd, codeValue);
                    ElectricSendCmd(nCmd);
                }
                break;
        }

    }
    public void onClickLEDControl(View view){
        // Open switches the LED to white mode through the switch and switchColorMode; close sends
        // the close command; dial moves are handled by mLEDHandler.
        byte nCmd = 0x00;
        switch (view.getId()) {
            case R.id.ledControl_open:
                mColorSwitch.setChecked(false);
                switchColorMode(false);
                break;
            case R.id.ledControl_close:
                nCmd  = ConstData.LEDCLOSED_CMD;

                ElectricSendCmd(nCmd);
                break;
            case R.id.ledControl_return:
                changeControlView(-1);
                break;
        }
    }


    public void onClickProjectorControl(View view){
        byte nCmd = 0x00;
        // Projector code mode; its toggle recolours only the three labelled buttons.
        if(mProjectorCodeState){
            nCmd |= mCodeDataByte;
        }
        switch (view.getId()) {
            case R.id.projector_open:
                nCmd  |= 0x16;
                break;
            case R.id.projector_close:
                nCmd  |= 0x17;
                break;
            case R.id.projector_back:
                nCmd  |= 0x15;
                break;

            case R.id.projector_up:
                nCmd  |= 0x18;
                break;
            case R.id.projector_down:
                nCmd  |= 0x19;
                break;
            case R.id.projector_left:
                nCmd  |= 0x1a;
                break;
            case R.id.projector_right:
                nCmd  |= 0x1b;
                break;
            case R.id.projector_stop:
                nCmd  |= 0x1c;
                break;

            case R.id.projector_menu:
                nCmd  |= 0x1d;
                break;

            case R.id.projector_mainpage:
                nCmd |= 0x14;
                break;

            case R.id.projector_code:
                mProjectorCodeState = !mProjectorCodeState;
                if(mProjectorCodeState){
                    mProjectorBtnBack.setTextColor(Color.rgb(0xff, 0, 0));
                    mProjectorBtnMainPage.setTextColor(Color.rgb(0xff, 0, 0));
                    mProjectorBtnMenu.setTextColor(Color.rgb(0xff, 0, 0));
                }else{
                    mProjectorBtnBack.setTextColor(Color.rgb(0, 0, 0));
                    mProjectorBtnMainPage.setTextColor(Color.rgb(0, 0, 0));
                    mProjectorBtnMenu.setTextColor(Color.rgb(0, 0, 0));
                }
                return;

            case R.id.projector_return:
                changeControlView(-1);
                return;
        }

        ElectricSendCmd(nCmd);
    }

    public void onClickRackControl(View view){
        // Unknown ids reach default and return without sending; open, close, stop and code all
        // send 0x03.
        byte nCmd = 0x00;
        switch (view.getId()) {
            case R.id.rack_open:
                mRackText.setText(getString(R.string.text_open));
                nCmd  |= 0x03;
                break;

            case R.id.rack_lamp:
                mRackText.setText(getString(R.string.text_light));
                nCmd |= 0x02;
                break;

            case R.id.rack_wind:
                mRackText.setText(getString(R.string.text_airdry));
                nCmd |= 0x01;
                break;

            case R.id.rack_close:
                mRackText.setText(getString(R.string.air_control_status_close));
                nCmd |= 0x03;
                break;

            case R.id.rack_clear:
                mRackText.setText(getString(R.string.text_disinfection));
                nCmd |= 0x00;
                break;

            case R.id.rack_hot:
                mRackText.setText(getString(R.string.text_dry));
                nCmd |= 0x10;
                break;

            case R.id.rack_up:
                mRackText.setText(getString(R.string.text_up));
                nCmd |= 0x05;
                break;

            case R.id.rack_stop:
                mRackText.setText(getString(R.string.text_stop));
                nCmd |= 0x03;
                break;

            case R.id.rack_down:
                mRackText.setText(getString(R.string.text_down));
                nCmd |= 0x04;
                break;

            case R.id.rack_code:
                mRackText.setText(getString(R.string.text_code));
                nCmd |= 0x03;
                break;

            case R.id.rack_return:
                changeControlView(-1);
                return;

            default:
                return;
        }

        ElectricSendCmd(nCmd);
    }

    public void onClickDiNuanControl(View view){
        // Same code-mode scheme; open and close both send 0, the seasonal and step buttons 1 to 4.
        byte nCmd = 0x00;
        if(mDiNuanCodeState){
            nCmd |= mCodeDataByte;
        }
        switch (view.getId()) {
            case R.id.dn_open:
                mDiNuanControlText.setText(R.string.text_ribbon_open);
                nCmd  |= 0x00;
                break;
            case R.id.dn_close:
                mDiNuanControlText.setText(R.string.air_control_status_close);
                nCmd  |= 0x00;
                break;
            case R.id.dn_winter:
                mDiNuanControlText.setText(R.string.dinuan_control_winter_mode);
                nCmd  |= 0x01;
                break;
            case R.id.dn_summer:
                mDiNuanControlText.setText(R.string.dinuan_control_summer_mode);
                nCmd  |= 0x02;
                break;
            case R.id.dn_add:
                nCmd  |= 0x03;
                break;
            case R.id.dn_reduction_of:
                nCmd |= 0x04;
                break;

            case R.id.dn_return:
                changeControlView(-1);
                return;
        }

        ElectricSendCmd(nCmd);
    }

	public void onClickCameraShowBtn(View v){
		// Plays the first configured camera, index 0, behind the same waiting dialog and polling
		// thread as the grid's play entry.
		if(mCameraData.getCameraSize() <= 0){
			Toast.makeText(getActivity(), getString(R.string.text_play_voide_null), Toast.LENGTH_SHORT).show();
		}else{
			mCancelPlayStatus = false;
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setTitle(mCameraData.getCameraName(0));
			pDialog.setMessage(getString(R.string.text_downloading) +
					mCameraData.getCameraName(0) + getString(R.string.text_waiting));
			pDialog.setIcon(R.drawable.camera_normal);
			pDialog.setButton(getString(R.string.text_close_connected),
					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						mCancelPlayStatus = true;
						pDialog.dismiss();
					}
				});
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			
			mCameraPlayerName.setText(getString(R.string.text_current_video) +
                    mCameraData.getCameraName(0));
			
			playVoide(mCameraData.getCameraName(0),
            		  mCameraData.getCameraUid(0),
            		  mCameraData.getCameraPassword(0));
			new Thread(new Runnable() {
				public void run() {
					while(mCancelPlayStatus == false){
						if((camera != null) && (camera.isChannelConnected(Camera.DEFAULT_AV_CHANNEL) == true)){
							mVoideHandler.sendMessage(mVoideHandler.obtainMessage(1));
						}
					}
				}
	        }).start();
		}

		// The camera frame is shown and the header hidden even when there is no camera to play.
		mAreaFrameCameraView.setVisibility(View.VISIBLE);
		mAreaFrameTitleView.setVisibility(View.GONE);
		mCameraButton.setVisibility(View.GONE);
	}

	public void showCameraView(){

		// Toggles the camera frame: showing it scales it in, hides the air panel's top area and
		// gives the ribbon top a weight of 2; otherwise onHideCameraView restores them.
		if (!mAreaFrameCameraView.isShown()) {

			mAreaFrameCameraView.setAnimation(getScale());
			mAreaFrameCameraView.setVisibility(View.VISIBLE);

			mAreaFrameTitleView.setVisibility(View.VISIBLE);
			mCameraButton.setVisibility(View.GONE);

			if(mAirControlView.isShown()){
				mAirTopView.setVisibility(View.GONE);
			}
			if(mRibbonControlView.isShown()){
				mRibbonControlView.findViewById(R.id.ribbon_layout_top)
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
				mRibbonControlView.findViewById(R.id.ribbon_layout_top)
						.setPadding(20, 0, 0, 0);
			}
		} else {
			onHideCameraView();
		}
		// Then re-shows the control panel for list position mShowControlViewIndex.
		showControlView(mShowControlViewIndex);
	}

	public void onHideCameraView(){
		// Undoes showCameraView's layout changes: air top visible again, ribbon top weight 1 with
		// 20-pixel padding on all sides.
		mAreaFrameCameraView.setVisibility(View.GONE);

		mAreaFrameTitleView.setVisibility(View.VISIBLE);
		mCameraButton.setVisibility(View.VISIBLE);

		if(mAirControlView.isShown()){
			mAirTopView.setVisibility(View.VISIBLE);
		}
		
		if(mRibbonControlView.isShown()){
			mRibbonControlView.findViewById(R.id.ribbon_layout_top)
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		    mRibbonControlView.findViewById(R.id.ribbon_layout_top)
				              .setPadding(20, 20, 20, 20);
		}
	}

	public void onShowCameraSetView(){
		// Flips between full screen height and the compact mCameraHight, always at full screen
		// width.
		mShowCameraSetState = mShowCameraSetState?false:true;
		RelativeLayout.LayoutParams lp;
		if(mShowCameraSetState){
			lp = new RelativeLayout.LayoutParams(mSystemWidth, mSystemHight);
		}else{
	        lp = new RelativeLayout.LayoutParams(mSystemWidth, mCameraHight);
		}		
		mAreaFrameCameraView.setLayoutParams(lp);		
	}

	
	/**
	 * List adapter for one area's electrics; row images come from the map entries, while status
	 * text and checkbox state are read live from mAreaData on every bind.
	 */
	public class lvButtonAdapter extends BaseAdapter{

		class devButtonListener implements View.OnClickListener {
			private int position;

			devButtonListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {

				// Records the row as the current device; type 26 rows stay in the list without
				// opening a panel.
				switch(v.getId()){
				default:

					mCurrentDevType = mAreaData.getElectricType(mCurrentArea, position);
					mCurrentElecIndex = position;

					if(26 != mCurrentDevType){
						onDeviceClick(position,"devButton");
					}
					break;
				}
			}
		}

		private LayoutInflater mInflater;
		private Context mContext;
		private ArrayList<HashMap<String,Object>> mAppList;
		private String[] keyString;
		private int[] valueViewID;
		/**
		 * Holder of the row being bound, reassigned on each getView call.
		 */
		private buttonViewHolder holder;

		public lvButtonAdapter(Context context,
								ArrayList<HashMap<String,Object>> appList,
								int resource,
								String[] from,
								int[] to) {
		        
				// from and to are copied with System.arraycopy, so later changes to the caller's
				// arrays do not reach this adapter.
				mAppList = appList;
				mContext = context;
				mInflater = LayoutInflater.from(mContext);
				keyString = new String[ from.length ];
				valueViewID = new int[ to.length ];

				System.arraycopy( from, 0, keyString, 0, from.length );
				System.arraycopy( to, 0, valueViewID, 0, to.length );
			}

		@Override
		public int getCount() {
			return mAppList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void removeItem(int position) {
			 // Removes the row from this adapter's list and redraws; mAreaData is not touched.
			 mAppList.remove(position);
			 notifyDataSetChanged();
		 }

        private class buttonViewHolder { 
			    LinearLayout devButton;
			    TextView devName;
			    TextView devContent;
			    TextView devState;
			    ImageButton middleButton;
			    CheckBox mCheckBox;
     
		   }     

        @SuppressLint("NewApi")
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row's holder; a new row inflates list_item_area and looks up its
			// views by the to ids in key order.
			if  (convertView != null) {
				    holder = (buttonViewHolder)convertView.getTag();
					} 
	
			else {
			         convertView = mInflater.inflate(R.layout.list_item_area, null);
			         holder = new buttonViewHolder();
				     holder.devButton       = (LinearLayout)convertView.findViewById(valueViewID[0]);
				     holder.devName         = (TextView)convertView.findViewById(valueViewID[1]);
				     holder.devContent       = (TextView)convertView.findViewById(valueViewID[2]);
				     holder.devState        = (TextView)convertView.findViewById(valueViewID[3]);
				     holder.middleButton    = (ImageButton)convertView.findViewById(valueViewID[4]);
				     holder.mCheckBox       = (CheckBox)convertView.findViewById(valueViewID[5]);
				     convertView.setTag(holder);

			    }  
			
			HashMap<String,Object> appInfo =  mAppList.get(position);

			if ( appInfo != null ) {
				String aname = (String)appInfo.get(keyString[1]);
				String contentText  = (String)appInfo.get(keyString[2]);
				String stateText = "";
			
				// Status, status bytes and type are read from mAreaData at bind time, so
				// notifyDataSetChanged after setElectricStatus is enough to refresh a row.
				final int nStatus = mAreaData.getElectricStatus(mCurrentArea,position);
				final byte nStatusByte[] = mAreaData.getElectricStatusValue(mCurrentArea,position);
				final int nType   = mAreaData.getElectricType(mCurrentArea,position);
				
				// Recycled rows may carry a ticked box, so it is cleared before the type rules
				// decide.
				holder.mCheckBox.setChecked(false);
				
				// Type 0 with status 2 shows the open text with a ticked box, status 1 the close
				// text, status 0 the stop text; other statuses leave the text empty.
				if ((0 == nType) || (11 == nType)
						|| (2 == nType) || (15 == nType)
						|| (1 == nType) || (27 == nType)
						|| (31 == nType) || (32 == nType)) {
					if (nStatus == 0) {
						stateText = getString(R.string.text_stop_status);
					} else if (2 == nStatus) {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					} else if (1 == nStatus) {
						stateText = getString(R.string.text_close_status);
					} 
				} else if ((28 == nType) || (29 == nType) || (30 == nType)) {
					if (nStatus == 0) {
						stateText = getString(R.string.text_stop_status);
					} else if (2 == nStatus) {
						stateText = getString(R.string.text_up_status);
						holder.mCheckBox.setChecked(true);
					} else if (1 == nStatus) {
						stateText = getString(R.string.text_down_status);
					} 
				} else if ((12 == nType) || (13 == nType)) {
					if (nStatus == 0) {
						stateText = getString(R.string.text_stop_status);
					} else if (2 == nStatus) {
						stateText = getString(R.string.text_up_status);
						holder.mCheckBox.setChecked(true);
					} else if (1 == nStatus) {
						stateText = getString(R.string.text_down_status);
					} 
				} else if ((4 == nType) || (3 == nType)
						|| (33 == nType) || (34 == nType)
						|| (36 == nType) || (37 == nType)) {
					if (nStatus == 0) {
						stateText = getString(R.string.text_close_status);
					} else {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					}
				} else if (18 == nType) {
					// Type 18: 0 closed, 1 open, anything else the auto text, and both non-zero
					// cases tick the box.
					if (nStatus == 0) {
						stateText = getString(R.string.text_close_status);
					} else if (1 == nStatus) {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					} else {
						stateText = getString(R.string.text_auto_status);
						holder.mCheckBox.setChecked(true);
					}
				} else if ((5 == nType) || (16 == nType)) {
					// (byte) 0xf0 is -16 and is widened to int, so a status of -16, the value the
					// checkbox sends when closing types 5 and 16, shows closed.
					if ((byte) 0xf0 == nStatus) {
						stateText = getString(R.string.text_close_status);
					} else {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					}
				} else if (10 == nType) {
					// Type 10 treats status 2 as closed and anything else as open.
					if (2 == nStatus) {
						stateText = getString(R.string.text_close_status);
					} else {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					}
				} else if ((9 == nType) || (35 == nType)) {
					// 23 matches the close command the checkbox sends for types 9 and 35.
					if (23 == nStatus) {
						stateText = getString(R.string.text_close_status);
					} else {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					}
				} else if ((7 == nType) || (8 == nType)
						|| (19 == nType)) {
					// 33 matches the close command the checkbox sends for types 7, 8 and 19.
					if (33 == nStatus) {
						stateText = getString(R.string.text_close_status);
					} else {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					}
				} else if (17 == nType) {
					if (23 == nStatus) {
						stateText = getString(R.string.text_close_status);
					} else {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					}
				} else if (6 == nType) {
					// 60 matches the close command the checkbox sends for type 6.
					if (60 == nStatus) {
						stateText = getString(R.string.text_close_status);
					} else {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					}
				} else if (14 == nType) {
					// 4 and 5 are the down and up commands the checkbox sends for type 14;
					// anything else reads as stopped.
					if (4 == nStatus) {
						stateText = getString(R.string.text_down_status);
					} else if (5 == nStatus) {
						stateText = getString(R.string.text_up_status);
						holder.mCheckBox.setChecked(true);
					} else {
						stateText = getString(R.string.text_stop_status);
					}
				} else if (38 == nType) {
					// Type 38 leaves the box unticked for either status.
					if (nStatus == 0) {
						stateText = getString(R.string.text_close_status);
					} else {
						stateText = getString(R.string.text_open_status);
					}
				} else if (20 == nType) {
					if (nStatus == 0) {
						stateText = getString(R.string.text_close_status);
					} else {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					}
				}

				final int nCurrentIndex = position;
				
				// Resource ids stored by updateAreaList; keys 0, 4 and 5 give the row, middle
				// button and checkbox drawables.
				int devButtonDrawable = (Integer)appInfo.get(keyString[0]);
				int middleButtonId    = (Integer)appInfo.get(keyString[4]);
				int checkBoxId        = (Integer)appInfo.get(keyString[5]);
				
				
				holder.devName.setText(aname);
				
				if (20 == nType) {
					// Type 20 shows status bytes 1 and 2 with the temperature and humidity labels.
					holder.devContent.setText(getString(R.string.area_describe_temperature) +
							nStatusByte[1] + "℃,"
							+ getString(R.string.area_describe_humidity) +
							nStatusByte[2] + "%");
				} else if (33 == nType) {
					// Type 33 joins bytes 0 and 2 as text with no separator: bytes {1, 5, 3} show
					// the power label, "13," and then 5 after the consumption label.
					holder.devContent.setText(getString(R.string.area_describe_power) +
							nStatusByte[0] + nStatusByte[2] + ","
							+ getString(R.string.area_describe_power_consumption) +
							nStatusByte[1]);
				} else {
					holder.devContent.setText(contentText);
				}
				holder.devState.setText(stateText);

				holder.mCheckBox.setButtonDrawable(checkBoxId);
				holder.devButton.setBackgroundResource(devButtonDrawable);
				holder.middleButton.setImageDrawable(holder.middleButton.getResources().getDrawable(middleButtonId));

				// Listeners are recreated on every bind so each captures this row's position.
				holder.devButton.setOnClickListener(new devButtonListener(nCurrentIndex));
				
		                holder.mCheckBox.setOnClickListener(new checkboxListener(nCurrentIndex,holder.devState,holder.mCheckBox));
					    holder.middleButton.setOnClickListener(new middleButtonListener(nCurrentIndex,holder.devState));
                }
			
			return convertView;
		   
		}

		// Sends the open or close command for the electric at this position
		class checkboxListener implements View.OnClickListener {
			private int position;
			private TextView textView;
			private CheckBox checkBox;

			checkboxListener(int pos, View text, CheckBox nCheckBox) {
				position = pos;
				textView = (TextView) text;
				checkBox = nCheckBox;
			}

			@Override
			public void onClick(View v) {
				// Makes this row the current device so ElectricSendCmd addresses it.
				mCurrentDevType = mAreaData.getElectricType(mCurrentArea,
						position);
				mCurrentElecIndex = position;

				// The box state after the click picks open or close: type 5, for example, opens
				// with -15 and value byte 0 set to 1, and closes with -16.
				if (checkBox.isChecked()) {
					textView.setText(getString(R.string.text_open_status));

					byte nCmd = 0;
					byte[] nValue = new byte[3];
					if (5 == mCurrentDevType) {
						nCmd = -15;
						nValue[0] = 0x01;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (17 == mCurrentDevType) {
						nCmd = 22;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (14 == mCurrentDevType) {
						textView.setText(getString(R.string.text_up_status));
						nCmd = 5;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (16 == mCurrentDevType) {
						nCmd = -12;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if ((7 == mCurrentDevType)
							|| (8 == mCurrentDevType)
							|| (19 == mCurrentDevType)) {
						nCmd = 32;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (6 == mCurrentDevType) {
						nCmd = 61;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if ((4 == mCurrentDevType)
							|| (3 == mCurrentDevType)
							|| (10 == mCurrentDevType)
							|| (18 == mCurrentDevType)
							|| (33 == mCurrentDevType)
							|| (34 == mCurrentDevType)
							|| (36 == mCurrentDevType)
							|| (37 == mCurrentDevType)
							|| (20 == mCurrentDevType)) {
						nCmd = 1;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if ((12 == mCurrentDevType)
							|| (0 == mCurrentDevType)
							|| (11 == mCurrentDevType)
							|| (2 == mCurrentDevType)
							|| (1 == mCurrentDevType)
							|| (15 == mCurrentDevType)
							|| (13 == mCurrentDevType)
							|| (27 == mCurrentDevType)
							|| (31 == mCurrentDevType)
							|| (32 == mCurrentDevType)
							|| (28 == mCurrentDevType)
							|| (29 == mCurrentDevType)
							|| (30 == mCurrentDevType)) {
						nCmd = 2;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
						if ((12 == mCurrentDevType)
								|| (13 == mCurrentDevType)
								|| (28 == mCurrentDevType)
								|| (29 == mCurrentDevType)
								|| (30 == mCurrentDevType)) {
							textView.setText(getString(R.string.text_up_status));
						}
					} else if ((9 == mCurrentDevType)
							|| (35 == mCurrentDevType)) {
						nCmd = 22;
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else {
						textView.setText("");
					}

					// Open sends the full value triple; the close branch below uses the one-byte
					// overload and its 500 ms gate.
					ElectricSendCmd(nCmd, nValue);
				} else {
					textView.setText(getString(R.string.text_close_status));

					byte nCmd = 0;
					if (5 == mCurrentDevType) {
						nCmd = -16;
						byte[] nValue = new byte[3];

						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (17 == mCurrentDevType) {
						nCmd = 23;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (14 == mCurrentDevType) {
						nCmd = 4;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
						textView.setText(getString(R.string.text_down_status));
					} else if (16 == mCurrentDevType) {
						nCmd = -16;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if ((7 == mCurrentDevType)
							|| (8 == mCurrentDevType)
							|| (19 == mCurrentDevType)) {
						nCmd = 33;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (6 == mCurrentDevType) {
						nCmd = 60;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if ((4 == mCurrentDevType)
							|| (18 == mCurrentDevType)
							|| (3 == mCurrentDevType)
							|| (33 == mCurrentDevType)
							|| (34 == mCurrentDevType)
							|| (36 == mCurrentDevType)
							|| (37 == mCurrentDevType)
							|| (20 == mCurrentDevType)) {
						nCmd = 0;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if ((12 == mCurrentDevType)
							|| (0 == mCurrentDevType)
							|| (11 == mCurrentDevType)
							|| (2 == mCurrentDevType)
							|| (1 == mCurrentDevType)
							|| (15 == mCurrentDevType)
							|| (13 == mCurrentDevType)
							|| (27 == mCurrentDevType)
							|| (31 == mCurrentDevType)
							|| (32 == mCurrentDevType)
							|| (28 == mCurrentDevType)
							|| (29 == mCurrentDevType)
							|| (30 == mCurrentDevType)) {
						nCmd = 1;

						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
						textView.setText(getString(R.string.text_close_status));
						if ((12 == mCurrentDevType)
								|| (13 == mCurrentDevType)
								|| (28 == mCurrentDevType)
								|| (29 == mCurrentDevType)
								|| (30 == mCurrentDevType)) {
							textView.setText(getString(R.string.text_down_status));
						}
					} else if ((9 == mCurrentDevType)
							|| (35 == mCurrentDevType)) {
						nCmd = 23;
						byte[] nValue = new byte[3];
						mAreaData.setElectricStatus(mCurrentArea, position,
								nCmd, nValue);
					} else if (10 == mCurrentDevType) {
						// Unticking a type 10 row changes the text but sends nothing.
						return;
					} else {
						textView.setText("");
					}

					ElectricSendCmd(nCmd);
				}
			}
		}

		class leftButtonListener implements View.OnClickListener {
			private int position;
			private TextView textView;

			leftButtonListener(int pos, View text) {
				position = pos;
				textView = (TextView) text;
			}

			@Override
			public void onClick(View v) {
				v.getId();
				mCurrentDevType = mAreaData.getElectricType(mCurrentArea,
						position);
				mCurrentElecIndex = position;

				if ((12 == mCurrentDevType)
						|| (0 == mCurrentDevType)
						|| (11 == mCurrentDevType)
						|| (2 == mCurrentDevType)
						|| (15 == mCurrentDevType)
						|| (1 == mCurrentDevType)
						|| (13 == mCurrentDevType)) {
					byte nCmd = 1;
					byte[] nValue = new byte[3];
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
					ElectricSendCmd(nCmd);
					textView.setText(getString(R.string.text_close_status));
				} else if (14 == mCurrentDevType) {
					byte nCmd = 4;
					byte[] nValue = new byte[3];
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
					ElectricSendCmd(nCmd);
					textView.setText(getString(R.string.text_down_status));
				}
			}
		}

		/**
		 * Middle row button: sends 0 for the listed types, 3 for type 14 and 23 for type 18,
		 * updating the stored status and the row's state text.
		 */
		class middleButtonListener implements View.OnClickListener {
			private int position;
			private TextView textView;

			middleButtonListener(int pos, View text) {
				position = pos;
				textView = (TextView) text;
			}

			@Override
			public void onClick(View v) {
				v.getId();
				mCurrentDevType = mAreaData.getElectricType(mCurrentArea,
						position);
				mCurrentElecIndex = position;

				if ((12 == mCurrentDevType)
						|| (0 == mCurrentDevType)
						|| (11 == mCurrentDevType)
						|| (2 == mCurrentDevType)
						|| (15 == mCurrentDevType)
						|| (1 == mCurrentDevType)
						|| (13 == mCurrentDevType)
						|| (27 == mCurrentDevType)
						|| (31 == mCurrentDevType)
						|| (32 == mCurrentDevType)
						|| (28 == mCurrentDevType)
						|| (29 == mCurrentDevType)
						|| (30 == mCurrentDevType)) {
					byte nCmd = 0;
					byte[] nValue = new byte[3];
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
					ElectricSendCmd(nCmd);
					textView.setText(getString(R.string.text_stop_status));
				} else if (14 == mCurrentDevType) {
					byte nCmd = 3;
					byte[] nValue = new byte[3];
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
					ElectricSendCmd(nCmd);
					textView.setText(getString(R.string.text_stop_status));
				} else if (18 == mCurrentDevType) {
					byte nCmd = 23;
					byte[] nValue = new byte[3];
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
					ElectricSendCmd(nCmd);
					textView.setText(getString(R.string.text_auto_status));
				}
			}
		}

		class rightButtonListener implements View.OnClickListener {
			private int position;
			private TextView textView;

			rightButtonListener(int pos, View text) {
				position = pos;
				textView = (TextView) text;
			}

			@Override
			public void onClick(View v) {
				v.getId();
				mCurrentDevType = mAreaData.getElectricType(mCurrentArea,
						position);
				mCurrentElecIndex = position;

				textView.setText(getString(R.string.text_open_status));

				byte nCmd = 0;
				byte[] nValue = new byte[3];
				if (5 == mCurrentDevType) {
					nCmd = -15;
					nValue[0] = 0x01;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if (17 == mCurrentDevType) {
					nCmd = 22;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if (14 == mCurrentDevType) {
					textView.setText(getString(R.string.text_up_status));
					nCmd = 5;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if (16 == mCurrentDevType) {
					nCmd = -12;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if ((7 == mCurrentDevType)
						|| (8 == mCurrentDevType)) {
					nCmd = 32;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if (6 == mCurrentDevType) {
					nCmd = 61;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if ((4 == mCurrentDevType)
						|| (3 == mCurrentDevType)
						|| (10 == mCurrentDevType)
						|| (18 == mCurrentDevType)) {
					nCmd = 1;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if ((12 == mCurrentDevType)
						|| (0 == mCurrentDevType)
						|| (11 == mCurrentDevType)
						|| (2 == mCurrentDevType)
						|| (1 == mCurrentDevType)
						|| (15 == mCurrentDevType)
						|| (13 == mCurrentDevType)) {
					nCmd = 2;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				} else if (9 == mCurrentDevType) {
					nCmd = 22;
					mAreaData.setElectricStatus(mCurrentArea, position,
							nCmd, nValue);
				}

				ElectricSendCmd(nCmd, nValue);
			}
		}
    }

	
	/**
	 * Frame layout: bytes 0 and 1 are mSystemDevId[4] and [5], byte 2 the electric code, 3 the
	 * command, 4 the factory, and 5 to 7 stay zero.
	 */
	public final void ElectricSendCmd(byte Cmd)
	{
		byte [] nSendCmd = new byte[8];
		nSendCmd[0] = mSystemDevId[4];
		nSendCmd[1] = mSystemDevId[5];
        nSendCmd[2] = mAreaData.getElectricCode(mCurrentArea,mCurrentElecIndex);
        nSendCmd[3] = Cmd;
        nSendCmd[4] = mAreaData.getElectricFactory(mCurrentArea,mCurrentElecIndex);

        // 500毫秒内只发送一次
        if(0 == mLastSendTime){
        	// Sends at most once per 500 ms and a dropped call leaves the timestamp alone: after a
        	// send at 1000 ms, a call at 1300 ms is dropped and one at 1600 ms goes out.
        	mLastSendTime = System.currentTimeMillis();
        	mDataControl.SendElectricCon(nSendCmd);
		}else{
			if((System.currentTimeMillis() - mLastSendTime) > 500){
        	    mLastSendTime = System.currentTimeMillis();
        	    mDataControl.SendElectricCon(nSendCmd);
			}
		}        
	}

	/**
	 * Same frame with value in byte 5 and bytes 6 and 7 zero; no time gate applies.
	 */
	public final void ElectricSendCmd(byte Cmd,byte value)
	{
		byte [] nSendCmd = new byte[8];
		nSendCmd[0] = mSystemDevId[4];
		nSendCmd[1] = mSystemDevId[5];
        nSendCmd[2] = mAreaData.getElectricCode(mCurrentArea,mCurrentElecIndex);
        nSendCmd[3] = Cmd;
        nSendCmd[4] = mAreaData.getElectricFactory(mCurrentArea,mCurrentElecIndex);
        nSendCmd[5] = value;
        mDataControl.SendElectricCon(nSendCmd);
	}
	
	/**
	 * value must hold at least three bytes; they fill bytes 5 to 7, and no time gate applies.
	 */
	public final void ElectricSendCmd(byte Cmd,byte[] value)
	{
		byte [] nSendCmd = new byte[]{
				mSystemDevId[4],
				mSystemDevId[5],
				mAreaData.getElectricCode(mCurrentArea,mCurrentElecIndex),
				Cmd,
				mAreaData.getElectricFactory(mCurrentArea,mCurrentElecIndex),
                value[0],
                value[1],
                value[2]
				};
        mDataControl.SendElectricCon(nSendCmd);
	}
	
	/**
	 * Sets the slide-in animation and makes the view visible so it plays.
	 */
	public final void showAnimation(View view) {
		// 进行动画平移
		view.setAnimation(getLeftIn());
		// 让显示
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the slide-out animation and removes the view from layout with GONE.
	 */
	public final void hideAnimation(View view) {
		// 进行动画平移
		view.setAnimation(getLeftOut());
		// 让视图不显示
		view.setVisibility(View.GONE);
	}
	/**
	 * 从右侧平移进入并淡入的动画
	 * @return AnimationSet对象
	 */
	public static AnimationSet getLeftIn() {
		// Enters from one parent width to the right while fading in, over animationDuration, 300
		// ms.
		AnimationSet set = new AnimationSet(true);

		Animation translateAnim = new TranslateAnimation(
        rtp, 1.0f,
        rtp, 0.0f,
        rtp, 0.0f,
        rtp, 0.0f);

		Animation alphaAnim = new AlphaAnimation(0f, 1f);
		set.addAnimation(translateAnim);
		set.addAnimation(alphaAnim);
		set.setDuration(animationDuration);
		return set;
	}

	/**
	 * 向左平移移出并淡出的动画
	 * @return AnimationSet对象
	 */

	public static AnimationSet getLeftOut() {
		// Leaves toward one parent width on the left while fading out, over 300 ms.
		AnimationSet set = new AnimationSet(true);
		Animation translateAnim = new TranslateAnimation(
		rtp, 0.0f,
		rtp, -1.0f,
		rtp, 0.0f,
		rtp, 0.0f);
		
		Animation alphaAnim = new AlphaAnimation(1f, 0f);
		set.addAnimation(translateAnim);
		set.addAnimation(alphaAnim);
		set.setDuration(animationDuration);
		return set;
	}

	/**
	 * Grows from nothing about the view's centre while alpha goes from 1 to 0, both over 300 ms.
	 */
	public static AnimationSet getScale(){

		AnimationSet set = new AnimationSet(true);
		Animation translateAnim = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  
	                0.5f);

		Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		set.addAnimation(translateAnim);
		set.addAnimation(alphaAnim);
		set.setDuration(animationDuration);
		return set;
		
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public boolean isCamerashow(){
		// isShown is true only when the view and all its ancestors are visible.
		return mAreaFrameCameraView.isShown();
	}
	
	public boolean isListViewShow(){
		return mListView.isShown();
	}

	/**
	 * Required by IRegisterIOTCListener; this fragment does nothing with frames, channel info,
	 * frame info, IO control data or session info.
	 */
	@Override
	public void receiveFrameData(Camera arg0, int arg1, Bitmap arg2) {

	}

	@Override
	public void receiveChannelInfo(Camera arg0, int arg1, int arg2) {

	}

	@Override
	public void receiveFrameInfo(Camera arg0, int arg1, long arg2, int arg3,
			int arg4, int arg5, int arg6) {

	}

	@Override
	public void receiveIOCtrlData(Camera arg0, int arg1, int arg2, byte[] arg3) {
		
	}

	@Override
	public void receiveSessionInfo(Camera arg0, int arg1) {
		
	}
	 //颜色变换
		private void changeColor(double angle) {
			// Maps the angle to a 0..255 level, so π gives 127; computeRGB turns the level into a
			// colour triple sent with the LED colour command.
			int rgbLevel = (int) (angle / DOUBLE_PI * 255);
			byte[] rgbArray = computeRGB(rgbLevel);
			ElectricSendCmd(ConstData.LEDCOLOR_ADJ_CMD, rgbArray);
		}

		/**
		 * 由色阶计算RGB值
		 * @param colorLevel
		 *            [0~255]
		 */
		private byte[] computeRGB(int colorLevel) {
			byte[] rgbArray = new byte[3];
			// Six bands of about 42 levels walk around the colour wheel; 255 / 255 is 1 in integer
			// math, so each band ramps one channel by 6 per level, and level 20 gives R 255, G
			// 120, B 0.
			if (colorLevel <= 42) {
				rgbArray[0] = (byte) 0xFF;
				rgbArray[1] = (byte) (255 / 255 * 6 * colorLevel);
				rgbArray[2] = 0x00;

			} else if (42 < colorLevel && colorLevel <= 85) {
				int nC = 255 - (255 / 255 * 6 * (colorLevel - 42));
				// Clamps a falling channel: level 85 gives 255 - 6 * 43 = -3, stored as 0.
				if(nC <= 0){
					nC = 0;
				}
				rgbArray[0] = (byte) (nC);
				rgbArray[1] = (byte) 0xFF;
				rgbArray[2] = 0x00;
			} else if (85 < colorLevel && colorLevel <= 127) {
				rgbArray[0] = 0x00;
				rgbArray[1] = (byte) 0xFF;
				// Level 127 gives R 0, G 255, B 6 * 42 = 252.
				rgbArray[2] = (byte) (255 / 255 * 6 * (colorLevel - 85));
			} else if (127 < colorLevel && colorLevel <= 170) {
				rgbArray[0] = 0x00;
				int nC = 255 - (255 / 255 * 6 * (colorLevel - 127));
				if(nC <= 0){
					nC = 0;
				}
				rgbArray[1] = (byte) (nC);
				rgbArray[2] = (byte) 0xFF;
			} else if (170 < colorLevel && colorLevel <= 212) {
				rgbArray[0] = (byte) (255 / 255 * 6 * (colorLevel - 170));
				rgbArray[1] = (byte) 0x00;
				rgbArray[2] = (byte) 0xFF;
			} else if (212 < colorLevel && colorLevel <= 255) {
				rgbArray[0] = (byte) 0xFF;
				rgbArray[1] = (byte) 0x00;
				int nC = 255 - (255 / 255 * 6 * (colorLevel - 212));
				if(nC <= 0){
					nC = 0;
				}
				rgbArray[2] = (byte) (nC);
			}
			return rgbArray;
		}

		private void changeBrightness(double angle) {
			// Fraction of a full turn scaled to 0..255 and narrowed to a byte, so π/2 gives 63.
			double brightness = angle / DOUBLE_PI;
			Log.d("Lawrence", "the brightness is :    " + brightness);
			byte rgbLevel = (byte) (brightness * 255);
			ElectricSendCmd(ConstData.LEDWHITE_ADJ_CMD, rgbLevel);
		}

		private void switchColorMode(boolean isColor) {
			// Sends the LED mode command with the colour or white mode constant as its value.
			ElectricSendCmd(ConstData.LEDMODE_CMD, isColor ? ConstData.LEDCOLOR_MODE
					: ConstData.LEDWHITE_MODE);
		}
		
		/**
		 * Six bytes: two-digit year, month 1..12 because Date months start at 0, day of month,
		 * hour, minute and second, from the deprecated java.util.Date getters.
		 */
		public static byte[] getCurrentTime(){
		       SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	           Date curDate  = new Date(System.currentTimeMillis());
	           return new byte[]{(byte) (curDate.getYear() % 100), (byte)(curDate.getMonth() + 1), (byte)(curDate.getDate()),
	        		                     (byte)(curDate.getHours()),(byte)(curDate.getMinutes()),(byte)(curDate.getSeconds())};
		}
}

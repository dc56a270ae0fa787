package com.welvara.main.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.welvara.main.activity.MyCamera;
import com.welvara.main.galleryflow.GalleryFlow;
import com.welvara.main.view.DialView;
import com.welvara.main.view.ViewCamera;
import com.bratetor.data.AlarmData;
import com.bratetor.data.CameraData;
import com.bratetor.data.DataControl;
import com.bratetor.data.DeviceData;
import com.bratetor.data.ModeData;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import java.util.ArrayList;

public class DeviceFragment extends Fragment implements IRegisterIOTCListener{
	private RelativeLayout mAreaFrameTitleView;
	private RelativeLayout mAreaFrameCameraView;
	private RelativeLayout mVideoMainLayout;
	private LinearLayout mCameraPlayLayout;
	private LinearLayout mCameraListeningLayout;
	private LinearLayout mCameraSpeakingLayout;
	private RelativeLayout mAreaFrameView;

	public TypedArray mAreaTypeImages;
	private TypedArray mModeImagesIdArray;
	private LinearLayout mCameraEditLayout;
	private LinearLayout mVideoEditEditLayout;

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

	private boolean mShowCameraSetState = false;

	private PopupWindow mPopupWindowVoide;

	LinearLayout mPlayVoidTop;
	public TextView mTitleText;

	public ProgressDialog pDialog;
	private GridView mCameraGridView;
	MyCamera camera;
	Monitor monitor;
	public ViewCamera mViewCamera;
	private TextView mTvTitle;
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
	
	private int mCurrentSelect = 0;
	private Spinner mSpDevEditFactory;
	private Spinner mSpType;
	private Spinner mSpDevEditArea;
	private RelativeLayout mEditButton;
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
	private LinearLayout mControlView;
	private LinearLayout mBottomLayout;
	
	public DataControl mDataControl;
	
	public ModeData mModeData;
	public DeviceData mAreaData;
	public AlarmData mAlarmData;
	private CameraData mCameraData;

	private PopupWindow mPopupWindow;
	private TextView mAreaText;
	private RelativeLayout mDevReturn;
	private SeekBar mDevSeekBar;
	private int mCurrentDevState; 
	private int mCurrentDevType;
	private ImageView mDevImage;
	private TypedArray mDevControlImages;
	private TypedArray mDevControlCloseImages;
	private RelativeLayout mDevOpen;
	private RelativeLayout mDevClose;
	private RelativeLayout mDevStop;
	private TypedArray mDevTypeImages;
	private int mSystemWidth;
	private int mSystemHight;
	private int mCameraHight;
	private RelativeLayout mAirTopView;
	private RelativeLayout mDevCode;
	
	private EditText mAirNameEdit;
	private Button mAirNameSave;
	private ListView mPopupListView;
	
	private PopupWindow mPopupWindowAirEdit;
	private byte mCodeDataByte = -0x80;
	private byte[] mSystemDevId = new byte[6];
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
	
	
	private ArrayList<lvButtonAdapter> mAreaListAdapter = null;
	private boolean overTurnFlag = false;
	
public DeviceFragment(){
	
}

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
	initLedControlView();
	updateData();
	changeFragmentViewInfo();
	return mAreaFrameView;
}
	
public void changeFragmentViewInfo() {
	
}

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
						switchColorMode(isChecked);
					}
				});
		mDialView.setColorPlate(mColorSwitch.isChecked());
	}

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

	private static final double DOUBLE_PI = Math.PI * 2;
	private static int mCurrentArea = 0;
	private DialView mDialView;
	private CheckBox mColorSwitch;
	private LinearLayout mLEDControlView;
	// Message 1: the dial pointer moved, apply the new angle
	private Handler mLEDHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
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

	private int mShowControlViewIndex = AUTO_VIEW;
	private int mCurrentElecIndex = 0;

	private Button[] mAirBtn = new Button[9];
	private String[] mAirBtnText = {"16℃"," 18℃"," 20℃"," 22℃"," 24℃", " 26℃", "加热24℃", "加热26℃", "加热28℃"  };

	private Button mDiNuanAdd;
	private Button mDiNuanSummer;
	private Button mDiNuanWinter;
	private Button mDiNuanReductionOf;
	private boolean mAirCodeState = false;
	private boolean mDiNuanCodeState = false;
	private boolean mMusicCodeState = false;

	// 电视。
	private Button[] mTvBtnNum = new Button[10];
	private boolean mTvCodeState = false;
	private int mRibbonModeState = 0;
	private int mRibbonLightCount = 0;
	private int mRibbonSpeedCount = 0;
		
	//新风
	
	private boolean mNewFanCodeState = false;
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

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201:
				onHideCameraView();
				mShowCameraSetState = true;
				onShowCameraSetView();
				break;
			case 202:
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
	

	private static int ti = 300;
	private static int rtp = 2;

	private CheckBox mAlarmModeCheck;

	private Spinner mAlarmModeSp;

	private ListView mListView;
	private Button mBtnEditDelete;

	private ProgressDialog mProgressDialog;

	private Handler mDataControlHandler = new Handler() {

		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				pd.cancel();
				break;
			case 5014:
				if (mAlarmModeCheck.isChecked()) {
					mAlarmData.setAlarmZoneModeIndex(
							mAreaData.getElectricAlarmZoneIndex(mCurrentArea, mCurrentElecIndex), mAlarmModeSp.getSelectedItemPosition());
				} else {
					mAlarmData.setAlarmZoneModeIndex(
							mAreaData.getElectricAlarmZoneIndex(mCurrentArea, mCurrentElecIndex), -1);
				}
				mProgressDialog.dismiss();
				changeControlView(-1);
				Toast.makeText(getActivity(), getString(R.string.text_alarm_linkage_mode_set_successed), 0).show();
				break;
			case 5015:
				mProgressDialog.dismiss();
				Toast.makeText(getActivity(), getString(R.string.text_alarm_linkage_mode_set_failed), 0).show();
				break;
			case 6000:
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_alarm_successed), Toast.LENGTH_SHORT).show();
				break;
			case 6001:
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_alarm_failed), Toast.LENGTH_SHORT).show();
				break;
			case 6002://在家成功
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_at_home_alarm_successed), Toast.LENGTH_SHORT).show();
				break;
			case 6003://在家失败
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_at_home_alarm_failed), Toast.LENGTH_SHORT).show();
				break;
			case 6004://撤防成功
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_disalarm_successed), Toast.LENGTH_SHORT).show();
				break;
			case 6005://撤防失败
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.text_disalarm_failed), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private boolean mProjectorCodeState;
    private int mEditDevPosition = 0;
    private boolean mVideoShowSetSatue = false;
    private boolean mCanclelPlaySizeStatus = false;
    private boolean mCancelPlayStatus = false;
    private boolean mAddState = false;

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
    
	private long exitTime = 0;

	private TextView mDiNuanControlText;
	private LinearLayout mDiNuanControlView;

	private final int BITMAP_QUALITY = 60;
	private final Bitmap.CompressFormat FORMAT = Bitmap.CompressFormat.JPEG;
}

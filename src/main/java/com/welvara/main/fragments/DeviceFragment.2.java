package com.welvara.main.fragments;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.welvara.main.activity.FragmentChangeActivity;
import com.welvara.main.activity.MyCamera;
import com.welvara.main.galleryflow.GalleryFlow;
import com.bratetor.data.AlarmData;
import com.bratetor.data.CameraData;
import com.bratetor.data.DataControl;
import com.bratetor.data.DeviceData;
import com.bratetor.data.ModeData;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

public class DeviceFragment extends Fragment implements IRegisterIOTCListener {
    private static int mCurrentArea = 0;
    MyCamera camera;
    private int mSystemHight;
    private GalleryFlow mGalleryFlow;
    private ListView mListView;
    private TextView mAreaText;
    public TextView mTitleText;
    private Button mLeftButton;
    private RelativeLayout mEditButton;
    private LinearLayout mControlView;
    public DataControl mDataControl;
    public DeviceData mAreaData;
    public ModeData mModeData;
    public AlarmData mAlarmData;
    private RelativeLayout mAreaFrameView;
    private RelativeLayout mAreaFrameTitleView;
    private RelativeLayout mAreaFrameCameraView;
    private Button mCameraButton;
    private LinearLayout mDaikinControlView;
    private LinearLayout mAutoControlView;
    private LinearLayout mAirControlView;
    private LinearLayout mTvControlView;
    private LinearLayout mRibbonControlView;
    private LinearLayout mRackControlView;
    private LinearLayout mWaterControlView;
    private LinearLayout mAlarmControlView;
    private LinearLayout mMusicControlView;
    private LinearLayout mDiNuanControlView;
    private LinearLayout mNewFanControlView;
    private LinearLayout mRollingControlView;
    private LinearLayout mLEDControlView;
    private LinearLayout mProjectorControlView;
    private ImageView mWaterImage;
    private TextView mWaterText;
    private ImageView mRackImage;
    private TextView mRackText;
    private RelativeLayout mVideoMainLayout;
    private SeekBar mDevSeekBar;
    private int mCurrentElecIndex;
    private int mCameraHight;
    private int mSystemWidth;
    private ImageView mDevImage;
    private RelativeLayout mDevStop;
    private Spinner mAlarmModeSp;
    private CheckBox mAlarmModeCheck;
    private RelativeLayout mDevOpen;
    private RelativeLayout mDevClose;
    private RelativeLayout mDevReturn;
    private RelativeLayout mDevCode;
    private boolean mCanclelPlaySizeStatus;
    private RelativeLayout mAlarmReturn;
    private RelativeLayout mAlarmSetAlarm;
    private RelativeLayout mAlarmSetAthomeAlarm;
    private RelativeLayout mAlarmSetDisAlarm;
    private Button mDiNuanAdd;
    private TextView mDiNuanControlText;
    private Button mDiNuanReductionOf;
    private Button mDiNuanSummer;
    private Button mDiNuanWinter;
    private Button mNewFanButton0;
    private Button mNewFanButton1;
    private Button mNewFanButton10;
    private Button mNewFanButton11;
    private Button mNewFanButton2;
    private Button mNewFanButton3;
    private Button mNewFanButton4;
    private Button mNewFanButton5;
    private Button mNewFanButton6;
    private Button mNewFanButton7;
    private Button mNewFanButton8;
    private Button mNewFanButton9;
    private Button[] mNewFanButton;
    private LinearLayout mBottomLayout;
    private LinearLayout mBtnControl;
    private Button mBtnEditCancel;
    private Button mBtnEditDelete;
    private Button mBtnEditOk;
    private Button mBtnEditReturn;
    private LinearLayout mBtnFullScreen;
    private LinearLayout mBtnSet;
    private LinearLayout mBtnSnap;
    private RelativeLayout mBtnVideoClose;
    private RelativeLayout mBtnVideoShowSet;
    private LinearLayout mBtnVoideDirection;
    private LinearLayout mBtnVoideDown;
    private LinearLayout mBtnVoideLeft;
    private LinearLayout mBtnVoideReturn;
    private LinearLayout mBtnVoideRight;
    private LinearLayout mBtnVoideTop;
    private CameraData mCameraData;
    private GridView mCameraGridView;
    private TextView mCameraPlayerName;
    LinearLayout mPlayVoidTop;
    private PopupWindow mPopupWindow;
    private PopupWindow mPopupWindowListening;
    private PopupWindow mPopupWindowVoide;
    private ProgressDialog mProgressDialog;
    private Spinner mSpChannel;
    private Spinner mSpType;
    private TextView mTextTitle;
    private TextView mTvIp;
    private TextView mTvName;
    private TextView mTvPassword;
    private TextView mTvPort;
    private TextView mTvTitle;
    private TextView mTvUID;
    private LinearLayout mVideoEditEditLayout;
    Monitor monitor;
    public ProgressDialog pDialog;
    private boolean mVideoShowSetSatue;
    private boolean mAddState;
    private int mCurrentSelect;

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
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentChangeActivity) getActivity()).toggle();
            }
        });
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        mDevSeekBar.setMax(100);
        mDevSeekBar.setProgress(30);
        mDevSeekBar.setOnSeekBarChangeListener(osbcl);

        mDevImage = (ImageView) mAutoControlView.findViewById(R.id.auto_dev_image);
        mDevStop = (RelativeLayout) mAutoControlView.findViewById(R.id.auto_dev_stop_image);
        mDevClose = (RelativeLayout) mAutoControlView.findViewById(R.id.auto_dev_close_image);
        mDevOpen = (RelativeLayout) mAutoControlView.findViewById(R.id.auto_dev_open_image);
        mDevCode = (RelativeLayout) mAutoControlView.findViewById(R.id.auto_dev_code_image);
        mDevReturn = (RelativeLayout) mAutoControlView.findViewById(R.id.auto_dev_return_image);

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

                if (mDataControl.getRemoteLoginState()) {
                    Toast.makeText(getActivity(), "远程不能使用编辑功能", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (mModeData.size() == 0) {
                        Toast.makeText(getActivity(), "请先添加情景模式",
                                Toast.LENGTH_SHORT).show();
                    } else {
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
                        if (nChangeMode[0] != -1) {
                            int nAlarmZone = mAreaData.getElectricAlarmZoneIndex(mCurrentArea,
                                    mCurrentElecIndex);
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

                mDataControl.ArmOrDisarm((byte) 66, 1);
            }
        });
        mAlarmSetAthomeAlarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDataControl.ArmOrDisarm((byte) 68, 2);
            }
        });
        mAlarmSetDisAlarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDataControl.ArmOrDisarm((byte) 65, 3);
            }
        });

        mAlarmModeSp = (Spinner) mAlarmControlView
                .findViewById(R.id.control_alarm_mode_spinner);
        mAlarmModeCheck = (CheckBox) mAlarmControlView
                .findViewById(R.id.control_alarm_mode_checkbox);

        initPopupWindowPlay();
        initPopupWindowListening();

        mCameraData = mDataControl.getCameraData();
        pDialog = new ProgressDialog(getActivity());

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mSystemWidth = dm.widthPixels;
        mSystemHight = dm.heightPixels;
        mCameraHight = mSystemWidth / 16 * 9 + 120;
        mAreaFrameCameraView = (RelativeLayout) mAreaFrameView.findViewById(R.id.area_frame_camera_view);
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
        mBtnVoideTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (camera != null && camera.isChannelConnected(0)) {
                    camera.sendIOCtrl(
                            0,
                            4097,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 1, (byte) 8, (byte) 0,
                                    (byte) 0, (byte) 0, (byte) 0));
                }
                // stop the up movement after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (camera != null && camera.isChannelConnected(0)) {
                            camera.sendIOCtrl(
                                    0,
                                    4097,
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
                if (camera != null && camera.isChannelConnected(0)) {
                    camera.sendIOCtrl(
                            0,
                            4097,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 2, (byte) 8, (byte) 0,
                                    (byte) 0, (byte) 0, (byte) 0));
                }
            }
        });
        mBtnVoideLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (camera != null && camera.isChannelConnected(0)) {
                    camera.sendIOCtrl(
                            0,
                            4097,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 3, (byte) 8, (byte) 0,
                                    (byte) 0, (byte) 0, (byte) 0));
                }
            }
        });
        mBtnVoideRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (camera != null && camera.isChannelConnected(0)) {
                    camera.sendIOCtrl(
                            0,
                            4097,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 6, (byte) 8, (byte) 0,
                                    (byte) 0, (byte) 0, (byte) 0));
                }
            }
        });
        mBtnVoideReturn = (LinearLayout) mAreaFrameView.findViewById(R.id.voide_return_btn);
        mBtnVoideDirection = (LinearLayout) mAreaFrameView.findViewById(R.id.voide_direction);
        mCameraGridView = (GridView) mAreaFrameView.findViewById(R.id.root_camera_gridview);

        mCameraGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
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
                playClose();
                mAreaFrameCameraView.setVisibility(View.GONE);
                mAreaFrameTitleView.setVisibility(View.VISIBLE);
                mCameraButton.setVisibility(View.VISIBLE);
            }
        });

        mBtnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams nLpFull = new RelativeLayout.LayoutParams(-1, -2);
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
                doCapture();
            }
        });

        mBtnControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCameraData.getCameraSize() > 0) {
                    if (!mPopupWindowListening.isShowing()) {
                        mPopupWindowListening.showAsDropDown(v, 0, 10);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.text_play_voide_null), Toast.LENGTH_SHORT).show();
                }
            }
        });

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
                String nIp = "192.168.2.1";
                String nStrPort = "9000";
                int nPort = Integer.parseInt(nStrPort);
                int nChannel = 0;
                int nType = 0;
                String nPwd = mTvPassword.getText().toString();
                String nUid = mTvUID.getText().toString().trim();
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

        mPlayVoidTop = (LinearLayout) mAreaFrameView.findViewById(R.id.root_top_btn_area);
        monitor = (Monitor) mAreaFrameView.findViewById(R.id.monitor);
        RelativeLayout.LayoutParams nLps = new RelativeLayout.LayoutParams(mSystemWidth, mCameraHight / 11 * 9);
        RelativeLayout.LayoutParams nLpTop = new RelativeLayout.LayoutParams(mSystemWidth, mCameraHight / 11 * 1);
        mPlayVoidTop.setLayoutParams(nLpTop);
        monitor.setLayoutParams(nLps);
        mAreaFrameCameraView.setVisibility(View.GONE);

        updateCameraData();
    }
}

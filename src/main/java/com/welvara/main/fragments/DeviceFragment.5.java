package com.welvara.main.fragments;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvara.main.R;
import com.bratetor.data.AlarmData;
import com.bratetor.data.DeviceData;
import com.bratetor.data.ModeData;
import com.tutk.IOTC.IRegisterIOTCListener;

public class DeviceFragment extends Fragment implements IRegisterIOTCListener {

    private static int mCurrentArea = 0;

    private ListView mListView;

    private LinearLayout mControlView;

    private LinearLayout mAutoControlView;// auto

    private TypedArray mDevControlImages;// dev

    private TypedArray mDevControlCloseImages;// dev status

    private ImageView mDevImage;// auto

    private RelativeLayout mDevClose;// auto

    private RelativeLayout mDevOpen;// auto

    private RelativeLayout mDevStop;// auto

    private int mCurrentDevType;// auto

    private int mCurrentDevState;// auto

    private int mCurrentElecIndex;

    public DeviceData mAreaData;

    public AlarmData mAlarmData;// alarm

    public ModeData mModeData;// alarm

    private LinearLayout mWaterControlView; // water

    private LinearLayout mLEDControlView;

    private LinearLayout mRibbonControlView;// ribbon

    private LinearLayout mNewFanControlView;

    private LinearLayout mRackControlView;

    private LinearLayout mDiNuanControlView;

    private LinearLayout mTvControlView;// tv control

    private Button mTvBtnVideoMinus;// tv control

    private Button mTvBtnVideoPlus;// tv control

    private Button mTvBtnSoundMinus;// tv control

    private Button mTvBtnSoundPlus;// tv control

    private Button mTvBtnBack;// tv control

    private Button mTvBtnMenu;// tv control

    private Button mTvBtnMainPage;// tv control

    private Button mTvBtnStar;// tv control

    private Button[] mTvBtnNum;// tv control

    private Button mTvBtnNoSound;// tv control

    private Button mTvBtnSetting;// tv control

    private Button mTvBtnMenuChange; // tv control

    private Button mTvBtnDigtalChange;// tv control

    // OR-ed into the command byte while code mode is on
    private byte mCodeDataByte = -128;
    private boolean mTvCodeState;// tv control

    private LinearLayout mMusicControlView;// music control

    private Button mMusicBtnFastForword;// music control

    private Button mMusicBtnFastBackword;// music control

    private Button mMusicBtnSoundMinus;// music control

    private Button mMusicBtnSoundPlus;// music control

    private Button mMusicBtnMenu;// music control

    private Button mMusicBtnInOut;// music control

    private Button mMusicBtnShow;// music control

    private Button mMusicBtnBack;// music control

    private Button mMusicBtnWord;// music control

    private Button mMusicBtnLanguage;// music control

    private boolean mMusicCodeState;// music control

    private Button[] mAirBtn;// air

    private LinearLayout mAirControlView;// air

    private TextView mAirText;// air

    private boolean mAirCodeState;// air

    private LinearLayout mAlarmControlView;// alarm

    private Spinner mAlarmModeSp;// alarm

    private CheckBox mAlarmModeCheck;// alarm

    private TextView mRibbonText;// ribbon

    private LinearLayout mDaikinControlView;// daikin

    private boolean mDaikinCodeState;// daikin

    private LinearLayout mProjectorControlView;// Projector control

    private Button mProjectorBtnMenu;// Projector control

    private Button mProjectorBtnMainPage;// Projector control

    private Button mProjectorBtnBack;// Projector control

    private boolean mProjectorCodeState;// Projector control

    private boolean mNewFanCodeState;// New Fan controle

    /*
     * show control layout
     */
    private void showControlView(int nPosition) {
        if (nPosition > mAreaData.getAreaElecSize(mCurrentArea)
                || nPosition < 0)
            return;
        hideAnimation((View) mListView);
        showAnimation((View) mControlView);
        mCurrentDevType = mAreaData.getElectricType(mCurrentArea, nPosition);
        mCurrentDevState = mAreaData.getElectricStatus(mCurrentArea,
                nPosition);
        mControlView.removeAllViews();
        // pick the control layout by device type
        switch (mCurrentDevType) {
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
                mControlView.addView(mWaterControlView);
                break;
            case 5:
                mControlView.addView(mLEDControlView);
                break;
            case 16:
                mControlView.addView(mRibbonControlView);
                if (-16 == mAreaData.getElectricStatus(mCurrentArea, mCurrentElecIndex))
                    mRibbonText.setText(getString(R.string.text_ribbon_close));
                else
                    mRibbonText.setText(getString(R.string.text_ribbon_open));
                break;
            case 17:
                mControlView.addView(mProjectorControlView);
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
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                mControlView.addView(mAlarmControlView);

                int alarmZoneNo = mAreaData.getElectricAlarmZoneIndex(
                        mCurrentArea, mCurrentElecIndex);
                int modeAlarmPointIndex = mAlarmData.getAlarmZoneModeIndex(alarmZoneNo);
                if (modeAlarmPointIndex >= mModeData.size() || modeAlarmPointIndex == -1) {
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

                    case 18:
                        if (0 == mCurrentDevState) {
                            mDevImage.setImageDrawable(mDevControlCloseImages
                                    .getDrawable(mCurrentDevType));
                        }

                        mDevClose.setBackgroundResource(R.drawable.air_close);
                        mDevOpen.setBackgroundResource(R.drawable.air_open);
                        mDevStop.setBackgroundResource(R.drawable.dev_forward);
                        break;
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
        if (mDaikinCodeState)
            ircode = (byte) (ircode | mCodeDataByte);

        switch (v.getId()) {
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
        byte ircode = (byte) 0;
        if (mAirCodeState)
            ircode = (byte) (ircode | mCodeDataByte);

        switch (v.getId()) {
            case R.id.air_return:
                changeControlView(-1);
                return;
            case R.id.air_open:
                ircode |= 0x3d;
                mAirText.setText(getString(R.string.text_open));
                break;
            case R.id.air_close:
                ircode |= 0x3c;
                mAirText.setText(getString(R.string.air_control_status_close));
                break;
            case R.id.air_btn_one:
                ircode |= 0x3e;
                mAirText.setText(mAirBtn[0].getText().toString());
                break;
            case R.id.air_btn_two:
                ircode |= 0x3f;
                mAirText.setText(mAirBtn[1].getText().toString());
                break;
            case R.id.air_btn_three:
                ircode |= 0x40;
                mAirText.setText(mAirBtn[2].getText().toString());
                break;
            case R.id.air_btn_four:
                ircode |= 0x41;
                mAirText.setText(mAirBtn[3].getText().toString());
                break;
            case R.id.air_btn_five:
                ircode |= 0x42;
                mAirText.setText(mAirBtn[4].getText().toString());
                break;
            case R.id.air_btn_six:
                ircode |= 0x43;
                mAirText.setText(mAirBtn[5].getText().toString());
                break;
            case R.id.air_btn_seven:
                ircode |= 0x44;
                mAirText.setText(mAirBtn[6].getText().toString());
                break;
            case R.id.air_btn_eight:
                ircode |= 0x45;
                mAirText.setText(mAirBtn[7].getText().toString());
                break;
            case R.id.air_btn_nine:
                ircode |= 0x46;
                mAirText.setText(mAirBtn[8].getText().toString());
                break;
            case R.id.air_code:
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

}

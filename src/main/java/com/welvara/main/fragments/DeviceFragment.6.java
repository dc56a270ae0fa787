package com.welvara.main.fragments;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvara.main.R;
import com.bratetor.data.DeviceData;
import com.tutk.IOTC.IRegisterIOTCListener;
import java.util.ArrayList;

public class DeviceFragment extends Fragment implements IRegisterIOTCListener
{

    private RelativeLayout mTvControlDigtal, mTvControlMenu;

    private String[] mRibbonMode;
    private int mRibbonModeState;

    private ImageView mDevImage;
    private TextView  mRibbonText, mRackText, mDiNuanControlText;

    private TypedArray mDevControlImages;
    private TypedArray mDevControlCloseImages;

    private CheckBox mColorSwitch;

    private int mCurrentElecIndex;
    private byte mCodeDataByte = (byte) 0x80;
    private static int mCurrentArea = 0;
    private int mCurrentDevType;

    private Button   mTvBtnVideoMinus,mTvBtnVideoPlus,mTvBtnSoundPlus,mTvBtnSoundMinus,mTvBtnBack,mTvBtnMenu,
            mTvBtnMainPage,mTvBtnNoSound,mTvBtnSetting,mTvBtnMenuChange,mTvBtnDigtalChange,mTvBtnStar;
    private Button[] mTvBtnNum;
    private boolean  mTvCodeState;

    private Button[] mNewFanButton;
    private boolean mNewFanCodeState;

    private TextView mWaterText;

    private boolean mDiNuanCodeState = false;
    private boolean mProjectorCodeState = false;

    public DeviceData mAreaData;
    private ArrayList<lvButtonAdapter> mAreaListAdapter = null;

    private Button mProjectorBtnBack,mProjectorBtnMainPage,mProjectorBtnMenu;

    public void onClickTvControl(View view){
        byte nCmd = 0x00;
        if(mTvCodeState){
            nCmd |= mCodeDataByte;
        }
        switch (view.getId()) {
            case R.id.tv_zero:
                nCmd  |= 0x1e;
                break;
            case R.id.tv_one:
                nCmd  |= 0x15;
                break;
            case R.id.tv_two:
                nCmd  |= 0x16;
                break;
            case R.id.tv_three:
                nCmd  |= 0x17;
                break;
            case R.id.tv_four:
                nCmd  |= 0x18;
                break;
            case R.id.tv_five:
                nCmd  |= 0x19;
                break;
            case R.id.tv_six:
                nCmd  |= 0x1a;
                break;
            case R.id.tv_seven:
                nCmd  |= 0x1b;
                break;
            case R.id.tv_eight:
                nCmd  |= 0x1c;
                break;
            case R.id.tv_nine:
                nCmd  |= 0x1d;
                break;
            case R.id.tv_xing:
                nCmd |= 0x10;
                break;
            case R.id.tv_open:
                nCmd  |= 0x20;
                break;
            case R.id.tv_close:
                nCmd  |= 0x21;
                break;
            case R.id.tv_video_add:
                nCmd  |= 0x22;
                break;
            case R.id.tv_video_minue:
                nCmd  |= 0x23;
                break;
            case R.id.tv_sound_add:
                nCmd  |= 0x27;
                break;
            case R.id.tv_sound_minue:
                nCmd  |= 0x2a;
                break;
            case R.id.tv_up:
                nCmd  |= 0x29;
                break;
            case R.id.tv_down:
                nCmd  |= 0x2c;
                break;
            case R.id.tv_left:
                nCmd  |= 0x12;
                break;
            case R.id.tv_right:
                nCmd  |= 0x13;
                break;
            case R.id.tv_stop:
                nCmd  |= 0x14;
                break;
            case R.id.tv_back:
                nCmd  |= 0x24;
                break;
            case R.id.tv_menu:
                nCmd  |= 0x2d;
                break;
            case R.id.tv_mainpage:
                nCmd  |= 0x25;
                break;
            case R.id.tv_no_sound:
                nCmd  |= 0x28;
                break;
            case R.id.tv_set:
                nCmd  |= 0x2e;
                break;
            case R.id.tv_menu_change:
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

        ElectricSendCmd((byte)(nCmd));
    }
    public void onClickNewFanControl(View view){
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

        ElectricSendCmd((byte)(nCmd));
    }
    public void onClickWatercontrol(View view){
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
        byte nCmd = 0x00;
        switch (view.getId()) {
            case R.id.ribbon_open:
                mRibbonText.setText(mRibbonMode[mRibbonModeState].toString());
                nCmd  |= 0xf4;
                break;

            case R.id.ribbon_close:
                mRibbonText.setText(getString(R.string.air_control_status_close));
                nCmd |= 0xf0;
                break;

            case R.id.ribbon_switch:
                mRibbonModeState ++;
                if(mRibbonModeState >= mRibbonMode.length){
                    mRibbonModeState = 0;
                }
                mRibbonText.setText(mRibbonMode[mRibbonModeState].toString());

                nCmd  |= 0xf1;

                ElectricSendCmd((byte)(nCmd), (byte)mRibbonModeState);
                return;

            case R.id.ribbon_code:
                mRibbonText.setText(getString(R.string.text_code));
                nCmd |= 0xf4;
                break;

            case R.id.ribbon_return:
                changeControlView(-1);
                return;
        }

        ElectricSendCmd((byte)(nCmd));
    }
    public void onClickAutoControl(View view){
        byte nCmd = 0x00;
        switch (view.getId()) {
            case R.id.auto_dev_return:
                changeControlView(-1);
                break;
            case R.id.auto_dev_open:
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
        byte nCmd = 0x00;
        switch (view.getId()) {
            case R.id.ledControl_open:
                mColorSwitch.setChecked(false);
                switchColorMode(false);
                break;
            case R.id.ledControl_close:
                nCmd  = (byte) 0xf0;

                ElectricSendCmd((byte)(nCmd));
                break;
            case R.id.ledControl_return:
                changeControlView(-1);
                break;
        }
    }


    public void onClickProjectorControl(View view){
        byte nCmd = 0x00;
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

        ElectricSendCmd((byte)(nCmd));
    }

    public void onClickRackControl(View view){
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

        ElectricSendCmd((byte)(nCmd));
    }

    public void onClickDiNuanControl(View view){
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

        ElectricSendCmd((byte)(nCmd));
    }

}

package com.welvara.main.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.welvara.main.activity.MyCamera;
import com.bratetor.data.CameraData;
import com.bratetor.data.DataControl;
import com.bratetor.data.DeviceData;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DeviceFragment extends Fragment implements IRegisterIOTCListener {
	
	public DataControl mDataControl;

	public DeviceData mAreaData;

    private static int mCurrentArea = 0;

	public ProgressDialog pDialog;

	private long exitTime;

	private static int rtp = Animation.RELATIVE_TO_PARENT;

	// 设置动画播放时间
	private static int ti = 300;

	private CameraData mCameraData;

	private RelativeLayout mAreaFrameCameraView, mAreaFrameTitleView, mAirTopView;

	private Button mCameraButton;

	private boolean mCancelPlayStatus,mShowCameraSetState = false;

	private LinearLayout mAirControlView,
						 mRibbonControlView;

	private int mCameraHight,
				mSystemWidth,
				mSystemHight;

	private byte mSystemDevId[] = new byte[6];

	private TextView mCameraPlayerName;
	
	private ListView mListView;
	
	private int mCurrentElecIndex;

	private int mShowControlViewIndex = 0;
	
	private android.os.Handler mVoideHandler;


	MyCamera camera;

	public void onClickCameraShowBtn(View v){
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
						if((camera != null) && (camera.isChannelConnected(0) == true)){
							mVoideHandler.sendMessage(mVoideHandler.obtainMessage(1));
						}
					}
				}
	        }).start();
		}

		mAreaFrameCameraView.setVisibility(View.VISIBLE);
		mAreaFrameTitleView.setVisibility(View.GONE);
		mCameraButton.setVisibility(View.GONE);
	}

	public void showCameraView(){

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
		showControlView(mShowControlViewIndex);
	}

	public void onHideCameraView(){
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
		mShowCameraSetState = mShowCameraSetState?false:true;
		RelativeLayout.LayoutParams lp;
		if(mShowCameraSetState){
			lp = new RelativeLayout.LayoutParams(mSystemWidth, mSystemHight);
		}else{
	        lp = new RelativeLayout.LayoutParams(mSystemWidth, mCameraHight);
		}		
		mAreaFrameCameraView.setLayoutParams(lp);		
	}

	
	public class lvButtonAdapter extends BaseAdapter{

		class devButtonListener implements View.OnClickListener {
			private int position;

			devButtonListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {

				switch(v.getId()){
				default:

					mCurrentDevType = mAreaData.getElectricType(mCurrentArea, position);
					mCurrentElecIndex = position;

					if(26 != mCurrentDevType){
						onKingTest(position,"devButton");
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
		private buttonViewHolder holder;

		public lvButtonAdapter(Context context,
								ArrayList<HashMap<String,Object>> appList,
								int resource,
								String[] from,
								int[] to) {
		        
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
			
				final int nStatus = mAreaData.getElectricStatus(mCurrentArea,position);
				final byte nStatusByte[] = mAreaData.getElectricStatusValue(mCurrentArea,position);
				final int nType   = mAreaData.getElectricType(mCurrentArea,position);
				
				holder.mCheckBox.setChecked(false);
				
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
					if ((byte) 0xf0 == nStatus) {
						stateText = getString(R.string.text_close_status);
					} else {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					}
				} else if (10 == nType) {
					if (2 == nStatus) {
						stateText = getString(R.string.text_close_status);
					} else {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					}
				} else if ((9 == nType) || (35 == nType)) {
					if (23 == nStatus) {
						stateText = getString(R.string.text_close_status);
					} else {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					}
				} else if ((7 == nType) || (8 == nType)
						|| (19 == nType)) {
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
					if (60 == nStatus) {
						stateText = getString(R.string.text_close_status);
					} else {
						stateText = getString(R.string.text_open_status);
						holder.mCheckBox.setChecked(true);
					}
				} else if (14 == nType) {
					if (4 == nStatus) {
						stateText = getString(R.string.text_down_status);
					} else if (5 == nStatus) {
						stateText = getString(R.string.text_up_status);
						holder.mCheckBox.setChecked(true);
					} else {
						stateText = getString(R.string.text_stop_status);
					}
				} else if (38 == nType) {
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
				
				int devButtonDrawable = (Integer)appInfo.get(keyString[0]);
				int middleButtonId    = (Integer)appInfo.get(keyString[4]);
				int checkBoxId        = (Integer)appInfo.get(keyString[5]);
				
				
				holder.devName.setText(aname);
				
				if (20 == nType) {
					holder.devContent.setText(getString(R.string.area_describe_temperature) +
							nStatusByte[1] + "℃,"
							+ getString(R.string.area_describe_humidity) +
							nStatusByte[2] + "%");
				} else if (33 == nType) {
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

				holder.devButton.setOnClickListener(new devButtonListener(nCurrentIndex));
				
		                holder.mCheckBox.setOnClickListener(new checkboxListener(nCurrentIndex,holder.devState,holder.mCheckBox));
					    holder.middleButton.setOnClickListener(new middleButtonListener(nCurrentIndex,holder.devState));
                }
			
			return convertView;
		   
		}
    }

	
	public final void ElectricSendCmd(byte Cmd)
	{
		byte [] nSendCmd = new byte[8];
		nSendCmd[0] = mSystemDevId[4];
		nSendCmd[1] = mSystemDevId[5];
        nSendCmd[2] = mAreaData.getElectricCode(mCurrentArea,mCurrentElecIndex);
        nSendCmd[3] = Cmd;
        nSendCmd[4] = mAreaData.getElectricFactory(mCurrentArea,mCurrentElecIndex);

        // 500毫秒内只发送一次
        if(0 == exitTime){
        	exitTime = System.currentTimeMillis();
        	mDataControl.SendElectricCon(nSendCmd);
		}else{
			if((System.currentTimeMillis() - exitTime) > 500){
        	    exitTime = System.currentTimeMillis();
        	    mDataControl.SendElectricCon(nSendCmd);
			}
		}        
	}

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
	
	public final void showAnimation(View view) {
		// 进行动画平移
		view.setAnimation(getLeftIn());
		// 让显示
		view.setVisibility(View.VISIBLE);
	}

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
		AnimationSet set = new AnimationSet(true);

		Animation translateAnim = new TranslateAnimation(
        rtp, 1.0f,
        rtp, 0.0f,
        rtp, 0.0f,
        rtp, 0.0f);

		Animation alphaAnim = new AlphaAnimation(0f, 1f);
		set.addAnimation(translateAnim);
		set.addAnimation(alphaAnim);
		set.setDuration(ti);
		return set;
	}

	/**
	 * 向左平移移出并淡出的动画
	 * @return AnimationSet对象
	 */

	public static AnimationSet getLeftOut() {
		AnimationSet set = new AnimationSet(true);
		Animation translateAnim = new TranslateAnimation(
		rtp, 0.0f,
		rtp, -1.0f,
		rtp, 0.0f,
		rtp, 0.0f);
		
		Animation alphaAnim = new AlphaAnimation(1f, 0f);
		set.addAnimation(translateAnim);
		set.addAnimation(alphaAnim);
		set.setDuration(ti);
		return set;
	}

	public static AnimationSet getScale(){

		AnimationSet set = new AnimationSet(true);
		Animation translateAnim = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  
	                0.5f);

		Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		set.addAnimation(translateAnim);
		set.addAnimation(alphaAnim);
		set.setDuration(ti);
		return set;
		
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public boolean isCamerashow(){
		return mAreaFrameCameraView.isShown();
	}
	
	public boolean isListViewShow(){
		return mListView.isShown();
	}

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
			int rgbLevel = (int) (angle / (Math.PI * 2) * 255);
			byte[] rgbArray = computeRGB(rgbLevel);
			ElectricSendCmd((byte) 0xF2, rgbArray);
		}

		/**
		 * 由色阶计算RGB值
		 * @param colorLevel
		 *            [0~255]
		 */
		private byte[] computeRGB(int colorLevel) {
			byte[] rgbArray = new byte[3];
			if (colorLevel <= 42) {
				rgbArray[0] = (byte) 0xFF;
				rgbArray[1] = (byte) (255 / 255 * 6 * colorLevel);
				rgbArray[2] = 0x00;

			} else if (42 < colorLevel && colorLevel <= 85) {
				int nC = 255 - (255 / 255 * 6 * (colorLevel - 42));
				if(nC <= 0){
					nC = 0;
				}
				rgbArray[0] = (byte) (nC);
				rgbArray[1] = (byte) 0xFF;
				rgbArray[2] = 0x00;
			} else if (85 < colorLevel && colorLevel <= 127) {
				rgbArray[0] = 0x00;
				rgbArray[1] = (byte) 0xFF;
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
			double brightness = (double) (angle / (Math.PI * 2));
			Log.d("Lawrence", "the brightness is :    " + brightness);
			byte rgbLevel = (byte) (brightness * 255);
			ElectricSendCmd((byte) 0xF3, rgbLevel);
		}

		private void switchColorMode(boolean isColor) {
			ElectricSendCmd((byte) 0xF1, isColor ? (byte) 0x02
					: (byte) 0x01);
		}
		
		public static byte[] getCurrentTime(){
		       SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	           Date curDate  = new Date(System.currentTimeMillis());
	           byte[] nTime = new byte[]{(byte) (curDate.getYear() % 100), (byte)(curDate.getMonth() + 1), (byte)(curDate.getDate()),
	        		                     (byte)(curDate.getHours()),(byte)(curDate.getMinutes()),(byte)(curDate.getSeconds())};
	           return nTime;
		}
		
}

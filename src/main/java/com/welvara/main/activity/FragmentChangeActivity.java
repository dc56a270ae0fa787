/*
 * Runs the main screen of the app: five content fragments stacked in one frame, one shown at a
 * time, with a sliding left menu behind them. mShowFragmentIndex records which slot of mContent is
 * visible, and it decides which fragment gets refreshed on resume, on activity results and on the
 * back key, and which one receives the forwarded onClick handlers. In onCreate, mHandler is handed
 * to the DataControl singleton; the handler routes its login, alarm and device-status messages to
 * fragments by array slot. Network changes reload account data and probe the panel again. When
 * Android rebuilds the activity from saved state, the saved login details go back into DataControl
 * and the app restarts through SplashActivity instead of rebuilding the fragments.
 */
package com.welvara.main.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.welvara.main.R;
import com.welvara.main.fragments.AlarmFragment;
import com.welvara.main.fragments.AreaFragment;
import com.welvara.main.fragments.EnvironmentFragment;
import com.welvara.main.fragments.LeftMenuFragment;
import com.welvara.main.fragments.ModeFragment;
import com.welvara.main.fragments.StyleFragment;
import com.bratetor.data.AccountData;
import com.bratetor.data.AlarmData;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;
import com.bratetor.data.NetworkProber;
import com.bratetor.data.SmartHomeLog;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lorrenex.net.SmartSocket;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentChangeActivity extends SlidingFragmentActivity {
	
	/**
	 * Slot order is fixed: 0 ModeFragment, 1 AreaFragment, 2 StyleFragment, 3 AlarmFragment, 4
	 * EnvironmentFragment. Every cast in this class depends on these indices, so reordering them
	 * breaks the casts. The slots stay null until initFragmentView runs, which happens only on a
	 * first-time creation.
	 */
	private Fragment[] mContent = new Fragment[5];
	/**
	 * Index into mContent of the visible fragment; initFragmentView sets it to 1, so the area
	 * fragment is the starting page.
	 */
	private int mShowFragmentIndex = 0;
	/**
	 * Static, so the double-back-to-exit flag is shared by every instance of this activity; the
	 * Timer thread in exitBy2Click resets it.
	 */
	private static Boolean isExit = false;
	private Handler mHandler;//消息队列
	private AccountData mAccountData;//账号数据
	private long exitTime = 0;
	private ProgressDialog pd;
	// 1-Zoom   2-Slide   3-Scale  
	private int SLIDINGANIMATION = 2;
    private static final int ZOOM_ANIMATION = 1;
    private static final int SLIDE_ANIMATION = 2;
    private static final int SCALE_ANIMATION = 3;
    /**
     * When true, a login error sends the user to LoginActivity and a login success clears the flag
     * without cancelling pd.
     */
    private boolean isOnCreating;
    private DataControl mDataControl = DataControl.getInstance();
    private AlarmData mAlarmData;

    
    @SuppressLint("HandlerLeak")
	private void initHandle(){
    	// Created on the thread running onCreate, which is the main thread, so handleMessage may
    	// touch fragment views; DataControl posts to it after setControlHandler.
    	mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				switch(what){
				case ConstData.LOGIN_ERROR:
					System.out.println("login error");
					Toast.makeText(getApplicationContext(), getString(R.string.toast_text_refresh_data_failed), Toast.LENGTH_SHORT).show();
					// pd is the dialog that case 6 of switchContent opens, so it is expected to
					// exist by the time a login result arrives.
					pd.cancel();
					if(isOnCreating){
						Intent mIntent = new Intent(FragmentChangeActivity.this,LoginActivity.class);
						startActivity(mIntent);
						finish();
					}
					break;
					
				// A success reloads slots 0 to 2 whether or not they are visible; only the
				// non-creating branch cancels the progress dialog.
				case ConstData.LOGIN_SUCCESSED:
					System.out.println("login success");
					Toast.makeText(getApplicationContext(), getString(R.string.toast_text_refresh_data_successed), Toast.LENGTH_SHORT).show();
					if(isOnCreating){
						((ModeFragment) mContent[0]).updateData();
						System.out.println("ModeFragment update success");
						((AreaFragment) mContent[1]).updateData();
						System.out.println("AreaFragment update success");
						((StyleFragment) mContent[2]).updateData();
						System.out.println("StyleFragment update success");
						isOnCreating = false;
					}else{
						((ModeFragment) mContent[0]).updateData();
						((AreaFragment) mContent[1]).updateData();
						((StyleFragment) mContent[2]).updateData();
						pd.cancel();
					}
					break;
					
				// Alarm messages always go to slot 3, even when another fragment is showing, so
				// the alarm page is current when the user opens it.
				case ConstData.REFRESH_ALARM_SUCCESSED:
					System.out.println("REFRESH_ALARM_SUCCESSED");
					((AlarmFragment)mContent[3]).updateAlarmInfo();
					System.out.println("REFRESH_ALARM_SUCCESSED   finish updateAlarmInfo");
					System.out.println("REFRESH_ALARM_SUCCESSED   finish switchContent");
					break;
					
				// Both device-list fragments are refreshed together, whichever one is visible.
				case ConstData.REFRESH_ELECTRIC_STATUS_SUCCESSED:
					((AreaFragment) mContent[1]).updateListViewData();
					((StyleFragment)mContent[2]).updateListViewData();
					break;
					
				case ConstData.REFRESH_ALARM_STATUS:
					((AlarmFragment)mContent[3]).updateTitleInfo();
					break;
					
				case ConstData.REFRESH_ALARM_LIST:
					((AlarmFragment)mContent[3]).refershAlarmList();
					break;
				}
			}
    	};
    	
    }
    
  
	
	/**
	 * Shows the given text in a dialog whose confirm button only dismisses it.
	 */
	public void showAlarmDialog(String nAlarmData){
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.alertdialog_text_new_alarm_info))
		.setMessage(nAlarmData)
		.setPositiveButton(getString(R.string.btn_sure),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
    
	/**
	 * Only connectivity changes reach this receiver, because initOnReceiver registers it with that
	 * single action.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
			
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			Bundle b = intent.getExtras();
			Object[] lstName = b.keySet().toArray();

					for (int i = 0; i < lstName.length; i++) {
						String keyName = lstName[i].toString();
					}
			// 断网处理
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {//网络变化
				// On every network change the account data is reloaded, then the panel ID request
				// is sent three times before UDP is re-initialised.
				mAccountData.refreshAccountData();
				int searchTimes = 3;
				for(int i=0;i<searchTimes;i++){
					SmartSocket.GetPanlID();	
				}
				SmartSocket.InitUDP();
				// 1秒后（主机应答之后）再取登录方式，不阻塞主线程
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Reads the login mode of the account at DataControl.accountIndex, then
						// probes the network state and stores it.
						mDataControl.setRemoteLoginState(mAccountData.getAccountIsRemote(DataControl.accountIndex));
						int state = NetworkProber.getNetworkState(context);
						NetworkProber.setNetworkState(state);
					}
				}, 1000);
			}
		}
	};
    
    /**
     * Called from the StartReceiver thread, so registration can finish after onCreate returns;
     * onDestroy allows for it not having happened yet.
     */
    private void initOnReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	System.out.println("is onCreate");
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_frame);
        // The thread and initHandle run before the saved-state check, so both happen even when the
        // activity is about to finish.
        StartReceiver sr = new StartReceiver();
        sr.start();
        initHandle();
        mAccountData = mDataControl.getAccountData();
        // The key strings read here must exactly match the ones written in onSaveInstanceState, or
        // the values come back null or zero.
        if(savedInstanceState != null)
        {//如果savedInstanceState不为空，说明界面在由于某种原因而被Android系统自动回收后重建
        	SmartHomeLog.ActivityStartLog("is onReCreate LeftMenuActivity");
        	boolean isRemote = savedInstanceState.getBoolean("isRemote");//获取登录方式
        	String userName = savedInstanceState.getString("userName");//获取登录用户名
        	String userPwd = savedInstanceState.getString("userPwd");//获取登录密码
        	String userIp = savedInstanceState.getString("userIp");//获取登录ip地址
        	short userPort = savedInstanceState.getShort("userPort");//获取登录端口
        	String accountName = savedInstanceState.getString("accounName");//获取账号名称
        	System.out.println(userName+userIp+userPort+isRemote);
        	mDataControl.setGetAlarmRefreshDataRunState(false);
        	mDataControl.SetUserIpAndPort(userIp, userPort,accountName);
        	mDataControl.SetUserNameAndPassword(userName,userPwd);
        	mDataControl.setRemoteLoginState(isRemote,false);
        	// DataControl is flagged as recreating before the restart through SplashActivity.
        	// Because finish is called inside onCreate, Android skips onStart and onResume, so the
        	// null mContent slots are never used.
        	mDataControl.setReCreateState(true);
        	savedInstanceState.clear();
        	mDataControl.myLog("leftMenuActivity  reOnCreate");
        	Intent intentSplashActivity = new Intent(this, SplashActivity.class);
			startActivity(intentSplashActivity);
			System.out.println("savedInstance is clear");
        	finish();
        }else{//第一次创建界面
        	// The handler must reach DataControl before the alarm refresh starts, because that
        	// loop reports through it. The refresh loop runs only for remote logins.
        	mDataControl.setControlHandler(mHandler,this);
			initFragmentView();
			mDataControl.getAlarmData().getDataBaseAlarmInfo();//取得数据库中的报警数据
			if(mDataControl.getRemoteLoginState())
				mDataControl.startRefreshAlarm();				//开启更新报警数据循环
			// Queued rather than handled inline, so refershAlarmList runs only after onCreate has
			// returned.
			mHandler.sendEmptyMessage(ConstData.REFRESH_ALARM_LIST);
        }
    }


	@Override
	protected void onDestroy() {
		System.out.println("FirstAcvity --->onDestory");
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered; the catch covers the thread not having registered it yet.
			unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			// 接收器由线程注册，可能尚未注册
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		System.out.println("FirstAcvity --->onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		System.out.println("FirstAcvity --->onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Reloads only the visible fragment; slot 3 has no branch here and is not reloaded on
		// resume.
		if(1 == mShowFragmentIndex){
			((AreaFragment) mContent[1]).updateData();
		}else if(2 == mShowFragmentIndex){
			((StyleFragment) mContent[2]).updateData();
		}else if(mShowFragmentIndex == 0){
			((ModeFragment)mContent[0]).updateData();
		}else if(4 == mShowFragmentIndex){
			((EnvironmentFragment) mContent[4]).updateData();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		System.out.println("FirstAcvity --->onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		System.out.println("FirstAcvity --->onStop");
		super.onStop();
	}

	private void initFragmentView(){
		System.out.println("start initFragmentView");
		mContent[0] = new ModeFragment();
		mContent[1] = new AreaFragment();
		mContent[2] = new StyleFragment();
		mContent[3] = new AlarmFragment();
		mContent[4] = new EnvironmentFragment();
        System.out.println("initContent successed");
        // Each of the five fragments is added to the same container in its own commit. Commits run
        // in the order they were made, so the hide-all loop and the show of slot 1 below take
        // effect after all the adds.
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mContent[0]).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mContent[1]).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mContent[2]).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mContent[3]).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mContent[4]).commit();
        System.out.println("add fragment successed");
        // The behind view is set before LeftMenuFragment is placed into R.id.menu_frame.
        setBehindContentView(R.layout.menu_frame);
        System.out.println("set behindContent successed");
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new LeftMenuFragment()).commit();
        int nContentSize = mContent.length;
        for(int i = 0;i<nContentSize;i++){
        	getSupportFragmentManager().beginTransaction().hide(mContent[i]).commit();
        }
        getSupportFragmentManager().beginTransaction().show(mContent[1]).commit();
        mShowFragmentIndex = 1;
        setMenuAnimation();
        System.out.println("set animation successed");
	}
	
	  /**
	   * Sets the shadow, the offset, a 0.35 fade and full-screen touch, then picks the transformer
	   * for the menu underneath according to SLIDINGANIMATION.
	   */
	  private void setMenuAnimation() {
	        SlidingMenu sm = getSlidingMenu();
	        setSlidingActionBarEnabled(true);
	        sm.setBehindScrollScale(0.0f);
	        sm.setShadowWidthRes(R.dimen.shadow_width);
	        sm.setShadowDrawable(R.drawable.shadow);
	        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	        sm.setFadeDegree(0.35f);
	        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	        
	        if (ZOOM_ANIMATION == SLIDINGANIMATION) {

	            sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
	                @Override
	                public void transformCanvas(Canvas canvas, float percentOpen) {
	                    // The scale grows linearly from 0.75 when closed to 1.0 when fully open,
	                    // around the canvas centre; for example, half open gives 0.5*0.25+0.75 =
	                    // 0.875.
	                    float scale = (float) (percentOpen * 0.25 + 0.75);
	                    canvas.scale(scale, scale, canvas.getWidth() / 2,
	                            canvas.getHeight() / 2);
	                }
	            });

	        } else if (SLIDE_ANIMATION == SLIDINGANIMATION) {

	            sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
	                @Override
	                public void transformCanvas(Canvas canvas, float percentOpen) {
	                    // cubic ease-out: slides the menu up from the bottom
	                    float f = percentOpen - 1.0f;
	                    // With f = p-1, the shift is h*(1-(f^3+1)) = -h*f^3. At p=0 that is h
	                    // (fully below the screen), at p=0.5 it is 0.125h, and at p=1 it is 0.
	                    canvas.translate(0, canvas.getHeight() * (1 - (f * f * f + 1)));
	                }
	            });

	        } else if (SCALE_ANIMATION == SLIDINGANIMATION) {
	            sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
	                @Override
	                public void transformCanvas(Canvas canvas, float percentOpen) {
	                    // Scales only horizontally, from the left edge; half open draws the menu
	                    // at half width.
	                    float scale = percentOpen;
	                    canvas.scale(scale, 1, 0, 0);
	                }
	            });
	        }
	    }
	

	/**
	 * Stores the login details DataControl currently holds, so that the saved-state branch of
	 * onCreate can restore them into DataControl.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("userIp", mDataControl.getStringIp());
		outState.putShort("userPort", mDataControl.getPort());
		outState.putBoolean("isRemote", mDataControl.getRemoteLoginState());
		outState.putString("userName", mDataControl.getUserName());
		outState.putString("userPwd", mDataControl.getUserPwd());
		outState.putString("accounName",mDataControl.getAccountName());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Menu positions map to slots as 0→0, 1→1, 2→3 and 3→4; no position here selects slot 2.
	 * Positions 4 to 6 return before showContent, so the menu stays open, while 0 to 3 and any
	 * unknown position close it.
	 */
	public void switchContent(int position) {
		 switch (position) {
		 case 0:
		 case 1:
        	getSupportFragmentManager().beginTransaction().hide(mContent[mShowFragmentIndex]).commit();
			mShowFragmentIndex = position;
			getSupportFragmentManager().beginTransaction().show(mContent[mShowFragmentIndex]).commit();
			// The task reads mShowFragmentIndex when it runs, 500 ms later; a second switch within
			// that time changes which fragment is reloaded.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mShowFragmentIndex == 0){
						((ModeFragment) mContent[mShowFragmentIndex]).updateData();
					}else if(1 == mShowFragmentIndex){
						((AreaFragment) mContent[mShowFragmentIndex]).updateData();
					}else if(2 == mShowFragmentIndex){
						((StyleFragment) mContent[mShowFragmentIndex]).updateData();
					}
				}
			}, 500);
			break;
        case 2:
        	getSupportFragmentManager().beginTransaction().hide(mContent[mShowFragmentIndex]).commit();
			mShowFragmentIndex = 3;
			getSupportFragmentManager().beginTransaction().show(mContent[mShowFragmentIndex]).commit();
			break;
        case 3:
        	getSupportFragmentManager().beginTransaction().hide(mContent[mShowFragmentIndex]).commit();
			mShowFragmentIndex = 4;
			getSupportFragmentManager().beginTransaction().show(mContent[mShowFragmentIndex]).commit();
			((EnvironmentFragment) mContent[mShowFragmentIndex]).updateData();
			break;
        case 4: 				//账号管理
		 	Intent intentAccountActivity = new Intent(this, AccountManageActivity.class);
			startActivity(intentAccountActivity);
			return;
		 case 5:				//系统设置
		 	if(mDataControl.getRemoteLoginState())
		 	{
		 		Toast.makeText(this, "远程不能使用编辑功能", Toast.LENGTH_SHORT).show();
		 		return;
		 	}
		 	Intent intentSetupActivity = new Intent(this, SystemSetupActivity.class);
			startActivity(intentSetupActivity);
			return;
		 case 6:				//刷新账号
		 	// Starts a login refresh and keeps the dialog in pd so that the LOGIN_SUCCESSED or
		 	// LOGIN_ERROR handler can cancel it.
		 	mDataControl.getLoginData();
			pd = ProgressDialog.show(this,getString(R.string.progress_text_refreshing_data),getString(R.string.progress_text_alarm_getting_data));
			return;
			 
			//退出程序
	     case 7:
	            // Brings the home screen forward, then ends the process.
	            Intent startMain = new Intent(Intent.ACTION_MAIN);  
	            startMain.addCategory(Intent.CATEGORY_HOME);
	            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(startMain); 
	            System.exit(0);
		 }
        getSlidingMenu().showContent();
	}
	
	
	  /**  
     * 连续按两次返回键就退出  
     */    
    @Override    
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // In the area or style page, back first returns from a control view to the list via
        // changeControlView(-1); only a press made while the list is showing counts towards
        // exiting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	if(1 == mShowFragmentIndex){
        		if(!((AreaFragment) mContent[1]).isListViewShow())
        		{((AreaFragment) mContent[1]).changeControlView(-1);return false;}
        	}else if(2 == mShowFragmentIndex){
        		if(!((StyleFragment) mContent[2]).isListViewShow())
        		{((StyleFragment) mContent[2]).changeControlView(-1);return false;}
        	}
        	exitBy2Click();      //调用双击退出函数  
        	
        }    
        return false;    
    } 
    
    /**  
     * 双击退出函数  
     */    
    private void exitBy2Click() {    
        // The first press sets isExit, shows a toast and schedules a Timer to clear the flag after
        // 2000 ms. A second press inside that window goes home and ends the process.
        Timer tExit = null;    
        if (isExit == false) {    
        	isExit = true;
        	tExit = new Timer();
        	Toast.makeText(getApplicationContext(), getString(R.string.exit), Toast.LENGTH_SHORT).show();
        	
        	tExit.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
        } else {    

        	Intent i = new Intent(Intent.ACTION_MAIN);    
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
            i.addCategory(Intent.CATEGORY_HOME);    
            startActivity(i);    
            System.exit(0);   
        	
        }    
    }
    
    /**
     * Registers the connectivity receiver from a separate thread instead of the UI thread.
     */
    class StartReceiver extends Thread{
    	@Override
		public void run() {
    		initOnReceiver();
		}
    }
    
	/**
	 * Dispatches on resultCode, not requestCode, and only to the visible fragment. Results that
	 * arrive while another slot is showing, or while slot 3 is showing, are dropped.
	 * DEV_EDIT_RESTART reopens the device edit view instead of reloading.
	 */
	@Override    
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {        
		if(1 == mShowFragmentIndex){
			switch (resultCode){
			case ConstData.ACTIVITY_RETURN_AREA_EDIT:
				((AreaFragment) mContent[1]).updateData();
				break;
			case ConstData.ACTIVITY_RETURN_AREA_ADD:
				((AreaFragment) mContent[1]).updateData();
				break;        	
			case ConstData.ACTIVITY_RETURN_DEV_ADD:
				((AreaFragment) mContent[1]).updateData();
				break;
			case ConstData.ACTIVITY_RETURN_DEV_EDIT:
				((AreaFragment) mContent[1]).updateData();
				break;
			case ConstData.ACTIVITY_RETURN_DEV_EDIT_RESTART:
				((AreaFragment) mContent[1]).restartDevEditView();
				break;
			}
		}else if(2 == mShowFragmentIndex){
			switch (resultCode){
			case ConstData.ACTIVITY_RETURN_AREA_EDIT:
				((StyleFragment) mContent[2]).updateData();
				break;
			case ConstData.ACTIVITY_RETURN_AREA_ADD:
				((StyleFragment) mContent[2]).updateData();
				break;        	
			case ConstData.ACTIVITY_RETURN_DEV_ADD:
				((StyleFragment) mContent[2]).updateData();
				break;
			case ConstData.ACTIVITY_RETURN_DEV_EDIT:
				((StyleFragment) mContent[2]).updateData();
				break;
			case ConstData.ACTIVITY_RETURN_DEV_EDIT_RESTART:
				((StyleFragment) mContent[2]).restartDevEditView();
				break;
			}			
		}else if(mShowFragmentIndex == 0){
			switch (resultCode){
				case ConstData.ACTIVITY_RETURN_MODE_SET_SAVE:
					((ModeFragment) mContent[0]).updateData();
					break;
			}
		}
		else if(4 == mShowFragmentIndex){
			switch (resultCode){
				case ConstData.ACTIVITY_RETURN_TIGGER_SET_ADD:
					((EnvironmentFragment) mContent[4]).updateData();
					break;
			}
		}
	}
	
	/**
	 * Each of these click handlers forwards the view to the method of the same name on the visible
	 * fragment when slot 1 or 2 is showing, and does nothing for the other slots.
	 */
	public void onClickAirControl(View v){
		if(1 == mShowFragmentIndex){
			((AreaFragment)mContent[1]).onClickAirControl(v);
		}else if(2 == mShowFragmentIndex){
			((StyleFragment)mContent[2]).onClickAirControl(v);
		}
	}
	
	public void onClickDaikinControl(View v){
		if(1 == mShowFragmentIndex){
			((AreaFragment)mContent[1]).onClickDaikinControl(v);
		}else if(2 == mShowFragmentIndex){
			((StyleFragment)mContent[2]).onClickDaikinControl(v);
		}
	}
	
	public void onClickNewFanControl(View v){
		if(1 == mShowFragmentIndex){
			((AreaFragment)mContent[1]).onClickNewFanControl(v);
		}else if(2 == mShowFragmentIndex){
			((StyleFragment)mContent[2]).onClickNewFanControl(v);
		}
	}
	
	public void onClickAutoControl(View v){
		if(1 == mShowFragmentIndex){
			((AreaFragment)mContent[1]).onClickAutoControl(v);
		}else if(2 == mShowFragmentIndex){
			((StyleFragment)mContent[2]).onClickAutoControl(v);
		}
	}
	
	public void onClickProjectorControl(View v){
		if(1 == mShowFragmentIndex){
			((AreaFragment)mContent[1]).onClickProjectorControl(v);
		}else if(2 == mShowFragmentIndex){
			((StyleFragment)mContent[2]).onClickProjectorControl(v);
		}
	}
	
	public void onClickWatercontrol(View v){
		if(1 == mShowFragmentIndex){
			((AreaFragment)mContent[1]).onClickWatercontrol(v);
		}else if(2 == mShowFragmentIndex){
			((StyleFragment)mContent[2]).onClickWatercontrol(v);
		}
	}
	
	public void onClickMusicControl(View v){
		if(1 == mShowFragmentIndex){
			((AreaFragment)mContent[1]).onClickMusicControl(v);
		}else if(2 == mShowFragmentIndex){
			((StyleFragment)mContent[2]).onClickMusicControl(v);
		}
	}
	
	public void onClickCameraShowBtn(View v){
		if(1 == mShowFragmentIndex){
			((AreaFragment)mContent[1]).onClickCameraShowBtn(v);
		}else if(2 == mShowFragmentIndex){
			((StyleFragment)mContent[2]).onClickCameraShowBtn(v);
		}
	}
	
	public void onClickRibbonControl(View v){
		if(1 == mShowFragmentIndex){
			((AreaFragment)mContent[1]).onClickRibbonControl(v);
		}else if(2 == mShowFragmentIndex){
			((StyleFragment)mContent[2]).onClickRibbonControl(v);
		}
	}
	
	public void onClickRackControl(View v){
		if(1 == mShowFragmentIndex){
			((AreaFragment)mContent[1]).onClickRackControl(v);
		}else if(2 == mShowFragmentIndex){
			((StyleFragment)mContent[2]).onClickRackControl(v);
		}
	}
	
	public void onClickTvControl(View v){
		if(1 == mShowFragmentIndex){
			((AreaFragment)mContent[1]).onClickTvControl(v);
		}else if(2 == mShowFragmentIndex){
			((StyleFragment)mContent[2]).onClickTvControl(v);
		}
	}
	
	public void onClickLEDControl(View v){
		if(1 == mShowFragmentIndex){
			((AreaFragment)mContent[1]).onClickLEDControl(v);
		}else if(2 == mShowFragmentIndex){
			((StyleFragment)mContent[2]).onClickLEDControl(v);
		}
	}
	
	public void onClickDiNuanControl(View v){
		if(1 == mShowFragmentIndex){
			((AreaFragment)mContent[1]).onClickDiNuanControl(v);
		}else if(2 == mShowFragmentIndex){
			((StyleFragment)mContent[2]).onClickDiNuanControl(v);
		}
	}
	
	/**
	 * Always forwards to slot 0, whichever fragment is visible.
	 */
	public void onModeAddShow(View v){
		((ModeFragment)mContent[0]).onModeAddShow(v);
	}
	
	/**
	 * Turns swiping of the sliding menu on or off, for example while a child view needs horizontal
	 * gestures.
	 */
	public void setSlidingEnabled(boolean b){
		getSlidingMenu().setSlidingEnabled(b);
	}
	    
    
}

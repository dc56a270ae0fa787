/*
 * Serves as a settings menu whose buttons open the backup, password-reset, registration and alarm
 * screens. onUpLoad sends stored data through SmartSocket.DownDataToCMS while a non-cancelable
 * dialog stays up for 5 seconds. The delay is a message with what = 1 posted to handler, and
 * handleMessage dismisses the dialog when it arrives. onDestroy removes any pending message and
 * dismisses the dialog itself.
 */
package com.welvara.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.welvara.main.R;
import com.bratetor.data.DataControl;
import com.lorrenex.net.SmartSocket;

public class SystemSetupActivity extends Activity {
	
	private ProgressDialog mProgressDialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//设定无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setup_activity);
		
	}
	
	@Override
	protected void onDestroy() {
		//关闭界面时取消5秒后的关闭消息，并关闭等待窗口
		handler.removeMessages(1);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/****
	 * 退出返回上一画面
	 */
	public void onSystemSetupfinish(View view) {
		finish();
	}
	/***
	 * 弹出备份文件展示页面
	 */
	public void onBackupShow(View view) {
		Intent mIntent = new Intent(SystemSetupActivity.this, DatabaseBackupManageActivity.class);
		startActivity(mIntent);
	}
	/***
	 * 弹出重置密码页面
	 */
	public void onResetShow(View view){
		Intent mIntent = new Intent(SystemSetupActivity.this, ReSetRegisterPwd.class);
		startActivity(mIntent);
	}
	
	/****
	 * 展示个人信息页面
	 */
	public void onRegisterShow(View view){
		Intent mIntent = new Intent(SystemSetupActivity.this, RegisterActivity.class);
		startActivity(mIntent);
		
	}

	/****
	 * 弹出报警开关设定界面
	 */
	public void onAlarmShow(View view){
		Intent mIntent = new Intent(SystemSetupActivity.this, AlarmSetActivity.class);
		startActivity(mIntent);
		
	}
	
	/****
	 * 上传存储数据,5秒后关闭等待窗口
	 * @param view
	 */
	public void onUpLoad(View view){
		System.out.println("上传IP："+DataControl.mByteIp);
		//上传存储数据
		SmartSocket.DownDataToCMS(DataControl.mByteIp, DataControl.mPort.shortValue());		
		//设定等待设定窗口
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(R.string.sys_setup_upload));
		mProgressDialog.setMessage(getString(R.string.sys_setup_upload_data));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// The dialog closes on this timer, not on any signal from the upload call.
		handler.sendMessageDelayed(handler.obtainMessage(1), 5000);
		
	}

	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				mProgressDialog.dismiss();
				break;
			}
		}
	};
}

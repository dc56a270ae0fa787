/*
 * Changes the account password tied to this device's unique ID, either to a value the user types
 * or to the fixed default "admin". onCreate registers mHandler with a fresh DataControl and turns
 * DataControl.mUniqueId into the hex string uniqueStr, which both save paths send in the
 * account-name slot. Each save path fills a 391-byte record, keeps the new password in mNewPwd and
 * passes the record to DataControl.EditUserInformation. mHandler then checks msg.what, and only
 * when it is 1 does it store mNewPwd locally through SmartSocket.SetLocalPWD and close the screen.
 * The typed path first has the old password checked by SmartSocket.GetUserNameAndPassword before
 * anything is uploaded.
 */
package com.welvara.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.welvara.main.R;
import com.bratetor.data.DataControl;
import com.lorrenex.net.SmartSocket;

public class ReSetRegisterPwd extends Activity {
	
	private ProgressDialog mProgressDialog;
	private EditText mEtAccountName;
	private EditText mEtOldPwd;//旧帐号密码
	private EditText mEtNewPwd;//新帐号密码
	private EditText mEtNewReRwd;//再次输入新帐号密码
	
	/**
	 * Built once in onCreate with two lowercase hex characters per ID byte, so an ID of n bytes
	 * gives 2n characters.
	 */
	private String uniqueStr = "";
	private String mNewPwd;//服务器确认后设为本地密码
	
	//注册信息设定
	class tag_Uooz_Register_Device
	{
		/**
		 * In this activity only the lengths of these arrays are read, as slot widths of the upload
		 * record: 32+32 login bytes, 64+16+16+32+100 contact bytes, 3 service bytes and 3×32
		 * device-ID bytes, which add up to 391.
		 */
		public tag_uooz_UserLoginInfo 				userInfo;
		public tag_uooz_UserContactInfo 	  	userContactInfo;
		public tag_uooz_UserServiceInfo				userServiceInfo;
		public tag_uooz_DeviceIdInfo					deviceIdInfo;
		
		tag_Uooz_Register_Device()
		{
			userInfo = new tag_uooz_UserLoginInfo();
			userContactInfo = new tag_uooz_UserContactInfo();
			userServiceInfo = new tag_uooz_UserServiceInfo();
			deviceIdInfo = new tag_uooz_DeviceIdInfo();
		}
    }

    //帐号登陆信息
	class tag_uooz_UserLoginInfo
	{
		public byte[]		accountName;
		public byte[]		accountPwd;
		
		tag_uooz_UserLoginInfo()
		{
			accountName = new byte[32];
			accountPwd = new byte[32];
		     
		}

	}
	 //用户信息
	class tag_uooz_UserContactInfo
	{
		public byte[]		email;
		public byte[]		phoneNumber;
		public byte[]		telNumber;
		public byte[]		realName;
		public byte[]		address;
		tag_uooz_UserContactInfo()
		{
			email = new byte[64];
			phoneNumber = new byte[16];
			telNumber = new byte[16];
			realName = new byte[32];
			address = new byte[100];
		}
	}
	
    //用户服务信息
	class tag_uooz_UserServiceInfo
	{	
		public byte		    sms;     		//是否设置开启sms报警,1-开启,0-关闭
		public byte           remote;         //是否设置开启remote控制,1-开启,0-关闭
		public byte          status;         //是否设置系统状态通知，1-开启，0，关闭
		tag_uooz_UserServiceInfo()
		{
		}
	}
	
	//设备ID标识,唯一标识一个设备  
	class tag_uooz_DeviceIdInfo
	{
		public byte[] 		devUniqueId;   //用户提供的唯一ID
		public byte[]      devFlashId;    //FlashID
		public byte[]      devMacAddr;    
		
		tag_uooz_DeviceIdInfo()
		{
			devUniqueId = new byte[32];
			devFlashId = new byte[32];
			devMacAddr = new byte[32];
		}

	}

	
	//数据操作
	private tag_Uooz_Register_Device mRegisterInfo = new tag_Uooz_Register_Device();
	/**
	 * onCreate replaces this instance with a new one registered with mHandler, so this first
	 * instance never receives the handler.
	 */
	DataControl mDataControl = new DataControl();
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//设定无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_register_pwd);
		 
		SmartSocket.InitUDP();  
		mDataControl = new DataControl();
		//获取数据控制句柄
		mDataControl.setControlHandler(mHandler, this);
		  
		//唯一ID文本框
		mEtAccountName = (EditText) findViewById(R.id.reset_register_pwd_activity_accountNameEdit);
		//帐号密码
		mEtOldPwd = (EditText) findViewById(R.id.reset_register_pwd_activity_registerPwd_edit);
		//新帐号密码
		mEtNewPwd = (EditText) findViewById(R.id.reset_register_pwd_activity_new_registerPwd_edit);
		//新帐号密码2
		mEtNewReRwd = (EditText) findViewById(R.id.reset_register_pwd_activity_registerPwd_reset_edit);
		//唯一标识ID
		byte[] unique = DataControl.mUniqueId;

		//将唯一标识ID转换为十六进制字符串,每字节两位
		String str;
		for(int i=0; i<unique.length; i++){
			// Java bytes are signed; adding 256 to a negative value maps it into 0..255, so -1
			// becomes 255 and prints as "ff".
			int temp = unique[i]; 
			if(temp < 0) 
				temp += 256; 
			// A value below 16 prints as one digit, so a leading zero keeps the width at two, e.g.
			// 10 becomes "0a". In this branch the byte was never negative, so unique[i] and temp
			// hold the same value.
			if(Integer.toHexString(temp).length() == 1) 
				str = "0"+Integer.toHexString(unique[i]); 
			else 
				str = Integer.toHexString(temp); 
			uniqueStr += str; 
		}
		System.out.println(uniqueStr);
			
	}
	/****
	 * 退出返回上一个画面
	 */
	public void onReSetRegisterPwdFinish(View view) {
		finish();
	}
	
	/***
	 * 保存画面
	 */
	public void onSaveReSetRegisterPwd(View view) {
		
		//设定等待设定窗口
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(R.string.text_change_pwd));
		mProgressDialog.setMessage(getString(R.string.progress_text_uploading_data));
		// With back-press cancel off, the dialog closes only through mHandler or its Cancel
		// button, and Cancel also finishes the activity.
		mProgressDialog.setCancelable(false);
		// 设定进度条窗口取消动作
		mProgressDialog.setButton(getString(R.string.btn_cancel), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						ReSetRegisterPwd.this.finish();
					}
				});
		
		//取值
		String nOldPwd = mEtOldPwd.getText().toString();
		String nNewPwd = mEtNewPwd.getText().toString();
		String nReNewRwd = mEtNewReRwd.getText().toString();
		
		
		//判断
		if (nOldPwd.equals("")){
			Toast.makeText(getApplicationContext(), 
					getString(R.string.text_old_pwd_cannot_null), Toast.LENGTH_SHORT).show();
			return;
		} else if (nNewPwd.equals("")){
			Toast.makeText(getApplicationContext(), 
					getString(R.string.text_new_pwd_cannot_null), Toast.LENGTH_SHORT).show();
			return;
		}
		
		//判断两次密码是否一致
		if (!nReNewRwd.equals(nNewPwd)){
			// The server check of the old password runs only after both new entries match. The
			// change goes ahead only when the first byte of the reply equals -23; any other value
			// shows the failure toast and nothing is uploaded.
			Toast.makeText(getApplicationContext(), 
					getString(R.string.text_register_account__two_pwd_not_the_same), Toast.LENGTH_SHORT).show();
		} else if (SmartSocket.GetUserNameAndPassword((byte) 0, uniqueStr.getBytes(), nOldPwd.getBytes())[0] != -23) {
			//旧密码须经服务器验证
			Toast.makeText(getApplicationContext(), 
					getString(R.string.text_change_pwd_failed), Toast.LENGTH_SHORT).show();
		} else {
			//上传用户注册信息
			mProgressDialog.show();
			
			//复制数据
			byte []nRegisterInfo = new byte[391];

			//注册数据信息
			int nCopySize = 0;
			// Slot offsets: uniqueStr goes at 0 in the 32-byte account slot, and the new password
			// goes at 32. The rest of the new array stays zero.
			System.arraycopy(
					uniqueStr.getBytes(), 0, 
					nRegisterInfo, nCopySize, 
					uniqueStr.getBytes().length);
			// Offsets advance by full slot widths, not by the bytes copied, so every field starts
			// at a fixed position whatever its text length.
			nCopySize += mRegisterInfo.userInfo.accountName.length;
			
			System.arraycopy(
					nReNewRwd.getBytes(), 0, 
					nRegisterInfo, nCopySize, nReNewRwd.getBytes().length);
			nCopySize += mRegisterInfo.userInfo.accountPwd.length;
			
			//用户信息
			nCopySize += mRegisterInfo.userContactInfo.email.length;
			// Together with the email step above, these additions only move past the contact slots
			// without writing them. Those slots therefore go out as zeros, and nCopySize ends at
			// 292.
			nCopySize += mRegisterInfo.userContactInfo.phoneNumber.length;
			nCopySize += mRegisterInfo.userContactInfo.telNumber.length;
			nCopySize += mRegisterInfo.userContactInfo.realName.length;
			nCopySize += mRegisterInfo.userContactInfo.address.length;
			
			//上传注册信息，服务器确认后再设本地密码
			mNewPwd = nReNewRwd;
			// mNewPwd is assigned just before this call so the pending password is in place
			// whenever mHandler runs. The dialog stays up until mHandler dismisses it or Cancel is
			// pressed.
			mDataControl.EditUserInformation(nRegisterInfo);
			
		}
		
	}
	
	//重置为默认密码
	public void onReSetRegisterPwd(View view) {
		
		//设定等待设定窗口
		mProgressDialog = new ProgressDialog(this);
		// Unlike onSaveReSetRegisterPwd, this path reads no input and does not have the old
		// password checked. The dialog is shown at once.
		mProgressDialog.setTitle(getString(R.string.text_change_pwd));
		mProgressDialog.setMessage(getString(R.string.progress_text_uploading_data));
		mProgressDialog.setCancelable(false);
		// 设定进度条窗口取消动作
		mProgressDialog.setButton(getString(R.string.btn_cancel), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						ReSetRegisterPwd.this.finish();
					}
				});
		
		//上传用户注册信息
		mProgressDialog.show();
			
		//复制数据
		byte []nRegisterInfo = new byte[391];

		//设定为默认密码
		String nReNewRwd = "admin";
		//注册数据信息
		int nCopySize = 0;
		// Uses the same layout as the typed path. The password slot holds the five bytes of
		// "admin", so bytes 37 through 390 stay zero.
		System.arraycopy(
				uniqueStr.getBytes(), 0, 
				nRegisterInfo, nCopySize, 
				uniqueStr.getBytes().length);
		nCopySize += mRegisterInfo.userInfo.accountName.length;
		
		System.arraycopy(
				nReNewRwd.getBytes(), 0, 
				nRegisterInfo, nCopySize, nReNewRwd.getBytes().length);
		nCopySize += mRegisterInfo.userInfo.accountPwd.length;
		
		//用户信息
		nCopySize += mRegisterInfo.userContactInfo.email.length;
		nCopySize += mRegisterInfo.userContactInfo.phoneNumber.length;
		nCopySize += mRegisterInfo.userContactInfo.telNumber.length;
		nCopySize += mRegisterInfo.userContactInfo.realName.length;
		nCopySize += mRegisterInfo.userContactInfo.address.length;
		
		//上传注册信息，服务器确认后再设本地密码
		mNewPwd = nReNewRwd;
		mDataControl.EditUserInformation(nRegisterInfo);
		
	}
	
	//回调
	private Handler mHandler = new Handler ()
	{ 
		// The Handler is created while the activity is constructed, so it runs on the main thread.
		// Only what == 1 counts as success: the pending password is stored locally with the IP and
		// port from DataControl, and the screen closes. Any other value keeps the screen open for
		// another try.
		public void handleMessage(Message msg){ 
			 if (msg.what == 1) {
				 SmartSocket.SetLocalPWD(DataControl.mByteIp, DataControl.mPort.shortValue(), mNewPwd.getBytes());
				 Toast.makeText(getApplicationContext(), 
						 ReSetRegisterPwd.this.getString(R.string.text_change_pwd_successed), 
						 Toast.LENGTH_SHORT).show();
				 mProgressDialog.dismiss();
				 ReSetRegisterPwd.this.finish();
			 } else {
				 Toast.makeText(getApplicationContext(), 
						 ReSetRegisterPwd.this.getString(R.string.text_change_pwd_failed), 
						 Toast.LENGTH_SHORT).show();
				 mProgressDialog.dismiss();
			 }
		 }
	};

	
	
	
}

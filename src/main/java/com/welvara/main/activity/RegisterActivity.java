/*
 * Lets the user register or edit the account details bound to this device's unique ID. onCreate
 * registers mHandler with DataControl, hex-encodes DataControl.mUniqueId into uniqueStr and asks
 * SmartSocket.PToCMSGetUserInfor for a stored record. When one is found, onCreate splits it by
 * fixed slot widths and fills the name, phone, email and address fields. onRegisterSave validates
 * the inputs, packs them into a 391-byte record with uniqueStr in the account slot and passes it
 * to DataControl.RegUserInformation. mHandler then reports success and closes the screen when
 * msg.what is 1; otherwise it reports failure and leaves the form open.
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

import java.io.UnsupportedEncodingException;

public class RegisterActivity extends Activity {
	
	private DataControl mDataControl;
	//帐号名称
	private EditText mEtAccountName;
	//帐号密码
	private EditText mEtAccountPwd;
	//再一次输入帐号密码
	private EditText mEtAccountRePwd;
	//用户名称
	private EditText mEtUserName;
	//用户手机
	private EditText mEtUserTel;
	//用户邮箱
	private EditText mEtUserEmail;
	//用户地址
	private EditText mEtUserAddr;
	
	//设备唯一标识号
	private String uniqueStr = "";
	
	//添加等待设定窗口
	private ProgressDialog mProgressDialog;
	
	//注册信息设定
	class tag_Uooz_Register_Device
	{
		/**
		 * The array lengths set the slot widths used both to parse the stored record in onCreate
		 * and to build the upload in onRegisterSave: 32, 32, 64, 16, 16, 32 and 100 bytes, then 3
		 * service bytes and 3×32 device-ID bytes, 391 in total.
		 */
		public tag_uooz_UserLoginInfo 					userInfo;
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
		public byte[]			email;
		public byte[]			phoneNumber;
		public byte[]			telNumber;
		public byte[]			realName;
		public byte[]			address;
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
		public byte		    sms;     				//是否设置开启sms报警,1-开启,0-关闭
		public byte      remote;         //是否设置开启remote控制,1-开启,0-关闭
		public byte      status;         //是否设置系统状态通知，1-开启，0，关闭
		tag_uooz_UserServiceInfo()
		{
		}
	}
		
	//设备ID标识,唯一标识一个设备  
	class tag_uooz_DeviceIdInfo
	{
		public byte[] 		devUniqueId;   		//用户提供的唯一ID
		public byte[]      devFlashId;    		//FlashID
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//设定无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		
		SmartSocket.InitUDP(); 
		mDataControl = new DataControl();
		//获取数据控制句柄
		mDataControl.setControlHandler(mHandler, this);
		//帐号名称文本框
		mEtAccountName = (EditText) findViewById(R.id.register_activity_accountNameEdit);
		//帐号密码文本框
		mEtAccountPwd = (EditText) findViewById(R.id.register_activity_registerPwd_edit);
		//再一次输入帐号密码
		mEtAccountRePwd = (EditText) findViewById(R.id.register_activity_registerPwd_reset_edit);
		//用户名称文本框
		mEtUserName = (EditText) findViewById(R.id.register_activity_username_edit);
		//用户手机文本框
		mEtUserTel = (EditText) findViewById(R.id.register_activity_tel_edit);
		//用户邮箱文本框
		mEtUserEmail = (EditText)findViewById(R.id.register_activity_email_edit);
		//用户地址文本框
		mEtUserAddr = (EditText) findViewById(R.id.register_activity_addr_edit);
		
		//获取字节数据
		byte[] unique = DataControl.mUniqueId;
		
		//将唯一标识ID转换为十六进制字符串,每字节两位
		String str;
		for(int i=0; i<unique.length; i++){
			// Negative bytes are lifted into 0..255 and single digits get a leading zero, so -16
			// becomes 240, written "f0", and 5 is written "05".
			int temp = unique[i]; 
			if(temp < 0) 
				temp += 256; 
			if(Integer.toHexString(temp).length() == 1) 
				str = "0"+Integer.toHexString(unique[i]); 
			else 
				str = Integer.toHexString(temp); 
			uniqueStr += str; 
		}
		System.out.println(uniqueStr);
		
		// 自动获取注册账户信息
		byte []nFullUserPwd = SmartSocket.PToCMSGetUserInfor(DataControl.mUniqueId);
		
		// The lookup counts as finding an account when fewer than 3 of the first 10 reply bytes
		// equal -1. For example, a reply starting with ten -1 bytes counts 10 and leaves the form
		// empty.
		int nNoDataCount = 0;
		//判断帐号是否存在
		for (int i = 0; i < 10; i++){
			if (nFullUserPwd[i] == -1){
				nNoDataCount += 1;
			}
		}
		if (nNoDataCount < 3 ){
			//帐号信息
			try {
				byte []accountName = new byte[32];
				int nGetInfoIndex = 0;
				// Parsing follows the slot layout: account name 0–31, password 32–63, email
				// 64–127, phone 128–143, real name 160–191 and address 192–291. The reply must
				// hold at least 292 bytes, or System.arraycopy throws IndexOutOfBoundsException.
				System.arraycopy(nFullUserPwd, nGetInfoIndex, accountName, 0, 32);
				nGetInfoIndex += mRegisterInfo.userInfo.accountName.length;
				System.out.println("用户姓名：" + new String(accountName,"UTF-8"));
				byte []accountPwd = new byte[32];
				System.arraycopy(nFullUserPwd, nGetInfoIndex, accountPwd, 0, 32);
				nGetInfoIndex += mRegisterInfo.userInfo.accountPwd.length;
				byte []email = new byte[64];
				System.arraycopy(nFullUserPwd, nGetInfoIndex, email, 0, 64);
				nGetInfoIndex += mRegisterInfo.userContactInfo.email.length;
		        System.out.println("邮箱：" + new String(email,"UTF-8"));
				byte []phoneNumber = new byte[16];
				System.arraycopy(nFullUserPwd, nGetInfoIndex, phoneNumber, 0, 16);
				nGetInfoIndex += mRegisterInfo.userContactInfo.phoneNumber.length;
				
				// The tel slot, bytes 144–159, is passed over without being read, so the phone
				// field is filled from the phone slot only.
				nGetInfoIndex += mRegisterInfo.userContactInfo.telNumber.length;
				System.out.println("电话号码：" + new String(phoneNumber,"UTF-8"));
				byte []realName = new byte[32];
				System.arraycopy(nFullUserPwd, nGetInfoIndex, realName, 0, 32);
				nGetInfoIndex += mRegisterInfo.userContactInfo.realName.length;
				String real = new String(realName,"UTF-8");
				System.out.println("真实姓名：" + real);
				byte []address = new byte[100];
				System.arraycopy(nFullUserPwd, nGetInfoIndex, address, 0, 100);
				nGetInfoIndex += mRegisterInfo.userContactInfo.address.length;
				System.out.println("地址：" + new String(address,"UTF-8"));
				// trim() removes characters up to U+0020, including the NUL characters decoded
				// from zero padding, so only the text reaches the fields. The account name and
				// password are read but put into no field.
				mEtUserName.setText(new String(realName,"UTF-8").trim());
				mEtUserTel.setText(new String(phoneNumber,"UTF-8").trim());
				mEtUserEmail.setText(new String(email,"UTF-8").trim());
				mEtUserAddr.setText(new String(address,"UTF-8").trim());
					
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/***
	 * 退出返回上一画面
	 */
	public void onRegisterFinish(View view) {
		finish();
	}
	
	/***
	 * 保存画面
	 */
	public void onRegisterSave(View view) {
		//设定等待设定窗口
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(R.string.title_text_register));
		mProgressDialog.setMessage(getString(R.string.sys_setup_register));
		// Back presses do not close this dialog; only mHandler or the Cancel button does, and
		// Cancel also finishes the activity.
		mProgressDialog.setCancelable(false);
		// 设定进度条窗口取消动作
		mProgressDialog.setButton(getString(R.string.btn_cancel), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						RegisterActivity.this.finish();
					}
				});
		
		//判断取值
		String nAccountName = mEtAccountName.getText().toString();
		String nAccountPwd = mEtAccountPwd.getText().toString();
		String nUserName = mEtUserName.getText().toString();
		String nUserAddr = mEtUserAddr.getText().toString();
		String nUserEmail = mEtUserEmail.getText().toString();
		String nUserTel = mEtUserTel.getText().toString();

		//验证输入数据
		if (nUserName.equals("")){
			Toast.makeText(getApplicationContext(), 
					getString(R.string.text_register_account_user_name_cannot_null), Toast.LENGTH_SHORT).show();
			return;
		} else if (nUserAddr.equals("")){
			Toast.makeText(getApplicationContext(), 
					getString(R.string.text_register_account_addr_cannot_null), Toast.LENGTH_SHORT).show();
			return;
		} else if (nUserEmail.equals("")){
			Toast.makeText(getApplicationContext(), 
					getString(R.string.text_register_account_email_cannot_null), Toast.LENGTH_SHORT).show();
			return;
		} else if (nUserTel.equals("")){
			Toast.makeText(getApplicationContext(), 
					getString(R.string.text_register_account_tel_cannot_null), Toast.LENGTH_SHORT).show();
		} else if (nAccountPwd.equals("")){
			Toast.makeText(getApplicationContext(), 
					getString(R.string.text_pwd_cannot_null), Toast.LENGTH_SHORT).show();
		} else if (!nAccountPwd.equals(mEtAccountRePwd.getText().toString())){
			Toast.makeText(getApplicationContext(), 
					getString(R.string.text_register_account__two_pwd_not_the_same), Toast.LENGTH_SHORT).show();
		} else {
			//更新数据
			System.arraycopy(nAccountName.getBytes(), 0, mRegisterInfo.userInfo.accountName, 0, Math.min(nAccountName.getBytes().length, mRegisterInfo.userInfo.accountName.length));
			System.arraycopy(nAccountPwd.getBytes(), 0, mRegisterInfo.userInfo.accountPwd, 0, Math.min(nAccountPwd.getBytes().length, mRegisterInfo.userInfo.accountPwd.length));
			
			//上传用户注册信息
			mProgressDialog.show();

			//复制数据
			byte []nRegisterInfo = new byte[391];
			
			//注册数据信息
			int nCopySize = 0;
			// getBytes() uses the platform charset, which on Android is UTF-8, matching the UTF-8
			// decoding in onCreate.
			System.arraycopy(uniqueStr.getBytes(), 0, nRegisterInfo, nCopySize, uniqueStr.getBytes().length);
			nCopySize += mRegisterInfo.userInfo.accountName.length;
			
			// Math.min caps the password at 32 bytes, so it stays within the slot 32–63.
			System.arraycopy(nAccountPwd.getBytes(), 0, nRegisterInfo, nCopySize, Math.min(nAccountPwd.getBytes().length, mRegisterInfo.userInfo.accountPwd.length));
			nCopySize += mRegisterInfo.userInfo.accountPwd.length;
			
			//用户信息
			System.arraycopy(nUserEmail.getBytes(), 0, nRegisterInfo, nCopySize, nUserEmail.getBytes().length);
			// Each contact string is followed by a zero byte at the first position after its text.
			// Email starts at 64, phone at 128, real name at 160 and address at 192. The tel slot
			// 144–159 stays zero, matching onCreate, which skips it when reading.
			nRegisterInfo[nCopySize + nUserEmail.getBytes().length ] = 0;
			nCopySize += mRegisterInfo.userContactInfo.email.length;
			System.arraycopy(nUserTel.getBytes(), 0, nRegisterInfo, nCopySize, nUserTel.getBytes().length);
			nRegisterInfo[nCopySize + nUserTel.getBytes().length ] = 0;
			nCopySize += mRegisterInfo.userContactInfo.phoneNumber.length;
			nCopySize += mRegisterInfo.userContactInfo.telNumber.length;
			System.arraycopy(nUserName.getBytes(), 0, nRegisterInfo, nCopySize, nUserName.getBytes().length);
			nRegisterInfo[nCopySize + nUserName.getBytes().length ] = 0;
			nCopySize += mRegisterInfo.userContactInfo.realName.length;
			System.arraycopy(nUserAddr.getBytes(), 0, nRegisterInfo, nCopySize, nUserAddr.getBytes().length);
			nRegisterInfo[nCopySize + nUserAddr.getBytes().length ] = 0;
			// nCopySize ends at 292, and the service and device-ID bytes from there to 390 stay
			// zero.
			nCopySize += mRegisterInfo.userContactInfo.address.length;
			//上传注册信息
            mDataControl.RegUserInformation(nRegisterInfo);
		}
	}
	
	
	//回调
	private Handler mHandler = new Handler ()
	{ 
		// On what == 1 the success toast shows and the screen closes. Any other value only
		// dismisses the dialog, so the entered data remains for a retry.
		public void handleMessage(Message msg){ 
			 if (msg.what == 1) {
				 Toast.makeText(getApplicationContext(), 
						 RegisterActivity.this.getString(R.string.text_register_successed), Toast.LENGTH_SHORT).show();
				 mProgressDialog.dismiss();
				 RegisterActivity.this.finish();
			 } else {
				 Toast.makeText(getApplicationContext(), 
						 RegisterActivity.this.getString(R.string.text_register_failed), Toast.LENGTH_SHORT).show();
				 mProgressDialog.dismiss();
			 }
		 }
	};
}

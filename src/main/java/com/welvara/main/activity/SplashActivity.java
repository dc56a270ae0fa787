/*
 * Starts the background service, then opens the login screen. If DataControl marks that the main
 * screen is being recreated, it logs in again with the saved data instead. A successful login
 * opens the main screen; any other message opens the login screen. The recreate flag is cleared
 * before logging in, so the next start goes to login.
 */
package com.welvara.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.welvara.main.MainService;
import com.welvara.main.R;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;

/**
 * 启动界面：启动后台服务，打开登陆界面；
 * 主界面被系统回收重建时，用保存的登陆数据重新登陆并返回主界面
 */
public class SplashActivity extends Activity {

	private DataControl mDataControl;

	/**
	 * 处理重新登陆状态的 message
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Every code other than LOGIN_SUCCESSED counts as failure, so the first reply decides, and
		// this screen closes either way.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 登陆成功，返回主界面
			case ConstData.LOGIN_SUCCESSED:
				startActivity(new Intent(SplashActivity.this, FragmentChangeActivity.class));
				finish();
				break;
			// 登陆失败，回到登陆界面
			default:
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				finish();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);

		// 启动后台服务，接收主机推送的数据
		startService(new Intent(this, MainService.class));

		mDataControl = DataControl.getInstance();
		if (mDataControl.getReCreateState()) {
			mDataControl.setReCreateState(false);
			reLogin();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	/**
	 * 用主界面保存的账号，密码，IP，端口重新登陆
	 */
	private void reLogin() {
		mDataControl.setControlHandler(mHandler, this);
		// 进程被回收后数据控制类需要重新初始化
		if (mDataControl.getAccountData() == null) {
			mDataControl.initDataControl();
			mDataControl.InitSQLHelper(this);
		}

		// 用户名为主机ID（远程登陆用）
		String nUnique = mDataControl.getUserName();
		// The user name holds comma-separated byte values, e.g. "1,2,3,4,5,6" becomes six bytes.
		// Fewer parts leave the remaining bytes 0.
		if (nUnique != null && !nUnique.equals("")) {
			byte[] nDevUnique = new byte[6];
			for (int i = 0; i < nUnique.split(",").length; i++) {
				nDevUnique[i] = (byte) Integer.parseInt(nUnique.split(",")[i]);
			}
			mDataControl.setUnique(nDevUnique);
		}
		// The login result arrives in mHandler.
		mDataControl.getLoginData();
	}
}

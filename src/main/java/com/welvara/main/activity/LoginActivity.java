/*
 * Runs the gateway login screen. onCreate builds a DataControl, hands it mHandler and the current
 * network state, and fills an account spinner from its AccountData. The login button copies the
 * selected account's name, password, IP, port and remote settings into DataControl, asks it for
 * login data and shows a progress dialog that only mHandler's LOGIN_* cases close; on success they
 * open FragmentChangeActivity. A background thread registers a connectivity receiver that
 * refreshes the accounts, and onDestroy unregisters it. The settings button opens
 * AccountManageActivity, whose result reloads the spinner.
 */
package com.welvara.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.bratetor.data.AccountData;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;
import com.lorrenex.net.SmartSocket;

import java.lang.reflect.Field;

/**
 * 登陆界面设置网关主ip，连接网关账号，网络类型设置按钮
 * 和网络连接等操作的主要处理类
 */
public class LoginActivity extends Activity
{
	/**
	 * 网关账号选择列表
	 */
	private Spinner mEtUserName;
	/**
	 * 网关密码
	 */
	private EditText mEtPassword;

	/**
	 * 用户登陆按钮
	 */
	private Button mBtnLogin;
	/**
	 * 用于设置账户信息的按钮
	 */
	private Button mBtnLoginSet;

	/**
	 * 记住密码多选框
	 */
	private CheckBox mChkKeep;
	/**
	 * 远程登陆的多选框
	 */
	private CheckBox mChkRemote;
	/**
	 * 用于跳转页面的Intent
	 */
	private Intent mIntent;
	/**
	 * 数据控制类
	 */
	private DataControl mDataControl;
	/**
	 * 用于管理网关账号的对象
	 */
	private AccountData mAccountData;

	/**
	 * 登陆网关的账号
	 */
	private String mUnique = "";
	/**
	 * 登陆网关的密码
	 */
	private String mPassword = "";

	/**
	 * 网关 IP 地址
	 */
	private String mUserIp = "";
	/**
	 * 网关端口
	 */
	private Integer mUserPort = 0;

	/**
	 * 远程登陆状态记录
	 */
	private Boolean mRemoteLogin = false;

	private Boolean mRemeberPwd = true;
	private Boolean mRemeberPort = true;

	/**
	 * Created anew on each login click and only closed from mHandler, so the handler cases assume
	 * a click has already set it.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * 处理登陆状态的 message
	 */
	private Handler mHandler = new Handler()
	{
		// Handles the outcome codes for the login started by the login button; every branch shows
		// a toast, and only success leaves the screen.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			/**
			 * 登陆成功
			 */
			case ConstData.LOGIN_SUCCESSED:

				Toast.makeText(getApplicationContext(),
								getString(R.string.toast_text_login_welcome), Toast.LENGTH_SHORT)
							.show();
				mProgressDialog.dismiss();
				mProgressDialog.cancel();
				// Opens FragmentChangeActivity and finishes this activity, so Back from the next
				// screen does not come back here.
				startActivity(mIntent);
				finish();
				break;
			/**
			 * 登陆失败
			 */
			case ConstData.LOGIN_ERROR:
				Toast.makeText(getApplicationContext(),
								getString(R.string.toast_text_login_failed), Toast.LENGTH_SHORT)
							.show();
				try
				{
					// ProgressDialog's superclass's superclass is Dialog; its private mShowing
					// flag is set to true before dismiss and cancel run.
					Field field = mProgressDialog.getClass().getSuperclass().getSuperclass()
														.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(mProgressDialog, true);
				}
				catch (Exception e)
				{
					// If the reflective lookup fails, the trace is printed and the dialog is still
					// dismissed below.
					e.printStackTrace();
				}
				mProgressDialog.dismiss();
				mProgressDialog.cancel();
				break;
			/**
			 * 网络连接失败
			 */
			case ConstData.LOGIN_NETWORK:
				Toast.makeText(getApplicationContext(),
								getString(R.string.network_connection_failed),
								Toast.LENGTH_SHORT).show();
				try
				{
					Field field = mProgressDialog.getClass().getSuperclass().getSuperclass()
															.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(mProgressDialog, true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mProgressDialog.dismiss();
				mProgressDialog.cancel();
				break;
			/**
			 * 密码错误
			 */
			case ConstData.LOGIN_ERROR_PASSWORD:
				Toast.makeText(	getApplicationContext(),
								getString(R.string.toast_text_login_failed_password),
								Toast.LENGTH_SHORT).show();
				try
				{
					Field field = mProgressDialog.getClass().getSuperclass().getSuperclass()
															.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(mProgressDialog, true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mProgressDialog.dismiss();
				mProgressDialog.cancel();
				break;
			}
		}
	};

	/**
	 * Only the connectivity action is acted on: it reloads the account list and calls
	 * SmartSocket.GetPanlID twice.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			// Reading the extras' keys assumes the broadcast carries a non-null extras bundle.
			@SuppressWarnings("unused")
			Object[] indexs = bundle.keySet().toArray();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
			{
				mAccountData.refreshAccountData();
				for (int i = 0; i < 2; i++)
				{
					SmartSocket.GetPanlID();
				}
			}
		}
	};

	/*
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// 按返回键直接退回主屏
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			// Back opens the home screen and then ends the whole process, so the activity does not
			// finish normally.
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);

		/*
		 * 应用程序数据控制初始化 1，数据控制类 2，网络状态初始化 3，登陆数据操作类
		 */
		mDataControl = new DataControl();
		// mHandler is given to DataControl here, before any login starts, so the LOGIN_* cases
		// below have a handler to run on.
		mDataControl.setControlHandler(mHandler, this);
		// Seeds DataControl with the state at creation; later changes only reach the receiver,
		// which refreshes accounts.
		mDataControl.setNetWorkState(isNetworkConnected(this));
		mDataControl.initDataControl();
		/**
		 * 添加数据库操作支持
		 */
		mDataControl.InitSQLHelper(this);

		// Taken after initDataControl and InitSQLHelper, so the account list the spinner and login
		// use comes from the initialised store.
		mAccountData = mDataControl.getAccountData();

		mIntent = new Intent(this, FragmentChangeActivity.class);

		mBtnLogin = (Button) this.findViewById(R.id.login_button);
		mBtnLoginSet = (Button) this.findViewById(R.id.login_set);

		mEtUserName = (Spinner) this.findViewById(R.id.login_username);
		// Picking an account fills its saved password and ticks the keep box; a null or empty
		// saved password clears both.
		mEtUserName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{

				if ((mAccountData.getAccountUserPassword(arg2) == null)
					|| mAccountData.getAccountUserPassword(arg2).equals(""))
				{
					mChkKeep.setChecked(false);
					mEtPassword.setText("");
				}
				else
				{
					mChkKeep.setChecked(true);
					mEtPassword.setText(mAccountData.getAccountUserPassword(arg2));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		});
		mEtPassword = (EditText) this.findViewById(R.id.login_password);

		mChkRemote = (CheckBox) this.findViewById(R.id.login_remeberpwd);
		mChkKeep = (CheckBox) this.findViewById(R.id.login_Keepinmind);

		// Must be set before showData, which reads the remote-login flag from this "SP" store.
		sp = this.getSharedPreferences("SP", MODE_PRIVATE);
		/**
		 * 显示预数据
		 */
		showData();

		mBtnLogin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				int nSelect = mEtUserName.getSelectedItemPosition();
				System.out.println("account select id " + nSelect);

				int nSize = mAccountData.getAccountSize();
				System.out.println("account size " + nSize);

				// Position -1 means nothing is selected; a position at or beyond the account count
				// is rejected too, e.g. 0 with 0 accounts.
				if ((nSelect >= nSize) || (nSelect == -1))
				{
					Toast.makeText(getApplicationContext(),
									getString(R.string.toast_text_add_or_select_account),
									Toast.LENGTH_SHORT).show();
					return;
				}

				/*
				 * 密码不能为空
				 */
				if (mEtPassword.getText().toString() != null)
				{
					// An empty password field stops the login before anything is written into
					// DataControl.
					if (mEtPassword.getText().toString().equals(""))
					{
						Toast.makeText(	getApplicationContext(),
										getString(R.string.login_activity_Please_enter_the_password),
										Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// 1，设置并记录账号，密码
				mUnique = mAccountData.getAccountUserName(nSelect);
				mPassword = mEtPassword.getText().toString();
				mDataControl.SetUserNameAndPassword(mUnique, mPassword);
				// 2，设置远程登陆状态，是否记录密码
				mUserIp = mAccountData.getAccountUserIp(nSelect);

				// The stored port is a decimal string; it is passed on as a short, so e.g. "8080"
				// stays 8080 while "40000" becomes -25536.
				mUserPort = Integer.parseInt(mAccountData.getAccountUserPort(nSelect));

				// Passes both checkbox states: the remote box first, the keep-password box second.
				mDataControl.setRemoteLoginState(mChkRemote.isChecked(), mChkKeep.isChecked());
				// 3，设置，记录 IP， 端口的登陆参数
				mDataControl.SetUserIpAndPort(mUserIp, mUserPort.shortValue(),
												mAccountData.getAccountName(nSelect));

				// 设置远程登录的用户ID
				boolean bRemote = mAccountData.getAccountIsRemote(nSelect);
				// For remote accounts, the account user name doubles as a comma-separated list of
				// decimal values that becomes the device id.
				if (bRemote)
				{
					byte[] m_devUnique = new byte[6];

					if (mUnique.equals(""))
					{
						Toast.makeText(	getApplicationContext(),
										getString(R.string.toast_text_login_unique),
										Toast.LENGTH_SHORT).show();
						return;
					}

					if (mUnique != null)
					{
						for (int i = 0; i < (mUnique.split(",").length); i++)
						{
							// Each part is cast to a byte, e.g. "1,2,200" gives 1, 2, -56, with
							// the remaining slots of the 6-byte array left at 0.
							m_devUnique[i] = (byte) Integer.parseInt(mUnique.split(",")[i]);
						}
					}
					mDataControl.setUnique(m_devUnique);
				}

				mDataControl.setAccountIndex(nSelect);

				// The position, account index and credentials are all in DataControl before
				// getLoginData is called.
				mDataControl.setLoginPos(1);
				mDataControl.getLoginData();

				mProgressDialog = new ProgressDialog(LoginActivity.this);
				mProgressDialog.setTitle(getString(R.string.login_activity_login_btn));
				mProgressDialog.setMessage(getString(R.string.alertdialog_text_getting_backup_data));
				// Not cancelable by Back or an outside touch; only the Cancel button or a LOGIN_*
				// message ends the wait.
				mProgressDialog.setCancelable(false);
				mProgressDialog.setButton(	getString(R.string.btn_cancel),
											new DialogInterface.OnClickListener()
											{

												@Override
												public void onClick(DialogInterface dialog, int which)
												{
													// Cancel only tells DataControl to stop continuing;
													// the dialog itself is dismissed by the standard
													// button handling.
													mDataControl.SetContinueStatus(false);
												}
											});
				mProgressDialog.show();
			}
		});

		mBtnLoginSet.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intentMainActivity = new Intent(LoginActivity.this,
														AccountManageActivity.class);
				// Request code 105; onActivityResult branches only on the result code.
				startActivityForResult(intentMainActivity, 105);
			}
		});

		mChkRemote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Keeps the field in step with the box; the login itself reads mChkRemote
				// directly.
				mRemoteLogin = isChecked;
			}
		});

		// Pre-fills for account 0, the entry updateSpinner selects below; with no accounts the box
		// is unticked and the field cleared.
		if (mAccountData.getAccountSize() > 0)
		{
			if ((mAccountData.getAccountUserPassword(0) == null)
				|| mAccountData.getAccountUserPassword(0).equals(""))
			{
				mChkKeep.setChecked(false);
				mEtPassword.setText("");
			}
			else
			{
				mChkKeep.setChecked(true);
				mEtPassword.setText(mAccountData.getAccountUserPassword(0));
			}

		}
		else
		{
			mChkKeep.setChecked(false);
			mEtPassword.setText("");
		}

		updateSpinner();

		// Receiver registration runs on this thread, so it may complete after onCreate returns.
		StartServer startServer = new StartServer();
		startServer.start();

	}

	/**
	 * 注册网络状态变化的广播接收器
	 */
	private void initOnReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, filter);
	}

	public boolean isNetworkConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)
		{
			NetworkInfo[] ni = cm.getAllNetworkInfo();
			if (ni != null)
			{
				for (int i = 0; i < ni.length; i++)
				{
					// Any single connected network is enough; a missing service or network list
					// yields false.
					if (ni[i].getState() == NetworkInfo.State.CONNECTED) { return true; }
				}
			}
		}
		return false;
	}

	SharedPreferences sp;

	/**
	 * 显示预数据
	 */
	public void showData()
	{
		// Missing preference defaults to false, leaving the remote box unticked.
		mRemoteLogin = sp.getBoolean(ConstData.REMOTELOGIN, false);
		mChkRemote.setChecked(mRemoteLogin);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (resultCode)
		{
		// With no break here, after starting FragmentChangeActivity the accounts are also
		// refreshed and the spinner rebuilt.
		case ConstData.ACTIVITY_RETURN_ACCOUNT_EDIT_LOGIN:
			startActivity(mIntent);
			finish();
		case ConstData.ACTIVITY_RETURN_ACCOUNT_EDIT_SAVE:
			mAccountData.refreshAccountData();
			updateSpinner();
			break;
		}
	}

	private void updateSpinner()
	{
		// Rows are rebuilt from mAccountData on each call; getItem and getItemId are not used for
		// lookup, since the login reads by position.
		BaseAdapter ba = new BaseAdapter()
		{

			@Override
			public int getCount()
			{
				// The row count follows the live account list, so it changes after
				// refreshAccountData.
				return mAccountData.getAccountSize();
			}

			@Override
			public Object getItem(int position)
			{
				return null;
			}

			@Override
			public long getItemId(int position)
			{
				return 0;
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A new row view is built every time; convertView is not reused.
				LinearLayout ll = new LinearLayout(LoginActivity.this);
				ll.setBackgroundResource(android.R.color.white);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ImageView ii = new ImageView(LoginActivity.this);
				ii.setBackgroundResource(R.drawable.btn_account_image_pressed);
				ii.setLayoutParams(new ViewGroup.LayoutParams(70, 70));

				ii.setPadding(20, 8, 4, 10);
				ll.addView(ii);

				TextView tv = new TextView(LoginActivity.this);
				tv.setText(mAccountData.getAccountName(position));// 设置内容
				tv.setTextColor(getResources().getColor(R.color.black));// 设置字体颜色
				tv.setPadding(35, 10, 0, 0);// 设置填充尺寸
				tv.setTextSize(18.0f);// 设置字体大小
				ll.addView(tv);
				return ll;
			}
		};
		mEtUserName.setAdapter(ba);
		// Selecting position 0 makes the item listener fill that account's saved password.
		mEtUserName.setSelection(0);

	}

	@SuppressWarnings("unused")
	public void btn_shake(View v)
	{
		Intent intent = new Intent(this, ShakeActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy()
	{
		System.out.println("nhianfiosdfndosaifnsdiofnsdoiafnoisdfnosinfosidnfosinfoisanfiosanfoisdnfoisdnfoisnfosino ");
		// Undoes the registration done by StartServer; it assumes that thread has already
		// registered mReceiver.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Runs only initOnReceiver off the UI thread; it starts no server of its own.
	 */
	class StartServer extends Thread
	{
		public void run()
		{
			initOnReceiver();
		}
	}

}

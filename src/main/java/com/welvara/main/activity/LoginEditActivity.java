/*
 * Lets the user add or edit one saved account (name, optional 12-hex-digit device ID, password,
 * IP, port) and either save it or log in with it. onCreate reads the edit state and the selected
 * entry from the AccountData held by a DataControl, then fills the form; device IDs are stored as
 * six comma-separated decimal bytes and shown as hex. Save validates the form and calls
 * updateAccount or insertAccount. Login validates the same way, configures DataControl and starts
 * the request; the outcome comes back as a message to mHandler, and on success loginSuccess stores
 * the account and closes the activity.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.bratetor.data.AccountData;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;
import com.lorrenex.net.SmartSocket;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginEditActivity extends Activity {
	/**
	 * Per-activity controller; onCreate registers mHandler with it, so login outcome messages from
	 * getLoginData arrive in that handler.
	 */
	private DataControl mDataControl = new DataControl();
	private AccountData mAccountData;

	private EditText mEtAccountName;
	private EditText mEtAccountUserName;
	private EditText mEtAccountUserPassword;
	private EditText mEtAccountUserIp;
	private EditText mEtAccountUserPort;
	private TextView accountTitle;
	private CheckBox mCbRemote;
	private RelativeLayout uniqueReal;
	private TextView userName;
	private TextView showUnique;
	/**
	 * Number of taps on the name label; onShowUnique uses it, and nothing resets it while the
	 * activity lives.
	 */
	private int count;

	private String mAccountName;
	private String mAccountUserName;
	private String mAccountUserPassword;
	private String mAccountUserIp;
	private String mAccountUserPort;
	/**
	 * Stored device ID in its saved form, six decimal bytes joined by commas, e.g.
	 * "10,255,0,1,2,3"; empty when the entry has none.
	 */
	private String mUnique = "";
	/**
	 * Created only in onLoginEditLogin; every handler case cancels it, so those messages are
	 * expected only after a login has started.
	 */
	private ProgressDialog pd;
	
	/**
	 * Receives login outcome codes. Each handled case shows a toast and dismisses the progress
	 * dialog; only success goes on to store the account and close. Any other code is ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){	
				// login succeeded
				case ConstData.LOGIN_SUCCESSED:
				{
					Toast.makeText(LoginEditActivity.this,
							LoginEditActivity.this.getString(R.string.toast_text_login_welcome), 
							Toast.LENGTH_SHORT).show();
					pd.cancel();
					loginSuccess();
					break;
				}
				// login failed
				case ConstData.LOGIN_ERROR:
				{
					Toast.makeText(LoginEditActivity.this,
							LoginEditActivity.this.getString(R.string.toast_text_login_failed), 
							Toast.LENGTH_SHORT).show();
					pd.cancel();
					break;
				}
				// wrong password
				case ConstData.LOGIN_ERROR_PASSWORD:
				{
					Toast.makeText(LoginEditActivity.this.getApplicationContext(),
							LoginEditActivity.this.getString(R.string.toast_text_login_failed_password), 
							Toast.LENGTH_SHORT).show();
					pd.cancel();
					break;
				}
				// network connection failed
				case ConstData.LOGIN_NETWORK:
				{
					Toast.makeText(LoginEditActivity.this.getApplicationContext(),
							LoginEditActivity.this.getString(R.string.network_connection_failed), 
							Toast.LENGTH_SHORT).show();
					pd.cancel();
					break;
				}
	
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_edit_activity);
		// Registration has to happen before any getLoginData call, or outcome messages would not
		// reach mHandler.
		mDataControl.setControlHandler(mHandler,this);
		mAccountData = mDataControl.getAccountData();
		
		//初始化显示界面的控件（包括编辑框）
		initView();
		
		//修改账户的状态
		if (mAccountData.getEditAccountState()) {
			int nAccountIndex = mAccountData.getEditAccountIndex();
			byte[] devUnique = new byte[6];
			// An index past the end of the saved list points into a separate "new" list, so the
			// saved count is subtracted. Example: 3 saved accounts and index 4 select new entry 1.
			// Only IP, port and device ID are copied; name and password start blank, and
			// removenNew drops the entry once it has been read.
			if (mAccountData.getEditAccountIndex() >= mAccountData
					.getAccountSize()) {// new
				mAccountData.setAddAccountState();
				nAccountIndex = nAccountIndex - mAccountData.getAccountSize();
				mEtAccountName.setText("");
				mUnique =  mAccountData.getAccountUserNameNew(nAccountIndex);
				mEtAccountUserPassword.setText("");
				mEtAccountUserIp.setText(mAccountData.getAccountUserIpNew(nAccountIndex));
				mEtAccountUserPort.setText(mAccountData.getAccountUserPortNew(nAccountIndex));
				mAccountData.removenNew(nAccountIndex);
			} else {
				mEtAccountName.setText(mAccountData
						.getAccountName(nAccountIndex));
				mUnique = mAccountData.getAccountUserName(nAccountIndex);
				mEtAccountUserPassword.setText(mAccountData
						.getAccountUserPassword(nAccountIndex));
				mEtAccountUserIp.setText(mAccountData
						.getAccountUserIp(nAccountIndex));
				mEtAccountUserPort.setText(mAccountData
						.getAccountUserPort(nAccountIndex));
				
			}
			// Only a comma-containing value is converted: each decimal part becomes one byte, then
			// each byte becomes two hex digits. Example: "10,255,0,1,2,3" gives bytes 0a, -1, 00,
			// 01, 02, 03. The -1 gets 256 added back to 255, giving "ff", so the text is
			// "0aff00010203". Single-digit values get a leading zero, which keeps the result at 12
			// characters so it passes the save-time pattern. Missing trailing parts stay 0 and
			// print as "00".
			if(mUnique!= null && !mUnique.equals("") && (mUnique.contains(","))){
				for(int i = 0; i < mUnique.split(",").length; i++){
					devUnique[i] = (byte)Integer.parseInt(mUnique.split(",")[i]);
				}
				byte[] unique = devUnique;
				
				String uniqueStr = "";
				for(int i = 0; i < unique.length; i++){
					int temp = unique[i];
					if (temp < 0) {
						temp = temp + 256;
					}
					String str = "";
					if (Integer.toHexString(temp).length()==1) {
						str = "0" + Integer.toHexString(unique[i]);
					} else {
						str = Integer.toHexString(temp);
					}
					uniqueStr += str;
				}
				mEtAccountUserName.setText(uniqueStr);
			}
			// The title follows the edit state; when it is false the form opens blank as an add
			// form.
			accountTitle.setText(getString(R.string.title_text_login_edit));
		}else {			
			accountTitle.setText(getString(R.string.title_text_login_add));
		}	
	}

	private void initView() {
		mEtAccountName = (EditText) findViewById(R.id.LoginEdit_accountNameEdit);
		mEtAccountUserName = (EditText) findViewById(R.id.LoginEdit_remoteUserNameEdit);
		mEtAccountUserPassword = (EditText) findViewById(R.id.LoginEdit_remotePwdEdit);
		mEtAccountUserIp = (EditText) findViewById(R.id.LoginEdit_homeIpEdit);
		accountTitle = (TextView) findViewById(R.id.account_title);
		mEtAccountUserPort = (EditText) findViewById(R.id.LoginEdit_homePortEdit);
		mCbRemote = (CheckBox) findViewById(R.id.LoginEdit_remote_checkbox);
		uniqueReal = (RelativeLayout) findViewById(R.id.LoginEdit_remoteSetName);
		userName = (TextView) findViewById(R.id.LoginEdit_accountName_text);
		showUnique = (TextView) findViewById(R.id.LoginEdit_remotePwd);
		// Each tap on the name label counts toward revealing the hidden device-ID layout.
		userName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				onShowUnique(v);
			}
		});
	}

	/**
	 * Closes without storing anything, but it returns the same result code as a successful save.
	 */
	public void onLoginEditFinish(View v) {
		this.setResult(ConstData.ACTIVITY_RETURN_ACCOUNT_EDIT_SAVE);
		finish();
	}

	/**
	 * The device ID is optional. If present, it must be exactly 12 hex digits and is rewritten
	 * pair by pair as decimals, e.g. "0AFF00010203" becomes "10,255,0,1,2,3". Because this runs
	 * first, a bad ID is reported before an empty name, IP or port. Those three are then checked
	 * in that order, and the first empty one stops the save.
	 */
	public void onLoginEditSave(View v) {
		mAccountName = mEtAccountName.getText().toString();
		mAccountUserName = mEtAccountUserName.getText().toString();
		if (mAccountUserName != null && !mAccountUserName.equals("")) {
			if (!mAccountUserName.matches("[0-9a-fA-F]{12}")) {
				Toast.makeText(this,
						this.getString(R.string.toast_text_dev_id_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String devUnique1 = (Integer.parseInt(mAccountUserName.substring(0, 2), 16)) + "";
			String devUnique2 = (Integer.parseInt(mAccountUserName.substring(2, 4), 16)) + "";
			String devUnique3 = (Integer.parseInt(mAccountUserName.substring(4, 6), 16)) + "";
			String devUnique4 = (Integer.parseInt(mAccountUserName.substring(6, 8), 16)) + "";
			String devUnique5 = (Integer.parseInt(mAccountUserName.substring(8, 10), 16)) + "";
			String devUnique6 = (Integer.parseInt(mAccountUserName.substring(10, 12), 16)) + "";
			mAccountUserName = devUnique1 + "," + devUnique2 + "," + devUnique3
					+ "," + devUnique4 + "," + devUnique5 + "," + devUnique6;
		}
		mAccountUserPassword = mEtAccountUserPassword.getText().toString();
		mAccountUserIp = mEtAccountUserIp.getText().toString();
		mAccountUserPort = mEtAccountUserPort.getText().toString();

		int nReturn;

		if (mAccountName.equals("")) {
			Toast.makeText(this,
					this.getString(R.string.toast_text_account_cannot_null),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (mAccountUserIp.equals("")) {
			Toast.makeText(this,
					this.getString(R.string.toast_text_ip_cannot_null),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (mAccountUserPort.equals("")) {
			Toast.makeText(this,
					this.getString(R.string.toast_text_port_cannot_null),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (mAccountData.getEditAccountState()) // EditAccount
		{
			nReturn = mAccountData.updateAccount(mAccountName, mAccountUserName, mAccountUserPassword,
					mAccountUserIp, mAccountUserPort);
		} else {
			nReturn = mAccountData.insertAccount(mAccountName, mAccountUserName, mAccountUserPassword,
					mAccountUserIp, mAccountUserPort);
		}

		// Only the duplicate-name code keeps the form open. Any other return value closes the
		// activity with the save result.
		if (nReturn == ConstData.ACCOUNTDATA_RETURN_ACCOUNT_NAME_ERROR) {

			Toast.makeText(this,
					this.getString(R.string.toast_text_account_is_exist),
					Toast.LENGTH_SHORT).show();
		} else {
			this.setResult(ConstData.ACTIVITY_RETURN_ACCOUNT_EDIT_SAVE);
			finish();
		}
	}

	/**
	 * Applies the same device-ID conversion and required-field checks as onLoginEditSave, but
	 * starts a login instead of storing the account.
	 */
	public void onLoginEditLogin(View v) {
		mAccountName = mEtAccountName.getText().toString();
		mAccountUserName = mEtAccountUserName.getText().toString();
		if (mAccountUserName != null && !mAccountUserName.equals("")) {
			if (!mAccountUserName.matches("[0-9a-fA-F]{12}")) {
				Toast.makeText(this,
						this.getString(R.string.toast_text_dev_id_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String devUnique1 = (Integer.parseInt(mAccountUserName.substring(0, 2), 16)) + "";
			String devUnique2 = (Integer.parseInt(mAccountUserName.substring(2, 4), 16)) + "";
			String devUnique3 = (Integer.parseInt(mAccountUserName.substring(4, 6), 16)) + "";
			String devUnique4 = (Integer.parseInt(mAccountUserName.substring(6, 8), 16)) + "";
			String devUnique5 = (Integer.parseInt(mAccountUserName.substring(8, 10), 16)) + "";
			String devUnique6 = (Integer.parseInt(mAccountUserName.substring(10, 12), 16)) + "";
			mAccountUserName = devUnique1 + "," + devUnique2 + "," + devUnique3
					+ "," + devUnique4 + "," + devUnique5 + "," + devUnique6;
		}
		mAccountUserPassword = mEtAccountUserPassword.getText().toString();
		mAccountUserIp = mEtAccountUserIp.getText().toString();
		mAccountUserPort = mEtAccountUserPort.getText().toString();

		if (mAccountName.equals("")) {
			Toast.makeText(this,
					this.getString(R.string.toast_text_account_cannot_null),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (mAccountUserIp.equals("")) {
			Toast.makeText(this,
					this.getString(R.string.toast_text_ip_cannot_null),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (mAccountUserPort.equals("")) {
			Toast.makeText(this,
					this.getString(R.string.toast_text_port_cannot_null),
					Toast.LENGTH_SHORT).show();
			return;
		}
				
		// A remote login requires a device ID. Its six decimal parts are parsed back into bytes
		// (255 casts to -1) and handed to setUnique before the request starts.
		if (mCbRemote.isChecked()) {
			byte[] devUnique = new byte[6];
			if (mAccountUserName.equals("")) {
				Toast.makeText(getApplicationContext(),
						this.getString(R.string.toast_text_login_unique),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mAccountUserName != null) {
				for(int i = 0; i < mAccountUserName.split(",").length; i ++){
					devUnique[i] = (byte)Integer.parseInt(mAccountUserName.split(",")[i]);
				}
			}
			mDataControl.setUnique(devUnique);
		}
		// The dialog cannot be dismissed by back or by touching outside it. Its cancel button only
		// calls SetContinueStatus(false); the handler cancels the dialog when an outcome message
		// arrives.
		pd = new ProgressDialog(this);
		pd.setTitle(this.getString(R.string.login_activity_login_btn));
		pd.setMessage(this.getString(R.string.alertdialog_text_getting_backup_data));
		pd.setCancelable(false);
		pd.setButton(this.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mDataControl.SetContinueStatus(false);
			}
		});
		pd.show();
		
		// Remote state, credentials and address are all set on DataControl before getLoginData
		// starts the request. The port text is parsed and narrowed to a short.
		mDataControl.setRemoteLoginState(mCbRemote.isChecked(), false);
		mDataControl.SetUserNameAndPassword(mAccountUserName,
				mAccountUserPassword);
		mDataControl.SetUserIpAndPort(mAccountUserIp,
				(short) Integer.parseInt(mAccountUserPort), "");
		mDataControl.setLoginPos(2);
		mDataControl.getLoginData();
	}
	private void loginSuccess() {
		// The device is queried with the IP bytes, the port and the six-byte time from
		// getCurrentTime. The returned ID is used only when the device-ID field is empty.
		byte[] unique = SmartSocket.GetSystemDevID(mAccountUserIp.getBytes(),
				Integer.parseInt(mAccountUserPort), getCurrentTime());
		// Rereads and reconverts the field instead of reusing the value from onLoginEditLogin;
		// that method already checked the pattern before the login started.
		mAccountUserName = mEtAccountUserName.getText().toString();
		if (mAccountUserName != null && !mAccountUserName.equals("")) {
			String devUnique1 = (Integer.parseInt(mAccountUserName.substring(0, 2), 16)) + "";
			String devUnique2 = (Integer.parseInt(mAccountUserName.substring(2, 4), 16)) + "";
			String devUnique3 = (Integer.parseInt(mAccountUserName.substring(4, 6), 16)) + "";
			String devUnique4 = (Integer.parseInt(mAccountUserName.substring(6, 8), 16)) + "";
			String devUnique5 = (Integer.parseInt(mAccountUserName.substring(8, 10), 16)) + "";
			String devUnique6 = (Integer.parseInt(mAccountUserName.substring(10, 12), 16)) + "";
			mAccountUserName = devUnique1 + "," + devUnique2 + "," + devUnique3
					+ "," + devUnique4 + "," + devUnique5 + "," + devUnique6;
		}
		String mAccountUserNames;
		int[] uniques = new int[6];
		// With no ID typed, the queried bytes are made unsigned and joined as decimals in the same
		// stored format, e.g. bytes -1,16,... become "255,16,...".
		if (mAccountUserName.equals("")) {
			for (int i=0; i<unique.length; i++) {
				int temp = unique[i];
				if (temp < 0) {
					temp = temp + 256;
				}
				uniques[i] = temp;
			}
			mAccountUserNames = String.format("%d", uniques[0]);
			mAccountUserNames += "," + String.format("%d", uniques[1]);
			mAccountUserNames += "," + String.format("%d", uniques[2]);
			mAccountUserNames += "," + String.format("%d", uniques[3]);
			mAccountUserNames += "," + String.format("%d", uniques[4]);
			mAccountUserNames += "," + String.format("%d", uniques[5]);
		} else {
			mAccountUserNames = mAccountUserName;
		}
		
		// The update or insert return value is not checked here. The activity closes with the
		// login result code whatever it is.
		if (mAccountData.getEditAccountState()) // EditAccount
		{
			mAccountData.updateAccount(mAccountName, mAccountUserNames, mAccountUserPassword, mAccountUserIp,
					mAccountUserPort);
		} else {
			mAccountData.insertAccount(mAccountName, mAccountUserNames, mAccountUserPassword, mAccountUserIp,
					mAccountUserPort);
		}
		
		setResult(ConstData.ACTIVITY_RETURN_ACCOUNT_EDIT_LOGIN);
		finish();	
	}
	
	/**
	 * Returns six bytes in local time: year mod 100, month 1 to 12 (Date months count from 0,
	 * hence +1), day of month, hour, minute, second. The values come from the deprecated Date
	 * getters; the formatter is never applied.
	 */
	public static byte[] getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		byte []nTime = new byte[6];
		nTime[0] = (byte) (curDate.getYear() % 100);
		nTime[1] = (byte) (curDate.getMonth() + 1);
		nTime[2] = (byte) curDate.getDate();
		nTime[3] = (byte) curDate.getHours();
		nTime[4] = (byte) curDate.getMinutes();
		nTime[5] = (byte) curDate.getSeconds();
		
		return nTime;
	}
	
	/**
	 * The third and fourth taps show countdown toasts, and the fifth makes uniqueReal visible.
	 * Later taps only increase the count.
	 */
	public void onShowUnique(View v) {
		++count;
		if (count > 2) {
			if (count == 3) {
				Toast.makeText(getApplicationContext(), this.getString(R.string.login_edit_click_tow), Toast.LENGTH_SHORT).show();
			}
			if (count == 4) {
				Toast.makeText(getApplicationContext(), this.getString(R.string.login_edit_click_one), Toast.LENGTH_SHORT).show();
			}
			if (count == 5) {
				uniqueReal.setVisibility(View.VISIBLE);
			}
			
		}
	}
}

/*
 * Collects a new scale account's name, password (entered twice), height, weight, birthday and sex,
 * validates them and stores them through FatbalanceAccountData. onCreate binds the views and fills
 * the birthday field with today's date. Tapping that field posts a message to dateandtimeHandler,
 * which opens the date dialog. The chosen date flows back through mDateSetListener into mYear,
 * mMonth and mDay and then into the text field. onFatBalanceAddSave, wired as a click handler,
 * reads the birthday back from that text rather than from the three fields, and finishes with a
 * result code the caller uses to refresh its list.
 */
package com.welvara.main.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;
import com.bratetor.data.FatbalanceAccountData;

import java.util.Calendar;

public class FatBalanceAccountAddActivity extends Activity {
	private DataControl mDataControl;
	private FatbalanceAccountData mFatbalanceAccountData;
	
	private EditText mUserName;
	private EditText mPassWord;
	private EditText mRePassWord;
	private EditText mHeight;
	private EditText mWeight;
	private TextView mShowDate = null;
	private RadioButton mWoman;
	private RadioButton mMan;

	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;
	private static final int SHOW_TIMEPICK = 2;
	private static final int TIME_DIALOG_ID = 3;

	/**
	 * Birthday parts shared by the date dialog and the display; mMonth is zero-based, as Calendar
	 * and DatePicker use it.
	 */
	private int mDay;
	private int mMonth;
	private int mYear;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before content is added, so this call comes ahead of
		// setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fatbalance_account_add_activity);
		
		mDataControl = new DataControl();
		mFatbalanceAccountData = mDataControl.getFatbalanceAccountData();
		
		mShowDate = (TextView) findViewById(R.id.fatbalance_account_add_activity_date_text_date);
		
		mUserName = (EditText) findViewById(R.id.fatbalance_account_add_activity_accountNameEdit);
		mPassWord = (EditText) findViewById(R.id.fatbalance_account_add_activity_registerPwd_edit);
		mRePassWord = (EditText) findViewById(R.id.fatbalance_account_add_activity_registerPwd_reset_edit);
		mHeight = (EditText) findViewById(R.id.fatbalance_account_add_activity_Height_edit);
		mWeight = (EditText) findViewById(R.id.fatbalance_account_add_activity_Weight_edit);
		mWoman = (RadioButton) findViewById(R.id.fatbalance_account_add_activity_RadioButton_woman);
		mMan = (RadioButton) findViewById(R.id.fatbalance_account_add_activity_RadioButton_man);
		
		mShowDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		setDateTime();
	}
	
	public void onFatBalanceAddSave(View v){
		String nName = mUserName.getText().toString();
		String nPwd = mPassWord.getText().toString();
		String nRePwd = mRePassWord.getText().toString();
		String nHeight = mHeight.getText().toString();
		String nWeight = mWeight.getText().toString();
		String nDate = mShowDate.getText().toString();
		boolean nWomanSelect = mWoman.isChecked();
		boolean nManSelect = mMan.isChecked();
		
		// Checks run in order and only the first failing one shows a toast; the two passwords are
		// compared only after both are non-empty.
		if(nName.equals("")){
			Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
		}else if(nPwd.equals("")){
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
		}else if(nRePwd.equals("")){
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
		}else if(nHeight.equals("")){
			Toast.makeText(getApplicationContext(), "请输入身高", Toast.LENGTH_SHORT).show();
		}else if(nWeight.equals("")){
			Toast.makeText(getApplicationContext(), "请输入体重", Toast.LENGTH_SHORT).show();
		}else if(nDate.equals("")){
			Toast.makeText(getApplicationContext(), "请输入生日", Toast.LENGTH_SHORT).show();
		}else if(nWomanSelect == nManSelect){
			Toast.makeText(getApplicationContext(), "请选择性别", Toast.LENGTH_SHORT).show();
		}
		else if(!nPwd.equals(nRePwd)){
			Toast.makeText(getApplicationContext(), "请输入相同的两次密码", Toast.LENGTH_SHORT).show();
		}else{
			int nSex;
			// Integer.parseInt requires the height and weight text to be plain integers.
			Integer nHeightInt = Integer.parseInt(nHeight);
			Integer nWeightInt = Integer.parseInt(nWeight);
			// A checked woman button is stored as 0; otherwise the account is stored as 1.
			if(nWomanSelect){
				nSex = 0;
			}else{
				nSex = 1;
			}
			int nReturn = mFatbalanceAccountData.insertFatbalanceAccount(nName,nPwd,nSex,nHeightInt,nWeightInt,nDate);
			// A return of -2 is taken as a duplicate name and keeps the screen open; any other
			// value counts as saved.
			if(-2 == nReturn){
				Toast.makeText(this, "此帐户名称已存在！", Toast.LENGTH_SHORT).show();
			}else{
				// The manage screen rebuilds its account list when it receives this result code.
				setResult(ConstData.ACTIVITY_RETURN_ACCOUNT_EDIT_SAVE);
				finish();
			}
		}
	}

	/* 初始化为当前日期 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDateDisplay();

	}

	/**
	 * 更新日期显示
	 */
	private void updateDateDisplay() {
		// Builds year-month-day text with two-digit padding and converts the zero-based month, so
		// mMonth 2 and mDay 5 display as year-03-05.
		mShowDate.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay)
				);
	}

	/**
	 * 日期控件的事件
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Stores the picked date so the next time the dialog opens it starts from that date, then
		// refreshes the text.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	
	
	/**
	 * 处理日期和时间控件的Handler
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the no-argument constructor during activity
			// construction, so these messages run on the UI thread.
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
				
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			}
		}
	};
	

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// showDialog builds this dialog once per id; later showings reuse it and pass through
		// onPrepareDialog.
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}
	
	
}

/*
 * Edits four alarm phone entries, each made of a number, a call check box and an SMS check box.
 * onCreate binds the views, gives a handler to its own DataControl, shows a progress dialog and
 * calls GetUserPhone. A success message fills the views from getUserPhoneParam, and a failure
 * closes the screen. onSaveAlarmTel packs the views into a 64-byte buffer for SetUserPhone, and
 * the upload result either closes the screen or leaves it open.
 */
package com.welvara.main.activity;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.welvara.main.R;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;

import java.io.UnsupportedEncodingException;

public class AlarmTelActivity extends Activity {

	/**
	 * Index i is the same entry in all four arrays and sits at offset i *
	 * ConstData.ALARMTEL_UNIT_INFO_LEN in the byte buffers.
	 */
	private EditText[] mTelText = new EditText[4];
	private CheckBox[] mTelMsgChk = new CheckBox[4];
	private CheckBox[] mTelTelChk = new CheckBox[4];
	private String[] mTelString = new String[4];
	
	private DataControl mDataControl;
	private ProgressDialog mProgressDialog; 
	private static final int GET_ALARM_TEL_SUCCESS = 5001;
	private static final int GET_ALARM_TEL_FAILED = 5002;
	private static final int UPLOAD_ALARM_TEL_SUCCESS = 5020;
	private static final int UPLOAD_ALARM_TEL_FAILED = 5021;
	private Handler mHandler;
	
	@SuppressLint("HandlerLeak") 
	private void initHandle()
	{
		// Created on the main thread, so it runs there and can touch the dialog and views. One
		// dialog serves both download and upload, and every code cancels it.
		mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				int nMsgWhat = msg.what;
				
				switch (nMsgWhat)
				{
				case GET_ALARM_TEL_SUCCESS:
					mProgressDialog.cancel();
					initTelView();
					break;
				case GET_ALARM_TEL_FAILED:
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_text_get_alarm_tel_failed), Toast.LENGTH_SHORT).show();
					mProgressDialog.cancel();
					// With no data loaded there is nothing to edit, so the screen closes.
					AlarmTelActivity.this.finish();
					break;
				case UPLOAD_ALARM_TEL_SUCCESS:
					mProgressDialog.cancel();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_text_upload_alarm_tel_successed), Toast.LENGTH_SHORT).show();
					AlarmTelActivity.this.finish();
					break;
				// The screen and the user's input stay, so the save can be retried.
				case UPLOAD_ALARM_TEL_FAILED:
					mProgressDialog.cancel();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_text_upload_alarm_tel_failed), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_tel_set_activity);
		
		initHandle();
		
		// A separate DataControl instance rather than getInstance(), so its handler is this
		// activity's.
		mDataControl = new DataControl();
		mDataControl.setControlHandler(mHandler, AlarmTelActivity.this);
		mTelText[0] = (EditText) findViewById(R.id.alarm_tel_set_alarmclient_tel_edit1);
		mTelText[1] = (EditText) findViewById(R.id.alarm_tel_set_alarmclient_tel_edit2);
		mTelText[2] = (EditText) findViewById(R.id.alarm_tel_set_alarmclient_tel_edit3);
		mTelText[3] = (EditText) findViewById(R.id.alarm_tel_set_alarmclient_tel_edit4);
		
		mTelTelChk[0] = (CheckBox) findViewById(R.id.alarm_tel_set_alarmclient_tel_checkbox1);
		mTelTelChk[1] = (CheckBox) findViewById(R.id.alarm_tel_set_alarmclient_tel_checkbox2);
		mTelTelChk[2] = (CheckBox) findViewById(R.id.alarm_tel_set_alarmclient_tel_checkbox3);
		mTelTelChk[3] = (CheckBox) findViewById(R.id.alarm_tel_set_alarmclient_tel_checkbox4);
		
		mTelMsgChk[0] = (CheckBox) findViewById(R.id.alarm_tel_set_alarmclient_msg_checkbox1);
		mTelMsgChk[1] = (CheckBox) findViewById(R.id.alarm_tel_set_alarmclient_msg_checkbox2);
		mTelMsgChk[2] = (CheckBox) findViewById(R.id.alarm_tel_set_alarmclient_msg_checkbox3);
		mTelMsgChk[3] = (CheckBox) findViewById(R.id.alarm_tel_set_alarmclient_msg_checkbox4);
		
		 mProgressDialog = new ProgressDialog(AlarmTelActivity.this);
			mProgressDialog.setTitle(getResources().getString(R.string.progress_text_alarm_tel_settings));
			mProgressDialog.setMessage(getResources().getString(R.string.progress_text_alarm_getting_data));
			// The back key cannot dismiss the dialog; only its Cancel button can, and that button
			// also finishes the activity.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					AlarmTelActivity.this.finish();
				}
			});
			mProgressDialog.show();
			
			// Called after show(), so the dialog is already up when a reply message cancels it.
			mDataControl.GetUserPhone();
		
	}
	
	/**
	 * 设置警情号码
	 * @param v
	 */
	public void onSaveAlarmTel(View v){
		
		mProgressDialog.setTitle(getResources().getString(R.string.progress_text_alarm_tel_settings));
		mProgressDialog.setMessage(getResources().getString(R.string.progress_text_alarm_uploading_data));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		
		// A new array is all zeros, so the unused number bytes of an entry, or all of them for a
		// blank field, stay zero.
		byte[] nAlarmTelInfo = new byte[64];
		
		for(int i = 0; i < 4; i++)
		{
			// The flag has call as bit 0 and SMS as bit 1: both checked gives 3, SMS only 2, call
			// only 1, neither 0. For example, entry 2 with only call checked writes 1 at offset 2
			// * ALARMTEL_UNIT_INFO_LEN.
			if(mTelTelChk[i].isChecked() && mTelMsgChk[i].isChecked()){
				nAlarmTelInfo[i * ConstData.ALARMTEL_UNIT_INFO_LEN] = 3;
			}else if(!mTelTelChk[i].isChecked() && mTelMsgChk[i].isChecked()){
				nAlarmTelInfo[i * ConstData.ALARMTEL_UNIT_INFO_LEN] = 2;
			}else if(mTelTelChk[i].isChecked() && !mTelMsgChk[i].isChecked()){
				nAlarmTelInfo[i * ConstData.ALARMTEL_UNIT_INFO_LEN] = 1;
			}else if(!mTelTelChk[i].isChecked() && !mTelMsgChk[i].isChecked()){
				nAlarmTelInfo[i * ConstData.ALARMTEL_UNIT_INFO_LEN] = 0;
			}
			
			// Input longer than 15 bytes is cut, so a 17-digit number keeps its first 15 digits.
			String tel = mTelText[i].getText().toString().trim();
			
			// each number has bytes 1..15 of its 16-byte entry
			System.arraycopy(tel.getBytes(), 0, nAlarmTelInfo, i * ConstData.ALARMTEL_UNIT_INFO_LEN + 1, Math.min(tel.getBytes().length, 15));
		}
		
		mDataControl.SetUserPhone(nAlarmTelInfo);
		
	}
	/**
	 * 结束该Activity
	 * @param v
	 */
	public void onAlarmTelSetfinish(View v){
		finish();
	}
	public void onAlarmTelSetCheck(View v){
		
	}
	
	/**
	 * Reads the downloaded buffer in the same layout onSaveAlarmTel writes: per entry, one flag
	 * byte followed by up to 15 number bytes.
	 */
	public void initTelView()
	{
		byte[] nGSMInfo = mDataControl.getUserPhoneParam();
		
		for(int i = 0; i < 4; i++)
		{
			int nStart = i * ConstData.ALARMTEL_UNIT_INFO_LEN;
			
			// Bytes 128..255 read as negative, so any flag outside 0..3 marks the entry as unset:
			// its number and SMS box are cleared and the rest of the entry is skipped.
			if(nGSMInfo[nStart] < 0 || nGSMInfo[nStart] > 3)
			{
				mTelText[i].setText("");
				mTelMsgChk[i].setChecked(false);
				continue;
			}
			
			if(1 == nGSMInfo[nStart])//可以接打电话但不接收短信
			{
				mTelTelChk[i].setChecked(true);
				mTelMsgChk[i].setChecked(false);
			}
			else if(2 == nGSMInfo[nStart])//不接打电话但可以接收短信
			{
				mTelTelChk[i].setChecked(false);
				mTelMsgChk[i].setChecked(true);
			}
			else if(3 == nGSMInfo[nStart])//可以接打电话和收发短信
			{
				mTelTelChk[i].setChecked(true);
				mTelMsgChk[i].setChecked(true);
			}
			else if(0 == nGSMInfo[nStart])//不可以接打电话也不能收发短信
			{
				mTelTelChk[i].setChecked(false);
				mTelMsgChk[i].setChecked(false);
			}
			
			byte[] nTel = new byte[16];
			System.arraycopy(nGSMInfo, nStart + 1, nTel, 0, 15);
			nTel[15] = 0;
			
			try {
				// trim removes every char up to U+0020, including the zero padding, so an all-zero
				// number becomes "" and the field is cleared.
				String str = new String(nTel , "UTF-8").trim();
				if(!str.equals(""))
				{
					mTelText[i].setText(str);
				}
				else
				{
					mTelText[i].setText(null);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			
		}
	}


}

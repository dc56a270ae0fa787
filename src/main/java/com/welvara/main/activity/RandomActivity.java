/*
 * Adds an entry made of a number and a name. The user types or generates the number,
 * onRandomSaveAdd builds the save bytes with EnvironmentData and sends them through DataControl,
 * and the reply comes back to mDataControlHandler. On success the entry is also added to the local
 * EnvironmentData at mTiggerIndex and the activity closes with a result; on failure a toast is
 * shown and the form stays open.
 */
package com.welvara.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.welvara.main.R;
import com.bratetor.data.ConstData;
import com.bratetor.data.DataControl;
import com.bratetor.data.EnvironmentData;

public class RandomActivity extends Activity {
	DataControl mDataControl;
	EditText editTextRandmUnique ;
	EditText editTextRandomName;
	EnvironmentData mEnvironmentData;
	private ProgressDialog mProgressDialog;
	/**
	 * Registered with DataControl in onCreate; 5013 shows the error toast and 5012 runs the
	 * success path, and other codes are ignored.
	 */
	private Handler mDataControlHandler= new Handler(){
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 5013:
				mProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						getString(R.string.progress_text_add_tigger_ERROR), Toast.LENGTH_SHORT).show();
				break; 
			case 5012:
                 // The local entry uses the field text as it reads when the reply arrives.
                 mEnvironmentData.setTiggerDataAdd(mEnvironmentData.mTiggerIndex, editTextRandmUnique.getText().toString(), editTextRandomName.getText().toString(), (byte)0x00, (byte)0x00);
                 mProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						getString(R.string.progress_text_add_tigger_SUCCESSED), Toast.LENGTH_SHORT).show();
                 onRandomSaveViewHide();
				break; 	
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.random_add_activity);

		mDataControl = new DataControl();
		mDataControl.setControlHandler(mDataControlHandler, this);
		mEnvironmentData = mDataControl.getEnvironmentData();
		editTextRandomName = (EditText) findViewById(R.id.random_add_name);
		editTextRandmUnique = (EditText) findViewById(R.id.random_add_number);
	}


	public void onRandomSaveAdd(View v){
		byte[] sModeStateSave = mEnvironmentData
				.saveTiggerData(
						editTextRandmUnique.getText()
								.toString(),
						(byte) 0x00,
						(byte) 0x00,
						editTextRandomName.getText()
								.toString(),
						mEnvironmentData.mTiggerIndex);
		mProgressDialog = new ProgressDialog(RandomActivity.this);
		mProgressDialog
				.setTitle(getResources().getString(
						R.string.progress_text_add_tigger));
		mProgressDialog
				.setMessage(getResources().getString(
						R.string.progress_text_uploading_data));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// The dialog stays until the handler gets 5012 or 5013.
		mDataControl.saveTiggerInfo(sModeStateSave, 1);
	}
	
	public void onRandomCode(View v){
		byte[] code = mDataControl.getCode();
		// Each of the first four bytes is printed as an unsigned 3-digit number, negatives shifted
		// by 256: bytes 1, -1, 16, 0 give 001255016 000.
		String id = String.format("%03d%03d%03d %03d", code[0] >= 0?(int)code[0]:(code[0]+256),
                code[1] >= 0?(int)code[1]:(code[1]+256),code[2] >= 0?(int)code[2]:(code[2]+256),
                code[3] >= 0?(int)code[3]:(code[3]+256));
		editTextRandmUnique.setText(id);
	}
	
	public void onRandomAddViewHide(View v){
		finish();
	}
	
	public void onRandomSaveViewHide() {
		// Returns ACTIVITY_RETURN_TIGGER_SET_ADD as the result code, with the starting intent as
		// data.
		setResult(ConstData.ACTIVITY_RETURN_TIGGER_SET_ADD, getIntent());
		finish();
	}
}

/*
 * Shows the alarm-center layout without a title bar; both onSaveAlarmTel and onAlarmTelSetfinish
 * only call finish().
 */
package com.welvara.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.welvara.main.R;

public class AlarmCenterActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_center_activity);
	}
	

	public void onSaveAlarmTel(View v){
		finish();
	}
	/**
	 * 结束该Activity
	 * @param v
	 */
	public void onAlarmTelSetfinish(View v){
		finish();
	}
	
}

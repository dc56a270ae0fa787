/*
 * Menu screen for alarm settings. Each handler takes a View so it can act as a click handler, and
 * opens one sub-screen with an explicit Intent: code selection, alarm center, phone numbers or
 * zones. onAlarmSetfinish closes the menu.
 */
package com.welvara.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.welvara.main.R;

public class AlarmSetActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_set_activity);

	}
	/**
	 * 结束该Activity
	 * @param v
	 */
	public void onAlarmSetfinish(View v){
		finish();
	}
	/**
	 * 设置具体码
	 * @param v
	 */
	public void onCodeSelect(View v){
		Intent mIntent = new Intent(this,AlarmCodeSelectActivity.class);
		startActivity(mIntent);
	}
	/**
	 * 设置报警设置
	 * @param v
	 */
	public void onCenterSetShow(View v){
		Intent mIntent = new Intent(this,AlarmCenterActivity.class);
		startActivity(mIntent);
		
	}
	/**
	 * 设置报警号码
	 * @param v
	 */
	public void onTelSetShow(View v)
	{
		Intent mIntent = new Intent(this,AlarmTelActivity.class);
		startActivity(mIntent);
	}
	/**
	 * 设置防区
	 * @param v
	 */
	public void onZoneSetShow(View v)
	{
		// Like the other handlers, passes no extras and expects no result.
		Intent mIntent = new Intent(this,AlarmAreaActivity.class);
		startActivity(mIntent);
	}
	
	

}

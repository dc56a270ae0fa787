/*
 * Shows four check boxes for choosing a code type and closes when onAlarmSetfinish is called.
 * initView wires the boxes so that checking any one unchecks the other three. They behave like a
 * radio group, except that all four may also be left unchecked.
 */
package com.welvara.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.welvara.main.R;

public class AlarmCodeSelectActivity extends Activity {

	private CheckBox mSetHome;
	private CheckBox mSetHomeMa;
	private CheckBox mSetHome2262;
	private CheckBox mSetHome1527;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.alarm_code_select_activity);

		initView();
	}

	private void initView() {
		mSetHome = (CheckBox) findViewById(R.id.alarm_code_select_shome_checkbox);
		mSetHomeMa = (CheckBox) findViewById(R.id.alarm_code_select_ma_checkbox);
		mSetHome2262 = (CheckBox) findViewById(R.id.alarm_code_select_2262_checkbox);
		mSetHome1527 = (CheckBox) findViewById(R.id.alarm_code_select_1527_checkbox);
		// Calling setChecked(false) on the other boxes fires their listeners with isChecked false,
		// and those listeners do nothing, so the updates never cascade. Unchecking the selected
		// box by hand leaves all four off.
		mSetHome.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mSetHomeMa.setChecked(false);
					mSetHome2262.setChecked(false);
					mSetHome1527.setChecked(false);
				}
			}
		});
		
		mSetHomeMa.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mSetHome.setChecked(false);
					mSetHome2262.setChecked(false);
					mSetHome1527.setChecked(false);
				}
			}
		});
		
		mSetHome2262.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mSetHomeMa.setChecked(false);
					mSetHome.setChecked(false);
					mSetHome1527.setChecked(false);
				}
			}
		});
		mSetHome1527.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mSetHomeMa.setChecked(false);
					mSetHome2262.setChecked(false);
					mSetHome.setChecked(false);
				}
			}
		});
		
	}

	public void onAlarmSetfinish(View v) {
		finish();
	}
	

}

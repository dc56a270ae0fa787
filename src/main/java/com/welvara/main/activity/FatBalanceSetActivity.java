/*
 * Shows the scale settings screen without a title bar; onSystemSetupfinish closes it.
 */
package com.welvara.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.welvara.main.R;

public class FatBalanceSetActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.fatbalance_set_activity);
		
	}

	
	
	
	/**
	 * Bound to a view and closes only this screen.
	 */
	public void onSystemSetupfinish(View view) {

		FatBalanceSetActivity.this.finish();
	}

}

/*
 * Listens to the accelerometer while visible and treats a strong reading on any axis as a shake. A
 * shake clears the found flag, sends a panel search, and shows what was found one second later.
 * mSearching blocks new searches until that result is shown, so repeated readings within the
 * second start only one search. The result lists the found panel's name, if one was flagged, and
 * each newly found panel with its address.
 */
package com.welvara.main.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welvara.main.R;
import com.bratetor.data.AccountData;
import com.bratetor.data.DataControl;
import com.lorrenex.net.SmartSocket;

/**
 * 摇一摇搜索局域网中的主机
 */
public class ShakeActivity extends Activity implements SensorEventListener {
	/**
	 * 摇动的加速度阈值
	 */
	private static final int SHAKE_THRESHOLD = 17;

	private SensorManager mSensorManager;
	private TextView mResultText;
	private AccountData mAccountData;
	private Handler mHandler = new Handler();
	/**
	 * 正在搜索（等待主机应答）
	 */
	private boolean mSearching = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity);

		mAccountData = new DataControl().getAccountData();
		mResultText = (TextView) findViewById(R.id.shake_result_text);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so no readings arrive while the screen is
		// hidden.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	/**
	 * 结束该Activity
	 * @param v
	 */
	public void onShakeFinish(View v) {
		finish();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// Values are in m/s², and gravity alone is about 9.8, so a phone at rest stays under 17 on
		// every axis.
		if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
				|| Math.abs(values[2]) > SHAKE_THRESHOLD) {
			if (mSearching) {
				return;
			}
			mSearching = true;
			mResultText.setText("正在搜索主机...");
			// 局域网中的主机应答后由后台服务记录
			AccountData.isThereAre = false;
			SmartSocket.GetPanlID();
			// A fixed one-second wait; replies that arrive later are not part of this result.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showResult();
				}
			}, 1000);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 显示搜索到的主机
	 */
	private void showResult() {
		mSearching = false;
		String nResult = "";
		if (AccountData.isThereAre) {
			nResult = "已找到主机：" + AccountData.isThereAreName + "\n";
		}
		int nSizeNew = mAccountData.getAccountSizeNew();
		for (int j = 0; j < nSizeNew; j++) {
			nResult = nResult + mAccountData.getAccountNameNew(j) + "  " + mAccountData.getAccountUserIpNew(j) + "\n";
		}
		// Empty only when no panel was flagged and the new list is empty.
		if (nResult.equals("")) {
			nResult = "没有找到主机，请再摇一摇";
		} else if (nSizeNew > 0) {
			nResult = nResult + "新主机可在主机管理中添加";
		}
		mResultText.setText(nResult);
	}
}

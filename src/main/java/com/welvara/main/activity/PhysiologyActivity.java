/*
 * Connects over Bluetooth to a device whose name starts with mDeviceName, polls it for readings,
 * and shows pulse, blood oxygen, systolic and diastolic pressure and temperature. onCreate
 * registers mReceiver, turns the adapter on and calls searchBlueDevice. That method tries bonded
 * devices first and falls back to discovery, while mReceiver connects to a discovered match and
 * repeats the search once the adapter reports STATE_ON. The chat service is given mHandler. Its
 * MESSAGE_FIRST starts GetElectricityDataThread, which writes a request every 2 s, and its
 * MESSAGE_REC feeds the received bytes to readData, which parses frames and updates the views.
 * Full blood-pressure frames are also passed on through sendJson.
 */
package com.welvara.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.bratetor.data.BluetoothChatService;
import com.bratetor.data.DataControl;
import com.bratetor.data.JsonData;
import com.bratetor.data.PhysiologyBluetoothChatService;
import com.bratetor.data.SmartHomeLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

public class PhysiologyActivity extends Activity {

	private int mTem = 0;
	private int mPuls = 0;
	private int mBoold = 0;
	private TextView mPulseRate;
	private TextView mBloodOxygen;
	private TextView mSystolic;
	private TextView mDiastolic;
	private TextView mTemp;
	private DataControl mDataControl;
	public static final String DEVICE_NAME = "device_name";
	public static final int REQUEST_CONNECT_DEVICE = 111;
	private static final int REQUEST_ENABLE_BT = 112;
	public static final int MESSAGE_STATE_CHANGE = 101;
	public static final int MESSAGE_READ = 102;
	public static final int MESSAGE_WRITE = 103;
	public static final int MESSAGE_DEVICE_NAME = 104;
	public static final int MESSAGE_TOAST = 105;
	public static final int MESSAGE_FIRST = 201;
	public static final int MESSAGE_REC = 202;
	public static final int MESSAGE_CONNECT_FALSE = 203;
	public static final int MESSAGE_BOND_CONNECT_FALSE = 204;
	public static final String TOAST = "toast";
	private Handler mHandler;
	private BluetoothDevice mBtDev;
	private BluetoothAdapter mBluetoothAdapter = null;
	private String mDeviceName = "PC_300";
	/**
	 * Set true by searchBule and reset by searchBlueDevice before it tries bonded devices; it
	 * decides whether a bond-connect failure starts discovery or ends the attempt.
	 */
	private boolean mStartSearchBuleState = false;
	/**
	 * Static, so it outlives one activity instance; onCreate and the connect button replace it
	 * only when it is null or in STATE_NONE, and onDestroy stops the current one.
	 */
	private static PhysiologyBluetoothChatService mChatService = null;
	private GetElectricityDataThread mGetElectricityDataThread = null;
	/**
	 * Last nonzero temperature and oxygen readings, which sendJson adds to blood-pressure frames;
	 * both stay 0 until such a reading arrives.
	 */
	private double mTempNum = 0;
	private int mBooldOxyNum = 0;
	/**
	 * Last string handed to HealthData; sendJson skips a send equal to it.
	 */
	private String mOldJsonData = "";
	public static final String READ_BYTE_ARRAY = "readByteArray";
	private ProgressDialog mProgressDialog;

	private void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				int what = msg.what;
				switch (what) {

				case MESSAGE_CONNECT_FALSE:
					mProgressDialog.cancel();
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.text_connected_physiology_failed),
							Toast.LENGTH_SHORT).show();
					break;
				// A failed connect to a bonded device gets one fallback to discovery; a failure
				// after discovery has started closes the dialog with a toast.
				case MESSAGE_BOND_CONNECT_FALSE:
					if (!mStartSearchBuleState) {
						searchBule();
					} else {
						mProgressDialog.cancel();
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.text_connected_physiology_failed),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case MESSAGE_STATE_CHANGE:
					break;
				case MESSAGE_READ:
					break;
				case MESSAGE_WRITE:

					break;
				case MESSAGE_DEVICE_NAME:
					break;
				case MESSAGE_TOAST:
					break;
				// Replacing the field is what stops an older polling thread: its loop ends at its
				// next check because mGetElectricityDataThread no longer refers to it.
				case MESSAGE_FIRST:
					SmartHomeLog.physiologyLog("get the MESSAGE_FIRST");
					if (mGetElectricityDataThread != null) {
						mGetElectricityDataThread = null;
					}
					mGetElectricityDataThread = new GetElectricityDataThread();
					mGetElectricityDataThread.start();

					break;
				case MESSAGE_REC:

					// The bytes come under READ_BYTE_ARRAY; the first reply also closes the
					// connecting dialog opened by searchBlueDevice.
					byte[] nByteArray = msg.getData().getByteArray(
							READ_BYTE_ARRAY);
					SmartHomeLog.physiologyLog("physiology activity get MESSAGE_REC");
					readData(nByteArray);
					updateShowData(0);

					mProgressDialog.cancel();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.physiology_activity);

		mDataControl = new DataControl();
		SmartHomeLog.ActivityStartLog("start PhysiologyActivity");
		initBlueTooth();
		// Must run before the service is built below, since the service is given mHandler.
		initHandler();
		initView();
		// A static service that is still connecting or connected is reused; only when none exists
		// or it is idle is a new one made and a search started.
		if (mChatService == null) {
			mChatService = new PhysiologyBluetoothChatService(this, mHandler);
			searchBlueDevice();
		} else {
			if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
				mChatService = new PhysiologyBluetoothChatService(this,
						mHandler);
				searchBlueDevice();
			}
		}
	}

	/*
	 * 初始化界面
	 */
	private void initView() {
		mPulseRate = (TextView) findViewById(R.id.physiology_activity_pulse_rate_text);
		mBloodOxygen = (TextView) findViewById(R.id.physiology_activity_blood_oxygen_text);
		mSystolic = (TextView) findViewById(R.id.physiology_activity_systolic_pressure_text);
		mDiastolic = (TextView) findViewById(R.id.physiology_activity_diastolic_pressure_text);
		mTemp = (TextView) findViewById(R.id.physiology_activity_temperature_text);
	}

	private void initBlueTooth() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		filter.addAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// Only ACTION_FOUND and ACTION_STATE_CHANGED lead to any action in mReceiver; other
		// matching broadcasts are just logged. onDestroy unregisters it.
		registerReceiver(mReceiver, filter);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// enable() returns before the adapter is on, so searchBlueDevice sees it disabled and the
		// STATE_ON broadcast restarts the search.
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}
	}

	private void searchBlueDevice() {
		// Each call opens a new dialog that stays until a reply, a failure toast or the cancel
		// button; cancel also stops discovery and closes the activity.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(R.string.text_physiology));
		mProgressDialog.setMessage(getString(R.string.progress_text_connecting));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if (mBluetoothAdapter.isDiscovering()) {
							mBluetoothAdapter.cancelDiscovery();
						}
						finish();
					}
				});
		mProgressDialog.show();
		// state 3: already connected
		if (mChatService.getState() == BluetoothChatService.STATE_CONNECTED) {
			// With a link already up, one request is sent and no search is made.
			writeGetElectricityDataMessage();
		} else if (mBluetoothAdapter.isEnabled()) {	// else the receiver searches once Bluetooth is on
			// Stays true only when no bonded device matches the name prefix, which sends the code
			// to discovery below.
			boolean nFirstConnect = true;
			mStartSearchBuleState = false;
			Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
			if (devices.size() > 0) {
				for (BluetoothDevice device : devices) {
					if (device.getName() != null
							&& device.getName().startsWith(mDeviceName.toString())) {
						SmartHomeLog.physiologyLog("find bonded devices");
						nFirstConnect = false;
						// Only the first match is connected, and only when the service is idle; a
						// match found while it is busy still counts, so no discovery starts.
						if (mChatService != null
								&& mChatService.getState() == BluetoothChatService.STATE_NONE) {
							mChatService.connect(device);
							break;
						}
					}
					System.out.println(device.getName());
				}
			}
			if (nFirstConnect) {
				if (mChatService != null) {
					mChatService.stop();
				}
				System.out.println("bluetool test--- startSearchBule");
				searchBule();
			}
		}
	}

	/*
	 * 搜索蓝牙
	 */
	private void searchBule() {

		mStartSearchBuleState = true;
		mBluetoothAdapter.startDiscovery();
		// Discovery is cancelled after 30 000 ms if still running.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mBluetoothAdapter.isDiscovering()) {
					mBluetoothAdapter.cancelDiscovery();
				}
			}
		}, 30000);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle b = intent.getExtras();
			Object[] lstName = b.keySet().toArray();
			// 显示所有收到的消息及其细节
			for (int i = 0; i < lstName.length; i++) {
				String keyName = lstName[i].toString();
				Log.e(keyName, String.valueOf(b.get(keyName)));
			}
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String str = device.getName() + "|" + device.getAddress();
				SmartHomeLog.physiologyLog(str);

				// Uses its own copy of the prefix rather than mDeviceName.
				String deviceName = "PC_300";
				if (device.getName() != null
						&& device.getName().startsWith(deviceName.toString())) {
					// Discovery is cancelled as soon as a match is found; connect runs on the main
					// thread 4000 ms later with the device looked up by address.
					if (mBluetoothAdapter.isDiscovering()) {
						mBluetoothAdapter.cancelDiscovery();
					}
					SmartHomeLog.physiologyLog(str);
					String[] values = str.split("\\|");
					// The address is the part after the bar in the name|address string built
					// above.
					String address = values[1];
					Log.i("mylog", values[1]);
					mBtDev = mBluetoothAdapter.getRemoteDevice(address);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mChatService.connect(mBtDev);
						}
					}, 4000);
				}
			}
			// enable() turns Bluetooth on later: search now, while still connecting
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
					&& intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON
					&& mProgressDialog != null && mProgressDialog.isShowing()) {
				// Only acts while the connecting dialog is up, so turning Bluetooth on at another
				// time starts no search; the old dialog is closed because searchBlueDevice opens a
				// new one.
				mProgressDialog.cancel();
				searchBlueDevice();
			}

		}
	};

	public void onPhysiologyActivityFinish(View v) {
		finish();
	}

	public void onPhysiologyActivityTest(View v) {

	}

	/**
	 * Same guard as onCreate: pressing connect while the service is connecting or connected does
	 * nothing.
	 */
	public void onPhysiologyActivityConntect(View v) {
		if (mChatService == null) {
			mChatService = new PhysiologyBluetoothChatService(this, mHandler);
			searchBlueDevice();
		} else {
			if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
				mChatService = new PhysiologyBluetoothChatService(this,
						mHandler);
				searchBlueDevice();
			}
		}
	}

	/**
	 * Builds a six-byte request in the layout readData parses: 0xAA 0x55, 0x51 at the token
	 * offset, length byte 0x02 (2 + 4 = 6 bytes in all), then 0x01 and a checksum. XOR over the
	 * five bytes runs 0xFF, 0xAE, 0xAC, 0xAD, so the last byte is 0xAD.
	 */
	private void writeGetElectricityDataMessage() {
		byte[] nByte = { (byte) 0xAA, (byte) 0x55, (byte) 0x51, (byte) 0x02,
				(byte) 0x01 };
		byte checkbyte = getCheckByte(nByte);
		byte[] out = new byte[6];
		for (int i = 0; i < 5; i++) {
			out[i] = nByte[i];
		}
		out[5] = checkbyte;
		mChatService.write(out);
	}

	/**
	 * Walks the buffer as back-to-back frames: 0xAA 0x55, a token at offset 2, a length at 3 and a
	 * type at 4, with frame size length + 4. A length byte of 4 gives an 8-byte frame, and the
	 * next frame starts 8 bytes later. Parsing stops at a position without 0xAA 0x55, at a frame
	 * that runs past the buffer, or after 100 frames; leftover bytes are dropped, not kept for the
	 * next call.
	 */
	private synchronized void readData(byte[] nByteArray) {

		SmartHomeLog.physiologyLog("physiology activity readData");
		SmartHomeLog.physiologyLog(nByteArray);
		int nGetSize = 0;

		for (int i = 0; i < 100; i++) {
			// The five header bytes must exist before any of them is read.
			if (nByteArray.length >= nGetSize + 5) {
				SmartHomeLog
						.physiologyLog(new byte[] { nByteArray[nGetSize + 0],
								nByteArray[nGetSize + 1] });
				if (nByteArray[nGetSize + 0] == (byte) 0xaa
						&& nByteArray[nGetSize + 1] == (byte) 0x55) {
					int nDataSize = (nByteArray[nGetSize + 3] & 0xff) + 4;
					if (nByteArray.length >= nGetSize + nDataSize) {
						byte nDataToken = nByteArray[nGetSize + 2];
						byte nDataType = nByteArray[nGetSize + 4];
						SmartHomeLog.physiologyLog("nDataToken  " + nDataToken);
						// Each minimum size guards the highest offset its branch reads; for
						// example 8 allows index 7.
						if ((byte) 0x53 == nDataToken && nDataSize >= 8) {
							// Pulse is little-endian from offsets 6 and 7; oxygen is offset 5
							// taken as a signed byte.
							int nPulseRate = byte2short(new byte[] {
									nByteArray[nGetSize + 6],
									nByteArray[nGetSize + 7] });
							int nBloodOxygen = (int) nByteArray[nGetSize + 5];
							setPulseRate(nPulseRate);
							setBloodOxygen(nBloodOxygen);
						}
						if ((byte) 0x43 == nDataToken && (byte) 0x01 == nDataType
								&& nDataSize >= 10) {
							// Bit 0x10 of the high byte is cleared before it joins offset 6; e.g.
							// 0x10 and 0x78 give 0x0078 = 120.
							byte nMSB = nByteArray[nGetSize + 5];
							nMSB = (byte) (nMSB & 0xef);
							int nSys = byte2short(new byte[] {
									nByteArray[nGetSize + 6], nMSB });
							int nDia = nByteArray[nGetSize + 8] & 0xff;
							int nPlus = nByteArray[nGetSize + 9] & 0xff;
							setPulseRate(nPlus);
							setSystolicPressure(nSys);
							setDiaStolicPressure(nDia);
							// Only this full pressure frame is forwarded, with temperature and
							// oxygen as the last nonzero values seen, or 0.
							sendJson(nSys, nDia, nPlus, mTempNum, mBooldOxyNum);
							mDataControl.myLog("Physiology jsondata nsys "
									+ nSys + " nDia " + nDia);
						}
						// Systolic alone, read as above, with the whole frame logged.
						if ((byte) 0x42 == nDataToken && nDataSize >= 7) {
							byte nMSB = nByteArray[nGetSize + 5];
							nMSB = (byte) (nMSB & 0xef);
							int nSys = byte2short(new byte[] {
									nByteArray[nGetSize + 6], nMSB });
							setSystolicPressure(nSys);

							byte[] nbyteshow = new byte[nDataSize];
							SmartHomeLog.physiologyLog(String.format(
									"plusdata size %d", nDataSize));
							for (int j = 0; j < nDataSize; j++) {
								nbyteshow[j] = nByteArray[j + nGetSize];
							}
							SmartHomeLog.physiologyLog(nbyteshow);

						}
						if ((byte) 0x72 == nDataToken && nDataSize >= 8) {
							// Here offset 6 is the high byte. The last digit is dropped by integer
							// division and the rest added to 30 in tenths: raw 65 gives 65 / 10 =
							// 6, then 30 + 0.6 = 30.6.
							double nTem = byte2short(new byte[] {
									nByteArray[nGetSize + 7],
									nByteArray[nGetSize + 6] });
							nTem = 30 + (int) nTem / 10 / 10.0;
							setTem(nTem);
						}

						nGetSize += nDataSize;
					} else {
						break;
					}
				} else {
					break;
				}
			} else {
				break;
			}
		}
	}

	private void setSystolicPressure(int nSys) {
		String nStr = String.format("%d", nSys);
		SmartHomeLog.physiologyLog("setPulseRate String " + nStr
				+ "setPulseRate int " + nSys);
		// Zero shows as ---, while pulse, oxygen and temperature ignore zero and keep their
		// previous value.
		if (nSys == 0) {
			mSystolic.setText("---");
		} else {
			mSystolic.setText(nStr);
		}
	}

	private void setTem(double nTem) {
		String nStr = String.format("%.1f", nTem);
		SmartHomeLog.physiologyLog("setPulseRate String " + nStr
				+ "setPulseRate int " + nTem);
		// A zero reading leaves both the view and mTempNum unchanged, so sendJson keeps the last
		// real temperature.
		if (nTem != 0) {
			mTempNum = nTem;
			mTemp.setText(nStr);
		}
	}

	private void setDiaStolicPressure(int nDia) {
		String nStr = String.format("%d", nDia);
		SmartHomeLog.physiologyLog("setPulseRate String " + nStr
				+ "setPulseRate int " + nDia);
		if (nDia == 0) {
			mDiastolic.setText("---");
		} else {
			mDiastolic.setText(nStr);
		}
	}

	private void setPulseRate(int nPulseRate) {
		String nStr = String.format("%d", nPulseRate);
		SmartHomeLog.physiologyLog("setPulseRate String " + nStr
				+ "setPulseRate int " + nPulseRate);
		if (nPulseRate != 0) {
			mPuls = nPulseRate;
			mPulseRate.setText(nStr);
		}
	}

	private void setBloodOxygen(int nBloodOxygen) {
		String nStr = String.format("%d", nBloodOxygen);
		if (nBloodOxygen != 0) {
			mBooldOxyNum = nBloodOxygen;
			mBloodOxygen.setText(nStr);
		}
	}

	/**
	 * Builds diastolic-systolic|pulse|temperature|oxygen|time, with temperature to one decimal and
	 * time to the second, e.g. 80-120|72|36.5|98| followed by the timestamp.
	 */
	private void sendJson(int nSys, int nDia, int nPlus, double nTemp,
			int nBloodOxy) {

		JsonData nJsonData = mDataControl.getJsonData();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String nData = nDia + "-" + nSys + "|" + nPlus + "|"
				+ String.format("%.1f", nTemp) + "|" + nBloodOxy + "|"
				+ formatter.format(curDate);
		// Because the time has whole seconds, identical readings within one second are sent once.
		if (!mOldJsonData.equals(nData)) {
			mOldJsonData = nData;
			nJsonData.HealthData(nData, "129");
		}
	}

	private void updateShowData(int nRecordNum) {
	}

	private byte getCheckByte(byte[] nByteArray) {
		// XOR of every byte; the array needs at least two bytes, since the first two are read
		// before the loop.
		byte checkbyte = (byte) (nByteArray[0] ^ nByteArray[1]);
		for (int i = 2; i < nByteArray.length; i++) {
			checkbyte = (byte) (nByteArray[i] ^ checkbyte);
		}
		return checkbyte;
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver from initBlueTooth and stops the shared static service.
		unregisterReceiver(mReceiver);
		if (mChatService != null) {
			mChatService.stop();
		}
		super.onDestroy();
	}

	private class GetElectricityDataThread extends Thread {
		public GetElectricityDataThread() {

		}

		/**
		 * Ends when a newer thread takes the field or the link leaves STATE_CONNECTED; an
		 * interrupt is only printed and the loop goes on.
		 */
		public void run() {
			// poll the device every 2 seconds while connected (state 3)
			while (mGetElectricityDataThread == this && mChatService.getState() == BluetoothChatService.STATE_CONNECTED) {
				writeGetElectricityDataMessage();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * res[0] is the low byte and res[1] the high byte, which keeps its sign: {0x48, 0x00} gives
	 * 72, but a high byte of 0x80 or more gives a negative value.
	 */
	public static int byte2short(byte[] res) {
		return (res[1] << 8) | (res[0] & 0xff);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}

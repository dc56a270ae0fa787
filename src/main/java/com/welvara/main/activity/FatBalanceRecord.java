/*
 * Reads stored body-composition records from a Bluetooth scale whose name starts with "Belter" and
 * shows them one at a time. A refresh first tries a paired matching device through the shared chat
 * service. It falls back to discovery when none is paired or the paired connect fails, and the
 * service reports back through mHandler. On MESSAGE_FIRST the handler sends a 6-byte request
 * frame. On MESSAGE_REC it parses the reply into mRecordList, shows entry 0, posts that entry
 * through JsonData and closes the progress dialog, after which the next and previous buttons move
 * mCurrentRecordNum over the list.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvara.main.R;
import com.bratetor.data.BluetoothChatService;
import com.bratetor.data.DataControl;
import com.bratetor.data.FatBalanceBluetoothChatService;
import com.bratetor.data.JsonData;
import com.bratetor.data.SmartHomeLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

public class FatBalanceRecord extends Activity {
	// Message types sent from the FatBalanceBluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 101;
	public static final int MESSAGE_READ = 102;
	public static final int MESSAGE_WRITE = 103;
	public static final int MESSAGE_DEVICE_NAME = 104;
	public static final int MESSAGE_TOAST = 105;
	
	/**
	 * Only these 20x codes are acted on by mHandler's switch; any other code falls through to the
	 * base handler.
	 */
	public static final int MESSAGE_FIRST = 201;
	public static final int MESSAGE_REC = 202;
	public static final int MESSAGE_CONNECT_FALSE = 203;
	public static final int MESSAGE_BOND_CONNECT_FALSE = 204;

	// Key names received from the FatBalanceBluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	public static final String READ_BYTE_ARRAY = "readByteArray";

	// Intent request codes
	public static final int REQUEST_CONNECT_DEVICE = 111;
	private static final int REQUEST_ENABLE_BT = 112;

	/**
	 * Static, so one service outlives this activity instance; onCreate reuses it unless it is null
	 * or in STATE_NONE.
	 */
	private static FatBalanceBluetoothChatService mChatService = null;

	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private ProgressDialog mProgressDialog;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothDevice mBtDev;
	private UUID mUuid;

	/**
	 * Matched with startsWith against bonded and discovered device names, so any name with this
	 * prefix qualifies.
	 */
	private String mDeviceName = "Belter"; // 提供前缀即可
	/**
	 * Reset to false on each refresh and set true by searchBule, so a failed paired connect
	 * triggers discovery at most once per refresh.
	 */
	private boolean mStartSearchBuleState = false;
	private Handler mHandler;

	// 本地变量
	private ArrayList<Record> mRecordList = new ArrayList<Record>();
	/**
	 * Index into mRecordList of the record on screen; 0 is the last record parsed from the device
	 * reply.
	 */
	private int mCurrentRecordNum = 0;

	// View
	private TextView mTime;
	private TextView mWeight;
	private TextView mBMI;
	private TextView mFat;
	private TextView mWater;
	private TextView mMuscle;
	private TextView mBone;
	private TextView mVisceraFat;
	private TextView mKcal;
	private TextView mRecordNum;
	private Button mNext;
	private Button mBefore;

	private DataControl mDataControl;

	private void initHandler() {

		mHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case MESSAGE_FIRST:
					SmartHomeLog.bluetoothLog("get the MESSAGE_FIRST");

					// The request is only sent once the service signals MESSAGE_FIRST, not right
					// after connect is called.
					writeGetDataMessage();
					break;
				case MESSAGE_REC:

					byte[] nByteArray = msg.getData().getByteArray(
							READ_BYTE_ARRAY);

					SmartHomeLog.bluetoothLog(nByteArray);
					readData(nByteArray);
					// Shows index 0, the record parsed last, because readData inserts each record
					// at the head of the list.
					updateShowData(0); // 第一条数据

					sendJson();

					mProgressDialog.cancel();
					break;
				case MESSAGE_CONNECT_FALSE:
					mProgressDialog.cancel();
					Toast.makeText(
							FatBalanceRecord.this.getApplicationContext(),
							getResources().getString(
									R.string.toast_text_connect_body_analysis_failed),
							Toast.LENGTH_SHORT).show();
					break;

				case MESSAGE_BOND_CONNECT_FALSE:
					
					  if(!mStartSearchBuleState){//没有开始搜索蓝牙，则去搜索
						 
						  // First failure after a refresh: fall back to discovery, which may find
						  // and connect the scale through mReceiver.
						  searchBule();
					}else {
						mProgressDialog.cancel();
						
						//搜索蓝牙连接设备失败
						Toast.makeText(
								FatBalanceRecord.this.getApplicationContext(),
								getResources().getString(
										R.string.toast_text_connect_body_analysis_failed),
										Toast.LENGTH_SHORT).show();
					}
					  
					 
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.fatbalance_record_activity);

		mDataControl = new DataControl();

		initView();

		initBlueTooth();

		// Must run before the service is built below, since mHandler is passed into its
		// constructor.
		initHandler();

		System.out.println("wo kao "
				+ byte2short(new byte[] { (byte) 0x44, (byte) 0x02 }));

		// A fresh service is built only when none exists or the existing one is idle in
		// STATE_NONE; otherwise the current one is kept.
		if (mChatService == null) {
			mChatService = new FatBalanceBluetoothChatService(this, mHandler);
		} else if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
			mChatService = new FatBalanceBluetoothChatService(this, mHandler);
		}

	}

	private void initView() {

		mTime = (TextView) this
				.findViewById(R.id.fatbalance_record_time_text);
		mWeight = (TextView) this
				.findViewById(R.id.fatbalance_record_weight_text);
		mBMI = (TextView) this.findViewById(R.id.fatbalance_record_bmi_text);
		mFat = (TextView) this.findViewById(R.id.fatbalance_record_fat_text);
		mWater = (TextView) this
				.findViewById(R.id.fatbalance_record_water_text);
		mMuscle = (TextView) this
				.findViewById(R.id.fatbalance_record_muscle_text);
		mBone = (TextView) this.findViewById(R.id.fatbalance_record_bone_text);
		mVisceraFat = (TextView) this
				.findViewById(R.id.fatbalance_record_visceral_fat_text);
		mKcal = (TextView) this.findViewById(R.id.fatbalance_record_hot_text);
		mRecordNum = (TextView) this
				.findViewById(R.id.fatbalance_record_visceral_num_text);
		mNext = (Button) this.findViewById(R.id.fatbalance_record_next_btn);
		mBefore = (Button) this
				.findViewById(R.id.fatbalance_record_before_btn);

		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 向后查看历史纪录
				if (mCurrentRecordNum >= mRecordList.size() - 1) { // 最后一条记录
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.toast_text_is_last_record), Toast.LENGTH_SHORT).show();

				} else {

					// Moving forward goes toward higher indexes, i.e. records parsed earlier from
					// the reply.
					updateShowData(mCurrentRecordNum + 1);

				}

			}
		});

		mBefore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 向前查看历史纪录
				if (mCurrentRecordNum == 0) { // 最新记录
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.toast_text_is_new_record), Toast.LENGTH_SHORT).show();

				} else {

					updateShowData(mCurrentRecordNum - 1);

				}

			}
		});
	}

	public void onFatBalanceRecordRefresh(View view) {//手动刷新数据 搜索蓝牙、蓝牙连接、接收数据
		
		
		mProgressDialog = new ProgressDialog(FatBalanceRecord.this);
		mProgressDialog.setTitle(getString(R.string.toast_text_body_analysis));
		mProgressDialog.setMessage(getString(R.string.progress_text_connecting));
		// The dialog is not dismissible by back press; only the cancel button or the handler's
		// results close it.
		mProgressDialog.setCancelable(false);

		mProgressDialog.setButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.cancel();
						// Cancelling also stops a discovery started by this refresh so it does not
						// keep running in the background.
						if (mBluetoothAdapter.isDiscovering()) {
							mBluetoothAdapter.cancelDiscovery();
						}

					}
				});
		mProgressDialog.show();


		// Already connected: skip pairing and discovery and ask for the records straight away.
		if (mChatService.getState() == BluetoothChatService.STATE_CONNECTED) {  //连接成功情况下

			writeGetDataMessage();

		} else {

			boolean nFirstConnect = true;
			
			mStartSearchBuleState = false;

			Set<BluetoothDevice> devices = mBluetoothAdapter
					.getBondedDevices();
			if (devices.size() > 0) {
				for (BluetoothDevice device : devices) {
					if (device.getName() != null
							&& device.getName().startsWith(mDeviceName.toString())) {
						SmartHomeLog.bluetoothLog("find bonded devices");
						// Cleared for any matching paired device, even when the service is busy
						// and connect is skipped, which also suppresses discovery below.
						nFirstConnect = false;
						if (mChatService != null
								&& mChatService.getState() == BluetoothChatService.STATE_NONE) {
							// Only the first matching device whose connect is attempted is used;
							// the loop stops here.
							mChatService.connect(device);
							break;
						}
					}
					System.out.println(device.getName());
				}

			} 
				if (nFirstConnect) 
				{//没有bond 操作
					if (mChatService != null) {
						// No matching paired device: stop any service activity before discovery so
						// the receiver's delayed connect starts from a stopped service.
						mChatService.stop();
					}
					System.out.println("bluetool test--- startSearchBule");
					searchBule();
				}
			} 

	}

	public void onFatBalancerRecordFinish(View view) {

		FatBalanceRecord.this.finish();
	}

	private void writeGetDataMessage() {

		byte[] nByte = { (byte) 0xAA, (byte) 0x0A, (byte) 0x29, (byte) 0x06,
				(byte) 0x0 };
		
		// The frame is the five fixed bytes plus their XOR; for these bytes
		// 0xAA^0x0A^0x29^0x06^0x00 gives 0x8F.
		byte checkbyte = getCheckByte(nByte);
		
		

		byte[] out = new byte[6];
		for (int i = 0; i < 5; i++) {
			out[i] = nByte[i];

		}
		out[5] = checkbyte;

		mChatService.write(out);

	}

	private void writeClearDataMessage() {

		byte[] nByte = { (byte) 0xAA, (byte) 0x0A, (byte) 0x31, (byte) 0x06,
				(byte) 0x0 };
		// Same 6-byte framing as the read request; here the XOR of the fixed bytes is 0x97.
		byte checkbyte = getCheckByte(nByte);

		byte[] out = new byte[6];
		for (int i = 0; i < 5; i++) {
			out[i] = nByte[i];

		}
		out[5] = checkbyte;

		mChatService.write(out);

	}

	public void showBalanceSetActivity(View view){
		
		Intent nIntent = new Intent(this,FatBalanceSetActivity.class);
		this.startActivity(nIntent);
		
	}
	
	// 搜索蓝牙相关

	/**
	 * 初始化蓝牙对象
	 */
	private void initBlueTooth() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// The receiver is registered before the adapter is fetched and stays registered until
		// onDestroy unregisters it.
		filter.addAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);

		filter.addAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// 注册广播
		registerReceiver(mReceiver, filter);
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Turns Bluetooth on directly without asking the user.
		if (!mBluetoothAdapter.isEnabled())
			// 直接打开蓝牙
			mBluetoothAdapter.enable();

	}

	// 搜索蓝牙的方法
	private void searchBule() {
		// Recorded before discovery starts so a later MESSAGE_BOND_CONNECT_FALSE reports failure
		// instead of searching again.
		mStartSearchBuleState = true;
		mBluetoothAdapter.startDiscovery();
		// Caps discovery at 30 s; if a matching device was found earlier, discovery is already
		// cancelled and this does nothing.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 半分钟后关闭搜索
				if (mBluetoothAdapter.isDiscovering()) {
					mBluetoothAdapter.cancelDiscovery();
				}

			}
		}, 30000);
	}

	// 广播接收器
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Bundle b = intent.getExtras();
			// Every extra in every received broadcast is logged, whatever the action.
			Object[] lstName = b.keySet().toArray();

			// 显示所有收到的消息及其细节
			for (int i = 0; i < lstName.length; i++) {
				String keyName = lstName[i].toString();
				Log.e(keyName, String.valueOf(b.get(keyName)));
			}

			// 找到设备的广播
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {

				// 获取蓝牙设备
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String str = device.getName() + "|" + device.getAddress();
				SmartHomeLog.bluetoothLog(str);
				if (device.getName() != null
						&& device.getName().startsWith(mDeviceName.toString())) { //直接查看名称即可

					if (mBluetoothAdapter.isDiscovering()) {
						// Discovery is cancelled before connecting because an ongoing scan
						// competes with the connection attempt.
						mBluetoothAdapter.cancelDiscovery();
					}
					SmartHomeLog.bluetoothLog(str);
					// The address is taken back out of the "name|address" log string; '|' is
					// escaped because split takes a regular expression.
					String[] values = str.split("\\|");

					String address = values[1];
					Log.i("mylog", values[1]);

					mUuid = SPP_UUID;
					mBtDev = mBluetoothAdapter
							.getRemoteDevice(address);

					new Handler().postDelayed(new Runnable() {
						public void run() {
							// Connects 4 s after the device is found, using the shared static
							// service.
							mChatService.connect(mBtDev);
						}
					}, 4000);// 设置延迟时间，此处是4秒
				}
				

			}
		}
	};


	// 兼容性数据解析相关

	private class Record { // 设备中存有的历史纪录，索引值越大，纪录越老
		/**
		 * Fields hold the raw integers from the reply; the display and JSON code divide weight,
		 * BMI, fat, water, muscle and bone by 10.
		 */
		public int nYear = 0;
		public int nMon = 0;
		public int nDay = 0;
		public int nHour = 0;
		public int nMin = 0;
		public int nSec = 0;
		public int nWeight = 0;
		public int nBMI = 0;
		public int nFat = 0;
		public int nWater = 0;
		public int nMuscle = 0;
		public int nBone = 0;
		public int nVisceraFat = 0;
		public int nKcal = 0;

	}

	/**
	 * 解析所有属性数据
	 * 
	 * @param nByteArray
	 *            获取到的字符传
	 */
	private void readData(byte[] nByteArray) {
		// Cleared first, so a short or null reply leaves an empty list and updateShowData(0) then
		// changes nothing.
		mRecordList.clear();

		if (nByteArray == null || nByteArray.length < 3) {
			return;
		}

		// 先得到数据总长度
		int nCodeSize = byte2short(new byte[] { nByteArray[2], nByteArray[1] }); // 蓝牙返回的给定内容的总长度

		// 上面是校验位 下面是数据的描述
		int nCount = (nCodeSize - 8) / 26; // 总数据数，每条数据长度为26

		// 记录条数不能超过实际收到的字节数
		nCount = Math.min(nCount, (nByteArray.length - 7) / 26);

		for (int i = 0; i < nCount; i++) {

			Record nRecord = new Record();
			// Two-byte fields are big-endian in the reply: the later byte is passed as the low
			// byte. Offsets 14–16 and 25–26 of each record are not read.
			nRecord.nYear = byte2short(new byte[] { nByteArray[8 + i * 26],
					nByteArray[7 + i * 26] });

			nRecord.nMon = nByteArray[9 + i * 26];
			nRecord.nDay = nByteArray[10 + i * 26];
			nRecord.nHour = nByteArray[11 + i * 26];
			nRecord.nMin = nByteArray[12 + i * 26];
			nRecord.nSec = nByteArray[13 + i * 26];

			nRecord.nWeight = byte2short(new byte[] { nByteArray[18 + i * 26],
					nByteArray[17 + i * 26] });
			nRecord.nFat = byte2short(new byte[] { nByteArray[20 + i * 26],
					nByteArray[19 + i * 26] });
			nRecord.nBone = nByteArray[21 + i * 26];
			nRecord.nMuscle = byte2short(new byte[] { nByteArray[23 + i * 26],
					nByteArray[22 + i * 26] });
			nRecord.nVisceraFat = nByteArray[24 + i * 26];
			nRecord.nBMI = byte2short(new byte[] { nByteArray[28 + i * 26],
					nByteArray[27 + i * 26] });
			nRecord.nWater = byte2short(new byte[] { nByteArray[30 + i * 26],
					nByteArray[29 + i * 26] });
			nRecord.nKcal = byte2short(new byte[] { nByteArray[32 + i * 26],
					nByteArray[31 + i * 26] });

			// Inserting at 0 reverses the reply order, so the record that appears last in the
			// reply ends up at index 0.
			mRecordList.add(0, nRecord); // 设备中，最新的数据在arraylist 的头部

		}

		if (nCount > 20) { // 超过20 条数据时清除设备中的记录
			// More than 20 parsed records also sends the clear command after the list has been
			// built.
			writeClearDataMessage();
		}
	}

	private void sendJson() {
		// 发送json 数据
		if (mRecordList.isEmpty()) {
			return;
		}
		JsonData nJsonData = mDataControl.getJsonData();

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		// Uses record 0 and the phone's current time, not the record's own time. Example: nWeight
		// 653 becomes "65.3"; visceral fat and kcal are sent unscaled.
		String nData = mRecordList.get(0).nWeight / 10.0 + "|" // 体重 kg
				+ mRecordList.get(0).nBMI / 10.0 + "|" // bmi
				+ mRecordList.get(0).nFat / 10.0 + "|" // 脂肪率
				+ mRecordList.get(0).nWater / 10.0 + "|" // 水分率
				+ mRecordList.get(0).nMuscle / 10.0 + "|" // 肌肉量
				+ mRecordList.get(0).nBone / 10.0 + "|" // 骨量
				+ mRecordList.get(0).nVisceraFat + "|" // 内脏脂肪
				+ mRecordList.get(0).nKcal + "|" // 热量
				+ formatter.format(curDate);// 当前时间

		nJsonData.WeightData(nData, "130");

	}

	private void updateShowData(int nRecordNum) {

		// The index is stored before the range check, so an out-of-range value is kept while the
		// views stay unchanged.
		mCurrentRecordNum = nRecordNum;

		if (mRecordList.size() > mCurrentRecordNum && mCurrentRecordNum >= 0) {

			// Shown 1-based, e.g. index 0 of 3 records displays "1/3".
			mRecordNum.setText(mCurrentRecordNum + 1 + "/" + mRecordList.size());
			// Date parts are printed unpadded, e.g. month 3 and minute 5 appear as "3" and "5".
			mTime.setText(getString(R.string.analyzer_data_time)
					+ mRecordList.get(mCurrentRecordNum).nYear + "-"
					+ mRecordList.get(mCurrentRecordNum).nMon + "-"
					+ mRecordList.get(mCurrentRecordNum).nDay + " "
					+ mRecordList.get(mCurrentRecordNum).nHour + ":"
					+ mRecordList.get(mCurrentRecordNum).nMin + ":"
					+ mRecordList.get(mCurrentRecordNum).nSec);
			mWeight.setText(getResources().getString(
					R.string.analyzer_data_weight)
					+ mRecordList.get(mCurrentRecordNum).nWeight
					/ 10.0
					+ "   (KG)");
			mBMI.setText("BMI："
					+ mRecordList.get(mCurrentRecordNum).nBMI / 10.0);
			mFat.setText(getString(R.string.analyzer_data_fat_ration)
					+ mRecordList.get(mCurrentRecordNum).nFat / 10.0 + " (%)");

			mWater.setText(getString(R.string.analyzer_data_water_ration)
					+ mRecordList.get(mCurrentRecordNum).nWater / 10.0 + " (%)");
			mMuscle.setText(getString(R.string.analyzer_data_muscle_mass)
					+ mRecordList.get(mCurrentRecordNum).nMuscle / 10.0
					+ " (kg)");
			mBone.setText(getString(R.string.analyzer_data_bone_mass)
					+ mRecordList.get(mCurrentRecordNum).nBone / 10.0 + " (kg)");

			mVisceraFat.setText(getString(R.string.analyzer_data_visceral_fat)
					+ mRecordList.get(mCurrentRecordNum).nVisceraFat);
			mKcal.setText(getString(R.string.analyzer_data_hot)
					+ mRecordList.get(mCurrentRecordNum).nKcal + " (kcal)");

		}

	}

	// 转换函数：res[1] 为高字节，res[0] 为低字节
	public static int byte2short(byte[] res) {
		// & binds tighter than |, so only the low byte is masked; the high byte is sign-extended.
		// Example: {0x44, 0x02} gives 0x0244 = 580, and a high byte of 0xFF gives a negative
		// result.
		return (res[1] << 8) | res[0] & 0xff; // | 表示按位或
	}

	/**
	 * 获取校验位
	 * 
	 * @param nByteArray
	 * @return
	 */
	private byte getCheckByte(byte[] nByteArray) {
		byte checkbyte;

		// 前5 个字节依次异或

		checkbyte = (byte) (nByteArray[0] ^ nByteArray[1]);
		checkbyte = (byte) (nByteArray[2] ^ checkbyte);
		checkbyte = (byte) (nByteArray[3] ^ checkbyte);
		checkbyte = (byte) (nByteArray[4] ^ checkbyte);

		return checkbyte;
	}

	@Override
	protected void onDestroy() {

		// Pairs with the registration in initBlueTooth; the static service is stopped here even
		// though its reference is kept for a later instance.
		unregisterReceiver(mReceiver);
		if (mChatService != null)
			mChatService.stop();

		super.onDestroy();
	}

}

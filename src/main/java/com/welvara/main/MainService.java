/*
 * Runs as a long-lived background service that holds a partial wake lock, watches screen on/off
 * broadcasts and reads alarm packets from SmartSocket on a worker thread. That thread branches on
 * each packet's first byte and passes the payload into DataControl, and it posts a notification
 * for alarm-information packets. On screen off the receiver sets isHttp and restarts the service,
 * and onStartCommand then starts a second thread that repeats a form POST while the flag stays
 * set. onDestroy stops both loops by clearing isHttp and mMainThread.
 */
package com.welvara.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;

import com.welvara.main.activity.SplashActivity;
import com.bratetor.data.AccountData;
import com.bratetor.data.AlarmData;
import com.bratetor.data.DataControl;
import com.lorrenex.net.SmartSocket;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainService extends Service {

	/**
	 * onStartCommand fetches this again before calling initDataControl and InitSQLHelper on it;
	 * the reader thread and notification() use this field.
	 */
	private DataControl dataControl = DataControl.getInstance();
	
	/**
	 * Written on the main thread by the receiver and onDestroy, and read by the polling loop;
	 * volatile so that thread sees each change at its next check.
	 */
	private volatile boolean isHttp = false;
	/**
	 * Also the reader's stop signal: mainThread loops only while this field still refers to it, so
	 * setting it to null ends the loop after the current packet.
	 */
	private volatile mainThread mMainThread;
	private alarmHttpThread mHttpThread;
	private BroadcastReceiver mScreenFilterReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On screen off the flag is set before startService, so the polling thread that
			// onStartCommand starts finds it true. On screen on the running loop exits at its next
			// check.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				isHttp = false;
				System.out.println("尼玛123132132132");
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				isHttp=true;
				startService(new Intent(context, MainService.class));
				System.out.println("尼玛888488787878");
			}

		}
	};
	
	
	DatagramSocket datagramSocket;
	PowerManager.WakeLock mWakeLock;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	
	private AccountData mAccountData;
	private AlarmData mAlarmData;

	
	@Override
	public void onCreate() {
		// Taken first and held until onDestroy, so the CPU keeps running the threads while the
		// screen is off.
		acquireWakeLock();
		IntentFilter ScreenFilter = new IntentFilter();
		ScreenFilter.addAction(Intent.ACTION_SCREEN_ON);
		ScreenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenFilterReceiver,ScreenFilter);
	
		SmartSocket.InitUDPAlarm();
	}
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("启动不停止");
		// 屏幕关闭时接收器会再次启动本服务：数据和读取线程只在第一次启动时建立
		if (mMainThread == null) {
			dataControl = DataControl.getInstance();
			dataControl.initDataControl();
			dataControl.InitSQLHelper(getBaseContext());
			mMainThread = new mainThread();
			mMainThread.start();
		}
		// A finished Thread cannot be restarted, so a new one is made once the previous loop has
		// ended. If isHttp is false at this point, the new loop exits at once.
		if (mHttpThread == null || !mHttpThread.isAlive()) {
			mHttpThread = new alarmHttpThread();
			mHttpThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	class alarmHttpThread extends Thread{
		@Override
		public void run() {
			// polls the server for as long as the screen is off
			while(isHttp){
				String str = postHttpUrl("http://www.alarm-server.example/http_getElectric.action", "108000430501");
				System.out.println("调用HTTP：====="+str);
			}
		}
	}
	
	/**
	 * Joins the devUnique string of each object in a JSON array with no separator, so
	 * [{"devUnique":"a"},{"devUnique":"b"}] gives "ab". On a parse error it returns what was
	 * gathered before the failure.
	 */
	public String getJson(String result){
		String str = "";
		try {
			JSONArray root=new JSONArray(result);
			for(int i=0; i<root.length(); i++){
				JSONObject jsonObj = root.getJSONObject(i);
				str += jsonObj.getString("devUnique");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	/**
	 * Sends one blocking form-encoded POST whose only field is devUnique, with mac URL-encoded.
	 * Returns the body with "\n" after every line, or "" if the URL is malformed or I/O fails
	 * before any line was read.
	 */
	public String postHttpUrl(String httpUrl,String mac){
	
		String resultData = "";  
		URL url = null;  
		try {  
			url = new URL(httpUrl);  
		} catch (MalformedURLException e) {  
			e.printStackTrace();  
		}  
		if(url !=null){  
			try {  
				
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setDoOutput(true);  
        		urlConn.setDoInput(true);
				urlConn.setRequestMethod("POST");
				urlConn.setUseCaches(false); 
				urlConn.setInstanceFollowRedirects(true);
				urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				urlConn.connect(); 
				DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());  
				String content ="devUnique=" + URLEncoder.encode(mac,"UTF-8");  
				out.writeBytes(content);
				out.flush(); 
				out.close(); // flush and close
				
				// For a status of 400 or above, getInputStream throws IOException, so the catch
				// runs and no error body is returned.
				BufferedReader reader=new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				String inputLine = null;
				while((inputLine = reader.readLine()) != null){  
		         resultData += inputLine + "\n";  
				} 
				reader.close();
				urlConn.disconnect();
				
				reader.close();
		        urlConn.disconnect(); 
			} catch (IOException e) {  
				e.printStackTrace();  
			}  
		}
		return resultData;  
	
	}
	
	
	class mainUdpThread extends Thread{
		@Override
		public void run() {
			
		}
	}
	
	class mainThread extends Thread{
		@Override
		public void run() {
			int dataType;
			while(mMainThread == this){
			byte[] result = SmartSocket.GetAlarmThread();
			
			// Java bytes are signed, so the type is widened to 0..255. For example, 0xA0 arrives
			// as -96, and -96 + 256 = 160.
			if(result[0]<0){
				dataType = result[0] + 256;
			}else{
				dataType = result[0];
			}
			
			if(dataType == 0xA0){
				
				
				byte[] mResult = new byte[600];
				String ip = "";
				// The sender IP is read as text from offset 513 up to the first zero byte. Each
				// byte goes through asciiToString as its decimal text, so byte 49 becomes "49" and
				// then '1'.
				for(int i = 513; i<result.length ; i++){
					if(result[i] == 0){
						break;
					}
					ip += asciiToString(result[i]+"");
				}
				
				// Copies everything after the type byte, so the packet must be at most 601 bytes.
				// The state is applied only when the IP equals DataControl.mUserIp.
				System.arraycopy(result, 1, mResult, 0, result.length-1);
				System.out.println("报警状态：电器状态");
				if(ip.equals(DataControl.mUserIp)){
					dataControl.refreshElectricState(mResult);
				}
			}else if(dataType == 0xA1){
				System.out.println("报警状态：报警信息");
				byte[] mResult = new byte[600];
				System.arraycopy(result, 1, mResult, 0, result.length-1);
				dataControl.refreshAlarmState(mResult);  
				mAlarmData = dataControl.getAlarmData();
				notification();
			}else if(dataType == 0xA2){
				byte mAlarm = result[1];
				mAlarmData = dataControl.getAlarmData();
				mAlarmData.setmAlarmStatus(mAlarm);
				dataControl.refreshAlarmArm();
				System.out.println("报警状态：布撤防状态");
			}else if(dataType == 0xA3){
				System.out.println("报警状态：主机Id");
				
				byte[] mDid = new byte[6];
				System.arraycopy(result, 1, mDid, 0, 6);
				// The 6-byte host id becomes unsigned decimals joined by commas, so bytes 0x0A
				// 0xFF 0 1 2 3 give "10,255,0,1,2,3".
				int[] mDid1 = new int[6];
				for(int i = 0; i<mDid.length; i++){
					mDid1[i] = mDid[i];
					if(mDid1[i] < 0){
						mDid1[i] = mDid[i]+256;
					}
				}
			
				String mAccountUserName = String.format("%d", mDid1[0]);
				mAccountUserName += ","+String.format("%d", mDid1[1]);
				mAccountUserName += ","+String.format("%d", mDid1[2]);
				mAccountUserName += ","+String.format("%d", mDid1[3]);
				mAccountUserName += ","+String.format("%d", mDid1[4]);
				mAccountUserName += ","+String.format("%d", mDid1[5]);
				String ip = "";
				// The host IP follows the id at offset 7. The account is updated only if
				// DataControl already holds one.
				for(int i =7; i<result.length ; i++){
					if(result[i] == 0 ){
						break;
					}
					ip += asciiToString(result[i]+"");
				}	
				mAccountData = dataControl.getAccountData();
				if(mAccountData != null){
					mAccountData.setAccountNews(mAccountUserName, ip);
				}
			}else if(dataType == 0xA4){
				System.out.println("报警状态：GSM状态");
			}else if(dataType == 0xA5){
				byte[] mCode = new byte[4];
				System.arraycopy(result, 1, mCode, 0, 4);
				dataControl.setCode(mCode);
				System.out.println("报警状态：Code值");
			}
			}
		}
	}

	/**
	 * Decodes concatenated decimal character codes. A digit at or below '2' with at least three
	 * characters left starts a 3-digit code; anything else starts a 2-digit code. So "72101" gives
	 * 72 = 'H', then 101 = 'e'.
	 */
	public static String asciiToString(String value)
	 {
	  StringBuilder sbu = new StringBuilder();
	  for (int i = 0; i <value.length(); i++) {
	   if(value.charAt(i)<='2'&&i<=value.length()-3){
	    int chars = Integer.parseInt(value.substring(i,i+3));
	    sbu.append((char)chars);
	    i+=2;
	   }else{
	    int chars = Integer.parseInt(value.substring(i,i+2));
	    sbu.append((char)chars);
	    i++;
	   }
	  }
	  return sbu.toString();
	 }
	
	/**
	 * Needs mAlarmData set by the caller. When refreshed entries exist, the area name of the first
	 * entry's zone and two spaces go in front of the text. Id 0 makes each alarm replace the
	 * previous notification.
	 */
	public void notification(){
		
		String    notificationText = mAlarmData.getAlarnInfo();
		if(mAlarmData.getRefreshAlarmInfoSize()>0){
			notificationText = dataControl.getAreaData().getElectricAreaNameByAlarmZone(mAlarmData.getRefreshAlarmInfoZone(0))+"  "+ notificationText;
		
		}
			Context context = getApplicationContext();
	        String ns = Context.NOTIFICATION_SERVICE;
	        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
			
			int icon = R.drawable.ic_launcher;
		        CharSequence tickerText = getString(R.string.text_smarthome_alarm_info);
		        long when = System.currentTimeMillis();
		       
		        Notification notification = new Notification(icon, tickerText, when);
		        notification.defaults = Notification.DEFAULT_SOUND;
		        notification.defaults |= Notification.DEFAULT_VIBRATE;
		        CharSequence contentTitle = getString(R.string.text_smarthome_alarm_info);
		        CharSequence contentText = notificationText;
		        Intent notificationIntent = new Intent(context, SplashActivity.class);
		        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		        notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when).setDefaults(notification.defaults)
						.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
	
		        mNotificationManager.notify(0, notification);
		    
	}
	
	
	@Override
	public void onDestroy() {
		releaseWakeLock();
		unregisterReceiver(mScreenFilterReceiver);
		// mMainThread is cleared before the interrupt so that the reader's loop check fails.
		// Setting isHttp to false ends the polling loop the same way.
		isHttp = false;
		Thread nThread = mMainThread;
		mMainThread = null;
		if (nThread != null) {
			nThread.interrupt();
		}
		System.out.println("销毁了？");
		super.onDestroy();
	}
	

	private void acquireWakeLock() {
			if (null == mWakeLock) {
				PowerManager pm = (PowerManager) this
						.getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(pm.PARTIAL_WAKE_LOCK, "UDP");
				if (null != mWakeLock) {
					mWakeLock.acquire(); // 请求一个wake lock
				}
			}
	}

	// 释放设备电源锁
	private void releaseWakeLock() {
			if (null != mWakeLock) {
				mWakeLock.release();
				mWakeLock = null;

			}
	}

}

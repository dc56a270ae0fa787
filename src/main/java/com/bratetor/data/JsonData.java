/*
 * Opens one TCP connection per instance on a background thread. It then sends JSON text messages
 * about device readings over it, each on its own short-lived thread. The connect thread fills
 * `socket` and the two streams, and the send and receive threads later read them. Each upload
 * method overwrites `content` and starts a send thread, which copies the text when it is built. A
 * send that runs before the connection exists writes nothing. `onStartRec` only starts a reader
 * once the socket is set.
 */
package com.bratetor.data;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonData {
	private Socket socket = null;
	private DataInputStream mRecDataIn = null;
	private DataOutputStream mSendDataOut = null;
	/**
	 * Holds the most recent message. Each upload method overwrites it just before starting a send
	 * thread, and that thread keeps its own copy.
	 */
	private String content = "";
	/**
	 * `getJsonDataString` and `registerData` both write this field as HostID, whatever host id a
	 * caller passes in.
	 */
	private String mHostID = "1001";

	private String mDevID = "201";

	/**
	 * Host and port are read once, when the class loads, from system properties with fallbacks.
	 * Set the properties before the class is first used.
	 */
	private static final String HOST = System.getProperty("smarthome.json.host", "203.0.113.10");
	private static final int PORT = Integer.getInteger("smarthome.json.port", 6500);

	/**
	 * Goes out as DataType in `registerData`. The `UPLOAD_DEVICETYPE_*` values below go out as
	 * DeviceType instead.
	 */
	private static final int UPLOAD_REGISTER = 10;// 此处不用上传devicetype
	private static final int UPLOAD_DEVICETYPE_URGENT = 11;
	private static final int UPLOAD_DEVICETYPE_CURTAIN = 0;
	private static final int UPLOAD_DEVICETYPE_AIR = 21;
	private static final int UPLOAD_DEVICETYPE_TV = 0;
	private static final int UPLOAD_DEVICETYPE_WEIGHT = 2;
	private static final int UPLOAD_DEVICETYPE_HEALTH = 1;
	private static final int UPLOAD_DEVICETYPE_LAMP = 17;
	private static final int UPLOAD_DEVICETYPE_INFRARED = 0;
	private static final int UPLOAD_DEVICETYPE_SMOKE = 15;
	private static final int UPLOAD_DEVICETYPE_GAS = 16;
	private static final int UPLOAD_DEVICETYPE_MAGNETISM = 0;// 磁感应
	private static final int UPLOAD_DEVICETYPE_DOOR = 0;// 门禁

	private static boolean mNetworkState = false;

	/**
	 * Static, so `setUserName` on any instance changes the UserName of every later message from
	 * all instances.
	 */
	private static String mName = "";
	/**
	 * Static, so at most one reader thread exists across all instances. It is never reset to null
	 * after it ends.
	 */
	private static JsonRceThread mJsonRceThread = null;

	/**
	 * Connecting runs off the calling thread, so the constructor returns before the socket exists.
	 * Calls made right away may find `socket` still null.
	 */
	public JsonData(boolean nState) {
		onStartConnectJsonThread nonStartConnectJsonThread = new onStartConnectJsonThread();
		nonStartConnectJsonThread.start();
	}

	public void setUserName(String nName) {
		mName = nName;
	}

	/**
	 * Does nothing while the connection is still pending, so the caller must call it again later.
	 * Once a reader has been started, later calls never start another.
	 */
	public void onStartRec() {
		if (socket != null && mJsonRceThread == null) {
			mJsonRceThread = new JsonRceThread();
			mJsonRceThread.start();
		}
	}

	/**
	 * The device upload methods all follow one pattern: build a message with DataType 0 and the
	 * method's device type constant, print it, then send it asynchronously.
	 */
	public void AirConditionData(String nData, String DevId) {
		content = getJsonDataString(mHostID, DevId,
				UPLOAD_DEVICETYPE_AIR, 0, nData);
		System.out.println(content);
		startSendJsonData();
	}

	public void LampData(String nData, String DevId) {
		content = getJsonDataString(mHostID, DevId,
				UPLOAD_DEVICETYPE_LAMP, 0, nData);
		System.out.println(content);
		startSendJsonData();
	}

	public void WeightData(String nData, String DevId) {
		content = getJsonDataString(mHostID, DevId,
				UPLOAD_DEVICETYPE_WEIGHT, 0, nData);
		System.out.println(content);
		startSendJsonData();
	}

	public void HealthData(String nData, String DevId) {
		content = getJsonDataString(mHostID, DevId,
				UPLOAD_DEVICETYPE_HEALTH, 0, nData);
		System.out.println(content);
		startSendJsonData();
	}

	public void TVData(String nData, String DevId) {
		content = getJsonDataString(mHostID, DevId,
				UPLOAD_DEVICETYPE_TV, 0, nData);
		System.out.println(content);
		startSendJsonData();
	}

	/**
	 * Same as the typed upload methods, but the caller picks the DeviceType number.
	 */
	public void upLoadData(int nDevType, String nData, String DevId) {
		content = getJsonDataString(mHostID, DevId,
				nDevType, 0, nData);
		System.out.println(content);
		startSendJsonData();
	}

	public void urgentData(String nData, String DevId) {
		content = getJsonDataString(mHostID, DevId,
				UPLOAD_DEVICETYPE_URGENT, 0, nData);
		System.out.println(content);
		startSendJsonData();
	}

	public void infraredData(String nData, String DevId) {
		content = getJsonDataString(mHostID, DevId,
				UPLOAD_DEVICETYPE_INFRARED, 0, nData);
		System.out.println(content);
		startSendJsonData();
	}

	public void smokeData(String nData, String DevId) {
		content = getJsonDataString(mHostID, DevId,
				UPLOAD_DEVICETYPE_SMOKE, 0, nData);
		System.out.println(content);
		startSendJsonData();
	}

	public void gasData(String nData, String DevId) {
		content = getJsonDataString(mHostID, DevId,
				UPLOAD_DEVICETYPE_GAS, 0, nData);
		System.out.println(content);
		startSendJsonData();
	}

	/**
	 * The registration message carries only HostID, DataType 10 and Data, with no UserName, DevID
	 * or DeviceType.
	 */
	public void registerData(String nData) {
		try {
			JSONObject param = new JSONObject();
			param.put("HostID", mHostID);
			param.put("DataType", String.format("%d", UPLOAD_REGISTER));
			param.put("Data", nData);
			content = param.toString();
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
		startSendJsonData();
	}

	/**
	 * Numbers are written as decimal strings. For example, `AirConditionData("on", "5")` yields
	 * DevID "5", DeviceType "21", DataType "0" and Data "on", plus the current UserName and
	 * HostID.
	 */
	@SuppressWarnings("unused")
	private String getJsonDataString(String nHostID, String nDevID,
			int nDeviceType, int nDataType, String nData) {
		try {
			JSONObject param = new JSONObject();
			param.put("UserName", mName);
			param.put("HostID", mHostID);
			param.put("DevID", nDevID);
			param.put("DeviceType", String.format("%d", nDeviceType));
			param.put("DataType", String.format("%d", nDataType));
			param.put("Data", nData);
			return param.toString();
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Returns an empty string for any input.
	 */
	public String StatusDetect(String nHostID, String nDevID, int nDeviceType,
			int nDataType, String nData) {
		return "";
	}

	/**
	 * Each send gets its own thread, so two quick sends may reach the socket in either order.
	 */
	private void startSendJsonData() {
		onSendJsonThread nonSendJsonThread = new onSendJsonThread(content);
		nonSendJsonThread.start();
	}

	/**
	 * Writes the raw UTF-8 bytes with no delimiter or length prefix, so the receiver has to split
	 * messages itself. An IOException is printed and not rethrown.
	 */
	private void sendJsonData(String nContent) {
		if (socket != null && socket.isConnected()) {
			try {
				mSendDataOut.write(nContent.getBytes("UTF8"));
				mSendDataOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class JsonRceThread extends Thread {
		boolean nRunState = true;

		public JsonRceThread() {
		}

		/**
		 * `Socket.isConnected` stays true after the peer closes, so the end-of-stream check below
		 * is what actually ends the loop.
		 */
		@Override
		public void run() {
			try {
				while (socket.isConnected()) {
					// The size is at least 1 so that `read` blocks until a byte arrives. A
					// zero-length read would return 0 at once and spin. For example, with 0 bytes
					// available a 1-byte buffer is used.
					byte[] buffer = new byte[Math.max(1, mRecDataIn.available())];
					if (mRecDataIn.read(buffer) < 0) {
						break;
					}
					// Chunks are printed as they arrive, so one message may be spread over several
					// lines. The bytes are decoded with the platform default charset.
					System.out.println("read JsonData " + new String(buffer));
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("rec Exception" + "\n");
			}
		}
	}

	private class onSendJsonThread extends Thread {
		private String mContent;

		public onSendJsonThread(String nContent) {
			mContent = nContent;
		}

		@Override
		public void run() {
			synchronized (this) {
				sendJsonData(mContent);
			}
		}
	}

	/**
	 * Connects only if this instance has no socket yet. On IOException `socket` stays null and
	 * nothing retries.
	 */
	private class onStartConnectJsonThread extends Thread {
		public onStartConnectJsonThread() {
		}

		@Override
		public void run() {
			if (socket == null) {
				try {
					System.out.println("start socket" + "\n");
					// Blocks until connected or failed. `socket` is assigned before the streams
					// are created.
					socket = new Socket(HOST, PORT);
					mSendDataOut = new DataOutputStream(
							socket.getOutputStream());
					mRecDataIn = new DataInputStream(socket.getInputStream());
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				if (socket == null)
					System.out.println("start socket null" + "\n");
			}
		}
	}
}

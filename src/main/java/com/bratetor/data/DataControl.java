/*
 * Keeps one shared session for talking to a control device through SmartSocket: the login details,
 * a connection mode (remote, keyed by mUniqueId, or local, by IP bytes and port), the raw byte
 * buffers fetched from the device, and the model objects rebuilt from those buffers. The expected
 * order is setControlHandler, then initDataControl, then InitSQLHelper, then the credential and
 * address setters, then getLoginData or getBackupData, which fetch every buffer on a worker thread
 * and call updateShowData. Most results go back to the UI as Handler message codes rather than
 * return values. Write requests queue on one single-thread executor with retry loops, while
 * control commands run on a cached pool. Almost all state is static, so every caller and worker
 * thread shares it.
 */
package com.bratetor.data;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.welvara.main.R;
import com.lorrenex.net.SmartSocket;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton through getInstance, but nearly every field is static, so state survives even if a
 * second instance were created.
 */
public class DataControl {
	private static DataControl _instance = null;
	/**
	 * A boxed Byte used purely as the monitor for the first creation in getInstance.
	 */
	private static Object _mutex = new Byte((byte) 0);
	/**
	 * Runs write, download and alarm-poll jobs one at a time in submission order, so a slow retry
	 * loop delays every job queued behind it.
	 */
	private static final ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Each device or alarm command gets its own pooled thread, so commands are not queued behind
	 * the slower jobs on the single executor.
	 */
	private static final ExecutorService mSendCongtrolExecutor = Executors.newCachedThreadPool();
	/**
	 * Selects which branch CommunicationThread.run takes; any other value makes the thread end
	 * without doing anything.
	 */
	private static final int START_GET_LOGIN_DATA_THREAD = 0;
	private static final int START_GET_BACKUP_DATA_THREAD = 1;
	private static final int mGetDataTimeDelay = 500;
	private CommunicationThread mCommunicationThread;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Set true when a request starts and false on its early-failure paths and at the end of each
	 * alarm poll.
	 */
	private static boolean mGetElectricStatusConnecting = false;
	public static String mUserName = "";
	private static String mPassword = "";
	/**
	 * Text form of the device address; login and updateSystemData turn it into mByteIp with the
	 * platform default charset.
	 */
	public static String mUserIp = "";
	public static String uniqueStr = "";
	public static byte[] mByteIp;
	/**
	 * Boxed, so getPort and the account updates unbox or toString it; before
	 * SetUserIpAndPort(String, short, String) it is null.
	 */
	public static Short mPort;
	private static int mEditElectricCode = 0;
	private static int mEditAreaIndex = 0;
	private static int mEditModeControlIndex = 0;
	/**
	 * True selects the PToS/PToCMS calls keyed by mUniqueId, false selects the calls that take
	 * mByteIp and mPort; most request methods branch on it.
	 */
	public static boolean mRemoteLogin = false;
	/**
	 * When true, a position-1 login stores the password with the account; otherwise an empty
	 * password is stored.
	 */
	public static boolean mKeepLogin = false;
	private static boolean mReCreateState = false;
	private static boolean isAvailable = false;

	/**
	 * Creates the instance on the first call under the _mutex lock; the second null check stops
	 * two racing threads from both constructing it.
	 */
	public static DataControl getInstance() {
		if (_instance == null) {
			synchronized (_mutex) {
				if (_instance == null) {
					_instance = new DataControl();
				}
			}
		}
		return _instance;
	}

	public String getAccountName() {
		return accountName;
	}

	/**
	 * Static field, so the value is shared by all callers; the login thread only treats position 1
	 * specially, reading the remote flag from and saving to the stored account at accountIndex.
	 */
	public void setLoginPos(int loginPos) {
		DataControl.loginPos = loginPos;
	}

	public byte[] getCode() {
		return code;
	}

	public void setCode(byte[] code) {
		DataControl.code = code;
	}

	/**
	 * nHandler must be non-null, since its toString is logged; every later success or error
	 * message goes to this handler and mContext is used for Toasts and network checks.
	 */
	public void setControlHandler(Handler nHandler, Context nContext) {
		mHandler = nHandler;
		mContext = nContext;
		myLog(nHandler.toString());
	}

	/**
	 * Both flags are read by the login thread, but for login position 1 the remote flag is
	 * overwritten from the stored account.
	 */
	public void setRemoteLoginState(boolean nRemoteLogin, boolean nKeepLogin) {
		mRemoteLogin = nRemoteLogin;
		mKeepLogin = nKeepLogin;
	}

	public void setRemoteLoginState(boolean nRemoteLogin) {
		mRemoteLogin = nRemoteLogin;
	}

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	public void setReCreateState(boolean nReCreate) {
		mReCreateState = nReCreate;
	}

	public boolean getReCreateState() {
		return mReCreateState;
	}

	public boolean getRemoteLoginState() {
		return mRemoteLogin;
	}

	private static boolean mNetWorkState = false;
	/**
	 * Four-byte buffer exposed through getCode and setCode; setCode replaces the array reference.
	 */
	private static byte[] code = new byte[4];

	public void setNetWorkState(boolean nState) {
		myLog("mNetWorkState " + nState);
		mNetWorkState = nState;
	}

	/**
	 * Must run after setControlHandler because AlarmData receives mContext, and before any fetch
	 * because the fetch loops first write a marker into index 0 of these buffers. Most fetches
	 * replace the arrays with whatever SmartSocket returns, so these sizes only hold until the
	 * first successful read.
	 */
	public void initDataControl() {
		mAreaData = new AreaData();
		mModeData = new ModeData();
		mTypeData = new StyleData();
		mCameraData = new CameraData();
		mAccountData = new AccountData();
		mEnvironmentData = new EnvironmentData();
		mFatbalanceAccountData = new FatbalanceAccountData();
		mAlarmData = new AlarmData(mContext);
		mElectricParam = new byte[6000];
		mElectricStatusParam = new byte[600];
		mAreaInfoParam = new byte[1000];
		mModeParam = new byte[ConstData.MODE_PARARM_MAX_LEN];
		mModeControlParam = new byte[1000];
		mUserPhoneParam = new byte[100];
		mAirBtnNameParam = new byte[9000];
		mCameraInfoParam = new byte[ConstData.VIDEO_PARAM_MAX_LEN];
		mRefreshAlarmInfoParam = new byte[1000];
		mAlarmDevInfoParam = new byte[900];
		mEnvironmentParam = new byte[400];
		mTiggerParam = new byte[1000];

		// One slot per mode index so updateModeControlBackupData can set(i) without growing the
		// list.
		mModeControlParamList = new ArrayList<byte[]>();
		for (int i = 0; i < ConstData.MODE_MAX_SIZE; i++) {
			byte[] nModeControlParam = new byte[1000];
			mModeControlParamList.add(nModeControlParam);
		}
		mMyLog = new MyLog();
	}

	/**
	 * Needs initDataControl first, since it calls into the model objects it creates; after the
	 * helpers are in place the two account lists are loaded.
	 */
	public void InitSQLHelper(Context nContext) {
		mAreaData.InitSQLHelper(nContext);
		mTypeData.InitSQLHelper(nContext);
		mCameraData.InitSQLHelper(nContext);
		mAccountData.InitSQLHelper(nContext);
		mAlarmData.InitSQLHelper(nContext);
		mFatbalanceAccountData.InitSQLHelper(nContext);
		mAccountData.refreshAccountData();
		mFatbalanceAccountData.refreshFatbalanceAccountData();
	}

	/**
	 * Each call starts a fresh thread and replaces mCommunicationThread, so SetContinueStatus only
	 * reaches the most recently started one.
	 */
	public void getLoginData() {
		mCommunicationThread = new CommunicationThread(START_GET_LOGIN_DATA_THREAD);
		mCommunicationThread.start();
	}

	public void getBackupData() {
		mCommunicationThread = new CommunicationThread(START_GET_BACKUP_DATA_THREAD);
		mCommunicationThread.start();
	}

	/**
	 * A new poller starts only when none exists or the previous one's run flag is false; the
	 * constructor sets that flag, so a second call right after the first is ignored.
	 */
	public void startRefreshAlarm() {
		if (null == mRefreshAlarmInfoThread || !mGetAlarmRefreshDataRunState) {
			mRefreshAlarmInfoThread = new RefreshAlarmInfoThread();
			mRefreshAlarmInfoThread.start();
		}
	}

	private static boolean mGetAlarmRefreshDataRunState = false;

	public void setGetAlarmRefreshDataRunState(boolean nState) {
		mGetAlarmRefreshDataRunState = nState;
	}

	/**
	 * Worker that performs either the full login fetch or the backup refresh, reporting through
	 * mHandler; it runs once and exits.
	 */
	private class CommunicationThread extends Thread {

		int mStartThread = -1;
		/**
		 * Cleared through SetContinueStatus; it is checked after each fetch, and both the return
		 * and the break paths then end the thread without sending any message.
		 */
		boolean CONTINUE_RUN_STATUS = true;

		public CommunicationThread(int nThread) {
			mStartThread = nThread;
		}

		public void setThreadContinueStatus(boolean nStatus) {
			CONTINUE_RUN_STATUS = nStatus;
		}

		@Override
		public void run() {
			switch (mStartThread) {
			case START_GET_LOGIN_DATA_THREAD: {
				// Called five times in a row with the result discarded before either login mode
				// begins.
				for (int j = 0; j < 5; j++) {
					SmartSocket.GetPanlID();
				}
				// For stored-account logins the remote flag comes from the account list,
				// overriding setRemoteLoginState.
				if (loginPos == 1) {
					mRemoteLogin = DataControl.mAccountData.getAccountIsRemote(accountIndex);
				}
				myLog("mRemoteLogin" + mRemoteLogin);
				if (mRemoteLogin) {
					SmartSocket.InitUDP();
					byte nCmsIndex = 0;
					byte[] nUserName = mUserName.getBytes();
					byte[] nPassword = mPassword.getBytes();
					// An empty user name or password ends the login with LOGIN_ERROR before any
					// remote request.
					if (nUserName.length == 0 || nPassword.length == 0) {
						mHandler.sendEmptyMessage(ConstData.LOGIN_ERROR);
						break;
					}
					// Reset so that only a -23 reply in the loop below can mark the remote login
					// as passed.
					loginStatus = false;

					// Up to 11 attempts; each rebuilds uniqueStr from mUniqueId, so mUniqueId must
					// already be set through setUnique, and sends it with the password. A first
					// reply byte of -23 ends the loop as success; -1 or any other value tries
					// again.
					for (int i = 0; i <= 10; i++) {
						byte[] unique = mUniqueId;
						uniqueStr = "";
						// Turns each byte into two lowercase hex digits, unsigned: byte -1 becomes
						// 255 and "ff", byte 10 gives "a", which is padded to "0a".
						for (int k = 0; k < unique.length; k++) {
							int temp = unique[k];
							if (temp < 0) {
								temp += 256;
							}
							String str;
							if (Integer.toHexString(temp).length() == 1) {
								str = "0" + Integer.toHexString(unique[k]);
							} else {
								str = Integer.toHexString(temp);
							}
							uniqueStr += str;

						}

						byte[] mUniqueIdTemp = SmartSocket.GetUserNameAndPassword(nCmsIndex,
								uniqueStr.getBytes(), nPassword);
						if (mUniqueIdTemp[0] != -1) {
							// unique code get successful
							if (mUniqueIdTemp[0] == -23) {
								// unique id login status check successful
								loginStatus = true;
								break;
							}
						}
					}
				} else {
					// Local mode asks the device at this address for its stored password; the
					// reply is checked below.
					mByteIp = mUserIp.getBytes();
					localPwd = SmartSocket.GetLocalPWD(mByteIp, mPort);
				}
				if (!mRemoteLogin) {
					int isCount = 0;
					// No reply at all counts as a wrong password.
					if (null == localPwd) {
						mHandler.sendEmptyMessage(ConstData.LOGIN_ERROR_PASSWORD);
						break;
					}

					// Counts zero bytes among the first 20, so localPwd must hold at least 20
					// bytes; only when some byte is nonzero is the typed password compared below.
					for (int i = 0; i < 20; i++) {
						if (0 == localPwd[i]) {
							isCount++;
						}
					}

					if (isCount != 20) {
						// Takes as many reply bytes as the typed password has, e.g. typed "abc"
						// against reply "abc\0..." gives "abc" and passes.
						byte[] isLocalPwd = new byte[Math.min(mPassword.getBytes().length, localPwd.length)];
						System.arraycopy(localPwd, 0, isLocalPwd, 0, isLocalPwd.length);
						String pwd = "";
						try {
							pwd = new String(isLocalPwd, "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}

						// The second test rejects a stored password that is longer than the typed
						// one: reply "abcd\0..." with typed "abc" has byte 'd' at index 3, so it
						// fails.
						if (!pwd.equals(mPassword) || (localPwd.length > isLocalPwd.length && localPwd[isLocalPwd.length] != 0)) {
							mHandler.sendEmptyMessage(ConstData.LOGIN_ERROR_PASSWORD);
							break;
						}
					}
				} else {
					// Remote mode passes only if the loop above saw a -1-free reply starting with
					// -23.
					if (loginStatus == false) {
						mHandler.sendEmptyMessage(ConstData.LOGIN_ERROR_PASSWORD);
						break;
					}
				}

				long start = System.currentTimeMillis();
				System.out.println("开始时间：" + start);

				myLog("updateSystemData ip and port get success");

				// get camera info
				mCameraInfoParam[0] = -1;
				// Up to 11 tries until the first byte is non-negative; if every try fails, login
				// still continues with the last reply.
				for (int i = 0; i <= 10; i++) {
					if (mRemoteLogin) {
						mCameraInfoParam = SmartSocket.PToSGetVideoInfo(mUniqueId);
					} else {
						mCameraInfoParam = SmartSocket.GetVideoInfo(mByteIp, mPort);
					}
					if (!CONTINUE_RUN_STATUS) {
						return;
					}
					if (mCameraInfoParam[0] >= 0) {
						break;
					}
				}
				myLog("updateSystemData video data get success");

				// get mode info
				if (!CONTINUE_RUN_STATUS) {
					break;
				}
				// -2 marks "no reply yet"; up to 6 tries, and failure here is not fatal either.
				mModeParam[0] = -2;
				for (int i = 0; i <= 5; i++) {
					if (mRemoteLogin) {
						mModeParam = SmartSocket.PToSGetElectricMode(mUniqueId);
					} else {
						mModeParam = SmartSocket.GetElectricModeFile(mByteIp, mPort);
					}
					if (!CONTINUE_RUN_STATUS) {
						return;
					}
					if (-2 != mModeParam[0]) {
						break;
					}
				}
				myLog("updateSystemData mode data get success");

				// get area info
				if (!CONTINUE_RUN_STATUS) {
					break;
				}
				// Zone data gets up to 11 tries; failure is not fatal and the last reply is kept.
				mAreaInfoParam[0] = -1;
				for (int i = 0; i <= 10; i++) {
					if (mRemoteLogin) {
						mAreaInfoParam = SmartSocket.PToSGetElectricZone(mUniqueId);
					} else {
						mAreaInfoParam = SmartSocket.GetZoneInfo(mByteIp, mPort);
					}
					if (!CONTINUE_RUN_STATUS) {
						return;
					}
					if (mAreaInfoParam[0] >= 0) {
						break;
					}
				}
				myLog("updateSystemData area data get success");

				// get alarm info
				mAlarmDevInfoParam[0] = -1;
				// A single attempt with no success test; whatever returns is kept for
				// updateShowData.
				if (mRemoteLogin) {
					mAlarmDevInfoParam = SmartSocket.PToSGetAlarmZone(mUniqueId);
				} else {
					mAlarmDevInfoParam = SmartSocket.GetAlarmZoneInfo(mByteIp, mPort);
				}
				if (!CONTINUE_RUN_STATUS) {
					return;
				}
				myLog("GetAlarmZoneInfo data get success");

				// get electric info
				if (!CONTINUE_RUN_STATUS) {
					break;
				}
				// Device data is required: the first byte must be non-negative, and after 11
				// failed tries login ends with LOGIN_ERROR.
				boolean nGetElectricState = false;
				mElectricParam[0] = -1;
				for (int i = 0; i <= 10; i++) {
					if (mRemoteLogin) {
						mElectricParam = SmartSocket.PToSGetElectric(mUniqueId);
					} else {
						mElectricParam = SmartSocket.GetElectricFile(mByteIp, mPort);
					}
					if (!CONTINUE_RUN_STATUS) {
						return;
					}
					// For a byte the upper bound always holds, so only the non-negative test can
					// reject a reply.
					if (mElectricParam[0] >= 0 && 128 > mElectricParam[0]) {
						nGetElectricState = true;
						break;
					}
				}
				if (!nGetElectricState) {
					mHandler.sendEmptyMessage(ConstData.LOGIN_ERROR);
					myLog("updateSystemData device data false");
					break;
				}
				myLog("updateSystemData device data get success");

				if (!CONTINUE_RUN_STATUS) {
					break;
				}
				// get electric status info
				boolean nGetElectricStatusParamState = false;
				// Any first byte other than -1 is accepted; 11 failures end the login with
				// LOGIN_ERROR.
				mElectricStatusParam[0] = -1;
				for (int i = 0; i <= 10; i++) {
					if (mRemoteLogin) {
						mElectricStatusParam = SmartSocket.PToSGetElectricStatus(mUniqueId);
					} else {
						mElectricStatusParam = SmartSocket.GetElectricStatusFile(mByteIp, mPort);
					}
					if (!CONTINUE_RUN_STATUS) {
						return;
					}
					if (-1 != mElectricStatusParam[0]) {
						nGetElectricStatusParamState = true;
						break;
					}
				}
				if (!nGetElectricStatusParamState) {
					myLog("GetElectricStatusFile failed");
					mHandler.sendEmptyMessage(ConstData.LOGIN_ERROR);
					myLog("updateSystemData device state data false");
					break;
				}
				myLog("updateSystemData device state data get success");

				if (!CONTINUE_RUN_STATUS) {
					break;
				}
				// get air name info
				boolean nGetAirBtnNameParamState = false;
				// Same rule as the status data: -1 rejects, and exhausting 11 tries ends the login
				// with LOGIN_ERROR.
				mAirBtnNameParam[0] = -1;
				for (int i = 0; i <= 10; i++) {
					if (mRemoteLogin) {
						mAirBtnNameParam = SmartSocket.PToSGetAirNameInfo(mUniqueId);
					} else {
						mAirBtnNameParam = SmartSocket.GetAirNameInfo(mByteIp, mPort);
					}
					if (!CONTINUE_RUN_STATUS) {
						return;
					}
					if (-1 != mAirBtnNameParam[0]) {
						nGetAirBtnNameParamState = true;
						break;
					}
				}
				if (!nGetAirBtnNameParamState) {
					mHandler.sendEmptyMessage(ConstData.LOGIN_ERROR);
					myLog("updateSystemData air btn name data false");
					break;
				}
				myLog("updateSystemData air btn name data get success");

				if (!CONTINUE_RUN_STATUS) {
					break;
				}
				// Environment and trigger data are fetched only in local mode, twice each with the
				// second result kept; remote logins keep the buffers from initDataControl.
				for (int i = 0; i <= 1; i++) {
					if (!mRemoteLogin) {
						mEnvironmentParam = SmartSocket.GetHightLowModeData(mByteIp, mPort);
					}
					if (!CONTINUE_RUN_STATUS) {
						return;
					}
				}

				for (int i = 0; i <= 1; i++) {
					if (!mRemoteLogin) {
						mTiggerParam = SmartSocket.GetMoveModeData(mByteIp, mPort);
					}
					if (!CONTINUE_RUN_STATUS) {
						return;
					}
				}
				// The six-byte device identity comes from the unique id in remote mode, and from a
				// request stamped with getCurrentTime in local mode.
				byte[] unique;
				if (mRemoteLogin) {
					unique = mUniqueId;
				} else {
					unique = SmartSocket.GetSystemDevID(mUserIp.getBytes(), mPort, getCurrentTime());
				}

				// Holds at most six values: a longer unique array throws
				// ArrayIndexOutOfBoundsException, a shorter one leaves trailing zeros.
				int uniques[] = new int[6];

				for (int i = 0; i < unique.length; i++) {
					int temp = unique[i];
					if (temp < 0) {
						temp += 256;
					}
					uniques[i] = temp;
				}

				// Builds a comma-separated list of the unsigned byte values, e.g. bytes {1, -2, 3,
				// 4, 5, 6} give "1,254,3,4,5,6".
				String mAccountUserName = String.format("%d", uniques[0]);
				mAccountUserName += "," + String.format("%d", uniques[1]);
				mAccountUserName += "," + String.format("%d", uniques[2]);
				mAccountUserName += "," + String.format("%d", uniques[3]);
				mAccountUserName += "," + String.format("%d", uniques[4]);
				mAccountUserName += "," + String.format("%d", uniques[5]);

				if (!mRemoteLogin) {
					uniqueStr = "";
					byte[] devUnique = new byte[6];
					for (int i = 0; i < mAccountUserName.split(",").length; i++) {
						devUnique[i] = (byte) Integer.parseInt(mAccountUserName.split(",")[i]);
					}
					// Same hex encoding as the remote loop, so uniqueStr has one form in both
					// modes, e.g. {1, -2} gives "01fe".
					for (int i = 0; i < unique.length; i++) {
						int temp = unique[i];
						if (temp < 0) {
							temp += 256;
						}
						String str;
						if (Integer.toHexString(temp).length() == 1) {
							str = "0" + Integer.toHexString(unique[i]);
						} else {
							str = Integer.toHexString(temp);
						}
						uniqueStr += str;

					}
				}

				// Runs before mUniqueId is replaced, so the model objects are built from the
				// buffers fetched above.
				updateShowData();

				// From here on, later remote calls and updateSystemData use this six-byte
				// identity.
				mUniqueId = unique;
				// Local position-1 logins are saved here with an empty password; the chain below
				// then saves the same account again, with the password only when mKeepLogin is
				// set.
				if (!mRemoteLogin && (loginPos == 1)) {
					mAccountData.setEditAccountIndex(accountIndex);
					mAccountData.updateAccount(accountName, mAccountUserName, "", mUserIp, mPort.toString());
				}
				if (loginPos != 1) {
					// the edit screen saves its own account
				} else if (mKeepLogin) {
					mAccountData.setEditAccountIndex(accountIndex);
					mAccountData.updateAccount(accountName, mAccountUserName, mPassword, mUserIp, mPort.toString());
				} else {
					mAccountData.setEditAccountIndex(accountIndex);
					mAccountData.updateAccount(accountName, mAccountUserName, "", mUserIp, mPort.toString());
				}

				myLog("send return handler mHandler" + mHandler);
				// Sent only after every required fetch passed and the account was saved.
				mHandler.sendEmptyMessage(ConstData.LOGIN_SUCCESSED);
				long endStart = System.currentTimeMillis();
				System.out.println("结束时间：" + (start - endStart));
				break;
			}
			// Backup refresh: message 2 goes out only when both steps succeed; each step has
			// already sent message 1 if it failed.
			case START_GET_BACKUP_DATA_THREAD: {
				if (updateSystemData()) {
					myLog("updateSystemData success");
					if (updateModeControlBackupData()) {
						System.out.println("updateModeControlBackupData success");
						mHandler.sendEmptyMessage(2);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Refreshes all buffers outside login. In remote mode it logs in again with the user name (not
	 * the hex string), and a -23 reply turns reply bytes 1 to 6 into mUniqueId; in local mode
	 * mUniqueId must already be non-null. Each request is followed by a 100 ms sleep; every stage
	 * except alarm and camera is required, and any required failure sends message 1 and returns
	 * false. On success it calls updateShowData and returns true.
	 */
	public boolean updateSystemData() {
		myLog("start updateSystemData");
		SmartSocket.InitUDP();
		myLog("InitUDP successed");
		myLog("mRemoteLogin" + mRemoteLogin);
		if (mRemoteLogin) {
			byte nCmsIndex = 0;
			byte[] nUserName = mUserName.getBytes();
			byte[] nPassword = mPassword.getBytes();
			if (nUserName.length == 0 || nPassword.length == 0) {
				mHandler.sendEmptyMessage(1);
				return false;
			}
			// Seeded with -1 so that, if no reply is accepted, the check after the loop fails.
			mUniqueId = new byte[2];
			mUniqueId[0] = -1;
			for (int i = 0; i <= 10; i++) {
				mUniqueId = SmartSocket.GetUserNameAndPassword(nCmsIndex, nUserName, nPassword);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mUniqueId[0] != -1) {
					if (mUniqueId[0] == -23) {
						// unique id login status check successful
						byte[] nId = new byte[6];
						for (int j = 0; j < nId.length; j++) {
							nId[j] = mUniqueId[j + 1];
						}
						mUniqueId = nId;
						break;
					}
					// A reply that is not -1 but is not -23 is forced to -1 so it cannot pass the
					// later check.
					mUniqueId[0] = -1;
				}
			}
		} else {
			mByteIp = mUserIp.getBytes();
		}
		if (mUniqueId[0] != -1) {
			myLog("updateSystemData ip and port get success");
			// Alarm zone data gets one attempt with no success check, as in the login path.
			mAlarmDevInfoParam[0] = -1;
			if (mRemoteLogin) {
				mAlarmDevInfoParam = SmartSocket.PToSGetAlarmZone(mUniqueId);
			} else {
				mAlarmDevInfoParam = SmartSocket.GetAlarmZoneInfo(mByteIp, mPort);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			myLog("GetAlarmZoneInfo data get success");
			// Required, with the same 0 to 127 rule as in login; the loop makes up to 11 attempts.
			boolean nGetElectricState = false;
			mElectricParam[0] = -1;
			for (int i = 0; i <= 10; i++) {
				if (mRemoteLogin) {
					mElectricParam = SmartSocket.PToSGetElectric(mUniqueId);
				} else {
					mElectricParam = SmartSocket.GetElectricFile(mByteIp, mPort);
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (mElectricParam[0] >= 0 && 128 > mElectricParam[0]) {
					nGetElectricState = true;
					break;
				}
			}
			if (!nGetElectricState) {
				mHandler.sendEmptyMessage(1);
				myLog("updateSystemData device data false");
				return false;
			}
			myLog("updateSystemData device data get success");

			boolean nGetElectricStatusParamState = false;
			mElectricStatusParam[0] = -1;
			for (int i = 0; i <= 10; i++) {
				if (mRemoteLogin) {
					mElectricStatusParam = SmartSocket.PToSGetElectricStatus(mUniqueId);
				} else {
					mElectricStatusParam = SmartSocket.GetElectricStatusFile(mByteIp, mPort);
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (-1 != mElectricStatusParam[0]) {
					nGetElectricStatusParamState = true;
					break;
				}
			}
			if (!nGetElectricStatusParamState) {
				myLog("GetElectricStatusFile failed");
				mHandler.sendEmptyMessage(1);
				myLog("updateSystemData device state data false");

				return false;
			}
			myLog("updateSystemData device state data get success");

			// Camera data is optional here: after 11 failures the method goes on with the last
			// reply.
			mCameraInfoParam[0] = -1;
			for (int i = 0; i <= 10; i++) {
				if (mRemoteLogin) {
					mCameraInfoParam = SmartSocket.PToSGetVideoInfo(mUniqueId);
				} else {
					mCameraInfoParam = SmartSocket.GetVideoInfo(mByteIp, mPort);
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mCameraInfoParam[0] >= 0) {
					break;
				}
			}
			myLog("updateSystemData video data get success");

			boolean nGetAirBtnNameParamState = false;
			mAirBtnNameParam[0] = -1;
			for (int i = 0; i <= 10; i++) {
				if (mRemoteLogin) {
					mAirBtnNameParam = SmartSocket.PToSGetAirNameInfo(mUniqueId);
				} else {
					mAirBtnNameParam = SmartSocket.GetAirNameInfo(mByteIp, mPort);
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (-1 != mAirBtnNameParam[0]) {
					nGetAirBtnNameParamState = true;
					break;
				}
			}
			if (!nGetAirBtnNameParamState) {
				mHandler.sendEmptyMessage(1);
				myLog("updateSystemData air btn name data false");

				return false;
			}
			myLog("updateSystemData air btn name data get success");

			// Unlike the login path, mode data is required here and gets 11 tries instead of 6.
			boolean nGetModeState = false;
			mModeParam[0] = -2;
			for (int i = 0; i <= 10; i++) {
				if (mRemoteLogin) {
					mModeParam = SmartSocket.PToSGetElectricMode(mUniqueId);
				} else {
					mModeParam = SmartSocket.GetElectricModeFile(mByteIp, mPort);
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (-2 != mModeParam[0]) {
					nGetModeState = true;
					break;
				}
			}
			if (!nGetModeState) {
				mHandler.sendEmptyMessage(1);
				return false;
			}
			myLog("updateSystemData mode data get success");

			// Zone data is also required here, while the login path only logs its failure.
			boolean nGetZoneInfoState = false;
			mAreaInfoParam[0] = -1;
			for (int i = 0; i <= 10; i++) {
				if (mRemoteLogin) {
					mAreaInfoParam = SmartSocket.PToSGetElectricZone(mUniqueId);
				} else {
					mAreaInfoParam = SmartSocket.GetZoneInfo(mByteIp, mPort);
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mAreaInfoParam[0] >= 0) {
					nGetZoneInfoState = true;
					break;
				}
			}
			if (!nGetZoneInfoState) {
				mHandler.sendEmptyMessage(1);
				myLog("updateSystemData area data false");

				return false;
			}
			myLog("updateSystemData area data get success");

			updateShowData();
			return true;
		}
		// Reached when no remote login reply passed, or when local mode started with mUniqueId[0]
		// already equal to -1.
		mHandler.sendEmptyMessage(1);
		return false;
	}

	/**
	 * Pushes the current raw buffers into the model objects. Area data takes zones, devices and
	 * air names, rebuilds its orderings, then applies statuses; type data applies statuses before
	 * its orderings. Camera, mode, alarm, environment and trigger data follow. Must be called
	 * after initDataControl.
	 */
	public void updateShowData() {
		myLog("start updateShowData");
		mAreaData.refreshAreaInfo(mAreaInfoParam);
		mAreaData.refreshAreaElectricInfo(mElectricParam);
		mAreaData.refreshAirBtnName(mAirBtnNameParam);
		mAreaData.updateAreaSequence();
		mAreaData.updateElectricSequence();
		mAreaData.refreshElectricStatus(mElectricStatusParam);

		myLog("area data update successed");
		mTypeData.refreshAreaInfo(mAreaInfoParam);
		mTypeData.refreshAreaElectricInfo(mElectricParam);
		mTypeData.refreshElectricStatus(mElectricStatusParam);
		mTypeData.updateAreaSequence();
		mTypeData.updateElectricSequence();
		myLog("type data update successed");

		mCameraData.refreshCameraData(mCameraInfoParam);
		myLog("camera data update successed");

		mModeData.refreshModeData(mModeParam);
		myLog("mode data update successed");

		mAlarmData.updateAlarmData(mAlarmDevInfoParam);

		mEnvironmentData.refreshEnvironmentData(mEnvironmentParam);
		mEnvironmentData.refreshTiggerInfoData(mTiggerParam);
	}

	/**
	 * For each mode index up to MODE_MAX_SIZE, makes up to 11 requests 100 ms apart and stores the
	 * first non-negative reply in that list slot. It uses the IP and port in both modes. One index
	 * failing all tries sends message 1 and returns false, leaving earlier slots updated.
	 */
	private boolean updateModeControlBackupData() {
		mGetElectricStatusConnecting = true;
		byte[] nParam;
		for (int i = 0; i < ConstData.MODE_MAX_SIZE; i++) {
			nParam = new byte[1000];
			nParam[0] = -1;
			for (int j = 0; j <= 10; j++) {
				nParam = SmartSocket.GetElectricModeConFile(mByteIp, mPort, i);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (nParam[0] >= 0) {
					mModeControlParamList.set(i, nParam);
					break;
				}
			}
			if (nParam[0] < 0) {
				mHandler.sendEmptyMessage(1);
				mGetElectricStatusConnecting = false;
				return false;
			}
		}
		return true;
	}

	/**
	 * The return value is 0 in both branches; the command is copied into the thread object at
	 * submit time, so later changes to nCmd do not affect it.
	 */
	public int SendElectricCon(byte[] nCmd) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		int result;
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
			result = 0;
		} else {
			// mCmd keeps the most recent request payload; many request methods overwrite it.
			mCmd = nCmd;
			mSendCongtrolExecutor.execute(new SendElectricConThread(mCmd));
			result = 0;
		}
		return result;
	}

	/**
	 * Refused with a Toast and DOWN_ADD_ELECTRIC_ERROR when the network check fails or the session
	 * is remote; otherwise one attempt on the single executor, where a negative result means error
	 * and zero or more means success.
	 */
	public void AddElectric(byte[] nElectricInfo) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_ADD_ELECTRIC_ERROR);
			return;
		}
		if (mRemoteLogin) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed_remote), Toast.LENGTH_LONG)
					.show();
			mHandler.sendEmptyMessage(ConstData.DOWN_ADD_ELECTRIC_ERROR);
			mGetElectricStatusConnecting = false;
			return;
		}

		mCmd = nElectricInfo;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				System.out.println("wo kao !");
				int error = SmartSocket.AddElectricInfo(DataControl.mByteIp, DataControl.mPort,
						nElectricInfo);
				if (error < 0) {
					mHandler.sendEmptyMessage(ConstData.DOWN_ADD_ELECTRIC_ERROR);
				} else {
					mHandler.sendEmptyMessage(ConstData.DOWN_ADD_ELECTRIC_SUCCESSED);
				}
			}
		});
	}

	/**
	 * Same checks as AddElectric; nCode picks the device record, and mEditElectricCode keeps the
	 * last code sent.
	 */
	public void EditElectricInfo(byte[] nElectricInfo, int nCode) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_EDIT_ELECTRIC_ERROR);
			return;
		}
		if (mRemoteLogin) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed_remote), Toast.LENGTH_LONG)
					.show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_EDIT_ELECTRIC_ERROR);
			return;
		}

		mCmd = nElectricInfo;
		mEditElectricCode = nCode;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int error = SmartSocket.EditElectricInfo(DataControl.mByteIp, DataControl.mPort,
						nElectricInfo, nCode);
				if (error < 0) {
					mHandler.sendEmptyMessage(ConstData.DOWN_EDIT_ELECTRIC_ERROR);
				} else {
					mHandler.sendEmptyMessage(ConstData.DOWN_EDIT_ELECTRIC_SUCCESSED);
				}
			}
		});
	}

	/**
	 * Same checks as AddElectric; only the code is sent, and a negative result reports
	 * DOWN_DEL_ELECTRIC_ERROR.
	 */
	public void DelElectricInfo(int nCode) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_DEL_ELECTRIC_ERROR);
			return;
		}
		if (mRemoteLogin) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed_remote), Toast.LENGTH_LONG)
					.show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_DEL_ELECTRIC_ERROR);
			return;
		}

		mEditElectricCode = nCode;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int error = SmartSocket.DelElectricInfo(DataControl.mByteIp, DataControl.mPort,
						nCode);
				if (error < 0) {
					mHandler.sendEmptyMessage(ConstData.DOWN_DEL_ELECTRIC_ERROR);
				} else {
					mHandler.sendEmptyMessage(ConstData.DOWN_DEL_ELECTRIC_SUCCESSED);
				}
			}
		});
	}

	/**
	 * Unlike AddElectric there is no remote-mode check, so it is sent to mByteIp and mPort either
	 * way.
	 */
	public void DownElectricFile(final byte[] nElectricInfo) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_ALL_ELECTRIC_ERROR);
			return;
		}

		mCmd = nElectricInfo;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean nGetState = false;
				// Up to 10 tries; only a result above zero counts as saved, and each failure waits
				// 500 ms, so ten failures take about 5 s before the error message.
				for (int i = 0; i < 10; i++) {
					int error = SmartSocket.DownElectricFile(DataControl.mByteIp, DataControl.mPort,
							nElectricInfo, nElectricInfo.length);
					if (error > 0) {
						// save successful
						nGetState = true;
						break;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (nGetState) {
					mHandler.sendEmptyMessage(ConstData.DOWN_ALL_ELECTRIC_SUCCESSED);
				} else {
					mHandler.sendEmptyMessage(ConstData.DOWN_ALL_ELECTRIC_ERROR);
				}
			}
		});
	}

	/**
	 * Same retry rule as DownElectricFile: 10 tries, success when the result is above zero, 500 ms
	 * between tries; nIndex selects the alarm zone.
	 */
	public void setAlarmZoneInfo(byte[] zoneInfo, int nIndex) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_EDIT_ALARMZONE_ERROR);
			return;
		}

		mCmd = zoneInfo;
		mEditAreaIndex = nIndex;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean nGetState = false;
				for (int i = 0; i < 10; i++) {
					int error = SmartSocket.SetAlarmZoneInfo(DataControl.mByteIp, DataControl.mPort,
							zoneInfo, nIndex);
					if (error > 0) {
						// save successful
						nGetState = true;
						break;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (nGetState) {
					mHandler.sendEmptyMessage(ConstData.DOWN_EDIT_ALARMZONE_SUCCESSED);
				} else {
					mHandler.sendEmptyMessage(ConstData.DOWN_EDIT_ALARMZONE_ERROR);
				}
			}
		});
	}

	/**
	 * Refused in remote mode; the payload must hold at least one byte, because an empty array
	 * makes the copy size negative and the job throws on the executor thread.
	 */
	public void saveEnvironmentInfo(byte[] environInfo) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_EDIT_ENVIRON_ERROR);
			return;
		}
		if (mRemoteLogin) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed_remote), Toast.LENGTH_LONG)
					.show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_EDIT_ENVIRON_ERROR);
			return;
		}

		mCmd = environInfo;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean nGetState = false;
				for (int i = 0; i < 10; i++) {
					// the first byte is not sent to the device
					byte[] nCmd = new byte[environInfo.length - 1];
					System.arraycopy(environInfo, 1, nCmd, 0, nCmd.length);
					int error = SmartSocket.SetHightLowModeData(DataControl.mByteIp, DataControl.mPort, nCmd);
					if (error > 0) {
						// save successful
						nGetState = true;
						break;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (nGetState) {
					mHandler.sendEmptyMessage(ConstData.DOWN_EDIT_ENVIRON_SUCCESSED);
				} else {
					mHandler.sendEmptyMessage(ConstData.DOWN_EDIT_ENVIRON_ERROR);
				}
			}
		});
	}

	/**
	 * type chooses the message pair: 1 gives 5012/5013, 2 gives 5016/5017, 3 gives 5018/5019, 4
	 * gives 5030/5031 for success/error. Any other type sends no message at all, even on failure.
	 */
	public void saveTiggerInfo(byte[] tiggerInfo, int type) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
			if (type == 1) {
				mHandler.sendEmptyMessage(5013);
			} else if (type == 2) {
				mHandler.sendEmptyMessage(5017);
			} else if (type == 3) {
				mHandler.sendEmptyMessage(5019);
			} else if (type == 4) {
				mHandler.sendEmptyMessage(5031);
			}
			return;
		}
		if (mRemoteLogin) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed_remote), Toast.LENGTH_LONG)
					.show();
			mGetElectricStatusConnecting = false;
			if (type == 1) {
				mHandler.sendEmptyMessage(5013);
			} else if (type == 2) {
				mHandler.sendEmptyMessage(5017);
			} else if (type == 3) {
				mHandler.sendEmptyMessage(5019);
			} else if (type == 4) {
				mHandler.sendEmptyMessage(5031);
			}
			return;
		}

		mCmd = tiggerInfo;
		tiggerType = type;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean nGetState = false;
				for (int i = 0; i < 10; i++) {
					// the first byte is not sent to the device
					byte[] nCmd = new byte[tiggerInfo.length - 1];
					System.arraycopy(tiggerInfo, 1, nCmd, 0, nCmd.length);
					int error = SmartSocket.SetMoveModeData(DataControl.mByteIp, DataControl.mPort, nCmd);
					if (error > 0) {
						// save successful
						nGetState = true;
						break;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (nGetState) {
					if (type == 1) {
						mHandler.sendEmptyMessage(5012);
					} else if (type == 2) {
						mHandler.sendEmptyMessage(5016);
					} else if (type == 3) {
						mHandler.sendEmptyMessage(5018);
					} else if (type == 4) {
						mHandler.sendEmptyMessage(5030);
					}
				} else {
					if (type == 1) {
						mHandler.sendEmptyMessage(5013);
					} else if (type == 2) {
						mHandler.sendEmptyMessage(5017);
					} else if (type == 3) {
						mHandler.sendEmptyMessage(5019);
					} else if (type == 4) {
						mHandler.sendEmptyMessage(5031);
					}
				}
			}
		});
	}

	/**
	 * Holds the last index read from bytes 5 and 6 of an alarm poll reply.
	 */
	private static int mOldElectricIndex = 0;
	private static RefreshAlarmInfoThread mRefreshAlarmInfoThread = null;

	/**
	 * Background poller: it queues one alarm-and-status job on the single executor every 2 s while
	 * mGetAlarmRefreshDataRunState stays true.
	 */
	public class RefreshAlarmInfoThread extends Thread {
		public RefreshAlarmInfoThread() {
			// Daemon, so the poller alone does not keep the process alive.
			setDaemon(true);
			// Set in the constructor rather than in run, so startRefreshAlarm sees the poller as
			// running as soon as it is created.
			mGetAlarmRefreshDataRunState = true;
			SmartHomeLog.ActivityStartLog("init getalarm thread");
		}

		@Override
		public void run() {

			try {
				// A 1 s delay before the first poll; after that, each loop ends with a 2 s sleep
				// whether or not a job was queued.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			while (mGetAlarmRefreshDataRunState) {
				// With no network, no job is queued in this round, but the loop keeps going.
				boolean isLegal = NetworkProber.isNetLegal(mContext);
				if (isLegal) {
					mGetElectricStatusConnecting = true;

					System.out.println("无线程正在执行");
					mSingleExecutor.execute(new Runnable() {
						@Override
						public void run() {
							System.out.println("start to refreshalarminfo");
							// A fresh zero-filled buffer; only remote mode fetches, so in local
							// mode this zero buffer itself reaches the length check and the alarm
							// refresh.
							mRefreshAlarmInfoParam = new byte[1000];
							if (mRemoteLogin) {
								mRefreshAlarmInfoParam = SmartSocket.PToSGetAlarmInfo(mUniqueId);
							}
							// Replies shorter than 14 bytes skip the whole update, including the
							// status fetch.
							if (mRefreshAlarmInfoParam.length >= 14) {
								boolean nAlarmState = mAlarmData.refreshAlarmInfo(mRefreshAlarmInfoParam);
								if (nAlarmState) {
									mHandler.sendEmptyMessage(ConstData.REFRESH_ALARM_SUCCESSED);
								}
								mHandler.sendEmptyMessage(ConstData.REFRESH_ALARM_STATUS);
								byte[] nElectricIndexByte = new byte[2];
								// Bytes 5 and 6 form a little-endian 16-bit value, e.g. 0x34 then
								// 0x12 give 0x1234 = 4660.
								nElectricIndexByte[0] = mRefreshAlarmInfoParam[5];
								nElectricIndexByte[1] = mRefreshAlarmInfoParam[6];
								int nElectricIndex = byte2short(nElectricIndexByte);

								mOldElectricIndex = nElectricIndex;
								System.out.println("==============获取状态：" + mOldElectricIndex + "==============");
								// Marks the shared status buffer before fetching; in local mode
								// nothing is fetched, so the marker stays and no status update
								// follows.
								mElectricStatusParam[0] = -1;
								if (mRemoteLogin) {
									mElectricStatusParam = SmartSocket.PToSGetElectricStatus(mUniqueId);
								}
								if (mElectricStatusParam[0] >= 0) {
									System.out.println("new electric status index" + mOldElectricIndex);
									mAreaData.refreshElectricStatus(mElectricStatusParam);
									mHandler.sendEmptyMessage(ConstData.REFRESH_ELECTRIC_STATUS_SUCCESSED);
								}
							}
							// Cleared on every path through the job, including replies that were
							// too short.
							mGetElectricStatusConnecting = false;
						}
					});
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			SmartHomeLog.ActivityStartLog("finish getalarm thread");
		}

		/**
		 * Stops the loop after its current sleep; because the flag is static, it stops any running
		 * poller, and startRefreshAlarm can then start a new one.
		 */
		public void cancel() {
			mGetAlarmRefreshDataRunState = false;
		}
	}

	/**
	 * Feeds alarm data from another source into AlarmData; the success message is sent only when
	 * it reports a change and a handler is set.
	 */
	public void refreshAlarmState(byte[] nAlarmStatusParam) {
		mRefreshAlarmInfoParam = nAlarmStatusParam;
		boolean nAlarmState = mAlarmData.refreshAlarmInfoServer(mRefreshAlarmInfoParam);
		if (nAlarmState) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(ConstData.REFRESH_ALARM_SUCCESSED);
			}
		}
	}

	public void refreshAlarmArm() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(ConstData.REFRESH_ALARM_STATUS);
		}
	}

	/**
	 * Replaces the shared status buffer with the given array, so later getElectricStatusDataParam
	 * calls return it.
	 */
	public void refreshElectricState(byte[] nElectricStatusParam) {
		mElectricStatusParam = nElectricStatusParam;
		mAreaData.refreshElectricStatus(mElectricStatusParam);
		if (mHandler != null) {
			mHandler.sendEmptyMessage(ConstData.REFRESH_ELECTRIC_STATUS_SUCCESSED);
		}
	}

	/**
	 * Read by the login and backup threads; both refuse to log in remotely when either value is
	 * empty.
	 */
	public void SetUserNameAndPassword(String nName, String nPwd) {
		mUserName = nName;
		mPassword = nPwd;
	}

	/**
	 * mByteIp is not set here; the login thread and updateSystemData derive it from mUserIp.
	 */
	public void SetUserIpAndPort(String nIp, short nPort, String nAccountName) {
		mUserIp = nIp;
		mPort = nPort;
		accountName = nAccountName;
	}

	/**
	 * Sets only the byte form of the address; mUserIp and getStringIp stay unchanged.
	 */
	public void SetUserIpAndPort(String nIp) {
		mByteIp = nIp.getBytes();
	}

	/**
	 * Index of the stored account used when loginPos is 1, both for the remote flag and for
	 * saving.
	 */
	public static int accountIndex;
	/**
	 * Remote identity; set by setUnique or updateSystemData before a remote login, and set again
	 * to the six device bytes after each successful login.
	 */
	public static byte[] mUniqueId;
	public static int loginPos;
	private static String accountName;
	private static boolean loginStatus;
	private static byte[] localPwd;

	public void setAccountIndex(int nAccountIndex) {
		accountIndex = nAccountIndex;
	}

	public void setUnique(byte[] nUnique) {
		mUniqueId = nUnique;
	}

	private static byte[] mCmd;

	private static byte[] mRefreshAlarmInfoParam;
	private static byte[] mAlarmDevInfoParam;
	private static byte[] mAreaInfoParam;
	private static byte[] mElectricParam;
	private static byte[] mModeParam;
	private static byte[] mModeControlParam;

	private static ArrayList<byte[]> mModeControlParamList;
	private static byte[] mUserPhoneParam;
	private static byte[] mElectricStatusParam;
	private static byte[] mAirBtnNameParam;
	private static byte[] mRegisterParam;
	private static byte[] mCameraInfoParam;
	private static byte[] mTiggerParam;
	private static byte[] mEnvironmentParam;

	/**
	 * Throws NullPointerException unless getLoginData or getBackupData has already created a
	 * thread.
	 */
	public void SetContinueStatus(boolean nStatus) {
		mCommunicationThread.setThreadContinueStatus(nStatus);
	}

	/**
	 * Runs on the caller's thread with no network check or result.
	 */
	public void SendModeCon(byte nModeIndex) {
		if (mRemoteLogin) {
			SmartSocket.PToCMSModeCon(nModeIndex, mUniqueId);
		} else {
			SmartSocket.SendModeCon(mByteIp, mPort, nModeIndex);
		}
	}

	/**
	 * Returns -1 only for remote sessions and 0 otherwise, also when the network check fails; the
	 * device result is ignored and no handler message is sent.
	 */
	public int AddArea(byte[] nAreaInfo) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
		} else {
			if (mRemoteLogin) {
				mGetElectricStatusConnecting = false;
				return -1;
			}
			mCmd = nAreaInfo;
			mSingleExecutor.execute(new Runnable() {
				@Override
				public void run() {
					SmartSocket.AddZoneInfo(DataControl.mByteIp, DataControl.mPort, nAreaInfo);
				}
			});
		}
		return 0;
	}

	/**
	 * Same contract as AddArea; nIndex picks the zone and is kept in mEditAreaIndex.
	 */
	public int EditArea(byte[] nAreaInfo, int nIndex) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
		} else {
			if (mRemoteLogin) {
				mGetElectricStatusConnecting = false;
				return -1;
			}
			mCmd = nAreaInfo;
			mEditAreaIndex = nIndex;
			mSingleExecutor.execute(new Runnable() {
				@Override
				public void run() {
					SmartSocket.EditZoneInfo(DataControl.mByteIp, DataControl.mPort,
							nAreaInfo, nIndex);
				}
			});
		}
		return 0;
	}

	/**
	 * Same contract as AddArea, sending only the index.
	 */
	public int DelArea(int nIndex) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
		} else {
			if (mRemoteLogin) {
				mGetElectricStatusConnecting = false;
				return -1;
			}

			mEditAreaIndex = nIndex;
			mSingleExecutor.execute(new Runnable() {
				@Override
				public void run() {
					SmartSocket.DelZoneInfo(DataControl.mByteIp, DataControl.mPort,
							nIndex);
				}
			});
		}
		return 0;
	}

	/**
	 * No remote check; 10 tries, success above zero, 500 ms between failures, then
	 * DOWN_AREA_SUCCESSED or DOWN_AREA_ERROR.
	 */
	public void DownArea(final byte[] nAreaInfo) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_AREA_ERROR);
			return;
		}

		mCmd = nAreaInfo;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean nGetState = false;
				for (int i = 0; i < 10; i++) {
					int error = SmartSocket.DownZoneInfo(DataControl.mByteIp, DataControl.mPort,
							nAreaInfo, nAreaInfo.length);
					if (error > 0) {
						// save successful
						nGetState = true;
						break;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (nGetState) {
					mHandler.sendEmptyMessage(ConstData.DOWN_AREA_SUCCESSED);
				} else {
					mHandler.sendEmptyMessage(ConstData.DOWN_AREA_ERROR);
				}
			}
		});
	}

	/**
	 * Replaces mModeParam with the new payload before sending, so getModeDataParam returns it even
	 * if every download try fails.
	 */
	public void DownElectricModeFile(final byte[] nModeInfo) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_MODEDATA_ERROR);
			return;
		}
		if (mRemoteLogin) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed_remote), Toast.LENGTH_LONG)
					.show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_MODEDATA_ERROR);
			return;
		}

		mModeParam = nModeInfo;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean nGetState = false;
				for (int i = 0; i < 10; i++) {
					int nError = SmartSocket.DownElectricModeFile(DataControl.mByteIp, DataControl.mPort,
							nModeInfo, nModeInfo.length);
					if (nError > 0) {
						nGetState = true;
						break;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (nGetState == true) {
					mHandler.sendEmptyMessage(ConstData.DOWN_MODEDATA_SUCCESSED);
				} else {
					mHandler.sendEmptyMessage(ConstData.DOWN_MODEDATA_ERROR);
				}
			}
		});
	}

	/**
	 * Also replaces mModeControlParam, the buffer getModeControlParam reads into, with the payload
	 * before sending.
	 */
	public void DownElectricModeConFile(final byte[] nModeConInfo, final int nIndex) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_MODECONTROLDATA_ERROR);
			return;
		}
		if (mRemoteLogin) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed_remote), Toast.LENGTH_LONG)
					.show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_MODECONTROLDATA_ERROR);
			return;
		}

		mModeControlParam = nModeConInfo;
		mEditModeControlIndex = nIndex;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean nGetState = false;
				for (int i = 0; i < 10; i++) {
					int nError = SmartSocket.DownElectricModeConFile(DataControl.mByteIp, DataControl.mPort,
							nModeConInfo, nIndex);
					if (nError > 0) {
						nGetState = true;
						break;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (nGetState) {
					mHandler.sendEmptyMessage(ConstData.DOWN_MODECONTROLDATA_SUCCESSED);
				} else {
					mHandler.sendEmptyMessage(ConstData.DOWN_MODECONTROLDATA_ERROR);
				}
			}
		});
	}

	/**
	 * Blocks the calling thread: up to 11 requests with 100 ms sleeps, about 1.1 s plus network
	 * time at worst. -4 marks "no reply", and after 11 failures the last reply is returned as is.
	 */
	public byte[] getModeControlParam(int nIndex) {
		mModeControlParam[0] = -4;
		for (int i = 0; i <= 10; i++) {
			mModeControlParam = SmartSocket.GetElectricModeConFile(mByteIp, mPort, nIndex);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (-4 != mModeControlParam[0]) {
				break;
			}
		}
		return mModeControlParam;
	}

	/**
	 * This method and the two after it call the device directly on the caller's thread and return
	 * its result code unchanged.
	 */
	public int AddAirName(byte[] nAirNameInfo) {
		return SmartSocket.AddAirNameInfo(mByteIp, mPort, nAirNameInfo);
	}

	public int DelAirName(int nCode) {
		return SmartSocket.DelAirNameInfo(mByteIp, mPort, nCode);
	}

	public int EditAirName(byte[] nAirNameInfo, int nCode) {
		return SmartSocket.EditAirNameInfo(mByteIp, mPort, nAirNameInfo, nCode);
	}

	/**
	 * Only the network is checked; the result is above zero for DOWN_PHONENUM_SUCCESSED, anything
	 * else reports DOWN_PHONENUM_ERROR.
	 */
	public void SetUserPhone(final byte[] nPhoneInfo) {
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			return;
		}

		mUserPhoneParam = nPhoneInfo;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int nError = SmartSocket.SetUserPhone(mByteIp, mPort, nPhoneInfo);
				if (nError > 0) {
					mHandler.sendEmptyMessage(ConstData.DOWN_PHONENUM_SUCCESSED);
				} else {
					mHandler.sendEmptyMessage(ConstData.DOWN_PHONENUM_ERROR);
				}
			}
		});
	}

	public void GetUserPhone() {
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mHandler.sendEmptyMessage(ConstData.GET_GSM_INFO_ERROR);
		}
		// Up to 11 requests 100 ms apart; a non-negative first byte counts as success, and the
		// reply stays in mUserPhoneParam for getUserPhoneParam.
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean nGetStatus = false;
				mUserPhoneParam[0] = -1;
				for (int i = 0; i <= 10; i++) {
					mUserPhoneParam = SmartSocket.GetUserPhone(mByteIp, mPort);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (mUserPhoneParam[0] >= 0) {
						nGetStatus = true;
						break;
					}
				}
				if (nGetStatus) {
					mHandler.sendEmptyMessage(ConstData.GET_GSM_INFO_SUCCESSED);
				} else {
					mHandler.sendEmptyMessage(ConstData.GET_GSM_INFO_ERROR);
				}
			}
		});
	}

	/**
	 * Synchronous local request; login uses the same call with getCurrentTime as the time stamp.
	 */
	public byte[] GetSystemDevID(byte[] nSystemTime) {
		return SmartSocket.GetSystemDevID(mByteIp, mPort, nSystemTime);
	}

	/**
	 * The value EditUserInformation returns is itself sent as the message code, so the handler
	 * must know those values.
	 */
	public void RegUserInformation(byte[] nRegisterInfo) {
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mHandler.sendEmptyMessage(ConstData.REGISTER_ERROR);
			return;
		}

		mRegisterParam = nRegisterInfo;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int nGetStatus = SmartSocket.EditUserInformation(nRegisterInfo);
				mHandler.sendEmptyMessage(nGetStatus);
			}
		});
	}

	/**
	 * Same pattern as RegUserInformation: the result of the password edit is sent directly as the
	 * message code.
	 */
	public void EditUserInformation(byte[] nEditPwdInfo) {
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mHandler.sendEmptyMessage(ConstData.DOWN_RESET_REGISTER_PWD_ERROR);
			return;
		}

		mRegisterParam = nEditPwdInfo;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int nGetStatus = SmartSocket.PToCMSEditUserPassword(nEditPwdInfo);
				mHandler.sendEmptyMessage(nGetStatus);
			}
		});
	}

	/**
	 * This method and the next two are synchronous local calls returning the device result.
	 */
	public int EditVideoInfo(byte[] nVideoInfo, int nIndex) {
		return SmartSocket.EditVideoInfo(mByteIp, mPort, nVideoInfo, nIndex);
	}

	public int DelVideoInfo(int nIndex) {
		return SmartSocket.DelVideoInfo(mByteIp, mPort, nIndex);
	}

	public int AddVideoInfo(byte[] nVideoInfo) {
		return SmartSocket.AddVideoInfo(mByteIp, mPort, nVideoInfo);
	}

	/**
	 * Returns 0 at once; the outcome arrives later as a handler message chosen by alarmStatus.
	 */
	public int ArmOrDisarm(byte nAlarmInfo, int alarmStatus) {
		mSendCongtrolExecutor.execute(new SendAlarmConThread(nAlarmInfo, alarmStatus));
		return 0;
	}

	/**
	 * 10 tries, success above zero, 500 ms between failures, then DOWN_VIDEO_SUCCESSED or
	 * DOWN_VIDEO_ERROR.
	 */
	public void DownVideoInfo(final byte[] nVideoInfo) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_VIDEO_ERROR);
			return;
		}

		mCmd = nVideoInfo;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean nGetState = false;
				for (int i = 0; i < 10; i++) {
					int nError = SmartSocket.DownVideoInfo(DataControl.mByteIp, DataControl.mPort,
							nVideoInfo, nVideoInfo.length);
					if (nError > 0) {
						// save successful
						nGetState = true;
						break;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (nGetState) {
					mHandler.sendEmptyMessage(ConstData.DOWN_VIDEO_SUCCESSED);
				} else {
					mHandler.sendEmptyMessage(ConstData.DOWN_VIDEO_ERROR);
				}
			}
		});
	}

	/**
	 * Same retry rule as DownVideoInfo, reporting DOWN_AIR_BTN_SUCCESSED or DOWN_AIR_BTN_ERROR.
	 */
	public void DownAirName(final byte[] nAirNameInfo) {
		mGetElectricStatusConnecting = true;
		boolean isLegal = NetworkProber.isNetLegal(mContext);
		if (isLegal == false) {
			Toast.makeText(mContext, mContext.getText(R.string.network_connection_failed), Toast.LENGTH_LONG).show();
			mGetElectricStatusConnecting = false;
			mHandler.sendEmptyMessage(ConstData.DOWN_AIR_BTN_ERROR);
			return;
		}

		mCmd = nAirNameInfo;
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean nGetState = false;
				for (int i = 0; i < 10; i++) {
					int nError = SmartSocket.DownAirNameInfo(DataControl.mByteIp, DataControl.mPort,
							nAirNameInfo, nAirNameInfo.length);
					if (nError > 0) {
						// save successful
						nGetState = true;
						break;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (nGetState) {
					mHandler.sendEmptyMessage(ConstData.DOWN_AIR_BTN_SUCCESSED);
				} else {
					mHandler.sendEmptyMessage(ConstData.DOWN_AIR_BTN_ERROR);
				}
			}
		});
	}

	/**
	 * The model getters below return the shared objects themselves, which are null until
	 * initDataControl runs.
	 */
	public AreaData getAreaData() {
		return mAreaData;
	}

	public AccountData getAccountData() {
		return mAccountData;
	}

	public FatbalanceAccountData getFatbalanceAccountData() {
		return mFatbalanceAccountData;
	}

	public CameraData getCameraData() {
		return mCameraData;
	}

	public ModeData getModeData() {
		return mModeData;
	}

	public EnvironmentData getEnvironmentData() {
		return mEnvironmentData;
	}

	public AlarmData getAlarmData() {
		return mAlarmData;
	}

	public StyleData getTypeData() {
		return mTypeData;
	}

	public byte[] getUserPhoneParam() {
		return mUserPhoneParam;
	}

	public String getStringIp() {
		return mUserIp;
	}

	public short getPort() {
		return mPort;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getUserPwd() {
		return mPassword;
	}

	/**
	 * The buffer getters return the live arrays; a later fetch may replace the array, while
	 * callers keep the one they were given.
	 */
	public byte[] getAreaDataParam() {
		return mAreaInfoParam;
	}

	public byte[] getModeDataParam() {
		return mModeParam;
	}

	public ArrayList<byte[]> getModeControlDataParam() {
		return mModeControlParamList;
	}

	public byte[] getCameraDataParam() {
		return mCameraInfoParam;
	}

	public byte[] getAirBtnNameDataParam() {
		return mAirBtnNameParam;
	}

	public byte[] getElectricDataParam() {
		return mElectricParam;
	}

	public byte[] getElectricStatusDataParam() {
		return mElectricStatusParam;
	}

	public byte[] getAlarmDataParam() {
		return mAlarmDevInfoParam;
	}

	/**
	 * Created on first request with argument true and then reused.
	 */
	public JsonData getJsonData() {
		if (mJsonData == null) {
			mJsonData = new JsonData(true);
		}
		return mJsonData;
	}

	private static AreaData mAreaData;
	private static ModeData mModeData;
	private static StyleData mTypeData;
	private static CameraData mCameraData;

	private static AlarmData mAlarmData;
	private static JsonData mJsonData;
	private static MyLog mMyLog;
	private static AccountData mAccountData;
	private static FatbalanceAccountData mFatbalanceAccountData;
	private static EnvironmentData mEnvironmentData;

	private static int tiggerType;

	/**
	 * All log lines from this class go out under one tag.
	 */
	public void myLog(String nLog) {
		MyLog.d("test", nLog);
	}

	/**
	 * Copies up to 8 command bytes; a longer array throws in the constructor on the caller's
	 * thread, and a shorter one is zero-padded.
	 */
	private class SendElectricConThread extends Thread {
		byte[] nCmd = new byte[8];

		public SendElectricConThread(byte[] cmd) {
			int nSize = cmd.length;
			for (int i = 0; i < nSize; i++) {
				nCmd[i] = cmd[i];
			}
		}

		@Override
		public void run() {
			// Remote mode passes byte 2 separately and bytes 3 to 7 as a five-byte payload; local
			// mode sends all eight bytes.
			if (mRemoteLogin) {
				byte[] nRemoteCmd = new byte[5];
				System.arraycopy(nCmd, 3, nRemoteCmd, 0, 5);
				SmartSocket.PToSContrlCMD(nCmd[2], mUniqueId, nRemoteCmd);
			} else {
				SmartSocket.SendElectric(mByteIp, mPort, nCmd, nCmd.length);
			}
		}
	}

	/**
	 * alarmStatus 1, 2 and 3 pick the arm, local-arm and disarm message pairs; any other value
	 * sends no message at all.
	 */
	private class SendAlarmConThread extends Thread {
		byte alarm;
		int alarmStatus, nError;

		public SendAlarmConThread(byte alarmInfo, int nAlarmStatus) {
			alarm = alarmInfo;
			alarmStatus = nAlarmStatus;
		}

		@Override
		public void run() {
			// In both branches a negative result counts as failure and zero or more as success.
			if (mRemoteLogin) {
				nError = SmartSocket.PToCMSArmCon(alarm, mUniqueId);
				if (nError < 0) {
					if (alarmStatus == 1) {
						mHandler.sendEmptyMessage(ConstData.ALARM_ARM_ERROR);
					} else if (alarmStatus == 2) {
						mHandler.sendEmptyMessage(ConstData.ALARM_LOCALARM_ERROR);
					} else if (alarmStatus == 3) {
						mHandler.sendEmptyMessage(ConstData.ALARM_DIS_ERROR);
					}
				} else {
					if (alarmStatus == 1) {
						mHandler.sendEmptyMessage(ConstData.ALARM_ARM_SUCCESS);
					} else if (alarmStatus == 2) {
						mHandler.sendEmptyMessage(ConstData.ALARM_LOCALARM_SUCCESS);
					} else if (alarmStatus == 3) {
						mHandler.sendEmptyMessage(ConstData.ALARM_DIS_SUCCESS);
					}
				}
			} else {
				nError = SmartSocket.ArmOrDisarm(mByteIp, mPort, alarm);
				if (nError < 0) {
					if (alarmStatus == 1) {
						mHandler.sendEmptyMessage(ConstData.ALARM_ARM_ERROR);
					} else if (alarmStatus == 2) {
						mHandler.sendEmptyMessage(ConstData.ALARM_LOCALARM_ERROR);
					} else if (alarmStatus == 3) {
						mHandler.sendEmptyMessage(ConstData.ALARM_DIS_ERROR);
					}
				} else {
					if (alarmStatus == 1) {
						mHandler.sendEmptyMessage(ConstData.ALARM_ARM_SUCCESS);
					} else if (alarmStatus == 2) {
						mHandler.sendEmptyMessage(ConstData.ALARM_LOCALARM_SUCCESS);
					} else if (alarmStatus == 3) {
						mHandler.sendEmptyMessage(ConstData.ALARM_DIS_SUCCESS);
					}
				}
			}
		}
	}

	/**
	 * Little-endian: res[0] is the low byte, read unsigned, and res[1] is the high byte with its
	 * sign kept, e.g. {0x00, (byte) 0xFF} gives -256.
	 */
	public static int byte2short(byte[] res) { // 两个字节的数据，转成short
		return res[1] << 8 | res[0] & 0xff; // |表示按位或
	}

	/**
	 * Six bytes: two-digit year (years since 1900, modulo 100), month 1 to 12 (getMonth is
	 * zero-based), day, hour, minute and second, in local time.
	 */
	public static byte[] getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		byte nTime[] = { (byte) ((curDate.getYear()) % 100), (byte) (curDate.getMonth() + 1),
				(byte) (curDate.getDate()), (byte) (curDate.getHours()), (byte) (curDate.getMinutes()),
				(byte) (curDate.getSeconds()), };
		return nTime;
	}

	/**
	 * Returns true if the fixed page can be opened and read to the end, and false on any
	 * exception; the local flag shadows the static field, so the field is not changed.
	 */
	public boolean push() {
		boolean isAvailable = true;
		try {
			URL url = new URL("http://www.baidu.com");
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			String inputLine;
			// Reads and discards every line, so success means the whole response was received.
			while ((inputLine = in.readLine()) != null) {
			}
			in.close();
		} catch (Exception e) {
			isAvailable = false;
			e.printStackTrace();
		}
		return isAvailable;
	}
}

package com.lorrenex.net;

/*
 * Stand-in for the home panel and its cloud behind SmartSocket's native library (libSmartSocket),
 * which can't be had. A Robolectric shadow: it keeps one panel in memory (IP, port and 6-byte id from
 * the system properties smarthome.panel.ip, smarthome.panel.port, smarthome.panel.id) and the cloud's
 * copy of it, stores what is sent and returns it, and queues the panel's events for GetAlarmThread.
 * raiseAlarm and learnCode do what the panel's sensors would; setOnLan(false) puts the panel away from the phone's LAN. ../shared/PANEL.md describes the records.
 */

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(SmartSocket.class)
public class ShadowSmartSocket {
	static final int AREA_LEN = 28, DEVICE_LEN = 28, CAMERA_LEN = 72, AIR_NAME_LEN = 145;
	static final int MODE_CON_LEN = 896, ZONE_LEN = 27, ENVIRONMENT_LEN = 1 + 29 * 11, TIGGER_LEN = 1 + 31 * 32;

	/** One panel's store; the cloud keeps a copy of it. */
	static class Store {
		ArrayList<byte[]> mAreas = new ArrayList<byte[]>();
		ArrayList<byte[]> mDevices = new ArrayList<byte[]>();
		ArrayList<byte[]> mCameras = new ArrayList<byte[]>();
		ArrayList<byte[]> mAirNames = new ArrayList<byte[]>();
		byte[] mModes = new byte[16 * 28];
		byte[][] mModeCon = new byte[16][MODE_CON_LEN];
		byte[] mZones = new byte[32 * ZONE_LEN];

		Store() {
			for (int i = 0; i < 16; i++) {
				mModes[i * 28] = (byte) 0xFF;
			}
		}

		Store copy() {
			Store nCopy = new Store();
			nCopy.mAreas = copyList(mAreas);
			nCopy.mDevices = copyList(mDevices);
			nCopy.mCameras = copyList(mCameras);
			nCopy.mAirNames = copyList(mAirNames);
			nCopy.mModes = mModes.clone();
			for (int i = 0; i < 16; i++) {
				nCopy.mModeCon[i] = mModeCon[i].clone();
			}
			nCopy.mZones = mZones.clone();
			return nCopy;
		}
	}

	private static Store mPanel;
	private static Store mCloud;
	private static byte[] mStatus;
	private static byte[] mLocalPwd;
	private static byte[] mPhones;
	private static byte[] mEnvironment;
	private static byte[] mTigger;
	private static byte[] mAccount;
	private static byte[] mAlarmInfo;
	private static byte[] mLearnedCode;
	private static byte mArmState;
	private static int mAlarmCount;
	private static boolean mOnLan;
	private static LinkedBlockingQueue<byte[]> mEvents;

	static {
		reset();
	}

	@Resetter
	public static synchronized void reset() {
		mPanel = new Store();
		mCloud = null;
		mStatus = new byte[128 * 4];
		mLocalPwd = new byte[20];
		mPhones = new byte[64];
		mEnvironment = new byte[ENVIRONMENT_LEN];
		mTigger = new byte[TIGGER_LEN];
		mAccount = null;
		mAlarmInfo = new byte[14];
		mLearnedCode = new byte[4];
		mArmState = 0x41;
		mAlarmCount = 0;
		mOnLan = true;
		mEvents = new LinkedBlockingQueue<byte[]>();
	}

	// the panel's own settings
	public static String panelIp() {
		return System.getProperty("smarthome.panel.ip", "127.0.0.1");
	}

	public static short panelPort() {
		return Short.parseShort(System.getProperty("smarthome.panel.port", "9000"));
	}

	public static byte[] panelId() {
		String[] nParts = System.getProperty("smarthome.panel.id", "16,32,48,64,80,96").split(",");
		byte[] nId = new byte[6];
		for (int i = 0; i < 6; i++) {
			nId[i] = (byte) Integer.parseInt(nParts[i].trim());
		}
		return nId;
	}

	/** Whether the panel is on the phone's LAN, so that it answers the LAN search and the local arming. */
	public static void setOnLan(boolean nOnLan) {
		mOnLan = nOnLan;
	}

	/** What the panel's sensor in alarm zone nZone does: an 0xA1 event and the remote alarm record. */
	public static synchronized void raiseAlarm(int nZone, int nAlarmCode) {
		mAlarmCount++;
		mAlarmInfo = new byte[14];
		mAlarmInfo[0] = (byte) mAlarmCount;
		mAlarmInfo[1] = (byte) (mAlarmCount >> 8);
		mAlarmInfo[2] = (byte) nZone;
		mAlarmInfo[4] = (byte) nAlarmCode;
		mAlarmInfo[5] = (byte) (nAlarmCode >> 8);
		mAlarmInfo[13] = mArmState;
		mEvents.add(new byte[] { (byte) 0xA1, (byte) nZone, (byte) nAlarmCode, (byte) (nAlarmCode >> 8),
				(byte) mAlarmCount });
	}

	/** What the panel does when it learns a remote's code: an 0xA5 event. */
	public static synchronized void learnCode(byte[] nCode) {
		mLearnedCode = Arrays.copyOf(nCode, 4);
		byte[] nEvent = new byte[5];
		nEvent[0] = (byte) 0xA5;
		System.arraycopy(mLearnedCode, 0, nEvent, 1, 4);
		mEvents.add(nEvent);
	}

	// UDP
	@Implementation
	public static void InitUDP() {
	}

	@Implementation
	public static void CloseUDP() {
	}

	@Implementation
	public static void InitUDPAlarm() {
	}

	@Implementation
	public static void GetPanlID() {
		if (!mOnLan) {
			return;
		}
		byte[] nIp = panelIp().getBytes(StandardCharsets.US_ASCII);
		byte[] nEvent = new byte[7 + nIp.length + 1];
		nEvent[0] = (byte) 0xA3;
		System.arraycopy(panelId(), 0, nEvent, 1, 6);
		System.arraycopy(nIp, 0, nEvent, 7, nIp.length);
		mEvents.add(nEvent);
	}

	@Implementation
	public static byte[] GetAlarmThread() {
		LinkedBlockingQueue<byte[]> nEvents = mEvents;
		try {
			return nEvents.take();
		} catch (InterruptedException e) {
			return new byte[] { 0 };
		}
	}

	// identity and login
	@Implementation
	public static byte[] GetSystemDevID(byte[] byBuff, int iLen, byte[] byDevID) {
		return panelId();
	}

	@Implementation
	public static synchronized byte[] GetLocalPWD(byte[] byPanelID, int byPanelIDLen) {
		return mLocalPwd.clone();
	}

	@Implementation
	public static synchronized int SetLocalPWD(byte[] byPanelID, int byPanelIDLen, byte[] byOldPwd) {
		mLocalPwd = Arrays.copyOf(byOldPwd, Math.max(20, byOldPwd.length));
		return 1;
	}

	@Implementation
	public static synchronized byte[] GetUserNameAndPassword(byte byItme, byte[] byUserName, byte[] byPassword) {
		String nName = new String(byUserName, StandardCharsets.US_ASCII);
		byte[] nId = panelId();
		StringBuilder nHex = new StringBuilder();
		StringBuilder nDecimal = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			nHex.append(String.format("%02x", nId[i] & 0xFF));
			nDecimal.append(i == 0 ? "" : ",").append(nId[i] & 0xFF);
		}
		boolean nKnown = nName.equals(nHex.toString()) || nName.equals(nDecimal.toString());
		if (mAccount == null || !nKnown || !field(mAccount, 32, 64).equals(new String(byPassword, StandardCharsets.UTF_8))) {
			return new byte[] { -1 };
		}
		byte[] nAnswer = new byte[7];
		nAnswer[0] = -23;
		System.arraycopy(nId, 0, nAnswer, 1, 6);
		return nAnswer;
	}

	// cloud account
	@Implementation
	public static synchronized int EditUserInformation(byte[] str) {
		mAccount = Arrays.copyOf(str, 391);
		return 1;
	}

	@Implementation
	public static synchronized byte[] PToCMSGetUserInfor(byte[] byBuff) {
		if (mAccount == null || !isPanel(byBuff)) {
			byte[] nUnknown = new byte[292];
			Arrays.fill(nUnknown, (byte) 0xFF);
			return nUnknown;
		}
		return mAccount.clone();
	}

	@Implementation
	public static synchronized int PToCMSEditUserPassword(byte[] byBuff) {
		if (mAccount == null || !field(mAccount, 0, 32).equals(field(byBuff, 0, 32))) {
			return 0;
		}
		System.arraycopy(byBuff, 32, mAccount, 32, 32);
		return 1;
	}

	@Implementation
	public static synchronized int DownDataToCMS(byte[] byPanelID, int byPanelIDLen) {
		mCloud = mPanel.copy();
		return 1;
	}

	// areas
	@Implementation
	public static synchronized byte[] GetZoneInfo(byte[] byPanelID, int byPanelIDLen) {
		return join(mPanel.mAreas, AREA_LEN);
	}

	@Implementation
	public static synchronized int AddZoneInfo(byte[] byPanelID, int byPanelIDLen, byte[] byZoneInfo) {
		return add(mPanel.mAreas, byZoneInfo, AREA_LEN, 0);
	}

	@Implementation
	public static synchronized int EditZoneInfo(byte[] byPanelID, int byPanelIDLen, byte[] byZoneInfo, int byAmount) {
		return edit(mPanel.mAreas, byZoneInfo, AREA_LEN, 0, byAmount);
	}

	@Implementation
	public static synchronized int DelZoneInfo(byte[] byPanelID, int byPanelIDLen, int byZoneNum) {
		return delete(mPanel.mAreas, 0, byZoneNum);
	}

	@Implementation
	public static synchronized int DownZoneInfo(byte[] byPanelID, int byPanelIDLen, byte[] byZoneInfo, int byCmd) {
		mPanel.mAreas = split(byZoneInfo, byCmd, AREA_LEN);
		return 1;
	}

	// devices
	@Implementation
	public static synchronized byte[] GetElectricFile(byte[] byPanelID, int byPanelIDLen) {
		return join(mPanel.mDevices, DEVICE_LEN);
	}

	@Implementation
	public static synchronized int AddElectricInfo(byte[] byPanelID, int byPanelIDLen, byte[] byElectricInfo) {
		return add(mPanel.mDevices, byElectricInfo, DEVICE_LEN, 1);
	}

	@Implementation
	public static synchronized int EditElectricInfo(byte[] byPanelID, int byPanelIDLen, byte[] byEleInfo, int byAmount) {
		return edit(mPanel.mDevices, byEleInfo, DEVICE_LEN, 1, byAmount);
	}

	@Implementation
	public static synchronized int DelElectricInfo(byte[] byPanelID, int byPanelIDLen, int byEleInfo) {
		return delete(mPanel.mDevices, 1, byEleInfo);
	}

	@Implementation
	public static synchronized int DownElectricFile(byte[] byPanelID, int byPanelIDLen, byte[] byElectricFile,
			int byCmd) {
		mPanel.mDevices = split(byElectricFile, byCmd, DEVICE_LEN);
		return 1;
	}

	// cameras
	@Implementation
	public static synchronized byte[] GetVideoInfo(byte[] byPanelID, int byPanelIDLen) {
		return join(mPanel.mCameras, CAMERA_LEN);
	}

	@Implementation
	public static synchronized int AddVideoInfo(byte[] byPanelID, int byPanelIDLen, byte[] byVideoInfo) {
		return add(mPanel.mCameras, byVideoInfo, CAMERA_LEN, 0);
	}

	@Implementation
	public static synchronized int EditVideoInfo(byte[] byPanelID, int byPanelIDLen, byte[] byVideoInfo, int byAmount) {
		return edit(mPanel.mCameras, byVideoInfo, CAMERA_LEN, 0, byAmount);
	}

	@Implementation
	public static synchronized int DelVideoInfo(byte[] byPanelID, int byPanelIDLen, int byVideoNum) {
		return delete(mPanel.mCameras, 0, byVideoNum);
	}

	@Implementation
	public static synchronized int DownVideoInfo(byte[] byPanelID, int byPanelIDLen, byte[] byVideoInfo, int byCmd) {
		mPanel.mCameras = split(byVideoInfo, byCmd, CAMERA_LEN);
		return 1;
	}

	// air-conditioner button names
	@Implementation
	public static synchronized byte[] GetAirNameInfo(byte[] byPanelID, int byPanelIDLen) {
		return join(mPanel.mAirNames, AIR_NAME_LEN);
	}

	@Implementation
	public static synchronized int AddAirNameInfo(byte[] byPanelID, int byPanelIDLen, byte[] byAirInfo) {
		return add(mPanel.mAirNames, byAirInfo, AIR_NAME_LEN, 0);
	}

	@Implementation
	public static synchronized int EditAirNameInfo(byte[] byPanelID, int byPanelIDLen, byte[] byAirInfo, int byAmount) {
		return edit(mPanel.mAirNames, byAirInfo, AIR_NAME_LEN, 0, byAmount);
	}

	@Implementation
	public static synchronized int DelAirNameInfo(byte[] byPanelID, int byPanelIDLen, int byAirInfo) {
		return delete(mPanel.mAirNames, 0, byAirInfo);
	}

	@Implementation
	public static synchronized int DownAirNameInfo(byte[] byPanelID, int byPanelIDLen, byte[] byAllAirInfo, int byCmd) {
		mPanel.mAirNames = split(byAllAirInfo, byCmd, AIR_NAME_LEN);
		return 1;
	}

	// device status and commands
	@Implementation
	public static synchronized byte[] GetElectricStatusFile(byte[] byPanelID, int byPanelIDLen) {
		return mStatus.clone();
	}

	@Implementation
	public static synchronized int SendElectric(byte[] byPanelID, int byPanelIDLen, byte[] byEleInfo, int byAmount) {
		setStatus(byEleInfo[2], byEleInfo[3], byEleInfo[5], byEleInfo[6], byEleInfo[7]);
		pushStatus();
		return 1;
	}

	@Implementation
	public static synchronized int PToSContrlCMD(byte byCmd, byte[] byData, byte[] byBuff) {
		if (!isPanel(byData)) {
			return -1;
		}
		setStatus(byCmd, byBuff[0], byBuff[2], byBuff[3], byBuff[4]);
		pushStatus();
		return 1;
	}

	// modes
	@Implementation
	public static synchronized byte[] GetElectricModeFile(byte[] byPanelID, int byPanelIDLen) {
		return mPanel.mModes.clone();
	}

	@Implementation
	public static synchronized int DownElectricModeFile(byte[] byPanelID, int byPanelIDLen,
			byte[] byElectricModeFile, int byCmd) {
		mPanel.mModes = Arrays.copyOf(byElectricModeFile, 16 * 28);
		if (mPanel.mModes[0] == (byte) 0xFE) {
			// a deleted first mode reads as empty: 0xFE there is the callers' "no answer"
			mPanel.mModes[0] = (byte) 0xFF;
		}
		return 1;
	}

	@Implementation
	public static synchronized byte[] GetElectricModeConFile(byte[] byPanelID, int byPanelIDLen,
			int byIndex) {
		return mPanel.mModeCon[byIndex].clone();
	}

	@Implementation
	public static synchronized int DownElectricModeConFile(byte[] byPanelID, int byPanelIDLen,
			byte[] byModeConFile, int byCmd) {
		mPanel.mModeCon[byCmd] = Arrays.copyOf(byModeConFile, MODE_CON_LEN);
		return 1;
	}

	@Implementation
	public static synchronized int SendModeCon(byte[] byPanelID, int byPanelIDLen, byte byIndex) {
		runMode(byIndex);
		return 1;
	}

	@Implementation
	public static synchronized int PToCMSModeCon(byte byCode, byte[] byBuff) {
		if (!isPanel(byBuff)) {
			return -1;
		}
		runMode(byCode);
		return 1;
	}

	// alarm zones, arming, alarms
	@Implementation
	public static synchronized byte[] GetAlarmZoneInfo(byte[] byPanelID, int byPanelIDLen) {
		return mPanel.mZones.clone();
	}

	@Implementation
	public static synchronized int SetAlarmZoneInfo(byte[] byPanelID, int byPanelIDLen, byte[] byZoneInfo,
			int byAmount) {
		if (byAmount < 0 || byAmount >= 32) {
			return -1;
		}
		byte[] nZone = Arrays.copyOf(byZoneInfo, ZONE_LEN);
		System.arraycopy(nZone, 0, mPanel.mZones, byAmount * ZONE_LEN, ZONE_LEN);
		return 1;
	}

	@Implementation
	public static synchronized int ArmOrDisarm(byte[] byPanelID, int byPanelIDLen, byte byCode) {
		return mOnLan ? arm(byCode) : -1;
	}

	@Implementation
	public static synchronized int PToCMSArmCon(byte byArm, byte[] byBuff) {
		return isPanel(byBuff) ? arm(byArm) : -1;
	}

	@Implementation
	public static synchronized byte[] PToSGetAlarmInfo(byte[] byBuff) {
		byte[] nInfo = mAlarmInfo.clone();
		nInfo[13] = mArmState;
		return nInfo;
	}

	@Implementation
	public static synchronized byte[] GetASKCode(byte[] byBuff, int iLen) {
		return mLearnedCode.clone();
	}

	// environment rules and triggers
	@Implementation
	public static synchronized byte[] GetHightLowModeData(byte[] byPanelID, int byPanelIDLen) {
		return mEnvironment.clone();
	}

	@Implementation
	public static synchronized int SetHightLowModeData(byte[] byPanelID, int byPanelIDLen, byte[] byData) {
		System.arraycopy(byData, 0, mEnvironment, 1, Math.min(byData.length, ENVIRONMENT_LEN - 1));
		return 1;
	}

	@Implementation
	public static synchronized byte[] GetMoveModeData(byte[] byPanelID, int byPanelIDLen) {
		return mTigger.clone();
	}

	@Implementation
	public static synchronized int SetMoveModeData(byte[] byPanelID, int byPanelIDLen, byte[] byData) {
		System.arraycopy(byData, 0, mTigger, 1, Math.min(byData.length, TIGGER_LEN - 1));
		return 1;
	}

	// alarm phones
	@Implementation
	public static synchronized byte[] GetUserPhone(byte[] byAlarmCenterID, int byLen) {
		return mPhones.clone();
	}

	@Implementation
	public static synchronized int SetUserPhone(byte[] byPanelID, int byPanelIDLen, byte[] byUserPhone) {
		mPhones = Arrays.copyOf(byUserPhone, 64);
		return 1;
	}

	// the cloud's copy
	@Implementation
	public static synchronized byte[] PToSGetElectricZone(byte[] byBuff) {
		return cloud(byBuff) == null ? new byte[] { -1 } : join(mCloud.mAreas, AREA_LEN);
	}

	@Implementation
	public static synchronized byte[] PToSGetElectric(byte[] byBuff) {
		return cloud(byBuff) == null ? new byte[] { -1 } : join(mCloud.mDevices, DEVICE_LEN);
	}

	@Implementation
	public static synchronized byte[] PToSGetVideoInfo(byte[] byData) {
		return cloud(byData) == null ? new byte[] { -1 } : join(mCloud.mCameras, CAMERA_LEN);
	}

	@Implementation
	public static synchronized byte[] PToSGetAirNameInfo(byte[] byData) {
		return cloud(byData) == null ? new byte[] { -1 } : join(mCloud.mAirNames, AIR_NAME_LEN);
	}

	@Implementation
	public static synchronized byte[] PToSGetElectricMode(byte[] byBuff) {
		return cloud(byBuff) == null ? new byte[] { -2 } : mCloud.mModes.clone();
	}

	@Implementation
	public static synchronized byte[] PToSGetAlarmZone(byte[] byData) {
		return cloud(byData) == null ? new byte[32 * ZONE_LEN] : mCloud.mZones.clone();
	}

	@Implementation
	public static synchronized byte[] PToSGetElectricStatus(byte[] byBuff) {
		return isPanel(byBuff) ? mStatus.clone() : new byte[] { -1 };
	}

	// helpers
	private static Store cloud(byte[] nId) {
		if (!isPanel(nId)) {
			return null;
		}
		if (mCloud == null) {
			mCloud = new Store();
		}
		return mCloud;
	}

	private static boolean isPanel(byte[] nId) {
		return nId != null && nId.length >= 6 && Arrays.equals(Arrays.copyOf(nId, 6), panelId());
	}

	private static int arm(byte nCode) {
		if (nCode != 0x41 && nCode != 0x42 && nCode != 0x44) {
			return -1;
		}
		mArmState = nCode;
		mEvents.add(new byte[] { (byte) 0xA2, nCode });
		return 1;
	}

	private static void setStatus(int nCode, byte nCmd, byte nV0, byte nV1, byte nV2) {
		int nStart = (nCode & 0x7F) * 4;
		mStatus[nStart] = nCmd;
		mStatus[nStart + 1] = nV0;
		mStatus[nStart + 2] = nV1;
		mStatus[nStart + 3] = nV2;
	}

	private static void pushStatus() {
		byte[] nIp = panelIp().getBytes(StandardCharsets.US_ASCII);
		byte[] nEvent = new byte[513 + nIp.length + 1];
		nEvent[0] = (byte) 0xA0;
		System.arraycopy(mStatus, 0, nEvent, 1, mStatus.length);
		System.arraycopy(nIp, 0, nEvent, 513, nIp.length);
		mEvents.add(nEvent);
	}

	private static void runMode(int nIndex) {
		if (nIndex < 0 || nIndex >= 16) {
			return;
		}
		byte[] nCon = mPanel.mModeCon[nIndex];
		for (int i = 0; i < 128 && nCon[i] >= 0; i++) {
			int nStart = 128 + 4 * i;
			setStatus(nCon[i], nCon[nStart], nCon[nStart + 1], nCon[nStart + 2], nCon[nStart + 3]);
		}
		pushStatus();
	}

	private static byte[] join(ArrayList<byte[]> nRecords, int nLen) {
		byte[] nAnswer = new byte[1 + nRecords.size() * nLen];
		nAnswer[0] = (byte) nRecords.size();
		for (int i = 0; i < nRecords.size(); i++) {
			System.arraycopy(nRecords.get(i), 0, nAnswer, 1 + i * nLen, nLen);
		}
		return nAnswer;
	}

	private static ArrayList<byte[]> split(byte[] nBlob, int nBlobLen, int nLen) {
		byte[] nData = Arrays.copyOf(nBlob, Math.max(1, nBlobLen));
		ArrayList<byte[]> nRecords = new ArrayList<byte[]>();
		for (int i = 0; i < (nData[0] & 0xFF); i++) {
			nRecords.add(Arrays.copyOfRange(nData, 1 + i * nLen, 1 + (i + 1) * nLen));
		}
		return nRecords;
	}

	private static int add(ArrayList<byte[]> nRecords, byte[] nRecord, int nLen, int nKey) {
		if (find(nRecords, nKey, nRecord[nKey]) >= 0) {
			return -1;
		}
		nRecords.add(Arrays.copyOf(nRecord, nLen));
		return 1;
	}

	private static int edit(ArrayList<byte[]> nRecords, byte[] nRecord, int nLen, int nKey, int nKeyValue) {
		int nAt = find(nRecords, nKey, nKeyValue);
		if (nAt < 0) {
			return -1;
		}
		nRecords.set(nAt, Arrays.copyOf(nRecord, nLen));
		return 1;
	}

	private static int delete(ArrayList<byte[]> nRecords, int nKey, int nKeyValue) {
		int nAt = find(nRecords, nKey, nKeyValue);
		if (nAt < 0) {
			return -1;
		}
		nRecords.remove(nAt);
		return 1;
	}

	private static int find(ArrayList<byte[]> nRecords, int nKey, int nKeyValue) {
		for (int i = 0; i < nRecords.size(); i++) {
			if ((nRecords.get(i)[nKey] & 0xFF) == (nKeyValue & 0xFF)) {
				return i;
			}
		}
		return -1;
	}

	private static ArrayList<byte[]> copyList(ArrayList<byte[]> nRecords) {
		ArrayList<byte[]> nCopy = new ArrayList<byte[]>();
		for (byte[] nRecord : nRecords) {
			nCopy.add(nRecord.clone());
		}
		return nCopy;
	}

	private static String field(byte[] nRecord, int nFrom, int nTo) {
		int nEnd = nFrom;
		while (nEnd < nTo && nEnd < nRecord.length && nRecord[nEnd] != 0) {
			nEnd++;
		}
		return new String(nRecord, nFrom, nEnd - nFrom, StandardCharsets.UTF_8);
	}
}

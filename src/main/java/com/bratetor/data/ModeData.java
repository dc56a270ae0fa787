/*
 * Holds up to sixteen timed modes decoded from a flat device byte buffer, lets a UI edit them, and
 * encodes them back into that buffer's layout. refreshModeData parses 28-byte slots into
 * ModeDataInfo records, kept in a map keyed by slot index plus a list giving display order.
 * refreshModeCtrlData fills one mode's device list, with commands and delays, from a separate
 * control buffer, and getEditModeControlParam writes it back out. The edit methods change these
 * records in place. onStartModeSet takes a snapshot that onCancelModeSet restores, and
 * setNewCurrentSelectMode reserves a placeholder slot that a cancel removes.
 */
package com.bratetor.data;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class ModeData {

	/**
	 * Size of one mode slot: byte 0 is the slot marker, then week flags, hour, minute, temperature
	 * byte, image index at byte 5, and a 22-byte name from byte 6.
	 */
	private final int mUnitModeDataLen = 28;

	/**
	 * Only used divided by 4, giving 128 device entries per mode control block.
	 */
	private final int mUnitModeCtrlDataLen = 513;

	private final int mMaxModeCount = 16;

	/**
	 * Number of live modes; onAddModeUnit compares it with mMaxModeCount to refuse a seventeenth.
	 */
	public int mModeLen;

	private int MSG_CONNECT = 3;
	/**
	 * Keyed by slot index (0–15), not by display position.
	 */
	HashMap<Integer, ModeDataInfo> mModeDataInfoMap = new HashMap<Integer, ModeDataInfo>();
	/**
	 * Display position to slot index; getModeIndex and getModeListIndex convert between the two.
	 */
	ArrayList<Integer> mModeIndexList = new ArrayList<Integer>();

	private int mCurrentSelectMode;

	private boolean mNewModeEditState = false;

	/**
	 * Snapshot taken by onStartModeSet; onCancelModeSet reads it, so a cancel of an existing mode
	 * needs a prior start.
	 */
	private ModeControlInfo mOldModeControlInfo;

	/**
	 * One mode: its slot index, its decoded slot bytes, its name, and its device commands with
	 * their count.
	 */
	public class ModeDataInfo {
		int mIndex = 0;
		int mModeControlDevCount = 0;
		String mModeName = "";
		ModeFandationInfo mModeFandationInfo = new ModeFandationInfo();
		ModeControlInfo mModeControlInfo = new ModeControlInfo();
	}

	/**
	 * Needs at least 16 × 28 = 448 bytes; it keeps a reference to the buffer so later edits can be
	 * patched into it.
	 */
	public void refreshModeData(byte[] nModeParam) {
		mModeInfoParam = nModeParam;
		mModeLen = 0;
		mModeDataInfoMap.clear();
		mModeIndexList.clear();

		ModeFandationInfo nUnitModeData;
		String nUnitModeName;
		ModeDataInfo nModeDataInfo;

		// Slots are read at fixed offsets, so slot 3 starts at byte 84 whatever the state of the
		// earlier slots.
		for (int i = 0; i < mMaxModeCount; i++) {
			int nStartLen = i * mUnitModeDataLen;
			boolean nModeAddStatus = false;
			// A slot whose first eight bytes are all zero counts as unused.
			for (int j = 0; j < 8; j++) {
				if (nModeParam[nStartLen + j] != 0) {
					nModeAddStatus = true;
				}
			}
			// a first byte of 0xfe or 0xff marks an empty slot
			if (nModeAddStatus
					&& !(nModeParam[nStartLen] == -2 || nModeParam[nStartLen] == -1)) {
				mModeLen++;
				nUnitModeData = new ModeFandationInfo();
				nUnitModeData.mWeekSelFlag = nModeParam[1 + i * mUnitModeDataLen];
				nUnitModeData.mHour = nModeParam[i * mUnitModeDataLen + 2];
				nUnitModeData.mMinute = nModeParam[i * mUnitModeDataLen + 3];
				nUnitModeData.mTemperatureFlagAndValue = nModeParam[i
						* mUnitModeDataLen + 4];
				nUnitModeData.mHumidityFlagAndValue = nModeParam[i
						* mUnitModeDataLen + 5];
				System.arraycopy(nModeParam, i * mUnitModeDataLen + 6,
						nUnitModeData.mModedemo, 0,
						nUnitModeData.mModedemo.length);

				// The name ends at the first zero byte within the first 21, so a full-length name
				// takes 21 bytes.
				int nUnitModeNameByteLen = 21;
				for (int j = 0; j < 21; j++) {
					if (nUnitModeData.mModedemo[j] == 0) {
						nUnitModeNameByteLen = j;
						break;
					}
				}
				byte[] nUnitDevNameByte;
				nUnitModeName = null;
				// A zero-length name leaves mModeName null, not empty.
				if (nUnitModeNameByteLen != 0) {
					nUnitDevNameByte = new byte[nUnitModeNameByteLen];
					System.arraycopy(nUnitModeData.mModedemo, 0,
							nUnitDevNameByte, 0, nUnitModeNameByteLen);
					try {
						nUnitModeName = new String(nUnitDevNameByte, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				nModeDataInfo = new ModeDataInfo();
				nModeDataInfo.mModeFandationInfo = nUnitModeData;
				nModeDataInfo.mModeName = nUnitModeName;
				nModeDataInfo.mIndex = i;
				nModeDataInfo.mModeControlInfo = new ModeControlInfo();
				mModeDataInfoMap.put(i, nModeDataInfo);
				mModeIndexList.add(i);
			}
		}
	}

	/**
	 * Static, so every instance shares the buffer last passed to refreshModeData; the getEdit and
	 * getDel methods patch it in place and return that same array.
	 */
	private static byte[] mModeInfoParam;

	/**
	 * Once the loop ends, index 0 holds the low byte and index 1 the high byte, the order
	 * byte2short reads; 3000 gives {0xB8, 0x0B}.
	 */
	public static byte[] shortToByteArray(short s) {
		byte[] targets = new byte[2];
		for (int i = 0; i < 2; i++) {
			int offset = (targets.length - 1 - i) * 8;
			targets[1] = (byte) (s >> 8);
			targets[0] = (byte) ((s >> offset));
		}
		return targets;
	}

	/**
	 * Writes the mode's slot back at offset index × 28 in the shared buffer and returns the whole
	 * buffer. It needs refreshModeData to have run first.
	 */
	public byte[] getEditModeInfoParam(int nModeIndex) {
		ModeFandationInfo nModeFandationInfo = mModeDataInfoMap.get(nModeIndex).mModeFandationInfo;
		byte[] nModeUnitInfo = new byte[mUnitModeDataLen];
		nModeUnitInfo[0] = (byte) nModeIndex;
		nModeUnitInfo[1] = nModeFandationInfo.mWeekSelFlag;
		nModeUnitInfo[2] = nModeFandationInfo.mHour;
		nModeUnitInfo[3] = nModeFandationInfo.mMinute;
		nModeUnitInfo[4] = nModeFandationInfo.mTemperatureFlagAndValue;
		nModeUnitInfo[5] = nModeFandationInfo.mHumidityFlagAndValue;
		System.arraycopy(nModeFandationInfo.mModedemo, 0, nModeUnitInfo, 6,
				nModeFandationInfo.mModedemo.length);
		System.arraycopy(nModeUnitInfo, 0, mModeInfoParam, nModeIndex
				* mUnitModeDataLen, nModeUnitInfo.length);
		return mModeInfoParam;
	}

	/**
	 * Overwrites the slot with 0xfe followed by 27 zeros, the empty-slot marker that
	 * refreshModeData skips.
	 */
	public byte[] getDelModeInfoParam(int nModeIndex) {
		byte[] nModeUnitInfo = new byte[mUnitModeDataLen];
		nModeUnitInfo[0] = (byte) 0xfe;
		System.arraycopy(nModeUnitInfo, 0, mModeInfoParam, nModeIndex
				* mUnitModeDataLen, nModeUnitInfo.length);
		return mModeInfoParam;
	}

	/**
	 * For device i = 2 the code goes at byte 2, its commands at 136–139 and its delay at 644–645.
	 * Unused device entries get 0xff, which refreshModeCtrlData reads as -1 and stops at.
	 */
	public byte[] getEditModeControlParam(int nModeIndex) {
		ModeControlInfo nModeControlInfo = mModeDataInfoMap.get(nModeIndex).mModeControlInfo;
		byte[] nEditModeControlParam = new byte[ConstData.MODE_CONTROL_UNIT_LEN];
		int devCount = mModeDataInfoMap.get(nModeIndex).mModeControlDevCount;
		nEditModeControlParam[0] = (byte) devCount;
		// layout: 128 device codes, then 4 command bytes each, then 2 delay bytes each
		for (int i = 0; i < mUnitModeCtrlDataLen / 4; i++) {
			if (devCount > i) {
				nEditModeControlParam[i] = (byte) nModeControlInfo.mElectricSelFlag.get(i)
						.intValue();
				for (int j = 0; j < 4; j++) {
					nEditModeControlParam[i * 4 + mUnitModeCtrlDataLen / 4 + j] = nModeControlInfo.mElectricModeCmd
							.get(i).mCMD[j];
				}
				// Seconds become milliseconds, so 2.5 s is sent as 2500.
				short nShortTime = (short) (nModeControlInfo.mElectricModeCmd
						.get(i).mDelayTime * 1000);
				byte[] nByteTime = shortToByteArray(nShortTime);
				nEditModeControlParam[i * 2 + mUnitModeCtrlDataLen / 4 * 5] = nByteTime[0];
				nEditModeControlParam[i * 2 + mUnitModeCtrlDataLen / 4 * 5 + 1] = nByteTime[1];
			} else {
				nEditModeControlParam[i] = (byte) 0xff;
			}

		}
		return nEditModeControlParam;
	}

	public byte[] getDelModeControlParam(int nModeIndex) {
		byte[] nEditModeControlParam = new byte[897];
		nEditModeControlParam[0] = (byte) 0x00;
		return nEditModeControlParam;
	}

	/**
	 * The mode must already exist in the map; its device and command lists are rebuilt from
	 * scratch.
	 */
	public void refreshModeCtrlData(byte[] mModeCtrlParam, int nModeIndex) {
		int nSize = 0;
		boolean nDevStatus;
		mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricSelFlag
				.clear();
		mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricModeCmd
				.clear();
		nDevStatus = false;
		// If the first 50 bytes are all zero, the mode is read as having no devices.
		for (int j = 0; j < 50; j++) {
			if (mModeCtrlParam[j] != 0) {
				nDevStatus = true;
				break;
			}
		}
		if (nDevStatus) {
			// Device codes are read until a negative byte, such as the 0xff filler, or until 128
			// entries.
			for (int j = 0; j < mUnitModeCtrlDataLen / 4
					&& mModeCtrlParam[j] >= 0; j++) {
				mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricSelFlag
						.add((int) mModeCtrlParam[j]);
				nSize++;
			}
		}

		mModeDataInfoMap.get(nModeIndex).mModeControlDevCount = nSize;

		// Commands and delays are read only for the devices counted above, at the same offsets
		// getEditModeControlParam writes.
		for (int j = 0; j < nSize; j++) {
			ModeDevCMD nModeDevCMD = new ModeDevCMD();
			for (int k = 0; k < 4; k++) {
				nModeDevCMD.mCMD[k] = mModeCtrlParam[j * 4
						+ mUnitModeCtrlDataLen / 4 + k];
			}
			byte[] nShort = new byte[2];
			nShort[0] = mModeCtrlParam[j * 2 + mUnitModeCtrlDataLen / 4 * 5];
			nShort[1] = mModeCtrlParam[j * 2 + mUnitModeCtrlDataLen / 4 * 5 + 1];
			int nTime = byte2short(nShort);
			// Anything under 600 ms counts as delay off and resets to the 0.5 s default; 3000
			// becomes 3.0 s with the delay on.
			if (nTime < 600) {
				nModeDevCMD.mDelayState = false;
				nModeDevCMD.mDelayTime = 0.5;
			} else {
				nModeDevCMD.mDelayState = true;
				nModeDevCMD.mDelayTime = nTime / 1000.0;
			}
			mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricModeCmd
					.add(nModeDevCMD);
		}
	}

	/**
	 * The low byte is masked and the high byte keeps its sign, so a high byte of 0x80 or more
	 * gives a negative result.
	 */
	public static int byte2short(byte[] res) {
		return (res[1] << 8 | res[0] & 0xff);
	}

	/**
	 * Counts map entries, including a placeholder added by setNewCurrentSelectMode, which mModeLen
	 * does not count.
	 */
	public int size() {
		return mModeDataInfoMap.size();
	}

	public String getModeName(int nModeIndex) {
		return mModeDataInfoMap.get(nModeIndex) == null ? null
				: mModeDataInfoMap.get(nModeIndex).mModeName;
	}

	public int getModeTimeHour(int nModeIndex) {
		byte nHour = mModeDataInfoMap.get(nModeIndex) == null ? 0
				: mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mHour;
		// A missing mode or an hour outside the ConstData limits reads as 0.
		if (nHour > ConstData.MAX_TIME_HOUR || nHour < ConstData.MIN_TIME_HOUR) {
			nHour = 0;
		}
		return nHour;
	}

	public void updateModeTimeHour(int nModeIndex, int nHour) {
		mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mHour = (byte) nHour;
	}

	public int getModeTimeMinute(int nModeIndex) {
		byte nMinute = mModeDataInfoMap.get(nModeIndex) == null ? 0
				: mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mMinute;
		// Same fallback as the hour: a missing mode or an out-of-range minute gives 0.
		if (nMinute > ConstData.MAX_TIME_MIN || nMinute < ConstData.MIN_TIME_MIN) {
			nMinute = 0;
		}
		return nMinute;
	}

	/**
	 * Unlike updateModeTimeHour, this ignores an unknown mode index.
	 */
	public void updateModeTimeMinute(int nModeIndex, int nMinute) {
		if (mModeDataInfoMap.get(nModeIndex) == null) {
			return;
		}
		mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mMinute = (byte) nMinute;
	}

	public int getModeIndex(int nModePosition) {
		return mModeIndexList.get(nModePosition);
	}

	public int getModeListIndex(int nInitModeIndex) {
		return mModeIndexList.indexOf(nInitModeIndex);
	}

	/**
	 * The image index is stored in the slot byte named for humidity (byte 5). It is valid from MIN
	 * up to but not including MAX, and 0 otherwise.
	 */
	public int getModeImagesIndex(int nModeIndex) {

		byte nImagesIndex = mModeDataInfoMap.get(nModeIndex) == null ? 0
				: mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mHumidityFlagAndValue;
		if (nImagesIndex >= ConstData.MAX_MODE_IMAGES_NUM || nImagesIndex < ConstData.MIN_MODE_IMAGES_NUM) {
			nImagesIndex = 0;
		}
		return nImagesIndex;
	}

	public void updateModeImagesIndex(int nModeIndex, int nImagesIndex) {
		if (mModeDataInfoMap.get(nModeIndex) == null) {
			return;
		}
		mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mHumidityFlagAndValue = (byte) nImagesIndex;
	}

	/**
	 * Day indexes 1–7 test bits 0x02–0x80 and index 8 tests bit 0x01, the same bit
	 * getTimerOpenState reads. Other indexes return false.
	 */
	public boolean getWeekDateState(int nModeIndex, int nDateIndex) {
		switch (nDateIndex) {
		case 1:
			if (((byte) 0x2) == ((byte) (mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0x2))) {
				return true;
			}
			break;
		case 2:
			if (((byte) 0x4) == ((byte) (mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0x4))) {
				return true;
			}
			break;
		case 3:
			if (((byte) 0x8) == ((byte) (mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0x8))) {
				return true;
			}
			break;
		case 4:
			if (((byte) 0x10) == ((byte) (mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0x10))) {
				return true;
			}
			break;
		case 5:
			if (((byte) 0x20) == ((byte) (mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0x20))) {
				return true;
			}
			break;
		case 6:
			if (((byte) 0x40) == ((byte) (mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0x40))) {
				return true;
			}
			break;
		case 7:
			if (((byte) 0x80) == ((byte) (mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0x80))) {
				return true;
			}
			break;

		case 8:
			if (((byte) 0x1) == ((byte) (mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0x1))) {
				return true;
			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Sets a bit with OR or clears it with AND of the inverted mask; clearing day 1 on 0x03 gives
	 * 0x03 & 0xFD = 0x01.
	 */
	public void updateWeekDateState(int nModeIndex, int nDateIndex, boolean nState) {
		switch (nDateIndex) {
		case 1:
			if (nState) {
				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag | (byte) 0x02);
			} else {

				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0xFD);
			}
			break;
		case 2:
			if (nState) {
				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag | (byte) 0x04);
			} else {

				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0xFB);
			}
			break;
		case 3:
			if (nState) {
				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag | (byte) 0x08);
			} else {

				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0xF7);
			}
			break;
		case 4:
			if (nState) {
				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag | (byte) 0x10);
			} else {

				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0xEF);
			}
			break;
		case 5:
			if (nState) {
				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag | (byte) 0x20);
			} else {

				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0xDF);
			}
			break;
		case 6:
			if (nState) {
				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag | (byte) 0x40);
			} else {

				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0xBF);
			}
			break;
		case 7:
			if (nState) {
				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag | (byte) 0x80);
			} else {

				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0x7F);
			}
			break;
		case 8:
			if (nState) {
				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag | (byte) 0x01);
			} else {

				mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag = (byte) (mModeDataInfoMap
						.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0xFE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Bit 0 of the week flags; updateWeekDateState with day index 8 toggles it.
	 */
	public boolean getTimerOpenState(int nModeIndex) {
		if ((byte) 0x1 == (mModeDataInfoMap.get(nModeIndex).mModeFandationInfo.mWeekSelFlag & (byte) 0x1)) {
			return true;
		}
		return false;
	}

	/**
	 * The code list and the command list stay parallel: the device at index k uses the command at
	 * index k.
	 */
	public void AddDevToModeUnit(int nModeIndex, int nDevCode) {
		mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricSelFlag
				.add(nDevCode);
		mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricModeCmd
				.add(new ModeDevCMD());
		mModeDataInfoMap.get(nModeIndex).mModeControlDevCount++;
	}

	public int getDevSelectStateFromModeUnitByDev(int nModeIndex, int nDevCode) {
		return -1 != mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricSelFlag
				.indexOf(nDevCode) ? 1 : 0;
	}

	/**
	 * Removes the same index from both lists. The device must be present, since indexOf gives -1
	 * otherwise and remove(-1) throws.
	 */
	public void DelDevFromModeUnitByDev(int nModeIndex, int nDevCode) {
		int nIndex = mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricSelFlag
				.indexOf(nDevCode);
		mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricModeCmd
				.remove(nIndex);
		mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricSelFlag
				.remove(nIndex);
		mModeDataInfoMap.get(nModeIndex).mModeControlDevCount--;
	}

	public int getModeControlDevCount(int nModeIndex) {
		return mModeDataInfoMap.get(nModeIndex).mModeControlDevCount;
	}

	public void setModeControlDevCount(int nModeIndex, int nDevCount) {
		mModeDataInfoMap.get(nModeIndex).mModeControlDevCount = nDevCount;
	}

	/**
	 * Returns -1 past the end of the list instead of throwing.
	 */
	public int GetDevCodeFromModeUnitBySelectIndex(int nModeIndex, int nIndex) {
		return nIndex < mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricSelFlag
				.size() ? mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricSelFlag
				.get(nIndex) : -1;
	}

	/**
	 * Returns only the first command byte, sign-extended to int, or -1 past the end.
	 */
	public int GetCmdFromModeUnitByIndex(int nModeIndex, int nIndex) {
		return nIndex < mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricSelFlag
				.size() ? mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricModeCmd
				.get(nIndex).mCMD[0] : -1;
	}

	public int GetCmdFromModeUnitByDevCode(int nModeIndex, int nDevCode) {
		return mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricModeCmd
				.get(
						mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricSelFlag
								.indexOf(nDevCode)).mCMD[0];
	}

	public int getSizeFromModeUnit(int nModeIndex) {
		return mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricSelFlag
				.size();
	}

	/**
	 * Byte 0 always gets the command; bytes 1–3 change only when nValue has at least three bytes,
	 * and extra bytes are ignored.
	 */
	public void UpDateCmdToModeUnit(int nModeIndex, int position, byte nCmd,
			byte[] nValue) {
		mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricModeCmd
				.get(position).mCMD[0] = nCmd;
		if (nValue != null && nValue.length >= 3) {
			mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricModeCmd
					.get(position).mCMD[1] = nValue[0];
			mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricModeCmd
					.get(position).mCMD[2] = nValue[1];
			mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricModeCmd
					.get(position).mCMD[3] = nValue[2];
		}
	}

	public ModeControlInfo getUnitModeCtrlData(int nModeIndex) {
		return mModeDataInfoMap.get(nModeIndex).mModeControlInfo;
	}

	/**
	 * Copies at most 21 UTF-8 bytes and zero-fills the rest of the 22-byte buffer. "Home" gives 4
	 * bytes then 18 zeros, so no tail of an older name is left. mModeName keeps the full string
	 * even if the bytes were cut.
	 */
	public void updateModeName(int nIndex, String nName) {
		byte[] nNameBytes = null;
		try {
			nNameBytes = nName.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int nNameLen = Math.min(nNameBytes.length,
				mModeDataInfoMap.get(nIndex).mModeFandationInfo.mModedemo.length - 1);
		System.arraycopy(nNameBytes, 0,
				mModeDataInfoMap.get(nIndex).mModeFandationInfo.mModedemo, 0,
				nNameLen);
		byte[] nAddList = new byte[mModeDataInfoMap.get(nIndex).mModeFandationInfo.mModedemo.length
				- nNameLen];
		System.arraycopy(nAddList, 0,
				mModeDataInfoMap.get(nIndex).mModeFandationInfo.mModedemo,
				nNameLen, nAddList.length);
		mModeDataInfoMap.get(nIndex).mModeName = nName;
	}

	/**
	 * The index must be in mModeIndexList, or remove(-1) throws.
	 */
	public void onDeleteModeUnit(int nModeIndex) {
		mModeDataInfoMap.remove(nModeIndex);
		mModeIndexList.remove(mModeIndexList.indexOf(nModeIndex));
		mModeLen--;
	}

	/**
	 * Returns false without change when sixteen modes exist. Otherwise it takes the lowest free
	 * slot index and stores the name and image index like updateModeName and
	 * updateModeImagesIndex.
	 */
	public boolean onAddModeUnit(String nName, int nImages) {
		if (mModeLen < mMaxModeCount) {
			ModeFandationInfo nUnitModeData = new ModeFandationInfo();
			byte[] nNameBytes = null;
			try {
				nNameBytes = nName.getBytes("UTF8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.arraycopy(nNameBytes, 0, nUnitModeData.mModedemo, 0,
					Math.min(nNameBytes.length, nUnitModeData.mModedemo.length - 1));
			nUnitModeData.mHumidityFlagAndValue = (byte) nImages;
			ModeDataInfo nModeDataInfo = new ModeDataInfo();
			nModeDataInfo.mModeFandationInfo = nUnitModeData;
			nModeDataInfo.mModeName = nName;
			nModeDataInfo.mIndex = getNewModeIndex();
			nModeDataInfo.mModeControlInfo = new ModeControlInfo();
			mModeDataInfoMap.put(nModeDataInfo.mIndex, nModeDataInfo);
			mModeIndexList.add(nModeDataInfo.mIndex);
			mModeLen++;
			return true;
		}
		return false;

	}

	public void updateModeCtrlData(int nIndex,
			ModeControlInfo nUnitModeCtrlData) {
		mModeDataInfoMap.get(nIndex).mModeControlInfo = nUnitModeCtrlData;
	}

	/**
	 * Selecting an existing mode clears the new-mode flag, so a later cancel restores the snapshot
	 * instead of deleting the mode.
	 */
	public void setCurrentSelectMode(int nSelect) {
		mCurrentSelectMode = nSelect;
		mNewModeEditState = false;
	}

	/**
	 * Reserves the lowest free index with an empty mode and marks it new, so onCancelModeSet
	 * deletes it and onStartModeSet takes no snapshot.
	 */
	public void setNewCurrentSelectMode() {
		mCurrentSelectMode = getNewModeIndex();
		mModeDataInfoMap.put(mCurrentSelectMode, new ModeDataInfo());
		mModeIndexList.add(mCurrentSelectMode);
		mNewModeEditState = true;
	}

	/**
	 * Returns the smallest non-negative index not in use; for [0, 1, 3] it returns 2.
	 */
	public int getNewModeIndex() {
		int nSize = mModeIndexList.size();
		int i = 0;
		for (; i <= nSize; i++) {
			if (mModeIndexList.indexOf(i) == -1) {
				return i;
			}
		}
		return nSize;
	}

	public int getCurrentSelectMode() {
		return mCurrentSelectMode;
	}

	public void addDelayTime(int modeIndex, int position) {
		mModeDataInfoMap.get(modeIndex).mModeControlInfo.mElectricModeCmd
				.get(position).mDelayState = true;
	}

	public void updateDelayTime(int modeIndex, int position, Double time) {
		mModeDataInfoMap.get(modeIndex).mModeControlInfo.mElectricModeCmd.get(
				position).mDelayTime = time;
	}

	/**
	 * Turning the delay off also resets the time to the 0.5 s default that refreshModeCtrlData
	 * uses for short delays.
	 */
	public void delDelayTime(int modeIndex, int position) {
		mModeDataInfoMap.get(modeIndex).mModeControlInfo.mElectricModeCmd.get(
				position).mDelayState = false;
		mModeDataInfoMap.get(modeIndex).mModeControlInfo.mElectricModeCmd.get(
				position).mDelayTime = 0.5;
	}

	public boolean isEnableDelayTimeItem(int modeIndex, int position) {
		return mModeDataInfoMap.get(modeIndex).mModeControlInfo.mElectricModeCmd
				.get(position).mDelayState;
	}

	/**
	 * The table shows each command with its delay turned on followed by an extra delay row. For
	 * commands A (delay), B, C (delay) the rows are A, A-delay, B, C, C-delay, so rows 1 and 4
	 * return true.
	 */
	public boolean isDelayTimeItem(int modeIndex, int position) {
		int j = 0;
		for (int i = 0; i <= position; i++) {
			if (mModeDataInfoMap.get(modeIndex).mModeControlInfo.mElectricModeCmd
					.get(j).mDelayState) {
				if (i == position - 1) {
					return true;
				}
				i++;
			}
			j++;
		}
		return false;
	}

	/**
	 * Maps a table row to its command index using the same walk; in the example above rows 2 and 4
	 * give 1 and 2. A row past the end gives 0.
	 */
	public int getItemPostion(int modeIndex, int position) {
		int j = 0;
		for (int i = 0; i <= position; i++) {
			if (i == position
					|| (mModeDataInfoMap.get(modeIndex).mModeControlInfo.mElectricModeCmd
							.get(j).mDelayState && ++i == position)) {
				return j;
			}
			j++;
		}
		return 0;
	}

	/**
	 * Returns the delay of the command whose delay row is at this position, or 0.0 for a command
	 * row.
	 */
	public Double getDelayTimeFromTable(int modeIndex, int position) {
		int j = 0;
		for (int i = 0; i <= position; i++) {
			if (mModeDataInfoMap.get(modeIndex).mModeControlInfo.mElectricModeCmd
					.get(j).mDelayState) {
				if (i + 1 == position) {
					return mModeDataInfoMap.get(modeIndex).mModeControlInfo.mElectricModeCmd
							.get(j).mDelayTime;
				}
				i++;
			}
			j++;
		}
		return 0.0;
	}

	/**
	 * Indexes commands directly, not table rows, and gives 0 when the delay is off.
	 */
	public Double getDelayTimeFromInit(int modeIndex, int position) {
		return mModeDataInfoMap.get(modeIndex).mModeControlInfo.mElectricModeCmd
				.get(position).mDelayState ? mModeDataInfoMap
				.get(modeIndex).mModeControlInfo.mElectricModeCmd
				.get(position).mDelayTime : 0;
	}

	/**
	 * Copies each command with its own mCMD array, so later edits to the live commands leave the
	 * snapshot unchanged. Integers in the code list cannot change, so a shallow clone of that list
	 * is enough.
	 */
	public void onStartModeSet(int nModeIndex) {
		if (!mNewModeEditState) {
			mOldModeControlInfo = new ModeControlInfo();
			for (ModeDevCMD nModeDevCMD : mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricModeCmd) {
				ModeDevCMD nOldModeDevCMD = new ModeDevCMD();
				nOldModeDevCMD.mCMD = nModeDevCMD.mCMD.clone();
				nOldModeDevCMD.mDelayState = nModeDevCMD.mDelayState;
				nOldModeDevCMD.mDelayTime = nModeDevCMD.mDelayTime;
				mOldModeControlInfo.mElectricModeCmd.add(nOldModeDevCMD);
			}
			mOldModeControlInfo.mElectricSelFlag = (ArrayList<Integer>) mModeDataInfoMap
					.get(nModeIndex).mModeControlInfo.mElectricSelFlag.clone();
		}
	}

	/**
	 * For a new mode, removes the placeholder slot; otherwise it puts back the lists saved by
	 * onStartModeSet. mModeControlDevCount is not restored.
	 */
	public void onCancelModeSet(int nModeIndex) {
		if (mNewModeEditState) {
			mModeDataInfoMap.remove(nModeIndex);
			mModeIndexList.remove(mModeIndexList.indexOf(nModeIndex));
		} else {
			mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricModeCmd = (ArrayList<ModeDevCMD>) mOldModeControlInfo.mElectricModeCmd
					.clone();
			mModeDataInfoMap.get(nModeIndex).mModeControlInfo.mElectricSelFlag = (ArrayList<Integer>) mOldModeControlInfo.mElectricSelFlag
					.clone();
		}
	}

	/**
	 * Parallel lists: entry k of mElectricSelFlag is a device code and entry k of mElectricModeCmd
	 * holds its command.
	 */
	public class ModeControlInfo {
		public ArrayList<Integer> mElectricSelFlag = new ArrayList<Integer>();
		public ArrayList<ModeDevCMD> mElectricModeCmd = new ArrayList<ModeDevCMD>();
	}

	/**
	 * Four command bytes plus a delay in seconds that is used only when mDelayState is set.
	 */
	public class ModeDevCMD {
		public byte[] mCMD = new byte[4];
		boolean mDelayState = false;
		double mDelayTime = 0.5;
	}

	public class ModeFandationInfo {
		/**
		 * Sized to match slot bytes 6–27; the name uses at most 21 bytes, so the last byte stays
		 * zero.
		 */
		public byte[] mModedemo = new byte[22];
		public byte mWeekSelFlag;// 1字节
		public byte mHour;// 1字节
		public byte mMinute;// 1字节
		public byte mTemperatureFlagAndValue;
		public byte mHumidityFlagAndValue;
	}

	public boolean isNewModeEdit() {
		return mNewModeEditState;
	}
}

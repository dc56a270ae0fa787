/*
 * Groups electric devices by type category rather than by room. `refreshAreaInfo` creates one
 * group per type index, and `refreshAreaElectricInfo` parses a device table and files each device
 * under its `getElectricStyle` group and the `TYPE_ALL` group. The sequence methods then build
 * ordered index lists. Device names are the room name from `mDataControl`'s area data, two spaces,
 * then the description. `InitSQLHelper` must run before `refreshAreaInfo`, because it loads the
 * group names.
 */
package com.bratetor.data;

import android.content.Context;

import com.welvara.main.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class StyleData extends DeviceData {
	/**
	 * Replaced by the shared instance when the second constructor is used.
	 */
	private DataControl mDataControl = new DataControl();
	/**
	 * Static, so it is shared by every instance and reloaded by each `InitSQLHelper` call.
	 */
	private static String mTypeName[];

	public StyleData() {
	}

	public StyleData(DataControl nDataControl) {
		mDataControl = nDataControl;
	}

	@Override
	public void InitSQLHelper(Context nContext) {
		mAreaSequenceDBHelper = new AreaSequenceDBHelper(nContext);
		// The array needs at least `ConstData.TYPE_SIZE` entries, otherwise `refreshAreaInfo`
		// throws.
		mTypeName = nContext.getResources().getStringArray(R.array.type_name);
	}

	/**
	 * Builds groups 0 to TYPE_SIZE-1. The index doubles as the map key and the image id, and each
	 * group gets an empty code list.
	 */
	@Override
	public void refreshAreaInfo(byte[] nAreaParam) {
		mCodeList.clear();
		mAreaDataMap.clear();
		mElectricSequenceMap.clear();
		mAreaDataMap.clear();
		for (int i = 0; i < ConstData.TYPE_SIZE; i++) {
			AreaInfoData nAreaInfoData = new AreaInfoData();
			nAreaInfoData.mAreaInfo.mAreaIndex = (byte) i;
			nAreaInfoData.mAreaName = mTypeName[i];
			nAreaInfoData.mAreaImages = i;

			mAreaDataMap.put((int) nAreaInfoData.mAreaInfo.mAreaIndex,
					nAreaInfoData);
			ArrayList<Integer> nElectircIndexList = new ArrayList<Integer>();
			mElectricSequenceMap.put(
					(int) nAreaInfoData.mAreaInfo.mAreaIndex,
					nElectircIndexList);
		}
	}

	/**
	 * Produces 0..size-1, which matches the keys only because `refreshAreaInfo` makes them
	 * contiguous from 0.
	 */
	@Override
	public void updateAreaSequence() {
		mAreaSequence.clear();
		int nSize = mAreaDataMap.size();
		for (int i = 0; i < nSize; i++) {
			mAreaSequence.add(i);
		}
	}

	/**
	 * Maps a sequence position to a group key. A missing group gives -1, but a position outside
	 * the sequence throws from `List.get`.
	 */
	@Override
	public int getAreaImages(int nAreaIndex) {
		AreaInfoData nAreaInfoData = mAreaDataMap
				.get(mAreaSequence.get(nAreaIndex));
		return nAreaInfoData == null ? -1 : nAreaInfoData.mAreaImages;
	}

	/**
	 * Byte 0 is the device count, and records start at i * `ELECTRIC_UNIT_INFO_LEN`. Within a
	 * record, offset 1 is the type, 2 the code, 3 the factory code, 4 the description
	 * (`mDescribe.length` bytes) and 26 the room index. A count of 0 or below, or above 128,
	 * parses nothing.
	 */
	@Override
	public void refreshAreaElectricInfo(byte[] nElectricParam) {
		mElectricCount = nElectricParam[0];
		if (mElectricCount <= 0 || 128 < mElectricCount)
			return;
		for (int i = 0; i < mElectricCount; i++) {
			ElectricInfo nElectricInfo = new ElectricInfo();
			int nElectricStart = i * ConstData.ELECTRIC_UNIT_INFO_LEN;
			// Stops at the first record whose room byte or description would run past the array.
			// Records already parsed are kept.
			if (nElectricStart + 26 >= nElectricParam.length
					|| nElectricStart + 4 + nElectricInfo.mDescribe.length > nElectricParam.length)
				break;
			nElectricInfo.mElectricType = nElectricParam[nElectricStart + 1];

			nElectricInfo.mCode = nElectricParam[nElectricStart + 2];
			mCodeList.add((int) nElectricInfo.mCode);
			nElectricInfo.mFactoryCode = nElectricParam[nElectricStart + 3];
			System.arraycopy(nElectricParam, nElectricStart + 4,
					nElectricInfo.mDescribe, 0,
					nElectricInfo.mDescribe.length);
			byte[] nUnitDevNameByte;
			int nUnitDevNameByteLen = 21;
			// The name is the description up to its first zero byte, at most 21 bytes. For
			// example, "Lamp" followed by 0 gives length 4 and the name "Lamp".
			for (int j = 0; j < 21; j++) {
				if (nElectricInfo.mDescribe[j] == 0) {
					nUnitDevNameByteLen = j;
					break;
				}
			}
			String nElectricName = "";
			if (nUnitDevNameByteLen != 0) {
				nUnitDevNameByte = new byte[nUnitDevNameByteLen];
				System.arraycopy(nElectricInfo.mDescribe, 0,
						nUnitDevNameByte, 0, nUnitDevNameByteLen);
				try {
					nElectricName = new String(nUnitDevNameByte, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// `mArea` holds the type group, not the room. The room appears only in the display
			// name, via byte 26.
			nElectricInfo.mArea = (byte) getElectricStyle(nElectricInfo.mElectricType);
			nElectricInfo.mIndex = (byte) i;
			AreaInfoData nAreaInfoData = mAreaDataMap
					.get((int) nElectricInfo.mArea);
			// The same `ElectricInfoData` object goes into its type group and the `TYPE_ALL`
			// group, so changing it through one map changes both. Entries are keyed by code, so a
			// repeated code replaces the earlier entry.
			if (nAreaInfoData != null) {
				ElectricInfoData nElectricInfoData = new ElectricInfoData();
				nElectricInfoData.mElectricInfo = nElectricInfo;
				nElectricInfoData.mElectricName = mDataControl.getAreaData()
						.getAreaNameFromAreaIndex(
								nElectricParam[nElectricStart + 26])
						+ "  " + nElectricName;
				nAreaInfoData.mElectricInfoDataMap.put(
						(int) nElectricInfo.mCode, nElectricInfoData);
				AreaInfoData nAllAreaInfoData = mAreaDataMap.get(ConstData.TYPE_ALL);
				nAllAreaInfoData.mElectricInfoDataMap.put(
						(int) nElectricInfo.mCode, nElectricInfoData);
			}
		}
	}
	/**
	 * Type numbers not listed here fall into `TYPE_ALL`. For example, 16 gives `TYPE_LAMP`, 10
	 * gives `TYPE_INFRARED`, and 8 gives `TYPE_ALL`.
	 */
	private int getElectricStyle(int nDevType) {
		if (4 == nDevType || 5 == nDevType || 16 == nDevType || 3 == nDevType)
			return ConstData.TYPE_LAMP;
		else if (0 == nDevType || 1 == nDevType || 2 == nDevType
				|| 12 == nDevType || 13 == nDevType || 11 == nDevType
				|| 14 == nDevType || 15 == nDevType)
			return ConstData.TYPE_AUTO;
		else if ((6 == nDevType) || (7 == nDevType) || (9 == nDevType)
				|| (17 == nDevType) || (10 == nDevType))
			return ConstData.TYPE_INFRARED;
		else if ((19 == nDevType) || (20 == nDevType) || (21 == nDevType)
				|| (22 == nDevType) || (24 == nDevType) || (23 == nDevType)
				|| (25 == nDevType) || (26 == nDevType))
			return ConstData.TYPE_ALARM;
		return ConstData.TYPE_ALL;
	}

	/**
	 * Appends only codes not already listed. Existing order is kept and new codes follow in map
	 * iteration order, and codes missing from a map are not removed from its list.
	 */
	@Override
	public void updateElectricSequence() {
		for (int i = 0; i < mAreaSequence.size(); i++) {
			int nAreaIndex = mAreaSequence.get(i);
			Iterator<Map.Entry<Integer, ElectricInfoData>> nElectricIter = mAreaDataMap
					.get(nAreaIndex).mElectricInfoDataMap.entrySet()
					.iterator();
			while (nElectricIter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry nElectricEntry = nElectricIter.next();
				int nElectricCode = (Integer) nElectricEntry.getKey();

				if (-1 == mElectricSequenceMap.get(nAreaIndex).indexOf(
						nElectricCode))
					mElectricSequenceMap.get(nAreaIndex).add(nElectricCode);
			}
		}
	}

	/**
	 * Renames the last device counted for `nNewArea` by swapping its room prefix. Text after the
	 * first space plus two characters is kept, so "Kitchen  Lamp" gives 7+2=9, then "Lamp". A room
	 * name with a space would split there instead.
	 */
	public void areaElectricChangePageSwap(int nNewArea) {
		int nSumElectric = mDataControl.getAreaData()
				.sumElectricCountFromAreaIndex(nNewArea) - 1;
		byte nElectricCode = mDataControl.getAreaData().getElectricCode(nSumElectric);
		int nType = mDataControl.getAreaData().getElectricTypeFromEditGrid(
				nSumElectric);

		AreaInfoData nAreaInfoData = mAreaDataMap.get(getElectricStyle(nType));
		String nName = nAreaInfoData.mElectricInfoDataMap.get((int) nElectricCode).mElectricName;
		String nNewName = nName.substring(nName.indexOf(" ") + 2, nName.length());
		nAreaInfoData.mElectricInfoDataMap.get((int) nElectricCode).mElectricName = mDataControl.getAreaData().getAreaName(nNewArea) + "  " + nNewName;
	}

	/**
	 * The device goes under its type group and is appended to that group's sequence and to
	 * `mCodeList`. At most `mDescribe.length`-1 description bytes are copied, encoded in the
	 * platform default charset.
	 */
	@Override
	public void sureAddElectricInfo(int nType, int nFactory, String nDiscribe,
			int nArea, int nAlarmZoneIndex) {
		ElectricInfo nElectricInfo = new ElectricInfo();
		nElectricInfo.mElectricType = (byte)nType;
		nElectricInfo.mFactoryCode = (byte)nFactory;
	    nElectricInfo.mCode = getNewElectricCode();
		nElectricInfo.mArea = (byte)getElectricStyle(nType);
		nElectricInfo.mIndex = (byte)mElectricCount;
		nElectricInfo.mAlarmZoneIndex = (byte) nAlarmZoneIndex;
		byte[] nDiscribeByte = nDiscribe.getBytes();
		System.arraycopy(nDiscribeByte, 0, nElectricInfo.mDescribe, 0, Math.min(nDiscribeByte.length, nElectricInfo.mDescribe.length - 1));
        
	    int nAreaIndex = getElectricStyle(nType);
	    
		ElectricInfoData mElectricInfoData = new ElectricInfoData();
		mElectricInfoData.mElectricInfo = nElectricInfo;
		mElectricInfoData.mElectricName = mDataControl.getAreaData().getAreaName(nArea) + "  " + nDiscribe;

		mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap.put((int) nElectricInfo.mCode, mElectricInfoData);
		mElectricSequenceMap.get(nAreaIndex).add((int) nElectricInfo.mCode);
		mCodeList.add((int) nElectricInfo.mCode);
	}

	/**
	 * Finds the device code through the area data's room sequence, then edits this object's entry
	 * for that code in its type group. The description is rewritten as exactly 21 bytes: "Fan"
	 * becomes F, a, n and 18 zeros, and longer names are cut.
	 */
	public void updateElectricInfo(int nOldArea, int nElectric, int nNewArea,
			int nFactory, String nName) {
		int nOldAreaIndex = mDataControl.getAreaData().mAreaSequence.get(nOldArea);
		int nElectricCode = mDataControl.getAreaData().mElectricSequenceMap
				.get(nOldAreaIndex).get(nElectric);
		int nElectricType = mDataControl.getAreaData().getElectricType(
				nOldArea, nElectric);
		int nElectricStyle = getElectricStyle(nElectricType);
		
		mAreaDataMap.get(nElectricStyle).mElectricInfoDataMap
		.get(nElectricCode).mElectricInfo.mFactoryCode = (byte)nFactory;

		byte[] nDescribe = nName.getBytes();
        for (int i = 0; i < 21; i++) {
            if (i < nDescribe.length) {
            	mAreaDataMap.get(nElectricStyle).mElectricInfoDataMap
            	.get(nElectricCode).mElectricInfo.mDescribe[i] = nDescribe[i];
            } else {
            	mAreaDataMap.get(nElectricStyle).mElectricInfoDataMap
            	.get(nElectricCode).mElectricInfo.mDescribe[i] = 0;
            }
        }
        
    	mAreaDataMap.get(nElectricStyle).mElectricInfoDataMap
		.get(nElectricCode).mElectricName = mDataControl.getAreaData().getAreaName(nNewArea) + "  " + nName;
	}
}

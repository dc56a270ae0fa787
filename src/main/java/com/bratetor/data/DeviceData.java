/*
 * Turns byte records for areas, appliances, appliance status and air-conditioner button names into
 * nested maps, and keeps a display order of areas and of the appliances in each area. That order
 * is stored through AreaSequenceDBHelper in rows keyed by DataControl.uniqueStr. The refresh order
 * matters: refreshAreaInfo clears everything and creates the areas, refreshAreaElectricInfo
 * attaches appliances only to areas that already exist, and updateAreaSequence builds
 * mAreaSequence, which updateElectricSequence then walks. Most getters take an area display
 * position and an appliance position within that area, and resolve them through mAreaSequence and
 * mElectricSequenceMap to an area index and an appliance code. The getAdd and getEdit methods
 * build fixed-length records in the same layouts the refresh methods parse.
 */
package com.bratetor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 控制页面数据类
 * 
 * 
 */
public class DeviceData {
	/**
	 * 电器内容原始格式
	 * 
	 */
	public class ElectricInfo {
		/**
		 * Byte 0 of a 28-byte appliance record; the parser reads it at record start + 1, because
		 * the payload begins with a count byte.
		 */
		byte mElectricType;
		byte mCode;
		byte mFactoryCode;
		/**
		 * Name bytes, zero-terminated. The parser copies all 22 bytes, and the builders write at
		 * most 21 so the last byte stays 0.
		 */
		byte[] mDescribe = new byte[22];
		byte mArea;
		/**
		 * Position of this appliance in the received record list (0-based). It is not the code,
		 * and the getters named ByDev match against it.
		 */
		byte mIndex;
		/**
		 * Stays -1 until a parsed or built record sets it.
		 */
		byte mAlarmZoneIndex = -1;
	}

	/**
	 * 电器状态原始格式
	 * 
	 */
	public class ElectricStatus {
		/**
		 * Command byte of a 4-byte status record; the three bytes that follow go into mValue.
		 */
		byte mCmdData;
		byte[] mValue = new byte[3];
	}

	/**
	 * 区域内容原始格式
	 * 
	 */
	public class AreaInfo {
		/**
		 * Area record layout, 28 bytes: index at offset 0, name at offsets 1-22, image byte at
		 * offset 27.
		 */
		byte mAreaIndex;
		byte[] mAreaDescribe = new byte[22];
		byte mAreaImage;
		byte[] mAreaPwd = new byte[4];
	}

	/**
	 * 区域内容处理后数据
	 * 
	 */
	public class AreaInfoData {
		AreaInfo mAreaInfo; // 区域原始数据
		/**
		 * Keyed by appliance code. Display order is kept separately, in mElectricSequenceMap under
		 * this area's index.
		 */
		HashMap<Integer, ElectricInfoData> mElectricInfoDataMap; // 区域中电器集合 <电器Code/
																	// 电器内容map>
		String mAreaName; // 区域名字
		/**
		 * Image byte taken from offset 27 of the area record, or set by addArea or
		 * updateAreaImages.
		 */
		int mAreaImages;

		public AreaInfoData() {
			mAreaInfo = new AreaInfo();
			mElectricInfoDataMap = new HashMap<Integer, DeviceData.ElectricInfoData>();
		}
	}

	/**
	 * 电器内容处理后数据
	 * 
	 */
	public class ElectricInfoData {
		ElectricInfo mElectricInfo;// 电器原始数据
		ElectricStatus mElectricStatus;// 电器状态
		String mElectricName;// 电器名称
		public ElectricInfoData() {
			mElectricInfo = new ElectricInfo();
			mElectricStatus = new ElectricStatus();
		}
	}

	/**
	 * Names for the nine buttons of one appliance, keyed by its code in the static
	 * mAirBtnNameDataMap.
	 */
	public class AirBtnNameData {
		int mCode;
		String[] mBtnName = new String[9];
	}

	public class AreaIndexAndImages {
		int AreaImages;
		int AreaIndex;
	}

	/**
	 * Upper limit for the appliance count header and for the number of 4-byte status records read.
	 */
	private final int mMaxElectricCount = 128;
	/**
	 * Length of one area record. Appliance records built and parsed here use the same length.
	 */
	public final int mAreaInfoLen = 28;
	private final int mElectricStatusLen = 4;
	public final int mMaxAreaCount = 16;
	public final int mMaxAirBtnCount = 60;
	/**
	 * Record length for button names: 1 code byte plus 9 slots of 16 bytes, which gives 1 + 144 =
	 * 145.
	 */
	private final int mAirBtnNameInfoLen = 145;
	/**
	 * Count taken from the appliance payload header. getAdd/sureAdd use it as the mIndex of a new
	 * appliance.
	 */
	public int mElectricCount = 0;
	private int mLastAreaAddDev = 0;

	/**
	 * Every appliance code parsed, including codes whose area was not found. getNewElectricCode,
	 * isElectircCode and delElectricInfo read and change it.
	 */
	ArrayList<Integer> mCodeList = new ArrayList<Integer>();
	/**
	 * Area indices seen while parsing, plus indices reserved by getNewAreaIndex.
	 */
	ArrayList<Integer> mAreaIndexList = new ArrayList<Integer>();
	private ArrayList<ElectricStatus> mElectricStatusList = new ArrayList<DeviceData.ElectricStatus>();

	/**
	 * Display order: entry n is the area index shown at position n. Position-based methods index
	 * into this list.
	 */
	public ArrayList<Integer> mAreaSequence = new ArrayList<Integer>();

	/**
	 * Area index mapped to that area's appliance codes in display order. refreshAreaInfo creates
	 * an empty list for each area, so lookups by an existing area index do not return null.
	 */
	public HashMap<Integer, ArrayList<Integer>> mElectricSequenceMap = new HashMap<Integer, ArrayList<Integer>>();

	// <区域号/区域内容map>
	public HashMap<Integer, AreaInfoData> mAreaDataMap = new HashMap<Integer, DeviceData.AreaInfoData>();

	/**
	 * Holds the record built by the last getAddElectricInfo, so that sureAddElectricInfo can reuse
	 * its code.
	 */
	private ElectricInfo mElectricInfo;
	public byte mNewElectricCode;

	/**
	 * Static, so every DeviceData instance shares the same button-name map.
	 */
	public static HashMap<Integer, AirBtnNameData> mAirBtnNameDataMap = new HashMap<Integer, DeviceData.AirBtnNameData>();

	public AreaSequenceDBHelper mAreaSequenceDBHelper;

	/**
	 * Must run before any method that reads or writes the stored order, since those methods
	 * dereference mAreaSequenceDBHelper.
	 */
	public void InitSQLHelper(Context nContext) {

		mAreaSequenceDBHelper = new AreaSequenceDBHelper(nContext);
	}

	/**
	 * Parses the area payload. Byte 0 is the count, and area i starts at i * 28 + 1. For i = 2
	 * that is offset 57, with the image at offset 84. Parsing stops at the count, at a truncated
	 * record, or at an index byte of 0xFF. Each area gets an empty appliance order list. Because
	 * mCodeList is cleared here, this must run before refreshAreaElectricInfo.
	 */
	public void refreshAreaInfo(byte[] nAreaParam) {

		mCodeList.clear();

		mAreaDataMap.clear();
		mElectricSequenceMap.clear();
		mAreaDataMap.clear();
		mAreaIndexList.clear();

		// The maps are already cleared, so a null or empty payload leaves no areas at all.
		if (nAreaParam == null || nAreaParam.length < 1) {

			return;
		}

		// The count is a signed byte. Headers of 0x80 or above read as negative, and then no area
		// is parsed.
		int nSize = nAreaParam[0];

		System.out.println("refreshAreaInfo the new Area size is " + nSize);
		for (int i = 0; i < nSize; i++) {

			int nArrayCount = i * mAreaInfoLen + 1;
			// Skips a record that would run past the payload end rather than reading a partial
			// one.
			if (nArrayCount + mAreaInfoLen > nAreaParam.length) {

				break;
			}
			System.out.println("AreaIndex" + nAreaParam[nArrayCount]);
			if ((byte) 0xFF == nAreaParam[nArrayCount]) {

				break;
			}

			for (int j = 0; j < mAreaInfoLen; j++) {

			}

			AreaInfoData nAreaInfoData = new AreaInfoData();
			nAreaInfoData.mAreaInfo.mAreaIndex = nAreaParam[nArrayCount];
			System.out.println("refreshAreaInfo the new Area index is "
					+ nAreaParam[nArrayCount]);
			// Offset 27 within the record is the image byte, the last of the 28.
			nAreaInfoData.mAreaImages = nAreaParam[nArrayCount + 27];

			mAreaIndexList.add((int) nAreaInfoData.mAreaInfo.mAreaIndex);
			System.arraycopy(nAreaParam, nArrayCount + 1,
					nAreaInfoData.mAreaInfo.mAreaDescribe, 0,
					nAreaInfoData.mAreaInfo.mAreaDescribe.length);
			// Defaults to 21 bytes when no zero appears in the first 21 name bytes. The 22nd byte
			// is never part of the name.
			int nUnitDevNameByteLen = nAreaInfoData.mAreaInfo.mAreaDescribe.length - 1;
			String nAreaName = null;
			for (int j = 0; j < (nAreaInfoData.mAreaInfo.mAreaDescribe.length - 1); j++) {

				if (nAreaInfoData.mAreaInfo.mAreaDescribe[j] == 0) {

					nUnitDevNameByteLen = j;
					break;

				}
			}
			// A name whose first byte is 0 gives length 0 and leaves the area name null.
			if (nUnitDevNameByteLen != 0) {

				byte[] nUnitDevNameByte = new byte[nUnitDevNameByteLen];
				System.arraycopy(nAreaInfoData.mAreaInfo.mAreaDescribe, 0,
						nUnitDevNameByte, 0, nUnitDevNameByteLen);
				try {

					nAreaName = new String(nUnitDevNameByte, "UTF-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			nAreaInfoData.mAreaName = nAreaName;

			mAreaDataMap.put((int) nAreaInfoData.mAreaInfo.mAreaIndex,
					nAreaInfoData);

			// Creating the list here means later code can call mElectricSequenceMap.get(area).add
			// without a null check.
			ArrayList<Integer> nElectircIndexList = new ArrayList<Integer>();
			mElectricSequenceMap.put((int) nAreaInfoData.mAreaInfo.mAreaIndex,
					nElectircIndexList);

		}

	}

	/**
	 * 更新区域序列
	 */
	public void updateAreaSequence() {
		
		// Cursor columns as used below: 1 is the owner key, 2 is the area index, 3 is the image.
		Cursor nCursor = mAreaSequenceDBHelper.query(DataControl.uniqueStr);
		ArrayList<ContentValues> nCursorList = new ArrayList<ContentValues>();

		// The order is rebuilt from the stored rows and then from the parsed areas, so earlier
		// contents are discarded.
		mAreaSequence.clear();

		int nSize = nCursor.getCount();
		for (int i = 0; i < nSize; i++) {

			nCursor.moveToPosition(i);

			// Drops stored rows for areas that no longer appear in the parsed data.
			if (mAreaDataMap.get(nCursor.getInt(2)) == null) {

				continue;
			}

			ContentValues values = new ContentValues();
			// Renumbers _id to the compacted position. For example, stored rows for areas 4, 9
			// (gone) and 2 become _id 0 and 1.
			values.put("_id", mAreaSequence.size());
			values.put("_unique", nCursor.getString(1));
			values.put("index", nCursor.getInt(2));
			values.put("images", nCursor.getInt(3));
			nCursorList.add(values);
			mAreaSequence.add(nCursor.getInt(2));
		}
		nCursor.close();

		int nAreaSequenceMapSize = mAreaDataMap.size();
		// Areas parsed but missing from the stored order are appended in HashMap iteration order,
		// with images set to the area index.
		if (mAreaSequence.size() < nAreaSequenceMapSize) {

			Iterator<Map.Entry<Integer, AreaInfoData>> nAreaIter = mAreaDataMap
					.entrySet().iterator();
			while (nAreaIter.hasNext()) {

				Map.Entry<Integer, DeviceData.AreaInfoData> nAreaEntry = nAreaIter
						.next();
				int nAreaIndex = nAreaEntry.getKey();
				if (mAreaSequence.indexOf(nAreaIndex) != -1) {

					continue;
				}

				ContentValues values = new ContentValues();
				values.put("_id", mAreaSequence.size());
				values.put("_unique", DataControl.uniqueStr);
				values.put("index", nAreaIndex);
				values.put("images", nAreaIndex);
				nCursorList.add(values);
				mAreaSequence.add(nAreaIndex);
			}
		}

		// Replaces every row for this owner key with the rebuilt list, so database and memory hold
		// the same order.
		mAreaSequenceDBHelper.deleteAll(DataControl.uniqueStr);
		mAreaSequenceDBHelper.insert(nCursorList);

	}

	/**
	 * Takes a display position, not an area index, and maps it through mAreaSequence first. A
	 * position past the end throws instead of returning -1.
	 */
	public int getAreaImages(int nAreaIndex) {

		AreaInfoData nAreaInfoData = mAreaDataMap.get(mAreaSequence
				.get(nAreaIndex));
		if (nAreaInfoData == null) {

			return -1;
		}

		return nAreaInfoData.mAreaImages;
	}

	/**
	 * Parses button names. Byte 0 is the count; record i starts at i * 145 + 1, holding a code
	 * byte and then nine 16-byte name slots. The static map is cleared first, even when the
	 * payload is empty.
	 */
	public void refreshAirBtnName(byte[] nAirBtnNameParam) {

		mAirBtnNameDataMap.clear();
		if (nAirBtnNameParam == null || nAirBtnNameParam.length < 1) {

			return;
		}
		int nSize = nAirBtnNameParam[0];
		for (int i = 0; i < nSize; i++) {

			int nStartCount = i * mAirBtnNameInfoLen + 1;
			if (nStartCount + mAirBtnNameInfoLen > nAirBtnNameParam.length) {

				break;
			}
			int nCode = nAirBtnNameParam[nStartCount];

			AirBtnNameData nAirBtnNameData = new AirBtnNameData();

			for (int k = 0; k < 9; k++) {

				int nUnitDevNameByteLen = 0;
				String nElectricName = null;
				// Looks for a zero terminator in the 16-byte slot. If none is found, the length
				// stays 0 and the button name is null.
				for (int j = 0; j < 16; j++) {

					// Slot k starts at record start + 1 + 16 * k. For example, k = 3 starts 49
					// bytes into the record.
					if (nAirBtnNameParam[nStartCount + 1 + j + 16 * k] == 0) {

						nUnitDevNameByteLen = j;
						break;
					}
				}
				if (nUnitDevNameByteLen != 0) {

					byte[] nUnitDevNameByte = new byte[nUnitDevNameByteLen];
					System.arraycopy(nAirBtnNameParam, nStartCount + 1 + 16 * k,
							nUnitDevNameByte, 0, nUnitDevNameByteLen);
					try {

						nElectricName = new String(nUnitDevNameByte, "UTF-8");

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				nAirBtnNameData.mBtnName[k] = nElectricName;

			}

			nAirBtnNameData.mCode = nCode;
			mAirBtnNameDataMap.put(nCode, nAirBtnNameData);

		}
	}

	/**
	 * Parses the appliance payload. Byte 0 is the count, and appliance i occupies bytes i * 28 + 1
	 * to i * 28 + 28. Every code goes into mCodeList, but an appliance is stored only if its area
	 * byte matches a parsed area. Maps are not cleared here; refreshAreaInfo does that.
	 */
	public void refreshAreaElectricInfo(byte[] nElectricParam) {

		if (nElectricParam == null || nElectricParam.length < 1) {

			return;
		}

		// mElectricCount keeps this header value even when the range check below rejects it and
		// the method returns.
		mElectricCount = nElectricParam[0];
		if (0 < mElectricCount
				&& mMaxElectricCount >= DeviceData.this.mElectricCount) {

		} else {

			return;
		}

		for (int i = 0; i < mElectricCount; i++) {

			ElectricInfo nElectricInfo = new ElectricInfo();
			// Offsets below add 1 to skip the count byte. For i = 1, the type is at 29, the code
			// at 30, the factory at 31, the name at 32-53, the area at 54 and the alarm zone at
			// 55.
			int nElectricStart = i * mAreaInfoLen;
			if (nElectricStart + mAreaInfoLen > nElectricParam.length) {

				break;
			}
			nElectricInfo.mElectricType = nElectricParam[nElectricStart + 1];
			nElectricInfo.mCode = nElectricParam[nElectricStart + 2];
			mCodeList.add((int) nElectricInfo.mCode);
			nElectricInfo.mFactoryCode = nElectricParam[nElectricStart + 3];
			System.arraycopy(nElectricParam, nElectricStart + 4,
					nElectricInfo.mDescribe, 0, nElectricInfo.mDescribe.length);
			int nUnitDevNameByteLen = nElectricInfo.mDescribe.length - 1;
			String nElectricName = null;
			// The name is cut at the first zero within 21 bytes, the same rule used for area
			// names.
			for (int j = 0; j < nElectricInfo.mDescribe.length - 1; j++) {

				if (nElectricInfo.mDescribe[j] == 0) {

					nUnitDevNameByteLen = j;
					break;
				}
			}
			if (nUnitDevNameByteLen != 0) {

				byte[] nUnitDevNameByte = new byte[nUnitDevNameByteLen];
				System.arraycopy(nElectricInfo.mDescribe, 0, nUnitDevNameByte,
						0, nUnitDevNameByteLen);
				try {

					nElectricName = new String(nUnitDevNameByte, "UTF-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			nElectricInfo.mArea = nElectricParam[nElectricStart + 24 + 2];
			// mIndex records the position in this payload, which the getters named ByDev search
			// on.
			nElectricInfo.mIndex = (byte) i;
			nElectricInfo.mAlarmZoneIndex = nElectricParam[nElectricStart + 25
					+ 2];

			// Appliances whose area byte names no parsed area are not stored, though their code
			// stays in mCodeList.
			AreaInfoData nAreaInfoData = mAreaDataMap.get((int) nElectricInfo.mArea);
			if (nAreaInfoData != null) {

				ElectricInfoData nElectricInfoData = new ElectricInfoData();
				nElectricInfoData.mElectricInfo = nElectricInfo;
				nElectricInfoData.mElectricName = nElectricName;
				nAreaInfoData.mElectricInfoDataMap.put(
						(int) nElectricInfo.mCode, nElectricInfoData);
			}
		}
	}

	/**
	 * Reads up to 128 status records of 4 bytes each: a command byte and then three value bytes.
	 * Record i is applied to the appliance whose code equals i. For example, bytes 8-11 update
	 * code 2.
	 */
	public void refreshElectricStatus(byte[] nElectricStatusPram) {

		mElectricStatusList.clear();
		for (int i = 0; i < mMaxElectricCount; i++) {

			ElectricStatus nElectricStatus = new ElectricStatus();
			int nCount = i * mElectricStatusLen;
			// A null payload or a short tail ends the loop; records already read stay applied.
			if (nElectricStatusPram == null
					|| nCount + mElectricStatusLen > nElectricStatusPram.length) {

				break;
			}
			nElectricStatus.mCmdData = nElectricStatusPram[nCount];
			System.arraycopy(nElectricStatusPram, nCount + 1,
					nElectricStatus.mValue, 0, nElectricStatus.mValue.length);
			mElectricStatusList.add(nElectricStatus);
			setElectricStatusByDevCode(i, nElectricStatus.mCmdData,
					nElectricStatus.mValue);
		}
	}

	/**
	 * 更新电器序列
	 */
	public void updateElectricSequence() {

		// Cursor columns as used below: 1 is the appliance code, 2 is the area index, 3 is the
		// owner key. This relies on mAreaSequence having been built by updateAreaSequence.
		Cursor nCursor = mAreaSequenceDBHelper
				.electricQuery(DataControl.uniqueStr);
		ArrayList<ContentValues> nCursorList = new ArrayList<ContentValues>();

		int nSize = nCursor.getCount();
		for (int i = 0; i < nSize; i++) {

			nCursor.moveToPosition(i);

			// Skips rows whose area or appliance no longer exists in the parsed data. The second
			// lookup is safe only because the first has confirmed the area.
			if (mAreaDataMap.get(nCursor.getInt(2)) == null) {

				continue;
			}

			if (mAreaDataMap.get(nCursor.getInt(2)).mElectricInfoDataMap
					.get(nCursor.getInt(1)) == null) {

				continue;
			}

			ContentValues values = new ContentValues();
			values.put("seqence_id", mElectricSequenceMap
					.get(nCursor.getInt(2)).size());
			values.put("code", nCursor.getInt(1));
			values.put("area", nCursor.getInt(2));
			values.put("dev_unique", nCursor.getString(3));
			nCursorList.add(values);
			// Codes from stored rows are appended in cursor order, which restores the saved
			// appliance order for each area.
			mElectricSequenceMap.get(nCursor.getInt(2)).add(nCursor.getInt(1));
		}
		nCursor.close();

		// Any appliance of an area still missing from the order list is then appended in HashMap
		// iteration order.
		int nAreaSequenceSize = mAreaSequence.size();
		for (int i = 0; i < nAreaSequenceSize; i++) {

			int nAreaIndex = mAreaSequence.get(i);
			int nElectricSize = mAreaDataMap.get(nAreaIndex)
					.mElectricInfoDataMap.size();

			if (mElectricSequenceMap.get(nAreaIndex).size() < nElectricSize) {

				Iterator<Map.Entry<Integer, ElectricInfoData>> nElectricIter = mAreaDataMap
						.get(nAreaIndex).mElectricInfoDataMap.entrySet()
						.iterator();
				while (nElectricIter.hasNext()) {

					Map.Entry<Integer, DeviceData.ElectricInfoData> nElectricEntry = nElectricIter
							.next();
					int nElectricCode = nElectricEntry.getKey();
					if (mElectricSequenceMap.get(nAreaIndex).indexOf(
							nElectricCode) != -1) {

						continue;
					}

					ContentValues values = new ContentValues();
					values.put("sequece_id", mElectricSequenceMap.get(nAreaIndex).size());
					values.put("code", nElectricCode);
					values.put("area", nAreaIndex);
					values.put("dev_unique", DataControl.uniqueStr);
					nCursorList.add(values);
					mElectricSequenceMap.get(nAreaIndex).add(nElectricCode);
				}

			}

		}
	}

	/**
	 * 获取电器名字
	 * 
	 * @param nAreaIndex
	 *            区域序号 0~
	 * @param nAreaElecIndex
	 *            该区域下的电器序号 0~
	 * @return 电器名字 或 null
	 */
	public String getElectricName(int nAreaIndex, int nAreaElecIndex) {

		if (nAreaIndex <= getAreaSize()) {

			int nArea = mAreaSequence.get(nAreaIndex);
			if (mElectricSequenceMap.get(nArea).size() > nAreaElecIndex) {

				System.out.println("ElectricName"
						+ mAreaDataMap
								.get(nArea).mElectricInfoDataMap.get(mElectricSequenceMap.get(nArea).get(nAreaElecIndex)).mElectricName);
				return mAreaDataMap
						.get(nArea).mElectricInfoDataMap
						.get(mElectricSequenceMap.get(nArea).get(nAreaElecIndex)).mElectricName;
			}
		}

		return null;
	}

	/**
	 * 获取电器厂家序号
	 * 
	 * @param nAreaIndex
	 *            区域序号 0~
	 * @param nAreaElecIndex
	 *            该区域下的电器序号 0~
	 * @return 电器厂家序号 或 -1
	 */
	public byte getElectricFactory(int nAreaIndex, int nAreaElecIndex) {

		if (nAreaIndex <= getAreaSize()) {

			int nArea = mAreaSequence.get(nAreaIndex);
			if (mElectricSequenceMap.get(nArea).size() > nAreaElecIndex) {

				return mAreaDataMap
						.get(nArea).mElectricInfoDataMap
						.get(mElectricSequenceMap.get(nArea).get(nAreaElecIndex)).mElectricInfo.mFactoryCode;
			}
		}

		return -1;
	}

	/**
	 * 获取电器类型
	 * 
	 * @param nAreaIndex
	 *            区域序号 0~
	 * @param nAreaElecIndex
	 *            该区域下的电器序号 0~
	 * @return 电器类型 或 0
	 */
	public int getElectricType(int nAreaIndex, int nAreaElecIndex) {

		if (nAreaIndex <= getAreaSize()) {

			// The extra bound check returns 0 for a position at or past the order list's end
			// instead of throwing.
			if (nAreaIndex >= mAreaSequence.size()) {

				return 0;
			}

			int nArea = mAreaSequence.get(nAreaIndex);
			if (mElectricSequenceMap.get(nArea).size() > nAreaElecIndex) {

				return mAreaDataMap
						.get(nArea).mElectricInfoDataMap
						.get(mElectricSequenceMap.get(nArea).get(nAreaElecIndex)).mElectricInfo.mElectricType;
			}
		}

		return 0;
	}

	/**
	 * 获取电器硬件索引
	 * 
	 * @param nAreaIndex
	 *            区域序号 0~
	 * @param nAreaElecIndex
	 *            该区域下的电器序号 0~
	 * @return 电器硬件索引 或 -1
	 */
	public int getElectricIndex(int nAreaIndex, int nAreaElecIndex) {

		if (nAreaIndex <= getAreaSize()) {

			int nArea = mAreaSequence.get(nAreaIndex);
			if (mElectricSequenceMap.get(nArea).size() > nAreaElecIndex) {

				return mAreaDataMap
						.get(nArea).mElectricInfoDataMap
						.get(mElectricSequenceMap.get(nArea).get(nAreaElecIndex)).mElectricInfo.mIndex;
			}
		}

		return -1;
	}

	/**
	 * 获取电器状态
	 * 
	 * @param nAreaIndex
	 *            区域序号 0~
	 * @param nAreaElecIndex
	 *            该区域下的电器序号 0~
	 * @return 电器状态命令 或 0
	 */
	public int getElectricStatus(int nAreaIndex, int nAreaElecIndex) {

		if (nAreaIndex <= getAreaSize()) {

			if (nAreaIndex >= mAreaSequence.size()) {

				return 0;
			}

			int nArea = mAreaSequence.get(nAreaIndex);
			if (mElectricSequenceMap.get(nArea).size() > nAreaElecIndex) {

				return mAreaDataMap
						.get(nArea).mElectricInfoDataMap
						.get(mElectricSequenceMap.get(nArea).get(nAreaElecIndex)).mElectricStatus.mCmdData;
			}
		}

		return 0;
	}

	/**
	 * 获取电器原始状态
	 * 
	 * @param nAreaIndex
	 *            区域序号 0~
	 * @param nAreaElecIndex
	 *            该区域下的电器序号 0~
	 * @return 电器原始状态 或 null
	 */
	public byte[] getElectricStatusByte(int nAreaIndex, int nAreaElecIndex) {

		if (nAreaIndex <= getAreaSize()) {

			int nArea = mAreaSequence.get(nAreaIndex);
			if (mElectricSequenceMap.get(nArea).size() > nAreaElecIndex) {

				return mAreaDataMap
						.get(nArea).mElectricInfoDataMap
						.get(mElectricSequenceMap.get(nArea).get(nAreaElecIndex)).mElectricStatus.mValue;
			}
		}
		return null;
	}

	/**
	 * 获取电器状态值
	 * 
	 * @param nAreaIndex
	 *            区域序号 0~
	 * @param nAreaElecIndex
	 *            该区域下的电器序号 0~
	 * @return 电器状态值 或 null
	 */
	public byte[] getElectricStatusValue(int nAreaIndex, int nAreaElecIndex) {

		if (nAreaIndex <= getAreaSize()) {

			if (nAreaIndex >= mAreaSequence.size()) {

				return null;
			}

			int nArea = mAreaSequence.get(nAreaIndex);
			if (mElectricSequenceMap.get(nArea).size() > nAreaElecIndex) {

				return mAreaDataMap
						.get(nArea).mElectricInfoDataMap
						.get(mElectricSequenceMap.get(nArea).get(nAreaElecIndex)).mElectricStatus.mValue;
			}
		}

		return null;
	}

	/**
	 * 更新电器信息
	 * 
	 * @param nOldArea
	 *            原所属区域序列号
	 * @param nElectric
	 *            原电器序列号
	 * @param nNewArea
	 *            新选择区域序列号
	 * @param nFactory
	 *            新的电器厂家号
	 * @param nName
	 *            新的电器名字
	 * @param nAlarmZoneIndex
	 *            警戒区域ID
	 */
	public void updateElectricInfo(int nOldArea, int nElectric, int nNewArea,
			int nFactory, String nName, int nAlarmZoneIndex) {

		int nOldAreaIndex = mAreaSequence.get(nOldArea);
		int nNewAreaIndex = mAreaSequence.get(nNewArea);
		int nElectricCode = getElectricCode(nOldArea, nElectric);

		ArrayList<ContentValues> nCursorList = new ArrayList<ContentValues>();

		if (nNewAreaIndex == nOldAreaIndex) {

			mAreaDataMap.get(nOldAreaIndex).mElectricInfoDataMap
					.get(nElectricCode).mElectricInfo.mFactoryCode = (byte) nFactory;
			// getBytes uses the platform default charset. Bytes 0-20 of the name are overwritten,
			// zero-filled past the new name; byte 21 is left as it was.
			byte[] nDescribe = nName.getBytes();
			for (int i = 0; i < mAreaDataMap.get(nOldAreaIndex).mElectricInfoDataMap
					.get(nElectricCode).mElectricInfo.mDescribe.length - 1; i++) {

				if (i < nDescribe.length) {

					mAreaDataMap.get(nOldAreaIndex).mElectricInfoDataMap
							.get(nElectricCode).mElectricInfo.mDescribe[i] = nDescribe[i];

				} else {

					mAreaDataMap.get(nOldAreaIndex).mElectricInfoDataMap
							.get(nElectricCode).mElectricInfo.mDescribe[i] = 0;
				}
			}
			mAreaDataMap.get(nOldAreaIndex).mElectricInfoDataMap
					.get(nElectricCode).mElectricName = nName;
			System.out.println("ElectricName" + nName);

		} else {
			ElectricInfoData nElectricInfoData = new ElectricInfoData();
			ElectricInfoData nOldElectricInfoData = mAreaDataMap.get(
					nOldAreaIndex).mElectricInfoDataMap.get(nElectricCode);
			byte[] nDescribe = nName.getBytes();
			for (int i = 0; i < nElectricInfoData.mElectricInfo.mDescribe.length - 1; i++) {

				if (i < nDescribe.length) {

					nElectricInfoData.mElectricInfo.mDescribe[i] = nDescribe[i];

				} else {

					nElectricInfoData.mElectricInfo.mDescribe[i] = 0;
				}
			}
			nElectricInfoData.mElectricInfo.mCode = nOldElectricInfoData.mElectricInfo.mCode;
			nElectricInfoData.mElectricInfo.mIndex = nOldElectricInfoData.mElectricInfo.mIndex;
			// The status object is shared, not copied, so status updates reach the moved
			// appliance.
			nElectricInfoData.mElectricStatus = nOldElectricInfoData.mElectricStatus;
			nElectricInfoData.mElectricInfo.mArea = (byte) nNewAreaIndex;
			nElectricInfoData.mElectricInfo.mElectricType = nOldElectricInfoData.mElectricInfo.mElectricType;
			nElectricInfoData.mElectricInfo.mFactoryCode = (byte) nFactory;
			nElectricInfoData.mElectricInfo.mAlarmZoneIndex = (byte) nAlarmZoneIndex;
			nElectricInfoData.mElectricName = nName;

			mAreaDataMap
					.get(nNewAreaIndex).mElectricInfoDataMap.put(
							nElectricCode, nElectricInfoData);
			mAreaDataMap.get(nOldAreaIndex).mElectricInfoDataMap
					.remove(nElectricCode);

			// Removes by list position, using the int overload, so nElectric must be the position
			// within the old area's order list.
			mElectricSequenceMap.get(nOldAreaIndex).remove(nElectric);
			mElectricSequenceMap.get(nNewAreaIndex).add(nElectricCode);

			ContentValues values = new ContentValues();
			// The moved appliance sits last in the new area's order, so its sequence_id is that
			// list's size minus 1.
			int nNewElectricIndex = mElectricSequenceMap.get(nNewAreaIndex)
					.size() - 1;
			values.put("sequence_id", nNewElectricIndex);
			values.put(
					"code",
					mElectricSequenceMap.get(nNewAreaIndex).get(
							nNewElectricIndex));
			values.put("area", nNewAreaIndex);
			values.put("dev_unique", DataControl.uniqueStr);
			nCursorList.add(values);

		}

		// Rows for the old area are rebuilt with sequence_id 0..n-1. The delete below only clears
		// the old area, and the new area gains just the one row added above.
		for (int i = 0; i < mElectricSequenceMap.get(nOldAreaIndex).size(); i++) {

			ContentValues values = new ContentValues();
			values.put("sequence_id", i);
			values.put("code", mElectricSequenceMap.get(nOldAreaIndex).get(i));
			values.put("area", nOldAreaIndex);
			values.put("dev_unique", DataControl.uniqueStr);
			nCursorList.add(values);
		}

		mAreaSequenceDBHelper.deleteAreaAllElectric(nOldAreaIndex,
				DataControl.uniqueStr);
		mAreaSequenceDBHelper.electricInsert(nCursorList);
	}

	/**
	 * 根据区域序号获取区域名字
	 * 
	 * @param nAreaIndex
	 *            区域序号 0~
	 * @return
	 */
	public String getAreaName(int nAreaIndex) {

		int nSize = getAreaSize();
		String mAreaName;
		if (nAreaIndex < nSize) {

			int nArea = mAreaSequence.get(nAreaIndex);
			mAreaName = mAreaDataMap.get(nArea).mAreaName;

		} else {

			mAreaName = "";
		}
		return mAreaName;
	}

	/**
	 * Takes the raw area index, the mAreaDataMap key, rather than a display position, and returns
	 * null for an unknown index.
	 */
	public String getAreaNameFromAreaIndex(int nIndex) {

		String mAreaName = null;

		if (mAreaDataMap.get(nIndex) != null) {

			mAreaName = mAreaDataMap.get(nIndex).mAreaName;
		}

		return mAreaName;
	}

	/**
	 * 根据区域序号更新区域名字
	 * 
	 * @param nAreaIndex
	 *            区域序号 0~
	 * @param nName
	 *            新的区域名字
	 */
	public void updateAreaName(int nAreaIndex, String nName) {

		if (nAreaIndex <= getAreaSize()) {

			int nArea = mAreaSequence.get(nAreaIndex);
			mAreaDataMap.get(nArea).mAreaName = nName;
		}
	}

	public void updateAreaImages(int nAreaIndex, int nAreaImages) {

		if (nAreaIndex <= getAreaSize()) {

			int nArea = mAreaSequence.get(nAreaIndex);
			mAreaDataMap.get(nArea).mAreaImages = nAreaImages;
		}
	}

	/**
	 * Looks up the appliance code through the display positions, then creates or overwrites the
	 * entry for that code. nBtnName needs at least 9 elements.
	 */
	public void updateAirBtnName(int nAreaIndex, int nElectricIndex,
			String[] nBtnName) {

		int nArea = mAreaSequence.get(nAreaIndex);
		int nCode = mAreaDataMap.get(nArea).mElectricInfoDataMap
				.get(mElectricSequenceMap.get(nArea).get(nElectricIndex)).mElectricInfo.mCode;

		AirBtnNameData nAirBtnNameData = mAirBtnNameDataMap.get(nCode);

		if (nAirBtnNameData == null) {

			nAirBtnNameData = new AirBtnNameData();
			nAirBtnNameData.mCode = nCode;
			for (int i = 0; i < 9; i++) {

				nAirBtnNameData.mBtnName[i] = nBtnName[i];
			}
			mAirBtnNameDataMap.put(nCode, nAirBtnNameData);

		} else {

			for (int i = 0; i < 9; i++) {

				nAirBtnNameData.mBtnName[i] = nBtnName[i];
			}
		}

	}

	/**
	 * Takes the lowest area index from 0 to 15 not yet used as an mAreaDataMap key. For example,
	 * with areas 0, 1 and 3 present, the new area gets index 2. If all 16 are used, nothing is
	 * added. The new area is appended to the end of the display order and one row is inserted for
	 * it.
	 */
	public void addArea(String nName, int nImages) {

		AreaInfo nAreaInfo = new AreaInfo();
		nAreaInfo.mAreaIndex = (byte) getAreaSize();
		nAreaInfo.mAreaDescribe = nName.getBytes();

		AreaInfoData nAreaInfoData = new AreaInfoData();
		nAreaInfoData.mAreaInfo = nAreaInfo;
		nAreaInfoData.mAreaName = nName;
		nAreaInfoData.mAreaImages = nImages;

		int nNewAreaIndex = -1;
		for (int i = 0; i < mMaxAreaCount; i++) {

			if (mAreaDataMap.get(i) == null) {

				nNewAreaIndex = i;
				break;
			}
		}

		if (nNewAreaIndex != -1) {

			mAreaDataMap.put(nNewAreaIndex, nAreaInfoData);
			mElectricSequenceMap.put(nNewAreaIndex, new ArrayList<Integer>());
			mAreaSequence.add(nNewAreaIndex);

			ArrayList<ContentValues> nCursorList = new ArrayList<ContentValues>();
			ContentValues values = new ContentValues();
			values.put("_id", getAreaSize());
			values.put("index", nNewAreaIndex);
			values.put("images", nImages);
			nCursorList.add(values);
			mAreaSequenceDBHelper.insert(nCursorList);
		}

	}

	/**
	 * Takes a display position and tests the area's appliance map, not its order list.
	 */
	public boolean isAreaEmpty(int nAreaIndex) {

		return mAreaDataMap.get(mAreaSequence.get(nAreaIndex)).mElectricInfoDataMap
				.isEmpty();
	}

	/**
	 * Removes the area at a display position from both maps, from mAreaIndexList and from the
	 * order list, then rewrites every stored area row with _id equal to its new position.
	 */
	public void deleteArea(int nAreaIndex) {

		if (nAreaIndex <= getAreaSize()) {

			// These lookups read mAreaSequence before the entry is removed at the position below;
			// reversing the steps would remove a different area.
			mAreaDataMap.remove(mAreaSequence.get(nAreaIndex));
			mElectricSequenceMap.remove(mAreaSequence.get(nAreaIndex));

			mAreaIndexList.remove(mAreaIndexList.indexOf(mAreaSequence
					.get(nAreaIndex)));

			mAreaSequence.remove(nAreaIndex);

			ArrayList<ContentValues> nCursorList = new ArrayList<ContentValues>();
			int nSize = getAreaSize();
			for (int i = 0; i < nSize; i++) {
                    
				ContentValues values = new ContentValues();
				values.put("_id", i);
				values.put("_unique", DataControl.uniqueStr);
				values.put("index", mAreaSequence.get(i));
				values.put("images",
						mAreaDataMap.get(mAreaSequence.get(i)).mAreaImages);
				nCursorList.add(values);
			}

			mAreaSequenceDBHelper.deleteAll(DataControl.uniqueStr);
			mAreaSequenceDBHelper.insert(nCursorList);
		}
	}

	/**
	 * Keys of nSparseIntArray are source display positions and values are target positions. All
	 * area indices are read first so that later moves do not read shifted entries. Example with
	 * order [5,2,7] and {0→1, 1→0}: saved [5,2]; step one gives [5,5,7], and step two gives
	 * [2,5,7].
	 */
	public void areaSwap(SparseIntArray nSparseIntArray) {

		ArrayList<Integer> nUpdateIndex = new ArrayList<Integer>();
		for (int i = 0; i < nSparseIntArray.size(); i++) {

			nUpdateIndex.add(mAreaSequence.get(nSparseIntArray.keyAt(i)));
		}

		for (int i = 0; i < nSparseIntArray.size(); i++) {

			// Removes the entry at the target position and inserts the saved area index there, so
			// the list length does not change.
			mAreaSequence.remove(nSparseIntArray.valueAt(i));
			mAreaSequence.add(nSparseIntArray.valueAt(i), nUpdateIndex.get(i));
		}

		ArrayList<ContentValues> nCursorList = new ArrayList<ContentValues>();
		int nSize = getAreaSize();
		for (int i = 0; i < nSize; i++) {

			ContentValues values = new ContentValues();
			values.put("_id", i);
			values.put("_unique", DataControl.uniqueStr);
			values.put("index", mAreaSequence.get(i));
			values.put("images",
					mAreaDataMap.get(mAreaSequence.get(i)).mAreaImages);
			nCursorList.add(values);
		}

		mAreaSequenceDBHelper.deleteAll(DataControl.uniqueStr);
		mAreaSequenceDBHelper.insert(nCursorList);

	}

	public int getAreaSize() {

		return mAreaDataMap.size();
	}

	/**
	 * 获取该区域之前所有区域中电器个数
	 * 
	 * @param nAreaIndex
	 *            所属区域 0~
	 * @return
	 */
	public int getBeforeAreaElectricCount(int nAreaIndex) {

		int nOldAreaMinusSize = 0;
		for (int i = 0; i < nAreaIndex; i++) {

			int nSize = mElectricSequenceMap.get(mAreaSequence.get(i)).size();
			nOldAreaMinusSize += nSize;
		}

		return nOldAreaMinusSize;
	}

	/**
	 * Reorders one area's appliances. The keys and values of nSparseIntArray are page-wide
	 * positions, converted to positions within the area by subtracting the appliance count of
	 * earlier areas. For example, with an offset of 5, position 6 is entry 1 of this area. The
	 * area's rows are then rewritten.
	 */
	public void areaElectricSwap(int nArea, SparseIntArray nSparseIntArray) {

		ArrayList<Integer> nUpdateIndex = new ArrayList<Integer>();
		int nAreaIndex = mAreaSequence.get(nArea);

		int nOldAreaMinusSize = 0;
		for (int i = 0; i < nArea; i++) {

			int nSize = mElectricSequenceMap.get(mAreaSequence.get(i)).size();
			nOldAreaMinusSize += nSize;
		}

		for (int i = 0; i < nSparseIntArray.size(); i++) {

			nUpdateIndex
					.add(mElectricSequenceMap.get(nAreaIndex).get(
							nSparseIntArray.keyAt(i) - nOldAreaMinusSize));
		}

		// Moves use the codes saved above and the same remove-then-insert pattern as areaSwap.
		for (int i = 0; i < nSparseIntArray.size(); i++) {

			mElectricSequenceMap.get(nAreaIndex).remove(
					nSparseIntArray.valueAt(i) - nOldAreaMinusSize);
			mElectricSequenceMap.get(nAreaIndex).add(
					nSparseIntArray.valueAt(i) - nOldAreaMinusSize,
					nUpdateIndex.get(i));
		}

		ArrayList<ContentValues> nCursorList = new ArrayList<ContentValues>();
		int nSize = mElectricSequenceMap.get(nAreaIndex).size();
		for (int i = 0; i < nSize; i++) {

			ContentValues values = new ContentValues();
			values.put("sequence_id", i);
			values.put("code", mElectricSequenceMap.get(nAreaIndex).get(i));
			values.put("area", nAreaIndex);
			values.put("dev_unique", DataControl.uniqueStr);
			nCursorList.add(values);
		}

		mAreaSequenceDBHelper.deleteAreaAllElectric(nAreaIndex,
				DataControl.uniqueStr);
		mAreaSequenceDBHelper.electricInsert(nCursorList);

	}

	/**
	 * Unlike getBeforeAreaElectricCount, this count includes the given position. For example,
	 * sizes [3,2,4] with nAreaIndex 1 give 5.
	 */
	public int sumElectricCountFromAreaIndex(int nAreaIndex) {

		int nSumElectricSize = 0;
		for (int i = 0; i <= nAreaIndex; i++) {

			nSumElectricSize += mElectricSequenceMap.get(mAreaSequence.get(i))
					.size();
		}

		return nSumElectricSize;
	}

	/**
	 * First reorders the old area as areaElectricSwap does. Then it moves the appliance at
	 * page-wide position nMoveElectricIndex, read after that reorder, to the end of the new area.
	 * The old area's rows are rewritten, plus one row for the new area's last position.
	 */
	public void areaElectricChangePageSwap(int nOldArea, int nNewArea,
			SparseIntArray nSparseIntArray, int nMoveElectricIndex) {

		ArrayList<Integer> nUpdateIndex = new ArrayList<Integer>();
		int nOldAreaIndex = mAreaSequence.get(nOldArea);
		int nNewAreaIndex = mAreaSequence.get(nNewArea);

		int nOldAreaMinusSize = 0;
		for (int i = 0; i < nOldArea; i++) {

			int nSize = mElectricSequenceMap.get(mAreaSequence.get(i)).size();
			nOldAreaMinusSize += nSize;
		}

		for (int i = 0; i < nSparseIntArray.size(); i++) {

			nUpdateIndex.add(mElectricSequenceMap.get(nOldAreaIndex).get(
					nSparseIntArray.keyAt(i) - nOldAreaMinusSize));
		}

		for (int i = 0; i < nSparseIntArray.size(); i++) {

			mElectricSequenceMap.get(nOldAreaIndex).remove(
					nSparseIntArray.valueAt(i) - nOldAreaMinusSize);
			mElectricSequenceMap.get(nOldAreaIndex).add(
					nSparseIntArray.valueAt(i) - nOldAreaMinusSize,
					nUpdateIndex.get(i));
		}

		int nMoveElectricCode = mElectricSequenceMap.get(nOldAreaIndex).get(
				nMoveElectricIndex - nOldAreaMinusSize);
		mAreaDataMap.get(nOldAreaIndex).mElectricInfoDataMap
				.get(nMoveElectricCode).mElectricInfo.mArea = (byte) nNewAreaIndex;

		mAreaDataMap
				.get(nNewAreaIndex).mElectricInfoDataMap.put(
						nMoveElectricCode,
						mAreaDataMap.get(nOldAreaIndex).mElectricInfoDataMap
								.get(nMoveElectricCode));

		mAreaDataMap.get(nOldAreaIndex).mElectricInfoDataMap
				.remove(nMoveElectricCode);

		// Reads the code from the old list before the removal below; doing these two in the other
		// order would append the wrong code.
		mElectricSequenceMap
				.get(nNewAreaIndex)
				.add(mElectricSequenceMap.get(nOldAreaIndex).get(
						nMoveElectricIndex - nOldAreaMinusSize));
		mElectricSequenceMap.get(nOldAreaIndex).remove(
				nMoveElectricIndex - nOldAreaMinusSize);

		ArrayList<ContentValues> nCursorList = new ArrayList<ContentValues>();
		int nSize = mElectricSequenceMap.get(nOldAreaIndex).size();
		for (int i = 0; i < nSize; i++) {

			ContentValues values = new ContentValues();
			values.put("sequence_id", i);
			values.put("code", mElectricSequenceMap.get(nOldAreaIndex).get(i));
			values.put("area", nOldAreaIndex);
			values.put("dev_unique", DataControl.uniqueStr);
			nCursorList.add(values);
		}

		ContentValues values = new ContentValues();
		int nNewElectricIndex = mElectricSequenceMap.get(nNewAreaIndex).size() - 1;
		values.put("sequence_id", nNewElectricIndex);
		values.put("code",
				mElectricSequenceMap.get(nNewAreaIndex).get(nNewElectricIndex));
		values.put("area", nNewAreaIndex);
		values.put("dev_unique", DataControl.uniqueStr);
		nCursorList.add(values);

		mAreaSequenceDBHelper.deleteAreaAllElectric(nOldAreaIndex,
				DataControl.uniqueStr);
		mAreaSequenceDBHelper.electricInsert(nCursorList);

	}

	/**
	 * 获取区域中电器个数
	 * 
	 * @param nAreaIndex
	 *            区域序号 0~
	 * @return
	 */
	public int getAreaElecSize(int nAreaIndex) {

		if (nAreaIndex <= getAreaSize()) {

			return mAreaDataMap.get(mAreaSequence.get(nAreaIndex)).mElectricInfoDataMap
					.size();
		} else {

			return -1;
		}
	}

	/**
	 * Returns the count from the last appliance payload header.
	 */
	public int getAllElecCount() {

		return mElectricCount;
	}

	public void addElectricToArea(int nArea, int nElectricType, String nName,
			int nFactory) {
	}

	/**
	 * 设置电器状态
	 * 
	 * @param nAreaIndex
	 *            区域序号 0~
	 * @param nAreaElecIndex
	 *            区域中电器序号 0~
	 * @param nCmd
	 *            命令
	 * @param nValue
	 *            值
	 */
	public void setElectricStatus(int nAreaIndex, int nAreaElecIndex,
			byte nCmd, byte[] nValue) {

		if (nAreaIndex <= getAreaSize()) {

			int nArea = mAreaSequence.get(nAreaIndex);
			if (mElectricSequenceMap.get(nArea).size() > nAreaElecIndex) {

				mAreaDataMap
						.get(nArea).mElectricInfoDataMap
						.get(mElectricSequenceMap.get(nArea).get(nAreaElecIndex)).mElectricStatus.mValue = nValue;

				mAreaDataMap
						.get(nArea).mElectricInfoDataMap
						.get(mElectricSequenceMap.get(nArea).get(nAreaElecIndex)).mElectricStatus.mCmdData = nCmd;
			}
		}
	}

	/**
	 * 获取电器编码
	 * 
	 * @param nAreaIndex
	 *            区域序号 0~
	 * @param nAreaElecIndex
	 *            区域中电器序号 0~
	 * @return
	 */
	public byte getElectricCode(int nAreaIndex, int nAreaElecIndex) {

		if (nAreaIndex <= getAreaSize()) {

			int nArea = mAreaSequence.get(nAreaIndex);
			if (mElectricSequenceMap.get(nArea).size() > nAreaElecIndex) {

				return mAreaDataMap
						.get(nArea).mElectricInfoDataMap
						.get(mElectricSequenceMap.get(nArea).get(nAreaElecIndex)).mElectricInfo.mCode;
			}
		}
		return -1;
	}

	public byte getElectricAlarmZoneIndex(int nAreaIndex, int nAreaElecIndex) {

		if (nAreaIndex <= getAreaSize()) {

			int nArea = mAreaSequence.get(nAreaIndex);
			if (mElectricSequenceMap.get(nArea).size() > nAreaElecIndex) {

				return mAreaDataMap
						.get(nArea).mElectricInfoDataMap
						.get(mElectricSequenceMap.get(nArea).get(nAreaElecIndex)).mElectricInfo.mAlarmZoneIndex;
			}
		}
		return -1;
	}

	/**
	 * 获取电器名称通过编辑页面
	 * 
	 * @param nDevIndex
	 *            设备序号 0~
	 * @return
	 */
	public String getElectricNameFromEditGrid(int nDevIndex) {

		String nString = null;
		if (nDevIndex <= mElectricCount) {

			int nAreaSize = getAreaSize();
			int nAreaDevSize = 0;
			for (int i = 0; i < nAreaSize; i++) {

				nAreaDevSize += getAreaElecSize(i);

				if (nDevIndex < nAreaDevSize) {

					return mAreaDataMap
							.get(mAreaSequence.get(i)).mElectricInfoDataMap
							.get(mElectricSequenceMap.get(mAreaSequence.get(i))
									.get(
											getAreaElecSize(i)
													- (nAreaDevSize - nDevIndex))).mElectricName;
				}
			}
		}

		return nString;
	}

	/**
	 * 获取电器厂家序号通过编辑页面
	 * 
	 * @param nDevIndex
	 *            设备序号 0~
	 * @return
	 */
	public int getElectricFactoryFromEditGrid(int nDevIndex) {

		if (nDevIndex <= mElectricCount) {

			int nAreaSize = getAreaSize();
			int nAreaDevSize = 0;
			for (int i = 0; i < nAreaSize; i++) {

				nAreaDevSize += getAreaElecSize(i);

				if (nDevIndex < nAreaDevSize) {

					return mAreaDataMap
							.get(mAreaSequence.get(i)).mElectricInfoDataMap
							.get(mElectricSequenceMap.get(mAreaSequence.get(i))
									.get(
											getAreaElecSize(i)
													- (nAreaDevSize - nDevIndex))).mElectricInfo.mFactoryCode;
				}
			}
		}

		return 0;
	}

	/**
	 * 获取电器所属区域序号通过编辑页面
	 * 
	 * @param nDevIndex
	 *            设备序号 0~
	 * @return
	 */
	public int getElectricAreaFromEditGrid(int nDevIndex) {

		if (nDevIndex <= mElectricCount) {

			int nAreaSize = getAreaSize();
			int nAreaDevSize = 0;
			for (int i = 0; i < nAreaSize; i++) {

				nAreaDevSize += getAreaElecSize(i);

				if (nDevIndex < nAreaDevSize) {

					return mAreaSequence.get(i);
				}
			}
		}

		return 0;
	}

	/**
	 * 获取电器种类号通过编辑页面
	 * 
	 * @param nDevIndex
	 *            设备序号 0~
	 * @return
	 */
	public int getElectricTypeFromEditGrid(int nDevIndex) {

		if (nDevIndex <= mElectricCount) {

			int nAreaSize = getAreaSize();
			int nAreaDevSize = 0;
			for (int i = 0; i < nAreaSize; i++) {

				nAreaDevSize += getAreaElecSize(i);

				if (nDevIndex < nAreaDevSize) {

					return mAreaDataMap
							.get(mAreaSequence.get(i)).mElectricInfoDataMap
							.get(mElectricSequenceMap.get(mAreaSequence.get(i))
									.get(
											getAreaElecSize(i)
													- (nAreaDevSize - nDevIndex))).mElectricInfo.mElectricType;
				}
			}
		}

		return 0;
	}

	/**
	 * 获取电器序号通过编辑页面
	 * 
	 * @param nDevIndex
	 *            设备序号 0~
	 * @return
	 */
	public int getElectricIndexFromEditGrid(int nDevIndex) {

		if (nDevIndex <= mElectricCount) {

			int nAreaSize = getAreaSize();
			int nAreaDevSize = 0;
			for (int i = 0; i < nAreaSize; i++) {

				nAreaDevSize += getAreaElecSize(i);

				if (nDevIndex < nAreaDevSize) {

					return mAreaDataMap
							.get(mAreaSequence.get(i)).mElectricInfoDataMap
							.get(mElectricSequenceMap.get(mAreaSequence.get(i))
									.get(
											getAreaElecSize(i)
													- (nAreaDevSize - nDevIndex))).mElectricInfo.mIndex;
				}
			}
		}

		return 0;
	}

	/**
	 * 获取电器种类号通过设备号
	 * 
	 * @param nDev
	 *            设备号
	 * @return 电器种类号
	 */
	private int getElectricTypeByDev(int nDev) {

		int nAreaSize = getAreaSize();
		for (int i = 0; i < nAreaSize; i++) {

			int nAreaDevSize = getAreaElecSize(i);
			for (int j = 0; j < nAreaDevSize; j++) {

				int nAreaIndex = mAreaSequence.get(i);
				int nElectricCode = mElectricSequenceMap.get(
						mAreaSequence.get(i)).get(j);

				if (mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap.get(
						nElectricCode).mElectricInfo.mIndex == nDev) {

					return mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap
							.get(nElectricCode).mElectricInfo.mElectricType;
				}
			}
		}

		return -1;
	}

	/**
	 * 获取电器种类号通过电器编码
	 * 
	 * @param nDevCode
	 *            电器编码
	 * @return 电器种类号
	 */
	public int getElectricTypeByDevCode(int nDevCode) {

		int nAreaSize = getAreaSize();
		for (int i = 0; i < nAreaSize; i++) {

			int nAreaIndex = mAreaSequence.get(i);

			if (mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap
					.get(nDevCode) != null) {

				return mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap
						.get(nDevCode).mElectricInfo.mElectricType;
			}
		}

		return -1;
	}

	/**
	 * 获取电器名字通过设备号
	 * 
	 * @param nDev
	 *            设备号
	 * @return 电器名字
	 */
	private String getElectricNameByDev(int nDev) {

		int nAreaSize = getAreaSize();
		for (int i = 0; i < nAreaSize; i++) {

			int nAreaDevSize = getAreaElecSize(i);
			for (int j = 0; j < nAreaDevSize; j++) {

				int nAreaIndex = mAreaSequence.get(i);
				int nElectricCode = mElectricSequenceMap.get(
						mAreaSequence.get(i)).get(j);
				if (mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap.get(
						nElectricCode).mElectricInfo.mIndex == nDev) {

					return mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap
							.get(nElectricCode).mElectricName;
				}
			}
		}

		return null;
	}

	/**
	 * 获取电器名字通过电器编码
	 * 
	 * @param nDevCode
	 *            电器编码
	 * @return 电器名字
	 */
	public String getElectricNameByDevCode(int nDevCode) {

		int nAreaSize = getAreaSize();
		for (int i = 0; i < nAreaSize; i++) {

			int nAreaIndex = mAreaSequence.get(i);

			if (mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap
					.get(nDevCode) != null) {

				return mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap
						.get(nDevCode).mElectricName;
			}
		}
		return null;
	}

	/**
	 * 获取电器区域名字通过设备号
	 * 
	 * @param nDev
	 *            设备号
	 * @return 电器区域名字
	 */
	private String getElectricAreaNameByDev(int nDev) {

		int nAreaSize = getAreaSize();
		for (int i = 0; i < nAreaSize; i++) {

			int nAreaDevSize = getAreaElecSize(i);
			for (int j = 0; j < nAreaDevSize; j++) {

				int nAreaIndex = mAreaSequence.get(i);
				int nElectricCode = mElectricSequenceMap.get(
						mAreaSequence.get(i)).get(j);

				if (mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap.get(
						nElectricCode).mElectricInfo.mIndex == nDev) {

					return mAreaDataMap.get(nAreaIndex).mAreaName;
				}
			}
		}

		return null;
	}

	/**
	 * 获取电器区域名字通过设备警戒区域号
	 * 
	 * @param nAlarmZone
	 *            警戒区域号
	 * @return 电器区域名字
	 */
	public String getElectricAreaNameByAlarmZone(int nAlarmZone) {

		int nAreaSize = getAreaSize();
		for (int i = 0; i < nAreaSize; i++) {

			int nAreaDevSize = getAreaElecSize(i);
			for (int j = 0; j < nAreaDevSize; j++) {

				int nAreaIndex = mAreaSequence.get(i);
				int nElectricCode = mElectricSequenceMap.get(
						mAreaSequence.get(i)).get(j);

				if (mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap.get(
						nElectricCode).mElectricInfo.mAlarmZoneIndex == nAlarmZone
						&& mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap
								.get(nElectricCode).mElectricInfo.mElectricType >= 20) {

					return mAreaDataMap.get(nAreaIndex).mAreaName;
				}
			}
		}

		return "";
	}

	/**
	 * 获取电器区域名字通过设备编码
	 * 
	 * @param nDevCode
	 *            设备编码
	 * @return 电器区域名字
	 */
	public String getElectricAreaNameByDevCode(int nDevCode) {

		int nAreaSize = getAreaSize();
		for (int i = 0; i < nAreaSize; i++) {

			int nAreaIndex = mAreaSequence.get(i);
			if (mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap.get(nDevCode) != null) {

				return mAreaDataMap.get(nAreaIndex).mAreaName;
			}
		}
		return null;
	}

	/**
	 * 根据设备号查询具有警戒区域ID的设备
	 * 
	 * @param nAlarmZoneIndex
	 *            警戒区域ID
	 * @return true 具有该设备 false 不具有警戒区域ID的设备
	 */
	public boolean isAlarmZoneIndex(int nAlarmZoneIndex) {

		int nAreaSize = getAreaSize();
		for (int i = 0; i < nAreaSize; i++) {

			int nAreaIndex = mAreaSequence.get(i);
			int nElectricSize = getAreaElecSize(i);
			for (int j = 0; j < nElectricSize; j++) {

				int nDevCode = getElectricCode(i, j);

				if (mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap.get(
						nDevCode).mElectricInfo.mAlarmZoneIndex == nAlarmZoneIndex
						&& mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap
								.get(nDevCode).mElectricInfo.mElectricType > 20) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 设置电器状态通过设备号
	 * 
	 * @param nDevCode
	 *            设备号
	 * @param nCmdData
	 * @param nValue
	 */
	private void setElectricStatusByDevCode(int nDevCode, byte nCmdData,
			byte[] nValue) {

		int nAreaSize = getAreaSize();
		// The extra bound on mAreaSequence lets this run from refreshElectricStatus even before
		// updateAreaSequence has built the order, in which case nothing is updated.
		for (int i = 0; i < nAreaSize && i < mAreaSequence.size(); i++) {

			int nAreaIndex = mAreaSequence.get(i);
			if (mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap.get(nDevCode) != null) {

				mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap
						.get(nDevCode).mElectricStatus.mCmdData = nCmdData;

				for (int j = 0; j < 3; j++) {

					mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap
							.get(nDevCode).mElectricStatus.mValue[j] = nValue[j];
				}

			}
		}
	}

	/**
	 * 获取电器编码通过设备序号
	 * 
	 * @param nDevIndex
	 *            设备序号 或 整体序号
	 * @return 电器编码
	 */
	public byte getElectricCode(int nDevIndex) {

		if (nDevIndex <= mElectricCount) {

			int nAreaSize = getAreaSize();
			int nAreaDevSize = 0;
			for (int i = 0; i < nAreaSize; i++) {

				nAreaDevSize += getAreaElecSize(i);

				if (nDevIndex < nAreaDevSize) {

					return mAreaDataMap
							.get(mAreaSequence.get(i)).mElectricInfoDataMap
							.get(mElectricSequenceMap.get(mAreaSequence.get(i))
									.get(
											getAreaElecSize(i)
													- (nAreaDevSize - nDevIndex))).mElectricInfo.mCode;
				}
			}
		}

		return -1;
	}

	/**
	 * 获取新设备编码
	 * 
	 * @return
	 */
	public byte getNewElectricCode() {

		int nSize = mCodeList.size();
		int nCode = 0;
		for (int i = 0; i <= nSize; i++) {

			if (mCodeList.indexOf(i) == -1) {

				nCode = i;
				break;
			}
		}

		mNewElectricCode = (byte) nCode;
		return mNewElectricCode;
	}

	/**
	 * 获取新区域序号
	 * 
	 * @return
	 */
	private int getNewAreaIndex() {

		int nSize = mAreaIndexList.size();
		int nIndex = 0;
		for (int i = 0; i <= nSize; i++) {

			if (mAreaIndexList.indexOf(i) == -1) {

				nIndex = i;
				break;
			}
		}

		mAreaIndexList.add(nIndex);
		return nIndex;
	}

	/**
	 * 新增区域数据
	 * 
	 * @return
	 */
	public byte[] getAddAreaInfo(String nName, int nImages) {

		byte[] mAddAreaData = new byte[mAreaInfoLen];
		mAddAreaData[0] = (byte) getNewAreaIndex();
		System.arraycopy(nName.getBytes(), 0, mAddAreaData, 1, Math.min(nName.getBytes().length, 21));
		mAddAreaData[27] = (byte) nImages;
		return mAddAreaData;
	}
	
	/**
	 * 编辑区域数据
	 * 
	 * @return
	 */
	public byte[] getEditAreaInfo(String nName, int nAreaIndex, int nAreaImage) {

		byte[] mAddAreaData = new byte[mAreaInfoLen];
		int nIndex = mAreaSequence.get(nAreaIndex);
		mAddAreaData[0] = (byte) nIndex;
		System.arraycopy(nName.getBytes(), 0, mAddAreaData, 1, Math.min(nName.getBytes().length, 21));
		mAddAreaData[27] = (byte) nAreaImage;
		return mAddAreaData;
	}

	/**
	 * 获取默认所属区域序号
	 * 
	 * @param nAreaIndex
	 *            所属区域序号
	 * @return 所属区域原始序号
	 */
	public int getAreaInitIndex(int nAreaIndex) {

		// Maps a display position to an area index, using 0 when the position is past the end.
		if (nAreaIndex >= mAreaSequence.size()) {

			return 0;

		} else {

			return mAreaSequence.get(nAreaIndex);
		}
	}

	/**
	 * 添加电器数据
	 * 
	 * @return
	 */
	public byte[] getAddElectricInfo(int nType, int nFactory, String nDiscribe,
			int nArea, int nAlarmZoneInfo) {

		mElectricInfo = new ElectricInfo();
		byte[] nElectricInfoByte = new byte[mAreaInfoLen];
		mElectricInfo.mElectricType = (byte) nType;
		mElectricInfo.mFactoryCode = (byte) nFactory;
		mElectricInfo.mCode = getNewElectricCode();
		mElectricInfo.mArea = (byte) getAreaInitIndex(nArea);
		mElectricInfo.mIndex = (byte) mElectricCount;
		mElectricInfo.mAlarmZoneIndex = (byte) nAlarmZoneInfo;
		byte[] nDiscribeByte = nDiscribe.getBytes();
		// Copies at most 21 name bytes, so the last of the 22 describe bytes stays 0 as a
		// terminator.
		System.arraycopy(nDiscribeByte, 0, mElectricInfo.mDescribe, 0,
				Math.min(nDiscribeByte.length, mElectricInfo.mDescribe.length - 1));

		nElectricInfoByte[0] = mElectricInfo.mElectricType;
		nElectricInfoByte[1] = mElectricInfo.mCode;
		nElectricInfoByte[2] = mElectricInfo.mFactoryCode;
		System.arraycopy(mElectricInfo.mDescribe, 0, nElectricInfoByte, 3,
				mElectricInfo.mDescribe.length);
		nElectricInfoByte[mAreaInfoLen - 3] = mElectricInfo.mArea;
		nElectricInfoByte[mAreaInfoLen - 2] = mElectricInfo.mAlarmZoneIndex;
		return nElectricInfoByte;
	}
	
	/**
	 * 编辑电器数据
	 * 
	 * @return
	 */
	public byte[] getEditElectricInfo(int nType, int nFactory, String nDiscribe,
			int nArea, int nCode , int nAlarmZoneInfo) {

		ElectricInfo nElectricInfo = new ElectricInfo();
		byte[] nElectricInfoByte = new byte[mAreaInfoLen];
		nElectricInfo.mElectricType = (byte) nType;
		nElectricInfo.mFactoryCode = (byte) nFactory;
		nElectricInfo.mCode = (byte) nCode;
		nElectricInfo.mArea = (byte) getAreaInitIndex(nArea);
		nElectricInfo.mAlarmZoneIndex = (byte) nAlarmZoneInfo;
		byte[] nDiscribeByte = nDiscribe.getBytes();
		System.arraycopy(nDiscribeByte, 0, nElectricInfo.mDescribe, 0,
				Math.min(nDiscribeByte.length, nElectricInfo.mDescribe.length - 1));

		nElectricInfoByte[0] = nElectricInfo.mElectricType;
		nElectricInfoByte[1] = nElectricInfo.mCode;
		nElectricInfoByte[2] = nElectricInfo.mFactoryCode;
		System.arraycopy(nElectricInfo.mDescribe, 0, nElectricInfoByte, 3,
				nElectricInfo.mDescribe.length);
		nElectricInfoByte[mAreaInfoLen - 3] = nElectricInfo.mArea;
		nElectricInfoByte[mAreaInfoLen - 2] = nElectricInfo.mAlarmZoneIndex;
		return nElectricInfoByte;
	}

	/**
	 * 删除电器通过区域序号和电器序号
	 * 
	 * @param position
	 *            区域中序号
	 * @param nAreaIndex
	 *            区域序号
	 */
	public void delElectricInfo(int position, int nAreaIndex) {

		int nArea = mAreaSequence.get(nAreaIndex);
		int nCode = mElectricSequenceMap.get(nArea).get(position);

		mAreaDataMap.get(nArea).mElectricInfoDataMap.remove(nCode);

		mCodeList.remove(mCodeList.indexOf(nCode));
		mElectricSequenceMap.get(nArea).remove(position);
	}

	/**
	 * 添加电器确认
	 * 
	 * @param nType
	 *            电器种类
	 * @param nFactory
	 *            电器厂家名
	 * @param nDiscribe
	 *            电器名
	 * @param nArea
	 *            电器所属区域序号
	 * @param nAlarmZoneIndex 警戒区域ID
	 */
	public void sureAddElectricInfo(int nType, int nFactory, String nDiscribe,
			int nArea, int nAlarmZoneIndex) {

		ElectricInfo nElectricInfo = new ElectricInfo();
		nElectricInfo.mElectricType = (byte) nType;
		nElectricInfo.mFactoryCode = (byte) nFactory;
		nElectricInfo.mCode = mElectricInfo.mCode;
		nElectricInfo.mArea = (byte) nArea;
		nElectricInfo.mIndex = (byte) mElectricCount;
		nElectricInfo.mAlarmZoneIndex = (byte) nAlarmZoneIndex;
		byte[] nDiscribeByte = nDiscribe.getBytes();
		System.arraycopy(nDiscribeByte, 0, nElectricInfo.mDescribe, 0,
				Math.min(nDiscribeByte.length, nElectricInfo.mDescribe.length - 1));

		int nAreaIndex = mAreaSequence.get(nArea);
		ElectricInfoData mElectricInfoData = new ElectricInfoData();
		mElectricInfoData.mElectricInfo = nElectricInfo;
		mElectricInfoData.mElectricName = nDiscribe;

		mAreaDataMap.get(nAreaIndex).mElectricInfoDataMap.put(
				(int) nElectricInfo.mCode, mElectricInfoData);
		mElectricSequenceMap.get(nAreaIndex).add((int) nElectricInfo.mCode);

		mCodeList.add((int) nElectricInfo.mCode);
	}

	/**
	 * 添加一体机空调按键名称
	 * 
	 * @param nCode
	 * @param nName
	 */
	public void addAirBtnName(int nCode, String[] nName) {

		// Always builds a new entry, replacing any names already stored for the code; nName needs
		// at least 9 elements.
		AirBtnNameData nAirBtnNameData = new AirBtnNameData();
		nAirBtnNameData.mCode = nCode;
		for (int i = 0; i < 9; i++) {

			nAirBtnNameData.mBtnName[i] = nName[i];
		}
		mAirBtnNameDataMap.put(nCode, nAirBtnNameData);

	}

	/**
	 * Builds a 145-byte record: the code at byte 0, and button k at offset 1 + 16 * k, so k = 2
	 * starts at 33. Each name is cut to 15 bytes, so every slot keeps a zero byte for the
	 * terminator search in refreshAirBtnName.
	 */
	public byte[] getEditAirBtnNameData(int nAreaIndex, int nElectricIndex,
			String[] nName) {

		int nArea = mAreaSequence.get(nAreaIndex);
		int nCode = mElectricSequenceMap.get(nArea).get(nElectricIndex);
		byte[] mAirBtnNameData = new byte[mAirBtnNameInfoLen];

		mAirBtnNameData[0] = (byte) nCode;
		for (int i = 0; i < 9; i++) {

			System.arraycopy(nName[i].getBytes(), 0, mAirBtnNameData,
					(1 + i * 16), Math.min(nName[i].getBytes().length, 15));
		}

		return mAirBtnNameData;
	}

	/**
	 * 获取一体机空调按键名字通过电器编码
	 * 
	 * @param nCode
	 *            电器编码
	 * @return 按键名数组 或 null
	 */
	public String[] getAirBtnName(int nCode) {

		AirBtnNameData nAirBtnNameData = mAirBtnNameDataMap.get(nCode);
		if (nAirBtnNameData == null) {

			return null;

		} else {

			return nAirBtnNameData.mBtnName;
		}
	}

	/**
	 * 按区域序号和区域中电器序号查询该电器是否已保存一体机名称
	 * 
	 * @param nAreaIndex
	 *            区域序号
	 * @param nElectricIndex
	 *            电器序号
	 * @return
	 */
	public boolean isAirBtnNameExist(int nAreaIndex, int nElectricIndex) {

		int nArea = mAreaSequence.get(nAreaIndex);
		int nCode = mElectricSequenceMap.get(nArea).get(nElectricIndex);
		AirBtnNameData nAirBtnNameData = mAirBtnNameDataMap.get(nCode);
		if (nAirBtnNameData != null) {

			return true;
		} else {

			return false;
		}
	}

	/**
	 * 根据电器编码查询是否已存在
	 * 
	 * @param nCode
	 *            电器编码
	 * @return
	 */
	public boolean isElectircCode(int nCode) {

		if (mCodeList.indexOf(nCode) == -1) {

			return false;
		} else {

			return true;
		}
	}
}

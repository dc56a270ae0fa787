/*
 * Keeps an in-memory table of up to 32 alarm zones and a newest-first alarm history backed by a
 * database helper. updateAlarmData decodes a raw zone block into three structures kept in step:
 * the slot numbers, the zone codes in the same order, and a code-to-record map. Each slot lookup
 * goes slot number, then list position, then code, then record, and the add, edit and delete
 * methods change all three together. The two refresh methods decode alarm packets, skip any whose
 * index equals the last one seen or whose code has no text, and otherwise prepend the entry and
 * insert a database row. InitSQLHelper must run before any method that touches the database.
 */
package com.bratetor.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AlarmData {
	SharedPreferences	mSharedPreferences;
	private String alarnInfo;
	 	
	/**
	 * The helper is static, so one InitSQLHelper call serves every instance; the getter returns
	 * the text last built by refreshAlarmInfoServer, or null before that.
	 */
	private static AreaSequenceDBHelper			mAreaSequenceDBHelper;public String getAlarnInfo() {
		return alarnInfo;
	}
	/**
	 * Must be called before getDataBaseAlarmInfo, deleteAlarmInfo or either refresh method, which
	 * all use the helper without a null check.
	 */
	public void InitSQLHelper(Context nContext){
		mAreaSequenceDBHelper = new AreaSequenceDBHelper(nContext);
	}
	/**
	 * One alarm history entry; nAlarmInfo starts as "" so an unmapped code is caught by the
	 * empty-text checks in the refresh methods.
	 */
	private class refreshAlarmData{
		String nName;
		int nCode;;
		int nZoneType;
		int nLocation;
		boolean nSoundFalg;
		boolean nBypassFalg;
		String nAlarmInfo = "";
	}
	
	/**
	 * One zone record: nCode is the nine-digit text form of the three raw code bytes kept in
	 * nCodeId.
	 */
	private class AlarmDevInfoData{
		String nCode ="" ;
		String nName = "";
		int nZoneType = 0;
		int nLocation = 0;
		int nSoundFalg = 0;
		int nBypassFalg = 0;
		int mArea = 0;
		int nModeIndex;
		byte[] nCodeId = new byte[3];
	}
	private class UserAlarmPhone{
		int nUserPhoneState;
		int nUserPhone;
	}
	
	/**
	 * Newest entry sits at position 0 in this list.
	 */
	private ArrayList<refreshAlarmData> mRefreshAlarmData = new ArrayList<refreshAlarmData>();
	/**
	 * Holds zone codes in the same order as mIndexList, so position k in both lists describes the
	 * same zone.
	 */
	private ArrayList<String> mAlarmZoneNameList = new ArrayList<String>();
	private HashMap<String,AlarmDevInfoData> mAlarmDataMap = new HashMap<String,AlarmDevInfoData>();
	private ArrayList<Integer> mIndexList = new ArrayList<Integer>();
	private ArrayList<Integer> mAlarmInfoIndexList = new ArrayList<Integer>();
	private int mRefreshAlarmInfoUnitLen = 16;
	private int mAlreadyAlarmCode = 0;
	private static int mAlarmStatus = 0;
	private int mOldAlarmIndex = 0;
	private int mOldElectricIndex = -1;
	private HashMap<Integer, String> mAlarmTypeMap = new HashMap<Integer, String>();
	/**
	 * Matched to mAlarmTypeChinese by position; both arrays hold 30 entries, and the constructor
	 * reads the text array at each index of this one.
	 */
	private static final int []mAlarmType = {//警情类型
		 101
		,110
		,111
		,120
		,121
		,122
		,123
		,130
		,131
		,132
		,133
		,134
		,137
		,139
		,144
		,151
		,300
		,301
		,302
		,351
		,352
		,384
		,401
		,456
		,550
		,601
		,3301
		,3302
		,3351
		,3401
	};
	private static final String []mAlarmTypeChinese = {//警情类型
		"紧急按钮"
		,"火警报警"
		,"烟感探头"
		,"劫持报警"
		,"挟持报警"
		,"无声劫警"
		,"有声劫警"
		,"入室行窃"
		,"周界防盗"
		,"内部防区"
		,"24小时"
		,"出入防区"
		,"防拆报警"
		,"无声盗警"
		,"探头被拆"
		,"燃气泄漏"
		,"系统故障"
		,"交流掉电"
		,"电压低"
		,"电话线1故障"
		,"电话线2故障"
		,"RF电池低"
		,"系统撤防"
		,"留守布防"
		,"通讯故障"
		,"手动测试"
		,"交流恢复"
		,"电池恢复"
		,""
		,"用户布防"
	};
	/**
	 * Builds the code-to-text lookup used by both refresh methods; code 3351 maps to "", so it is
	 * treated like an unknown code.
	 */
	public AlarmData(Context nContext) {
		int nLength = mAlarmType.length;
		for (int i = 0; i < nLength; i++) {
			mAlarmTypeMap.put(mAlarmType[i], mAlarmTypeChinese[i]);
		}
	}
	public int getOldAlarmIndex(){
		return mOldAlarmIndex;
	}
	/**
	 * Rebuilds all three zone structures from scratch; if the block is shorter than 32 records
	 * nothing is loaded and the zone table stays empty.
	 */
	public void updateAlarmData(byte[] nParam){
		mAlarmDataMap.clear();
		mAlarmZoneNameList.clear();
		AlarmDevInfoData nAlarmDevInfoData;
		int nSize = 32;
		mIndexList.clear();
		byte[] nNameByteArray ;
		// 32 zone records of 27 bytes: type, name (22 bytes), code (3 bytes), mode index
		if ((nSize*ConstData.ALARMZONE_UNIT_INFO_LEN) <= nParam.length) {
			int nAlarmInfoStart ;
			int i,j;
			for (i = 0;i < nSize;i++) {
				nAlarmInfoStart = i*ConstData.ALARMZONE_UNIT_INFO_LEN;
				// A record whose first four bytes are zero is an empty slot and gets no slot
				// number.
				if (nParam[nAlarmInfoStart] == 0
						&&nParam[nAlarmInfoStart+1] == 0
						&&nParam[nAlarmInfoStart+2] == 0
						&&nParam[nAlarmInfoStart+3] == 0) {
					continue;
				}
				// The slot number is the record's position in the block (0 to 31), not its
				// position in the list.
				mIndexList.add(i);
				nAlarmDevInfoData = new AlarmDevInfoData();
				nAlarmDevInfoData.nZoneType = nParam[nAlarmInfoStart];
				nNameByteArray = new byte[22];
				System.arraycopy(nParam, nAlarmInfoStart + 1, nNameByteArray, 0, nNameByteArray.length);
				int nUnitDevNameByteLen = 0;
				// Only the first 21 name bytes are searched; if none is zero the length stays 0
				// and the name is left empty.
				for (j = 0; j < 21; j++) {
					if (nNameByteArray[j] == 0) {
						nUnitDevNameByteLen = j;
						break;
					}
				}
				String nAlarmZoneName = "";
				if (nUnitDevNameByteLen != 0) {
					byte[] nUnitDevNameByte = new byte[nUnitDevNameByteLen];
					System.arraycopy(nNameByteArray, 0, nUnitDevNameByte, 0, nUnitDevNameByte.length);
					try {
						nAlarmZoneName = new String(nUnitDevNameByte,
								"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				nAlarmDevInfoData.nName = nAlarmZoneName;
				for (j = 0;j < 3;j++) {
					nAlarmDevInfoData.nCodeId[j] = nParam[nAlarmInfoStart+j+22];
				}
				// Each code byte is made unsigned and padded to three digits, e.g. bytes 1, -56, 7
				// give "001200007".
				nAlarmDevInfoData.nCode = String.format("%03d%03d%03d", nParam[nAlarmInfoStart+22] >= 0 ? nParam[nAlarmInfoStart+22] : nParam[nAlarmInfoStart+22]+256,
						  nParam[nAlarmInfoStart+23] >= 0 ? nParam[nAlarmInfoStart+23] : nParam[nAlarmInfoStart+23]+256,
						  nParam[nAlarmInfoStart+24] >= 0 ? nParam[nAlarmInfoStart+24] : nParam[nAlarmInfoStart+24]+256);
				nAlarmDevInfoData.nModeIndex = nParam[nAlarmInfoStart+25];
				// A repeated code overwrites the earlier map entry while both list entries remain,
				// so both slots then resolve to the later record.
				mAlarmDataMap.put(nAlarmDevInfoData.nCode, nAlarmDevInfoData);
				mAlarmZoneNameList.add(nAlarmDevInfoData.nCode);

			}
		}
	}
	/**
	 * Reloads the history from the database; rows are inserted at the front, so the list ends up
	 * in reverse cursor order, and mOldAlarmIndex takes the index of the last cursor row.
	 */
	public void getDataBaseAlarmInfo(){
		mRefreshAlarmData.clear();
		mAlarmInfoIndexList.clear();
		Cursor nCursor = mAreaSequenceDBHelper.alarmInfoQuery();
		refreshAlarmData nrefreshAlarmData;
		int nSize = nCursor.getCount();
		for (int i = 0;i < nSize;i++){
			nCursor.moveToPosition(i);
			nrefreshAlarmData = new refreshAlarmData();
			// Column 0 is the alarm index, 1 the code, 2 the zone and 3 the stored text.
			nrefreshAlarmData.nCode = nCursor.getInt(1);
			nrefreshAlarmData.nZoneType = nCursor.getInt(2);
			nrefreshAlarmData.nAlarmInfo = nCursor.getString(3).toString();
			mRefreshAlarmData.add(0, nrefreshAlarmData);
			mAlarmInfoIndexList.add(0,nCursor.getInt(0));
		}
		nCursor.close();
		if (mAlarmInfoIndexList.size()>0) {
			mOldAlarmIndex = mAlarmInfoIndexList.get(0);
		}
	}
	/**
	 * Re-reads the table after deleting so the list and mOldAlarmIndex match what is stored.
	 */
	public void deleteAlarmInfo(String nAlarmInfo){
		mAreaSequenceDBHelper.deleteAlarmInfo(nAlarmInfo);
		getDataBaseAlarmInfo();
	}
	
	/**
	 * Packet layout: bytes 0-1 alarm index, 2 zone, 4-5 alarm code, 6-7 and 8 electric values,
	 * 8-11 a four-byte command, 13 status. Returns true only when a new entry was stored.
	 */
	public boolean refreshAlarmInfo(byte[] mRefreshAlarmInfoParam){
		boolean nReturn = false;
		// Status is taken before the duplicate check, so it updates even when the alarm is
		// skipped.
		mAlarmStatus = mRefreshAlarmInfoParam[13];
		byte[] nByte = new byte[2];
		nByte[0] = mRefreshAlarmInfoParam[0];
		nByte[1] = mRefreshAlarmInfoParam[1];
		int nAlarmIndex = byte2short(nByte);
		int nZone = mRefreshAlarmInfoParam[2];
		nByte[0] = mRefreshAlarmInfoParam[4];
		nByte[1] = mRefreshAlarmInfoParam[5];
		// E.g. bytes 0x2D, 0x01 give 301, which the type table maps to a text.
		int nAlarmCode = byte2short(nByte);
		nByte[0] = mRefreshAlarmInfoParam[6];
		nByte[1] = mRefreshAlarmInfoParam[7];
		int nElectricIndex = byte2short(nByte);
		int nElectricCode = mRefreshAlarmInfoParam[8];
		byte[] nElecCMD = new byte[4];
		for (int i = 0; i < 4; i++) {
			nElecCMD[i] = mRefreshAlarmInfoParam[i+8];
		}
		SmartHomeLog.AlarmLog("AlarmInfoTread  --  show data"
				+"nAlarmIndex"+nAlarmIndex+"\n"
				+"nZone"+nZone+"\n"
				+"nAlarmCode"+nAlarmCode+"\n"
				+"nElectricIndex"+nElectricIndex+"\n"
				+"nElectricCode"+nElectricCode+"\n"
				+"nElecCMD"+nElecCMD[0]+nElecCMD[1]+nElecCMD[2]+nElecCMD[3]);
		// The same index as the last stored alarm means a repeat, so nothing is added and false is
		// returned.
		if (mOldAlarmIndex != nAlarmIndex) {
					refreshAlarmData nrefreshAlarmData = new refreshAlarmData();
					nrefreshAlarmData.nCode = nAlarmCode;
					nrefreshAlarmData.nZoneType = nZone;
					if (mAlarmTypeMap.get(nAlarmCode) != null) {
						nrefreshAlarmData.nAlarmInfo = mAlarmTypeMap.get(nAlarmCode);
					}
					if (!nrefreshAlarmData.nAlarmInfo.equals("")) {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date curDate =  new Date(System.currentTimeMillis());
						// The stored text is zone name, type text and local time, one per line;
						// the zone byte is used as a slot number for the name lookup, which gives
						// "" for an unused slot.
						nrefreshAlarmData.nAlarmInfo = getAlarmZoneName(nrefreshAlarmData.nZoneType)+"\n"+nrefreshAlarmData.nAlarmInfo+"\n"+formatter.format(curDate);
						String nLog = String.format("oldAlarmIndex = %d, newAlarmIndex = %d,code = %d,zone = %d,info = %s\n",mOldAlarmIndex,nAlarmIndex,nrefreshAlarmData.nCode,nrefreshAlarmData.nZoneType,nrefreshAlarmData.nAlarmInfo);
						MyLog.d("alarminfo refresh -- ",nLog);
						// Updated only after a known code, so an unknown code with a new index is
						// seen again on the next call.
						mOldAlarmIndex = nAlarmIndex;
						mRefreshAlarmData.add(0, nrefreshAlarmData);
						ArrayList<ContentValues> nCursorList = new ArrayList<ContentValues>();
						ContentValues values = new ContentValues();
				        values.put("alarmIndex",mOldAlarmIndex);
				        values.put("alarmCode",nrefreshAlarmData.nCode);
				        values.put("alarmZone",nrefreshAlarmData.nZoneType);
				        values.put("alarmInfo",nrefreshAlarmData.nAlarmInfo);
				        nCursorList.add(values);
				        mAreaSequenceDBHelper.alarmInfoInsert(nCursorList);
				        nReturn = true;
					}
					else {
						nReturn = false;
					}
		}
		SmartHomeLog.AlarmLog("return nAlarmCode equals");
		return nReturn;
	}
	/**
	 * Packet layout: byte 0 zone, byte 1 low code byte, byte 2 high code byte, byte 3 alarm index.
	 * The history is reloaded first so the duplicate check compares against the last stored row.
	 */
	public boolean refreshAlarmInfoServer(byte[] mRefreshAlarmInfoParam){
		getDataBaseAlarmInfo();
		boolean nReturn = false;
		int nAlarmIndex = mRefreshAlarmInfoParam[3];
		int nZone = mRefreshAlarmInfoParam[0];
		int nByte = mRefreshAlarmInfoParam[1];
		// The low byte is made unsigned; the high byte is not, so 0x2D, 0x01 gives 45 + 256 = 301.
		if (nByte < 0) {
			nByte = 256 + nByte;
		}
		int nAlarmCode = nByte;
		nByte = mRefreshAlarmInfoParam[2];
		nAlarmCode += (nByte*256);
		if (mOldAlarmIndex != nAlarmIndex) {
					refreshAlarmData nrefreshAlarmData = new refreshAlarmData();
					nrefreshAlarmData.nCode = nAlarmCode;
					nrefreshAlarmData.nZoneType = nZone;
					if (mAlarmTypeMap.get(nAlarmCode) != null) {
						nrefreshAlarmData.nAlarmInfo = mAlarmTypeMap.get(nAlarmCode);
					}
					if (!nrefreshAlarmData.nAlarmInfo.equals("")) {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date curDate =  new Date(System.currentTimeMillis());
						// Unlike refreshAlarmInfo, no zone name is prefixed here.
						nrefreshAlarmData.nAlarmInfo = nrefreshAlarmData.nAlarmInfo+"\n"+formatter.format(curDate);
						alarnInfo = nrefreshAlarmData.nAlarmInfo;
						mOldAlarmIndex = nAlarmIndex;
						mRefreshAlarmData.add(0, nrefreshAlarmData);
						ArrayList<ContentValues> nCursorList = new ArrayList<ContentValues>();
						ContentValues values = new ContentValues();
				        values.put("alarmIndex",mOldAlarmIndex);
				        values.put("alarmCode",nrefreshAlarmData.nCode);
				        values.put("alarmZone",nrefreshAlarmData.nZoneType);
				        values.put("alarmInfo",nrefreshAlarmData.nAlarmInfo);
				        nCursorList.add(values);
				        mAreaSequenceDBHelper.alarmInfoInsert(nCursorList);
				        nReturn = true;
					}
					else {
						nReturn = false;
					}
		}
		SmartHomeLog.AlarmLog("return nAlarmCode equals");
		return nReturn;
	}
	/**
	 * Returns "" for a position past the end instead of throwing; a negative position still
	 * throws.
	 */
	public String getAlarmInfoContent(int nPosition){
		if (nPosition < mRefreshAlarmData.size()) {
			return mRefreshAlarmData.get(nPosition).nAlarmInfo;
		}
		return "";
	}
	public int getmAlarmStatus() {
		return mAlarmStatus;
	}
	/**
	 * The field is static, so this changes the status seen by every instance.
	 */
	public void setmAlarmStatus(int mAlarmStatus) {
		AlarmData.mAlarmStatus = mAlarmStatus;
	}
	public void setAlreadyAlarmCode(int nCode){
		mAlreadyAlarmCode = nCode;
	}
	public int getRefreshAlarmInfoSize(){
		return mRefreshAlarmData.size();
	}
	/**
	 * No bounds check here; ArrayList.get throws for an index outside the list.
	 */
	public String getRefreshAlarmInfoName(int nIndex){
		return mRefreshAlarmData.get(nIndex).nAlarmInfo;
	}
	public int getRefreshAlarmInfoZone(int nIndex){
		return mRefreshAlarmData.get(nIndex).nZoneType;
	}
	/**
	 * Gives "" when the slot is not in use; the next three methods follow the same lookup chain.
	 */
	public String getAlarmZoneName(int nIndex){
		if (mIndexList.indexOf(nIndex)==-1) {
			return "";
		}
		if (mIndexList.indexOf(nIndex) > mAlarmZoneNameList.size()) {
			return "";
		}
		return mAlarmDataMap.get(mAlarmZoneNameList.get(mIndexList.indexOf(nIndex))).nName;
	}
	public String getAlarmZoneCodeString(int nIndex){
		if (mIndexList.indexOf(nIndex)==-1) {
			return "";
		}
		if (mIndexList.indexOf(nIndex) > mAlarmZoneNameList.size()) {
			return "";
		}
		return mAlarmDataMap.get(mAlarmZoneNameList.get(mIndexList.indexOf(nIndex))).nCode;
	}
	/**
	 * Returns the record's own array, so a caller that writes to it changes the stored record.
	 */
	public byte[] getAlarmZoneCodebyte(int nIndex){
		if (mIndexList.indexOf(nIndex)==-1) {
			return new byte[3];
		}
		if (mIndexList.indexOf(nIndex) > mAlarmZoneNameList.size()) {
			return new byte[3];
		}
		return mAlarmDataMap.get(mAlarmZoneNameList.get(mIndexList.indexOf(nIndex))).nCodeId;
	}
	public int getAlarmZoneType(int nIndex){
		if (mIndexList.indexOf(nIndex)==-1) {
			return 0;
		}
		if (mIndexList.indexOf(nIndex) > mAlarmZoneNameList.size()) {
			return 0;
		}
		return mAlarmDataMap.get(mAlarmZoneNameList.get(mIndexList.indexOf(nIndex))).nZoneType;
	}
	
	/**
	 * Takes a list position, not a slot number, and returns that zone's slot number.
	 */
	public int getAlarmZoneIndex(int nLocation){
		return mIndexList.get(nLocation);
	}
	public int getAlarmZoneSize(){
		return mIndexList.size();
	}
	/**
	 * Builds one zone record in the layout updateAlarmData reads; the name uses the platform
	 * default charset, capped at 20 bytes, so bytes 21 and 22 stay zero.
	 */
	public byte[] getAddAlarmZoneInfo(String nCode,int nZoneType,String nName,int nModeIndex){
		byte[] nNewAlarmZoneInfo = new byte[ConstData.ALARMZONE_UNIT_INFO_LEN];
		nNewAlarmZoneInfo[0] = (byte) nZoneType;
		System.arraycopy(nName.getBytes(), 0, nNewAlarmZoneInfo, 1, Math.min(nName.getBytes().length, 20));
		if (nCode.length() >= 9) {
			// Reverses the nine-digit form: "200" becomes (byte)200, which is -56. A code shorter
			// than nine characters leaves bytes 22-24 zero.
			nNewAlarmZoneInfo[22] = (byte)Integer.parseInt(nCode.substring(0, 3));
			nNewAlarmZoneInfo[23] = (byte)Integer.parseInt(nCode.substring(3, 6));
			nNewAlarmZoneInfo[24] = (byte)Integer.parseInt(nCode.substring(6, 9));
		}
		nNewAlarmZoneInfo[25] = (byte) nModeIndex;
		return nNewAlarmZoneInfo;
	}
	/**
	 * Rebuilds a stored zone's record with a new mode index; for a slot not in use, byte 0 is set
	 * to -1 as a marker and all other bytes stay zero.
	 */
	public byte[] getModeChangeAlarmInfo(int nModeIndex,int nAlarmZoneInfo){
		byte[] nNewAlarmZoneInfo = new byte[ConstData.ALARMZONE_UNIT_INFO_LEN];
		AlarmDevInfoData nAlarmDevInfoData;
		int nlistIndex = mIndexList.indexOf(nAlarmZoneInfo);
		if (-1 != nlistIndex) {
			String nCode = mAlarmZoneNameList.get(nlistIndex);
			if (mAlarmDataMap.get(nCode) != null) {
				nAlarmDevInfoData = mAlarmDataMap.get(nCode);
			}
			else {
				// With no map entry, the default record has an empty name and code, so only bytes
				// 0 and 25 are set.
				nAlarmDevInfoData = new AlarmDevInfoData();
			}
			nNewAlarmZoneInfo[0] = (byte) nAlarmDevInfoData.nZoneType;
			System.arraycopy(nAlarmDevInfoData.nName.getBytes(), 0, nNewAlarmZoneInfo, 1, Math.min(nAlarmDevInfoData.nName.getBytes().length, 20));
			if (nAlarmDevInfoData.nCode.length() >= 9) {
				nNewAlarmZoneInfo[22] = (byte)Integer.parseInt(nAlarmDevInfoData.nCode.substring(0, 3));
				nNewAlarmZoneInfo[23] = (byte)Integer.parseInt(nAlarmDevInfoData.nCode.substring(3, 6));
				nNewAlarmZoneInfo[24] = (byte)Integer.parseInt(nAlarmDevInfoData.nCode.substring(6, 9));
			}
			nNewAlarmZoneInfo[25] = (byte) nModeIndex;
		}
		else {
			nNewAlarmZoneInfo[0] = -1;
		}

		return nNewAlarmZoneInfo;
	}
	/**
	 * Changes only the in-memory record; nothing is sent or stored.
	 */
	public void setAlarmZoneModeIndex(int nZoneIndex,int nIndex){
		if (mIndexList.indexOf(nZoneIndex) != -1) {
			mAlarmDataMap.get(mAlarmZoneNameList.get(mIndexList.indexOf(nZoneIndex))).nModeIndex = nIndex;
		}
	}
	/**
	 * Returns the lowest slot from 0 to 31 not in use, or -1 when all 32 are in use.
	 */
	public int getNewAlarmZoneIndex(){
		int nNewAlarmZoneIndex = -1;
		for (int i = 0;i < 32;i++) {
			if (mIndexList.indexOf(i)==-1) {
				nNewAlarmZoneIndex = i;
				break;
			}
		}
		return nNewAlarmZoneIndex;
	}
	public int getAlarmZoneModeIndex(int nZoneIndex){
		int nlistIndex = mIndexList.indexOf(nZoneIndex);
		if (-1 != nlistIndex) {
			String nCode = mAlarmZoneNameList.get(nlistIndex);
			if (mAlarmDataMap.get(nCode) != null) {
				return mAlarmDataMap.get(nCode).nModeIndex;
			}
		}
		return 0;
	}
	/**
	 * A block of 25 zero bytes.
	 */
	public byte[] getDelAlarmZoneInfo(){
		return new byte[25];
	}
	/**
	 * The code and slot are appended at the same position, keeping the lists aligned; nCodeId is
	 * left as three zero bytes.
	 */
	public void addAlarmZoneInfo(String nCode,String nName,int nZoneType,int nLocation,int nModeIndex){
		AlarmDevInfoData nAlarmDevInfoData = new AlarmDevInfoData();
		nAlarmDevInfoData.nName = nName;
		nAlarmDevInfoData.nLocation = nLocation;
		nAlarmDevInfoData.nZoneType = nZoneType;
		nAlarmDevInfoData.nCode = nCode;
		nAlarmDevInfoData.nModeIndex = nModeIndex;
		mAlarmDataMap.put(nAlarmDevInfoData.nCode, nAlarmDevInfoData);
		mAlarmZoneNameList.add(nCode);
		// The free slot is computed before this add, so it is the lowest free slot, or -1 when the
		// table is full.
		mIndexList.add(getNewAlarmZoneIndex());
	}
	/**
	 * Keeps the slot, list position and mode index but moves the record to the new code key;
	 * nCodeId is not updated.
	 */
	public void editAlarmZoneInfo(int nIndex,String nCode,String nName,int nZoneType,int nLocation){
		AlarmDevInfoData nAlarmDevInfoData;
		if (mIndexList.indexOf(nIndex) != -1) {
			if (mIndexList.indexOf(nIndex) <= mAlarmZoneNameList.size()) {
				nAlarmDevInfoData = mAlarmDataMap.get(mAlarmZoneNameList.get(mIndexList.indexOf(nIndex))) ;
				nAlarmDevInfoData.nName = nName;
				nAlarmDevInfoData.nLocation = nLocation;
				nAlarmDevInfoData.nZoneType = nZoneType;
				nAlarmDevInfoData.nCode = nCode;
				nAlarmDevInfoData.nModeIndex = mAlarmDataMap.get(mAlarmZoneNameList.get(mIndexList.indexOf(nIndex))).nModeIndex;
				// The old key is removed before the new put, so an edit that keeps the same code
				// does not lose the record.
				mAlarmDataMap.remove(mAlarmZoneNameList.get(mIndexList.indexOf(nIndex)));
				mAlarmDataMap.put(nAlarmDevInfoData.nCode, nAlarmDevInfoData);
				mAlarmZoneNameList.remove(mIndexList.indexOf(nIndex));
				mAlarmZoneNameList.add(mIndexList.indexOf(nIndex), nAlarmDevInfoData.nCode);
			}
		}
		
	}
	/**
	 * The map entry is removed first because its key is read from the code list before that list
	 * entry goes.
	 */
	public void deleteAlarmZoneInfo(int nIndex){
		if (mIndexList.indexOf(nIndex) != -1) {
			if (mIndexList.indexOf(nIndex) <= mAlarmZoneNameList.size()) {
				mAlarmDataMap.remove(mAlarmZoneNameList.get(mIndexList.indexOf(nIndex)));
				mAlarmZoneNameList.remove(mIndexList.indexOf(nIndex));
				// indexOf returns an int, so this removes by position; passing the slot number
				// directly would also remove by position and could drop the wrong entry.
				mIndexList.remove(mIndexList.indexOf(nIndex));
			}
		}
		
	}
	/**
	 * Checks the code list, so a code removed from the map but still listed still counts.
	 */
	public boolean isCodeHave(String nCode){
		return mAlarmZoneNameList.indexOf(nCode) == -1 ? false :true;
	}
	// little-endian: res[0] is the low byte, res[1] the high byte
	public static int byte2short(byte[] res)
	{
		// The high byte stays signed, so 0x00, 0x80 gives -32768 rather than 32768.
		return ((res[1] << 8) | res[0] & 0xff);
	}
}

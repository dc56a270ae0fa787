/*
 * Decodes two raw device parameter buffers into lists and writes edits back into those same
 * buffers: one buffer holds fixed-size trigger records and the other holds environment-detection
 * records. Both buffers are static, so every instance shares them. refreshTiggerInfoData and
 * refreshEnvironmentData store the caller's array, and they must run before any method that scans
 * or writes that array. Records start at offset 1: trigger records every 32 bytes and environment
 * records every 11. Trigger list edits and trigger buffer writes are separate calls, so callers
 * keep the two in step themselves.
 */
package com.bratetor.data;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class EnvironmentData {
	/**
	 * Shared by all instances. Holds the array passed to refreshEnvironmentData, which
	 * saveEnvironmentData and deleteEnvironmentData write into and return.
	 */
	private static byte[] mEnvironmentInfoParam;
	/**
	 * Shared by all instances. Set by refreshTiggerInfoData, then written in place by
	 * saveTiggerData and deletTigger, which both return it.
	 */
	private static byte[] tTiggerInfoDataParam;
	
	private final int mMaxEnvironmentCount = 29;			// 环境检测最多条目数
	private final int mMaxTiggerCount = 31;				// 触发器最多条目数
	
	/**
	 * Bytes per environment record: area, type, low, high, mode low, mode high, one state byte
	 * whose two lowest bits hold the mode states, then four bytes that are saved as zero.
	 */
	private int environmentInfoLen = 11;					// 环境检测数组实际长度
	/**
	 * Bytes per trigger record: 4 id bytes, mode, mode state, 22 name bytes and 4 trailing bytes,
	 * 32 in all. Record i starts at i*32+1.
	 */
	private int tiggerInfoLen = 4+1+1+22+4;				// 触发器数组实际长度
	private List<EnvironmentInfo> environmentList = new ArrayList<EnvironmentInfo>();	// 环境检测集合--数据结构
	/**
	 * After a refresh, holds only the leading non-empty trigger records, in buffer order.
	 */
	public List<TiggerInfo> tiggerInfoList  = new ArrayList<EnvironmentData.TiggerInfo>();
	
	/**
	 * Set by setTiggerIndex to the first all-zero trigger slot. Keeps its old value when no slot
	 * is empty.
	 */
	public int  mTiggerIndex = 0;

	/**
	 * Decoded trigger record. xId is the display form of the four id bytes, which are also kept
	 * raw in xIdByte.
	 */
	public class TiggerInfo
	{
		public String xId;
		public String xName;
		public byte xMode;
		public byte xModeState;
		public byte[] xIdByte = new byte[4];
	};
	
	// 环境检测结构体封装
	public class EnvironmentInfo {
		 byte nAreaIndex;	 //1
		 byte nType;		//2
		 byte nLow;			 //3
		 byte nHigh;			//4
		 byte nModeLow;		 //5
		 byte nModeHigh;	//6
		 byte nModeStateLow;	//7
		 byte nModeStateHigh;	//8
		 byte[] nTimer = new byte[4];
	}
	/**
	 * Field sizes match the 32-byte trigger record layout.
	 */
	public class TiggerFandInfo{
		byte[] tId = new byte[4];
		byte tMode;
		byte tModeState;
		byte[] tName = new byte[22];
		byte[] tTimer = new byte[4];
	}
	
	/**
	 * Reads trigger records from slot 0 and stops at the first record whose 32 bytes are all zero,
	 * so an empty slot ends the list even if later slots hold data. Reading slot i needs the
	 * buffer to hold at least i*32+33 bytes.
	 */
	public  void refreshTiggerInfoData(byte[] nTiggerModeParam) {
		
		tTiggerInfoDataParam = nTiggerModeParam;
		tiggerInfoList.clear();
		for(int i=0;i<mMaxTiggerCount;i++)
		{
			TiggerInfo tiggerInfo = new TiggerInfo();
			int nStartLen = i*tiggerInfoLen+1;
			// 判断触发器资源是否为空
			int nZeroCount = 0; 
			for(int j = nStartLen;j<nStartLen+32;j++)
			{
				if(tTiggerInfoDataParam[j] == 0)
				{
					nZeroCount++;
				}
			}
			
			if(nZeroCount == 32)
			{
				break;
			}
			
			for(int o=0;o<4;o++)
			{
				tiggerInfo.xIdByte[o] = tTiggerInfoDataParam[nStartLen+o];
			}
			// Each byte is shown unsigned as three digits, with a space before the last group;
			// bytes 1, 2, 3 and -56 give "001002003 200".
			tiggerInfo.xId = String.format("%03d%03d%03d %03d",tTiggerInfoDataParam[nStartLen]>=0?tTiggerInfoDataParam[nStartLen]:tTiggerInfoDataParam[nStartLen]+256,
						   tTiggerInfoDataParam[nStartLen+1]>=0?tTiggerInfoDataParam[nStartLen+1]:tTiggerInfoDataParam[nStartLen+1]+256,
						   tTiggerInfoDataParam[nStartLen+2]>=0?tTiggerInfoDataParam[nStartLen+2]:tTiggerInfoDataParam[nStartLen+2]+256,
						   tTiggerInfoDataParam[nStartLen+3]>=0?tTiggerInfoDataParam[nStartLen+3]:tTiggerInfoDataParam[nStartLen+3]+256

							);
			tiggerInfo.xMode = tTiggerInfoDataParam[nStartLen+4];
			tiggerInfo.xModeState = tTiggerInfoDataParam[nStartLen+5];
			
			byte[] nNameByteArray = new byte[22];
			System.arraycopy(tTiggerInfoDataParam, nStartLen+6, nNameByteArray, 0, nNameByteArray.length);
			
			// Only the first 21 name bytes are scanned. The name ends at the first zero, or runs
			// 21 bytes when no zero is found, and it stays "" when the first byte is zero.
			int nUnitDevNameByteLen = 21;
			String nTiggerName = "";
			
			for(int k=0;k<21;k++)
			{
				if(nNameByteArray[k] == 0)
				{
					nUnitDevNameByteLen = k;
					break;
				}		
			}
			if(nUnitDevNameByteLen != 0)
			{
				byte[] nUnitDevNameByte = new byte[nUnitDevNameByteLen];	
				System.arraycopy(nNameByteArray, 0, nUnitDevNameByte, 0, nUnitDevNameByte.length);
				
				try {
					nTiggerName = new String(nUnitDevNameByte, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			tiggerInfo.xName = nTiggerName;
			tiggerInfoList.add(tiggerInfo);
		}
	}
	
	/**
	 * Encodes one trigger into the 32-byte layout, copies it over slot index in the shared buffer
	 * and returns that buffer. The list is not touched.
	 */
	public byte[] saveTiggerData(String tId,byte tMode,byte tModeState,String tName,int index)
	{
		byte[] saveTiggerData = new byte[tiggerInfoLen];
		// Reverses the xId format: "001002003 200" becomes "001002003200", and each three-digit
		// group is parsed and narrowed to a byte, so 200 is stored as -56. An id shorter than 12
		// digits leaves the four id bytes zero.
		String s = tId.replace(" ", "");
		if(s.length()>=12)
		{
			saveTiggerData[0] = (byte) Integer.parseInt(s.substring(0,3));
			saveTiggerData[1] = (byte) Integer.parseInt(s.substring(3,6));
			saveTiggerData[2] = (byte) Integer.parseInt(s.substring(6,9));
			saveTiggerData[3] = (byte) Integer.parseInt(s.substring(9,12));
		}
		saveTiggerData[4] = tMode;
		saveTiggerData[5] = tModeState;
		// At most 21 name bytes are copied, so byte 27 of the record stays zero and ends the name
		// on the next refresh.
		System.arraycopy(tName.getBytes(), 0, saveTiggerData, 6, Math.min(tName.getBytes().length, 21));
		saveTiggerData[28]  = 0;
		saveTiggerData[29]  = 0;
		saveTiggerData[30]  = 0;
		saveTiggerData[31]  = 0;
		
		System.arraycopy(saveTiggerData, 0, tTiggerInfoDataParam, index*tiggerInfoLen+1, saveTiggerData.length);
		
		return tTiggerInfoDataParam;
	}
	
	public void setTiggerDataByIndex(int index,TiggerInfo tiggerInfo)
	{
		tiggerInfoList.set(index, tiggerInfo);
	}
	
	/**
	 * The new entry's xIdByte stays all zero; only xId carries the id.
	 */
	public void setTiggerDataAdd(int index,String tId,String tName,byte tMode,byte tModeState)
	{
		TiggerInfo tiggerInfo = new TiggerInfo();
		
		tiggerInfo.xId= tId;
		tiggerInfo.xName = tName;
		tiggerInfo.xMode = tMode;
		tiggerInfo.xModeState = tModeState;
		
		tiggerInfoList.add(index,tiggerInfo);
	}
	
	public void setTiggerDelete(int index)
	{
		tiggerInfoList.remove(index);
	}
	
	public TiggerInfo getTiggerDataByIndex(int index)
	{
		return tiggerInfoList.get(index);
	}
	
	/**
	 * Uses the same all-zero test as refreshTiggerInfoData to find the next free trigger slot.
	 */
	public void setTiggerIndex()
	{
		for(int i=0;i<mMaxTiggerCount;i++)
		{
			// 判断触发器资源是否为空
			int nStartLen = i*tiggerInfoLen+1;
			int nZeroCount = 0; 
			for(int j = nStartLen;j<nStartLen+32;j++)
			{
				if(tTiggerInfoDataParam[j] == 0)
				{
					nZeroCount++;
				}
			}
			
			if(nZeroCount == 32)
			{
				mTiggerIndex = i;
				break;
			}
		}
	}
	
	/**
	 * Zeroes slot index, then moves each later slot below the current list size down by one and
	 * zeroes its old place. With three triggers and index 0 the steps are: zero 0, copy 1 to 0,
	 * zero 1, copy 2 to 1, zero 2. The list itself is left for setTiggerDelete.
	 */
	public byte[] deletTigger(int index)
	{
		byte[] tiggerdelete = new byte[tiggerInfoLen];
		
		for(int i=0;i<tiggerInfoList.size();i++)
		{	
			if(i == index)
			{
				System.arraycopy(tiggerdelete, 0, tTiggerInfoDataParam, index*tiggerInfoLen+1, tiggerdelete.length);
			}
			if(i>index)
			{
				// 后面的拷贝到前一个，然后拷贝空元素到后一个
				System.arraycopy(tTiggerInfoDataParam, i*tiggerInfoLen+1, tTiggerInfoDataParam, (i-1)*tiggerInfoLen+1, tiggerdelete.length);
				System.arraycopy(tiggerdelete, 0, tTiggerInfoDataParam, i*tiggerInfoLen+1, tiggerdelete.length);
			}
		}
		return tTiggerInfoDataParam;
	}
	
	public EnvironmentData() {

	}
	
	// 刷新环境检测数据
	public void refreshEnvironmentData(byte[] nEnvironmentModeParam) {
		// Unlike the trigger refresh, all 29 environment records are decoded, empty ones included,
		// so list index i matches buffer slot i until an entry is removed from the list.
		mEnvironmentInfoParam = nEnvironmentModeParam;
		environmentList.clear();

		for(int i =0;i<mMaxEnvironmentCount;i++)
		{
			int nStartLen = i*environmentInfoLen+1;
			EnvironmentInfo environmentInfo = new EnvironmentInfo();
			environmentInfo.nAreaIndex = mEnvironmentInfoParam[nStartLen];
			environmentInfo.nType 	 = mEnvironmentInfoParam[nStartLen+1];
			environmentInfo.nLow   	 = mEnvironmentInfoParam[nStartLen+2];
			environmentInfo.nHigh		= mEnvironmentInfoParam[nStartLen+3];
			environmentInfo.nModeLow		= mEnvironmentInfoParam[nStartLen+4];
			environmentInfo.nModeHigh 	  = mEnvironmentInfoParam[nStartLen+5];
			// Splits the state byte into bits: bit 1 goes to nModeStateLow and bit 0 to
			// nModeStateHigh, so 0x02 ("00000010") gives 1 and 0.
			String state = byteToBit(mEnvironmentInfoParam[nStartLen+6]);
			environmentInfo.nModeStateLow = (byte) Integer.parseInt(state.substring(6, 7).toString());
			environmentInfo.nModeStateHigh = (byte) Integer.parseInt(state.substring(7, 8).toString());
			
			environmentList.add(environmentInfo);
		}
	}
	
	// 保存环境检测数据
	public byte[] saveEnvironmentData(byte nAreaIndex,byte nType,byte nLow,byte nHigh,byte nModeLow,byte nModeHigh,byte nModeStateLow,byte nModeStateHigh,int indexSave) {
		byte mModeState;
		byte[] environmentSave = new byte[environmentInfoLen];
		
		environmentSave[0] = nAreaIndex;
		environmentSave[1] = nType;
		environmentSave[2] = nLow;
		environmentSave[3] = nHigh;
		environmentSave[4] = nModeLow;
		environmentSave[5] = nModeHigh;
		// Rebuilds the state byte from the two flags: low 1 and high 0 give "00000010", which
		// decodes to 2. Only flag values 0 and 1 form a valid eight-digit binary string.
		mModeState = decodeBinaryString("00000"+"0"+nModeStateLow+nModeStateHigh);
		environmentSave[6] = mModeState;
		environmentSave[7] = 0;
		environmentSave[8] = 0;
		environmentSave[9] = 0;
		environmentSave[10] = 0;
		
		System.arraycopy(environmentSave, 0, mEnvironmentInfoParam, indexSave*environmentInfoLen+1, environmentSave.length);
		
		return mEnvironmentInfoParam;
	}
	
	// 按区域和类型获得相应的环境检测数据，若有，返回其数据及集合索引，若无，返回数组中第一个空条目的索引
	public byte[] getEnvironmentByType(byte nArea,byte nType){
		// 从集合中获得该条数据，若无，从本地数组中找空元素
		boolean isData = true;
		
		// On a list match, slots 0 to 5 get mode low, mode high, both state flags, low and high,
		// and slot 6 gets the list index. With no match, slots 0 to 5 stay zero and slot 6 holds
		// the first all-zero buffer record, or 0 when no record is empty.
		byte[] enDataInfo = new byte[7];
		
		if(environmentList.size()!=0)
		{
			for(int i=0;i<environmentList.size();i++)
			{
				EnvironmentInfo environment = environmentList.get(i);
				if(environment.nAreaIndex == nArea && environment.nType == nType)
				{
					isData = false;
					// 从检测数组中得到当前选中数据
					enDataInfo[0] = environment.nModeLow;
					enDataInfo[1] = environment.nModeHigh;
					enDataInfo[2] = environment.nModeStateLow;
					enDataInfo[3] = environment.nModeStateHigh;
					enDataInfo[4] = environment.nLow;
					enDataInfo[5] = environment.nHigh;
					enDataInfo[6] = (byte)i;		// 用于存储集合索引值
					
					break;
				}
			}
		}
		
		if(isData)
		{
			for(int i =0;i<mMaxEnvironmentCount;i++)
			{
				int nStartLen = i*environmentInfoLen+1;
				// 上面集合没有数据，查询数组中是否有数组
				int nZeroCount = 0; 
				for(int j = nStartLen;j<nStartLen+environmentInfoLen;j++)
				{
					if(mEnvironmentInfoParam[j] == 0)
					{
						nZeroCount++;
					}
				}
				
				if(nZeroCount == environmentInfoLen)
				{
					enDataInfo[6] = (byte)i;	// 用于存储数组元素为空的索引
					break;
				}
			}
		}
		
		return enDataInfo;
	}
	
	
	// 从集合和环境检测数组中删除该条信息，并在数组中删除该条目
	public byte[] deleteEnvironmentData(int pos,int type) {
		// Records begin at offset 1, so offset 0 is never a record start and index 0 here means no
		// match. Area numbers in the buffer are stored as pos+1.
		int index = 0;
		
		for (int t = 1; t + 1 < mEnvironmentInfoParam.length; t += environmentInfoLen) {
			if ((mEnvironmentInfoParam[t] == pos + 1)
					&& (mEnvironmentInfoParam[t + 1] == type)) {
				index = t;

				break;
			}
		}
		if (index != 0) {
			for(int i=0;i<environmentList.size();i++){
				EnvironmentInfo environment = environmentList.get(i);
				if(environment.nAreaIndex == pos+1&&environment.nType==type){
					environmentList.remove(i);
					break;
				}
			}

			byte[] environmentSave = new byte[environmentInfoLen];
			// The record is zeroed in place and later records are not moved, so
			// getEnvironmentByType can hand out this slot again.
			System.arraycopy(environmentSave, 0, mEnvironmentInfoParam, index,
					environmentSave.length);
		}
		return mEnvironmentInfoParam;
	}
	
	// 修改在集合中指定环境检测实体类
	public void setEnvironmentListData(int i,byte nAreaIndex,byte nType,byte nLow,byte nHigh,byte nModeLow,byte nModeHigh,byte nModeStateLow,byte nModeStateHigh) {
		// Replaces list entry i with a fresh object whose four-byte timer is zero. The buffer is
		// not changed.
		EnvironmentInfo environmentInfoSet = new EnvironmentInfo();
		environmentInfoSet.nAreaIndex = nAreaIndex;
		environmentInfoSet.nType = nType;
		environmentInfoSet.nLow = nLow;
		environmentInfoSet.nHigh = nHigh;
		environmentInfoSet.nModeLow = nModeLow;
		environmentInfoSet.nModeHigh = nModeHigh;
		environmentInfoSet.nModeStateLow = nModeStateLow;
		environmentInfoSet.nModeStateHigh = nModeStateHigh;
		byte []timer = new byte[4];
		environmentInfoSet.nTimer = timer;
		
		environmentList.set(i, environmentInfoSet);
	}

	//字节转换为二进制字符串
	public static String byteToBit(byte b) {  
		// Builds eight characters from the highest bit down; (byte)3 gives "00000011" and (byte)-1
		// gives "11111111".
		return "" +((b >> 7) & 0x1) +  
		((b >> 6) & 0x1) +   
		((b >> 5) & 0x1) +   
		((b >> 4) & 0x1) +  
		((b >> 3) & 0x1) +   
		((b >> 2) & 0x1) +   
		((b >> 1) & 0x1) +   
		((b >> 0) & 0x1);  
	}  
	
	//将二进制转换成字节
	public static byte decodeBinaryString(String byteStr) {  
	         // Null, or any length other than 4 or 8, returns 0. An 8-character string starting
	         // with 1 is read as a negative byte, so "11111111" gives 255-256 = -1; 4 characters
	         // are parsed directly.
	         int re, len;  
	         if (null == byteStr) {  
	             return 0;  
	         }  
	         len = byteStr.length();  
	         if (len != 4 && len != 8) {  
	             return 0;  
	         }    
	         if (len == 8) {// 8 bit处理  
	             if (byteStr.charAt(0) == '0') {// 正数  
	                 re = Integer.parseInt(byteStr, 2);  
	             } else {// 负数  
	                 re = Integer.parseInt(byteStr, 2) - 256;  
	             }  
	         } else {//4 bit处理  
	             re = Integer.parseInt(byteStr, 2);  
	         }  
	         return (byte) re;         
	 } 
	
	public static void main(String[] args) {
		// Prints "00000011".
		String s = byteToBit((byte)3);
		System.out.println(s);
	}
	

}

/*
 * Exposes a native library to Java as one set of static entry points for a UDP and cloud client,
 * covering panel arming, zone, video, air-conditioner-name, electric-meter, user and alarm data.
 * The library is loaded once, when the class is first initialized. Every method after that hands
 * its arguments straight to native code and returns the native result unchanged. Most calls name a
 * panel by a byte array plus a separate length, and report either an int status or a byte array of
 * data. The Java side keeps no state and checks nothing.
 */
package com.lorrenex.net;

/**
 * Each native method is bound by the JNI naming standard to a symbol built from this package,
 * class and method name. Renaming any of them or moving the class breaks that link, which shows up
 * as UnsatisfiedLinkError on the first call rather than at load time.
 */
public class SmartSocket {
	static {
		// Runs before any native method can be called. If the library cannot be found on the
		// library path, class initialization fails and every later use of the class throws.
		System.loadLibrary("SmartSocket");
	}
	
	//UDP操作
	public static native void InitUDP(); //初始化UDP
	public static native void GetPanlID(); //获取盘子的ID，用于群组分享
	public static native void CloseUDP(); //关闭UDP
	public static native void InitUDPAlarm(); //初始化UDP主动上传
	
	/**
	 * The ID array and its length travel separately and are never compared in Java, so callers
	 * must keep them consistent. Java bytes are signed, so byCode can range from -128 to 127
	 * before it reaches native code.
	 */
	public static native int ArmOrDisarm(byte[] byPanelID, int byPanelIDLen, byte byCode); //(盘子ID,盘子ID长度,0~1)布防撤防

	//下载文件
	public static native int DownZoneInfo(byte[] byPanelID, int byPanelIDLen, byte[] byZoneInfo, int byCmd); //下载防区信息
	public static native int DownVideoInfo(byte[] byPanelID, int byPanelIDLen, byte[] byVideoInfo, int byCmd); //下载视频信息
	
	//用户信息操作
	public static native byte[] GetCMSInformation(byte[] byInfo, int byLen); //查询CMS用户编号信息
	public static native int SetCMSInformation(byte[] byInfo, int byLen, byte[] byInfoNew); //设置CMS用户编号信息 
	
	public static native byte[] GetUserPhone(byte[] byAlarmCenterID, int byLen); //查询电话号码
	
	/**
	 * Takes a single byte selector plus raw name and password buffers with no panel ID, unlike the
	 * method below, which also takes the panel ID and its length.
	 */
	public static native byte[] GetUserNameAndPassword(byte byItme, byte[] byUserName, byte[] byPassword); //更新查询用户名和密码
	public static native byte[] GetUserNameAndPasswordnew(byte[] byPanelID, int byPanelIDLen, byte[] byUserData, byte[] byInfo);
	public static native byte[] GetZoneInfo(byte[] byPanelID, int byPanelIDLen); //获取数据库防区(长度是以盘子ID来算的)
	/**
	 * The PToCMS and PToS methods take a caller-supplied byBuff instead of a panel ID and length;
	 * its layout is defined only by the native code.
	 */
	public static native int PToCMSModeCon(byte byCode, byte[] byBuff); //远程控制警号
	public static native byte[] GetVideoInfo(byte[] byPanelID, int byPanelIDLen); //获取数据库视频
	public static native byte[] GetHightLowModeData(byte[] byPanelID, int byPanelIDLen);//获取高低温数据
	public static native byte[] GetMoveModeData(byte[] byPanelID, int byPanelIDLen); //获取运动场景数据
	/**
	 * No separate length is passed alongside the record array, unlike most methods here.
	 */
	public static native int EditUserInformation(byte[] str); //UDP编辑用户信息
	public static native int DownDataToCMS(byte[] byPanelID, int byPanelIDLen); //下载序号
	public static native int SetHightLowModeData(byte[] byPanelID, int byPanelIDLen, byte[] byData); //设置盘子高低温
	public static native int SetMoveModeData(byte[] byPanelID, int byPanelIDLen, byte[] byData); //运动场景数据更新
	public static native byte[] GetAlarmCode(byte[] byData, int amLength); //获取报警代码
	public static native byte[] GetLocalPWD(byte[] byPanelID, int byPanelIDLen); //查询本地密码
	public static native int SetLocalPWD(byte[] byPanelID, int byPanelIDLen, byte[] byOldPwd); //设置本地密码
	public static native int GetPhoneBGFile(byte[] byPanelID, int byPanelIDLen); //下载手机背景文件
	
	public static native int SetUserPhone(byte[] byPanelID, int byPanelIDLen, byte[] byUserPhone); //设置用户电话号码
	
	/**
	 * Edit methods pass a record buffer together with byAmount, a count carried as a plain int and
	 * not checked against the buffer size.
	 */
	public static native int EditZoneInfo(byte[] byPanelID, int byPanelIDLen, byte[] byZoneInfo, int byAmount); //编辑防区信息
	/**
	 * Delete methods identify the entry by an int number rather than by a record buffer.
	 */
	public static native int DelZoneInfo(byte[] byPanelID, int byPanelIDLen, int byZoneNum); //删除防区信息
	public static native int AddZoneInfo(byte[] byPanelID, int byPanelIDLen, byte[] byZoneInfo); //添加防区信息
	public static native int EditVideoInfo(byte[] byPanelID, int byPanelIDLen, byte[] byVideoInfo, int byAmount); //编辑视频信息
	public static native int DelVideoInfo(byte[] byPanelID, int byPanelIDLen, int byVideoNum); //删除视频信息
	public static native int AddVideoInfo(byte[] byPanelID, int byPanelIDLen, byte[] byVideoInfo); //添加视频信息	
	
	public static native byte[] GetAlarmInfo(byte[] str, int stLen); //获取数据库报警详细信息
	public static native byte[] GetAlarmZoneInfo(byte[] byPanelID, int byPanelIDLen); //获取报警防区信息
	public static native int SetAlarmZoneInfo(byte[] byPanelID, int byPanelIDLen, byte[] byZoneInfo, int byAmount); //设置报警防区信息
	
	//分享测试
	public static native int AddAirNameInfo(byte[] byPanelID, int byPanelIDLen, byte[] byAirInfo); //添加空调名称
	public static native int DelAirNameInfo(byte[] byPanelID, int byPanelIDLen, int byAirInfo); //删除空调名称
	public static native byte[] GetAirNameInfo(byte[] byPanelID, int byPanelIDLen); //查询空调名称
	public static native int EditAirNameInfo(byte[] byPanelID, int byPanelIDLen, byte[] byAirInfo, int byAmount); //编辑空调名称
	public static native int DownAirNameInfo(byte[] byPanelID, int byPanelIDLen, byte[] byAllAirInfo, int byCmd); //下载空调名称
	public static native int AddElectricInfo(byte[] byPanelID, int byPanelIDLen, byte[] byElectricInfo); //添加电表信息
	public static native int EditElectricInfo(byte[] byPanelID, int byPanelIDLen, byte[] byEleInfo, int byAmount); //编辑电表信息
	/**
	 * Has the same argument shape as EditElectricInfo; only the native symbol differs.
	 */
	public static native int SendElectric(byte[] byPanelID, int byPanelIDLen, byte[] byEleInfo, int byAmount); //发送编辑电表数据
	public static native int DelElectricInfo(byte[] byPanelID, int byPanelIDLen, int byEleInfo); //删除电表信息
	public static native int DownElectricModeConFile(byte[] byPanelID, int byPanelIDLen, byte[] byModeConFile, int byCmd); //下载方案控制文件
	public static native byte[] GetElectricFile(byte[] byPanelID, int byPanelIDLen); //获取数据库电表详细
	public static native byte[] GetElectricModeFile(byte[] byPanelID, int byPanelIDLen); //获取电表运动数据
	public static native int SendModeCon(byte[] byPanelID, int byPanelIDLen, byte byIndex); //电表布防
	public static native int DownElectricFile(byte[] byPanelID, int byPanelIDLen, byte[] byElectricFile, int byCmd); //下载方案文件
	public static native int DownElectricModeFile(byte[] byPanelID, int byPanelIDLen, byte[] byElectricModeFile, int byCmd); //下载方案文件
	/**
	 * Unlike the other electric getters, this one takes an int index to select a single control
	 * file.
	 */
	public static native byte[] GetElectricModeConFile(byte[] byPanelID, int byPanelIDLen, int byIndex); //查询控制文件数据
	public static native byte[] GetElectricStatusFile(byte[] byPanelID, int byPanelIDLen); //查询电表状况
	
	//云端
	public static native byte[] PToCMSGetUserInfor(byte[] byBuff); //获取用户信息
	public static native byte[] GetSystemDevID(byte[] byBuff, int iLen, byte[] byDevID); //获取通用设备ID号
	public static native int PToCMSEditUserPassword(byte[] byBuff); //修改用户密码
	public static native byte[] GetASKCode(byte[] byBuff, int iLen); //获取模式代码
	public static native int PToSContrlCMD(byte byCmd, byte[] byData, byte[] byBuff); //开关控制指令
	public static native int PToCMSArmCon(byte byArm, byte[] byBuff); //布防和撤防功能
	public static native byte[] PToSGetVideoInfo(byte[] byData); //获取视频信息
	public static native byte[] PToSGetElectric(byte[] byBuff); //获取单个电表信息
	public static native byte[] PToSGetElectricMode(byte[] byBuff); //获取单个控制单元信息
	public static native byte[] PToSGetElectricStatus(byte[] byBuff); //获取单个控制单元状态
	public static native byte[] PToSGetElectricZone(byte[] byBuff); //获取单个控制单元区域
	public static native byte[] PToSGetAlarmInfo(byte[] byBuff); //获取报警信息
	
	/**
	 * Takes no arguments, so its result can depend only on state held on the native side.
	 */
	public static native byte[] GetAlarmThread(); //获取报警触发的信息
	
	public static native byte[] PToSGetAirNameInfo(byte[] byData); //获取空调名称信息
	public static native byte[] PToSGetAlarmZone(byte[] byData); //获取报警区域信息
	
}

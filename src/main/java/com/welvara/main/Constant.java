/*
 * Holds the app's shared constants and a few process-wide settings: integer action codes,
 * broadcast action strings, icon, screen and video sizes, a default IP and port, and the schema of
 * the devices table behind a content provider. DeviceColumns names each column, builds the content
 * URI and MIME types, and gives fixed cursor indexes that match positions in
 * DEVICES_QUERY_COLUMNS. A cursor queried with that projection can therefore be read by index
 * alone. The outer class keeps parallel arrays that pair mode and timer command column names with
 * those same indexes. Several fields are non-final statics, so any code may overwrite them at run
 * time and every later reader sees the new value.
 */
package com.welvara.main;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Only static members live here, and being abstract keeps the class from being instantiated
 * directly.
 */
public abstract class Constant {

	/**
	 * The seven ACTION_* int codes are all distinct: 0x34 to 0x38 (52 to 56), then 0x40 and 0x41
	 * (64 and 65). Code that switches on them relies on that, so a new code must not reuse one of
	 * these values.
	 */
	public static final int ACTION_BACKUP = 0x40;

	public static final int ACTION_RESTORE_BACKUP = 0x41;

	public static final int ACTION_LOGIN_DOWNLOAD = 0x34;

	public static final int ACTION_UPDATE = 0x37;

	public static final int ACTION_UPLOAD_DEVICE_DATA = 0x35;

	public static final int ACTION_UPLOAD_MODE_DATA = 0x36;

	public static final int ACTION_UPLOAD_DEVICE_AND_MODE_DATA = 0x38;

	/**
	 * iconWidth and iconHeight are not final, so the 72 here is only the starting value until some
	 * code assigns a new one.
	 */
	public static int iconWidth = 72;

	public static int iconHeight = 72;

	/**
	 * Groups the video screen's constants and its shared view state. The private constructor below
	 * means it is used only through its static members.
	 */
	public static final class Video {
		public static final String ACTION_VIDEO_CAPTURE_SCREEN = "cn.com.uooz.capture.screen";

		/**
		 * The three MSG_* values are 0x70, 0x71 and 0x72 (112, 113 and 114). They are distinct
		 * from each other and from the outer ACTION_* codes.
		 */
		public static final int MSG_SAVE_SUCCESS = 0x70;

		public static final int MSG_SAVE_FAIL = 0x71;

		public static final int MSG_CONNECT_FAIL = 0x72;

		// 视频登录帐号和密码：取自设置（系统属性），程序中不带固定值
		public static final String USERNAME = System.getProperty("smarthome.video.username", "");
		/**
		 * Both values are read once, when the Video class is initialized. A system property set
		 * after that point is not seen here.
		 */
		public static final String PASSWORD = System.getProperty("smarthome.video.password", "");

		public static int frameWidth = -1; // 视频界面的宽度
		public static int frameHeight = -1; // 视频界面的高度

		/**
		 * This flag and the two frame sizes above are mutable statics, so one screen's writes are
		 * visible to every other reader in the process.
		 */
		public static boolean isFullScreen = false; // 标志位，是否通全屏的方式显示画面
		
		/**
		 * This width works out to 480 + 44 = 524, and the height below to 320 + 32 = 352.
		 */
		public static final int LP_VIDEO_VIEW_WIDTH = 480 + 44;

		public static final int LP_VIDEO_VIEW_HEIGHT = 320 + 32;

		private Video() {
		}
	}

	/**
	 * realIP and realPort are reassignable defaults. Any code that changes them changes the
	 * address every later reader uses.
	 */
	public static String realIP = "192.168.1.1";

	public static int realPort = 9000;

	public static final String APP_SERVICE_NAME = "com.lorrenex.AppService";

	public static final String CHARACTER_ENCODING = "UTF-8";

	public static final String AUTHORITY = "com.lorrenex.AppProvider";

	public static final String DEVICE_DATABASE_NAME = "controlpanel.db";

	public static final String DEVICE_TABLE_NAME = "devices";

	/**
	 * These hold 480 by 800 only until they are overwritten at run time, as do PHONE_DENSITY at
	 * 1.0 and totalElectricNum at -1.
	 */
	public static int ScreenWidth = 480;

	public static int ScreenHeight = 800;

	public static int totalElectricNum = -1;
	public static float PHONE_DENSITY = 1.0f;

	/**
	 * START is 0 until assigned. DEVICE_ID_BASE_VALUE starts as six zero bytes, and both the field
	 * and the array's contents can be changed by any code.
	 */
	public static long START;
	public static byte[] DEVICE_ID_BASE_VALUE = new byte[6];

	public static final String ACTION_APP_LOW_MEM = "cn.com.uooz.lowmem";

	// 自动刷新
	public static final String ACTION_AUTO_REFRESH = "cn.com.uooz.refresh.auto";

	public static final String ACTION_SHUTTER_ENTER_CONTROLL_MENU = "cn.com.uooz.shutter";
	public static final String ACTION_LOAD_ACTIVITY = "cn.com.uooz.load.activity";
	public static final String ACTION_LOAD_VIDEO_ACTIVITY = "cn.com.uooz.load.video.activity";
	public static final String ACTION_FINISH_MYSEL = "uooz.finish.myself";

	/**
	 * Unlike the ACTION_* strings around it, this value is a plain key name rather than a dotted
	 * action string.
	 */
	public static final String NUMBER_DEVICE_BACKUP = "number_device_backup";

	public static final String ACTION_DELETE_DEVICE = "cn.com.uooz.delete.device";

	public static final String ACTION_IP_PORT_CHANGED = "cn.com.uooz.action.ip.changed";

	public static final String IS_ADMIN_SETTED = "cn.com.uooz.adminset";

	public static final String IS_UNDER_ADMIN = "cn.com.uooz.underadmin";

	public static final String ACTION_CONTROL_VIEW_SCROLL = "cn.com.uooz.control.scroll";

	public static final String EXTRA_CONTROL_VIEW_SCROLL = "cn.com.uooz.control.scroll.extra";

	public static final String ACTION_CREATE_TABLE_AGAIN = "cn.com.uooz.rebuild.table";

	public static final String KEY_BUNDLE_ELEC_ID = "electricid";
	public static final int TOTAL_ELECTRIC_NUMBER = 64;
	public static final int SYSTEM_RUN_SERVICE_MAX = 30;

	/** 更新闹铃的列名 */
	public static final String TIMER0_TIME = "timer0_time";
	/**
	 * Each TIMERn_TIME name follows the pattern timer<n>_time for n from 0 to 19, so the number in
	 * the constant matches its position in TIMERTIMECOLUMNS.
	 */
	public static final String TIMER1_TIME = "timer1_time";
	public static final String TIMER2_TIME = "timer2_time";
	public static final String TIMER3_TIME = "timer3_time";
	public static final String TIMER4_TIME = "timer4_time";
	public static final String TIMER5_TIME = "timer5_time";
	public static final String TIMER6_TIME = "timer6_time";
	public static final String TIMER7_TIME = "timer7_time";
	public static final String TIMER8_TIME = "timer8_time";
	public static final String TIMER9_TIME = "timer9_time";
	public static final String TIMER10_TIME = "timer10_time";
	public static final String TIMER11_TIME = "timer11_time";
	public static final String TIMER12_TIME = "timer12_time";
	public static final String TIMER13_TIME = "timer13_time";
	public static final String TIMER14_TIME = "timer14_time";
	public static final String TIMER15_TIME = "timer15_time";
	public static final String TIMER16_TIME = "timer16_time";
	public static final String TIMER17_TIME = "timer17_time";
	public static final String TIMER18_TIME = "timer18_time";
	public static final String TIMER19_TIME = "timer19_time";

	/**
	 * Each TIMERn_WEEK name follows the pattern timer<n>_week for n from 0 to 19, matching its
	 * position in DAYOFWEEKCOLUMNS.
	 */
	public static final String TIMER0_WEEK = "timer0_week";
	public static final String TIMER1_WEEK = "timer1_week";
	public static final String TIMER2_WEEK = "timer2_week";
	public static final String TIMER3_WEEK = "timer3_week";
	public static final String TIMER4_WEEK = "timer4_week";
	public static final String TIMER5_WEEK = "timer5_week";
	public static final String TIMER6_WEEK = "timer6_week";
	public static final String TIMER7_WEEK = "timer7_week";
	public static final String TIMER8_WEEK = "timer8_week";
	public static final String TIMER9_WEEK = "timer9_week";
	public static final String TIMER10_WEEK = "timer10_week";
	public static final String TIMER11_WEEK = "timer11_week";
	public static final String TIMER12_WEEK = "timer12_week";
	public static final String TIMER13_WEEK = "timer13_week";
	public static final String TIMER14_WEEK = "timer14_week";
	public static final String TIMER15_WEEK = "timer15_week";
	public static final String TIMER16_WEEK = "timer16_week";
	public static final String TIMER17_WEEK = "timer17_week";
	public static final String TIMER18_WEEK = "timer18_week";
	public static final String TIMER19_WEEK = "timer19_week";

	/**
	 * Pairs by position with MODECMDINDEX. The DeviceColumns strings are compile-time constants,
	 * so this works no matter which class is initialized first.
	 */
	public static String[] MODECMDCOLUMNS = { DeviceColumns.ElECTRIC_MODE_CMD0,
			DeviceColumns.ElECTRIC_MODE_CMD1, DeviceColumns.ElECTRIC_MODE_CMD2,
			DeviceColumns.ElECTRIC_MODE_CMD3, DeviceColumns.ElECTRIC_MODE_CMD4,
			DeviceColumns.ElECTRIC_MODE_CMD5, DeviceColumns.ElECTRIC_MODE_CMD6,
			DeviceColumns.ElECTRIC_MODE_CMD7 };

	/**
	 * Each entry equals the matching DeviceColumns.ELECTRIC_MODE_CMDn_INDEX. For example,
	 * MODECMDCOLUMNS[3] is "modecmd3", which sits at column 10 + 3 = 13 of DEVICES_QUERY_COLUMNS.
	 */
	public static int[] MODECMDINDEX = { 10, 11, 12, 13, 14, 15, 16, 17 };

	/**
	 * Holds 20 entries, with position i holding timer i's week column. It lines up with
	 * TIMERTIMECOLUMNS and TIMERCMDSCLOUMNS at the same position.
	 */
	public static String[] DAYOFWEEKCOLUMNS = {

	TIMER0_WEEK, TIMER1_WEEK, TIMER2_WEEK, TIMER3_WEEK, TIMER4_WEEK,
			TIMER5_WEEK, TIMER6_WEEK, TIMER7_WEEK, TIMER8_WEEK, TIMER9_WEEK,
			TIMER10_WEEK, TIMER11_WEEK, TIMER12_WEEK, TIMER13_WEEK,
			TIMER14_WEEK, TIMER15_WEEK, TIMER16_WEEK, TIMER17_WEEK,
			TIMER18_WEEK, TIMER19_WEEK };

	/**
	 * Holds 20 entries in timer order, parallel to DAYOFWEEKCOLUMNS. Adding a timer means
	 * extending both arrays and TIMERCMDSCLOUMNS together.
	 */
	public static String[] TIMERTIMECOLUMNS = {

	TIMER0_TIME, TIMER1_TIME, TIMER2_TIME, TIMER3_TIME, TIMER4_TIME,
			TIMER5_TIME, TIMER6_TIME, TIMER7_TIME, TIMER8_TIME, TIMER9_TIME,
			TIMER10_TIME, TIMER11_TIME, TIMER12_TIME, TIMER13_TIME,
			TIMER14_TIME, TIMER15_TIME, TIMER16_TIME, TIMER17_TIME,
			TIMER18_TIME, TIMER19_TIME };

	/**
	 * Pairs by position with TIMERCMDSINDEX. The field name is spelled as it stands and is
	 * referenced that way elsewhere.
	 */
	public static String[] TIMERCMDSCLOUMNS = { DeviceColumns.ElECTRIC_TIMER_CMD0,
			DeviceColumns.ElECTRIC_TIMER_CMD1, DeviceColumns.ElECTRIC_TIMER_CMD2,
			DeviceColumns.ElECTRIC_TIMER_CMD3, DeviceColumns.ElECTRIC_TIMER_CMD4,
			DeviceColumns.ElECTRIC_TIMER_CMD5, DeviceColumns.ElECTRIC_TIMER_CMD6,
			DeviceColumns.ElECTRIC_TIMER_CMD7, DeviceColumns.ElECTRIC_TIMER_CMD8,
			DeviceColumns.ElECTRIC_TIMER_CMD9, DeviceColumns.ElECTRIC_TIMER_CMD10,
			DeviceColumns.ElECTRIC_TIMER_CMD11, DeviceColumns.ElECTRIC_TIMER_CMD12,
			DeviceColumns.ElECTRIC_TIMER_CMD13, DeviceColumns.ElECTRIC_TIMER_CMD14,
			DeviceColumns.ElECTRIC_TIMER_CMD15, DeviceColumns.ElECTRIC_TIMER_CMD16,
			DeviceColumns.ElECTRIC_TIMER_CMD17, DeviceColumns.ElECTRIC_TIMER_CMD18,
			DeviceColumns.ElECTRIC_TIMER_CMD19 };

	/**
	 * Each entry is 18 + n for timer n, ending at 37. For example, entry 5 gives 23, which is
	 * where "timercmd5" sits in DEVICES_QUERY_COLUMNS.
	 */
	public static int[] TIMERCMDSINDEX = { 18, 19, 20, 21, 22, 23, 24,
			25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37 };

	/**
	 * Repeats DeviceColumns.DEVICES_ELECTRIC_STATUS_INDEX with the same value, 5. If the
	 * projection order changes, both fields must change together.
	 */
	public static final int DEVICES_ELECTRIC_STATUS_INDEX = 5;

	public static final int DATABASE_VERSION = 1;

	/**
	 * Implementing BaseColumns supplies the _ID column name used as the first entry of
	 * DEVICES_QUERY_COLUMNS.
	 */
	public static final class DeviceColumns implements BaseColumns {

		/**
		 * The URI is built from AUTHORITY, so changing the authority string also changes this URI.
		 * The path segment is the same text as DEVICE_TABLE_NAME.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/devices");

		public static final String ELECTRIC_ID = "eleid";// 设备ID
		public static final String ELECTRIC_TYPE = "eletype";// 设备类型
		public static final String ELECTRIC_COORDINATEX = "elex";// 设备X坐标
		public static final String ELECTRIC_COORDINATEY = "eley";// 设备Y坐标
		public static final String ELECTRIC_STATUS = "elestatus";// 设备状态
		public static final String ELECTRIC_DESCRIPTION = "eledescription";// 设备描述
		public static final String ELECTRIC_FACTORY_TYPE = "elefactorytype";// 设备厂种类
		public static final String ELECTRIC_MODEL = "elemodel";// 设备厂型号
		public static final String ELECTRIC_FLAG_EXTRA = "flag";// 额外的一些标志

		/**
		 * Sorts rows by _ID in ascending order.
		 */
		public static final String DEFAULT_SORT_ORDER = "_id asc";

		/**
		 * Follows Android's convention of a dir type for a set of rows and an item type for a
		 * single row of the same table.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.appprovider.devices";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.appprovider.devices";
		/**
		 * These two codes are distinct (1 and 2), so the collection case and the single-row case
		 * can be told apart.
		 */
		public static final int DEVICE_COLLECTION = 1;
		public static final int DEVICE_SINGLE = 2;

		/**
		 * Mode command n is read at cursor index 10 + n, so mode command 7 lands at 17, just
		 * before the first timer command.
		 */
		public static final int ELECTRIC_MODE_CMD0_INDEX = 10;
		public static final int ELECTRIC_MODE_CMD1_INDEX = 11;
		public static final int ELECTRIC_MODE_CMD2_INDEX = 12;
		public static final int ELECTRIC_MODE_CMD3_INDEX = 13;
		public static final int ELECTRIC_MODE_CMD4_INDEX = 14;
		public static final int ELECTRIC_MODE_CMD5_INDEX = 15;
		public static final int ELECTRIC_MODE_CMD6_INDEX = 16;
		public static final int ELECTRIC_MODE_CMD7_INDEX = 17;
		/**
		 * Indexes 0 to 9 follow DEVICES_QUERY_COLUMNS exactly. Note that ELECTRIC_TYPE comes
		 * before ELECTRIC_ID there, which is why the type index is 1 and the ID index is 2.
		 */
		public static final int DEVICES_ID_INDEX = 0;
		public static final int DEVICES_ELECTRIC_TYPE_INDEX = 1;
		public static final int DEVICES_ELECTRIC_ID_INDEX = 2;
		public static final int DEVICES_ELECTRIC_COORDINATEX_INDEX = 3;
		public static final int DEVICES_ELECTRIC_COORDINATEY_INDEX = 4;
		public static final int DEVICES_ELECTRIC_STATUS_INDEX = 5;
		public static final int DEVICES_ELECTRIC_DESCRIPTION_INDEX = 6;
		
		public static final int DEVICES_ELECTRIC_FACTORY_TYPE_INDEX = 7;
		public static final int DEVICES_ELECTRIC_MODEL_INDEX = 8;
		public static final int DEVICES_ELECTRIC_FLAG_EXTRA_INDEX = 9;
		
		/**
		 * Timer command n is read at cursor index 18 + n. These values match TIMERCMDSINDEX entry
		 * for entry.
		 */
		public static final int DEVICES_ELECTRIC_TIMER_CMD0_INDEX = 18;
		public static final int DEVICES_ELECTRIC_TIMER_CMD1_INDEX = 19;
		public static final int DEVICES_ELECTRIC_TIMER_CMD2_INDEX = 20;
		public static final int DEVICES_ELECTRIC_TIMER_CMD3_INDEX = 21;
		public static final int DEVICES_ELECTRIC_TIMER_CMD4_INDEX = 22;
		public static final int DEVICES_ELECTRIC_TIMER_CMD5_INDEX = 23;
		public static final int DEVICES_ELECTRIC_TIMER_CMD6_INDEX = 24;
		public static final int DEVICES_ELECTRIC_TIMER_CMD7_INDEX = 25;
		public static final int DEVICES_ELECTRIC_TIMER_CMD8_INDEX = 26;
		public static final int DEVICES_ELECTRIC_TIMER_CMD9_INDEX = 27;
		public static final int DEVICES_ELECTRIC_TIMER_CMD10_INDEX = 28;
		public static final int DEVICES_ELECTRIC_TIMER_CMD11_INDEX = 29;
		public static final int DEVICES_ELECTRIC_TIMER_CMD12_INDEX = 30;
		public static final int DEVICES_ELECTRIC_TIMER_CMD13_INDEX = 31;
		public static final int DEVICES_ELECTRIC_TIMER_CMD14_INDEX = 32;
		public static final int DEVICES_ELECTRIC_TIMER_CMD15_INDEX = 33;
		public static final int DEVICES_ELECTRIC_TIMER_CMD16_INDEX = 34;
		public static final int DEVICES_ELECTRIC_TIMER_CMD17_INDEX = 35;
		public static final int DEVICES_ELECTRIC_TIMER_CMD18_INDEX = 36;
		public static final int DEVICES_ELECTRIC_TIMER_CMD19_INDEX = 37;

		/**
		 * The column names keep the ElECTRIC spelling, and every array below refers to them by
		 * these exact identifiers.
		 */
		public static final String ElECTRIC_MODE_CMD0 = "modecmd0";
		public static final String ElECTRIC_MODE_CMD1 = "modecmd1";
		public static final String ElECTRIC_MODE_CMD2 = "modecmd2";
		public static final String ElECTRIC_MODE_CMD3 = "modecmd3";
		public static final String ElECTRIC_MODE_CMD4 = "modecmd4";
		public static final String ElECTRIC_MODE_CMD5 = "modecmd5";
		public static final String ElECTRIC_MODE_CMD6 = "modecmd6";
		public static final String ElECTRIC_MODE_CMD7 = "modecmd7";
		public static final String ElECTRIC_TIMER_CMD0 = "timercmd0";
		public static final String ElECTRIC_TIMER_CMD1 = "timercmd1";
		public static final String ElECTRIC_TIMER_CMD2 = "timercmd2";
		public static final String ElECTRIC_TIMER_CMD3 = "timercmd3";
		public static final String ElECTRIC_TIMER_CMD4 = "timercmd4";
		public static final String ElECTRIC_TIMER_CMD5 = "timercmd5";
		public static final String ElECTRIC_TIMER_CMD6 = "timercmd6";
		public static final String ElECTRIC_TIMER_CMD7 = "timercmd7";
		public static final String ElECTRIC_TIMER_CMD8 = "timercmd8";
		public static final String ElECTRIC_TIMER_CMD9 = "timercmd9";
		public static final String ElECTRIC_TIMER_CMD10 = "timercmd10";
		public static final String ElECTRIC_TIMER_CMD11 = "timercmd11";
		public static final String ElECTRIC_TIMER_CMD12 = "timercmd12";
		public static final String ElECTRIC_TIMER_CMD13 = "timercmd13";
		public static final String ElECTRIC_TIMER_CMD14 = "timercmd14";
		public static final String ElECTRIC_TIMER_CMD15 = "timercmd15";
		public static final String ElECTRIC_TIMER_CMD16 = "timercmd16";
		public static final String ElECTRIC_TIMER_CMD17 = "timercmd17";
		public static final String ElECTRIC_TIMER_CMD18 = "timercmd18";
		public static final String ElECTRIC_TIMER_CMD19 = "timercmd19";

		/**
		 * The mode command names in order 0 to 7. Position i here lines up with outer
		 * MODECMDCOLUMNS[i] and MODECMDINDEX[i].
		 */
		public static final String[] ELECTRIC_MODE_CMDS_COLUMNS = {
				ElECTRIC_MODE_CMD0, ElECTRIC_MODE_CMD1, ElECTRIC_MODE_CMD2,
				ElECTRIC_MODE_CMD3, ElECTRIC_MODE_CMD4, ElECTRIC_MODE_CMD5,
				ElECTRIC_MODE_CMD6, ElECTRIC_MODE_CMD7 };

		/**
		 * The 20 timer command names in order 0 to 19, holding the same values as the outer
		 * TIMERCMDSCLOUMNS.
		 */
		public static final String[] ELECTRIC_TIMER_CMD_COLUMNS = {
				ElECTRIC_TIMER_CMD0, ElECTRIC_TIMER_CMD1, ElECTRIC_TIMER_CMD2,
				ElECTRIC_TIMER_CMD3, ElECTRIC_TIMER_CMD4, ElECTRIC_TIMER_CMD5,
				ElECTRIC_TIMER_CMD6, ElECTRIC_TIMER_CMD7, ElECTRIC_TIMER_CMD8,
				ElECTRIC_TIMER_CMD9, ElECTRIC_TIMER_CMD10, ElECTRIC_TIMER_CMD11,
				ElECTRIC_TIMER_CMD12, ElECTRIC_TIMER_CMD13,
				ElECTRIC_TIMER_CMD14, ElECTRIC_TIMER_CMD15,
				ElECTRIC_TIMER_CMD16, ElECTRIC_TIMER_CMD17,
				ElECTRIC_TIMER_CMD18, ElECTRIC_TIMER_CMD19 };

		/**
		 * The projection has 38 entries: the ten base columns at 0 to 9, the mode commands at 10
		 * to 17 and the timer commands at 18 to 37. Every *_INDEX constant depends on this order,
		 * so inserting or moving a column shifts all the indexes after it.
		 */
		public static final String[] DEVICES_QUERY_COLUMNS = { _ID,
				ELECTRIC_TYPE, ELECTRIC_ID, ELECTRIC_COORDINATEX,
				ELECTRIC_COORDINATEY, ELECTRIC_STATUS, ELECTRIC_DESCRIPTION,
				ELECTRIC_FACTORY_TYPE, ELECTRIC_MODEL,ELECTRIC_FLAG_EXTRA, ElECTRIC_MODE_CMD0,
				ElECTRIC_MODE_CMD1, ElECTRIC_MODE_CMD2,
				ElECTRIC_MODE_CMD3, ElECTRIC_MODE_CMD4, ElECTRIC_MODE_CMD5,
				ElECTRIC_MODE_CMD6, ElECTRIC_MODE_CMD7, ElECTRIC_TIMER_CMD0,
				ElECTRIC_TIMER_CMD1, ElECTRIC_TIMER_CMD2,
				ElECTRIC_TIMER_CMD3, ElECTRIC_TIMER_CMD4, ElECTRIC_TIMER_CMD5,
				ElECTRIC_TIMER_CMD6, ElECTRIC_TIMER_CMD7,
				ElECTRIC_TIMER_CMD8, ElECTRIC_TIMER_CMD9, ElECTRIC_TIMER_CMD10,
				ElECTRIC_TIMER_CMD11, ElECTRIC_TIMER_CMD12,
				ElECTRIC_TIMER_CMD13, ElECTRIC_TIMER_CMD14,
				ElECTRIC_TIMER_CMD15, ElECTRIC_TIMER_CMD16,
				ElECTRIC_TIMER_CMD17, ElECTRIC_TIMER_CMD18,
				ElECTRIC_TIMER_CMD19 };
	}
}

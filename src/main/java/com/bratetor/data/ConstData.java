/*
 * Holds the app's shared numeric and string constants as fields of an interface, so every value is
 * implicitly public, static and final, and any class that implements ConstData can use the names
 * unqualified. The groups cover item categories, device type numbers, per-device command codes,
 * buffer sizes built as unit length times count, screen result codes, handler message codes and
 * success and error result codes. The only type with state is MoveGridItemData, a small mutable
 * holder. Values repeat across groups, so a number only has meaning together with the group it
 * came from.
 */
package com.bratetor.data;

import android.util.SparseIntArray;

public interface ConstData {

    /**
     * Category indexes 0 to 4, a separate numbering from the device type constants below, so
     * TYPE_LAMP (0) is not LAMP_TYPE (4).
     */
    public final static int TYPE_LAMP = 0;
    public final static int TYPE_AUTO = 1;
    public final static int TYPE_INFRARED = 2;
    public final static int TYPE_ALARM = 3;
    public final static int TYPE_ALL = 4;
    /**
     * Equals the count of TYPE_ values above, one past the largest index, so it can size an array
     * indexed by them.
     */
    public final static int TYPE_SIZE = 5;

    /**
     * Nested classes in an interface are implicitly public and static, so this can be created
     * without any ConstData instance, and each instance gets its own map.
     */
    public static class MoveGridItemData{
        /**
         * Maps int keys to int values without boxing, and starts empty for every new holder.
         */
        public SparseIntArray mSparseIntArray = new SparseIntArray();
        /**
         * Defaults to 0 until a caller sets it.
         */
        public int  nMoveItem;
    }
    

    /**
     * Screen return codes are all distinct (101 to 106, 110, 888, 1041), so a caller can switch on
     * them without ambiguity.
     */
    public final static int ACTIVITY_RETURN_AREA_ADD = 102;
    public final static int ACTIVITY_RETURN_TIGGER_SET_ADD = 888;

    /**
     * Zero is success and each failure is negative, so one check for a result below 0 catches both
     * errors.
     */
    public final static int ACCOUNTDATA_RETURN_SIZE_ERROR = -1;
    public final static int ACCOUNTDATA_RETURN_SUCCESS = 0;
    public final static int ACCOUNTDATA_RETURN_ACCOUNT_NAME_ERROR = -2;
    
    /** エリア編集 **/
    public final static int ACTIVITY_RETURN_AREA_EDIT = 101;
    
    /** アカウント編集 **/
    public final static int ACTIVITY_RETURN_ACCOUNT_EDIT_SAVE = 105;
    public final static int ACTIVITY_RETURN_ACCOUNT_EDIT_LOGIN = 106;
    
    /** 設備作成完了 **/
    public final static int ACTIVITY_RETURN_DEV_ADD = 103;
    /** 设备编辑完成时关键标识 **/
    public final static int ACTIVITY_RETURN_DEV_EDIT = 104;
    public final static int ACTIVITY_RETURN_DEV_EDIT_RESTART = 1041; 
    public final static int ACTIVITY_RETURN_MODE_SET_SAVE = 110;
    
    /** エリア **/
    public final static int AREA_MAX_SIZE = 16;
    /**
     * Length of one area entry; with 16 areas the whole block is 28 × 16 = 448.
     */
    public final static int AREA_UNIT_INFO_LEN = 28;
    public final static int AREA_PARAM_MAX_LEN = AREA_UNIT_INFO_LEN * AREA_MAX_SIZE;

    /** モード **/
    public final static int MODE_MAX_SIZE = 16;
    /**
     * Same entry length and count as areas, so MODE_PARARM_MAX_LEN is also 16 × 28 = 448.
     */
    public final static int MODE_UNIT_LEN = 28;
    public final static int MODE_PARARM_MAX_LEN = MODE_UNIT_LEN * MODE_MAX_SIZE;

    /** 設備の種類 **/
    public final static int RGB_LED_TYPE = 5;
    public final static int LAMP_TYPE = 4; 
    public final static int TV_TYPE = 7;
    public final static int TV2_TYPE = 8;
    public final static int MUSIC_TYPE = 9;
    public final static int HOTWATER_TYPE = 10;
    public final static int PWINDOWS_TYPE   = 11;
    public final static int ROLLING_CURTAIN_TYPE = 12;
    public final static int SHUTTERS_TYPE  = 13;
    public final static int RACKS_TYPE   = 14;
    public final static int VALVE_TYPE  = 15;
    public final static int RIBBON_TYPE  = 16;
    public final static int PROJECTOR_TYPE = 17;
    public final static int BROOM_TYPE = 18;
    public final static int TEMPERATURE_TYPE = 19;
    public final static int HUMIDITY_TYPE = 20;
    public final static int SMOKE_TYPE = 21;
    public final static int GAS_TYPE = 22;
    public final static int MAGNETISM_TYPE = 23;
    public final static int INFRARED_TYPE = 24;
    public final static int URGENT_TYPE = 25;
    public final static int WIND_TYPE = 26;
    public final static int VERTICAL_TYPE = 27;
    public final static int OUTDOOR_TPYE = 28;
    public final static int ROLLOMGGATES_TYPE = 29;
    public final static int ROMANBLINDS_TYPE = 30;
    public final static int SUNSHADE_TYPE = 31;
    public final static int SUNSHADEONE_TYPE = 32;
    public final static int SOCKET_TYPE = 33;
    public final static int FAN_TYPE = 34;
    public final static int AMPLIFIER_TYPE = 35;
    public final static int EXHAUSTFAN_TYPE = 36;
    public final static int FISH_TYPE = 37;
    public final static int DINUAN_TYPE = 38;
    public final static int DAIKIN_TYPE = 39;
    public final static int AIR_TYPE = 6;
    public final static int SWITCH_TYPE = 3;
    public final static int WINDOW_TYPE = 2;
    public final static int CURTAIN_TYPE = 0;
    public final static int DOOR_TYPE = 1;

    /** LED制御 **/
    public final static int LED_CONTROL_RGB = 0;
    public final static int LED_CONTROL_WRITE = 1;

    /** プロジェクター **/
    public final static byte PROJECTOR_MAINPAGE  = 0x14;
    public final static byte PROJECTOR_BACK  = 0x15;  
    public final static byte PROJECTOR_ON  = 0x16;    
    public final static byte PROJECTOR_OFF  = 0x17;  
    public final static byte PROJECTOR_UP  = 0x18;   
    public final static byte PROJECTOR_DOWN = 0x19;    
    public final static byte PROJECTOR_LEFT  = 0x1a; 
    public final static byte PROJECTOR_RIGHT = 0x1b;    
    public final static byte PROJECTOR_OK  = 0x1c;    
    public final static byte PROJECTOR_MODE = 0x1d;   
    
    /** テレビ **/
    public final static byte TV_STAR = 0x10;  
    public final static byte TV_SHUT = 0x11;  
    public final static byte TV_RIGHT = 0x13;      
    public final static byte TV_LEFT = 0x12;    
    public final static byte TV_ENTER = 0x14;  
    public final static byte TV_BACK = 0x24;   
    public final static byte TV_MAINPAGE = 0x25; 
    public final static byte TV_NUM1 = 0x15;     
    public final static byte TV_NUM2 = 0x16;             
    public final static byte TV_NUM3 = 0x17; 
    public final static byte TV_NUM4 = 0x18;     
    public final static byte TV_NUM5 = 0x19;     
    public final static byte TV_NUM6 = 0x1a;      
    public final static byte TV_NUM7 = 0x1b;      
    public final static byte TV_NUM8 = 0x1c; 
    public final static byte TV_NUM9 = 0x1d;  
    public final static byte TV_NUM0 = 0x1e;      
    public final static byte TV_ON  = 0x20;    
    public final static byte TV_OFF  = 0x21; 
    public final static byte TV_VIDEO_PLUS  = 0x22;     
    public final static byte TV_VIDEO_MINUS = 0x23;  
    public final static byte TV_PLUS  = 0x27;    
    public final static byte TV_NOSONUD = 0x28;   
    public final static byte TV_UP = 0x29;      
    public final static byte TV_MINUS = 0x2a;      
    public final static byte TV_DOWN = 0x2c;        
    public final static byte TV_MENU = 0x2d;      
    public final static byte TV_SETTING = 0x2e;     
    public final static byte TV_INPUT = 0x2f;   
    
    /** ミュージック **/  
    public final static byte MUSIC_ON = 0x16;    
    public final static byte MUSIC_OFF = 0x17;  
    public final static byte MUSIC_PLAY = 0x43;      
    public final static byte MUSIC_SLOW_PLAY = 0x42;    
    public final static byte MUSIC_DISPLAY = 0x45;    
    public final static byte MUSIC_CLOSE_OPEN = 0x44;    
    public final static byte MUSIC_FF = 0x47;  
    public final static byte MUSIC_MENU = 0x48;   
    public final static byte MUSIC_NEXT = 0x49;  
    public final static byte MUSIC_FB = 0x4a;    
    public final static byte MUSIC_PRE = 0x4b;    
    public final static byte MUSIC_SUBTITLE = 0x4c;   
    public final static byte MUSIC_LANGUAGE = 0x4d;   
    public final static byte MUSIC_SOUND_PLUS = 0x4e; 
    public final static byte MUSIC_SOUND_MINUS = 0x4f;   
    public final static byte MUSIC_BACK = 0x1e;     
    public final static byte MUSIC_CENTER = 0x1f;     
    public final static byte MUSIC_PAUSE = 0x20;     
    public final static byte MUSIC_STOP = 0x21;     
    
    /** 天窓 **/
    public final static char PWINDOW_CODE = 0x10;
    public final static char PWINDOW_DOWN_CMD = 0x02;
    public final static char PWINDOW_STOP_CMD = 0x00;
    public final static char PWINDOW_UP_CMD = 0x01;

    /** 窓 **/
    public final static char WINDOWS_CODE = 0x10;
    public final static char WINDOWS_DOWN_CMD = 0x02;
    public final static char WINDOWS_STOP_CMD = 0x00;
    public final static char WINDOWS_UP_CMD = 0x01;

    /** カーテン **/
    public final static char CURTAIN_CODE = 0x10;
    /**
     * Direction is reversed against the skylight, window, rolling curtain and blind groups: here
     * DOWN is 0x01 and UP is 0x02, so copying another group's values would swap the motion.
     */
    public final static char CURTAIN_DOWN_CMD = 0x01;
    public final static char CURTAIN_STOP_CMD = 0x00;
    public final static char CURTAIN_UP_CMD = 0x02;

    /** ロールカーテン **/
    public final static char ROLLING_CURTAIN_CODE = 0x10;
    public final static char ROLLING_CURTAIN_DOWN_CMD = 0x02;
    public final static char ROLLING_CURTAIN_STOP_CMD = 0x00;
    public final static char ROLLING_CURTAIN_UP_CMD = 0x01;

    /** ブラインド **/
    public final static char BLIND_CODE = 0x10;
    public final static char BLIND_DOWN_CMD = 0x02;
    public final static char BLIND_STOP_CMD = 0x00;
    public final static char BLIND_UP_CMD = 0x01;

    /** ドア **/
    public final static char DOOR_CODE = 0x10;
    /**
     * CLOSE is 1 and OPEN is 2 with STOP 0, the same 0/1/2 scheme as the motion groups.
     */
    public final static char DOOR_CLOSE_CMD = 0x1;
    public final static char DOOR_OPEN_CMD = 0x2;
    public final static char DOOR_STOP_CMD = 0x0;

    /** 照明 **/
    public final static char LAMP_ON_CMD = 1;
    public final static char LAMP_OFF_CMD = 0;

    /** 給水 **/
    public final static char WATER_CODE_CMD = 0x10;
    public final static char WATER_ON_CMD = 1;
    public final static char WATER_OFF_CMD = 2;

    /** コンセント **/
    public final static char PLUG_CODE = 0x10;
    public final static char PLUG_ON_CMD = 1;
    public final static char PLUG_OFF_CMD = 2;

    /** ラック **/
    public final static char RACK_HOT_CMD = 0x10;
    public final static char RACK_FENG_CMD = 0x01;
    public final static char RACK_LAMP_CMD = 0x02;
    public final static char RACK_STOP_CMD = 0x03;
    public final static char RACK_DOWN_CMD = 0x04;
    public final static char RACK_UP_CMD = 0x05;
    public final static char RACK_CLEAR_CMD = 0x00;

    public final static char BROOM_AUTO = 0x17;

    /**
     * 0x80 lies outside the byte range of -128 to 127, so the cast is required and the stored
     * value is -128.
     */
    public final static byte CLEAR_CMD_POSITION = (byte)0x80;

    /** リボン **/
    public final static byte  RIBBON_OFF_CMD  = (byte)0xf0;
    public final static byte  RIBBON_ON_CMD   = (byte)0xf4;
    public final static byte  RIBBON_MODE_CMD = (byte)0xf1;
    public final static byte  RIBBON_SPDADD_CMD = (byte)0xf2;
    public final static byte  RIBBON_BRIADD_CMD = (byte)0xf3;

	/** 曲灯条 **/
    public final static byte  UOOZLED_OFF_CMD  = (byte)0xf0;
    public final static byte  UOOZLED_ON_CMD   = (byte)0xf4;
    public final static byte  UOOZLED_MODE_CMD = (byte)0xf1;
    public final static byte  UOOZLED_COLORDATA_CMD = (byte)0xf2;
    public final static byte  UOOZLED_BRIADD_CMD = (byte)0xf3;  
    public final static byte  UOOZLED_WHITE_MODE = 0x01;
    public final static byte  UOOZLED_COLOR_MODE  = 0x02;
    
    /** LEDランプ **/
    public final static byte  LEDCLOSED_CMD = (byte)0xf0;
    public final static byte  LEDON_CMD   = (byte)0xf4;
    public final static byte  LEDMODE_CMD = (byte)0xf1;   
    public final static byte  LEDWHITE_ADJ_CMD = (byte)0xf3;
    public final static byte  LEDCOLOR_ADJ_CMD  = (byte)0xf2;  
    public final static byte  LEDWHITE_MODE = 0x01;
    public final static byte  LEDCOLOR_MODE  = 0x02;

    /** AIR **/
    public final static byte AIR_OFF_CMD  = 0x3c;
    public final static byte AIR_ON_CMD  = 0x3d;
    public final static byte AIR_BTN1_CMD  = 0x3e;
    public final static byte AIR_BTN2_CMD  = 0x3f;
    public final static byte AIR_BTN3_CMD  = 0x40;
    public final static byte AIR_BTN4_CMD  = 0x41;
    public final static byte AIR_BTN5_CMD  = 0x42;
    public final static byte AIR_BTN6_CMD  = 0x43;
    public final static byte AIR_BTN7_CMD  = 0x44;
    public final static byte AIR_BTN8_CMD  = 0x45;
    public final static byte AIR_BTN9_CMD  = 0x46;
    public final static byte AIR_STARTKEY_VAULE = 0x3c;
    /**
     * 16 button name entries of 145 each give AIR_BTN_NAME_PARAM_MAX_LEN = 16 × 145 = 2320.
     */
    public final static int AIR_BTN_NAME_MAX_SIZE = 16;
    public final static int AIR_BTN_NAME_UNIT_LEN = 145;
    public final static int AIR_BTN_NAME_PARAM_MAX_LEN = AIR_BTN_NAME_MAX_SIZE * AIR_BTN_NAME_UNIT_LEN; 

    /** ダイキン **/
    public final static byte DAIKIN_AIRREGULATION_CMD = 0x3c;
    public final static byte DAIKIN_LEFT_CMD = 0x42;
    public final static byte DAIKIN_RIGHT_CMD  = 0x3e;
    public final static byte DAIKIN_STOP_CMD  = 0x40;
    public final static byte DAIKIN_UP_CMD  = 0x41;
    public final static byte DAIKIN_DOWN_CMD  = 0x43;
    public final static byte DAIKIN_OPERATIONMODE_CMD = 0x3f;
    public final static byte DAIKIN_ON_CMD = 0x3d;
 
    /** アラームステータス **/
    public final static int ALARMSTATUS_DISALARM    = 0x41;
    public final static int ALARMSTATUS_ALARM      = 0x42;
    public final static int ALARMSTATUS_ATHOMEALARM  = 0x44; // 在家alarm 
    public final static byte SEND_DISALARM          = 0x41;
    public final static byte SEND_ALARM            = 0x42;
    public final static byte SEND_ALARMHOME        = 0x44; // 在家alarm 
    
    
    /** 時間とモードの範囲 **/
    public final static int MAX_TIME_HOUR = 23;
    public final static int MIN_TIME_HOUR = 0;
    public final static int MAX_TIME_MIN = 59;
    public final static int MIN_TIME_MIN = 0;
    /**
     * Refers to constants declared further down; the ConstData. prefix lets this forward reference
     * compile, and both remain compile-time constants, so these take the values 0 and 8.
     */
    public final static int MIN_MODE_IMAGES_NUM = ConstData.MIN_MODE_NUM;
    public final static int MAX_MODE_IMAGES_NUM = ConstData.MAX_MODE_NUM;
    public final static int MAX_MODE_NUM = 8;
    public final static int MIN_MODE_NUM = 0;
    public final static int MAX_MODE_DEV_NUM = 128;
    
    /**
     * Each key string is the same text as its field name, so renaming a field leaves the key text
     * unchanged.
     */
    public static final String USERIP = "USERIP";
    public static final String USERPORT ="USERPORT";
    public static final String REMOTELOGIN ="REMOTELOGIN";
    public static final String USERNAME ="USERNAME";
    public static final String PASSWORD ="PASSWORD";
    public static final String REMEBERPWD ="REMEBERPWD";
    
    public static final String REMEBERPORT ="REMEBERPORT";
    public static final String OLDALARMINDEX = "OLDALARMINDEX";
    
    public static final int WEEK_DATE_NUM = 8;
    
    public static final String CAMERA_DEFAULT_SELECT = "CAMERA_DEFAULT_SELECT";
    public static final int CAMERA_CLOSE = 201;
    public static final int CAMERA_SHOW_SET = 202;
    public static final int CAMERA_HIDE_SET = 203;
    
    /** ログイン **/
    public static final int LOGIN_ERROR = 1;
    public static final int LOGIN_SUCCESSED = 2;
    public static final int LOGIN_NETWORK = 9;
    public static final int LOGIN_ERROR_PASSWORD = 0X10;
    
    /** レジスタ **/
    public static final int REGISTER_SUCCESSED = 5003;
    public static final int REGISTER_ERROR = 5004;
    public static final int REGISTER_USER_ALREADY_EXISTS = 5005;
    public static final int DEVICE_ID_VALID = 0XA5;
    public static final int DEVICE_ID_INVALID = 0XA6;
    public static final int DEVICE_ID_ALREADY_REGISTERED = 0XA7;
    public static final int USER_NAME_AVAILABLE = 0XA2;
    public static final int USER_NAME_EXIST = 0XA3;
    public static final int USER_NAME_RESERVED = 0XA4;
    public static final int DEVICE_REGISTERE_SUCCESS = 0XAA;
    public static final int DEVICE_REGISTERE_FAIL = 0XAB;
    
    /** 防犯ゾーンと電話番号 **/
    public final static int ALARMZONE_UNIT_INFO_LEN = 27;
    public final static int ALARMTEL_UNIT_INFO_LEN = 16;
    
    /**
     * 32 video entries of 50 each give VIDEO_PARAM_MAX_LEN = 32 × 50 = 1600.
     */
    public final static int VIDEO_UNIT_INFO_LEN = 50;
    public final static int VIDEO_MAX_SIZE = 32;
    public final static int VIDEO_PARAM_MAX_LEN = VIDEO_UNIT_INFO_LEN * VIDEO_MAX_SIZE;
    
    
    public static final int MODE_CONTROL_UNIT_LEN = 896;
    
    /**
     * Success and error results come in consecutive pairs with success first, e.g. 5030 then 5031,
     * and no value in 5001 to 5031 is used twice.
     */
    public static final int DOWN_UPD_ELECTRIC_SUCCESSED = 5030;
    public static final int DOWN_UPD_ELECTRIC_ERROR = 5031;
    
    public static final int DOWN_AIR_BTN_SUCCESSED = 5028;
    public static final int DOWN_AIR_BTN_ERROR = 5029;
    
    public static final int DOWN_VIDEO_SUCCESSED = 5026;
    public static final int DOWN_VIDEO_ERROR = 5027;
    
    public static final int DOWN_AREA_SUCCESSED = 5024;
    public static final int DOWN_AREA_ERROR = 5025;
    
    public static final int DOWN_ALL_ELECTRIC_SUCCESSED = 5022;
    public static final int DOWN_ALL_ELECTRIC_ERROR = 5023;
    
    /** get GSM Information 設定 **/
    public static final int GET_GSM_INFO_SUCCESSED = 5001;
    public static final int GET_GSM_INFO_ERROR = 5002;
    
    public static final int DOWN_MODECONTROLDATA_SUCCESSED = 5008;
    public static final int DOWN_MODECONTROLDATA_ERROR = 5009;
    public static final int DOWN_MODEDATA_SUCCESSED = 5006;
    public static final int DOWN_MODEDATA_ERROR = 5007;
    public static final int DOWN_EDIT_ALARMZONE_ERROR = 5015;
    public static final int DOWN_EDIT_ALARMZONE_SUCCESSED = 5014;
    public static final int DOWN_EDIT_ELECTRIC_ERROR = 5017;
    public static final int DOWN_EDIT_ELECTRIC_SUCCESSED = 5016;
    public static final int DOWN_EDIT_ENVIRON_SUCCESSED = 6014;
    public static final int DOWN_EDIT_ENVIRON_ERROR = 6015;
    
    /** パスワード・リセット **/
    public static final int DOWN_RESET_REGISTER_PWD_SUCCESSED = 5010;
    public static final int DOWN_RESET_REGISTER_PWD_ERROR = 5011;
    
    public static final int DOWN_ADD_ELECTRIC_SUCCESSED = 5012;
    public static final int DOWN_ADD_ELECTRIC_ERROR = 5013;
    /**
     * The small codes 3 to 8 for refresh and mode loading sit beside the LOGIN_ values 1, 2 and 9
     * without sharing a number.
     */
    public static final int REFRESH_ELECTRIC_STATUS_SUCCESSED = 6;
    
    public static final int DOWN_DEL_ELECTRIC_SUCCESSED = 5018;
    public static final int DOWN_DEL_ELECTRIC_ERROR = 5019;
    
    public static final int DOWN_PHONENUM_SUCCESSED = 5020;
    public static final int DOWN_PHONENUM_ERROR = 5021;
    
    
    
    public static final int REFRESH_ALARM_SUCCESSED = 5;
    
    /** アラームをリフレッシュ **/
    public static final int REFRESH_ALARM_STATUS = 7;
    /** イベントリストをリフレッシュ **/
    public static final int REFRESH_ALARM_LIST = 8;
    
    /** 設備 **/
    public final static int ELECTRIC_PARAM_MAX_LEN =  (3584);
    public final static int ELECTRIC_UNIT_INFO_LEN =  28;

    public final static int GET_MODECON_SUCCESSED = 3;
    public final static int GET_MODECON_FALSE = 4;

    /**
     * Handler message values 1001 to 1007, each distinct.
     */
    public final static int  MSG_HANDLER_ITEMARRAY = 1001;
    public final static int  MSG_HANDLER_SAVE_EDIT_AREA = 1002;
    public final static int  MSG_HANDLER_GRID_ONCLICK =1003;
    public final static int  MSG_HANDLER_MOVE_TO_NEXT = 1004;
    public final static int  MSG_HANDLER_MOVE_TO_PREVIOUS = 1005;
    public final static int  MSG_HANDLER_CAMERA_PALY = 1006;
    public final static int  MSG_HANDLER_CAMERA_CLOSE = 1007;
    
    /** ステータス防犯設備 */
    public static final int ALARM_ARM_SUCCESS = 6000;
    public static final int ALARM_ARM_ERROR = 6001;
    public static final int ALARM_LOCALARM_SUCCESS = 6002;
    public static final int ALARM_LOCALARM_ERROR = 6003;
    public static final int ALARM_DIS_SUCCESS = 6004;
    public static final int ALARM_DIS_ERROR = 6005;

    /**
     * These 0 and 1 also appear in other groups such as LED_CONTROL_RGB and LED_CONTROL_WRITE, so
     * keep camera types apart by group.
     */
    public static final int CAMERA_TYPE_NORMAL = 0;
    public static final int CAMERA_TYPE_RTSP = 1;
}

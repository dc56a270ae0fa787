/*
 * Defines a content provider contract: an authority, per-table URIs and MIME types, and column
 * names for the device, account and mode tables. Each public table class implements BaseColumns,
 * which adds _ID and _COUNT, plus one protected column interface, so all column names are
 * reachable through the public class, e.g. Devices.ELECTRIC_ID. The column strings differ from the
 * field names, so queries should go through the constants rather than retyping the text.
 */
package com.bratetor.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class DevicesContract {
    
    public static final String AUTHORITY = "com.uooz.phonehome.AppProvider";
    
    /**
     * Protected, so outside this package and its subclasses these names are reachable only through
     * Devices.
     */
    protected interface DevicesColumns{
        
        /**
         * 設備ID
         */
        public static final String ELECTRIC_ID = "eleid";
        
        /**
         * 強電の種類
         */
        public static final String ELECTRIC_TYPE = "eletype";
        
        /**
         * ステータス
         */
        public static final String ELECTRIC_STATUS = "elestatus";
        
        /**
         * メーカー
         */
        public static final String ELECTRIC_FACTORY_TYPE = "elefactorytype";
        
        /**
         * モデル
         */
        public static final String ELECTRIC_MODEL = "elemodel";
        
        /**
         * 説明
         */
        public static final String ELECTRIC_DESCRIPTION = "eledescription";
        
        /**
         * X座標
         */
        public static final String ELECTRIC_COORDINATEX = "elex";
        
        /**
         * Y座標
         */
        public static final String ELECTRIC_COORDINATEY = "eley";
        
        public static final String ELECTRIC_FLAG_EXTRA = "flag";
        
    }
    
    public static final class Devices implements BaseColumns,DevicesColumns{
        
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY + "/devices");
        /**
         * dir marks a result of many rows and item a single row, following the Android cursor MIME
         * convention.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.appprovider.devices";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.appprovider.devices";
        /**
         * Built from a literal authority instead of AUTHORITY, so it addresses a different
         * provider than CONTENT_URI.
         */
        public static final Uri CONTENT_MODE_URI = Uri.parse("content://"+ "com.lorrenex.AppProvider" + "/devices/modegroup");
    }
    
    /**
     * Implements AccountColumns, which is declared below; in Java the order of member declarations
     * does not matter for this.
     */
    public static final class Account implements BaseColumns,AccountColumns{
        
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/account");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.appprovider.account";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.appprovider.account";
    }
    
    protected interface AccountColumns{
        
        public static final String USER_NAME = "user_name";
        public static final String USER_PASSOWRD = "user_passwod";
        public static final String IP_ADDR = "addr";
        public static final String PORT = "port";
        public static final String DESCRIPTION = "description";
        public static final String IS_REMOTE = "is_remote";
        public static final String PHOTO = "photo";
        public static final String VIDEO_PASSWORD = "video_password";
        
    }
    
    protected interface ModesColumns{
        
        /**
         * モードの設定
         */
        public static final String COMMAND = "command";
        
        public static final String DEVICE_ORDER = "device_order";

        /**
         * タイトル
         */
        public static final String TITLE = "title";
        
    }
    
    public static final class Modes implements BaseColumns,ModesColumns{
        
        
        public static final Uri CONTENT_URI = Uri.parse("content://"+ AUTHORITY + "/mode");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.appprovider.mode";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.appprovider.mode";
        
        
    }
}

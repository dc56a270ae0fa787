/*
 * Stores local settings in one SQLite file with seven tables: area icons per device, electrical
 * items per area and device, remote accounts, nine button labels per code, cameras, fat-balance
 * accounts and alarm entries. Each write method opens the writable database, runs SQL that has
 * integers formatted into the text and strings bound as ? arguments, and then closes the database.
 * Most inserts first delete the row with the same key, so they act as replace. The area and
 * electric inserts only append. Query methods return open cursors, and most of them first run
 * their table's create statement so they also work on a file that lacks that table.
 */
package com.bratetor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Version 1 with an empty onUpgrade means the helper never alters an existing file. Tables missing
 * from such a file appear only through the create-if-not-exists calls in the query methods and in
 * fatbalanceAccountInsert.
 */
public class AreaSequenceDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "smartHomeV2";
    private static final String TBL_NAME = "AreaSequenceTBL";
    private static final String ELECTRIC_SEQUENCE_TBL_NAME = "ElectricSequenceTBL";
    private static final String ACCOUNT_TBL_NAME = "AccountTBL";
    private static final String DEVICE_BTN_NAME_TBL_NAME = "DeviceBtnNameSequenceTBL";

    private static final String CAMERA_SEQUENCE_TBL_NAME = "CameraSequenceTBL";
    private static final String FATBALANCE_ACCOUNT_TBL_NAME = "FatbalanceAccountTBL";
    private static final String ALARM_INFO_TBL_NAME = "AlarmInfoTBL";

    /**
     * Assigned only in onCreate, so it is non-null only in an instance that created the database
     * file; close() releases it.
     */
    private SQLiteDatabase db;

    /**
     * Column names are bracketed because unique and index are SQL keywords. _id has no key
     * constraint, so several rows may share one _id.
     */
    private static final String CREATE_TBL =
            " create table  if not exists [" + TBL_NAME + "] " +
                    "([_id] integer not null," +
                    "[unique] text not null,[index] integer not null, [images] integer not null); ";

    /**
     * No key constraint here, so the same sequence_id, area and device can be stored more than
     * once.
     */
    private static final String CREATE_ELECTRIC_SEQUENCE_TBL = "create table if not exists [" + ELECTRIC_SEQUENCE_TBL_NAME + "] ([sequence_id] integer not null," +
            "[code] integer not null," +
            "[area] integer not null," +
            "[dev_unique] text not null);";

    /**
     * account_name is the primary key, so inserting an existing name directly would fail;
     * accountInsert deletes it first.
     */
    private  static final String CREATE_ACCOUNT_TBL = "create table if not exists [" + ACCOUNT_TBL_NAME + "] ([account_name] text primary key," +
            "[account_user_name] text not null," +
            "[account_user_password] text not null," +
            "[account_user_ip] text not null," +
            "[account_user_port] text not null);";

    /**
     * One row per code, holding nine label columns that updateDeviceBtnName and
     * DeviceBtnNameInsert fill positionally.
     */
    private static final String CREATE_DEVICE_BTN_NAME_SEQUENCE_TBL = "create table if not exists [" + DEVICE_BTN_NAME_TBL_NAME + "] ([code] integer primary key," +
            "[name1] text not null," +
            "[name2] text not null," +
            "[name3] text not null," +
            "[name4] text not null," +
            "[name5] text not null," +
            "[name6] text not null," +
            "[name7] text not null," +
            "[name8] text not null," +
            "[name9] text not null);";

    /**
     * sequence_id is the primary key, which cameraInsert keeps unique by deleting before
     * inserting.
     */
    private static final String CREATE_CAMERA_SEQUENCE_TBL = "create table if not exists [" + CAMERA_SEQUENCE_TBL_NAME + "] ([sequence_id] integer primary key," +
            "[key] text not null," +
            "[password] text not null);";

    private static final String CREATE_FATBALANCE_ACCOUNT_TBL = "create table if not exists [" + FATBALANCE_ACCOUNT_TBL_NAME + "] ([fatbalance_account_user_name] text primary key," +
            "[fatbalance_account_user_password] text not null," +
            "[fatbalance_account_user_sex] integer not null," +
            "[fatbalance_account_user_height] integer not null," +
            "[fatbalance_account_user_weight] integer not null," +
            "[fatbalance_account_user_date] text not null);";

    /**
     * alarmIndex is not a key; alarmInfoInsert removes an existing index before adding it again.
     */
    private static final String CREATE_ALARM_INFO_TBL = "create table if not exists [" + ALARM_INFO_TBL_NAME + "] ([alarmIndex] integer not null," +
            "[alarmCode] integer not null," +
            "[alarmZone] integer not null," +
            "[alarmInfo] text not null);";


    private static final String DROP_TBL = "drop table " + TBL_NAME + ";";

    public AreaSequenceDBHelper(Context c) {
        super(c, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // onCreate runs only when the file does not exist yet, and then creates all seven tables
        // in one pass.
        db.execSQL(CREATE_TBL);
        db.execSQL(CREATE_ELECTRIC_SEQUENCE_TBL);
        db.execSQL(CREATE_ACCOUNT_TBL);
        db.execSQL(CREATE_DEVICE_BTN_NAME_SEQUENCE_TBL);
        db.execSQL(CREATE_CAMERA_SEQUENCE_TBL);
        db.execSQL(CREATE_FATBALANCE_ACCOUNT_TBL);
        db.execSQL(CREATE_ALARM_INFO_TBL);
        this.db = db;
    }

    /**添加分区记录
     *
     * @param nListValues
     */
    public void insert(ArrayList<ContentValues> nListValues) {
        String nStrSql = null;
        SQLiteDatabase db = getWritableDatabase();
        for (int i =0; i < nListValues.size(); i++) {
            // For example {_id:3, index:1, images:7, _unique:"A1"} becomes "insert into
            // AreaSequenceTBL values (3,?,1,7);" with "A1" bound. A missing integer key formats as
            // null and then fails the not-null constraint.
            nStrSql = String.format("insert into %s values (%d,?,%d,%d);",
                    TBL_NAME,
                    nListValues.get(i).getAsInteger("_id"),
                    nListValues.get(i).getAsInteger("index"),
                    nListValues.get(i).getAsInteger("images"));
            // The text comes from the key _unique, not unique. String.valueOf turns a missing
            // value into the text "null", which satisfies the not-null column.
            db.execSQL(nStrSql, new Object[]{String.valueOf(nListValues.get(i).getAsString("_unique"))});
        }

        // Rows already executed stay written if a later row throws, since no transaction wraps the
        // loop.
        db.close();

    }

    public void DeviceBtnNameInsert(ArrayList<ContentValues> nListValues){
        String nStrSql = null;
        SQLiteDatabase db = getWritableDatabase();

        for (int i =0; i < nListValues.size(); i++) {
            // Removing the old row for this code first lets the following insert replace it
            // without hitting the primary key.
            nStrSql = String.format("delete from %s where code = %d",
                    DEVICE_BTN_NAME_TBL_NAME,
                    nListValues.get(i).getAsInteger("code"));

            db.execSQL(nStrSql);

            // The code is formatted in and the nine names are bound in order name1 to name9. A
            // missing name is stored as the text "null".
            nStrSql = String.format("insert into %s values (%d,?,?,?,?,?,?,?,?,?);",
                    DEVICE_BTN_NAME_TBL_NAME,
                    nListValues.get(i).getAsInteger("code"));

            db.execSQL(nStrSql, new Object[]{
                    String.valueOf(nListValues.get(i).getAsString("name1")),
                    String.valueOf(nListValues.get(i).getAsString("name2")),
                    String.valueOf(nListValues.get(i).getAsString("name3")),
                    String.valueOf(nListValues.get(i).getAsString("name4")),
                    String.valueOf(nListValues.get(i).getAsString("name5")),
                    String.valueOf(nListValues.get(i).getAsString("name6")),
                    String.valueOf(nListValues.get(i).getAsString("name7")),
                    String.valueOf(nListValues.get(i).getAsString("name8")),
                    String.valueOf(nListValues.get(i).getAsString("name9"))
                    });
        }

        db.close();
    }

    /**
     * 添加摄像头
     * @param nListValues
     */
    public void cameraInsert(ArrayList<ContentValues> nListValues) {
        String nStrSql = null;
        SQLiteDatabase db = getWritableDatabase();

        for (int i =0; i < nListValues.size(); i++) {

            // Delete then insert makes a repeated sequence_id overwrite the camera's key and
            // password.
            nStrSql = String.format("delete from %s where sequence_id = %d",
                    CAMERA_SEQUENCE_TBL_NAME,
                    nListValues.get(i).getAsInteger("sequence_id"));

            db.execSQL(nStrSql);

            nStrSql = String.format("insert into %s values (%d,?,?);",
                    CAMERA_SEQUENCE_TBL_NAME,
                    nListValues.get(i).getAsInteger("sequence_id"));

            db.execSQL(nStrSql, new Object[]{
                    String.valueOf(nListValues.get(i).getAsString("key")),
                    String.valueOf(nListValues.get(i).getAsString("password"))});
        }

        db.close();
    }

    public void electricInsert(ArrayList<ContentValues> nListValues) {
        String nStrSql = null;
        SQLiteDatabase db = getWritableDatabase();

        for (int i =0; i < nListValues.size(); i++) {

            // No delete precedes this insert, so calling it twice with the same values stores
            // duplicate rows.
            nStrSql = String.format("insert into %s values (%d,%d,%d,?);",
                    ELECTRIC_SEQUENCE_TBL_NAME,
                    nListValues.get(i).getAsInteger("sequence_id"),
                    nListValues.get(i).getAsInteger("code"),
                    nListValues.get(i).getAsInteger("area"));

            db.execSQL(nStrSql, new Object[]{String.valueOf(nListValues.get(i).getAsString("dev_unique"))});
        }

        db.close();
    }

    public void accountInsert(ArrayList<ContentValues> nListValues) {
        String nStrSql = null;
        SQLiteDatabase db = getWritableDatabase();

        for (int i =0; i < nListValues.size(); i++) {

            // The account name is bound rather than formatted, so quotes in it cannot break the
            // statement.
            nStrSql = String.format("delete from %s where account_name = ?;",
                    ACCOUNT_TBL_NAME);

            db.execSQL(nStrSql, new Object[]{String.valueOf(nListValues.get(i).getAsString("account_name"))});

            nStrSql = String.format("insert into %s values (?,?,?,?,?);",
                    ACCOUNT_TBL_NAME);

            db.execSQL(nStrSql, new Object[]{
                    String.valueOf(nListValues.get(i).getAsString("account_name")),
                    String.valueOf(nListValues.get(i).getAsString("account_user_name")),
                    String.valueOf(nListValues.get(i).getAsString("account_user_password")),
                    String.valueOf(nListValues.get(i).getAsString("account_user_ip")),
                    String.valueOf(nListValues.get(i).getAsString("account_user_port"))});
        }

        db.close();
    }

    public void alarmInfoInsert(ArrayList<ContentValues> nListValues) {
        String nStrSql = null;
        SQLiteDatabase db = getWritableDatabase();

        for (int i =0; i < nListValues.size(); i++) {

            // One alarm row per alarmIndex is kept by removing the old one before inserting.
            nStrSql = String.format("delete from %s where alarmIndex = %d;",
                    ALARM_INFO_TBL_NAME,
                    nListValues.get(i).getAsInteger("alarmIndex"));

            db.execSQL(nStrSql);

            nStrSql = String.format("insert into %s values (%d,%d,%d,?);",
                    ALARM_INFO_TBL_NAME,
                    nListValues.get(i).getAsInteger("alarmIndex"),
                    nListValues.get(i).getAsInteger("alarmCode"),
                    nListValues.get(i).getAsInteger("alarmZone"));

            db.execSQL(nStrSql, new Object[]{String.valueOf(nListValues.get(i).getAsString("alarmInfo"))});
        }

        db.close();
    }

    public void fatbalanceAccountInsert(ArrayList<ContentValues> nListValues) {
        String nStrSql = null;
        SQLiteDatabase db = getWritableDatabase();

        // The table is created here before writing, so this insert works even on a file that lacks
        // it.
        db.execSQL(CREATE_FATBALANCE_ACCOUNT_TBL);

        for (int i =0; i < nListValues.size(); i++) {

            nStrSql = String.format("delete from %s where fatbalance_account_user_name = ?;",
                    FATBALANCE_ACCOUNT_TBL_NAME);

            db.execSQL(nStrSql, new Object[]{String.valueOf(nListValues.get(i).getAsString("fatbalance_account_user_name"))});

            // Sex, height and weight are formatted as integers. Name, password and date are bound,
            // in that order, to the three ? placeholders.
            nStrSql = String.format("insert into %s values (?,?,%d,%d,%d,?);",
                    FATBALANCE_ACCOUNT_TBL_NAME,
                    nListValues.get(i).getAsInteger("fatbalance_account_user_sex"),
                    nListValues.get(i).getAsInteger("fatbalance_account_user_height"),
                    nListValues.get(i).getAsInteger("fatbalance_account_user_weight"));

            db.execSQL(nStrSql, new Object[]{
                    String.valueOf(nListValues.get(i).getAsString("fatbalance_account_user_name")),
                    String.valueOf(nListValues.get(i).getAsString("fatbalance_account_user_password")),
                    String.valueOf(nListValues.get(i).getAsString("fatbalance_account_user_date"))});
        }

        db.close();
    }

    public void del(int nId) {
    }

    public void electricDelete(int nId, int nArea) {
        SQLiteDatabase db = getWritableDatabase();
        // Only rows matching both sequence_id and area are removed; other areas keep the same
        // sequence_id.
        String nStrSql = String.format("delete from %s where sequence_id = %d and area = %d;",
                ELECTRIC_SEQUENCE_TBL_NAME, nId, nArea);
        db.execSQL(nStrSql);
        db.close();
    }
    /**
     * 删除指定区域的所有灯
     * @param nArea
     */
    public void deleteAreaAllElectric(int nArea, String devUnique) {
        SQLiteDatabase db = getWritableDatabase();
        // Clears one area of one device only. The same area number under another dev_unique is
        // untouched.
        String nStrSql = String.format("delete from %s where area = %d and [dev_unique] = ?;",
                ELECTRIC_SEQUENCE_TBL_NAME, nArea);

        db.execSQL(nStrSql, new Object[]{String.valueOf(devUnique)});
        db.close();
    }

    //删除所有摄像头
    public void deleteCameraAll() {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every camera row, leaving the table empty but present.
        String nStrSql = String.format("delete from %s;",
                CAMERA_SEQUENCE_TBL_NAME);

        db.execSQL(nStrSql);
        db.close();
    }

    //删除账号

    public void deleteAccount(String nAccountName) {
        SQLiteDatabase db = getWritableDatabase();
        String nStrSql = String.format("delete from %s where account_name = ?;",
                ACCOUNT_TBL_NAME);
        db.execSQL(nStrSql, new Object[]{String.valueOf(nAccountName)});
        db.close();
    }

    public void deleteAlarmInfo(String nAlarmInfo) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches on the alarm text, so every row with identical text is removed, whatever its
        // alarmIndex.
        String nStrSql = String.format("delete from %s where alarmInfo = ?;",
                ALARM_INFO_TBL_NAME);
        db.execSQL(nStrSql, new Object[]{String.valueOf(nAlarmInfo)});
        db.close();
    }

    public void deleteFatbalanceAccount(String nFatbalanceAccountName) {
        SQLiteDatabase db = getWritableDatabase();
        String nStrSql = String.format("delete from %s where fatbalance_account_user_name = ?;",
                FATBALANCE_ACCOUNT_TBL_NAME);
        db.execSQL(nStrSql, new Object[]{String.valueOf(nFatbalanceAccountName)});
        db.close();
    }

    public void deleteDeviceBtnName(int nCode) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting a code that has no row changes nothing and raises no error.
        String nStrSql = String.format("delete from %s where code = %d;",
                DEVICE_BTN_NAME_TBL_NAME, nCode);
        db.execSQL(nStrSql);
        db.close();
    }

    /**删除指定_id 的分区记录
     *
     * @param nId
     */
    public void delete(int nId) {
        SQLiteDatabase db = getWritableDatabase();
        // Every row with this _id is removed, since _id is not unique in the area table.
        String nStrSql = String.format("delete from %s where _id = %d;", TBL_NAME, nId);
        db.execSQL(nStrSql);
        db.close();
    }


    /**删除unique 所有分区信息
     *
     * @param unique
     */
    public void deleteAll(String unique) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes all area rows belonging to one device.
        String nStrSql = String.format("delete from %s where [unique] = ?;", TBL_NAME);
        db.execSQL(nStrSql, new Object[]{String.valueOf(unique)});
        db.close();
    }

    /**更新分区表中指定_id 的图片
     *
     * @param nIndex
     * @param nImages
     */
    public void updateImages(int nIndex, int nImages) {
        SQLiteDatabase db = getWritableDatabase();
        // nIndex is compared with the _id column, not with the index column. No matching row means
        // no change.
        String nStrSql = String.format("update %s set [images] = %d where [_id] = %d;", TBL_NAME,
                nImages, nIndex);
        db.execSQL(nStrSql);
        db.close();
    }

    /**
     * nBtnName needs at least nine entries, or indexing throws ArrayIndexOutOfBoundsException. A
     * code with no row is left unchanged; use DeviceBtnNameInsert to add it.
     */
    public void updateDeviceBtnName(int nCode, String[] nBtnName) {
        SQLiteDatabase db = getWritableDatabase();
        String nStrSql = String.format("update %s set [name1] = ?,[name2] = ?,[name3] = ?,[name4] = ?,[name5] = ?," +
                "[name6] = ?,[name7] = ?,[name8] = ?,[name9] = ? where [code] = %d;", DEVICE_BTN_NAME_TBL_NAME,
                nCode);
        db.execSQL(nStrSql, new Object[]{
                String.valueOf(nBtnName[0]), String.valueOf(nBtnName[1]), String.valueOf(nBtnName[2]),
                String.valueOf(nBtnName[3]), String.valueOf(nBtnName[4]), String.valueOf(nBtnName[5]),
                String.valueOf(nBtnName[6]), String.valueOf(nBtnName[7]), String.valueOf(nBtnName[8])});
        db.close();
    }

    /**交换分区表中图标的顺序
     *
     * @param nListIndex
     * @param nListImages
     */
    public void swap(ArrayList<Integer> nListIndex, ArrayList<Integer> nListImages) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < nListIndex.size(); i++) {
            // Row _id i receives the i-th entries of both lists. For example, lists [2,0,1] and
            // [5,3,4] set _id 0 to index 2 and images 5. nListImages must be at least as long as
            // nListIndex.
            String nStrSql = String.format("update %s set [index] = %d , [images] = %d where [_id] = %d;", TBL_NAME,
                    nListIndex.get(i), nListImages.get(i), i);
            db.execSQL(nStrSql);
        }
        db.close();
    }

    /**查询指定unique 在分区表中的信息
     *
     * @param devUnique
     * @return
     */
    public Cursor query(String devUnique) {
        // The database is left open because the returned cursor reads from it. The caller closes
        // the cursor. Unlike the other queries, this one does not create its table first.
        SQLiteDatabase db = getWritableDatabase();

        return db.query(TBL_NAME, null, "[unique]=?", new String[]{devUnique}, null, null, null);
    }

    public Cursor electricQuery(String devUnique) {
        SQLiteDatabase db = getWritableDatabase();

        // This is the same statement as CREATE_ELECTRIC_SEQUENCE_TBL, written out inline, so a
        // file without the table yields an empty cursor instead of an error.
        db.execSQL("create table if not exists [ElectricSequenceTBL] ([sequence_id] integer not null," +
                "[code] integer not null," +
                "[area] integer not null," +
                "[dev_unique] text not null);");

        return db.query(ELECTRIC_SEQUENCE_TBL_NAME, null, "[dev_unique]=?", new String[]{devUnique}, null, null, null);
    }

    public Cursor accountQuery() {
        SQLiteDatabase db = getWritableDatabase();

        // Running the create statement before the query keeps it from failing on a database that
        // lacks the table.
        db.execSQL(CREATE_ACCOUNT_TBL);

        return db.query(ACCOUNT_TBL_NAME, null, null, null, null, null, null);
    }

    public Cursor alarmInfoQuery() {
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL(CREATE_ALARM_INFO_TBL);

        return db.query(ALARM_INFO_TBL_NAME, null, null, null, null, null, null);
    }

    public Cursor fatbalanceAccountQuery() {
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL(CREATE_FATBALANCE_ACCOUNT_TBL);

        return db.query(FATBALANCE_ACCOUNT_TBL_NAME, null, null, null, null, null, null);
    }

    public Cursor cameraQuery() {
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL(CREATE_CAMERA_SEQUENCE_TBL);

        return db.query(CAMERA_SEQUENCE_TBL_NAME, null, null, null, null, null, null);
    }

    public Cursor DeviceBtnNameQuery() {
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL(CREATE_DEVICE_BTN_NAME_SEQUENCE_TBL);

        return db.query(DEVICE_BTN_NAME_TBL_NAME, null, null, null, null, null, null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void close() {
        // db is set only when this instance ran onCreate, so the check skips instances that opened
        // an existing file. super.close then releases whatever the helper itself holds open.
        if (db != null)
            db.close();
        super.close();
    }
}

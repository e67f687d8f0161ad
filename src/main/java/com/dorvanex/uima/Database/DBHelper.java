/*
 * Manages a local SQLite database with two tables: LINK, holding UTS_ID and NGET_ID values plus a
 * last-login time, and PIN_TABLE, holding pin, username and password rows. Each public method
 * opens the writable database, runs one statement or query and returns a plain value. LINK is
 * handled as if it holds a single row: the update methods change every row and getIdValue reads
 * only the first. isTableEmpty and isIDAvailable let a caller choose between the insert and update
 * methods.
 */
package com.dorvanex.uima.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvanex.uima.Helpingclasses.Variable;

import java.util.Calendar;
import java.util.Date;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade run on devices that already have the database.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "IMA_DB";
    private static final String LINK_TABLE = "LINK";
    private static final String PIN_TABLE = "PIN_TABLE";
    public static final String UTS_ID = "UTS_ID";
    public static final String NGET_ID = "NGET_ID";
    public static final String LAST_LOGIN = "LAST_LOGIN";
    public static final String PIN = "PIN";
    public static final String USERNAME = "USERNAME";
    public static final String PASSWORD = "PASSWORD";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The LINK column order is UTS_ID at index 0, NGET_ID at index 1, then LAST_LOGIN, and
        // getUserID reads results by these indices.
        String CREATE_TABLE = "CREATE TABLE " + LINK_TABLE + " ( " + UTS_ID
                + " TEXT , " + NGET_ID + " TEXT , " + LAST_LOGIN
                + " TEXT)";
        db.execSQL(CREATE_TABLE);


        String CREATE_PIN_TABLE = "CREATE TABLE " + PIN_TABLE + " ( " + PIN
                + " INTEGER , " + USERNAME + " TEXT , " + PASSWORD
                + " TEXT)";
        db.execSQL(CREATE_PIN_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping LINK discards the stored id pair before onCreate rebuilds the schema.
        db.execSQL("DROP TABLE IF EXISTS " + LINK_TABLE);
        onCreate(db);
    }

    /**
     * Deletes every LINK row but keeps the table, the same effect as truncateLinkTable.
     */
    public void truncate() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + LINK_TABLE);
        db.close();
    }

    public void addIDtoLink(String utsId, String ngetId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(UTS_ID, utsId);
        values.put(NGET_ID, ngetId);
        // LAST_LOGIN receives epoch milliseconds as a long, which the TEXT column's affinity
        // stores as text.
        values.put(LAST_LOGIN, getCurrentDate());
        db.insert(LINK_TABLE, null, values);
        db.close();
    }

    /**
     * Returns the current time in milliseconds since the epoch.
     */
    static private long getCurrentDate()
    {
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return calendar.getTimeInMillis();
    }

    public boolean isTableEmpty() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(LINK_TABLE, null, null, null, null, null, null, null);
        boolean isEmpty;

        // The result is true only when LINK has zero rows.
        if (cursor.getCount() == 0)
            isEmpty = true;
        else
            isEmpty = false;
        cursor.close();
        return isEmpty;
    }

    public boolean isIDAvailable(String from, String to) {
        // The column name in from is concatenated into the SQL, so it must be UTS_ID or NGET_ID.
        // The value in to is bound to the placeholder, and the result is true when at least one
        // row matches.
        String selectQuery = "SELECT * FROM " + LINK_TABLE + " WHERE " + from + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(to)});

        boolean available = cursor.getCount() > 0;
        cursor.close();
        return available;
    }

    /**
     * Finds the row where column from equals to and returns the other id of the pair. When from
     * equals Variable.UTS it returns column 1 (NGET_ID), otherwise column 0 (UTS_ID); with no
     * match it returns null.
     */
    public String getUserID(String from, String to) {
        String selectQuery = "SELECT * FROM " + LINK_TABLE + " WHERE " + from + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(to)});
        String value = null;

        if (cursor.moveToFirst()) {
            if (from.equals(Variable.UTS))
                value = cursor.getString(1);
            else
                value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    public String getIdValue(String idName) {

        // There is no WHERE clause, so with several rows only the first row the cursor yields is
        // read. The result is null for an empty table or a NULL column value.
        String selectQuery = "SELECT " + idName + " FROM " + LINK_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        String value = null;

        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    public void insertIdValue(String idValue, String idName) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Inserts a new row with only this column set and the other columns NULL.
        // SQLiteDatabase.insert returns -1 instead of throwing if idName is not a column.
        values.put(idName, idValue);
        db.insert(LINK_TABLE, null, values);
        db.close();

    }

    public void updateIdValue(String idValue, String idName) {

        SQLiteDatabase db = this.getWritableDatabase();
        // There is no WHERE clause, so every LINK row gets the new value; on an empty table
        // nothing changes.
        db.execSQL("UPDATE " + LINK_TABLE + " SET " + idName + "=?", new Object[]{idValue});
        db.close();

    }

    public void insertIdValuesAll(String utsId, String ngetId) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UTS_ID, utsId);
        values.put(NGET_ID, ngetId);
        // Unlike addIDtoLink, this insert leaves LAST_LOGIN NULL.
        db.insert(LINK_TABLE, null, values);
        db.close();

    }

    public void updateIdValuesAll(String utsId, String ngetId) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Both id columns are set on every row in one statement, and LAST_LOGIN keeps its old
        // value.
        db.execSQL("UPDATE " + LINK_TABLE + " SET " + UTS_ID + "=?"
                + "," + NGET_ID + "=?", new Object[]{utsId, ngetId});
        db.close();

    }

    public void truncateLinkTable() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + LINK_TABLE);
        db.close();

    }

    public void truncatePINTable() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + PIN_TABLE);
        db.close();

    }

    /**
     * Each call adds a row and nothing rejects a repeated pin and username pair. With duplicates,
     * fetchDetailsFromPINTable returns whichever match the cursor yields first.
     */
    public void insertValuesInPINTable(int pin, String username, String password) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(PIN, pin);
        values.put(USERNAME, username);
        values.put(PASSWORD, password);
        db.insert(PIN_TABLE, null, values);
        db.close();

    }

    public String fetchDetailsFromPINTable(int pin, String username) {

        String selectQuery = "SELECT " + PASSWORD + " FROM " + PIN_TABLE + " WHERE "
                + PIN + " = ? AND " + USERNAME + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The pin is bound as a string, but SQLite applies the INTEGER column's numeric affinity
        // when comparing, so pin 1234 matches a stored 1234.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pin), String.valueOf(username)});
        String password = null;

        // The result stays null unless a row matches both the pin and the username.
        if (cursor.moveToFirst()) {
            password = cursor.getString(0);
        }
        cursor.close();
        return password;
    }

    public boolean isPINTableEmpty() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(PIN_TABLE, null, null, null, null, null, null, null);
        boolean isEmpty;


        // The same zero-row check as isTableEmpty, applied to PIN_TABLE.
        if (cursor.getCount() == 0)
            isEmpty = true;
        else
            isEmpty = false;
        cursor.close();
        return isEmpty;
    }

}

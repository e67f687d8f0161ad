/*
 * Keeps received notifications in a local SQLite table capped at 15 rows, and reads stored amounts
 * from a second table. saveNotification inserts a row, then deletes the lowest id if the count
 * exceeds 15. getNotification returns an open cursor over up to 15 rows in ascending id order, and
 * the caller must close it. FREQ_AMOUNT is created empty here and is only read by getAmounts.
 */
package com.dorvanex.uima.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBSQLiteHelper extends SQLiteOpenHelper{

    /**
     * Devices with an older version run onUpgrade, which rebuilds NOTIFICATION.
     */
    private static final int DATABASE_VERSION = 7;
    private String currentTime;
    private static final String DATABASE_NAME="IMA_SAARTHI.db";
    public static final String table_notification = "NOTIFICATION";
    public static final String title = "TITLE";
    public static final String dateTime = "RECEIVED_DATE";
    public static final String message = "MESSAGE";
    public static final String id = "ID";

    private Context mContext;
    public DBSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // AUTOINCREMENT keeps ids strictly increasing and never reused, so MIN(ID) is always the
        // oldest stored notification.
        String CREATE_TABLE_NOTIFICATION = "CREATE TABLE " + table_notification + " ("+id+" INTEGER  PRIMARY KEY  AUTOINCREMENT, "+ title + " TEXT , " + message + " TEXT ,"+dateTime+" TEXT)";
        sqLiteDatabase.execSQL(CREATE_TABLE_NOTIFICATION);
        // IF NOT EXISTS lets onUpgrade call onCreate again without failing, since onUpgrade does
        // not drop this table.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS FREQ_AMOUNT (AMOUNT INTEGER)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Stored notifications are lost on upgrade, while FREQ_AMOUNT keeps its rows.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS  " + table_notification);
        onCreate(sqLiteDatabase);
    }

    public ArrayList<String> getAmounts() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor cursor = db.query("FREQ_AMOUNT", new String[]{"AMOUNT"}, null, null,null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // Each AMOUNT is read as an int and turned into text, so 500 becomes "500".
                arrayList.add(String.valueOf(cursor.getInt(0)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return arrayList;
    }

    /**
     * The ContentValues keys must be the column constants TITLE, MESSAGE and RECEIVED_DATE; SQLite
     * assigns ID.
     */
    public void saveNotification(ContentValues values)
    {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.insert(table_notification, null,values);
            Cursor cursor = db.rawQuery("select * from " + DBSQLiteHelper.table_notification, null);
            // The count is taken after the insert, so a 16th row triggers one deletion and the
            // table returns to 15.
            int numRows = cursor.getCount();
            // keep at most 15 notifications by dropping the oldest one
            if (numRows>15)
                db.delete(table_notification, " " + id + " in (select MIN(" + id + ") from " + table_notification + ")", null);
            cursor.close();
            db.close();

        }catch (NullPointerException e)
        {e.getMessage();}
    }

    public Cursor getNotification()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Ascending id order lists the oldest notification first. The database stays open while
        // the cursor is read, so the caller must close the returned cursor.
        Cursor cursor = db.rawQuery("SELECT * from "+table_notification+" order by "+id+" limit 15",null);
        return cursor;
    }
}

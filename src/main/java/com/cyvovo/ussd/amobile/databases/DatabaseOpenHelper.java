/*
 * Opens or creates the SQLite file that holds the history table at schema version 1. onCreate
 * builds the table with an autoincrement id, a non-null request text and a non-null integer
 * timestamp. onUpgrade only logs, so raising DATABASE_VERSION leaves the existing table as it is.
 * dropTables removes the table if it exists and leaves recreating it to the caller.
 */
package com.cyvovo.ussd.amobile.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DEBUG_TAG = DatabaseOpenHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "ussdAmobile.db";

    private static final int DATABASE_VERSION = 1;

    public static final boolean CREATE_DB = true;

    private static final boolean LOGV = false;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseContract.History.TABLE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The TIMESTAMP column holds the System.currentTimeMillis value written by PhoneUtils, and
        // the history sort orders by it.
        db.execSQL("CREATE TABLE " + DatabaseContract.History.TABLE_NAME + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + DatabaseContract.History.HistoryColumns.TRANSACTION + " TEXT NOT NULL, "
                + DatabaseContract.History.HistoryColumns.TIMESTAMP + " INTEGER NOT NULL "
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No schema change happens on upgrade, so any new column or table needs migration code
        // here.
        Log.d(DEBUG_TAG, "onUpgrade called");
    }

}

/*
 * Creates the app's SQLite file with its two tables and inserts single rows into them. Callers
 * pass in the database they got from getWritableDatabase. Records refer to a place only through a
 * plain placeId column, with no foreign key between the tables.
 */
package com.garsano.georemember7;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the places (placeTable) and the records kept for each place (recordTable).
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public DataBaseHelper(Context context) {
        // File name and schema version 1; onCreate runs only when the file does not exist yet.
        super(context, "georemember.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids of deleted rows from being reused, and the first rows get ids 1,
        // 2 and so on, which MainActivityTest relies on.
        db.execSQL("CREATE TABLE recordTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, record TEXT, placeId INTEGER)");
        db.execSQL("CREATE TABLE placeTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, lat REAL, lon REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Values are bound as arguments rather than spliced into the SQL, so quotes in a record need
     * no escaping.
     */
    void writeRecordInDB(SQLiteDatabase db, String record, int placeId) {
        db.execSQL("INSERT INTO recordTable (record, placeId) VALUES (?, ?)", new Object[]{record, placeId});
    }

    void writePlaceInDB(SQLiteDatabase db, String name, double lat, double lon) {
        db.execSQL("INSERT INTO placeTable (name, lat, lon) VALUES (?, ?, ?)", new Object[]{name, lat, lon});
    }
}

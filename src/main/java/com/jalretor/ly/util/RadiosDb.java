/*
 * Wraps a SQLite file with two tables: radios, with one row per station, and playing, which holds
 * titles. Each method goes through getWritableDatabase, which creates the file and runs onCreate
 * the first time, so createDataBase and openDataBase only make that happen early. The two count
 * methods return how many rows match a callsign or a station_id.
 */
package com.jalretor.ly.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's database: the stations, and the title of the one playing. Each call takes the open
 * database from the helper, so a task still running after close() reopens it.
 */
public class RadiosDb extends SQLiteOpenHelper {
    public RadiosDb(Context context) {
        super(context, "radios.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id grows with each insert, and getRadio sorts by it.
        db.execSQL("CREATE TABLE radios (_id INTEGER PRIMARY KEY AUTOINCREMENT, station_id INTEGER,"
                + " callsign TEXT, genre TEXT, language TEXT, websiteurl TEXT, imageurl TEXT,"
                + " description TEXT, city TEXT, slogan TEXT)");
        db.execSQL("CREATE TABLE playing (title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Makes the database where there is none. */
    public void createDataBase() throws IOException {
        getWritableDatabase();
    }

    public void openDataBase() throws SQLException {
        getWritableDatabase();
    }

    public void insertRadio(int stationId, String callsign, String genre, String language,
            String websiteurl, String imageurl, String description, String city, String slogan) {
        ContentValues values = new ContentValues();
        values.put("station_id", stationId);
        values.put("callsign", callsign);
        values.put("genre", genre);
        values.put("language", language);
        values.put("websiteurl", websiteurl);
        values.put("imageurl", imageurl);
        values.put("description", description);
        values.put("city", city);
        values.put("slogan", slogan);
        getWritableDatabase().insert("radios", null, values);
    }

    public int getRadiosbyName(String callsign) {
        // queryNumEntries returns a long, which the cast narrows to int. Zero means that no row
        // has this callsign.
        return (int) DatabaseUtils.queryNumEntries(getWritableDatabase(), "radios", "callsign = ?",
                new String[] {callsign});
    }

    public int getNumRadios(int stationId) {
        return (int) DatabaseUtils.queryNumEntries(getWritableDatabase(), "radios", "station_id = ?",
                new String[] {String.valueOf(stationId)});
    }

    public void deletePlaying() {
        getWritableDatabase().delete("playing", null, null);
    }

    public void insertPlaying(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        // This adds a row without removing the others, so keeping a single title takes a
        // deletePlaying call first.
        getWritableDatabase().insert("playing", null, values);
    }

    /** The stations in the order they were added, each row its callsign and its websiteurl. */
    public String[][] getRadio() {
        Cursor cursor = getWritableDatabase().query("radios", new String[] {"callsign", "websiteurl"},
                null, null, null, null, "_id");
        // The array is sized from the row count, so an empty table gives a zero-length array.
        String[][] radios = new String[cursor.getCount()][];
        while (cursor.moveToNext()) {
            // moveToNext starts before the first row, so getPosition runs from 0 to count-1 and
            // each row lands at its own index. Column 0 is callsign and column 1 is websiteurl, as
            // projected above.
            radios[cursor.getPosition()] = new String[] {cursor.getString(0), cursor.getString(1)};
        }
        cursor.close();
        return radios;
    }
}

/*
 * Keeps saved trips in one SQLite table whose shape Note defines. Writes store strings that are
 * already formatted. Every read goes through query, which turns each row into a Note and orders by
 * id descending, so the newest insert comes first. Each call opens the database and closes it
 * again before returning.
 */
package com.cyrenor.speedometer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrenor.speedometer.database.model.Note;

import java.util.ArrayList;
import java.util.List;

/** The saved trips, one row each. */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "trips_db";
    /**
     * SQLiteOpenHelper runs onCreate only when the database file does not exist yet; raising this
     * number makes it call onUpgrade on existing files instead.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Note.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Returns the id of the new row. */
    public long insertNote(String distance, String maxspeed, String avgspeed, String time, String starttime, String endtime) {
        ContentValues values = new ContentValues();
        values.put(Note.COLUMN_DISTANCE, distance);
        values.put(Note.COLUMN_MAXSPEED, maxspeed);
        values.put(Note.COLUMN_AVGSPEED, avgspeed);
        values.put(Note.COLUMN_TIME, time);
        values.put(Note.COLUMN_STARTTIME, starttime);
        values.put(Note.COLUMN_ENDTIME, endtime);
        try (SQLiteDatabase db = getWritableDatabase()) {
            // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be added,
            // so callers receive -1 as the id.
            return db.insert(Note.TABLE_NAME, null, values);
        }
    }

    /** The trip with this id, or null when there is none. */
    public Note getNote(long id) {
        // The id is the primary key, so this list holds at most one trip.
        List<Note> notes = query(Note.COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        return notes.isEmpty() ? null : notes.get(0);
    }

    /** All trips, newest first. */
    public List<Note> getAllNotes() {
        return query(null, null);
    }

    private List<Note> query(String selection, String[] selectionArgs) {
        List<Note> notes = new ArrayList<>();
        // A null selection reads every row. Try-with-resources closes the cursor before the
        // database, because resources close in reverse order.
        try (SQLiteDatabase db = getReadableDatabase(); Cursor cursor = db.query(Note.TABLE_NAME, null, selection, selectionArgs,
                null, null, Note.COLUMN_ID + " DESC")) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws when a column is missing instead of returning -1.
                notes.add(new Note(cursor.getLong(cursor.getColumnIndexOrThrow(Note.COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(Note.COLUMN_DISTANCE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(Note.COLUMN_MAXSPEED)),
                        cursor.getString(cursor.getColumnIndexOrThrow(Note.COLUMN_AVGSPEED)),
                        cursor.getString(cursor.getColumnIndexOrThrow(Note.COLUMN_TIME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(Note.COLUMN_STARTTIME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(Note.COLUMN_ENDTIME))));
            }
        }
        return notes;
    }
}

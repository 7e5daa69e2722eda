/*
 * Describes one saved trip and the table it lives in. The column names feed both CREATE_TABLE and
 * DatabaseHelper's reads and writes, so renaming a constant changes the schema and every query
 * together. Instances are immutable and carry their values as display text rather than numbers.
 */
package com.cyrenor.speedometer.database.model;

/** One saved trip, as the save dialog formatted it. */
public class Note {
    public static final String TABLE_NAME = "notes";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_MAXSPEED = "maxspeed";
    public static final String COLUMN_AVGSPEED = "avgspeed";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_STARTTIME = "starttime";
    public static final String COLUMN_ENDTIME = "endtime";

    /**
     * AUTOINCREMENT never reuses an id, so a larger id always means a later insert, and the
     * history's newest-first order relies on this. Every figure column is TEXT, so SQL comparisons
     * on them compare strings.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_DISTANCE + " TEXT," + COLUMN_MAXSPEED + " TEXT," + COLUMN_AVGSPEED + " TEXT,"
            + COLUMN_TIME + " TEXT," + COLUMN_STARTTIME + " TEXT," + COLUMN_ENDTIME + " TEXT)";

    private final long id;
    private final String distance;
    private final String maxspeed;
    private final String avgspeed;
    private final String time;
    private final String starttime;
    private final String endtime;

    public Note(long id, String distance, String maxspeed, String avgspeed, String time, String starttime, String endtime) {
        this.id = id;
        this.distance = distance;
        this.maxspeed = maxspeed;
        this.avgspeed = avgspeed;
        this.time = time;
        this.starttime = starttime;
        this.endtime = endtime;
    }

    public long getId() {
        return id;
    }

    public String getDistance() {
        return distance;
    }

    public String getMaxspeed() {
        return maxspeed;
    }

    public String getAvgspeed() {
        return avgspeed;
    }

    public String getTime() {
        return time;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }
}

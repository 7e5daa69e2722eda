package com.cyrenor.speedometer;

import android.content.Context;

/**
 * One trip's figures. MainActivity keeps it as JSON (Gson) while the screen is away, so the
 * listener, which holds the activity, is left out of it.
 */
public class Data {
    public interface OnGpsServiceUpdate {
        void update();
    }

    /**
     * Gson skips this field, so after restoring from JSON it is null until setOnGpsServiceUpdate
     * is called, and update() then does nothing.
     */
    private transient OnGpsServiceUpdate onGpsServiceUpdate;
    private boolean isRunning;
    private boolean isFirstTime;
    /** Recorded time and time spent stopped, in ms. */
    private long time;
    private long timeStopped;
    /** Start and stop of the trip, epoch ms. */
    private long starttime;
    private long stoptime;
    /** Metres. */
    private double distance;
    /** km/h. */
    private double maxSpeed;

    public Data(OnGpsServiceUpdate onGpsServiceUpdate) {
        this.onGpsServiceUpdate = onGpsServiceUpdate;
    }

    public void setOnGpsServiceUpdate(OnGpsServiceUpdate onGpsServiceUpdate) {
        this.onGpsServiceUpdate = onGpsServiceUpdate;
    }

    public void update() {
        if (onGpsServiceUpdate != null) {
            onGpsServiceUpdate.update();
        }
    }

    /** Adds one stretch between two fixes: its length in metres, the speed at its end in km/h and the time it took in ms. */
    public void addStretch(double metres, double speed, long millis) {
        distance += metres;
        // maxSpeed starts at 0, so a trip with no stretches reports 0 km/h.
        maxSpeed = Math.max(maxSpeed, speed);
        // Only a stretch ending at exactly 0 km/h counts as stopped time; any slower but nonzero
        // speed counts as motion.
        if (speed == 0) {
            timeStopped += millis;
        }
    }

    /** km/h over the whole recorded time. */
    public double getAverageSpeed() {
        // Metres per ms times 3600 gives km/h: 200 m over 20000 ms is 0.01 × 3600 = 36 km/h. With
        // no recorded time it returns 0 rather than dividing by zero.
        return time <= 0 ? 0 : distance / time * 3600;
    }

    /** km/h over the recorded time less the time stopped. */
    public double getAverageSpeedMotion(Context context) {
        long motion = time - timeStopped;
        // If the time stopped reaches or exceeds the recorded time, this returns 0 instead of a
        // negative or infinite speed.
        return motion <= 0 ? 0 : distance / motion * 3600;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    public void setFirstTime(boolean firstTime) {
        isFirstTime = firstTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getStoptime() {
        return stoptime;
    }

    public void setStoptime(long stoptime) {
        this.stoptime = stoptime;
    }

    public double getDistance() {
        return distance;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }
}

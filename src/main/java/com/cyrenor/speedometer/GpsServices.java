package com.cyrenor.speedometer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

/**
 * Records the trip while MainActivity has it started: each GPS fix adds the stretch from the
 * previous one to the trip that MainActivity.getData() holds at that moment.
 */
public class GpsServices extends Service implements LocationListener {
    private LocationManager locationManager;
    private Location lastLocation;

    /**
     * The lint check is silenced; location permission must already be granted before this service
     * is started.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A minimum time and distance of 0 delivers every fix, so every fix becomes one stretch.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Data data = MainActivity.getData();
        // While the trip is not running, lastLocation is left as it was.
        if (data == null || !data.isRunning()) {
            return;
        }
        // After a start, a pause or a lost signal the first fix is only the new starting point.
        if (data.isFirstTime() || lastLocation == null) {
            data.setFirstTime(false);
        } else {
            // getSpeed() is m/s, so × 3.6 gives km/h (10 m/s is 36 km/h). The duration comes from
            // the fixes' own timestamps in ms.
            data.addStretch(lastLocation.distanceTo(location), location.getSpeed() * 3.6,
                    location.getTime() - lastLocation.getTime());
            data.update();
        }
        // Kept on the first fix too, so the next fix measures from here. A new service instance
        // starts with no previous fix.
        lastLocation = location;
    }

    @Override
    public void onDestroy() {
        // Without this, the location manager would keep calling a destroyed service.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

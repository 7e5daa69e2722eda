/*
 * Drives the speedometer through Robolectric from launch to saved history: consent and permission
 * prompts, GPS fixes that show speed, recording through the service the play button starts,
 * pausing, saving, settings and the other screen controls. Helpers feed simulated satellite status
 * and fixes through the shadow LocationManager and advance the main looper so queued work runs.
 * Each fix comes 10 s after the previous one, both on the looper clock and in its own time stamp.
 * The tests create and destroy GpsServices by hand, since Robolectric only records started
 * services.
 */
package com.cyrenor.speedometer;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrenor.speedometer.database.DatabaseHelper;
import com.cyrenor.speedometer.database.model.Note;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Degrees of latitude that span 100 m north. Fixes spaced by this along one meridian come out
     * about 100 m apart under Location.distanceTo, which measures on the ellipsoid, so the
     * distance checks accept 199 m as well as 200 m.
     */
    private static final double DEGREES_PER_100_M = 100 / 110574.0;

    private Application app;
    private SharedPreferences prefs;
    private LocationManager locationManager;
    /**
     * Time stamp in ms of the last simulated fix. Each fix adds 10000, so every recorded stretch
     * lasts 10 s.
     */
    private long clock;
    /**
     * The service started by the latest play, kept so that assertServiceStopped can destroy it and
     * remove its location listener.
     */
    private ServiceController<GpsServices> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        locationManager = app.getSystemService(LocationManager.class);
        // The provider starts enabled so launches skip the enable-GPS dialog; one test turns it
        // off first.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The speed-limit beep needs a MediaPlayer, and Robolectric's player prepares only sources
        // it has media info for. This gives every source a length of 300 ms and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** A later start: consent given and fine location granted. */
    private ActivityController<MainActivity> startGranted() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // Marks consent as already accepted, so the launch goes straight to the location request.
        prefs.edit().putBoolean("ispermdialogaccept", true).commit();
        // setup runs create, start and resume, so the activity is showing when the test goes on.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private MainActivity startWithFix() {
        MainActivity activity = startGranted().get();
        // A satellite used in a fix plus one location give the activity its first fix, after which
        // the play button appears.
        satellites(true);
        location(0, 0);
        return activity;
    }

    private void satellites(boolean usedInFix) {
        // Adds one GPS satellite. usedInFix is the only argument the tests vary, and it decides
        // whether the activity sees a fix or a lost signal.
        shadowOf(locationManager).simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 45, 90, true, true, usedInFix, false, 0, false, 0)
                .build());
        // Lets the main looper run any work the status callback queued before the test checks the
        // screen.
        idle(0);
    }

    /** A fix 10 s after the previous one, at this many hundred metres north, moving at this speed. */
    private void location(double hundredMetres, float metresPerSecond) {
        // Moves the looper clock by 10 s, so elapsed-time logic sees the same gap as the fix time
        // stamps.
        idle(10);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(hundredMetres * DEGREES_PER_100_M);
        location.setAccuracy(5);
        location.setSpeed(metresPerSecond);
        // Data.addStretch receives 10000 ms for each stretch. The first fix of each test carries
        // time 10000.
        location.setTime(clock += 10_000);
        shadowOf(locationManager).simulateLocation(location);
        idle(0);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps play and runs the service that it starts, as Android would. */
    private void play(Activity activity) {
        activity.findViewById(R.id.fab).performClick();
        // Takes the intent the activity sent and creates the service from it, so onCreate
        // registers its location listener.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GpsServices.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(GpsServices.class, started).create();
    }

    /** Checks that the app stopped the service, and ends it as Android would. */
    private void assertServiceStopped() {
        assertEquals(GpsServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service removes its location listener, so later fixes reach only the
        // activity.
        service.destroy();
    }

    /** Records 200 m: 100 m at 10 m/s, then 100 m at 20 m/s. */
    private void recordTrip(Activity activity) {
        play(activity);
        location(0, 10);
        location(1, 10);
        location(2, 20);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private String string(int id) {
        return app.getString(id);
    }

    @Test
    public void firstStartAsksConsentThenFineLocation() {
        // No consent is saved yet, so the launch shows the consent dialog first.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.button_accept).performClick();
        assertTrue(prefs.getBoolean("ispermdialogaccept", false));
        assertFalse(consent.isShowing());
        // 4 is the request code used for fine location, and the permission test answers with the
        // same code.
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A second launch after accepting opens no new dialog: the latest dialog is still the
        // consent one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void permissionAnswersLeadToGpsOrTheMatchingDialog() {
        prefs.edit().putBoolean("ispermdialogaccept", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Takes the queued activity-for-result entry out, so the check further down reads only the
        // one the settings button opens.
        shadowOf(activity).getNextStartedActivityForResult();
        String[] fine = {ACCESS_FINE_LOCATION};
        int[] denied = {PERMISSION_DENIED};

        // A denial while the rationale may still be shown asks again inside the app. A denial
        // without the rationale gets a dialog that sends the user to the app's settings page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        activity.onRequestPermissionsResult(4, fine, denied);
        assertEquals(string(R.string.pleasegrantperm), dialogMessage());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        activity.onRequestPermissionsResult(4, fine, denied);
        assertEquals(string(R.string.pleasegrantpermfromsettings), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle(0);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        Dialog settingsDialog = ShadowDialog.getLatestDialog();
        // Returning without the permission shows a fresh dialog with the same message.
        controller.pause().resume();
        assertNotSame(settingsDialog, ShadowDialog.getLatestDialog());
        assertEquals(string(R.string.pleasegrantpermfromsettings), dialogMessage());

        // With only coarse location granted, the dialogs ask for precise location instead, and the
        // rationale flag again picks the text.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(4, fine, denied);
        assertEquals(string(R.string.dialogprecisetext), dialogMessage());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        activity.onRequestPermissionsResult(4, fine, denied);
        assertEquals(string(R.string.precisedialogsettingtext), dialogMessage());

        // GPS updates are requested only once fine location is granted, and the activity itself is
        // then the listener.
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(activity));
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(4, fine, new int[]{PERMISSION_GRANTED});
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(activity));
    }

    @Test
    public void gpsStateShowsControlsOnFixAndPausesTheTripWhileTheSignalIsLost() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = startGranted().get();
        assertEquals(string(R.string.please_enable_gps), dialogMessage());
        // Presses the positive button of each dialog shown so far, so the enable-GPS dialog is
        // answered whichever dialog is latest. The queued work then starts the location settings
        // screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.findViewById(android.R.id.button1).performClick();
        }
        idle(0);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        View fab = activity.findViewById(R.id.fab);
        // The play button stays hidden until a fix arrives.
        assertEquals(View.INVISIBLE, fab.getVisibility());
        satellites(true);
        location(0, 5);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hud).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_refresh).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarCircularIndeterminate).getVisibility());

        play(activity);
        // Losing the fix while recording pauses the trip, hides play, stops the service and shows
        // the waiting status.
        satellites(false);
        assertEquals(View.INVISIBLE, fab.getVisibility());
        assertEquals(string(R.string.waiting_for_fix), text(activity, R.id.status));
        assertEquals(string(R.string.gpssignallost), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.getData().isRunning());
        assertServiceStopped();
        // Only one stop was sent: no second stop is queued.
        assertNull(shadowOf(app).getNextStoppedService());

        // Regaining the fix resumes the trip and starts the service again without a tap.
        satellites(true);
        assertEquals(string(R.string.tripresumed), ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.getData().isRunning());
        assertEquals(GpsServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void liveSpeedShowsOnMainScreenAndHud() {
        MainActivity activity = startWithFix();
        location(0, 10);
        // 10 m/s × 3.6 = 36 km/h, shown rounded to a whole number on both the main screen and the
        // HUD.
        assertEquals("36 km/h", text(activity, R.id.currentSpeed));
        assertEquals("36 km/h", text(activity, R.id.speedcur));
    }

    @Test
    public void recordingAddsUpTheTripAndPauseKeepsIt() {
        MainActivity activity = startWithFix();
        recordTrip(activity);
        assertEquals("72 km/h", text(activity, R.id.maxSpeed));
        // The assertion message is the shown distance, so a failure prints it.
        assertTrue(text(activity, R.id.distance), text(activity, R.id.distance).matches("(199|200)\\.\\d{3} m"));
        assertNotEquals("0 km/h", text(activity, R.id.averageSpeed));

        // A second tap on play pauses the trip: the service stops, and the recorded time stays
        // fixed through 60 s of idling.
        activity.findViewById(R.id.fab).performClick();
        assertServiceStopped();
        assertEquals(string(R.string.trippausedtoast), ShadowToast.getTextOfLatestToast());
        long pausedTime = MainActivity.getData().getTime();
        idle(60);
        assertEquals(pausedTime, MainActivity.getData().getTime());
        // As if the pause had begun an hour ago: the trip saved after resuming must end now.
        MainActivity.getData().setStoptime(System.currentTimeMillis() - 3_600_000);

        play(activity);
        // The new service's first fix only sets the start point, so the 1000 m jump from the last
        // fix before the pause is not counted and the distance stays near 200 m.
        location(10, 10);
        assertTrue(text(activity, R.id.distance).matches("(199|200)\\.\\d{3} m"));
        // One more 100 m stretch brings the distance to about 300 m, and the top speed of 72 km/h
        // survives the pause.
        location(11, 10);
        assertTrue(text(activity, R.id.distance), text(activity, R.id.distance).matches("(299|300)\\.\\d{3} m"));
        assertEquals("72 km/h", text(activity, R.id.maxSpeed));
        activity.findViewById(R.id.action_refresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        // The saved end time is the moment of saving, formatted to the minute, not the stop time
        // set above.
        assertEquals(new SimpleDateFormat("MMM dd,yyyy hh:mm a").format(new Date(System.currentTimeMillis())),
                new DatabaseHelper(app).getAllNotes().get(0).getEndtime());
    }

    @Test
    public void pausedTripIsRestoredWhenTheScreenComesBack() {
        ActivityController<MainActivity> controller = startGranted();
        satellites(true);
        recordTrip(controller.get());
        controller.get().findViewById(R.id.fab).performClick();
        // Destroys the screen while the trip is paused. Data is kept as JSON in the meantime and
        // read back by the next activity, which shows the same figures.
        controller.pause().stop().destroy();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("72 km/h", text(activity, R.id.maxSpeed));
        assertTrue(text(activity, R.id.distance).matches("(199|200)\\.\\d{3} m"));
        activity.findViewById(R.id.action_refresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        // The restored trip can still be saved, with its top speed intact.
        assertEquals("72 km/h", new DatabaseHelper(app).getAllNotes().get(0).getMaxspeed());
        activity.findViewById(R.id.action_refresh).performClick();
        // Saving cleared the trip, so a second refresh finds none.
        assertEquals(string(R.string.notripinprog), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveKeepsTheTripAndDiscardDropsIt() {
        MainActivity activity = startWithFix();
        activity.findViewById(R.id.action_refresh).performClick();
        // With nothing recorded, refresh only shows a toast.
        assertEquals(string(R.string.notripinprog), ShadowToast.getTextOfLatestToast());

        recordTrip(activity);
        activity.findViewById(R.id.action_refresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        // Saving stops the service, resets the screen figures to "----" and stores exactly one
        // row.
        assertServiceStopped();
        assertEquals(string(R.string.maindialogtoast1), ShadowToast.getTextOfLatestToast());
        assertEquals("----", text(activity, R.id.maxSpeed));
        List<Note> notes = new DatabaseHelper(app).getAllNotes();
        assertEquals(1, notes.size());
        assertEquals("72 km/h", notes.get(0).getMaxspeed());
        assertTrue(notes.get(0).getDistance().matches("(199|200)\\.\\d{3} m"));
        // Three 10 s fixes after play keep the stored duration under a minute.
        assertTrue(notes.get(0).getTime().matches("00:00:\\d\\d"));

        recordTrip(activity);
        activity.findViewById(R.id.action_refresh).performClick();
        // Cancel discards the trip: a toast appears and the table still holds one row.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertEquals(string(R.string.refreshtoast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DatabaseHelper(app).getAllNotes().size());
    }

    @Test
    public void historyOpensAfterTheInterstitialWithNewestTripFirst() {
        DatabaseHelper db = new DatabaseHelper(app);
        // The second insert gets the larger id, so it is listed first.
        db.insertNote("1.000 km", "40 km/h", "30 km/h", "00:02:00", "Jan 01,2026 09:00 AM", "Jan 01,2026 09:02 AM");
        db.insertNote("500.000 m", "20 km/h", "15 km/h", "00:02:00", "Jan 02,2026 09:00 AM", "Jan 02,2026 09:02 AM");
        MainActivity activity = startGranted().get();
        // Startup loads an interstitial ad.
        assertNotNull(MainActivity.mInterstitialAd);

        // Opening the history uses up the loaded interstitial, which leaves the field null, and
        // then starts HistoryActivity.
        activity.onHistoryClick(null);
        assertNull(MainActivity.mInterstitialAd);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), started.getComponent().getClassName());
        // Builds the history screen from the intent the activity sent.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, started).setup().get();
        ListView list = history.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Passing no recycled view makes the adapter inflate a new row.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Jan 02,2026 09:00 AM – Jan 02,2026 09:02 AM", text(newest, R.id.dates));
        assertTrue(text(newest, R.id.figures).contains("500.000 m"));
        assertTrue(text(list.getAdapter().getView(1, null, list), R.id.figures).contains("40 km/h"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsChangeUnitsAndAverage() {
        MainActivity activity = startWithFix();
        // After the start point there is 100 m at 36 km/h, then 0 m at speed 0, which
        // Data.addStretch counts as 10 s stopped. The average over time in motion therefore leaves
        // out those 10 s and differs from the average over the whole time.
        play(activity);
        location(0, 10);
        location(1, 10);
        location(1, 0);
        Data data = MainActivity.getData();
        assertNotEquals(Math.round(data.getAverageSpeedMotion(app)), Math.round(data.getAverageSpeed()));
        // auto_average is on by default, so the screen shows the average over time in motion.
        assertEquals(Math.round(data.getAverageSpeedMotion(app)) + " km/h", text(activity, R.id.averageSpeed));

        activity.findViewById(R.id.action_settings).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.class.getName(), started.getComponent().getClassName());
        ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class, started).setup();
        // These preferences live in the default shared preferences that MainActivity reads, so the
        // next fix uses the new values.
        CheckBoxPreference miles = (CheckBoxPreference) settings.get().findPreference("miles_per_hour");
        CheckBoxPreference average = (CheckBoxPreference) settings.get().findPreference("auto_average");
        assertFalse(miles.isChecked());
        assertTrue(average.isChecked());
        miles.setChecked(true);
        average.setChecked(false);
        // Closes the settings screen as a user going back would.
        settings.pause().stop().destroy();

        // 10 m/s is 36 km/h, and 36 × 0.62137119 = 22.37, shown as 22 mi/h. The 200 m distance is
        // 0.2 km × 0.62137119 = 0.1243, shown to three decimals as 0.124 mi.
        location(2, 10);
        assertEquals("22 mi/h", text(activity, R.id.currentSpeed));
        assertEquals("0.124 mi", text(activity, R.id.distance));
        // With auto_average off, the average over the whole time is shown, converted by the same
        // factor.
        assertEquals(Math.round(data.getAverageSpeed() * 0.62137119) + " mi/h", text(activity, R.id.averageSpeed));
    }

    @Test
    public void hudShowsAndHidesItsLayout() {
        MainActivity activity = startWithFix();
        // The HUD button swaps the main layout for the HUD layout, and btndefault swaps them back.
        activity.findViewById(R.id.hud).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layouthud).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutall).getVisibility());
        activity.findViewById(R.id.btndefault).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layouthud).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutall).getVisibility());
    }

    @Test
    public void speedLimitAlarmBeepsAtOrOverTheLimit() {
        MainActivity activity = startWithFix();
        View button = activity.findViewById(R.id.speedlimitbtn);
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("80", ((TextView) dialog.findViewById(R.id.seekvalue)).getText().toString());
        ((SeekBar) dialog.findViewById(R.id.seekbardialog)).setProgress(30);
        // Dismiss drops the seek bar change: nothing is saved and the label still reads 80.
        dialog.findViewById(R.id.dialogButtondismiss).performClick();
        assertFalse(prefs.contains("limitvalue"));
        assertEquals("80", text(activity, R.id.txtspeedlimit));

        button.performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbardialog)).setProgress(36);
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(36, prefs.getInt("limitvalue", 0));
        assertEquals("36", text(activity, R.id.txtspeedlimit));
        // 10 m/s is 36 km/h, equal to the limit, so the beep plays. 9 m/s is 32.4 km/h, below the
        // limit, so the beep stops.
        location(0, 10);
        assertTrue(activity.mp.isPlaying());
        location(0, 9);
        assertFalse(activity.mp.isPlaying());

        // A tap while a limit is set turns the alarm off, so 20 m/s (72 km/h) stays silent.
        button.performClick();
        assertEquals(string(R.string.speedlimitdisabled), ShadowToast.getTextOfLatestToast());
        location(0, 20);
        assertFalse(activity.mp.isPlaying());
    }

    @Test
    public void rotateSwitchesOrientationAndPanels() {
        MainActivity activity = startGranted().get();
        LinearLayout l1 = activity.findViewById(R.id.L1);
        View rotate = activity.findViewById(R.id.rotatebutton);
        // Each tap toggles the requested orientation and the direction of the L1 panel together.
        rotate.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(LinearLayout.HORIZONTAL, l1.getOrientation());
        rotate.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(LinearLayout.VERTICAL, l1.getOrientation());

        // An activity started in landscape goes to portrait on its first tap, so the toggle starts
        // from the current configuration.
        RuntimeEnvironment.setQualifiers("+land");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rotatebutton).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void backLeavesHudThenNeedsTwoPressesWithinTwoSeconds() {
        MainActivity activity = startGranted().get();
        activity.onHudClick(null);
        // In the HUD, back only returns to the main layout.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutall).getVisibility());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        // The first press only shows a toast. After 3 s, past the 2 s window, the next press
        // counts as a first press again; the press after it falls within the window and moves the
        // task to the back.
        activity.onBackPressed();
        assertEquals(string(R.string.backdoublepress), ShadowToast.getTextOfLatestToast());
        idle(3);
        activity.onBackPressed();
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void bannerAndRatingDialogOnTheTenthSession() {
        ActivityController<MainActivity> controller = startGranted();
        // Runs the queued banner work before the test checks the ad container.
        idle(0);
        FrameLayout banner = controller.get().findViewById(R.id.ad_view_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // setup counted session 1, and nine pause-resume cycles bring the count to 10, when the
        // rating dialog appears.
        for (int session = 2; session <= 10; session++) {
            controller.pause().resume();
        }
        Dialog rater = ShadowDialog.getLatestDialog();
        assertTrue(rater.isShowing());
        assertEquals(string(R.string.ratertitle), ((TextView) rater.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_title)).getText().toString());
        ((RatingBar) rater.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(2);
        ((EditText) rater.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("Needs a dark HUD");
        // Submitting a two-star rating with written feedback ends in the feedback toast.
        rater.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();
        assertEquals(string(R.string.feedbacksubmitted), ShadowToast.getTextOfLatestToast());
    }
}

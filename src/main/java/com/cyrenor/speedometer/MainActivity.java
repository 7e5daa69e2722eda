/*
 * Runs the speedometer's main screen: it asks for location permission, listens to GPS fixes and
 * satellite status, shows the current speed, and drives a trip recorder whose totals live in a
 * shared Data object. The play/pause button starts or stops the GpsServices service and the
 * chronometer, and the Data update callback repaints max speed, average speed and distance in km/h
 * or mi/h, as the preferences choose. Trip state is spread over several boolean flags that the
 * satellite callback, the play button and the save dialog all read and write, so they have to
 * change together. Data is written to preferences as JSON in onPause and read back in onResume
 * while no trip is recording, and a finished trip can be saved to the database as formatted
 * strings. The screen also has a HUD view, a speed-limit beep, manual rotation, and banner and
 * interstitial ads.
 */
package com.cyrenor.speedometer;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.cyrenor.speedometer.database.DatabaseHelper;
import com.cyrenor.speedometer.database.model.Note;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements LocationListener {
    private static final String TAG = "MyActivity";

    /**
     * Static so other classes can reach the current trip through getData(). resetData and the JSON
     * restore in onResume both replace the object, so a reference kept elsewhere can go stale.
     */
    private static Data data;
    private TextView statustv;
    private TextView maxSpeed;
    private TextView averageSpeed;
    private TextView distance;
    private TextView  currentSpeed;
    private Chronometer time;
    private FrameLayout adContainerView;
    private Button fab;
    private Button hud;
    private Button btnsettings;
    private Button btnrefresh;
    private ProgressBar progressBarCircularIndeterminate;
    private LocationManager mLocationManager;
    TextView maxtxt;
    TextView avgtxt;
    TextView disttxt;
    TextView timetxt;
    RelativeLayout layoutall;
    RelativeLayout layouthud;
    private SharedPreferences sharedPreferences;
    /**
     * Repaints max, average and distance when Data reports an update. onResume attaches it to a
     * restored Data, and resetData passes it to the Data it creates.
     */
    private Data.OnGpsServiceUpdate onGpsServiceUpdate;
    private DatabaseHelper db;
    Button btndef;
    Button rotatebutton;
    Button speedlimitbtn;
    private TextView speedcur;
    TextView txtspeedlimit;

    /**
     * True while the HUD layout is shown; the back button leaves the HUD before it does anything
     * else.
     */
    boolean ishud =false;
    /**
     * Held only in this field, so the limit beep starts switched off for each new activity
     * instance even though the limit value itself is kept in preferences.
     */
    boolean isspeedlimitenabled = false;

    Dialog dialog;
    MediaPlayer mp;
    Intent intent;

    /**
     * Stays -1 until showCurrentOrientation resolves it to the portrait or landscape constant; the
     * rotate button compares against those two.
     */
    private int currentScreenOrientation=-1;
    private List<Note> notesList = new ArrayList<>();
    private NotesAdapter mAdapter;
    /**
     * Set when play is pressed or a trip resumes after a GPS loss, and cleared only by the save
     * dialog; together with tripispauseddataisthere it decides whether the refresh button offers
     * to save.
     */
    boolean istriprunning = false;
    /**
     * True only while a trip is actively recording in this session; pause, GPS loss and
     * save/discard clear it.
     */
    boolean istripinprogressnow = false;
    /**
     * Set when satellites drop to zero during a recording trip; the next report with satellites in
     * use reacts to it and clears it.
     */
    boolean gpsdisabledduringtrip = false;
    /**
     * True when onResume restored a Data with a positive time, meaning a paused trip exists that
     * can still be saved or resumed.
     */
    boolean tripispauseddataisthere = false;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the container can have a different width, so the banner is
        // sized and loaded again.
        renewAd();
    }

    private void renewAd() {
        getAdSize();
        // Queued on the UI thread so the load runs after the current pass, when adContainerView
        // has been laid out and reports its new width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Finds the L1, L2 and R1–R6 views that toPortrait and toLand resize; the rotate button
        // depends on these being set first.
        initializelayouts();
        // Seeds currentScreenOrientation so the first press of the rotate button knows which way
        // to switch.
        showCurrentOrientation();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("ABCDEF012345"))
                        .build();
        MobileAds.setRequestConfiguration(configuration);
        adContainerView = findViewById(R.id.ad_view_container);
        // adContainerView must be found (just above) before loadBanner runs. Posting lets
        // getAdSize read a laid-out width instead of falling back to the screen width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
        db = new DatabaseHelper(this);
        // Loads the saved trips so that createNote can put new ones at the front of the same list.
        notesList.addAll(db.getAllNotes());
        mAdapter = new NotesAdapter(this, notesList);
        // Created once; each over-limit speed reading reuses it, and onDestroy releases it.
        mp = MediaPlayer.create(getApplicationContext(), R.raw.beelfinal);
        data = new Data(onGpsServiceUpdate);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        fab = findViewById(R.id.fab);
        fab.setVisibility(View.INVISIBLE);

        hud = findViewById(R.id.hud);
        hud.setVisibility(View.INVISIBLE);

        btnrefresh = findViewById(R.id.action_refresh);
        btnrefresh.setVisibility(View.INVISIBLE);

        layoutall = findViewById(R.id.layoutall);
        layouthud = findViewById(R.id.layouthud);

        btndef = findViewById(R.id.btndefault);
        rotatebutton = findViewById(R.id.rotatebutton);
        speedlimitbtn = findViewById(R.id.speedlimitbtn);

        txtspeedlimit = findViewById(R.id.txtspeedlimit);

        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(this);
        // The limit is stored as an int under "limitvalue" with a default of 80. newdialogshow
        // writes it, and onLocationChanged reads it again on every speed reading.
        String limitvalue = String.valueOf(prf.getInt("limitvalue",80));

        txtspeedlimit.setText(limitvalue);
        speedcur = findViewById(R.id.speedcur);

        Typeface font2 = Typeface.createFromAsset( getAssets(), "font2.ttf");
        Typeface font1 = Typeface.createFromAsset( getAssets(), "font.ttf");

        speedcur.setTypeface(font1);

        // Returns from the HUD to the full layout; the HUD button handler does the reverse.
        btndef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ishud = false;
                layoutall.setVisibility(View.VISIBLE);
                layouthud.setVisibility(View.INVISIBLE);
            }
        });

        speedlimitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching the limit off only flips the flag and the button background. Switching
                // it on goes through the dialog, which sets the flag only when OK is pressed.
                if(isspeedlimitenabled) {
                    speedlimitbtn.setBackground(getResources().getDrawable(R.drawable.roundwithline));
                    isspeedlimitenabled = false;
                    Toast ts = Toast.makeText(getApplicationContext(), R.string.speedlimitdisabled, Toast.LENGTH_SHORT);
                    ts.setGravity(Gravity.CENTER, 0, 0);
                    ts.show();
                } else {
                    newdialogshow();
                }
            }
        });

        rotatebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches only between the portrait and landscape constants; any other requested
                // orientation leaves the layout as it is and just re-reads the orientation below.
                if(currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                {
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    MainActivity.this.toLand();
                }
                else if(currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                {
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    MainActivity.this.toPortrait();
                }
                showCurrentOrientation();
            }
        });

        // Called back from Data. It reads the totals and converts units, then writes each value
        // with its unit shrunk to half size.
        onGpsServiceUpdate = new Data.OnGpsServiceUpdate() {
            @Override
            public void update() {
                double MaximumSpeed = data.getMaxSpeed();
                double distancetravelled = data.getDistance();
                double avgspeed;
                // "auto_average" defaults to true and selects the average computed over time in
                // motion; otherwise the plain average is used.
                if (sharedPreferences.getBoolean("auto_average", true)) {
                    avgspeed = data.getAverageSpeedMotion(getApplicationContext());
                } else {
                    avgspeed = data.getAverageSpeed();
                }

                String unit = "km/h";
                String des = "km";

                boolean isMiles = sharedPreferences.getBoolean("miles_per_hour", false);
                // Distance is treated as metres. For example, 2500 m becomes 2.5 × 0.62137119 ≈
                // "1.553 mi" in miles mode and "2.500 km" in metric mode, while 800 m stays
                // "800.000 m". Speeds scale by the same factor.
                if (isMiles) {
                    MaximumSpeed *= 0.62137119;
                    distancetravelled =(distancetravelled /1000) * 0.62137119;
                    avgspeed *= 0.62137119;
                    unit = "mi/h";
                    des = "mi";
                } else if(distancetravelled <= 1000){
                    des = "m";
                }else {
                    distancetravelled= distancetravelled /1000;
                    des="km";
                }

                //Display MaxSpeed in activity
                SpannableString SS = new SpannableString(String.format("%.0f %s",MaximumSpeed, unit));
                // The span covers the space plus the unit. For "36 km/h" (length 7, unit length 4)
                // it starts at 7 − 4 − 1 = 2, so " km/h" is drawn at half size.
                SS.setSpan(new RelativeSizeSpan(0.5f), SS.length()-unit.length()-1, SS.length(), 0);
                maxSpeed.setText(SS);
                //Display AverageSpeed in activity
                SS = new SpannableString(String.format("%.0f %s", avgspeed, unit));
                SS.setSpan(new RelativeSizeSpan(0.5f), SS.length()-unit.length()-1, SS.length(), 0);
                averageSpeed.setText(SS);
                //Display Distance in activity
                SS = new SpannableString(String.format("%.3f %s", distancetravelled, des));
                SS.setSpan(new RelativeSizeSpan(0.5f), SS.length()-des.length()-1, SS.length(), 0);
                distance.setText(SS);

            }
        };

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        statustv = findViewById(R.id.status);
        maxSpeed = findViewById(R.id.maxSpeed);
        maxSpeed.setTypeface(font2);
        averageSpeed = findViewById(R.id.averageSpeed);
        averageSpeed.setTypeface(font2);
        distance = findViewById(R.id.distance);
        distance.setTypeface(font2);
        time = findViewById(R.id.time);
        time.setTypeface(font2);

        currentSpeed = findViewById(R.id.currentSpeed);
        currentSpeed.setTypeface(font1);
        // True once the consent dialog was accepted. Then only the permission check runs at
        // startup.
        boolean permdialogaccepted = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ispermdialogaccept", false);

        btnrefresh = findViewById(R.id.action_refresh);

        btnsettings = findViewById(R.id.action_settings);

        progressBarCircularIndeterminate = findViewById(R.id.progressBarCircularIndeterminate);
        time.setText("00:00:00");
        // The chronometer's own text is replaced on each tick, so what it shows comes from Data's
        // stored time and not from its base alone.
        time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            // Per-listener toggle used to blink the display while the trip is not running.
            boolean isPair = true;

            @Override
            public void onChronometerTick(Chronometer chronometer) {

                long time;
                // While recording, the elapsed time is derived from the chronometer base and
                // written back into Data, so Data holds the time that survives pause and
                // persistence. While not recording, the stored time is shown.
                if (data.isRunning()) {
                    time = SystemClock.elapsedRealtime() - chronometer.getBase();
                    data.setTime(time);
                } else {
                    time = data.getTime();
                }
                // Splits milliseconds into fields. For example, 3,725,000 ms gives h = 1, m =
                // 125,000 / 60,000 = 2 and s = 5,000 / 1,000 = 5, which pads to "01:02:05".
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String hh = h < 10 ? "0" + h : h + "";
                String mm = m < 10 ? "0" + m : m + "";
                String ss = s < 10 ? "0" + s : s + "";

                chronometer.setText(hh + ":" + mm + ":" + ss);
                if(data.isRunning()) {
                    chronometer.setText(hh + ":" + mm + ":" + ss);

                } else {
                    // When not running, ticks alternate between the time and an empty string, so
                    // the paused time blinks.
                    if(isPair){
                        isPair = false;
                        chronometer.setText(hh + ":" + mm + ":" + ss);
                    }else{
                        isPair = true;
                        chronometer.setText("");
                    }
                }
            }
        });

        // On first launch the consent dialog runs first, and its accept button does the permission
        // check. Once it has been accepted, startup checks permission directly.
        if (!permdialogaccepted) {

            launchDismissDlg();

        } else {

            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 4 is the one onRequestPermissionsResult handles; startApp runs from
                // there once the permission is granted.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 4);
            } else {
                startApp();
            }
        }

        btnsettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, Settings.class);
                startActivity(i);
            }
        });

        btnrefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Saving is offered for a trip started in this session or a paused trip restored
                // from preferences; otherwise only a toast is shown.
                if(istriprunning || tripispauseddataisthere) {

                    long startTime = data.getStarttime();
                    long stopTime = 0;
                    // onFabClick records a stop time on pause and resets it to 0 on resume, so 0
                    // means the trip is still running and the current time is used as its end.
                    if(data.getStoptime()>0){
                       stopTime=data.getStoptime();
                   } else {
                        stopTime =System.currentTimeMillis();
                   }
                    double MaximumSpeed = data.getMaxSpeed();
                    double distancetravelled = data.getDistance();
                    double avgspeed;
                    if (sharedPreferences.getBoolean("auto_average", true)) {
                        avgspeed = data.getAverageSpeedMotion(MainActivity.this);
                    } else {
                        avgspeed = data.getAverageSpeed();
                    }

                    String unit = "km/h";
                    String des = "km";

                    boolean isMiles = sharedPreferences.getBoolean("miles_per_hour", false);
                    if (isMiles) {
                        MaximumSpeed *= 0.62137119;
                        distancetravelled =(distancetravelled /1000) * 0.62137119;
                        avgspeed *= 0.62137119;
                        unit = "mi/h";
                        des = "mi";
                    } else if(distancetravelled <= 1000){
                        des = "m";
                    }else {
                        distancetravelled= distancetravelled /1000;
                        des="km";
                    }

                    // The spans are built as on screen, but String.valueOf keeps only the text
                    // (for example "36 km/h"), which is what gets stored.
                    SpannableString SS = new SpannableString(String.format("%.0f %s",MaximumSpeed, unit));
                    SS.setSpan(new RelativeSizeSpan(0.5f), SS.length()-unit.length()-1, SS.length(), 0);
                    String maxstringdb = String.valueOf(SS);

                    SS = new SpannableString(String.format("%.0f %s", avgspeed, unit));
                    SS.setSpan(new RelativeSizeSpan(0.5f), SS.length()-unit.length()-1, SS.length(), 0);
                    String avgstringdb = String.valueOf(SS);

                    SS = new SpannableString(String.format("%.3f %s", distancetravelled, des));
                    SS.setSpan(new RelativeSizeSpan(0.5f), SS.length()-des.length()-1, SS.length(), 0);
                    String distancestringdb = String.valueOf(SS);

                    long time = data.getTime();
                    // Uses the same accumulated time as the chronometer. 3,725,000 ms gives 1
                    // hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, so "01:02:05".
                    String timestringdb = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time),
                            TimeUnit.MILLISECONDS.toMinutes(time) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(time) % TimeUnit.MINUTES.toSeconds(1));

                    // Uses the default locale, so month names and the AM/PM marker follow the
                    // device language.
                    SimpleDateFormat formatter = new SimpleDateFormat("MMM dd,yyyy hh:mm a");
                    String startstringdb = formatter.format(new Date(startTime));
                    String stopstringdb = formatter.format(new Date(stopTime));

                    launchsaveDlg(distancestringdb,avgstringdb,maxstringdb,timestringdb,startstringdb, stopstringdb);

                } else {

                    Toast ts = Toast.makeText(getApplicationContext(), R.string.notripinprog, Toast.LENGTH_SHORT);
                    ts.setGravity(Gravity.CENTER, 0, 0);
                    ts.show();
                }
            }
        });
    }

    /**
     * Play/pause button handler. istriprunning is set before the branch, so the refresh button
     * counts the trip as present from the very first press.
     */
    public void onFabClick(View view) {
        istriprunning = true;
        // Pauses only when Data is recording and either there is no restored paused trip or play
        // was pressed in this session; every other case resumes or starts.
        if (data.isRunning() && (!tripispauseddataisthere||istripinprogressnow)) {
            istripinprogressnow =false;
            fab.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
            data.setRunning(false);

            statustv.setText("");

            Toast ts = Toast.makeText(getApplicationContext(), R.string.trippausedtoast, Toast.LENGTH_LONG);
            ts.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
            // The pause time is the end time that the refresh handler puts in the save dialog.
            data.setStoptime(System.currentTimeMillis());
            ts.show();
            Intent ins = new Intent(getBaseContext(), GpsServices.class);
            stopService(ins);


        } else {
            istripinprogressnow = true;
            fab.setBackgroundResource(R.drawable.ic_pause_black_24dp);

            // The start time is set only when no time has accumulated, so resuming a paused trip
            // keeps its original start.
            if (data.getTime() <= 0) {
                data.setStarttime(System.currentTimeMillis());
            }
            // A zero stop time tells the refresh handler the trip is live and should end at the
            // current time.
            data.setStoptime(0);
            data.setRunning(true);
            // Backdates the base by the time already recorded. With 90,000 ms stored, the base is
            // 90 s in the past and the tick listener continues from 00:01:30.
            time.setBase(SystemClock.elapsedRealtime() - data.getTime());
            time.start();
            data.setFirstTime(true);

            Intent ins = new Intent(getBaseContext(), GpsServices.class);
            startService(ins);

        }

    }

    /**
     * Swaps to the HUD layout; the back button or the default button swaps back.
     */
    public void onHudClick(View view) {
        ishud = true;
        layoutall.setVisibility(View.INVISIBLE);
        layouthud.setVisibility(View.VISIBLE);

        Toast ts = Toast.makeText(getApplicationContext(), R.string.toasthudview, Toast.LENGTH_LONG);
        ts.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
        ts.show();
    }

    public void onHistoryClick(View view) {
        // Kept in a field because the interstitial callbacks open it only after the ad closes or
        // fails to show.
        intent = new Intent(this, HistoryActivity.class);
        showInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Loads a fresh interstitial on each resume so one may be ready for the next history
        // click.
        loadAd();
        showRater();
        // With permission, location listening restarts (onPause removed it), and firstfix makes
        // the controls reappear on the next fix with accuracy.
        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            firstfix = true;
            startApp();
        } else if (settingMeBheja) {

            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog))
                    .setTitle(R.string.permissiondenied)
                    .setMessage(R.string.pleasegrantpermfromsettings)
                    .setCancelable(false)
                    .setPositiveButton(R.string.opensettings, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 5);
                            settingMeBheja = true;
                        }
                    })
                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Ends the whole process, not only this activity.
                            System.exit(0);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
        // Cleared so the settings dialog above appears only on the resume right after the settings
        // screen; its positive button sets the flag again before leaving.
        settingMeBheja = false;
        // Restores only while not recording, so a live trip in memory is never overwritten by the
        // saved copy.
        if (!data.isRunning()) {
            Gson gson = new Gson();
            // An empty string is read when nothing was saved; Gson returns null for that, and the
            // null case is handled after this block.
            String json = sharedPreferences.getString("data", "");
            data = gson.fromJson(json, Data.class);
            if (data != null) {
                double MaximumSpeed = data.getMaxSpeed();
                double distancetravelled = data.getDistance();
                long time = data.getTime();
                double avgspeed;

                if (sharedPreferences.getBoolean("auto_average", true)) {
                    avgspeed = data.getAverageSpeedMotion(getApplicationContext());
                } else {
                    avgspeed = data.getAverageSpeed();
                }

                String unit = "km/h";
                String des = "km";

                boolean isMiles = sharedPreferences.getBoolean("miles_per_hour", false);
                if (isMiles) {
                    MaximumSpeed *= 0.62137119;
                    distancetravelled =(distancetravelled /1000) * 0.62137119;
                    avgspeed *= 0.62137119;
                    unit = "mi/h";
                    des = "mi";
                } else if(distancetravelled <= 1000){
                    des = "m";
                }else {
                    distancetravelled= distancetravelled /1000;
                    des="km";
                }
                //Display MaxSpeed in activity
                SpannableString SS = new SpannableString(String.format("%.0f %s",MaximumSpeed, unit));
                SS.setSpan(new RelativeSizeSpan(0.5f), SS.length()-unit.length()-1, SS.length(), 0);
                maxSpeed.setText(SS);
                //Display AverageSpeed in activity
                SS = new SpannableString(String.format("%.0f %s", avgspeed, unit));
                SS.setSpan(new RelativeSizeSpan(0.5f), SS.length()-unit.length()-1, SS.length(), 0);
                averageSpeed.setText(SS);
                //Display Distance in activity
                SS = new SpannableString(String.format("%.3f %s", distancetravelled, des));
                SS.setSpan(new RelativeSizeSpan(0.5f), SS.length()-des.length()-1, SS.length(), 0);
                distance.setText(SS);

                // A positive stored time marks a paused trip that the refresh button may save and
                // the play button may resume.
                if (data.getTime() <= 0) {
                    tripispauseddataisthere = false;
                } else {
                    tripispauseddataisthere = true;
                }

                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String hh = h < 10 ? "0" + h : h + "";
                String mm = m < 10 ? "0" + m : m + "";
                String ss = s < 10 ? "0" + s : s + "";
                // this.time is the chronometer field; the local time variable shadows it in this
                // block.
                this.time.setText(hh + ":" + mm + ":" + ss);
            }
        }
        // Either way Data ends up non-null and bound to this activity's update callback before any
        // GPS callback uses it.
        if (data == null) {
            data = new Data(onGpsServiceUpdate);
        } else {
            data.setOnGpsServiceUpdate(onGpsServiceUpdate);
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Location updates stop while the screen is hidden; onResume registers them again through
        // startApp.
        mLocationManager.removeUpdates(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // The whole Data object is stored as JSON under "data", which is the key onResume reads.
        String json = gson.toJson(data);
        editor.putString("data", json);
        editor.apply();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Removes the satellite callback registered in startApp so it cannot run against a
        // destroyed activity.
        if (mGnssStatusCallback != null) {
            mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
        }
        mp.release();
        super.onDestroy();
        istripinprogressnow = false;
        // Destroying the activity also ends recording, because the service is stopped here.
        Intent ins = new Intent(getBaseContext(), GpsServices.class);
        stopService(ins);

    }

    /**
     * True when the play, HUD and refresh controls should be shown again at the next fix that has
     * accuracy. The satellite callback, onFirstFix, onResume and the permission result all set it.
     */
    private boolean firstfix;

    @Override
    public void onLocationChanged(Location location) {

        // A fix without accuracy sets firstfix again, so the controls are re-shown once accuracy
        // returns.
        if (location.hasAccuracy()) {

            String unit;
            boolean isMiles1 = sharedPreferences.getBoolean("miles_per_hour", false);
            if (isMiles1) {
                unit = "ft";
            } else {
                unit = "m";
            }
            double accuracy = 0;
            SpannableString SS = new SpannableString(String.format("%.0f %s", accuracy, unit));
            SS.setSpan(new RelativeSizeSpan(0.75f), SS.length() - unit.length() - 1, SS.length(), 0);


            if (firstfix) {
                statustv.setText("");
                fab.setVisibility(View.VISIBLE);
                hud.setVisibility(View.VISIBLE);
                btnrefresh.setVisibility(View.VISIBLE);
                // The "press play" hint appears only when idle, when the max-speed field already
                // has text, and when the fix is not a recovery from a GPS loss.
                if (!data.isRunning() && !TextUtils.isEmpty(maxSpeed.getText()) && !gpsdisabledduringtrip) {
                    Toast ts = Toast.makeText(getApplicationContext(), R.string.btnplaytoast, Toast.LENGTH_SHORT);
                    ts.setGravity(Gravity.CENTER, 0, 100);
                    ts.show();

                }
                firstfix = false;
            }
        } else {
            firstfix = true;

        }
        if (location.hasSpeed()) {
            progressBarCircularIndeterminate.setVisibility(View.GONE);
            // getSpeed is in metres per second, so ×3.6 gives km/h. For example, 10 m/s → 36 km/h
            // → about 22.37, shown as "22 mi/h" in miles mode.
            double SpeedLocation = location.getSpeed() * 3.6;
            String unit;
            boolean isMiles = sharedPreferences.getBoolean("miles_per_hour", false);

            //display current speed in activity
            if (isMiles) {
                unit = "mi/h";
                SpeedLocation *= 0.62137119;
            } else {
                unit = "km/h";
            }
            // Locale.ENGLISH keeps ASCII digits here regardless of the device language; the unit
            // gets a quarter-size span.
            SpannableString SS = new SpannableString(String.format(Locale.ENGLISH, "%.0f %s", SpeedLocation, unit));
            SS.setSpan(new RelativeSizeSpan(0.25f), SS.length() - unit.length() - 1, SS.length(), 0);
            currentSpeed.setText(SS);
            speedcur.setText(SS);

            SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(this);
            int limitvalue = prf.getInt("limitvalue",80);
            // The limit is compared with the speed in the displayed unit. With a limit of 80, 25
            // m/s is 90 km/h and beeps, but in miles mode it is about 55.9 and does not.
            if(SpeedLocation >= limitvalue && isspeedlimitenabled) {
                generatesoundbeep();
            } else {
                // Once the speed drops below the limit or the limit is off, the beep is paused and
                // rewound so it restarts from the beginning next time.
                if (mp.isPlaying()) {
                    // pause and rewind so the beep can be started again later
                    mp.pause();
                    mp.seekTo(0);
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Prompt shown by startApp when the GPS provider is off; it cannot be cancelled by tapping
     * outside.
     */
    public void isGPSEnable(){
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.please_enable_gps))
                .setTitle(R.string.gpsdisables)
                .setCancelable(false)
                .setPositiveButton(R.string.acceptdialog, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        // Checks again at click time, so the location settings screen opens only
                        // if GPS is still off.
                        if(!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Clears the display and replaces the data object with a new one bound to the current
     * listener, so no restored paused trip is left to save. Callers clear the other trip flags
     * and stop the service themselves.
     */
    public void resetData() {
        tripispauseddataisthere = false;
        fab.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);

        // Stops the chronometer so its base no longer drives the display; the next play press sets
        // a new base.
        time.stop();
        maxSpeed.setText("----");
        averageSpeed.setText("----");
        distance.setText("----");
        time.setText("00:00:00");
        // The fresh Data gets the current update callback, so later updates repaint the fields
        // just cleared.
        data = new Data(onGpsServiceUpdate);
    }

    /**
     * Static access to the current trip object; its result changes whenever data is replaced.
     */
    public static Data getData() {
        return data;
    }

    /**
     * Armed by the first back press and cleared again 2000 ms later by the posted runnable.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        if(ishud){
            ishud=false;
            layoutall.setVisibility(View.VISIBLE);
            layouthud.setVisibility(View.INVISIBLE);

        } else if (doubleBackToExitPressedOnce) {
            // Sends the task to the background instead of finishing, so the activity and any
            // running GpsServices stay alive.
            moveTaskToBack(true);
            return;
        } else {
            doubleBackToExitPressedOnce = true;

            Toast ts = Toast.makeText(getApplicationContext(), R.string.backdoublepress, Toast.LENGTH_SHORT);
            ts.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
            ts.show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Registers the satellite-status callback and GPS updates. The callback pauses recording when
     * no satellite is used in the fix and, after such a loss, resumes or pauses when satellites
     * return.
     */
    private void startApp() {
        // Firstly check that the device has a GPS.
        if (mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            // Drops any earlier callback first, because onResume and the permission result can
            // both call startApp.
            if (mGnssStatusCallback != null) {
                mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
            }

            mGnssStatusCallback = new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    super.onSatelliteStatusChanged(status);

                    int satCount = status.getSatelliteCount();

                    int usedInFixCount = 0;
                    // Counts the satellites actually used in the position fix; satellites that are
                    // only visible do not count.
                    for (int i = 0; i < satCount; i++) {
                        if (status.usedInFix(i)) {
                            usedInFixCount++;
                        }
                    }
                    // With no satellites in the fix, recording stops and the screen goes back to
                    // the waiting state with a spinner, with firstfix set for the next fix.
                    if (usedInFixCount == 0){
                        fab.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                        data.setRunning(false);

                        statustv.setText("");
                        Intent intent = new Intent(getBaseContext(), GpsServices.class);
                        stopService(intent);

                        fab.setVisibility(View.INVISIBLE);
                        hud.setVisibility(View.INVISIBLE);
                        progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
                        btnrefresh.setVisibility(View.INVISIBLE);
                        statustv.setText(getResources().getString(R.string.waiting_for_fix));
                        firstfix= true;

                        // Remembers the loss only if a trip was actively recording, so the later
                        // recovery can resume it automatically.
                        if(istripinprogressnow) {
                            Toast.makeText(MainActivity.this,R.string.gpssignallost,Toast.LENGTH_SHORT).show();
                            istripinprogressnow = false;
                            gpsdisabledduringtrip = true;
                        }

                    } else if(gpsdisabledduringtrip){
                        gpsdisabledduringtrip = false;
                        istriprunning = true;

                       // When Data is idle, recording resumes with the chronometer backdated as in
                       // onFabClick. Otherwise Data is switched to not running and the pause toast
                       // is shown.
                       if (!data.isRunning()) {
                           Toast ts = Toast.makeText(getApplicationContext(), R.string.tripresumed, Toast.LENGTH_LONG);
                           ts.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
                           ts.show();

                           istripinprogressnow = true;
                           fab.setBackgroundResource(R.drawable.ic_pause_black_24dp);

                           data.setRunning(true);
                           time.setBase(SystemClock.elapsedRealtime() - data.getTime());
                           time.start();
                           data.setFirstTime(true);
                           progressBarCircularIndeterminate.setVisibility(View.GONE);
                           Intent ins = new Intent(getBaseContext(), GpsServices.class);
                           startService(ins);

                           // Stores the resume moment under "starttime" in preferences; this is
                           // separate from Data's own start time.
                           PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                                   .edit().putLong("starttime", System.currentTimeMillis())
                                   .apply();

                        } else {
                           istripinprogressnow = false;
                           fab.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);

                           data.setRunning(false);

                           statustv.setText("");

                           Toast ts = Toast.makeText(getApplicationContext(), R.string.trippausedtoast, Toast.LENGTH_LONG);
                           ts.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
                           ts.show();

                           Intent ins = new Intent(getBaseContext(), GpsServices.class);
                           stopService(ins);
                       }
                    }

                }

                @Override
                public void onFirstFix(int ttffMillis) {
                    super.onFirstFix(ttffMillis);
                    // firstfix is set on the first GNSS fix so the controls show on the next
                    // location that has accuracy.
                    firstfix =true;

                }
            };
            mLocationManager.registerGnssStatusCallback(mGnssStatusCallback);
            // A minimum time and distance of 0 request every GPS update the provider delivers.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        } else {
            Log.w("MainActivity", "No GPS location provider found. " +
                    "GPS data display will not be available.");
        }
        // Runs whether or not the GPS provider exists, prompting the user if it is switched off.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            isGPSEnable();
        }
    }

    /**
     * Held so startApp and onDestroy can unregister the current satellite callback.
     */
    private  GnssStatus.Callback mGnssStatusCallback;

    /**
     * Builds the library's rating dialog with threshold 4 and session 10 and calls show on each
     * resume; a toast confirms when the feedback form is submitted.
     */
    public void showRater (){

        final RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .threshold(4)
                .session(10)
                .title(getString(R.string.ratertitle))
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        Toast.makeText(MainActivity.this,R.string.feedbacksubmitted,Toast.LENGTH_SHORT).show();
                    }
                }).build();
        ratingDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 4, used for the fine-location requests, is handled. Each returned
        // permission is checked in turn.
        if (requestCode == 4) {
            for (int i = 0, len = permissions.length; i < len; i++) {

                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale1 = shouldShowRequestPermissionRationale(permission);
                    // A denied fine permission with coarse granted means the user allowed only
                    // approximate location.
                    boolean coarseloc = (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

                    if (coarseloc) {
                        SharedPreferences prefsh = PreferenceManager.getDefaultSharedPreferences(this);
                        boolean hasshow = prefsh.getBoolean("showsettingsdialogfromnow",false);

                        // "showsettingsdialogfromnow" stays true once set, so every later
                        // approximate-only denial goes straight to the settings dialog instead of
                        // asking again.
                        if (showRationale1 || hasshow) {
                            PreferenceManager.getDefaultSharedPreferences(this)
                                    .edit()
                                    .putBoolean("showsettingsdialogfromnow", true)
                                    .apply();
                            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog))
                                    .setTitle(getResources().getString(R.string.permission_required))
                                    .setMessage(R.string.precisedialogsettingtext)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.opensettings, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, 5);
                                            settingMeBheja = true;
                                        }
                                    })
                                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            System.exit(0);
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        } else {
                            //rational
                            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog))
                                    .setTitle(getResources().getString(R.string.permission_required))
                                    .setMessage(R.string.dialogprecisetext)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            ActivityCompat.requestPermissions(MainActivity.this,
                                                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 4);
                                        }
                                    })
                                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            System.exit(0);
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }

                    } else if (showRationale1) {

                        // A rationale and a fresh request are shown only for the fine-location
                        // permission; other permissions in the result get no dialog here.
                        if (permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            //rational
                            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog))
                                    .setTitle(R.string.permissionrequired)
                                    .setMessage(R.string.pleasegrantperm)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            ActivityCompat.requestPermissions(MainActivity.this,
                                                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 4);
                                        }
                                    })
                                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            System.exit(0);
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    } else {

                        // Denied without a rationale, meaning the system will not ask again, so
                        // only the app settings screen can grant it.
                        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog))
                                .setTitle(R.string.permissiondenied)
                                .setMessage(R.string.pleasegrantpermfromsettings)
                                .setCancelable(false)
                                .setPositiveButton(R.string.opensettings, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivityForResult(intent, 5);
                                        settingMeBheja = true;
                                    }
                                })
                                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        System.exit(0);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant, location listening starts, with firstfix set so the controls
                    // appear at the next fix.
                    firstfix = true;
                    startApp();
                }

            }
        }
    }

    /**
     * Shows the speed-limit picker. It saves the chosen value and turns the limit on only when OK
     * is pressed; dismissing it changes nothing.
     */
    public void newdialogshow(){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.limitdialog);
        TextView tv = dialog.findViewById(R.id.seekvalue);
        // A one-element array so the anonymous listeners can update the chosen value.
        final int[] progresstemp = {0};
        SeekBar seekbar = dialog.findViewById(R.id.seekbardialog);
        // The seek bar runs from 0 to 150 and opens at the stored limit, or at 80 when none is
        // stored.
        seekbar.setMax(150);
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(this);
        progresstemp[0] = prf.getInt("limitvalue",80);

        seekbar.setProgress(progresstemp[0]);
        tv.setText(progresstemp[0]+"");

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                progresstemp[0] = progress;
                tv.setText(progress+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                        .edit()
                        .putInt("limitvalue", progresstemp[0])
                        .apply();
                txtspeedlimit.setText(progresstemp[0]+"");
                speedlimitbtn.setBackground(getResources().getDrawable(R.drawable.roundempty));
                // The background change and this flag are the on state that the speed-limit
                // button's click handler checks to turn the limit off.
                isspeedlimitenabled = true;
                Toast ts = Toast.makeText(getApplicationContext(), R.string.speedlimitenabled, Toast.LENGTH_SHORT);
                ts.setGravity(Gravity.CENTER, 0, 0);
                ts.show();
                dialog.dismiss();
            }
        });

        Button dialogButtondismiss = dialog.findViewById(R.id.dialogButtondismiss);
        dialogButtondismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


        dialog.show();
    }

    /**
     * Called on each reading at or above the limit. The isPlaying check stops a beep that is
     * already playing from being restarted on every reading.
     */
    private void generatesoundbeep() {

        if(!mp.isPlaying()){

            mp.start();
        }
    }

    /**
     * Resolves the requested orientation. When it is unspecified, the current configuration
     * decides between the landscape and portrait constants, so the rotate button always sees one
     * of the two.
     */
    private void showCurrentOrientation() {
        currentScreenOrientation = getRequestedOrientation();

        if (currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            currentScreenOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        StringBuffer buffer = new StringBuffer();
        if (currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            buffer.append("Current screen orientation is landscape ( horizontal )");
       } else if (currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            buffer.append("Current screen orientation is portrait ( vertical )");
        } else if (currentScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            buffer.append("Current screen orientation is unknown.");
        }
    }


    /**
     * Set by initializelayouts and resized by toPortrait and toLand.
     */
    LinearLayout L1;
    LinearLayout L2;
    RelativeLayout R1;
    RelativeLayout R2;
    RelativeLayout R3;
    RelativeLayout R4;
    RelativeLayout R5;
    RelativeLayout R6;

    /**
     * Stacks L1 vertically and L2 horizontally, then sets each child's size to 0 along the axis
     * its parent stacks on and to MATCH_PARENT across it.
     */
    private void toPortrait() {

        L1.setOrientation(LinearLayout.VERTICAL);
        L1.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        L1.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;

        R1.getLayoutParams().height = 0;
        R1.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;

        L2.setOrientation(LinearLayout.HORIZONTAL);
        L2.getLayoutParams().height = 0;
        L2.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;

        R2.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        R2.getLayoutParams().width = 0;

        R3.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        R3.getLayoutParams().width = 0;

        R4.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        R4.getLayoutParams().width = 0;

        R5.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        R5.getLayoutParams().width = 0;

        R6.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        R6.getLayoutParams().width = 0;

    }

    /**
     * Mirror of toPortrait: the L1 and L2 orientations swap, and each 0 size moves to the other
     * axis.
     */
    private void toLand() {

        L1.setOrientation(LinearLayout.HORIZONTAL);

        L1.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        L1.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

        R1.getLayoutParams().width = 0;
        R1.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

        L2.setOrientation(LinearLayout.VERTICAL);
        L2.getLayoutParams().width = 0;
        L2.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

        R2.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        R2.getLayoutParams().height = 0;

        R3.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        R3.getLayoutParams().height = 0;

        R4.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        R4.getLayoutParams().height = 0;

        R5.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        R5.getLayoutParams().height = 0;

        R6.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        R6.getLayoutParams().height = 0;

    }

    private void initializelayouts() {

        L1 = findViewById(R.id.L1);
        L2 = findViewById(R.id.L2);
        R1 = findViewById(R.id.R1);
        R2 = findViewById(R.id.R2);
        R3 = findViewById(R.id.R3);
        R4 = findViewById(R.id.R4);
        R5 = findViewById(R.id.R5);
        R6 = findViewById(R.id.R6);
    }

    /**
     * Static and public. It is set when a dialog sends the user to the app settings screen, and
     * onResume reads and clears it.
     */
    public static boolean settingMeBheja = false;

    /**
     * Consent dialog shown before any permission request. It cannot be cancelled, so the user must
     * accept or exit.
     */
    private void launchDismissDlg() {

        dialog = new Dialog(this, android.R.style.Theme_Dialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customview);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        final Button acceptButton = dialog.findViewById(R.id.button_accept);
        final Button cancelbutton = dialog.findViewById(R.id.button_cancel);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 4);
                } else {
                    startApp();
                }

                // Stored whatever the permission outcome, so the consent dialog appears only once
                // and later launches go straight to the permission check.
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                        .edit().putBoolean("ispermdialogaccept", true)
                        .apply();

                dialog.dismiss();
            }

        });

        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button ends the whole process.
                System.exit(0);
                MainActivity.this.overridePendingTransition(0, 0);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Confirms saving a finished trip. Both buttons reset the display, stop the service and clear
     * the trip flags, but only accept writes to the database.
     */
    private void launchsaveDlg(final String Distancedb, final String Avgspeeddb,
                               final String Maxspeeddb, final String Timetravelleddb, final String Starttimedb,final String Stoptimedb) {

        dialog = new Dialog(this, android.R.style.Theme_Dialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customviewdialogsave);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button acceptButton = dialog.findViewById(R.id.button_accept);
        final Button cancelbutton = dialog.findViewById(R.id.button_cancel);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trip strings were built before the dialog opened and are captured as final
                // parameters, so resetting Data here does not change what is saved.
                resetData();
                Toast ts = Toast.makeText(getApplicationContext(), R.string.maindialogtoast1, Toast.LENGTH_SHORT);
                ts.setGravity(Gravity.CENTER, 0, 0);
                ts.show();

                istriprunning = false;
                istripinprogressnow = false;
                Intent ins = new Intent(getBaseContext(), GpsServices.class);
                stopService(ins);

                createNote(Distancedb,Avgspeeddb, Maxspeeddb,Timetravelleddb, Starttimedb, Stoptimedb);

                dialog.dismiss();

            }

        });

        // Discards the trip: the same reset and service stop as accept, with nothing written.
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnrefresh.setEnabled(true);

                resetData();
                Toast ts = Toast.makeText(getApplicationContext(), R.string.refreshtoast, Toast.LENGTH_SHORT);
                ts.setGravity(Gravity.CENTER, 0, 0);
                ts.show();
                Intent intent = new Intent(getBaseContext(), GpsServices.class);
                stopService(intent);

                istriprunning = false;
                istripinprogressnow =false;
                dialog.cancel();
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    /**
     * The parameter order (avg before max) differs from insertNote's (max before avg), so the
     * arguments are reordered in the call below.
     */
    private void createNote(String stringdist, String stringavg, String stringmax, String stringtime, String startdate, String enddate) {


        long id = db.insertNote(stringdist, stringmax, stringavg,stringtime, startdate, enddate);

        // Reads the row back by its new id to get a full Note; the list and adapter are updated
        // only if that lookup returns one.
        Note n = db.getNote(id);

        if (n != null) {
            // Inserted at index 0 so the newest trip is first in the list.
            notesList.add(0, n);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Current banner; loadBanner replaces it and the lifecycle methods pause, resume and destroy
     * it.
     */
    private AdView adView;

    /**
     * Destroys the previous banner before creating a new one, so each configuration change leaves
     * only one live AdView.
     */
    private void loadBanner() {
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.BanneradID));
        // Clears the container so the old, destroyed view is not left beside the new one.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Request an anchored adaptive banner sized to the container width.
        AdSize adaptiveAdSize = getAdSize();

        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adaptiveAdSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
    }

    /**
     * Converts the container width from pixels to density-independent units. For example, 1080 px
     * at density 2.75 gives (int) 392.7 = 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        // An anchored adaptive ad for the current orientation is requested with the computed width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Static and null until a load succeeds; it is cleared again after one show or a failure, so
     * each ad is shown at most once.
     */
    public static InterstitialAd mInterstitialAd;

    /**
     * Requests an interstitial. On success the callbacks open the pending intent after the ad is
     * dismissed or fails to show.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        InterstitialAd.load(this, getResources().getString(R.string.InteradId), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                // The history screen opens only after the ad closes; it relies on
                                // intent having been set by onHistoryClick.
                                startActivity(intent);

                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                startActivity(intent);
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        // After a failed load, showInterstitial falls back to opening the activity
                        // directly.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Opens the pending intent, through the interstitial when one is loaded; the ad callbacks then
     * do the actual navigation.
     */
    private void showInterstitial() {
        // Show the ad if it's ready. Otherwise open the pending activity directly.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(MainActivity.this);
        } else {

            startActivity(intent);
            // Passing 0, 0 removes the transition animation when no ad is shown.
            MainActivity.this.overridePendingTransition(0, 0);
        }
    }


}

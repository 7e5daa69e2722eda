package com.cyrenor.speedometer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Sets "miles_per_hour" and "auto_average" in the default preferences that MainActivity reads. */
public class Settings extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The checkboxes write straight to the default SharedPreferences, so this screen has no
        // saving code of its own.
        addPreferencesFromResource(R.xml.settings);
    }
}

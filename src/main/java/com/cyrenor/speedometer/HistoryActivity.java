/*
 * Lists the saved trips. When it is created, it reads every stored trip from the database once and
 * hands them to the row adapter. The empty view shows when there are none.
 */
package com.cyrenor.speedometer;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrenor.speedometer.database.DatabaseHelper;

/** The saved trips, newest first. */
public class HistoryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ListView list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty));
        list.setAdapter(new NotesAdapter(this, new DatabaseHelper(this).getAllNotes()));
    }
}

/*
 * Turns a list of saved trips into history rows, one per trip, and shows each stored field's text
 * unchanged. The adapter keeps the list it was given and never reloads it, so a newly saved trip
 * appears only when a new adapter is built.
 */
package com.cyrenor.speedometer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrenor.speedometer.database.model.Note;

import java.util.List;

/** The rows of the trip history: dates on one line, the trip's figures on the next. */
public class NotesAdapter extends BaseAdapter {
    private final Context context;
    private final List<Note> notes;

    public NotesAdapter(Context context, List<Note> notes) {
        this.context = context;
        this.notes = notes;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Note getItem(int position) {
        return notes.get(position);
    }

    /**
     * Returns the database row id, so the ListView's item ids match the stored trips.
     */
    @Override
    public long getItemId(int position) {
        return notes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one. Otherwise it inflates a new row
        // against the parent without attaching it, because the ListView adds the row itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.note_list_row, parent, false);
        Note note = getItem(position);
        ((TextView) row.findViewById(R.id.dates)).setText(note.getStarttime() + " – " + note.getEndtime());
        ((TextView) row.findViewById(R.id.figures)).setText(context.getString(R.string.distance) + " " + note.getDistance()
                + "   " + context.getString(R.string.max_speed) + " " + note.getMaxspeed()
                + "   " + context.getString(R.string.average_speed) + " " + note.getAvgspeed()
                + "   " + context.getString(R.string.time) + " " + note.getTime());
        return row;
    }
}

/*
 * Collection list shared with the note editor through the static userNotes. load reads the stored
 * JSON into a fresh list, and save writes the whole list back. onResume rebuilds the rows,
 * built-in entries before user entries. open turns a row position back into one entry, restores
 * its input and opens QmActivity.
 */
package com.example.mls.mdspaipan.Us;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.qm.QmActivity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import common.PrefsWriter;
import paipan.core.app.main.data.CollectionData;
import paipan.core.app.main.state.CollectionItem;
import paipan.core.app.main.state.PaipanState;
import paipan.core.app.main.state.UserNote;

/**
 * The collection: the built-in entries first, then the user's own. A tap reopens that chart.
 * The user's entries are kept as a JSON array under "user_notes" in "app_collect".
 */
public class UserCollectionListForm extends Activity {
    /**
     * EditableUserNote adds to or edits this same list and then calls save. Row positions past the
     * built-in entries, and PaipanState.collectionIndex for user entries, index into it.
     */
    public static List<UserNote> userNotes = new ArrayList<>();

    /** Reads the user's entries; unreadable JSON gives an empty list. */
    public static void load(Context context) {
        List<UserNote> notes = new ArrayList<>();
        String text = context.getSharedPreferences("app_collect", Context.MODE_PRIVATE).getString("user_notes", "");
        try {
            // An empty stored value is read as an empty array.
            JSONArray array = new JSONArray(text.length() > 0 ? text : "[]");
            for (int i = 0; i < array.length(); i++) {
                notes.add(UserNote.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        userNotes = notes;
    }

    public static void save(Context context) {
        JSONArray array = new JSONArray();
        try {
            for (UserNote note : userNotes) {
                array.put(note.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        PrefsWriter.putString(context, "app_collect", Context.MODE_PRIVATE, "user_notes", array.toString());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_collection_list);
        findViewById(R.id.user_collection_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Loaded here, before onResume builds the rows from the list.
        load(this);
        ((ListView) findViewById(R.id.user_collection_lv)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);
            }
        });
    }

    /** The rows are made again on each return, so an entry edited meanwhile shows its new note. */
    @Override
    public void onResume() {
        super.onResume();
        // Built-in rows come first, matching the index arithmetic in open.
        List<String> labels = new ArrayList<>();
        for (CollectionItem item : CollectionData.items) {
            labels.add(getString(R.string.collect_system) + label(item));
        }
        for (UserNote note : userNotes) {
            labels.add(label(note));
        }
        ((ListView) findViewById(R.id.user_collection_lv)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    /** Restores the entry's input into PaipanState and opens its chart. */
    public void open(int position) {
        // For example, with 3 built-in entries, position 1 is built-in index 1 and position 4 is
        // user index 1.
        int systemCount = CollectionData.items.size();
        boolean system = position < systemCount;
        int index = system ? position : position - systemCount;
        CollectionItem item = system ? CollectionData.items.get(index) : userNotes.get(index);
        item.restore();
        // These marks tell the note editor which list and index the open chart came from, and
        // whether it is read only.
        PaipanState.fromCollection = true;
        PaipanState.systemCollection = system;
        PaipanState.collectionIndex = index;
        Intent intent = new Intent(this, QmActivity.class);
        intent.putExtra("qm_num", item.qmNum);
        intent.putExtra("qm_yy", item.panType);
        startActivity(intent);
    }

    /**
     * For example, year 2020, month 3, day 7 at 9:05 gives "2020-3-7 9:05"; only the minute is
     * padded to two digits. Lunar entries get the lunar label in front, and the leap label as well
     * when leap is set.
     */
    private String label(CollectionItem item) {
        String date = item.year + "-" + item.month + "-" + item.day + " " + item.hour + ":"
                + (item.minute < 10 ? "0" : "") + item.minute;
        if (!item.solarInput) {
            date = getString(R.string.collect_lunar) + (item.leap ? getString(R.string.main_leap) : "") + date;
        }
        // Only the first line of the note goes into the row.
        String note = item.note;
        int end = note.indexOf('\n');
        return date + "  " + (end >= 0 ? note.substring(0, end) : note);
    }
}

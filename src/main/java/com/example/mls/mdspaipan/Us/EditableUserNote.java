/*
 * Note editor for the collection shared through UserCollectionListForm.userNotes. In mode 4 it
 * prefills the text from the entry at PaipanState.collectionIndex. That entry is in the built-in
 * list or the user list, depending on PaipanState.systemCollection. save then adds or updates an
 * entry, writes the whole user list back and closes the screen.
 */
package com.example.mls.mdspaipan.Us;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.mls.mdspaipan.R;

import paipan.core.app.main.data.CollectionData;
import paipan.core.app.main.data.NoteState;
import paipan.core.app.main.state.PaipanState;
import paipan.core.app.main.state.UserNote;
import support.ui.util.AppUtils;

/**
 * The note editor. NoteState.mode 2 saves the current chart with the note as a new collection
 * entry; mode 4 edits the note of the entry the chart was opened from. Built-in entries are read
 * only.
 */
public class EditableUserNote extends Activity {
    public EditText noteEdit = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_editable_user_note);
        findViewById(R.id.edit_note_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noteEdit = (EditText) findViewById(R.id.edit_note_et);
        if (NoteState.mode == 4) {
            noteEdit.setText(PaipanState.systemCollection
                    ? CollectionData.items.get(PaipanState.collectionIndex).note
                    : UserCollectionListForm.userNotes.get(PaipanState.collectionIndex).getContent());
        }
        findViewById(R.id.edit_note_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    public void save() {
        String text = noteEdit.getText().toString();
        // The pan settings come from the opening intent; missing extras give pp_type 1 and -1 for
        // qm_num and qm_yy.
        if (NoteState.mode == 2) {
            Intent intent = getIntent();
            UserNote note = new UserNote();
            note.takeFromState();
            note.ppType = intent.getIntExtra("pp_type", 1);
            note.qmNum = intent.getIntExtra("qm_num", -1);
            note.panType = intent.getIntExtra("qm_yy", -1);
            note.setContent(text);
            // The stored list is reloaded before the add. save writes the whole userNotes list, so
            // without the reload it would replace the stored entries with whatever the static list
            // held.
            UserCollectionListForm.load(this);
            UserCollectionListForm.userNotes.add(note);
        } else if (NoteState.mode == 4) {
            // A built-in entry is refused with a toast, and the screen stays open with the text
            // unsaved.
            if (PaipanState.systemCollection) {
                AppUtils.showToast(this, getString(R.string.edit_note_read_only));
                return;
            }
            UserCollectionListForm.userNotes.get(PaipanState.collectionIndex).setContent(text);
        } else {
            return;
        }
        UserCollectionListForm.save(this);
        AppUtils.showToast(this, getString(R.string.edit_note_saved));
        finish();
    }
}

/*
 * Picks a title and text resource pair from the static NoteTarget.type, which the opening screen
 * has to set before starting this one, and writes both into the layout. Exactly three type keys
 * are recognised.
 */
package com.example.mls.mdspaipan.pp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.mls.mdspaipan.R;

import paipan.core.app.main.data.NoteTarget;

/** Shows the note chosen by NoteTarget.type; an unknown type shows an empty page. */
public class NoteForm extends Activity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_note_form);
        findViewById(R.id.note_form_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 0 marks "no note", because Android never gives a resource id the value 0.
        int title = 0;
        int text = 0;
        // Putting the constant first means a null type does not throw; null matches no branch and
        // leaves the page empty.
        if ("type_qimengua".equals(NoteTarget.type)) {
            title = R.string.note_qimengua_title;
            text = R.string.note_qimengua_text;
        } else if ("qmgj".equals(NoteTarget.type)) {
            title = R.string.note_qmgj_title;
            text = R.string.note_qmgj_text;
        } else if ("timespace_set".equals(NoteTarget.type)) {
            title = R.string.note_timespace_title;
            text = R.string.note_timespace_text;
        }
        // Every branch sets both ids together, so a nonzero title also means a nonzero text.
        if (title != 0) {
            ((TextView) findViewById(R.id.note_form_title_tv)).setText(title);
            ((TextView) findViewById(R.id.note_form_text_tv)).setText(text);
        }
    }
}

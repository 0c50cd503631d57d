package paipan.core.app.main;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.mls.mdspaipan.R;

import paipan.core.app.main.state.UserNote;

/** Shows the note of a collected chart; its edit control goes to the given listener. */
public class NotePanel extends Dialog {
    public NotePanel(Context context, View.OnClickListener editListener, UserNote note) {
        super(context);
        setContentView(R.layout.dialog_note_panel);
        ((TextView) findViewById(R.id.pp_bottom_note_text_tv)).setText(note == null ? "" : note.getContent());
        findViewById(R.id.pp_bottom_note_edit_tv).setOnClickListener(editListener);
    }
}

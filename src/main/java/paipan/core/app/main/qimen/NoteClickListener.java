package paipan.core.app.main.qimen;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that opens the note form through QmActivity.openNotes.
 */
public class NoteClickListener implements View.OnClickListener {
    public final QmActivity activity;

    public NoteClickListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QmActivity.openNotes(activity);
    }
}

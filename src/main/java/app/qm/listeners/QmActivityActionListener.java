package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that opens the note form through QmActivity.openNoteForm.
 */
public class QmActivityActionListener implements View.OnClickListener {
    public final QmActivity activity;

    public QmActivityActionListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QmActivity.openNoteForm(activity);
    }
}

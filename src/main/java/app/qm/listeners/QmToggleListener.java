package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that shows the note dialog for the given activity.
 */
public class QmToggleListener implements View.OnClickListener {
    public final QmActivity activity;

    public QmToggleListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { QmActivity.showNoteDialog(activity);
    }
}

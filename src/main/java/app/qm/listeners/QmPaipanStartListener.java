package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

import app.QmPaipanTask;

public class QmPaipanStartListener implements View.OnClickListener {
    public final QmActivity activity;

    @Override
    public void onClick(View v) {
        // A new QmPaipanTask is built on every click and replaces the previous bottomDialog
        // reference.
        activity.bottomDialog = new QmPaipanTask(activity,activity.palaceClickListener);
        activity.bottomDialog.show();
    }

    public QmPaipanStartListener(QmActivity activity) { this.activity = activity; }
}

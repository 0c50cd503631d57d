package app.qm.listeners;

import android.content.DialogInterface;

import com.example.mls.mdspaipan.qm.QmActivity;

public class QmConfirmDialogListener implements DialogInterface.OnClickListener {
    public final QmActivity activity;

    public QmConfirmDialogListener(QmActivity activity) {
        this.activity = activity;
    }

    /**
     * The value of which is ignored, so any button this is attached to restarts the activity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        QmActivity.restartActivity(activity);
    }
}

/*
 * Click handler that sets paipanType to 1 via QmSettings.setPaipanType, which saves the settings
 * and updates the changed flag.
 */
package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmSetActivity;

public class QmSetPaipanType1Listener implements View.OnClickListener {
    public final QmSetActivity activity;

    public QmSetPaipanType1Listener(QmSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { activity.settings.setPaipanType(1); }
}

/*
 * Click handler that sets yinganType to 3 via QmSettings.setYinganType, which also saves the
 * settings and updates the changed flag.
 */
package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmSetActivity;

public class QmSetOption3Listener implements View.OnClickListener {
    public final QmSetActivity activity;

    public QmSetOption3Listener(QmSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { activity.settings.setYinganType(3); }
}

/*
 * Click handler that sets yinganTypeFy to 1 through QmSettings, which saves the settings and
 * rechecks the changed flag itself.
 */
package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmSetActivity;

public class QmSetFyOption1Listener implements View.OnClickListener {
    public final QmSetActivity activity;

    public QmSetFyOption1Listener(QmSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { activity.settings.setYinganTypeFy(1); }
}

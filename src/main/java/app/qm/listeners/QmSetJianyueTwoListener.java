/*
 * Click handler that stores jianyueType 2 on the settings screen's QmSettings.
 */
package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmSetActivity;

public class QmSetJianyueTwoListener implements View.OnClickListener {
    public final QmSetActivity activity;

    @Override
    public void onClick(View v) {
        activity.settings.jianyueType = 2;
        // The field is written directly rather than through a setter, so saving and the change
        // check are called here by hand.
        activity.settings.saveSettings();
        activity.settings.checkChanged();
    }

    public QmSetJianyueTwoListener(QmSetActivity activity) {
        this.activity = activity;
    }
}

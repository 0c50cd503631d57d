/*
 * Maps a compound button's checked state onto one stored setting of the settings screen, then
 * saves it and flags any change.
 */
package app.qm.listeners;

import android.widget.CompoundButton;

import com.example.mls.mdspaipan.qm.QmSetActivity;

public class QmSetCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final QmSetActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Checked gives 1, unchecked gives 2.
        activity.settings.yinganTypeFyjg = checked ? 1 : 2;
        activity.settings.saveSettings();
        activity.settings.checkChanged();
    }

    public QmSetCheckedListener(QmSetActivity activity) {
        this.activity = activity;
    }
}

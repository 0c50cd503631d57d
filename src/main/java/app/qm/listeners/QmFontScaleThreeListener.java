package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that calls showGanHint with 3 for the given activity.
 */
public class QmFontScaleThreeListener implements View.OnClickListener {
    public final QmActivity activity;

    public QmFontScaleThreeListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { QmActivity.showGanHint(activity, 3); }
}

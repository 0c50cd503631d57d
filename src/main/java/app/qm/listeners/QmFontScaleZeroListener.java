package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that calls showGanHint with 0 for the given activity.
 */
public class QmFontScaleZeroListener implements View.OnClickListener {
    public final QmActivity activity;

    public QmFontScaleZeroListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { QmActivity.showGanHint(activity, 0); }
}

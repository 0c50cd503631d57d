package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that calls showGanHint with 7 for the given activity.
 */
public class QmFontScaleSevenListener implements View.OnClickListener {
    public final QmActivity activity;

    public QmFontScaleSevenListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { QmActivity.showGanHint(activity, 7); }
}

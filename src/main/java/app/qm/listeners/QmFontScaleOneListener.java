package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that calls showGanHint with 1 for the given activity.
 */
public class QmFontScaleOneListener implements View.OnClickListener {
    public final QmActivity activity;

    public QmFontScaleOneListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { QmActivity.showGanHint(activity, 1); }
}

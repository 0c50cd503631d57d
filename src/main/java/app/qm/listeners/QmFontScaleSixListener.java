package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that calls showGanHint with 6 for the given activity.
 */
public class QmFontScaleSixListener implements View.OnClickListener {
    public final QmActivity activity;

    public QmFontScaleSixListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { QmActivity.showGanHint(activity, 6); }
}

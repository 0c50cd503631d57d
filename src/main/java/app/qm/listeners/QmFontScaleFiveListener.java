package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that calls showGanHint with 5 for the given activity.
 */
public class QmFontScaleFiveListener implements View.OnClickListener {
    public final QmActivity activity;

    public QmFontScaleFiveListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { QmActivity.showGanHint(activity, 5); }
}

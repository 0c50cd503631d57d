package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that calls showGanHint with 8 for the given activity.
 */
public class QmFontScaleEightListener implements View.OnClickListener {
    public final QmActivity activity;

    public QmFontScaleEightListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { QmActivity.showGanHint(activity, 8); }
}

package app.qm.listeners;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that hides empty palaces through QmActivity.hideEmptyPalaces.
 */
public class QmDefaultActionListener implements View.OnClickListener {
    public final QmActivity activity;

    public QmDefaultActionListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QmActivity.hideEmptyPalaces(activity);
    }
}

package paipan.core.app.main.qimen;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that calls showStemPatterns with 7 for the given activity.
 */
public class PalaceEightClickListener implements View.OnClickListener {
    public final QmActivity activity;

    public PalaceEightClickListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { QmActivity.showStemPatterns(activity, 7); }
}

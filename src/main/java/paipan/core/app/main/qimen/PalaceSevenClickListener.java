package paipan.core.app.main.qimen;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that calls showStemPatterns with 6 for the given activity.
 */
public class PalaceSevenClickListener implements View.OnClickListener {
    public final QmActivity activity;

    public PalaceSevenClickListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { QmActivity.showStemPatterns(activity, 6); }
}

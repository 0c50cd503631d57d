/*
 * Forwards each click to QmActivity.openPatternNotes for the activity passed at construction; the
 * clicked view itself is ignored, so one listener can serve several views.
 */
package paipan.core.app.main.qimen;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Click handler that opens the pattern notes through QmActivity.openPatternNotes.
 */
public class MorePatternsClickListener implements View.OnClickListener {
    public final QmActivity activity;

    public MorePatternsClickListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QmActivity.openPatternNotes(activity);
    }
}

package paipan.core.app.main.qimen;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

import paipan.core.app.main.BottomPanel;

public class AdjustFontClickListener implements View.OnClickListener {
    public final QmActivity activity;

    @Override
    public void onClick(View v) {
        // A new BottomPanel is built on every click and replaces the previous bottomPanel
        // reference.
        activity.bottomPanel = new BottomPanel(activity,activity.fontClickListener);
        activity.bottomPanel.show();
    }

    public AdjustFontClickListener(QmActivity activity) { this.activity = activity; }
}

/*
 * Click handler that forwards a tap to the static QmActivity.collect, passing the activity it was
 * built with.
 */
package paipan.core.app.main.qimen;

import android.view.View;

import com.example.mls.mdspaipan.qm.QmActivity;

public class CollectClickListener implements View.OnClickListener {
    public final QmActivity activity;

    public CollectClickListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { QmActivity.collect(activity);
    }
}

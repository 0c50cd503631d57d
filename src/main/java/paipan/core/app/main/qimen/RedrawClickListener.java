/*
 * Dialog button handler that calls the static QmActivity.redraw for its activity whichever button
 * was pressed, since which is ignored.
 */
package paipan.core.app.main.qimen;

import android.content.DialogInterface;

import com.example.mls.mdspaipan.qm.QmActivity;

public class RedrawClickListener implements DialogInterface.OnClickListener {
    public final QmActivity activity;

    public RedrawClickListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        QmActivity.redraw(activity);
    }
}

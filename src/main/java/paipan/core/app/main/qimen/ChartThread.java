/*
 * Runs QmActivity.computeChart for one activity on a background thread once start is called.
 */
package paipan.core.app.main.qimen;

import com.example.mls.mdspaipan.qm.QmActivity;

public class ChartThread extends Thread {
    public final QmActivity activity;

    public ChartThread(QmActivity activity) { this.activity = activity; }

    @Override
    public void run() { QmActivity.computeChart(activity); }
}

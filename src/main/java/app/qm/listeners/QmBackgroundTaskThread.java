package app.qm.listeners;

import com.example.mls.mdspaipan.qm.QmActivity;

/**
 * Once started, computeChart runs on this thread, off the UI thread.
 */
public class QmBackgroundTaskThread extends Thread {
    public final QmActivity activity;

    public QmBackgroundTaskThread(QmActivity activity) { this.activity = activity; }

    @Override
    public void run() { QmActivity.computeChart(activity); }
}

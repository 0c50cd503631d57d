package com.example.mls.mdspaipan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mls.mdspaipan.qm.QmActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: fills the launcher, starts the chart and waits for its worker thread. */
public final class ChartLaunch {
    private ChartLaunch() {
    }

    public static MainActivity launcher() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A launcher with a solar (or, with lunar, a lunar) date and time typed in. */
    public static MainActivity launcher(int year, int month, int day, int hour, int minute) {
        MainActivity main = launcher();
        type(main, R.id.main_year_et, "" + year);
        type(main, R.id.main_month_et, "" + month);
        type(main, R.id.main_day_et, "" + day);
        type(main, R.id.main_hour_et, "" + hour);
        type(main, R.id.main_minute_et, "" + minute);
        return main;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tick(Activity activity, int id) {
        ((CheckBox) activity.findViewById(id)).setChecked(true);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks start and opens the chart from the intent the launcher started. */
    public static ActivityController<QmActivity> startController(MainActivity main) {
        main.findViewById(R.id.main_start_btn).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    public static QmActivity start(MainActivity main) {
        return startController(main).get();
    }

    /** Builds the chart from an intent and lets its worker thread finish. */
    public static ActivityController<QmActivity> open(Intent intent) {
        ActivityController<QmActivity> controller = Robolectric.buildActivity(QmActivity.class, intent).setup();
        QmActivity chart = controller.get();
        for (int i = 0; i < 500 && chart.chart == null && !chart.isFinishing(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }
}

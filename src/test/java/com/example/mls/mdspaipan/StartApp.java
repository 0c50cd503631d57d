package com.example.mls.mdspaipan;

import static com.example.mls.mdspaipan.ChartLaunch.launcher;
import static com.example.mls.mdspaipan.ChartLaunch.start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mls.mdspaipan.qm.QmActivity;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, the host here: the launcher takes the date and time given as
 * -Ddate=yyyy-M-d -Dtime=H:m (now in Beijing time when left out), starts the chart, and the chart's
 * text is printed line by line. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        String[] date = System.getProperty("date", now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1)
                + "-" + now.get(Calendar.DAY_OF_MONTH)).split("-");
        String[] time = System.getProperty("time", now.get(Calendar.HOUR_OF_DAY) + ":"
                + now.get(Calendar.MINUTE)).split(":");
        QmActivity chart = start(launcher(Integer.parseInt(date[0]), Integer.parseInt(date[1]),
                Integer.parseInt(date[2]), Integer.parseInt(time[0]), Integer.parseInt(time[1])));
        print(chart.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (text.length() > 0) {
                System.out.println(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

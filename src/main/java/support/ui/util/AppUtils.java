package support.ui.util;

import android.content.Context;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

import paipan.core.app.main.calc.DateTime;

public class AppUtils {
    // China kept daylight saving from 1986 to 1991; the zone data knows the dates.
    private static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");

    /** True when the wall-clock time fell inside China's daylight saving. */
    public static boolean isDaylightSaving(DateTime dateTime) {
        return CHINA.inDaylightTime(toCalendar(dateTime).getTime());
    }

    /** The same instant on standard time (one hour back inside daylight saving). */
    public static DateTime toStandardTime(DateTime dateTime) {
        Calendar calendar = toCalendar(dateTime);
        long millis = calendar.getTimeInMillis();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(millis + CHINA.getRawOffset());
        return new DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    private static Calendar toCalendar(DateTime dateTime) {
        Calendar calendar = Calendar.getInstance(CHINA);
        calendar.clear();
        calendar.set(dateTime.year, dateTime.month - 1, dateTime.day, dateTime.hour, dateTime.minute);
        return calendar;
    }
}

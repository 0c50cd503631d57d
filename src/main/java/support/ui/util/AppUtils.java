package support.ui.util;

import android.content.Context;
import android.widget.Toast;

import paipan.core.app.main.calc.DateTime;

public class AppUtils {
    public static boolean isDaylightSaving(DateTime dateTime) {
        return false;
    }

    public static DateTime toStandardTime(DateTime dateTime) {
        return dateTime;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

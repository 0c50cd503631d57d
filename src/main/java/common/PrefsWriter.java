package common;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences helper used by the chart settings. */
public class PrefsWriter {
    /** Writes one string into the given prefs file and commits it at once. */
    public static void putString(Context context, String file, int mode, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, mode).edit();
        editor.putString(key, value);
        editor.commit();
    }
}

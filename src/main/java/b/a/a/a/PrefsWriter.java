package b.a.a.a;

import android.util.Log;

/** Debug logging. */
public class PrefsWriter {
    /** Logs a followed by b as a verbose line under tag. */
    public static void log(String a, String b, String tag) {
        Log.v(tag, a + b);
    }
}

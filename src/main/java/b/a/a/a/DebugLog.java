package b.a.a.a;

import android.util.Log;

/** Debug logging. */
public class DebugLog {
    /** Logs label followed by text as a verbose line under tag. */
    public static void log(String label, String text, String tag) {
        Log.v(tag, label + text);
    }
}

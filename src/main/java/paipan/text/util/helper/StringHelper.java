package paipan.text.util.helper;

import android.util.Log;
import android.widget.TextView;

import paipan.core.app.main.calc.TrueSolarTime;

/** Small string helpers used by the chart and member notice screens. */
public class StringHelper {
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** Appends value and suffix and returns the whole text. */
    public static String appendFinish(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /** Appends text.substring(start, end) and then suffix. */
    public static void appendSubstring(String text, int start, int end, StringBuilder builder, String suffix) {
        builder.append(text.substring(start, end)).append(suffix);
    }

    /** Appends text.substring(start, end) and returns the whole text. */
    public static String appendSubstringFinish(String text, int start, int end, StringBuilder builder) {
        return builder.append(text.substring(start, end)).toString();
    }

    /** Appends text to builder and adds the result to what view already shows. */
    public static void appendAndShow(StringBuilder builder, String text, TextView view) {
        view.append(builder.append(text).toString());
    }

    /** Logs msg under tag and gives a new TrueSolarTime. */
    public static TrueSolarTime newRealtimeParser(String tag, String msg) {
        Log.v(tag, msg);
        return new TrueSolarTime();
    }

    /** (a + i + offset) % n */
    public static int cyclicIndex(int a, int i, int offset, int n) {
        return (a + i + offset) % n;
    }

    /** (n - i + start) % m */
    public static int reverseCyclicIndex(int n, int i, int start, int m) {
        return (n - i + start) % m;
    }
}

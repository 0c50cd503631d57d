package base.app.common.text;

/** Text helper used by the member notice screen. */
public class PrefsWriter {
    /** Joins two strings. */
    public static String b(String a, String b) {
        return a + b;
    }
}

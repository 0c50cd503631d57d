package paipan.core.app.main.calc;

import java.util.Calendar;

/** Reads places written as a single place name. */
public class LegacyLocationParser {
    public Calendar convert(String time, String realtime) {
        return null;
    }

    public String longitude(String realtime) {
        return "";
    }
}

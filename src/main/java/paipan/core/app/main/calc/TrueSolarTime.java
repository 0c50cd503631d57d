package paipan.core.app.main.calc;

import java.util.Calendar;

/** True solar time from Beijing time and a longitude. */
public class TrueSolarTime {
    public Calendar convert(String longitude, String time) {
        return null;
    }
}

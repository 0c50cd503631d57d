package paipan.core.app.main.calc;

import java.util.Calendar;
import java.util.Map;

/** Reads places written as a single name: a province, city or district of the place table. */
public class LegacyLocationParser {
    /** True solar time at the place for time ("y-M-d H:m:s"), null when the place is unknown. */
    public Calendar convert(String time, String realtime) {
        return new TrueSolarTime().convert(longitude(realtime), time);
    }

    /** The place's longitude as text, "" when unknown. The first entry of that name wins. */
    public String longitude(String realtime) {
        String name = realtime.trim();
        for (Map.Entry<String, String> entry : LocationParser.table().entrySet()) {
            String key = entry.getKey();
            if (key.substring(key.lastIndexOf(',') + 1).equals(name)) {
                return entry.getValue();
            }
        }
        return "";
    }
}

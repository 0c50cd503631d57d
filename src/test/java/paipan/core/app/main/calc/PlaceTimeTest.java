/*
 * Checks the place-to-time helpers. TrueSolarTime turns a longitude and a "y-M-d H:m:s" string
 * into a Calendar shifted by longitude and by the sun's seasonal offset. The two parsers map place
 * names to longitudes, and the legacy one also converts directly. An empty longitude, month 13 or
 * an unknown place gives null or an empty string.
 */
package paipan.core.app.main.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaceTimeTest {
    private static String text(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // Formats in the calendar's own zone, so the corrected clock time is shown rather than the
        // JVM default.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    @Test
    public void trueSolarTimeEastAndWest() {
        // 135°E is 60 minutes ahead; on 11 February the sun runs about 14 minutes late.
        assertEquals("2023-02-11 12:45", text(new TrueSolarTime().convert("135", "2023-2-11 12:0:01")));
        // 90°E is 120 minutes behind; on 3 November the sun runs about 16 minutes early.
        assertEquals("2023-11-03 10:16", text(new TrueSolarTime().convert("90", "2023-11-3 12:0:01")));
        // An empty longitude gives null.
        assertNull(new TrueSolarTime().convert("", "2023-11-3 12:0:01"));
        assertNull(new TrueSolarTime().convert("90", "2023-13-3 12:0:01"));
    }

    @Test
    public void placesInBothFormats() {
        LocationParser parser = new LocationParser();
        assertEquals("113.26", parser.longitudes("广东,广州"));
        // A district refines the city's longitude, and an unknown city gives an empty string, not
        // null.
        assertEquals("113.36", parser.longitudes("广东,广州,天河"));
        assertEquals("", parser.longitudes("广东,不存在"));
        LegacyLocationParser legacy = new LegacyLocationParser();
        assertEquals("87.62", legacy.longitude("乌鲁木齐"));
        // 87.62°E is (120 − 87.62) × 4 ≈ 129.5 minutes behind; adding the 16-minute early sun
        // turns 12:00 into 10:06.
        assertEquals("2023-11-03 10:06", text(legacy.convert("2023-11-3 12:0:01", "乌鲁木齐")));
        assertNull(legacy.convert("2023-11-3 12:0:01", "不存在"));
    }
}

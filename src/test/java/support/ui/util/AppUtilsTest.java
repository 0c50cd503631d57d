package support.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import paipan.core.app.main.calc.DateTime;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void daylightSavingOnlyInChinasYears() {
        DateTime summer = new DateTime(1988, 7, 1, 0, 30);
        assertTrue(AppUtils.isDaylightSaving(summer));
        DateTime standard = AppUtils.toStandardTime(summer);
        assertEquals("1988-6-30 23:30", standard.year + "-" + standard.month + "-" + standard.day + " "
                + standard.hour + ":" + standard.minute);
        assertFalse(AppUtils.isDaylightSaving(new DateTime(1988, 12, 1, 12, 0)));
        assertFalse(AppUtils.isDaylightSaving(new DateTime(2000, 7, 1, 12, 0)));
    }
}

/*
 * Checks the calendar arithmetic behind the charts: lunar–solar conversion with leap months, solar
 * term times in Beijing time, and the four pillars ChartCalculator writes into static PaipanState.
 * The pillar and jieQi checks read PaipanState right after calculate, so each must come after its
 * own call.
 */
package paipan.core.app.main.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import paipan.core.app.main.state.PaipanState;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    private static String pillars(int y, int m, int d, int h, int min) {
        // calculate fills static PaipanState fields, so the pillars are read at once and joined as
        // eight characters, two per pillar.
        assertTrue(new ChartCalculator(y, m, d, h, min, 1).calculate());
        return PaipanState.yearPillar + PaipanState.monthPillar + PaipanState.dayPillar + PaipanState.hourPillar;
    }

    @Test
    public void leapMonthsConvertBothWays() {
        // 2020 has a leap fourth month, so day 1 of it falls a month after the plain fourth month:
        // 2020-05-23 against 2020-04-23.
        LunarDate leap = LunarCalendar.toSolar(2020, 4, 1, true);
        assertEquals("2020-5-23", leap.solarYear + "-" + leap.solarMonth + "-" + leap.solarDay);
        LunarDate plain = LunarCalendar.toSolar(2020, 4, 1, false);
        assertEquals("2020-4-23", plain.solarYear + "-" + plain.solarMonth + "-" + plain.solarDay);
        // 2023-04-12 falls on day 22 of the leap second month.
        LunarDate back = LunarCalendar.toLunar(2023, 4, 12);
        assertEquals("2023 2 22 true 二 廿二", back.lunarYear + " " + back.lunarMonth + " " + back.lunarDay + " "
                + back.leap + " " + back.monthName + " " + back.dayName);
        // Before the new year the lunar year is still the old one.
        LunarDate winter = LunarCalendar.toLunar(2023, 1, 10);
        assertEquals("2022 腊 十九 false", winter.lunarYear + " " + winter.monthName + " " + winter.dayName + " " + winter.leap);
    }

    @Test
    public void missingLunarDatesGiveNull() {
        // 2021 has no leap fourth month.
        assertNull(LunarCalendar.toSolar(2021, 4, 1, true));
        // The leap second month of 2023 has 29 days.
        assertNull(LunarCalendar.toSolar(2023, 2, 30, true));
    }

    @Test
    public void termTimesFollowTheSun() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TrueSolarTime.BEIJING);
        // As the expected dates show, index 23 is the winter solstice, 2 the start of spring and
        // 11 the summer solstice.
        assertEquals("2023-12-22 11:27", format.format(ChartCalculator.termTime(2023, 23).getTime()));
        assertEquals("2024-02-04 16:27", format.format(ChartCalculator.termTime(2024, 2).getTime()));
        assertEquals("2024-06-21 04:50", format.format(ChartCalculator.termTime(2024, 11).getTime()));
    }

    @Test
    public void yearAndMonthTurnAtTheExactTerm() {
        // 立春 2024-02-04 16:27
        assertEquals("癸卯乙丑", pillars(2024, 2, 4, 16, 20).substring(0, 4));
        assertEquals("甲辰丙寅", pillars(2024, 2, 4, 16, 30).substring(0, 4));
        // 惊蛰 2024-03-05 10:22
        assertEquals("丙寅", pillars(2024, 3, 5, 10, 20).substring(2, 4));
        // jieQi names the last term passed, so before 10:22 it is still 雨水.
        assertEquals("雨水 2024-2-19 12:13", PaipanState.jieQi);
        assertEquals("丁卯", pillars(2024, 3, 5, 10, 30).substring(2, 4));
        assertEquals("惊蛰 2024-3-5 10:22", PaipanState.jieQi);
    }

    @Test
    public void dayAndHourPillars() {
        assertEquals("己卯丙子戊午癸亥", pillars(2000, 1, 1, 22, 30));
        // From 23:00 it is the next day's zi hour.
        assertEquals("己卯丙子己未甲子", pillars(2000, 1, 1, 23, 10));
        // Characters 4 and 5 are the day pillar: 1949-10-01 is a 甲子 day.
        assertEquals("甲子", pillars(1949, 10, 1, 12, 0).substring(4, 6));
    }

    @Test
    public void termCountsAndBadDates() {
        ChartCalculator calculator = new ChartCalculator(2024, 3, 10, 12, 0, 0);
        assertTrue(calculator.calculate());
        assertEquals("6 惊蛰 10 春分", calculator.termCount + " " + calculator.termText + " "
                + calculator.nextTermCount + " " + calculator.nextTermText);
        // 2023 is not a leap year, so 29 February makes calculate return false rather than roll
        // into March.
        assertFalse(new ChartCalculator(2023, 2, 29, 1, 0, 0).calculate());
    }
}

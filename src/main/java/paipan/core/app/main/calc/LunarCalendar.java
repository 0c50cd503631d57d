package paipan.core.app.main.calc;

import android.icu.util.ChineseCalendar;
import android.icu.util.ULocale;

import java.util.Calendar;

/** Solar and lunar date conversion through the platform's Chinese calendar. */
public class LunarCalendar {
    // ChineseCalendar counts years from 2637 BC.
    private static final int YEAR_OFFSET = 2637;
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** The lunar date of a solar date (month 1-12). */
    public static LunarDate toLunar(int year, int month, int day) {
        Calendar solar = Calendar.getInstance(TrueSolarTime.BEIJING);
        solar.clear();
        solar.set(year, month - 1, day, 12, 0);
        ChineseCalendar chinese = newChinese();
        chinese.setTimeInMillis(solar.getTimeInMillis());
        LunarDate date = new LunarDate();
        date.lunarYear = chinese.get(ChineseCalendar.EXTENDED_YEAR) - YEAR_OFFSET;
        date.lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
        date.lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        date.leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        // Without "闰": the screen writes it after the year when leap is set.
        date.monthName = MONTH_NAMES[date.lunarMonth - 1];
        date.dayName = dayName(date.lunarDay);
        date.solarYear = solar.get(Calendar.YEAR);
        date.solarMonth = solar.get(Calendar.MONTH) + 1;
        date.solarDay = solar.get(Calendar.DAY_OF_MONTH);
        return date;
    }

    /** The solar date of a lunar date, or null when that lunar date does not exist. */
    public static LunarDate toSolar(int lunarYear, int lunarMonth, int lunarDay, boolean leap) {
        ChineseCalendar chinese = newChinese();
        chinese.clear();
        chinese.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + YEAR_OFFSET);
        chinese.set(ChineseCalendar.MONTH, lunarMonth - 1);
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, lunarDay);
        chinese.set(ChineseCalendar.HOUR_OF_DAY, 12);
        Calendar solar = Calendar.getInstance(TrueSolarTime.BEIJING);
        solar.setTimeInMillis(chinese.getTimeInMillis());
        // A leap month the year lacks, or a day past the month's end, comes back as another date.
        LunarDate date = toLunar(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1,
                solar.get(Calendar.DAY_OF_MONTH));
        if (date.lunarYear != lunarYear || date.lunarMonth != lunarMonth || date.lunarDay != lunarDay
                || date.leap != leap) {
            return null;
        }
        return date;
    }

    private static ChineseCalendar newChinese() {
        return new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+08:00"), ULocale.CHINA);
    }

    private static String dayName(int day) {
        if (day <= 10) {
            return "初" + DIGITS[day];
        }
        if (day < 20) {
            return "十" + DIGITS[day - 10];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            return "廿" + DIGITS[day - 20];
        }
        return "三十";
    }
}

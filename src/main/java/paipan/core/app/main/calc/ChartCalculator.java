package paipan.core.app.main.calc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import paipan.core.app.main.state.PaipanState;

/**
 * Four pillars and the solar term of one chart time (Beijing clock). calculate() writes the
 * pillars and jieQi into PaipanState.
 */
public class ChartCalculator {
    static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    /** Term names, index 0 = 小寒 ... 23 = 冬至; even indices are the jie that start a month. */
    static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
        "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
        "立冬", "小雪", "大雪", "冬至"};
    private static final long DAY = 86400000L;
    private static final long EIGHT_HOURS = 8 * 3600000L;

    /** Set by the screen before calculate(); the pillars do not depend on them. */
    public int calcOption;
    public int displayOption;
    /** 1-based day count within the term in force, and its name. */
    public int termCount;
    public String termText = "";
    /** Whole days (at least 1) until the next term, and its name. */
    public int nextTermCount;
    public String nextTermText = "";
    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;

    /** month 1-12, hour 0-23. gender does not change the pillars. */
    public ChartCalculator(int year, int month, int day, int hour, int minute, int gender) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    /** Returns false when the date and time are not a real date. */
    public boolean calculate() {
        Calendar time = Calendar.getInstance(TrueSolarTime.BEIJING);
        time.setLenient(false);
        time.clear();
        time.set(year, month - 1, day, hour, minute, 0);
        long at;
        try {
            at = time.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Starts of 冬至 of the year before, the 24 terms of this year and 小寒 of the next.
        long[] starts = new long[26];
        for (int i = 0; i < 26; i++) {
            starts[i] = termTime(year - 1 + (i + 23) / 24, (i + 23) % 24).getTimeInMillis();
        }
        int n = 0;
        while (n < 24 && starts[n + 1] <= at) {
            n++;
        }
        int term = (n + 23) % 24;
        termText = TERMS[term];
        nextTermText = TERMS[(term + 1) % 24];
        long today = dayNumber(at);
        termCount = (int) (today - dayNumber(starts[n])) + 1;
        nextTermCount = (int) Math.max(1, dayNumber(starts[n + 1]) - today);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:mm", Locale.US);
        format.setTimeZone(TrueSolarTime.BEIJING);
        PaipanState.jieQi = termText + " " + format.format(starts[n]);

        // The year turns at 立春 (starts[3]); the month at the latest jie.
        int yearIndex = Math.floorMod((at >= starts[3] ? year : year - 1) - 4, 60);
        int yearStem = yearIndex % 10;
        int monthBranch = ((term - term % 2) / 2 + 1) % 12;
        int monthStem = ((yearStem % 5) * 2 + 2 + (monthBranch + 10) % 12) % 10;
        // From 23:00 the day is the next one; 1949-10-01 is a 甲子 day.
        long days = java.time.LocalDate.of(year, month, day).toEpochDay() + (hour >= 23 ? 1 : 0);
        int dayIndex = (int) Math.floorMod(days - java.time.LocalDate.of(1949, 10, 1).toEpochDay(), 60L);
        int hourBranch = ((hour + 1) / 2) % 12;
        int hourStem = ((dayIndex % 10 % 5) * 2 + hourBranch) % 10;

        PaipanState.yearPillar = pillar(yearIndex % 10, yearIndex % 12);
        PaipanState.monthPillar = pillar(monthStem, monthBranch);
        PaipanState.dayPillar = pillar(dayIndex % 10, dayIndex % 12);
        PaipanState.hourPillar = pillar(hourStem, hourBranch);
        return true;
    }

    /**
     * Exact start of term index (0 = 小寒 ... 23 = 冬至) of year, in Beijing time: the instant the
     * sun's apparent longitude reaches 285° + 15° × index.
     */
    public static Calendar termTime(int year, int index) {
        double target = TrueSolarTime.normalize(285 + 15.0 * index);
        Calendar start = Calendar.getInstance(TrueSolarTime.BEIJING);
        start.clear();
        start.set(year, Calendar.JANUARY, 6);
        double jd = TrueSolarTime.julianDay(start.getTimeInMillis()) + index * 15.2184;
        for (int i = 0; i < 20; i++) {
            double step = TrueSolarTime.normalize(target - TrueSolarTime.position(jd)[0] + 180) - 180;
            jd += step * 365.2422 / 360;
            if (Math.abs(step) < 1e-7) {
                break;
            }
        }
        // jd is in Terrestrial Time; the clock runs ΔT behind it.
        jd -= TrueSolarTime.deltaT(year + (index + 0.5) / 24) / 86400;
        Calendar result = Calendar.getInstance(TrueSolarTime.BEIJING);
        result.setTimeInMillis(TrueSolarTime.millisOf(jd));
        return result;
    }

    private static long dayNumber(long millis) {
        return Math.floorDiv(millis + EIGHT_HOURS, DAY);
    }

    static String pillar(int stem, int branch) {
        return STEMS.substring(stem, stem + 1) + BRANCHES.substring(branch, branch + 1);
    }
}

package paipan.core.app.main.state;

/**
 * Input and results of the current chart, shared between screens. The launcher and the
 * collection list set the input; ChartCalculator fills the pillars and jieQi.
 */
public class PaipanState {
    /** Entered date and time (solar); may be moved back one hour for daylight saving. */
    public static int year;
    public static int month;
    public static int day;
    public static int hour;
    public static int minute;
    /** The date and time as entered, before daylight saving. */
    public static int originalYear;
    public static int originalMonth;
    public static int originalDay;
    public static int originalHour;
    public static int originalMinute;
    /** True when the date was entered as a solar date, false for a lunar one. */
    public static boolean solarInput = true;
    public static int lunarYear;
    public static int lunarMonth;
    public static int lunarDay;
    public static boolean lunarLeap;
    public static String lunarYearText = "";
    public static String lunarMonthName = "";
    public static String lunarDayName = "";
    public static boolean hourUnknown;
    public static boolean daylightSaving;
    /** Passed to ChartCalculator with the chart time. */
    public static int gender;
    public static int calcOption;
    /** True solar time: by longitude (useLongitude) or by the place in realtime. */
    public static boolean trueSolarTime;
    public static boolean useLongitude;
    public static String longitude = "";
    /** Place text: "province,city[,district]" or a single place name. */
    public static String realtime = "";
    public static String realtimeLongitudes = "";
    public static String realtimePlace = "";
    public static String longitudeText = "";
    /** The date and time the chart is computed at, and its lunar date. */
    public static int trueYear;
    public static int trueMonth;
    public static int trueDay;
    public static int trueHour;
    public static int trueMinute;
    public static int trueLunarYear;
    public static int trueLunarMonth;
    public static int trueLunarDay;
    /** Four pillars, stem then branch, e.g. "甲子". */
    public static String yearPillar = "";
    public static String monthPillar = "";
    public static String dayPillar = "";
    public static String hourPillar = "";
    /** Term in force and its start, e.g. "冬至 2023-12-22 11:27". */
    public static String jieQi = "";
    /** Set when the chart was opened from a collection entry. */
    public static boolean fromCollection;
    public static boolean systemCollection;
    public static int collectionIndex;
}

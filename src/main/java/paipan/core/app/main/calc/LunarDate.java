package paipan.core.app.main.calc;

/** A lunar date with its solar date. lunarYear is the solar year the lunar year starts in. */
public class LunarDate {
    public int lunarYear;
    public int lunarMonth;
    public int lunarDay;
    public boolean leap;
    /** Month name without "月", e.g. "正", "四", "腊". */
    public String monthName = "";
    /** Day name, e.g. "初一", "廿三". */
    public String dayName = "";
    public int solarYear;
    public int solarMonth;
    public int solarDay;
}

package paipan.core.app.main.calc;

/** Solar and lunar date conversion. */
public class LunarCalendar {
    public static LunarDate toLunar(int year, int month, int day) {
        return new LunarDate();
    }

    public static LunarDate toSolar(int lunarYear, int lunarMonth, int lunarDay, boolean leap) {
        return null;
    }
}

package paipan.core.app.main.calc;

import java.util.Calendar;

/** Four pillars and the solar term of one chart time. */
public class ChartCalculator {
    public int calcOption;
    public int displayOption;
    public int termCount;
    public String termText = "";
    public int nextTermCount;
    public String nextTermText = "";

    public ChartCalculator(int year, int month, int day, int hour, int minute, int gender) {
    }

    public boolean calculate() {
        return false;
    }

    public static Calendar termTime(int year, int index) {
        return null;
    }
}

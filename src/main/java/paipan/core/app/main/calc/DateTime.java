/*
 * Holds five public, mutable int fields copied straight from the constructor with no checks, so
 * out-of-range values pass through unchanged.
 */
package paipan.core.app.main.calc;

/** A plain date and time, month 1-12. */
public class DateTime {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;

    public DateTime(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }
}

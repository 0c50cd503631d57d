package paipan.core.app.main.state;

/** One collected chart: its input as entered and the note kept with it. */
public class CollectionItem {
    public String note = "";
    /** A solar date, or a lunar one (leap for a leap month) when solarInput is false. */
    public boolean solarInput = true;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public boolean leap;
    public boolean hourUnknown;
    public boolean daylightSaving;
    public boolean trueSolarTime;
    public boolean useLongitude;
    public String longitude = "";
    public String realtime = "";
    public int gender;
    /** The chart's "qm_num" and "qm_yy" extras; -1 when the chart had none. */
    public int qmNum = -1;
    public int panType = -1;

    public CollectionItem() {
    }

    /** A built-in entry: a solar date and time with its note. */
    public CollectionItem(int year, int month, int day, int hour, int minute, String note) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.note = note;
    }

    /** Takes the input of the chart now in PaipanState, before daylight saving was applied. */
    public void takeFromState() {
        solarInput = PaipanState.solarInput;
        year = solarInput ? PaipanState.originalYear : PaipanState.lunarYear;
        month = solarInput ? PaipanState.originalMonth : PaipanState.lunarMonth;
        day = solarInput ? PaipanState.originalDay : PaipanState.lunarDay;
        hour = PaipanState.originalHour;
        minute = PaipanState.originalMinute;
        leap = PaipanState.lunarLeap;
        hourUnknown = PaipanState.hourUnknown;
        daylightSaving = PaipanState.daylightSaving;
        trueSolarTime = PaipanState.trueSolarTime;
        useLongitude = PaipanState.useLongitude;
        longitude = PaipanState.longitude;
        realtime = PaipanState.realtime;
        gender = PaipanState.gender;
    }

    /** Puts this entry's input back into PaipanState, ready for the chart to compute it. */
    public void restore() {
        PaipanState.solarInput = solarInput;
        if (solarInput) {
            PaipanState.year = year;
            PaipanState.month = month;
            PaipanState.day = day;
        } else {
            PaipanState.lunarYear = year;
            PaipanState.lunarMonth = month;
            PaipanState.lunarDay = day;
            PaipanState.lunarLeap = leap;
        }
        PaipanState.hour = hour;
        PaipanState.minute = minute;
        PaipanState.hourUnknown = hourUnknown;
        PaipanState.daylightSaving = daylightSaving;
        PaipanState.trueSolarTime = trueSolarTime;
        PaipanState.useLongitude = useLongitude;
        PaipanState.longitude = longitude;
        PaipanState.realtime = realtime;
        PaipanState.gender = gender;
    }
}

/*
 * Turns a Beijing clock time and a longitude into true solar time, and supplies the solar geometry
 * ChartCalculator uses to find term starts. convert parses the text, shifts the instant by the
 * longitude offset, then adds the equation of time that position gives for that instant. position
 * evaluates the Earth series through series and applies nutation, aberration and obliquity.
 * julianDay and millisOf convert between epoch millis and Julian days, and deltaT converts
 * Terrestrial Time to clock time.
 */
package paipan.core.app.main.calc;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * True solar time from Beijing time and a longitude: mean solar time (4 minutes per degree
 * against 120°E) plus the equation of time. Also holds the sun's position used for the terms.
 */
public class TrueSolarTime {
    /**
     * A fixed UTC+8 offset with no daylight rules, so every Calendar built on it reads Beijing
     * wall time for any date.
     */
    static final TimeZone BEIJING = TimeZone.getTimeZone("GMT+08:00");

    /**
     * longitude in degrees east, time as "y-M-d H:m:s" in Beijing time. Returns the true solar
     * time as a Calendar whose fields read as wall time, or null on unreadable input.
     */
    public Calendar convert(String longitude, String time) {
        double east;
        try {
            // Text that is not a number returns null here, including the "" the place lookups give
            // for an unknown place.
            east = Double.parseDouble(longitude.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("y-M-d H:m:s", Locale.US);
        format.setTimeZone(BEIJING);
        format.setLenient(false);
        String text = time.trim();
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        // Strict parsing, plus the check that the parse used up the whole trimmed text, rejects
        // dates such as 2023-2-30 and trailing junk.
        if (date == null || position.getIndex() != text.length()) {
            return null;
        }
        // Mean solar time moves 4 minutes per degree away from 120°E. At 116.4°E the shift is
        // (116.4 - 120) × 4 = -14.4 minutes, which is -864000 ms.
        long mean = date.getTime() + Math.round((east - 120.0) * 4 * 60000);
        double[] sun = position(julianDay(mean));
        // The equation of time comes back in minutes, so an index-3 value of +3.5 adds 210000 ms.
        long solar = mean + Math.round(sun[3] * 60000);
        // Because the zone is BEIJING, callers read HOUR_OF_DAY and the other fields as the solar
        // time at the place.
        Calendar calendar = Calendar.getInstance(BEIJING);
        calendar.setTimeInMillis(solar);
        return calendar;
    }

    /**
     * Julian day 2440587.5 is 1970-01-01 00:00 UTC, so millis 0 gives 2440587.5 and each 86400000
     * ms adds exactly 1.
     */
    static double julianDay(long millis) {
        return millis / 86400000.0 + 2440587.5;
    }

    /**
     * The inverse of julianDay, rounded to the nearest millisecond; termTime uses it to turn its
     * solved Julian day back into a Calendar.
     */
    static long millisOf(double julianDay) {
        return Math.round((julianDay - 2440587.5) * 86400000.0);
    }

    /** TT - UT in seconds (Espenak and Meeus polynomials). */
    static double deltaT(double year) {
        double t;
        // Outside 1800-2150 a single parabola centred on 1820 is used. For 1700, u = -1.2 and -20
        // + 32 × 1.44 = 26.08 s.
        if (year < 1800 || year >= 2150) {
            double u = (year - 1820) / 100;
            return -20 + 32 * u * u;
        }
        // The tests run in ascending order, so each year takes the first range it falls below.
        // Each range has its own polynomial in years from its own base year.
        if (year < 1860) {
            t = year - 1800;
            return 13.72 - 0.332447 * t + 0.0068612 * t * t + 0.0041116 * Math.pow(t, 3) - 0.00037436 * Math.pow(t, 4)
                    + 0.0000121272 * Math.pow(t, 5) - 0.0000001699 * Math.pow(t, 6) + 0.000000000875 * Math.pow(t, 7);
        }
        if (year < 1900) {
            t = year - 1860;
            return 7.62 + 0.5737 * t - 0.251754 * t * t + 0.01680668 * Math.pow(t, 3)
                    - 0.0004473624 * Math.pow(t, 4) + Math.pow(t, 5) / 233174;
        }
        if (year < 1920) {
            t = year - 1900;
            return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * Math.pow(t, 3) - 0.000197 * Math.pow(t, 4);
        }
        if (year < 1941) {
            t = year - 1920;
            return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * Math.pow(t, 3);
        }
        if (year < 1961) {
            t = year - 1950;
            return 29.07 + 0.407 * t - t * t / 233 + Math.pow(t, 3) / 2547;
        }
        if (year < 1986) {
            t = year - 1975;
            return 45.45 + 1.067 * t - t * t / 260 - Math.pow(t, 3) / 718;
        }
        if (year < 2005) {
            // At year 2000, t = 0 and the result is 63.86 s.
            t = year - 2000;
            return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * Math.pow(t, 3)
                    + 0.000651814 * Math.pow(t, 4) + 0.00002373599 * Math.pow(t, 5);
        }
        if (year < 2050) {
            t = year - 2000;
            return 62.92 + 0.32217 * t + 0.005589 * t * t;
        }
        // From 2050 to 2150 the code subtracts 0.5628 × (2150 - year) from the long-range
        // parabola, so the two agree at 2150. For 2100 this gives 230.88 - 28.14 = 202.74 s.
        double u = (year - 1820) / 100;
        return -20 + 32 * u * u - 0.5628 * (2150 - year);
    }

    // Truncated VSOP87 series of the Earth: amplitude (1e-8), phase, frequency per millennium.
    private static final double[][] L = {
        {175347046, 0, 0, 3341656, 4.6692568, 6283.07585, 34894, 4.6261, 12566.1517, 3497, 2.7441, 5753.3849,
            3418, 2.8289, 3.5231, 3136, 3.6277, 77713.7715, 2676, 4.4181, 7860.4194, 2343, 6.1352, 3930.2097,
            1324, 0.7425, 11506.7698, 1273, 2.0371, 529.691, 1199, 1.1096, 1577.3435, 990, 5.233, 5884.927,
            902, 2.045, 26.298, 857, 3.508, 398.149, 780, 1.179, 5223.694, 753, 2.533, 5507.553,
            505, 4.583, 18849.228, 492, 4.205, 775.523, 357, 2.92, 0.067, 317, 5.849, 11790.629,
            284, 1.899, 796.298, 271, 0.315, 10977.079, 243, 0.345, 5486.778, 206, 4.806, 2544.314,
            205, 1.869, 5573.143, 202, 2.458, 6069.777, 156, 0.833, 213.299, 132, 3.411, 2942.463,
            126, 1.083, 20.775, 115, 0.645, 0.98, 103, 0.636, 4694.003, 102, 0.976, 15720.839,
            102, 4.267, 7.114, 99, 6.21, 2146.17, 98, 0.68, 155.42, 86, 5.98, 161000.69,
            85, 1.3, 6275.96, 85, 3.67, 71430.7, 80, 1.81, 17260.15, 79, 3.04, 12036.46,
            75, 1.76, 5088.63, 74, 3.5, 3154.69, 74, 4.68, 801.82, 70, 0.83, 9437.76,
            62, 3.98, 8827.39, 61, 1.82, 7084.9, 57, 2.78, 6286.6, 56, 4.39, 14143.5,
            56, 3.47, 6279.55, 52, 0.19, 12139.55, 52, 1.33, 1748.02, 51, 0.28, 5856.48,
            49, 0.49, 1194.45, 41, 5.37, 8429.24, 41, 2.4, 19651.05, 39, 6.17, 10447.39,
            37, 6.04, 10213.29, 37, 2.57, 1059.38, 36, 1.71, 2352.87, 36, 1.78, 6812.77,
            33, 0.59, 17789.85, 30, 0.44, 83996.85, 30, 2.74, 1349.87, 25, 3.16, 4690.48},
        {628331966747.0, 0, 0, 206059, 2.678235, 6283.07585, 4303, 2.6351, 12566.1517, 425, 1.59, 3.523,
            119, 5.796, 26.298, 109, 2.966, 1577.344, 93, 2.59, 18849.23, 72, 1.14, 529.69,
            68, 1.87, 398.15, 67, 4.41, 5507.55, 59, 2.89, 5223.69, 56, 2.17, 155.42,
            45, 0.4, 796.3, 36, 0.47, 775.52, 29, 2.65, 7.11, 21, 5.34, 0.98,
            19, 1.85, 5486.78, 19, 4.97, 213.3, 17, 2.99, 6275.96, 16, 0.03, 2544.31,
            16, 1.43, 2146.17, 15, 1.21, 10977.08, 12, 2.83, 1748.02, 12, 3.26, 5088.63,
            12, 5.27, 1194.45, 12, 2.08, 4694, 11, 0.77, 553.57, 10, 1.3, 6286.6,
            10, 4.24, 1349.87, 9, 2.7, 242.73, 9, 5.64, 951.72, 8, 5.3, 2352.87,
            6, 2.65, 9437.76, 6, 4.67, 4690.48},
        {52919, 0, 0, 8720, 1.0721, 6283.0758, 309, 0.867, 12566.152, 27, 0.05, 3.52, 16, 5.19, 26.3,
            16, 3.68, 155.42, 10, 0.76, 18849.23, 9, 2.06, 77713.77, 7, 0.83, 775.52, 5, 4.66, 1577.34,
            4, 1.03, 7.11, 4, 3.44, 5573.14, 3, 5.14, 796.3, 3, 6.05, 5507.55, 3, 1.19, 242.73,
            3, 6.12, 529.69, 3, 0.31, 398.15, 3, 2.28, 553.57, 2, 4.38, 5223.69, 2, 3.75, 0.98},
        {289, 5.844, 6283.076, 35, 0, 0, 17, 5.49, 12566.15, 3, 5.2, 155.42, 1, 4.72, 3.52,
            1, 5.3, 18849.23, 1, 5.97, 242.73},
        {114, 3.142, 0, 8, 4.13, 6283.08, 1, 3.84, 12566.15},
        {1, 3.14, 0}
    };
    private static final double[][] R = {
        {100013989, 0, 0, 1670700, 3.0984635, 6283.07585, 13956, 3.05525, 12566.1517, 3084, 5.1985, 77713.7715,
            1628, 1.1739, 5753.3849, 1576, 2.8469, 7860.4194, 925, 5.453, 11506.77, 542, 4.564, 3930.21},
        {103019, 1.10749, 6283.07585, 1721, 1.0644, 12566.1517, 702, 3.142, 0},
        {4359, 5.7846, 6283.0758, 124, 5.579, 12566.152}
    };

    /**
     * Each row k adds tau^k times the sum of A·cos(B + C·tau) over its triples. The total is
     * scaled by 1e-8, which gives radians for L.
     */
    private static double series(double[][] terms, double tau) {
        double sum = 0;
        double power = 1;
        for (double[] row : terms) {
            double part = 0;
            // Rows are read three numbers at a time, so every row length must be a multiple of 3
            // or this throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < row.length; i += 3) {
                part += row[i] * Math.cos(row[i + 1] + row[i + 2] * tau);
            }
            sum += part * power;
            power *= tau;
        }
        return sum / 1e8;
    }

    /**
     * The sun at Julian day jd (TT): {apparent longitude, nutation in longitude, true obliquity}
     * in degrees, and the equation of time in minutes.
     */
    static double[] position(double jd) {
        // tau counts Julian millennia from J2000.0 (JD 2451545.0) and t counts centuries. The
        // series take tau; the nutation and obliquity polynomials take t.
        double tau = (jd - 2451545.0) / 365250;
        double t = tau * 10;
        // Adding 180° turns the Earth's heliocentric longitude into the sun's geocentric one.
        double theta = Math.toDegrees(series(L, tau)) + 180 - 0.09033 / 3600;
        double radius = series(R, tau);
        // omega, sunMean and moonMean feed the short nutation series below. Its terms are in
        // arcseconds, hence the division by 3600.
        double omega = Math.toRadians(125.04452 - 1934.136261 * t);
        double sunMean = Math.toRadians(280.4665 + 36000.7698 * t);
        double moonMean = Math.toRadians(218.3165 + 481267.8813 * t);
        double nutation = (-17.20 * Math.sin(omega) - 1.32 * Math.sin(2 * sunMean) - 0.23 * Math.sin(2 * moonMean)
                + 0.21 * Math.sin(2 * omega)) / 3600;
        // The mean obliquity from the t polynomial plus the cosine nutation terms, which gives the
        // true obliquity reported at index 2.
        double obliquity = 23.43929111 - (46.8150 * t + 0.00059 * t * t - 0.001813 * t * t * t) / 3600
                + (9.20 * Math.cos(omega) + 0.57 * Math.cos(2 * sunMean) + 0.10 * Math.cos(2 * moonMean)
                - 0.09 * Math.cos(2 * omega)) / 3600;
        // The apparent longitude adds nutation and subtracts aberration, which is 20.4898
        // arcseconds divided by the radius. termTime solves for the instant this value reaches its
        // target.
        double lambda = normalize(theta + nutation - 20.4898 / 3600 / radius);
        double eps = Math.toRadians(obliquity);
        double lam = Math.toRadians(lambda);
        // atan2 keeps the right-ascension quadrant correct, giving a value in (-180, 180].
        double alpha = Math.toDegrees(Math.atan2(Math.cos(eps) * Math.sin(lam), Math.cos(lam)));
        double meanLongitude = 280.4664567 + 360007.6982779 * tau + 0.03032028 * tau * tau
                + Math.pow(tau, 3) / 49931 - Math.pow(tau, 4) / 15300 - Math.pow(tau, 5) / 2000000;
        // The raw difference is wrapped into [-180, 180) before the ×4, so 359° becomes -1°, that
        // is -4 minutes.
        double equation = normalize(meanLongitude - 0.0057183 - alpha + nutation * Math.cos(eps) + 180) - 180;
        // convert reads index 3 and termTime reads index 0.
        return new double[] {lambda, nutation, obliquity, equation * 4};
    }

    /** An angle in degrees brought into [0, 360). */
    static double normalize(double degrees) {
        // Java's % keeps the sign of the dividend, so -30 stays -30 and the correction makes it
        // 330; 720 gives 0.
        double d = degrees % 360;
        return d < 0 ? d + 360 : d;
    }
}

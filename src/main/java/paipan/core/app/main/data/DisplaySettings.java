package paipan.core.app.main.data;

import android.content.Context;

/** Display choices shared by the chart screens. */
public class DisplaySettings {
    /** Whether the true-solar line also shows the longitude of a single place name. */
    public static boolean showLongitude = true;

    /** The calculator's display option, kept as "chart_option" in "app_set"; 0 when never set. */
    public static int readChartOption(Context context) {
        return context.getSharedPreferences("app_set", Context.MODE_PRIVATE).getInt("chart_option", 0);
    }
}

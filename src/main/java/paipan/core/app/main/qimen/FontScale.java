/*
 * Loads a stored font scale factor from preferences and resizes TextViews one step at a time or by
 * the static scale field.
 */
package paipan.core.app.main.qimen;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.TextView;

public class FontScale {
    public static float scale = 1f;

    // 获取字体缩放系数，默认为1
    public static float load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_font", Context.MODE_PRIVATE);
        return prefs.getFloat("qm_font_scale_dt", 1f);
    }

    // 调整TextView字体大小：1放大，2缩小，0按全局系数缩放
    public static void apply(TextView tv, int mode) {
        if (tv == null) return;
        float size = tv.getTextSize();
        // Dividing and multiplying by 0.95 undo each other, so 20px enlarges to about 21.05px and
        // shrinks back to about 20px; other modes keep the size.
        if (mode == 1) size /= 0.95f;
        else if (mode == 2) size *= 0.95f;
        else if (mode == 0) size *= scale;
        // getTextSize returns pixels, so setting the size in PX avoids applying density scaling a
        // second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}

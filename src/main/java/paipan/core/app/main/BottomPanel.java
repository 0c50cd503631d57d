package paipan.core.app.main;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.mls.mdspaipan.R;

/** The chart's font panel: enlarge, reset and shrink, each handled by the given listener. */
public class BottomPanel extends Dialog {
    public BottomPanel(Context context, View.OnClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_bottom_panel);
        findViewById(R.id.pp_bottom_adjust_font_add).setOnClickListener(listener);
        findViewById(R.id.pp_bottom_adjust_font_reset).setOnClickListener(listener);
        findViewById(R.id.pp_bottom_adjust_font_sub).setOnClickListener(listener);
    }
}

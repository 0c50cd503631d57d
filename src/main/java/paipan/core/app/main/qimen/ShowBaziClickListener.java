/*
 * Handles the tap that shows the bazi form from the qimen chart. If the chart was opened from that
 * form, the activity just finishes to return there; otherwise BzShowForm is started with a from_qm
 * extra once FeatureCheck and FeatureValidator both pass.
 */
package paipan.core.app.main.qimen;

import android.content.Intent;
import android.view.View;

import com.example.mls.mdspaipan.pp.BzShowForm;
import com.example.mls.mdspaipan.qm.QmActivity;

import app.feature.FeatureCheck;
import app.feature.FeatureValidator;

public class ShowBaziClickListener implements View.OnClickListener {
    public final QmActivity activity;

    public ShowBaziClickListener(QmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishing here instead of starting a new form keeps a second copy of the form from being
        // stacked over the one that opened this chart.
        if (activity.fromBz) {
            activity.finish(); // 结束当前Activity，直接返回上一页
        } else {
            // The form opens only if both FeatureCheck and the validator pass. Otherwise they open
            // the member notice.
            if (FeatureCheck.check(activity)) {
                FeatureValidator validator = new FeatureValidator();
                if (validator.validate(activity)) {
                    Intent intent = new Intent(activity, BzShowForm.class);
                    intent.putExtra("from_qm", true); // 标记来源
                    activity.startActivity(intent);
                }
            }
        }
    }
}

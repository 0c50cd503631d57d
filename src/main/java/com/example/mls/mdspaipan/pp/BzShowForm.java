/*
 * Displays the four pillars held in the shared static PaipanState fields, each formatted into its
 * own string resource. The values are read once in onCreate, so they are whatever
 * ChartCalculator.calculate last wrote, and they do not change while the screen stays open.
 */
package com.example.mls.mdspaipan.pp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.mls.mdspaipan.R;

import paipan.core.app.main.state.PaipanState;

/** The four pillars of the current chart (a member feature, opened from the Qimen chart). */
public class BzShowForm extends Activity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bz_show_form);
        // The back arrow only closes the screen; nothing is returned to the chart.
        findViewById(R.id.bz_show_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.bz_show_year_tv)).setText(getString(R.string.bz_year, PaipanState.yearPillar));
        ((TextView) findViewById(R.id.bz_show_month_tv)).setText(getString(R.string.bz_month, PaipanState.monthPillar));
        ((TextView) findViewById(R.id.bz_show_day_tv)).setText(getString(R.string.bz_day, PaipanState.dayPillar));
        ((TextView) findViewById(R.id.bz_show_hour_tv)).setText(getString(R.string.bz_hour, PaipanState.hourPillar));
    }
}

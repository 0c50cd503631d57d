/*
 * Launcher screen whose three controls start a chart, open the saved collection, or open
 * CeSuanItem. start reads every field and stops with a toast naming the first field it could not
 * read. Otherwise it copies the input into the shared PaipanState fields and opens QmActivity with
 * the qm_num and qm_yy extras. The date goes to the lunar or the solar fields depending on the
 * lunar box.
 */
package com.example.mls.mdspaipan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.mls.mdspaipan.Us.UserCollectionListForm;
import com.example.mls.mdspaipan.cs.CeSuanItem;
import com.example.mls.mdspaipan.qm.QmActivity;

import paipan.core.app.main.state.PaipanState;
import support.ui.util.AppUtils;

/** The launcher: reads the chart input, sets PaipanState and opens the Qimen chart. */
public class MainActivity extends Activity {
    /** The name of the first field that could not be read, or null. */
    private String badField = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });
        findViewById(R.id.main_collect_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, UserCollectionListForm.class));
            }
        });
        findViewById(R.id.main_cesuan_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, CeSuanItem.class));
            }
        });
    }

    public void start() {
        // Cleared on each run, so a failure from an earlier tap does not block this one.
        badField = null;
        boolean lunar = checked(R.id.main_lunar_cb);
        boolean hourUnknown = checked(R.id.main_hour_unknown_cb);
        boolean trueSolar = checked(R.id.main_true_solar_cb);
        int year = read(R.id.main_year_et, R.string.main_year, false);
        int month = read(R.id.main_month_et, R.string.main_month, false);
        int day = read(R.id.main_day_et, R.string.main_day, false);
        // The hour may be empty only when the hour-unknown box is ticked. The minute and the pan
        // number may always be empty, and then read as 0.
        int hour = read(R.id.main_hour_et, R.string.main_hour, hourUnknown);
        int minute = read(R.id.main_minute_et, R.string.main_minute, true);
        int qmNum = read(R.id.main_qm_num_et, R.string.main_qm_num, true);
        String longitude = text(R.id.main_longitude_et);
        String place = text(R.id.main_place_et);
        // True solar time needs a place: either a longitude that parses as a number or, with no
        // longitude, a place name. For example, longitude "abc" fails on longitude, and both empty
        // fails on place. The check runs only when no earlier field failed, so the first bad field
        // is the one reported.
        if (trueSolar && badField == null) {
            if (longitude.length() > 0) {
                try {
                    Double.parseDouble(longitude);
                } catch (NumberFormatException e) {
                    badField = getString(R.string.main_longitude);
                }
            } else if (place.length() == 0) {
                badField = getString(R.string.main_place);
            }
        }
        if (badField != null) {
            AppUtils.showToast(this, getString(R.string.main_bad_field, badField));
            return;
        }
        // Nothing is written to PaipanState until every check has passed.
        PaipanState.solarInput = !lunar;
        if (lunar) {
            PaipanState.lunarYear = year;
            PaipanState.lunarMonth = month;
            PaipanState.lunarDay = day;
            PaipanState.lunarLeap = checked(R.id.main_leap_cb);
        } else {
            PaipanState.year = year;
            PaipanState.month = month;
            PaipanState.day = day;
        }
        // With the hour unknown, noon: daylight saving and true solar time keep it on the day.
        PaipanState.hour = hourUnknown ? 12 : hour;
        PaipanState.minute = minute;
        PaipanState.hourUnknown = hourUnknown;
        PaipanState.daylightSaving = checked(R.id.main_dst_cb);
        PaipanState.trueSolarTime = trueSolar;
        // useLongitude follows whether a longitude was typed, even when true solar time is off.
        PaipanState.useLongitude = longitude.length() > 0;
        PaipanState.longitude = longitude;
        PaipanState.realtime = place;
        // Clears the marks that UserCollectionListForm.open sets, so this chart is not taken for a
        // stored entry.
        PaipanState.fromCollection = false;
        PaipanState.systemCollection = false;
        Intent intent = new Intent(this, QmActivity.class);
        intent.putExtra("from_bz", false);
        // No number keeps -1, so the chart takes the pan type from its settings.
        intent.putExtra("qm_num", text(R.id.main_qm_num_et).length() > 0 ? qmNum : -1);
        intent.putExtra("qm_yy", -1);
        startActivity(intent);
    }

    private boolean checked(int id) {
        return ((CheckBox) findViewById(id)).isChecked();
    }

    /**
     * Surrounding spaces are dropped, so a field holding only spaces counts as empty.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /** Reads a whole number; an empty optional field gives 0, anything else unreadable is noted. */
    private int read(int id, int name, boolean optional) {
        String text = text(id);
        if (optional && text.length() == 0) {
            return 0;
        }
        // For example, "12" gives 12. "1a" gives 0 and records this field's name, unless an
        // earlier field already failed.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            if (badField == null) {
                badField = getString(name);
            }
            return 0;
        }
    }
}

/*
 * Shows and edits the saved chart settings. onCreate loads QmSettings, checks the button whose
 * value matches each saved setting, and gives each button its own listener from app.qm.listeners,
 * built with this activity. The groups are the paipan type (0, 1, 3), the yingan type (1-3), the
 * fy type (1-3), the jianyue type (1-2) and one checkbox for yinganTypeFyjg.
 */
package com.example.mls.mdspaipan.qm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.example.mls.mdspaipan.R;

import app.qm.listeners.QmSetCheckedListener;
import app.qm.listeners.QmSetFyOption1Listener;
import app.qm.listeners.QmSetFyOption2Listener;
import app.qm.listeners.QmSetFyOption3Listener;
import app.qm.listeners.QmSetJianyueOneListener;
import app.qm.listeners.QmSetJianyueTwoListener;
import app.qm.listeners.QmSetOption1Listener;
import app.qm.listeners.QmSetOption2Listener;
import app.qm.listeners.QmSetOption3Listener;
import app.qm.listeners.QmSetPaipanType0Listener;
import app.qm.listeners.QmSetPaipanType1Listener;
import app.qm.listeners.QmSetPaipanType3Listener;
import app.qm.listeners.QmSettings;

/** The chart settings. Each choice is saved as soon as it is made; the chart asks to redraw. */
public class QmSetActivity extends Activity {
    /**
     * This field is public and stays null until onCreate assigns it, so the listeners that receive
     * this activity must not read it before then.
     */
    public QmSettings settings = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qm_set);
        findViewById(R.id.qm_set_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        settings = new QmSettings(this);
        // loadSettings has to run before the binds below, because every checked state is read from
        // its fields.
        settings.loadSettings();
        // The saved choices are shown before the listeners are attached, so showing them saves
        // nothing.
        bind(R.id.qm_set_paipan_0, settings.paipanType == 0, new QmSetPaipanType0Listener(this));
        bind(R.id.qm_set_paipan_1, settings.paipanType == 1, new QmSetPaipanType1Listener(this));
        // No button exists for paipanType 2, so a saved 2 leaves all three paipan buttons
        // unchecked.
        bind(R.id.qm_set_paipan_3, settings.paipanType == 3, new QmSetPaipanType3Listener(this));
        bind(R.id.qm_set_yingan_1, settings.yinganType == 1, new QmSetOption1Listener(this));
        bind(R.id.qm_set_yingan_2, settings.yinganType == 2, new QmSetOption2Listener(this));
        bind(R.id.qm_set_yingan_3, settings.yinganType == 3, new QmSetOption3Listener(this));
        bind(R.id.qm_set_fy_1, settings.yinganTypeFy == 1, new QmSetFyOption1Listener(this));
        bind(R.id.qm_set_fy_2, settings.yinganTypeFy == 2, new QmSetFyOption2Listener(this));
        bind(R.id.qm_set_fy_3, settings.yinganTypeFy == 3, new QmSetFyOption3Listener(this));
        bind(R.id.qm_set_jianyue_1, settings.jianyueType == 1, new QmSetJianyueOneListener(this));
        bind(R.id.qm_set_jianyue_2, settings.jianyueType == 2, new QmSetJianyueTwoListener(this));
        CheckBox fyjg = (CheckBox) findViewById(R.id.qm_set_fyjg_cb);
        // Only the value 1 checks the box; any other saved value leaves it unchecked.
        fyjg.setChecked(settings.yinganTypeFyjg == 1);
        fyjg.setOnCheckedChangeListener(new QmSetCheckedListener(this));
    }

    /**
     * Sets the checked state first, then a click listener; a click listener fires only on a user
     * tap, not on setChecked. Each id must name a CompoundButton in the layout, or the cast throws
     * ClassCastException.
     */
    private void bind(int id, boolean checked, View.OnClickListener listener) {
        CompoundButton button = (CompoundButton) findViewById(id);
        button.setChecked(checked);
        button.setOnClickListener(listener);
    }
}

/*
 * Exercises the controls around a started chart: palace taps and note links, the font panel, the
 * layer check boxes, the settings-screen round trip, and the BaZi link that only members may
 * follow. Font scale and pan type are saved, so a chart started later in the same test reads what
 * earlier taps stored. Membership is set through Membership.setMemberForTest together with a
 * stored user id. The @After hook puts a non-member back, so no test leaves a member behind.
 */
package com.example.mls.mdspaipan.qm;

import static com.example.mls.mdspaipan.ChartLaunch.launcher;
import static com.example.mls.mdspaipan.ChartLaunch.open;
import static com.example.mls.mdspaipan.ChartLaunch.start;
import static com.example.mls.mdspaipan.ChartLaunch.startController;
import static com.example.mls.mdspaipan.ChartLaunch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.member.MemberNote;
import com.example.mls.mdspaipan.pp.BzShowForm;
import com.example.mls.mdspaipan.pp.NoteForm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.qm.listeners.QmSettings;
import stub.signin.Membership;

/** What the chart's controls do: palace taps, notes, fonts, layers, settings and the BaZi link. */
@RunWith(RobolectricTestRunner.class)
public class QmPanelsTest {
    @After
    public void signOut() {
        Membership.setMemberForTest("tester", false);
    }

    /** What the sign-in service would leave on the device. */
    private static void signIn(String user, boolean member) {
        // commit writes synchronously, so the id is stored before the next tap checks membership.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("u_id", user).commit();
        Membership.setMemberForTest(user, member);
    }

    private static float size(QmActivity chart) {
        // Palace 1's earth-stem view stands for the chart font. getTextSize is in pixels, so the
        // checks compare against a first reading rather than fixed sizes.
        return ((TextView) chart.findViewById(R.id.qm_dp_tv1)).getTextSize();
    }

    private static float savedScale() {
        // Reads the saved scale directly and defaults to 1 when nothing is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_font", 0).getFloat("qm_font_scale_dt", 1f);
    }

    private static int visibility(QmActivity chart, int id) {
        return chart.findViewById(id).getVisibility();
    }

    @Test
    public void palaceTapShowsItsCombinationAndPatternNotesAndTheNoteLinksOpenTheirNotes() {
        QmActivity chart = start(launcher(2024, 3, 16, 12, 30));
        // At 2024-03-16 12:30 palace 1 carries two patterns. After the tap, they become lines two
        // and three below the stem combination, and the combination view stays GONE until then.
        assertEquals("重诈\n风遁", text(chart, R.id.qm_sanzha_tv1));
        assertEquals(View.GONE, visibility(chart, R.id.qm_ganagn_gj_tv));
        chart.findViewById(R.id.qm_np_rl1).performClick();
        String[] lines = text(chart, R.id.qm_ganagn_gj_tv).split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[0].startsWith("丙加己："));
        assertTrue(lines[1].startsWith("重诈：") && lines[2].startsWith("风遁："));
        // The "more" link appears with the combination; it opens the pattern notes, while the
        // chart's own note link opens the general notes.
        assertEquals(View.VISIBLE, visibility(chart, R.id.qm_ganagn_gj_more_labtv));

        chart.findViewById(R.id.qm_ganagn_gj_more_labtv).performClick();
        NoteForm form = Robolectric.buildActivity(NoteForm.class, shadowOf(chart).getNextStartedActivity()).setup().get();
        assertEquals("奇门格局说明", text(form, R.id.note_form_title_tv));
        assertTrue(text(form, R.id.note_form_text_tv).contains("风遁："));

        chart.findViewById(R.id.qm_note_tv).performClick();
        form = Robolectric.buildActivity(NoteForm.class, shadowOf(chart).getNextStartedActivity()).setup().get();
        assertEquals("奇门盘说明", text(form, R.id.note_form_title_tv));
        assertTrue(text(form, R.id.note_form_text_tv).startsWith("九宫"));
    }

    @Test
    public void fontPanelEnlargesShrinksResetsAndTheScaleIsKept() {
        QmActivity chart = start(launcher(2024, 3, 15, 10, 30));
        float base = size(chart);
        chart.findViewById(R.id.qm_adjust_font_tv).performClick();
        assertTrue(chart.bottomPanel.isShowing());
        chart.bottomPanel.findViewById(R.id.pp_bottom_adjust_font_add).performClick();
        // One enlarge step divides by 0.95, so 19 px becomes 20 px, and the saved scale is 1/0.95
        // ≈ 1.0526.
        assertEquals(base / 0.95f, size(chart), 0.01f);
        assertEquals(1 / 0.95f, savedScale(), 0.001f);

        // A fresh chart starts at the saved scale. Two shrink steps multiply by 0.95 each, so
        // 1/0.95 × 0.95 × 0.95 = 0.95.
        QmActivity again = start(launcher(2024, 3, 15, 10, 30));
        assertEquals(base / 0.95f, size(again), 0.01f);
        again.findViewById(R.id.qm_adjust_font_tv).performClick();
        again.bottomPanel.findViewById(R.id.pp_bottom_adjust_font_sub).performClick();
        again.bottomPanel.findViewById(R.id.pp_bottom_adjust_font_sub).performClick();
        assertEquals(base * 0.95f, size(again), 0.01f);
        assertEquals(0.95f, savedScale(), 0.001f);

        // Reset stores exactly 1, and the next chart is back at the base size.
        again.bottomPanel.findViewById(R.id.pp_bottom_adjust_font_reset).performClick();
        assertEquals(1f, savedScale(), 0f);
        assertEquals(base, size(start(launcher(2024, 3, 15, 10, 30))), 0.01f);
    }

    @Test
    public void layerCheckboxesShowAndHideTheirGroupsAndEarthGodsOnlyForChaiBu() {
        QmActivity chart = start(launcher(2024, 3, 15, 10, 30));
        // Each row gives a check box, a view it controls, and that view's hidden state. The
        // month-general layer hides as INVISIBLE and keeps its space; the others use GONE.
        // Unticking must return the same hidden state.
        int[][] groups = {
                {R.id.qm_waipan_jiangxing_show_cb, R.id.qm_yuejiang_zi, View.INVISIBLE},
                {R.id.qm_waipan_guiren_show_cb, R.id.qm_guiren_zi, View.GONE},
                {R.id.qm_waipan_niansha_show_cb, R.id.qm_niansha_zi, View.GONE},
                {R.id.qm_waipan_jisha_show_cb, R.id.qm_jisha_zi, View.GONE},
                {R.id.qm_waipan_zhangsheng_show_cb, R.id.qm_dp1_zs1, View.GONE}};
        for (int[] group : groups) {
            assertEquals(group[2], visibility(chart, group[1]));
            ((CheckBox) chart.findViewById(group[0])).setChecked(true);
            assertEquals(View.VISIBLE, visibility(chart, group[1]));
            ((CheckBox) chart.findViewById(group[0])).setChecked(false);
            assertEquals(group[2], visibility(chart, group[1]));
        }
        assertEquals("贵人", text(chart, R.id.qm_guiren_chou));
        // The earth-god box is GONE for the default pan. It appears only once pan type 1 is saved,
        // and its one-character labels stay GONE until it is ticked.
        assertEquals(View.GONE, visibility(chart, R.id.qm_dizhi_bashen_show_cb));

        QmSettings settings = new QmSettings(chart);
        settings.loadSettings();
        settings.setPaipanType(1);
        chart = start(launcher(2024, 3, 15, 10, 30));
        assertEquals(View.VISIBLE, visibility(chart, R.id.qm_dizhi_bashen_show_cb));
        assertEquals(View.GONE, visibility(chart, R.id.qm_bashen_dizhi_tv1));
        ((CheckBox) chart.findViewById(R.id.qm_dizhi_bashen_show_cb)).setChecked(true);
        assertEquals(View.VISIBLE, visibility(chart, R.id.qm_bashen_dizhi_tv1));
        assertTrue(text(chart, R.id.qm_bashen_dizhi_tv1).length() == 1);
    }

    @Test
    public void changedSettingAsksToRedrawAndYesRedrawsWithIt() {
        // A controller is kept so the chart can be paused and resumed, as when the settings screen
        // closes.
        ActivityController<QmActivity> controller = startController(launcher(2024, 3, 15, 10, 30));
        QmActivity chart = controller.get();
        assertEquals("隐干转盘布局(顺时针)", text(chart, R.id.qm_yingan_set_note_tv));
        chart.findViewById(R.id.qm_yingan_set_tv).performClick();
        Intent intent = shadowOf(chart).getNextStartedActivity();
        ActivityController<QmSetActivity> set = Robolectric.buildActivity(QmSetActivity.class, intent).setup();
        assertTrue(((CompoundButton) set.get().findViewById(R.id.qm_set_yingan_1)).isChecked());
        // Settings closed with no change: resuming shows no prompt.
        set.pause().stop().destroy();
        controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        chart.findViewById(R.id.qm_yingan_set_tv).performClick();
        set = Robolectric.buildActivity(QmSetActivity.class, shadowOf(chart).getNextStartedActivity()).setup();
        // Choosing option 2 sets yinganType to 2, and on resume the chart sees the change and asks
        // whether to redraw.
        set.get().findViewById(R.id.qm_set_yingan_2).performClick();
        assertEquals(2, set.get().settings.yinganType);
        controller.pause().resume();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("设置已经改变，是否重排", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so any work the click queued has run before the chart is checked as
        // finishing and the new chart is opened.
        ShadowLooper.idleMainLooper();
        assertTrue(chart.isFinishing());
        QmActivity redrawn = open(shadowOf(chart).getNextStartedActivity()).get();
        // The redrawn chart shows the layout note for the new setting.
        assertEquals("隐干飞星布局(阳顺阴逆)", text(redrawn, R.id.qm_yingan_set_note_tv));
        assertFalse(redrawn.isFinishing());
    }

    @Test
    public void showBaziIsForMembersOnly() {
        QmActivity chart = start(launcher(2024, 3, 15, 10, 30));
        chart.findViewById(R.id.qm_showbz_tv).performClick();
        assertEquals(MemberNote.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
        // A null second read shows that the tap started only the notice screen.
        assertNull(shadowOf(chart).getNextStartedActivity());
        signIn("tester", false);
        chart.findViewById(R.id.qm_showbz_tv).performClick();
        assertEquals(MemberNote.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());

        // A member tap starts BzShowForm flagged from_qm, showing the same date's year 甲辰 and hour
        // 丁巳.
        signIn("tester", true);
        chart.findViewById(R.id.qm_showbz_tv).performClick();
        Intent intent = shadowOf(chart).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("from_qm", false));
        BzShowForm form = Robolectric.buildActivity(BzShowForm.class, intent).setup().get();
        assertEquals("年柱: 甲辰", text(form, R.id.bz_show_year_tv));
        assertEquals("时柱: 丁巳", text(form, R.id.bz_show_hour_tv));
    }
}

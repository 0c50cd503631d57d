/*
 * Drives the Qi Men chart end to end from the main screen. A launcher form is filled with a date
 * and can be ticked for lunar input, leap month, unknown hour, daylight saving or true solar time.
 * It is then started into a QmActivity, whose text views are read back. Expected strings are fixed
 * for the given dates, so a change in the calendar or layout code shows up as a mismatch. The
 * failure cases end either in the 数据错误 or 无法读取 toast with a finishing chart, or with no activity
 * started at all. The pan-type case writes QmSettings, and the charts started after it read that
 * setting.
 */
package com.example.mls.mdspaipan.qm;

import static com.example.mls.mdspaipan.ChartLaunch.launcher;
import static com.example.mls.mdspaipan.ChartLaunch.start;
import static com.example.mls.mdspaipan.ChartLaunch.text;
import static com.example.mls.mdspaipan.ChartLaunch.tick;
import static com.example.mls.mdspaipan.ChartLaunch.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;


import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.qm.listeners.QmSettings;

/** The chart as started from the launcher: input forms, pan types and the two start paths. */
@RunWith(RobolectricTestRunner.class)
public class QmChartTest {
    private static final int[] EARTH = {R.id.qm_dp_tv1, R.id.qm_dp_tv2, R.id.qm_dp_tv3, R.id.qm_dp_tv4,
            R.id.qm_dp_tv5, R.id.qm_dp_tv6, R.id.qm_dp_tv7, R.id.qm_dp_tv8, R.id.qm_dp_tv9};

    /**
     * Resolves prefix plus 1..9 to view ids by resource name, so the layout must name the nine
     * palace views with that prefix and a 1-based suffix. Cells are joined with commas and no
     * trailing comma. An empty centre cell leaves two commas side by side, as in "乙,己,丁,辛,,癸".
     */
    private static String row(QmActivity chart, String prefix) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= 9; i++) {
            b.append(text(chart, chart.getResources().getIdentifier(prefix + i, "id", chart.getPackageName())));
            b.append(i < 9 ? "," : "");
        }
        return b.toString();
    }

    private static boolean shown(QmActivity chart, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
        return chart.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void solarDateGivesTheWholeChartAndAnotherDateAnother() {
        // 2024-03-15 10:30 with default settings gives the yin pan, and this first block pins
        // every field of that one chart.
        QmActivity chart = start(launcher(2024, 3, 15, 10, 30));
        assertEquals("盘式: 阴盘", text(chart, R.id.qm_paipan_type_tv));
        assertEquals("阳历: 2024年3月15日10时30分", text(chart, R.id.qm_bothtime_yal));
        assertEquals("农历: 2024年二月初六,巳时", text(chart, R.id.qm_bothtime_nl));
        assertEquals("四柱: 甲辰  丁卯  戊寅  丁巳", text(chart, R.id.qm_bz_tv));
        assertEquals("旬空: 寅卯  戌亥  申酉  子丑", text(chart, R.id.qm_xk_tv));
        // Only the prefix is compared, so the last minute digit of the term time is left free.
        assertTrue(text(chart, R.id.qm_ju_biforeqi_tv).startsWith("惊蛰 2024-3-5 10:2"));
        assertEquals("阳遁1局", text(chart, R.id.qm_ju_note_tv));
        assertEquals("天心", text(chart, R.id.qm_zhifu_tv));
        assertEquals("开门", text(chart, R.id.qm_zhishi_tv));
        assertEquals("甲寅癸", text(chart, R.id.qm_xunshou_tv));
        // Palaces in view order: Xun Li Kun / Zhen centre Dui / Gen Kan Qian.
        assertEquals("辛,乙,己,庚,壬,丁,丙,戊,癸", row(chart, "qm_dp_tv"));
        // The centre cell of the heaven-stem row is empty; the stem lodged there, 壬, is shown in
        // its own view, checked next.
        assertEquals("乙,己,丁,辛,,癸,庚,丙,戊", row(chart, "qm_tiangan_tv"));
        assertEquals("壬", text(chart, R.id.qm_tiangan_jg_tv2));
        assertEquals("天英,苪禽,天柱,天辅,,天心,天冲,天任,天蓬", row(chart, "qm_jiuxing_tv"));
        assertEquals("惊门,开门,休门,死门,,生门,景门,杜门,伤门", row(chart, "qm_bamen_tv"));
        assertEquals("玄武,九地,九天,白虎,,值符,六合,太阴,螣蛇", row(chart, "qm_bashen_tv"));
        // The first hidden-stem cell holds two stems split by a newline, so that row begins "己\n壬"
        // before the first comma.
        assertEquals("己\n壬,丁,癸,乙,,戊,辛,庚,丙", row(chart, "qm_yingan_tv"));
        // Horse of a si hour in Qian; the hour's void branches zi and chou are marked.
        assertTrue(shown(chart, R.id.qm_maxing_tv9) && !shown(chart, R.id.qm_maxing_tv1));
        assertEquals("马", text(chart, R.id.qm_maxing_tv9));
        assertTrue(shown(chart, R.id.qm_kongwang_tv_zi) && shown(chart, R.id.qm_kongwang_tv_chou));
        assertTrue(!shown(chart, R.id.qm_kongwang_tv_yin));
        assertEquals("迫", text(chart, R.id.qm_sihai_tv1));
        assertEquals("刑\n墓", text(chart, R.id.qm_sihai_tv7));
        assertEquals("眼", text(chart, R.id.qm_juyan_tv3));
        // After Yu Shui the month general is Hai's (the liu he of Yin), set on the si hour.
        assertEquals("澄明", text(chart, R.id.qm_yuejiang_si));
        // A separate chart for 2024-03-01 05:10 is needed for the 天假 mark in palace 9.
        assertEquals("天假", text(start(launcher(2024, 3, 1, 5, 10)), R.id.qm_sanzha_tv9));
        assertTrue(text(chart, R.id.qm_juyan_tv).length() > 0);
        // The overlay must be GONE once the chart has been filled.
        assertEquals(View.GONE, chart.findViewById(R.id.bz_show_form_load_buffing_rl).getVisibility());

        // A second date, near the winter solstice, must give other pillars, a 冬至 term and 阳遁5局, so
        // the chart is not fixed to the first input.
        QmActivity other = start(launcher(2023, 12, 22, 12, 0));
        assertEquals("四柱: 癸卯  甲子  甲寅  庚午", text(other, R.id.qm_bz_tv));
        assertTrue(text(other, R.id.qm_ju_biforeqi_tv).startsWith("冬至"));
        assertEquals("阳遁5局", text(other, R.id.qm_ju_note_tv));
        assertNotEquals(row(chart, "qm_dp_tv"), row(other, "qm_dp_tv"));
    }

    @Test
    public void lunarInputWithLeapMonthAndALunarDateThatDoesNotExist() {
        // With lunar and leap ticked, the entered 2023-02-01 is read as day 1 of the leap second
        // month, which is solar 2023-03-22.
        MainActivity main = launcher(2023, 2, 1, 12, 0);
        tick(main, R.id.main_lunar_cb);
        tick(main, R.id.main_leap_cb);
        QmActivity chart = start(main);
        assertEquals("阳历: 2023年3月22日12时0分", text(chart, R.id.qm_bothtime_yal));
        assertEquals("农历: 2023年闰二月初一,午时", text(chart, R.id.qm_bothtime_nl));

        // The same ticks for 2024 name a lunar date that has no solar day, so the chart shows the
        // toast and finishes instead of drawing.
        main = launcher(2024, 2, 1, 12, 0);
        tick(main, R.id.main_lunar_cb);
        tick(main, R.id.main_leap_cb);
        chart = start(main);
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertTrue(chart.isFinishing());
    }

    @Test
    public void hourUnknownAndDaylightSaving() {
        MainActivity main = launcher(2024, 3, 15, 10, 30);
        // The hour is cleared and marked unknown: the solar line drops hour and minute, the lunar
        // line drops the hour branch, and the day pillar 戊寅 is unchanged.
        type(main, R.id.main_hour_et, "");
        tick(main, R.id.main_hour_unknown_cb);
        QmActivity chart = start(main);
        assertEquals("阳历: 2024年3月15日，时辰不详", text(chart, R.id.qm_bothtime_yal));
        assertEquals("农历: 2024年二月初六", text(chart, R.id.qm_bothtime_nl));
        assertTrue(text(chart, R.id.qm_bz_tv).endsWith("戊寅  癸丑"));

        main = launcher(1988, 7, 1, 10, 0);
        // Daylight saving moves 10:00 one hour back to 9:00 and appends the 夏令时校正 marker.
        tick(main, R.id.main_dst_cb);
        chart = start(main);
        assertEquals("阳历: 1988年7月1日9时0分(夏令时校正)", text(chart, R.id.qm_bothtime_yal));
    }

    @Test
    public void hourUnknownKeepsTheEnteredDayUnderDaylightSavingAndTrueSolarTime() {
        // At 00:00 a one-hour shift would fall into 30 June; with the hour unknown, the entered
        // day and its day pillar 丁巳 must stay.
        MainActivity main = launcher(1988, 7, 1, 0, 0);
        type(main, R.id.main_hour_et, "");
        tick(main, R.id.main_hour_unknown_cb);
        tick(main, R.id.main_dst_cb);
        QmActivity chart = start(main);
        assertEquals("阳历: 1988年7月1日，时辰不详", text(chart, R.id.qm_bothtime_yal));
        assertEquals("丁巳", text(chart, R.id.qm_bz_tv).split("  ")[2]);

        // At 87.6°E the clock runs (120 − 87.6) × 4 = 129.6 minutes behind Beijing time, which
        // would move midnight into 19 May; the reported date must still be 20 May.
        main = launcher(2019, 5, 20, 0, 0);
        type(main, R.id.main_hour_et, "");
        tick(main, R.id.main_hour_unknown_cb);
        tick(main, R.id.main_true_solar_cb);
        type(main, R.id.main_longitude_et, "87.6");
        chart = start(main);
        assertTrue(text(chart, R.id.qm_bothtime_reattime_tv).startsWith("真太阳时:2019年5月20日"));
        assertEquals("丁巳", text(chart, R.id.qm_bz_tv).split("  ")[2]);
    }

    @Test
    public void trueSolarTimeByLongitudeByPlaceAndByPlaceName() {
        // At 90°E the shift is (120 − 90) × 4 = 120 minutes, so 12:00 becomes 10:00. Mid-March's
        // late sun, about nine minutes, pulls that into the 9 o'clock hour, which is the 巳 hour of
        // the 丁巳 pillar.
        MainActivity main = launcher(2024, 3, 15, 12, 0);
        tick(main, R.id.main_true_solar_cb);
        type(main, R.id.main_longitude_et, "90");
        QmActivity chart = start(main);
        String line = text(chart, R.id.qm_bothtime_reattime_tv);
        assertTrue(line, line.startsWith("真太阳时:2024年3月15日9时") && line.endsWith("(东经90)"));
        assertTrue(text(chart, R.id.qm_bz_tv).endsWith("戊寅  丁巳"));

        main = launcher(2024, 3, 15, 12, 0);
        tick(main, R.id.main_true_solar_cb);
        // A province,city,district name resolves to 118.80°E, only 4.8 minutes from 120°E, so the
        // late sun alone moves 12:00 into the 11 o'clock hour.
        type(main, R.id.main_place_et, "江苏,南京,玄武");
        line = text(start(main), R.id.qm_bothtime_reattime_tv);
        assertTrue(line, line.startsWith("真太阳时:2024年3月15日11时") && line.endsWith("(江苏 南京 玄武 118.80)"));

        main = launcher(2024, 3, 15, 12, 0);
        tick(main, R.id.main_true_solar_cb);
        // A bare name without commas is reported differently, with the name in brackets and the
        // longitude on its own line.
        type(main, R.id.main_place_et, "北京");
        line = text(start(main), R.id.qm_bothtime_reattime_tv);
        assertTrue(line, line.contains("(北京)") && line.endsWith("\n东经116.41"));

        main = launcher(2024, 3, 15, 12, 0);
        tick(main, R.id.main_true_solar_cb);
        // A place with no known longitude ends like a bad date: toast and finishing chart.
        type(main, R.id.main_place_et, "火星");
        chart = start(main);
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertTrue(chart.isFinishing());
    }

    @Test
    public void panTypesFromTheSavedSettingAndTheReportedNumber() {
        // The setting is written through a QmSettings on the application, and the chart started
        // next reads it. Type 1 gives the 拆补 yang pan, with 阳遁4局 where the default gave 阳遁1局.
        QmSettings settings = new QmSettings(RuntimeEnvironment.getApplication());
        settings.loadSettings();
        settings.setPaipanType(1);
        QmActivity chart = start(launcher(2024, 3, 15, 10, 30));
        assertEquals("盘式: 拆补(阳盘)", text(chart, R.id.qm_paipan_type_tv));
        assertEquals("阳遁4局", text(chart, R.id.qm_ju_note_tv));
        assertTrue(text(chart, R.id.qm_ju_biforeqi_tv).contains("惊蛰下元"));

        settings.setPaipanType(3);
        chart = start(launcher(2024, 3, 15, 10, 30));
        assertEquals("盘式: 置闰(阳盘)", text(chart, R.id.qm_paipan_type_tv));
        assertTrue(text(chart, R.id.qm_ju_note_tv).startsWith("阳遁"));

        MainActivity main = launcher(2024, 3, 15, 10, 30);
        // A number typed into this field takes precedence over the saved pan type: 23 gives the 报数
        // pan with 阳遁5局.
        type(main, R.id.main_qm_num_et, "23");
        chart = start(main);
        assertEquals("盘式: 报数 23", text(chart, R.id.qm_paipan_type_tv));
        assertEquals("阳遁5局", text(chart, R.id.qm_ju_note_tv));
    }

    @Test
    public void fromBzBuildsAtOnceWithoutTheWorkerThread() {
        // A launcher chart is started first, so the from_bz chart, given only the flag and the
        // term name, has a date to build from. It must have a chart right after setup, with the
        // same 阳遁1局, and its BaZi link must be hidden.
        start(launcher(2024, 3, 15, 10, 30));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QmActivity.class);
        intent.putExtra("from_bz", true);
        intent.putExtra("beforeqi", "惊蛰");
        QmActivity chart = Robolectric.buildActivity(QmActivity.class, intent).setup().get();
        assertNotNull(chart.chart);
        assertEquals("阳遁1局", text(chart, R.id.qm_ju_note_tv));
        assertEquals(View.GONE, chart.findViewById(R.id.qm_showbz_tv).getVisibility());
    }

    @Test
    public void anUnreadableFieldGivesAToastAndNoChart() {
        MainActivity main = launcher(2024, 3, 15, 10, 30);
        // A month that is not digits stops at the launcher: the toast names the field, and no
        // activity is started.
        type(main, R.id.main_month_et, "三");
        main.findViewById(R.id.main_start_btn).performClick();
        assertEquals("无法读取: 月", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backIconClosesTheChart() {
        QmActivity chart = start(launcher(2024, 3, 15, 10, 30));
        chart.findViewById(R.id.activity_qm_title_back_iv).performClick();
        assertTrue(chart.isFinishing());
    }
}

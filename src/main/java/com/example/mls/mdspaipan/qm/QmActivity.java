/*
 * Builds and shows a nine-palace chart with an outer ring of twelve branch slots, using the date,
 * time, pillars and location held in the static PaipanState fields. onCreate either calls
 * buildChart at once when the from_bz extra is set, or shows a loading animation and starts a
 * ChartThread; computeChart corrects the time for daylight saving and true solar time, runs a
 * ChartCalculator and sends message 12367 or 13447 to ChartHandler, which calls onChartReady or
 * onChartFailed on the main thread. buildChart turns the intent and QmSettings into a QmChartData,
 * then runs a fixed sequence of fill and show steps in which each step reads arrays that earlier
 * steps wrote into that shared object. Afterwards the checkbox, palace and button handlers only
 * toggle visibility, rescale fonts, open other screens or restart this one. The static
 * settingsOpened flag links openSettings to the redraw prompt in onResume.
 */
package com.example.mls.mdspaipan.qm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.Us.EditableUserNote;
import com.example.mls.mdspaipan.Us.UserCollectionListForm;
import com.example.mls.mdspaipan.pp.NoteForm;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import paipan.core.app.main.BottomPanel;
import paipan.core.app.main.NotePanel;
import paipan.core.app.main.calc.ChartCalculator;
import paipan.core.app.main.calc.DateTime;
import paipan.core.app.main.calc.GanZhi;
import paipan.core.app.main.calc.LegacyLocationParser;
import paipan.core.app.main.calc.LocationParser;
import paipan.core.app.main.calc.LunarCalendar;
import paipan.core.app.main.calc.LunarDate;
import paipan.core.app.main.calc.TrueSolarTime;
import paipan.core.app.main.data.CollectionData;
import paipan.core.app.main.data.DisplaySettings;
import paipan.core.app.main.data.NoteState;
import paipan.core.app.main.data.NoteTarget;
import paipan.core.app.main.qimen.AdjustFontClickListener;
import paipan.core.app.main.qimen.ChartThread;
import paipan.core.app.main.qimen.CollectClickListener;
import paipan.core.app.main.qimen.FontScale;
import paipan.core.app.main.qimen.MorePatternsClickListener;
import paipan.core.app.main.qimen.NoteClickListener;
import paipan.core.app.main.qimen.PalaceEightClickListener;
import paipan.core.app.main.qimen.PalaceFourClickListener;
import paipan.core.app.main.qimen.PalaceNineClickListener;
import paipan.core.app.main.qimen.PalaceOneClickListener;
import paipan.core.app.main.qimen.PalaceSevenClickListener;
import paipan.core.app.main.qimen.PalaceSixClickListener;
import paipan.core.app.main.qimen.PalaceThreeClickListener;
import paipan.core.app.main.qimen.PalaceTwoClickListener;
import paipan.core.app.main.qimen.QmChartData;
import app.qm.listeners.QmSettings;
import paipan.core.app.main.qimen.RedrawClickListener;
import paipan.core.app.main.qimen.ShowBaziClickListener;
import paipan.core.app.main.state.PaipanState;
import paipan.core.app.main.state.UserNote;
import paipan.text.util.helper.StringHelper;
import support.ui.util.AppUtils;

/**
 * Most static methods here take the activity as their first argument and either forward to an
 * instance method or start another screen from it; the view fields and chart state are public.
 */
public class QmActivity extends Activity {
    /**
     * Set by openSettings and cleared by onCreate and onResume. onResume shows the redraw prompt
     * only while this is true and QmSettings.changed is set, so returning from any other screen
     * never prompts. Being static, it is shared by every instance of this activity.
     */
    public static boolean settingsOpened;

    // earth plate stems
    public TextView dpTv1;
    public TextView dpTv2;
    public TextView dpTv3;
    public TextView dpTv4;
    public TextView dpTv5;
    public TextView dpTv6;
    public TextView dpTv7;
    public TextView dpTv8;
    public TextView dpTv9;
    /**
     * Second earth-plate view that showEarthStems fills with chart.centerStem, the earth stem at
     * palace index 4, and styles as a red circle with markCenterStem.
     */
    public TextView dpJgTv;

    // nine stars
    public TextView jiuXingTv1;
    public TextView jiuXingTv2;
    public TextView jiuXingTv3;
    public TextView jiuXingTv4;
    public TextView jiuXingTv5;
    public TextView jiuXingTv6;
    public TextView jiuXingTv7;
    public TextView jiuXingTv8;
    public TextView jiuXingTv9;

    // heaven plate stems
    public TextView tianGanTv1;
    public TextView tianGanTv2;
    public TextView tianGanTv3;
    public TextView tianGanTv4;
    public TextView tianGanTv5;
    public TextView tianGanTv6;
    public TextView tianGanTv7;
    public TextView tianGanTv8;
    public TextView tianGanTv9;
    /**
     * Every palace except the center has a second heaven-stem view; showHeavenStems writes
     * chart.centerStem only into the one for chart.centerStemPalace and leaves the others as the
     * layout defines them.
     */
    public TextView tianGanJgTv1;
    public TextView tianGanJgTv2;
    public TextView tianGanJgTv3;
    public TextView tianGanJgTv4;
    public TextView tianGanJgTv6;
    public TextView tianGanJgTv7;
    public TextView tianGanJgTv8;
    public TextView tianGanJgTv9;

    // hidden stems
    public TextView yinGanTv1;
    public TextView yinGanTv2;
    public TextView yinGanTv3;
    public TextView yinGanTv4;
    public TextView yinGanTv5;
    public TextView yinGanTv6;
    public TextView yinGanTv7;
    public TextView yinGanTv8;
    public TextView yinGanTv9;

    // eight gods
    public TextView baShenTv1;
    public TextView baShenTv2;
    public TextView baShenTv3;
    public TextView baShenTv4;
    public TextView baShenTv5;
    public TextView baShenTv6;
    public TextView baShenTv7;
    public TextView baShenTv8;
    public TextView baShenTv9;

    // earth plate gods
    public TextView diBaShenTv1;
    public TextView diBaShenTv2;
    public TextView diBaShenTv3;
    public TextView diBaShenTv4;
    public TextView diBaShenTv6;
    public TextView diBaShenTv7;
    public TextView diBaShenTv8;
    public TextView diBaShenTv9;

    // eight doors
    public TextView baMenTv1;
    public TextView baMenTv2;
    public TextView baMenTv3;
    public TextView baMenTv4;
    public TextView baMenTv5;
    public TextView baMenTv6;
    public TextView baMenTv7;
    public TextView baMenTv8;
    public TextView baMenTv9;

    // horse star
    public TextView maXingTv1;
    public TextView maXingTv3;
    public TextView maXingTv7;
    /**
     * Bound and scaled like the others, but showHorseStar writes text only into the views for
     * palaces 1, 3, 7 and 9.
     */
    public TextView maXingTv8;
    public TextView maXingTv9;

    // chart eye
    public TextView juYanTv1;
    public TextView juYanTv2;
    public TextView juYanTv3;
    public TextView juYanTv4;
    public TextView juYanTv5;
    public TextView juYanTv6;
    public TextView juYanTv7;
    public TextView juYanTv8;
    public TextView juYanTv9;

    // three deceptions, five disguises and nine escapes
    public TextView sanZhaTv1;
    public TextView sanZhaTv2;
    public TextView sanZhaTv3;
    public TextView sanZhaTv4;
    /**
     * There is no view for palace index 4, so patterns that fillPatterns stores at that index are
     * never shown, and showStemPatterns reads empty pattern text for it.
     */
    public TextView sanZhaTv6;
    public TextView sanZhaTv7;
    public TextView sanZhaTv8;
    public TextView sanZhaTv9;

    // punishment, pressure and tomb marks
    public TextView siHaiTv1;
    public TextView siHaiTv2;
    public TextView siHaiTv3;
    public TextView siHaiTv4;
    public TextView siHaiTv6;
    public TextView siHaiTv7;
    public TextView siHaiTv8;
    public TextView siHaiTv9;

    // void branches
    public TextView kongWangZiTv;
    /**
     * These twelve views are keyed by branch rather than by a chart array; showKongWang styles all
     * of them and then reveals only the two branches returned by GanZhi.xunKong for the hour
     * pillar.
     */
    public TextView kongWangChouTv;
    public TextView kongWangYinTv;
    public TextView kongWangMaoTv;
    public TextView kongWangChenTv;
    public TextView kongWangSiTv;
    public TextView kongWangWuTv;
    public TextView kongWangWeiTv;
    public TextView kongWangShenTv;
    public TextView kongWangYouTv;
    public TextView kongWangXuTv;
    public TextView kongWangHaiTv;

    // month generals
    public TextView yueJiangZiTv;
    /**
     * For this group and the three twelve-view groups after it, chart array index 0 is shown in
     * the Si view, and the indexes continue through Wu, Wei, Shen, You, Xu, Hai, Zi, Chou, Yin and
     * Mao up to index 11 in the Chen view, as the fill methods write them.
     */
    public TextView yueJiangChouTv;
    public TextView yueJiangYinTv;
    public TextView yueJiangMaoTv;
    public TextView yueJiangChenTv;
    public TextView yueJiangSiTv;
    public TextView yueJiangWuTv;
    public TextView yueJiangWeiTv;
    public TextView yueJiangShenTv;
    public TextView yueJiangYouTv;
    public TextView yueJiangXuTv;
    public TextView yueJiangHaiTv;

    // year shas
    public TextView nianShaZiTv;
    public TextView nianShaChouTv;
    public TextView nianShaYinTv;
    public TextView nianShaMaoTv;
    public TextView nianShaChenTv;
    public TextView nianShaSiTv;
    public TextView nianShaWuTv;
    public TextView nianShaWeiTv;
    public TextView nianShaShenTv;
    public TextView nianShaYouTv;
    public TextView nianShaXuTv;
    public TextView nianShaHaiTv;

    // urgent shas
    public TextView jiShaZiTv;
    public TextView jiShaChouTv;
    public TextView jiShaYinTv;
    public TextView jiShaMaoTv;
    public TextView jiShaChenTv;
    public TextView jiShaSiTv;
    public TextView jiShaWuTv;
    public TextView jiShaWeiTv;
    public TextView jiShaShenTv;
    public TextView jiShaYouTv;
    public TextView jiShaXuTv;
    public TextView jiShaHaiTv;

    // nobles
    public TextView guiRenZiTv;
    public TextView guiRenChouTv;
    public TextView guiRenYinTv;
    public TextView guiRenMaoTv;
    public TextView guiRenChenTv;
    public TextView guiRenSiTv;
    public TextView guiRenWuTv;
    public TextView guiRenWeiTv;
    public TextView guiRenShenTv;
    public TextView guiRenYouTv;
    public TextView guiRenXuTv;
    public TextView guiRenHaiTv;

    // twelve stages of the heaven plate stems
    public TextView tg1Zs1Tv;
    /**
     * These views and the dp*Zs* views below are bound only inside showHeavenChangSheng and
     * showEarthChangSheng, so they stay null until buildChart reaches those calls. Palaces 2, 4, 6
     * and 8 use only their second view; their first is cleared.
     */
    public TextView tg1Zs2Tv;
    public TextView tg2Zs1Tv;
    public TextView tg2Zs2Tv;
    public TextView tg3Zs1Tv;
    public TextView tg3Zs2Tv;
    public TextView tg4Zs1Tv;
    public TextView tg4Zs2Tv;
    public TextView tg6Zs1Tv;
    public TextView tg6Zs2Tv;
    public TextView tg7Zs1Tv;
    public TextView tg7Zs2Tv;
    public TextView tg8Zs1Tv;
    public TextView tg8Zs2Tv;
    public TextView tg9Zs1Tv;
    public TextView tg9Zs2Tv;

    // twelve stages of the earth plate stems
    public TextView dp1Zs1Tv;
    public TextView dp1Zs2Tv;
    public TextView dp2Zs1Tv;
    public TextView dp2Zs2Tv;
    public TextView dp3Zs1Tv;
    public TextView dp3Zs2Tv;
    public TextView dp4Zs1Tv;
    public TextView dp4Zs2Tv;
    public TextView dp6Zs1Tv;
    public TextView dp6Zs2Tv;
    public TextView dp7Zs1Tv;
    public TextView dp7Zs2Tv;
    public TextView dp8Zs1Tv;
    public TextView dp8Zs2Tv;
    public TextView dp9Zs1Tv;
    public TextView dp9Zs2Tv;

    // palace layouts
    public RelativeLayout palaceLayout1;
    public RelativeLayout palaceLayout2;
    public RelativeLayout palaceLayout3;
    public RelativeLayout palaceLayout4;
    /**
     * The center layout is bound and can be highlighted or marked as the eye, but buildChart
     * attaches click listeners only to the other eight palace layouts.
     */
    public RelativeLayout palaceLayout5;
    public RelativeLayout palaceLayout6;
    public RelativeLayout palaceLayout7;
    public RelativeLayout palaceLayout8;
    public RelativeLayout palaceLayout9;

    /**
     * The views in this group are bound in buildChart, showGeJu and initHiddenStemSetting;
     * applyFontScale reads all of them, so it has to run after those methods.
     */
    public TextView adjustFontTv;
    public TextView noteTv;
    public TextView showBaziTv;
    public TextView collectTv;
    public TextView ganGanGjTv;
    public TextView ganGanGjLabelTv;
    public TextView ganGanGjMoreTv;
    public TextView paipanTypeTv;
    public TextView realTimeTv;
    public TextView solarTimeTv;
    public TextView lunarTimeTv;
    public TextView baziTv;
    public TextView centerBaziTv;
    public TextView xunKongTv;
    public TextView beforeQiTv;
    public TextView juNoteTv;
    public TextView zhiFuTv;
    public TextView zhiShiTv;
    public TextView xunShouTv;
    public TextView zhiFuLabelTv;
    public TextView zhiShiLabelTv;
    public TextView xunShouLabelTv;
    public TextView geJuTv;
    public TextView geJuLabelTv;
    public TextView juYanTv;
    public TextView juYanLabelTv;
    public TextView yinGanSetTv;
    public TextView yinGanSetNoteTv;

    public BottomPanel bottomPanel;
    /**
     * Created and shown by collect when the chart was opened from a collection, with
     * noteEditClickListener as its edit handler.
     */
    public NotePanel notePanel;

    /**
     * Read from the from_bz extra in onCreate and again in buildChart. When true the chart is
     * built synchronously in onCreate, beforeQi comes from the intent instead of the calculator,
     * and the show-bazi button is hidden.
     */
    public boolean fromBz = false;
    /**
     * Taken from the qm_num extra, -1 when absent. A positive value forces panType to 2 and
     * selects the numbered chart label in buildChart.
     */
    public int qmNum = 0;
    /**
     * Taken from the qm_yy extra, -1 when absent; when qmNum is not positive and this is 0 or
     * more, it replaces the panType read from settings.
     */
    public int qmYear = -1;
    /**
     * Term text passed to QmChartData; buildChart rejects the chart when it is null or empty, and
     * redraw forwards it as the beforeqi extra.
     */
    public String beforeQi = "";
    /**
     * Copied from PaipanState.jieQi in buildChart; it must also be non-empty for the chart to be
     * built.
     */
    public String jieQi = "";
    /**
     * Chart type: 0, 1 and 3 select fixed label texts and 2 the numbered label. Only type 1
     * displays the earth gods and their checkbox, and types 1 and 3 may replace the term text with
     * the chart's notes.
     */
    public int panType = 0;
    /**
     * This field and the next three are copied from QmSettings in buildChart and passed to the
     * QmChartData constructor; initHiddenStemSetting reads hiddenLayout and fuYinHiddenMode to
     * pick the note text it shows.
     */
    public int hiddenLayout = 1;
    public int fuYinHiddenMode = 2;
    public int layoutOption = 1;
    public int displayOption = 2;
    /**
     * Null until initCheckBoxes binds them; applyFontScale passes them to FontScale.apply, which
     * buildChart only calls after initCheckBoxes.
     */
    public CheckBox diBaShenCb = null;
    public CheckBox jiangXingCb = null;
    public CheckBox guiRenCb = null;
    public CheckBox nianShaCb = null;
    public CheckBox jiShaCb = null;
    public CheckBox zhangShengCb = null;
    /**
     * Holds every computed array of the chart; null until buildChart constructs it and reassigned
     * only there. Most fill and show methods dereference it without a null check and depend on the
     * order in which buildChart calls them.
     */
    public QmChartData chart = null;
    /**
     * Shown with a rotating image while computeChart runs; onChartReady and onChartFailed both
     * stop the animation and hide it again.
     */
    public RelativeLayout loadingLayout = null;
    public ImageView loadingImage = null;
    /**
     * Created only on the asynchronous path in onCreate, before the ChartThread starts, because
     * computeChart sends its result message to it.
     */
    public ChartHandler handler = null;
    /**
     * Routes three button ids to adjustFont with mode 1 or 2, or to resetFontScale; any other id
     * is ignored.
     */
    public View.OnClickListener fontClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pp_bottom_adjust_font_add:
                    adjustFont(QmActivity.this, 1);
                    break;
                case R.id.pp_bottom_adjust_font_reset:
                    resetFontScale(QmActivity.this);
                    break;
                case R.id.pp_bottom_adjust_font_sub:
                    adjustFont(QmActivity.this, 2);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Note shown in the NotePanel: a new or reused UserNote filled from CollectionData for system
     * collections, or the stored entry from UserCollectionListForm.userNotes for user collections.
     */
    public UserNote userNote = null;
    /**
     * Opens the note editor in mode 4 when the panel's edit view is tapped; other ids do nothing.
     */
    public View.OnClickListener noteEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.pp_bottom_note_edit_tv) {
                openNoteEditor(QmActivity.this);
            }
        }
    };
    /**
     * Set by computeChart and read by buildChart for the term text when fromBz is false; on the
     * fromBz path it stays null and buildChart never reads it.
     */
    public ChartCalculator calculator = null;
    /**
     * These five hold the time the chart is computed for, after the daylight-saving and true-solar
     * corrections, and computeChart copies them into the PaipanState.true* fields.
     */
    public int chartYear = 0;
    public int chartMonth = 0;
    public int chartDay = 0;
    public int chartHour = 0;
    public int chartMinute = 0;
    /**
     * Filled only by the legacy realtime branch of computeChart, from
     * LegacyLocationParser.longitude.
     */
    public String longitudeText = "";

    // Shows the stem-over-stem patterns and pattern notes of a palace
    public static void showStemPatterns(QmActivity activity, int palace) {
        // Indexes are 0-based palaces; values outside 0 to 8 do nothing and leave the three result
        // views as they were.
        if (palace >= 0 && palace <= 8) {
            QmChartData data = activity.chart;
            // The lookup key is the palace's heaven stem, a one-character joiner and its earth
            // stem. Each stemCombinations entry is compared on its first three characters, so
            // single-character stems are assumed and every entry must be at least three characters
            // long or substring throws.
            String key = StringHelper.join(data.heavenStems[palace], "\u52a0", data.earthStems[palace]);
            String text = "";
            String combination = "";
            // Only the first matching entry is used; when none matches, combination stays empty.
            for (int i = 0; i < data.stemCombinations.length; i++) {
                if (data.stemCombinations[i].substring(0, 3).equals(key)) {
                    combination = data.stemCombinations[i];
                    break;
                }
            }
            String centerCombination = "";
            // When the center stem travels with this palace's heaven stem, a second combination is
            // looked up with the center stem on top of the same earth stem.
            if (data.centerStemPalace == palace) {
                String centerKey = StringHelper.join(data.centerStem, "\u52a0", data.earthStems[palace]);
                for (int i = 0; i < data.stemCombinations.length; i++) {
                    if (data.stemCombinations[i].substring(0, 3).equals(centerKey)) {
                        centerCombination = data.stemCombinations[i];
                        break;
                    }
                }
            }
            String patterns = "";
            // Reads back the pattern text that fillPatterns put on this palace's view; index 4 has
            // no view, so its patterns stay empty.
            if (palace == 0) {
                patterns = activity.sanZhaTv1.getText().toString();
            }
            if (palace == 1) {
                patterns = activity.sanZhaTv2.getText().toString();
            }
            if (palace == 2) {
                patterns = activity.sanZhaTv3.getText().toString();
            }
            if (palace == 3) {
                patterns = activity.sanZhaTv4.getText().toString();
            }
            if (palace == 5) {
                patterns = activity.sanZhaTv6.getText().toString();
            }
            if (palace == 6) {
                patterns = activity.sanZhaTv7.getText().toString();
            }
            if (palace == 7) {
                patterns = activity.sanZhaTv8.getText().toString();
            }
            if (palace == 8) {
                patterns = activity.sanZhaTv9.getText().toString();
            }
            if (patterns != null) {
                patterns = patterns.trim();
            }
            int length = patterns.length();
            // showPatterns joins up to three two-character pattern names with newlines, so lengths
            // 2, 5 and 8 mean one, two and three names. For length 8 the substrings 0-2, 3-5 and
            // 6-8 skip the newlines at indexes 2 and 5. Any other length yields no notes at all.
            if (length > 0) {
                if (length == 2) {
                    text = activity.findPatternNote(patterns);
                } else if (length == 5) {
                    String first = patterns.substring(0, 2);
                    String second = patterns.substring(3, 5);
                    StringBuilder builder = new StringBuilder();
                    text = builder.append(activity.findPatternNote(first)).append("\n")
                            .append(activity.findPatternNote(second)).toString();
                } else if (length == 8) {
                    String first = patterns.substring(0, 2);
                    String second = patterns.substring(3, 5);
                    String third = patterns.substring(6, 8);
                    StringBuilder builder = new StringBuilder();
                    builder.append(activity.findPatternNote(first));
                    builder.append("\n");
                    text = builder.append(activity.findPatternNote(second)).append("\n")
                            .append(activity.findPatternNote(third)).toString();
                }
            }
            // Merges the two stem combinations with the center one second; if only the center one
            // matched, it is used alone.
            if (combination.length() > 0 && centerCombination.length() > 0) {
                combination = StringHelper.join(combination, "\n", centerCombination);
            } else if (combination.length() == 0 && centerCombination.length() > 0) {
                combination = centerCombination;
            }
            // Combinations come first and pattern notes after. When there are no combinations but
            // there are notes, neither branch runs and text keeps the notes; when both are empty,
            // text becomes empty.
            if (combination.length() > 0 && text.length() > 0) {
                text = StringHelper.join(combination, "\n", text);
            } else if (combination.length() != 0 || text.length() <= 0) {
                text = combination;
            }
            // The views change only when something was found, so an empty result leaves whatever
            // an earlier tap showed; buildChart hides them at the start.
            if (text.length() > 0) {
                activity.ganGanGjTv.setText(text);
                activity.ganGanGjMoreTv.setVisibility(View.VISIBLE);
                activity.ganGanGjLabelTv.setVisibility(View.VISIBLE);
                activity.ganGanGjTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The flag is set after starting QmSetActivity so that onResume, on the way back, can offer a
     * redraw when QmSettings.changed is set.
     */
    public static void openSettings(QmActivity activity) {
        activity.startActivity(new Intent(activity, QmSetActivity.class));
        settingsOpened = true;
    }

    /**
     * Stores scale 1.0 under the key applyFontScale also writes, committing synchronously so that
     * recreate, which runs the lifecycle again from onCreate, builds the chart with the reset
     * value.
     */
    public static void resetFontScale(QmActivity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("app_font", Context.MODE_PRIVATE).edit();
        editor.putFloat("qm_font_scale_dt", 1.0F);
        editor.commit();
        activity.recreate();
    }

    /**
     * Restarts the chart by launching a new instance with the same four extras and finishing this
     * one. The new instance reloads QmSettings in buildChart, which is how a confirmed settings
     * change takes effect.
     */
    public static void redraw(QmActivity activity) {
        Intent intent = new Intent(activity, QmActivity.class);
        intent.putExtra("from_bz", activity.fromBz);
        intent.putExtra("beforeqi", activity.beforeQi);
        intent.putExtra("qm_num", activity.qmNum);
        intent.putExtra("qm_yy", activity.qmYear);
        activity.startActivity(intent);
        activity.finish();
    }

    // Runs on a worker thread; reports the result to the handler
    public static void computeChart(QmActivity activity) {
        // Cleared first so that a failure, or the longitude and legacy paths, never show place
        // text left over from an earlier run.
        PaipanState.realtimeLongitudes = "";
        PaipanState.realtimePlace = "";
        // Created up front because the legacy realtime branch below needs it.
        LegacyLocationParser legacyParser = new LegacyLocationParser();
        boolean success = false;
        // Every failure breaks out of this labeled block with success still false, so control
        // always reaches the single send at the end and the handler receives exactly one message.
        compute: {
            // For lunar input the solar date is derived and written back; a null result means the
            // lunar date could not be converted and the chart fails. For solar input the lunar
            // fields are filled only when the year is above 1900, otherwise they keep their
            // earlier values.
            if (!PaipanState.solarInput) {
                LunarDate date = LunarCalendar.toSolar(PaipanState.lunarYear, PaipanState.lunarMonth,
                        PaipanState.lunarDay, PaipanState.lunarLeap);
                if (date == null) {
                    break compute;
                }
                PaipanState.year = date.solarYear;
                PaipanState.month = date.solarMonth;
                PaipanState.day = date.solarDay;
                PaipanState.lunarYearText = StringHelper.newBuilder("").append(date.lunarYear).toString();
                PaipanState.lunarMonthName = date.monthName;
                PaipanState.lunarDayName = date.dayName;
            } else {
                int year = PaipanState.year;
                if (year > 1900) {
                    LunarDate date = LunarCalendar.toLunar(year, PaipanState.month, PaipanState.day);
                    PaipanState.lunarYear = date.lunarYear;
                    PaipanState.lunarMonth = date.lunarMonth;
                    PaipanState.lunarDay = date.lunarDay;
                    PaipanState.lunarYearText = StringHelper.newBuilder("").append(date.lunarYear).toString();
                    PaipanState.lunarMonthName = date.monthName;
                    PaipanState.lunarDayName = date.dayName;
                    PaipanState.lunarLeap = date.leap;
                }
            }
            // Snapshot of the entered time, taken before the daylight-saving and true-solar steps
            // overwrite the year to minute fields.
            PaipanState.originalYear = PaipanState.year;
            PaipanState.originalMonth = PaipanState.month;
            PaipanState.originalDay = PaipanState.day;
            PaipanState.originalHour = PaipanState.hour;
            PaipanState.originalMinute = PaipanState.minute;
            // Only when daylight-saving correction is requested and the entered time falls inside
            // a daylight-saving period are the date fields replaced by standard time; a null
            // conversion is only logged and the entered time is kept.
            if (PaipanState.daylightSaving) {
                DateTime dateTime = new DateTime(PaipanState.year, PaipanState.month, PaipanState.day,
                        PaipanState.hour, PaipanState.minute);
                if (AppUtils.isDaylightSaving(dateTime)) {
                    DateTime standard = AppUtils.toStandardTime(dateTime);
                    if (standard != null) {
                        PaipanState.year = standard.year;
                        PaipanState.month = standard.month;
                        PaipanState.day = standard.day;
                        PaipanState.hour = standard.hour;
                        PaipanState.minute = standard.minute;
                    } else {
                        Log.v("test", "tDate!=null");
                    }
                }
            }
            int minute;
            // With true solar time on, the corrected time comes from a Calendar converted from a
            // text of the year, month, day, hour and minute. There are three sources: an explicit
            // longitude, a realtime string containing commas handled by LocationParser, and a
            // realtime string without commas handled by LegacyLocationParser.
            if (PaipanState.trueSolarTime) {
                String time = StringHelper.appendFinish(StringHelper.newBuilder("").append(PaipanState.year).append("-")
                        .append(PaipanState.month).append("-").append(PaipanState.day).append(" ")
                        .append(PaipanState.hour).append(":"), PaipanState.minute, ":01");
                Calendar calendar;
                if (PaipanState.useLongitude) {
                    calendar = new TrueSolarTime().convert(PaipanState.longitude, time);
                    if (calendar == null) {
                        break compute;
                    }
                } else {
                    // An empty realtime string leaves no way to find a longitude, so the chart
                    // fails.
                    if (PaipanState.realtime.length() < 1) {
                        break compute;
                    }
                    String[] parts = PaipanState.realtime.split(",");
                    // A comma-separated realtime value holds two or three location parts. The
                    // comma-separated longitudes are kept in PaipanState for display and the first
                    // one drives the conversion; the place name is built from the parts, with an
                    // empty third part when only two are given.
                    if (parts.length > 1) {
                        TrueSolarTime solarTime = StringHelper.newRealtimeParser("test", "new realtime");
                        LocationParser locationParser = new LocationParser();
                        String[] longitudes = (PaipanState.realtimeLongitudes =
                                locationParser.longitudes(PaipanState.realtime)).split(",");
                        if (longitudes.length < 1) {
                            break compute;
                        }
                        String longitude = longitudes[0];
                        if (parts.length == 3) {
                            PaipanState.realtimePlace = locationParser.placeName(parts[0], parts[1], parts[2]);
                        }
                        if (parts.length == 2) {
                            PaipanState.realtimePlace = locationParser.placeName(parts[0], parts[1], "");
                        }
                        calendar = solarTime.convert(longitude, time);
                        if (calendar == null) {
                            break compute;
                        }
                    } else {
                        // The legacy path uses the raw realtime text as the place name and keeps
                        // its parsed longitude both here and in PaipanState for buildChart. These
                        // are stored before the null check, so they are set even when the
                        // conversion fails.
                        Log.v("test", "old realtime");
                        calendar = legacyParser.convert(time, PaipanState.realtime);
                        String longitudeText = activity.longitudeText = legacyParser.longitude(PaipanState.realtime);
                        PaipanState.realtimePlace = PaipanState.realtime;
                        PaipanState.longitudeText = longitudeText;
                        if (calendar == null) {
                            break compute;
                        }
                    }
                }
                // Calendar.MONTH is zero-based, so 1 is added to match the 1 to 12 months used
                // everywhere else.
                activity.chartYear = calendar.get(Calendar.YEAR);
                activity.chartMonth = calendar.get(Calendar.MONTH) + 1;
                activity.chartDay = calendar.get(Calendar.DAY_OF_MONTH);
                activity.chartHour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            } else {
                activity.chartYear = PaipanState.year;
                activity.chartMonth = PaipanState.month;
                activity.chartDay = PaipanState.day;
                activity.chartHour = PaipanState.hour;
                minute = PaipanState.minute;
            }
            activity.chartMinute = minute;
            // With an unknown hour the chart is computed for hour 1, whatever time the corrections
            // produced.
            if (PaipanState.hourUnknown) {
                activity.chartHour = 1;
            }
            // The corrected time is published in PaipanState.true* for the realtime label in
            // buildChart; its lunar date is computed only from 1901 on, the same guard buildChart
            // applies before showing it.
            int trueYear = activity.chartYear;
            PaipanState.trueYear = trueYear;
            int trueMonth = PaipanState.trueMonth = activity.chartMonth;
            int trueDay = PaipanState.trueDay = activity.chartDay;
            PaipanState.trueHour = activity.chartHour;
            PaipanState.trueMinute = activity.chartMinute;
            if (trueYear >= 1901) {
                LunarDate date = LunarCalendar.toLunar(trueYear, trueMonth, trueDay);
                PaipanState.trueLunarYear = date.lunarYear;
                PaipanState.trueLunarMonth = date.lunarMonth;
                PaipanState.trueLunarDay = date.lunarDay;
            }
            // The calculator receives the corrected time and gender plus option values from
            // PaipanState and DisplaySettings; its boolean result decides which message is sent.
            ChartCalculator chartCalculator = new ChartCalculator(activity.chartYear, activity.chartMonth,
                    activity.chartDay, activity.chartHour, activity.chartMinute, PaipanState.gender);
            activity.calculator = chartCalculator;
            chartCalculator.calcOption = PaipanState.calcOption;
            chartCalculator.displayOption = DisplaySettings.readChartOption(activity);
            success = activity.calculator.calculate();
        }
        // 12367: chart ready, 13447: calculation failed
        activity.handler.sendEmptyMessage(success ? 12367 : 13447);
    }

    /**
     * Mode 4 is stored in the static NoteState before EditableUserNote starts; collect uses mode 2
     * for a new note instead.
     */
    public static void openNoteEditor(QmActivity activity) {
        NoteState.mode = 4;
        activity.startActivity(new Intent(activity, EditableUserNote.class));
    }

    /**
     * Runs on the main thread through ChartHandler. buildChart may itself finish the activity on
     * invalid data; the loading view is hidden in either case.
     */
    public static void onChartReady(QmActivity activity) {
        activity.buildChart();
        activity.loadingImage.clearAnimation();
        activity.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a long toast with a fixed error text, hides the loading view and closes the chart
     * screen.
     */
    public static void onChartFailed(QmActivity activity) {
        Toast.makeText(activity, "\u6570\u636e\u9519\u8bef", Toast.LENGTH_LONG).show();
        activity.loadingImage.clearAnimation();
        activity.loadingLayout.setVisibility(View.GONE);
        activity.finish();
    }

    public static void close(QmActivity activity) {
        activity.finish();
    }

    /**
     * From a collection, the note is shown in a NotePanel over the chart: system collections copy
     * the note text into a reused or new UserNote, user collections reuse the stored UserNote
     * object itself. collectionIndex must be valid for whichever list is read. Otherwise the note
     * editor opens in mode 2 with the chart number and type as extras.
     */
    public static void collect(QmActivity activity) {
        if (PaipanState.fromCollection) {
            if (PaipanState.systemCollection) {
                if (activity.userNote == null) {
                    activity.userNote = new UserNote();
                }
                activity.userNote.setContent(CollectionData.items.get(PaipanState.collectionIndex).note);
            } else {
                activity.userNote = UserCollectionListForm.userNotes.get(PaipanState.collectionIndex);
            }
            (activity.notePanel = new NotePanel(activity, activity.noteEditClickListener, activity.userNote)).show();
        } else {
            NoteState.mode = 2;
            Intent intent = new Intent(activity, EditableUserNote.class);
            // pp_type 1 tags this chart kind, and qm_yy carries the resolved panType.
            intent.putExtra("pp_type", 1);
            intent.putExtra("qm_num", activity.qmNum);
            intent.putExtra("qm_yy", activity.panType);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens NoteForm after storing a note type in the static NoteTarget; openPatternNotes does the
     * same with a different type.
     */
    public static void openNotes(QmActivity activity) {
        NoteTarget.type = "type_qimengua";
        activity.startActivity(new Intent(activity, NoteForm.class));
    }

    public final void showStars() {
        QmChartData data = chart;
        // dutyPalace() gives a 0-based palace index; a value outside 0 to 8 leaves the stars array
        // and the star views unchanged.
        int dutyPalace = data.dutyPalace();
        boolean placed = false;
        if (dutyPalace >= 0 && dutyPalace < 9) {
            int start = -1;
            // palaceRing lists eight palace indexes in ring order; start is where the duty palace
            // sits in it, or -1 when it is not listed.
            for (int i = 0; i < 8; i++) {
                if (data.palaceRing[i] == dutyPalace) {
                    start = i;
                    break;
                }
            }
            if (start >= 0) {
                int starIndex;
                // starIndex is the duty star's position in the eight-entry star ring; buildChart
                // sets dutyStar from the xun leader before this method runs.
                for (starIndex = 0; starIndex < 8 && !QmChartData.starRing[starIndex].equals(data.dutyStar); starIndex++) {}
                if (starIndex < 8) {
                    // Rotates the star ring onto the palace ring so the duty star lands on the
                    // duty palace. Example: start 2 and starIndex 5 put starRing[5] on
                    // palaceRing[2], starRing[6] on palaceRing[3] and, wrapping, starRing[0] on
                    // palaceRing[5]. A palace index the ring does not list keeps its previous
                    // stars entry.
                    for (int i = 0; i < 8; i++) {
                        int ringIndex = (i + start) % 8;
                        int palace = data.palaceRing[ringIndex];
                        data.stars[palace] = QmChartData.starRing[(i + starIndex) % 8];
                    }
                    placed = true;
                }
            }
        }
        // Nothing is displayed when either lookup failed; the views keep their layout text.
        if (!placed) {
            return;
        }
        jiuXingTv1.setText(chart.stars[0]);
        jiuXingTv2.setText(chart.stars[1]);
        jiuXingTv3.setText(chart.stars[2]);
        jiuXingTv4.setText(chart.stars[3]);
        jiuXingTv5.setText(chart.stars[4]);
        jiuXingTv6.setText(chart.stars[5]);
        jiuXingTv7.setText(chart.stars[6]);
        jiuXingTv8.setText(chart.stars[7]);
        jiuXingTv9.setText(chart.stars[8]);
        // Each view is colored by the element its star name maps to in colorStar; unknown names
        // keep the layout color.
        colorStar(jiuXingTv1, chart.stars[0]);
        colorStar(jiuXingTv2, chart.stars[1]);
        colorStar(jiuXingTv3, chart.stars[2]);
        colorStar(jiuXingTv4, chart.stars[3]);
        colorStar(jiuXingTv5, chart.stars[4]);
        colorStar(jiuXingTv6, chart.stars[5]);
        colorStar(jiuXingTv7, chart.stars[6]);
        colorStar(jiuXingTv8, chart.stars[7]);
        colorStar(jiuXingTv9, chart.stars[8]);
    }

    public final void showHorseStar() {
        // The four corner markers are cleared first, so a chart whose hour branch matches no group
        // shows no horse text, though visibility stays as the layout set it.
        maXingTv1.setText("");
        maXingTv3.setText("");
        maXingTv7.setText("");
        maXingTv9.setText("");
        QmChartData data = chart;
        int palace;
        // The twelve hour branches fall into four groups of three, and each group selects one
        // corner palace, numbered 1 to 9 here rather than 0-based. Any other hour branch gives -1
        // and the method stops.
        if (!data.hourBranch.equals("\u5df3") && !data.hourBranch.equals("\u9149") && !data.hourBranch.equals("\u4e11")) {
            if (!data.hourBranch.equals("\u4ea5") && !data.hourBranch.equals("\u536f") && !data.hourBranch.equals("\u672a")) {
                if (!data.hourBranch.equals("\u7533") && !data.hourBranch.equals("\u5b50") && !data.hourBranch.equals("\u8fb0")) {
                    if (!data.hourBranch.equals("\u5bc5") && !data.hourBranch.equals("\u5348") && !data.hourBranch.equals("\u620c")) {
                        palace = -1;
                    } else {
                        palace = 3;
                    }
                } else {
                    palace = 7;
                }
            } else {
                palace = 1;
            }
        } else {
            palace = 9;
        }
        if (palace <= 0) {
            return;
        }
        // All four views get the red badge and are hidden, then only the chosen palace's view
        // receives the text and is made visible.
        markHorse(maXingTv1);
        markHorse(maXingTv3);
        markHorse(maXingTv7);
        markHorse(maXingTv9);
        maXingTv1.setVisibility(View.INVISIBLE);
        maXingTv3.setVisibility(View.INVISIBLE);
        maXingTv7.setVisibility(View.INVISIBLE);
        maXingTv9.setVisibility(View.INVISIBLE);
        if (palace == 1) {
            maXingTv1.setText("\u9a6c");
            maXingTv1.setVisibility(View.VISIBLE);
        }
        if (palace == 3) {
            maXingTv3.setText("\u9a6c");
            maXingTv3.setVisibility(View.VISIBLE);
        }
        if (palace == 7) {
            maXingTv7.setText("\u9a6c");
            maXingTv7.setVisibility(View.VISIBLE);
        }
        if (palace == 9) {
            maXingTv9.setText("\u9a6c");
            maXingTv9.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qm);
        // settingsOpened is static and may still be set by another instance, so it is reset to
        // keep a fresh chart from offering a redraw; fromBz is then read from the intent.
        settingsOpened = false;
        fromBz = false;
        ((ImageView) findViewById(R.id.activity_qm_title_back_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close(QmActivity.this);
            }
        });
        loadingLayout = (RelativeLayout) findViewById(R.id.bz_show_form_load_buffing_rl);
        loadingImage = (ImageView) findViewById(R.id.load_buffing_img);
        // Hidden at first so that the synchronous path never shows it; the asynchronous path turns
        // it on below.
        loadingLayout.setVisibility(View.GONE);
        Intent intent = getIntent();
        boolean hasIntent;
        // Without an intent there are no extras to build from, so the activity shows an error
        // toast and closes before anything else runs.
        if (intent == null) {
            hasIntent = false;
        } else {
            fromBz = intent.getBooleanExtra("from_bz", false);
            hasIntent = true;
        }
        if (!hasIntent) {
            AppUtils.showToast(this, "\u6570\u636e\u9519\u8bef");
            finish();
            return;
        }
        // The from_bz caller supplies PaipanState pillars and the term text ready made, so the
        // chart is built at once. Otherwise the handler is created before the worker starts,
        // because computeChart sends to it, and the loading animation runs until onChartReady or
        // onChartFailed.
        if (fromBz) {
            buildChart();
        } else {
            handler = new ChartHandler(this);
            loadingLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
            loadingImage.startAnimation(animation);
            new ChartThread(this).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The prompt appears only on the first resume after openSettings; the flag is cleared
        // whether or not settings changed, and QmSettings.changed itself is not reset here. Yes
        // hands off to RedrawClickListener, no just dismisses the dialog.
        if (settingsOpened) {
            if (QmSettings.changed) {
                new AlertDialog.Builder(this)
                        .setMessage("\u8bbe\u7f6e\u5df2\u7ecf\u6539\u53d8\uff0c\u662f\u5426\u91cd\u6392")
                        .setNegativeButton("\u5426", null)
                        .setPositiveButton("\u662f", new RedrawClickListener(this)).show();
            }
            settingsOpened = false;
        }
    }

    public final void highlightPalaces() {
        // darkPalaces and lightPalaces each hold four 1-based palace numbers; palaceLayout returns
        // null for anything outside 1 to 9, and those entries are skipped.
        if (chart == null) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            RelativeLayout layout = palaceLayout(chart.darkPalaces[i]);
            if (layout != null) {
                int strokeColor = Color.parseColor("#ECEDF1");
                int fillColor = Color.parseColor("#ECEDF1");
                // Each listed palace gets a new rounded GradientDrawable with fill and stroke in
                // the same color. markPalace later casts the background to GradientDrawable to add
                // a red stroke, so this has to run before showJuYan.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(fillColor);
                drawable.setCornerRadius(8);
                drawable.setStroke(1, strokeColor);
                layout.setBackground(drawable);
            }
        }
        for (int i = 0; i < 4; i++) {
            RelativeLayout layout = palaceLayout(chart.lightPalaces[i]);
            if (layout != null) {
                int strokeColor = Color.parseColor("#FFFFFF");
                int fillColor = Color.parseColor("#FFFFFF");
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(fillColor);
                drawable.setCornerRadius(8);
                drawable.setStroke(1, strokeColor);
                layout.setBackground(drawable);
            }
        }
    }

    public final void fillYearShas() {
        QmChartData data = chart;
        // branchIndex of the year branch is where the first name lands; a negative index means the
        // branch is unknown and neither the array nor the views change.
        int start = data.branchIndex(data.yearBranch);
        if (start < 0) {
            return;
        }
        // Names are placed forward and wrap: with start 3, yearShaNames[0] goes to index 3 and
        // yearShaNames[9] to (3 + 9) % 12 = 0, which is shown in the Si view.
        for (int i = 0; i < 12; i++) {
            data.yearShas[(start + i) % 12] = data.yearShaNames[i];
        }
        nianShaSiTv.setText(chart.yearShas[0]);
        nianShaWuTv.setText(chart.yearShas[1]);
        nianShaWeiTv.setText(chart.yearShas[2]);
        nianShaShenTv.setText(chart.yearShas[3]);
        nianShaYouTv.setText(chart.yearShas[4]);
        nianShaXuTv.setText(chart.yearShas[5]);
        nianShaHaiTv.setText(chart.yearShas[6]);
        nianShaZiTv.setText(chart.yearShas[7]);
        nianShaChouTv.setText(chart.yearShas[8]);
        nianShaYinTv.setText(chart.yearShas[9]);
        nianShaMaoTv.setText(chart.yearShas[10]);
        nianShaChenTv.setText(chart.yearShas[11]);
    }

    /**
     * There are three passes, one for each pattern array. Within a pass a later matching rule
     * overwrites an earlier one for the same palace, so the order of the ifs sets priority. Each
     * pass covers indices 0 to 8, and entries that match no rule keep their earlier values.
     */
    public final void fillPatterns() {
        // Reads heaven stems, earth stems, doors and gods, so buildChart calls it after
        // showHeavenStems, showDoors and showGods. The three pattern arrays must already hold
        // non-null strings, because showPatterns measures their lengths.
        QmChartData data = chart;
        // First pass: a stem from a group of three, a door from a group of three and one of three
        // distinct gods; since the gods differ, at most one assignment fires per palace.
        for (int i = 0; i < 9; i++) {
            String stem = data.heavenStems[i];
            String door = data.doors[i];
            String god = data.gods[i];
            if ((stem.equals("\u4e59") || stem.equals("\u4e19") || stem.equals("\u4e01"))
                    && (door.equals("\u5f00\u95e8") || door.equals("\u4f11\u95e8") || door.equals("\u751f\u95e8"))) {
                if (god.equals("\u592a\u9634")) {
                    data.zhaPatterns[i] = "\u771f\u8bc8";
                }
                if (god.equals("\u4e5d\u5730")) {
                    data.zhaPatterns[i] = "\u91cd\u8bc8";
                }
                if (god.equals("\u516d\u5408")) {
                    data.zhaPatterns[i] = "\u4f11\u8bc8";
                }
            }
        }
        // Second pass: each rule needs a stem from its stem group, one exact door and one god from
        // its god set; where several rules match the same palace, the last one wins.
        for (int i = 0; i < 9; i++) {
            String stem = data.heavenStems[i];
            String door = data.doors[i];
            String god = data.gods[i];
            if ((stem.equals("\u4e59") || stem.equals("\u4e19") || stem.equals("\u4e01")) && door.equals("\u666f\u95e8")
                    && god.equals("\u4e5d\u5929")) {
                data.jiaPatterns[i] = "\u5929\u5047";
            }
            if ((stem.equals("\u4e01") || stem.equals("\u5df1") || stem.equals("\u7678")) && door.equals("\u675c\u95e8")
                    && (god.equals("\u4e5d\u5730") || god.equals("\u592a\u9634") || god.equals("\u516d\u5408"))) {
                data.jiaPatterns[i] = "\u5730\u5047";
            }
            if ((stem.equals("\u4e01") || stem.equals("\u5df1") || stem.equals("\u7678")) && door.equals("\u4f24\u95e8")
                    && god.equals("\u516d\u5408")) {
                data.jiaPatterns[i] = "\u795e\u5047";
            }
            if ((stem.equals("\u4e01") || stem.equals("\u5df1") || stem.equals("\u7678")) && door.equals("\u6b7b\u95e8")
                    && god.equals("\u4e5d\u5730")) {
                data.jiaPatterns[i] = "\u9b3c\u5047";
            }
            if (stem.equals("\u58ec") && door.equals("\u60ca\u95e8") && god.equals("\u4e5d\u5929")) {
                data.jiaPatterns[i] = "\u4eba\u5047";
            }
        }
        // Third pass also compares the earth stem. Several rules fire only at fixed palace indexes
        // (0, 2, 5, 6 and 7), and some later rules store values identical to each other, so among
        // those the order does not change the result.
        for (int i = 0; i < 9; i++) {
            String stem = data.heavenStems[i];
            String earth = data.earthStems[i];
            String door = data.doors[i];
            String god = data.gods[i];
            if (stem.equals("\u4e19") && earth.equals("\u4e01") && door.equals("\u751f\u95e8")) {
                data.dunPatterns[i] = "\u5929\u9041";
            }
            if (stem.equals("\u4e59") && earth.equals("\u5df1") && door.equals("\u5f00\u95e8")) {
                data.dunPatterns[i] = "\u5730\u9041";
            }
            if (stem.equals("\u4e01") && door.equals("\u4f11\u95e8") && god.equals("\u592a\u9634")) {
                data.dunPatterns[i] = "\u4eba\u9041";
            }
            if (stem.equals("\u4e19") && door.equals("\u751f\u95e8") && god.equals("\u4e5d\u5929")) {
                data.dunPatterns[i] = "\u795e\u9041";
            }
            if (stem.equals("\u4e01") && door.equals("\u675c\u95e8") && god.equals("\u4e5d\u5730")) {
                data.dunPatterns[i] = "\u9b3c\u9041";
            }
            if (i == 0 && (stem.equals("\u4e59") || stem.equals("\u4e19") || stem.equals("\u4e01"))
                    && (door.equals("\u5f00\u95e8") || door.equals("\u4f11\u95e8") || door.equals("\u751f\u95e8"))) {
                data.dunPatterns[i] = "\u98ce\u9041";
            }
            if ((stem.equals("\u4e59") || stem.equals("\u4e19") || stem.equals("\u4e01")) && earth.equals("\u8f9b")
                    && (door.equals("\u5f00\u95e8") || door.equals("\u4f11\u95e8") || door.equals("\u751f\u95e8"))) {
                data.dunPatterns[i] = "\u4e91\u9041";
            }
            if (i == 7 && stem.equals("\u4e59") && door.equals("\u4f11\u95e8")) {
                data.dunPatterns[i] = "\u9f99\u9041";
            }
            if (stem.equals("\u4e59") && earth.equals("\u7678") && door.equals("\u4f11\u95e8")) {
                data.dunPatterns[i] = "\u9f99\u9041";
            }
            if (i == 2 && stem.equals("\u4e59") && door.equals("\u4f11\u95e8")) {
                data.dunPatterns[i] = "\u9f99\u9041";
            }
            if (i == 6) {
                if (stem.equals("\u4e59") && earth.equals("\u8f9b") && door.equals("\u4f11\u95e8")) {
                    data.dunPatterns[i] = "\u864e\u9041";
                }
                if (stem.equals("\u8f9b") && earth.equals("\u4e59") && door.equals("\u751f\u95e8")) {
                    data.dunPatterns[i] = "\u864e\u9041";
                }
            }
            if (i == 5 && stem.equals("\u5e9a") && door.equals("\u5f00\u95e8")) {
                data.dunPatterns[i] = "\u864e\u9041";
            }
        }
        // The views are cleared first because showPatterns writes only non-empty text, and an
        // earlier value would otherwise remain.
        sanZhaTv1.setText("");
        sanZhaTv2.setText("");
        sanZhaTv3.setText("");
        sanZhaTv4.setText("");
        sanZhaTv6.setText("");
        sanZhaTv7.setText("");
        sanZhaTv8.setText("");
        sanZhaTv9.setText("");
        showPatterns(sanZhaTv1, 0);
        showPatterns(sanZhaTv2, 1);
        showPatterns(sanZhaTv3, 2);
        showPatterns(sanZhaTv4, 3);
        showPatterns(sanZhaTv6, 5);
        showPatterns(sanZhaTv7, 6);
        showPatterns(sanZhaTv8, 7);
        showPatterns(sanZhaTv9, 8);
    }

    public final void showHeavenStems() {
        QmChartData data = chart;
        // Each palace's heaven stem is the earth stem of the home palace of the star now standing
        // in it, so showEarthStems and showStars must have run. A star with no home match leaves
        // that palace's heaven stem unchanged.
        for (int i = 0; i < 9; i++) {
            String star = data.stars[i];
            int home = -1;
            for (int j = 0; j < 9; j++) {
                if (data.homeStars[j].equals(star)) {
                    home = j;
                    break;
                }
            }
            if (home >= 0 && home < 9) {
                // The star whose home index is 2 also carries the center stem, since the center
                // palace is treated as index 2 for duty lookups elsewhere; centerStemPalace
                // records the palace it moved to.
                if (home == 2) {
                    data.centerStemPalace = i;
                }
                data.heavenStems[i] = data.earthStems[home];
            }
        }
        tianGanTv1.setText(chart.heavenStems[0]);
        tianGanTv2.setText(chart.heavenStems[1]);
        tianGanTv3.setText(chart.heavenStems[2]);
        tianGanTv4.setText(chart.heavenStems[3]);
        tianGanTv5.setText(chart.heavenStems[4]);
        tianGanTv6.setText(chart.heavenStems[5]);
        tianGanTv7.setText(chart.heavenStems[6]);
        tianGanTv8.setText(chart.heavenStems[7]);
        tianGanTv9.setText(chart.heavenStems[8]);
        colorStem(tianGanTv1, chart.heavenStems[0]);
        colorStem(tianGanTv2, chart.heavenStems[1]);
        colorStem(tianGanTv3, chart.heavenStems[2]);
        colorStem(tianGanTv4, chart.heavenStems[3]);
        colorStem(tianGanTv5, chart.heavenStems[4]);
        colorStem(tianGanTv6, chart.heavenStems[5]);
        colorStem(tianGanTv7, chart.heavenStems[6]);
        colorStem(tianGanTv8, chart.heavenStems[7]);
        colorStem(tianGanTv9, chart.heavenStems[8]);
        // Palace index 4 has no second heaven view, so a center-stem position of 4 shows nothing
        // here.
        if (chart.centerStemPalace == 0) {
            tianGanJgTv1.setText(chart.centerStem);
            tianGanJgTv1.setVisibility(View.VISIBLE);
            markCenterStem(tianGanJgTv1);
        }
        if (chart.centerStemPalace == 1) {
            tianGanJgTv2.setText(chart.centerStem);
            tianGanJgTv2.setVisibility(View.VISIBLE);
            markCenterStem(tianGanJgTv2);
        }
        if (chart.centerStemPalace == 2) {
            tianGanJgTv3.setText(chart.centerStem);
            tianGanJgTv3.setVisibility(View.VISIBLE);
            markCenterStem(tianGanJgTv3);
        }
        if (chart.centerStemPalace == 3) {
            tianGanJgTv4.setText(chart.centerStem);
            tianGanJgTv4.setVisibility(View.VISIBLE);
            markCenterStem(tianGanJgTv4);
        }
        if (chart.centerStemPalace == 5) {
            tianGanJgTv6.setText(chart.centerStem);
            tianGanJgTv6.setVisibility(View.VISIBLE);
            markCenterStem(tianGanJgTv6);
        }
        if (chart.centerStemPalace == 6) {
            tianGanJgTv7.setText(chart.centerStem);
            tianGanJgTv7.setVisibility(View.VISIBLE);
            markCenterStem(tianGanJgTv7);
        }
        if (chart.centerStemPalace == 7) {
            tianGanJgTv8.setText(chart.centerStem);
            tianGanJgTv8.setVisibility(View.VISIBLE);
            markCenterStem(tianGanJgTv8);
        }
        if (chart.centerStemPalace == 8) {
            tianGanJgTv9.setText(chart.centerStem);
            tianGanJgTv9.setVisibility(View.VISIBLE);
            markCenterStem(tianGanJgTv9);
        }
    }

    public final void showHiddenStems() {
        QmChartData data = chart;
        boolean placed;
        // Two regimes: charts where isFuYin holds follow fuYinHiddenMode, all others follow
        // hiddenLayout. Mode values other than 1, and layouts other than 1 and 3, delegate to
        // QmChartData helpers; the remaining cases rotate the stem cycle by hand below.
        if (data.isFuYin()) {
            int mode = data.fuYinHiddenMode;
            if (mode == 2) {
                placed = data.placeFuYinHiddenStems(true);
            } else if (mode != 1) {
                placed = data.placeFuYinHiddenStems(false);
            } else {
                // One fixed stem value is replaced by the stem hiddenJiaStem derives from the hour
                // pillar, so that the lookup below can find it among the earth stems.
                String hourStem = data.hourStem;
                if (hourStem.equals("\u7532")) {
                    hourStem = data.hiddenJiaStem(data.hourPillar);
                }
                int doorPalace;
                // Finds the palace holding the duty door, which showDoors placed, and the palace
                // whose earth stem equals the hour stem; the center index 4 is mapped to 2, as in
                // the duty lookups.
                for (doorPalace = 0; doorPalace < 9 && !data.doors[doorPalace].equals(data.dutyDoor); doorPalace++) {}
                if (doorPalace < 0 || doorPalace >= 9) {
                    placed = false;
                } else {
                    int stemPalace;
                    for (stemPalace = 0; stemPalace < 9 && !data.earthStems[stemPalace].equals(hourStem); stemPalace++) {}
                    if (stemPalace < 0 || stemPalace >= 9) {
                        placed = false;
                    } else {
                        int cycleStart = data.stemCycleStart(stemPalace == 4 ? 2 : stemPalace);
                        if (cycleStart < 0) {
                            placed = false;
                        } else {
                            // prepareHiddenStems runs before any entry is written and only after
                            // both lookups and the cycle start have succeeded.
                            data.prepareHiddenStems();
                            int ringStart;
                            for (ringStart = 0; ringStart < 8 && data.palaceRing[ringStart] != doorPalace; ringStart++) {}
                            if (ringStart < 0 || ringStart >= 8) {
                                placed = false;
                            } else {
                                // Walks the palace ring from the duty door's palace: forward
                                // normally, backward when hiddenLayout is 3 and dunType is not 1.
                                // Example with ringStart 3: forward gives ring indexes 3, 4, 5;
                                // backward gives (8 - 0 + 3) % 8 = 3, then 10 % 8 = 2, then 9 % 8
                                // = 1.
                                for (int i = 0; i < 8; i++) {
                                    int ringIndex = (data.hiddenLayout == 3 && data.dunType != 1
                                            ? 8 - i + ringStart : ringStart + i) % 8;
                                    int palace = data.palaceRing[ringIndex];
                                    String[] cycle = data.stemCycle;
                                    // Stems come from the eight-entry cycle starting at
                                    // cycleStart, or in reverse order through
                                    // StringHelper.reverseCyclicIndex when hiddenLayout is 3 and
                                    // dunType is 0.
                                    String stem = cycle[(cycleStart + i) % 8];
                                    if (data.hiddenLayout == 3 && data.dunType == 0) {
                                        stem = cycle[StringHelper.reverseCyclicIndex(8, i, cycleStart, 8)];
                                    }
                                    // A two-character entry is stacked as first character,
                                    // newline, second character; colorHiddenStem later colors such
                                    // a value by its first character.
                                    if (stem.length() == 2) {
                                        StringBuilder builder = new StringBuilder();
                                        StringHelper.appendSubstring(stem, 0, 1, builder, "\n");
                                        stem = StringHelper.appendSubstringFinish(stem, 1, 2, builder);
                                    }
                                    data.hiddenStems[palace] = stem;
                                }
                                // With hiddenOption 1, if palace index 0 ends up with its own
                                // earth stem as hidden stem, the rotation is replaced by
                                // placeFuYinHiddenStems(true).
                                if (data.hiddenOption == 1 && data.hiddenStems[0].equals(data.earthStems[0])) {
                                    placed = data.placeFuYinHiddenStems(true);
                                } else {
                                    placed = true;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Non-fu-yin charts: layouts 1 and 3 rotate by hand unless the hour stem is the same
            // fixed stem the fu-yin branch substitutes, in which case the flying helper is used;
            // every other layout uses the flying helper too.
            int layout = data.hiddenLayout;
            if (layout != 1 && layout != 3) {
                placed = data.placeFlyingHiddenStems(false);
            } else {
                String hourStem = data.hourStem;
                if (hourStem.equals("\u7532")) {
                    placed = data.placeFlyingHiddenStems(false);
                } else {
                    int doorPalace;
                    for (doorPalace = 0; doorPalace < 9 && !data.doors[doorPalace].equals(data.dutyDoor); doorPalace++) {}
                    if (doorPalace < 0 || doorPalace >= 9) {
                        placed = false;
                    } else {
                        int stemPalace;
                        for (stemPalace = 0; stemPalace < 9 && !data.earthStems[stemPalace].equals(hourStem); stemPalace++) {}
                        // Same lookups and rotation as the fu-yin mode 1 path, without
                        // substituting the hour stem and without the final fallback.
                        if (stemPalace >= 0 && stemPalace < 9) {
                            int cycleStart = data.stemCycleStart(stemPalace == 4 ? 2 : stemPalace);
                            if (cycleStart >= 0) {
                                data.prepareHiddenStems();
                                int ringStart;
                                for (ringStart = 0; ringStart < 8 && data.palaceRing[ringStart] != doorPalace; ringStart++) {}
                                if (ringStart >= 0 && ringStart < 8) {
                                    for (int i = 0; i < 8; i++) {
                                        int ringIndex = (data.hiddenLayout == 3 && data.dunType != 1
                                                ? 8 - i + ringStart : ringStart + i) % 8;
                                        int palace = data.palaceRing[ringIndex];
                                        String[] cycle = data.stemCycle;
                                        String stem = cycle[(cycleStart + i) % 8];
                                        if (data.hiddenLayout == 3 && data.dunType == 0) {
                                            stem = cycle[StringHelper.reverseCyclicIndex(8, i, cycleStart, 8)];
                                        }
                                        if (stem.length() == 2) {
                                            StringBuilder builder = new StringBuilder();
                                            StringHelper.appendSubstring(stem, 0, 1, builder, "\n");
                                            stem = StringHelper.appendSubstringFinish(stem, 1, 2, builder);
                                        }
                                        data.hiddenStems[palace] = stem;
                                    }
                                    placed = true;
                                } else {
                                    placed = false;
                                }
                            } else {
                                placed = false;
                            }
                        } else {
                            placed = false;
                        }
                    }
                }
            }
        }
        // Views change only when placement succeeded; unlike most layers, palace index 4 has a
        // view here too.
        if (placed) {
            yinGanTv1.setText(chart.hiddenStems[0]);
            yinGanTv2.setText(chart.hiddenStems[1]);
            yinGanTv3.setText(chart.hiddenStems[2]);
            yinGanTv4.setText(chart.hiddenStems[3]);
            yinGanTv5.setText(chart.hiddenStems[4]);
            yinGanTv6.setText(chart.hiddenStems[5]);
            yinGanTv7.setText(chart.hiddenStems[6]);
            yinGanTv8.setText(chart.hiddenStems[7]);
            yinGanTv9.setText(chart.hiddenStems[8]);
            colorHiddenStem(yinGanTv1, chart.hiddenStems[0]);
            colorHiddenStem(yinGanTv2, chart.hiddenStems[1]);
            colorHiddenStem(yinGanTv3, chart.hiddenStems[2]);
            colorHiddenStem(yinGanTv4, chart.hiddenStems[3]);
            colorHiddenStem(yinGanTv5, chart.hiddenStems[4]);
            colorHiddenStem(yinGanTv6, chart.hiddenStems[5]);
            colorHiddenStem(yinGanTv7, chart.hiddenStems[6]);
            colorHiddenStem(yinGanTv8, chart.hiddenStems[7]);
            colorHiddenStem(yinGanTv9, chart.hiddenStems[8]);
        }
    }

    public final void fillMonthGenerals() {
        QmChartData data = chart;
        // Mode 1 uses the month branch, normalized to its entry in QmChartData.branches through
        // GanZhi.sameBranch; mode 2 derives a branch from the current solar term below; any other
        // mode leaves the branch empty, so nothing is placed.
        int mode = data.monthGeneralMode;
        String termBranch = "";
        String branch;
        find: {
            if (mode == 1) {
                for (int i = 0; i < 12; i++) {
                    if (GanZhi.sameBranch(data.monthBranch, QmChartData.branches[i])) {
                        branch = QmChartData.branches[i];
                        break find;
                    }
                }
            }
            branch = "";
        }
        // Twelve solar terms each select one branch, and any other term leaves term empty.
        // fillJiShas repeats this same table.
        if (data.monthGeneralMode == 2) {
            String term = data.solarTerm.equals("\u96e8\u6c34") ? "\u5bc5" : "";
            if (data.solarTerm.equals("\u6625\u5206")) {
                term = "\u536f";
            }
            if (data.solarTerm.equals("\u8c37\u96e8")) {
                term = "\u8fb0";
            }
            if (data.solarTerm.equals("\u5c0f\u6ee1")) {
                term = "\u5df3";
            }
            if (data.solarTerm.equals("\u590f\u81f3")) {
                term = "\u5348";
            }
            if (data.solarTerm.equals("\u5927\u6691")) {
                term = "\u672a";
            }
            if (data.solarTerm.equals("\u5904\u6691")) {
                term = "\u7533";
            }
            if (data.solarTerm.equals("\u79cb\u5206")) {
                term = "\u9149";
            }
            if (data.solarTerm.equals("\u971c\u964d")) {
                term = "\u620c";
            }
            if (data.solarTerm.equals("\u5c0f\u96ea")) {
                term = "\u4ea5";
            }
            if (data.solarTerm.equals("\u51ac\u81f3")) {
                term = "\u5b50";
            }
            if (data.solarTerm.equals("\u5927\u5bd2")) {
                term = "\u4e11";
            }
            for (int i = 0; i < 12; i++) {
                if (GanZhi.sameBranch(term, QmChartData.branches[i])) {
                    termBranch = QmChartData.branches[i];
                    break;
                }
            }
            branch = termBranch;
        }
        Log.v("test", StringHelper.newBuilder("_jianYueSetType ").append(data.monthGeneralMode).append(" ")
                .append(branch).toString());
        int generalStart;
        int hourStart;
        boolean placed;
        // Both the general's branch and the hour branch must resolve to known indexes, or nothing
        // is placed or displayed.
        if (branch.length() >= 1 && (generalStart = data.branchIndex(branch)) >= 0
                && (hourStart = data.branchIndex(data.hourBranch)) >= 0) {
            for (int i = 0; i < 12; i++) {
                // Generals are placed starting at the hour branch's index. The general of the month
                // is the branch that pairs (liu he) with the month branch, Zi index (20 - generalStart) % 12.
                int position = (hourStart + i) % 12;
                String general = data.monthGeneralNames[StringHelper.cyclicIndex(20 - generalStart, i, 0, 12)];
                // Names placed at indexes 3, 4, 5 and 9, 10, 11, the Shen, You, Xu and Yin, Mao,
                // Chen views, are stacked onto two lines; colorMonthGeneral and fillJiShas undo
                // this by dropping the middle character of a three-character name.
                if ((position == 3 || position == 4 || position == 5 || position == 9 || position == 10 || position == 11)
                        && general.length() == 2) {
                    StringBuilder builder = new StringBuilder();
                    StringHelper.appendSubstring(general, 0, 1, builder, "\n");
                    general = StringHelper.appendSubstringFinish(general, 1, 2, builder);
                }
                // Placement starts at the hour branch and wraps: with hourStart 10, i = 0 writes
                // index 10 and i = 3 writes index 1.
                data.monthGenerals[position] = general;
            }
            placed = true;
        } else {
            placed = false;
        }
        if (!placed) {
            return;
        }
        yueJiangSiTv.setText(chart.monthGenerals[0]);
        yueJiangWuTv.setText(chart.monthGenerals[1]);
        yueJiangWeiTv.setText(chart.monthGenerals[2]);
        yueJiangShenTv.setText(chart.monthGenerals[3]);
        yueJiangYouTv.setText(chart.monthGenerals[4]);
        yueJiangXuTv.setText(chart.monthGenerals[5]);
        yueJiangHaiTv.setText(chart.monthGenerals[6]);
        yueJiangZiTv.setText(chart.monthGenerals[7]);
        yueJiangChouTv.setText(chart.monthGenerals[8]);
        yueJiangYinTv.setText(chart.monthGenerals[9]);
        yueJiangMaoTv.setText(chart.monthGenerals[10]);
        yueJiangChenTv.setText(chart.monthGenerals[11]);
        colorMonthGeneral(yueJiangSiTv, chart.monthGenerals[0]);
        colorMonthGeneral(yueJiangWuTv, chart.monthGenerals[1]);
        colorMonthGeneral(yueJiangWeiTv, chart.monthGenerals[2]);
        colorMonthGeneral(yueJiangShenTv, chart.monthGenerals[3]);
        colorMonthGeneral(yueJiangYouTv, chart.monthGenerals[4]);
        colorMonthGeneral(yueJiangXuTv, chart.monthGenerals[5]);
        colorMonthGeneral(yueJiangHaiTv, chart.monthGenerals[6]);
        colorMonthGeneral(yueJiangZiTv, chart.monthGenerals[7]);
        colorMonthGeneral(yueJiangChouTv, chart.monthGenerals[8]);
        colorMonthGeneral(yueJiangYinTv, chart.monthGenerals[9]);
        colorMonthGeneral(yueJiangMaoTv, chart.monthGenerals[10]);
        colorMonthGeneral(yueJiangChenTv, chart.monthGenerals[11]);
    }

    public final void buildChart() {
        // Builds everything from the intent, QmSettings and PaipanState. Without valid term text
        // the activity closes before any view is bound.
        Intent intent = getIntent();
        boolean valid = false;
        if (intent != null) {
            qmNum = intent.getIntExtra("qm_num", -1);
            fromBz = intent.getBooleanExtra("from_bz", false);
            qmYear = intent.getIntExtra("qm_yy", -1);
            String before;
            // On the asynchronous path the term text comes from the calculator, and the next-term
            // text replaces it whenever nextTermCount is positive.
            if (fromBz) {
                before = intent.getStringExtra("beforeqi");
            } else {
                if (calculator.termCount > 0) {
                    before = calculator.termText;
                } else {
                    before = "";
                }
                if (calculator.nextTermCount > 0) {
                    before = calculator.nextTermText;
                }
            }
            beforeQi = before;
            jieQi = PaipanState.jieQi;
            // Both the term text and PaipanState.jieQi must be non-empty; otherwise valid stays
            // false and the activity shows an error toast and closes.
            if (before != null && before.length() >= 1) {
                String term = jieQi;
                if (term != null && term.length() >= 1) {
                    QmSettings settings = new QmSettings(this);
                    settings.loadSettings();
                    hiddenLayout = settings.yinganType;
                    fuYinHiddenMode = settings.yinganTypeFy;
                    layoutOption = settings.yinganTypeFyjg;
                    displayOption = settings.jianyueType;
                    panType = settings.paipanType;
                    // A positive qmNum forces the numbered chart type 2; otherwise a non-negative
                    // qmYear from the intent overrides the stored setting.
                    if (qmNum > 0) {
                        panType = 2;
                    } else if (qmYear >= 0) {
                        panType = qmYear;
                    }
                    chart = new QmChartData(PaipanState.yearPillar, PaipanState.monthPillar, PaipanState.dayPillar,
                            PaipanState.hourPillar, PaipanState.trueLunarYear, PaipanState.trueLunarMonth,
                            PaipanState.trueLunarDay, jieQi, beforeQi, panType, hiddenLayout, fuYinHiddenMode,
                            layoutOption, displayOption, qmNum);
                    valid = true;
                }
            }
        }
        if (!valid) {
            AppUtils.showToast(this, "\u6570\u636e\u9519\u8bef");
            finish();
            return;
        }
        // Most views are bound here; the remaining ones are bound further down or inside showGeJu,
        // the twelve-stage helpers, initCheckBoxes and initHiddenStemSetting.
        palaceLayout1 = (RelativeLayout) findViewById(R.id.qm_np_rl1);
        palaceLayout2 = (RelativeLayout) findViewById(R.id.qm_np_rl2);
        palaceLayout3 = (RelativeLayout) findViewById(R.id.qm_np_rl3);
        palaceLayout4 = (RelativeLayout) findViewById(R.id.qm_np_rl4);
        palaceLayout5 = (RelativeLayout) findViewById(R.id.qm_np_rl5);
        palaceLayout6 = (RelativeLayout) findViewById(R.id.qm_np_rl6);
        palaceLayout7 = (RelativeLayout) findViewById(R.id.qm_np_rl7);
        palaceLayout8 = (RelativeLayout) findViewById(R.id.qm_np_rl8);
        palaceLayout9 = (RelativeLayout) findViewById(R.id.qm_np_rl9);
        LinearLayout waipTop1 = (LinearLayout) findViewById(R.id.qm_waip_top_ll1);
        LinearLayout waipTop2 = (LinearLayout) findViewById(R.id.qm_waip_top_ll2);
        LinearLayout waipTop3 = (LinearLayout) findViewById(R.id.qm_waip_top_ll3);
        LinearLayout waipBottom1 = (LinearLayout) findViewById(R.id.qm_waip_bottom_ll1);
        LinearLayout waipBottom2 = (LinearLayout) findViewById(R.id.qm_waip_bottom_ll2);
        LinearLayout waipBottom3 = (LinearLayout) findViewById(R.id.qm_waip_bottom_ll3);
        LinearLayout waipLeft1 = (LinearLayout) findViewById(R.id.qm_waip_left_ll1);
        LinearLayout waipLeft2 = (LinearLayout) findViewById(R.id.qm_waip_left_ll2);
        LinearLayout waipLeft3 = (LinearLayout) findViewById(R.id.qm_waip_left_ll3);
        LinearLayout waipRight1 = (LinearLayout) findViewById(R.id.qm_waip_right_ll1);
        LinearLayout waipRight2 = (LinearLayout) findViewById(R.id.qm_waip_right_ll2);
        LinearLayout waipRight3 = (LinearLayout) findViewById(R.id.qm_waip_right_ll3);
        paipanTypeTv = (TextView) findViewById(R.id.qm_paipan_type_tv);
        solarTimeTv = (TextView) findViewById(R.id.qm_bothtime_yal);
        lunarTimeTv = (TextView) findViewById(R.id.qm_bothtime_nl);
        realTimeTv = (TextView) findViewById(R.id.qm_bothtime_reattime_tv);
        baziTv = (TextView) findViewById(R.id.qm_bz_tv);
        juNoteTv = (TextView) findViewById(R.id.qm_ju_note_tv);
        xunKongTv = (TextView) findViewById(R.id.qm_xk_tv);
        beforeQiTv = (TextView) findViewById(R.id.qm_ju_biforeqi_tv);
        centerBaziTv = (TextView) findViewById(R.id.qm_zhong_bz_tv);
        zhiFuTv = (TextView) findViewById(R.id.qm_zhifu_tv);
        zhiShiTv = (TextView) findViewById(R.id.qm_zhishi_tv);
        xunShouTv = (TextView) findViewById(R.id.qm_xunshou_tv);
        zhiFuLabelTv = (TextView) findViewById(R.id.qm_zhifu_tv_lab);
        zhiShiLabelTv = (TextView) findViewById(R.id.qm_zhishi_tv_lab);
        xunShouLabelTv = (TextView) findViewById(R.id.qm_xunshou_tv_lab);
        dpTv1 = (TextView) findViewById(R.id.qm_dp_tv1);
        dpTv2 = (TextView) findViewById(R.id.qm_dp_tv2);
        dpTv3 = (TextView) findViewById(R.id.qm_dp_tv3);
        dpTv4 = (TextView) findViewById(R.id.qm_dp_tv4);
        dpTv5 = (TextView) findViewById(R.id.qm_dp_tv5);
        dpTv6 = (TextView) findViewById(R.id.qm_dp_tv6);
        dpTv7 = (TextView) findViewById(R.id.qm_dp_tv7);
        dpTv8 = (TextView) findViewById(R.id.qm_dp_tv8);
        dpTv9 = (TextView) findViewById(R.id.qm_dp_tv9);
        dpJgTv = (TextView) findViewById(R.id.qm_dpjg_tv3);
        baShenTv1 = (TextView) findViewById(R.id.qm_bashen_tv1);
        baShenTv2 = (TextView) findViewById(R.id.qm_bashen_tv2);
        baShenTv3 = (TextView) findViewById(R.id.qm_bashen_tv3);
        baShenTv4 = (TextView) findViewById(R.id.qm_bashen_tv4);
        baShenTv5 = (TextView) findViewById(R.id.qm_bashen_tv5);
        baShenTv6 = (TextView) findViewById(R.id.qm_bashen_tv6);
        baShenTv7 = (TextView) findViewById(R.id.qm_bashen_tv7);
        baShenTv8 = (TextView) findViewById(R.id.qm_bashen_tv8);
        baShenTv9 = (TextView) findViewById(R.id.qm_bashen_tv9);
        jiuXingTv1 = (TextView) findViewById(R.id.qm_jiuxing_tv1);
        jiuXingTv2 = (TextView) findViewById(R.id.qm_jiuxing_tv2);
        jiuXingTv3 = (TextView) findViewById(R.id.qm_jiuxing_tv3);
        jiuXingTv4 = (TextView) findViewById(R.id.qm_jiuxing_tv4);
        jiuXingTv5 = (TextView) findViewById(R.id.qm_jiuxing_tv5);
        jiuXingTv6 = (TextView) findViewById(R.id.qm_jiuxing_tv6);
        jiuXingTv7 = (TextView) findViewById(R.id.qm_jiuxing_tv7);
        jiuXingTv8 = (TextView) findViewById(R.id.qm_jiuxing_tv8);
        jiuXingTv9 = (TextView) findViewById(R.id.qm_jiuxing_tv9);
        tianGanTv1 = (TextView) findViewById(R.id.qm_tiangan_tv1);
        tianGanTv2 = (TextView) findViewById(R.id.qm_tiangan_tv2);
        tianGanTv3 = (TextView) findViewById(R.id.qm_tiangan_tv3);
        tianGanTv4 = (TextView) findViewById(R.id.qm_tiangan_tv4);
        tianGanTv5 = (TextView) findViewById(R.id.qm_tiangan_tv5);
        tianGanTv6 = (TextView) findViewById(R.id.qm_tiangan_tv6);
        tianGanTv7 = (TextView) findViewById(R.id.qm_tiangan_tv7);
        tianGanTv8 = (TextView) findViewById(R.id.qm_tiangan_tv8);
        tianGanTv9 = (TextView) findViewById(R.id.qm_tiangan_tv9);
        tianGanJgTv1 = (TextView) findViewById(R.id.qm_tiangan_jg_tv1);
        tianGanJgTv2 = (TextView) findViewById(R.id.qm_tiangan_jg_tv2);
        tianGanJgTv3 = (TextView) findViewById(R.id.qm_tiangan_jg_tv3);
        tianGanJgTv4 = (TextView) findViewById(R.id.qm_tiangan_jg_tv4);
        tianGanJgTv6 = (TextView) findViewById(R.id.qm_tiangan_jg_tv6);
        tianGanJgTv7 = (TextView) findViewById(R.id.qm_tiangan_jg_tv7);
        tianGanJgTv8 = (TextView) findViewById(R.id.qm_tiangan_jg_tv8);
        tianGanJgTv9 = (TextView) findViewById(R.id.qm_tiangan_jg_tv9);
        baMenTv1 = (TextView) findViewById(R.id.qm_bamen_tv1);
        baMenTv2 = (TextView) findViewById(R.id.qm_bamen_tv2);
        baMenTv3 = (TextView) findViewById(R.id.qm_bamen_tv3);
        baMenTv4 = (TextView) findViewById(R.id.qm_bamen_tv4);
        baMenTv5 = (TextView) findViewById(R.id.qm_bamen_tv5);
        baMenTv6 = (TextView) findViewById(R.id.qm_bamen_tv6);
        baMenTv7 = (TextView) findViewById(R.id.qm_bamen_tv7);
        baMenTv8 = (TextView) findViewById(R.id.qm_bamen_tv8);
        baMenTv9 = (TextView) findViewById(R.id.qm_bamen_tv9);
        diBaShenTv1 = (TextView) findViewById(R.id.qm_bashen_dizhi_tv1);
        diBaShenTv2 = (TextView) findViewById(R.id.qm_bashen_dizhi_tv2);
        diBaShenTv3 = (TextView) findViewById(R.id.qm_bashen_dizhi_tv3);
        diBaShenTv4 = (TextView) findViewById(R.id.qm_bashen_dizhi_tv4);
        diBaShenTv6 = (TextView) findViewById(R.id.qm_bashen_dizhi_tv6);
        diBaShenTv7 = (TextView) findViewById(R.id.qm_bashen_dizhi_tv7);
        diBaShenTv8 = (TextView) findViewById(R.id.qm_bashen_dizhi_tv8);
        diBaShenTv9 = (TextView) findViewById(R.id.qm_bashen_dizhi_tv9);
        yinGanTv1 = (TextView) findViewById(R.id.qm_yingan_tv1);
        yinGanTv2 = (TextView) findViewById(R.id.qm_yingan_tv2);
        yinGanTv3 = (TextView) findViewById(R.id.qm_yingan_tv3);
        yinGanTv4 = (TextView) findViewById(R.id.qm_yingan_tv4);
        yinGanTv5 = (TextView) findViewById(R.id.qm_yingan_tv5);
        yinGanTv6 = (TextView) findViewById(R.id.qm_yingan_tv6);
        yinGanTv7 = (TextView) findViewById(R.id.qm_yingan_tv7);
        yinGanTv8 = (TextView) findViewById(R.id.qm_yingan_tv8);
        yinGanTv9 = (TextView) findViewById(R.id.qm_yingan_tv9);
        maXingTv1 = (TextView) findViewById(R.id.qm_maxing_tv1);
        maXingTv3 = (TextView) findViewById(R.id.qm_maxing_tv3);
        maXingTv7 = (TextView) findViewById(R.id.qm_maxing_tv7);
        maXingTv8 = (TextView) findViewById(R.id.qm_maxing_tv8);
        maXingTv9 = (TextView) findViewById(R.id.qm_maxing_tv9);
        sanZhaTv1 = (TextView) findViewById(R.id.qm_sanzha_tv1);
        sanZhaTv2 = (TextView) findViewById(R.id.qm_sanzha_tv2);
        sanZhaTv3 = (TextView) findViewById(R.id.qm_sanzha_tv3);
        sanZhaTv4 = (TextView) findViewById(R.id.qm_sanzha_tv4);
        sanZhaTv6 = (TextView) findViewById(R.id.qm_sanzha_tv6);
        sanZhaTv7 = (TextView) findViewById(R.id.qm_sanzha_tv7);
        sanZhaTv8 = (TextView) findViewById(R.id.qm_sanzha_tv8);
        sanZhaTv9 = (TextView) findViewById(R.id.qm_sanzha_tv9);
        siHaiTv1 = (TextView) findViewById(R.id.qm_sihai_tv1);
        siHaiTv2 = (TextView) findViewById(R.id.qm_sihai_tv2);
        siHaiTv3 = (TextView) findViewById(R.id.qm_sihai_tv3);
        siHaiTv4 = (TextView) findViewById(R.id.qm_sihai_tv4);
        siHaiTv6 = (TextView) findViewById(R.id.qm_sihai_tv6);
        siHaiTv7 = (TextView) findViewById(R.id.qm_sihai_tv7);
        siHaiTv8 = (TextView) findViewById(R.id.qm_sihai_tv8);
        siHaiTv9 = (TextView) findViewById(R.id.qm_sihai_tv9);
        kongWangZiTv = (TextView) findViewById(R.id.qm_kongwang_tv_zi);
        kongWangChouTv = (TextView) findViewById(R.id.qm_kongwang_tv_chou);
        kongWangYinTv = (TextView) findViewById(R.id.qm_kongwang_tv_yin);
        kongWangMaoTv = (TextView) findViewById(R.id.qm_kongwang_tv_mao);
        kongWangChenTv = (TextView) findViewById(R.id.qm_kongwang_tv_chen);
        kongWangSiTv = (TextView) findViewById(R.id.qm_kongwang_tv_si);
        kongWangWuTv = (TextView) findViewById(R.id.qm_kongwang_tv_wu);
        kongWangWeiTv = (TextView) findViewById(R.id.qm_kongwang_tv_wei);
        kongWangShenTv = (TextView) findViewById(R.id.qm_kongwang_tv_shen);
        kongWangYouTv = (TextView) findViewById(R.id.qm_kongwang_tv_you);
        kongWangXuTv = (TextView) findViewById(R.id.qm_kongwang_tv_xu);
        kongWangHaiTv = (TextView) findViewById(R.id.qm_kongwang_tv_hai);
        yueJiangZiTv = (TextView) findViewById(R.id.qm_yuejiang_zi);
        yueJiangChouTv = (TextView) findViewById(R.id.qm_yuejiang_chou);
        yueJiangYinTv = (TextView) findViewById(R.id.qm_yuejiang_yin);
        yueJiangMaoTv = (TextView) findViewById(R.id.qm_yuejiang_mao);
        yueJiangChenTv = (TextView) findViewById(R.id.qm_yuejiang_chen);
        yueJiangSiTv = (TextView) findViewById(R.id.qm_yuejiang_si);
        yueJiangWuTv = (TextView) findViewById(R.id.qm_yuejiang_wu);
        yueJiangWeiTv = (TextView) findViewById(R.id.qm_yuejiang_wei);
        yueJiangShenTv = (TextView) findViewById(R.id.qm_yuejiang_shen);
        yueJiangYouTv = (TextView) findViewById(R.id.qm_yuejiang_you);
        yueJiangXuTv = (TextView) findViewById(R.id.qm_yuejiang_xu);
        yueJiangHaiTv = (TextView) findViewById(R.id.qm_yuejiang_hai);
        nianShaZiTv = (TextView) findViewById(R.id.qm_niansha_zi);
        nianShaChouTv = (TextView) findViewById(R.id.qm_niansha_chou);
        nianShaYinTv = (TextView) findViewById(R.id.qm_niansha_yin);
        nianShaMaoTv = (TextView) findViewById(R.id.qm_niansha_mao);
        nianShaChenTv = (TextView) findViewById(R.id.qm_niansha_chen);
        nianShaSiTv = (TextView) findViewById(R.id.qm_niansha_si);
        nianShaWuTv = (TextView) findViewById(R.id.qm_niansha_wu);
        nianShaWeiTv = (TextView) findViewById(R.id.qm_niansha_wei);
        nianShaShenTv = (TextView) findViewById(R.id.qm_niansha_shen);
        nianShaYouTv = (TextView) findViewById(R.id.qm_niansha_you);
        nianShaXuTv = (TextView) findViewById(R.id.qm_niansha_xu);
        nianShaHaiTv = (TextView) findViewById(R.id.qm_niansha_hai);
        jiShaZiTv = (TextView) findViewById(R.id.qm_jisha_zi);
        jiShaChouTv = (TextView) findViewById(R.id.qm_jisha_chou);
        jiShaYinTv = (TextView) findViewById(R.id.qm_jisha_yin);
        jiShaMaoTv = (TextView) findViewById(R.id.qm_jisha_mao);
        jiShaChenTv = (TextView) findViewById(R.id.qm_jisha_chen);
        jiShaSiTv = (TextView) findViewById(R.id.qm_jisha_si);
        jiShaWuTv = (TextView) findViewById(R.id.qm_jisha_wu);
        jiShaWeiTv = (TextView) findViewById(R.id.qm_jisha_wei);
        jiShaShenTv = (TextView) findViewById(R.id.qm_jisha_shen);
        jiShaYouTv = (TextView) findViewById(R.id.qm_jisha_you);
        jiShaXuTv = (TextView) findViewById(R.id.qm_jisha_xu);
        jiShaHaiTv = (TextView) findViewById(R.id.qm_jisha_hai);
        guiRenZiTv = (TextView) findViewById(R.id.qm_guiren_zi);
        guiRenChouTv = (TextView) findViewById(R.id.qm_guiren_chou);
        guiRenYinTv = (TextView) findViewById(R.id.qm_guiren_yin);
        guiRenMaoTv = (TextView) findViewById(R.id.qm_guiren_mao);
        guiRenChenTv = (TextView) findViewById(R.id.qm_guiren_chen);
        guiRenSiTv = (TextView) findViewById(R.id.qm_guiren_si);
        guiRenWuTv = (TextView) findViewById(R.id.qm_guiren_wu);
        guiRenWeiTv = (TextView) findViewById(R.id.qm_guiren_wei);
        guiRenShenTv = (TextView) findViewById(R.id.qm_guiren_shen);
        guiRenYouTv = (TextView) findViewById(R.id.qm_guiren_you);
        guiRenXuTv = (TextView) findViewById(R.id.qm_guiren_xu);
        guiRenHaiTv = (TextView) findViewById(R.id.qm_guiren_hai);
        // panType 0, 1 and 3 pick fixed label texts with a two-character highlight; type 2 or any
        // positive qmNum uses the numbered label with a four-character highlight.
        String panText = panType == 0 ? "\u76d8\u5f0f: \u9634\u76d8" : "";
        if (panType == 1) {
            panText = "\u76d8\u5f0f: \u62c6\u8865(\u9633\u76d8)";
        }
        if (panType == 3) {
            panText = "\u76d8\u5f0f: \u7f6e\u95f0(\u9633\u76d8)";
        }
        int highlightLength;
        if (panType != 2 && qmNum <= 0) {
            highlightLength = 2;
        } else {
            panText = StringHelper.newBuilder("\u76d8\u5f0f: \u62a5\u6570 ").append(qmNum).toString();
            highlightLength = 4;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(panText);
        // The span runs from index 3 to highlightLength + 4. The end must not exceed the text
        // length. For a six-character label the span is 3 to 6. For the numbered label, seven
        // characters plus the digits, it is 3 to 8: qmNum 5 gives length 8 and colors the digit,
        // while qmNum 12 gives length 9 and leaves the last digit uncolored.
        spannable.setSpan(new ForegroundColorSpan(Color.rgb(250, 10, 10)), 3, highlightLength + 4,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        paipanTypeTv.setText(spannable);
        String solarText;
        // With a known hour the solar line shows hour and minute, plus a suffix when
        // daylight-saving correction is on; otherwise it ends with a fixed unknown-hour note. On
        // the asynchronous path these fields already hold standard time when computeChart applied
        // the correction.
        if (!PaipanState.hourUnknown) {
            solarText = StringHelper.appendFinish(StringHelper.newBuilder("\u9633\u5386: ").append(PaipanState.year)
                    .append("\u5e74").append(PaipanState.month).append("\u6708").append(PaipanState.day)
                    .append("\u65e5").append(PaipanState.hour).append("\u65f6"), PaipanState.minute, "\u5206");
            if (PaipanState.daylightSaving) {
                solarText = StringHelper.concat(solarText, "(\u590f\u4ee4\u65f6\u6821\u6b63)");
            }
        } else {
            solarText = StringHelper.appendFinish(StringHelper.newBuilder("\u9633\u5386: ").append(PaipanState.year)
                    .append("\u5e74").append(PaipanState.month).append("\u6708"), PaipanState.day,
                    "\u65e5\uff0c\u65f6\u8fb0\u4e0d\u8be6");
        }
        solarTimeTv.setText(solarText);
        String yearSuffix;
        // The lunar line uses the lunar fields and names computeChart filled; the hour branch is
        // the second character of the hour pillar and is left out when the hour is unknown.
        if (PaipanState.lunarLeap) {
            yearSuffix = "\u5e74\u95f0";
        } else {
            yearSuffix = "\u5e74";
        }
        StringBuilder lunarBuilder;
        if (!PaipanState.hourUnknown) {
            lunarBuilder = StringHelper.newBuilder("\u519c\u5386: ");
            lunarBuilder.append(PaipanState.lunarYear);
            lunarBuilder.append(yearSuffix);
            lunarBuilder.append(PaipanState.lunarMonthName);
            lunarBuilder.append("\u6708");
            lunarBuilder.append(PaipanState.lunarDayName);
            lunarBuilder.append(",");
            StringHelper.appendSubstring(PaipanState.hourPillar, 1, 2, lunarBuilder, "\u65f6");
        } else {
            lunarBuilder = StringHelper.newBuilder("\u519c\u5386: ");
            lunarBuilder.append(PaipanState.lunarYear);
            lunarBuilder.append(yearSuffix);
            lunarBuilder.append(PaipanState.lunarMonthName);
            lunarBuilder.append("\u6708");
            lunarBuilder.append(PaipanState.lunarDayName);
        }
        String lunarText = lunarBuilder.toString();
        lunarTimeTv.setText(lunarText);
        realTimeTv.setVisibility(View.GONE);
        // The realtime line appears only with true solar time and shows the corrected date and
        // time, its lunar date from 1901 on, the hour name when GanZhi returns one, and then the
        // location.
        if (PaipanState.trueSolarTime) {
            realTimeTv.setVisibility(View.VISIBLE);
            String trueText = StringHelper.appendFinish(new StringBuilder().append("\u771f\u592a\u9633\u65f6:")
                    .append(PaipanState.trueYear).append("\u5e74").append(PaipanState.trueMonth).append("\u6708")
                    .append(PaipanState.trueDay).append("\u65e5").append(PaipanState.trueHour).append("\u65f6"),
                    PaipanState.trueMinute, "\u5206");
            if (PaipanState.trueYear >= 1901) {
                trueText = StringHelper.appendFinish(StringHelper.newBuilder(trueText, ",\u519c\u5386")
                        .append(PaipanState.trueLunarYear).append("\u5e74").append(PaipanState.trueLunarMonth)
                        .append("\u6708"), PaipanState.trueLunarDay, "\u65e5");
            }
            String hourName = GanZhi.hourBranchName(PaipanState.trueHour);
            if (hourName.length() > 0) {
                trueText = StringHelper.join(trueText, " ", hourName, "\u65f6");
            }
            StringBuilder placeBuilder;
            String placeText;
            // An explicit longitude is shown as entered; otherwise the place and any
            // comma-separated longitudes, plus, when there are none and
            // DisplaySettings.showLongitude is set, a second line with the legacy longitude.
            if (PaipanState.useLongitude) {
                placeBuilder = StringHelper.newBuilder(trueText, "(\u4e1c\u7ecf");
                placeBuilder.append(PaipanState.longitude);
                placeBuilder.append(")");
                placeText = placeBuilder.toString();
            } else {
                placeText = StringHelper.appendFinish(StringHelper.newBuilder(trueText, "(")
                        .append(PaipanState.realtimePlace), PaipanState.realtimeLongitudes, ")");
                if (PaipanState.realtimeLongitudes.length() < 1 && DisplaySettings.showLongitude
                        && PaipanState.longitudeText.length() > 0) {
                    placeBuilder = StringHelper.newBuilder(placeText, "\n\u4e1c\u7ecf");
                    placeBuilder.append(PaipanState.longitudeText);
                    placeText = placeBuilder.toString();
                }
            }
            realTimeTv.setText(placeText);
        }
        String pillarsText = StringHelper.newBuilder("\u56db\u67f1: ").append(PaipanState.yearPillar).append("  ")
                .append(PaipanState.monthPillar).append("  ").append(PaipanState.dayPillar).append("  ")
                .append(PaipanState.hourPillar).toString();
        baziTv.setText(pillarsText);
        // Each pillar's void pair from GanZhi.xunKong, separated by two spaces in pillar order.
        String xunKongText = "\u65ec\u7a7a: " + GanZhi.xunKong(PaipanState.yearPillar) + "  "
                + GanZhi.xunKong(PaipanState.monthPillar) + "  " + GanZhi.xunKong(PaipanState.dayPillar) + "  "
                + GanZhi.xunKong(PaipanState.hourPillar);
        xunKongTv.setText(xunKongText);
        beforeQiTv.setText(PaipanState.jieQi);
        // Chart types 1 and 3 replace the plain term text with the chart's term note and ju note,
        // handed to StringHelper.appendAndShow, when both notes are non-empty.
        if ((panType == 1 || panType == 3) && chart.juNote.length() > 0 && chart.termNote.length() > 0) {
            StringHelper.appendAndShow(new StringBuilder().append(chart.termNote), chart.juNote, beforeQiTv);
        }
        // The center block stacks the four stems, the first characters, over the four branches,
        // the second characters, so every pillar must be at least two characters long.
        StringBuilder stemsBuilder = new StringBuilder();
        StringHelper.appendSubstring(PaipanState.yearPillar, 0, 1, stemsBuilder, "  ");
        StringHelper.appendSubstring(PaipanState.monthPillar, 0, 1, stemsBuilder, "  ");
        StringHelper.appendSubstring(PaipanState.dayPillar, 0, 1, stemsBuilder, "  ");
        StringBuilder branchesBuilder = StringHelper.newBuilder(StringHelper.concat(
                StringHelper.appendSubstringFinish(PaipanState.hourPillar, 0, 1, stemsBuilder), "\n"));
        StringHelper.appendSubstring(PaipanState.yearPillar, 1, 2, branchesBuilder, "  ");
        StringHelper.appendSubstring(PaipanState.monthPillar, 1, 2, branchesBuilder, "  ");
        StringHelper.appendSubstring(PaipanState.dayPillar, 1, 2, branchesBuilder, "  ");
        String centerText = StringHelper.appendSubstringFinish(PaipanState.hourPillar, 1, 2, branchesBuilder);
        centerBaziTv.setText(centerText);
        centerBaziTv.getPaint().setFakeBoldText(true);
        adjustFontTv = (TextView) findViewById(R.id.qm_adjust_font_tv);
        noteTv = (TextView) findViewById(R.id.qm_note_tv);
        showBaziTv = (TextView) findViewById(R.id.qm_showbz_tv);
        collectTv = (TextView) findViewById(R.id.qm_shouc_tv);
        // When opened from a collection the collect button is relabelled, matching the panel
        // branch taken in collect.
        if (PaipanState.fromCollection) {
            collectTv.setText("[\u5907\u6ce8]");
        }
        if (fromBz) {
            showBaziTv.setVisibility(View.GONE);
        }
        showBaziTv.setOnClickListener(new ShowBaziClickListener(this));
        collectTv.setOnClickListener(new CollectClickListener(this));
        adjustFontTv.setOnClickListener(new AdjustFontClickListener(this));
        noteTv.setOnClickListener(new NoteClickListener(this));
        QmChartData data = chart;
        boolean dutyFound = true;
        // dunType 1 and 0 each select a label followed by the ju number; any other value shows
        // empty text.
        if (data != null) {
            String yinText = data.dunType == 0
                    ? StringHelper.appendFinish(StringHelper.newBuilder("\u9634\u9041"), data.juNumber, "\u5c40") : "";
            juNoteTv.setText(data.dunType == 1
                    ? StringHelper.appendFinish(StringHelper.newBuilder("\u9633\u9041"), data.juNumber, "\u5c40") : yinText);
        }
        // Earth stems come first: the duty lookup below and every later layer read them.
        showEarthStems();
        // xunShou must be three characters; its third character is the leader stem, and the palace
        // holding it gives the duty star and door from the home tables, with center index 4 mapped
        // to 2. If either check fails, dutyStar and dutyDoor keep their previous values and their
        // views keep the layout text.
        if (data.xunShou.length() == 3) {
            String leader = data.xunShou.substring(2, 3);
            int index = 0;
            while (true) {
                if (index >= data.earthStems.length) {
                    index = -1;
                    break;
                }
                if (data.earthStems[index].equals(leader)) {
                    break;
                }
                index++;
            }
            if (index == 4) {
                index = 2;
            }
            if (index >= 0) {
                data.dutyStar = data.homeStars[index];
                data.dutyDoor = data.homeDoors[index];
            } else {
                dutyFound = false;
            }
        } else {
            dutyFound = false;
        }
        if (dutyFound) {
            zhiFuTv.setText(chart.dutyStar);
            zhiShiTv.setText(chart.dutyDoor);
            xunShouTv.setText(chart.xunShou);
        }
        // Order matters: gods need the duty palace, stars need dutyStar, heaven stems need stars,
        // doors need dutyDoor, and hidden stems need doors.
        showGods();
        showStars();
        showHeavenStems();
        showDoors();
        fillEarthGods();
        showHiddenStems();
        showHorseStar();
        showKongWang();
        juYanTv1 = (TextView) findViewById(R.id.qm_juyan_tv1);
        juYanTv2 = (TextView) findViewById(R.id.qm_juyan_tv2);
        juYanTv3 = (TextView) findViewById(R.id.qm_juyan_tv3);
        juYanTv4 = (TextView) findViewById(R.id.qm_juyan_tv4);
        juYanTv5 = (TextView) findViewById(R.id.qm_juyan_tv5);
        juYanTv6 = (TextView) findViewById(R.id.qm_juyan_tv6);
        juYanTv7 = (TextView) findViewById(R.id.qm_juyan_tv7);
        juYanTv8 = (TextView) findViewById(R.id.qm_juyan_tv8);
        juYanTv9 = (TextView) findViewById(R.id.qm_juyan_tv9);
        ganGanGjTv = (TextView) findViewById(R.id.qm_ganagn_gj_tv);
        ganGanGjLabelTv = (TextView) findViewById(R.id.qm_ganagn_gj_labtv);
        ganGanGjMoreTv = (TextView) findViewById(R.id.qm_ganagn_gj_more_labtv);
        // The stem-combination panel stays hidden until showStemPatterns finds text for a tapped
        // palace.
        ganGanGjLabelTv.setVisibility(View.GONE);
        ganGanGjTv.setVisibility(View.GONE);
        ganGanGjMoreTv.setVisibility(View.GONE);
        palaceLayout1.setOnClickListener(new PalaceOneClickListener(this));
        palaceLayout2.setOnClickListener(new PalaceTwoClickListener(this));
        palaceLayout3.setOnClickListener(new PalaceThreeClickListener(this));
        palaceLayout4.setOnClickListener(new PalaceFourClickListener(this));
        palaceLayout6.setOnClickListener(new PalaceSixClickListener(this));
        palaceLayout7.setOnClickListener(new PalaceSevenClickListener(this));
        palaceLayout8.setOnClickListener(new PalaceEightClickListener(this));
        palaceLayout9.setOnClickListener(new PalaceNineClickListener(this));
        ganGanGjMoreTv.setOnClickListener(new MorePatternsClickListener(this));
        // computeFlags and computePatterns run before the layers below; fillSiHai reads the flag
        // arrays computeFlags fills.
        chart.computeFlags();
        chart.computePatterns();
        showGeJu();
        fillSiHai();
        fillPatterns();
        // highlightPalaces installs GradientDrawable backgrounds before showJuYan adds a stroke to
        // one of them, and fillMonthGenerals must come before fillJiShas, which reads
        // monthGenerals.
        highlightPalaces();
        markDutyStar();
        markDutyDoor();
        showJuYan();
        showHeavenChangSheng();
        showEarthChangSheng();
        fillMonthGenerals();
        fillYearShas();
        fillJiShas();
        fillNobles();
        // initCheckBoxes hides the optional layers and needs the twelve-stage views bound by the
        // two calls above; initHiddenStemSetting binds views that applyFontScale then scales.
        initCheckBoxes();
        hideCenterChangSheng();
        initHiddenStemSetting();
        // Mode 0 only reapplies the stored scale to every view.
        FontScale.scale = FontScale.load(this);
        applyFontScale(0);
    }

    public final void colorDoor(TextView view, String door) {
        String element;
        // Each door name maps to one element string, most elements covering two doors; an
        // unrecognized name leaves the view's color unchanged.
        if (!door.equals("\u60ca\u95e8") && !door.equals("\u5f00\u95e8")) {
            if (door.equals("\u4f11\u95e8")) {
                element = "\u6c34";
            } else if (!door.equals("\u4f24\u95e8") && !door.equals("\u675c\u95e8")) {
                if (door.equals("\u666f\u95e8")) {
                    element = "\u706b";
                } else if (!door.equals("\u751f\u95e8") && !door.equals("\u6b7b\u95e8")) {
                    element = "";
                } else {
                    element = "\u571f";
                }
            } else {
                element = "\u6728";
            }
        } else {
            element = "\u91d1";
        }
        if (element.length() < 1) {
            return;
        }
        colorByElement(view, element);
    }

    public final void showDoors() {
        QmChartData data = chart;
        int number;
        // The 0-based palace holding the leader stem is turned into a number by luoshuNumber; a
        // missing leader or a malformed xunShou gives -1 and no doors are placed.
        if (data.xunShou.length() == 3) {
            String leader = data.xunShou.substring(2, 3);
            int index;
            for (index = 0; index < 9 && !data.earthStems[index].equals(leader); index++) {}
            if (index < 9) {
                number = data.luoshuNumber(index + 1);
            } else {
                number = -1;
            }
        } else {
            number = -1;
        }
        boolean placed = false;
        if (number > 0) {
            int xunBranch;
            // xunBranch is the position of xunShou's second character in QmChartData.branches, or
            // -1 when it is not found.
            if (data.xunShou.length() == 3) {
                String branch = data.xunShou.substring(1, 2);
                for (xunBranch = 0; xunBranch < 12 && !QmChartData.branches[xunBranch].equals(branch); xunBranch++) {}
                if (xunBranch >= 12) {
                    xunBranch = -1;
                }
            } else {
                xunBranch = -1;
            }
            if (xunBranch >= 0) {
                // Steps the palace number once per branch from the xun branch to the hour branch:
                // forward adds i modulo 9, reverse uses StringHelper.reverseCyclicIndex, and 0
                // becomes 9. Example forward: number 8 gives 9 after one step and 1 after two. If
                // the hour branch is the xun branch itself the number stays; if twelve steps never
                // reach it, number becomes -1.
                boolean forward = data.dunType == 1;
                String hourBranch = data.hourBranch;
                step: {
                    if (xunBranch >= 0 && xunBranch <= 12) {
                        if (!QmChartData.branches[xunBranch].equals(hourBranch)) {
                            for (int i = 1; i <= 12; i++) {
                                int next;
                                if (forward) {
                                    next = (number + i) % 9;
                                    if (next == 0) {
                                        next = 9;
                                    }
                                } else {
                                    next = StringHelper.reverseCyclicIndex(9, i, number, 9);
                                    if (next == 0) {
                                        next = 9;
                                    }
                                }
                                int branchIndex = (xunBranch + i) % 12;
                                if (QmChartData.branches[branchIndex].equals(hourBranch)) {
                                    number = next;
                                    break step;
                                }
                            }
                            number = -1;
                        }
                    } else {
                        number = -1;
                    }
                }
                if (number >= 0) {
                    // Number 5, the center, is treated as 2; palacePosition returns a 1-based
                    // position, so 0 or less means failure.
                    int position = data.palacePosition(number == 5 ? 2 : number);
                    if (position > 0) {
                        int palace = position - 1;
                        int start = 0;
                        while (true) {
                            if (start >= 8) {
                                start = -1;
                                break;
                            }
                            if (data.palaceRing[start] == palace) {
                                break;
                            }
                            start++;
                        }
                        // The duty door is found in the eight-door ring and rotated onto the
                        // palace ring starting at the destination palace, the same way showStars
                        // rotates stars.
                        if (start >= 0) {
                            int doorIndex;
                            for (doorIndex = 0; doorIndex < 8 && !QmChartData.doorRing[doorIndex].equals(data.dutyDoor); doorIndex++) {}
                            if (doorIndex < 8) {
                                for (int i = 0; i < 8; i++) {
                                    int ringIndex = (i + start) % 8;
                                    int target = data.palaceRing[ringIndex];
                                    data.doors[target] = QmChartData.doorRing[(doorIndex + i) % 8];
                                }
                                placed = true;
                            }
                        }
                    }
                }
            }
        }
        if (!placed) {
            return;
        }
        baMenTv1.setText(chart.doors[0]);
        baMenTv2.setText(chart.doors[1]);
        baMenTv3.setText(chart.doors[2]);
        baMenTv4.setText(chart.doors[3]);
        baMenTv5.setText(chart.doors[4]);
        baMenTv6.setText(chart.doors[5]);
        baMenTv7.setText(chart.doors[6]);
        baMenTv8.setText(chart.doors[7]);
        baMenTv9.setText(chart.doors[8]);
        colorDoor(baMenTv1, chart.doors[0]);
        colorDoor(baMenTv2, chart.doors[1]);
        colorDoor(baMenTv3, chart.doors[2]);
        colorDoor(baMenTv4, chart.doors[3]);
        colorDoor(baMenTv5, chart.doors[4]);
        colorDoor(baMenTv6, chart.doors[5]);
        colorDoor(baMenTv7, chart.doors[6]);
        colorDoor(baMenTv8, chart.doors[7]);
        colorDoor(baMenTv9, chart.doors[8]);
        // Palace 3's door view is left with its first character only; initCheckBoxes later calls
        // setShortDoorName(false), which writes the full name back.
        baMenTv3.setText(chart.doors[2].substring(0, 1));
    }

    public final void showGeJu() {
        LinearLayout geJuLayout = (LinearLayout) findViewById(R.id.qm_geju_ll);
        geJuTv = (TextView) findViewById(R.id.qm_geju_tv);
        geJuLabelTv = (TextView) findViewById(R.id.qm_geju_tv_lab);
        LinearLayout juYanLayout = (LinearLayout) findViewById(R.id.qm_juyan_ll);
        juYanTv = (TextView) findViewById(R.id.qm_juyan_tv);
        juYanLabelTv = (TextView) findViewById(R.id.qm_juyan_tv_lab);
        QmChartData data = chart;
        // True when the day stem and hour pillar form one of five listed pairings, the first
        // allowing two hour pillars; the expression is the negation of every pairing failing.
        boolean tianXian = !((!data.dayStem.equals("\u7532") && !data.dayStem.equals("\u5df1")
                || !data.hourPillar.equals("\u7532\u5b50") && !data.hourPillar.equals("\u7532\u620c")) && ((!data.dayStem.equals("\u4e59")
                && !data.dayStem.equals("\u5e9a") || !data.hourPillar.equals("\u7532\u7533"))
                && (!data.dayStem.equals("\u4e19") && !data.dayStem.equals("\u8f9b") || !data.hourPillar.equals("\u7532\u5348"))
                && (!data.dayStem.equals("\u4e01") && !data.dayStem.equals("\u58ec") || !data.hourPillar.equals("\u7532\u8fb0"))
                && (!data.dayStem.equals("\u620a") && !data.dayStem.equals("\u7678") || !data.hourPillar.equals("\u7532\u5bc5"))));
        String geJu;
        if (tianXian) {
            geJu = "\u5929\u663e\u65f6\u683c";
        } else {
            geJu = "";
        }
        // Ten fixed day-stem and hour-pillar pairings; a match appends the second label, after a
        // space when the first label is already present.
        boolean wuBuYu = data.dayStem.equals("\u7532") && data.hourPillar.equals("\u5e9a\u5348")
                || data.dayStem.equals("\u4e59") && data.hourPillar.equals("\u8f9b\u5df3")
                || data.dayStem.equals("\u4e19") && data.hourPillar.equals("\u58ec\u8fb0")
                || data.dayStem.equals("\u4e01") && data.hourPillar.equals("\u7678\u536f")
                || data.dayStem.equals("\u620a") && data.hourPillar.equals("\u7532\u5bc5")
                || data.dayStem.equals("\u5df1") && data.hourPillar.equals("\u4e59\u4e11")
                || data.dayStem.equals("\u5e9a") && data.hourPillar.equals("\u4e19\u5b50")
                || data.dayStem.equals("\u8f9b") && data.hourPillar.equals("\u4e01\u9149")
                || data.dayStem.equals("\u58ec") && data.hourPillar.equals("\u620a\u7533")
                || data.dayStem.equals("\u7678") && data.hourPillar.equals("\u5df1\u672a");
        if (wuBuYu) {
            int length = geJu.length();
            geJu = StringHelper.newBuilder(geJu).append(length > 0 ? " \u4e94\u4e0d\u9047\u65f6" : "\u4e94\u4e0d\u9047\u65f6").toString();
        }
        // An empty result hides its whole row, and an empty juYanText hides the eye row the same
        // way.
        if (geJu.length() > 0) {
            geJuTv.setText(geJu);
        } else {
            geJuLayout.setVisibility(View.GONE);
        }
        if (chart.juYanText.length() > 0) {
            juYanTv.setText(chart.juYanText);
        } else {
            juYanLayout.setVisibility(View.GONE);
        }
    }

    public final void fillJiShas() {
        QmChartData data = chart;
        // The month branch comes from the month itself in mode 1, from the same solar-term table
        // as fillMonthGenerals in mode 2, and is empty otherwise. Unlike fillMonthGenerals, mode 1
        // uses monthBranch as it is, without GanZhi.sameBranch.
        String monthBranch = data.monthGeneralMode == 1 ? data.monthBranch : "";
        if (data.monthGeneralMode == 2) {
            monthBranch = data.solarTerm.equals("\u96e8\u6c34") ? "\u5bc5" : "";
            if (data.solarTerm.equals("\u6625\u5206")) {
                monthBranch = "\u536f";
            }
            if (data.solarTerm.equals("\u8c37\u96e8")) {
                monthBranch = "\u8fb0";
            }
            if (data.solarTerm.equals("\u5c0f\u6ee1")) {
                monthBranch = "\u5df3";
            }
            if (data.solarTerm.equals("\u590f\u81f3")) {
                monthBranch = "\u5348";
            }
            if (data.solarTerm.equals("\u5927\u6691")) {
                monthBranch = "\u672a";
            }
            if (data.solarTerm.equals("\u5904\u6691")) {
                monthBranch = "\u7533";
            }
            if (data.solarTerm.equals("\u79cb\u5206")) {
                monthBranch = "\u9149";
            }
            if (data.solarTerm.equals("\u971c\u964d")) {
                monthBranch = "\u620c";
            }
            if (data.solarTerm.equals("\u5c0f\u96ea")) {
                monthBranch = "\u4ea5";
            }
            if (data.solarTerm.equals("\u51ac\u81f3")) {
                monthBranch = "\u5b50";
            }
            if (data.solarTerm.equals("\u5927\u5bd2")) {
                monthBranch = "\u4e11";
            }
        }
        // Four groups of three month branches each select one start branch; any other value leaves
        // the start empty.
        String startBranch = !monthBranch.equals("\u5bc5") && !monthBranch.equals("\u536f") && !monthBranch.equals("\u8fb0")
                ? "" : "\u620c";
        if (monthBranch.equals("\u5df3") || monthBranch.equals("\u5348") || monthBranch.equals("\u672a")) {
            startBranch = "\u4e11";
        }
        if (monthBranch.equals("\u7533") || monthBranch.equals("\u9149") || monthBranch.equals("\u620c")) {
            startBranch = "\u8fb0";
        }
        if (monthBranch.equals("\u4ea5") || monthBranch.equals("\u5b50") || monthBranch.equals("\u4e11")) {
            startBranch = "\u672a";
        }
        // Converts each placed month general back to its branch, first undoing the two-line
        // stacking; names outside the table give an empty branch. monthGenerals must already be
        // filled by fillMonthGenerals.
        for (int i = 0; i < 12; i++) {
            String general = data.monthGenerals[i];
            if (general.length() == 3) {
                general = general.substring(0, 1) + general.substring(2, 3);
            }
            String branch = general.equals("\u795e\u540e") ? "\u5b50" : "";
            if (general.equals("\u5927\u5409")) {
                branch = "\u4e11";
            }
            if (general.equals("\u529f\u66f9")) {
                branch = "\u5bc5";
            }
            if (general.equals("\u592a\u51b2")) {
                branch = "\u536f";
            }
            if (general.equals("\u5929\u7f61")) {
                branch = "\u8fb0";
            }
            if (general.equals("\u592a\u4e59")) {
                branch = "\u5df3";
            }
            if (general.equals("\u80dc\u5149")) {
                branch = "\u5348";
            }
            if (general.equals("\u5c0f\u5409")) {
                branch = "\u672a";
            }
            if (general.equals("\u4f20\u9001")) {
                branch = "\u7533";
            }
            if (general.equals("\u4ece\u9b41")) {
                branch = "\u9149";
            }
            if (general.equals("\u6cb3\u9b41")) {
                branch = "\u620c";
            }
            if (general.equals("\u6f84\u660e")) {
                branch = "\u4ea5";
            }
            data.generalBranches[i] = branch;
        }
        int offset;
        // offset is the first slot whose general's branch equals the start branch. An empty start
        // matches the first slot whose name had no branch; with no match at all nothing is placed.
        for (offset = 0; offset < 12 && !data.generalBranches[offset].equals(startBranch); offset++) {}
        boolean placed;
        if (offset >= 0 && offset < 12) {
            // Names are placed forward from offset and wrap, so with offset 10 jiShaNames[2] goes
            // to index 0; the same side indexes as the month generals get stacked names.
            for (int i = 0; i < 12; i++) {
                String name = data.jiShaNames[i];
                int position = (i + offset) % 12;
                if ((position == 3 || position == 4 || position == 5 || position == 9 || position == 10 || position == 11)
                        && name.length() == 2) {
                    StringBuilder builder = new StringBuilder();
                    StringHelper.appendSubstring(name, 0, 1, builder, "\n");
                    name = StringHelper.appendSubstringFinish(name, 1, 2, builder);
                }
                data.jiShas[position] = name;
            }
            placed = true;
        } else {
            placed = false;
        }
        if (!placed) {
            return;
        }
        jiShaSiTv.setText(chart.jiShas[0]);
        jiShaWuTv.setText(chart.jiShas[1]);
        jiShaWeiTv.setText(chart.jiShas[2]);
        jiShaShenTv.setText(chart.jiShas[3]);
        jiShaYouTv.setText(chart.jiShas[4]);
        jiShaXuTv.setText(chart.jiShas[5]);
        jiShaHaiTv.setText(chart.jiShas[6]);
        jiShaZiTv.setText(chart.jiShas[7]);
        jiShaChouTv.setText(chart.jiShas[8]);
        jiShaYinTv.setText(chart.jiShas[9]);
        jiShaMaoTv.setText(chart.jiShas[10]);
        jiShaChenTv.setText(chart.jiShas[11]);
    }

    public final void colorGod(TextView view, String god) {
        String element;
        // Maps each listed god name to an element string; unlisted names return before the view is
        // touched.
        if (!god.equals("\u592a\u9634") && !god.equals("\u767d\u864e") && !god.equals("\u4e5d\u5929")) {
            if (god.equals("\u7384\u6b66")) {
                element = "\u6c34";
            } else if (god.equals("\u516d\u5408")) {
                element = "\u6728";
            } else if (!god.equals("\u87a3\u86c7") && !god.equals("\u6731\u96c0")) {
                if (!god.equals("\u503c\u7b26") && !god.equals("\u4e5d\u5730") && !god.equals("\u52fe\u9648")) {
                    element = "";
                } else {
                    element = "\u571f";
                }
            } else {
                element = "\u706b";
            }
        } else {
            element = "\u91d1";
        }
        if (element.length() < 1) {
            return;
        }
        colorByElement(view, element);
    }

    public final void fillEarthGods() {
        QmChartData data = chart;
        // xunShou must have at least three characters here. The palace of the leader stem, with
        // center 4 mapped to 2, is passed to placeEarthGods with forward order when dunType is 1.
        String leader = data.xunShou.substring(2, 3);
        int index = 0;
        while (true) {
            if (index >= 9) {
                index = -1;
                break;
            }
            if (data.earthStems[index].equals(leader)) {
                break;
            }
            index++;
        }
        if (index == 4) {
            index = 2;
        }
        if (index < 0 || !data.placeEarthGods(index, data.dunType == 1)) {
            return;
        }
        // Earth gods are computed for every chart type but displayed only for type 1, the only
        // type whose checkbox stays visible.
        if (panType != 1) {
            return;
        }
        diBaShenTv1.setText(chart.earthGods[0]);
        diBaShenTv2.setText(chart.earthGods[1]);
        diBaShenTv3.setText(chart.earthGods[2]);
        diBaShenTv4.setText(chart.earthGods[3]);
        diBaShenTv6.setText(chart.earthGods[5]);
        diBaShenTv7.setText(chart.earthGods[6]);
        diBaShenTv8.setText(chart.earthGods[7]);
        diBaShenTv9.setText(chart.earthGods[8]);
        colorEarthGod(diBaShenTv1, chart.earthGods[0]);
        colorEarthGod(diBaShenTv2, chart.earthGods[1]);
        colorEarthGod(diBaShenTv3, chart.earthGods[2]);
        colorEarthGod(diBaShenTv4, chart.earthGods[3]);
        colorEarthGod(diBaShenTv6, chart.earthGods[5]);
        colorEarthGod(diBaShenTv7, chart.earthGods[6]);
        colorEarthGod(diBaShenTv8, chart.earthGods[7]);
        colorEarthGod(diBaShenTv9, chart.earthGods[8]);
    }

    public final void showEarthStems() {
        QmChartData data = chart;
        // Places stemSequence entries on palace numbers counted from juNumber: forward when
        // dunType is 1, reverse through reverseCyclicIndex when it is 0, not at all otherwise.
        // Example forward with nine entries and juNumber 4: entries 0 to 4 get numbers 4 to 8,
        // entry 5 gets 9 % 9 = 0, turned into 9, and entry 6 gets 1. palacePosition turns each
        // number into a 1-based position; positions outside 1 to 9 are skipped.
        if (data != null) {
            int juNumber = data.juNumber;
            int dunType = data.dunType;
            int count = QmChartData.stemSequence.length;
            if (dunType == 1) {
                for (int i = 0; i < count; i++) {
                    int number = (juNumber + i) % count;
                    if (number == 0) {
                        number = 9;
                    }
                    int position = data.palacePosition(number);
                    if (position <= 9 && position >= 1) {
                        data.earthStems[position - 1] = QmChartData.stemSequence[i];
                    }
                }
            }
            if (dunType == 0) {
                for (int i = 0; i < count; i++) {
                    int number = StringHelper.reverseCyclicIndex(count, i, juNumber, count);
                    if (number == 0) {
                        number = 9;
                    }
                    int position = data.palacePosition(number);
                    if (position <= 9 && position >= 1) {
                        data.earthStems[position - 1] = QmChartData.stemSequence[i];
                    }
                }
            }
            // centerStem is the earth stem at index 4; showHeavenStems and showStemPatterns reuse
            // it.
            data.centerStem = data.earthStems[4];
            dpTv1.setText(chart.earthStems[0]);
            dpTv2.setText(chart.earthStems[1]);
            dpTv3.setText(chart.earthStems[2]);
            dpTv4.setText(chart.earthStems[3]);
            dpTv5.setText(chart.earthStems[4]);
            dpTv6.setText(chart.earthStems[5]);
            dpTv7.setText(chart.earthStems[6]);
            dpTv8.setText(chart.earthStems[7]);
            dpTv9.setText(chart.earthStems[8]);
            dpJgTv.setText(chart.centerStem);
            markCenterStem(dpJgTv);
            colorStem(dpTv1, chart.earthStems[0]);
            colorStem(dpTv2, chart.earthStems[1]);
            colorStem(dpTv3, chart.earthStems[2]);
            colorStem(dpTv4, chart.earthStems[3]);
            colorStem(dpTv5, chart.earthStems[4]);
            colorStem(dpTv6, chart.earthStems[5]);
            colorStem(dpTv7, chart.earthStems[6]);
            colorStem(dpTv8, chart.earthStems[7]);
            colorStem(dpTv9, chart.earthStems[8]);
        }
    }

    public static void openPatternNotes(QmActivity activity) {
        // Stores the pattern-note type in NoteTarget before opening NoteForm.
        NoteTarget.type = "qmgj";
        activity.startActivity(new Intent(activity, NoteForm.class));
    }

    // mode 1 enlarges, mode 2 shrinks, other values only reapply the stored scale
    public final void applyFontScale(int mode) {
        // The static scale is refreshed from storage first, so mode 0 reapplies whatever was last
        // stored.
        FontScale.scale = FontScale.load(this);
        // Enlarging divides by 0.95 and shrinking multiplies by it, so the steps undo each other:
        // 1.0 becomes about 1.0526, and one shrink brings it back to 1.0 up to float rounding.
        // Each change is committed synchronously before the views are rescaled.
        if (mode == 1) {
            float scale = FontScale.load(this) / 0.95F;
            SharedPreferences.Editor editor = getSharedPreferences("app_font", Context.MODE_PRIVATE).edit();
            editor.putFloat("qm_font_scale_dt", scale);
            editor.commit();
            FontScale.scale = scale;
            Log.v("test", StringHelper.newBuilder("addFontSizeScale ").append(FontScale.scale).toString());
        }
        if (mode == 2) {
            float scale = FontScale.load(this) * 0.95F;
            SharedPreferences.Editor editor = getSharedPreferences("app_font", Context.MODE_PRIVATE).edit();
            editor.putFloat("qm_font_scale_dt", scale);
            editor.commit();
            FontScale.scale = scale;
            Log.v("test", StringHelper.newBuilder("subFontSizeScale ").append(FontScale.scale).toString());
        }
        // Every view receives the same mode; views bound in helpers and the checkboxes are set by
        // this point because buildChart calls this last.
        FontScale.apply(showBaziTv, mode);
        FontScale.apply(collectTv, mode);
        FontScale.apply(adjustFontTv, mode);
        FontScale.apply(noteTv, mode);
        FontScale.apply(solarTimeTv, mode);
        FontScale.apply(realTimeTv, mode);
        FontScale.apply(lunarTimeTv, mode);
        FontScale.apply(paipanTypeTv, mode);
        FontScale.apply(baziTv, mode);
        FontScale.apply(centerBaziTv, mode);
        FontScale.apply(xunKongTv, mode);
        FontScale.apply(beforeQiTv, mode);
        FontScale.apply(juNoteTv, mode);
        FontScale.apply(zhiFuTv, mode);
        FontScale.apply(zhiShiTv, mode);
        FontScale.apply(xunShouTv, mode);
        FontScale.apply(zhiFuLabelTv, mode);
        FontScale.apply(zhiShiLabelTv, mode);
        FontScale.apply(xunShouLabelTv, mode);
        FontScale.apply(geJuTv, mode);
        FontScale.apply(geJuLabelTv, mode);
        FontScale.apply(juYanTv, mode);
        FontScale.apply(juYanLabelTv, mode);
        FontScale.apply(yinGanSetTv, mode);
        FontScale.apply(yinGanSetNoteTv, mode);
        FontScale.apply(dpTv1, mode);
        FontScale.apply(dpTv2, mode);
        FontScale.apply(dpTv3, mode);
        FontScale.apply(dpTv4, mode);
        FontScale.apply(dpTv5, mode);
        FontScale.apply(dpTv6, mode);
        FontScale.apply(dpTv7, mode);
        FontScale.apply(dpTv8, mode);
        FontScale.apply(dpTv9, mode);
        FontScale.apply(dpJgTv, mode);
        FontScale.apply(jiuXingTv1, mode);
        FontScale.apply(jiuXingTv2, mode);
        FontScale.apply(jiuXingTv3, mode);
        FontScale.apply(jiuXingTv4, mode);
        FontScale.apply(jiuXingTv5, mode);
        FontScale.apply(jiuXingTv6, mode);
        FontScale.apply(jiuXingTv7, mode);
        FontScale.apply(jiuXingTv8, mode);
        FontScale.apply(jiuXingTv9, mode);
        FontScale.apply(tianGanTv1, mode);
        FontScale.apply(tianGanTv2, mode);
        FontScale.apply(tianGanTv3, mode);
        FontScale.apply(tianGanTv4, mode);
        FontScale.apply(tianGanTv5, mode);
        FontScale.apply(tianGanTv6, mode);
        FontScale.apply(tianGanTv7, mode);
        FontScale.apply(tianGanTv8, mode);
        FontScale.apply(tianGanTv9, mode);
        FontScale.apply(tianGanJgTv1, mode);
        FontScale.apply(tianGanJgTv2, mode);
        FontScale.apply(tianGanJgTv3, mode);
        FontScale.apply(tianGanJgTv4, mode);
        FontScale.apply(tianGanJgTv6, mode);
        FontScale.apply(tianGanJgTv7, mode);
        FontScale.apply(tianGanJgTv8, mode);
        FontScale.apply(tianGanJgTv9, mode);
        FontScale.apply(yinGanTv1, mode);
        FontScale.apply(yinGanTv2, mode);
        FontScale.apply(yinGanTv3, mode);
        FontScale.apply(yinGanTv4, mode);
        FontScale.apply(yinGanTv5, mode);
        FontScale.apply(yinGanTv6, mode);
        FontScale.apply(yinGanTv7, mode);
        FontScale.apply(yinGanTv8, mode);
        FontScale.apply(yinGanTv9, mode);
        FontScale.apply(baShenTv1, mode);
        FontScale.apply(baShenTv2, mode);
        FontScale.apply(baShenTv3, mode);
        FontScale.apply(baShenTv4, mode);
        FontScale.apply(baShenTv5, mode);
        FontScale.apply(baShenTv6, mode);
        FontScale.apply(baShenTv7, mode);
        FontScale.apply(baShenTv8, mode);
        FontScale.apply(baShenTv9, mode);
        FontScale.apply(baMenTv1, mode);
        FontScale.apply(baMenTv2, mode);
        FontScale.apply(baMenTv3, mode);
        FontScale.apply(baMenTv4, mode);
        FontScale.apply(baMenTv5, mode);
        FontScale.apply(baMenTv6, mode);
        FontScale.apply(baMenTv7, mode);
        FontScale.apply(baMenTv8, mode);
        FontScale.apply(baMenTv9, mode);
        FontScale.apply(maXingTv1, mode);
        FontScale.apply(maXingTv3, mode);
        FontScale.apply(null, mode);
        FontScale.apply(maXingTv7, mode);
        FontScale.apply(maXingTv8, mode);
        FontScale.apply(maXingTv9, mode);
        FontScale.apply(juYanTv1, mode);
        FontScale.apply(juYanTv2, mode);
        FontScale.apply(juYanTv3, mode);
        FontScale.apply(juYanTv4, mode);
        FontScale.apply(juYanTv5, mode);
        FontScale.apply(juYanTv6, mode);
        FontScale.apply(juYanTv7, mode);
        FontScale.apply(juYanTv8, mode);
        FontScale.apply(juYanTv9, mode);
        FontScale.apply(sanZhaTv1, mode);
        FontScale.apply(sanZhaTv2, mode);
        FontScale.apply(sanZhaTv3, mode);
        FontScale.apply(sanZhaTv4, mode);
        FontScale.apply(sanZhaTv6, mode);
        FontScale.apply(sanZhaTv7, mode);
        FontScale.apply(sanZhaTv8, mode);
        FontScale.apply(sanZhaTv9, mode);
        FontScale.apply(siHaiTv1, mode);
        FontScale.apply(siHaiTv2, mode);
        FontScale.apply(siHaiTv3, mode);
        FontScale.apply(siHaiTv4, mode);
        FontScale.apply(siHaiTv6, mode);
        FontScale.apply(siHaiTv7, mode);
        FontScale.apply(siHaiTv8, mode);
        FontScale.apply(siHaiTv9, mode);
        FontScale.apply(kongWangZiTv, mode);
        FontScale.apply(kongWangChouTv, mode);
        FontScale.apply(kongWangYinTv, mode);
        FontScale.apply(kongWangMaoTv, mode);
        FontScale.apply(kongWangChenTv, mode);
        FontScale.apply(kongWangSiTv, mode);
        FontScale.apply(kongWangWuTv, mode);
        FontScale.apply(kongWangWeiTv, mode);
        FontScale.apply(kongWangShenTv, mode);
        FontScale.apply(kongWangYouTv, mode);
        FontScale.apply(kongWangXuTv, mode);
        FontScale.apply(kongWangHaiTv, mode);
        FontScale.apply(ganGanGjTv, mode);
        FontScale.apply(ganGanGjLabelTv, mode);
        FontScale.apply(yueJiangZiTv, mode);
        FontScale.apply(yueJiangChouTv, mode);
        FontScale.apply(yueJiangYinTv, mode);
        FontScale.apply(yueJiangMaoTv, mode);
        FontScale.apply(yueJiangChenTv, mode);
        FontScale.apply(yueJiangSiTv, mode);
        FontScale.apply(yueJiangWuTv, mode);
        FontScale.apply(yueJiangWeiTv, mode);
        FontScale.apply(yueJiangShenTv, mode);
        FontScale.apply(yueJiangYouTv, mode);
        FontScale.apply(yueJiangXuTv, mode);
        FontScale.apply(yueJiangHaiTv, mode);
        FontScale.apply(nianShaZiTv, mode);
        FontScale.apply(nianShaChouTv, mode);
        FontScale.apply(nianShaYinTv, mode);
        FontScale.apply(nianShaMaoTv, mode);
        FontScale.apply(nianShaChenTv, mode);
        FontScale.apply(nianShaSiTv, mode);
        FontScale.apply(nianShaWuTv, mode);
        FontScale.apply(nianShaWeiTv, mode);
        FontScale.apply(nianShaShenTv, mode);
        FontScale.apply(nianShaYouTv, mode);
        FontScale.apply(nianShaXuTv, mode);
        FontScale.apply(nianShaHaiTv, mode);
        FontScale.apply(guiRenZiTv, mode);
        FontScale.apply(guiRenChouTv, mode);
        FontScale.apply(guiRenYinTv, mode);
        FontScale.apply(guiRenMaoTv, mode);
        FontScale.apply(guiRenChenTv, mode);
        FontScale.apply(guiRenSiTv, mode);
        FontScale.apply(guiRenWuTv, mode);
        FontScale.apply(guiRenWeiTv, mode);
        FontScale.apply(guiRenShenTv, mode);
        FontScale.apply(guiRenYouTv, mode);
        FontScale.apply(guiRenXuTv, mode);
        FontScale.apply(guiRenHaiTv, mode);
        FontScale.apply(tg1Zs1Tv, mode);
        FontScale.apply(tg1Zs2Tv, mode);
        FontScale.apply(tg2Zs1Tv, mode);
        FontScale.apply(tg2Zs2Tv, mode);
        FontScale.apply(tg3Zs1Tv, mode);
        FontScale.apply(tg3Zs2Tv, mode);
        FontScale.apply(tg4Zs1Tv, mode);
        FontScale.apply(tg4Zs2Tv, mode);
        FontScale.apply(tg6Zs1Tv, mode);
        FontScale.apply(tg6Zs2Tv, mode);
        FontScale.apply(tg7Zs1Tv, mode);
        FontScale.apply(tg7Zs2Tv, mode);
        FontScale.apply(tg8Zs1Tv, mode);
        FontScale.apply(tg8Zs2Tv, mode);
        FontScale.apply(tg9Zs1Tv, mode);
        FontScale.apply(tg9Zs2Tv, mode);
        FontScale.apply(dp1Zs1Tv, mode);
        FontScale.apply(dp1Zs2Tv, mode);
        FontScale.apply(dp2Zs1Tv, mode);
        FontScale.apply(dp2Zs2Tv, mode);
        FontScale.apply(dp3Zs1Tv, mode);
        FontScale.apply(dp3Zs2Tv, mode);
        FontScale.apply(dp4Zs1Tv, mode);
        FontScale.apply(dp4Zs2Tv, mode);
        FontScale.apply(dp6Zs1Tv, mode);
        FontScale.apply(dp6Zs2Tv, mode);
        FontScale.apply(dp7Zs1Tv, mode);
        FontScale.apply(dp7Zs2Tv, mode);
        FontScale.apply(dp8Zs1Tv, mode);
        FontScale.apply(dp8Zs2Tv, mode);
        FontScale.apply(dp9Zs1Tv, mode);
        FontScale.apply(dp9Zs2Tv, mode);
        FontScale.apply(jiShaZiTv, mode);
        FontScale.apply(jiShaChouTv, mode);
        FontScale.apply(jiShaYinTv, mode);
        FontScale.apply(jiShaMaoTv, mode);
        FontScale.apply(jiShaChenTv, mode);
        FontScale.apply(jiShaSiTv, mode);
        FontScale.apply(jiShaWuTv, mode);
        FontScale.apply(jiShaWeiTv, mode);
        FontScale.apply(jiShaShenTv, mode);
        FontScale.apply(jiShaYouTv, mode);
        FontScale.apply(jiShaXuTv, mode);
        FontScale.apply(jiShaHaiTv, mode);
        FontScale.apply(diBaShenCb, mode);
        FontScale.apply(jiangXingCb, mode);
        FontScale.apply(guiRenCb, mode);
        FontScale.apply(nianShaCb, mode);
        FontScale.apply(jiShaCb, mode);
        FontScale.apply(zhangShengCb, mode);
    }

    public final void colorStar(TextView view, String star) {
        String element;
        // Star names map to element strings singly or in pairs; an unknown name returns before
        // touching the view.
        if (!star.equals("\u5929\u67f1") && !star.equals("\u5929\u5fc3")) {
            if (star.equals("\u5929\u84ec")) {
                element = "\u6c34";
            } else if (!star.equals("\u5929\u51b2") && !star.equals("\u5929\u8f85")) {
                if (star.equals("\u5929\u82f1")) {
                    element = "\u706b";
                } else if (!star.equals("\u5929\u4efb") && !star.equals("\u82ea\u79bd")) {
                    element = "";
                } else {
                    element = "\u571f";
                }
            } else {
                element = "\u6728";
            }
        } else {
            element = "\u91d1";
        }
        if (element.length() < 1) {
            return;
        }
        colorByElement(view, element);
    }

    public final void colorMonthGeneral(TextView view, String general) {
        String element = "";
        // Null or one-character values get no color. A three-character value is a stacked name
        // from fillMonthGenerals and is reduced to its two outer characters before the lookup.
        if (general != null && general.length() >= 2) {
            if (general.length() == 3) {
                general = general.substring(0, 1) + general.substring(2, 3);
            }
            if (!general.equals("\u4ece\u9b41") && !general.equals("\u4f20\u9001")) {
                if (!general.equals("\u6f84\u660e") && !general.equals("\u795e\u540e")) {
                    if (!general.equals("\u529f\u66f9") && !general.equals("\u592a\u51b2")) {
                        if (!general.equals("\u80dc\u5149") && !general.equals("\u592a\u4e59")) {
                            if (general.equals("\u6cb3\u9b41") || general.equals("\u5c0f\u5409") || general.equals("\u5929\u7f61")
                                    || general.equals("\u5927\u5409")) {
                                element = "\u571f";
                            }
                        } else {
                            element = "\u706b";
                        }
                    } else {
                        element = "\u6728";
                    }
                } else {
                    element = "\u6c34";
                }
            } else {
                element = "\u91d1";
            }
        }
        if (element.length() < 1) {
            return;
        }
        colorByElement(view, element);
    }

    public final void fillNobles() {
        QmChartData data = chart;
        // The start branch is chosen by day stem in five groups; each group tries two candidate
        // branches in order.
        String hourBranch = data.hourBranch;
        String noble = "\u4ea5";
        boolean isHai = hourBranch.equals("\u4ea5");
        // hours from hai to chen place the nobles forward, the others backward
        boolean forward = isHai || data.hourBranch.equals("\u5b50") || data.hourBranch.equals("\u4e11")
                || data.hourBranch.equals("\u5bc5") || data.hourBranch.equals("\u536f") || data.hourBranch.equals("\u8fb0");
        // Forward hours take the first candidate for which matchesBranch is true, backward hours
        // the first for which it is false. A group where neither candidate qualifies falls through
        // to the final check, which clears the start so nothing is placed; day stems outside every
        // group end the same way.
        find: {
            if (data.dayStem.equals("\u7532") || data.dayStem.equals("\u620a") || data.dayStem.equals("\u5e9a")) {
                boolean hasChou = data.matchesBranch("\u4e11");
                if (forward) {
                    if (hasChou) {
                        noble = "\u4e11";
                        break find;
                    }
                    if (data.matchesBranch("\u672a")) {
                        noble = "\u672a";
                        break find;
                    }
                } else {
                    if (!hasChou) {
                        noble = "\u4e11";
                        break find;
                    }
                    if (!data.matchesBranch("\u672a")) {
                        noble = "\u672a";
                        break find;
                    }
                }
            }
            if (data.dayStem.equals("\u4e59") || data.dayStem.equals("\u5df1")) {
                boolean hasZi = data.matchesBranch("\u5b50");
                if (forward) {
                    if (hasZi) {
                        noble = "\u5b50";
                        break find;
                    }
                    if (data.matchesBranch("\u7533")) {
                        noble = "\u7533";
                        break find;
                    }
                } else {
                    if (!hasZi) {
                        noble = "\u5b50";
                        break find;
                    }
                    if (!data.matchesBranch("\u7533")) {
                        noble = "\u7533";
                        break find;
                    }
                }
            }
            if (data.dayStem.equals("\u4e19") || data.dayStem.equals("\u4e01")) {
                boolean hasHai = data.matchesBranch("\u4ea5");
                if (forward) {
                    if (hasHai) {
                        break find;
                    }
                    if (data.matchesBranch("\u9149")) {
                        noble = "\u9149";
                        break find;
                    }
                } else {
                    if (!hasHai) {
                        break find;
                    }
                    if (!data.matchesBranch("\u9149")) {
                        noble = "\u9149";
                        break find;
                    }
                }
            }
            if (data.dayStem.equals("\u58ec") || data.dayStem.equals("\u7678")) {
                noble = "\u5df3";
                boolean hasMao = data.matchesBranch("\u536f");
                if (forward) {
                    if (hasMao) {
                        noble = "\u536f";
                        break find;
                    }
                    if (data.matchesBranch("\u5df3")) {
                        break find;
                    }
                } else {
                    if (!hasMao) {
                        noble = "\u536f";
                        break find;
                    }
                    if (!data.matchesBranch("\u5df3")) {
                        break find;
                    }
                }
            }
            if (data.dayStem.equals("\u8f9b")) {
                noble = "\u5348";
                boolean hasYin = data.matchesBranch("\u5bc5");
                if (forward) {
                    if (hasYin) {
                        noble = "\u5bc5";
                    } else if (!data.matchesBranch("\u5348")) {
                        noble = "";
                    }
                } else if (!hasYin) {
                    noble = "\u5bc5";
                } else if (data.matchesBranch("\u5348")) {
                    noble = "";
                }
            } else {
                noble = "";
            }
        }
        boolean placed;
        int start;
        // With a known start, names go forward from it or in reverse through reverseCyclicIndex,
        // stacked at indexes 3 to 5 and 9 to 11 like the other outer rings.
        if (noble.length() >= 1 && (start = data.branchIndex(noble)) >= 0) {
            for (int i = 0; i < 12; i++) {
                String name = data.nobleNames[i];
                if (forward) {
                    int position = (i + start) % 12;
                    if ((position == 3 || position == 4 || position == 5 || position == 9 || position == 10 || position == 11)
                            && name.length() == 2) {
                        StringBuilder builder = new StringBuilder();
                        StringHelper.appendSubstring(name, 0, 1, builder, "\n");
                        name = StringHelper.appendSubstringFinish(name, 1, 2, builder);
                    }
                    data.nobles[position] = name;
                } else {
                    int position = StringHelper.reverseCyclicIndex(12, i, start, 12);
                    if ((position == 3 || position == 4 || position == 5 || position == 9 || position == 10 || position == 11)
                            && name.length() == 2) {
                        StringBuilder builder = new StringBuilder();
                        StringHelper.appendSubstring(name, 0, 1, builder, "\n");
                        name = StringHelper.appendSubstringFinish(name, 1, 2, builder);
                    }
                    data.nobles[position] = name;
                }
            }
            placed = true;
        } else {
            placed = false;
        }
        if (!placed) {
            return;
        }
        // Index 0 is shown in the Si view, as for the other twelve-slot layers.
        guiRenSiTv.setText(chart.nobles[0]);
        guiRenWuTv.setText(chart.nobles[1]);
        guiRenWeiTv.setText(chart.nobles[2]);
        guiRenShenTv.setText(chart.nobles[3]);
        guiRenYouTv.setText(chart.nobles[4]);
        guiRenXuTv.setText(chart.nobles[5]);
        guiRenHaiTv.setText(chart.nobles[6]);
        guiRenZiTv.setText(chart.nobles[7]);
        guiRenChouTv.setText(chart.nobles[8]);
        guiRenYinTv.setText(chart.nobles[9]);
        guiRenMaoTv.setText(chart.nobles[10]);
        guiRenChenTv.setText(chart.nobles[11]);
        colorNoble(guiRenSiTv, chart.nobles[0]);
        colorNoble(guiRenWuTv, chart.nobles[1]);
        colorNoble(guiRenWeiTv, chart.nobles[2]);
        colorNoble(guiRenShenTv, chart.nobles[3]);
        colorNoble(guiRenYouTv, chart.nobles[4]);
        colorNoble(guiRenXuTv, chart.nobles[5]);
        colorNoble(guiRenHaiTv, chart.nobles[6]);
        colorNoble(guiRenZiTv, chart.nobles[7]);
        colorNoble(guiRenChouTv, chart.nobles[8]);
        colorNoble(guiRenYinTv, chart.nobles[9]);
        colorNoble(guiRenMaoTv, chart.nobles[10]);
        colorNoble(guiRenChenTv, chart.nobles[11]);
    }

    public final void showGods() {
        QmChartData data = chart;
        // The duty palace decides where placeGods starts, forward when dunType is 1; a negative
        // palace or a failed placement leaves the god views unchanged.
        int dutyPalace = data.dutyPalace();
        if (dutyPalace < 0 || !data.placeGods(dutyPalace, data.dunType == 1)) {
            return;
        }
        baShenTv1.setText(chart.gods[0]);
        baShenTv2.setText(chart.gods[1]);
        baShenTv3.setText(chart.gods[2]);
        baShenTv4.setText(chart.gods[3]);
        baShenTv5.setText(chart.gods[4]);
        baShenTv6.setText(chart.gods[5]);
        baShenTv7.setText(chart.gods[6]);
        baShenTv8.setText(chart.gods[7]);
        baShenTv9.setText(chart.gods[8]);
        colorGod(baShenTv1, chart.gods[0]);
        colorGod(baShenTv2, chart.gods[1]);
        colorGod(baShenTv3, chart.gods[2]);
        colorGod(baShenTv4, chart.gods[3]);
        colorGod(baShenTv5, chart.gods[4]);
        colorGod(baShenTv6, chart.gods[5]);
        colorGod(baShenTv7, chart.gods[6]);
        colorGod(baShenTv8, chart.gods[7]);
        colorGod(baShenTv9, chart.gods[8]);
    }

    public final void colorEarthGod(TextView view, String god) {
        String element;
        // Works on one-character god names; unknown names return before the view is touched.
        if (!god.equals("\u9634") && !god.equals("\u52fe") && !god.equals("\u5929")) {
            if (god.equals("\u6731")) {
                element = "\u6c34";
            } else if (god.equals("\u5408")) {
                element = "\u6728";
            } else if (god.equals("\u86c7")) {
                element = "\u706b";
            } else if (!god.equals("\u7b26") && !god.equals("\u5730")) {
                element = "";
            } else {
                element = "\u571f";
            }
        } else {
            element = "\u91d1";
        }
        if (element.length() < 1) {
            return;
        }
        colorByElement(view, element);
    }

    public final void colorNoble(TextView view, String noble) {
        String element = "";
        // Values shorter than two characters are ignored, and stacked three-character names are
        // collapsed to their outer characters before the lookup, as in colorMonthGeneral.
        if (noble != null && noble.length() >= 2) {
            if (noble.length() == 3) {
                noble = noble.substring(0, 1) + noble.substring(2, 3);
            }
            if (!noble.equals("\u767d\u864e") && !noble.equals("\u592a\u9634")) {
                if (!noble.equals("\u7384\u6b66") && !noble.equals("\u5929\u540e")) {
                    if (!noble.equals("\u516d\u5408") && !noble.equals("\u9752\u9f99")) {
                        if (!noble.equals("\u6ed5\u86c7") && !noble.equals("\u6731\u96c0")) {
                            if (noble.equals("\u8d35\u4eba") || noble.equals("\u52fe\u9648") || noble.equals("\u5929\u7a7a")
                                    || noble.equals("\u592a\u5e38")) {
                                element = "\u571f";
                            }
                        } else {
                            element = "\u706b";
                        }
                    } else {
                        element = "\u6728";
                    }
                } else {
                    element = "\u6c34";
                }
            } else {
                element = "\u91d1";
            }
        }
        if (element.length() < 1) {
            return;
        }
        colorByElement(view, element);
    }

    public static void showEarthGods(QmActivity activity, boolean visible) {
        // These static wrappers let the checkbox listeners and other callers reach the instance
        // setters with only the activity reference.
        activity.setEarthGodsVisible(visible);
    }

    public static void showChangSheng(QmActivity activity, boolean visible, boolean gone) {
        activity.setChangShengVisible(visible, gone);
    }

    public static void adjustFont(QmActivity activity, int mode) {
        // Mode 1 enlarges and 2 shrinks, as defined in applyFontScale.
        activity.applyFontScale(mode);
    }

    public static void showMonthGenerals(QmActivity activity, boolean visible) {
        activity.setMonthGeneralsVisible(visible);
    }

    public static void showNobles(QmActivity activity, boolean visible) {
        activity.setNoblesVisible(visible);
    }

    public static void showYearShas(QmActivity activity, boolean visible) {
        activity.setYearShasVisible(visible);
    }

    public static void showJiShas(QmActivity activity, boolean visible) {
        activity.setJiShasVisible(visible);
    }

    public final String findPatternNote(String name) {
        // Returns the first pattern note whose first two characters equal the name, or an empty
        // string when there is no chart, the name is empty or nothing matches. Every patternNotes
        // entry must be at least two characters long.
        if (chart == null) {
            return "";
        }
        if (name != null && name.length() >= 1) {
            for (int i = 0; i < chart.patternNotes.length; i++) {
                if (chart.patternNotes[i].substring(0, 2).equals(name)) {
                    return chart.patternNotes[i];
                }
            }
            return "";
        }
        return "";
    }

    public final void hideCenterChangSheng() {
        // Hides the heaven twelve-stage views of the palace that also shows the center stem.
        // setChangShengVisible calls this after every change, so those two views stay hidden even
        // while the checkbox is on.
        if (chart.centerStemPalace == 0) {
            tg1Zs1Tv.setVisibility(View.GONE);
            tg1Zs2Tv.setVisibility(View.GONE);
        }
        if (chart.centerStemPalace == 1) {
            tg2Zs1Tv.setVisibility(View.GONE);
            tg2Zs2Tv.setVisibility(View.GONE);
        }
        if (chart.centerStemPalace == 2) {
            tg3Zs1Tv.setVisibility(View.GONE);
            tg3Zs2Tv.setVisibility(View.GONE);
        }
        if (chart.centerStemPalace == 3) {
            tg4Zs1Tv.setVisibility(View.GONE);
            tg4Zs2Tv.setVisibility(View.GONE);
        }
        if (chart.centerStemPalace == 5) {
            tg6Zs1Tv.setVisibility(View.GONE);
            tg6Zs2Tv.setVisibility(View.GONE);
        }
        if (chart.centerStemPalace == 6) {
            tg7Zs1Tv.setVisibility(View.GONE);
            tg7Zs2Tv.setVisibility(View.GONE);
        }
        if (chart.centerStemPalace == 7) {
            tg8Zs1Tv.setVisibility(View.GONE);
            tg8Zs2Tv.setVisibility(View.GONE);
        }
        if (chart.centerStemPalace == 8) {
            tg9Zs1Tv.setVisibility(View.GONE);
            tg9Zs2Tv.setVisibility(View.GONE);
        }
    }

    public final void markPalace(RelativeLayout layout) {
        // Adds a red three-pixel stroke to the existing background and keeps its fill and corners;
        // the background must be a GradientDrawable, as highlightPalaces makes it, or the cast
        // throws ClassCastException.
        int strokeColor = Color.parseColor("#FE0000");
        GradientDrawable background = (GradientDrawable) layout.getBackground();
        background.setStroke(3, strokeColor);
        layout.setBackground(background);
    }

    public final void markCenterStem(TextView view) {
        // Replaces the background with a red drawable whose large corner radius makes a circle on
        // a small view, and sets near-white text.
        int fillColor = Color.parseColor("#FF0000");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(360);
        view.setBackground(drawable);
        view.setTextColor(Color.rgb(254, 253, 252));
    }

    public final void showPatterns(TextView view, int palace) {
        if (palace >= 0 && palace <= 8) {
            QmChartData data = chart;
            if (data == null) {
                return;
            }
            String zha = data.zhaPatterns[palace];
            String jia = data.jiaPatterns[palace];
            String dun = data.dunPatterns[palace];
            // Joins the three pattern names with newlines only between non-empty parts. Example:
            // empty zha, jia X and dun Y give X, newline, Y. showStemPatterns relies on this
            // layout to split the text again.
            String first = (zha.length() > 0 && jia.length() > 0 ? StringHelper.newBuilder(zha, "\n")
                    : StringHelper.newBuilder(zha)).append(jia).toString();
            String text = (first.length() > 0 && dun.length() > 0 ? StringHelper.newBuilder(first, "\n")
                    : StringHelper.newBuilder(first)).append(dun).toString();
            // Empty text is not written, which is why fillPatterns clears the views first.
            if (text.length() > 0) {
                view.setText(text);
            }
        }
    }

    public final void colorByElement(TextView view, String element) {
        // Five element strings map to fixed RGB colors; anything else returns without changing the
        // view.
        int color;
        if (element.equals("\u6728")) {
            color = Color.rgb(34, 160, 54);
        } else if (element.equals("\u706b")) {
            color = Color.rgb(230, 10, 10);
        } else if (!element.equals("\u571f")) {
            if (element.equals("\u91d1")) {
                color = Color.rgb(0, 0, 205);
            } else {
                if (!element.equals("\u6c34")) {
                    return;
                }
                color = Color.rgb(10, 10, 10);
            }
        } else {
            color = Color.rgb(199, 97, 20);
        }
        view.setTextColor(color);
    }

    public final void setEarthGodsVisible(boolean visible) {
        // Hidden uses GONE, so the views release their layout space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        diBaShenTv1.setVisibility(visibility);
        diBaShenTv2.setVisibility(visibility);
        diBaShenTv3.setVisibility(visibility);
        diBaShenTv4.setVisibility(visibility);
        diBaShenTv6.setVisibility(visibility);
        diBaShenTv7.setVisibility(visibility);
        diBaShenTv8.setVisibility(visibility);
        diBaShenTv9.setVisibility(visibility);
    }

    public final void setChangShengVisible(boolean visible, boolean gone) {
        // When hiding, gone chooses GONE over INVISIBLE, which would keep the space; both the
        // checkbox and initCheckBoxes pass true.
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else if (gone) {
            visibility = View.GONE;
        } else {
            visibility = View.INVISIBLE;
        }
        tg1Zs1Tv.setVisibility(visibility);
        tg1Zs2Tv.setVisibility(visibility);
        tg2Zs1Tv.setVisibility(visibility);
        tg2Zs2Tv.setVisibility(visibility);
        tg3Zs1Tv.setVisibility(visibility);
        tg3Zs2Tv.setVisibility(visibility);
        tg4Zs1Tv.setVisibility(visibility);
        tg4Zs2Tv.setVisibility(visibility);
        tg6Zs1Tv.setVisibility(visibility);
        tg6Zs2Tv.setVisibility(visibility);
        tg7Zs1Tv.setVisibility(visibility);
        tg7Zs2Tv.setVisibility(visibility);
        tg8Zs1Tv.setVisibility(visibility);
        tg8Zs2Tv.setVisibility(visibility);
        tg9Zs1Tv.setVisibility(visibility);
        tg9Zs2Tv.setVisibility(visibility);
        dp1Zs1Tv.setVisibility(visibility);
        dp1Zs2Tv.setVisibility(visibility);
        dp2Zs1Tv.setVisibility(visibility);
        dp2Zs2Tv.setVisibility(visibility);
        dp3Zs1Tv.setVisibility(visibility);
        dp3Zs2Tv.setVisibility(visibility);
        dp4Zs1Tv.setVisibility(visibility);
        dp4Zs2Tv.setVisibility(visibility);
        dp6Zs1Tv.setVisibility(visibility);
        dp6Zs2Tv.setVisibility(visibility);
        dp7Zs1Tv.setVisibility(visibility);
        dp7Zs2Tv.setVisibility(visibility);
        dp8Zs1Tv.setVisibility(visibility);
        dp8Zs2Tv.setVisibility(visibility);
        dp9Zs1Tv.setVisibility(visibility);
        dp9Zs2Tv.setVisibility(visibility);
        // Re-hides the center-stem palace's heaven stages after the bulk change.
        hideCenterChangSheng();
    }

    public final RelativeLayout palaceLayout(int number) {
        // Maps 1-based palace numbers 1 to 9 to their layouts and anything else to null, which
        // highlightPalaces checks.
        if (number == 1) {
            return palaceLayout1;
        }
        if (number == 2) {
            return palaceLayout2;
        }
        if (number == 3) {
            return palaceLayout3;
        }
        if (number == 4) {
            return palaceLayout4;
        }
        if (number == 5) {
            return palaceLayout5;
        }
        if (number == 6) {
            return palaceLayout6;
        }
        if (number == 7) {
            return palaceLayout7;
        }
        if (number == 8) {
            return palaceLayout8;
        }
        if (number == 9) {
            return palaceLayout9;
        }
        return null;
    }

    public final void initHiddenStemSetting() {
        (yinGanSetTv = (TextView) findViewById(R.id.qm_yingan_set_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings(QmActivity.this);
            }
        });
        yinGanSetNoteTv = (TextView) findViewById(R.id.qm_yingan_set_note_tv);
        // The note describes the hidden-stem rule in force: fu-yin charts by fuYinHiddenMode,
        // others by hiddenLayout; values other than 1 to 3 leave the layout's own text.
        if (chart.isFuYin()) {
            if (fuYinHiddenMode == 1) {
                yinGanSetNoteTv.setText("\u4f0f\u541f\u9690\u5e72:\u65f6\u8fb0\u5e72\u968f\u503c\u4f7f\u95e8");
            }
            if (fuYinHiddenMode == 2) {
                yinGanSetNoteTv.setText("\u4f0f\u541f\u9690\u5e72:\u65ec\u9996\u5e72\u5165\u4e2d\u5bab\u98de\u661f");
            }
            if (fuYinHiddenMode == 3) {
                yinGanSetNoteTv.setText("\u4f0f\u541f\u9690\u5e72:\u65f6\u8fb0\u5e72\u5165\u4e2d\u5bab\u98de\u661f");
            }
        } else {
            if (hiddenLayout == 1) {
                yinGanSetNoteTv.setText("\u9690\u5e72\u8f6c\u76d8\u5e03\u5c40(\u987a\u65f6\u9488)");
            }
            if (hiddenLayout == 2) {
                yinGanSetNoteTv.setText("\u9690\u5e72\u98de\u661f\u5e03\u5c40(\u9633\u987a\u9634\u9006)");
            }
            if (hiddenLayout == 3) {
                yinGanSetNoteTv.setText("\u9690\u5e72\u8f6c\u76d8\u5e03\u5c40(\u9633\u987a\u9634\u9006)");
            }
        }
    }

    public final void markEye(TextView view) {
        // Deep-pink filled circle with near-white text, used for the eye marker.
        int strokeColor = Color.parseColor("#FF1493");
        int fillColor = Color.parseColor("#FF1493");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(360);
        drawable.setStroke(1, strokeColor);
        view.setBackground(drawable);
        view.setTextColor(Color.rgb(253, 252, 252));
    }

    public final void showSiHai(TextView view, int palace) {
        // Stacks up to three one-character marks from the xingFlags, poFlags and muFlags arrays
        // filled by computeFlags, one per line. Example: xing and mu set give the first mark, a
        // newline and the third mark. The palace index is 0-based; with no flag set an empty
        // string is written.
        QmChartData data = chart;
        if (data == null) {
            return;
        }
        String text;
        if (data.xingFlags[palace]) {
            text = "\u5211";
        } else {
            text = "";
        }
        if (chart.poFlags[palace]) {
            if (text.length() > 0) {
                text = StringHelper.concat(text, "\n\u8feb");
            } else {
                text = "\u8feb";
            }
        }
        if (chart.muFlags[palace]) {
            if (text.length() > 0) {
                text = StringHelper.concat(text, "\n\u5893");
            } else {
                text = "\u5893";
            }
        }
        view.setText(text);
    }

    public final void setNoblesVisible(boolean visible) {
        // Hidden uses GONE, like the other outer rings except the month generals.
        int visibility = visible ? View.VISIBLE : View.GONE;
        guiRenZiTv.setVisibility(visibility);
        guiRenChouTv.setVisibility(visibility);
        guiRenYinTv.setVisibility(visibility);
        guiRenMaoTv.setVisibility(visibility);
        guiRenChenTv.setVisibility(visibility);
        guiRenSiTv.setVisibility(visibility);
        guiRenWuTv.setVisibility(visibility);
        guiRenWeiTv.setVisibility(visibility);
        guiRenShenTv.setVisibility(visibility);
        guiRenYouTv.setVisibility(visibility);
        guiRenXuTv.setVisibility(visibility);
        guiRenHaiTv.setVisibility(visibility);
    }

    public final void initCheckBoxes() {
        diBaShenCb = (CheckBox) findViewById(R.id.qm_dizhi_bashen_show_cb);
        jiangXingCb = (CheckBox) findViewById(R.id.qm_waipan_jiangxing_show_cb);
        guiRenCb = (CheckBox) findViewById(R.id.qm_waipan_guiren_show_cb);
        nianShaCb = (CheckBox) findViewById(R.id.qm_waipan_niansha_show_cb);
        jiShaCb = (CheckBox) findViewById(R.id.qm_waipan_jisha_show_cb);
        zhangShengCb = (CheckBox) findViewById(R.id.qm_waipan_zhangsheng_show_cb);
        // The listeners only forward the checked state to the matching static wrapper; the
        // twelve-stage checkbox also shortens palace 3's door name while the stages are visible.
        diBaShenCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                showEarthGods(QmActivity.this, checked);
            }
        });
        jiangXingCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                showMonthGenerals(QmActivity.this, checked);
            }
        });
        guiRenCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                showNobles(QmActivity.this, checked);
            }
        });
        nianShaCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                showYearShas(QmActivity.this, checked);
            }
        });
        jiShaCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                showJiShas(QmActivity.this, checked);
            }
        });
        zhangShengCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                showChangSheng(QmActivity.this, checked, true);
                QmActivity.this.setShortDoorName(checked);
            }
        });
        // The earth-gods checkbox is offered only for chart type 1, matching fillEarthGods.
        if (panType != 1) {
            diBaShenCb.setVisibility(View.GONE);
        }
        // Every optional layer starts hidden and palace 3 shows its full door name. These calls
        // change the views directly, not the checkboxes, so no listener runs.
        setEarthGodsVisible(false);
        setMonthGeneralsVisible(false);
        setNoblesVisible(false);
        setYearShasVisible(false);
        setJiShasVisible(false);
        setChangShengVisible(false, true);
        setShortDoorName(false);
    }

    public final void markKongWang(TextView view) {
        // Red circle with near-white text; showKongWang applies it to all twelve views before
        // deciding which to reveal.
        int fillColor = Color.parseColor("#FF0000");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(360);
        view.setBackground(drawable);
        view.setTextColor(Color.rgb(254, 253, 252));
    }

    public final void setJiShasVisible(boolean visible) {
        // Hidden uses GONE, so the slots release their space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        jiShaZiTv.setVisibility(visibility);
        jiShaChouTv.setVisibility(visibility);
        jiShaYinTv.setVisibility(visibility);
        jiShaMaoTv.setVisibility(visibility);
        jiShaChenTv.setVisibility(visibility);
        jiShaSiTv.setVisibility(visibility);
        jiShaWuTv.setVisibility(visibility);
        jiShaWeiTv.setVisibility(visibility);
        jiShaShenTv.setVisibility(visibility);
        jiShaYouTv.setVisibility(visibility);
        jiShaXuTv.setVisibility(visibility);
        jiShaHaiTv.setVisibility(visibility);
    }

    public final void markHorse(TextView view) {
        // Red filled circle with a three-pixel stroke in the same red and near-white text.
        int strokeColor = Color.parseColor("#FF0000");
        int fillColor = Color.parseColor("#FF0000");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(360);
        drawable.setStroke(3, strokeColor);
        view.setBackground(drawable);
        view.setTextColor(Color.rgb(254, 253, 252));
    }

    public final void setYearShasVisible(boolean visible) {
        // Hidden uses GONE, so the slots release their space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        nianShaZiTv.setVisibility(visibility);
        nianShaChouTv.setVisibility(visibility);
        nianShaYinTv.setVisibility(visibility);
        nianShaMaoTv.setVisibility(visibility);
        nianShaChenTv.setVisibility(visibility);
        nianShaSiTv.setVisibility(visibility);
        nianShaWuTv.setVisibility(visibility);
        nianShaWeiTv.setVisibility(visibility);
        nianShaShenTv.setVisibility(visibility);
        nianShaYouTv.setVisibility(visibility);
        nianShaXuTv.setVisibility(visibility);
        nianShaHaiTv.setVisibility(visibility);
    }

    public final void markDuty(TextView view) {
        // Gold rounded rectangle with a matching stroke for the duty star and duty door views; the
        // text color is left as it was.
        int strokeColor = Color.parseColor("#FABF03");
        int fillColor = Color.parseColor("#FABF03");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(2);
        drawable.setStroke(3, strokeColor);
        view.setBackground(drawable);
    }

    public final void setMonthGeneralsVisible(boolean visible) {
        // Unlike the other outer rings, hidden month generals use INVISIBLE, so their slots keep
        // their space.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        yueJiangZiTv.setVisibility(visibility);
        yueJiangChouTv.setVisibility(visibility);
        yueJiangYinTv.setVisibility(visibility);
        yueJiangMaoTv.setVisibility(visibility);
        yueJiangChenTv.setVisibility(visibility);
        yueJiangSiTv.setVisibility(visibility);
        yueJiangWuTv.setVisibility(visibility);
        yueJiangWeiTv.setVisibility(visibility);
        yueJiangShenTv.setVisibility(visibility);
        yueJiangYouTv.setVisibility(visibility);
        yueJiangXuTv.setVisibility(visibility);
        yueJiangHaiTv.setVisibility(visibility);
    }

    // Palace 3 shows only the first character of its door while the twelve stages are visible
    public final void setShortDoorName(boolean shortName) {
        String text;
        if (shortName) {
            // doors[2] must be non-empty here, because substring(0, 1) needs at least one
            // character.
            text = chart.doors[2].substring(0, 1);
        } else {
            text = chart.doors[2];
        }
        baMenTv3.setText(text);
    }

    public final void colorStem(TextView view, String stem) {
        // GanZhi.elementOf supplies the element; null means the stem is unknown and the color
        // stays.
        String element = GanZhi.elementOf(stem);
        if (element == null) {
            return;
        }
        colorByElement(view, element);
    }

    public final void showEarthChangSheng() {
        dp1Zs1Tv = (TextView) findViewById(R.id.qm_dp1_zs1);
        dp1Zs2Tv = (TextView) findViewById(R.id.qm_dp1_zs2);
        dp2Zs1Tv = (TextView) findViewById(R.id.qm_dp2_zs1);
        dp2Zs2Tv = (TextView) findViewById(R.id.qm_dp2_zs2);
        dp3Zs1Tv = (TextView) findViewById(R.id.qm_dp3_zs1);
        dp3Zs2Tv = (TextView) findViewById(R.id.qm_dp3_zs2);
        dp4Zs1Tv = (TextView) findViewById(R.id.qm_dp4_zs1);
        dp4Zs2Tv = (TextView) findViewById(R.id.qm_dp4_zs2);
        dp6Zs1Tv = (TextView) findViewById(R.id.qm_dp6_zs1);
        dp6Zs2Tv = (TextView) findViewById(R.id.qm_dp6_zs2);
        dp7Zs1Tv = (TextView) findViewById(R.id.qm_dp7_zs1);
        dp7Zs2Tv = (TextView) findViewById(R.id.qm_dp7_zs2);
        dp8Zs1Tv = (TextView) findViewById(R.id.qm_dp8_zs1);
        dp8Zs2Tv = (TextView) findViewById(R.id.qm_dp8_zs2);
        dp9Zs1Tv = (TextView) findViewById(R.id.qm_dp9_zs1);
        dp9Zs2Tv = (TextView) findViewById(R.id.qm_dp9_zs2);
        // Each outer palace is paired with one or two fixed branches: corner palaces get two
        // stages, edge palaces one in the second view with the first cleared, and the center none.
        // GanZhi.changSheng gives the stage of the palace's earth stem at each branch.
        String stem1 = chart.earthStems[0];
        dp1Zs1Tv.setText(GanZhi.changSheng(stem1, "\u5df3"));
        dp1Zs2Tv.setText(GanZhi.changSheng(stem1, "\u8fb0"));
        String stage2 = GanZhi.changSheng(chart.earthStems[1], "\u5348");
        dp2Zs1Tv.setText("");
        dp2Zs2Tv.setText(stage2);
        String stem3 = chart.earthStems[2];
        String stage3a = GanZhi.changSheng(stem3, "\u672a");
        String stage3b = GanZhi.changSheng(stem3, "\u7533");
        dp3Zs1Tv.setText(stage3a);
        dp3Zs2Tv.setText(stage3b);
        String stage4 = GanZhi.changSheng(chart.earthStems[3], "\u536f");
        dp4Zs1Tv.setText("");
        dp4Zs2Tv.setText(stage4);
        String stage6 = GanZhi.changSheng(chart.earthStems[5], "\u9149");
        dp6Zs1Tv.setText("");
        dp6Zs2Tv.setText(stage6);
        String stem7 = chart.earthStems[6];
        String stage7a = GanZhi.changSheng(stem7, "\u5bc5");
        String stage7b = GanZhi.changSheng(stem7, "\u4e11");
        dp7Zs1Tv.setText(stage7a);
        dp7Zs2Tv.setText(stage7b);
        String stage8 = GanZhi.changSheng(chart.earthStems[7], "\u5b50");
        dp8Zs1Tv.setText("");
        dp8Zs2Tv.setText(stage8);
        String stem9 = chart.earthStems[8];
        String stage9a = GanZhi.changSheng(stem9, "\u620c");
        String stage9b = GanZhi.changSheng(stem9, "\u4ea5");
        dp9Zs1Tv.setText(stage9a);
        dp9Zs2Tv.setText(stage9b);
    }

    public final void colorHiddenStem(TextView view, String stem) {
        // Null, empty or single-space values are skipped; a longer value, such as a stacked stem,
        // is colored by its first character.
        if (stem != null && stem.length() >= 1 && !stem.equals(" ")) {
            colorStem(view, stem.length() > 1 ? stem.substring(0, 1) : stem);
        }
    }

    public final void showJuYan() {
        // eyePalace is 1-based; values outside 1 to 9 mark nothing. The chosen palace gets the eye
        // label and a red stroke on its background, which needs highlightPalaces to have installed
        // a GradientDrawable.
        if (chart.eyePalace == 1) {
            juYanTv1.setText("\u773c");
            markEye(juYanTv1);
            markPalace(palaceLayout1);
        }
        if (chart.eyePalace == 2) {
            juYanTv2.setText("\u773c");
            markEye(juYanTv2);
            markPalace(palaceLayout2);
        }
        if (chart.eyePalace == 3) {
            juYanTv3.setText("\u773c");
            markEye(juYanTv3);
            markPalace(palaceLayout3);
        }
        if (chart.eyePalace == 4) {
            juYanTv4.setText("\u773c");
            markEye(juYanTv4);
            markPalace(palaceLayout4);
        }
        if (chart.eyePalace == 5) {
            juYanTv5.setText("\u773c");
            markEye(juYanTv5);
            markPalace(palaceLayout5);
        }
        if (chart.eyePalace == 6) {
            juYanTv6.setText("\u773c");
            markEye(juYanTv6);
            markPalace(palaceLayout6);
        }
        if (chart.eyePalace == 7) {
            juYanTv7.setText("\u773c");
            markEye(juYanTv7);
            markPalace(palaceLayout7);
        }
        if (chart.eyePalace == 8) {
            juYanTv8.setText("\u773c");
            markEye(juYanTv8);
            markPalace(palaceLayout8);
        }
        if (chart.eyePalace == 9) {
            juYanTv9.setText("\u773c");
            markEye(juYanTv9);
            markPalace(palaceLayout9);
        }
    }

    public final void showKongWang() {
        // Every branch view is styled and hidden first, so only the void branches end up visible.
        markKongWang(kongWangZiTv);
        markKongWang(kongWangChouTv);
        markKongWang(kongWangYinTv);
        markKongWang(kongWangMaoTv);
        markKongWang(kongWangChenTv);
        markKongWang(kongWangSiTv);
        markKongWang(kongWangWuTv);
        markKongWang(kongWangWeiTv);
        markKongWang(kongWangShenTv);
        markKongWang(kongWangYouTv);
        markKongWang(kongWangXuTv);
        markKongWang(kongWangHaiTv);
        kongWangZiTv.setVisibility(View.GONE);
        kongWangChouTv.setVisibility(View.GONE);
        kongWangYinTv.setVisibility(View.GONE);
        kongWangMaoTv.setVisibility(View.GONE);
        kongWangChenTv.setVisibility(View.GONE);
        kongWangSiTv.setVisibility(View.GONE);
        kongWangWuTv.setVisibility(View.GONE);
        kongWangWeiTv.setVisibility(View.GONE);
        kongWangShenTv.setVisibility(View.GONE);
        kongWangYouTv.setVisibility(View.GONE);
        kongWangXuTv.setVisibility(View.GONE);
        kongWangHaiTv.setVisibility(View.GONE);
        // GanZhi.xunKong returns the hour pillar's void pair as two characters, each compared with
        // every branch; null leaves all twelve hidden.
        String voidBranches = GanZhi.xunKong(chart.hourPillar);
        if (voidBranches == null) {
            return;
        }
        String first = voidBranches.substring(0, 1);
        String second = voidBranches.substring(1, 2);
        if (first.equals("\u5b50") || second.equals("\u5b50")) {
            kongWangZiTv.setText("\u7a7a");
            kongWangZiTv.setVisibility(View.VISIBLE);
        }
        if (first.equals("\u4e11") || second.equals("\u4e11")) {
            kongWangChouTv.setText("\u7a7a");
            kongWangChouTv.setVisibility(View.VISIBLE);
        }
        if (first.equals("\u5bc5") || second.equals("\u5bc5")) {
            kongWangYinTv.setText("\u7a7a");
            kongWangYinTv.setVisibility(View.VISIBLE);
        }
        if (first.equals("\u536f") || second.equals("\u536f")) {
            kongWangMaoTv.setText("\u7a7a");
            kongWangMaoTv.setVisibility(View.VISIBLE);
        }
        if (first.equals("\u8fb0") || second.equals("\u8fb0")) {
            kongWangChenTv.setText("\u7a7a");
            kongWangChenTv.setVisibility(View.VISIBLE);
        }
        if (first.equals("\u5df3") || second.equals("\u5df3")) {
            kongWangSiTv.setText("\u7a7a");
            kongWangSiTv.setVisibility(View.VISIBLE);
        }
        if (first.equals("\u5348") || second.equals("\u5348")) {
            kongWangWuTv.setText("\u7a7a");
            kongWangWuTv.setVisibility(View.VISIBLE);
        }
        if (first.equals("\u672a") || second.equals("\u672a")) {
            kongWangWeiTv.setText("\u7a7a");
            kongWangWeiTv.setVisibility(View.VISIBLE);
        }
        if (first.equals("\u7533") || second.equals("\u7533")) {
            kongWangShenTv.setText("\u7a7a");
            kongWangShenTv.setVisibility(View.VISIBLE);
        }
        if (first.equals("\u9149") || second.equals("\u9149")) {
            kongWangYouTv.setText("\u7a7a");
            kongWangYouTv.setVisibility(View.VISIBLE);
        }
        if (first.equals("\u620c") || second.equals("\u620c")) {
            kongWangXuTv.setText("\u7a7a");
            kongWangXuTv.setVisibility(View.VISIBLE);
        }
        if (first.equals("\u4ea5") || second.equals("\u4ea5")) {
            kongWangHaiTv.setText("\u7a7a");
            kongWangHaiTv.setVisibility(View.VISIBLE);
        }
    }

    public final void fillSiHai() {
        // Clears the eight outer views, then lets showSiHai write the marks for each 0-based
        // palace; the center has no view.
        siHaiTv1.setText("");
        siHaiTv2.setText("");
        siHaiTv3.setText("");
        siHaiTv4.setText("");
        siHaiTv6.setText("");
        siHaiTv7.setText("");
        siHaiTv8.setText("");
        siHaiTv9.setText("");
        showSiHai(siHaiTv1, 0);
        showSiHai(siHaiTv2, 1);
        showSiHai(siHaiTv3, 2);
        showSiHai(siHaiTv4, 3);
        showSiHai(siHaiTv6, 5);
        showSiHai(siHaiTv7, 6);
        showSiHai(siHaiTv8, 7);
        showSiHai(siHaiTv9, 8);
    }

    public final void showHeavenChangSheng() {
        tg1Zs1Tv = (TextView) findViewById(R.id.qm_tg1_zs1);
        tg1Zs2Tv = (TextView) findViewById(R.id.qm_tg1_zs2);
        tg2Zs1Tv = (TextView) findViewById(R.id.qm_tg2_zs1);
        tg2Zs2Tv = (TextView) findViewById(R.id.qm_tg2_zs2);
        tg3Zs1Tv = (TextView) findViewById(R.id.qm_tg3_zs1);
        tg3Zs2Tv = (TextView) findViewById(R.id.qm_tg3_zs2);
        tg4Zs1Tv = (TextView) findViewById(R.id.qm_tg4_zs1);
        tg4Zs2Tv = (TextView) findViewById(R.id.qm_tg4_zs2);
        tg6Zs1Tv = (TextView) findViewById(R.id.qm_tg6_zs1);
        tg6Zs2Tv = (TextView) findViewById(R.id.qm_tg6_zs2);
        tg7Zs1Tv = (TextView) findViewById(R.id.qm_tg7_zs1);
        tg7Zs2Tv = (TextView) findViewById(R.id.qm_tg7_zs2);
        tg8Zs1Tv = (TextView) findViewById(R.id.qm_tg8_zs1);
        tg8Zs2Tv = (TextView) findViewById(R.id.qm_tg8_zs2);
        tg9Zs1Tv = (TextView) findViewById(R.id.qm_tg9_zs1);
        tg9Zs2Tv = (TextView) findViewById(R.id.qm_tg9_zs2);
        // Same pairing of palaces and branches as showEarthChangSheng, applied to the heaven
        // stems; hideCenterChangSheng later hides the pair for the center-stem palace.
        String stem1 = chart.heavenStems[0];
        String stage1a = GanZhi.changSheng(stem1, "\u5df3");
        String stage1b = GanZhi.changSheng(stem1, "\u8fb0");
        tg1Zs1Tv.setText(stage1a);
        tg1Zs2Tv.setText(stage1b);
        String stage2 = GanZhi.changSheng(chart.heavenStems[1], "\u5348");
        tg2Zs1Tv.setText("");
        tg2Zs2Tv.setText(stage2);
        String stem3 = chart.heavenStems[2];
        String stage3a = GanZhi.changSheng(stem3, "\u672a");
        String stage3b = GanZhi.changSheng(stem3, "\u7533");
        tg3Zs1Tv.setText(stage3a);
        tg3Zs2Tv.setText(stage3b);
        String stage4 = GanZhi.changSheng(chart.heavenStems[3], "\u536f");
        tg4Zs1Tv.setText("");
        tg4Zs2Tv.setText(stage4);
        String stage6 = GanZhi.changSheng(chart.heavenStems[5], "\u9149");
        tg6Zs1Tv.setText("");
        tg6Zs2Tv.setText(stage6);
        String stem7 = chart.heavenStems[6];
        String stage7a = GanZhi.changSheng(stem7, "\u5bc5");
        String stage7b = GanZhi.changSheng(stem7, "\u4e11");
        tg7Zs1Tv.setText(stage7a);
        tg7Zs2Tv.setText(stage7b);
        String stage8 = GanZhi.changSheng(chart.heavenStems[7], "\u5b50");
        tg8Zs1Tv.setText("");
        tg8Zs2Tv.setText(stage8);
        String stem9 = chart.heavenStems[8];
        String stage9a = GanZhi.changSheng(stem9, "\u620c");
        String stage9b = GanZhi.changSheng(stem9, "\u4ea5");
        tg9Zs1Tv.setText(stage9a);
        tg9Zs2Tv.setText(stage9b);
    }

    public final void markDutyStar() {
        // Every palace whose star equals dutyStar gets the gold marker; no view is ever unmarked,
        // so this relies on a freshly built layout.
        if (chart.stars[0].equals(chart.dutyStar)) {
            markDuty(jiuXingTv1);
        }
        if (chart.stars[1].equals(chart.dutyStar)) {
            markDuty(jiuXingTv2);
        }
        if (chart.stars[2].equals(chart.dutyStar)) {
            markDuty(jiuXingTv3);
        }
        if (chart.stars[3].equals(chart.dutyStar)) {
            markDuty(jiuXingTv4);
        }
        if (chart.stars[4].equals(chart.dutyStar)) {
            markDuty(jiuXingTv5);
        }
        if (chart.stars[5].equals(chart.dutyStar)) {
            markDuty(jiuXingTv6);
        }
        if (chart.stars[6].equals(chart.dutyStar)) {
            markDuty(jiuXingTv7);
        }
        if (chart.stars[7].equals(chart.dutyStar)) {
            markDuty(jiuXingTv8);
        }
        if (chart.stars[8].equals(chart.dutyStar)) {
            markDuty(jiuXingTv9);
        }
    }

    public final void markDutyDoor() {
        // Compares chart.doors, not the view text, so palace 3 is matched even while its view
        // shows a shortened name.
        if (chart.doors[0].equals(chart.dutyDoor)) {
            markDuty(baMenTv1);
        }
        if (chart.doors[1].equals(chart.dutyDoor)) {
            markDuty(baMenTv2);
        }
        if (chart.doors[2].equals(chart.dutyDoor)) {
            markDuty(baMenTv3);
        }
        if (chart.doors[3].equals(chart.dutyDoor)) {
            markDuty(baMenTv4);
        }
        if (chart.doors[4].equals(chart.dutyDoor)) {
            markDuty(baMenTv5);
        }
        if (chart.doors[5].equals(chart.dutyDoor)) {
            markDuty(baMenTv6);
        }
        if (chart.doors[6].equals(chart.dutyDoor)) {
            markDuty(baMenTv7);
        }
        if (chart.doors[7].equals(chart.dutyDoor)) {
            markDuty(baMenTv8);
        }
        if (chart.doors[8].equals(chart.dutyDoor)) {
            markDuty(baMenTv9);
        }
    }

    /**
     * Built on the main thread in onCreate without a Looper argument, so it binds to that thread's
     * Looper and handleMessage runs where views may be touched. The weak reference keeps a pending
     * message from holding on to a destroyed activity.
     */
    public static class ChartHandler extends Handler {
        public WeakReference<QmActivity> activityRef;

        public ChartHandler(QmActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // If the activity has been garbage collected, the message is dropped after a log line.
            QmActivity activity = activityRef.get();
            if (activity == null) {
                Log.v("mds", "Activity WeakReference fail");
                return;
            }
            int what = message.what;
            // 12367 means the chart is ready and 13447 that the calculation failed; other codes
            // only reach the superclass.
            if (what == 12367) {
                onChartReady(activity);
            } else if (what == 13447) {
                onChartFailed(activity);
            }
            super.handleMessage(message);
        }
    }
}

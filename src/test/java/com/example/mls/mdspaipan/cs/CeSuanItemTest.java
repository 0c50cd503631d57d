/*
 * Robolectric tests of the paid-analysis screen that the launcher opens, run against a CsServer
 * stub loaded from a properties file. Before each test a new stub is made and its URL is set in a
 * system property, and the static subscription flags are reset; after each test the payment hook
 * is cleared and the stub is stopped. Tests drive the screens by clicks and by the intents they
 * start. await pumps the main looper while worker threads talk to the stub. The tests then check
 * prices, totals, toasts, dialogs, started activities and the orders and feedback the stub
 * recorded.
 */
package com.example.mls.mdspaipan.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import b.b.a.a.h2.AppState;

import com.example.mls.mdspaipan.MainActivity;
import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.Us.FkView;
import com.example.mls.mdspaipan.pp.NoteForm;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import paipan.core.app.main.data.NoteTarget;
import stub.server.CsServer;

@RunWith(RobolectricTestRunner.class)
public class CeSuanItemTest {
    /**
     * The stub's data file. sample() reads the same file, so the expected sample texts match what
     * the stub serves. The price test copies this file without its price.fxspace lines.
     */
    private static final Path DATA = Paths.get("stubs/cs_server.properties");
    private CsServer server;

    @Before
    public void startServer() throws Exception {
        // AppState is static, so the flags are reset here; a value an earlier test set would
        // otherwise change which items are shown.
        useServer(new CsServer(0, DATA));
        AppState.isSubscriber = false;
        AppState.isTrial = false;
    }

    @After
    public void stopServer() {
        // PayTask.payer is static; a payer left set would answer the payments of the next test.
        com.alipay.sdk.app.PayTask.payer = null;
        server.stop();
        System.clearProperty("mdspaipan.server");
    }

    private void useServer(CsServer s) {
        server = s;
        // Each new stub replaces the URL in mdspaipan.server, which is how a test switches to a
        // stub built from other data.
        System.setProperty("mdspaipan.server", s.url());
    }

    private void signIn(String userId) {
        server.signIn(userId);
        // Signs in on both sides: the stub learns the user, and the app's "user" preferences get
        // u_id. commit writes synchronously, so the value is stored before the next click.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("u_id", userId).commit();
    }

    /** Runs main-looper work, its clock moving with real time, until done holds (worker threads answer in between). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each moving the looper clock 20 ms and sleeping 20 ms, so a wait
        // gives up after about 10 seconds of real sleep.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked right after idling so that work the looper just ran counts; the sleep that
            // follows lets worker threads answer before the next round.
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Opens the screen as a user does: the launcher's 测算分析. */
    private CeSuanItem open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_cesuan_tv).performClick();
        return Robolectric.buildActivity(CeSuanItem.class, next(main)).setup().get();
    }

    private CeSuanItem openLoaded() throws InterruptedException {
        CeSuanItem item = open();
        // Waiting until the first item's price reads ￥9.9 marks the price load as finished, so
        // later assertions see the loaded prices.
        await(() -> text(item, R.id.analysize_item_before_fy_tv).equals("￥9.9"));
        return item;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) {
        // Robolectric removes the intent it returns, so each call sees the next one, or null when
        // nothing more was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails on a wrong destination here, before an activity of the expected type is built from
        // the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String sample(String fxType) throws Exception {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(DATA, StandardCharsets.UTF_8)) {
            p.load(in);
        }
        // Sample texts are keyed as sample.<fxType>; a type without one gives null.
        return p.getProperty("sample." + fxType);
    }

    private void confirmPay(CeSuanItem item) {
        item.findViewById(R.id.analysize_item_wx_ok_btn).performClick();
        // Pressing pay opens a confirmation dialog, and only its positive button goes on with the
        // order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pricesComeFromServerWithFallbackAndServerDownCloses() throws Exception {
        CeSuanItem item = openLoaded();
        assertEquals("￥16.8", text(item, R.id.analysize_item_oneluck_fy_tv));
        assertEquals("￥7.8", text(item, R.id.analysize_item_twoyear_fy_tv));
        assertEquals("￥18.8", text(item, R.id.analysize_item_space_fy_tv));

        // After a restart on data without the fxspace price lines, that item shows ￥15.8 where the
        // stub had given ￥18.8.
        server.stop();
        Path lacking = Files.createTempFile("prices", ".properties");
        List<String> lines = Files.readAllLines(DATA).stream()
                .filter(l -> !l.startsWith("price.fxspace")).collect(Collectors.toList());
        Files.write(lacking, lines);
        lacking.toFile().deleteOnExit();
        useServer(new CsServer(0, lacking));
        item = openLoaded();
        assertEquals("￥15.8", text(item, R.id.analysize_item_space_fy_tv));

        server.stop();
        // With no stub running, the screen shows the 网络异常 toast and finishes itself.
        CeSuanItem down = open();
        await(down::isFinishing);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneCheckedItemSetsTheTotal() throws Exception {
        CeSuanItem item = openLoaded();
        // Checking a second item unchecks the first and sets AppState.fxType to the new one, so
        // the total equals that item's price; unchecking it leaves ￥0.0.
        item.beforeCheck.performClick();
        item.oneLuckCheck.performClick();
        assertFalse(item.beforeCheck.isChecked());
        assertEquals("fxoneluck", AppState.fxType);
        assertEquals("￥16.8", text(item, R.id.analysize_item_price_all_tv));
        item.oneLuckCheck.performClick();
        assertEquals("￥0.0", text(item, R.id.analysize_item_price_all_tv));
    }

    @Test
    public void subscriberSeesOnlySpaceAndTrialUserNotTheFirst() {
        // Subscribers see only the space item, and trial users lose only the first (before) item.
        AppState.isSubscriber = true;
        CeSuanItem item = open();
        assertEquals(View.GONE, item.beforeLayout.getVisibility());
        assertEquals(View.GONE, item.oneLuckLayout.getVisibility());
        assertEquals(View.GONE, item.twoYearLayout.getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.analysize_item_space_ll).getVisibility());

        AppState.isSubscriber = false;
        AppState.isTrial = true;
        item = open();
        assertEquals(View.GONE, item.beforeLayout.getVisibility());
        assertEquals(View.VISIBLE, item.oneLuckLayout.getVisibility());
        assertEquals(View.VISIBLE, item.twoYearLayout.getVisibility());
    }

    @Test
    public void payingNeedsSignInAndAlipayLeavesTheOrderUnpaid() throws Exception {
        CeSuanItem item = openLoaded();
        item.spaceCheck.performClick();
        confirmPay(item);
        // Without sign-in the pay step stops at the 请先登录 toast and the stub gets no order.
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.orders().isEmpty());

        signIn("u1");
        confirmPay(item);
        // Signed in, the stub records an unpaid order, and with no payer set the pay step ends at
        // the install-check toast without starting any screen.
        await(() -> "请检查是否已安装支付宝客户端或联系支付宝客服".equals(ShadowToast.getTextOfLatestToast()));
        CsServer.Order order = server.orders().get(0);
        assertEquals("u1 fxspace false", order.userId + " " + order.fxType + " " + order.paid);
        assertNull(next(item));
        assertFalse(item.isFinishing());
    }

    /** Orders through Alipay; payer is handed the order number when Alipay answers paid. */
    private CeSuanItem orderByAlipay(Consumer<String> payer) throws Exception {
        // Signs in before opening so the screen starts with the user known, then checks the
        // two-year item, whose paid order leads to FxTwoYear.
        signIn("u1");
        CeSuanItem item = openLoaded();
        item.twoYearCheck.performClick();
        com.alipay.sdk.app.PayTask.payer = payer;
        confirmPay(item);
        return item;
    }

    @Test
    public void confirmedPaymentOpensTheOrdersAnalysis() throws Exception {
        // markPaid acts as a paid answer: the stub marks the order, the screen finishes, and the
        // analysis shows that order's number.
        CeSuanItem item = orderByAlipay(server::markPaid);
        await(item::isFinishing);
        FxTwoYear form = start(FxTwoYear.class, next(item));
        await(() -> text(form, R.id.cs_analysis_text_tv).contains("订单号：" + item.outTradeNo));
    }

    @Test
    public void failedConfirmRetriesThenOpensAndErrorAnswerOffersTheList() throws Exception {
        // A payer that does nothing leaves the order unpaid, so confirming fails into a 网络故障
        // dialog whose positive button opens the analysis list.
        CeSuanItem item = orderByAlipay(id -> { });
        await(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("网络故障"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        start(CsListShowForm.class, next(item));

        // the wait before opening runs on the main looper's clock, not by putting the main thread to sleep
        CeSuanItem waiting = openLoaded();
        // With retryCount already 3, one more failed confirm stops retrying. The screen finishes
        // only after the looper clock moves 2 seconds, so the main thread is not blocked.
        waiting.retryCount = 3;
        waiting.onPostFailed(waiting.cmdConfirm);
        assertFalse(waiting.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waiting.isFinishing());

        // Stopping the stub during payment makes each confirm fail; the screen retries until
        // retryCount is 3 and then opens FxTwoYear anyway.
        CeSuanItem retried = orderByAlipay(id -> server.stop());
        await(retried::isFinishing);
        assertEquals(3, retried.retryCount);
        assertEquals(FxTwoYear.class.getName(), next(retried).getComponent().getClassName());
    }

    @Test
    public void sampleLinksShowTheirSamples() throws Exception {
        CeSuanItem item = openLoaded();
        int[] links = {R.id.analysize_item_before_sample_tv, R.id.analysize_item_before_oneluck_tv,
                R.id.analysize_item_before_twoyear_tv, R.id.analysize_item_before_wplg_tv};
        Class<?>[] forms = {BasicAndBeforeForm.class, FxOneLuck.class, FxTwoYear.class, WupingLuoGong.class};
        // Each of the four links sets pageType to sample, and its form must show the stub's sample
        // text for that form's fxType.
        for (int i = 0; i < 4; i++) {
            item.findViewById(links[i]).performClick();
            assertEquals("sample", AppState.pageType);
            @SuppressWarnings("unchecked")
            AnalysisForm form = start((Class<AnalysisForm>) forms[i], next(item));
            String expected = sample(form.fxType);
            await(() -> text(form, R.id.cs_analysis_text_tv).equals(expected));
        }
    }

    @Test
    public void analysisListShowsTheUsersPaidOrdersAndOpensOne() throws Exception {
        signIn("u1");
        // Only one row is expected: u1's fxbefore order stays unpaid, and the paid fxspace order
        // belongs to u2.
        CsServer.Order mine = server.newOrder("u1", "fxoneluck");
        server.markPaid(mine.csNo);
        server.newOrder("u1", "fxbefore");
        server.markPaid(server.newOrder("u2", "fxspace").csNo);
        CeSuanItem item = openLoaded();
        item.findViewById(R.id.analysize_item_show_fxlist_tv).performClick();
        CsListShowForm list = start(CsListShowForm.class, next(item));
        ListView rows = (ListView) list.findViewById(R.id.cs_list_lv);
        await(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        FxOneLuck form = start(FxOneLuck.class, next(list));
        await(() -> text(form, R.id.cs_analysis_text_tv).contains("订单号：" + mine.csNo));
    }

    @Test
    public void openingAnAnalysisFromTheListLeavesTheCheckedItemToPay() throws Exception {
        signIn("u1");
        // Opening a paid analysis from the list must leave the checked space item to pay: the
        // order placed afterwards is the third one, fxspace at 18.8, and it leads to
        // WupingLuoGong.
        server.markPaid(server.newOrder("u1", "fxbefore").csNo);
        server.markPaid(server.newOrder("u1", "fxoneluck").csNo);
        CeSuanItem item = openLoaded();
        item.spaceCheck.performClick();
        assertEquals("￥18.8", text(item, R.id.analysize_item_price_all_tv));
        item.findViewById(R.id.analysize_item_show_fxlist_tv).performClick();
        CsListShowForm list = start(CsListShowForm.class, next(item));
        ListView rows = (ListView) list.findViewById(R.id.cs_list_lv);
        await(() -> rows.getAdapter().getCount() == 2);
        // Rows are looked up by their place in list.fxTypes, not by a fixed position.
        shadowOf(rows).performItemClick(list.fxTypes.indexOf("fxoneluck"));
        list.finish();
        com.alipay.sdk.app.PayTask.payer = server::markPaid;
        confirmPay(item);
        await(item::isFinishing);
        CsServer.Order order = server.orders().get(2);
        assertEquals("fxspace 18.8", order.fxType + " " + order.price);
        assertEquals(WupingLuoGong.class.getName(), next(item).getComponent().getClassName());
    }

    @Test
    public void noteCallAndFeedbackLinks() throws Exception {
        CeSuanItem item = openLoaded();
        item.findViewById(R.id.analysize_item_space_note_tv).performClick();
        // The note link sets NoteTarget.type before opening NoteForm, which then shows the
        // timespace note text.
        assertEquals("timespace_set", NoteTarget.type);
        NoteForm note = start(NoteForm.class, next(item));
        assertEquals(note.getString(R.string.note_timespace_text), text(note, R.id.note_form_text_tv));

        item.findViewById(R.id.analysize_item_note_call_tv).performClick();
        // The call link starts ACTION_DIAL with a tel: URI of the service number from resources.
        Intent dial = next(item);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + item.getString(R.string.cs_service_phone), dial.getDataString());

        item.findViewById(R.id.analysize_item_show_fk_tv).performClick();
        FkView fk = start(FkView.class, next(item));
        // Sending empty feedback only shows a toast. With text, the form sends it and finishes,
        // and the stub records exactly that one text.
        fk.findViewById(R.id.fk_view_send_tv).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) fk.findViewById(R.id.fk_view_text_et)).setText("排盘很好用");
        fk.findViewById(R.id.fk_view_send_tv).performClick();
        await(fk::isFinishing);
        assertEquals(List.of("排盘很好用"), server.feedback());
    }
}

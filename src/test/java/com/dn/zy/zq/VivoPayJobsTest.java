/*
 * Runs the real MainActivity under Robolectric against PayOrderServer and the VivoUnionSDK class,
 * checking the pay flow end to end. It covers fee lookup, order fetch, the SDK call, result codes,
 * second attempts, abandoned pays, the exit dialog, role reports and SDK start. Each test gets a
 * fresh server and activity and collects every result the PayManager listener receives. Because
 * PayManager is a singleton that outlives each test, setup registers the listener again every
 * time.
 */
package com.dn.zy.zq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanreLio.PayAgents.VivoAgent;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import payserver.PayOrderServer;

@RunWith(RobolectricTestRunner.class)
public class VivoPayJobsTest {
    /**
     * Every result the listener receives, in arrival order; awaitResult expects exactly one.
     */
    private final List<PayParams> results = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        server = PayOrderServer.start();
        // setup() drives create, start and resume, so PayManager holds a VivoAgent before any test
        // body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        PayManager.getInstance().setPayResultListener(results::add);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void pay(int id, int price) {
        PayParams params = new PayParams();
        params.setPayId(id);
        params.setPayPrice(price);
        PayManager.getInstance().pay(params);
    }

    /**
     * Polls up to 500 rounds, each draining the main looper and sleeping 10 ms, so it gives up
     * after about 5 seconds without failing. The caller's asserts then report what arrived.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A second result, such as a retry that was also reported, fails the size check.
     */
    private PayParams awaitResult() throws InterruptedException {
        runUntil(() -> !results.isEmpty());
        assertEquals(1, results.size());
        return results.get(0);
    }

    /**
     * Returns the rest of the first message under the tag that starts with the prefix; "initSdk
     * appId=105123456" with prefix "initSdk appId=" gives "105123456". Returns null when no
     * message matches.
     */
    private static String log(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start))
                return item.msg.substring(start.length());
        }
        return null;
    }

    /**
     * Clicks a button on the newest dialog, then runs the work that the click posted.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sdkStartPassesTheAppIdWithoutPrefix() {
        assertEquals("105123456", log("VivoUnionSDK", "initSdk appId="));
    }

    @Test
    public void agentInitLoadsTheFeeItems() throws Exception {
        // The test expects -3 for id 9 at price 600, and expects init with a null activity to
        // return false.
        pay(9, 600);
        assertEquals(-3, awaitResult().getPayResult());
        assertFalse(PayManager.getInstance().init(null, new VivoAgent()));
    }

    @Test
    public void paidPayGoesToTheSdkWithTheServersOrder() throws Exception {
        // Queues a paid answer for the next SDK pay call; after that one use the SDK resets to an
        // unpaid answer.
        VivoUnionSDK.setNextPayResult(true, "9000");
        pay(1, 600);
        PayParams result = awaitResult();
        assertEquals(0, result.getPayResult());
        assertEquals("支付成功", result.getReason());
        String payInfo = log("VivoUnionSDK", "pay ");
        // The transNo sent to the SDK must be the server's order number, which the server builds
        // as the storeId, a dash and the store order that VivoAgent logs. 20001 is the storeId the
        // test expects.
        assertTrue(payInfo, payInfo.contains("transNo=20001-" + log("VivoAgent", "genProductArgs:storeOrder=")));
    }

    @Test
    public void failedPayIsTriedASecondTime() throws Exception {
        // No answer is queued, so the SDK reports failure. The test expects that failure to be
        // retried once, so the single result carries payTimes 2.
        pay(2, 3000);
        PayParams result = awaitResult();
        assertEquals(1, result.getPayResult());
        assertEquals(2, result.getPayTimes());
    }

    @Test
    public void activityResultGivesThePayOutcome() throws Exception {
        pay(1, 600);
        awaitResult();
        results.clear();
        Bundle payInfo = new Bundle();
        payInfo.putBoolean("pay_result", false);
        payInfo.putString("result_code", "6001");
        // Sends request code 10086 straight to the activity; pay_result false with code 6001 is
        // expected to give result 2.
        shadowOf(controller.get()).callOnActivityResult(10086, 0, new Intent().putExtra("pay_info", payInfo));
        assertEquals(2, awaitResult().getPayResult());
    }

    @Test
    public void resumeWithAPendingPayAbandonsIt() throws Exception {
        // A null code makes the SDK post no answer, so the pay stays pending.
        VivoUnionSDK.setNextPayResult(false, null);
        pay(1, 600);
        controller.pause().resume(); // a permission prompt while the order is fetched
        runUntil(() -> log("VivoUnionSDK", "pay ") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(results.isEmpty());
        // The first pause and resume come before the SDK call and must not abandon the pay; this
        // one comes after it and is expected to give -2.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-2, awaitResult().getPayResult());
    }

    @Test
    public void backKeyOpensTheSdkExitDialog() {
        MainActivity activity = controller.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        // Cancel must leave the activity running, and confirm must finish it.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("确定退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(activity.isFinishing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Clears the finishing flag so the second back press is judged on its own.
        shadowOf(activity).resetIsFinishing();
        activity.dispatchKeyEvent(back);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleReportGoesToTheSdk() {
        PayManager.getInstance().reportUserGameInfo("u1", "小明", 12, "s1", "一区", "0", 0, 0, "");
        // The expected text has the level as a string and both server fields empty.
        assertEquals("roleId=u1, roleLevel=12, roleName=小明, serviceAreaId=, serviceAreaName=",
                log("VivoUnionSDK", "reportRoleInfo "));
    }

    @Test
    public void payErrorPaths() throws Exception {
        VivoUnionSDK.setNextPayResult(false, "6001");
        pay(3, 100);
        assertEquals(2, awaitResult().getPayResult());
        results.clear();
        // With the server stopped, the order fetch fails, and the test expects result 1 with the
        // order-fetch failure reason.
        server.stop(0);
        pay(3, 100);
        PayParams result = awaitResult();
        assertEquals(1, result.getPayResult());
        assertEquals("支付失败，获取订单信息失败，请稍后再试", result.getReason());
    }

    @Test
    public void sdkStartSkipsAnEmptyAppId() {
        Application app = RuntimeEnvironment.getApplication();
        // Empties the app id in the package meta-data, then reruns Application.onCreate; the SDK
        // must then not be started.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("wb_vivo_app_id", "");
        // Drops the initSdk line logged during setup so that it cannot match.
        ShadowLog.reset();
        app.onCreate();
        assertNull(log("VivoUnionSDK", "initSdk"));
    }
}

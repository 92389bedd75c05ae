/*
 * Robolectric tests that drive the seller app through a `LaunchApp` harness, which starts each
 * test logged in as "shuxiang". Most tests first edit records in `app.server.store` and then
 * replay UI steps as text commands through `app.exec`. Each command returns the screen as text,
 * and the assertions search that text for activity names, `#id value` pairs and toast lines. Small
 * helpers refresh the home screen, open settings, toggle the network through broadcasts, check
 * whether the minute receiver is registered, and poll for asynchronous results.
 */
package com.ralderio.seller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.constant.PathConfig;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.receiver.MinuteTimeReceiver;
import com.ralderio.seller.service.MessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Robolectric application context used to read shared preferences, fetch system services, send
     * broadcasts and inspect registered receivers.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();
    /**
     * Replaced before every test by `logIn`; its `server.store` holds the orders, messages and
     * seller records that the screens are built from.
     */
    private LaunchApp app;

    @Before
    public void logIn() throws Exception {
        app = LaunchApp.loggedIn();
    }

    @Test
    public void homeShowsAdsCountersAndBadgeAndItsTilesOpenTheirScreens() throws Exception {
        // The carousel must hold three ad pages, and a 4000 ms wait must change the scroll offset,
        // which shows that the ads advance on their own.
        ViewFlow ads = (ViewFlow) app.find("home_ad");
        assertEquals(3, ads.getChildCount());
        int page = ads.getScrollX();
        app.exec("wait 4000");
        assertTrue(ads.getScrollX() != page);
        assertTrue(app.find("home_ad_indicator").isShown());

        JSONArray orders = app.server.store.list("Orders");
        JSONObject order = orders.getJSONObject(0);
        // The list is refilled only with clones of its first order, so the counters depend on
        // nothing but the rows built below.
        orders.clear();
        // Each row is {OrdState, OrdStage, copies}. The expected counters (pay 3, send 2, receive
        // 1, refund 4) equal the copy counts of the first four rows, so the {3, 5, 1} row and the
        // order of account "other" are meant to count toward none of them.
        int[][] stateStageCount = {{0, 5, 3}, {0, 30, 2}, {0, 50, 1}, {11, 30, 4}, {3, 5, 1}};
        for (int[] o : stateStageCount) {
            for (int i = 0; i < o[2]; i++) {
                orders.add(order.clone().fluentPut("OrdState", o[0]).fluentPut("OrdStage", o[1]).fluentPut("OrdBizState", 200));
            }
        }
        orders.add(order.clone().fluentPut("Account", "other"));
        // Setting State 102 on every message in all three lists leaves nothing unread, so the IM
        // badge must be missing from the screen.
        for (String list : new String[] {"ImMessages", "SystemMessages", "Leavewords"}) {
            app.server.store.list(list).forEach(m -> ((JSONObject) m).put("State", 102));
        }
        // Leaving home and coming back makes home show counters built from the edited store.
        String screen = reenterHome();
        assertThat(screen, not(containsString("#home_im_num")));
        for (String[] counter : new String[][] {{"pay", "3"}, {"send", "2"}, {"receive", "1"}, {"refund", "4"}}) {
            assertThat(screen, containsString("#home_wait_" + counter[0] + "_num " + counter[1]));
        }
        // Setting State 100 on one message makes one unread message. Adding 99 clones gives 100
        // unread, which the badge shows as "99+".
        JSONObject unread = app.server.store.list("ImMessages").getJSONObject(0).fluentPut("State", 100);
        assertThat(reenterHome(), containsString("#home_im_num 1"));
        for (int i = 0; i < 99; i++) {
            app.server.store.list("ImMessages").add(unread.clone());
        }
        assertThat(reenterHome(), containsString("#home_im_num 99+"));

        // Each pair is a tile id and the activity name that must appear after clicking it;
        // `header_left` returns home before the next tile is clicked.
        String[][] tiles = {{"home_wait_pay", "OrderActivity"}, {"home_wait_refund", "OrderActivity"},
                {"home_goods_manage", "GoodsManageActivity"}, {"home_supply_manage_opened", "SupplyManageActivity"},
                {"home_user_manage_opened", "UserManageActivity"}, {"home_im", "MessageManageActivity"}};
        for (String[] tile : tiles) {
            assertThat(app.exec("click " + tile[0]), containsString("[" + tile[1] + "]"));
            app.exec("click header_left");
        }
    }

    @Test
    public void aClosedShopGetsTheSmallPanelWhosePublishTileIsCheckedToo() throws Exception {
        // Sets bit 0x4000 in the seller's MFlag, then logs out and back in so the home screen is
        // built from the changed record.
        seller().put("MFlag", seller().getLongValue("MFlag") | 0x4000);
        logOutAndIn();
        assertTrue(app.find("home_option_layout").isShown());
        assertTrue(!app.find("home_option_shop_opened_layout").isShown());
        assertThat(app.exec("click home_publish_supply"), containsString("[SupplyManagePublishActivity]"));
    }

    @Test
    public void publishTilesGoThroughTheServersCheck() throws Exception {
        // The publish tile on home and the header_right button on the supply screen both lead to
        // the publish screen while the seller passes the server's check.
        assertThat(app.exec("click home_publish_supply_opened"), containsString("[SupplyManagePublishActivity]"));
        app.exec("click header_left");
        app.exec("click home_supply_manage_opened");
        assertThat(app.exec("click header_right"), containsString("[SupplyManagePublishActivity]"));
        app.exec("click header_left");
        // With bit 0x800 cleared, the publish check must fail: the screen shows the refusal toast
        // and stays on SupplyManageActivity.
        seller().put("MFlag", seller().getLongValue("MFlag") & ~0x800);
        String screen = app.exec("click header_right");
        assertThat(screen, containsString("toast: 您还未通过实名认证，暂不能发布供求"));
        assertThat(screen, containsString("[SupplyManageActivity]"));
        app.exec("click header_left");
        // Ending the account's sessions on the server turns the stored token stale, so the same
        // tile now leads to LoginActivity.
        app.server.store.endSessions("shuxiang");
        assertThat(app.exec("click home_publish_supply_opened"), containsString("[LoginActivity]"));
    }

    @Test
    public void aTappedAdShowsItsTopicAfterLoginWhenTheLoginWasLost() throws Exception {
        // Clicking the ad after the session ends must go through login first. Once the user logs
        // in, the ad's topic page must open with its title in the header and its text loaded into
        // the WebView.
        app.server.store.endSessions("shuxiang");
        assertThat(app.exec("click home_ad_image"), containsString("[LoginActivity]"));
        app.exec("type user_login_account shuxiang");
        app.exec("type user_login_psw seller123");
        assertThat(app.exec("click user_login"), containsString("#header_title 春季农资采购节"));
        WebView page = (WebView) app.find("home_ad_webview");
        assertThat(shadowOf(page).getLastLoadDataWithBaseURL().data, containsString("平台补贴运费"));
    }

    @Test
    public void settingsSwitchPushClearCacheAndShowGuideAndAgreement() throws Exception {
        openSettings();
        // The first click turns push off: the preference becomes false, the minute receiver is
        // unregistered and the unchecked icon is shown. The second click reverses all of this.
        app.exec("click setting_message");
        assertTrue(!SharedPreferencesUtils.getBoolean(ctx, "PushMessage", true));
        assertTrue(!minuteReceiverRegistered());
        assertEquals(R.mipmap.goods_manage_not_select, iconOf("setting_message_check"));
        app.exec("click setting_message");
        assertTrue(minuteReceiverRegistered());
        assertEquals(R.mipmap.goods_manage_selected, iconOf("setting_message_check"));

        app.exec("click setting_clear_cache");
        // `dialog_left` confirms the clearing. The toast is polled for because it can come later.
        // Clearing must reset GuideHasRead but keep the user data and a token the server still
        // accepts.
        app.exec("click dialog_left");
        until(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!SharedPreferencesUtils.getBoolean(ctx, "GuideHasRead", false));
        assertEquals("shuxiang", RalderioApplication.getRalderioApplication().getUserData().getPerName());
        assertTrue(app.server.store.accountOfToken(SharedPreferencesUtils.getString(ctx, "Token")) != null);

        assertThat(app.exec("click setting_use_agreement"), containsString("软件使用协议"));
        app.exec("click header_left");
        app.exec("click setting_guide_page");
        // Two swipes reach the last guide page. When the guide is opened from settings, that page
        // must not show the `#guide_into` button.
        app.exec("swipe guide_viewpager");
        String last = app.exec("swipe guide_viewpager");
        assertThat(last, containsString("[GuideActivity]"));
        assertThat(last, not(containsString("#guide_into")));
    }

    @Test
    public void settingsSayThereIsNoNewerVersionWhenItIsTheSame() throws Exception {
        // Setting VerCode to 1 on the server's upgrade record makes the check report no newer
        // version, and clicking the version row then opens no dialog.
        app.server.store.db.getJSONObject("Upgrade").put("VerCode", 1);
        openSettings();
        until(() -> app.show().contains("已是最新版本"));
        assertThat(app.exec("click setting_version"), not(containsString("dialog_left")));
    }

    @Test
    public void logoutForgetsTheUserStopsThePushAndHomeAsksForLogin() throws Exception {
        openSettings();
        // Logging out must clear both Token and UserLoginData from preferences and unregister the
        // minute receiver.
        String screen = app.exec("click setting_login_out");
        assertThat(screen, containsString("toast: 已退出登录"));
        assertThat(screen, containsString("[LoginActivity]"));
        assertNull(SharedPreferencesUtils.getString(ctx, "Token", null));
        assertNull(SharedPreferencesUtils.getString(ctx, "UserLoginData", null));
        assertTrue(!minuteReceiverRegistered());
    }

    @Test
    public void feedbackIsStoredAndAnEmptyOneOnlyShowsTheHint() throws Exception {
        openSettings();
        app.exec("click setting_complaint_advice");
        // An empty submission only shows the hint toast and stores no feedback.
        assertThat(app.exec("click feedback_submit"), containsString("toast: 请输入您的意见或建议"));
        assertEquals(0, app.server.store.list("Feedbacks").size());
        app.exec("type feedback 发布页希望能保存草稿");
        app.exec("type feedback_contact_way 13900000001");
        assertThat(app.exec("click feedback_submit"), containsString("toast: 提交成功，感谢您的反馈"));
        JSONObject stored = app.server.store.list("Feedbacks").getJSONObject(0);
        // The stored Description joins the text and the contact number with a newline and a label.
        assertEquals("发布页希望能保存草稿\n联系方式：13900000001", stored.getString("Description"));
        assertEquals("shuxiang", stored.getString("Account"));
    }

    @Test
    public void updateNowDownloadsTheApkOverHttpsAndHandsItToTheInstaller() throws Exception {
        openSettings();
        until(() -> app.show().contains("发现新版本"));
        assertThat(app.exec("click setting_version"), containsString("1.1 版更新"));
        // `dialog_left` starts the download; the screen must report that it is waiting for an app
        // that handles ACTION_VIEW, and `outside()` returns that intent.
        assertTrue(app.exec("click dialog_left").contains("waiting for another app: " + Intent.ACTION_VIEW));
        Intent install = app.outside();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent must point at the update file, and the file must hold exactly the
        // bytes the server sent for the 1.1 APK.
        assertEquals(PathConfig.UPDATE_FILE_PATH, install.getData().getPath());
        assertArrayEquals(app.server.files.get("/download/ralderio_seller_1.1.apk"),
                Files.readAllBytes(new File(PathConfig.UPDATE_FILE_PATH).toPath()));
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1001 must carry the download-complete ticker text.
        Notification done = shadowOf(nm).getNotification(1001);
        assertEquals("诚实通卖家下载完成", String.valueOf(done.tickerText));
    }

    @Test
    public void updateSentWithoutALengthStillEndsInTheInstaller() throws Exception {
        // The server sends the APK without a length. The installer intent is polled for because
        // nothing appears on screen when the download finishes.
        app.server.fileLength = false;
        openSettings();
        until(() -> app.show().contains("发现新版本"));
        app.exec("click setting_version");
        app.exec("click dialog_left");
        until(() -> app.outside() != null);
        assertEquals(Intent.ACTION_VIEW, app.outside().getAction());
        assertArrayEquals(app.server.files.get("/download/ralderio_seller_1.1.apk"),
                Files.readAllBytes(new File(PathConfig.UPDATE_FILE_PATH).toPath()));
    }

    @Test
    public void receiversKeepThePushGoingAndCrashesAreLogged() throws Exception {
        // The receiver is registered after login. Losing the network unregisters it, and getting
        // it back registers it again. A low-battery broadcast sent while offline must also
        // register it.
        assertTrue(minuteReceiverRegistered());
        network(false);
        assertTrue(!minuteReceiverRegistered());
        network(true);
        assertTrue(minuteReceiverRegistered());
        network(false);
        ctx.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        app.settle();
        assertTrue(minuteReceiverRegistered());

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(ctx, MessageService.class);
        // While the fake running-service list contains MessageService, a time tick must start
        // nothing. Once the list is empty, the next tick must start MessageService.
        shadowOf(am).setServices(Collections.singletonList(running));
        ctx.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(ctx).peekNextStartedService());
        shadowOf(am).setServices(Collections.emptyList());
        ctx.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MessageService.class.getName(), shadowOf(ctx).peekNextStartedService().getComponent().getClassName());
        app.settle();
        // After MessageService is stopped and the app settles, `getInstance` must return a
        // different object, which shows the service was created again.
        MessageService destroyed = MessageService.getInstance();
        ctx.stopService(new Intent(ctx, MessageService.class));
        app.settle();
        assertNotSame(destroyed, MessageService.getInstance());

        // An uncaught exception on a thread named "push-worker" must end up in a crash file. All
        // files in the crash folder are joined before the thread name and exception line are
        // searched for.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("推送线程崩溃");
        }, "push-worker");
        crash.start();
        crash.join();
        String logs = "";
        for (File log : new File(PathConfig.SDCARD_ROOT_PATH, PathConfig.CRASH_FOLDER_NAME).listFiles()) {
            logs += new String(Files.readAllBytes(log.toPath()), "UTF-8");
        }
        assertThat(logs, containsString("thread: push-worker\njava.lang.IllegalStateException: 推送线程崩溃"));
    }

    /**
     * Sets a Wi-Fi active network that is connected or disconnected as `up` says, broadcasts
     * CONNECTIVITY_ACTION, then settles so the receivers can react before the caller asserts.
     */
    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, up));
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle();
    }

    /**
     * Counts only a MinuteTimeReceiver whose filter includes ACTION_TIME_TICK; another receiver of
     * that class with a different filter does not count.
     */
    private boolean minuteReceiverRegistered() {
        return shadowOf(ctx).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof MinuteTimeReceiver
                && w.intentFilter.hasAction(Intent.ACTION_TIME_TICK));
    }

    /**
     * Returns the resource id the view's drawable was created from, so callers can compare it with
     * R.mipmap ids.
     */
    private int iconOf(String id) {
        return shadowOf(((ImageView) app.find(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Opens user manage and goes back, which brings up home again; the text returned by that last
     * click is the refreshed home screen.
     */
    private String reenterHome() throws Exception {
        app.exec("click home_user_manage_opened");
        return app.exec("click header_left");
    }

    private JSONObject seller() {
        return app.server.store.seller("shuxiang");
    }

    private void openSettings() throws Exception {
        app.exec("click home_user_manage_opened");
        app.exec("click user_account_manage_setting");
    }

    /**
     * Logs out from settings and then logs in again through the harness, so home is built from the
     * current seller record.
     */
    private void logOutAndIn() throws Exception {
        openSettings();
        app.exec("click setting_login_out");
        app.logIn();
    }

    /**
     * Checks up to 100 times with 100 ms waits, about ten seconds, then asserts once more with the
     * current screen text as the failure message.
     */
    private void until(BooleanSupplier ok) {
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) {
            app.waitMs(100);
        }
        assertTrue(app.show(), ok.getAsBoolean());
    }
}

/*
 * Drives the seller app's message centre end to end under Robolectric against a stub server,
 * checking both what the screen shows and what the server's store holds. Each test starts logged
 * in through LaunchApp and walks the screens with text commands given to exec. Pushed messages are
 * injected with MessageCommands, and until lets the push service run until it has delivered and
 * confirmed them. The helpers all read the list view with id message_manage_listview, which the
 * order, system, offer, chat and contact screens share, so they act on whichever of those screens
 * is current. After each test the push connection is stopped so it cannot reach into the next app
 * instance.
 */
package com.ralderio.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralderio.seller.activity.MessageChattingActivity;
import com.ralderio.seller.activity.MessageContactsActivity;
import com.ralderio.seller.activity.MessageOfferPriceActivity;
import com.ralderio.seller.activity.MessageSupplyLeaveActivity;
import com.ralderio.seller.activity.OrderDetailActivity;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.entity.MessageIM;
import com.ralderio.seller.service.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.MessageCommands;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * IM user ids: the seller's own id and three buyers; pushes are always sent from a buyer id to
     * SELLER.
     */
    private static final String SELLER = "im-10086", LI = "im-20001", WANG = "im-20002", CHEN = "im-20003";
    /**
     * Recreated per test; gives access to the running app, its stub server (app.server) and the
     * server's store.
     */
    private LaunchApp app;

    @Before
    public void start() throws Exception {
        // Tests rely on landing on the home screen with its counters filled, as the first
        // assertion of the first test reads one at once.
        app = LaunchApp.loggedIn();
    }

    @After
    public void stopPush() {
        // The service instance can be absent, so it is checked before the connection is stopped.
        if (MessageService.getInstance() != null) {
            MessageService.getInstance().stopConnect();
        }
    }

    @Test
    public void messageCentreCountsDropOnceAListIsReadAndHomeFollows() throws Exception {
        // The home badge is the sum of the four category badges read next: 3 + 2 + 3 + 2 = 10;
        // once the order list (2) is read it drops to 8.
        assertEquals("10", num("home_im_num"));
        app.exec("click home_im");
        assertEquals("3", num("message_manage_im_num"));
        assertEquals("2", num("message_manage_order_num"));
        assertEquals("3", num("message_manage_system_num"));
        assertEquals("2", num("message_manage_supply_num"));
        // Opening a list and backing out of it is what marks its messages read.
        app.exec("click message_manage_order");
        app.exec("click header_left");
        // num returns "" when the badge is hidden, so "" means the count was cleared.
        assertEquals("", num("message_manage_order_num"));
        app.exec("click header_left");
        assertEquals("8", num("home_im_num"));
    }

    @Test
    public void readingTheSystemListClearsTheSystemCountAndLeavesTheOrderCount() throws Exception {
        app.exec("click home_im");
        app.exec("click message_manage_system");
        app.exec("click header_left");
        assertEquals("", num("message_manage_system_num"));
        assertEquals("2", num("message_manage_order_num"));
    }

    @Test
    public void orderAndSystemListsArePagedAndRowsOpenTheirScreens() throws Exception {
        app.exec("click home_im");
        app.exec("click message_manage_order");
        // The order list holds only 8 rows, so it fits in one page.
        assertEquals(8, rows());
        app.exec("click 订单2006的买家申请退货退款：果子有磕碰");
        assertTrue(app.activity() instanceof OrderDetailActivity);
        // The row opens the order detail and passes the order id in the extra key_order_id.
        assertEquals(2006, app.activity().getIntent().getIntExtra("key_order_id", 0));
        app.exec("click header_left");
        app.exec("click header_left");
        app.exec("click message_manage_system");
        // The system list shows a first page of 15 rows; loading more fetches the one remaining
        // row, giving 16.
        assertEquals(15, rows());
        loadMore();
        assertEquals(16, rows());
        // After loading, the wanted row may be off screen, so clickRow scrolls until it is laid
        // out before tapping.
        clickRow("订单2003的买家提醒您尽快发货");
        assertEquals(2003, app.activity().getIntent().getIntExtra("key_order_id", 0));
    }

    @Test
    public void aListMadeAgainAfterATurnStartsAtItsFirstPage() throws Exception {
        app.exec("click home_im");
        app.exec("click message_manage_system");
        loadMore();
        // Rotation recreates the activity, and the list reloads from page one: 15 rows, not the 16
        // loaded before.
        app.exec("rotate");
        assertEquals(15, rows());
    }

    @Test
    public void askPriceReplyIsStoredAndShownAndAnEmptyOneSendsNothing() throws Exception {
        app.exec("click home_im");
        app.exec("click message_manage_system");
        app.exec("click 李建国对“猕猴桃 红心 单果80-100g”询价：两千斤什么价？");
        app.exec("click 回复");
        // exec returns a dump of the screen, toasts included, so the assertions search that text.
        String screen = app.exec("click message_ask_price_send");
        assertTrue(screen, screen.contains("toast: 请输入回复内容"));
        // book(1) is the store's WebMsgBooks record with BID 1; its RContent still being empty
        // shows the empty reply never reached the server.
        assertEquals("", book(1).getString("RContent"));
        app.exec("type message_ask_price_reply_content 两千斤6块2，包邮");
        screen = app.exec("click message_ask_price_send");
        assertTrue(screen, screen.contains("toast: 回复成功") && screen.contains("我：两千斤6块2，包邮"));
        assertEquals("两千斤6块2，包邮", book(1).getString("RContent"));
        app.exec("click header_left");
        app.exec("click header_left");
        // Answering a question and leaving also clears the system badge.
        assertEquals("", num("message_manage_system_num"));
    }

    @Test
    public void offerPriceListShowsQuotationsAndReplies() throws Exception {
        app.exec("click home_im");
        app.exec("click message_manage_system");
        clickRow("陈志强回复了您对“二荆条干辣椒”的报价");
        assertTrue(app.activity() instanceof MessageOfferPriceActivity);
        String screen = app.show();
        assertTrue(screen, screen.contains("求购商品：二荆条干辣椒") && screen.contains("我：二荆条去把，16元一斤，可供5000斤。")
                && screen.contains("陈志强回复：价格合适，请发样品。"));
        // The list holds 3 rows: the product line, the seller's quotation and the buyer's reply
        // checked above.
        assertEquals(3, rows());
    }

    @Test
    public void supplyLeaveWordsAreListedAndMarkedRead() throws Exception {
        app.exec("click home_im");
        String screen = app.exec("click message_manage_supply");
        assertTrue(screen, screen.contains("供应：猕猴桃 红心 单果80-100g 500斤 四川省绵阳市涪城区")
                && screen.contains("联系人：王芳") && screen.contains("留言内容：能否送货上门？"));
        app.exec("click header_left");
        assertEquals("", num("message_manage_supply_num"));
    }

    @Test
    public void contactsSearchChatHistorySendAndRead() throws Exception {
        app.exec("click home_im");
        app.exec("click message_manage_im");
        app.exec("type message_contacts_search_text 王芳");
        String screen = app.exec("click message_contacts_search_go");
        // Searching by contact name keeps only matching contacts; searching again with empty text
        // brings the full list back.
        assertTrue(screen, screen.contains("芳芳鲜果超市") && !screen.contains("李建国"));
        app.exec("type message_contacts_search_text ");
        app.exec("click message_contacts_search_go");
        // rowText reads the unread badge of that contact's row: 2 before the chat is opened.
        assertEquals("2", rowText("李建国", R.id.message_contacts_msg_count));
        openChat("李建国");
        // The chat opens with no local messages; older history arrives only through pulls.
        assertEquals(0, chatRows());
        String[] sent = {"明天发货", "走物流", "到了说一声", "谢谢"};
        for (String text : sent) {
            app.exec("type message_im_text " + text);
            app.exec("click message_im_send");
        }
        // After a successful send the message state is 100; compare -1 for a failed send and 102
        // for a stored pushed message in later tests.
        assertEquals(100, chatItem(3).getState());
        // The store's last ImMessages record is the final text sent, addressed to LI.
        assertEquals("谢谢", last("ImMessages").getString("Message"));
        assertEquals(LI, last("ImMessages").getString("ReceiverIMUID"));
        // Each pull loads older history: 4 rows grow to 19 (15 more), then to 22 (3 more), leaving
        // the oldest message at position 0.
        app.exec("pull message_manage_swipeLayout");
        assertEquals(19, chatRows());
        app.exec("pull message_manage_swipeLayout");
        assertEquals(22, chatRows());
        assertEquals("你好，红心猕猴桃还有货吗？", chatItem(0).getMessage());
        // Leaving the chat clears the contact's badge and shows the last sent text as its preview.
        app.exec("back");
        assertEquals("", rowText("李建国", R.id.message_contacts_msg_count));
        assertEquals("谢谢", rowText("李建国", R.id.message_contacts_content));
        openChat("李建国");
        // On reopening, the 15 newest local messages load, so the four sent texts sit at positions
        // 11 to 14 and the list is scrolled to row 14.
        assertEquals(15, chatRows());
        for (int i = 0; i < sent.length; i++) {
            assertEquals(sent[i], chatItem(11 + i).getMessage());
        }
        assertEquals(14, ((ListView) app.find("message_manage_listview")).getLastVisiblePosition());
    }

    @Test
    public void aFailedSendIsResentAfterLoggingInAgain() throws Exception {
        app.exec("click home_im");
        app.exec("click message_manage_im");
        openChat("李建国");
        // Ending the account's sessions on the server makes the next request require a new login.
        app.server.store.endSessions("shuxiang");
        app.exec("type message_im_text 明天发货");
        // The screen dump starts with the current activity's name in brackets.
        assertTrue(app.exec("click message_im_send").startsWith("[LoginActivity]"));
        // After logging in, the app returns to the chat, where the unsent message is kept with
        // state -1 and the fail marker shown; tapping the marker sends it again.
        app.logIn();
        assertTrue(app.activity() instanceof MessageChattingActivity);
        assertEquals(-1, chatItem(0).getState());
        assertEquals(View.VISIBLE, app.find("message_chatting_fail").getVisibility());
        app.exec("click message_chatting_fail");
        assertEquals(100, chatItem(0).getState());
        assertEquals(View.GONE, app.find("message_chatting_fail").getVisibility());
        assertEquals("明天发货", last("ImMessages").getString("Message"));
    }

    @Test
    public void pushedImIsCountedShownLiveStoredAndConfirmed() throws Exception {
        // buyerSendsIm returns a tag that the hub uses to track whether the app confirmed receipt.
        String tag = MessageCommands.buyerSendsIm(app.server, CHEN, SELLER, "特级花椒还有吗？");
        // A single pushed message raises the home badge from 10 to 11.
        assertTrue(until(() -> "11".equals(num("home_im_num"))));
        assertTrue(app.server.hub().isConfirmed(tag));
        app.exec("click home_im");
        app.exec("click message_manage_im");
        openChat("芳芳鲜果超市");
        // With this contact's chat open, its pushed message appears live at row 0, is confirmed,
        // is stored with state 102 and raises no notification.
        String live = MessageCommands.buyerSendsIm(app.server, WANG, SELLER, "照片收到了");
        assertTrue(until(() -> chatRows() == 1 && app.server.hub().isConfirmed(live)));
        assertEquals("照片收到了", chatItem(0).getMessage());
        MessageIM stored = RalderioApplication.getDaoSession().getMessageIMDao().load(last("ImMessages").getString("MessageGuid"));
        assertEquals(102, stored.getState());
        assertFalse(app.show().contains("notification:"));
    }

    @Test
    public void pushedSystemMessagesShowLiveInTheOpenLists() throws Exception {
        app.exec("click home_im");
        app.exec("click message_manage_order");
        // A shipping reminder pushed while the order list is open adds a ninth row.
        MessageCommands.buyerRemindsShipping(app.server, 2011);
        assertTrue(until(() -> rows() == 9 && app.show().contains("订单2011的买家提醒您尽快发货")));
        app.exec("click header_left");
        app.exec("click message_manage_supply");
        // A word left on a supply shows live in the open supply list.
        MessageCommands.buyerLeavesWord(app.server, LI, 103, 300, "三百斤发到重庆多少钱？");
        assertTrue(until(() -> app.show().contains("留言内容：三百斤发到重庆多少钱？")));
    }

    @Test
    public void pushReconnectsAfterTheHubComesBack() throws Exception {
        String first = MessageCommands.buyerSendsIm(app.server, CHEN, SELLER, "在吗？");
        assertTrue(until(() -> app.server.hub().isConfirmed(first)));
        // A message sent while the hub is down must still be confirmed once the hub restarts, so
        // the app has to reconnect by itself.
        app.server.hub().stop();
        String tag = MessageCommands.buyerSendsIm(app.server, LI, SELLER, "到货了吗？");
        app.server.hub().start();
        assertTrue(until(() -> app.server.hub().isConfirmed(tag)));
    }

    @Test
    public void pushStopsOnTheSwitchAndOnLoginRequiredAndResumesAfterLogin() throws Exception {
        String first = MessageCommands.buyerSendsIm(app.server, CHEN, SELLER, "在吗？");
        assertTrue(until(() -> app.server.hub().isConfirmed(first)));
        app.exec("click home_user_manage_opened");
        app.exec("click user_account_manage_setting");
        // The first click on the setting switch turns push off; 3 s without confirmation shows
        // that delivery stopped.
        app.exec("click setting_message");
        String tag = MessageCommands.buyerSendsIm(app.server, LI, SELLER, "到货了吗？");
        app.waitMs(3000);
        assertFalse(app.server.hub().isConfirmed(tag));
        // With the session ended, turning the switch back on must still not deliver; only the
        // login that follows resumes push.
        app.server.store.endSessions("shuxiang");
        app.exec("click setting_message");
        app.waitMs(3000);
        assertFalse(app.server.hub().isConfirmed(tag));
        app.exec("click header_left");
        app.exec("click header_left");
        app.logIn();
        assertTrue(until(() -> app.server.hub().isConfirmed(tag)));
    }

    @Test
    public void imNotificationsInTheBackgroundOpenTheContacts() throws Exception {
        // Sending the app home moves it to the background, so pushes become notifications: one
        // sender shows name and text, while a second sender turns the notification into a summary
        // that opens the contacts.
        app.exec("home");
        MessageCommands.buyerSendsIm(app.server, LI, SELLER, "到货了吗？");
        assertTrue(until(() -> app.show().contains("notification: 李建国 | 到货了吗？")));
        MessageCommands.buyerSendsIm(app.server, WANG, SELLER, "照片收到了");
        assertTrue(until(() -> app.show().contains("notification: 中药材诚实通 | 您有2个联系人发来新消息")));
        app.exec("click 您有2个联系人发来新消息");
        assertTrue(app.activity() instanceof MessageContactsActivity);
        app.exec("home");
        // After the summary has been opened, a later lone message again shows its sender and text.
        MessageCommands.buyerSendsIm(app.server, CHEN, SELLER, "在吗？");
        assertTrue(until(() -> app.show().contains("notification: 陈志强 | 在吗？")));
    }

    @Test
    public void systemNotificationsInTheBackgroundOpenTheirScreens() throws Exception {
        // Three system pushes in the background each give a notification, and each notification
        // opens its own screen: supply words, or the order detail with the order's id.
        app.exec("home");
        MessageCommands.buyerLeavesWord(app.server, WANG, 101, 200, "两百斤今天能发吗？");
        MessageCommands.buyerRemindsShipping(app.server, 2003);
        MessageCommands.buyerAsksRefund(app.server, 2004, "果子有磕碰");
        assertTrue(until(() -> app.show().contains("notification: 退货退款 | 订单2004的用户申请退货退款，请点击查看！")));
        app.exec("click 供求留言");
        assertTrue(app.activity() instanceof MessageSupplyLeaveActivity);
        app.exec("home");
        app.exec("click 订单2003的用户提醒您尽快发货，请点击发货！");
        assertEquals(2003, app.activity().getIntent().getIntExtra("key_order_id", 0));
        app.exec("home");
        app.exec("click 退货退款");
        assertTrue(app.activity() instanceof OrderDetailActivity);
        assertEquals(2004, app.activity().getIntent().getIntExtra("key_order_id", 0));
    }

    /** Scrolls the list until a row shows this text, then taps it. */
    /** Scrolls the message list to its end and taps its "加载更多" footer. */
    private void loadMore() throws Exception {
        // Selecting count - 2 scrolls the footer into view; the 50 ms wait lets the list lay it
        // out before the footer text is looked up.
        ListView list = (ListView) app.find("message_manage_listview");
        list.setSelection(list.getCount() - 2);
        app.exec("wait 50");
        ((View) app.find("加载更多").getParent()).performClick();
        // settle runs the app's pending work so the next page is shown before the caller counts
        // rows.
        app.settle();
    }

    /**
     * Selects rows from the top one at a time until a view with the text has been laid out or
     * every row has been tried, then taps the text.
     */
    private void clickRow(String text) throws Exception {
        ListView list = (ListView) app.find("message_manage_listview");
        for (int i = 0; app.find(text) == null && i < list.getCount(); i++) {
            list.setSelection(i);
            app.exec("wait 50");
        }
        app.exec("click " + text);
    }

    /** Opens the chat with a contact and waits for its local messages to load. */
    private void openChat(String contact) throws Exception {
        app.exec("click " + contact);
        // The adapter is set only once the chat's local messages have loaded, so it serves as the
        // ready signal.
        assertTrue(until(() -> ((ListView) app.find("message_manage_listview")).getAdapter() != null));
    }

    /** Lets the app run (its clock too) until the condition holds, for at most 40 s. */
    private boolean until(BooleanSupplier condition) throws Exception {
        // Checks the condition before waiting, so one already true returns at once; otherwise it
        // lets the app run 200 ms at a time until 40 s of wall-clock time pass.
        for (long end = System.currentTimeMillis() + 40000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            app.waitMs(200);
        }
        // settle flushes pending UI work so the caller sees the state the condition saw.
        app.settle();
        return true;
    }

    private String num(String id) {
        TextView v = (TextView) app.find(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    private int rows() {
        return LaunchApp.rows((ListView) app.find("message_manage_listview"));
    }

    private int chatRows() {
        ListView list = (ListView) app.find("message_manage_listview");
        // A list without an adapter counts as 0 rows, matching the ready signal used by openChat.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private MessageIM chatItem(int position) {
        return (MessageIM) ((ListView) app.find("message_manage_listview")).getAdapter().getItem(position);
    }

    /** The text of a view in the list row that shows this text ("" when hidden). */
    private String rowText(String rowText, int id) {
        View row = app.find(rowText);
        // Climbs from the view with the text to the ancestor whose parent is the ListView, i.e.
        // the whole row, so the id is looked up in that row only.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        TextView v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    private JSONObject book(int bid) {
        // Scans the store's WebMsgBooks records for the BID and returns null when there is none.
        for (Object o : app.server.store.list("WebMsgBooks")) {
            if (((JSONObject) o).getIntValue("BID") == bid) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject last(String list) {
        // Returns the final record of the named store list, where the newest message is expected.
        return (JSONObject) app.server.store.list(list).get(app.server.store.list(list).size() - 1);
    }
}

/*
 * Exercises the seller app's order screens under Robolectric against the stub server: home
 * counters opening the four pager tabs, paging and pull refresh, search, the detail screen,
 * cancelling, shipping, reminding, refunds and recovery after the session ends. Server-side
 * changes are made with OrderCommands and MessageCommands, or by editing the store's Orders
 * records in place; the test then pulls or navigates so the app catches up. The helpers find the
 * visible tab's fragment through OrderPagerAdapter and read order ids from its PullListView rows,
 * so assertions compare id lists instead of screen text.
 */
package com.ralderio.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.view.PullListView;
import com.ralderio.seller.activity.LoginActivity;
import com.ralderio.seller.activity.OrderActivity;
import com.ralderio.seller.activity.OrderDetailActivity;
import com.ralderio.seller.adapter.OrderPagerAdapter;
import com.ralderio.seller.service.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.MessageCommands;
import stubserver.OrderCommands;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private LaunchApp app;

    @Before
    public void logIn() throws Exception {
        app = LaunchApp.loggedIn();
    }

    @After
    public void stopPush() {
        if (MessageService.getInstance() != null) {
            MessageService.getInstance().stopConnect();
        }
    }

    @Test
    public void homeCountersOpenTheirTabsWhichPageAndRefresh() throws Exception {
        // Counters and counts follow the pager's tab order: 0 wait pay, 1 wait send, 2 wait
        // receive, 3 refund.
        String[] counters = {"home_wait_pay", "home_wait_send", "home_wait_receive", "home_wait_refund"};
        int[] counts = {3, 18, 3, 4};
        for (int tab = 0; tab < 4; tab++) {
            assertEquals(String.valueOf(counts[tab]), app.text(counters[tab] + "_num"));
            app.exec("click " + counters[tab]);
            assertEquals(tab, ((ViewPager) app.find("order_viewpager")).getCurrentItem());
            // The first page holds at most 15 rows, so the tabs show 3, 15, 3 and 4.
            assertEquals(Math.min(15, counts[tab]), ids().size());
            // The last tab is left open so the test can go on from the order screen.
            if (tab < 3) {
                app.exec("back");
            }
        }
        app.exec("click order_wait_send_tab");
        // Paying 2101 moves it to wait send; a pull refresh lists it first, and loading more
        // brings the list to 15 + 4 = 19.
        OrderCommands.buyerPays(app.server, 2101);
        app.pull(list());
        assertEquals(15, ids().size());
        assertEquals(2101, (int) ids().get(0));
        loadMore();
        assertEquals(19, ids().size());
        scrollToEnd();
        assertTrue(app.find("已全部加载").isShown());
        app.exec("back");
        // Back on home, the counters follow: wait pay 3 to 2 and wait send 18 to 19.
        assertEquals("2", app.text("home_wait_pay_num"));
        assertEquals("19", app.text("home_wait_send_num"));
    }

    @Test
    public void searchSendsANumberAsOrderIdAndOtherTextAsProductName() throws Exception {
        app.exec("click home_wait_send");
        app.exec("click order_search");
        app.exec("click order_search_go");
        // Searching with empty text gives only a toast.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // All-digit text is sent as an order id, giving just 2005; other text is matched as a
        // product name, here giving four orders that are sorted before comparing.
        search("2005");
        assertEquals(Arrays.asList(2005), ids());
        search("花椒");
        assertEquals(Arrays.asList(2004, 2012, 2018, 2023), sorted(ids()));
        search("榴莲");
        assertEquals(0, ids().size());
        assertEquals("没有找到相关结果", ((TextView) inPage("result_no_data_notice")).getText().toString());
        // Leaving the search restores the tab's normal first page of 15.
        app.exec("back");
        assertTrue(app.activity() instanceof OrderActivity);
        assertEquals(15, ids().size());
    }

    @Test
    public void aLongAllDigitSearchIsAProductNameAndLeadingZerosStillAnOrderId() throws Exception {
        app.exec("click home_wait_send");
        app.exec("click order_search");
        // Leading zeros still give order 2005, while the 24-digit text is searched as a product
        // name and finds nothing.
        search("0000000000002005");
        assertEquals(Arrays.asList(2005), ids());
        search("123456789012345678901234");
        assertEquals("没有找到相关结果", ((TextView) inPage("result_no_data_notice")).getText().toString());
    }

    @Test
    public void aSearchInterruptedByLoginShowsOnlyItsResultsAfterLogin() throws Exception {
        app.exec("click home_wait_send");
        // The session ends before the search, so the search opens login; after logging in, only
        // that search's result is listed.
        app.server.store.endSessions("shuxiang");
        app.exec("click order_search");
        search("2005");
        assertTrue(app.activity() instanceof LoginActivity);
        logInAgain();
        assertEquals(Arrays.asList(2005), ids());
    }

    @Test
    public void detailShowsAnOrderFromAListByGuidAndFromAMessageById() throws Exception {
        app.exec("click home_wait_pay");
        app.exec("click 订单号:2102");
        assertEquals("订单状态：等待买家付款", app.text("order_detail_status"));
        String left = app.text("order_detail_will_close_time");
        // The pattern fixes the days and lets the hour be 18 or 19, while minutes and seconds
        // vary.
        assertTrue(left, left.matches("2天1[89]小时\\d+分\\d+秒后，系统将关闭交易"));
        // After 1.5 s of real time the countdown text must have changed, showing its timer runs.
        tick(1500);
        assertNotEquals(left, app.text("order_detail_will_close_time"));
        assertEquals("取消订单", app.text("order_detail_option"));
        assertEquals("收货人：刘洋    13800000004", app.text("order_detail_receiver"));
        assertEquals("共3种商品", app.text("order_detail_goods_num"));
        assertEquals("买家应付款（含运费￥30.00）:", app.text("order_detail_order_freight"));
        // The total includes the ￥30.00 freight shown above.
        assertEquals("￥731.00", app.text("order_detail_order_total_price"));
        assertEquals("二荆条干辣椒", app.text("order_detail_goods_name"));
        assertEquals("数量：3袋", app.text("order_detail_goods_quantity"));
        app.exec("click 查看其他2条商品信息");
        assertTrue(app.show().contains("郫县豆瓣酱") && app.show().contains("川味烟熏腊肉"));
        app.exec("click order_detail_order_info_toggle");
        assertEquals("订单编号：2102", app.text("order_detail_order_number"));
        app.exec("back");
        app.exec("back");
        app.exec("click home_im");
        app.exec("click message_manage_order");
        // Opened from a message by id, a paid order shows the ship action, the store's PayDate and
        // no logistics section.
        app.exec("click 订单2003的买家提醒您尽快发货");
        assertTrue(app.activity() instanceof OrderDetailActivity);
        assertEquals("订单状态：等待您发货", app.text("order_detail_status"));
        assertEquals("买家已完成付款，期待您尽快发货", app.text("order_detail_will_close_time"));
        assertEquals("去发货", app.text("order_detail_option"));
        assertEquals("收货人：王芳    13800000002", app.text("order_detail_receiver"));
        assertEquals("付款时间：" + order(2003).getString("PayDate"), app.text("order_detail_pay_time"));
        assertFalse(app.find("order_detail_logistic_layout").isShown());
    }

    @Test
    public void cancellingAnUnpaidOrderDropsItAndItsDetailShowsItClosed() throws Exception {
        app.exec("click home_wait_pay");
        // The first row's option cancels 2101; confirming leaves 2102 and 2103 and stores OrdState
        // 3.
        app.exec("click order_list_option");
        assertEquals("确定要取消该订单吗？", app.text("dialog_msg"));
        app.exec("click dialog_left");
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(2102, 2103), ids());
        assertEquals(3, order(2101).getIntValue("OrdState"));
        // The cancelled row is gone, so the detail is started directly with the id.
        openDetailById(2101);
        assertEquals("订单状态：已关闭", app.text("order_detail_status"));
        assertFalse(app.find("order_detail_option").isShown());
        app.exec("back");
        // Once the other two orders are paid, a refresh leaves the tab empty with its notice.
        OrderCommands.buyerPays(app.server, 2102);
        OrderCommands.buyerPays(app.server, 2103);
        app.pull(list());
        assertEquals("暂无订单", ((TextView) inPage("result_no_data_notice")).getText().toString());
    }

    @Test
    public void cancellingFromTheDetailDropsTheRowOnReturn() throws Exception {
        app.exec("click home_wait_pay");
        app.exec("click 订单号:2102");
        app.exec("click order_detail_option");
        app.exec("click dialog_left");
        assertTrue(app.activity() instanceof OrderActivity);
        assertEquals(Arrays.asList(2101, 2103), ids());
    }

    @Test
    public void anOrderPaidWhileItsDetailIsOpenKeepsItsShipActionAfterARotation() throws Exception {
        app.exec("click home_wait_pay");
        app.exec("click 订单号:2102");
        // The order is paid on the server while its detail is open; the rotation reloads the
        // detail, which must then show the ship action.
        OrderCommands.buyerPays(app.server, 2102);
        app.rotate();
        tick(1500);
        assertEquals("买家已完成付款，期待您尽快发货", app.text("order_detail_will_close_time"));
        assertEquals("去发货", app.text("order_detail_option"));
        assertTrue(app.find("order_detail_option").isShown());
    }

    @Test
    public void payCountdownEndsWhenTheDeadlinePassesAndTheServerClosesTheOrder() throws Exception {
        app.exec("click home_wait_pay");
        // order returns the store's live record, so setting PayDeadline 3 s ahead before opening
        // makes the countdown expire after the 3.5 s tick.
        order(2101).put("PayDeadline", Store.date(System.currentTimeMillis() + 3000));
        app.exec("click 订单号:2101");
        tick(3500);
        assertEquals("已过期，系统已关闭交易", app.text("order_detail_will_close_time"));
        assertFalse(app.find("order_detail_option").isShown());
        app.exec("back");
        // A refresh drops 2101 from the list.
        app.pull(list());
        assertEquals(Arrays.asList(2102, 2103), ids());
    }

    @Test
    public void shippingAsksForEveryLogisticsFieldThenMovesTheOrderToWaitReceive() throws Exception {
        app.exec("click home_wait_send");
        app.exec("click order_list_option");
        // Each step confirms with that field still empty, expects its toast and an unchanged
        // OrdStage of 30, then fills the field; the remark is not required.
        String[][] steps = {{"请输入物流公司", "dialog_logistics_company", "顺丰速运"},
                {"请输入物流电话", "dialog_logistics_tel", "95338"}, {"请输入物流单号", "dialog_logistics_number", "SF100200300"}};
        for (String[] step : steps) {
            app.exec("click dialog_left");
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            assertEquals(30, order(2003).getIntValue("OrdStage"));
            app.exec("type " + step[1] + " " + step[2]);
        }
        app.exec("type dialog_logistics_remark 冷链");
        app.exec("click dialog_left");
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
        // Shipped, 2003 leaves wait send and heads wait receive, where its detail shows the
        // logistics entered and the store's ShippedDate.
        assertFalse(ids().contains(2003));
        app.exec("click order_wait_receive_tab");
        assertEquals(2003, (int) ids().get(0));
        app.exec("click 订单号:2003");
        assertEquals("订单状态：等待买家确认收货", app.text("order_detail_status"));
        assertEquals("物流公司：顺丰速运", app.text("order_detail_logistic_company"));
        assertEquals("物流编号：SF100200300", app.text("order_detail_logistic_number"));
        assertEquals("联系方式：95338", app.text("order_detail_logistic_tel"));
        assertEquals("冷链", app.text("order_detail_logistic_remark"));
        assertEquals("发货时间：" + order(2003).getString("ShippedDate"), app.text("order_detail_send_time"));
    }

    @Test
    public void shippingASelfPickupFromTheDetailPrefillsItAndMovesTheOrderToWaitReceive() throws Exception {
        // The search runs on the wait send tab, reached from the wait receive counter.
        app.exec("click home_wait_receive");
        app.exec("click order_wait_send_tab");
        app.exec("click order_search");
        search("2004");
        app.exec("click 订单号:2004");
        app.exec("click order_detail_option");
        // A self-pickup order opens the ship dialog with company and remark already filled.
        assertEquals("自提", app.text("dialog_logistics_company"));
        assertEquals("买家自提：成都市武侯区人民南路四段12号", app.text("dialog_logistics_remark"));
        app.exec("type dialog_logistics_tel 13900000001");
        app.exec("type dialog_logistics_number ZT-2004");
        app.exec("click dialog_left");
        // Shipping from the detail returns to the search result list, now empty, and stores the
        // company.
        assertTrue(app.activity() instanceof OrderActivity);
        assertEquals(0, ids().size());
        assertEquals("自提", order(2004).getJSONObject("LogisticInfo").getString("Company"));
        app.exec("click order_wait_receive_tab");
        assertTrue(ids().contains(2004));
    }

    @Test
    public void remindingTheBuyerIsStoredAndNotOfferedAgain() throws Exception {
        app.exec("click home_wait_receive");
        app.exec("click 订单号:2031");
        // Reminding stores IsSendReminMessage; after that the list row and the detail both show a
        // disabled option.
        assertEquals("提醒收货", app.text("order_detail_option"));
        app.exec("click order_detail_option");
        assertEquals("已提醒买家收货", ShadowToast.getTextOfLatestToast());
        assertTrue(order(2031).getBooleanValue("IsSendReminMessage"));
        app.exec("back");
        TextView option = (TextView) rowView(2031, "order_list_option");
        assertEquals("已提醒", option.getText().toString());
        assertFalse(option.isEnabled());
        app.exec("click 订单号:2031");
        assertEquals("已提醒收货", app.text("order_detail_option"));
        assertFalse(app.find("order_detail_option").isEnabled());
        app.exec("back");
        // A row's option sends the reminder too, without opening the detail.
        rowView(2033, "order_list_option").performClick();
        app.settle();
        assertEquals("已提醒买家收货", ShadowToast.getTextOfLatestToast());
        assertTrue(order(2033).getBooleanValue("IsSendReminMessage"));
    }

    @Test
    public void refundOrdersShowInTheRefundTabWithTheirReasonViewOnly() throws Exception {
        // A refund requested on 2031 puts it into the refund tab second; an in-progress refund has
        // an option, while a finished one shows none.
        MessageCommands.buyerAsksRefund(app.server, 2031, "少了两箱");
        app.exec("click home_wait_refund");
        assertEquals(Arrays.asList(2009, 2031, 2006, 2007, 2008), ids());
        assertEquals("退货退款中", ((TextView) rowView(2031, "order_list_status")).getText().toString());
        assertEquals("退货退款成功", ((TextView) rowView(2008, "order_list_status")).getText().toString());
        assertFalse(rowView(2008, "order_list_option").isShown());
        app.exec("click 订单号:2008");
        assertEquals("订单状态：退货退款成功", app.text("order_detail_status"));
        assertEquals("退款类型：退货退款", app.text("order_detail_will_close_time"));
        assertEquals("退款原因：重量不足", app.text("order_detail_refund_reason"));
        assertFalse(app.find("order_detail_option").isShown());
    }

    @Test
    public void anEndedSessionOpensLoginAndTheListAndDetailLoadAfterIt() throws Exception {
        app.exec("click home_wait_receive");
        // The session is ended three times: before a refresh, before opening a detail and before
        // reminding; each request opens login, and the last one leaves the reminder unstored.
        app.server.store.endSessions("shuxiang");
        app.pull(list());
        assertTrue(app.activity() instanceof LoginActivity);
        logInAgain();
        assertTrue(app.activity() instanceof OrderActivity);
        assertEquals(3, ids().size());
        app.server.store.endSessions("shuxiang");
        app.exec("click 订单号:2031");
        assertTrue(app.activity() instanceof LoginActivity);
        logInAgain();
        assertEquals("订单状态：等待买家确认收货", app.text("order_detail_status"));
        app.server.store.endSessions("shuxiang");
        app.exec("click order_detail_option");
        assertTrue(app.activity() instanceof LoginActivity);
        assertFalse(order(2031).getBooleanValue("IsSendReminMessage"));
    }

    /** Lets the pay countdown's timer run for real. */
    private void tick(long ms) throws InterruptedException {
        // Sleeps in real time, then settles so the timer's posted updates reach the views.
        Thread.sleep(ms);
        app.settle();
    }

    private void logInAgain() throws Exception {
        app.logIn();
    }

    private void search(String text) throws Exception {
        app.exec("type order_search_text " + text);
        app.exec("click order_search_go");
    }

    private void openDetailById(int ordId) {
        // Starts the detail as a message would, with only key_order_id, bypassing the list.
        app.activity().startActivity(new Intent(app.activity(), OrderDetailActivity.class).putExtra("key_order_id", ordId));
        app.settle();
    }

    private JSONObject order(int ordId) {
        for (Object o : app.server.store.list("Orders")) {
            if (((JSONObject) o).getIntValue("OrdID") == ordId) {
                return (JSONObject) o;
            }
        }
        // A missing id fails the test with its number.
        throw new AssertionError("no order " + ordId);
    }

    /** A view of the visible tab's page. */
    private View inPage(String id) {
        OrderPagerAdapter a = ((OrderActivity) app.activity()).getOrderPagerAdapter();
        // The fragments are listed in the pager's index order, so getCurrentItem picks the visible
        // page.
        Fragment[] tabs = {a.getOrderWaitPayFragment(), a.getOrderWaitSendFragment(), a.getOrderWaitReceiveFragment(),
                a.getOrderWaitRefundFragment()};
        View page = tabs[((ViewPager) app.find("order_viewpager")).getCurrentItem()].getView();
        // The id name is turned into a resource id at run time through getIdentifier.
        return page.findViewById(app.activity().getResources().getIdentifier(id, "id", app.activity().getPackageName()));
    }

    private PullListView list() {
        return (PullListView) inPage("order_list");
    }

    /** The order ids of the visible tab's rows. */
    private List<Integer> ids() throws Exception {
        PullListView list = list();
        List<Integer> ids = new ArrayList<>();
        // Skips header and footer views; a list without an adapter gives an empty list.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getCount() - list.getFooterViewsCount(); i++) {
            Object row = list.getItemAtPosition(i);
            // getOrdID is called by reflection on each row object.
            ids.add((Integer) row.getClass().getMethod("getOrdID").invoke(row));
        }
        return ids;
    }

    private static List<Integer> sorted(List<Integer> ids) {
        // Sorts in place in natural order and returns the same list.
        ids.sort(null);
        return ids;
    }

    /** A view in the row of this order, scrolled into sight. */
    private View rowView(int ordId, String id) throws Exception {
        PullListView list = list();
        // Scrolls to the order's position plus the header count, then looks through the laid-out
        // rows for the one whose number text matches.
        list.setSelection(ids().indexOf(ordId) + list.getHeaderViewsCount());
        app.waitMs(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView number = row.findViewById(R.id.order_list_number);
            if (number != null && number.getText().toString().equals("订单号:" + ordId)) {
                return row.findViewById(app.activity().getResources().getIdentifier(id, "id", app.activity().getPackageName()));
            }
        }
        throw new AssertionError("no row " + ordId);
    }

    private void scrollToEnd() {
        // count - 2 brings the last rows and the footer into view.
        list().setSelection(list().getCount() - 2);
        app.waitMs(50);
    }

    /** Scrolls to the end and taps the footer, as a person loads the next page. */
    private void loadMore() {
        scrollToEnd();
        ((View) app.find("加载更多").getParent()).performClick();
        app.settle();
    }
}

/*
 * Covers account flows from the login screen onward. Each test either reaches login through splash
 * and guide (toLogin) or starts logged in at the account menu. exec returns the screen as text,
 * with "[Activity]" for the top screen, "#id text" for views and "toast:" lines, so most checks
 * are substring matches. Server state is read through app.server: tokens, login and SMS codes, and
 * the seller record with its User and Shop objects. The last test checks that an expired session
 * sends the user to login and then back to the screen that needed it.
 */
package com.ralderio.seller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.activity.GoodsManageEditDetailActivity;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.service.MessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login, find password, no account, account menu, personal and shop data, change password, ErrorCode 5. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    /**
     * Number bound to the seller account, used by the find-password flow and expected back in the
     * login field.
     */
    private static final String PHONE = "13900000001";
    /**
     * The Application the app runs in. Preferences are read through it, and MessageService must be
     * bound to this same object.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();
    private LaunchApp app;

    @Test
    public void loginStoresTheUserAndTokenStartsThePushAndReturnsHome() throws Exception {
        toLogin();
        String home = login("shuxiang", "seller123");
        assertThat(home, containsString("[HomeActivity]"));
        assertThat(home, containsString("toast: 登录成功"));
        // The token saved under "Token" must map back to the account on the server and match the
        // token held in user data. PerId 10086 is the seeded user's id.
        String token = SharedPreferencesUtils.getString(ctx, "Token", "");
        assertEquals("shuxiang", app.server.store.accountOfToken(token));
        assertEquals(token, RalderioApplication.getRalderioApplication().getUserData().getToken());
        assertEquals(10086, RalderioApplication.getRalderioApplication().getUserData().getPerId());
        assertSame(ctx, MessageService.getInstance().getApplication());
    }

    @Test
    public void emptyFieldsShowHintsAndFailuresBringTheCheckedCode() throws Exception {
        toLogin();
        assertThat(app.exec("click user_login"), containsString("toast: 请输入账号\n"));
        app.exec("type user_login_account shuxiang");
        assertThat(app.exec("click user_login"), containsString("toast: 请输入密码\n"));
        app.exec("type user_login_psw wrong1");
        String first = app.exec("click user_login");
        assertThat(first, containsString("toast: 用户名或密码错误\n"));
        // After one wrong password no code field appears; it appears after the third failure. Its
        // image must have been loaded.
        assertThat(first, not(containsString("#user_login_code")));
        app.exec("click user_login");
        String third = app.exec("click user_login");
        assertThat(third, containsString("#user_login_code"));
        assertNotNull(((ImageView) app.find("user_login_get_code")).getDrawable());
        // The empty-code submit must not make the server issue a new code. A wrong code does
        // (453), so the last step types the latest code.
        String code = app.server.lastLoginCode();

        app.exec("type user_login_psw seller123");
        String empty = app.exec("click user_login");
        assertThat(empty, containsString("[LoginActivity]\ntoast: 请输入验证码\n登录"));
        assertEquals("nothing sent, so no new code image", code, app.server.lastLoginCode());
        app.exec("type user_login_code " + (code.equals("0000") ? "1111" : "0000"));
        assertThat(app.exec("click user_login"), containsString("toast: 验证码错误"));
        assertNotEquals(code, app.server.lastLoginCode());
        app.exec("type user_login_code " + app.server.lastLoginCode());
        assertThat(app.exec("click user_login"), containsString("[HomeActivity]"));
    }

    @Test
    public void findPasswordSetsANewPasswordAndGivesThePhoneBackToLogin() throws Exception {
        toLogin();
        String find = app.exec("click user_login_forget_psw");
        assertThat(find, containsString("[FindPasswordActivity]"));
        assertThat(app.exec("click user_find_psw_next"), containsString("toast: 请先获取验证码"));
        app.exec("type user_find_psw_phone 1390000");
        // A short number is rejected on the device and an unbound number by the server. Only the
        // bound number starts the 60-second countdown.
        assertThat(app.exec("click user_find_psw_get_code"), containsString("toast: 请输入正确的手机号码"));
        app.exec("type user_find_psw_phone 13900000009");
        assertThat(app.exec("click user_find_psw_get_code"), containsString("toast: 该手机号未绑定卖家账号"));
        app.exec("type user_find_psw_phone " + PHONE);
        assertThat(app.exec("click user_find_psw_get_code"), containsString("60秒后重新获取"));
        String sms = app.server.lastSmsCode(PHONE);
        app.exec("type user_find_psw_code " + (sms.equals("000000") ? "111111" : "000000"));
        assertThat(app.exec("click user_find_psw_next"), containsString("toast: 验证码错误或已失效"));
        app.exec("type user_find_psw_code " + sms);
        app.exec("click user_find_psw_next");
        // Page 1 of the pager is the new-password step, reached only after the SMS code is
        // accepted.
        assertEquals(1, ((ViewPager) app.find("user_find_psw_viewpager")).getCurrentItem());
        app.exec("type user_find_psw_new_psw newpass66");
        String back = app.exec("click user_find_psw_ok");
        assertThat(back, containsString("[LoginActivity]\ntoast: 密码重置成功，请重新登录"));
        assertThat(back, containsString("#user_login_account [" + PHONE + "]"));

        // The old password must fail and the new one succeed, proving the reset reached the
        // server.
        app.exec("type user_login_psw seller123");
        assertThat(app.exec("click user_login"), containsString("toast: 用户名或密码错误"));
        app.exec("type user_login_psw newpass66");
        assertThat(app.exec("click user_login"), containsString("[HomeActivity]"));
    }

    @Test
    public void noAccountScreenOffersTheTwoNumbers() throws Exception {
        toLogin();
        String screen = app.exec("click user_login_no_account");
        assertThat(screen, containsString("[UserNotAccoutAcitivity]"));
        assertThat(screen, containsString("#header_title 没有账号"));
        app.find("user_not_account_service_call").performClick();
        // Each button starts a dial intent, not a call, carrying its tel: URI. dialled() reads the
        // next started activity from the Robolectric shadow.
        assertEquals("tel:4000001234", dialled());
        app.find("user_not_account_fixed_line_call").performClick();
        assertEquals("tel:02800001234", dialled());
        assertThat(app.exec("click header_left"), containsString("[LoginActivity]"));
    }

    @Test
    public void personalDataIsEditedWithTheAreaChooserAndShownAgain() throws Exception {
        loggedInAtAccountMenu();
        String view = app.exec("click user_account_manage_userdata");
        assertThat(view, containsString("真实姓名：张伟 (男)"));
        assertThat(view, containsString("四川省成都市武侯区人民南路四段12号"));
        app.exec("click header_right");
        app.exec("click user_data_sex_women");
        app.exec("type user_data_email bad-mail");
        assertThat(app.exec("click header_right"), containsString("toast: 邮箱格式不正确"));
        app.exec("type user_data_email zw@shop.example");
        // Clearing the area code while a fax number remains is refused. Clearing the fax as well
        // lets the save go through, shown as "-".
        app.exec("type user_data_fax_area_code ");
        assertThat(app.exec("click header_right"), containsString("toast: 请输入区号"));
        app.exec("type user_data_fax ");
        // The refused saves sent nothing, so the stored email still has its seeded value.
        assertEquals("nothing sent yet", "shuxiang@seller.example", user().getString("Email"));
        app.exec("click user_data_addr");
        app.exec("click 广东省");
        app.exec("click 深圳市");
        assertThat(app.exec("click 南山区"), containsString("#user_data_addr 广东省深圳市南山区"));
        app.exec("type user_data_addr_street 科技园路1号");
        String saved = app.exec("click header_right");
        assertThat(saved, containsString("[UserDataActivity]\ntoast: 保存成功"));
        assertThat(saved, containsString("真实姓名：张伟 (女)"));
        assertThat(saved, containsString("邮箱：zw@shop.example"));
        assertThat(saved, containsString("传真：-"));
        // AddressID holds the chosen district's code. The fixed phone is left as seeded and shows
        // again at 530.
        assertEquals(440305, user().getIntValue("AddressID"));

        app.exec("back");
        String again = app.exec("click user_account_manage_userdata");
        assertThat(again, containsString("广东省深圳市南山区科技园路1号"));
        assertThat(again, containsString("固定电话：028-85550001"));
    }

    @Test
    public void shopDataIsEditedWithItsTextEditorsAndAreaAndShownAgain() throws Exception {
        loggedInAtAccountMenu();
        String view = app.exec("click user_account_manage_shop_data");
        assertThat(view, containsString("蜀香农产品批发"));
        assertThat(view, containsString("每日下午四点前下单当天发货。"));
        app.exec("click header_right");
        app.exec("type user_account_shop_contact ");
        assertThat(app.exec("click header_right"), containsString("toast: 请输入联系人"));
        app.exec("type user_account_shop_contact 李娜");
        app.exec("type user_account_shop_name 蜀香优选");
        assertThat(app.exec("click user_account_shop_introduce"), containsString("还可以输入"));
        // The counter shows what remains: 6 characters typed leave 194, so the introduce limit is
        // 200. The notice editor opens with 86 left for the text already there.
        assertThat(app.exec("type user_shop_data_introduce 川味干货直供"), containsString("还可以输入194字"));
        app.exec("click header_right");
        assertThat(app.exec("click user_account_shop_notice"), containsString("还可以输入86字"));
        app.exec("type user_shop_data_notice 春节期间暂停发货");
        app.exec("click header_right");
        app.exec("click user_account_shop_addr");
        // The Hong Kong entry ends the chooser after one level and stores AddressID 810000. The
        // street part is kept, as 563 shows.
        assertThat(app.exec("click 香港特别行政区"), containsString("#user_account_shop_addr 香港特别行政区"));
        String saved = app.exec("click header_right");
        assertThat(saved, containsString("[UserShopDataActivity]\ntoast: 保存成功"));
        assertThat(saved, containsString("蜀香优选"));
        assertThat(saved, containsString("联系人：李娜"));
        assertThat(saved, containsString("春节期间暂停发货"));
        JSONObject shop = seller().getJSONObject("Shop");
        assertEquals("川味干货直供", shop.getString("Introduce"));
        assertEquals(810000, shop.getIntValue("AddressID"));

        app.exec("back");
        String again = app.exec("click user_account_manage_shop_data");
        assertThat(again, containsString("香港特别行政区人民南路四段12号"));
        assertThat(again, containsString("春节期间暂停发货"));
        app.exec("click user_account_shop_introduce");
        assertEquals(GoodsManageEditDetailActivity.class, app.activity().getClass());
        // The reopened introduce editor receives the saved text through the key_introduce extra.
        assertEquals("川味干货直供", app.activity().getIntent().getStringExtra("key_introduce"));
    }

    @Test
    public void shopEditsAndTheChosenAreaOutliveATurnOfTheScreen() throws Exception {
        loggedInAtAccountMenu();
        app.exec("click user_account_manage_shop_data");
        app.exec("click header_right");
        app.exec("click user_account_shop_addr");
        app.exec("click 香港特别行政区");
        app.exec("type user_account_shop_name 蜀香优选");
        // Rotates after editing but before saving. Both the unsaved name and the chosen area must
        // still reach the server.
        app.exec("rotate");
        app.exec("click header_right");
        assertEquals("蜀香优选", seller().getJSONObject("Shop").getString("ShopName"));
        assertEquals(810000, seller().getJSONObject("Shop").getIntValue("AddressID"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndSendsTheUserToLogin() throws Exception {
        loggedInAtAccountMenu();
        app.exec("click user_account_manage_edit_psw");
        assertThat(app.exec("click user_modify_password_ok"), containsString("toast: 请输入原密码"));
        app.exec("type user_modify_password_old seller");
        app.exec("type user_modify_password_new abc");
        // "abc" fails the 6-16 length rule on the device. Then the server rejects a wrong old
        // password. The correct one logs the user out and clears the stored token.
        assertThat(app.exec("click user_modify_password_ok"), containsString("toast: 请输入6-16位密码"));
        app.exec("type user_modify_password_old seller000");
        app.exec("type user_modify_password_new newpass77");
        assertThat(app.exec("click user_modify_password_ok"), containsString("toast: 原密码错误"));
        app.exec("type user_modify_password_old seller123");
        String login = app.exec("click user_modify_password_ok");
        assertThat(login, containsString("toast: 密码修改成功，请重新登录"));
        assertThat(login, containsString("[LoginActivity]"));
        assertEquals("", SharedPreferencesUtils.getString(ctx, "Token", ""));

        assertThat(login("shuxiang", "seller123"), containsString("toast: 用户名或密码错误"));
        assertThat(login("shuxiang", "newpass77"), containsString("[HomeActivity]"));
    }

    @Test
    public void unknownTokenOpensLoginWhichAsksForTheCodeTheServerStillWants() throws Exception {
        loggedInAtAccountMenu();
        app.server.store.endSessions("shuxiang");
        // With the sessions ended, opening shop data lands on login. Logging in returns to shop
        // data rather than Home.
        assertThat(app.exec("click user_account_manage_shop_data"), containsString("[LoginActivity]"));
        assertThat(login("shuxiang", "seller123"), containsString("[UserShopDataActivity]"));
        assertThat(app.exec("show"), containsString("蜀香农产品批发"));
        app.exec("back");

        app.server.store.endSessions("shuxiang");
        app.exec("click user_account_manage_edit_psw");
        app.exec("type user_modify_password_old seller123");
        app.exec("type user_modify_password_new newpass77");
        // A password change sent with a dead session opens login. The two backs return to the
        // account menu.
        assertThat(app.exec("click user_modify_password_ok"), containsString("[LoginActivity]"));
        app.exec("back");
        app.exec("back");

        app.server.store.endSessions("shuxiang");
        app.exec("click user_account_manage_userdata");
        // Three wrong passwords on the login opened by the expired session. Leaving login shows
        // the user data screen's error view, whose retry reopens login. There the server still
        // wants a code, so the failure count outlived the screen change.
        for (int i = 0; i < 3; i++) {
            login("shuxiang", "wrong1");
        }
        app.exec("back");
        assertThat(app.exec("click result_network_error"), containsString("[LoginActivity]"));
        String asked = login("shuxiang", "seller123");
        assertThat(asked, containsString("toast: 请输入验证码"));
        assertThat(asked, containsString("#user_login_code"));
        app.exec("type user_login_code " + app.server.lastLoginCode());
        String back = app.exec("click user_login");
        assertThat(back, containsString("[UserDataActivity]"));
        assertThat(back, containsString("真实姓名：张伟 (男)"));

        app.server.store.endSessions("shuxiang");
        // The first click opens the editor and the second saves with a dead session. The editor
        // stays open with a toast instead of opening login.
        app.exec("click header_right");
        assertThat(app.exec("click header_right"), containsString("[UserDataEditActivity]\ntoast: 登录已失效，请重新登录"));
    }

    private void toLogin() throws Exception {
        app = LaunchApp.start();
        app.exec("wait 3000");
        app.exec("swipe guide_viewpager");
        app.exec("swipe guide_viewpager");
        app.exec("click guide_into");
    }

    /**
     * Types both fields and returns the screen after clicking login.
     */
    private String login(String account, String password) throws Exception {
        app.exec("type user_login_account " + account);
        app.exec("type user_login_psw " + password);
        return app.exec("click user_login");
    }

    private void loggedInAtAccountMenu() throws Exception {
        app = LaunchApp.loggedIn();
        // The shop data item must be listed, showing that the account menu opened.
        assertThat(app.exec("click home_user_manage_opened"), containsString("#user_account_manage_shop_data \n店铺资料"));
    }

    private String dialled() {
        Intent dial = shadowOf(ctx).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    private JSONObject seller() {
        return app.server.store.seller("shuxiang");
    }

    private JSONObject user() {
        return seller().getJSONObject("User");
    }
}

// The stand-in server (our own replacement for the app's backend): login, passwords, user and shop data, areas.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import stubserver.Command.Fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

final class UserCommands {
    /** Failed logins from which a code is required. */
    static final int FAILS_BEFORE_CODE = 3;
    /** Digits 0-9 in a 5x7 grid: one base-32 character (5 bits) per row. */
    private static final String[] DIGITS = {"ehjlphe", "4c4444e", "eh1248v", "v2421he", "26aiv22",
            "vgu11he", "68guhhe", "v124888", "ehhehhe", "ehhf12c"};

    private UserCommands() {
    }

    static void register(StubServer s) {
        s.on("AndoridSellerLoginService/GetLoginValidateCode", UserCommands::loginCode);
        s.on("AndoridSellerLoginService/Login", UserCommands::login);
        s.on("AndoridSellerFindPasswordService/GetSmsValidateCode", UserCommands::smsCode);
        s.on("AndoridSellerFindPasswordService/FindPasswordVerify", c -> {
            checkSms(c, c.str("SmsValidateCode"));
            return null;
        });
        s.on("AndoridSellerFindPasswordService/SetNewPassword", UserCommands::setNewPassword);
        s.on("AndroidSellerChangePasswordService/ChangePassword", UserCommands::changePassword);
        s.on("AndroidSellerUserInfoManageService/UserInfoShow", c -> show(c, "User"));
        s.on("AndroidSellerUserInfoManageService/UserInfoEdit",
                c -> edit(c, "User", "Sex", "Tel", "Email", "Fax", "Address", "AddressID"));
        s.on("AndroidSellerShopManageService/ShopInfoShow", c -> show(c, "Shop"));
        s.on("AndroidSellerShopManageService/ShopInfoEdit", c -> edit(c, "Shop", "LinkMan", "Address", "AddressID",
                "Tel", "Mobile", "Fax", "ShopName", "Introduce", "Banner", "QQ"));
        s.on("AppPhoneSellerPcaService/GetAllPCA", c -> Call.obj("AreaPCAList", c.store.list("Areas")));
    }

    private static Object loginCode(Call c) {
        String code = digits(4);
        c.store.loginCodes.put(c.token, code);
        c.store.lastLoginCode = code;
        System.out.println("stand-in server: login code " + code);
        return Call.obj("ValidateCodeImage", Base64.getEncoder().encodeToString(codeImage(code)));
    }

    /** Failures count per request GUID across visits to the login screen; from the third, 103 until a right code comes with the password. */
    private static Object login(Call c) {
        Store st = c.store;
        int fails = st.loginFails.getOrDefault(c.token, 0);
        String code = c.data.getString("ValidateCode");
        if (fails >= FAILS_BEFORE_CODE || code != null) {
            if (code == null || code.trim().isEmpty()) {
                throw new Fail(103, "请输入验证码");
            }
            String wanted = st.loginCodes.remove(c.token);
            if (wanted == null || !wanted.equals(code.trim())) {
                throw new Fail(103, "验证码错误");
            }
        }
        JSONObject seller = st.seller(c.str("LoginName"));
        if (seller == null || !seller.getString("Password").equals(c.str("Password"))) {
            st.loginFails.put(c.token, ++fails);
            throw fails >= FAILS_BEFORE_CODE ? new Fail(103, "用户名或密码错误，请输入验证码")
                    : new Fail(1, "用户名或密码错误");
        }
        st.loginFails.remove(c.token);
        JSONObject user = seller.getJSONObject("User");
        return Call.obj("Token", st.newSession(seller.getString("Account")),
                "PhoneNumber", user.getString("SMSMobile"), "PerName", user.getString("PerName"),
                "PerId", seller.get("PerId"), "MFlag", seller.get("MFlag"), "IMUID", seller.get("IMUID"));
    }

    private static Object smsCode(Call c) {
        String phone = c.str("PhoneNumber");
        JSONObject seller = c.store.seller(phone);
        if (seller == null || !phone.equals(seller.getJSONObject("User").getString("SMSMobile"))) {
            throw new Fail(1, "该手机号未绑定卖家账号");
        }
        String code = digits(6);
        c.store.smsCodes.put(phone, code);
        System.out.println("stand-in server: SMS code " + code + " to " + phone);
        return null;
    }

    /** The seller of the request's phone, when the code is the one sent to it. */
    private static JSONObject checkSms(Call c, String code) {
        String phone = c.str("PhoneNumber");
        String sent = c.store.smsCodes.get(phone);
        if (sent == null || !sent.equals(code.trim())) {
            throw new Fail(1, "验证码错误或已失效");
        }
        return c.store.seller(phone);
    }

    private static Object setNewPassword(Call c) {
        JSONObject seller = checkSms(c, c.str("SMSVCode"));
        setPassword(c, seller, c.str("Password"));
        c.store.smsCodes.remove(c.str("PhoneNumber"));
        return null;
    }

    private static Object changePassword(Call c) {
        JSONObject seller = c.seller();
        if (!seller.getString("Password").equals(c.str("OldPassword"))) {
            throw new Fail(1, "原密码错误");
        }
        setPassword(c, seller, c.str("NewPassword"));
        return null;
    }

    /** The new password replaces the old one and ends the seller's logins. */
    private static void setPassword(Call c, JSONObject seller, String password) {
        if (password.isEmpty()) {
            throw new Fail(1, "请输入新密码");
        }
        seller.put("Password", password);
        c.store.endSessions(seller.getString("Account"));
    }

    /** The seller's User or Shop, with PCAddress worked out from AddressID. */
    private static Object show(Call c, String part) {
        JSONObject o = (JSONObject) c.seller().getJSONObject(part).clone();
        o.put("PCAddress", c.store.pcAddress(o.getIntValue("AddressID")));
        return o;
    }

    private static Object edit(Call c, String part, String... keys) {
        JSONObject o = c.seller().getJSONObject(part);
        int area = c.num("AddressID", 0);
        if (area != 0 && c.store.area(area) == null) {
            throw new Fail(1, "所选地区不存在");
        }
        for (String k : keys) {
            if (c.data.containsKey(k)) {
                o.put(k, c.data.get(k));
            }
        }
        return null;
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(ThreadLocalRandom.current().nextInt(10));
        }
        return b.toString();
    }

    /** A PNG of the code's digits, drawn from the grid above (no fonts needed), with noise lines. */
    static byte[] codeImage(String code) {
        Random r = ThreadLocalRandom.current();
        int cell = 3;
        BufferedImage img = new BufferedImage(code.length() * 22 + 12, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(236, 240, 246));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(r.nextInt(120, 220), r.nextInt(120, 220), r.nextInt(120, 220)));
            g.drawLine(r.nextInt(img.getWidth()), r.nextInt(40), r.nextInt(img.getWidth()), r.nextInt(40));
        }
        for (int d = 0; d < code.length(); d++) {
            String rows = DIGITS[code.charAt(d) - '0'];
            int x0 = 8 + d * 22 + r.nextInt(4), y0 = 6 + r.nextInt(8);
            g.setColor(new Color(r.nextInt(110), r.nextInt(110), r.nextInt(110)));
            for (int y = 0; y < 7; y++) {
                int bits = Character.digit(rows.charAt(y), 32);
                for (int x = 0; x < 5; x++) {
                    if ((bits >> (4 - x) & 1) != 0) {
                        g.fillRect(x0 + x * cell, y0 + y * cell, cell, cell);
                    }
                }
            }
        }
        g.dispose();
        return Store.png(img);
    }
}

// The stand-in server (our own replacement for the app's backend): its state, loaded from seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class Store {
    /** Everything seed.json holds (Sellers, Areas, Goods, Supplies, Orders, Messages, Ads, ...), changed in place. */
    public JSONObject db;
    /** Token of a login → the seller's Account. */
    final Map<String, String> sessions = new HashMap<>();
    /** Phone → the SMS code last "sent" to it. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** Client Token → the code of its last code image, and its failed logins since the last success. */
    final Map<String, String> loginCodes = new HashMap<>();
    final Map<String, Integer> loginFails = new HashMap<>();
    String lastLoginCode;

    Store() {
        load();
    }

    /** Back to the seed data: no sessions, no codes. */
    public synchronized void load() {
        db = new JSONObject(true);
        for (String area : new String[] {"", "-home", "-goods", "-supply", "-orders", "-messages"}) {
            try (InputStream in = Store.class.getResourceAsStream("/seed" + area + ".json")) {
                if (in != null) {
                    db.putAll(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        sessions.clear();
        smsCodes.clear();
        loginCodes.clear();
        loginFails.clear();
        lastLoginCode = null;
    }

    public synchronized String accountOfToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Logs the account in: a new Token. */
    public synchronized String newSession(String account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return token;
    }

    public synchronized void endSessions(String account) {
        sessions.values().removeIf(account::equals);
    }

    /** The seller whose Account or phone (User.SMSMobile) this is, or null. */
    public JSONObject seller(String accountOrPhone) {
        for (Object o : list("Sellers")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("Account").equals(accountOrPhone)
                    || s.getJSONObject("User").getString("SMSMobile").equals(accountOrPhone)) {
                return s;
            }
        }
        return null;
    }

    /** A top-level list of the data (created empty when the seed has none). */
    public JSONArray list(String key) {
        JSONArray a = db.getJSONArray(key);
        if (a == null) {
            db.put(key, a = new JSONArray());
        }
        return a;
    }

    /** One more than the largest idKey in the list. */
    public int nextId(String listKey, String idKey) {
        int max = 0;
        for (Object o : list(listKey)) {
            max = Math.max(max, ((JSONObject) o).getIntValue(idKey));
        }
        return max + 1;
    }

    public JSONObject area(int pcaId) {
        for (Object o : list("Areas")) {
            if (((JSONObject) o).getIntValue("PCAID") == pcaId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Province, city and county names down to this area, joined with no separator as the app's area chooser joins them. */
    public String pcAddress(int pcaId) {
        String names = "";
        for (JSONObject a = area(pcaId); a != null; a = area(a.getIntValue("ParentID"))) {
            names = a.getString("PCAName") + names;
        }
        return names;
    }

    public static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static String now() {
        return date(System.currentTimeMillis());
    }

    public static long millis(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A picture of one colour, as the seed data's pictures are. */
    public static byte[] png(Color color, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return png(img);
    }

    public static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

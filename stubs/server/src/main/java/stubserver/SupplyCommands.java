// The stand-in server (our own replacement for the app's backend): the seller's supplies, their lists and
// actions, categories and units, and the supply picture upload in packets.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.Command.Fail;

import java.awt.Color;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SupplyCommands {
    /** Supply states (StateID); an open supply past its ExpDate counts as closed. */
    static final int AUDITING = 0, OPEN = 1, AUDIT_FAILED = 2, CLOSED = 3, DELETED = 4;
    static final int PACKET_SIZE = 4096;
    private static final long DAY = 24 * 3600 * 1000L;
    private static final String IMAGE_HOST = "https://seller.shop.example";
    private static final String[] FIELDS = {"MBID", "MName", "MSpec", "VPrice", "UnitID", "Unit", "Amount", "Memo",
            "AreaFrom", "AreaFromID", "AreaAt", "AreaAtID", "FlagID", "LinkMan", "Tel"};

    /** A picture being uploaded for a supply: its announced size and MD5, the bytes and packets so far. */
    private static final class Upload {
        final byte[] bytes;
        final String md5;
        final BitSet packets = new BitSet();

        Upload(int size, String md5) {
            this.bytes = new byte[size];
            this.md5 = md5;
        }
    }

    private SupplyCommands() {
    }

    static void register(StubServer s) {
        Map<Integer, Upload> uploads = new HashMap<>();
        String q = "AndroidSellerExchangeQueryService/", a = "AndroidSellerExchangeService/";
        s.on(q + "GetExchangeStatusCount", c -> {
            int[] n = new int[5];
            for (JSONObject x : mine(c)) {
                n[state(x)]++;
            }
            return Call.obj("OnOpenCount", n[OPEN], "OnCloseCount", n[CLOSED], "OnAuditCount", n[AUDITING],
                    "OnAuditFailedCount", n[AUDIT_FAILED]);
        });
        s.on(q + "GetOnOpenExchangeList", c -> list(c, OPEN));
        s.on(q + "GetOnCloseExchangeList", c -> list(c, CLOSED));
        s.on(q + "GetOnAuditExchangeList", c -> list(c, AUDITING));
        s.on(q + "GetOnAuditFailedExchangeList", c -> list(c, AUDIT_FAILED));
        s.on(q + "GetExchangeDetails", c -> {
            JSONObject x = find(c, c.num("ExchID", 0));
            JSONObject d = row(x);
            for (String k : FIELDS) {
                d.put(k, x.get(k));
            }
            d.put("StateID", state(x));
            d.put("ExpDate", x.get("ExpDate"));
            return d;
        });
        s.on(a + "SaveEditExchange", SupplyCommands::save);
        s.on(a + "CloseSelectExchange", c -> move(c, OPEN, CLOSED, false));
        s.on(a + "OpenSelectExchange", c -> move(c, CLOSED, OPEN, true));
        s.on(a + "RefreshSelectExchange", c -> move(c, OPEN, OPEN, true));
        s.on(a + "DeleteSelectExchange", c -> move(c, CLOSED, DELETED, false));
        s.on("AndroidSellerMCodexService/GetMCodexDataByKeyword", c -> {
            String k = c.str("Keyword").trim().toLowerCase();
            JSONArray found = new JSONArray();
            for (Object o : c.store.list("Categories")) {
                JSONObject cat = (JSONObject) o;
                if (!k.isEmpty() && (cat.getString("MName").contains(k) || cat.getString("PinYin").startsWith(k))) {
                    found.add(Call.obj("MBID", cat.get("MBID"), "MName", cat.get("MName")));
                }
            }
            return found;
        });
        s.on("AndroidSellerUnitService/GetUnitList", c -> Call.obj("UnitList", c.store.list("Units")));
        s.on("AppPhoneSellerFileUploadService/GetNewUploadExchangeImage", c -> {
            JSONObject x = find(c, c.num("ExchID", 0));
            long size = c.data.getLongValue("FileSize");
            if (size <= 0 || size > 5 * 1024 * 1024) {
                throw new Fail(1, "图片大小须在0到5M之间");
            }
            uploads.put(x.getInteger("ExchID"), new Upload((int) size, c.str("MD5")));
            return Call.obj("PerPacketSize", PACKET_SIZE);
        });
        s.on("AppPhoneSellerFileUploadService/UploadExchangeImage", c -> upload(c, uploads));
        for (Object o : s.store.list("Supplies")) {
            String url = ((JSONObject) o).getString("ImageUrl");
            s.files.put(URI.create(url).getPath(), Store.png(new Color(url.hashCode() | 0x404040), 160, 160));
        }
    }

    /** The logged-in seller's supplies (not deleted), newest edit first; seed records get their dates here. */
    private static List<JSONObject> mine(Call c) {
        String account = c.account();
        List<JSONObject> out = new ArrayList<>();
        for (Object o : c.store.list("Supplies")) {
            JSONObject x = (JSONObject) o;
            Object ago = x.remove("DaysAgo");
            if (ago != null) {
                long edited = System.currentTimeMillis() - ((Number) ago).longValue() * DAY;
                x.put("LastEditTime", Store.date(edited));
                x.put("ExpDate", Store.date(edited + x.getIntValue("FlagID") * 30 * DAY));
                x.put("AuditTime", Store.date(edited + 3 * 3600 * 1000L));
                x.put("AreaFrom", c.store.pcAddress(x.getIntValue("AreaFromID")));
                x.put("AreaAt", c.store.pcAddress(x.getIntValue("AreaAtID")));
            }
            if (account.equals(x.getString("Account")) && x.getIntValue("StateID") != DELETED) {
                out.add(x);
            }
        }
        out.sort((p, r) -> r.getString("LastEditTime").compareTo(p.getString("LastEditTime")));
        return out;
    }

    private static int state(JSONObject x) {
        int st = x.getIntValue("StateID");
        return st == OPEN && Store.millis(x.getString("ExpDate")) < System.currentTimeMillis() ? CLOSED : st;
    }

    private static JSONObject find(Call c, int id) {
        for (JSONObject x : mine(c)) {
            if (x.getIntValue("ExchID") == id) {
                return x;
            }
        }
        throw new Fail(1, "供应信息不存在");
    }

    /** What every list row shows: ExchID, ImageUrl, Title, SPrice. */
    private static JSONObject row(JSONObject x) {
        double price = x.getDoubleValue("VPrice");
        return Call.obj("ExchID", x.get("ExchID"), "ImageUrl", x.get("ImageUrl"),
                "Title", (x.getString("MName") + " " + x.getString("MSpec")).trim(),
                "SPrice", price > 0 ? String.format("%.2f元/%s", price, x.getString("Unit")) : "面议",
                "SurDays", Math.max(0, (int) Math.ceil((Store.millis(x.getString("ExpDate")) - System.currentTimeMillis()) / (double) DAY)));
    }

    /** One page of the supplies in this state whose title holds the SearchKeys. */
    private static Object list(Call c, int st) {
        String key = c.str("SearchKeys").trim();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject x : mine(c)) {
            JSONObject r = row(x);
            if (state(x) == st && r.getString("Title").contains(key)) {
                r.put("LastEditTime", x.get("LastEditTime"));
                if (st == AUDIT_FAILED) {
                    r.put("AuditTime", x.get("AuditTime"));
                    r.put("AuditFailedReason", x.get("AuditFailedReason"));
                }
                rows.add(r);
            }
        }
        JSONObject page = c.page(rows);
        return Call.obj("PageIndex", page.remove("PageIndex"), "PageSize", page.remove("PageSize"), "ExchangePageData", page);
    }

    /** Moves the listed supplies from one state to another (closed also takes audit-failed ones to delete). */
    private static Object move(Call c, int from, int to, boolean renew) {
        JSONArray ids = c.data.getJSONArray("ExchIDList");
        List<JSONObject> picked = new ArrayList<>();
        for (Object id : ids) {
            JSONObject x = find(c, ((Number) id).intValue());
            int st = state(x);
            if (st != from && !(to == DELETED && st == AUDIT_FAILED)) {
                throw new Fail(1, "供应“" + row(x).getString("Title") + "”当前状态不能执行此操作");
            }
            picked.add(x);
        }
        for (JSONObject x : picked) {
            x.put("StateID", to);
            if (renew) {
                x.put("LastEditTime", Store.now());
                x.put("ExpDate", Store.date(System.currentTimeMillis() + x.getIntValue("FlagID") * 30 * DAY));
            }
        }
        return null;
    }

    /** ExchID 0 creates a supply (to be audited) and returns its ExchID; otherwise the seller's supply is updated. */
    private static Object save(Call c) {
        int id = c.num("ExchID", 0);
        JSONObject x = id == 0 ? null : find(c, id);
        if (x == null) {
            x = Call.obj("ExchID", c.store.nextId("Supplies", "ExchID"), "Account", c.account(), "StateID", AUDITING, "ImageUrl", "");
            c.store.list("Supplies").add(x);
        } else if (x.getIntValue("StateID") == AUDIT_FAILED) {
            x.put("StateID", AUDITING);
            x.remove("AuditFailedReason");
        }
        for (String k : FIELDS) {
            if (c.data.containsKey(k)) {
                x.put(k, c.data.get(k));
            }
        }
        x.put("Amount", x.getIntValue("Amount"));
        x.put("LastEditTime", Store.now());
        x.put("ExpDate", Store.date(System.currentTimeMillis() + x.getIntValue("FlagID") * 30 * DAY));
        return Call.obj("ExchID", x.get("ExchID"));
    }

    /** Puts one packet in place; with the last one the MD5 is checked and the picture becomes the supply's. */
    private static Object upload(Call c, Map<Integer, Upload> uploads) {
        JSONObject x = find(c, c.num("ExchID", 0));
        Upload u = uploads.get(x.getInteger("ExchID"));
        if (u == null) {
            throw new Fail(1, "请先开始上传图片");
        }
        byte[] packet = c.data.getBytes("DataPacket");
        int index = c.num("PacketIndex", 0), count = (u.bytes.length + PACKET_SIZE - 1) / PACKET_SIZE;
        int offset = (index - 1) * PACKET_SIZE;
        if (index < 1 || index > count || packet == null
                || packet.length != Math.min(PACKET_SIZE, u.bytes.length - offset)) {
            throw new Fail(1, "图片数据包错误");
        }
        System.arraycopy(packet, 0, u.bytes, offset, packet.length);
        u.packets.set(index);
        if (u.packets.cardinality() == count) {
            uploads.remove(x.getInteger("ExchID"));
            try {
                if (!Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(u.bytes)).equals(u.md5)) {
                    throw new Fail(1, "图片校验失败，请重新上传");
                }
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            String path = "/upload/exchange/" + x.get("ExchID") + "-" + System.currentTimeMillis() + ".jpg";
            c.server.files.put(path, u.bytes);
            x.put("ImageUrl", IMAGE_HOST + path);
        }
        return null;
    }
}

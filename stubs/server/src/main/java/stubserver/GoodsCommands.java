// The stand-in server (our own replacement for the app's backend): the seller's products with their SKUs, the five
// goods lists and their actions, product editing, and the product image upload in packets.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.Command.Fail;

import java.awt.Color;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

final class GoodsCommands {
    /** A product's audit (Audit). */
    static final int AUDITING = 0, PASSED = 1, FAILED = 2;
    /** The list a SKU row shows in: an open SKU past its ExpDate waits to be put on sale again. */
    static final int ON_SALE = 0, WAITING = 1, IN_AUDIT = 2, AUDIT_FAILED = 3;
    /** On-sale rows with this many days left or fewer are the ones about to sell out. */
    static final int WILL_SELL_OUT_DAYS = 3;
    static final int PACKET_SIZE = 4096;
    private static final long DAY = 24 * 3600 * 1000L;
    private static final String IMAGE_HOST = "https://seller.shop.example";
    private static final String[] SKU_FIELDS = {"SkuId", "SkuOptionId", "OptionId", "OptionName", "OrderId",
            "UnitsInStock", "ProductSkuCode", "ProductSkuPriceList", "LogisticConvert"};

    /** One list row: a SKU of a product. */
    private record Row(JSONObject p, JSONObject sku) {
    }

    /** An image being uploaded into a product's slot: its announced size and MD5, the bytes and packets so far. */
    private static final class Upload {
        final int productId, index;
        final String md5;
        final byte[] bytes;
        final BitSet packets = new BitSet();

        Upload(int productId, int index, String md5, int size) {
            this.productId = productId;
            this.index = index;
            this.md5 = md5;
            this.bytes = new byte[size];
        }
    }

    private GoodsCommands() {
    }

    static void register(StubServer s) {
        Map<Integer, Upload> uploads = new HashMap<>();
        String q = "AndoridSellerProductQueryService/", a = "AndoridSellerProductService/";
        String f = "AppPhoneSellerFileUploadService/";
        s.on(q + "GetProductStatusCount", c -> {
            int[] n = new int[4];
            int will = 0;
            for (Row r : rows(c)) {
                n[state(r)]++;
                will += state(r) == ON_SALE && leftDays(r) <= WILL_SELL_OUT_DAYS ? 1 : 0;
            }
            return Call.obj("OnSellCount", n[ON_SALE], "OnWillWaitSell", will, "OnWaitingSellCount", n[WAITING],
                    "OnUnAuditCount", n[IN_AUDIT], "OnAuditFailedCount", n[AUDIT_FAILED]);
        });
        s.on(q + "GetOnSellProductList", c -> list(c, ON_SALE, false));
        s.on(q + "GetOnWillWaitSellProductList", c -> list(c, ON_SALE, true));
        s.on(q + "GetOnWaitSellProductList", c -> list(c, WAITING, false));
        s.on(q + "GetOnUnAuditProductList", c -> list(c, IN_AUDIT, false));
        s.on(q + "GetOnAuditFailedProductList", c -> list(c, AUDIT_FAILED, false));
        s.on(a + "SelectProductSkuSold", c -> act(c, ON_SALE, -1, (r, now) -> r.sku.put("OnSale", false)));
        s.on(a + "ProductExtensionOfTime", c -> act(c, ON_SALE, -1, (r, now) ->
                r.sku.put("ExpDate", Store.date(Math.max(now, Store.millis(r.sku.getString("ExpDate"))) + days(r)))));
        s.on(a + "SelectProductItemUpshelf", c -> act(c, WAITING, -1, (r, now) -> {
            r.sku.put("OnSale", true);
            r.sku.put("ExpDate", Store.date(now + days(r)));
        }));
        s.on(a + "DeleteSelectProductSku", c -> act(c, WAITING, AUDIT_FAILED, (r, now) -> {
            r.p.getJSONArray("Skus").remove(r.sku);
            if (r.p.getJSONArray("Skus").isEmpty()) {
                c.store.list("Goods").remove(r.p);
            }
        }));
        s.on(q + "GetEditProduct", c -> {
            JSONObject p = find(c, c.num("ProductId", 0));
            JSONObject d = new JSONObject(true);
            for (String k : new String[] {"ProductId", "ProductName", "ProductType", "ProductGuid", "UnitId", "UnitName",
                    "MBID", "MName", "Spec", "AreaFromId", "AreaFrom", "AreaAtId", "AreaAt", "Title", "Introduce", "ExpiredTime"}) {
                d.put(k, p.get(k));
            }
            d.put("ProductImageList", p.getJSONArray("Images"));
            JSONArray skus = new JSONArray();
            for (Object o : p.getJSONArray("Skus")) {
                JSONObject sku = new JSONObject(true);
                for (String k : SKU_FIELDS) {
                    sku.put(k, ((JSONObject) o).get(k));
                }
                skus.add(sku);
            }
            d.put("ProductSkuAtrributeOptionList", skus);
            return d;
        });
        s.on(a + "EditProduct", GoodsCommands::edit);
        s.on(f + "GetNewUploadProductImage", c -> {
            JSONObject p = find(c, c.num("ProductId", 0));
            int index = c.num("ImageIndex", 0);
            long size = c.data.getLongValue("FileSize");
            String md5 = c.data.getString("MD5");
            if (size <= 0 || size > 5 * 1024 * 1024) {
                throw new Fail(1, "图片大小须在0到5M之间");
            }
            for (Map.Entry<Integer, Upload> e : uploads.entrySet()) {
                Upload u = e.getValue();
                if (u.productId == p.getIntValue("ProductId") && u.index == index && u.bytes.length == size
                        && String.valueOf(u.md5).equals(String.valueOf(md5))) {
                    return Call.obj("ImageId", e.getKey(), "PerPacketSize", PACKET_SIZE);
                }
            }
            int id = uploads.keySet().stream().max(Integer::compare).orElse(0);
            for (Object o : c.store.list("Goods")) {
                for (Object i : ((JSONObject) o).getJSONArray("Images")) {
                    id = Math.max(id, ((JSONObject) i).getIntValue("ImageId"));
                }
            }
            uploads.put(++id, new Upload(p.getIntValue("ProductId"), index, md5, (int) size));
            return Call.obj("ImageId", id, "PerPacketSize", PACKET_SIZE);
        });
        s.on(f + "UploadProudctImage", c -> upload(c, uploads));
        s.on(f + "DeleteProductImage", c -> {
            for (JSONObject p : mine(c)) {
                JSONArray images = p.getJSONArray("Images");
                for (Object o : images) {
                    JSONObject i = (JSONObject) o;
                    if (i.getIntValue("ImageId") == c.num("ImageId", 0)) {
                        images.remove(i);
                        if (i.getBooleanValue("IsDefault") && !images.isEmpty()) {
                            images.getJSONObject(0).put("IsDefault", true);
                        }
                        return null;
                    }
                }
            }
            throw new Fail(1, "图片不存在");
        });
        for (Object o : s.store.list("Goods")) {
            for (Object i : ((JSONObject) o).getJSONArray("Images")) {
                int id = ((JSONObject) i).getIntValue("ImageId");
                s.files.put(path(id, "png"), Store.png(Color.getHSBColor(id * 0.13f, 0.55f, 0.85f), 160, 160));
            }
        }
    }

    /** The logged-in seller's products; seed records get their dates, area names and image addresses here. */
    private static List<JSONObject> mine(Call c) {
        String account = c.account();
        List<JSONObject> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Object o : c.store.list("Goods")) {
            JSONObject p = (JSONObject) o;
            Object ago = p.remove("DaysAgo");
            if (ago != null) {
                p.put("LastEditTime", Store.date(now - ((Number) ago).longValue() * DAY));
                p.put("AreaFrom", c.store.pcAddress(p.getIntValue("AreaFromId")));
                p.put("AreaAt", c.store.pcAddress(p.getIntValue("AreaAtId")));
                for (Object i : p.getJSONArray("Images")) {
                    JSONObject image = (JSONObject) i;
                    image.put("ImageUrl", IMAGE_HOST + path(image.getIntValue("ImageId"), "png"));
                    image.put("ImageOriginalUrl", image.get("ImageUrl"));
                }
                for (Object k : p.getJSONArray("Skus")) {
                    Object left = ((JSONObject) k).remove("DaysLeft");
                    long days = left == null ? -1 : ((Number) left).longValue();
                    ((JSONObject) k).put("ExpDate", Store.date(now + days * DAY - 3600 * 1000L));
                }
            }
            if (account.equals(p.getString("Account"))) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparing((JSONObject p) -> p.getString("LastEditTime")).reversed());
        return out;
    }

    private static List<Row> rows(Call c) {
        List<Row> rows = new ArrayList<>();
        for (JSONObject p : mine(c)) {
            for (Object k : p.getJSONArray("Skus")) {
                rows.add(new Row(p, (JSONObject) k));
            }
        }
        return rows;
    }

    private static int state(Row r) {
        int audit = r.p.getIntValue("Audit");
        return audit == AUDITING ? IN_AUDIT : audit == FAILED ? AUDIT_FAILED
                : r.sku.getBooleanValue("OnSale") && leftDays(r) > 0 ? ON_SALE : WAITING;
    }

    private static int leftDays(Row r) {
        long left = Store.millis(r.sku.getString("ExpDate")) - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) Math.ceil(left / (double) DAY);
    }

    /** The product's validity in milliseconds (ExpiredTime days). */
    private static long days(Row r) {
        return r.p.getIntValue("ExpiredTime") * DAY;
    }

    private static JSONObject find(Call c, int productId) {
        for (JSONObject p : mine(c)) {
            if (p.getIntValue("ProductId") == productId) {
                return p;
            }
        }
        throw new Fail(1, "商品不存在");
    }

    /** What a list row shows: ProductId, SkuGuid, Title, ImageUrl, Price (the first tier's), UnitName. */
    private static JSONObject row(Row r) {
        String image = "";
        for (Object o : r.p.getJSONArray("Images")) {
            if (((JSONObject) o).getBooleanValue("IsDefault")) {
                image = ((JSONObject) o).getString("ImageUrl");
            }
        }
        return Call.obj("ProductId", r.p.get("ProductId"), "SkuGuid", r.sku.get("SkuGuid"),
                "Title", r.p.getString("Title") + " " + r.sku.getString("OptionName"), "ImageUrl", image,
                "Price", r.sku.getJSONArray("ProductSkuPriceList").getJSONObject(0).get("Price"),
                "UnitName", r.p.get("UnitName"));
    }

    /** One page of the rows in this list (or, with soon, the on-sale rows about to sell out) whose title holds the keyword. */
    private static Object list(Call c, int st, boolean soon) {
        String key = c.str("SearchKeyword").trim();
        List<JSONObject> rows = new ArrayList<>();
        for (Row r : rows(c)) {
            JSONObject x = row(r);
            if (state(r) != st || (soon && leftDays(r) > WILL_SELL_OUT_DAYS) || !x.getString("Title").contains(key)) {
                continue;
            }
            if (st == ON_SALE) {
                x.put("LeftTime", leftDays(r));
            } else {
                x.put("LastEditTime", r.p.get("LastEditTime"));
            }
            if (st == AUDIT_FAILED) {
                x.put("AuditFailedReason", r.p.get("AuditFailedReason"));
                x.put("CanEdit", true);
            }
            rows.add(x);
        }
        JSONObject page = c.page(rows);
        return Call.obj("PageIndex", page.remove("PageIndex"), "PageSize", page.remove("PageSize"), "ProductPageData", page);
    }

    /** Does the action to every SKU of SkuGuidList, when each is the seller's and in one of the two lists. */
    private static Object act(Call c, int st, int st2, BiConsumer<Row, Long> action) {
        JSONArray guids = c.data.getJSONArray("SkuGuidList");
        List<Row> all = rows(c), picked = new ArrayList<>();
        for (Object g : guids) {
            Row found = null;
            for (Row r : all) {
                found = r.sku.getString("SkuGuid").equals(g) ? r : found;
            }
            if (found == null) {
                throw new Fail(1, "商品不存在");
            } else if (state(found) != st && state(found) != st2) {
                throw new Fail(1, "商品“" + row(found).getString("Title") + "”当前状态不能执行此操作");
            }
            if (!picked.contains(found)) {
                picked.add(found);
            }
        }
        long now = System.currentTimeMillis();
        for (Row r : picked) {
            action.accept(r, now);
        }
        return null;
    }

    /** Stores the edit (SKUs by SkuId, the cover by DefaultImageIndex); an audit-failed product goes back to audit. */
    private static Object edit(Call c) {
        JSONObject p = find(c, c.num("ProductId", 0));
        if (c.str("Title").trim().isEmpty()) {
            throw new Fail(1, "请输入宣传标题");
        }
        JSONArray skus = c.data.getJSONArray("ProductSkuAtrributeOptionList");
        for (Object o : skus == null ? new JSONArray() : skus) {
            JSONObject in = (JSONObject) o, given = in.getJSONObject("LogisticConvert");
            for (Object k : p.getJSONArray("Skus")) {
                JSONObject sku = (JSONObject) k, lc = sku.getJSONObject("LogisticConvert");
                if (sku.getIntValue("SkuId") == in.getIntValue("SkuId")) {
                    sku.put("UnitsInStock", in.getIntValue("UnitsInStock"));
                    JSONArray tiers = new JSONArray();
                    for (Object t : in.getJSONArray("ProductSkuPriceList")) {
                        tiers.add(Call.obj("Amount", ((JSONObject) t).get("Amount"), "Price", ((JSONObject) t).get("Price")));
                    }
                    sku.put("ProductSkuPriceList", tiers);
                    if (lc != null && !lc.getBooleanValue("IsDefault") && given != null) {
                        lc.put("SourceUnitCount", given.getIntValue("SourceUnitCount"));
                        lc.put("DestinationUnitCount", given.getIntValue("DestinationUnitCount"));
                    }
                }
            }
        }
        for (Object o : p.getJSONArray("Images")) {
            ((JSONObject) o).put("IsDefault", ((JSONObject) o).getIntValue("ImageIndex") == c.num("DefaultImageIndex", 0));
        }
        int from = c.num("AreaFromId", 0), at = c.num("AreaAtId", 0);
        p.put("ProductType", c.num("ProductType", 0));
        p.put("Spec", c.data.getString("Spec"));
        p.put("Title", c.str("Title").trim());
        p.put("AreaFromId", from);
        p.put("AreaFrom", c.store.pcAddress(from));
        p.put("AreaAtId", at);
        p.put("AreaAt", c.store.pcAddress(at));
        p.put("ExpiredTime", c.num("ExpiredTime", 30));
        p.put("LastEditTime", Store.now());
        if (p.getIntValue("Audit") == FAILED) {
            p.put("Audit", AUDITING);
            p.remove("AuditFailedReason");
        }
        return null;
    }

    /** Puts one packet in place; with the last one the MD5 is checked and the image takes its slot in the product. */
    private static Object upload(Call c, Map<Integer, Upload> uploads) {
        int id = c.num("ImageId", 0);
        Upload u = uploads.get(id);
        if (u == null) {
            throw new Fail(1, "请先开始上传图片");
        }
        JSONObject p = find(c, u.productId);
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
            uploads.remove(id);
            try {
                String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(u.bytes));
                if (u.md5 != null && !md5.equals(u.md5)) {
                    throw new Fail(1, "图片校验失败，请重新上传");
                }
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            c.server.files.put(path(id, "jpg"), u.bytes);
            JSONArray images = p.getJSONArray("Images");
            boolean cover = images.isEmpty();
            for (int i = images.size() - 1; i >= 0; i--) {
                if (images.getJSONObject(i).getIntValue("ImageIndex") == u.index) {
                    cover |= images.getJSONObject(i).getBooleanValue("IsDefault");
                    images.remove(i);
                }
            }
            images.add(Call.obj("ImageId", id, "ImageIndex", u.index, "IsDefault", cover,
                    "ImageUrl", IMAGE_HOST + path(id, "jpg"), "ImageOriginalUrl", IMAGE_HOST + path(id, "jpg")));
            images.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("ImageIndex")));
        }
        return null;
    }

    private static String path(int imageId, String type) {
        return "/upload/product/" + imageId + "." + type;
    }
}

// The stand-in server (our own replacement for the app's backend): the seller's orders, their four lists,
// details, cancelling, shipping and receipt reminders, and the buyer paying an order.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.Command.Fail;

import java.awt.Color;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class OrderCommands {
    /** OrdStage, OrdState and OrdBizState values the app tests. */
    static final int SUBMIT = 5, PAID = 30, SENT = 50, NORMAL = 0, CANCEL = 3;
    static final int WAIT_SEND = 200, WAIT_RECEIVE = 300, CLOSE = 800;
    static final long PAY_HOURS = 72;
    private static final long MINUTE = 60 * 1000L;
    private static final String[] DATES = {"OrderDate", "PayDate", "ShippedDate"};

    private OrderCommands() {
    }

    static void register(StubServer s) {
        String q = "AndroidSellerOrderQueryService/", a = "AndroidSellerOrderService/";
        s.on(q + "GetOnWaitPayOrderList", c -> list(c, OrderCommands::waitPay, "OrdCreateTime"));
        s.on(q + "GetOnWaitShipOrderList", c -> list(c, OrderCommands::waitSend, "OrdPayTime"));
        s.on(q + "GetOnWaitReceiveOrderList", c -> list(c, OrderCommands::waitReceive, "OrdShipTime"));
        s.on(q + "GetOnRefundOrderList", c -> list(c, OrderCommands::refund, "OrdCreateTime"));
        s.on(q + "GetOrderDetails", OrderCommands::detail);
        s.on(a + "CancelOrder", c -> {
            JSONObject x = find(c, OrderCommands::waitPay, "订单已付款或已关闭，不能取消");
            x.put("OrdState", CANCEL);
            x.put("OrdBizState", CLOSE);
            return null;
        });
        s.on(a + "ShipOrder", c -> {
            JSONObject x = find(c, OrderCommands::waitSend, "订单不在待发货状态");
            if (c.str("Company").trim().isEmpty() || c.str("Telphone").trim().isEmpty() || c.str("BillNo").trim().isEmpty()) {
                throw new Fail(1, "请填写完整的物流信息");
            }
            x.put("OrdStage", SENT);
            x.put("OrdBizState", WAIT_RECEIVE);
            x.put("ShippedDate", Store.now());
            x.put("IsSendReminMessage", false);
            x.put("LogisticInfo", Call.obj("Company", c.str("Company"), "BillNo", c.str("BillNo"),
                    "Enquiry", c.str("Telphone"), "Remark", c.str("Remark")));
            return null;
        });
        s.on(a + "ReceiveRemind", c -> {
            JSONObject x = find(c, OrderCommands::waitReceive, "订单不在待收货状态");
            if (x.getBooleanValue("IsSendReminMessage")) {
                throw new Fail(1, "已提醒过买家收货");
            }
            x.put("IsSendReminMessage", true);
            return null;
        });
        for (Object o : s.store.list("Orders")) {
            for (Object p : ((JSONObject) o).getJSONArray("Products")) {
                String url = ((JSONObject) p).getString("DefaultPicture");
                s.files.put(URI.create(url).getPath(), Store.png(new Color(url.hashCode() | 0x404040), 160, 160));
            }
        }
    }

    /** The buyer pays an unpaid order: it moves on to wait for shipping. */
    public static void buyerPays(StubServer s, int ordId) {
        synchronized (s.store) {
            for (JSONObject x : orders(s.store)) {
                if (x.getIntValue("OrdID") == ordId && waitPay(x)) {
                    x.put("OrdStage", PAID);
                    x.put("OrdBizState", WAIT_SEND);
                    x.put("PayDate", Store.now());
                    return;
                }
            }
            throw new IllegalStateException("订单" + ordId + "不在待付款状态");
        }
    }

    static boolean waitPay(JSONObject x) {
        return x.getIntValue("OrdState") == NORMAL && x.getIntValue("OrdStage") >= SUBMIT && x.getIntValue("OrdStage") < PAID;
    }

    static boolean waitSend(JSONObject x) {
        return x.getIntValue("OrdState") == NORMAL && x.getIntValue("OrdStage") >= PAID && x.getIntValue("OrdStage") < SENT
                && x.getIntValue("OrdBizState") == WAIT_SEND;
    }

    static boolean waitReceive(JSONObject x) {
        return x.getIntValue("OrdState") == NORMAL && x.getIntValue("OrdStage") == SENT;
    }

    static boolean refund(JSONObject x) {
        return x.getIntValue("OrdState") >= 10 && x.getIntValue("OrdState") <= 12;
    }

    /**
     * All orders: seed orders get their dates from minutes ago ("Ago") and a pay deadline; unpaid orders past
     * their deadline are closed.
     */
    private static List<JSONObject> orders(Store st) {
        List<JSONObject> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Object o : st.list("Orders")) {
            JSONObject x = (JSONObject) o;
            JSONObject ago = (JSONObject) x.remove("Ago");
            if (ago != null) {
                for (String k : DATES) {
                    x.put(k, ago.containsKey(k) ? Store.date(now - ago.getLongValue(k) * MINUTE) : "");
                }
                x.put("PayDeadline", Store.date(Store.millis(x.getString("OrderDate")) + PAY_HOURS * 60 * MINUTE));
            }
            if (waitPay(x) && Store.millis(x.getString("PayDeadline")) <= now) {
                x.put("OrdState", CANCEL);
                x.put("OrdBizState", CLOSE);
            }
            out.add(x);
        }
        return out;
    }

    /** The logged-in seller's orders that match. */
    static List<JSONObject> mine(Call c, Predicate<JSONObject> match) {
        String account = c.account();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : orders(c.store)) {
            if (account.equals(x.getString("Account")) && match.test(x)) {
                out.add(x);
            }
        }
        return out;
    }

    /** The seller's order of the request's OrdID_g, when it is in the list the action needs. */
    private static JSONObject find(Call c, Predicate<JSONObject> state, String wrongState) {
        for (JSONObject x : mine(c, x -> x.getString("OrdID_g").equals(c.str("OrdID_g")))) {
            if (!state.test(x)) {
                throw new Fail(1, wrongState);
            }
            return x;
        }
        throw new Fail(1, "订单不存在");
    }

    /** One page of a tab's orders, newest first by the time the tab shows, filtered by OrdID or product name. */
    private static Object list(Call c, Predicate<JSONObject> tab, String timeKey) {
        int id = c.num("OrdID", 0);
        String name = c.str("ProName").trim();
        List<JSONObject> found = mine(c, x -> tab.test(x) && (id == 0 || x.getIntValue("OrdID") == id)
                && (name.isEmpty() || x.getJSONArray("Products").stream().anyMatch(p -> ((JSONObject) p).getString("ProName").contains(name))));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject x : found) {
            JSONObject first = x.getJSONArray("Products").getJSONObject(0);
            JSONObject r = Call.obj("OrdID", x.get("OrdID"), "OrdID_g", x.get("OrdID_g"), "OrdTitle", title(x),
                    "DefaultPicture", first.get("DefaultPicture"), "OrdMoney", shouldPay(x),
                    "OrdCreateTime", x.get("OrderDate"), "OrdShipTime", x.get("ShippedDate"),
                    "OrdPayTime", x.getString("PayDate").isEmpty() ? x.get("OrderDate") : x.get("PayDate"),
                    "IsSendReminMessage", x.getBooleanValue("IsSendReminMessage"));
            for (String k : new String[] {"OrdStage", "OrdState", "OrdBizState", "PayWay", "TransporID", "TransporInfo"}) {
                r.put(k, x.get(k));
            }
            rows.add(r);
        }
        rows.sort((p, r) -> r.getString(timeKey).compareTo(p.getString(timeKey)));
        JSONObject page = c.page(rows);
        return Call.obj("PageIndex", page.remove("PageIndex"), "PageSize", page.remove("PageSize"), "OrderPageData", page);
    }

    /** One order by OrdID_g or else OrderId: the order, its products, logistics, refund and whether receipt was reminded. */
    private static Object detail(Call c) {
        String guid = c.str("OrdID_g");
        int id = c.num("OrderId", 0);
        for (JSONObject x : mine(c, x -> guid.isEmpty() ? x.getIntValue("OrdID") == id : x.getString("OrdID_g").equals(guid))) {
            JSONObject info = (JSONObject) x.clone();
            for (String k : new String[] {"Account", "PayDeadline", "Products", "LogisticInfo", "RefundInfo", "IsSendReminMessage"}) {
                info.remove(k);
            }
            info.put("GrandTotal", grandTotal(x));
            info.put("ShouldPayMoney", shouldPay(x));
            info.put("SurSeconds", waitPay(x) ? (Store.millis(x.getString("PayDeadline")) - System.currentTimeMillis()) / 1000 : 0);
            JSONArray products = new JSONArray();
            for (Object p : x.getJSONArray("Products")) {
                JSONObject item = (JSONObject) ((JSONObject) p).clone();
                item.put("TotalPrice", item.getDoubleValue("UnitPrice") * item.getIntValue("Quantity"));
                products.add(item);
            }
            return Call.obj("OrderInfo", info, "ProductsInfo", products, "LogisticInfo", x.get("LogisticInfo"),
                    "RefundInfo", x.get("RefundInfo"), "IsSendReminMessage", x.getBooleanValue("IsSendReminMessage"));
        }
        throw new Fail(1, "订单不存在");
    }

    private static String title(JSONObject x) {
        JSONArray products = x.getJSONArray("Products");
        String name = products.getJSONObject(0).getString("ProName");
        return products.size() > 1 ? name + " 等" + products.size() + "种商品" : name;
    }

    private static double grandTotal(JSONObject x) {
        double total = 0;
        for (Object p : x.getJSONArray("Products")) {
            total += ((JSONObject) p).getDoubleValue("UnitPrice") * ((JSONObject) p).getIntValue("Quantity");
        }
        return Math.round(total * 100) / 100.0;
    }

    private static double shouldPay(JSONObject x) {
        return Math.round((grandTotal(x) + x.getDoubleValue("Freight")) * 100) / 100.0;
    }
}

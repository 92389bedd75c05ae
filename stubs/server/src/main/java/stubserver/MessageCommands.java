// The stand-in server (our own replacement for the app's backend): the seller's messages (IM chats, order and
// system messages, ask-price and offer-price books, leave-words on supplies) with their read state and counts,
// and a buyer's side that stores a message and pushes it to the seller through the push hub.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import stubserver.Command.Fail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public final class MessageCommands {
    /** Message State: delivered (unread), and received (read, confirmed). */
    static final int SENT = 100, RECEIVED = 102;
    /** SystemMessageType: remind to ship, refund, reply to a quotation (10 buyer's, 11 seller's), ask price, leave-word. */
    static final int REMIND_SEND = 2, REFUND = 5, ASK_REPLY = 10, OFFER_REPLY = 11, ASK_PRICE = 12, LEAVE_WORD = 14;
    /** .NET ticks (100 ns since 0001-01-01) at 1970-01-01. */
    private static final long EPOCH_TICKS = 621355968000000000L;
    private static long lastTicks;

    private MessageCommands() {
    }

    static void register(StubServer s) {
        String im = "AndroidSellerIMService/", query = "AndroidSellerIMQueryService/";
        s.on("AndroidSellerExchangeMessageBoardQueryService/GetMessageCountList", MessageCommands::counts);
        s.on(query + "GetOrderSystemMessage", c -> paged(c, "MessagePageData",
                mine(c, "SystemMessages", "SendTime", x -> isType(x, REMIND_SEND, REFUND))));
        s.on(query + "GetSystemMessage", c -> paged(c, "MessagePageData", mine(c, "SystemMessages", "SendTime", x -> true)));
        s.on(im + "ConfirmReceivedOrderSystemMessage", c -> read(mine(c, "SystemMessages", "SendTime",
                x -> isType(x, REMIND_SEND, REFUND))));
        s.on(im + "ConfirmReceivedSystemMessage", c -> read(mine(c, "SystemMessages", "SendTime",
                x -> isType(x, ASK_REPLY, OFFER_REPLY, ASK_PRICE))));
        s.on(im + "ConfirmReceivedAskingSystemMessage", c -> read(mine(c, "SystemMessages", "SendTime",
                x -> isType(x, ASK_PRICE))));
        s.on(im + "ConfirmReceivedQuotationReplySystemMessage", c -> read(mine(c, "SystemMessages", "SendTime",
                x -> isType(x, ASK_REPLY, OFFER_REPLY))));
        s.on("AndroidSellerWebMsgBookService/GetWebMsgBook", c -> paged(c, "WebMsgBookPageData",
                mine(c, "WebMsgBooks", "CTime", x -> x.getIntValue("Flag") == c.num("Flag", 0))));
        s.on("AndroidSellerWebMsgBookService/Replay", MessageCommands::reply);
        s.on("AndroidSellerExchangeMessageBoardQueryService/GetLeavewordListPage",
                c -> paged(c, "DataList", mine(c, "Leavewords", "CTime", x -> true)));
        s.on("AndroidSellerExchangeMessageBoardService/ConfirmLeavewordMessage", c -> {
            read(mine(c, "SystemMessages", "SendTime", x -> isType(x, LEAVE_WORD)));
            return read(mine(c, "Leavewords", "CTime", x -> true));
        });
        s.on(query + "GetContacts", MessageCommands::contacts);
        s.on(query + "GetMessageHistory", c -> {
            long before = c.data.getLongValue("LastSendDateTime");
            List<JSONObject> all = conversation(c.store, c.seller().getString("IMUID"), c.str("ContactIMUID")), rows = new ArrayList<>();
            for (JSONObject m : all) {
                if (before == 0 || ticks(m) < before) {
                    rows.add(im(c.store, m));
                }
            }
            // DataCount counts the whole conversation: the app asks again while it shows fewer beyond its local pages
            JSONObject page = paged(c, "MessagePageData", rows);
            page.getJSONObject("MessagePageData").put("DataCount", all.size());
            return page;
        });
        s.on(im + "SendImMessage", c -> {
            if (c.str("Message").trim().isEmpty()) {
                throw new Fail(1, "请输入内容");
            }
            return Call.obj("Message", sendIm(c.server, c.seller().getString("IMUID"), c.str("ReceivePersonIMUID"), c.str("Message"))[0]);
        });
        s.on(im + "ConfirmReceivedImMessage", c -> {
            String me = c.seller().getString("IMUID");
            List<JSONObject> received = new ArrayList<>();
            for (JSONObject m : conversation(c.store, me, c.str("SenderIMUID"))) {
                if (me.equals(m.getString("ReceiverIMUID"))) {
                    received.add(m);
                }
            }
            return read(received);
        });
    }

    // ---- a buyer's side: each stores the message, pushes it to the seller's account and returns the DeliveryTag

    /** A buyer (or another user) sends an IM to the user of receiverImuid. */
    public static String buyerSendsIm(StubServer s, String buyerImuid, String receiverImuid, String text) {
        synchronized (s.store) {
            return (String) sendIm(s, buyerImuid, receiverImuid, text)[1];
        }
    }

    /** A buyer asks the price of a supply: an entry in the supply owner's ask-price book and a system message. */
    public static String buyerAsksPrice(StubServer s, String buyerImuid, int exchId, String content) {
        synchronized (s.store) {
            JSONObject buyer = buyer(s.store, buyerImuid), supply = supply(s.store, exchId);
            String account = supply.getString("Account"), title = title(supply);
            s.store.list("WebMsgBooks").add(Call.obj("BID", s.store.nextId("WebMsgBooks", "BID"), "BTypeID", 0,
                    "ExchTypeID", exchId, "Title", title, "CUser", buyer.get("Name"), "CUserId", buyer.get("PersonId"),
                    "CTime", Store.now(), "Content", content, "RUser", "", "RUserId", 0, "RContent", "", "RTime", "",
                    "Flag", 0, "Account", account));
            return pushSystem(s, account, ASK_PRICE, 0, buyer.getString("Name") + "对“" + title + "”询价：" + content);
        }
    }

    /** A buyer leaves a word on a supply, wanting amount of it. */
    public static String buyerLeavesWord(StubServer s, String buyerImuid, int exchId, int amount, String content) {
        synchronized (s.store) {
            JSONObject buyer = buyer(s.store, buyerImuid), supply = supply(s.store, exchId);
            String account = supply.getString("Account");
            s.store.list("Leavewords").add(Call.obj("ExchangeID", exchId, "TypeId", 0, "CTime", Store.now(),
                    "MName", supply.get("MName"), "MSpec", supply.get("MSpec"), "Unit", supply.get("Unit"), "Amount", amount,
                    "AreaFrom", s.store.pcAddress(supply.getIntValue("AreaFromID")), "ContactPhone", buyer.get("Phone"),
                    "ContactName", buyer.get("Name"), "MessageContent", content, "Account", account, "State", SENT));
            return pushSystem(s, account, LEAVE_WORD, 0, buyer.getString("Name") + "给“" + title(supply) + "”留言：" + content);
        }
    }

    /** The buyer of a paid, unshipped order reminds the seller to ship it. */
    public static String buyerRemindsShipping(StubServer s, int ordId) {
        synchronized (s.store) {
            JSONObject order = order(s.store, ordId);
            int stage = order.getIntValue("OrdStage");
            if (order.getIntValue("OrdState") != 0 || stage < 30 || stage >= 50) {
                throw new IllegalStateException("订单" + ordId + "不在待发货状态");
            }
            return pushSystem(s, order.getString("Account"), REMIND_SEND, ordId, "订单" + ordId + "的买家提醒您尽快发货");
        }
    }

    /** The buyer of an order asks for a refund: the order moves to refunding (OrdState 10). */
    public static String buyerAsksRefund(StubServer s, int ordId, String reason) {
        synchronized (s.store) {
            JSONObject order = order(s.store, ordId);
            if (order.getIntValue("OrdState") != 0 || order.getIntValue("OrdStage") < 30) {
                throw new IllegalStateException("订单" + ordId + "不能申请退款");
            }
            order.put("OrdState", 10);
            order.put("RefundInfo", Call.obj("RefundType", "退货退款", "RefundReason", reason));
            return pushSystem(s, order.getString("Account"), REFUND, ordId, "订单" + ordId + "的买家申请退货退款：" + reason);
        }
    }

    // ---- commands

    private static Object counts(Call c) {
        String me = c.seller().getString("IMUID");
        int linkMan = 0;
        for (Object o : c.store.list("ImMessages")) {
            JSONObject m = (JSONObject) o;
            linkMan += me.equals(m.getString("ReceiverIMUID")) && unread(m) ? 1 : 0;
        }
        return Call.obj("WordsMessageCount", mine(c, "Leavewords", "CTime", MessageCommands::unread).size(),
                "LinkManMessageCount", linkMan,
                "SystemMessageCount", mine(c, "SystemMessages", "SendTime",
                        x -> unread(x) && isType(x, ASK_REPLY, OFFER_REPLY, ASK_PRICE)).size(),
                "OrderMessageCount", mine(c, "SystemMessages", "SendTime",
                        x -> unread(x) && isType(x, REMIND_SEND, REFUND)).size());
    }

    private static Object reply(Call c) {
        String content = c.str("RContent").trim();
        if (content.isEmpty()) {
            throw new Fail(1, "请输入回复内容");
        }
        for (JSONObject x : mine(c, "WebMsgBooks", "CTime", x -> x.getIntValue("Flag") == 0)) {
            if (x.getIntValue("BID") == c.num("BID", 0)) {
                JSONObject seller = c.seller();
                x.put("RUser", seller.getJSONObject("User").getString("PerName"));
                x.put("RUserId", seller.get("PerId"));
                x.put("RContent", content);
                x.put("RTime", Store.now());
                return Call.obj("RetWebMsgBookDTOItem", x);
            }
        }
        throw new Fail(1, "询价不存在");
    }

    private static Object contacts(Call c) {
        String me = c.seller().getString("IMUID"), keyword = c.str("Keyword").trim();
        List<JSONObject> rows = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JSONObject m : conversation(c.store, me, null)) {
            String other = me.equals(m.getString("SenderIMUID")) ? m.getString("ReceiverIMUID") : m.getString("SenderIMUID");
            JSONObject p = person(c.store, other);
            if (seen.contains(other) || !(p.getString("Name") + " " + p.getString("ShopName")).contains(keyword)) {
                continue;
            }
            seen.add(other);
            int unread = 0;
            for (JSONObject x : conversation(c.store, me, other)) {
                unread += other.equals(x.getString("SenderIMUID")) && unread(x) ? 1 : 0;
            }
            rows.add(Call.obj("IMUID", other, "DispalayName", p.get("Name"), "ShopName", p.get("ShopName"),
                    "IsOpenShop", p.get("IsOpenShop"), "LastMessageTime", m.get("SendTime"), "NotReadMessageCount", unread,
                    "LastMessageID", m.get("MessageGuid"), "LastMessageContent", m.get("Message")));
        }
        return paged(c, "ImContractsPageData", rows);
    }

    // ---- helpers

    /** Stores an IM (State 100) and pushes it to the receiver when a seller on the hub: {the MessageIM, its DeliveryTag}. */
    private static Object[] sendIm(StubServer s, String from, String to, String text) {
        if (person(s.store, from) == null || person(s.store, to) == null) {
            throw new Fail(1, "联系人不存在");
        }
        long now = System.currentTimeMillis();
        lastTicks = Math.max(lastTicks + 1, now * 10000 + EPOCH_TICKS);
        JSONObject m = Call.obj("MessageGuid", UUID.randomUUID().toString(), "SenderIMUID", from, "ReceiverIMUID", to,
                "Message", text, "SendTime", Store.date(now), "SendTimeTicks", lastTicks, "State", SENT);
        s.store.list("ImMessages").add(m);
        JSONObject full = im(s.store, m);
        String account = person(s.store, to).getString("Account");
        String tag = account == null ? null : s.hub().push(account, JSON.toJSONString(
                Call.obj("CommandName", "ImService/SendImMessage", "Data", Call.obj("Message", full))));
        return new Object[] {full, tag};
    }

    private static String pushSystem(StubServer s, String account, int type, int orderId, String text) {
        JSONObject m = Call.obj("MessageGuid", UUID.randomUUID().toString(), "Message", text, "SendTime", Store.now(),
                "Mode", 2, "State", SENT, "SystemMessageType", type, "OrderId", orderId, "Account", account);
        s.store.list("SystemMessages").add(m);
        String command = type == REMIND_SEND || type == REFUND ? "ImService/SendOrderSystemMessage" : "ImService/SendSystemMessage";
        return s.hub().push(account, JSON.toJSONString(Call.obj("CommandName", command, "Data", Call.obj("SystemMessage", m))));
    }

    /** The logged-in seller's items of a list that match, newest first by timeKey. */
    private static List<JSONObject> mine(Call c, String list, String timeKey, Predicate<JSONObject> match) {
        String account = c.account();
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : c.store.list(list)) {
            JSONObject x = dated((JSONObject) o);
            if (account.equals(x.getString("Account")) && match.test(x)) {
                rows.add(x);
            }
        }
        rows.sort(Comparator.comparing((JSONObject x) -> x.getString(timeKey)).reversed());
        return rows;
    }

    /** The IMs between me and other (every conversation of mine when other is null), newest first. */
    private static List<JSONObject> conversation(Store st, String me, String other) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : st.list("ImMessages")) {
            JSONObject m = dated((JSONObject) o);
            String from = m.getString("SenderIMUID"), to = m.getString("ReceiverIMUID");
            if (me.equals(from) && (other == null || other.equals(to)) || me.equals(to) && (other == null || other.equals(from))) {
                rows.add(m);
            }
        }
        rows.sort(Comparator.comparingLong(MessageCommands::ticks).reversed());
        return rows;
    }

    /** A seed item's dates, given in minutes ago ("Ago"), become dates on first use. */
    private static JSONObject dated(JSONObject x) {
        JSONObject ago = (JSONObject) x.remove("Ago");
        if (ago != null) {
            for (String k : ago.keySet()) {
                x.put(k, Store.date(System.currentTimeMillis() - ago.getLongValue(k) * 60000));
            }
        }
        return x;
    }

    private static JSONObject paged(Call c, String key, List<?> rows) {
        if (c.data.containsKey("PerPageCount")) {
            c.data.put("PageSize", c.data.get("PerPageCount"));
        }
        JSONObject page = c.page(rows);
        return Call.obj("PageIndex", page.get("PageIndex"), "PageSize", page.get("PageSize"), key, page);
    }

    private static Object read(List<JSONObject> rows) {
        for (JSONObject x : rows) {
            x.put("State", RECEIVED);
        }
        return null;
    }

    private static boolean unread(JSONObject x) {
        return x.getIntValue("State") != RECEIVED;
    }

    private static boolean isType(JSONObject x, int... types) {
        for (int t : types) {
            if (x.getIntValue("SystemMessageType") == t) {
                return true;
            }
        }
        return false;
    }

    /** A stored IM as the app's MessageIM, with both sides' names. */
    private static JSONObject im(Store st, JSONObject m) {
        JSONObject from = person(st, m.getString("SenderIMUID")), to = person(st, m.getString("ReceiverIMUID"));
        return Call.obj("MessageGuid", m.get("MessageGuid"), "SenderIMUID", from.get("IMUID"), "SenderPersonId", from.get("PersonId"),
                "ReceiverIMUID", to.get("IMUID"), "ReceiverPersonId", to.get("PersonId"), "SenderName", from.get("Name"),
                "SenderShopName", from.get("ShopName"), "SenderIsOpenShop", from.get("IsOpenShop"), "ReceiverName", to.get("Name"),
                "ReceiverShopName", to.get("ShopName"), "ReceiverIsOpenShop", to.get("IsOpenShop"), "Message", m.get("Message"),
                "SendTime", m.get("SendTime"), "SendTimeTicks", ticks(m), "Mode", 0, "State", m.get("State"));
    }

    /** The IM user of this IMUID: a seller (with its Account) or one of ImUsers; null if none. */
    private static JSONObject person(Store st, String imuid) {
        for (Object o : st.list("Sellers")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("IMUID").equals(imuid)) {
                return Call.obj("IMUID", imuid, "PersonId", s.get("PerId"), "Name", s.getJSONObject("User").get("PerName"),
                        "ShopName", s.getJSONObject("Shop").get("ShopName"), "IsOpenShop", true, "Account", s.get("Account"));
            }
        }
        for (Object o : st.list("ImUsers")) {
            if (((JSONObject) o).getString("IMUID").equals(imuid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static long ticks(JSONObject m) {
        if (!m.containsKey("SendTimeTicks")) {
            try {
                m.put("SendTimeTicks", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(m.getString("SendTime")).getTime() * 10000 + EPOCH_TICKS);
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        return m.getLongValue("SendTimeTicks");
    }

    private static JSONObject buyer(Store st, String imuid) {
        JSONObject p = person(st, imuid);
        if (p == null) {
            throw new IllegalArgumentException("no IM user " + imuid);
        }
        return p;
    }

    private static JSONObject supply(Store st, int exchId) {
        return find(st, "Supplies", "ExchID", exchId);
    }

    private static JSONObject order(Store st, int ordId) {
        return find(st, "Orders", "OrdID", ordId);
    }

    private static JSONObject find(Store st, String list, String idKey, int id) {
        for (Object o : st.list(list)) {
            if (((JSONObject) o).getIntValue(idKey) == id) {
                return (JSONObject) o;
            }
        }
        throw new IllegalArgumentException(list + " has no " + idKey + " " + id);
    }

    private static String title(JSONObject supply) {
        return (supply.getString("MName") + " " + supply.getString("MSpec")).trim();
    }
}

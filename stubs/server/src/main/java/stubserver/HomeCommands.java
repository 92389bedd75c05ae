// The stand-in server (our own replacement for the app's backend): the home page's ads and topics, the order
// counters (by the order lists' own rules), the check before publishing a supply, and feedback.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.Command.Fail;

import java.awt.Color;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

final class HomeCommands {
    /** MFlag bit of a seller whose identity is verified (身份证认证): only they may publish supplies. */
    static final long ID_AUTH = 0x800;
    /** The order lists whose sizes Home counts: wait pay, wait send, wait receive, refund. */
    private static final List<Predicate<JSONObject>> ORDER_TABS = Arrays.asList(OrderCommands::waitPay,
            OrderCommands::waitSend, OrderCommands::waitReceive, OrderCommands::refund);

    private HomeCommands() {
    }

    static void register(StubServer s) {
        String home = "AndroidSellerHomePageService/";
        s.on(home + "GetPushAdOrderCount", c -> {
            c.account();
            JSONArray ads = new JSONArray();
            for (Object o : c.store.list("Ads")) {
                JSONObject ad = (JSONObject) o;
                if (ads.size() < c.num("Count", 5) && ad.getString("EndTime").compareTo(Store.now()) > 0) {
                    ads.add(ad);
                }
            }
            return Call.obj("PushAds", ads);
        });
        s.on(home + "GetTopicById", c -> {
            c.account();
            for (Object o : c.store.list("Topics")) {
                if (((JSONObject) o).getIntValue("TopicId") == c.num("TopicId", 0)) {
                    return Call.obj("Content", ((JSONObject) o).getString("Content"));
                }
            }
            throw new Fail(1, "专题不存在");
        });
        s.on(home + "GetOrderCount", c -> {
            int[] n = new int[ORDER_TABS.size()];
            for (int i = 0; i < n.length; i++) {
                n[i] = OrderCommands.mine(c, ORDER_TABS.get(i)).size();
            }
            return Call.obj("PendingPayCount", n[0], "PendingDeliveryCount", n[1], "PendingReceivingCount", n[2],
                    "RefundDeliveryCount", n[3]);
        });
        s.on("AndroidSellerExchangeQueryService/CheckIsPublishExchange", c -> {
            if ((c.seller().getLongValue("MFlag") & ID_AUTH) == 0) {
                throw new Fail(1, "您还未通过实名认证，暂不能发布供求");
            }
            return null;
        });
        s.on("AndroidSellerFeedBackService/PubFeedBack", c -> {
            JSONArray feedbacks = c.store.list("Feedbacks");
            feedbacks.add(Call.obj("FeedBackID", c.store.nextId("Feedbacks", "FeedBackID"), "Account", c.account(),
                    "Description", c.str("Description"), "CTime", Store.now()));
            return null;
        });
        for (Object o : s.store.list("Ads")) {
            JSONObject ad = (JSONObject) o;
            s.files.put(URI.create(ad.getString("ImgSrc")).getPath(), Store.png(Color.decode(ad.getString("Color")), 480, 200));
        }
    }

}

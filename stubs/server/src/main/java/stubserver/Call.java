// The stand-in server (our own replacement for the app's backend): one request as a command sees it.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Call {
    public final StubServer server;
    public final Store store;
    /** The whole request object: CommandName, Token, DeviceUUID, ..., Data. */
    public final JSONObject body;
    /** The request's Data ({} when absent). */
    public final JSONObject data;
    public final String token;

    Call(StubServer server, JSONObject body) {
        this.server = server;
        this.store = server.store;
        this.body = body;
        JSONObject d = body.getJSONObject("Data");
        this.data = d == null ? new JSONObject() : d;
        this.token = body.getString("Token");
    }

    /** The logged-in account of this Token, or ErrorCode 5. */
    public String account() {
        String account = store.accountOfToken(token);
        if (account == null) {
            throw new Command.Fail(5, "登录已失效，请重新登录");
        }
        return account;
    }

    /** The logged-in seller's record (ErrorCode 5 if none). */
    public JSONObject seller() {
        return store.seller(account());
    }

    public String str(String key) {
        String s = data.getString(key);
        return s == null ? "" : s;
    }

    public int num(String key, int def) {
        Integer i = data.getInteger(key);
        return i == null ? def : i;
    }

    /** A JSON object of key, value, key, value, ... */
    public static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** One page of rows after the request's 1-based PageIndex and PageSize: {PageIndex, PageSize, DataCount, Datas}. */
    public JSONObject page(List<?> rows) {
        int index = Math.max(1, num("PageIndex", 1));
        int size = Math.max(1, num("PageSize", 15));
        int from = Math.min(rows.size(), (index - 1) * size);
        JSONObject page = new JSONObject();
        page.put("PageIndex", index);
        page.put("PageSize", size);
        page.put("DataCount", rows.size());
        page.put("Datas", new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size)))));
        return page;
    }
}

/*
 * Builds the home-page order-count request, with Token, CommandName and an empty Data object. It
 * takes no arguments, so instances differ only in the token read when each is built.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class HomeOrderNumCS extends RequestData {
    public HomeOrderNumCS() {
        put("Token", SharedPreferencesUtils.getString(
                RalderioApplication.getRalderioApplication(), "Token",
                RequestURL.GUID));
        put("CommandName", "AndroidSellerHomePageService/GetOrderCount");
        JSONObject data = new JSONObject();
        put("Data", data);
    }
}

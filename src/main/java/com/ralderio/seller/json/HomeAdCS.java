/*
 * Builds the home-page ad request: the usual Token and CommandName entries plus a Data object
 * whose only key, Count, is fixed at 5.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * 首页 广告
 */
public class HomeAdCS extends RequestData {
    public HomeAdCS() {

        put("Token", SharedPreferencesUtils.getString(
                RalderioApplication.getRalderioApplication(), "Token",
                RequestURL.GUID));
        put("CommandName", "AndroidSellerHomePageService/GetPushAdOrderCount");
        JSONObject data = new JSONObject();
        // The constructor takes no arguments, so changing how many are asked for means changing
        // this literal.
        data.put("Count", 5);
        put("Data", data);
    }
}

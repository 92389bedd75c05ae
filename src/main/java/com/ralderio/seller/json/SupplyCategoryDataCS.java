/*
 * Builds a keyword lookup request for supply categories, sending the search text as Keyword.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * 供应品类数据提交
 *
 *
 */
public class SupplyCategoryDataCS extends RequestData {

    public SupplyCategoryDataCS(String searchStr) {
        // Unlike the other requests, the token here is RequestURL.GUID itself, not the value saved
        // in shared preferences.
        put("Token", RequestURL.GUID);
        put("CommandName", "AndroidSellerMCodexService/GetMCodexDataByKeyword");

        JSONObject data = new JSONObject();
        data.put("Keyword", searchStr);
        put("Data", data);
    }
}

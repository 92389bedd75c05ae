/*
 * Builds one page request for chat contacts, with a search keyword.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageContactsCS extends RequestData {
    public MessageContactsCS(int PageIndex, int PageSize,
                             String SearchKeyword) {

        put("Token", SharedPreferencesUtils.getString(
                RalderioApplication.getRalderioApplication(), "Token",
                RequestURL.GUID));
        put("CommandName",
                "AndroidSellerIMQueryService/GetContacts");
        JSONObject data = new JSONObject();
        // These keys differ from the goods list requests: the keyword goes under Keyword and the
        // page size under PerPageCount, while the page number stays PageIndex.
        data.put("Keyword", SearchKeyword);
        data.put("PageIndex", PageIndex);
        data.put("PerPageCount", PageSize);
        put("Data", data);

    }
}

/*
 * Builds a paged request for the web message book, fixed to the offer-price kind through the Flag
 * taken from Enumerations.AskPrice_OfferPrice.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageOfferPriceCS extends RequestData {

    public MessageOfferPriceCS(int PageIndex,int PageSize) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerWebMsgBookService/GetWebMsgBook");

        JSONObject mObject = new JSONObject();
        // Flag selects the OFFER_PRICE entry. The page size goes out under PerPageCount, not under
        // PageSize as in the other paged requests here.
        mObject.put("Flag", Enumerations.AskPrice_OfferPrice.OFFER_PRICE.getData());
        mObject.put("PageIndex", PageIndex);
        mObject.put("PerPageCount", PageSize);
        put("Data", mObject);
    }
}

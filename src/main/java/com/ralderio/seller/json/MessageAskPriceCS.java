/*
 * Builds one page request for price-enquiry messages. Data holds a Flag taken from the ASK_PRICE
 * enumeration value, plus the page number and page size.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * Comment: 询价留言
 */
public class MessageAskPriceCS extends RequestData {

	public MessageAskPriceCS(int PageIndex, int PageSize) {

		put("Token", SharedPreferencesUtils.getString(
				RalderioApplication.getRalderioApplication(), "Token",
				RequestURL.GUID));
		put("CommandName", "AndroidSellerWebMsgBookService/GetWebMsgBook");
		JSONObject data = new JSONObject();
		data.put("Flag",
				Enumerations.AskPrice_OfferPrice.ASK_PRICE.getData());
		data.put("PageIndex", PageIndex);
		// The page size goes out under PerPageCount, not PageSize as in the goods list requests.
		data.put("PerPageCount", PageSize);
		put("Data", data);
	}

}

/*
 * Builds the request that replies to one price enquiry. It sends the enquiry's id as BID and the
 * reply text as RContent inside Data.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * Comment: 询价留言 回复询价
 */
public class MessageAskPriceReplyCS extends RequestData {

	public MessageAskPriceReplyCS(int bID, String content) {

		put("Token", SharedPreferencesUtils.getString(
				RalderioApplication.getRalderioApplication(), "Token",
				RequestURL.GUID));
		put("CommandName", "AndroidSellerWebMsgBookService/Replay");
		JSONObject data = new JSONObject();
		data.put("BID", bID);
		// The content is put as given; null or empty text is not checked here.
		data.put("RContent", content);
		put("Data", data);
	}

}

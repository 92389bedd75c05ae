/*
 * Builds the PubFeedBack request that sends the seller's feedback text as Data.Description,
 * together with the stored token.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class FeedBackCS extends RequestData{

	public FeedBackCS(String feed){
		
		// The token is looked up under the key Token in shared preferences, with RequestURL.GUID
		// given as the default value.
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndroidSellerFeedBackService/PubFeedBack");

		JSONObject data = new JSONObject();
		
		// The text is placed as given, and a null or empty string is not rejected here.
		data.put("Description", feed);
		
		put("Data", data);
	}
}

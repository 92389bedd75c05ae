/*
 * Builds the request for one home-page ad's detail, sending the given topic id as Data.TopicId
 * next to the Token and CommandName entries.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * 首页 广告 详情
 */
public class HomeAdDetailCS extends RequestData {
	public HomeAdDetailCS(int topicId) {

		put("Token", SharedPreferencesUtils.getString(
				RalderioApplication.getRalderioApplication(), "Token",
				RequestURL.GUID));
		put("CommandName", "AndroidSellerHomePageService/GetTopicById");
		JSONObject data = new JSONObject();
		// The int is put as is; zero or negative ids are not rejected here.
		data.put("TopicId", topicId);
		put("Data", data);
	}
}

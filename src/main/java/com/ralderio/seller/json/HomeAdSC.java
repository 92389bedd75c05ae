/*
 * Parses the home-page ad list reply: the shared status fields, plus Data holding a list of HomeAd
 * entries. Data stays null when the reply has none, so callers check it first.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.HomeAd;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

/**
 * 首页广告返回
 */
public class HomeAdSC extends ResponseData {
	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}

	public class Data {
		private List<HomeAd> PushAds;

		public List<HomeAd> getPushAds() {
			return PushAds;
		}

		public void setPushAds(List<HomeAd> pushAds) {
			PushAds = pushAds;
		}
	}
}

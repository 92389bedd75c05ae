/*
 * Parses the reply for one home-page ad: the status fields from ResponseData, plus Data carrying
 * the content as a single string.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;

/**
 * 首页广告详情返回
 */
public class HomeAdDetailSC extends ResponseData {
	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}

	public class Data {
		/**
		 * 专题内容(HTML)
		 */
		private String Content;

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}
	}
}

/*
 * Response model for the price-enquiry page query. Data echoes PageIndex and PageSize and wraps
 * WebMsgBookPageData, a PageDataResponse subclass whose Datas list holds MessageAskPrice items.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.MessageAskPrice;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

/**
 * Comment: 询价留言 响应
 */
public class MessageAskPriceSC extends ResponseData {

	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}

	public class Data {

		private WebMsgBookPageData WebMsgBookPageData;

		private int PageIndex;

		/**
		 * This field is PageSize, while MessageAskPriceCS sends the size as PerPageCount, so the
		 * keys differ between request and response.
		 */
		private int PageSize;

		public WebMsgBookPageData getWebMsgBookPageData() {
			return WebMsgBookPageData;
		}

		public void setWebMsgBookPageData(
				WebMsgBookPageData webMsgBookPageData) {
			WebMsgBookPageData = webMsgBookPageData;
		}

		public int getPageIndex() {
			return PageIndex;
		}

		public int getPageSize() {
			return PageSize;
		}

		public void setPageIndex(int pageIndex) {
			PageIndex = pageIndex;
		}

		public void setPageSize(int pageSize) {
			PageSize = pageSize;
		}

		/**
		 * Inner class of the inner Data, so creating one directly needs a Data instance first.
		 */
		public class WebMsgBookPageData extends PageDataResponse {

			private List<MessageAskPrice> Datas;

			public List<MessageAskPrice> getDatas() {
				return Datas;
			}

			public void setDatas(List<MessageAskPrice> datas) {
				Datas = datas;
			}

		}

	}
}

/*
 * Mirrors a paged system-message reply for JSON binding. Data holds the page index and size plus
 * MessagePageData, whose Datas list carries MessageSystem entries and which gets its other paging
 * fields from PageDataResponse.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.MessageSystem;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

public class MessageSystemSC extends ResponseData {
	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data Data) {
		this.Data = Data;
	}

	public class Data {

		private MessagePageData MessagePageData;
		private int PageIndex;
		private int PageSize;

		/**
		 * Datas stays null when the reply has no matching field, so callers of getDatas must allow
		 * for null.
		 */
		public class MessagePageData extends PageDataResponse {
			private List<MessageSystem> Datas;

			public List<MessageSystem> getDatas() {
				return Datas;
			}

			public void setDatas(List<MessageSystem> datas) {
				Datas = datas;
			}

		}

		public MessagePageData getMessagePageData() {
			return MessagePageData;
		}

		public void setMessagePageData(MessagePageData messagePageData) {
			MessagePageData = messagePageData;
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

	}
}

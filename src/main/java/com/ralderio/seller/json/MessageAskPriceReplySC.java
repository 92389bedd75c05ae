/*
 * Response model for a price-enquiry reply, whose Data carries one MessageAskPrice under
 * RetWebMsgBookDTOItem.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.MessageAskPrice;
import com.ralderio.seller.entity.ResponseData;

/**
 * Comment: 询价留言 回复询价 响应
 */
public class MessageAskPriceReplySC extends ResponseData {

	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}

	public class Data {

		/**
		 * The getter hands back the same object reference that was set, or null if none was set.
		 */
		private MessageAskPrice RetWebMsgBookDTOItem;

		public MessageAskPrice getRetWebMsgBookDTOItem() {
			return RetWebMsgBookDTOItem;
		}

		public void setRetWebMsgBookDTOItem(MessageAskPrice retWebMsgBookDTOItem) {
			RetWebMsgBookDTOItem = retWebMsgBookDTOItem;
		}

	}
}

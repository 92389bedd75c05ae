/*
 * Response model for message counts by category. Data holds four int counters, WordsMessageCount,
 * LinkManMessageCount, SystemMessageCount and OrderMessageCount, each with a getter and setter.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;

public class MessageCountSC extends ResponseData {
	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}

	/**
	 * Non-static inner class, so creating it directly needs an outer MessageCountSC instance.
	 * Counters that were never set read 0, not null.
	 */
	public class Data {
		private int WordsMessageCount;
		private int LinkManMessageCount;
		private int SystemMessageCount;
		private int OrderMessageCount;

		public int getWordsMessageCount() {
			return WordsMessageCount;
		}

		public void setWordsMessageCount(int wordsMessageCount) {
			WordsMessageCount = wordsMessageCount;
		}

		public int getLinkManMessageCount() {
			return LinkManMessageCount;
		}

		public void setLinkManMessageCount(int linkManMessageCount) {
			LinkManMessageCount = linkManMessageCount;
		}

		public int getSystemMessageCount() {
			return SystemMessageCount;
		}

		public void setSystemMessageCount(int systemMessageCount) {
			SystemMessageCount = systemMessageCount;
		}

		public int getOrderMessageCount() {
			return OrderMessageCount;
		}

		public void setOrderMessageCount(int orderMessageCount) {
			OrderMessageCount = orderMessageCount;
		}

	}
}

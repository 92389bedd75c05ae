/*
 * Holds the per-status product counts returned for the status-count query: OnAuditFailedCount,
 * OnSellCount, OnUnAuditCount, OnWaitingSellCount and OnWillWaitSell. Each count is a plain int
 * inside the inner Data class.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;

public class GoodsNumSC extends ResponseData {

	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}
	
	/**
	 * Data is a non-static inner class tied to an enclosing GoodsNumSC instance. Its int fields
	 * start at 0, so a count that is never set reads as 0, the same as a real zero.
	 */
	public class Data{
		
		private int OnAuditFailedCount;
		private int OnSellCount;
		private int OnUnAuditCount;
		private int OnWaitingSellCount;
		/**
		 * This is the only one of the five fields whose name does not end in Count. Its getter and
		 * setter keep that spelling, so renaming it changes the property name.
		 */
		private int OnWillWaitSell;
		
		public int getOnAuditFailedCount() {
			return OnAuditFailedCount;
		}
		public void setOnAuditFailedCount(int onAuditFailedCount) {
			OnAuditFailedCount = onAuditFailedCount;
		}
		public int getOnSellCount() {
			return OnSellCount;
		}
		public void setOnSellCount(int onSellCount) {
			OnSellCount = onSellCount;
		}
		public int getOnUnAuditCount() {
			return OnUnAuditCount;
		}
		public void setOnUnAuditCount(int onUnAuditCount) {
			OnUnAuditCount = onUnAuditCount;
		}
		public int getOnWaitingSellCount() {
			return OnWaitingSellCount;
		}
		public void setOnWaitingSellCount(int onWaitingSellCount) {
			OnWaitingSellCount = onWaitingSellCount;
		}
		public int getOnWillWaitSell() {
			return OnWillWaitSell;
		}
		public void setOnWillWaitSell(int onWillWaitSell) {
			OnWillWaitSell = onWillWaitSell;
		}
	}
}

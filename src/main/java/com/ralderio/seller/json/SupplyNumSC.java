/*
 * Holds the reply to the status-count query. Data holds four int counters for open, closed,
 * under-audit and audit-failed entries, and each counter is filled from the JSON field with the
 * same name.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;

public class SupplyNumSC extends ResponseData {
	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}
	
	public class Data{
		/**
		 * These are primitive ints that default to 0, so a status missing from the reply reads as
		 * zero, not as absent.
		 */
		private int OnOpenCount;
		private int OnCloseCount;
		private int OnAuditCount;
		private int OnAuditFailedCount;

		public int getOnOpenCount() {
			return OnOpenCount;
		}

		public void setOnOpenCount(int onOpenCount) {
			OnOpenCount = onOpenCount;
		}

		public int getOnCloseCount() {
			return OnCloseCount;
		}

		public void setOnCloseCount(int onCloseCount) {
			OnCloseCount = onCloseCount;
		}

		public int getOnAuditCount() {
			return OnAuditCount;
		}

		public void setOnAuditCount(int onAuditCount) {
			OnAuditCount = onAuditCount;
		}

		public int getOnAuditFailedCount() {
			return OnAuditFailedCount;
		}

		public void setOnAuditFailedCount(int onAuditFailedCount) {
			OnAuditFailedCount = onAuditFailedCount;
		}
		
		
	}
}

/*
 * Holds one page of closed entries. Data carries PageIndex and PageSize plus ExchangePageData,
 * which extends PageDataResponse and adds Datas, a list of SupplySoldOut items.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.SupplySoldOut;

import java.util.List;

public class SupplySoldOutListSC extends ResponseData {
	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}
	
	/**
	 * Data is a non-static inner class, so each instance belongs to an enclosing
	 * SupplySoldOutListSC object and cannot be built without one.
	 */
	public class Data{
		private int PageIndex;
		private int PageSize;
		private ExchangePageData ExchangePageData;
		
		public ExchangePageData getExchangePageData() {
			return ExchangePageData;
		}

		public void setExchangePageData(ExchangePageData exchangePageData) {
			ExchangePageData = exchangePageData;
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
		 * ExchangePageData is nested one level deeper as an inner class of Data, so an instance
		 * needs an enclosing Data object.
		 */
		public class ExchangePageData extends PageDataResponse{
			/**
			 * Datas is null until it is set, so a reply without a list reads as null, not as an
			 * empty list.
			 */
			private List<SupplySoldOut> Datas;

			public List<SupplySoldOut> getDatas() {
				return Datas;
			}

			public void setDatas(List<SupplySoldOut> datas) {
				Datas = datas;
			}
		}
	}

}

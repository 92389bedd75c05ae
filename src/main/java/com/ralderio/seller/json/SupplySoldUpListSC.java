/*
 * Holds one page of open entries. Data carries PageIndex and PageSize plus ExchangePageData, which
 * extends PageDataResponse and adds Datas, a list of SupplySoldUp items.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.SupplySoldUp;

import java.util.List;

public class SupplySoldUpListSC extends ResponseData {
	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}
	
	/**
	 * Data is a non-static inner class, so each instance belongs to an enclosing
	 * SupplySoldUpListSC object and cannot be built without one.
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
		 * ExchangePageData is an inner class of Data, so an instance needs an enclosing Data
		 * object.
		 */
		public class ExchangePageData extends PageDataResponse{
			/**
			 * Datas is null until it is set, so a reply without a list reads as null, not as an
			 * empty list.
			 */
			private List<SupplySoldUp> Datas;

			public List<SupplySoldUp> getDatas() {
				return Datas;
			}

			public void setDatas(List<SupplySoldUp> datas) {
				Datas = datas;
			}
		}
	}

}

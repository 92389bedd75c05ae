/*
 * Holds the reply to the audit-failed product list query. Data carries PageIndex and PageSize plus
 * a ProductPageData, whose Datas list holds the GoodsAuditFail items of that page, on top of the
 * paging fields inherited from PageDataResponse.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.GoodsAuditFail;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

public class GoodsAuditFailListSC extends ResponseData {

	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}
	
	/**
	 * Data is a non-static inner class, so each instance is tied to an enclosing
	 * GoodsAuditFailListSC and cannot be created without one.
	 */
	public class Data{
		
		private ProductPageData ProductPageData;
		private int PageIndex;
		private int PageSize;
		
		public ProductPageData getProductPageData() {
			return ProductPageData;
		}
		public void setProductPageData(
				ProductPageData productPageData) {
			ProductPageData = productPageData;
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
		 * ProductPageData is also an inner class, nested one level deeper, so an instance needs an
		 * enclosing Data object.
		 */
		public class ProductPageData extends PageDataResponse{
			
			/**
			 * The list may be null when no items were set, so callers should check it before
			 * iterating.
			 */
			private List<GoodsAuditFail> Datas;

			public List<GoodsAuditFail> getDatas() {
				return Datas;
			}

			public void setDatas(List<GoodsAuditFail> datas) {
				Datas = datas;
			}
		}
	}
}

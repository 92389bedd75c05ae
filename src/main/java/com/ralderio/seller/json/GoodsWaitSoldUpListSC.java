/*
 * Response model for the waiting-goods page query, shaped like the listed-goods response. Data
 * echoes PageIndex and PageSize and wraps a PageDataResponse subclass whose Datas list holds
 * GoodsWaitSoldUp rows.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.GoodsWaitSoldUp;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

/**
 * <p>
 * Comment:拟上架商品列表 响应实体类
 * </p>
 *
 */
public class GoodsWaitSoldUpListSC extends ResponseData {

	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}

	/**
	 * Non-static inner class, so code that creates it directly needs an outer instance; the same
	 * holds for ProductPageData inside it.
	 */
	public class Data {
		private ProductPageData ProductPageData;
		private int PageIndex;
		private int PageSize;

		public ProductPageData getProductPageData() {
			return ProductPageData;
		}

		public void setProductPageData(ProductPageData productPageData) {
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

		public class ProductPageData extends PageDataResponse {
			/**
			 * getDatas returns null until a list has been set.
			 */
			private List<GoodsWaitSoldUp> Datas;

			public List<GoodsWaitSoldUp> getDatas() {
				return Datas;
			}

			public void setDatas(List<GoodsWaitSoldUp> datas) {
				Datas = datas;
			}

		}
	}

}

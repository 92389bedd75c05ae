/*
 * Response model for the listed-goods page query. Its Data carries the echoed PageIndex and
 * PageSize, plus a ProductPageData page that extends PageDataResponse and holds GoodsOnSelling
 * rows in Datas. Field names are capitalised to match the response keys.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.GoodsOnSelling;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

/**
 * Comment: 上架商品列表 响应
 */
public class GoodsOnSellingListSC extends ResponseData {

	private Data Data;

	public Data getData() {
		return Data;
	}

	public void setData(Data data) {
		Data = data;
	}

	/**
	 * Data and ProductPageData are non-static inner classes, so building one in code needs an
	 * enclosing instance, as in sc.new Data().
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
			private List<GoodsOnSelling> Datas;

			public List<GoodsOnSelling> getDatas() {
				return Datas;
			}

			public void setDatas(List<GoodsOnSelling> datas) {
				Datas = datas;
			}

		}
	}

}

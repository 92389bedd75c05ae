/*
 * Builds the EditProduct request from a GoodsEditGetSC.Data, usually one obtained through
 * GoodsEditGetCS and then edited. It copies a subset of that object's fields into Data and picks
 * the default image from the first entry of its image list.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.GoodsImage;
import com.ralderio.seller.entity.RequestData;

public class GoodsEditCS extends RequestData{

	public GoodsEditCS(GoodsEditGetSC.Data goodsData){
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndoridSellerProductService/EditProduct");

		JSONObject data = new JSONObject();
		
		// Only the fields below are sent. ProductName, UnitId, MBID, Introduce and the area names
		// held in GoodsEditGetSC.Data are not included in the request.
		data.put("ProductId", goodsData.getProductId());					
		data.put("ProductType", goodsData.getProductType());                 
		data.put("Spec", goodsData.getSpec());                             
		data.put("AreaFromId", goodsData.getAreaFromId());                  
		data.put("AreaAtId", goodsData.getAreaAtId());                     
		data.put("Title", goodsData.getTitle());    
		data.put("ExpiredTime", goodsData.getExpiredTime());
		// DefaultImageIndex comes from element 0 of ProductImageList, so that list must be
		// non-null and non-empty, or get(0) throws. The cast only restates the list's declared
		// element type.
		data.put("DefaultImageIndex", ((GoodsImage) goodsData.getProductImageList().get(0)).getImageIndex());
		// The SKU list is placed as the list object itself, not converted into a JSONArray first.
		data.put("ProductSkuAtrributeOptionList", goodsData.getProductSkuAtrributeOptionList());
		
		put("Data", data);
	}
}

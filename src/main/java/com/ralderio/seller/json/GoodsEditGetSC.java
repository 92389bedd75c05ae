/*
 * Holds the reply to the edit-product query. Its Data object carries the product's ids and names,
 * unit, material, spec, origin and location areas, title, description, expiry days, images and SKU
 * groups. GoodsEditCS later reads this same object to build the EditProduct request. Data
 * implements Android's Parcelable so it can be passed between components. Its writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order and with the same
 * types.
 */
package com.ralderio.seller.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralderio.seller.entity.GoodsImage;
import com.ralderio.seller.entity.GoodsSku;
import com.ralderio.seller.entity.ResponseData;

import java.util.ArrayList;

public class GoodsEditGetSC extends ResponseData{

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
	
	/**
	 * Data is static, unlike the inner Data classes of the other replies. Because of this it can
	 * hold the static CREATOR field, and new Data() works without an enclosing GoodsEditGetSC
	 * instance.
	 */
	public static class Data implements Parcelable{
		
		private int ProductId;                                   //产品Id
		private String ProductName;                              //产品名称
		private int ProductType;                                 //产品类型
		private String ProductGuid;                              //产品GUID
		private int UnitId;                                      //重量单位Id
		private String UnitName;                                 //重量单位Name
		private int MBID;                                        //材质Id
		private String MName;
		private String Spec;                                     //规格
		private int AreaFromId;                                  //商品来自，产地
		private String AreaFrom;                                 //商品来自，产地
		private int AreaAtId;                                   //置货地
		private String AreaAt;                                   //置货地
		private String Title;                                    //宣传标题
		private String Introduce;                               //产品描述
		private int ExpiredTime;                                 //默认有效时间（天）
		/**
		 * GoodsEditCS reads element 0 of this list for DefaultImageIndex, so edits that empty the
		 * list break that request.
		 */
		private ArrayList<GoodsImage> ProductImageList;
		private ArrayList<GoodsSku> ProductSkuAtrributeOptionList;         //产品SKU分组
		public int getProductId() {
			return ProductId;
		}
		public void setProductId(int productId) {
			ProductId = productId;
		}
		public String getProductName() {
			return ProductName;
		}
		public void setProductName(String productName) {
			ProductName = productName;
		}
		public int getProductType() {
			return ProductType;
		}
		public void setProductType(int productType) {
			ProductType = productType;
		}
		public String getProductGuid() {
			return ProductGuid;
		}
		public void setProductGuid(String productGuid) {
			ProductGuid = productGuid;
		}
		public int getUnitId() {
			return UnitId;
		}
		public void setUnitId(int unitId) {
			UnitId = unitId;
		}
		public int getMBID() {
			return MBID;
		}
		public void setMBID(int mBID) {
			MBID = mBID;
		}
		public String getUnitName() {
			return UnitName;
		}
		public void setUnitName(String unitName) {
			UnitName = unitName;
		}
		public String getAreaFrom() {
			return AreaFrom;
		}
		public void setAreaFrom(String areaFrom) {
			AreaFrom = areaFrom;
		}
		public String getAreaAt() {
			return AreaAt;
		}
		public void setAreaAt(String areaAt) {
			AreaAt = areaAt;
		}
		public String getMName() {
			return MName;
		}
		public void setMName(String mName) {
			MName = mName;
		}
		public String getSpec() {
			return Spec;
		}
		public void setSpec(String spec) {
			Spec = spec;
		}
		public int getAreaFromId() {
			return AreaFromId;
		}
		public void setAreaFromId(int areaFromId) {
			AreaFromId = areaFromId;
		}
		public int getAreaAtId() {
			return AreaAtId;
		}
		public void setAreaAtId(int areaAtId) {
			AreaAtId = areaAtId;
		}
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		public String getIntroduce() {
			return Introduce;
		}
		public void setIntroduce(String introduce) {
			Introduce = introduce;
		}
		public int getExpiredTime() {
			return ExpiredTime;
		}
		public void setExpiredTime(int expiredTime) {
			ExpiredTime = expiredTime;
		}
		/**
		 * This getter returns the list field itself, so adding or removing images through it
		 * changes this Data object directly.
		 */
		public ArrayList<GoodsImage> getProductImageList() {
			return ProductImageList;
		}
		public void setProductImageList(ArrayList<GoodsImage> productImageList) {
			ProductImageList = productImageList;
		}
		public ArrayList<GoodsSku> getProductSkuAtrributeOptionList() {
			return ProductSkuAtrributeOptionList;
		}
		public void setProductSkuAtrributeOptionList(
				ArrayList<GoodsSku> productSkuAtrributeOptionList) {
			ProductSkuAtrributeOptionList = productSkuAtrributeOptionList;
		}
		/**
		 * Returns 0 because no field is a file descriptor, which is the only content flag
		 * Parcelable defines.
		 */
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.ProductId);
			dest.writeString(this.ProductName);
			dest.writeInt(this.ProductType);
			dest.writeString(this.ProductGuid);
			dest.writeInt(this.UnitId);
			dest.writeString(this.UnitName);
			dest.writeInt(this.MBID);
			dest.writeString(this.MName);
			dest.writeString(this.Spec);
			dest.writeInt(this.AreaFromId);
			dest.writeString(this.AreaFrom);
			dest.writeInt(this.AreaAtId);
			dest.writeString(this.AreaAt);
			dest.writeString(this.Title);
			dest.writeString(this.Introduce);
			dest.writeInt(this.ExpiredTime);
			// writeTypedList writes a count followed by each element through that element's own
			// writeToParcel. A null list is written as the count -1.
			dest.writeTypedList(this.ProductImageList);
			dest.writeTypedList(this.ProductSkuAtrributeOptionList);
		}
		
		/**
		 * The Parcelable mechanism finds this static CREATOR to rebuild Data. Because CREATOR is
		 * declared inside Data, it can assign the private fields directly instead of calling
		 * setters.
		 */
		public static final Creator<Data> CREATOR = new Creator<Data>() {
		    @Override
		    public Data createFromParcel(Parcel source) {
		    	// Starts from the implicit no-argument constructor, then reads each value in
		    	// exactly the sequence writeToParcel wrote it.
		    	Data p = new Data();
		    	p.ProductId = source.readInt();
		    	p.ProductName = source.readString();
		    	p.ProductType = source.readInt();
		    	p.ProductGuid = source.readString();
		    	p.UnitId = source.readInt();
		    	p.UnitName = source.readString();
		    	p.MBID = source.readInt();
		    	p.MName = source.readString();
		    	p.Spec = source.readString();
		    	p.AreaFromId = source.readInt();
		    	p.AreaFrom = source.readString();
		    	p.AreaAtId = source.readInt();
		    	p.AreaAt = source.readString();
		    	p.Title = source.readString();
		    	p.Introduce = source.readString();
		    	p.ExpiredTime = source.readInt();
		    	// A new empty list must exist before readTypedList, because that call fills the
		    	// list it is given rather than returning one. A list written as null (count -1)
		    	// therefore comes back as an empty list, not as null.
		    	p.ProductImageList = new ArrayList<GoodsImage>();
		    	// Elements are rebuilt with GoodsImage.CREATOR, matching the GoodsImage objects
		    	// written by writeTypedList above.
		    	source.readTypedList(p.ProductImageList, GoodsImage.CREATOR);
		    	p.ProductSkuAtrributeOptionList = new ArrayList<GoodsSku>();
		    	// The SKU groups are restored the same way with GoodsSku.CREATOR and, like the
		    	// images, end up as an empty list if they were written as null.
		    	source.readTypedList(p.ProductSkuAtrributeOptionList, GoodsSku.CREATOR);
		    	
		        return p;
		    }
		 
		    @Override
		    public Data[] newArray(int size) {
		        return new Data[size];
		    }
		};
		
	}
}

/*
 * Parcelable description of one goods image: its ID, display and original URLs, default flag and
 * position, plus whether it is local, whether it has been uploaded, its file size, and a
 * per-packet size, count and index. CREATOR reads the eleven fields in exactly the order
 * writeToParcel writes them, so any new field must be added at the same spot on both sides.
 */
package com.ralderio.seller.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsImage implements Parcelable {

	private int ImageId;
	private String ImageUrl;
	private String ImageOriginalUrl;
	private boolean IsDefault;
	private int ImageIndex;//图片顺序
	/**
	 * Starts false, so an image built without setHasUpload counts as not uploaded.
	 */
	private boolean hasUpload = false;//是否已经上传的标记位
	private long imageFileSize;//图片文件大小
	/**
	 * Starts false; setIsNativeImage(true) marks a local image.
	 */
	private boolean isNativeImage = false;//标记位，true表示此图片是本地图片
	/**
	 * perPacketSize, perPacketCount and perPacketIndex are only stored here; this class neither
	 * computes them nor checks them against imageFileSize.
	 */
	private long perPacketSize;//图片分包的包长
	private int perPacketCount;//分包的总包数
	private int perPacketIndex;//分包序号

	public int getImageId() {
		return ImageId;
	}

	public void setImageId(int imageId) {
		ImageId = imageId;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public long getImageFileSize() {
		return imageFileSize;
	}

	public void setImageFileSize(long imageFileSize) {
		this.imageFileSize = imageFileSize;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getImageOriginalUrl() {
		return ImageOriginalUrl;
	}

	public void setImageOriginalUrl(String imageOriginalUrl) {
		ImageOriginalUrl = imageOriginalUrl;
	}

	public boolean isDefault() {
		return IsDefault;
	}

	public void setIsDefault(boolean isDefault) {
		IsDefault = isDefault;
	}

	public int getImageIndex() {
		return ImageIndex;
	}

	public void setImageIndex(int imageIndex) {
		ImageIndex = imageIndex;
	}

	public boolean isHasUpload() {
		return hasUpload;
	}

	public void setHasUpload(boolean hasUpload) {
		this.hasUpload = hasUpload;
	}

	public boolean isNativeImage() {
		return isNativeImage;
	}

	public void setIsNativeImage(boolean isNativeImage) {
		this.isNativeImage = isNativeImage;
	}
	
	public long getPerPacketSize() {
		return perPacketSize;
	}

	public void setPerPacketSize(long perPacketSize) {
		this.perPacketSize = perPacketSize;
	}

	public int getPerPacketCount() {
		return perPacketCount;
	}

	public void setPerPacketCount(int perPacketCount) {
		this.perPacketCount = perPacketCount;
	}

	public int getPerPacketIndex() {
		return perPacketIndex;
	}

	public void setPerPacketIndex(int perPacketIndex) {
		this.perPacketIndex = perPacketIndex;
	}

	public static final Creator<GoodsImage> CREATOR = new Creator<GoodsImage>() {
		@Override
		public GoodsImage createFromParcel(Parcel source) {
			GoodsImage p = new GoodsImage();
			p.ImageId = source.readInt();
			p.ImageUrl = source.readString();
			p.ImageOriginalUrl = source.readString();
			// The three booleans travel through writeValue and readValue, which carry a type tag;
			// they must stay paired, since readBoolean would misread the tagged data.
			p.IsDefault = (Boolean) source.readValue(Boolean.class.getClassLoader());
			p.ImageIndex = source.readInt();
			p.hasUpload = (Boolean) source.readValue(Boolean.class.getClassLoader());
			// imageFileSize sits between two boolean values and is a long, so reading it as an int
			// would shift every later field.
			p.imageFileSize = source.readLong();
			p.isNativeImage = (Boolean) source.readValue(Boolean.class.getClassLoader());
			p.perPacketSize = source.readLong();
			p.perPacketCount = source.readInt();
			p.perPacketIndex = source.readInt();
			return p;
		}

		@Override
		public GoodsImage[] newArray(int size) {
			return new GoodsImage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ImageId);
		dest.writeString(ImageUrl);
		dest.writeString(ImageOriginalUrl);
		dest.writeValue(IsDefault);
		dest.writeInt(ImageIndex);
		dest.writeValue(hasUpload);
		dest.writeLong(imageFileSize);
		dest.writeValue(isNativeImage);
		dest.writeLong(perPacketSize);
		dest.writeInt(perPacketCount);
		dest.writeInt(perPacketIndex);
	}

}

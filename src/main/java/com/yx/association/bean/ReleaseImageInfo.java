/*
 * Holds one grid slot and serializes it. writeToParcel writes four values, the private Parcel
 * constructor reads them back in the same order, and CREATOR lets Android rebuild instances.
 */
package com.yx.association.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发布时网格里的一张图片，或末尾的"添加"/"删除"按钮（status 为 "add"/"delete"）；
 * 以 Parcelable 放进 Intent 交给看大图的页面。
 */
public class ReleaseImageInfo implements Parcelable {

	/** 空串表示真正的图片 */
	private String status = "";
	/** 上传后服务器给的图片 id，空串表示没有 */
	private String imgId = "";
	/** 图片的地址或本地路径 */
	private String imgSource;
	private Boolean deleteAble = false;

	public ReleaseImageInfo() {
	}

	private ReleaseImageInfo(Parcel in) {
		status = in.readString();
		imgId = in.readString();
		imgSource = in.readString();
		// The boolean travels as an int: 1 restores true and any other value restores false, which
		// matches the 1/0 written in writeToParcel.
		deleteAble = in.readInt() == 1;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public String getImgSource() {
		return imgSource;
	}

	public void setImgSource(String imgSource) {
		this.imgSource = imgSource;
	}

	public Boolean getDeleteAble() {
		return deleteAble;
	}

	public void setDeleteAble(Boolean deleteAble) {
		this.deleteAble = deleteAble;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor field for field; swapping two
		// writeString calls would silently swap, for example, status and imgId on the reading
		// side.
		dest.writeString(status);
		dest.writeString(imgId);
		dest.writeString(imgSource);
		dest.writeInt(deleteAble ? 1 : 0);
	}

	/**
	 * Android looks up this static field by the name CREATOR when unparceling, so it must stay
	 * public static final under this name.
	 */
	public static final Parcelable.Creator<ReleaseImageInfo> CREATOR = new Parcelable.Creator<ReleaseImageInfo>() {

		@Override
		public ReleaseImageInfo createFromParcel(Parcel in) {
			return new ReleaseImageInfo(in);
		}

		@Override
		public ReleaseImageInfo[] newArray(int size) {
			return new ReleaseImageInfo[size];
		}
	};
}

/*
 * Holds one image slot's name, info text and selection flag as strings, and can be flattened into
 * an Android Parcel and rebuilt from it.
 */
package com.atlassian.jconnect.droid.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemRenderVo implements Parcelable {
	public ItemRenderVo(String imageName, String imageInfo, String isSelected) {
		this.imageName = imageName;
		this.imageInfo = imageInfo;
		this.isSelected = isSelected;
	}

	public String imageInfo = "";
	public String imageName = "";
	public String isSelected = "";

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ItemRenderVo> CREATOR = new Creator<ItemRenderVo>() {

		@Override
		public ItemRenderVo[] newArray(int size) {
			return new ItemRenderVo[size];
		}

		@Override
		public ItemRenderVo createFromParcel(Parcel source) {
			// Fields are read back in the order writeToParcel writes them: name, info, then
			// selection flag. Changing the order on only one side would put values into the wrong
			// fields.
			ItemRenderVo sInfo = new ItemRenderVo("", "", "");
			sInfo.imageName = source.readString();
			sInfo.imageInfo = source.readString();
			sInfo.isSelected = source.readString();
			return sInfo;
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageName);
		dest.writeString(imageInfo);
		dest.writeString(isSelected);
	}

}

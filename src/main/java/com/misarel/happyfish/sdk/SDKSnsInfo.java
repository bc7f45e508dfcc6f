package com.misarel.happyfish.sdk;

/**
 * One friend of the signed-in account, as handed to the engine in the onFriends arrays.
 */
public class SDKSnsInfo {
	private String snsId;
	private String nickName;
	private String phone;
	private String imageUrl;
	private String src;
	private boolean isApp;

	public void setSnsId(String snsId) {
		this.snsId = snsId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setIsApp(boolean isApp) {
		this.isApp = isApp;
	}

	public boolean isAppFriend() {
		return isApp;
	}
}

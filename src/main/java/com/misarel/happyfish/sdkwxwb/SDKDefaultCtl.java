/*
 * Provides an ISDKMethod whose methods all do nothing, whose queries answer false or null, and
 * which lives as one lazily created shared instance; SDKMultiPlatformCtl hands it out when no
 * controller is loaded for the current platform.
 */
package com.misarel.happyfish.sdkwxwb;

import android.app.Activity;
import android.content.Intent;

import com.misarel.happyfish.sdk.ISDKMethod;

/**
 * 默认的空实现
 */
public class SDKDefaultCtl implements ISDKMethod {
	private static SDKDefaultCtl instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SDKDefaultCtl getInstance() {
		if (instance == null) {
			instance = new SDKDefaultCtl();
		}
		return instance;
	}

	SDKDefaultCtl() {
	}

	@Override
	public void onCreate(Activity mActivity) {
	}

	@Override
	public void onDestroy(Activity mActivity) {
	}

	@Override
	public void onPause(Activity mActivity) {
	}

	@Override
	public void onResume(Activity mActivity) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean isLogin() {
		// Always reports logged out, so callers routed here treat the user as having no session.
		return false;
	}

	@Override
	public void login() {
	}

	@Override
	public void guestLogin() {

	}

	@Override
	public void logout() {
	}

	@Override
	public String getAccessToken() {
		// Always null, like getSnsId below; callers reaching this object get no token or id.
		return null;
	}

	@Override
	public void setSnsId(String snsId) {
	}

	@Override
	public String getSnsId() {
		return null;
	}

	@Override
	public void share(String content) {
	}

	@Override
	public void showPayUI(String payInfo) {
	}

	@Override
	public void showInvite(String content) {
	}

	@Override
	public void getSnsFriends() {
	}

}

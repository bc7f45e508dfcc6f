/*
 * Declares what a sign-in channel must handle: the host activity's lifecycle and activity results,
 * login state and tokens, and the social actions the game can request (share, pay screen, invite,
 * friend list).
 */
package com.misarel.happyfish.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * A sign-in channel's controller, as SDKJniController and the activity lifecycle call it.
 */
public interface ISDKMethod {
	void onCreate(Activity mActivity);

	void onDestroy(Activity mActivity);

	void onPause(Activity mActivity);

	void onResume(Activity mActivity);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	boolean isLogin();

	void login();

	void guestLogin();

	void logout();

	String getAccessToken();

	void setSnsId(String snsId);

	String getSnsId();

	void share(String content);

	void showPayUI(String payInfo);

	void showInvite(String content);

	void getSnsFriends();
}

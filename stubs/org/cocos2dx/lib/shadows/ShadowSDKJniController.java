/* Engine stand-in: the natives of com.misarel.happyfish.sdk.SDKJniController (sign-in results into the engine, the engine's user data). */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.sdk.SDKJniController")
public class ShadowSDKJniController {
    @Implementation
    protected static void setInfo(String nick, String headUrl) {
        NativeEngine.record("setInfo", nick, headUrl);
    }

    @Implementation
    protected static void onLogin(boolean isSuc) {
        NativeEngine.record("onLogin", isSuc);
    }

    @Implementation
    protected static void onLogout(boolean isSuc) {
        NativeEngine.record("onLogout", isSuc);
    }

    @Implementation
    protected static void onPay(boolean isSuc) {
        NativeEngine.record("onPay", isSuc);
    }

    @Implementation
    protected static void onFriends(Object[] appFriend, Object[] notAppFriend) {
        NativeEngine.record("onFriends", appFriend, notAppFriend);
    }

    @Implementation
    protected static void onShare(boolean isSuc) {
        NativeEngine.record("onShare", isSuc);
    }

    @Implementation
    protected static void onInvite(boolean isSuc) {
        NativeEngine.record("onInvite", isSuc);
    }

    @Implementation
    protected static long getUserId() {
        NativeEngine.record("getUserId");
        return 10001L;
    }

    @Implementation
    protected static boolean getIsAdult() {
        NativeEngine.record("getIsAdult");
        return false;
    }

    @Implementation
    protected static boolean getIsSmartADOpen() {
        NativeEngine.record("getIsSmartADOpen");
        return false;
    }
}

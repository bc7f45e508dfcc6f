/* Stand-in for the engine (native) side of com.misarel.happyfish.AnnouncementDialog: records each native call in NativeEngine. */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.NativeEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.misarel.happyfish.AnnouncementDialog", isInAndroidSdk = false)
public class ShadowAnnouncementDialog extends org.robolectric.shadows.ShadowDialog {
    @Implementation
    protected static void showNetErrorDialog() {
        NativeEngine.record("showNetErrorDialog");
    }

    @Implementation
    protected static void willAnnouncementDialogLoadUrl(java.util.HashMap<String, String> params) {
        // The TreeMap copy sorts the keys so the recorded string is stable; a null map throws
        // here.
        NativeEngine.record("willAnnouncementDialogLoadUrl", new java.util.TreeMap<String, String>(params));
    }

    @Implementation
    protected static void openFriendsSelector(String configId, String desc, String inviteDesc, Object map) {
        NativeEngine.record("openFriendsSelector", configId, desc, inviteDesc, map);
    }

    @Implementation
    protected static void openWeixin() {
        NativeEngine.record("openWeixin");
    }

    @Implementation
    protected static void share(String title, String desc, String url) {
        NativeEngine.record("share", title, desc, url);
    }
}

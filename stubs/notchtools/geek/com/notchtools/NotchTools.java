/*
 * Stand-in for the NotchTools library (no registry serves it): puts the activity in full screen
 * and reads the display cutout from the window insets (API 28+), the members the shell calls only.
 */
package notchtools.geek.com.notchtools;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import notchtools.geek.com.notchtools.core.NotchProperty;
import notchtools.geek.com.notchtools.core.OnNotchCallBack;

public class NotchTools {
    private static final NotchTools FULL_SCREEN_TOOLS = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return FULL_SCREEN_TOOLS;
    }

    public void fullScreenUseStatus(Activity activity) {
        fullScreenUseStatus(activity, null);
    }

    public void fullScreenUseStatus(Activity activity, OnNotchCallBack callBack) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Rect rect = new Rect(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            View decor = activity.getWindow().getDecorView();
            // getRootWindowInsets gives null until the decor view is attached, so a call from
            // onCreate reports no notch here.
            WindowInsets insets = decor.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                rect = cutout.getBoundingRects().get(0);
            }
        }
        if (callBack != null) {
            boolean notch = !rect.isEmpty();
            callBack.onNotchPropertyCallback(new NotchProperty(notch, notch ? rect.bottom : 0, rect.height(), rect));
        }
    }
}

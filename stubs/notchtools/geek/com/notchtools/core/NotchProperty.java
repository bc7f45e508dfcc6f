/*
 * Stand-in for the NotchTools library (no registry serves it): a screen notch as the shell reads it.
 */
package notchtools.geek.com.notchtools.core;

import android.graphics.Rect;

public class NotchProperty {
    private final boolean notch;
    private final int marginTop;
    private final int notchHeight;
    private final Rect notchRect;

    public NotchProperty(boolean notch, int marginTop, int notchHeight, Rect notchRect) {
        this.notch = notch;
        this.marginTop = marginTop;
        this.notchHeight = notchHeight;
        this.notchRect = notchRect;
    }

    public boolean isNotch() {
        return notch;
    }

    public int getMarginTop() {
        return marginTop;
    }

    /** The library's own spelling. */
    public int geNotchHeight() {
        return notchHeight;
    }

    public Rect getNotchRect() {
        return notchRect;
    }
}

/*
 * Stand-in for the NotchTools library (no registry serves it): receives the notch found on the screen.
 */
package notchtools.geek.com.notchtools.core;

public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}

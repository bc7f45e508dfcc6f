/*
 * Stand-in for the Java part of Cocos2d-x's Cocos2dxActivity (engine code, not rebuilt), here a
 * screen of the shell's MainActivity: it shows a plain placeholder where the GL surface would be,
 * and runs "GL thread" tasks on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misarel.happyfish.ActivityViewBase;

public abstract class Cocos2dxActivity extends ActivityViewBase {
    private final Handler glHandler = new Handler(Looper.getMainLooper());
    protected FrameLayout mFrameLayout = null;
    protected TextView mGLSurfaceView = null;

    public Cocos2dxActivity(Activity context) {
        super(context);
    }

    @Override
    public void onCreate() {
        mFrameLayout = new FrameLayout(getActivity());
        mFrameLayout.setBackgroundColor(Color.BLACK);
        getActivity().setContentView(mFrameLayout);
    }

    /** Puts the surface placeholder into the frame made by onCreate. */
    public void init() {
        mGLSurfaceView = new TextView(getActivity());
        mGLSurfaceView.setBackgroundColor(Color.rgb(0x10, 0x50, 0x80));
        mGLSurfaceView.setTextColor(Color.WHITE);
        mGLSurfaceView.setTextSize(20);
        mGLSurfaceView.setGravity(Gravity.CENTER);
        mGLSurfaceView.setText("Cocos2d-x GL surface\n(engine not in this build)");
        mFrameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    public void runOnGLThread(Runnable runnable, int delay) {
        glHandler.postDelayed(runnable, delay);
    }

    /**
     * Draws a frame; the scene runs from then on, which the game reports to the shell the way its
     * native side does, through the JNI static setIsRunning(boolean) looked up by name.
     */
    public void requestDrawFrame() {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.invalidate();
            try {
                getClass().getMethod("setIsRunning", boolean.class).invoke(null, true);
            } catch (Exception e) {
                Log.e(NativeEngine.TAG, "setIsRunning: " + e);
            }
        }
    }
}

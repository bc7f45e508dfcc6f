/*
 * Drives ApplicationActivity's static entry points the engine calls: store and custom intents,
 * toasts, network and level queries, lifecycle hooks, the back key and quitting. Each test first
 * brings up the main activity through Game.main, so the statics have an activity to act on.
 * Results are read from the shadow activity's started intents, ShadowToast, ShadowLog and
 * NativeEngine, with Game.idle letting posted work run first.
 */
package com.misarel.happyfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.Toast;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ApplicationActivityCallsTest {

    @Test
    public void storeAndCustomScreensOpen() throws Exception {
        MainActivity main = Game.main();
        ApplicationActivity.goToRate();
        // goToRate wraps the market link in the EXTRA_INTENT of the intent it starts, while
        // showGoogleMarket starts the market link itself.
        Intent rate = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
        ApplicationActivity.showGoogleMarket();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // The string given becomes the action of the started intent.
        ApplicationActivity.startCustomActivity("com.example.pond.SHOW_NEWS");
        assertEquals("com.example.pond.SHOW_NEWS", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void toastsShowAndChangeToastReusesOne() throws Exception {
        Game.main();
        ApplicationActivity.showToast("Fish caught");
        Game.idle(10);
        assertEquals("Fish caught", ShadowToast.getTextOfLatestToast());
        ApplicationActivity.changeToast("1 left");
        Game.idle(10);
        // changeToast keeps one Toast: after a second call the latest toast is the same object as
        // after the first, only with the new text.
        Toast first = ShadowToast.getLatestToast();
        ApplicationActivity.changeToast("0 left");
        Game.idle(10);
        assertEquals("0 left", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getLatestToast() == first);
    }

    @Test
    public void engineQueriesAndHooks() throws Exception {
        MainActivity main = Game.main();
        assertTrue(ApplicationActivity.isUseCnLanguange());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network counts as connected; with no active network the answer is
        // false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ApplicationActivity.isNetworkConnected());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ApplicationActivity.isNetworkConnected());

        // the level the engine reports arrives one call later
        ApplicationActivity.getUserLevel();
        Game.idle(10);
        // After idling, the second call returns the level 1 that the first one asked for.
        assertEquals(1, ApplicationActivity.getUserLevel());

        // The log is cleared so the wait below can only be met by an "accelerometer on" line
        // written after the pause, resume and setIsRunning(true).
        ShadowLog.clear();
        main.onPause();
        main.onResume();
        ApplicationActivity.setIsRunning(true);
        Game.until("accelerometer on", () -> ShadowLog.getLogsForTag("Engine").stream().anyMatch(l -> l.msg.equals("accelerometer on")));

        ApplicationActivity.onGLUpdate();
        // The back key is not consumed here: onKeyDownStatic returns false.
        assertFalse(ApplicationActivity.onKeyDownStatic(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // the 360 quit screen answers "quit": the game is told to quit
        ApplicationActivity.willQuitGame(0);
        // Quitting is posted, so the test idles before checking that the engine heard quitGame.
        Game.idle(300);
        assertTrue(NativeEngine.called("quitGame"));
        // nothing asked to wait: dismissing no waiting dialog is a no-op
        ApplicationActivity.dismissWaitingDlg();
    }
}

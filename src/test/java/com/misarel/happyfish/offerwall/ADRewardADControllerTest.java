package com.misarel.happyfish.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.misarel.happyfish.AppActivityManager;
import com.misarel.happyfish.Game;
import com.misarel.happyfish.MainActivity;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Rewarded video as the engine drives it, after the splash built the channels and the game view handed over its activity. */
@RunWith(RobolectricTestRunner.class)
public class ADRewardADControllerTest {
    /** The controllers are singletons of the game's lifetime: the test starts a new game. */
    private static void newGame() throws Exception {
        for (Field f : new Field[] {ADRewardADController.class.getDeclaredField("mInstance"),
                ADSigmobController.class.getDeclaredField("m_instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void loadedVideoPlaysAndRewards() throws Exception {
        newGame();
        MainActivity host = Game.host();
        AppActivityManager.getInstance().onCreateWhenSplashing(host);
        AppActivityManager.getInstance().onCreate(host);
        NativeEngine.calls.clear();

        // a show before any load plays nothing and rewards nothing
        ADRewardADController.showVideo("sigmob", 1);
        Game.idle(50);
        assertFalse(ADRewardADController.isHaveVideo("sigmob", 1));

        ADRewardADController.loadVideo("sigmob", 1);
        Game.idle(50);
        assertTrue(ADRewardADController.isHaveVideo("sigmob", 1));
        assertFalse(NativeEngine.called("nativeOnPlayEnd"));

        ADRewardADController.showVideo("sigmob", 1);
        assertNotNull(Game.await("nativeOnPlayEnd"));
        assertEquals(1, NativeEngine.calls.stream().filter(c -> c.startsWith("nativeOnPlayEnd")).count());
        assertTrue(NativeEngine.calls.contains("nativeOnPlayEnd(sigmob, 1, 0)"));
        // the closed ad is loaded again for the next show
        assertTrue(ADRewardADController.isHaveVideo("sigmob", 1));
    }
}

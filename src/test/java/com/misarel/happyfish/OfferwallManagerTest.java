package com.misarel.happyfish;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's offerwall calls on the game view reach OfferwallManager and run to their end. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallManagerTest {
    @Test
    public void offerwallCallsRunThrough() throws Exception {
        MainActivity host = Game.host();
        OfferwallManager.getInstance().initWhenApplicationActivity(host);

        ApplicationActivity.initOfferWallWithUserId("1", "u42");
        ApplicationActivity.CallOfferWall("tapjoy_100");
        Game.idle(50);

        assertEquals("u42", OfferwallManager.getInstance().getGameUserId());
    }
}

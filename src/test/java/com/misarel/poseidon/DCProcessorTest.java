/*
 * Tests how DCProcessor sends events. Java-side events are held until the account privacy policy
 * is agreed, then reach the loopback server as query parameters. The native service path calls
 * NativeEngine init before process. Each test starts a LoopbackServer and clears the recorded
 * engine calls. tearDown pauses DCProcessor before stopping the server.
 */
package com.misarel.poseidon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misarel.happyfish.Game;
import com.misarel.happyfish.permission.AccountPrivacyMgr;
import com.misarel.server.LoopbackServer;

import java.util.Collections;

import org.cocos2dx.lib.NativeEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DCProcessorTest {
    private LoopbackServer server;

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        NativeEngine.calls.clear();
    }

    @After
    public void tearDown() {
        DCProcessor.pause();
        LoopbackServer.stop();
    }

    /**
     * Reports whether any request recorded under "/" has a query containing queryPart. Requests
     * without a query are skipped.
     */
    private boolean seen(String queryPart) {
        for (LoopbackServer.Request r : server.seen("/")) {
            if (r.query != null && r.query.contains(queryPart)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventsWaitForThePolicyAgreementThenGoToTheDCServer() throws Exception {
        DCProcessor.sendDCForJava("Update", "beforeAgree", Collections.singletonMap("t0", "x"));
        // Before agreement nothing reaches the server. The event is still expected later, as
        // sub_category=beforeAgree.
        assertTrue(server.requests.isEmpty());

        AccountPrivacyMgr.getInstance().setAgreePolicy();
        DCProcessor.sendDCForJava("Update", "afterAgree", null);
        DCProcessor.postAppLoadStepToDC(1);
        // Polls until all three events have arrived. The load step shows as
        // sub_category=load_step, and map entries such as t0=x become query parameters beside
        // install_key.
        Game.until("dc events", () -> seen("sub_category=beforeAgree") && seen("sub_category=afterAgree")
                && seen("sub_category=load_step"));
        assertTrue(seen("install_key=" + MetaInfo.getInstallKey()));
        assertTrue(seen("t0=x"));
    }

    @Test
    public void nativeServiceStartsAndMatrixEventsGoThroughTheGLThread() throws Exception {
        DCProcessor.startService("dc", "app", "key", "svc", 1);
        Game.until("process", () -> NativeEngine.called("DCProcessor.process("));
        // The first recorded engine call is init, with the four strings given to startService in
        // order.
        assertEquals("DCProcessor.init(dc, app, key, svc)", NativeEngine.calls.get(0));

        // The host is created before posting the matrix event, which goes through the GL thread.
        Game.host();
        DCProcessor.postMatrixInfoToDC101("feedback", "send", new String[] {"k"}, new String[] {"v"});
        Game.until("matrix", () -> NativeEngine.called("DCProcessor.postMatrixInfoToDC(101, feedback, send, [k], [v])"));
    }
}

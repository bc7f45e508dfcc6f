/*
 * Starts the game so that HEParams gets filled, then queries issues from the loopback server. The
 * count of issues with news starts at 0 and becomes 2. The query must carry the project, the key
 * and the URL-encoded uuid.
 */
package com.misarel.happyfish.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.atlassian.jconnect.droid.HEParams;
import com.misarel.happyfish.Game;
import com.misarel.server.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JiraManagerTest {
    /**
     * Stops the loopback server after each test so that a later test starts it fresh.
     */
    @After
    public void tearDown() {
        LoopbackServer.stop();
    }

    @Test
    public void queriedIssuesGiveTheNumberWithNews() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        Game.main();  // the start, which fills HEParams
        assertEquals(0, JiraManager.getNumberOfIssues());
        JiraManager.startQueryIssues();
        // The query runs in the background, so the count is polled until it rises above its
        // starting 0.
        Game.until("news", () -> JiraManager.getNumberOfIssues() > 0);
        // the loopback server's answer holds three issues, two of them with news
        assertEquals(2, JiraManager.getNumberOfIssues());
        String query = server.seen("/jira/issues").get(0).query;
        assertTrue(HEParams.uuid, !HEParams.uuid.isEmpty());
        // Uri.encode is applied to the uuid, so any reserved characters in it reach the server
        // escaped.
        assertEquals("project=HF&key=happyfish-android&uuid=" + Uri.encode(HEParams.uuid), query);
    }
}

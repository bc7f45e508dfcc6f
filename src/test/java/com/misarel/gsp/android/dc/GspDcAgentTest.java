/*
 * Tests the data-collection agent's offline cache. Events recorded while the endpoint fails are
 * appended to a file in filesDir, after any line an earlier run left there. Once the endpoint
 * answers, all cached events go out in one request whose body is deflated, Base64-encoded and
 * URL-encoded, and the file is then emptied. A loopback server receives the requests, and an
 * AtomicBoolean switches its handler from throwing to answering "ok".
 */
package com.misarel.gsp.android.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.misarel.gsp.android.dc.model.DcParams;
import com.misarel.server.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.InflaterInputStream;

/** Its own sandbox (the extra package), so the DC's process-wide queue starts as in a new run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.misarel.gsp.android.dc")
public class GspDcAgentTest {
    /**
     * Payload of a coin-gain event (type 72); its item_name is looked for later in the sent batch.
     */
    static final String GAIN = "{\"module\":\"shop\",\"category\":\"gift\",\"item_id\":\"i1\",\"item_name\":\"pearl\","
            + "\"cost\":1,\"num\":2,\"coin1\":3,\"coin2\":4,\"currency\":\"gold\",\"level\":5,\"current_stage\":6,"
            + "\"high_stage\":7,\"stage_mode\":0}";

    @Test
    public void recordIsCachedWhileServerIsDownThenPostedDeflated() throws Exception {
        LoopbackServer server = LoopbackServer.start();
        // Read on the server's handler thread and set on the test thread, so it is atomic.
        final AtomicBoolean down = new AtomicBoolean(true);
        server.on("/dc/gsp/restapi.php", r -> {
            if (down.get()) {
                throw new IOException("down");
            }
            return "ok";
        });
        Application app = RuntimeEnvironment.getApplication();
        File cache = new File(app.getFilesDir(), com.misarel.gsp.android.dc.Config.DC_FILENAME);
        Files.write(cache.toPath(), "{\"_ac_type\":\"prev\"}\n".getBytes(StandardCharsets.UTF_8)); // left by the last run

        GspDcAgent.getInstance().dcStart(app, "ukey", "plat", DcParams.DcServerNode.CN);
        GspDcAgent.getInstance().init(app); // dc_url of gsp.xml: the loopback server
        Thread.sleep(300); // the send thread is waiting for events
        // This first post fails, so the event has to be written to the cache file.
        GspDcAgent.dcCoinGain_72(app, GAIN, "");
        assertNotNull(server.await("/dc/gsp/restapi.php", 5000));
        assertTrue(waitFor(cache, "\"_ac_type\":\"72\"", 8000)); // kept, and persisted with the old one
        assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("prev"));

        down.set(false);
        server.requests.clear();
        GspDcAgent.dcTutorialStr_3(app, "{\"partition\":\"p1\",\"server\":\"s1\",\"role_id\":\"r1\"}");
        LoopbackServer.Request r = server.await("/dc/gsp/restapi.php", 5000);
        assertNotNull(r);
        String form = inflate(r.body);
        // The batch keeps order: the leftover cached line comes first, then the new events. The
        // form is "_batch_value=[...]&_uniq_key=" followed by the key given to dcStart.
        assertTrue(form, form.startsWith("_batch_value=[{\"_ac_type\":\"prev\"},{"));
        assertTrue(form, form.contains("\"_ac_type\":\"72\"") && form.contains("\"item_name\":\"pearl\"")
                && form.contains("\"_ac_type\":\"3\"") && form.contains("\"role_id\":\"r1\"") && form.contains("\"platform\":\"plat\""));
        assertTrue(form, form.endsWith("]&_uniq_key=ukey"));
        assertTrue(waitFor(cache, null, 8000)); // sent: the cache file is emptied
    }

    /** Waits until the file holds text (or, for null, is empty). */
    static boolean waitFor(File f, String text, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            // A file that does not exist counts as empty.
            String s = f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
            if (text == null ? s.isEmpty() : s.contains(text)) {
                return true;
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /**
     * Undoes the body encoding step by step: URL-decode (ISO-8859-1, one byte per character),
     * Base64-decode, then zlib-inflate to UTF-8 text.
     */
    static String inflate(String body) throws Exception {
        byte[] z = Base64.getDecoder().decode(URLDecoder.decode(body, "ISO-8859-1"));
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(z))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

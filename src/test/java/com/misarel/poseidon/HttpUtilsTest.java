/*
 * Covers HttpUtils and HttpUtils_2 against LoopbackServer: GET over https, raw and form POSTs,
 * download with progress, asyncGet errors, and setProxy passed on to the engine. The CDN host
 * comes from the resCDNHost string resource. server.seen, keyed by path, shows what the server
 * received for each request.
 */
package com.misarel.poseidon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misarel.android.HttpCallback;
import com.misarel.happyfish.Game;
import com.misarel.happyfish.R;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.server.LoopbackServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.NativeEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private LoopbackServer server;
    private String cdn;

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        cdn = RuntimeEnvironment.getApplication().getString(R.string.resCDNHost);
    }

    @After
    public void tearDown() {
        LoopbackServer.stop();
    }

    @Test
    public void getsOverHttpsPostsAndDownloadsWithProgress() throws Exception {
        // The update URL format is filled with 14 null arguments. Casting the empty String[14] to
        // Object[] makes that array itself the varargs array. The reply must contain maxLv 130.
        String config = HttpUtils.stringFromUrl(String.format(StartupConfig.getResourceLocationConfigUpdateUrlFormat(),
                (Object[]) new String[14]), 10);
        assertTrue(config, config.contains("\"maxLv\":130"));
        assertEquals("https", server.seen("/resources/update").get(0).scheme);

        // The raw POST body is returned to the server unchanged, and the server's ok reply is the
        // result.
        assertEquals("ok", HttpUtils.stringFromPost(cdn + "/crash", "trace".getBytes("utf-8")));
        // The lookup uses only the path of the CDN URL, because seen is keyed by path.
        assertEquals("trace", server.seen(new java.net.URL(cdn + "/crash").getPath()).get(0).body);

        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.png");
        long[] progress = new long[2];
        // The callback stores done and total. After the download, done is 6, the byte length of
        // png-a plus a newline.
        HttpUtils.downloadFromUrl(cdn + "/resources/assets/img/a.b806b3fca7ff131e7c5ffb7a83dc39b5.png",
                dest.getPath(), (done, total) -> { progress[0] = done; progress[1] = total; });
        assertEquals("png-a\n", FileUtils.readFileToString(dest));
        assertEquals(6, progress[0]);
    }

    @Test
    public void formPostsSendUtf8() throws Exception {
        // 鱼 takes three bytes in UTF-8, so a UTF-8 form encoding gives name=%E9%B1%BC. Both
        // HttpUtils and HttpUtils_2 must send that body.
        Map<String, String> form = Collections.singletonMap("name", "鱼");
        HttpUtils.stringFromPost(cdn + "/form", form);
        HttpUtils_2.stringFromPost(cdn + "/form2", form);
        assertEquals("name=%E9%B1%BC", server.seen(new java.net.URL(cdn + "/form").getPath()).get(0).body);
        assertEquals("name=%E9%B1%BC", server.seen(new java.net.URL(cdn + "/form2").getPath()).get(0).body);
    }

    @Test
    public void asyncGetReportsTheErrorOnTheGLThread() throws Exception {
        // The host is created first, because the error callback is expected on the GL thread.
        Game.host();
        List<String> got = new ArrayList<>();
        HttpUtils.asyncGet(new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                got.add("ok " + content);
            }

            @Override
            public void onError(int code, String msg, String detail) {
                got.add(code + " " + detail);
            }
        }, cdn + "/missing");
        Game.until("callback", () -> !got.isEmpty());
        // A missing path calls onError with code 404 and detail not found. onSuccess is never
        // called.
        assertEquals("[404 not found]", got.toString());

        // An empty host with port 0 is passed unchanged to the engine as nativeSetProxy(, 0).
        HttpUtils.setProxy("", 0);
        assertTrue(NativeEngine.called("HttpUtils.nativeSetProxy(, 0)"));
    }
}

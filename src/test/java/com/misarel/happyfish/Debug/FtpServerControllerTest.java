package com.misarel.happyfish.Debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.misarel.happyfish.Game;
import com.misarel.happyfish.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FtpServerControllerTest {

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /** The debug FTP server on this machine: list the mapped folders, fetch a game file, store one on the storage folder. */
    @Test
    public void ftpListsFetchesAndStores() throws Exception {
        MainActivity host = Game.host();
        assertEquals("ftp未启动", FtpServerController.s_stopFtp());
        File save = new File(host.getFilesDir(), "save/slot1.dat");
        save.getParentFile().mkdirs();
        Files.write(save.toPath(), "fish=42".getBytes());
        String pkg = host.getPackageName();

        Environment.getExternalStorageDirectory().mkdirs();
        String started = FtpServerController.s_startFtp();
        try {
            assertTrue(started, started.startsWith("启动成功") && started.endsWith("ftp://127.0.0.1:2100"));
            String ftp = "ftp://fish:fish@127.0.0.1:2100";
            String root = fetch(ftp + "/");
            assertTrue(root, root.contains(pkg) && root.contains("storage"));
            assertTrue(fetch(ftp + "/" + pkg + "/files/save/").contains("slot1.dat"));
            assertEquals("fish=42", fetch(ftp + "/" + pkg + "/files/save/slot1.dat"));
            try (OutputStream out = new URL(ftp + "/storage/report.txt").openConnection().getOutputStream()) {
                out.write("from the PC".getBytes());
            }
            File stored = new File(Environment.getExternalStorageDirectory(), "report.txt");
            assertTrue(Game.until("stored file", () -> stored.isFile() && stored.length() == 11));
        } finally {
            assertEquals("关闭成功", FtpServerController.s_stopFtp());
        }
    }
}

/*
 * Stand-in for the HDiffPatch JNI wrapper (com.github.sisong.HPatch + its native library hpatchz),
 * which is not served by a registry. It loads the stand-in library hpatchz (stubs/native) like the
 * real class, and applies a diff of its own simple format: the diff holds the new file's bytes
 * XOR the old file's bytes (the old file read as zeros past its end), so new = diff ^ old.
 */
package com.github.sisong;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class HPatch {
    /** Result codes as the real library gives them: 0 is success. */
    public static final int SUCCESS = 0;
    public static final int OPTIONS_ERROR = 1;
    public static final int FILE_ERROR = 2;

    static {
        System.loadLibrary("hpatchz");
    }

    public static int patch(String oldFileName, String diffFileName, String outNewFileName, long cacheMemory) {
        if (oldFileName == null || diffFileName == null || outNewFileName == null || cacheMemory < 0) {
            return OPTIONS_ERROR;
        }
        try {
            byte[] old = Files.readAllBytes(new File(oldFileName).toPath());
            byte[] out = Files.readAllBytes(new File(diffFileName).toPath());
            for (int i = 0; i < out.length && i < old.length; i++) {
                out[i] ^= old[i];
            }
            try (FileOutputStream os = new FileOutputStream(outNewFileName)) {
                os.write(out);
            }
            return SUCCESS;
        } catch (IOException e) {
            new File(outNewFileName).delete();
            return FILE_ERROR;
        }
    }
}

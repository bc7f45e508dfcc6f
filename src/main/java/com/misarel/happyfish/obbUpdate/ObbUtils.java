/*
 * Helpers for locating, naming and checking expansion files on the device. getSaveFilePath chooses
 * the app's directory for OBB files, and generateSaveFileName joins a file name to it.
 * doesFileExist, doesFileExistByMd5 and getFileStatus test a file at that location by length, by
 * MD5 digest or by readability. The MD5 check streams the file through MessageDigest and renders
 * the digest as lowercase hex. Storage helpers report filesystem roots and free space.
 */
package com.misarel.happyfish.obbUpdate;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;

import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.happyfish.utils.LogUtils;
import com.misarel.poseidon.MetaInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static utility function for OBB Download manager
 */
public class ObbUtils {

    /**
     * This class contains only static utility functions
     */
    private ObbUtils() {
    }

    public static boolean LOGVV = true;

    /**
     * TAG for debug logging
     */
    public static String TAG = "ObbUtils";

    /*
     * Parse the Content-Disposition HTTP Header.
     * This header provides a filename for content that is going to be
     * downloaded to the file system. We only support the attachment type.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
        Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");
    
    /**
     * Returns the quoted file name from an attachment header, such as "a.obb" from attachment;
     * filename="a.obb". It returns null when the header has another form.
     */
    static String parseContentDisposition(String contentDisposition){
        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return m.group(1);
            }
        } catch (IllegalStateException ex) {
             // This function is defined as returning null when it can't parse the header
        }
        return null;
    }
        
    /**
     * Find the file system root for a given path.
     */
    public static File getFilesystemRoot(String path) {
        // The download cache is checked before external storage. A path under neither root throws
        // IllegalArgumentException.
        File cache = Environment.getDownloadCacheDirectory();
        if (path.startsWith(cache.getPath())) return cache;
        File external = Environment.getExternalStorageDirectory();
        if (path.startsWith(external.getPath())) return external;
        throw new IllegalArgumentException("Cannot determine filesystem root for " + path);
    }

    /**
     * @return available space in bytes on the filesystem rooted at 'root'
     */
    public static long getAvailableBytes(File root) {
        StatFs stat = new StatFs(root.getPath());
        // put a bit of margin (in case creating the file grows the system by a
        // few blocks)
        long availableBlocks = (long) stat.getAvailableBlocks() - 4;
        // For example, a block size of 4096 with 100 free blocks gives 96 * 4096 = 393216 bytes,
        // after keeping four blocks in reserve.
        return stat.getBlockSize() * availableBlocks;
    }
    
    /**
     * Checks whether the filename looks legitimate
     */
    public static boolean isFilenameValid(String filename) {
        // Only the first run of slashes is collapsed, so "//sdcard/x" becomes "/sdcard/x" before
        // the prefix check.
        filename = filename.replaceFirst("/+", "/"); // normalize leading slashes
        return filename.startsWith(Environment.getDownloadCacheDirectory().toString())
                || filename.startsWith(Environment.getExternalStorageDirectory().toString());
    }    

    /**
     * Delete the given file from device
     */
    static void deleteFile(final String path) {
        try {
            new File(path).delete();
        } catch (final Exception exception) {
            Log.w(TAG, "file: '" + path + "' couldn't be deleted", exception);
        }
    }

    /**
     * Returns the expansion file name for the given version; a main file
     * if mainFile is true, else a patch file.
     */
    public static String getExpansionAPKFileName(final boolean mainFile,
            final int version) {
        // Uses the application's package name. For example, version 5 with mainFile true gives
        // "main.5.<package>.obb".
        Context context = MainApplicationWrapper.application;
        final String OBB_FILENAME_PREFIX = "main." + version + ".";
        final String PATCH_FILENAME_PREFIX = "patch." + version + ".";
        return (mainFile ? OBB_FILENAME_PREFIX : PATCH_FILENAME_PREFIX) + context.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(String apkFileName) {
        String path = getSaveFilePath() + File.separator + apkFileName;
        LogUtils.log("generateSaveFileName path "+path);
        return path;
    }

    public static final String EXP_PATH = File.separator + "Android"
            + File.separator + "obb" + File.separator;

    public static String getSaveFilePath() {
        String data;
        Context context = MainApplicationWrapper.application;
        // Short-circuit evaluation means canWriteOBBFile, which may create the directory, runs
        // only when the external-storage flag is false. If both fail, files go under the SD card
        // root's obb folder instead.
        if (MetaInfo.isUseExternalStorage(context)
                || canWriteOBBFile(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later, the app's OBB directory is used when the system provides
                // one, with a fallback under the files directory.
                if (context.getObbDir() == null) {
                    data = MetaInfo.getFilesDir() + File.separator + "obb"
                            + File.separator;
                } else {
                    data = context.getObbDir().toString();
                }
            } else {
                data = Environment.getExternalStorageDirectory().toString()
                        + EXP_PATH + context.getPackageName();
            }
        } else {
            data = MetaInfo.getSdCardRoot() + File.separator + "obb"
                    + File.separator;
        }
        return data;
    }

    public static boolean doesFileExist(String apkFileName, long fileSize,
            boolean reset) {
        File obbFile = new File(generateSaveFileName(apkFileName));
        LogUtils.log("ObbUtils doesFileExist exist "+obbFile.exists());
        if (obbFile.exists()) {
            // Only an exact byte length match counts as present. With reset set, a file of the
            // wrong size is deleted so it can be downloaded again.
            if (obbFile.length() == fileSize) {   
                return true;
            } else {
                Log.i(TAG, "Obb size " + obbFile.length() + " orgin size "
                        + fileSize);
                if (reset) {
                    obbFile.delete();
                }
                return false;
            }
        }
        return false;
    }
    
    public static final int FS_READABLE = 0;
    public static final int FS_DOES_NOT_EXIST = 1;
    public static final int FS_CANNOT_READ = 2;

    /**
     * Seeded from uptime, so the sequence differs between runs.
     */
    public static Random sRandom = new Random(SystemClock.uptimeMillis());    

    /**
     * Maps 0 to 15 to ASCII, with 0 to 9 becoming '0' to '9' and 10 to 15 becoming 'a' to 'f'.
     */
    static char toHexChar(int i)
    {
        if (i > 9) {
            return (char)((i - 10) + 97);
        }
        return (char)(i + 48);
    }
    
    static public String toHexString(byte aBytes[])
    {
        int len = aBytes.length;
        char achRet[] = new char[len<<1];
        int sPos = 0;
        int dPos = 0;
        while (sPos < len) {
            // The mask removes the sign extension of the byte shift. For example, byte 0xA3 gives
            // a high nibble of 0xA and a low nibble of 0x3, which become "a3".
            achRet[dPos++] = toHexChar((aBytes[sPos] >> 4)&0xf);
            achRet[dPos++] = toHexChar(aBytes[sPos]&0xf);
            sPos++;
        }
        return (new String (achRet));
    }    
    
    /**
     * Reads the whole file in 4096-byte chunks and returns the 32-character lowercase hex MD5. The
     * stream is closed even if a read fails.
     */
    public static String getFileMd5(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        FileInputStream in = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = in.read(buffer)) > 0) {
                md.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return toHexString(md.digest());
    }
        
    public static boolean doesFileExistByMd5(String apkFileName, String srcMd5,
            boolean reset) {
        // With reset set, every other file ending in ".obb" in the save directory is deleted
        // first. Names are compared ignoring case, so only the expected file is kept.
        if (reset) {
            String path = getSaveFilePath();
            // delete the old files
            File root = new File(path);
            File[] files = root.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile() && files[i].getName().endsWith(".obb")) {
                        if (!files[i].getName().equalsIgnoreCase(apkFileName)) {
                            files[i].delete();
                        }
                    }
                }
            }
        }
        File obbFile = new File(generateSaveFileName(apkFileName));
        if (obbFile.exists()) {
            try {
                String md5 = getFileMd5(obbFile);
                // Digest comparison ignores case, so an uppercase srcMd5 still matches the
                // lowercase hex produced here.
                if (md5.equalsIgnoreCase(srcMd5)) {   
                    return true;
                } else {
                    Log.i(TAG, "Obb md5 " + md5 + " orgin md5 "
                            + srcMd5);
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A mismatch or a hashing error falls through to here. With reset set, the file is
            // removed and false is returned.
            if (reset) {
                obbFile.delete();
            }
        }
        return false;
    }
    
    /**
     * Returns FS_READABLE, FS_CANNOT_READ or FS_DOES_NOT_EXIST for the file under the save path.
     */
    public static int getFileStatus(String fileName) {
        File targetFile = new File(generateSaveFileName(fileName));
        if (targetFile.exists()) {
        // Confirm that the file is readable
            return targetFile.canRead() ? FS_READABLE : FS_CANNOT_READ;
        } else {
            return FS_DOES_NOT_EXIST;
        }
    }
    
    /**
     * Resolves the same directory that getSaveFilePath uses on this path. A missing directory is
     * created, and success is reported only if mkdirs succeeds. An existing entry must be a
     * writable directory.
     */
    public static boolean canWriteOBBFile(Context context) {
        String expPath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (context.getObbDir() == null) {
                expPath = MetaInfo.getFilesDir() + File.separator + "obb"
                        + File.separator;
            } else {
                expPath = context.getObbDir().toString();
            }
        } else {
            expPath = Environment.getExternalStorageDirectory().toString()
                    + EXP_PATH + context.getPackageName();
        }
        File path = new File(expPath);
        if (path.exists()) {
            return path.isDirectory() && path.canWrite();
        } else {
            return path.mkdirs();
        }
    }
}

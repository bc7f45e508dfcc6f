/*
 * Keeps a per-project map of Android IDs in memory and, when both external storage permissions are
 * granted, saves it as a serialized HashMap in a hidden file on external storage. getAndroidId
 * refreshes the permission flag and path, loads the map through loadFromFile, then either trusts
 * the live system ID or reuses the first stored one, depending on the Android release. Every write
 * goes through updateAndroidId, which loads and then rewrites the whole map. reset, getAndroidId,
 * getAndroidIdReadOnly and updateAndroidId are synchronized on the class, so they take turns on
 * the shared static map and flags.
 */
package com.misarel.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AndroidIdUtils implements Serializable {

    private static final String TAG = AndroidIdUtils.class.getName();
    private static final long serialVersionUID = 1L;

    /**
     * Project keys that keep each project's ID under its own map entry.
     */
    public interface MisaRelProject {
        public static final String fishbowl_imei = "fishbowl_imei";
        public static final String fishbowl = "fishbowl";
        public static final String animal = "animal";
        public static final String clover = "clover";
    }

    /**
     * Set by getAndroidId only while storage is permitted, and keeps its last value afterwards.
     */
    private static String FILE_PATH = "";

    /**
     * Cached result of hasStoragePermission, refreshed by getAndroidId and
     * updateStoragePermission; loadFromFile and saveToFile touch the file only while it is true.
     */
    private static boolean storagePermitted = false;

    /**
     * Maps project name to ID; null means not loaded yet, and loadFromFile always leaves it
     * non-null.
     */
    private static Map<String, String> androidIdMap;

    /**
     * True once a load was tried with storage permitted, so later loads are skipped; false lets a
     * permitted load merge the file in.
     */
    private static boolean mapLoadedFromStorage = false;

    /**
     * The next call reloads from scratch, and entries never saved to the file are lost.
     */
    public synchronized static void reset() {
        Log.d(TAG, "reset");
        androidIdMap = null;
        storagePermitted = false;
    }

    /**
     * Uses the fishbowl project key.
     */
    public synchronized static String getAndroidId(Context context) {
        return getAndroidId(context, MisaRelProject.fishbowl);
    }

    public synchronized static String getAndroidId(Context context, String project) {
        storagePermitted = hasStoragePermission(context);
        if (storagePermitted) {
            FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/.sys/.device";
        } else {
            Log.w(TAG, "waring no storage permitted getAndroidId  project=");
        }
        loadFromFile();
        String androidId = null;
        // Up to Android 7.1 the live system ID wins: stored "a" with system "b" makes both the map
        // and the file hold "b".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!isStringEquals(androidIdMap.get(project), androidId)) {
                updateAndroidId(project, androidId);
            }
        } else {
            // From Android 8 the first stored value per project is kept, even if the system value
            // later changes.
            if (androidIdMap.get(project) == null) {
                androidId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                updateAndroidId(project, androidId);
            } else {
                androidId = androidIdMap.get(project);
            }
        }
        Log.d(TAG, "getAndroidId project=" + project + ",androidId="
                + androidId);
        return androidId;
    }

    /**
     * Does not query the system or refresh permission; returns null when the project has no entry.
     */
    public synchronized static String getAndroidIdReadOnly(String project) {
        loadFromFile();
        return androidIdMap.get(project);
    }

    /**
     * Loads first so the write lands in the full map; without permission the change stays in
     * memory only.
     */
    public synchronized static void updateAndroidId(String project,
                                                    String androidId) {
        loadFromFile();
        androidIdMap.put(project, androidId);
        saveToFile();
    }

    /**
     * Null-tolerant equality: two nulls match, and one null never matches.
     */
    private static boolean isStringEquals(String a, String b) {
        return (a == null && b == null) || (a != null && a.equals(b));
    }

    @SuppressWarnings("unchecked")
    private synchronized static void loadFromFile() {
        // The map loads once per process and again once storage is permitted; reset() also forces a reload.
        if (androidIdMap != null && (mapLoadedFromStorage || !storagePermitted)) {
            return;
        }
        // Keeps in-memory entries, such as those written before permission was granted, so they
        // can be merged with the file contents below.
        Map<String, String> unsaved = androidIdMap;
        androidIdMap = null;
        // Set before reading, so a missing or unreadable file still counts as loaded and is not
        // read again.
        mapLoadedFromStorage = storagePermitted;

        if (storagePermitted) {
            File file = new File(FILE_PATH);
            if (file.exists()) {
                try {
                    FileInputStream fileIn = new FileInputStream(file);
                    try {
                        ObjectInputStream in = openMapInputStream(fileIn);
                        androidIdMap = (Map<String, String>) in.readObject();
                        in.close();
                    } finally {
                        fileIn.close();
                    }
                } catch (Exception e) {
                    // Any read or class-check failure leaves the map null, so an empty map is used
                    // below.
                    Log.e(TAG, "AndroidIdUtils read file error!");
                    e.printStackTrace();
                }
            }
        } else {
            Log.e(TAG, "AndroidIdUtils read file error! no storage permitted");
        }

        if (androidIdMap == null) {
            androidIdMap = new HashMap<String, String>();
        }
        // File entries overwrite in-memory ones with the same key: memory {fishbowl:x} plus file
        // {fishbowl:y, animal:z} gives {fishbowl:y, animal:z}.
        if (unsaved != null) {
            unsaved.putAll(androidIdMap);
            androidIdMap = unsaved;
        }
    }

    /**
     * Accepts only HashMap and String classes; anything else fails the read with
     * InvalidClassException, which loadFromFile catches.
     */
    private static ObjectInputStream openMapInputStream(InputStream source) throws IOException {
        return new ObjectInputStream(source) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!HashMap.class.getName().equals(name)
                        && !String.class.getName().equals(name)) {
                    throw new InvalidClassException(name, "Unexpected class in device file");
                }
                return super.resolveClass(desc);
            }
        };
    }

    private synchronized static void saveToFile() {
        if (storagePermitted) {
            try {
                File file = new File(FILE_PATH);
                // Creates the hidden parent directory on the first save.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }
                FileOutputStream fileOut = new FileOutputStream(file);
                try {
                    // Writes the whole map, replacing the previous file contents.
                    ObjectOutputStream out = new ObjectOutputStream(fileOut);
                    out.writeObject(androidIdMap);
                    out.close();
                } finally {
                    fileOut.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "AndroidIdUtils write file error!");
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "AndroidIdUtils write file error! no storage permitted");
        }
    }

    /**
     * True only when both read and write external storage are granted; a null context gives false.
     */
    public static boolean hasStoragePermission(final Context ctx) {
        if (ctx == null) return false;

        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean allGranted = true;
        for (String permission : permissions) {
            // The && stops the package manager check once one permission is found denied.
            allGranted = allGranted && ctx.getPackageManager()
                    .checkPermission(permission, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    /**
     * Updates only the flag, leaving the path as it is and loading nothing.
     */
    public static void updateStoragePermission(final Context ctx) {
        storagePermitted = hasStoragePermission(ctx);
    }

}

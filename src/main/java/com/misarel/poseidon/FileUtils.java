/*
 * Static file helpers: reading, writing, copying, moving, deleting and unzipping files on disk,
 * checking whether an asset is packed in the APK or in the OBB expansion archive, saving an image
 * into the device gallery, and checking files whose names embed an MD5. The APK/OBB lookup shares
 * one lazily opened ZipResourceFile stored in Cocos2dxHelper.obbAssetManager, guarded by the
 * obbAssetManagerInit flag. The MD5 checks split the file name on dots and take a segment counted
 * from the end. That segment is compared, ignoring case, with the lowercase hex digest built by
 * getFileMd5 and toHexString.
 */
package com.misarel.poseidon;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.jira.BuglyManager;
import com.misarel.happyfish.obbUpdate.ObbUpdateHelper;
import com.misarel.happyfish.permission.HePermissionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();
    /**
     * Set when the first OBB open is attempted, whether or not it succeeds, so initObbFileHandle
     * runs its body at most once per process.
     */
    private static boolean obbAssetManagerInit = false;

    /**
     * Maps a nibble 0..15 to a lowercase hex digit: 0..9 add 48 to give '0'..'9', and 10..15 give
     * 'a'..'f', so 11 gives 'b'. Inputs outside 0..15 yield non-hex characters.
     */
    static char toHexChar(int i) {
        if (i > 9) {
            return (char) ((i - 10) + 97);
        }
        return (char) (i + 48);
    }

    /**
     * Opens the path with truncation and writes the content in place. Calling flush and then
     * getFD().sync() forces the bytes to storage before close, so a normal return means the data
     * is on disk. An exception partway through can leave the file truncated or partly written.
     */
    public static void atomicWriteFile(String path, byte[] content) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(path);
        try {
            fileOutputStream.write(content);
            fileOutputStream.flush();
            fileOutputStream.getFD().sync();
        } finally {
            fileOutputStream.close();
        }
    }

    /**
     * Returns the text after the last '/'. With no '/', lastIndexOf gives -1 and the whole string
     * is returned; a path ending in '/' gives an empty string.
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false as soon as the plain concatenation externalPath + apkPath exists on disk. No
     * separator is inserted, so externalPath needs its own trailing one. Otherwise the result is
     * whether apkPath is found in the APK assets or in the OBB.
     */
    public static boolean fileExistsInBothExternalAndApk(Context context, String externalPath, String apkPath) {
        if (new File(externalPath + apkPath).exists()) {
            return false;
        }
        return fileExistsInApkOrObb(context, apkPath);
    }

    /**
     * The flag is set before the open is attempted, so a failed open is logged and not retried,
     * and obbAssetManager is left unchanged here. When OBB is not supported, nothing is opened.
     */
    public static void initObbFileHandle() {
        if (!obbAssetManagerInit) {
            obbAssetManagerInit = true;
            if (ObbUpdateHelper.isSupportObb()) {
                String obbPath = ObbUpdateHelper.getInstance().getObbFilesPath();
                Log.d(TAG, "initObbFileHandle obbPath:" + obbPath);

                try {
                    Cocos2dxHelper.obbAssetManager = new ZipResourceFile(obbPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    BuglyManager.Logger.e(TAG, "can't open obb path " + obbPath, e);
                }
            }
        }
    }

    /**
     * Checks the APK assets first by opening and closing the asset stream. Only when that throws
     * does it open the OBB lazily and look up the same name under the "assets/" prefix. Returns
     * false if the OBB handle is null.
     */
    public static boolean fileExistsInApkOrObb(Context context, String apkName) {
        boolean exist = false;

        try {
            InputStream is = context.getAssets().open(apkName);
            is.close();
            exist = true;
        }
        catch (IOException e) {
            // not in the apk assets, fall back to the obb below
        }

        if (!exist) {
            if (!obbAssetManagerInit) {
                FileUtils.initObbFileHandle();
            }

            if (Cocos2dxHelper.obbAssetManager != null) {
                exist = Cocos2dxHelper.obbAssetManager.isFileExist("assets/" + apkName);
            }
        }

        return exist;
    }

    /**
     * Creates the folder and any missing parents. An existing path is accepted as it is, even if
     * it is a plain file.
     */
    public static void ensureFolder(File folder) throws IOException {
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                throw new IOException("Unable to mkdirs for " + folder.getAbsolutePath());
            }
        }
    }

    public static void ensureFolder(String folder) throws IOException {
        ensureFolder(new File(folder));
    }

    public static String readFileToString(File file) throws IOException {
        return org.apache.commons.io.FileUtils.readFileToString(file);
    }

    public static String readFileToString(String path) throws IOException {
        return org.apache.commons.io.FileUtils.readFileToString(new File(path));
    }

    /**
     * Sizes the buffer from available(). The loop is needed because a single read may return fewer
     * bytes than requested; it stops when the buffer is full or read returns 0 or -1.
     */
    public static byte[] readFileToBytes(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[in.available()];
            int off = 0;
            for (int read; off < buffer.length && (read = in.read(buffer, off, buffer.length - off)) > 0; ) {
                off += read;
            }
            return buffer;
        } finally {
            in.close();
        }
    }

    public static void writeStringToFile(File file, String content) throws IOException {
        org.apache.commons.io.FileUtils.writeStringToFile(file, content);
    }

    /**
     * Removes a file or an empty directory. The result of delete is ignored, so a failure is
     * silent.
     */
    public static void delete(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Works depth-first: children are removed before their directory, because File.delete only
     * removes empty directories. A null listing is treated like an empty one. A path that is
     * neither a file nor a directory is left alone.
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        }
    }

    /**
     * Copies in 1 KB chunks and stops on the first read that returns 0 or -1. The nested finally
     * blocks close the output before the input. Any failure, including a missing source, is only
     * printed, so the caller cannot tell a partial or failed copy from success.
     */
    public static void copyFile(String src, String dst) {
        try {
            FileInputStream in = new FileInputStream(src);
            try {
                FileOutputStream out = new FileOutputStream(dst);
                try {
                    byte buffer[] = new byte[1024];
                    while (true) {
                        int ret = in.read(buffer);

                        if (ret > 0) {
                            out.write(buffer, 0, ret);
                        }
                        else {
                            break;
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each byte into two lowercase hex chars, high nibble first. The & 0x0F after the shift
     * drops the sign extension of negative bytes, so (byte)0xA5 gives "a5". An empty array gives
     * an empty string.
     */
    public static String toHexString(byte[] bytes) {
        final char[] out = new char[bytes.length << 1];

        for (int i = 0, j = 0; i < bytes.length; i++) {
            out[j++] = toHexChar((bytes[i] >> 4) & 0x0F);
            out[j++] = toHexChar(bytes[i] & 0x0F);
        }

        return new String(out);
    }

    /**
     * Streams the file through MD5 in 4 KB blocks and returns the 32-character lowercase hex
     * digest.
     */
    public static String getFileMd5(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[4096];
        FileInputStream in = new FileInputStream(file);

        try {
            for (int read; (read = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }

        return toHexString(md5.digest());
    }

    /**
     * Splits s at each occurrence of delim and keeps empty pieces: "a..b" gives [a, , b], "abc"
     * gives [abc], and "" gives [""]. After each match the cursor moves past only one character,
     * so only single-character delimiters split cleanly.
     */
    public static List<String> explode(String delim, String s) {
        List<String> list = new ArrayList<String>();
        int from = 0;
        do {
            int pos = s.indexOf(delim, from);
            if (pos < 0) {
                break;
            } else {
                list.add(s.substring(from, pos));
                from = pos + 1;
            }
        } while (true);
        list.add(s.substring(from));
        return list;
    }

    /**
     * pos counts name segments from the end, so for "name.abc.zip" and pos 2 the compared segment
     * is "abc". A name with fewer than pos dot-separated segments returns false without hashing,
     * and hashing errors propagate.
     */
    static boolean checkFileMd5(File file, int pos) throws NoSuchAlgorithmException, IOException {
        String fileName = file.getName();
        List<String> list = explode(".", fileName);
        if (list.size() < pos) {
            return false;
        }

        String md5NameString = list.get(list.size() - pos);
        String md5FileString = getFileMd5(file);
        if (md5NameString.equalsIgnoreCase(md5FileString)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Outcome of checkFileMd5B: the MD5 taken from the file name, the computed digest (null when
     * hashing failed), and whether the two match ignoring case.
     */
    public static class Md5CheckResult {
        boolean isEqual = false;
        String fileNameMd5;
        String fileMd5;
    }

    /**
     * Unlike checkFileMd5, returns null when the name lacks the segment or the segment is not 32
     * characters long. It also swallows hashing errors; fileMd5 is then null and isEqual is false,
     * because equalsIgnoreCase(null) is false.
     */
    private static Md5CheckResult checkFileMd5B(File file, int pos) {
        String fileName = file.getName();
        List<String> list = explode(".", fileName);
        if (list.size() < pos) {
            return null;
        }

        String md5NameString = list.get(list.size() - pos);
        if (md5NameString.length() != 32) {
            return null;
        }

        Md5CheckResult result = new Md5CheckResult();
        String md5FileString = null;
        try {
            md5FileString = getFileMd5(file);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        result.isEqual = md5NameString.equalsIgnoreCase(md5FileString);
        result.fileNameMd5 = md5NameString;
        result.fileMd5 = md5FileString;
        return result;
    }

    public static Md5CheckResult checkFileMd5B(File file) {
        return checkFileMd5B(file, 2);
    }

    /**
     * Expects the MD5 as the second-to-last name segment, as in name.<md5>.ext.
     */
    public static boolean checkFileMd5(File file) throws NoSuchAlgorithmException, IOException {
        return checkFileMd5(file, 2);
    }

    /**
     * Expects the MD5 one segment further left, as in name.<md5>.ext.suffix.
     */
    public static boolean checkTmpFileMd5(File file) throws NoSuchAlgorithmException, IOException {
        return checkFileMd5(file, 3);
    }

    /**
     * Does nothing for a null or empty path, or when ApplicationActivity.mActivity is null. On
     * Android Q and later the write permission is not checked; on earlier versions it must be
     * granted. The MediaStore insert runs on a new thread with the file name as the title, then
     * broadcasts ACTION_MEDIA_MOUNTED for external storage, and errors there are only printed.
     * Without permission, a toast is shown on the UI thread of MainActivityHolder.ACTIVITY.
     */
    public static void saveImageToGallary(final String picPath) {
        if (null != picPath && picPath.length() > 0) {
            final Activity activity = ApplicationActivity.mActivity;
            if (null == activity)
                return;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    || HePermissionManager.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(), picPath, picPath.substring(picPath.lastIndexOf('/') + 1), "");
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            } else {
                MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,
                                R.string.needGamePermission,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Merges oldFolder into newFolder recursively. If a file of the same name already exists at
     * the destination, the source copy is deleted and the destination kept. The final delete
     * removes oldFolder only if it ended up empty, and a missing oldFolder is a no-op.
     */
    public static void moveDir(String oldFolder, String newFolder) throws IOException {
        File folder = new File(oldFolder);
        if (!folder.exists()) {
            return;
        }

        File newFolderFile = new File(newFolder);
        newFolderFile.mkdirs();

        File[] list = folder.listFiles();
        if (null != list && list.length > 0) {
            for (File file : list) {
                String oldChildPath = oldFolder + "/" + file.getName();
                String newChildPath = newFolder + "/" + file.getName();
                if (file.isDirectory()) {
                    moveDir(oldChildPath, newChildPath);
                } else {
                    if (new File(newChildPath).exists()) {
                        file.delete();
                    } else {
                        // createDestDir is false because newFolderFile was created with mkdirs
                        // above. A move failure throws IOException and stops the merge partway.
                        org.apache.commons.io.FileUtils.moveFileToDirectory(file, newFolderFile, false);
                    }
                }
            }
        }

        folder.delete();
    }

    /**
     * The delete result is not checked, and File.delete removes a directory only when it is empty.
     * So true means only that no exception was thrown.
     */
    public static boolean removeDir(String folder) {
        try {
            File file = new File(folder);
            if (file.exists()) {
                file.delete();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Extracts every entry of the zip under the target directory, creating parent directories as
     * needed and overwriting existing files.
     */
    public static void unzipFileToDir(File from, File to) throws IOException {
        final int BUFFER = 8192;
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(from)));
        try {
            ZipEntry ze;
            byte data[] = new byte[BUFFER];
            // The trailing separator makes the prefix test exact; without it, a sibling path such
            // as the target name plus "x" would also pass.
            String targetPath = to.getCanonicalPath() + File.separator;
            while ((ze = zin.getNextEntry()) != null) {
                File file = new File(to, ze.getName());
                // reject entries that would end up outside the target directory
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                }
                // A directory entry creates its own directory, and a file entry creates its
                // parent, since a zip need not list directories before their files.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                }
                if (ze.isDirectory()) {
                    continue;
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // zin.read returns only the current entry's data and gives -1 at the end of
                    // that entry.
                    for (int count; (count = zin.read(data)) != -1; ) {
                        fos.write(data, 0, count);
                    }
                } finally {
                    fos.close();
                }
            }
        } finally {
            zin.close();
        }
    }
}

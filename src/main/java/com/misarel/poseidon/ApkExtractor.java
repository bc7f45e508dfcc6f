/*
 * Reads entries from the installed APK, either into a string or into a file on disk. Paths
 * starting with "lib/" are read by a ZipExtractor opened on the APK file. Every other path has its
 * leading "assets/" stripped and is read through the AssetManager. Callers construct the
 * extractor, extract as needed, and then call close to release the zip.
 */
package com.misarel.poseidon;

import android.content.Context;
import android.content.res.AssetManager;

import com.misarel.happyfish.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApkExtractor {
    ZipExtractor zipExtractor;
    AssetManager manager;

    public ApkExtractor(Context context) throws IOException {
        manager = context.getAssets();
        String apkFilePath = context.getApplicationInfo().sourceDir;
        zipExtractor = new ZipExtractor(apkFilePath);
    }

    /**
     * Drops the first seven characters without checking them. For example, "assets/conf/a.txt"
     * becomes "conf/a.txt". A non-lib path shorter than seven characters throws.
     */
    private static String getAssetsRelativePath(String path) {
        return path.substring("assets/".length());
    }

    public String extractFileToString(String path) throws IOException {
        if (path.startsWith("lib/")) {
            return zipExtractor.extractFileToString(path);
        } else {
            String assetPath = getAssetsRelativePath(path);
            InputStream in = manager.open(assetPath);
            // The stream is copied in 4 KB chunks until read returns a negative count, which means
            // end of stream.
            byte[] buff = new byte[4096];
            try {
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                for (;;) {
                    int result = in.read(buff);
                    if (result < 0) break;
                    sb.write(buff, 0, result);
                }
                // The bytes are decoded with the platform default charset.
                return sb.toString();
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                    LogUtils.e("",e);
                }
            }
        }
    }

    public void extractFile(String path, String targetfile) throws IOException {
        if (path.startsWith("lib/")) {
            zipExtractor.extractFile(path, targetfile);
        } else {
            String assetPath = getAssetsRelativePath(path);
            byte[] buff = new byte[4096];
            InputStream in = manager.open(assetPath);
            // The data goes to a ".tmp" sibling first, so the target name appears only after the
            // copy is complete.
            FileOutputStream fout = new FileOutputStream(targetfile + ".tmp");
            try {
                for (;;) {
                    int result = in.read(buff);
                    if (result < 0) break;
                    fout.write(buff, 0, result);
                }
                fout.flush();
                // Flushes and syncs the descriptor so the bytes reach storage before the rename.
                fout.getFD().sync();
                fout.close();
                // Nulling the stream stops the finally block from closing it a second time.
                fout = null;

                File file_tmp = new File(targetfile + ".tmp");
                File file_target = new File(targetfile);
                file_tmp.renameTo(file_target);
            } finally {
                try {
                    in.close();
                    if (fout != null) fout.close();
                } catch (Exception e) {
                    LogUtils.e("",e);
                }
            }
        }
    }

    /**
     * Releases only the zip extractor. The AssetManager is left untouched.
     */
    public void close() throws IOException {
        zipExtractor.close();
    }
}

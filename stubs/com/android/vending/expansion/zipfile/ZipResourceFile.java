/*
 * Stand-in for the Play expansion-file library's ZipResourceFile (not served by any registry):
 * a small working reader over one zip file, with only the members the shell calls.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final ZipFile zip;

    public ZipResourceFile(String zipFileName) throws IOException {
        zip = new ZipFile(zipFileName);
    }

    public boolean isFileExist(String assetPath) {
        return zip.getEntry(assetPath) != null;
    }
}

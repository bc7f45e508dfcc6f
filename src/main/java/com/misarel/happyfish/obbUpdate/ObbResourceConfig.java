/*
 * Describes a set of resource files listed in an XML asset, mapped with the Simple XML framework.
 * parse reads the asset and fills the root's totalSize and md5 attributes and its list of file
 * entries. Each FileConfigEntry carries a path, name and size from the XML. It also has a
 * relativePath that the mapping does not fill.
 */
package com.misarel.happyfish.obbUpdate;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

@Root(name = "resources")
@Order(attributes = {"totalSize", "md5"})
public class ObbResourceConfig {
    private static String TAG = "ObbResourceConfig";

    // One file element of the list, with path, name and size read from its attributes.
    public static class FileConfigEntry {
        @Attribute(name = "path")
        private String path;

        @Attribute(name = "name")
        private String name;

        @Attribute(name = "size")
        private int size;
        
        /**
         * Not annotated, so parsing leaves it null. It is only set through copyFrom from another
         * entry.
         */
        private String relativePath;

        public String getName() {
            return this.name;
        }

        public String getPath() {
            return this.path;
        }

        public int getSize() {
            return this.size;
        }

        public String getRelativePath() {
            return this.relativePath;
        }

        public void copyFrom(FileConfigEntry other) {
            this.name = other.name;
            this.path = other.path;
            this.size = other.size;
            this.relativePath = other.relativePath;
        }

        /**
         * Equal only when name, path, relativePath and size all match.
         */
        public boolean isSameWith(FileConfigEntry other) {
            return this.name.equals(other.name) && this.path.equals(other.path) && this.relativePath.equals(other.relativePath)
                && this.size == other.size;
        }
    }
    
    // Root attributes, written in the order totalSize then md5 as given by the Order annotation.
    @Attribute(name = "totalSize")
    private long totalSize;
    
    @Attribute(name = "md5")
    private String md5;    

    // Filled from a files element holding repeated file elements.
    @ElementList(entry = "file", type = FileConfigEntry.class, name = "files")
    private List<FileConfigEntry> resourceEntries;

    public long getTotalSize() {
        return this.totalSize;
    }
    
    public String getMd5() {
        return this.md5;
    }
    
    public long getFilesCount() {
        return resourceEntries.size();
    }

    // The asset manager expects paths relative to the assets folder. So "assets/obb/list.xml"
    // becomes "obb/list.xml", and a path without the prefix is returned unchanged.
    private static String getAssetsRelativePath(String path) {
        String ASSET_PATH_PREFIX = "assets/";
        return path.startsWith(ASSET_PATH_PREFIX) ? path.substring(ASSET_PATH_PREFIX.length()) : path;
    }

    // Returns null when the asset stream is null. Open or parse errors propagate to the caller,
    // and the stream is closed in every case once it was opened.
    public static ObbResourceConfig parse(Context context, String path) throws Exception {
        Persister persister = new Persister();
        AssetManager am = context.getAssets();
        InputStream is = null;
        ObbResourceConfig config = null;
        try {
            is = am.open(getAssetsRelativePath(path));
            if (is != null) {
                config =  persister.read(ObbResourceConfig.class, is);
            }            
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return config;
    }

    public List<FileConfigEntry> getResourceEntries() {
        return this.resourceEntries;
    }
}

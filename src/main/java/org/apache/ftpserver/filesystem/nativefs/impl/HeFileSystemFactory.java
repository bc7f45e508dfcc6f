package org.apache.ftpserver.filesystem.nativefs.impl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.ftpserver.ftplet.FileSystemFactory;
import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;

/**
 * Gives each user a HeNativeFileSystemView over his home directory, with the virtual
 * directories added here ("/name" -> physical directory) mapped onto other places.
 */
public class HeFileSystemFactory implements FileSystemFactory {

    private final Map<String, String> virtualDirectoryMap = new HashMap<String, String>();

    public void addVirtualDirectory(String vpath, String realPath) {
        virtualDirectoryMap.put(vpath, realPath);
    }

    @Override
    public FileSystemView createFileSystemView(User user) throws FtpException {
        File home = new File(user.getHomeDirectory());
        if (!home.exists() && !home.mkdirs()) {
            throw new FtpException("Cannot create user home: " + home);
        }
        return new HeNativeFileSystemView(user, false, new HashMap<String, String>(virtualDirectoryMap));
    }
}

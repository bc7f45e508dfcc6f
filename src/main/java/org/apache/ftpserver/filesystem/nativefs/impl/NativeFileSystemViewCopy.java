package org.apache.ftpserver.filesystem.nativefs.impl;

import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;

/**
 * ftpserver's NativeFileSystemView with its state open to subclasses: rootDir (the user's home,
 * with '/' separators and a trailing '/'), currDir (FTP form, starting "/"), user and
 * caseInsensitive. Path resolution (getPhysicalName) and the rest are inherited.
 */
public class NativeFileSystemViewCopy extends NativeFileSystemView {

    protected String rootDir;

    protected String currDir;

    protected User user;

    protected boolean caseInsensitive;

    public NativeFileSystemViewCopy(User user, boolean caseInsensitive) throws FtpException {
        super(user, caseInsensitive);
        this.user = user;
        this.caseInsensitive = caseInsensitive;
        String home = user.getHomeDirectory().replace('\\', '/');
        rootDir = home.endsWith("/") ? home : home + '/';
        currDir = "/";
    }

    @Override
    public boolean changeWorkingDirectory(String dir) {
        boolean changed = super.changeWorkingDirectory(dir);
        if (changed) {
            currDir = getWorkingDirectory().getAbsolutePath();
        }
        return changed;
    }
}

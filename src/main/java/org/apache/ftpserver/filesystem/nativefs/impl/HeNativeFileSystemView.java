/*
 * Extends the native FTP file system view with virtual directories, which map a top-level FTP path
 * such as "/music" to a physical location elsewhere. Paths are first resolved against rootDir and
 * currDir by the inherited getPhysicalName. They are then cut back to an FTP path and passed to
 * getRealPhysicsPathFromFtpPath, which swaps a matching first segment for its mapped location. The
 * names that clients see, in currDir and in each NativeFtpFile, stay virtual, while the File
 * objects point at the mapped location.
 */
package org.apache.ftpserver.filesystem.nativefs.impl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.User;

public class HeNativeFileSystemView extends NativeFileSystemViewCopy {

    /**
     * Keys are single-segment FTP paths with a leading slash and no trailing slash. A '/' is
     * inserted between a value and the rest of the path.
     */
    protected Map<String , String> virtualDirectoryMap = new HashMap<String , String>();

    public HeNativeFileSystemView(User user, boolean caseInsensitive, Map<String , String> virtualDirectoryMap) throws FtpException
    {
        super(user, caseInsensitive);

        // The given map itself is kept, not a copy.
        this.virtualDirectoryMap = virtualDirectoryMap;
    }

    protected String getRealPhysicsPathFromFtpPath(String ftpPath)
    {
        // Example: "/music/a.mp3" has slashes at 0 and 6, so dir is "/music"; if that maps to
        // "/data/m", the result is "/data/m/a.mp3". "/music" alone has no second slash, so the
        // string's end is used and the mapped path is returned as is. "/" keeps -1 and falls
        // through.
        int indexOfNextSlash = ftpPath.indexOf('/');
        if (indexOfNextSlash >= 0)
        {
            indexOfNextSlash = ftpPath.indexOf('/', indexOfNextSlash + 1);

            if(indexOfNextSlash < 0 && ftpPath.length() > 1)
                indexOfNextSlash = ftpPath.length();

            if (indexOfNextSlash > 0)
            {
                String dir = ftpPath.substring(0 , indexOfNextSlash);

                if (this.virtualDirectoryMap.containsKey(dir))
                {
                    String realPath = this.virtualDirectoryMap.get(dir);

                    if (ftpPath.length() > indexOfNextSlash + 1)
                    {
                        return realPath + "/" + ftpPath.substring(indexOfNextSlash + 1);
                    }
                    else
                    {
                        return realPath;
                    }
                }
            }
        }

        // Unmapped paths drop their first character, the leading slash, and are appended to
        // rootDir.
        return rootDir + ftpPath.substring(1);
    }

    protected String getRealPhysicsPathFromPhysicsPath(String physicsPath)
    {
        // Removes rootDir except its last character; for example, rootDir "/srv/ftp/" turns
        // "/srv/ftp/music/a" into "/music/a". physicsPath must start with rootDir.
        String ftpPath = physicsPath.substring(rootDir.length() - 1);

        return getRealPhysicsPathFromFtpPath(ftpPath);
    }

    /**
     * Get file object.
     */
    public FtpFile getWorkingDirectory() {
        FtpFile fileObj;
        // The root is never looked up in the map; it always resolves to rootDir.
        if(currDir.equals("/")) {
            File physicalFile = new File(rootDir);

            fileObj = new NativeFtpFile("/", physicalFile, user);
        }
        else{

            String physicalName = getRealPhysicsPathFromFtpPath(this.currDir);

            File physicalFile = new File(physicalName);
            fileObj = new NativeFtpFile(currDir, physicalFile, user);
        }

        return fileObj;
    }

    /**
     * Get file object.
     */
    public FtpFile getFile(String file) {

        // Resolves the name against currDir under rootDir, before any virtual mapping is applied.
        String tmpPhysicalName = getPhysicalName(rootDir, currDir, file, caseInsensitive);

        String physicalName = getRealPhysicsPathFromPhysicsPath(tmpPhysicalName);

        // strip the root directory and return
        File physicalFile = new File(physicalName);
        // The name comes from the unmapped path, so clients see the virtual path.
        String userFileName = tmpPhysicalName.substring(rootDir.length() - 1);
        return new NativeFtpFile(userFileName, physicalFile, user);
    }

    /**
     * Change directory.
     */
    public boolean changeWorkingDirectory(String dir) {

        // not a directory - return false
        String tmpPhysicalName = getPhysicalName(rootDir, currDir, dir, caseInsensitive);

        String physicalName = getRealPhysicsPathFromPhysicsPath(tmpPhysicalName);
        File physicalFile = new File(physicalName);
        // The existence check uses the mapped location, so a virtual directory is accepted only
        // when its target directory exists.
        if(physicalFile.isDirectory() == false) {
            return false;
        }

        // strip user root and add last '/' if necessary
        String userFileName = tmpPhysicalName.substring(rootDir.length() - 1);
        if(userFileName.charAt(userFileName.length() - 1) != '/') {
            userFileName = userFileName + '/';
        }
        // currDir keeps the virtual path ending in '/', e.g. "/music/", which getWorkingDirectory
        // maps again to the stored location.
        currDir = userFileName;
        return true;
    }
}

/*
 * Runs an embedded Apache FtpServer for debugging. It maps the app's private data root and
 * external storage into virtual directories under one user's home directory. s_startFtp and
 * s_stopFtp are static wrappers that return readable status text. The singleton keeps the server
 * and a running flag, so a repeated start or stop does nothing. MainActivity.getCurActivity() must
 * return an activity, since the paths and the listen address come from it.
 */
package com.misarel.happyfish.Debug;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.impl.HeFileSystemFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class FtpServerController {
    private  static final String TAG = FtpServerController.class.getSimpleName();

    private static  FtpServerController _instance = null;

    /**
     * Fixed listen port, also reported in the start message.
     */
    private int defaultPort = 2100;
    private FtpServer server;
    /**
     * Set only after server.start returns, so a failed start leaves it false and a later call
     * retries from scratch.
     */
    private boolean isFtpServerRunning = false;

    private FtpServerController(){
    }

    public static FtpServerController getInstance() {
        if(_instance == null) {
            _instance = new FtpServerController();
        }
        return _instance;
    }


    //////////////////////////////////////////////////////////////////////
    public static String s_startFtp(){
        try {
            getInstance().startFtp();
        } catch (Exception e) {
            e.printStackTrace();
            return "启动失败:"+e.getMessage();
        }
        String result = "启动成功，地址映射如下：";
        // Builds a fresh map with the same contents as the one registered in startFtp. Because it
        // is a HashMap, the order of the listed lines is not fixed.
        Map<String, String> map = getInstance().getVirtualPathMap();
        for (Map.Entry<String,String> entry : map.entrySet()) {
            String v = entry.getValue();
            String k = entry.getKey();
            result += String.format("\n%s : %s", k, v);
        }
        String ip = MainActivity.getCurActivity().getString(R.string.DebugFtpServerAddress);
        int port = getInstance().defaultPort;
        result += String.format("\n使用以下地址访问：ftp://%s:%d", ip, port);
        return result;
    }

    public static String s_stopFtp(){
        // The flag is read before stopping, so the message reflects the state before this call.
        boolean isOpened = getInstance().isFtpServerRunning;
        getInstance().stopFtp();
        return isOpened ? "关闭成功": "ftp未启动";
    }



    //////////////////////////////////////////////////////////////////////////////

    private Map<String, String> getVirtualPathMap(){
        Activity activity = MainActivity.getCurActivity();
        Map<String, String> virtualPathMap = new HashMap<String, String>();
        virtualPathMap.put("/" + activity.getPackageName(), activity.getFilesDir().getParentFile().getAbsolutePath()); // uid_data
        virtualPathMap.put("/storage", Environment.getExternalStorageDirectory().getAbsolutePath()); // sdcard
        Log.d(TAG, "virtualPathMap:"+virtualPathMap);
        return virtualPathMap;
    }



    private void startFtp() throws FtpException
    {
        if (isFtpServerRunning){
            return;
        }
        // Rejected before any file system or server setup is done.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            throw new RuntimeException("最低支持 Android 7.0 (API 24)");
        }

        Activity activity = MainActivity.getCurActivity();
        Map<String, String> virtualPathMap = getVirtualPathMap();

        // The user's home directory is "<filesDir>/fishFtp". It holds the single user, who has
        // write permission.
        String homePath = activity.getFilesDir().getAbsolutePath() + "/fishFtp";
        FtpServerFactory serverFactory = new FtpServerFactory();

        {
            //region user manager
            BaseUser user = new BaseUser();
            user.setName("fish");
            user.setPassword("fish");
            user.setHomeDirectory(homePath);
            List<Authority> authorities = new ArrayList<Authority>();
            authorities.add(new WritePermission());
            user.setAuthorities(authorities);
            serverFactory.getUserManager().save(user);
            //endregion
        }


        //region Listener
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setPort(defaultPort);
        // The listener binds to the same resource address that s_startFtp reports to the user.
        listenerFactory.setServerAddress(activity.getString(R.string.DebugFtpServerAddress));
        //把监听器设置给服务器
        serverFactory.addListener("default", listenerFactory.createListener());
        //endregion



        //region fileFactory
        HeFileSystemFactory fac = new HeFileSystemFactory();
        for (Map.Entry<String,String> entry : virtualPathMap.entrySet()) {
            String vpath = entry.getKey();
            String realPath = entry.getValue();
            // Each virtual path gets a matching directory under the home directory, for example
            // homePath + "/storage". mkdirs also creates homePath itself on the first pass.
            new File(homePath + vpath).mkdirs();
            fac.addVirtualDirectory(vpath, realPath);
        }
        serverFactory.setFileSystem(fac);
        //endregion

        //创建服务器
        server = serverFactory.createServer();
        server.start();
        isFtpServerRunning = true;
    }


    /**
     * In the shown code, server is non-null whenever the flag is true, so both are cleared
     * together after server.stop.
     */
    private void stopFtp(){
        if (!isFtpServerRunning){
            return;
        }
        if(server != null){
            server.stop();
            server = null;
            isFtpServerRunning = false;
        }
    }
}

/*
 * Keeps a small JSON record of app lifetime facts in AppLifeTime.txt under the app's private files
 * directory: a launch count, comma-separated histories of version names and of user ids, and a
 * sim-account flag. The singleton reads the file once, when first created. Each setter or event
 * method then changes the in-memory JSONObject and rewrites the whole file through saveData.
 * Getters read only the in-memory copy. MainApplicationWrapper.application must be set before the
 * first getInstance call, because the file path comes from it.
 */
package com.misarel.happyfish.Debug;

import android.text.TextUtils;

import com.misarel.happyfish.jira.BuglyManager;
import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.poseidon.FileUtils;
import com.misarel.poseidon.MetaInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLifeTimeMgr {
    private final static String TAG = AppLifeTimeMgr.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused for the rest of the process, so readData
     * runs only once.
     */
    private static AppLifeTimeMgr _instance = null;
    /**
     * In-memory copy of the file. After readData it is the parsed file, or an empty object if the
     * file is missing or unreadable.
     */
    private JSONObject _data = null;

    private AppLifeTimeMgr(){
        readData();
    }

    public static AppLifeTimeMgr getInstance(){
        if (_instance == null){
            _instance = new AppLifeTimeMgr();
        }
        return _instance;
    }

    /**
     * Any read or parse failure, such as malformed JSON, is only printed and falls through to the
     * empty-object fallback. The next save then overwrites the old file with the fresh, nearly
     * empty state.
     */
    private void readData(){
        _data = null;
        try {
            String savePath = getSaveFilePath();
            boolean isExist = FileUtils.fileExists(savePath);
            if (isExist){
                String content = FileUtils.readFileToString(savePath);
                _data = new JSONObject(content);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        if (_data == null) {
            try {
                _data = new JSONObject("{}");
            }
            catch (Exception e) {
                BuglyManager.Logger.e(TAG, "can't create _data", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Serialises the whole object and overwrites the file. A write error is logged and swallowed,
     * so the in-memory state stays ahead of the file until a later save succeeds.
     */
    private void saveData(){
        String text = _data.toString();
        try {
            FileUtils.writeStringToFile(new File(getSaveFilePath()), text);
        }
        catch (IOException e) {
            BuglyManager.Logger.e(TAG, "can't write to " + getSaveFilePath(), e);
            e.printStackTrace();
        }
    }

    private String getSaveFilePath(){
        // Resolves to "<filesDir>/AppLifeTime.txt", for example ".../files/AppLifeTime.txt".
        String path = MainApplicationWrapper.application.getFilesDir().getAbsolutePath();
        path += "/AppLifeTime.txt";
        return path;
    }

    public boolean isLastSimAccount(){
        // A missing key reads as false, the same as an explicit false.
        return _data != null && _data.optBoolean("isLastSimAccount", false);
    }

    public static String s_getDebugData(){
        return getInstance().getDebugData();
    }

    private String getDebugData(){
        return _data == null ? "null": _data.toString();
    }

    public static void s_setIsLastSimAccount(boolean isLastSimAccount){
        getInstance().setIsLastSimAccount(isLastSimAccount);
    }

    /**
     * True stores the key. False removes the key instead of storing false, which isLastSimAccount
     * reads the same way. The file is saved in both cases.
     */
    public void setIsLastSimAccount(boolean b){
        if (b){
            try {
                _data.put("isLastSimAccount", b);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            _data.remove("isLastSimAccount");
        }
        saveData();
    }

    /**
     * The launch count is always incremented. The current version is appended only when it differs
     * from the last history entry. So launches on 1.0, 1.1, 1.0 give "1.0,1.1,1.0", while a second
     * launch on 1.1 adds nothing.
     */
    public void onAppLaunch(){
        int count = getAppLaunchCount();
        count += 1;
        try {
            _data.put("launchCount", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String curVersion = MetaInfo.getApkVersion();
        String history = _data.optString("versionNameHistory");
        // The empty check is needed because "".split(",") yields one empty element, which would
        // become a blank first entry. The result is copied into an ArrayList because Arrays.asList
        // is fixed-size and add would throw.
        List<String> list = new ArrayList<String>(history.isEmpty() ? new ArrayList<String>() : Arrays.asList(history.split(",")));
        // Breaking out of the labelled block skips only the append and put. saveData still runs,
        // so the incremented launch count is persisted.
        need_add: {
            if (list.size() > 0) {
                String last = list.get(list.size() - 1);
                if (last.equals(curVersion))
                    break need_add;
            }
            list.add(curVersion);
            String newHistory = TextUtils.join(",", list);
            try {
                _data.put("versionNameHistory", newHistory);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        saveData();
    }

    public int getAppLaunchCount(){
        return _data.optInt("launchCount", 0);
    }

    public String getVersionNameHistory(){
        return _data.optString("versionNameHistory");
    }

    /**
     * Unlike the version history, duplicates are checked against the whole list. Switching to ids
     * 5, 7, then 5 again leaves "5,7". A first id of 42 gives "42".
     */
    public void onCurUserIdChange(long uid){
        String s = Long.toString(uid);
        String uidHistory = _data.optString("uidHistory");
        List<String> list = new ArrayList<String>(uidHistory.isEmpty() ? new ArrayList<String>() : Arrays.asList(uidHistory.split(",")));
        need_add: {
            if (list.size() > 0 && list.contains(s))
                break need_add;
            list.add(s);
            String newHistory = TextUtils.join(",", list);
            try {
                _data.put("uidHistory", newHistory);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        saveData();
    }

    public String getUidHistory(){
        return _data.optString("uidHistory");
    }
}

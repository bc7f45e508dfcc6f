/*
 * Keeps the app's resource location config and its native library choice in step with the
 * installed APK and with a server-side dynamic update. The constructor compares the APK's version
 * code and modification time with the comma-separated settings in resloc.config. When they differ,
 * it extracts the resolution-matched config from the APK, and in every case it ends up holding a
 * parsed ResourceLocationConfig in `config`. checkDynamicUpdate asks the server for a newer config
 * on a worker thread, and downloadResource merges that config over the pristine ".noChange" base,
 * fetches missing files, then persists the result and swaps it in. Native code checks or downloads
 * modules and hears back through nativeDownloadCallback. loadNativeLibraries and mergeSo choose
 * between, or build, the APK's libhappyfish and a patched copy named by soMd5. startup must run
 * before any download, because download results are posted to the handler it creates.
 */
package com.misarel.poseidon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.github.sisong.HPatch;
import com.google.common.base.Joiner;
import com.misarel.android.Callbacks;
import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.R;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.jira.BuglyManager;
import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.happyfish.net.NetworkUtils;
import com.misarel.happyfish.utils.LogUtils;
import com.misarel.happyfish.views.HeViewUtil;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is created lazily by getInstance. Most state lives in `currentSettings` (persisted)
 * and `config` (in memory), and both are replaced as extraction and dynamic updates succeed.
 */
public class ResourceLocator {
  /**
   * Mirrors resloc.config, which is one line of comma-separated fields in this order: resolution
   * config name, assets folder, version code, APK modification time, common config name, so md5,
   * patch version. parse and getString use the same order, so saveTo followed by parse gives back
   * the same values as long as no field contains a comma.
   */
  public static class ConfigSettings {
    /**
     * Set to MetaInfo.getFilesDir() on re-extraction. ensureAndGetConfigSettings requires this
     * folder to exist before it reuses the saved settings.
     */
    private String assetsFolder;

    /**
     * The APK file's lastModified value in milliseconds. Any mismatch with the installed APK
     * forces re-extraction.
     */
    private long createTime;

    /**
     * Name of the active config file inside resConfig. The ".noChange" base copy is named from it,
     * and the merged config is saved over it.
     */
    private String resolutionLocationConfigFileName;

    // Common resource package
    private String commonResolutionLocationConfigFileName;

    /**
     * APK version code. A mismatch forces re-extraction, just as createTime does.
     */
    private int version;

    /**
     * "none" means the library is loaded from the APK. Any other value names
     * libhappyfish.<soMd5>.so in the app files dir, which is the patched copy.
     */
    private String soMd5 = "none";

    /**
     * getPatchVersion reports "none" as an empty string.
     */
    private String patchVer = "none";

    /**
     * Needs at least four fields; fewer throw ArrayIndexOutOfBoundsException, and non-numeric
     * version or time fields throw NumberFormatException. With five or six fields only the common
     * name is read and the so fields stay "none". For example "a.cfg,/x,120,5000" gives common
     * name "none" and soMd5 "none".
     */
    public static ConfigSettings parse(File cfg) throws IOException {
      String[] v = FileUtils.readFileToString(cfg).split(",");
      ConfigSettings config = new ConfigSettings();
      config.resolutionLocationConfigFileName = v[0];
      config.assetsFolder = v[1];
      config.version = Integer.parseInt(v[2]);
      config.createTime = Long.parseLong(v[3]);

      if (v.length >= 5) {
        config.commonResolutionLocationConfigFileName = v[4];
      } else {
        config.commonResolutionLocationConfigFileName = "none";
      }

      if (v.length >= 7) {
        config.soMd5 = v[5];
        config.patchVer = v[6];
      } else {
        config.soMd5 = "none";
        config.patchVer = "none";
      }

      return config;
    }

    /**
     * extractApk writes this pristine copy, and downloadResource always starts its merge from it,
     * so dynamic updates never build on an earlier merge.
     */
    public String getNoChangeConfigFileName() {
      return resolutionLocationConfigFileName + ".noChange";
    }

    public String getString() {
      return resolutionLocationConfigFileName
          + ","
          + assetsFolder
          + ","
          + version
          + ","
          + createTime
          + ","
          + commonResolutionLocationConfigFileName
          + ","
          + soMd5
          + ","
          + patchVer;
    }

    public void saveTo(File cfg) throws IOException {
      FileUtils.writeStringToFile(cfg, getString());
    }
  }

  /**
   * One line of the resolutions list: the key is "WIDTHxHEIGHT" and the value is a config file
   * name.
   */
  static class KeyValuePair {
    public KeyValuePair(String k, String v) {
      key = k;
      value = v;
    }

    String key;
    String value;
  }

  /**
   * publish may be called from any thread, and update then runs on the handler's thread. If the
   * handler is null, updates are dropped silently.
   */
  public abstract static class UpdateProgressCallback {
    private Handler handler = null;

    public UpdateProgressCallback(Handler h) {
      handler = h;
    }

    /**
     * cur and max are final so the posted Runnable can capture them. Each call posts its own
     * update, so updates are not merged.
     */
    public void publish(final int cur, final int max) {
      if (handler != null)
        handler.post(
            new Runnable() {
              @Override
              public void run() {
                update(cur, max);
              }
            });
    }

    public abstract void update(int cur, int max);
  }

  private static final String TAG = ResourceLocator.class.getSimpleName();

  /**
   * Static helpers such as getPatchVersion, s_getResVer and dumpSpInfo read this directly and fall
   * back to defaults while it is null, instead of forcing construction.
   */
  private static ResourceLocator instance;

  /**
   * Basename of the config URL from the last dynamic request: "-1" when the JSON could not supply
   * a url, and "none" when the server says no dynamic config applies. downloadResource merges it
   * only when it is neither null nor "none".
   */
  public String resConfigName;
  /**
   * Server-reported so md5. It is copied into currentSettings.soMd5 only after downloadResource
   * finishes successfully.
   */
  public String response_soMd5 = "none";
  /**
   * Set once checkBaseResFull passes, so later calls skip the file scan.
   */
  public boolean isBaseResFull = false;
  /**
   * Hosts from the response's "cdnHost" array are appended on each request. The list is not
   * cleared anywhere in this class.
   */
  public ArrayList<String> cdnHost = new ArrayList<>();
  /**
   * The parsed config in use. It is replaced only through updateJavaConfig, after extraction or
   * after downloadResource has persisted the settings.
   */
  private ResourceLocationConfig config;
  /**
   * In-memory copy of resloc.config. Fields are changed first and then written out by
   * updateConfigSettings.
   */
  private ConfigSettings currentSettings;
  /**
   * Created in startup and bound to the looper of the thread that calls it. Download callbacks are
   * posted here, so they fail with a NullPointerException if startup has not run.
   */
  private Handler uiThreadHandler;
  /**
   * Result of the last completed requestDynamicConfig. isNotHaveDynamicUpdate reads it.
   */
  private boolean isHaveDynamicUpdate = false;
  public boolean isHaveSoUpdate = false;
  /**
   * Guard that makes a second requestDynamicConfig return at once while one is still in flight.
   */
  private boolean isCheckingDynamicUpdate = false;
  /**
   * Set on the UI thread after every request attempt, whether it succeeded or not.
   */
  public boolean isHaveRequestDynamicUpdate = false;
  private String response_patchVersion = "none";

  /**
   * Makes silent module downloads run one at a time, so two threads never fetch the same missing
   * file together.
   */
  private final Object ensureModuleLockObject = new Object();

  private boolean resConfigSience = false;
  private final String configLinkFile;
  private final String resConfigFolder;
  /**
   * The app files dir. resConfig, assets and "../lua" are all resolved against it.
   */
  private final String baseFolder;
  /**
   * Folder named "lib" beside the files dir. An entry under "libs/" counts as present when a file
   * with the same name exists here.
   */
  private final String apkLibFolder;
  private final Context context;

  /**
   * Compared with resNewUserMaxLevel. While it is lower, isResNewUser is true and the dynamic
   * config is skipped.
   */
  private int deviceMaxLevel = 0;
  /**
   * Default threshold. The server's "newUserLv" value overrides it.
   */
  private int resNewUserMaxLevel = 15;

  /**
   * Only processMandatoryResourcesDownload sets this, and checkDialog uses it to show the dialog
   * again.
   */
  private ResourceDownloadDialog showingDownloadingDlg = null;

  /**
   * Deleting the whole folder also removes resloc.config. The next construction then finds no
   * settings and extracts from the APK again, which also resets soMd5 to "none".
   */
  static void removeResConfigFolder() {
    Log.d(TAG, "removeResConfigFolder");
    String resConfigFolder = getResConfigFolder();
    FileUtils.deleteFile(new File(resConfigFolder));
  }

  /**
   * A string with no '/' is returned whole, because lastIndexOf gives -1. This keeps the markers
   * "-1" and "none" unchanged.
   */
  static String basename(String url) {
    return url.substring(url.lastIndexOf('/') + 1);
  }

  /**
   * No locking is used. If construction fails, the exception is wrapped in a RuntimeException and
   * instance stays null, so the next call tries again.
   */
  public static ResourceLocator getInstance() {
    if (instance == null) {
      try {
        LogUtils.log("ResourceLocator init");
        instance = new ResourceLocator();
      } catch (Exception e) {
        Log.e(TAG, "Unable to init ResourceLocator", e);
        throw new RuntimeException(e);
      }
    }
    return instance;
  }

  private static String getResConfigFolder() {
    return MetaInfo.getFilesDir() + "/resConfig";
  }

  /**
   * Reads lines of the form "key value" separated by '\n'. For example "1280x720 a.cfg\n1920x1080
   * b.cfg" gives two pairs, and a last line with no newline runs to the end of the text. Parsing
   * stops when no space is left, so a trailing newline ends the loop without adding an empty pair.
   */
  static List<KeyValuePair> parseResolutionsString(String text) {
    List<KeyValuePair> result = new ArrayList<>(10);
    int keyStart = 0;
    while (true) {
      // indexOf returns an absolute index, so keyEnd <= 0 means no further space, or a space at
      // the very start of the text.
      int keyEnd = text.indexOf(' ', keyStart);
      if (keyEnd <= 0) break;
      String key = text.substring(keyStart, keyEnd);

      int valStart = keyEnd + 1;
      int valEnd = text.indexOf('\n', valStart);
      if (valEnd > 0) {
        KeyValuePair keyValuePair = new KeyValuePair(key, text.substring(valStart, valEnd));
        result.add(keyValuePair);
        keyStart = valEnd + 1;
      } else {
        result.add(new KeyValuePair(key, text.substring(valStart)));
        break;
      }
    }

    return result;
  }

  /**
   * Returns the first entry whose height (the number after 'x') is at least the screen height, so
   * the list must be in ascending height order. With height 1000 and entries 720 then 1080, the
   * 1080 value wins. If every entry is too small the last one is used. An empty list throws
   * NullPointerException.
   */
  static String getMatchedResolution(List<KeyValuePair> resolutionList) {
    int height = MetaInfo.getResolutionHeight();
    KeyValuePair last = null;
    for (int i = 0; i < resolutionList.size(); i++) {
      last = resolutionList.get(i);
      int h = Integer.parseInt(last.key.split("x")[1]);
      if (height <= h) return last.value;
    }
    return last.value;
  }

  /**
   * Accepts names whose part between the last two dots is exactly 32 lowercase hex characters. The
   * length check uses 33 because it counts from one dot to the next. Uppercase hex fails, and so
   * does a name whose second-to-last dot is at index 0.
   */
  static boolean isMD5File(String filename) {
    int split = filename.lastIndexOf('.');
    if (split <= 0) return false;
    int split2 = filename.lastIndexOf('.', split - 1);
    if (split2 <= 0) return false;

    int len = split - split2;
    if (len != 33) return false;

    for (int start = split2 + 1; start < split; start++) {
      char c = filename.charAt(start);
      if (c >= '0' && c <= '9') {
        continue;
      }
      if (c >= 'a' && c <= 'f') {
        continue;
      }
      return false;
    }

    return true;
  }

  /**
   * Takes its context from MainActivityHolder.ACTIVITY, so that activity must already exist.
   * ensureAndGetConfigSettings sets currentSettings, and when it extracts it also sets config.
   */
  private ResourceLocator() throws Exception {
    PerformanceLogger.log("init");

    context = MainActivityHolder.ACTIVITY;

    baseFolder = MetaInfo.getFilesDir();
    resConfigFolder = baseFolder + "/resConfig";
    apkLibFolder = baseFolder + "/../lib";

    configLinkFile = resConfigFolder + "/resloc.config";

    ConfigSettings settings = ensureAndGetConfigSettings(null);
    PerformanceLogger.log("after ensureAndGetConfigSettings");

    // config is still null only when the saved settings were reused. In that case the saved
    // resolution config is parsed from disk here.
    if (config == null) {
      ResourceLocationConfig.setAssetsFolder(currentSettings.assetsFolder);
      ResourceLocationConfig.setBaseFolder(baseFolder);
      ResourceLocationConfig tmpconfig =
          ResourceLocationConfig.parse(
              resConfigFolder + "/" + settings.resolutionLocationConfigFileName);
      updateJavaConfig(tmpconfig);
    }
    PerformanceLogger.log("parse end");

    LogUtils.log("ResourceLocator init:\n" + PerformanceLogger.dumpEntries());
    PerformanceLogger.clear();
  }

  /**
   * Returns null when the file is missing or cannot be parsed. The caller treats both cases as a
   * reason to extract again.
   */
  private ConfigSettings getConfigSettings() {
    try {
      File f = new File(configLinkFile);
      if (f.exists()) {
        return ConfigSettings.parse(f);
      }
    } catch (Exception e) {
      Log.e(TAG, "Unable to getConfigPath:" + configLinkFile, e);
      e.printStackTrace();
    }

    return null;
  }

  /**
   * currentSettings is changed before the write. If saving fails the in-memory value keeps the new
   * name and false is returned.
   */
  private boolean updateConfigSettings(String commonResFileName) {
    try {
      currentSettings.commonResolutionLocationConfigFileName = commonResFileName;
      currentSettings.saveTo(new File(configLinkFile));
      return true;
    } catch (Exception e) {
      Log.e(TAG, "Unable to write to resourceLocationConfig", e);
      return false;
    }
  }

  private void updateJavaConfig(ResourceLocationConfig config) {
    this.config = config;
  }

  private void removeConfigSettings() {
    Log.d(TAG, "removeConfigSettings");
    new File(configLinkFile).delete();
  }

  /**
   * Picks the config that matches the screen from assets/resConfig/resolutions and extracts it if
   * it is missing or fails its md5 check. It then makes and checks the ".noChange" copy, parses
   * the config and records it. Any failure removes the extracted file and rethrows, and during
   * construction that surfaces through getInstance as a RuntimeException. apkPath and
   * progressCallback are only logged or passed along.
   */
  void extractApk(String apkPath, final UpdateProgressCallback progressCallback) throws Exception {
    ApkExtractor extractor = new ApkExtractor(context);

    FileUtils.ensureFolder(resConfigFolder);
    String extractedPath;

    // Extract App Resolution.
    String locationFileContent = extractor.extractFileToString("assets/resConfig/resolutions");
    List<KeyValuePair> resolutions = parseResolutionsString(locationFileContent);
    String locationFileName = getMatchedResolution(resolutions);
    extractedPath = resConfigFolder + "/" + locationFileName;

    Log.d(TAG, "extractApk start step1 apkPath:" + apkPath);
    Log.d(
        TAG, "extractApk start step2 locationFileName:" + locationFileName + " locationFilePath:" + extractedPath);

    try {
      File extractedPathFile = new File(extractedPath);
      // Extraction is skipped when a file that passes the check is already present, so restarts
      // with an unchanged APK avoid copying again.
      if (!extractedPathFile.exists() || !FileUtils.checkFileMd5(extractedPathFile)) {
        Log.d(TAG, "extract file:" + locationFileName + " to " + extractedPath);
        extractor.extractFile("assets/resConfig/" + locationFileName, extractedPath);
        if (!FileUtils.checkFileMd5(extractedPathFile)) {
          extractedPathFile.delete();
          Log.e(TAG, "extractApk md5 not match:" + extractedPath);
          throw new RuntimeException("extractApk md5 not match:" + extractedPath);
        }
      }
      // This base copy is made separately from the active file, because downloadResource later
      // overwrites the active file with merged content.
      File noChangeFile = new File(extractedPath + ".noChange");
      if (!noChangeFile.exists() || !FileUtils.checkTmpFileMd5(noChangeFile)) {
        FileUtils.copyFile(extractedPath, extractedPath + ".noChange");
        if (!FileUtils.checkTmpFileMd5(noChangeFile)) {
          noChangeFile.delete();
          Log.e(TAG, "copyfile md5 not match:" + extractedPath + ".noChange");
          throw new RuntimeException("copyfile md5 not match:" + extractedPath + ".noChange");
        }
      }
    } catch (Exception e) {
      Log.d(TAG, "extractApk error 2");
      e.printStackTrace();
      // Removing the extracted file makes the next start extract it again, rather than keep a file
      // that is only half checked.
      FileUtils.delete(extractedPath);
      throw e;
    }

    // The static folders are set before parse, which matches the order used in the constructor.
    ResourceLocationConfig.setAssetsFolder(currentSettings.assetsFolder);
    ResourceLocationConfig.setBaseFolder(baseFolder);
    LogUtils.log("Parse resolution files:" + extractedPath);
    ResourceLocationConfig config = ResourceLocationConfig.parse(extractedPath);
    updateJavaConfig(config);
    currentSettings.resolutionLocationConfigFileName = locationFileName;
    // Resetting the common name to "none" records that no dynamic config is applied.
    // requestDynamicConfig compares the server's name against this value.
    updateConfigSettings("none");
  }

  /**
   * In resConfig, only the active config, its ".noChange" copy, the common config and
   * resloc.config survive. Any other plain file, such as an older config or a downloaded zip, is
   * deleted. Subfolders are left alone, and failures are only logged.
   */
  private void clearUselessFiles() {
    try {
      List<String> expected = new ArrayList<>(30);
      expected.add(currentSettings.resolutionLocationConfigFileName);
      expected.add(currentSettings.getNoChangeConfigFileName());
      expected.add(currentSettings.commonResolutionLocationConfigFileName);
      expected.add("resloc.config");
      File[] files = new File(resConfigFolder).listFiles();
      if (files != null) {
        for (File f : files) {
          if (f.isDirectory()) continue;
          String fileName = f.getName();
          if (!expected.contains(fileName)) {
            LogUtils.log("remove useless file " + f.getAbsolutePath());
            f.delete();
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "Unable to clear useless files in baseFolder", e);
    }
  }

  /**
   * Saved settings are reused only when the APK's modification time and version code both match
   * and both the assets folder and the resolution config still exist. Otherwise resloc.config is
   * deleted and fresh settings are built, with soMd5 and patchVer at "none", so a patched library
   * is dropped after an APK update. resloc.config is written again only inside extractApk.
   */
  ConfigSettings ensureAndGetConfigSettings(UpdateProgressCallback progressCallback)
      throws Exception {
    UpdateProgressCallback callback = progressCallback;

    long createTime;
    int version = MetaInfo.getApkVersionCode();
    String apkPath = context.getApplicationInfo().sourceDir;
    createTime = new File(apkPath).lastModified();

    boolean needToExtract = true;

    currentSettings = getConfigSettings();
    if (currentSettings != null) {
      if (currentSettings.createTime == createTime
          && currentSettings.version == version
          && (new File(currentSettings.assetsFolder).exists())
          && (new File(
                  resConfigFolder + "/" + currentSettings.resolutionLocationConfigFileName)
              .exists())) {
        LogUtils.log("Apk unchanged");
        needToExtract = false;
      } else {
        LogUtils.log("Apk changes, re-extract");
      }
    }

    if (needToExtract) {
      removeConfigSettings();
      currentSettings = new ConfigSettings();
      currentSettings.version = version;
      currentSettings.createTime = createTime;
      currentSettings.assetsFolder = MetaInfo.getFilesDir();
      {
        PerformanceLogger.log("Before extractApk");
        LogUtils.log("Before extractApk");
        extractApk(apkPath, callback);
        PerformanceLogger.log("after extractApk");
        LogUtils.log("after extractApk");
      }
    }

    return currentSettings;
  }

  /**
   * Must be called on a thread with a Looper, normally the UI thread, because new Handler() binds
   * to the current thread's looper.
   */
  public void startup() {
    PerformanceLogger.log("startup");

    clearUselessFiles();
    PerformanceLogger.log("after clearUselessFiles");

    uiThreadHandler = new Handler();

    LogUtils.log("ResourceLocator startup:\n" + PerformanceLogger.dumpEntries());
    PerformanceLogger.clear();
  }

  /**
   * Passes the settings line and the active config to native code. The resolution path is built
   * only for the log line.
   */
  public void notifyNativeConfigChanged() {
    String resolutionConfig = resConfigFolder + "/" + currentSettings.resolutionLocationConfigFileName;
    Log.d(TAG, "notifyNativeConfigChanged " + resolutionConfig);

    reloadNativeConfig(currentSettings.getString(), this.config);
  }

  /**
   * Acts only when the recorded dialog exists and is currently showing.
   */
  public void checkDialog() {
    if (showingDownloadingDlg != null && showingDownloadingDlg.getAlertingDialog() != null) {
      if (showingDownloadingDlg.getAlertingDialog().isShowing()) {
        showingDownloadingDlg.getAlertingDialog().hide();
        showingDownloadingDlg.getAlertingDialog().show();
      }
    }
  }

  /**
   * The query message shows the total in units of 1024, as a float. For example, entries of 2048
   * and 1024 give 3.0. The dialog is remembered for checkDialog, and an "Update/Show" event is
   * sent with the base URL.
   */
  private void processMandatoryResourcesDownload(
          final List<ResourceLocationConfig.FileConfigEntry> notExistingFiles,
          ResourceDownloadDialog.ResourceDownloadResultCallback cb, final boolean isSilence) {
    ResourceDownloadDialog dlg =
            new ResourceDownloadDialog(context, notExistingFiles, config.getBaseUrl(), true, isSilence);
    if (cb != null) {
      dlg.setCallback(cb);
    }
    long totalSize = 0;
    for (ResourceLocationConfig.FileConfigEntry entry : notExistingFiles) {
      LogUtils.log("resource locator download file = " + entry.getName() + " size = " + entry.getSize());
      totalSize += entry.getSize();
    }

    String configMessage =
      context.getString(R.string.resloc_download_query, (float) totalSize / 1024);
    dlg.show(configMessage, totalSize);
    showingDownloadingDlg = dlg;
    Map<String, String> t = new HashMap<>();
    t.put("t0", config.getBaseUrl());
    DCProcessor.sendDCForJava("Update", "Show", t);
  }

  /**
   * Results go to cb from ResourceDownloader. Nothing is tracked in this class.
   */
  private void processResourcesDownloader(final List<ResourceLocationConfig.FileConfigEntry> notExistingFiles,
          ResourceDownloader.ResourceDownloaderResultCallback cb) {
    ResourceDownloader resdl =
            new ResourceDownloader(notExistingFiles, config.getBaseUrl());
    resdl.setCallback(cb);
    resdl.start();
  }

  /**
   * An empty array gives "", and one element is returned without a separator.
   */
  static String join(String[] r, String d) {
    StringBuilder sb = new StringBuilder();
    int i;
    for (i = 0; i < r.length; i++) {
      if (i > 0) sb.append(d);
      sb.append(r[i]);
    }
    return sb.toString();
  }

  /**
   * Depends on getModuleFiles throwing FileNotFoundException for an unknown module. Other
   * exceptions reach the caller. An empty array returns true.
   */
  public boolean isModulesInResLocFile(String[] modules) {
    boolean isExists = true;
    try {
      for (int i = 0; i < modules.length; ++i) {
        config.getModuleFiles(modules[i]);
      }
    } catch (FileNotFoundException e) {
      isExists = false;
    }
    return isExists;
  }

  private List<ResourceLocationConfig.FileConfigEntry> getNoExistingFilesByModules(String[] modules)
      throws Exception {
    return getNoExistingFilesByModulesByConfig(modules, this.config);
  }

  /**
   * Gathers the module entries without duplicates, using the entries' own equality, and keeps only
   * those missing on disk. A path starting with "assets/" also counts as present when it exists in
   * the APK or OBB after the seven-character prefix is cut. For example, "assets/ui/a.png" is
   * looked up as "ui/a.png".
   */
  private List<ResourceLocationConfig.FileConfigEntry> getNoExistingFilesByModulesByConfig(
      String[] modules, ResourceLocationConfig config) throws Exception {
    List<ResourceLocationConfig.FileConfigEntry> modulesFileEntryList = new ArrayList<>();
    for (int i = 0; i < modules.length; ++i) {
      for (ResourceLocationConfig.FileConfigEntry entry : config.getModuleFiles(modules[i])) {
        if (!modulesFileEntryList.contains(entry)) {
          modulesFileEntryList.add(entry);
        }
      }
    }
    List<ResourceLocationConfig.FileConfigEntry> notExistingFiles = new ArrayList<>(100);
    for (ResourceLocationConfig.FileConfigEntry entry : modulesFileEntryList) {
      String fullPath = entry.getPath();
      File fullFile = new File(fullPath);
      if (!fullFile.exists()) {
        String relativePath = entry.getRelativePath();
        if (!relativePath.startsWith("assets/")
            || !FileUtils.fileExistsInApkOrObb(context, relativePath.substring(7))) {
          LogUtils.log("getNoExistingFilesByModulesByConfig Add:" + fullPath);
          notExistingFiles.add(entry);
        }
      }
    }
    return notExistingFiles;
  }

  /**
   * Starts a daemon thread so the network work stays off the caller. The lock makes one batch wait
   * for another, and the existence check runs again because an earlier batch may have fetched the
   * same files. The thread is named after the first entry, or just "ensureModules_" when the list
   * is empty.
   */
  public void ensureModulesFromZipAndNetwork(
      final List<ResourceLocationConfig.FileConfigEntry> notExistingFiles,
      final ResourceDownloadDialog.ResourceDownloadResultCallback cb) {
    Thread thread =
        new Thread(
            new Runnable() {
              public void run() {
                synchronized (ensureModuleLockObject) {
                  List<ResourceLocationConfig.FileConfigEntry> reallyNotExistingFiles =
                      new ArrayList<>();
                  for (ResourceLocationConfig.FileConfigEntry entry : notExistingFiles) {
                    String fullPath = entry.getPath();
                    File fullFile = new File(fullPath);
                    if (!fullFile.exists()) {
                      reallyNotExistingFiles.add(entry);
                    }
                  }
                  downloadModulesSilently(reallyNotExistingFiles, cb);
                }
              }
            });
    thread.setName(
        "ensureModules_"
            + ((notExistingFiles.size() > 0) ? notExistingFiles.get(0).getName() : ""));
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Runs on the calling thread and blocks on network I/O. Files are handled in order and it stops
   * at the first failure: that file's final path is deleted and onFail is posted once. onSuccess
   * is posted only after every file is in place, and both go through uiThreadHandler.
   */
  public void downloadModulesSilently(
      final List<ResourceLocationConfig.FileConfigEntry> needDownloadFiles,
      final ResourceDownloadDialog.ResourceDownloadResultCallback cb) {
    long totalDownLoaded = 0;
    for (ResourceLocationConfig.FileConfigEntry entry : needDownloadFiles) {
      final String fullPath = entry.getPath();
      LogUtils.log("downloadModulesSilently filename:" + fullPath);
      try {
        File destfile = new File(fullPath);
        long len;
        // A file of the expected size is accepted without an md5 check, which lets an interrupted
        // batch resume without fetching again.
        if (destfile.exists() && destfile.length() == entry.getSize()) {
          len = destfile.length();
        } else {
          File parentFile = destfile.getParentFile();
          FileUtils.ensureFolder(parentFile);
          // Downloading into ".tmp" and renaming only after the md5 check means a partial download
          // never sits at the final path.
          String tmpFullPath = fullPath + ".tmp";
          LogUtils.log("download res: " + config.getBaseUrl() + "/" + entry.getRelativePath());
          // The returned length is only added to a total that is logged.
          len = HttpUtils.downloadFromUrl(config.getBaseUrl() + "/" + entry.getRelativePath(), tmpFullPath);
          File tmpFile = new File(tmpFullPath);
          LogUtils.log(tmpFile.getAbsolutePath() + " exist = " + tmpFile.exists());
          LogUtils.log(tmpFile.getAbsolutePath() + " size = " + tmpFile.length());
          if (!FileUtils.checkTmpFileMd5(tmpFile)) {
            throw new Exception(fullPath + " Md5 check failed!");
          }
          try {
            // The old destination is removed before renameTo. A failed rename removes both files,
            // so no stale copy is left.
            if (destfile.exists()) {
              destfile.delete();
            }
            if (!tmpFile.renameTo(destfile)) {
              tmpFile.delete();
              destfile.delete();
              throw new IOException(fullPath + " rename failed!");
            }
            // The md5 is checked again after the rename. On a mismatch the actual md5 and size go
            // into the message before the file is deleted.
            if (!FileUtils.checkFileMd5(destfile)) {
              String md5 = FileUtils.getFileMd5(destfile);
              long fileSize = destfile.length();
              destfile.delete();
              throw new IOException(fullPath + " md5 error after rename ,md5:" + md5 + ",size:" + fileSize);
            }
          } catch (Exception e) {
            // Rename and md5 errors are reported here and rethrown, so the outer catch still
            // deletes the file and posts onFail.
            BuglyManager.reportJavaException(e);
            throw e;
          }
        }
        totalDownLoaded += len;
      } catch (Exception e) {
        FileUtils.delete(fullPath);
        Log.e(TAG, "Unable to download " + fullPath, e);
        uiThreadHandler.post(
            new Runnable() {
              @Override
              public void run() {
                if (cb != null) {
                  cb.onFail("Unable to download " + fullPath);
                }
              }
            });
        return;
      }
    }
    LogUtils.log("totaldownloaded = " + totalDownLoaded);
    uiThreadHandler.post(
        new Runnable() {
          @Override
          public void run() {
            if (cb != null) {
              cb.onSuccess();
            }
          }
        });
  }

  /**
   * Missing files are worked out against the active config. If none are missing, cb.onSuccess runs
   * at once on the calling thread. A silent request downloads in the background, and otherwise a
   * non-mandatory dialog showing the total size is posted to the UI thread.
   */
  public void downloadModules(
      final String[] modules,
      final ResourceDownloadDialog.ResourceDownloadResultCallback cb,
      final boolean isSilence)
      throws Exception {

    final List<ResourceLocationConfig.FileConfigEntry> notExistingFiles = getNoExistingFilesByModules(modules);
    LogUtils.log("notExistingFilesNum:" + notExistingFiles.size());
    if (notExistingFiles.size() > 0) {
      if (isSilence) {
        ensureModulesFromZipAndNetwork(notExistingFiles, cb);
      } else {
        uiThreadHandler.post(
            new Runnable() {
              @Override
              public void run() {
                ResourceDownloadDialog dlg =
                    new ResourceDownloadDialog(
                        context, notExistingFiles, config.getBaseUrl(), false, false);
                dlg.setCallback(cb);
                long totalSize = 0;
                for (ResourceLocationConfig.FileConfigEntry entry : notExistingFiles) {
                  totalSize += entry.getSize();
                }

                String configMessage =
                    context.getString(R.string.resloc_download_query2, (float) totalSize / 1024);
                dlg.show(configMessage, totalSize);
              }
            });
      }
    } else {
      if (cb != null) {
        cb.onSuccess();
      }
    }
  }

  /**
   * Wraps the single module in an array and takes the multi-module path.
   */
  public boolean downloadModuleNative(
      String module, final long callbackPtr, final long statePtr, boolean isSilence) {
    return downloadModulesNative(new String[] {module}, callbackPtr, statePtr, isSilence);
  }

  /**
   * Never downloads. The native callback gets true only when every module is known and none of its
   * files are missing. It returns false only on an exception, and in that case the callback is not
   * invoked.
   */
  public boolean unzipModulesNative(
      final String[] modules, final long callbackPtr, final long statePtr) {
    try {
      if (isModulesInResLocFile(modules)) {
        List<ResourceLocationConfig.FileConfigEntry> notExistingFiles = getNoExistingFilesByModules(modules);
        if (notExistingFiles.size() > 0) {
          nativeDownloadCallback(callbackPtr, statePtr, false);
        } else {
          nativeDownloadCallback(callbackPtr, statePtr, true);
        }
      } else {
        nativeDownloadCallback(callbackPtr, statePtr, false);
      }
      return true;
    } catch (Exception e) {
      Log.e(TAG, "Unable to downloadModulesNative for modules " + join(modules, "/"), e);
      return false;
    }
  }

  /**
   * Adapts download results for native code: onSuccess maps to true, and onCancel or onFail map to
   * false, each queued on the GL thread. If ApplicationActivity.mActivity is null at that moment,
   * the native callback is not called. Unknown modules get false right away on the calling thread.
   * onSuccessBeforeWriteLinkCfg always lets the flow go on.
   */
  public boolean downloadModulesNative(
      final String[] modules,
      final long callbackPtr,
      final long statePtr,
      final boolean isSilence) {
    try {
      if (isModulesInResLocFile(modules)) {
        ResourceDownloadDialog.ResourceDownloadResultCallback cb =
            new ResourceDownloadDialog.ResourceDownloadResultCallback() {
              @Override
              public void onCancel() {
                if (ApplicationActivity.mActivity != null) {
                  ApplicationActivity.mActivity.queueEventOnGLThread(
                      new Runnable() {
                        @Override
                        public void run() {
                          nativeDownloadCallback(callbackPtr, statePtr, false);
                        }
                      });
                }
              }

              @Override
              public void onSuccess() {
                if (ApplicationActivity.mActivity != null) {
                  ApplicationActivity.mActivity.queueEventOnGLThread(
                      new Runnable() {
                        @Override
                        public void run() {
                          nativeDownloadCallback(callbackPtr, statePtr, true);
                        }
                      });
                }
              }

              @Override
              public void onFail(String reason) {
                if (ApplicationActivity.mActivity != null) {
                  ApplicationActivity.mActivity.queueEventOnGLThread(
                      new Runnable() {
                        @Override
                        public void run() {
                          nativeDownloadCallback(callbackPtr, statePtr, false);
                        }
                      });
                }
              }

              @Override
              public boolean onSuccessBeforeWriteLinkCfg(
                      ResourceLocationConfig config, ConfigSettings cfg) {
                return true;
              }
            };
        downloadModules(modules, cb, isSilence);
      } else {
        nativeDownloadCallback(callbackPtr, statePtr, false);
      }
      return true;
    } catch (Exception e) {
      Log.e(TAG, "Unable to downloadModulesNative for modules " + join(modules, "/"), e);
      return false;
    }
  }

  /**
   * True only when every module is known and all their files are on disk or inside the APK or OBB.
   * Any exception returns false.
   */
  public boolean isModulesExistNative(String[] modules) {
    try {
      if (isModulesInResLocFile(modules)) {
        List<ResourceLocationConfig.FileConfigEntry> notExistingFiles = getNoExistingFilesByModules(modules);
        return notExistingFiles.size() <= 0;
      } else {
        return false;
      }
    } catch (Exception e) {
      Log.e(TAG, "Unable to isModulesExistNative for modules " + join(modules, "/"), e);
      return false;
    }
  }

  /**
   * Cuts the 32 characters before ".so" from the path that getPackageSoFilePath found, which
   * isMD5File has already checked. For ".../libhappyfish.<32 hex>.so" the range from length-35 to
   * length-3 is exactly that hex part.
   */
  private String getPackageSoMd5() {
    String soFile = getPackageSoFilePath();
    Log.d(TAG, "getPackageSoMd5: " + soFile);
    return soFile.substring(soFile.length() - 35, soFile.length() - 3);
  }

  /**
   * Reads soMd5/soMd5.conf as three comma-separated groups and returns the label of the first
   * group that contains the md5. "-1" is returned when nothing matches or an IOException occurs. A
   * file with fewer than three groups throws ArrayIndexOutOfBoundsException here, which this
   * method does not catch.
   */
  private String getSoAbi(String soMD5) {
    try {
      InputStream abiConfInputStream = context.getAssets().open("soMd5/soMd5.conf");
      int len = abiConfInputStream.available();
      byte[] buffer = new byte[len];
      abiConfInputStream.read(buffer);
      abiConfInputStream.close();
      String[] abis = new String(buffer).split(",");
      if (abis[0].contains(soMD5)) {
        return "32";
      } else if (abis[1].contains(soMD5)) {
        return "32v7a";
      } else if (abis[2].contains(soMD5)) {
        return "64";
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return "-1";
  }

  /**
   * Returns "" while there is no instance, and also when the saved patch version is "none".
   */
  public static String getPatchVersion() {
    String patchVer = "";
    if (instance != null) {
      if (instance.currentSettings.patchVer.equals("none")) {
        patchVer = "";
      } else {
        patchVer = instance.currentSettings.patchVer;
      }
    }
    return patchVer;
  }

  /**
   * Removes the patched copy libhappyfish.<soMd5>.so from the files dir if it exists. Errors are
   * only logged.
   */
  public void deleteOldSo(String soMd5) {
    Log.d(TAG, "delete old so:" + soMd5);
    String soPath = context.getFilesDir() + File.separator + "libhappyfish." + soMd5 + ".so";
    try {
      File file = new File(soPath);
      if (file.exists()) {
          file.delete();
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e(TAG, "error delete so :" + soPath);
    }
  }

  /**
   * Returns early if the patched library already exists or if the APK's own library already has
   * the wanted md5. Otherwise it applies the first "patch" module entry to the APK library with
   * HPatch and writes the output to files/libhappyfish.<md5>.so. A mismatched md5 deletes the
   * output, reports it and throws. An empty patch list throws before any work is done.
   */
  public void mergeSo(
      final String needSoMd5,
      final ResourceLocationConfig config,
      final ConfigSettings currentSettings)
      throws Exception {
    Log.d(TAG, "mergeSo md5: " + needSoMd5);
    String soPath = context.getFilesDir() + File.separator + "libhappyfish." + needSoMd5 + ".so";
    if (FileUtils.fileExists(soPath)) {
      Log.d(TAG, "mergeSo, so exist md5: " + needSoMd5);
      return;
    }
    if (getPackageSoMd5().equals(needSoMd5)) {
      Log.d(TAG, "mergeSo, so is in apk, so md5: " + needSoMd5);
      return;
    }
    Log.d(TAG, "mergeSo, generate so, md5: " + needSoMd5);
    List<ResourceLocationConfig.FileConfigEntry> patchList = config.getModuleFiles("patch");
    if (patchList.isEmpty()) {
      throw new Exception("mergeSo, need generate so, but not have patch");
    }
    Log.d(TAG, "mergeSo, generate so start");
    ResourceLocationConfig.FileConfigEntry patchEntry = patchList.get(0);
    System.loadLibrary("hpatchz");
    HPatch.patch(getPackageSoFilePath(), patchEntry.getPath(), soPath, 2097152L);
    File desFile = new File(soPath);
    String desFileMD5 = FileUtils.getFileMd5(desFile);
    if (needSoMd5.equals(desFileMD5)) {
      Map<String, String> t = new HashMap<>();
      t.put("t0", getPackageSoFilePath());
      t.put("t1", needSoMd5);
      t.put("t2", patchEntry.getRelativePath());
      DCProcessor.sendDCForJava("Update", "mergeSoSuccess", t);
      Log.d(TAG, "mergeSo, generate so finish");
      return;
    } else {
      Log.e(
          TAG,
          "mergeSo, md5 check error ,error md5:" + desFileMD5 + ",needMd5:" + needSoMd5);
      Map<String, String> t = new HashMap<>();
      t.put("t0", getPackageSoMd5());
      t.put("t1", needSoMd5);
      t.put("t2", patchEntry.getRelativePath());
      t.put("t3", "" + desFile.length());
      t.put("t4", desFileMD5);
      DCProcessor.sendDCForJava("Update", "mergeSoFailed", t);
      desFile.delete();
      throw new Exception("mergeSo, md5 check error");
    }
  }

  /**
   * Checks the basic files of the active config without creating folders. If any are missing, it
   * deletes resConfig so the next launch extracts again, and it reports the count and a few paths.
   * On a missing file or an exception it shows a dialog that quits the app when dismissed, and
   * returns false. Callers must not go on with startup after a false result.
   */
  public boolean checkBaseResFull() {
    Log.d(TAG, "checkBaseResFull run");
    if (isBaseResFull) {
      Log.d(TAG, "checkBaseResFull isBaseResFull is true ,return");
      return true;
    }
    String errorMsg = null;
    try {
      List<ResourceLocationConfig.FileConfigEntry> notExistingFiles = getNotExistBasicFiles(config, false);
      if (notExistingFiles.size() > 0) {
        Log.e(TAG, "checkBaseResFull notExistingFiles count:" + notExistingFiles.size());
        removeResConfigFolder();
        Map<String, String> t = new HashMap<>();
        t.put("t0", "" + notExistingFiles.size());
        t.put("t1", "" + notExistingFiles.get(0).getRelativePath());
        // With exactly four missing files, the event holds indexes 0, 1 and 3. t4 (second to last)
        // is added only when there are more than four.
        if (notExistingFiles.size() >= 2) {
          t.put("t2", "" + notExistingFiles.get(1).getRelativePath());
        }
        if (notExistingFiles.size() >= 3) {
          t.put("t3", "" + notExistingFiles.get(notExistingFiles.size() - 1).getRelativePath());
        }
        if (notExistingFiles.size() > 4) {
          t.put("t4", "" + notExistingFiles.get(notExistingFiles.size() - 2).getRelativePath());
        }
        DCProcessor.sendDCForJava("Update", "BaseResMissing", t);
        errorMsg = "missing count:" +notExistingFiles.size()
                +",s0:"+notExistingFiles.get(0).getRelativePath()
                + ",smax:" + notExistingFiles.get(notExistingFiles.size() - 1).getRelativePath();
      }else {
        isBaseResFull = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      Map<String, String> t = new HashMap<>();
      t.put("t0", "" + e.getMessage());
      DCProcessor.sendDCForJava("Update", "BaseResMissingException", t);
      errorMsg = e.getMessage();
    }
    if (!isBaseResFull) {
      HeViewUtil.showConfirmDialog(
          "",
         MainActivityHolder.ACTIVITY.getString(R.string.base_res_missing_error)+"\n"+"("+errorMsg+")",
          new Callbacks.CallbackSimple() {
            @Override
            public void onEnd() {
              MainApplicationWrapper.quit();
            }
          });
    }
    Log.d(TAG, "checkBaseResFull end");
    return isBaseResFull;
  }

  /**
   * Walks the folder recursively. It returns null when the folder is missing, is not a folder or
   * is empty. ".tmp" files are deleted, and files that checkFileMd5B reports as mismatched are
   * logged and deleted, while a null result counts as fine. outCheckCount counts every regular
   * file seen, including the deleted ones.
   */
  private List<String> checkResMd5InDir(String dirPath,int[] outCheckCount){
    File dir = new File(dirPath);
    if(!dir.exists()){
      return null;
    }
    if(!dir.isDirectory()){
      return null;
    }
    File[] files = dir.listFiles();
    if(files == null || files.length == 0){
      return null;
    }
    List<String> errorMsg = new ArrayList<>();
    for (File file : files) {
      if(file.isFile()){
        if(file.getName().endsWith(".tmp")){
          file.delete();
        }else {
          FileUtils.Md5CheckResult checkResult = FileUtils.checkFileMd5B(file);
          if(checkResult != null && !checkResult.isEqual){
            // Each entry records the path, the md5 read from the name, the md5 of the content and
            // the size. These are the parts checkAllResCorrect reports.
            String msg = String.format("%s,%s,%s,%d",file.getAbsolutePath(),checkResult.fileNameMd5,checkResult.fileMd5,file.length());
            Log.e(TAG,msg);
            errorMsg.add(msg);
            file.delete();
          }
        }
        outCheckCount[0]++;
      }else if(file.isDirectory()){
        List<String> inMsgList = checkResMd5InDir(file.getAbsolutePath(),outCheckCount);
        if(inMsgList != null){
          errorMsg.addAll(inMsgList);
        }
      }else {
        Log.w(TAG,"unknown file type :"+file.getAbsolutePath());
      }
    }
    return errorMsg;
  }

  /**
   * Checks both the "assets" and "../lua" trees under the files dir. Any mismatched files are
   * already deleted by the scan, and the returned text, taken from localized strings, reflects the
   * result.
   */
  public String checkAllResCorrect() {
    String[] dirToCheck = new String[]{baseFolder+"/assets",baseFolder +"/../lua"};
    List<String> errorMsg = new ArrayList<>();
    int[] checkCount = new int[]{0};
    for (String dir:dirToCheck) {
      List<String> valueInfo = checkResMd5InDir(dir,checkCount);
      if(valueInfo != null){
        errorMsg.addAll(valueInfo);
      }
    }
    String msg;
    if(errorMsg.size()>0){
      Map<String, String> t = new HashMap<>();
      t.put("t0", "" + checkCount[0]);
      t.put("t1", "" + errorMsg.size());
      int index = 2;
      // At most ten messages are attached, under keys t2 to t11. For example, 15 errors fill t2
      // through t11 and drop the other five.
      for (int i = 0; i < Math.min(errorMsg.size(),10); i++) {
        t.put("t"+index,errorMsg.get(i));
        index++;
      }
      DCProcessor.sendDCForJava("Update", "assets_check", t);
      msg = String.format("assets_check, checkCount:%d,errorCount:%d \n s1:%s",checkCount[0],errorMsg.size(),errorMsg.get(0));
      BuglyManager.reportCustomError(msg);
      msg = context.getString(R.string.res_check_2)+"("+msg+")";
    }else {
      msg =context.getString(R.string.res_check_end);
      String checkMsg = String.format("assets_check, checkCount:%d",checkCount[0]);
      Log.d(TAG,checkMsg);
    }
    Log.d(TAG,msg);
    return msg;
  }

  /**
   * Library choice: soMd5 "none" loads the APK library; an existing patched file is loaded; a
   * missing patched file whose md5 equals the APK library loads the APK library. In any other case
   * it reports the problem, deletes resConfig so the next start resets soMd5, and loads the APK
   * library. hpatchz is always loaded first.
   */
  public void loadNativeLibraries() {
    System.loadLibrary("hpatchz");
    if (currentSettings.soMd5.equals("none")) {
      String soPath = getPackageSoFilePath();
      Log.d(TAG, "loadNativeLibraries: soMd5 is none, load apk so =" + soPath);
      System.load(soPath);
    } else {
      String soPath =
          context.getFilesDir() + File.separator + "libhappyfish." + currentSettings.soMd5 + ".so";
      if (FileUtils.fileExists(soPath)) {
        Log.d(TAG, "loadNativeLibraries: load dynamic so =" + soPath);
        BuglyManager.putUserData("patchVersion", getPatchVersion());
        System.load(soPath);
      } else {
        String packageMd5 = getPackageSoMd5();
        if (packageMd5.equals(currentSettings.soMd5)) {
          BuglyManager.putUserData("patchVersion", getPatchVersion());
          soPath = getPackageSoFilePath();
          Log.d(TAG, "loadNativeLibraries: soMd5 is same as packageSoMd5 , load apk so =" + soPath);
          System.load(soPath);
        } else {
          Log.e(TAG, "loadNativeLibraries: load dynamic so not find:" + soPath);
          BuglyManager.reportCustomError("dynamic so not find:" + soPath);
          Log.e(TAG, "loadNativeLibraries: remove res config folder");
          removeResConfigFolder();
          soPath = getPackageSoFilePath();
          Log.e(TAG, "loadNativeLibraries: soMd5 is none, load apk so =" + soPath);
          System.load(soPath);
        }
      }
    }
  }

  /**
   * Asks the class loader where the "hpatchz" library lives and returns that folder, which is the
   * APK's native library folder. The result is "" when the context is null and null when the
   * library is not found. The cast assumes a PathClassLoader and throws ClassCastException
   * otherwise.
   */
  private String findNativeLibraryPath(Context context){
    if (context == null){
      Log.e(TAG,"findNativeLibraryPath context is null");
      return "";
    }
    PathClassLoader pathClassLoader = (PathClassLoader) context.getClassLoader();
    String soName = "hpatchz";
    String soPath;
    try {
      soPath = pathClassLoader.findLibrary(soName);
    }catch (Exception e){
      Log.e(TAG,"findNativeLibraryPath error, libraryName:"+soName);
      throw e;
    }
    Log.d(TAG, "findNativeLibraryPath: "+soName+" ,soPath: "+soPath);
    if (!TextUtils.isEmpty(soPath)){
      String libPath = soPath.substring(0,soPath.lastIndexOf("/"));
      Log.d(TAG, "findNativeLibraryPath: "+soName+" ,libPath: "+libPath);
      return libPath;
    }
    return null;
  }

  /**
   * Fallback folder: "lib" beside the files dir.
   */
  private String findNativeLibraryPath2(Context context){
    File fileDir = context.getFilesDir();
    String libPath = fileDir.getParentFile().getAbsolutePath()+"/lib";
    Log.d(TAG,"findNativeLibraryPath2: libDir: "+libPath);
    return libPath;
  }

  /**
   * Scans the native library folder for the first regular file whose name contains "libhappyfish"
   * and has an md5 segment. listFiles gives no guaranteed order, so the folder is expected to hold
   * one such file. If none is found, every name is logged and a RuntimeException is thrown, which
   * in turn makes getPackageSoMd5 and loadNativeLibraries throw.
   */
  private String getPackageSoFilePath() {
    String apkLibFolderPath = findNativeLibraryPath(context);
    Log.d(TAG, "getPackageSoFilePath: apkLibFolderPath1="+apkLibFolderPath);
    // An empty or null first result sends a "LibPathError" event and then falls back to the fixed
    // path.
    if (TextUtils.isEmpty(apkLibFolderPath)){
      Map<String, String> t = new HashMap<>();
      t.put("t0","path="+apkLibFolderPath);
      DCProcessor.sendDCForJava("Update", "LibPathError", t);
      apkLibFolderPath = findNativeLibraryPath2(context);
    }
    Log.d(TAG, "getPackageSoFilePath: apkLibFolderPath2="+apkLibFolderPath);
    File apkLibFolderFile = new File(apkLibFolderPath);

    StringBuilder fileNameBuilder = new StringBuilder();
    File[] apkLibFiles = apkLibFolderFile.listFiles();
    if (apkLibFiles == null) {
      throw new RuntimeException("lib fileList is null");
    }
    for (File f : apkLibFiles) {
      String fileName = f.getName();
      fileNameBuilder.append(fileName + "," + f.isFile() +"\n");
      if (!f.isFile()){ continue; }
      if (!fileName.contains("libhappyfish")){ continue; }
      // The packaged library is named with its md5, e.g. libhappyfish.<md5>.so
      if (!isMD5File(fileName)){ continue; }
      Log.d(TAG, "getPackageSoFilePath: soFileName="+f.getAbsolutePath());
      return f.getAbsolutePath();
    }

    Log.e(TAG, "all so:");
    Log.e(TAG, fileNameBuilder.toString());

    throw new RuntimeException("can't find libhappyfish ,libPath:"+apkLibFolderPath);
  }

  /**
   * Copies one asset to a path in 1024-byte chunks. It returns true only when the whole copy
   * finished, and false after an IOException.
   */
  public static boolean copyFileFromAssets(Context context , String fileName , String path){
    boolean copyIsFinish = false;
    try {
      InputStream is = context.getAssets().open(fileName);
      File file = new File(path);
      file.createNewFile();
      FileOutputStream fos = new FileOutputStream(file);
      byte[] temp = new byte[1024];
      int i = 0;
      while ((i = is.read(temp)) > 0) {
        fos.write(temp, 0, i);
      }
      fos.close();
      is.close();
      copyIsFinish = true;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return copyIsFinish;
  }


  /**
   * Like getNotExistBasicFiles, but covers every module file and always creates parent folders for
   * missing files so they can be downloaded straight into place.
   */
  private List<ResourceLocationConfig.FileConfigEntry> getNotExistFiles(ResourceLocationConfig config)
      throws Exception {
    List<ResourceLocationConfig.FileConfigEntry> notExistingFiles = new ArrayList<>(100);
    for (ResourceLocationConfig.FileConfigEntry entry : config.getAllModuleFiles()) {
      String fullPath = entry.getPath();
      File fullFile = new File(fullPath);
      if (!fullFile.exists()) {
        String relativePath = entry.getRelativePath();
        // && binds tighter than ||, so this is two separate tests: a "libs/" entry found in
        // apkLibFolder, or an "assets/" entry found in the APK or OBB.
        if (relativePath.startsWith("libs/") && FileUtils.fileExists(apkLibFolder + "/" + fullFile.getName())
            || relativePath.startsWith("assets/")
                && FileUtils.fileExistsInApkOrObb(context, relativePath.substring(7))) {
          continue;
        }

        notExistingFiles.add(entry);
        File parentFile = fullFile.getParentFile();
        FileUtils.ensureFolder(parentFile);
      }
    }
    return notExistingFiles;
  }

  private List<ResourceLocationConfig.FileConfigEntry> getNotExistBasicFiles(
      ResourceLocationConfig config) throws Exception {
    return getNotExistBasicFiles(config, true);
  }

  /**
   * Lists basic module files that are absent both on disk and from the APK-provided locations.
   * When isDynamicUpdate is true, parent folders are created so the downloader can write into
   * them. checkBaseResFull passes false so it only checks.
   */
  private List<ResourceLocationConfig.FileConfigEntry> getNotExistBasicFiles(
      ResourceLocationConfig config,boolean isDynamicUpdate) throws Exception {
    List<ResourceLocationConfig.FileConfigEntry> notExistingFiles = new ArrayList<>(100);
    List<ResourceLocationConfig.FileConfigEntry> basicFiles = config.getBasicModuleFiles();
    Log.d(TAG, "getNotExistBasicFiles, basicFiles count:"+basicFiles.size());
    for (ResourceLocationConfig.FileConfigEntry entry : basicFiles) {
      String fullPath = entry.getPath();
      File fullFile = new File(fullPath);
      if (!fullFile.exists()) {
        String relativePath = entry.getRelativePath();
        if (relativePath.startsWith("libs/") && FileUtils.fileExists(apkLibFolder + "/" + fullFile.getName())
            || relativePath.startsWith("assets/")
                && FileUtils.fileExistsInApkOrObb(context, relativePath.substring(7))) {
          continue;
        }
        notExistingFiles.add(entry);
        if(isDynamicUpdate){
          File parentFile = fullFile.getParentFile();
          FileUtils.ensureFolder(parentFile);
        }
      }
    }
    return notExistingFiles;
  }

  public native String nativeGetResourcePath(String relativePath);

  public native void nativeTestDownloadModule(String moduleName);

  /**
   * Static entry for native or other callers. It may construct the singleton.
   */
  public static String s_getDynamicUpdateRequestUrl(){
    return getInstance().getDynamicUpdateRequestUrl();
  }

  /**
   * Builds the update URL from a format string supplied by StartupConfig, with 14 positional
   * arguments whose order must match that format. When the level limit is off the saved level is
   * sent as 130 and the device id as "-1". It calls getPackageSoMd5 and config.getResVer, so it
   * throws if the library cannot be found or config is null.
   */
  private String getDynamicUpdateRequestUrl(){
    SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
    int savedMaxLevel = sp.getInt("resConfigMaxLv", 0);
    if(!StartupConfig.isDownloadLVLimit()){
      savedMaxLevel = 130;
    }
    String soMd5 = getPackageSoMd5();
    String fullUrlFormat = StartupConfig.getResourceLocationConfigUpdateUrlFormat();
    String fullPlatformUpdateUrl =
        String.format(
            fullUrlFormat,
            MetaInfo.getResUpdatePkgName(),
            MetaInfo.getResolution(),
            MetaInfo.getResUpdateApkVersionCode(),
            "none",
            MetaInfo.getApkVersionCode(),
            StartupConfig.isDownloadLVLimit() ? Base64.encodeToString(MetaInfo.getAndroidId().getBytes(), Base64.NO_WRAP) : "-1",
            String.valueOf(savedMaxLevel),
            soMd5,
            StartupConfig.getPlatformChannel(),
            getSoAbi(soMd5),
            StartupConfig.isResourceLocationDebug(),
            config.getResVer(),
            MetaInfo.getPackageName(),
            getOaidPemMd5());
    Log.d(TAG, "resUrl: " + fullPlatformUpdateUrl);
    return fullPlatformUpdateUrl;
  }

  /**
   * Looks the OAID controller up by reflection, so its absence or any call failure gives "".
   */
  private String getOaidPemMd5(){
    try {
      Class target =  Class.forName("com.misarel.happyfish.OAID.OAIDController");
      Object OAIDControllerObject = target.getMethod("getInstance").invoke(null);
      return (String) target.getMethod("getCurrentPemMd5").invoke(OAIDControllerObject);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return "";
  }

  /**
   * Blocking request, run on the worker from checkDynamicUpdate. It loads the saved max level,
   * fetches the JSON and applies its flags. It then decides whether a dynamic config applies,
   * making sure that config is present and passes its md5 check in resConfig, and finally stores
   * the outcome in isHaveDynamicUpdate. The exit checks return without touching the flags.
   */
  private void requestDynamicConfig(){
    if (!StartupConfig.isResourceLocationConfigCheckEnabled()) {
      Log.d(TAG, "requestDynamicConfig ,StartupConfig.isResourceLocationConfigCheckEnabled() == false ,return!");
      return;
    }
    if (isCheckingDynamicUpdate){
      Log.e(TAG, "requestDynamicConfig is running!");
      return;
    }
    isCheckingDynamicUpdate = true;
    boolean haveDyUpdate;
    SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
    int savedMaxLevel = sp.getInt("resConfigMaxLv", 0);
    // The device level is set from preferences before the URL is built, so a new-user check still
    // works when the response cannot be parsed.
    setDeviceMaxLevel(savedMaxLevel);
    String fullPlatformUpdateUrl = getDynamicUpdateRequestUrl();
    Log.d(TAG, "resUrl: " + fullPlatformUpdateUrl);
    Map<String, String> t = new HashMap<>();
    t.put("t0",fullPlatformUpdateUrl);
    DCProcessor.sendDCForJava("Update", "requestDynamicConfig_resUrl", t);

    String resConfigJson;
    try {
      try {
        long startTime = System.nanoTime();
        resConfigJson = HttpUtils.stringFromUrl(fullPlatformUpdateUrl, 10).trim();
        long endTime = System.nanoTime();
        long time = (endTime - startTime) / 1000000;
        Log.d(TAG, "resConfigJson:" + resConfigJson+",costMs:"+time+"ms");
        t = new HashMap<>();
        t.put("t0",fullPlatformUpdateUrl);
        t.put("t1",""+time);
        DCProcessor.sendDCForJava("Update", "requestDynamicConfig_resUrl_done", t);
      } catch (Exception e) {
        Log.e(TAG, "Unable to download url from " + fullPlatformUpdateUrl, e);
        throw e;
      }

      // Stays "-1" when the JSON fails before "url" is read. basename keeps "-1", which takes the
      // error branch below.
      String resConfigUrl = "-1";
      try {
        JSONObject resConfigObject = new JSONObject(resConfigJson);
        if (resConfigObject.has("cdnHost")) {
            JSONArray cdnHost = resConfigObject.getJSONArray("cdnHost");
            for (int i = 0; i < cdnHost.length(); ++i) {
                this.cdnHost.add(cdnHost.getString(i));
            }
        }
        Log.d(TAG, "cdnHost: " + Joiner.on(',').join(this.cdnHost));
        // The remote config lives at the CDN host plus "/resources/" plus the response's url, and
        // its basename becomes the local file name in resConfig.
        resConfigUrl =
                StartupConfig.getResCDNHost()
                + "/resources/"
                + resConfigObject.getString("url");
        resConfigSience = resConfigObject.getBoolean("silence");
        int maxLevel = resConfigObject.getInt("maxLv");
        if(resConfigObject.has("newUserLv")){
          setResNewUserMaxLevel(resConfigObject.getInt("newUserLv"));
        }
        if(resConfigObject.has("isMergeSoRes")){
          isHaveSoUpdate = resConfigObject.getBoolean("isMergeSoRes");
        }
        // A response carrying "soMD5" must also carry "soPatchVersion", or a JSONException is
        // thrown. When "soMD5" is absent, both response values go back to "none".
        if(resConfigObject.has("soMD5")){
          response_patchVersion = resConfigObject.getString("soPatchVersion");
          response_soMd5 = resConfigObject.getString("soMD5");
          isHaveSoUpdate = true;
        }else {
          response_patchVersion = "none";
          response_soMd5 = "none";
        }
        // The level is written only when it changed. commit writes to disk before returning.
        if(savedMaxLevel != maxLevel){
          SharedPreferences.Editor spEdit = sp.edit();
          spEdit.putInt("resConfigMaxLv",maxLevel);
          spEdit.commit();
          setDeviceMaxLevel(maxLevel);
        }
        if(resConfigObject.has("oaidCertification") && resConfigObject.has("oaidCertificationMd5")){
          try {
            Class target =  Class.forName("com.misarel.happyfish.OAID.OAIDController");
            Object OAIDControllerObject = target.getMethod("getInstance").invoke(null);
            target.getMethod("setPemData",String.class,String.class).invoke(OAIDControllerObject,resConfigObject.getString("oaidCertification"),resConfigObject.getString("oaidCertificationMd5"));
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        FirstRequestDataHolder.onGetDynamicUpdateResponse(resConfigObject);
      } catch (JSONException e) {
        e.printStackTrace();
        Log.e(
            TAG,
            "Unable to parse json from url:" + fullPlatformUpdateUrl + ",response:" + resConfigJson,
            e);
        t = new HashMap<>();
        t.put("t0", e.getMessage());
        DCProcessor.sendDCForJava("Update", "requestDynamicConfig_resConfigJsonError", t);
      }
      resConfigName = basename(resConfigUrl);
        Log.d(TAG, "resConfigUrl: " + resConfigUrl);
        Log.d(TAG, "resConfigName: " + resConfigName);
        // "-1" means no usable response. A new user skips dynamic config. A name equal to the
        // saved common name means it is already applied. "none" means the server wants the plain
        // base config. Only a new name leads to a download.
        if (resConfigName.equals("-1")) {
            Log.e(TAG, "error read json :"+resConfigJson);
            haveDyUpdate = false;
            BuglyManager.reportCustomError("error read json :"+resConfigJson);
        } else if(isResNewUser()) {
            Log.d(TAG, "isResNewUser skip dynamic update");
            haveDyUpdate = false;
        } else {
          if(resConfigName.equals(currentSettings.commonResolutionLocationConfigFileName)){
            haveDyUpdate = false;
          }else {
            // Going back to the base config still counts as an update. If a patched library is
            // active, the so update is also flagged so downloadResource replaces soMd5 with the
            // response value.
            if (resConfigName.equals("none")){
              haveDyUpdate = true;
              if (!currentSettings.soMd5.equals("none")){
                isHaveSoUpdate = true;
              }
            }else {
              String destLocationFilePath = resConfigFolder + "/" + resConfigName;
              // Tries the zip first and unpacks it into resConfig. Any error there is only logged,
              // because the check below falls back to downloading the plain file.
              try {
                String destLocationZipFilePath = resConfigFolder + "/" + resConfigName + ".zip";
                HttpUtils.downloadFromUrl(
                  resConfigUrl + ".zip", destLocationZipFilePath, true);
                FileUtils.unzipFileToDir(new File(destLocationZipFilePath), new File(resConfigFolder));
              } catch (Exception ex) {
                BuglyManager.Logger.e(TAG, "Unable to download or unzip from " + resConfigUrl, ex);
              }

              File destLocationFile = new File(destLocationFilePath);
              if (destLocationFile.exists() && FileUtils.checkFileMd5(destLocationFile)) {
                // file same skip
              } else {
                if (destLocationFile.exists()) {
                  destLocationFile.delete();
                }
                try {
                  HttpUtils.downloadFromUrl(resConfigUrl, destLocationFilePath, true);
                } catch (Exception e) {
                  Log.e(TAG, "Unable to download resource location config from " + resConfigUrl, e);
                  throw e;
                }

                // A file that fails its md5 check after download is deleted and an exception is
                // thrown. The outer catch turns that into no update.
                if (!FileUtils.checkFileMd5(destLocationFile)) {
                  destLocationFile.delete();
                  throw new RuntimeException("Resources location config from " + resConfigUrl + " md5 error");
                }
              }
              haveDyUpdate = true;
            }
          }
        }
    } catch (Exception e) {
      Log.e(TAG, "requestDynamicConfig error ,resUrl:" + fullPlatformUpdateUrl, e);
      t = new HashMap<>();
      t.put("t0", e.getMessage());
      DCProcessor.sendDCForJava("Update", "requestDynamicConfig_httpError", t);
      haveDyUpdate = false;
    }
    isHaveDynamicUpdate = haveDyUpdate;
    isCheckingDynamicUpdate = false;
  }

  /**
   * cb.onEnd always runs on the UI thread after the request, even when it failed.
   * isHaveRequestDynamicUpdate is set first, so cb can read isNotHaveDynamicUpdate. cb must not be
   * null.
   */
  public void checkDynamicUpdate(final Callbacks.CallbackSimple cb){
    Thread thread =
            new Thread(
              new Runnable() {
                public void run() {
                  try {
                    requestDynamicConfig();
                  }catch (Exception e){
                    e.printStackTrace();
                  }finally{
                    MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        Log.d(TAG,"isHaveRequestDynamicUpdate to true");
                        isHaveRequestDynamicUpdate = true;
                        cb.onEnd();
                      }
                    });
                  }
                }
              });
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * True only after a request has finished and found no dynamic update. Before the first request
   * finishes it is false.
   */
  public boolean isNotHaveDynamicUpdate(){
    return isHaveRequestDynamicUpdate && !isHaveDynamicUpdate;
  }


  /**
   * Asks for confirmation only when the device is off Wi-Fi and no so update is pending. Otherwise
   * cb.onEnd(true) runs at once on the calling thread. The dialog cannot be dismissed by touch or
   * back, so cb is resolved only through its two buttons, on the UI thread.
   */
  private void queryWifiDownload(final List<ResourceLocationConfig.FileConfigEntry> downloadFiles,
    final Callbacks.CallbackBool cb){
    if (!NetworkUtils.isWifi() && !isHaveSoUpdate) {
      final Activity activity = MainActivityHolder.ACTIVITY;
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AlertDialog alertDialog =
            new AlertDialog.Builder(activity, R.style.HEAlertDialogTransparentWindow).create();
          alertDialog.show();
          alertDialog.setCanceledOnTouchOutside(false);
          alertDialog.setCancelable(false);
          Window dialogWindow = alertDialog.getWindow();
          if (dialogWindow != null) {
            dialogWindow.setContentView(R.layout.ap_common_dialog);
            dialogWindow.setGravity(Gravity.CENTER);
            TextView lblContent = (TextView) dialogWindow.findViewById(R.id.lblContent);
            Button btnCancel = (Button) dialogWindow.findViewById(R.id.btnCancel);
            Button btnOk = (Button) dialogWindow.findViewById(R.id.btnOk);
            long totalSize = 0;
            for (ResourceLocationConfig.FileConfigEntry entry : downloadFiles) {
              LogUtils.log("queryWifiDownload download file = " + entry.getName() + " size = " + entry.getSize());
              totalSize += entry.getSize();
            }
            lblContent.setText(context.getString(R.string.resloc_download_query, (float) totalSize / 1024));
            btnCancel.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  alertDialog.cancel();
                  cb.onEnd(false);
                }
              });
            btnOk.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  alertDialog.cancel();
                  cb.onEnd(true);
                }
              });
          }
        }
      });
    } else {
      cb.onEnd(true);
    }
  }

  /**
   * Runs the full update with no extra modules and not silently, so missing files go through
   * ResourceDownloader.
   */
  public void checkAndDownloadResource(ResourceDownloadDialog.ResourceDownloadResultCallback cb){
    Log.d(TAG, "checkResUpdate start");
    downloadResource(cb, null, false);
  }

  /**
   * Parses the ".noChange" base and merges the dynamic config named by resConfigName into it. It
   * then collects missing basic files plus any missing files of the requested modules, and
   * downloads them after the Wi-Fi check. onDownloadSucc saves the merged config and persists the
   * settings before swapping the in-memory config.
   */
  private void downloadResource(
      final ResourceDownloadDialog.ResourceDownloadResultCallback cb,
      final String[] modules,
      final boolean isSilence) {
    LogUtils.log("ResourceLocator check begin! "
            + "channel:"
            + StartupConfig.getPlatformChannel());

    ResourceLocationConfig newConfigF = null;
    String noChangeConfigFile = resConfigFolder + "/" + currentSettings.getNoChangeConfigFileName();
    final List<ResourceLocationConfig.FileConfigEntry> notExistingFiles;

    try {
      newConfigF = ResourceLocationConfig.parse(noChangeConfigFile);

      // A null or "none" name leaves the base config as it is, which is how a server "none" answer
      // undoes an earlier dynamic config.
      if (resConfigName != null && !resConfigName.equals("none")) {
        String configPath = resConfigFolder + "/" + resConfigName;
        try {
          ResourceLocationConfig config = ResourceLocationConfig.parse(configPath);
          config.correctFishAndGemIcons();
          ResourceLocationConfig.mergeWith(newConfigF, config);
        } catch (Exception e) {
          String errMsg = "ERROR when merge config:" + noChangeConfigFile + " < " + configPath;
          Log.e(TAG, errMsg, e);
          if (cb != null) {
            cb.onFail(errMsg);
          }
          return;
        }
      }

      // The three-argument overload creates parent folders for the missing files, ready for
      // download.
      notExistingFiles = getNotExistBasicFiles(newConfigF);
      if (modules != null) {
        List<ResourceLocationConfig.FileConfigEntry> moduleFiles =
            getNoExistingFilesByModulesByConfig(modules, newConfigF);
        for (ResourceLocationConfig.FileConfigEntry fileConfigEntry : moduleFiles) {
          if (fileConfigEntry != null) {
            if (!notExistingFiles.contains(fileConfigEntry)) {
              notExistingFiles.add(fileConfigEntry);
            }
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "Unable to parse resources location config from " + noChangeConfigFile, e);
      if (cb != null) {
        cb.onFail("Unable to parse resources location config from " + noChangeConfigFile);
      }
      return;
    }

    final ResourceLocationConfig newConfig = newConfigF;
    // Captured now, so the name recorded in resloc.config is the one that was merged, even if
    // another request changes resConfigName meanwhile.
    final String currentConfigFileName = resConfigName;
    final Callbacks.CallbackSimple onDownloadSucc = new Callbacks.CallbackSimple() {
        @Override
        public void onEnd() {
          // Overwrites the active config file, not the ".noChange" copy, so the next merge still
          // starts from the APK's original.
          String newConfigFPath = resConfigFolder
                  + "/"
                  + currentSettings.resolutionLocationConfigFileName;
          try {
            newConfig.saveToFile(newConfigFPath);
          } catch (Exception e) {
            Log.e(TAG, "save newConfigF error:" + newConfigFPath, e);
            e.printStackTrace();
            removeResConfigFolder();
            if (cb != null) {
              cb.onFail("save newConfigF fail");
            }
            return;
          }
          // cb can veto at this point. The merged file is already on disk, but resloc.config and
          // the in-memory config stay unchanged, and cb gets onFail.
          boolean abort = false;
          if (cb != null) {
            abort =
                    !cb.onSuccessBeforeWriteLinkCfg(newConfig, currentSettings);
          }

          if (abort) {
            if (cb != null) {
              cb.onFail("canContinue is false");
            }
            return;
          }

          // The old patched library is deleted only when the new md5 differs. For example, an
          // active "a..." with a response of "none" deletes libhappyfish.a....so and sets soMd5 to
          // "none", so the next loadNativeLibraries uses the APK library.
          if(!currentSettings.soMd5.equals("none") && !currentSettings.soMd5.equals(response_soMd5)){
            deleteOldSo(currentSettings.soMd5);
          }
          currentSettings.soMd5 = response_soMd5;
          currentSettings.patchVer = response_patchVersion;

          // The in-memory config is swapped only after the settings file is written, so memory
          // never points at a config that resloc.config does not record.
          if (updateConfigSettings(currentConfigFileName)) {
            updateJavaConfig(newConfig);
            if (cb != null) {
              cb.onSuccess();
            }
          } else {
            if (cb != null) {
              cb.onFail("Unable to write to resourceLocationConfig");
            }
          }
        }
    };
    // In the silent branch cb gets its results straight from downloadModulesSilently, and
    // onDownloadSucc does not run.
    if (notExistingFiles.size() > 0) {
      queryWifiDownload(notExistingFiles, new Callbacks.CallbackBool() {
        @Override
        public void onEnd(boolean result) {
          if (!result) {
            Log.d(TAG, "queryWifiDownload cancel");
            uiThreadHandler.post(new Runnable() {
              @Override
              public void run() {
                if (cb != null) {
                  cb.onCancel();
                }
              }
            });
          } else {
            if (isSilence) {
              ensureModulesFromZipAndNetwork(notExistingFiles, cb);
            } else {
              processResourcesDownloader(notExistingFiles,
                new ResourceDownloader.ResourceDownloaderResultCallback() {
                  @Override
                  public void onSuccess() {
                    onDownloadSucc.onEnd();
                  }

                  @Override
                  public void onFail(String message) {
                    if (cb != null) {
                      cb.onFail(message);
                    }
                  }
                });
            }
          }
        }
      });


    }
    else {
      // Nothing to download, so saving and persisting happen at once on the calling thread.
      onDownloadSucc.onEnd();
    }

    LogUtils.log("ResourceLocator check end!");
  }


  /**
   * callbackPtr and statePtr are native pointers that are passed back unchanged.
   */
  private native void nativeDownloadCallback(long callbackPtr, long statePtr, boolean result);

  /**
   * The first argument receives the settings line from ConfigSettings.getString.
   */
  private native void reloadNativeConfig(
    String newConfigUrlRelativePath, ResourceLocationConfig config);

  /**
   * Like the other static level accessors, this goes through getInstance and may construct the
   * singleton.
   */
  public static int getDeviceMaxLevel() {
    return getInstance().deviceMaxLevel;
  }

  public static void setDeviceMaxLevel(int deviceMaxLevel) {
    getInstance().deviceMaxLevel = deviceMaxLevel;
  }

  /**
   * Stored only when the value is above the new-user threshold. With the default 15, a value of 10
   * is ignored and 20 is stored, even if the current level is higher.
   */
  public static void trySetDeviceMaxLevel(int deviceMaxLevel) {
    if (deviceMaxLevel > ResourceLocator.getResNewUserMaxLevel()) {
      ResourceLocator.setDeviceMaxLevel(deviceMaxLevel);
    }
  }

  public static int getResNewUserMaxLevel() {
    return getInstance().resNewUserMaxLevel;
  }

  public static void setResNewUserMaxLevel(int resNewUserMaxLevel) {
    getInstance().resNewUserMaxLevel = resNewUserMaxLevel;
  }

  /**
   * With level 0 from empty preferences and the default threshold 15, this is true until the
   * server or trySetDeviceMaxLevel raises the level to at least 15.
   */
  public static boolean isResNewUser(){
    return getInstance().deviceMaxLevel < getInstance().resNewUserMaxLevel;
  }

  public static void dumpSpInfo(){
    if(instance != null){
      Log.d(TAG, "dumpSpInfo getDynamicSoMd5:" + instance.currentSettings.soMd5);
      Log.d(TAG, "dumpSpInfo getPackageSoMd5:" + instance.getPackageSoMd5());
    }else {
      Log.d(TAG, "dumpSpInfo instance is null");
    }
  }


  /**
   * Returns -3 when there is no instance and -2 when no config is loaded, so callers can tell
   * those apart from a real version.
   */
  public static int s_getResVer() {
    ResourceLocator r = ResourceLocator.instance;
    if (r == null) return -3;
    ResourceLocationConfig c = r.config;
    if (c == null) return -2;
    return c.getResVer();
  }

  /**
   * The first element is the folder path itself, followed by plain file names, all joined with
   * "|".
   */
  public static String getResConfigDirFiles() {
    String dir = MetaInfo.getFilesDir() + "/resConfig";
    Log.d(TAG, "getResConfigDirFiles:" + dir);
    List<String> fileList = new ArrayList<>();
    fileList.add(dir);
    File[] dirFiles = new File(dir).listFiles();
    if (dirFiles != null) {
      for (File f : dirFiles){
        if (!f.isFile())continue;
        fileList.add(f.getName());
      }
    }
    String[] fileNames  = new String[fileList.size()];
    fileList.toArray(fileNames);
    return join(fileNames,"|");
  }

  /**
   * The same single line that saveTo writes to resloc.config.
   */
  public String getCurConfigLinkContent(){
    return currentSettings.getString();
  }
}

/*
 * Sends analytics events to a collection server in two ways: through native methods that run
 * inside the game engine, and through query URLs built in Java and fetched on background threads
 * with retries. startService sets up the native side, stores the send interval and starts a daemon
 * loop that passes the network type to native process at that interval; pause and resume replace
 * that loop thread. Java-side events all pass through postToDC, which holds them in a static list
 * until the privacy policy is agreed and then sends the held ones before the new one. Load steps
 * are reported in a fixed ascending order kept in static state, and loadStartTime is the start
 * point for their elapsed-time fields.
 */
package com.misarel.poseidon;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.misarel.android.CommonCallback;
import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.jira.BuglyManager;
import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.happyfish.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DCProcessor {
    static private final String TAG = DCProcessor.class.getSimpleName();

    /**
     * Holds the arguments of one postToDC call made before policy agreement, so it can be replayed
     * later with the same data map and callback.
     */
    static class DCCacheInfo {
        String acType;
        String category;
        String subCategory;
        Map<String, String> data;
        CommonCallback cb;
    }
    /**
     * An empty value means no key has been computed yet; getDCSessionKey fills it on first use,
     * and clearSessionKey makes the next call build a new one.
     */
    static private String sessionKey = "";
    static public void clearSessionKey() {
        sessionKey = "";
    }

    private static DCThread thread;
    static public boolean stop = true;

    /**
     * Loop thread that runs while its own stop flag is false; the flag is volatile so a write from
     * pause on another thread reaches the loop.
     */
    static class DCThread extends Thread {
        public volatile boolean stop = true;

        @Override
        public void run() {
            // The flag starts as true, so a DCThread started without resume first setting it to
            // false exits at once.
            while (!stop) {
                DCProcessor.process(MetaInfo.getNetworkInfo());
                try {
                    // sendInterval is in seconds and is converted to milliseconds here; an
                    // interrupt during the sleep is only logged, and the loop goes on.
                    Thread.sleep(DCProcessor.sendInterval * 1000);
                } catch (Exception e) {
                    LogUtils.e("", e);
                }
            }

            super.run();
        }
    }

    /**
     * Only raises the flag and drops the reference; the old thread leaves its loop when it next
     * checks the flag, after its current sleep, so a resume right after this can run a new loop
     * while the old one is still sleeping.
     */
    public static void pause() {
        if (DCProcessor.thread != null) {
            DCProcessor.thread.stop = true;
            DCProcessor.thread = null;
        }
    }

    /**
     * A new loop is created only when no thread is referenced, so repeated resume calls do not
     * stack loops; as a daemon it does not keep the process alive.
     */
    public static void resume() {
        if (DCProcessor.thread == null) {
            DCProcessor.thread = new DCThread();
            DCProcessor.thread.stop = false;
            DCProcessor.thread.setDaemon(true);
            DCProcessor.thread.start();
        }
    }

    /**
     * init runs before the interval is stored and the loop starts, so the first process call comes
     * after init has returned.
     */
    public static void startService(String url, String appId, String appKey, String serviceName, int sendInterval) {
        init(url, appId, appKey, serviceName);
        DCProcessor.sendInterval = sendInterval;
        DCProcessor.resume();
    }
    public static void postDAUToDC() {
        tryToPostDAUInfoToDC();
    }

    private static int sendInterval;

    /**
     * param is not passed on; the event goes out as type 1000 with no keys or values.
     */
    public static void postMatrixInfoToDC1000(String param, String category, String subCategory) {
        postMatrixInfoToDCThreadSafe(ACTYPE_VERSION, category, subCategory, null, null);
    }

    /**
     * Sends a type 101 event with optional parallel key and value arrays.
     */
    public static void postMatrixInfoToDC101(String category, String subCategory, String[] sparkKeys, String[] sparkValues) {
        postMatrixInfoToDCThreadSafe(ACTYPE_APP_USE, category, subCategory, sparkKeys, sparkValues);
    }

    private static final int ACTYPE_APP_USE = 101;
    private static final int ACTYPE_VERSION = 1000;


    private static native void process(int networkType);

    private static native void init(String url, String appId, String appKey, String serviceName);

    private static native void postMatrixInfoToDC(int acType, String category, String sub_category, String[] sparkKeys, String[] sparkValues);

    private static native void tryToPostDAUInfoToDC();

    private static long loadStartTime = 0;
    private static int lastStepIndex = -1;
    /**
     * The only step values postAppLoadStepToDC accepts, in ascending order; lastStepIndex points
     * into this table, and -1 means no step has been reported yet.
     */
    private static final int[] totalSteps = {1, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55,
                                             60, 65, 70, 75, 80, 85, 90 ,95};

    private static List<DCCacheInfo> _cacheDCInfos = new ArrayList<>();

    /**
     * The native call is queued to run on the GL thread, so this returns before the event is
     * posted; if no activity exists yet, the event is logged and dropped rather than held.
     */
    private static void postMatrixInfoToDCThreadSafe(final int actType, final String category, final String sub_category, final String[] sparkKeys, final String[] sparkValues) {
        if (ApplicationActivity.mActivity == null) {
            Log.e(TAG, "can't run postMatrixInfoToDCThreadSafe before c++ load, actType:" + actType + ",category:" + category + ",sub_category:" + sub_category);
            return;
        }
        ApplicationActivity.mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                postMatrixInfoToDC(actType, category, sub_category, sparkKeys, sparkValues);
            }
        });
    }

    static public long getLoadStartTime(){
        return loadStartTime;
    }

    /**
     * Built once from the current time in milliseconds plus the device's available memory, reduced
     * modulo 100000000 so the key has at most eight digits; for example 5000000123 plus 250000000
     * gives 5250000123, which becomes 50000123.
     */
    static public String getDCSessionKey() {
        if(TextUtils.isEmpty(sessionKey)){
            long time = System.currentTimeMillis();
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            try {
                Object service = MainApplicationWrapper.application.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                ((ActivityManager) (service)).getMemoryInfo(mi);
            } catch (Exception e) {
                // If the memory query fails, availMem stays 0 and the key comes from the time
                // alone.
                e.printStackTrace();
            }
            sessionKey =  String.valueOf((time + mi.availMem) % 100000000);
        }
        return sessionKey;
    }

    /**
     * Picks the key from the package name first, with a config flag choosing between two keys for
     * some packages; any other package falls through to one more flag check and then the default
     * key.
     */
    static public String getDCUniqKey() {
        String packageName = MetaInfo.getPackageName();
        if (packageName.equals("com.misarel.happyfish")) {
            if(StartupConfig.isStandaloneTWEnabled()){
                return "androidfish_twsa_prod";
            }else{
                return "androidfish_tw_prod";
            }
        }
        if (packageName.equals("com.misarel.happyfishml")) {
            return "androidfish_ml_prod";
        }
        if (packageName.equals("com.misarel.happyfishml.huawei")) {
            return "androidfish_mlhuawei_prod";
        }
        if (packageName.equals("com.misarel.happyfish.mi.overseas")) {
            return "androidfish_miml_prod";
        }
        if (packageName.equals("com.misarel.happyfishkr")) {
            return "androidfish_kr_prod";
        }
        if (packageName.equals("com.beetalk.game.fishfamily")) {
            if(StartupConfig.isSDKBeetalkSAEnabled()){
                return "androidfish_thsa_prod";
            }else{
                return "androidfish_th_prod";
            }
        }
        if(StartupConfig.isQQGameEnabled()){
            return "androidfish_qqgame_prod";
        }
        return "androidfish_cn_prod";
    }

    /**
     * Checks the SDK flags in a fixed order and returns the name for the first one enabled, so
     * when several are enabled the earliest check wins; returns an empty string when none is
     * enabled.
     */
    static public String getPlatformDCName() {

        if (StartupConfig.isSDK360Enabled()) {
            return "cn360";
        }
        if (StartupConfig.isSDK91Enabled()) {
            return "cn91";
        }
        if (StartupConfig.isSDKxiaomiEnabled()) {
            return "cnmi";
        }
        if (StartupConfig.isSDKBaiDuEnabled()) {
            return "cnbaidu";
        }
        if (StartupConfig.isSDKUCEnabled()) {
            return "cnuc";
        }
        if (StartupConfig.isSDKWanDouJiaEnabled()) {
            return "cnwdj";
        }
        if (StartupConfig.isSDKCNEnabled()) {
            // For the CN SDK, the channel is sent as it is unless it equals "cn", which is sent as
            // "cnsa" instead.
            if(StartupConfig.getPlatformChannel().equals("cn")){
                return "cnsa";
            }else{
                return StartupConfig.getPlatformChannel();
            }
        }
        if (StartupConfig.isSDKCMMMEnabled()) {
            return "cnmm";
        }
        if (StartupConfig.isSDKUnipayEnabled()) {
            return "cnwo";
        }
        if (StartupConfig.isSDKOppoEnabled()) {
            return "cnoppo";
        }
        if (StartupConfig.isSDKGioneeEnabled()) {
            return "cngionee";
        }
        if (StartupConfig.isSDKLenovoEnabled()) {
            return "cnlenovo";
        }
        if (StartupConfig.isSDKEOEEnabled()) {
            return "cneoe";
        }
        if (StartupConfig.isSDKAppChinaEnabled()) {
            return "cnappchina";
        }
        if (StartupConfig.isSDKBBKEnabled()) {
            return "cnbbk";
        }
        if (StartupConfig.isSDKGFanEnabled()) {
            return "cngfan";
        }
        if (StartupConfig.isSDKHLGEnabled()) {
            return "cnhlg";
        }
        if (StartupConfig.isSDKNDuoAEnabled()) {
            return "cnnduoa";
        }
        if (StartupConfig.isSDKAZEnabled()) {
            return "cnanzhi";
        }
        if (StartupConfig.isSDKJinShanEnabled()) {
            return "cnijinshan";
        }
        if (StartupConfig.isSDKEGameEnabled()) {
            return "cnegame";
        }
        if (StartupConfig.isSDKGooglePlayCNEnabled()) {
            return "cngoogle";
        }
        if (StartupConfig.isSDKAliEnabled()) {
            return "cnali";
        }
        if (StartupConfig.isSDKHuaweiEnabled()) {
            return "cnhuawei";
        }
        if (StartupConfig.isSDKCoolpadEnabled()) {
            return "cncoolpad";
        }
        if (StartupConfig.isSDKYYEnabled()) {
            return "cnyy";
        }
        if (StartupConfig.isSDKCMGAMEEnabled()) {
            return "cncmgame";
        }
        if (StartupConfig.isSDKMOTUEnabled()) {
            return "cnmotu";
        }
        if (StartupConfig.isSDKSamsungEnabled()) {
            return "cnsamsung";
        }
        if (StartupConfig.isSDKPPEnabled()) {
            return "cnpp";
        }
        if (StartupConfig.isSDKTencentEnabled()) {
            return "cntencent";
        }
        if(StartupConfig.isSDKMeiZuEnabled()){
            return "cnmeizu";
        }
        if(StartupConfig.isSDKTencentJingpinEnabled()){
            return "cnjingping";
        }
        if(StartupConfig.isSDKMiguEnabled()){
            return "cnmigu";
        }
        if(StartupConfig.isSDKTikTokEnabled()){
            return "cntiktok";
        }
        return "";
    }



    /**
     * Sends a type 11 event whose data holds src; the install is marked as reported only when the
     * background sender calls back with code 0, meaning one of its attempts got through.
     */
    static public void postInstallToDC(final String category, final String src) {
        LogUtils.log( "post install to dc start");
        Map<String, String> data = new HashMap<>();
        data.put("src", src);
        postToDC("11", category, null, data, new CommonCallback() {
            @Override
            public void onComplete(int code, String reason) {
                LogUtils.log("post install to dc:" + code);
                if (code == 0) {
                    // 上报成功
                    MetaInfo.installDCSuccess();
                }
            }
        });
    }

    //按顺序上报加载步骤，补报中间跳过的步骤
    static public void postAppLoadStepToDC(int step){
        // Rejects any step that is not strictly greater than the last one reported; it logs and
        // returns without sending anything.
        if(lastStepIndex >= 0 && totalSteps[lastStepIndex] >= step){
            Log.e(TAG, "postAppLoadStepToDC step error ,lastStep:" + totalSteps[lastStepIndex] + ",step:" + step);
            return;
        }
        // Moves forward from the first unreported entry and posts each step until it reaches the
        // requested one; for example, with 10 last reported, a request for 25 posts 15, 20 and 25
        // and leaves lastStepIndex at 4.
        for(int i = lastStepIndex + 1; i < totalSteps.length; i++){
            int curStep = totalSteps[i];
            // A step missing from the table throws once a larger entry is reached; a request for
            // 17 after 10 posts 15 and then throws at 20, leaving 15 recorded. A request above 95
            // posts all remaining steps without throwing.
            if(curStep > step){
                BuglyManager.reportCustomError("error step not in totalSteps ,step:" + step);
                throw  new RuntimeException("error step not in totalSteps ,step:" + step);
            }
            // Step 1 sets the start time; until it has been posted, loadStartTime is 0, so the
            // interval fields carry the raw current time in milliseconds.
            if(curStep == 1){
                loadStartTime = System.currentTimeMillis();
            }

            Map<String,String> map = new HashMap<>();
            map.put("viral_id", getDCSessionKey());
            map.put("install_key", MetaInfo.getInstallKey());
            map.put("step", "" + curStep);
            postAppLoadToDC("load_step", map);
            // Updated after each post, so if a later step throws, the steps already sent stay
            // recorded and are not sent again.
            lastStepIndex = i;
            if(curStep == step){
                break;
            }
        }
    }


    /**
     * Sends a type 5 event under category user_load; a null map is replaced, and otherwise the
     * caller's map itself gets the two elapsed-time entries added.
     */
    static public void postAppLoadToDC(String key, Map<String, String> data) {
        if (data == null) {
            data = new HashMap<>();
        }
        data.put("keyword_interval",""+(System.currentTimeMillis()-loadStartTime));//每次统计耗时保持到data里
        data.put("interval",""+(System.currentTimeMillis() - DCProcessor.loadStartTime));//每次统计耗时保持到data
        LogUtils.log("postAppLoadToDC:" + key + ",data=" + (data != null ? data.toString() : "null"));
        postToDC("5", "user_load", key, data, null);
    }

    /**
     * Queues the event while the policy has not been agreed; after agreement it first replays the
     * queued events, then builds the URL from shared device fields plus data and sends it on a new
     * daemon thread.
     */
    private static void postToDC(final String ac_type, String category, String sub_category, Map<String, String> data, final CommonCallback cb) {
        // 检查是否同意了隐私政策
        if (!MetaInfo.getHasAgreePolicy()) {
            DCCacheInfo cacheInfo = new DCCacheInfo();
            cacheInfo.acType = ac_type;
            cacheInfo.category = category;
            cacheInfo.subCategory = sub_category;
            // The map is kept by reference, so changes the caller makes to it later will show up
            // in the replayed event.
            cacheInfo.data = data;
            cacheInfo.cb = cb;
            _cacheDCInfos.add(cacheInfo);
            return;
        }

        // 上报所有被拦截的 DC 信息
        if (_cacheDCInfos.size() > 0) {
            // The list is copied and cleared before the replay because each replayed event goes
            // back into postToDC; with the list already empty, those nested calls do not replay it
            // a second time.
            List<DCCacheInfo> temp = new ArrayList<>(_cacheDCInfos);
            _cacheDCInfos.clear();
            for (DCCacheInfo cacheInfo: temp) {
                postToDC(cacheInfo.acType, cacheInfo.category, cacheInfo.subCategory, cacheInfo.data, cacheInfo.cb);
            }
        }

        String host = StartupConfig.getDCServerHost();

        URLBuilder urlBuilder = new URLBuilder(host);
        urlBuilder.put("_ac_type", ac_type);
        if (category != null) {
            urlBuilder.put("category", category);
        }

        if(sub_category != null) {
            urlBuilder.put("sub_category", sub_category);
        }

        urlBuilder.put("_uniq_key", getDCUniqKey());
        urlBuilder.put("_user_id", "0");
        urlBuilder.put("platform", getPlatformDCName());
        urlBuilder.put("install_key", MetaInfo.getInstallKey());
        urlBuilder.put("lang", MetaInfo.getLanguage());
        urlBuilder.put("mac", MetaInfo.getMacAddress());
        urlBuilder.put("equipment", MetaInfo.isJailbreak() ? "1" : "0");
        urlBuilder.put("location", MetaInfo.getCountry());
        urlBuilder.put("clienttype", MetaInfo.getDeviceModel());
        urlBuilder.put("clientversion", MetaInfo.getOsVersion());
        urlBuilder.put("gameversion", String.valueOf(MetaInfo.getApkVersionCode()));
        urlBuilder.put("resolution",MetaInfo.getResolution());
        urlBuilder.put("google_aid", MetaInfo.getGoogleId());
        urlBuilder.put("udid",MetaInfo.getAndroidId());
        urlBuilder.put("sub_platform", MetaInfo.getSubplatform());
        urlBuilder.put("track_id", MetaInfo.getTraceId());
        urlBuilder.put("t9", MetaInfo.getApkVersion());

        // Entries from data are added after the shared fields; whether a key that repeats a shared
        // field replaces it or is added again depends on URLBuilder.put.
        if (data != null) {
            for (String key : data.keySet()) {
                String value = data.get(key);
                urlBuilder.put(key, value);
            }
        }

        final String url = urlBuilder.toString();
        // Tries up to ten times with a 10-second sleep after each failure, including the last, so
        // a send that keeps failing takes about 100 seconds plus request time before the callback
        // is called; interrupts during the sleep are ignored.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                for (int i = 0; i < 10; i++) {
                    try {
                        HttpUtils.bytesFromUrl(url, -1);
                        sent = true;
                        LogUtils.log("Success to post to dc:" + url);
                        break;
                    } catch (Exception e) {
                        LogUtils.e("Unable to post to dc:" + url, e);
                    }
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {

                    }
                }

                // Runs on the sender thread: code 0 when an attempt succeeded, 1 when all ten
                // failed; reason is always null.
                if (cb != null) {
                    if (!sent) {
                        cb.onComplete(1, null);
                    } else {
                        cb.onComplete(0, null);
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Skips the policy queue and the shared field set: it builds its own fields, with fixed -1
     * values for level, session and sequence, and uses the same ten-attempt retry with no
     * callback.
     */
    public static void postADToDC(final String acType, String channelId) {
        String installKey = MetaInfo.getInstallKey();
        String host = StartupConfig.getDCServerHost();
        URLBuilder urlBuilder = new URLBuilder(host);
        urlBuilder.put("_ac_type", acType);
        urlBuilder.put("_uniq_key", getDCUniqKey());
        urlBuilder.put("_user_id", "0");
        urlBuilder.put("platform",  StartupConfig.getPlatformChannel());
        urlBuilder.put("udid", MetaInfo.getAndroidId());
        urlBuilder.put("gameversion", String.valueOf(MetaInfo.getApkVersionCode()));
        urlBuilder.put("channel_id", channelId);
        urlBuilder.put("install_key", installKey);
        urlBuilder.put("mac", MetaInfo.getMacAddress());
        urlBuilder.put("serial_number", MetaInfo.getDeviceSerialNumber());
        urlBuilder.put("android_id", MetaInfo.getAndroidId());
        urlBuilder.put("imei", MetaInfo.getImei());
        urlBuilder.put("google_aid", MetaInfo.getGoogleId());
        urlBuilder.put("level","-1");
        urlBuilder.put("dcsession_id","-1");
        urlBuilder.put("seq_id","-1");

        final String url = urlBuilder.toString();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 10; i++) {
                    try {
                        HttpUtils.bytesFromUrl(url, -1);
                        LogUtils.log("Success to post postADToDC :" + url);
                        break;
                    } catch (Exception e) {
                        LogUtils.e("Unable to post to dc:" + url, e);
                    }
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {

                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Sends a type 101 event through postToDC, so it is also held until the policy is agreed.
     */
    static public void sendDCForJava(String category, String sub_category, Map<String, String> eventParams) {
        postToDC("101", category, sub_category, eventParams, null);
    }

    static public void sendNotificationDC(String text_key) {
        // A null or empty key sends nothing.
        if (TextUtils.isEmpty(text_key)) {
            return;
        }
        // The key is sent under text_key as a type 101 event with category notification and sub
        // category client_send.
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("text_key", text_key);
        postToDC("101", "notification", "client_send", eventParams, null);
    }

    static public void postJiraSendToDc(Integer sendResult){
        // A result of -1 sends a click event with no keys; any other value is sent as a string
        // under send_test in a send event.
        if (sendResult == -1){
//用户点击提交和发送按钮
            postMatrixInfoToDC101("feedback","click",null,null);
        }else{
//发送结束，根据结果发送dc
            String[] keys = {"send_test"};
            String [] values = {""+sendResult.intValue()};
            postMatrixInfoToDC101("feedback","send",keys,values);
        }

    }

}

/*
 * Records numbered game analytics events and hands them to a background upload pipeline. Each
 * typed dc*_N method builds a string map for one event type. Its String overload first parses JSON
 * arguments and maps integer codes to enums, and drops the event on any parse failure. Every path
 * ends in dc, which adds device and session fields, attach fields and the action type, and then in
 * send, which turns the map into JSON, pushes it onto DataQueue and wakes the sender thread.
 * dcStart must run first: it stores the unique key, platform and server URL in Config and starts
 * two daemon threads. One uploads through DataSender after each wake-up once the network is
 * connected; the other flushes the queue to a file at a fixed interval.
 */
package com.misarel.gsp.android.dc;

import android.content.Context;
import android.util.Log;

import com.misarel.gsp.android.GspLocalSetting;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.GspMetaInfo;
import com.misarel.gsp.android.GspModule;
import com.misarel.gsp.android.base.log.Logger;
import com.misarel.gsp.android.config.GspConfigManager;
import com.misarel.gsp.android.dc.model.AttachParameter;
import com.misarel.gsp.android.dc.model.CoinConsume;
import com.misarel.gsp.android.dc.model.CoinGain;
import com.misarel.gsp.android.dc.model.DcParams;
import com.misarel.gsp.android.dc.model.ItemGain;
import com.misarel.gsp.android.dc.model.ItemUse;
import com.misarel.gsp.android.dc.model.LevelUp;
import com.misarel.gsp.android.dc.model.StageInfo;
import com.misarel.gsp.android.dc.model.UserStatus;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GspDcAgent collects user action events, queues them and
 * sends them to the DC server.
 */

public final class GspDcAgent implements GspModule {
    /**
     * Created eagerly and reached only through getInstance, since the constructor is private; the
     * event methods are all static and need no instance at all.
     */
    private static final GspDcAgent instance = new GspDcAgent();

    /**
     * Public log that identifies this module.
     */
    public static final String LOG_TAG = GspDcAgent.class.getName();

    /**
     * Private logger.
     */
    private static Logger logger = Logger.getLogger(LOG_TAG);
    protected static Timer m_timer;


    private GspDcAgent() {
    }

    public static GspDcAgent getInstance() {
        return instance;
    }

    /**
     * Must run before events are recorded, because dc refuses to queue anything while the unique
     * key in Config is empty. It can be called again to change key, platform or server, but the
     * two worker threads are started only on the first call, so they keep using the Context passed
     * that first time.
     */
    public void dcStart(final Context context,
                        String unique_key,
                        String platform,
                        DcParams.DcServerNode dcServerNode) {
        // Key and platform live in Config rather than in this object, so the static dc path can
        // read them without an instance.
        Config.setUniqueKey(unique_key);
        Config.setPlatform(platform);
        // Chooses the upload endpoint by server node; a node outside the six branches, null
        // included, leaves the path null, and that null is what is passed to Config.setURL.
        String dcServerPath = null;
        if (dcServerNode == DcParams.DcServerNode.US) {
            dcServerPath = "http://log-us.dc.example/restapi.php";
        } else if (dcServerNode == DcParams.DcServerNode.QQ) {
            dcServerPath = "http://log-qq.dc.example/restapi.php";
        } else if (dcServerNode == DcParams.DcServerNode.CN) {
            dcServerPath = "http://log-cn.dc.example/restapi.php";
        } else if (dcServerNode == DcParams.DcServerNode.TW) {
            dcServerPath = "http://log-tw.dc.example/restapi.php";
        } else if (dcServerNode == DcParams.DcServerNode.QA1) {
            dcServerPath = "http://qa1.dc.example/restapi.php";
        } else if (dcServerNode == DcParams.DcServerNode.QA2) {
            dcServerPath = "http://203.0.113.10/restapi.php";
        }
        // Runs on every call, so calling dcStart after init replaces any dc_url that init read
        // from configuration, and calling init afterwards restores the configured one.
        Config.setURL(dcServerPath);
        // The static null check turns thread creation into a one-time step across repeated dcStart
        // calls.
        if (sendThread == null) {
            // The context parameter is final because this anonymous Runnable captures it.
            sendThread = new Thread(new Runnable() {
                public void run() {
                    // Loops for the life of the process: each pass waits for a wake-up, then for
                    // connectivity, then uploads.
                    while (true) {
                        try {
                            // Waits on the shared monitor until send sets msgPending. Clearing the
                            // flag inside the same lock means several pushes that arrive before
                            // this thread wakes are served by one upload pass, while a push made
                            // during an upload sets the flag again and causes exactly one more
                            // pass.
                            synchronized (msgEvent) {
                                while (!msgPending) {
                                    // The wait sits inside a while loop on the flag, so a spurious
                                    // wake-up does not trigger an upload, and a notify that
                                    // happened before this thread reached the loop is not lost
                                    // because the flag is already true and the wait is skipped.
                                    msgEvent.wait();
                                }
                                msgPending = false;
                            }
                        } catch (Exception e) {
                        }
                        // With a null Context this thread still consumes wake-ups but never
                        // uploads.
                        if (context != null) {
                            try {
                                // Polls once per second until NetworkUtils reports a connection;
                                // this blocks only this thread, not callers of send, and queued
                                // events stay in DataQueue meanwhile.
                                while (!NetworkUtils.isConnect(context)) {
                                    Thread.sleep(1000);
                                }
                            } catch (Exception e) {
                            }
                            // The upload itself is delegated to DataSender; this thread only
                            // decides when it runs.
                            DataSender.sendDataToServer(context);
                        }
                    }
                }
            });
            // Daemon status lets the process exit without waiting for this endless loop.
            sendThread.setDaemon(true);
            sendThread.start();
        }

        // Second one-time worker, independent of the msgEvent handshake.
        if (persistentThread == null) {
            persistentThread = new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        try {
                            // Sleeps before flushing, so the first flush happens one
                            // PERSISTENT_INTERVAL after startup rather than immediately.
                            Thread.sleep(Config.PERSISTENT_INTERVAL);
                            // The queue is obtained with the Context captured at the first dcStart
                            // call.
                            DataQueue.getInstance(context).flushToFile();
                        } catch (Exception e) {
                            // Any failure, an interrupted sleep included, is only logged; the loop
                            // keeps running and tries again after the next interval.
                            Log.e("persistentThread", "持久化数据失败:" + e.toString());
                        }
                    }

                }
            });
            persistentThread.setDaemon(true);
            persistentThread.start();
        }
        // Logged on every dcStart call, whether or not this call created the thread.
        Log.i("persistentThread", "persistentThread started!");
    }

    /**
     * A non-null handle means the thread has already been started; dcStart tests these to start
     * each thread once.
     */
    private static Thread persistentThread = null;
    private static Thread sendThread = null;
    /**
     * Monitor shared by send and the send thread; every read and write of msgPending in this class
     * happens while holding it.
     */
    private static Object msgEvent = new Object();
    /**
     * True when at least one event was pushed since the send thread last cleared it; it is a
     * boolean, not a count, so a burst of pushes collapses into one wake-up.
     */
    private static boolean msgPending = false;

    /**
     * Reads only dc_url from the DC configuration. A missing map or a missing key leaves the
     * current URL untouched, so it can run before or after dcStart, with the later call deciding
     * the URL.
     */
    public void init(Context context) {
        Log.d(LOG_TAG, ">>>>>>>>>>>>>>> GspDcAgent init() begin >>>>>>>>>>>>>>>");
        Map<String, Object> mapConfig = GspConfigManager.getInstance().getDcConfig(context);
        if (mapConfig != null) {
            if (mapConfig.get("dc_url") != null) {
                // The value is cast to String, so a non-string dc_url in the configuration map
                // throws ClassCastException here.
                Config.setURL((String) mapConfig.get("dc_url"));
                Log.d(LOG_TAG, "init-->dc_url:" + Config.getURL());
            }
        }
        Log.d(LOG_TAG, "<<<<<<<<<<<<<<<< GspDcAgent init() end <<<<<<<<<<<<<<<<");
    }

    public Map moduleInfo() throws GspException {
        return null;

    }

    public void setGameUserId(String userId) throws GspException {

    }

    public String toString() {
        return super.toString();
    }

    /**
     * Common path for every event, and it changes the caller's map in place, so the map must be
     * mutable. It adds the fixed device and session fields, then the attach fields, then _user_id
     * and _ac_type. Each later put replaces an earlier one, so a caller key such as time or
     * platform is overwritten by the common value. When the unique key is empty the method only
     * logs and returns without queuing.
     */
    public static void dc(Context context,
                          String acType,
                          Map<String, String> params,
                          AttachParameter attachParameter) {
        // Read from Config on each call, so a later dcStart with a new key applies to every event
        // recorded after it.
        String unique_key = Config.getUniqueKey();
        if(unique_key.equals("")){
            Log.e(LOG_TAG,"unique_key is null, dc exit...");
            return;
        }

        Log.d(LOG_TAG, ">>>>>>>>>>>>>>> dc(" + acType + ") begin >>>>>>>>>>>>>>>");

        // Time, time zone and location are taken from GspMetaInfo when the event is built, not
        // when it is uploaded.
        params.put("time", GspMetaInfo.getBeijingTimeStr());
        params.put("time_zone", Integer.toString(GspMetaInfo.getTimeZone()));
        params.put("location", GspMetaInfo.getCountry());
        // String.valueOf turns a null version name into the text "null" rather than leaving the
        // value null.
        params.put("gameversion", String.valueOf(GspMetaInfo.getApkVersionName(context)));
        // The same udid value is also sent as android_id by events 11, 1, 2 and 8.
        params.put("udid", GspMetaInfo.getUdid());
        params.put("clienttype", GspMetaInfo.getDeviceModel());
        params.put("clientversion", GspMetaInfo.getOsVersion());
        params.put("platform", Config.getPlatform());
        params.put("dcsdkver", Config.DCVER);
        params.put("browser", GspMetaInfo.getUa());

        // Runs after the common fields, so a non-null attach partition, server or role_id replaces
        // a caller value of the same name.
        handleParams(params, attachParameter);

        // A null user id falls back to a fixed default, so _user_id is present in every queued
        // event.
        String gameUserId = GspMetaHive.getInstance().getGameUserId();
        if (gameUserId == null) {
            gameUserId = "12345";
        }

        // _user_id and _ac_type are put last, so no caller key and no attach field can replace
        // them.
        params.put("_user_id", gameUserId);
        params.put("_ac_type", acType);

        // Queuing happens on the caller's thread; only the upload is deferred to the send thread.
        GspDcAgent.send(context, params);

        Log.d(LOG_TAG, "<<<<<<<<<<<<<<<< dc(" + acType + ") end <<<<<<<<<<<<<<<<");
    }

    /**
     * Turns the finished map into JSON, appends it to the queue and wakes the send thread; a null
     * context or map drops the event with a debug log. Each key is put separately, so one failing
     * entry is logged and skipped while the rest are kept. With org.json a null value removes the
     * key instead of storing null, so null fields simply do not appear.
     */
    private static void send(Context context, Map<String, String> params) {
        if (context != null && params != null) {
            JSONObject jsonObject = new JSONObject();
            // HashMap iteration order decides the key order in the JSON text, not the order of
            // insertion.
            for (String key : params.keySet()) {
                try {
                    jsonObject.put(key, params.get(key));
                } catch (Exception e) {
                    logger.e("", e);
                    e.printStackTrace();
                }
            }
            //把待发送的数据装入到DC队列-----------------------
            Log.d(LOG_TAG,
                    ">>>>>>>>>> 加入到待发送DC队列的数据是：" +
                            jsonObject);
            // The push happens before the flag is set, so when the send thread wakes the event is
            // already in the queue.
            DataQueue dataQueue = DataQueue.getInstance(context);
            dataQueue.push(jsonObject.toString());
            // Flag and notify are done under the same monitor as the wait loop; a notify sent
            // while the send thread is busy uploading is not lost, because the flag stays set
            // until that thread checks it again.
            synchronized (msgEvent) {
                msgPending = true;
                msgEvent.notify();
            }
        } else {
            Log.d(LOG_TAG, ">>>>>>>>>> GspDcmanager send params or context is null");
        }
    }

    /**
     * Entry for custom event types given as JSON. The action type is checked first, then params
     * must parse as a JSON object and the attach text must parse, otherwise the event is dropped.
     * Custom types are limited to the range in validateAccType, so fixed events such as 9 or 104
     * cannot be sent here and go through their own methods, which call dc directly.
     */
    public static void generalDc(Context context, String acType, String jsonParams, String jsonParameter) {
        Log.d(LOG_TAG, "<<<<<<<<<<<<<<<< generalDc(" + acType + ") end <<<<<<<<<<<<<<<<");
        if (validateAccType(acType)) {
            Map<String, String> params = jsonToMap(jsonParams);
            // jsonToMap returns null on malformed JSON, which is its only failure signal.
            if (params == null) {
                return;
            }
            AttachParameter attachParameter = null;
            try {
                // Parsed only after params succeed, so a bad params JSON is reported before the
                // attach text is looked at.
                attachParameter = AttachParameter.objectFromJson(jsonParameter);
            } catch (JSONException e) {
                Log.e("GspDcAgent", e.toString());
                return;
            }
            dc(context, acType, params, attachParameter);
            Log.d(LOG_TAG, "<<<<<<<<<<<<<<<< generalDc(" + acType + ") end <<<<<<<<<<<<<<<<");
        } else {
            Log.e(LOG_TAG, "acc_type must b 110 to 300,not contain 110 and 300!" +
                    "ac_type: " + acType);
        }
    }

    /**
     * Same range check as the JSON overload but with no parsing; params goes to dc as given, so it
     * is changed in place and must not be null.
     */
    public static void generalDc(Context context, String acType, Map<String, String> params, AttachParameter parameter) {
        Log.d(LOG_TAG, "<<<<<<<<<<<<<<<< generalDc(" + acType + ") end <<<<<<<<<<<<<<<<");
        if (validateAccType(acType)) {
            dc(context, acType, params, parameter);
            Log.d(LOG_TAG, "<<<<<<<<<<<<<<<< generalDc(" + acType + ") end <<<<<<<<<<<<<<<<");
        } else {
            Log.e(LOG_TAG, "<<<<<<<<<<<<<<<< generalDc(" +
                    "acc_type must b 110 to 300,not contain 110 and 300 "
                    + acType + ") end <<<<<<<<<<<<<<<<");
        }
    }

    /**
     * 验证ac_type的合法性
     */
    private static boolean validateAccType(String acType) {
        // Starts at 0 so that a parse failure is rejected by the range test instead of being
        // thrown. The test excludes both ends: "110" and "300" fail, "111" and "299" pass, while
        // "abc", null or " 150" with a leading space fail to parse and end up as 0.
        int actype = 0;
        try {
            actype = Integer.parseInt(acType);
        } catch (NumberFormatException e) {
            // Only the message is logged; the method then goes on with the default of 0.
            Log.e(LOG_TAG, e.getMessage());
        }

        if (actype > 110 && actype < 300) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flattens one level of a JSON object into a string map. getString converts non-string values
     * to text, so 5 becomes "5" and a nested object becomes its JSON text. Malformed input is
     * logged with the raw text and yields null, which callers treat as a reason to drop the event;
     * "{}" yields an empty map.
     */
    private static Map<String, String> jsonToMap(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Map<String, String> valueMap = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                String value = jsonObject.getString(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage() + ",json:" + json);
        }
        return null;
    }

    /**
     * 获取装备破解及解包属性
     * 参数值: crack-破解，nocrack-未破解
     */
    private static String getEquipment() {
        // Maps the jailbreak check to the two labels sent in the equipment field of events 11, 1,
        // 8 and 104.
        String equipment;
        if (GspMetaInfo.isJailbreak() == true) {
            //破解
            equipment = "crack";
        } else {
            //未破解
            equipment = "nocrack";
        }
        return equipment;
    }

    /**
     * Copies only the non-null attach fields, so a missing field leaves any caller value of the
     * same name in place while a present one replaces it; a null attach object adds nothing.
     */
    private static void handleParams(Map<String, String> params,
                                     AttachParameter attachParameter) {
        if (null == attachParameter) {
            return;
        }

        if (null != attachParameter.getPartition()) {
            params.put("partition", attachParameter.getPartition());
        }
        if (null != attachParameter.getServer()) {
            params.put("server", attachParameter.getServer());
        }
        if (null != attachParameter.getRole_id()) {
            params.put("role_id", attachParameter.getRole_id());
        }
    }

    /**
     * 11.用户激活
     * 游戏开始时调用，此事件只调用一次，游戏第一次开始时调用
     *
     * @param context
     * @param category 0：第一次打开游戏的用户注册事件  1：通过广告来源进行注册
     * @param src      注册时候选择的渠道，category=1时必填。
     * @param prt
     */
    public static void dcUserActivate_11(Context context,
                                         UserActiveCategory category,
                                         String src,
                                         AttachParameter prt) {
        logger.d(">>>>>>>>>>>>>>> dcUserActivate_11() begin >>>>>>>>>>>>>>>");
        // An empty stored value is treated as not recorded yet; any other value skips the event.
        String dcFlag = GspLocalSetting.getInstance().getStringValueByKey(context, GspLocalSetting.KEY.dc_user_activate_11);
        if (dcFlag.equals("")) {//判断是否记录过
            Map<String, String> params = new HashMap<String, String>();

            String _c = "";
            // A null category falls through both branches and sends an empty category.
            if (category == UserActiveCategory.FIRST_OPEN) {
                _c = "first_open";
            } else if (category == UserActiveCategory.MARKET) {
                _c = "market";
            }

            params.put("category", _c);//注册来源
            params.put("install_key", GspMetaInfo.getInstallKey());
            // src is sent only for market installs; for first-open it is left out entirely rather
            // than sent empty.
            if (category == UserActiveCategory.MARKET) {
                params.put("src", src);//游戏渠道
            }
            params.put("lang", GspMetaInfo.getLanguage() + "_" + GspMetaInfo.getCountry());
            params.put("mac", GspMetaInfo.getMacAddress());
            params.put("equipment", getEquipment());    //装备属性，破解及解包
            params.put("serial_number", GspMetaInfo.getSerialNumber());
            params.put("android_id", GspMetaInfo.getUdid());

            // Sent as "1" or "0" text, the same encoding as event 2.
            String simulator = "0";
            if(GspMetaInfo.isAndroidEmulator()){
                simulator = "1";
            }
            params.put("simulator", simulator);

            // The flag written after this call makes every later call take the else branch, so
            // this event is produced at most once while the stored value remains.
            GspDcAgent.dc(context, "11", params, prt);

            //记录已经进行过dc_11了
            GspLocalSetting.getInstance().setStringValueByKey(context, GspLocalSetting.KEY.dc_user_activate_11, "true");
        }else{
            logger.d("dc 11 has saved,function exit.");
        }
        logger.d("<<<<<<<<<<<<<<<< dcUserActivate_11() end <<<<<<<<<<<<<<<<");
    }


    /**
     * 11.用户激活
     * 游戏开始时调用，此事件只调用一次，游戏第一次开始时调用
     *
     * @param context
     * @param uaCategory
     * @param src
     * @param jsonParameter
     */
    public static void dcUserActivate_11(Context context,
                                         int uaCategory,
                                         String src,
                                         String jsonParameter) {

        // Translates the integer code: 0 is first open, 1 is market, and any other value is logged
        // and dropped before the attach JSON is parsed.
        UserActiveCategory category = null;
        if (uaCategory == 0) {
            category = UserActiveCategory.FIRST_OPEN;//0：第一次打开游戏用户注册事件
        } else if (uaCategory == 1) {
            category = UserActiveCategory.MARKET;//1：由用户转引登录打开游戏用户注册事件
        } else {
            Log.e("dcUserActivate_11", "uaCategory=" + uaCategory + ",undefine.");
            return;
        }

        AttachParameter attachParameter = null;
        try {
            // A JSONException from the attach text drops the event; the same parse-and-return step
            // is repeated in every String overload below.
            attachParameter = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        // Hands off to the typed overload, which applies the once-only check.
        dcUserActivate_11(context, category, src, attachParameter);

    }

    /**
     * 12.游戏更新
     *
     * @param context
     * @param category     START更新开始，END更新结束
     * @param gameversion1 更新之前版本号
     * @param gameversion2 更新之后版本号
     * @param interval     所用时间，毫秒数，更新开始为0，更新结束是差值
     * @param prt
     */
    public static void dcGameUpdate_12(Context context,
                                       GameUpdateCategory category,
                                       String gameversion1,
                                       String gameversion2,
                                       int interval,
                                       AttachParameter prt) {
        logger.d(">>>>>>>>>>>>>>> dcGameUpdate_12() begin >>>>>>>>>>>>>>>");
        Map<String, String> params = new HashMap<String, String>();

        // START maps to "start", END to "end" and null to an empty string; unlike event 11 there
        // is no once-only guard, so every call is recorded.
        String _c = "";
        if (category == GameUpdateCategory.START) {
            _c = "start";
        } else if (category == GameUpdateCategory.END) {
            _c = "end";
        }

        params.put("category", _c);//更新状态
        params.put("gameversion1", gameversion1);//更新之前版本号
        params.put("gameversion2", gameversion2);//更新之后版本号
        // interval is a Java int of milliseconds, so the largest value it can carry is about 24.8
        // days.
        params.put("interval", String.valueOf(interval));//所用时间，毫秒数，更新开始为0，更新结束是差值

        GspDcAgent.dc(context, "12", params, prt);
        logger.d("<<<<<<<<<<<<<<<< dcGameUpdate_12() end <<<<<<<<<<<<<<<<");
    }


    /**
     * 12.游戏更新
     *
     * @param context
     * @param guCategory     0更新开始，1更新结束
     * @param gameversion1 更新之前版本号
     * @param gameversion2 更新之后版本号
     * @param interval     所用时间，毫秒数，更新开始为0，更新结束是差值
     * @param jsonParameter
     */
    public static void dcGameUpdate_12(Context context,
                                       int guCategory,
                                       String gameversion1,
                                       String gameversion2,
                                       int interval,
                                       String jsonParameter){

        // 0 is start and 1 is end; any other code is logged and the event dropped.
        GameUpdateCategory category = null;
        if(guCategory == 0){
            category = GameUpdateCategory.START;//更新开始事件
        }else if(guCategory == 1){
            category = GameUpdateCategory.END;//更新结束事件
        }else{
            Log.e("dcGameUpdate_12", "gu_category=" + guCategory + ",undefine.");
            return;
        }

        AttachParameter attachParameter = null;
        try {
            attachParameter = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        dcGameUpdate_12(context,category,gameversion1,gameversion2,interval,attachParameter);

    }

    /**
     * 5.游戏加载事件
     * 每加载一次或游戏内部启动游戏时调用
     *
     * @param context
     * @param viral_id     viralid广告id，没有则填空
     * @param step         0（默认值），否则是营销内部步骤id
     * @param is_new       游戏加载的初始为新用户为true，回归用户为false
     * @param interval     游戏完整加载一次的时间，毫秒数，退出后再进入游戏为新的起始点，内部多次启用的间隔
     * @param prt
     */
    public static void dcGameLoading_5(Context context,
                                       String viral_id,
                                       int step,
                                       boolean is_new,
                                       int interval,
                                       AttachParameter prt) {
        logger.d(">>>>>>>>>>>>>>> dcGameLoading_5() begin >>>>>>>>>>>>>>>");
        Map<String, String> params = new HashMap<String, String>();
        // viral_id is stored as given; if it is null, send drops the key when building the JSON.
        params.put("viral_id", viral_id);
        params.put("install_key", GspMetaInfo.getInstallKey());
        // step is sent as decimal text, 0 being the default step.
        params.put("step", String.valueOf(step));
        // The boolean is sent as "1" or "0" text.
        params.put("is_new", is_new == true ? "1" : "0");
        params.put("interval", String.valueOf(interval));
        GspDcAgent.dc(context, "5", params, prt);
        logger.d("<<<<<<<<<<<<<<<< dcGameLoading_5() end <<<<<<<<<<<<<<<<");
    }


    /**
     * 5.游戏加载事件
     * 每加载一次或游戏内部启动游戏时调用
     *
     * @param context
     * @param viral_id      viralid广告id，没有则填空
     * @param step          0（默认值），否则是营销内部步骤id
     * @param isNew         游戏加载的初始为新用户为1，回归用户为0
     * @param interval      游戏完整加载一次的时间，毫秒数，退出后再进入游戏为新的起始点，内部多次启用的间隔
     * @param jsonParameter
     */
    public static void dcGameLoading_5(Context context,
                                       String viral_id,
                                       int step,
                                       int isNew,
                                       int interval,
                                       String jsonParameter){

        // Any non-zero value counts as a new user, so 1, 2 or -1 all become true; only 0 means a
        // returning user.
        boolean is_new = isNew == 0 ? false : true;

        AttachParameter attachParameter = null;
        try {
            attachParameter = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        dcGameLoading_5(context, viral_id, step, is_new, interval, attachParameter);
    }

    /**
     * 1.用户登录或手工注册事件日志（传送用的账号与注册接口传送账号一致）
     * 账号注册时调用。
     * 第三方登录帐号时无用户信息，进入到游戏后才获得用户信息在注册
     *
     * @param context
     * @param src     注册时候选择的渠道
     * @param prt
     */
    public static void dcNewUser_1(Context context,
                                   String src,
                                   AttachParameter prt) {
        logger.d(">>>>>>>>>>>>>>> dcNewUser_1() begin >>>>>>>>>>>>>>>");
        Map<String, String> params = new HashMap<String, String>();
        // Language and country are joined with an underscore, so values en and US give en_US; most
        // events in this class compose lang the same way.
        params.put("lang", GspMetaInfo.getLanguage() + "_" + GspMetaInfo.getCountry());//*
        params.put("src", src);//*渠道,注册时候选择的渠道
        params.put("install_key", GspMetaInfo.getInstallKey());       //*

        params.put("mac", GspMetaInfo.getMacAddress());
        params.put("clientpixel", GspMetaInfo.getResolution());
        params.put("clientsize", GspMetaInfo.getClientsize());
        params.put("equipment", getEquipment());    //装备属性，破解及解包
        // Network type is read through the Context when the event is built.
        params.put("networktype", NetworkUtils.getNetworkType(context));
        params.put("serial_number", GspMetaInfo.getSerialNumber());
        params.put("android_id", GspMetaInfo.getUdid());

        GspDcAgent.dc(context, "1", params, prt);
        logger.d("<<<<<<<<<<<<<<<< dcNewUser_1() end <<<<<<<<<<<<<<<<");
    }


    /**
     * 1.用户登录或手工注册事件日志（传送用的账号与注册接口传送账号一致）
     * 账号注册时调用。
     * 第三方登录帐号时无用户信息，进入到游戏后才获得用户信息在注册
     *
     * @param context
     * @param src           注册时候选择的渠道
     * @param jsonParameter
     */
    public static void dcNewUserStr_1(Context context,
                                      String src,
                                      String jsonParameter){
        AttachParameter attachParameter = null;
        try {
            attachParameter = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        // Only the attach JSON needs parsing here; src passes through unchanged.
        dcNewUser_1(context, src, attachParameter);
    }

    /**
     * 2.用户鉴权
     * 每次登录游戏授权时
     *
     * @param src     注册时候选择的渠道
     * @param age     年龄，游戏中用户自填写
     * @param sex     M：男  F:女  U 不知
     * @param level   当时用户级别
     * @param prt
     */
    public static void dcActiveUser_2(Context context,
                                      String src,
                                      int age,
                                      UserSex sex,
                                      int level,
                                      AttachParameter prt) {
        logger.d(">>>>>>>>>>>>>>> dcActiveUser_2() begin >>>>>>>>>>>>>>>");
        Map<String, String> params = new HashMap<String, String>();

        params.put("install_key", GspMetaInfo.getInstallKey());//安装号
        params.put("lang", GspMetaInfo.getLanguage() + "_" + GspMetaInfo.getCountry());//语言，国家
        params.put("src", src);
        params.put("age", String.valueOf(age));
        // UserSex maps to M, F or U; a null sex sends an empty string.
        String _sex = "";
        if (sex == UserSex.MALE) {
            _sex = "M";
        } else if (sex == UserSex.FEMALE) {
            _sex = "F";
        } else if (sex == UserSex.UNKNOWN) {
            _sex = "U";
        }
        params.put("sex", _sex);

        params.put("mac", GspMetaInfo.getMacAddress());
        params.put("clientpixel", GspMetaInfo.getResolution());
        params.put("clientsize", GspMetaInfo.getClientsize());
        params.put("networktype", NetworkUtils.getNetworkType(context));
        params.put("serial_number", GspMetaInfo.getSerialNumber());
        params.put("android_id", GspMetaInfo.getUdid());

        String simulator = "0";
        if(GspMetaInfo.isAndroidEmulator()){
            simulator = "1";
        }
        params.put("simulator", simulator);
        // level comes from the caller, not from any stored state.
        params.put("level", String.valueOf(level));
        GspDcAgent.dc(context, "2", params, prt);
        logger.d("<<<<<<<<<<<<<<<< dcActiveUser_2() end <<<<<<<<<<<<<<<<");
    }


    /**
     * 2.用户鉴权
     * 每次登录游戏授权时
     *
     * @param context
     * @param src     注册时候选择的渠道
     * @param age     年龄，游戏中用户自填写
     * @param user_sex 0：男  1:女  2 不知
     * @param level   当时用户级别
     * @param jsonParameter
     */
    public static void dcActiveUser_2(Context context,
                                      String src,
                                      int age,
                                      int user_sex,
                                      int level,
                                      String jsonParameter){

        // 0, 1 and 2 map to male, female and unknown; other codes are logged and the event
        // dropped.
        UserSex sex = null;
        if(user_sex == 0){
            sex = UserSex.MALE;
        }else if(user_sex == 1){
            sex = UserSex.FEMALE;
        }else if(user_sex == 2){
            sex = UserSex.UNKNOWN;
        }else{
            Log.e("dcActiveUser_2", "user_sex=" + user_sex + ",undefine.");
            return;
        }

        AttachParameter attachParameter = null;
        try {
            attachParameter = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        dcActiveUser_2(context, src, age, sex, level, attachParameter);
    }

    /**
     * 8.创建角色日志
     * 账号注册时调用。
     * 第三方登录帐号时无用户信息，进入到游戏后才获得用户信息在注册。
     *
     * @param context
     * @param first_role 展示用户数值布尔类型，是否首次创建角色
     * @param role_type  展示用户数值，角色选择
     * @param src        注册时候选择的渠道
     * @param prt
     */
    public static void dcCreateRole_8(Context context,
                                      boolean first_role,
                                      String role_type,
                                      String src,
                                      AttachParameter prt) {
        logger.d(">>>>>>>>>>>>>>> dcCreateRole_8() begin >>>>>>>>>>>>>>>");
        Map<String, String> params = new HashMap<String, String>();
        // Unlike the "1"/"0" flags of events 5 and 98, this flag is sent as the words true or
        // false.
        params.put("first_role", first_role == true ? "true" : "false");
        params.put("role_type", role_type);
        params.put("lang", GspMetaInfo.getLanguage() + "_" + GspMetaInfo.getCountry());
        params.put("src", src);
        params.put("install_key", GspMetaInfo.getInstallKey());
        params.put("mac", GspMetaInfo.getMacAddress());
        params.put("equipment", getEquipment());    //装备属性，破解及解包
        params.put("networktype", NetworkUtils.getNetworkType(context));
        params.put("serial_number", GspMetaInfo.getSerialNumber());
        params.put("android_id", GspMetaInfo.getUdid());
        GspDcAgent.dc(context, "8", params, prt);
        logger.d("<<<<<<<<<<<<<<<< dcCreateRole_8() end <<<<<<<<<<<<<<<<");
    }


    /**
     * 8.创建角色日志
     * 账号注册时调用。
     * 第三方登录帐号时无用户信息，进入到游戏后才获得用户信息在注册。
     *
     * @param context
     * @param first_role    是否首次创建角色，0为否，其他为是
     * @param role_type     展示用户数值，角色选择
     * @param src           注册时候选择的渠道
     * @param jsonParameter
     */
    public static void dcCreateRole_8(Context context,
                                      int first_role,
                                      String role_type,
                                      String src,
                                      String jsonParameter){

        // Zero means not the first role; any other value means first.
        boolean isFirstRole = first_role == 0 ? false : true;

        AttachParameter attachParameter = null;
        try {
            attachParameter = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        dcCreateRole_8(context,isFirstRole,role_type,src,attachParameter);
    }

    /**
     * 9.用户状态检测
     *
     * @param context
     * @param userStatus             用户状态
     * @param extraMap               其他属性
     * @param attachParameter
     */
    public static void dcUserStatus_9(Context context,
                                      UserStatus userStatus,
                                      Map<String, String> extraMap,
                                      AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcUserStatus_9() begin >>>>>>>>>>>>>>>");
        Map<String, String> params = new HashMap<String, String>();
        // Every status value comes from an _S getter of UserStatus; only ip and lang are read from
        // GspMetaInfo.
        params.put("is_new", userStatus.isNew_S());
        params.put("vip_level", userStatus.getVipLevel_S());
        params.put("game_coin", userStatus.getGameCoin_S());
        params.put("happy_coin", userStatus.getHappyCoin_S());
        params.put("level", userStatus.getLevel_S());
        params.put("friendship", userStatus.getFriendship_S());
        params.put("energy", userStatus.getEnergy_S());
        params.put("exp", userStatus.getExp_S());
        params.put("ip", GspMetaInfo.getIpAddress());
        params.put("lang", GspMetaInfo.getLanguage() + "_" + GspMetaInfo.getCountry());
        params.put("friend_num", userStatus.getFriendNum_S());
        params.put("friend_active_num", userStatus.getFriendActiveNum_S());
        params.put("login_num", userStatus.getLoginNum_S());
        params.put("total_num", userStatus.getTotalNum_S());
        params.put("current_stage", userStatus.getCurrentStage_S());
        params.put("high_stage", userStatus.getHighStage_S());

        // Extras are added after the status fields, so an extra key such as level replaces the
        // status value, and dc later replaces any extra that shares a common field name such as
        // time.
        if (null != extraMap) {
            for (String key : extraMap.keySet()) {
                try {
                    params.put(key, extraMap.get(key));
                } catch (Exception e) {
                    logger.e("", e);
                    e.printStackTrace();
                }
            }
        }

        GspDcAgent.dc(context, "9", params, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcUserStatus_9() end <<<<<<<<<<<<<<<<");
    }


    /**
     * 9.用户状态检测
     *
     * @param context
     * @param userStatus    用户状态，JSON
     * @param extraExtra    其他属性，JSON对象
     * @param jsonParameter
     */
    public static void dcUserStatus_9(Context context,
                                      String userStatus,
                                      String extraExtra,
                                      String jsonParameter) {

        // Status JSON is parsed first; a parse error or a null result drops the event before
        // extras are looked at.
        UserStatus userS = null;
        try {
            userS = UserStatus.objectFromJson(userStatus);
        } catch (JSONException e) {
            Log.e("dcUserStatus_9", e.toString());
            return;
        }
        if(userS == null){
            Log.e("dcUserStatus_9", "UserStatus is null,function exit.");
            return;
        }

        Map<String, String> extraMap = null;
        // Null or empty text means no extras; anything else must be a JSON object, and a parse
        // failure drops the whole event rather than sending it without extras.
        if(extraExtra != null && !extraExtra.equals("")){
            try {
                extraMap = new HashMap<String, String>();
                // Same one-level flattening as jsonToMap, with every value read through getString.
                JSONObject jsonObject = new JSONObject(extraExtra);
                Iterator<String> keyIter = jsonObject.keys();
                String key;
                while (keyIter.hasNext()) {
                    key = keyIter.next();
                    String value = jsonObject.getString(key);
                    extraMap.put(key, value);
                }
            } catch (JSONException e) {
                Log.e("dcUserStatus_9", e.toString());
                return;
            }
        }

        AttachParameter attachParameter = null;
        try {
            attachParameter = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        dcUserStatus_9(context, userS, extraMap, attachParameter);
    }

    /**
     * 15.关键步骤事件
     *
     * @param context
     * @param step                  步骤
     * @param attachParameter
     */
    public static void dcStepOfTutorial_15(Context context,
                                           int step,
                                           AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcStepOfTutorial_15() begin >>>>>>>>>>>>>>>");
        Map<String, String> params = new HashMap<String, String>();
        // Only the step is event-specific; everything else is added by dc.
        params.put("step", String.valueOf(step));
        GspDcAgent.dc(context, "15", params, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcStepOfTutorial_15() end <<<<<<<<<<<<<<<<");
    }

    /**
     * 15.关键步骤事件
     *
     * @param context
     * @param step                  步骤
     * @param jsonAttachParam       扩展参数
     */
    public static void dcStepOfTutorialStr_15(Context context,
                                              int step,
                                              String jsonAttachParam) {
        AttachParameter attachParameter = null;
        try {
            attachParameter = AttachParameter.objectFromJson(jsonAttachParam);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }
        dcStepOfTutorial_15(context, step, attachParameter);
    }


    /**
     * 3.教学流程事件
     *
     * @param context
     * @param attachParameter
     */
    public static void dcTutorial_3(Context context,
                                    AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcTutorial_3() begin >>>>>>>>>>>>>>>");
        // The map starts empty, so this event carries only the common fields, attach fields and
        // action type that dc adds.
        Map<String, String> params_3 = new HashMap<String, String>();
        GspDcAgent.dc(context, "3", params_3, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcTutorial_3() end <<<<<<<<<<<<<<<<");
    }


    /**
     * 3.教学流程事件
     *
     * @param context
     * @param attachParameter
     */
    public static void dcTutorialStr_3(Context context,
                                       String attachParameter) {
        AttachParameter attachParam = null;
        try {
            attachParam = AttachParameter.objectFromJson(attachParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }
        dcTutorial_3(context, attachParam);
    }

    /* ************************第四类********************************** */
    /**
     * 4.升级事件
     * 用户级别上升后调用
     *
     * @param context
     * @param levelUp
     * @param attachParameter
     */
    public static void dcLevelUp_4(Context context,
                                   LevelUp levelUp,
                                   AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcLevelUp_4() begin >>>>>>>>>>>>>>>");
        Map<String, String> params_4 = new HashMap<String, String>();
        // Numbers become text by concatenation with an empty string, so a level of 7 is sent as
        // "7".
        params_4.put("lv1", levelUp.getLv1() + "");
        params_4.put("lv1_exp", levelUp.getLv1_exp() + "");
        params_4.put("lv2", levelUp.getLv2() + "");
        params_4.put("lv2_exp", levelUp.getLv2_exp() + "");
        // String fields go in unchanged; a null one is dropped when send builds the JSON.
        params_4.put("source", levelUp.getSource());
        params_4.put("date_time", levelUp.getDatetime());
        params_4.put("module", levelUp.getModule());

        GspDcAgent.dc(context, "4", params_4, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcLevelUp_4() end <<<<<<<<<<<<<<<<");
    }

    /**
     * 4.升级事件
     * 用户级别上升后调用
     *
     * @param context
     * @param jsonLevelUp
     * @param jsonAttachPrt
     */
    public static void dcLevelUp_4(Context context,
                                   String jsonLevelUp,
                                   String jsonAttachPrt) {
        // The level JSON must parse and give a non-null object, otherwise the event is dropped
        // before the attach text is read.
        LevelUp levelUp = null;
        try {
            levelUp = LevelUp.objectFromJson(jsonLevelUp);
        } catch (JSONException e) {
            Log.e("dcLevelUp_4", e.toString());
            return;
        }
        if(levelUp == null){
            Log.e("dcLevelUp_4", "levelUp is null,function exit.");
            return;
        }

        AttachParameter attachParam = null;
        try {
            attachParam = AttachParameter.objectFromJson(jsonAttachPrt);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }


        dcLevelUp_4(context, levelUp, attachParam);
    }

    /* ************************第七十一类********************************** */
    /**
     * 71.金币消耗
     * 金币消耗时调用
     *
     * @param context
     * @param coinConsume
     * @param attachParameter
     */
    public static void dcCoinConsume_71(Context context,
                                        CoinConsume coinConsume,
                                        AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcCoinConsume_71() begin >>>>>>>>>>>>>>>");
        Map<String, String> params_71 = new HashMap<String, String>();
        // Numeric fields are converted by concatenation, so a cost of 50 is sent as "50".
        // revenue_cost, main_account and second_account appear only in this coin event, not in
        // event 72.
        params_71.put("category", coinConsume.getCategory());
        params_71.put("item_id", coinConsume.getItemId());
        params_71.put("item_name", coinConsume.getItemName());
        params_71.put("cost", coinConsume.getCost() + "");
        params_71.put("revenue_cost", coinConsume.getRevenueCost() + "");
        params_71.put("num", coinConsume.getNum() + "");
        params_71.put("coin1", coinConsume.getCoin1() + "");
        params_71.put("coin2", coinConsume.getCoin2() + "");
        params_71.put("currency", coinConsume.getCurrency());
        params_71.put("main_account", coinConsume.getMainAccount() + "");
        params_71.put("second_account", coinConsume.getSecondAccound() + "");
        // lang is the only field here not taken from the CoinConsume object.
        params_71.put("lang", GspMetaInfo.getLanguage() + "_" + GspMetaInfo.getCountry());
        params_71.put("level", coinConsume.getLevel()+"");
        params_71.put("current_stage", coinConsume.getCurrentStage()+"");
        params_71.put("high_stage", coinConsume.getHighStage()+"");
        params_71.put("stage_mode", coinConsume.getStageMode()+"");
        GspDcAgent.dc(context, "71", params_71, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcCoinConsume_71() end <<<<<<<<<<<<<<<<");
    }


    /**
     * 71.金币消耗
     * 金币消耗时调用
     *
     * @param context
     * @param coinConsume
     * @param jsonAttachParam
     */
    public static void dcCoinConsume_71(Context context,
                                        String coinConsume,
                                        String jsonAttachParam) {

        // A parse error or a null CoinConsume drops the event; errors are logged under this
        // event's name, while attach errors use the shared tag.
        CoinConsume consume = null;
        try {
            consume = CoinConsume.objectFromJson(coinConsume);
        } catch (JSONException e) {
            Log.e("dcCoinConsume_71", e.toString());
            return;
        }
        if(consume == null){
            Log.e("dcCoinConsume_71", "coinConsume is null,dc function exit.");
            return;
        }

        AttachParameter attachParam = null;
        try {
            attachParam = AttachParameter.objectFromJson(jsonAttachParam);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        dcCoinConsume_71(context,consume,attachParam);
    }

    /* ************************第七十二类********************************** */
    /**
     * 72.金币获得
     * 金币获得时调用
     *
     * @param context
     * @param coinGain
     * @param attachParameter
     */
    public static void dcCoinGain_72(Context context,
                                     CoinGain coinGain,
                                     AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcCoinGain_72() begin >>>>>>>>>>>>>>>");
        Map<String, String> params_72 = new HashMap<String, String>();
        // Same layout as event 71 plus module, minus revenue_cost and the two account fields.
        params_72.put("module", coinGain.getModule());
        params_72.put("category", coinGain.getCategory());
        params_72.put("item_id", coinGain.getItemId());
        params_72.put("item_name", coinGain.getItemName());
        params_72.put("cost", coinGain.getCost() + "");
        params_72.put("num", coinGain.getNum() + "");
        params_72.put("coin1", coinGain.getCoin1() + "");
        params_72.put("coin2", coinGain.getCoin2() + "");
        params_72.put("currency", coinGain.getCurrency());
        params_72.put("lang", GspMetaInfo.getLanguage() + "_" + GspMetaInfo.getCountry());
        params_72.put("level", coinGain.getLevel()+"");
        params_72.put("current_stage", coinGain.getCurrentStage()+"");
        params_72.put("high_stage", coinGain.getHighStage()+"");
        params_72.put("stage_mode", coinGain.getStageMode()+"");
        GspDcAgent.dc(context, "72", params_72, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcCoinGain_72() end <<<<<<<<<<<<<<<<");
    }

    /**
     * 72.金币获得
     * 金币获得时调用
     *
     * @param context
     * @param coinGain        json
     * @param jsonParameter   json
     */
    public static void dcCoinGain_72(Context context,
                                     String coinGain,
                                     String jsonParameter){

        // A parse error or a null CoinGain drops the event before the attach JSON is read.
        CoinGain gain = null;
        try {
            gain = CoinGain.objectFromJson(coinGain);
        } catch (JSONException e) {
            Log.e("dcCoinGain_72", e.toString());
            return;
        }
        if(gain == null){
            Log.e("dcCoinGain_72", "coinGain is null,dc function exit.");
            return;
        }

        AttachParameter attachParam = null;
        try {
            attachParam = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        dcCoinGain_72(context,gain,attachParam);

    }

    /* ************************第一百零二类********************************** */
    /**
     * 102.道具获得
     * 游戏内道具获得时调用
     *
     * @param context
     * @param attachParameter
     */
    public static void dcItemGain_102(Context context,
                                      ItemGain itemGain,
                                      AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcItemGain_102() begin >>>>>>>>>>>>>>>");
        Map<String, String> params_102 = new HashMap<String, String>();
        // Item gain records a source field, where item use in event 103 records use instead.
        params_102.put("category", itemGain.getCategory());
        params_102.put("item_id", itemGain.getItemId());
        params_102.put("item_name", itemGain.getItemName());
        params_102.put("source", itemGain.getSource());
        params_102.put("num", itemGain.getNum() + "");
        params_102.put("lang",GspMetaInfo.getLanguage() + "_" + GspMetaInfo.getCountry());
        params_102.put("level", itemGain.getLevel()+"");
        params_102.put("current_stage", itemGain.getCurrentStage()+"");
        params_102.put("high_stage", itemGain.getHighStage()+"");
        params_102.put("stage_mode", itemGain.getStageMode()+"");
        GspDcAgent.dc(context, "102", params_102, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcItemGain_102() end <<<<<<<<<<<<<<<<");
    }

    /**
     * 102.道具获得
     * 游戏内道具获得时调用
     *
     * @param context
     * @param itemGain
     * @param jsonParameter
     */
    public static void dcItemGain_102(Context context,
                                      String itemGain,
                                      String jsonParameter){

        // A parse error or a null ItemGain drops the event before the attach JSON is read.
        ItemGain gain = null;
        try {
            gain = ItemGain.objectFromJson(itemGain);
        } catch (JSONException e) {
            Log.e("dcItemGain_102", e.toString());
            return;
        }
        if(gain == null){
            Log.e("dcItemGain_102", "itemGain is null,dc function exit.");
            return;
        }

        AttachParameter attachParam = null;
        try {
            attachParam = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        dcItemGain_102(context,gain,attachParam);

    }

    /* ************************第一百零三类********************************** */
    /**
     * 103.道具消耗
     * 游戏内道具消耗时候调用
     *
     * @param context
     * @param attachParameter
     */
    public static void dcItemUse_103(Context context,
                                     ItemUse itemUse,
                                     AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcItemUse_103() begin >>>>>>>>>>>>>>>");
        Map<String, String> params_103 = new HashMap<String, String>();
        // Fields mirror event 102, with use in place of source.
        params_103.put("category", itemUse.getCategory());
        params_103.put("item_id", itemUse.getItemId());
        params_103.put("item_name", itemUse.getItemName());
        params_103.put("use", itemUse.getUse());
        params_103.put("num", itemUse.getNum() + "");
        params_103.put("lang",GspMetaInfo.getLanguage() + "_" + GspMetaInfo.getCountry());
        params_103.put("level", itemUse.getLevel()+"");
        params_103.put("current_stage", itemUse.getCurrentStage()+"");
        params_103.put("high_stage", itemUse.getHighStage()+"");
        params_103.put("stage_mode", itemUse.getStageMode()+"");
        GspDcAgent.dc(context, "103", params_103, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcItemUse_103() end <<<<<<<<<<<<<<<<");
    }

    /**
     * 103.道具消耗
     * 游戏内道具消耗时候调用
     *
     * @param context
     * @param itemUse
     * @param jsonParameter
     */
    public static void dcItemUse_103(Context context,
                                     String itemUse,
                                     String jsonParameter){

        // A parse error or a null ItemUse drops the event before the attach JSON is read.
        ItemUse use = null;
        try {
            use = ItemUse.objectFromJson(itemUse);
        } catch (JSONException e) {
            Log.e("dcItemUse_103", e.toString());
            return;
        }
        if(use == null){
            Log.e("dcItemUse_103", "itemUse is null,dc function exit.");
            return;
        }

        AttachParameter attachParam = null;
        try {
            attachParam = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        dcItemUse_103(context,use,attachParam);
    }

    /* ************************第九十八类********************************** */
    /**
     * 98.大地图跳转第一关事件
     * 大地图跳转到第一关卡时
     *
     * @param context
     * @param attachParameter
     */
    public static void dcStageFirst_98(Context context,
                                       StageInfo stageInfo,
                                       AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcStageFirst_98() begin >>>>>>>>>>>>>>>");
        Map<String, String> params_98 = new HashMap<String, String>();
        // stage_first is a fixed key whose value is its own name, the same in events 98 and 99.
        params_98.put("stage_first", "stage_first");    //参数以此为例
        // Booleans are sent as "1" or "0" and numbers by concatenation, so a stage time of 120
        // becomes "120".
        params_98.put("result", stageInfo.isResult() ? "1" : "0");
        params_98.put("use_item", stageInfo.isUseItem() ? "1" : "0");
        params_98.put("level", stageInfo.getLevel() + "");
        params_98.put("current_stage", stageInfo.getCurrentStage() + "");
        params_98.put("high_stage", stageInfo.getHighStage() + "");
        params_98.put("stage_mode", stageInfo.getStageMode() + "");
        params_98.put("stage_time", stageInfo.getStageTime() + "");
        GspDcAgent.dc(context, "98", params_98, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcStageFirst_98() end <<<<<<<<<<<<<<<<");
    }

    /**
     * 98.大地图跳转第一关事件
     * 大地图跳转到第一关卡时
     *
     * @param context
     * @param stageInfo
     * @param jsonParameter
     */
    public static void dcStageFirst_98(Context context,
                                       String stageInfo,
                                       String jsonParameter){

        // A parse error or a null StageInfo drops the event before the attach JSON is read.
        StageInfo stage = null;
        try {
            stage = StageInfo.objectFromJson(stageInfo);
        } catch (JSONException e) {
            Log.e("dcStageFirst_98", e.toString());
            return;
        }
        if(stage == null){
            Log.e("dcStageFirst_98", "stageInfo is null,dc function exit.");
            return;
        }

        AttachParameter attachParam = null;
        try {
            attachParam = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        dcStageFirst_98(context,stage,attachParam);

    }

    /* ************************第九十九类********************************** */
    /**
     * 99.大地图跳转第一关完成事件
     * 大地图跳转到第一关卡时
     *
     * @param context
     * @param attachParameter
     */
    public static void dcStageFirstSucc_99(Context context,
                                           StageInfo stageInfo,
                                           AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcStageFirstSucc_99() begin >>>>>>>>>>>>>>>");
        Map<String, String> params_99 = new HashMap<String, String>();
        // The payload is built exactly as in event 98; only the action type 99 differs.
        params_99.put("stage_first", "stage_first");    //参数以此为例
        params_99.put("result", stageInfo.isResult() ? "1" : "0");
        params_99.put("use_item", stageInfo.isUseItem() ? "1" : "0");
        params_99.put("level", stageInfo.getLevel() + "");
        params_99.put("current_stage", stageInfo.getCurrentStage() + "");
        params_99.put("high_stage", stageInfo.getHighStage() + "");
        params_99.put("stage_mode", stageInfo.getStageMode() + "");
        params_99.put("stage_time", stageInfo.getStageTime() + "");
        GspDcAgent.dc(context, "99", params_99, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcStageFirstSucc_99() end <<<<<<<<<<<<<<<<");
    }


    /**
     * 99.大地图跳转第一关完成事件
     * 大地图跳转到第一关卡时
     *
     * @param context
     * @param stageInfo
     * @param jsonParameter
     */
    public static void dcStageFirstSucc_99(Context context,
                                       String stageInfo,
                                       String jsonParameter){

        // Same parse rules as the event 98 overload, with errors logged under this event's name.
        StageInfo stage = null;
        try {
            stage = StageInfo.objectFromJson(stageInfo);
        } catch (JSONException e) {
            Log.e("dcStageFirstSucc_99", e.toString());
            return;
        }
        if(stage == null){
            Log.e("dcStageFirstSucc_99", "stageInfo is null,dc function exit.");
            return;
        }

        AttachParameter attachParam = null;
        try {
            attachParam = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        dcStageFirstSucc_99(context,stage,attachParam);

    }

    /* ************************第一百零四类********************************** */
    /**
     * 104. 用户在线统计事件
     *
     * @param context
     * @param attachParameter
     */
    public static void dcUserOnline_104(Context context,
                                        AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcUserOnline_104() begin >>>>>>>>>>>>>>>");
        Map<String, String> params_104 = new HashMap<String, String>();
        // Sends only environment fields read when the event is built; no game state is included.
        params_104.put("lang", GspMetaInfo.getLanguage() + "_" + GspMetaInfo.getCountry());
        params_104.put("mac", GspMetaInfo.getMacAddress());
        params_104.put("equipment", getEquipment());    //装备属性，破解及解包
        params_104.put("networktype", NetworkUtils.getNetworkType(context));

        GspDcAgent.dc(context, "104", params_104, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcUserOnline_104() end <<<<<<<<<<<<<<<<");
    }

    /**
     * 104. 用户在线统计事件
     *
     * @param context
     * @param jsonParameter
     */
    public static void dcUserOnlineStr_104(Context context,
                                           String jsonParameter){
        AttachParameter attachParam = null;
        try {
            attachParam = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        dcUserOnline_104(context, attachParam);
    }

    /* ************************第八十一类********************************** */
    /**
     * 81.退出日志
     *
     * @param context
     * @param ts     起始时间 游戏启动的时间戳
     * @param te     结束时间 游戏结束时候的时间戳，强制退出除外
     * @param ti     游戏关闭时所用的时间
     * @param extra  扩展参数
     * @param attachParameter
     */
    public static void dcUserLogout_81(Context context,
                                       long ts,
                                       long te,
                                       int ti,
                                       Map<String, String> extra,
                                       AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcUserLogout_81() begin >>>>>>>>>>>>>>>");
        Map<String, String> params_81 = new HashMap<String, String>();
        // Timestamps are longs turned into decimal text; nothing checks how ts, te and ti relate,
        // so the caller must pass consistent values.
        params_81.put("ts", ts + "");
        params_81.put("te", te + "");
        params_81.put("ti", ti + "");
        // Extras are added after ts, te and ti, so an extra named ts replaces the timestamp passed
        // as a parameter.
        if (null != extra) {
            for (String key : extra.keySet()) {
                try {
                    params_81.put(key, extra.get(key));
                } catch (Exception e) {
                    logger.e("", e);
                    e.printStackTrace();
                }
            }
        }
        GspDcAgent.dc(context, "81", params_81, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcUserLogout_81() end <<<<<<<<<<<<<<<<");
    }

    /**
     * 81.退出日志
     *
     * @param context
     * @param ts     起始时间 游戏启动的时间戳
     * @param te     结束时间 游戏结束时候的时间戳，强制退出除外
     * @param ti     游戏关闭时所用的时间
     * @param extra  扩展参数，JSON对象
     * @param jsonParameter
     */
    public static void dcUserLogoutStr_81(Context context,
                                          long ts,
                                          long te,
                                          int ti,
                                          String extra,
                                          String jsonParameter) {
        // Extras follow the rule of event 9: null or empty means none, and malformed JSON drops
        // the event.
        Map<String, String> extraMap = null;
        if(extra != null && !extra.equals("")){
            try {
                extraMap = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject(extra);
                Iterator<String> keyIter = jsonObject.keys();
                String key;
                while (keyIter.hasNext()) {
                    key = keyIter.next();
                    String value = jsonObject.getString(key);
                    extraMap.put(key, value);
                }
            } catch (JSONException e) {
                Log.e("dcUserLogout_81", e.toString());
                return;
            }
        }

        AttachParameter attachParameter = null;
        try {
            attachParameter = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }

        dcUserLogout_81(context, ts, te, ti, extraMap, attachParameter);
    }


    /* ************************第八十八类********************************** */
    /**
     * 88. 接收推送数推送数
     *
     * @param context
     * @param viral_id              广告id
     * @param attachParameter
     */
    public static void dcReceiveNotification_88(Context context,
                                                String viral_id,
                                                AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcReceiveNotification_88() begin >>>>>>>>>>>>>>>");
        Map<String, String> params_88 = new HashMap<String, String>();
        // Category, sub-category, type and src are fixed values; only viral_id varies between
        // calls.
        params_88.put("category", "noti");
        params_88.put("sub_category", "noti_enter");
        params_88.put("type", "notification");
        params_88.put("viral_id", viral_id);
        params_88.put("src", "notification_1");
        GspDcAgent.dc(context, "88", params_88, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcReceiveNotification_88() end <<<<<<<<<<<<<<<<");
    }

    /**
     * 88. 接收推送数推送数
     *
     * @param context
     * @param viral_id              广告id
     * @param jsonParameter
     */
    public static void dcReceiveNotificationStr_88(Context context,
                                                String viral_id,
                                                String jsonParameter){
        AttachParameter attachParam = null;
        try {
            attachParam = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }
        dcReceiveNotification_88(context, viral_id, attachParam);
    }


    /* ************************第八十九类********************************** */
    /**
     * 89. 点击通知
     *
     * @param context
     * @param viral_id              广告id
     * @param attachParameter
     */
    public static void dcOnclickNotification_89(Context context,
                                                String viral_id,
                                                AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcOnclickNotification_89() begin >>>>>>>>>>>>>>>");
        Map<String, String> params_89 = new HashMap<String, String>();
        params_89.put("category", "noti");
        params_89.put("sub_category", "noti_enter");
        params_89.put("type", "notification");
        params_89.put("viral_id", viral_id);
        params_89.put("src", "notification_1");
        // The payload matches event 88 field for field; the two events differ only in action type.
        GspDcAgent.dc(context, "89", params_89, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcOnclickNotification_89() end <<<<<<<<<<<<<<<<");
    }

    /**
     * 89. 点击通知
     *
     * @param context
     * @param viral_id              广告id
     * @param jsonParameter
     */
    public static void dcOnclickNotificationStr_89(Context context,
                                                String viral_id,
                                                String jsonParameter){
        AttachParameter attachParam = null;
        try {
            attachParam = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }
        dcOnclickNotification_89(context, viral_id, attachParam);
    }

    /* ************************第一百零一类********************************** */
    /**
     * 101.用户布局统计事件
     *
     * @param context
     * @param module    对应模块
     * @param action    按钮名称
     * @param extra     扩展值
     * @param attachParameter
     */
    public static void dcUserTrack_101(Context context,
                                       String module,
                                       String action,
                                       Map<String, String> extra,
                                       AttachParameter attachParameter) {
        logger.d(">>>>>>>>>>>>>>> dcUserTrack_101() begin >>>>>>>>>>>>>>>");
        Map<String, String> params_101 = new HashMap<String, String>();
        // module and action are stored under category and sub_category, so an extra with either
        // key replaces them.
        params_101.put("category", module);
        params_101.put("sub_category", action);
        if (null != extra) {
            for (String key : extra.keySet()) {
                try {
                    params_101.put(key, extra.get(key));
                } catch (Exception e) {
                    logger.e("", e);
                    e.printStackTrace();
                }
            }
        }
        GspDcAgent.dc(context, "101", params_101, attachParameter);
        logger.d("<<<<<<<<<<<<<<<< dcUserTrack_101() end <<<<<<<<<<<<<<<<");
    }

    /**
     * 101.用户布局统计事件
     *
     * @param context
     * @param module      对应模块
     * @param action      按钮名称
     * @param extra         扩展值
     * @param jsonParameter
     */
    public static void dcUserTrackStr_101(Context context,
                                          String module,
                                          String action,
                                          String extra,
                                          String jsonParameter) {
        // Same extra parsing rule as events 9 and 81.
        Map<String, String> extraMap = null;
        if(extra != null && !extra.equals("")){
            try {
                extraMap = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject(extra);
                Iterator<String> keyIter = jsonObject.keys();
                String key;
                while (keyIter.hasNext()) {
                    key = keyIter.next();
                    String value = jsonObject.getString(key);
                    extraMap.put(key, value);
                }
            } catch (JSONException e) {
                Log.e("dcUserTrack_101", e.toString());
                return;
            }
        }

        AttachParameter attachParameter = null;
        try {
            attachParameter = AttachParameter.objectFromJson(jsonParameter);
        } catch (JSONException e) {
            Log.e("GspDcAgent", e.toString());
            return;
        }
        dcUserTrack_101(context, module, action, extraMap, attachParameter);
    }


    /**
     * Category for event 11; the integer overload maps 0 and 1 onto these two values.
     */
    public enum UserActiveCategory {
        FIRST_OPEN,                 //第一次打开游戏的用户注册事件
        MARKET,                     //通过广告来源进行注册
    }

    /**
     * Category for event 12; the integer overload maps 0 to START and 1 to END.
     */
    public enum GameUpdateCategory {
        START,                  //更新开始事件
        END,                    //更新结束事件
    }

    /**
     * Sex for event 2, sent as M, F or U; the integer overload maps 0, 1 and 2 in that order.
     */
    public enum UserSex {
        MALE,                       //男
        FEMALE,                     //女
        UNKNOWN,                    //不知
    }
}

/*
 * Holds the app's process-wide startup settings in static fields and serves them through static
 * getters. init copies defaults from Android resources (booleans, strings and integers). update
 * then overwrites any value whose "HE_Test_"-prefixed key is present in a Bundle, so init must run
 * first or it will replace those overrides. Beyond plain reads, a few getters build derived URLs,
 * and a small state machine picks the resource CDN host. getResCDNHost lazily chooses a host from
 * the ResourceLocator list and a saved preference. onResDownloadError marks that host unreachable,
 * and a later getResCDNHost call rotates to another resolvable host after a growing, capped
 * cool-down. A JSON string of per-feature launch settings can also be supplied and queried by
 * name.
 */
package com.misarel.happyfish.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.google.common.base.Joiner;
import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.MainActivity;
import com.misarel.happyfish.R;
import com.misarel.poseidon.DCProcessor;
import com.misarel.poseidon.PublicIPResolver;
import com.misarel.poseidon.ResourceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartupConfig {

    /**
     * Used as the log tag only inside getResCDNHost; the other log calls in this class pass the
     * literal "StartupConfig".
     */
    private static String TAG = StartupConfig.class.getSimpleName();
    /**
     * Every field below is static, so all callers in the process share one copy. init sets the
     * defaults, update's HE_Test_ keys can replace most of them, and a few setters change others
     * at runtime.
     */
    private static boolean breakpadEnabled;
    private static boolean jiraEnabled;
    private static String errorTrackUrl;
    private static String appID;
    private static String appKey;
    private static String serverHost;
    /**
     * Scheme used to build server URLs. init always sets "https", and only update can change it.
     * getDCServerHost and getResourceLocationConfigUpdateUrlFormat both read it.
     */
    private static String serverHostProtocal;
    private static String serverHost2;
    private static boolean logEnabled;
    private static boolean proxyEnabled;
    /**
     * init does not read this field, so it stays null unless update finds HE_Test_ProxyAddress.
     */
    private static String proxyAddress;
    private static boolean notificationEnabled;
    private static boolean cIServiceEnabled;
    private static String cIServiceUrl;
    
    private static boolean apkUpdateEnabled;
    /**
     * Integer read from resources with no unit applied here; callers of getDCSendInterval decide
     * how to interpret it.
     */
    private static int dCSendInterval;
    private static boolean dCEnabled;
    private static boolean dCTest;
    private static String dCServerHost;
    private static boolean remoteNotificationEnabled;
    private static String remoteNotificationServer;
    private static String remoteNotificationEmptyString;
    /**
     * Taken as-is from resources or metadata; no range check is made, so zero or negative values
     * pass through to callers.
     */
    private static int remoteNotificationIntervalMinutes;

    private static boolean googleMarketEnabled;
    private static String paypalHost;
    private static String paypalGetOrderInfoHost;
    private static boolean resourceLocationConfigCheckEnabled;
    /**
     * Stored as a path suffix only; the getter prepends the protocol and serverHost each time it
     * is called.
     */
    private static String resourceLocationConfigUpdateUrlFormat;
    private static int resourceLocationConfigCheckInterval;
    /**
     * Default CDN host from resources. It remains the host in use when the ResourceLocator list is
     * empty, or when a saved host is not in that list.
     */
    private static String resCDNHost;
    /**
     * Stays null until the first getResCDNHost call chooses a host. After that, only
     * swapResourceRootUrl changes it, and init does not reset it, so a later resCDNHost change has
     * no effect once a choice is made.
     */
    private static String curUseCDNHost;

    /**
     * getResCDNHost considers a swap only while this is above zero; swapResourceRootUrl puts it
     * back to -1.
     */
    private static long resourceRootUrlNotUsableTime = -1;//资源发生访问错误时刻
    private static long resourceRootUrlLastSwapTime = -1;//上一次更换资源访问地址的时刻
    /**
     * Milliseconds. Starting at -1 lets the first recorded error trigger a swap on the very next
     * check. After swaps it holds 2000 and then at most 5000.
     */
    private static long curUseResourceRootUrlSwapCD = -1;//当前使用的资源地址更换CD

    private static String supportResolutions;
    private static String platformChannel;
    private static boolean standaloneTWEnabled;
    private static boolean standaloneMLEnabled;
    private static boolean multiLanguageEnabled;
    private static boolean facebookEnabled;
    private static boolean facebookJpEnabled;
    private static boolean facebookArEnabled;
    private static String facebookGroups;
    private static boolean kakaoEnabled;
    private static boolean qQGameEnabled;
    private static boolean sDK360Enabled;
    private static boolean sDK91Enabled;
    private static boolean sDKxiaomiEnabled;
    private static boolean sDKBaiDuEnabled;
    private static boolean sDKUCEnabled;
    private static boolean sDKWanDouJiaEnabled;
    private static boolean sDKCMMMEnabled;
    private static boolean sDKUnipayEnabled;
    private static boolean sDKCNEnabled;
    private static boolean sDKOppoEnabled;
    private static boolean sDKGioneeEnabled;
    private static boolean sDKLenovoEnabled;
    private static boolean sDKEOEEnabled;
    private static boolean sDKAppChinaEnabled;
    private static boolean sDKBBKEnabled;
    private static boolean sDKGFanEnabled;
    private static boolean sDKHLGEnabled;
    private static boolean sDKNDuoAEnabled;

    private static boolean sDKAZEnabled;
    private static boolean sDKWeiBoEnabled;
    private static boolean sDKJinShanEnabled;
    private static boolean sDKWeiXinEnabled;
    private static boolean sDKWeiXinShareEnabled;
    private static boolean sDKEGameEnabled;
    private static boolean sDKGooglePlayCNEnabled;
    private static boolean sDKAliEnabled;
    private static boolean sDKHuaweiEnabled;
    private static boolean sDKCoolpadEnabled;
    private static boolean sDKBeetalkEnabled;
    private static boolean sDKBeetalkSAEnabled;
    private static boolean sDKMeiZuEnabled;
    private static boolean sDKVerifyEnabled;
    private static boolean sDKYYEnabled;
    private static boolean sDKWXWBEnabled;
    private static boolean sDKPPEnabled;
    private static boolean sDKTencentEnabled;
    private static boolean sDKTencentJingpinEnabled;
    private static boolean sDKCMMMPayEnabled;
    private static boolean sDKUnipayPayEnabled;
    private static boolean sDKAlipayPayEnabled;
    private static boolean sDKGooglePayEnabled;
    private static boolean sDKEGamePayEnabled;
    private static boolean sDKEGamePayThirdEnabled;
    private static boolean sDKWDJPayEnabled;
    private static boolean sDKWeiXinPayEnabled;
    private static boolean sDKCMGAMEPayEnabled;
    private static boolean sDKCMGAMEPayEnabledForce;

    private static boolean sDKCMGAMEEnabled;
    private static boolean sDKMOTUEnabled;
    private static boolean sDKSamsungEnabled;
    private static boolean sDKQQLoginEnabled;
    private static boolean sDKMiguEnabled;
    private static boolean sDKTikTokEnabled;
    private static boolean sDKMiOverseasEnabled; // mi oversea sdk
    private static boolean sDKGoogleLoginEnabled; // google login

    private static boolean gashEnabled;
    private static boolean mycardEnabled;

    private static boolean announcementEnable;//公告是否展示
    private static String announceUrl;//公告URL

    private static boolean metapsEnabled;
    private static boolean metapsForceOpenEnabled;
    private static boolean metapsTestModeEnabled;
    private static boolean appDriverEnabled;
    private static boolean appDriverTestModeEnabled;
    private static boolean tapjoyEnabled;
    private static boolean ratingGuideEnable;
    private static boolean blackFishUsingNetwork;
    private static boolean ignoreMaxClientVersion;
    private static boolean useGooglePlayExpansion;
    
    private static boolean fishTalkEnabled;
    private static boolean bubbleGameEnabled;
    private static boolean miniGameEnabled;
    private static boolean hitOctopusGameEnabled;

    private static boolean loginRewardedEnabled;

    private static boolean haveNews;
    private static boolean cameraEnabled;
    private static boolean randomFriendEnabled;
    private static boolean timeLockEnabled;
    private static boolean inviteCodeTaskEnabled;
    private static boolean jigsawGameEnabled;
    private static boolean reserve1;
    private static boolean reserve2;
    private static boolean downloadLVLimit;
    private static boolean heDcLogEnabled;
    private static String heDcLogUploadURL;
    private static boolean feedPetEnabel;
    private static boolean showDisplayStats;
    private static boolean useLowResources;
    private static boolean resourceLocationDebug;
    private static String gameFeatureLaunchStr;
    /**
     * Parsed form of gameFeatureLaunchStr. While it is null, getLaunchConfigByName returns "" for
     * every name.
     */
    private static JSONObject gameFeatureLaunchJson;


    private static String obbDownloadHost;


    private static boolean mLHuaweiPayEnabled;
    private static boolean showPermissionDesc;
    private static boolean showUserAgreement;
    /**
     * OAID, VAID and AAID are never read from resources or metadata; each is null until its setter
     * runs.
     */
    private static String OAID;
    private static String VAID;
    private static String AAID;
    private static boolean showAccountPolicy; // 是否显示政策页
    private static boolean customPermissionStyle; // 是否定制权限弹框样式
    private static String accountAgreementUrl; // 用户协议链接
    private static String accountPolicyUrl; // 隐私政策链接
    private static String accountChildUrl; // 儿童隐私政策链接
    private static String accountThirdUrl;

    /**
     * Starts empty and is only replaced by HE_Test_androidId in update; getDebugAndroidId returns
     * it.
     */
    private static String androidId = "";
    private static boolean isSmallApkLv2 = false;
    /**
     * testLauncherVersionCode and fakeNetWorkType default to 0 and are only changed by update.
     */
    private static int testLauncherVersionCode = 0;
    private static int fakeNetWorkType = 0;

    /**
     * Each getBoolean, getString or getInteger call throws Resources.NotFoundException if its id
     * has no value for the current configuration. Calling init again resets every field it
     * assigns, discarding earlier update and setter changes. It leaves curUseCDNHost, the CDN
     * timing fields, proxyAddress, the three device ids, androidId and the two test integers as
     * they were.
     */
    public static void init(Context context) {
        Resources resources = context.getResources();
        breakpadEnabled = resources.getBoolean(R.bool.BreakpadEnabled);
        jiraEnabled = resources.getBoolean(R.bool.JiraEnabled);
        errorTrackUrl = resources.getString(R.string.ErrorTrackUrl);
        appID = resources.getString(R.string.AppID);
        appKey = resources.getString(R.string.AppKey);
        serverHost = resources.getString(R.string.ServerHost);
        serverHost2 = resources.getString(R.string.ServerHost2);
        // Not a resource value: the protocol always starts as https here, and can only be switched
        // through HE_Test_ServerHostProtocal in update.
        serverHostProtocal = "https";
        logEnabled = resources.getBoolean(R.bool.LogEnabled);
        proxyEnabled = resources.getBoolean(R.bool.ProxyEnabled);
        notificationEnabled = resources.getBoolean(R.bool.NotificationEnabled);
        cIServiceEnabled = resources.getBoolean(R.bool.CIServiceEnabled);
        cIServiceUrl = resources.getString(R.string.CIServiceUrl);

        apkUpdateEnabled = resources.getBoolean(R.bool.apkUpdateEnabled);
        
        // Read with getInteger, so the resource must be an integer type, not a string.
        dCSendInterval = resources.getInteger(R.integer.DCSendInterval);
        dCEnabled = resources.getBoolean(R.bool.DCEnabled);
        dCTest = resources.getBoolean(R.bool.DCTest);
        dCServerHost = resources.getString(R.string.DCServerHost);

        remoteNotificationEnabled = resources.getBoolean(R.bool.RemoteNotificationEnabled);
        remoteNotificationServer = resources.getString(R.string.RemoteNotificationServer);
        remoteNotificationEmptyString = resources.getString(R.string.RemoteNotificationEmptyString);
        remoteNotificationIntervalMinutes = resources.getInteger(R.integer.RemoteNotificationIntervalMinutes);
        googleMarketEnabled = resources.getBoolean(R.bool.GoogleMarketEnabled);
        paypalHost = resources.getString(R.string.PaypalHost);
        paypalGetOrderInfoHost = resources.getString(R.string.PaypalGetOrderInfoHost);

        resourceLocationConfigCheckEnabled = resources.getBoolean(R.bool.ResourceLocationConfigCheckEnabled);
        resourceLocationConfigUpdateUrlFormat = resources.getString(R.string.ResourceLocationConfigUpdateUrlFormat);
        resourceLocationConfigCheckInterval = resources.getInteger(R.integer.ResourceLocationConfigCheckInterval);
        // Read only as the starting value; getResCDNHost copies it once into curUseCDNHost.
        resCDNHost = resources.getString(R.string.resCDNHost);
        supportResolutions = resources.getString(R.string.supportResolutions);
        
        platformChannel = resources.getString(R.string.PlatformChannel);

        standaloneTWEnabled = resources.getBoolean(R.bool.StandaloneTWEnabled);
        standaloneMLEnabled = resources.getBoolean(R.bool.StandaloneMLEnabled);
        multiLanguageEnabled = resources.getBoolean(R.bool.MultiLanguageEnabled);
        facebookEnabled = resources.getBoolean(R.bool.FacebookEnabled);
        facebookJpEnabled = resources.getBoolean(R.bool.FacebookJpEnabled);
        facebookArEnabled = resources.getBoolean(R.bool.FacebookArEnabled);
        facebookGroups = resources.getString(R.string.FacebookGroups);

        kakaoEnabled = resources.getBoolean(R.bool.KakaoEnabled);
        qQGameEnabled = resources.getBoolean(R.bool.QQGameEnabled);
        sDK360Enabled = resources.getBoolean(R.bool.SDK360Enabled);
        sDK91Enabled = resources.getBoolean(R.bool.SDK91Enabled);
        sDKxiaomiEnabled = resources.getBoolean(R.bool.SDKxiaomiEnabled);
        sDKBaiDuEnabled = resources.getBoolean(R.bool.SDKBaiDuEnabled);
        sDKUCEnabled = resources.getBoolean(R.bool.SDKUCEnabled);
        sDKWanDouJiaEnabled = resources.getBoolean(R.bool.SDKWanDouJiaEnabled);
        sDKCMMMEnabled = resources.getBoolean(R.bool.SDKCMMMEnabled);
        sDKUnipayEnabled = resources.getBoolean(R.bool.SDKUnipayEnabled);
        sDKCNEnabled = resources.getBoolean(R.bool.SDKCNEnabled);
        sDKOppoEnabled = resources.getBoolean(R.bool.SDKOppoEnabled);
        sDKGioneeEnabled = resources.getBoolean(R.bool.SDKGioneeEnabled);
        sDKLenovoEnabled = resources.getBoolean(R.bool.SDKLenovoEnabled);
        sDKEOEEnabled = resources.getBoolean(R.bool.SDKEOEEnabled);
        sDKAppChinaEnabled = resources.getBoolean(R.bool.SDKAppChinaEnabled);
        sDKBBKEnabled = resources.getBoolean(R.bool.SDKBBKEnabled);
        sDKGFanEnabled = resources.getBoolean(R.bool.SDKGFanEnabled);
        sDKHLGEnabled = resources.getBoolean(R.bool.SDKHLGEnabled);
        sDKNDuoAEnabled = resources.getBoolean(R.bool.SDKNDuoAEnabled);
        sDKAZEnabled = resources.getBoolean(R.bool.SDKAZEnabled);
        sDKWeiBoEnabled = resources.getBoolean(R.bool.SDKWeiBoEnabled);
        sDKJinShanEnabled = resources.getBoolean(R.bool.SDKJinShanEnabled);
        sDKWeiXinEnabled = resources.getBoolean(R.bool.SDKWeiXinEnabled);
        sDKWeiXinShareEnabled = resources.getBoolean(R.bool.SDKWeiXinShareEnabled);
        sDKEGameEnabled = resources.getBoolean(R.bool.SDKEGameEnabled);
        sDKGooglePlayCNEnabled = resources.getBoolean(R.bool.SDKGooglePlayCNEnabled);
        sDKAliEnabled = resources.getBoolean(R.bool.SDKAliEnabled);
        sDKHuaweiEnabled = resources.getBoolean(R.bool.SDKHuaweiEnabled);
        sDKCoolpadEnabled = resources.getBoolean(R.bool.SDKCoolpadEnabled);
        sDKBeetalkEnabled = resources.getBoolean(R.bool.SDKBeetalkEnabled);
        sDKBeetalkSAEnabled = resources.getBoolean(R.bool.SDKBeetalkSAEnabled);
        sDKVerifyEnabled = resources.getBoolean(R.bool.SDKVerifyEnabled);
        sDKYYEnabled = resources.getBoolean(R.bool.SDKYYEnabled);
        sDKWXWBEnabled = resources.getBoolean(R.bool.SDKWXWBEnabled);
        sDKPPEnabled = resources.getBoolean(R.bool.SDKPPEnabled);
        sDKTencentEnabled = resources.getBoolean(R.bool.SDKTencentEnabled);
        sDKTencentJingpinEnabled = resources.getBoolean(R.bool.SDKTencentJingpinEnabled);
        sDKMeiZuEnabled = resources.getBoolean(R.bool.SDKMeiZuEnabled);
        sDKCMMMPayEnabled = resources.getBoolean(R.bool.SDKCMMMPayEnabled);
        sDKUnipayPayEnabled = resources.getBoolean(R.bool.SDKUnipayPayEnabled);
        sDKAlipayPayEnabled = resources.getBoolean(R.bool.SDKAlipayPayEnabled);
        sDKGooglePayEnabled = resources.getBoolean(R.bool.SDKGooglePayEnabled);
        sDKEGamePayEnabled = resources.getBoolean(R.bool.SDKEGamePayEnabled);
        sDKEGamePayThirdEnabled = resources.getBoolean(R.bool.SDKEGamePayThirdEnabled);
        sDKWDJPayEnabled = resources.getBoolean(R.bool.SDKWDJPayEnabled);
        sDKWeiXinPayEnabled = resources.getBoolean(R.bool.SDKWeiXinPayEnabled);
        sDKCMGAMEPayEnabled = resources.getBoolean(R.bool.SDKCMGAMEPayEnabled);
        sDKCMGAMEPayEnabledForce = resources.getBoolean(R.bool.SDKCMGAMEPayEnabledForce);

        sDKCMGAMEEnabled = resources.getBoolean(R.bool.SDKCMGAMEEnabled);
        sDKMOTUEnabled = resources.getBoolean(R.bool.SDKMOTUEnabled);
        sDKSamsungEnabled = resources.getBoolean(R.bool.SDKSamsungEnabled);
        sDKQQLoginEnabled = resources.getBoolean(R.bool.SDKQQLoginEnabled);
        sDKMiguEnabled = resources.getBoolean(R.bool.SDKMiguEnabled);
        sDKTikTokEnabled = resources.getBoolean(R.bool.SDKTikTokEnabled);
        sDKMiOverseasEnabled = resources.getBoolean(R.bool.SDKMiOverseasEnabled);
        sDKGoogleLoginEnabled = resources.getBoolean(R.bool.SDKGoogleLoginEnabled);

        gashEnabled = resources.getBoolean(R.bool.GashEnabled);
        mycardEnabled = resources.getBoolean(R.bool.MycardEnabled);
        announcementEnable = resources.getBoolean(R.bool.AnnouncementEnable);
        announceUrl = resources.getString(R.string.AnnounceUrl);
        metapsEnabled = resources.getBoolean(R.bool.metapsEnabled);
        metapsForceOpenEnabled = resources.getBoolean(R.bool.metapsForceOpenEnabled);
        metapsTestModeEnabled = resources.getBoolean(R.bool.metapsTestModeEnabled);
        appDriverEnabled = resources.getBoolean(R.bool.appDriverEnabled);
        appDriverTestModeEnabled = resources.getBoolean(R.bool.appDriverTestModeEnabled);
        tapjoyEnabled = resources.getBoolean(R.bool.tapjoyEnabled);
        ratingGuideEnable = resources.getBoolean(R.bool.ratingGuideEnable);
        blackFishUsingNetwork = resources.getBoolean(R.bool.blackFishUsingNetwork);
        ignoreMaxClientVersion = resources.getBoolean(R.bool.ignoreMaxClientVersion);
        useGooglePlayExpansion = resources.getBoolean(R.bool.useGooglePlayExpansion);
        
        fishTalkEnabled = resources.getBoolean(R.bool.fishTalkEnabled);
        bubbleGameEnabled = resources.getBoolean(R.bool.bubbleGameEnabled);
        miniGameEnabled = resources.getBoolean(R.bool.MiniGameEnabled);
        hitOctopusGameEnabled = resources.getBoolean(R.bool.HitOctopusGameEnabled);

        loginRewardedEnabled = resources.getBoolean(R.bool.loginRewardedEnabled);
        
        haveNews = resources.getBoolean(R.bool.haveNews);
        cameraEnabled = resources.getBoolean(R.bool.CameraEnabled);
        randomFriendEnabled = resources.getBoolean(R.bool.RandomFriendEnabled);
        timeLockEnabled = resources.getBoolean(R.bool.TimeLockEnabled);
        inviteCodeTaskEnabled = resources.getBoolean(R.bool.InviteCodeTaskEnabled);
        jigsawGameEnabled = resources.getBoolean(R.bool.jigsawGameEnabled);
        reserve1 = resources.getBoolean(R.bool.reserve1);
        reserve2 = resources.getBoolean(R.bool.reserve2);
        downloadLVLimit = resources.getBoolean(R.bool.downloadLVLimit);
        heDcLogEnabled = resources.getBoolean(R.bool.HeDcLogEnabled);
        heDcLogUploadURL = resources.getString(R.string.HeDcLogUploadURL);
        feedPetEnabel = resources.getBoolean(R.bool.feedPetEnabel);
        showDisplayStats = resources.getBoolean(R.bool.showDisplayStats);
        useLowResources = resources.getBoolean(R.bool.useLowResources);
        resourceLocationDebug = resources.getBoolean(R.bool.ResourceLocationDebug);
        // The launch-feature string is not a resource. init clears both it and its parsed JSON, so
        // only update with HE_Test_gameFeatureLaunchStr can supply feature settings.
        gameFeatureLaunchStr = "";
        gameFeatureLaunchJson = null;

        obbDownloadHost = resources.getString(R.string.obbDownloadHost);
        mLHuaweiPayEnabled = resources.getBoolean(R.bool.MLHuaweiPayEnabled);
        showPermissionDesc = resources.getBoolean(R.bool.showPermissionDesc);

        showUserAgreement = resources.getBoolean(R.bool.showUserAgreement);
        showAccountPolicy = resources.getBoolean(R.bool.showAccountPolicy);
        customPermissionStyle = resources.getBoolean(R.bool.customPermissionStyle);

        accountAgreementUrl = resources.getString(R.string.accountAgreementUrl);
        accountPolicyUrl = resources.getString(R.string.accountPolicyUrl);
        accountChildUrl = resources.getString(R.string.accountChildUrl);
        accountThirdUrl = resources.getString(R.string.accountThirdUrl);

        // update has no HE_Test_ key for isSmallApkLv2, so resources fully decide it. The same
        // holds for several other fields read here, such as sDKQQLoginEnabled, sDKTikTokEnabled,
        // sDKMeiZuEnabled, mLHuaweiPayEnabled, showUserAgreement, accountChildUrl and
        // accountThirdUrl.
        isSmallApkLv2 = resources.getBoolean(R.bool.isSmallApkLv2);
    }

    /**
     * Overrides settings key by key: a field changes only when its key is present, and absent keys
     * keep the value init set. Each typed getter must match the stored type. For a present key of
     * another type, Bundle's getBoolean, getInt and getString return false, 0 or null, which then
     * replaces the default. A null Bundle throws NullPointerException at the first containsKey.
     */
    public static void update(Bundle metaData) {
        if (metaData.containsKey("HE_Test_BreakpadEnabled")) {
            breakpadEnabled = metaData.getBoolean("HE_Test_BreakpadEnabled");
        }
        if (metaData.containsKey("HE_Test_JiraEnabled")) {
            jiraEnabled = metaData.getBoolean("HE_Test_JiraEnabled");
        }
        if (metaData.containsKey("HE_Test_ErrorTrackUrl")) {
            errorTrackUrl = metaData.getString("HE_Test_ErrorTrackUrl");
        }
        if (metaData.containsKey("HE_Test_AppID")) {
            appID = metaData.getString("HE_Test_AppID");
        }
        if (metaData.containsKey("HE_Test_AppKey")) {
            appKey = metaData.getString("HE_Test_AppKey");
        }
        if (metaData.containsKey("HE_Test_ServerHost")) {
            serverHost = metaData.getString("HE_Test_ServerHost");
        }
        if (metaData.containsKey("HE_Test_ServerHost2")) {
            serverHost2 = metaData.getString("HE_Test_ServerHost2");
        }
        // The only way to change the protocol. It also decides whether getDCServerHost rewrites
        // https hosts, and which scheme prefixes the resource-location URL.
        if (metaData.containsKey("HE_Test_ServerHostProtocal")) {
            serverHostProtocal = metaData.getString("HE_Test_ServerHostProtocal");
        }
        if (metaData.containsKey("HE_Test_LogEnabled")) {
            logEnabled = metaData.getBoolean("HE_Test_LogEnabled");
        }
        if (metaData.containsKey("HE_Test_ProxyEnabled")) {
            proxyEnabled = metaData.getBoolean("HE_Test_ProxyEnabled");
        }
        // The sole writer of proxyAddress; without this key the getter returns null.
        if (metaData.containsKey("HE_Test_ProxyAddress")) {
            proxyAddress = metaData.getString("HE_Test_ProxyAddress");
        }
        if (metaData.containsKey("HE_Test_NotificationEnabled")) {
            notificationEnabled = metaData.getBoolean("HE_Test_NotificationEnabled");
        }

        if (metaData.containsKey("HE_Test_CIServiceEnabled")) {
            cIServiceEnabled = metaData.getBoolean("HE_Test_CIServiceEnabled");
        }
        if (metaData.containsKey("HE_Test_CIServiceUrl")) {
            cIServiceUrl = metaData.getString("HE_Test_CIServiceUrl");
        }
        
        if (metaData.containsKey("HE_Test_apkUpdateEnabled")) {
            apkUpdateEnabled = metaData.getBoolean("HE_Test_apkUpdateEnabled");
        }
        if (metaData.containsKey("HE_Test_DCSendInterval")) {
            // getInt needs an int stored under the key. A value stored as a string yields 0 here,
            // unlike HE_Test_fakeNetWorkType below, which accepts both forms.
            dCSendInterval = metaData.getInt("HE_Test_DCSendInterval");
        }
        if (metaData.containsKey("HE_Test_DCEnabled")) {
            dCEnabled = metaData.getBoolean("HE_Test_DCEnabled");
        }
        if (metaData.containsKey("HE_Test_DCTest")) {
            dCTest = metaData.getBoolean("HE_Test_DCTest");
        }
        if (metaData.containsKey("HE_Test_DCServerHost")) {
            dCServerHost = metaData.getString("HE_Test_DCServerHost");
        }
        if (metaData.containsKey("HE_Test_RemoteNotificationEnabled")) {
            remoteNotificationEnabled = metaData.getBoolean("HE_Test_RemoteNotificationEnabled");
        }
        if (metaData.containsKey("HE_Test_RemoteNotificationServer")) {
            remoteNotificationServer = metaData.getString("HE_Test_RemoteNotificationServer");
        }
        if (metaData.containsKey("HE_Test_RemoteNotificationEmptyString")) {
            remoteNotificationEmptyString = metaData.getString("HE_Test_RemoteNotificationEmptyString");
        }
        if (metaData.containsKey("HE_Test_RemoteNotificationIntervalMinutes")) {
            remoteNotificationIntervalMinutes = metaData.getInt("HE_Test_RemoteNotificationIntervalMinutes");
        }
        if (metaData.containsKey("HE_Test_GoogleMarketEnabled")) {
            googleMarketEnabled = metaData.getBoolean("HE_Test_GoogleMarketEnabled");
        }
        if (metaData.containsKey("HE_Test_PaypalHost")) {
            paypalHost = metaData.getString("HE_Test_PaypalHost");
        }
        if (metaData.containsKey("HE_Test_PaypalGetOrderInfoHost")) {
            paypalGetOrderInfoHost = metaData.getString("HE_Test_PaypalGetOrderInfoHost");
        }

        if (metaData.containsKey("HE_Test_ResourceLocationConfigCheckEnabled")) {
            resourceLocationConfigCheckEnabled = metaData.getBoolean("HE_Test_ResourceLocationConfigCheckEnabled");
        }
        if (metaData.containsKey("HE_Test_ResourceLocationConfigUpdateUrlFormat")) {
            resourceLocationConfigUpdateUrlFormat = metaData.getString("HE_Test_ResourceLocationConfigUpdateUrlFormat");
        }
        if (metaData.containsKey("HE_Test_ResourceLocationConfigCheckInterval")) {
            resourceLocationConfigCheckInterval = metaData.getInt("HE_Test_ResourceLocationConfigCheckInterval");
        }
        // This only matters before getResCDNHost has chosen curUseCDNHost, because that choice is
        // made once and then only changed by swaps.
        if (metaData.containsKey("HE_Test_resCDNHost")) {
            resCDNHost = metaData.getString("HE_Test_resCDNHost");
        }
        if (metaData.containsKey("HE_Test_supportResolutions")) {
            supportResolutions = metaData.getString("HE_Test_supportResolutions");
        }
        if (metaData.containsKey("HE_Test_PlatformChannel")) {
            platformChannel = metaData.getString("HE_Test_PlatformChannel");
        }
        if (metaData.containsKey("HE_Test_StandaloneTWEnabled")) {
            standaloneTWEnabled = metaData.getBoolean("HE_Test_StandaloneTWEnabled");
        }
        if (metaData.containsKey("HE_Test_StandaloneMLEnabled")) {
            standaloneMLEnabled = metaData.getBoolean("HE_Test_StandaloneMLEnabled");
        }
        if (metaData.containsKey("HE_Test_MultiLanguageEnabled")) {
            multiLanguageEnabled = metaData.getBoolean("HE_Test_MultiLanguageEnabled");
        }
        if (metaData.containsKey("HE_Test_FacebookEnabled")) {
            facebookEnabled = metaData.getBoolean("HE_Test_FacebookEnabled");
        }
        if (metaData.containsKey("HE_Test_FacebookJpEnabled")) {
            facebookJpEnabled = metaData.getBoolean("HE_Test_FacebookJpEnabled");
        }
        if (metaData.containsKey("HE_Test_FacebookArEnabled")) {
            facebookArEnabled = metaData.getBoolean("HE_Test_FacebookArEnabled");
        }
        if (metaData.containsKey("HE_Test_FacebookGroups")) {
            facebookGroups = metaData.getString("HE_Test_FacebookGroups");
        }
        if (metaData.containsKey("HE_Test_KakaoEnabled")) {
            kakaoEnabled = metaData.getBoolean("HE_Test_KakaoEnabled");
        }
        if (metaData.containsKey("HE_Test_QQGameEnabled")) {
            qQGameEnabled = metaData.getBoolean("HE_Test_QQGameEnabled");
        }
        
        if (metaData.containsKey("HE_Test_SDK360Enabled")) {
            sDK360Enabled = metaData.getBoolean("HE_Test_SDK360Enabled");
        }
        if (metaData.containsKey("HE_Test_SDK91Enabled")) {
            sDK91Enabled = metaData.getBoolean("HE_Test_SDK91Enabled");
        }
        if (metaData.containsKey("HE_Test_SDKxiaomiEnabled")) {
            sDKxiaomiEnabled = metaData.getBoolean("HE_Test_SDKxiaomiEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKBaiDuEnabled")) {
            sDKBaiDuEnabled = metaData.getBoolean("HE_Test_SDKBaiDuEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKUCEnabled")) {
            sDKUCEnabled = metaData.getBoolean("HE_Test_SDKUCEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKWanDouJiaEnabled")) {
            sDKWanDouJiaEnabled = metaData.getBoolean("HE_Test_SDKWanDouJiaEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKCMMMEnabled")) {
            sDKCMMMEnabled = metaData.getBoolean("HE_Test_SDKCMMMEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKUnipayEnabled")) {
            sDKUnipayEnabled = metaData.getBoolean("HE_Test_SDKUnipayEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKCNEnabled")) {
            sDKCNEnabled = metaData.getBoolean("HE_Test_SDKCNEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKOppoEnabled")) {
            sDKOppoEnabled = metaData.getBoolean("HE_Test_SDKOppoEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKGioneeEnabled")) {
            sDKGioneeEnabled = metaData.getBoolean("HE_Test_SDKGioneeEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKLenovoEnabled")) {
            sDKLenovoEnabled = metaData.getBoolean("HE_Test_SDKLenovoEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKEOEEnabled")) {
            sDKEOEEnabled = metaData.getBoolean("HE_Test_SDKEOEEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKAppChinaEnabled")) {
            sDKAppChinaEnabled = metaData.getBoolean("HE_Test_SDKAppChinaEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKBBKEnabled")) {
            sDKBBKEnabled = metaData.getBoolean("HE_Test_SDKBBKEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKGFanEnabled")) {
            sDKGFanEnabled = metaData.getBoolean("HE_Test_SDKGFanEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKHLGEnabled")) {
            sDKHLGEnabled = metaData.getBoolean("HE_Test_SDKHLGEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKNDuoAEnabled")) {
            sDKNDuoAEnabled = metaData.getBoolean("HE_Test_SDKNDuoAEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKAZEnabled")) {
            sDKAZEnabled = metaData.getBoolean("HE_Test_SDKAZEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKWeiBoEnabled")) {
            sDKWeiBoEnabled = metaData.getBoolean("HE_Test_SDKWeiBoEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKJinShanEnabled")) {
            sDKJinShanEnabled = metaData.getBoolean("HE_Test_SDKJinShanEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKWeiXinEnabled")) {
            sDKWeiXinEnabled = metaData.getBoolean("HE_Test_SDKWeiXinEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKWeiXinShareEnabled")) {
            sDKWeiXinShareEnabled = metaData.getBoolean("HE_Test_SDKWeiXinShareEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKEGameEnabled")) {
            sDKEGameEnabled = metaData.getBoolean("HE_Test_SDKEGameEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKGooglePlayCNEnabled")) {
            sDKGooglePlayCNEnabled = metaData.getBoolean("HE_Test_SDKGooglePlayCNEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKAliEnabled")) {
            sDKAliEnabled = metaData.getBoolean("HE_Test_SDKAliEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKHuaweiEnabled")) {
            sDKHuaweiEnabled = metaData.getBoolean("HE_Test_SDKHuaweiEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKCoolpadEnabled")) {
            sDKCoolpadEnabled = metaData.getBoolean("HE_Test_SDKCoolpadEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKBeetalkEnabled")) {
            sDKBeetalkEnabled = metaData.getBoolean("HE_Test_SDKBeetalkEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKBeetalkSAEnabled")) {
            sDKBeetalkSAEnabled = metaData.getBoolean("HE_Test_SDKBeetalkSAEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKVerifyEnabled")) {
            sDKVerifyEnabled = metaData.getBoolean("HE_Test_SDKVerifyEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKYYEnabled")) {
            sDKYYEnabled = metaData.getBoolean("HE_Test_SDKYYEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKWXWBEnabled")) {
            sDKWXWBEnabled = metaData.getBoolean("HE_Test_SDKWXWBEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKPPEnabled")) {
            sDKPPEnabled = metaData.getBoolean("HE_Test_SDKPPEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKCMMMPayEnabled")) {
            sDKCMMMPayEnabled = metaData.getBoolean("HE_Test_SDKCMMMPayEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKUnipayPayEnabled")) {
            sDKUnipayPayEnabled = metaData.getBoolean("HE_Test_SDKUnipayPayEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKAlipayPayEnabled")) {
            sDKAlipayPayEnabled = metaData.getBoolean("HE_Test_SDKAlipayPayEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKGooglePayEnabled")) {
            sDKGooglePayEnabled = metaData.getBoolean("HE_Test_SDKGooglePayEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKEGamePayEnabled")) {
            sDKEGamePayEnabled = metaData.getBoolean("HE_Test_SDKEGamePayEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKEGamePayThirdEnabled")) {
            sDKEGamePayThirdEnabled = metaData.getBoolean("HE_Test_SDKEGamePayThirdEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKWDJPayEnabled")) {
            sDKWDJPayEnabled = metaData.getBoolean("HE_Test_SDKWDJPayEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKWeiXinPayEnabled")) {
            sDKWeiXinPayEnabled = metaData.getBoolean("HE_Test_SDKWeiXinPayEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKCMGAMEPayEnabled")) {
            sDKCMGAMEPayEnabled = metaData.getBoolean("HE_Test_SDKCMGAMEPayEnabled");
        }

        if (metaData.containsKey("HE_Test_SDKCMGAMEEnabled")) {
            sDKCMGAMEEnabled = metaData.getBoolean("HE_Test_SDKCMGAMEEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKMOTUEnabled")) {
            sDKMOTUEnabled = metaData.getBoolean("HE_Test_SDKMOTUEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKSamsungEnabled")) {
            sDKSamsungEnabled = metaData.getBoolean("HE_Test_SDKSamsungEnabled");
        }
        if (metaData.containsKey("HE_Test_SDKTencentJingpinEnabled")) {
            sDKTencentJingpinEnabled = metaData.getBoolean("HE_Test_SDKTencentJingpinEnabled");
        }
        if (metaData.containsKey("HE_Test_GashEnabled")) {
            gashEnabled = metaData.getBoolean("HE_Test_GashEnabled");
        }
        if (metaData.containsKey("HE_Test_MycardEnabled")) {
            mycardEnabled = metaData.getBoolean("HE_Test_MycardEnabled");
        }

        if (metaData.containsKey("HE_Test_AnnouncementEnable")) {
            announcementEnable = metaData.getBoolean("HE_Test_AnnouncementEnable");
        }
        if (metaData.containsKey("HE_Test_AnnounceUrl")) {
            announceUrl = metaData.getString("HE_Test_AnnounceUrl");
        }

        if (metaData.containsKey("HE_Test_metapsEnabled")) {
            metapsEnabled = metaData.getBoolean("HE_Test_metapsEnabled");
        }
        if (metaData.containsKey("HE_Test_metapsForceOpenEnabled")) {
            metapsForceOpenEnabled = metaData.getBoolean("HE_Test_metapsForceOpenEnabled");
        }
        if (metaData.containsKey("HE_Test_metapsTestModeEnabled")) {
            metapsTestModeEnabled = metaData.getBoolean("HE_Test_metapsTestModeEnabled");
        }
        if (metaData.containsKey("HE_Test_appDriverEnabled")) {
            appDriverEnabled = metaData.getBoolean("HE_Test_appDriverEnabled");
        }
        if (metaData.containsKey("HE_Test_appDriverTestModeEnabled")) {
            appDriverTestModeEnabled = metaData.getBoolean("HE_Test_appDriverTestModeEnabled");
        }
        if (metaData.containsKey("HE_Test_tapjoyEnabled")) {
            tapjoyEnabled = metaData.getBoolean("HE_Test_tapjoyEnabled");
        }
        if (metaData.containsKey("HE_Test_ratingGuideEnable")) {
            ratingGuideEnable = metaData.getBoolean("HE_Test_ratingGuideEnable");
        }
        if (metaData.containsKey("HE_Test_blackFishUsingNetwork")) {
            blackFishUsingNetwork = metaData.getBoolean("HE_Test_blackFishUsingNetwork");
        }
        if (metaData.containsKey("HE_Test_ignoreMaxClientVersion")) {
            ignoreMaxClientVersion = metaData.getBoolean("HE_Test_ignoreMaxClientVersion");
        }
        if (metaData.containsKey("HE_Test_useGooglePlayExpansion")) {
            useGooglePlayExpansion = metaData.getBoolean("HE_Test_useGooglePlayExpansion");
        }
        if (metaData.containsKey("HE_Test_fishTalkEnabled")) {
            fishTalkEnabled = metaData.getBoolean("HE_Test_fishTalkEnabled");
        }
        if (metaData.containsKey("HE_Test_bubbleGameEnabled")) {
            bubbleGameEnabled = metaData.getBoolean("HE_Test_bubbleGameEnabled");
        }
        if (metaData.containsKey("HE_Test_MiniGameEnabled")) {
            miniGameEnabled = metaData.getBoolean("HE_Test_MiniGameEnabled");
        }
        if (metaData.containsKey("HE_Test_HitOctopusGameEnabled")) {
            hitOctopusGameEnabled = metaData.getBoolean("HE_Test_HitOctopusGameEnabled");
        }
        if (metaData.containsKey("HE_Test_loginRewardedEnabled")) {
            loginRewardedEnabled = metaData.getBoolean("HE_Test_loginRewardedEnabled");
        }

        if (metaData.containsKey("HE_Test_haveNews")) {
            haveNews = metaData.getBoolean("HE_Test_haveNews");
        }
        if (metaData.containsKey("HE_Test_CameraEnabled")) {
            cameraEnabled = metaData.getBoolean("HE_Test_CameraEnabled");
        }
        if (metaData.containsKey("HE_Test_RandomFriendEnabled")) {
            randomFriendEnabled = metaData.getBoolean("HE_Test_RandomFriendEnabled");
        }
        if (metaData.containsKey("HE_Test_TimeLockEnabled")) {
            timeLockEnabled = metaData.getBoolean("HE_Test_TimeLockEnabled");
        }
        if (metaData.containsKey("HE_Test_InviteCodeTaskEnabled")) {
            inviteCodeTaskEnabled = metaData.getBoolean("HE_Test_InviteCodeTaskEnabled");
        }
        if (metaData.containsKey("HE_Test_jigsawGameEnabled")) {
            jigsawGameEnabled = metaData.getBoolean("HE_Test_jigsawGameEnabled");
        }
        if (metaData.containsKey("HE_Test_reserve1")) {
            reserve1 = metaData.getBoolean("HE_Test_reserve1");
        }
        if (metaData.containsKey("HE_Test_reserve2")) {
            reserve2 = metaData.getBoolean("HE_Test_reserve2");
        }
        if (metaData.containsKey("HE_Test_downloadLVLimit")) {
            downloadLVLimit = metaData.getBoolean("HE_Test_downloadLVLimit");
        }
        if (metaData.containsKey("HE_Test_HeDcLogEnabled")) {
            heDcLogEnabled = metaData.getBoolean("HE_Test_HeDcLogEnabled");
        }
        if (metaData.containsKey("HE_Test_HeDcLogUploadURL")) {
            heDcLogUploadURL = metaData.getString("HE_Test_HeDcLogUploadURL");
        }
        if (metaData.containsKey("HE_Test_feedPetEnabel")) {
            feedPetEnabel = metaData.getBoolean("HE_Test_feedPetEnabel");
        }
        if (metaData.containsKey("HE_Test_showDisplayStats")) {
            showDisplayStats = metaData.getBoolean("HE_Test_showDisplayStats");
        }
        if (metaData.containsKey("HE_Test_useLowResources")) {
            useLowResources = metaData.getBoolean("HE_Test_useLowResources");
        }
        if (metaData.containsKey("HE_Test_resourceLocationDebug")) {
            resourceLocationDebug = metaData.getBoolean("HE_Test_resourceLocationDebug");
        }

        // Setting the string triggers an immediate parse, so gameFeatureLaunchJson follows the
        // newest value. An empty string clears the parsed object.
        if (metaData.containsKey("HE_Test_gameFeatureLaunchStr")) {
            gameFeatureLaunchStr = metaData.getString("HE_Test_gameFeatureLaunchStr");
            initLaunchJson();
        }

        if (metaData.containsKey("HE_Test_obbDownloadHost")) {
            obbDownloadHost = metaData.getString("HE_Test_obbDownloadHost");
        }

        if (metaData.containsKey("HE_Test_showPermissionDesc")) {
            showPermissionDesc = metaData.getBoolean("HE_Test_showPermissionDesc");
        }

        if (metaData.containsKey("HE_Test_accountPolicyUrl")) {
            accountPolicyUrl = metaData.getString("HE_Test_accountPolicyUrl");
        }

        if (metaData.containsKey("HE_Test_accountAgreementUrl")) {
            accountAgreementUrl = metaData.getString("HE_Test_accountAgreementUrl");
        }

        if (metaData.containsKey("HE_Test_androidId")) {
            androidId = metaData.getString("HE_Test_androidId");
        }

        // Also read with getInt, so a string-typed value gives 0.
        if (metaData.containsKey("HE_Test_testLauncherVersionCode")) {
            testLauncherVersionCode = metaData.getInt("HE_Test_testLauncherVersionCode");
        }
        if (metaData.containsKey("HE_Test_fakeNetWorkType")) {
            // The value may be stored as an int or as a string of digits. A non-numeric string
            // makes parseInt throw NumberFormatException.
            fakeNetWorkType = Integer.parseInt(String.valueOf(metaData.get("HE_Test_fakeNetWorkType")));
        }
    }

    public static boolean isBreakpadEnabled() {
        return breakpadEnabled;
    }

    public static boolean isJiraEnabled() {
        return jiraEnabled;
    }

    public static String getErrorTrackUrl() {
        return errorTrackUrl;
    }

    public static String getAppID() {
        return appID;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getServerHost() {
        return serverHost;
    }

    public static String getServerHost2() {
        return serverHost2;
    }

    /**
     * Returns "https" unless update changed it; getDCServerHost compares it with "http" exactly.
     */
    public static String getServerHostProtocal() {
        return serverHostProtocal;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static boolean isProxyEnabled() {
        return proxyEnabled;
    }

    /**
     * Returns null unless update supplied HE_Test_ProxyAddress.
     */
    public static String getProxyAddress() {
        return proxyAddress;
    }

    public static boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public static boolean isCIServiceEnabled() {
        return cIServiceEnabled;
    }

    public static String getCIServiceUrl() {
        return cIServiceUrl;
    }

    public static boolean isApkUpdateEnabled() {
        return apkUpdateEnabled;
    }

    public static int getDCSendInterval() {
        return dCSendInterval;
    }

    public static boolean isDCEnabled() {
        return dCEnabled;
    }

    public static boolean isDCTest() {
        return dCTest;
    }

    public static String getDCServerHost() {
        if (dCServerHost == null) {
            return dCServerHost;
        }
        // A bare host always gets plain http, whatever the protocol setting is.
        if (!dCServerHost.startsWith("http://") && !dCServerHost.startsWith("https://")) {
            return "http://" + dCServerHost;
        } else if (dCServerHost.startsWith("https://") && getServerHostProtocal().equals("http")) {
            // String.replace changes every occurrence of "https" in the value, the scheme
            // included.
            return dCServerHost.replace("https", getServerHostProtocal());
        } else {
            return dCServerHost;
        }
    }

    public static boolean isRemoteNotificationEnabled() {
        return remoteNotificationEnabled;
    }

    public static String getRemoteNotificationServer() {
        return remoteNotificationServer;
    }

    public static String getRemoteNotificationEmptyString() {
        return remoteNotificationEmptyString;
    }

    public static int getRemoteNotificationIntervalMinutes() {
        return remoteNotificationIntervalMinutes;
    }

    public static boolean isGoogleMarketEnabled() {
        return googleMarketEnabled;
    }

    public static String getPaypalHost() {
        return paypalHost;
    }

    public static String getPaypalGetOrderInfoHost() {
        return paypalGetOrderInfoHost;
    }

    public static boolean isResourceLocationConfigCheckEnabled() {
        return resourceLocationConfigCheckEnabled;
    }

    public static String getResourceLocationConfigUpdateUrlFormat() {
        return getServerHostProtocal() + "://" + getServerHost() + resourceLocationConfigUpdateUrlFormat;
    }

    public static int getResourceLocationConfigCheckInterval() {
        return resourceLocationConfigCheckInterval;
    }

    /**
     * Synchronized on the class, like onResDownloadError, so the first-time host choice, error
     * marking and swapping never interleave. The first call picks a host. Every call then checks
     * whether a recorded download error and an elapsed cool-down call for rotating to another
     * host.
     */
    public synchronized static String getResCDNHost(){
        if(curUseCDNHost == null){
            curUseCDNHost = resCDNHost;
            // Read directly from the ResourceLocator singleton each time; this method never
            // modifies the list.
            ArrayList<String> cdnHostList = ResourceLocator.getInstance().cdnHost;
            // Guava's Joiner throws NullPointerException if the list contains a null element.
            Log.d(TAG,"cdnHostList: " + Joiner.on(',').join(cdnHostList));

            // With an empty list, resCDNHost stays in use. The swap check below is skipped too, so
            // no rotation happens.
            if(!cdnHostList.isEmpty()){
                MainActivity activity = MainActivityHolder.ACTIVITY;
                // Needs MainActivityHolder.ACTIVITY to be set once the list is non-empty. The "SP"
                // file's "curCdnHost" entry is written by swapResourceRootUrl, so a host chosen by
                // an earlier swap carries over to later launches.
                SharedPreferences sp = activity.getSharedPreferences("SP",Context.MODE_PRIVATE);
                String cdnHostSp = sp.getString("curCdnHost", "");
                Log.d(TAG,"cdnHostSp: " + cdnHostSp);
                // A saved host counts only if it still appears in the list; otherwise
                // curUseCDNHost stays resCDNHost, not the first entry. Example with list [a, b]:
                // saved "b" gives b, saved "c" gives resCDNHost, and nothing saved gives a.
                if(!cdnHostSp.isEmpty()){
                    for (int i = 0; i < cdnHostList.size(); i++) {
                        if(cdnHostList.get(i).equals(cdnHostSp)){
                            curUseCDNHost =  cdnHostSp;
                            Log.d(TAG, "use sp CDNHost: " + curUseCDNHost);
                            break;
                        }
                    }
                }else{
                    curUseCDNHost = cdnHostList.get(0);
                    Log.d(TAG, "curUseCDNHost: " +curUseCDNHost);
                }

            }
        }

        //判断是否需要更换cdn
        if(!ResourceLocator.getInstance().cdnHost.isEmpty()){
            // A swap needs both a recorded error and more time since the last swap than the
            // cool-down. On the first error, lastSwap and the cool-down are both -1, so the test
            // passes at once. Once the cool-down is 2000, an error 1500 ms after a swap waits for
            // a call made more than 2000 ms after that swap.
            long curTime = System.currentTimeMillis();
            if(resourceRootUrlNotUsableTime > 0 && (curTime - resourceRootUrlLastSwapTime) > curUseResourceRootUrlSwapCD){
                //需要更换rooturl
                swapResourceRootUrl();
            }
        }
        return curUseCDNHost;
    }

    public static String getResourceRootUrl(){
        // Uses the host string as stored, so any scheme comes from the host value; for example "h"
        // gives "h/resources/". Each call may also trigger a CDN swap through getResCDNHost.
        return getResCDNHost() + "/resources/";
    }

    /**
     * 下载出错的地址属于当前CDN时，记录当前root url不可用
     */
    public synchronized static void onResDownloadError(String reqUrl){
        Log.e("StartupConfig", "onResDownloadError :" + reqUrl);
        // Before any host has been chosen there is nothing to mark unreachable, so errors are
        // ignored.
        if(curUseCDNHost == null){
            return ;
        }
        // A prefix match against the current host. Failures on URLs from a host already swapped
        // away do not count against the new one.
        if(reqUrl.startsWith(curUseCDNHost)){
            onCurResourceRootUrlNotReachable();
        }
    }

    /**
     * 播报当前使用的 资源下载地址不可达。
     */
    private static void onCurResourceRootUrlNotReachable() {
        // Only a timestamp is kept. Repeated errors move it forward, but any positive value
        // triggers the same check, and the actual swap waits for the next getResCDNHost call.
        resourceRootUrlNotUsableTime = System.currentTimeMillis();
            Log.d("StartupConfig","onCurResourceRootUrlNotReachable ,resourceRootUrlNotUsableTime:" + resourceRootUrlNotUsableTime);
    }


    /**
     * 更换资源下载地址
     */
    private static void swapResourceRootUrl() {

        // Called only from getResCDNHost, while it holds the class lock and after it has seen a
        // non-empty list, so the modulo below never divides by zero.
        ArrayList<String> cdnHostList = ResourceLocator.getInstance().cdnHost;
        // If the current host is not in the list (for example, it is still resCDNHost), index 0 is
        // assumed and the search starts at the second entry.
        int curIndex = 0;
        for(int i=0;i<cdnHostList.size();i++){
            if(cdnHostList.get(i).equals(curUseCDNHost)){
                curIndex = i;
                break;
            }
        }

        String newCDNHost = null;
        // Tries hosts in circular order after the current one and ends with the current one
        // itself; with 3 hosts and curIndex 1, the order is 2, 0, 1. The first host whose
        // getPublicIp result is non-null wins, and each lookup runs while the class lock is held.
        for (int i = 0; i < cdnHostList.size(); i++) {
            String checkHost = cdnHostList.get((curIndex + i + 1)%cdnHostList.size());
            if(PublicIPResolver.getPublicIp(checkHost) != null){
                // 地址解析成功
                newCDNHost = checkHost;
                break;
            }
        }

        // If no host resolves, curUseCDNHost is unchanged, but the timing below is still updated,
        // so the error is cleared and the cool-down still grows.
        if (newCDNHost != null) {
            // Report payload: t0 is the old host and t1 the new one. They can be equal when only
            // the current host resolved.
            Map<String, String> map = new HashMap<>();
            map.put("t0", curUseCDNHost);
            map.put("t1", newCDNHost);

            // 更新 static curUseCDNHost
            curUseCDNHost = newCDNHost;

            // Saving the new host lets the next process start pick it in getResCDNHost; apply
            // writes the change in the background.
            SharedPreferences.Editor editor = MainActivityHolder.ACTIVITY.getSharedPreferences("SP",Context.MODE_PRIVATE).edit();
            editor.putString("curCdnHost", curUseCDNHost);
            editor.apply();

            DCProcessor.sendDCForJava("newcdn", "change", map);
        }
        Log.d("StartupConfig","swapResourceRootUrl ,resourceRootUrlNotUsableTime:" + resourceRootUrlNotUsableTime + ",resourceRootUrlLastSwapTime" + resourceRootUrlLastSwapTime +",new cdn:" + curUseCDNHost);

        //上一次交换时间
        resourceRootUrlLastSwapTime = System.currentTimeMillis();
        //重置不可用信息
        resourceRootUrlNotUsableTime = -1;
        //更新下一次更改资源地址的最小间隔时间
        if(curUseResourceRootUrlSwapCD < 0){
            // The first swap sets a 2000 ms cool-down before another swap is allowed.
            curUseResourceRootUrlSwapCD = 2000;
        }else{
            // Later swaps multiply by a random factor from 2 to 101, since
            // (int)(Math.random()*100) is 0 to 99. For example, 2000 becomes 4000 with factor 2,
            // or 6000 with factor 3.
            curUseResourceRootUrlSwapCD = curUseResourceRootUrlSwapCD * ( 2 +(int)(Math.random()* 100));
        }
        // Capped at 5000 ms. After the second swap the value is therefore 4000 or 5000, and from
        // the third swap on it is always 5000, because 4000*2 already exceeds the cap.
        curUseResourceRootUrlSwapCD = Math.min(curUseResourceRootUrlSwapCD,5000);
    }


    public static String getSupportResolutions() {
        return supportResolutions;
    }

    public static String getPlatformChannel(){
        return platformChannel;
    }

    public static boolean isStandaloneTWEnabled() {
        return standaloneTWEnabled;
    }

    public static boolean isStandaloneMLEnabled() {
        return standaloneMLEnabled;
    }

    public static boolean isMultiLanguageEnabled() {
        return multiLanguageEnabled;
    }

    public static boolean isFacebookEnabled() {
        return facebookEnabled;
    }

    public static boolean isFacebookJpEnabled() {
        return facebookJpEnabled;
    }

    public static boolean isFacebookArEnabled() {
        return facebookArEnabled;
    }

    public static String getFacebookGroups() {
        return facebookGroups;
    }

    public static boolean isKakaoEnabled() {
        return kakaoEnabled;
    }

    public static boolean isQQGameEnabled() {
        return qQGameEnabled;
    }

    public static boolean isSDK360Enabled() {
        return sDK360Enabled;
    }

    public static boolean isSDK91Enabled() {
        return sDK91Enabled;
    }

    public static boolean isSDKxiaomiEnabled() {
        return sDKxiaomiEnabled;
    }

    public static boolean isSDKBaiDuEnabled() {
        return sDKBaiDuEnabled;
    }

    public static boolean isSDKUCEnabled() {
        return sDKUCEnabled;
    }

    public static boolean isSDKWanDouJiaEnabled() {
        return sDKWanDouJiaEnabled;
    }

    public static boolean isSDKCMMMEnabled() {
        return sDKCMMMEnabled;
    }

    public static boolean isSDKUnipayEnabled() {
        return sDKUnipayEnabled;
    }

    public static boolean isSDKCNEnabled() {
        return sDKCNEnabled;
    }

    public static boolean isSDKOppoEnabled() {
        return sDKOppoEnabled;
    }

    public static boolean isSDKGioneeEnabled() {
        return sDKGioneeEnabled;
    }

    public static boolean isSDKLenovoEnabled() {
        return sDKLenovoEnabled;
    }

    public static boolean isSDKEOEEnabled() {
        return sDKEOEEnabled;
    }

    public static boolean isSDKAppChinaEnabled() {
        return sDKAppChinaEnabled;
    }

    public static boolean isSDKBBKEnabled() {
        return sDKBBKEnabled;
    }

    public static boolean isSDKGFanEnabled() {
        return sDKGFanEnabled;
    }

    public static boolean isSDKHLGEnabled() {
        return sDKHLGEnabled;
    }

    public static boolean isSDKNDuoAEnabled() {
        return sDKNDuoAEnabled;
    }

    public static boolean isSDKAZEnabled() {
        return sDKAZEnabled;
    }

    public static boolean isSDKWeiBoEnabled() {
        return sDKWeiBoEnabled;
    }

    public static boolean isSDKJinShanEnabled() {
        return sDKJinShanEnabled;
    }

    public static boolean isSDKWeiXinEnabled() {
        return sDKWeiXinEnabled;
    }

    public static boolean isSDKWeiXinShareEnabled() {
        return sDKWeiXinShareEnabled;
    }

    public static boolean isSDKEGameEnabled() {
        return sDKEGameEnabled;
    }

    public static boolean isSDKGooglePlayCNEnabled() {
        return sDKGooglePlayCNEnabled;
    }

    public static boolean isSDKAliEnabled() {
        return sDKAliEnabled;
    }

    public static boolean isSDKHuaweiEnabled() {
        return sDKHuaweiEnabled;
    }

    public static boolean isSDKCoolpadEnabled() {
        return sDKCoolpadEnabled;
    }

    public static boolean isSDKBeetalkEnabled() {
        return sDKBeetalkEnabled;
    }

    public static boolean isSDKBeetalkSAEnabled() {
        return sDKBeetalkSAEnabled;
    }

    public static boolean isSDKVerifyEnabled() {
        return sDKVerifyEnabled;
    }

    public static boolean isSDKYYEnabled() { return sDKYYEnabled; }

    public static boolean isSDKWXWBEnabled() {
        return sDKWXWBEnabled;
    }

    public static boolean isSDKPPEnabled() {
        return sDKPPEnabled;
    }

    public static boolean isSDKTencentEnabled() {
        return sDKTencentEnabled;
    }

    public static boolean isSDKTencentJingpinEnabled() {
        return sDKTencentJingpinEnabled;
    }

    public static boolean isSDKMeiZuEnabled() {
        return sDKMeiZuEnabled;
    }

    public static boolean isSDKCMMMPayEnabled() {
        return sDKCMMMPayEnabled;
    }

    /**
     * A runtime switch for this pay flag. A later init, or an update carrying the matching
     * HE_Test_ key, overwrites it.
     */
    public static void setSDKCMMMPayEnabled(boolean sDKCMMMPayEnabled) {
        StartupConfig.sDKCMMMPayEnabled = sDKCMMMPayEnabled;
    }

    public static boolean isSDKUnipayPayEnabled() {
        return sDKUnipayPayEnabled;
    }

    /**
     * Same rule as the other pay setters: init or update can overwrite the value later.
     */
    public static void setSDKUnipayPayEnabled(boolean sDKUnipayPayEnabled) {
        StartupConfig.sDKUnipayPayEnabled = sDKUnipayPayEnabled;
    }

    public static boolean isSDKAlipayPayEnabled() {
        return sDKAlipayPayEnabled;
    }

    public static boolean isSDKGooglePayEnabled() {
        return sDKGooglePayEnabled;
    }

    public static boolean isSDKEGamePayEnabled() {
        return sDKEGamePayEnabled;
    }

    /**
     * Changes only this flag; the separate third-party flag has its own setter below.
     */
    public static void setSDKEGamePayEnabled(boolean sDKEGamePayEnabled) {
        StartupConfig.sDKEGamePayEnabled = sDKEGamePayEnabled;
    }

    public static boolean isSDKEGamePayThirdEnabled() {
        return sDKEGamePayThirdEnabled;
    }

    public static void setSDKEGamePayThirdEnabled(boolean sDKEGamePayThirdEnabled) {
        StartupConfig.sDKEGamePayThirdEnabled = sDKEGamePayThirdEnabled;
    }

    public static boolean isSDKWDJPayEnabled() {
        return sDKWDJPayEnabled;
    }

    public static boolean isSDKWeiXinPayEnabled() {
        return sDKWeiXinPayEnabled;
    }

    public static boolean isSDKCMGAMEPayEnabled() {
        return sDKCMGAMEPayEnabled;
    }

    /**
     * Does not touch sDKCMGAMEPayEnabledForce, which only resources set.
     */
    public static void setSDKCMGAMEPayEnabled(boolean sDKCMGAMEPayEnabled) {
        StartupConfig.sDKCMGAMEPayEnabled = sDKCMGAMEPayEnabled;
    }

    /**
     * Comes only from resources: update has no key for it and there is no setter.
     */
    public static boolean isSDKCMGAMEPayEnabledForce() {
        return sDKCMGAMEPayEnabledForce;
    }

    public static boolean isSDKCMGAMEEnabled() {
        return sDKCMGAMEEnabled;
    }

    public static boolean isSDKMOTUEnabled() {
        return sDKMOTUEnabled;
    }

    public static boolean isSDKSamsungEnabled() {
        return sDKSamsungEnabled;
    }

    public static boolean isSDKQQLoginEnabled() {
        return sDKQQLoginEnabled;
    }

    public static boolean isSDKMiguEnabled() {
        return sDKMiguEnabled;
    }

    public static boolean isSDKTikTokEnabled() {
        return sDKTikTokEnabled;
    }

    public static boolean isSDKMiOverseasEnabled() {
        return sDKMiOverseasEnabled;
    }

    public static boolean isSDKGoogleLoginEnabled() {
        return sDKGoogleLoginEnabled;
    }

    public static boolean isGashEnabled() {
        return gashEnabled;
    }

    public static boolean isMycardEnabled() {
        return mycardEnabled;
    }

    public static boolean isAnnouncementEnable() { return announcementEnable; }

    public static String getAnnounceUrl() { return announceUrl; }

    public static boolean isMetapsEnabled() {
        return metapsEnabled;
    }

    public static boolean isMetapsForceOpenEnabled() {
        return metapsForceOpenEnabled;
    }

    public static boolean isMetapsTestModeEnabled() {
        return metapsTestModeEnabled;
    }

    public static boolean isAppDriverEnabled() {
        return appDriverEnabled;
    }

    public static boolean isAppDriverTestModeEnabled() {
        return appDriverTestModeEnabled;
    }

    public static boolean isTapjoyEnabled() {
        return tapjoyEnabled;
    }

    public static boolean isRatingGuideEnable() {
        return ratingGuideEnable;
    }

    public static boolean isBlackFishUsingNetwork() {
        return blackFishUsingNetwork;
    }

    public static boolean isIgnoreMaxClientVersion() {
        return ignoreMaxClientVersion;
    }

    public static boolean isUseGooglePlayExpansion() {
        return useGooglePlayExpansion;
    }
    
    public static boolean isFishTalkEnabled() {
        return fishTalkEnabled;
    }

    public static boolean isBubbleGameEnabled() {
        return bubbleGameEnabled;
    }

    public static boolean isMiniGameEnabled() {
        return miniGameEnabled;
    }

    public static  boolean isHitOctopusGameEnabled() {
        return hitOctopusGameEnabled;
    }


    public static boolean isLoginRewardedEnabled() {
        return loginRewardedEnabled;
    }

    public static  boolean isHaveNews() {
        return haveNews;
    }

    public static  boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public static  boolean isRandomFriendEnabled() {
        return randomFriendEnabled;
    }

    public static  boolean isTimeLockEnabled() {
        return timeLockEnabled;
    }

    public static  boolean isInviteCodeTaskEnabled() {
        return inviteCodeTaskEnabled;
    }
    public static boolean isJigsawGameEnabled() {
        return jigsawGameEnabled;
    }

    public static  boolean isReserve1() {
        return reserve1;
    }

    public static  boolean isReserve2() {
        return reserve2;
    }

    public static  boolean isDownloadLVLimit() {
        return downloadLVLimit;
    }

    public static boolean isHeDcLogEnabled() {
        return heDcLogEnabled;
    }

    public static  String getHeDcLogUploadURL() {
        return heDcLogUploadURL;
    }

    public static  boolean isFeedPetEnabel() {
        return feedPetEnabel;
    }

    public static  boolean isShowDisplayStats() {
        return showDisplayStats;
    }

    public static  boolean isUseLowResources() {
        return useLowResources;
    }

    public static  boolean isResourceLocationDebug() {
        return resourceLocationDebug;
    }

    /**
     * "" after init, replaced only by update; it can be null if the metadata value was not a
     * string.
     */
    public static  String getGameFeatureLaunchStr() {
        return gameFeatureLaunchStr;
    }

    /**
     * A null or empty string clears the parsed object. If parsing throws, the stack trace is
     * printed and gameFeatureLaunchJson keeps its previous value, which may belong to an older
     * string.
     */
    private static void initLaunchJson(){
        if(gameFeatureLaunchStr == null || gameFeatureLaunchStr.isEmpty()) {
            gameFeatureLaunchJson = null;
        }else {
            try {
                gameFeatureLaunchJson = new JSONObject(gameFeatureLaunchStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the parsed object's keys and stops at the first exact match. It returns "" when
     * nothing is parsed, when no key matches (including a null name), or when getString throws.
     * Example: with {"a":"x"}, name "a" gives "x" and name "b" gives "".
     */
    public static  String getLaunchConfigByName(String name){
        if(gameFeatureLaunchJson == null) {
            return "";
        }
        Iterator<String> it = gameFeatureLaunchJson.keys();
        String launchConfig = "";
        while (it.hasNext()){
            String regName = it.next();
            if(!regName.equals(name))
                continue;
            try {
                launchConfig = gameFeatureLaunchJson.getString(regName);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }
        return launchConfig;
    }

    /**
     * Resource value unless update supplied HE_Test_obbDownloadHost.
     */
    public static  String getObbDownloadHost(){
        return obbDownloadHost;
    }

    public static  boolean isMLHuaweiPayEnabled() {
        return mLHuaweiPayEnabled;
    }

    public static  boolean isShowPermissionDesc() {
        return showPermissionDesc;
    }

    public static  boolean isShowUserAgreement() {
        return showUserAgreement;
    }

    public static  String getOAID() {
        return OAID;
    }

    public static  String getVAID() {
        return VAID;
    }

    public static  String getAAID() {
        return AAID;
    }

    /**
     * OAID, VAID and AAID are written only by these setters, never by init or update.
     */
    public static  void setOAID(String oaid){
        OAID = oaid;
    }

    public static  void setVAID(String vaid){
        VAID = vaid;
    }

    public static  void setAAID(String aaid){
        AAID = aaid;
    }

    public static  boolean isShowAccountPolicy() {
        return showAccountPolicy;
    }

    public static  boolean isCustomPermissionStyle() {
        return customPermissionStyle;
    }

    public static  String getAccountAgreementUrl(){
        return accountAgreementUrl;
    }

    public static  String getAccountPolicyUrl(){
        return accountPolicyUrl;
    }

    public static String getAccountChildUrl(){
        return accountChildUrl;
    }

    public static String getAccountThirdUrl(){
        return accountThirdUrl;
    }

    /**
     * Empty by default; only update's HE_Test_androidId changes it.
     */
    public static String getDebugAndroidId(){
        return androidId;
    }

    public static int getTestLauncherVersionCode(){
        return testLauncherVersionCode;
    }

    /**
     * Set only by update, which accepts either an int or a digit string; otherwise it is 0.
     */
    public static int getFakeNetWorkType() {
        return fakeNetWorkType;
    }

    /**
     * Read from resources only; update has no key for it.
     */
    public static boolean getIsSmallApkLv2() {
        return isSmallApkLv2;
    }
}

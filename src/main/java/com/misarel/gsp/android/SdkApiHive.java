/*
 * Turns an SdkType constant into a live SdkApi object. getSdkApi maps each of the 31 constants to
 * one fully qualified class name, loads that class by reflection and builds it through its
 * no-argument constructor. Nothing is cached, so every call creates a new instance. Loading
 * failures are logged under LOG_TAG and yield null rather than an exception.
 */
package com.misarel.gsp.android;

import android.util.Log;

public class SdkApiHive {
    /**
     * Tag for the Log.e lines written when the reflective load in getSdkApi fails.
     */
    public static final String LOG_TAG = "SdkApiHive";
    /**
     * Each constant has exactly one branch in getSdkApi. A constant added here without a branch
     * leaves the class name null, and Class.forName then throws NullPointerException, which is not
     * among the caught exceptions.
     */
    public enum SdkType {SDK_TYPE_360, SDK_TYPE_91, SDK_TYPE_UC, SDK_TYPE_XM, SDK_TYPE_DJ, SDK_TYPE_DUOKU, SDK_TYPE_WANDJ,
        SDK_TYPE_NEARME, SDK_TYPE_APPCHINA, SDK_TYPE_IAPPPAY, SDK_TYPE_LENOVO, SDK_TYPE_RENREN, SDK_TYPE_HUAWEI,
        SDK_TYPE_JINLI, SDK_TYPE_VIVO, SDK_TYPE_HTC, SDK_TYPE_MUZHIWAN, SDK_TYPE_FGWAN, SDK_TYPE_IBUKA,
        SDK_TYPE_ILOVEGAME, SDK_TYPE_XMWAN, SDK_TYPE_2FUNFUN, SDK_TYPE_PUBGAME, SDK_TYPE_UJOY, SDK_TYPE_NETEASE,
        SDK_TYPE_SQ, SDK_TYPE_ANZHI, SDK_TYPE_JINSHAN, SDK_TYPE_SINA, SDK_TYPE_BAIDU, SDK_TYPE_COOLPAD};

    /**
     * Returns a new instance per call, or null when the class cannot be instantiated, accessed or
     * found, so callers must null-check the result. A null sdkType matches no branch and ends in
     * the same uncaught NullPointerException as an unmatched constant.
     */
    public static SdkApi getSdkApi(SdkType sdkType) {
        SdkApi sdkApi = null;
        // Stays null only for a null or unmatched sdkType; every current constant assigns it.
        String apiTypeClazz = null;
        // Enum constants are singletons, so == is an exact match. For example, SDK_TYPE_UC selects
        // the uc.other.UcApi name, which forName then loads.
        if (sdkType == SdkType.SDK_TYPE_360) {
            // The 360 entry names QihooLogin rather than a class ending in Api. Any class works
            // here if it has an accessible no-argument constructor and implements SdkApi.
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.qihoo360.other.QihooLogin";
        } else if (sdkType == SdkType.SDK_TYPE_91)  {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.nd.other.NdApi";
        } else if (sdkType == SdkType.SDK_TYPE_UC) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.uc.other.UcApi";
        } else if (sdkType == SdkType.SDK_TYPE_XM) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.mi.other.XiaoMiApi";
        } else if (sdkType == SdkType.SDK_TYPE_DJ) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.downjoy.other.DownjoyApi";
        } else if (sdkType == SdkType.SDK_TYPE_DUOKU) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.duoku.other.DuokuApi";
        } else if (sdkType == SdkType.SDK_TYPE_WANDJ) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.wandoujia.other.WdjApi";
        } else if (sdkType == SdkType.SDK_TYPE_NEARME) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.nearme.other.NearmeApi";
        } else if (sdkType == SdkType.SDK_TYPE_APPCHINA) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.appchina.other.AppchinaApi";
        } else if (sdkType == SdkType.SDK_TYPE_IAPPPAY) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.iapppay.other.IapppayApi";
        } else if (sdkType == SdkType.SDK_TYPE_LENOVO) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.lenovo.other.LenovoApi";
        } else if (sdkType == SdkType.SDK_TYPE_RENREN) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.renren.other.RenrenApi";
        } else if (sdkType == SdkType.SDK_TYPE_HUAWEI) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.huawei.other.HuaweiApi";
        } else if (sdkType == SdkType.SDK_TYPE_JINLI) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.jinli.other.JinliApi";
        } else if (sdkType == SdkType.SDK_TYPE_VIVO) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.vivo.other.VivoApi";
        } else if (sdkType == SdkType.SDK_TYPE_HTC) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.htc.other.HtcApi";
        } else if (sdkType == SdkType.SDK_TYPE_MUZHIWAN) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.mzw.other.MuzhiwanApi";
        } else if (sdkType == SdkType.SDK_TYPE_FGWAN) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.fgwan.other.FgwanApi";
        } else if (sdkType == SdkType.SDK_TYPE_IBUKA) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.ibuka.other.IbukaApi";
        } else if (sdkType == SdkType.SDK_TYPE_ILOVEGAME) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.ilovegame.other.ILoveGameApi";
        } else if (sdkType == SdkType.SDK_TYPE_XMWAN) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.xmwan.other.XmwanApi";
        } else if (sdkType == SdkType.SDK_TYPE_2FUNFUN) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.funfun2.other.Funfun2Api";
        } else if (sdkType == SdkType.SDK_TYPE_PUBGAME) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.pubgame.other.PubgameApi";
        } else if (sdkType == SdkType.SDK_TYPE_UJOY) {
        	apiTypeClazz = "com.misarel.gsp.android.payment.channel.ujoy.other.UjoyApi";
        } else if (sdkType == SdkType.SDK_TYPE_NETEASE) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.netease.other.NeteaseApi";
        } else if (sdkType == SdkType.SDK_TYPE_SQ) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.sq.other.SqApi";
        } else if (sdkType == SdkType.SDK_TYPE_ANZHI) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.anzhi.other.AnzhiApi";
        } else if (sdkType == SdkType.SDK_TYPE_JINSHAN) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.jinshan.other.JinshanApi";
        } else if (sdkType == SdkType.SDK_TYPE_SINA) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.sina.other.SinaApi";
        } else if (sdkType == SdkType.SDK_TYPE_BAIDU) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.baidu.other.BaiduApi";
        } else if (sdkType == SdkType.SDK_TYPE_COOLPAD) {
            apiTypeClazz = "com.misarel.gsp.android.payment.channel.coolpad.other.CoolpadApi";
        }
        
        // Class.forName loads and initializes the class, and newInstance runs its no-argument
        // constructor. The cast throws an uncaught ClassCastException if the class does not
        // implement SdkApi.
        try {
            sdkApi = (SdkApi)Class.forName(apiTypeClazz).newInstance();
        } catch (java.lang.InstantiationException  e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (IllegalAccessException  e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return sdkApi;
    }
}

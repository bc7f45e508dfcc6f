/*
 * Sends ISDKMethod calls on to platform controllers that onCreate loads by reflection and keys by
 * PlatformType, so a build without a given SDK jar just lacks that entry. Lifecycle calls and
 * logout go to every loaded controller; account, share, pay, invite and friend calls go only to
 * the controller for m_type, or to SDKDefaultCtl when none is mapped. m_type is stored in
 * SharedPreferences: login and reset write it, and onCreate reads it back. onCreate must run
 * first, because it fills the map and sets m_activity, which the preference code reads.
 */
package com.misarel.happyfish.sdkwxwb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.sdk.ISDKMethod;
import com.misarel.happyfish.utils.JniUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 各平台实例通过反射加载, 兼容没有第三方sdkjar包环境
 */
public class SDKMultiPlatformCtl implements ISDKMethod {
    /**
     * Reads the singleton's current type, so WEIBO gives 2.
     */
    public static int getLoginPlatform() {
        Log.d(TAG, "  getLoginPlatform() " + getInstance().getType());
        return getInstance().getType().getValue();
    }

    /**
     * These numbers are what is written to preferences and what login reads from
     * JniUtils.getInt(0).
     */
    public enum PlatformType {
        NULL(0),
        WEIXIN(1),
        WEIBO(2),
        QQ(3),
        HUAWEI(4),
        OPPO(5),
        TIKTOK(6);

        private int value = 0;

        PlatformType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Scans every constant in turn; an unmatched int such as 9 gives NULL, which onCreate
         * never maps, so calls made with it reach SDKDefaultCtl.
         */
        public static PlatformType fromInt(int i) {
            for (PlatformType p : values())
                if (p.getValue() == i) return p;
            return NULL;
        }
    }

    private static final String TAG = "SDKMultiPlatformCtl";
    private static SDKMultiPlatformCtl instance = null;
    /**
     * Holds WEIXIN only until onCreate replaces it with the saved type.
     */
    private PlatformType m_type = PlatformType.WEIXIN;
    /**
     * Filled only by onCreate; a platform whose class fails to load, or whose flag is off, has no
     * entry.
     */
    private Map<PlatformType, ISDKMethod> platformInstanceMap = new HashMap<PlatformType, ISDKMethod>();

    private Activity m_activity = null;

    SDKMultiPlatformCtl() {
    }

    public static SDKMultiPlatformCtl getInstance() {
        if (instance == null) {
            instance = new SDKMultiPlatformCtl();
        }
        return instance;
    }

    /**
     * Used when nothing is saved yet, when login cannot read a type, and by reset.
     */
    private PlatformType getDefaultLoginPlatform() {
        return PlatformType.WEIBO;
    }

    // 初始化的时候加入所有要用的实例
    @Override
    public void onCreate(Activity mActivity) {
        Log.d(TAG, "SDKMultiPlatformCtl onCreate");
        m_activity = mActivity;
        // Each platform sits in its own try, so a missing class or a failed cast skips only that
        // platform. WEIXIN, WEIBO and QQ get onCreate called on them; HUAWEI, OPPO and TIKTOK are
        // only fetched by getInstance.
        try {
            Class<?> c = Class.forName("com.misarel.happyfish.sdkweixin.SDKWeinXinLoginController");
            Method m = c.getMethod("getInstance");
            Object instance = m.invoke(null);
            m = c.getMethod("onCreate", new Class[]{Activity.class});
            m.invoke(instance, mActivity);
            platformInstanceMap.put(PlatformType.WEIXIN, (ISDKMethod) instance);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> c = Class.forName("com.misarel.happyfish.sdkweibo.SDKWeiboController");
            Method m = c.getMethod("getInstance");
            Object instance = m.invoke(null);
            m = c.getMethod("onCreate", new Class[]{Activity.class});
            m.invoke(instance, mActivity);
            platformInstanceMap.put(PlatformType.WEIBO, (ISDKMethod) instance);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // QQ, HUAWEI, OPPO and TIKTOK are loaded only when their StartupConfig flag is on.
        if (StartupConfig.isSDKQQLoginEnabled()) {
            try {
                Class<?> c = Class.forName("com.misarel.happyfish.sdkYSDK.SDKYSDKController");
                Method m = c.getMethod("getInstance");
                Object instance = m.invoke(null);
                m = c.getMethod("onCreate", new Class[]{Activity.class});
                m.invoke(instance, mActivity);
                platformInstanceMap.put(PlatformType.QQ, (ISDKMethod) instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (StartupConfig.isSDKHuaweiEnabled()) {
            try {
                Class<?> c = Class.forName("com.misarel.happyfish.payment.HuaWeiController");
                Method m = c.getMethod("getInstance");
                Object instance = m.invoke(null);
                platformInstanceMap.put(PlatformType.HUAWEI, (ISDKMethod) instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (StartupConfig.isSDKOppoEnabled()) {
            try {
                Class<?> c = Class.forName("com.misarel.happyfish.sdkoppo.SDKOPPOController");
                Method m = c.getMethod("getInstance");
                Object instance = m.invoke(null);
                platformInstanceMap.put(PlatformType.OPPO, (ISDKMethod) instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (StartupConfig.isSDKTikTokEnabled()) {
            try {
                Class<?> c = Class.forName("com.misarel.happyfish.sdktiktok.SDKTikTokController");
                Method m = c.getMethod("getInstance");
                Object instance = m.invoke(null);
                platformInstanceMap.put(PlatformType.TIKTOK, (ISDKMethod) instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Restores the last saved type; this must come after m_activity is set above, because
        // getLoginType reads it without a null check.
        m_type = getLoginType();
        // A stored value that fromInt maps to NULL becomes WEIBO only when the BaiDu flag is on;
        // otherwise m_type stays NULL and calls fall back to SDKDefaultCtl.
        if (StartupConfig.isSDKBaiDuEnabled()) {
            if (m_type == PlatformType.NULL)
                m_type = PlatformType.WEIBO;
        }
    }

    @Override
    public void onDestroy(Activity mActivity) {
        // Forwards to every loaded controller; HashMap gives no fixed order.
        Iterator<ISDKMethod> it = platformInstanceMap.values().iterator();
        while (it.hasNext()) {
            ISDKMethod cur = it.next();
            cur.onDestroy(mActivity);
        }
    }

    @Override
    public void onPause(Activity mActivity) {
        Iterator<ISDKMethod> it = platformInstanceMap.values().iterator();
        while (it.hasNext()) {
            ISDKMethod cur = it.next();
            cur.onPause(mActivity);
        }

    }

    @Override
    public void onResume(Activity mActivity) {

        Iterator<ISDKMethod> it = platformInstanceMap.values().iterator();
        while (it.hasNext()) {
            ISDKMethod cur = it.next();
            cur.onResume(mActivity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator<ISDKMethod> it = platformInstanceMap.values().iterator();
        while (it.hasNext()) {
            ISDKMethod cur = it.next();
            cur.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * For example, if m_type is QQ but the QQ flag was off, no entry exists, so a warning is
     * logged and the no-op controller answers.
     */
    public ISDKMethod getCurPlatformInstance() {
        ISDKMethod res = platformInstanceMap.get(m_type);
        if (res == null) {
            Log.w(TAG, "getCurPlatformInstance can't find instance of type:" + m_type);
            res = SDKDefaultCtl.getInstance();
        }
        return res;
    }

    // 显示登陆界面
    @Override
    public void login() {

        //由登陆界面传入
        try {
            // An int such as 1 gives WEIXIN, and an unknown int gives NULL; if the call throws,
            // WEIBO is used instead.
            m_type = PlatformType.fromInt(JniUtils.getInt(0));
        } catch (Exception e) {
            e.printStackTrace();
            m_type = getDefaultLoginPlatform();
        }

        // Saved before the controller is called, so the next onCreate restores this choice even if
        // login does not finish.
        saveLoginType(m_type);
        Log.d(TAG, "SDKMultiPlatformCtl login type：" + m_type);
        ISDKMethod controller = getCurPlatformInstance();
        controller.login();
    }


    // 退出所有
    @Override
    public void logout() {
        // Logs out of every loaded platform, not just the current one, and then reset writes WEIBO
        // back to preferences.
        Iterator<ISDKMethod> it = platformInstanceMap.values().iterator();
        while (it.hasNext()) {
            ISDKMethod cur = it.next();
            cur.logout();
        }
        reset();
    }

    // 重置
    public void reset() {
        m_type = getDefaultLoginPlatform();
        saveLoginType(m_type);
    }

    // 获取登录类型
    public PlatformType getType() {
        return m_type;
    }

    // 是否已经登陆 返回当前的
    @Override
    public boolean isLogin() {
        return getCurPlatformInstance().isLogin();
    }

    // 获取适合的token 返回当前的
    @Override
    public String getAccessToken() {
        return getCurPlatformInstance().getAccessToken();
    }

    // 获取SnsID 返回当前的
    @Override
    public String getSnsId() {
        return getCurPlatformInstance().getSnsId();
    }

    // 设置SNSID
    @Override
    public void setSnsId(String snsId) {
        ISDKMethod cm = getCurPlatformInstance();
        cm.setSnsId(snsId);
    }

    // 分享功能
    @Override
    public void share(String content) {
        ISDKMethod cm = getCurPlatformInstance();
        cm.share(content);
    }

    // 调起支付
    @Override
    public void showPayUI(String payInfo) {
        ISDKMethod cm = getCurPlatformInstance();
        cm.showPayUI(payInfo);
    }

    // 调起邀请好友功能
    @Override
    public void showInvite(String content) {
        ISDKMethod cm = getCurPlatformInstance();
        cm.showInvite(content);
    }

    // 好友信息
    @Override
    public void getSnsFriends() {
        ISDKMethod cm = getCurPlatformInstance();
        cm.getSnsFriends();
    }

    /**
     * Returns without saving if onCreate has not set m_activity yet; commit writes the value
     * before returning.
     */
    private void saveLoginType(PlatformType type) {
        try {
            if (m_activity == null) {
                Log.d(TAG, "SDKMultiPlatformCtl mContext == null");
                return;
            }

            SharedPreferences sp = m_activity.getSharedPreferences("weixin_weibo_login_type", Context.MODE_PRIVATE);
            Editor e = sp.edit();
            e.putInt("type", type.getValue());
            e.commit();
            Log.d(TAG, "SDKMultiPlatformCtl type:" + type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no value is stored, the default is WEIBO's value 2; with m_activity still null this
     * call would throw.
     */
    private PlatformType getLoginType() {
        SharedPreferences sp = m_activity.getSharedPreferences("weixin_weibo_login_type", Context.MODE_PRIVATE);
        return PlatformType.fromInt(sp.getInt("type", getDefaultLoginPlatform().getValue()));
    }

    @Override
    public void guestLogin() {
    }
}

/*
 * Obtains one push token by trying candidate channel classes in a fixed order, loading each by
 * reflection. init copies the names into a queue and starts the first; each channel reports
 * through onChannelInitEnd. That method saves the first token to shared preferences and stops, or
 * moves to the next name. Classes absent from the build or failing to construct are skipped.
 */
package com.misarel.happyfish.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PushCtl implements IPushChannelListener {
    private static final String TAG = PushCtl.class.getSimpleName();

    private static PushCtl instance = null;

    public static PushCtl getInstance() {
        if (null == instance) {
            instance = new PushCtl();
        }
        return instance;
    }

    /**
     * Candidate class names tried in insertion order; the first to yield a token wins.
     */
    private List<String> channelClassNames = new ArrayList<>();
    /**
     * Names not yet tried in the current run; emptied on success.
     */
    private List<String> toInitChannelClassNames;
    private Activity mActivity;
    /**
     * Channel whose result is awaited; reports from any other instance are ignored.
     */
    private PushChannelBase curInitChannel;
    private String mToken;
    private String mChannelName;

    /**
     * Each name is resolved at run time, so one missing from the build is simply passed over.
     */
    PushCtl() {
        channelClassNames.add("com.misarel.happyfish.push.channel.firebase.PushChannelFireBase");
        channelClassNames.add("com.misarel.happyfish.push.channel.oppo.PushChannelOppo");
        channelClassNames.add("com.misarel.happyfish.push.channel.huawei.PushChannelHuawei");
        channelClassNames.add("com.misarel.happyfish.push.channel.meizu.PushChannelMeizu");
        channelClassNames.add("com.misarel.happyfish.push.channel.mi.PushChannelMi");
        channelClassNames.add("com.misarel.happyfish.push.channel.xg.PushChannelXg");
    }

    /**
     * Calling again restarts from the first channel with a fresh queue.
     */
    public void init(Activity activity) {
        Log.d(TAG, "init");
        this.mActivity = activity;
        toInitChannelClassNames = new ArrayList<>();
        toInitChannelClassNames.addAll(channelClassNames);
        tryInitNext();
    }

    /**
     * The next name is tried only from onChannelInitEnd or an exception here, so a channel that
     * never reports back leaves the rest untried.
     */
    private void tryInitNext() {
        if (toInitChannelClassNames.size() <= 0) {
            Log.d(TAG, "tryInitNext ,toInitChannelClassNames size is 0");
            return;
        }
        String clsName = toInitChannelClassNames.remove(0);
        Log.d(TAG, "tryInitNext ,clsName:" + clsName);
        try {
            Class<?> clazz = Class.forName(clsName);
            // newInstance needs an accessible no-argument constructor; a class that is not a
            // PushChannelBase fails the cast and is skipped below.
            PushChannelBase channelInst = (PushChannelBase) clazz.newInstance();
            curInitChannel = channelInst;
            // Listener and curInitChannel are set before init, so a channel that reports
            // synchronously inside init is still accepted.
            channelInst.listener = this;
            channelInst.init(mActivity);
        } catch (ClassNotFoundException cnErr) {
            Log.d(TAG, "tryInitNext ,class not found");
            tryInitNext();
        } catch (Exception e) {
            Log.d(TAG, "tryInitNext ,java error");
            e.printStackTrace();
            tryInitNext();
        }

    }

    @Override
    public void onChannelInitEnd(PushChannelBase whichChannel, String token, String errMsg) {
        // Rejects late or stray reports, such as a second one from a channel already handled.
        if (curInitChannel != whichChannel) {
            String curChannelName = curInitChannel != null ? curInitChannel.getName() : "null";
            String whichChannelName = whichChannel != null ? whichChannel.getName() : "null";
            String errformatStr = "mismatch channel init ,curInitChannel:%s ,init end channel:%s";
            Log.e(TAG, String.format(errformatStr, curChannelName, whichChannelName));
            return;
        }
        // Cleared so a repeat report from this channel fails the check above.
        curInitChannel = null;
        if (null != token) {    //如果某个渠道，拿到了token，直接返回被接受，不需要继续了
            toInitChannelClassNames.clear();
            mChannelName = whichChannel.getName();
            mToken = token;
            Log.d(TAG, "get token success ,stop init, channelName=" + mChannelName + ", token=" + mToken);
            saveToken(mActivity, mToken, mChannelName);
            return;
        }
        // On failure with names left the next is tried; with none left, no token is saved.
        if (toInitChannelClassNames.size() <= 0) {
            Log.d(TAG, "get token totally fail");
        } else {
            tryInitNext();
        }
    }

    /**
     * Writes token and channel name under keys token and tokenType in the private push_info
     * preferences, synchronously via commit; exceptions are logged and dropped.
     */
    void saveToken(Activity ctx, String token, String tokenType) {
        String FILE_TOKEN_NAME = "push_info";
        try {
            SharedPreferences saveConfig = ctx.getSharedPreferences(FILE_TOKEN_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = saveConfig.edit();
            editor.putString("token", token);
            editor.putString("tokenType", tokenType);
            editor.commit();
            Log.d(TAG, "saveToken:" + token + ",type=" + tokenType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

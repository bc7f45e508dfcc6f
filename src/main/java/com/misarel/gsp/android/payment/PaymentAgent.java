/*
 * Runs the payment module: init reads the payment config, sets the shared host fields and calls
 * onCreate on each new channel, and the constructor starts one shared timer that resends failed
 * payment confirmations. Failed orders are kept in local settings as a JSON array of order strings
 * used as a queue: popFailedOrder removes the head and recoredFailedOrder appends at the tail. On
 * each timer tick, when a context exists and the network is connected, one order is popped on a
 * new thread and posted again to the payment host. A failed post puts the order back at the tail
 * with its retry count raised.
 */
package com.misarel.gsp.android.payment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspLocalSetting;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.GspModule;
import com.misarel.android.HttpCallback;
import com.misarel.gsp.android.base.net.http.HttpUtil;
import com.misarel.gsp.android.config.GspConfigManager;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.channel.Channel;
import com.misarel.gsp.android.payment.channel.ChannelHive;
import com.misarel.gsp.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * PaymentAgent 作为GSP Module<br/>
 * 1.补发失败订单<br/>
 * 2.初始化Channel<br/>
 */
public class PaymentAgent implements GspModule {
    private static final String TAG = "PaymentAgent";
    /**
     * An order is re-queued only while its retry count is at most this value, so one starting at 0
     * can be re-queued 11 times (counts 1 through 11) before a further failure drops it.
     */
    private static final int MAX_REPAIR_RETRY_COUNT = 10;
    /**
     * Replaced by each init call, and created with default hosts by getInstance while still null.
     */
    private static PaymentAgent singleton;
    /**
     * Static, so every instance shares these hosts and each constructor call overwrites them.
     */
    private static String poseidonHost;
    private static String paymentHost;
    /**
     * Created by the first constructor and never replaced, so later instances add no second timer.
     */
    protected static Timer m_timer;

    /**
     * 补发单操作
     */
    private void repairOrders() {
        // Each call handles at most one queued order on its own thread, so the timer drains the
        // queue one order per tick.
        Thread repairThread = new Thread(new Runnable() {
            public void run() {

                FailedOrder order = popFailedOrder();
                Log.i("repairOrders", "prepare repair orders.");
                if (order != null) {
                    Log.i("repairOrders", "prepare repair order: "
                            + order.toString());
                    repairThisOrder(order);
                }
            }
        });
        repairThread.start();
    }

    /**
     * Requires singleton to be set by getInstance or init beforehand; otherwise this throws
     * NullPointerException.
     */
    public static void startRepair() {
        singleton.repairOrders();
    }

    private void repairThisOrder(final FailedOrder order) {
        // The HTTP post is given this activity, so without one nothing is sent.
        if (PmtActivity.mActivity == null) {
            return;
        }
        HttpCallback httpCallback = new HttpCallback() {

            @Override
            public void onSuccess(String response) {
                Log.i("httpRequest result: ", response);
                JSONTokener jsonParser = new JSONTokener(response);
                try {
                    JSONObject responseJson = (JSONObject) jsonParser.nextValue();
                    String result = responseJson.getString("result");
                    if ("success".equals(result)) {
                        Log.d(TAG, "Purchase successful.");
                        Log.d(TAG, "Purchase is gas. Starting gas consumption.");
                    } else {
                        Log.d(TAG, "Purchase failed." + response);
                        throw new Exception(response);
                    }

                } catch (Exception e) {
                    Log.e("repairThisOrder", e.getMessage());
                    if (order.getRetry() <= MAX_REPAIR_RETRY_COUNT) {
                        retryRepair(order);
                    }
                }
            }

            @Override
            public void onError(int code, String message, String response) {
                if (order.getRetry() <= MAX_REPAIR_RETRY_COUNT) {
                    retryRepair(order);
                }

            }
        };

        confirmOrderHttp(httpCallback, order.getData());

    }

    private void retryRepair(FailedOrder order) {
        // Raising the count before recording stores the new count in the queued JSON.
        order.setRetry(order.getRetry() + 1);
        recoredFailedOrder(order);

    }

    private void recoredFailedOrder(FailedOrder order) {

        // Appending at the tail means a failing order waits behind every other queued order before
        // its next attempt.
        JSONArray fl = null;
        try {
            fl = getFailedList();
        } catch (JSONException e) {
            Log.e("recoredFailedOrder", e.getMessage());
            // 本地存储的列表无法解析时重新开始
            fl = new JSONArray();
        }

        // The array holds each order as a JSON string, not a nested object, which is why
        // popFailedOrder calls toString on the element before parsing.
        fl.put(order.toString());
        Log.i("recoredFailedOrder", order.toString());
        writeValue(fl.toString());
    }

    private void writeValue(String v) {

        Context context = GspEnvironment.getInstance().getAndroidContext();
        Log.i("writeValue", v);
        GspLocalSetting
                .getInstance()
                .setStringValueByKey(context, GspLocalSetting.KEY.pay_failed_orders, v);

    }

    private JSONArray getFailedList() throws JSONException {
        Context context = GspEnvironment.getInstance().getAndroidContext();

        // A missing setting reads as "[]", an empty queue.
        String v = GspLocalSetting.getInstance()
                .getStringValueByKey(context, GspLocalSetting.KEY.pay_failed_orders, "[]");
        Log.i("getFailedList", v);

        return new JSONArray(v);
    }

    private FailedOrder popFailedOrder() {
        List<Object> remainingOrders = new ArrayList<>();
        FailedOrder order = null;
        try {
            JSONArray fl = getFailedList();

            // Example: stored ["A","B","C"] returns the order parsed from "A" and writes back
            // ["B","C"]; an empty array returns null and writes "[]".
            if (fl.length() > 0) {
                for (int i = 1; i < fl.length(); i++) {
                    remainingOrders.add(fl.get(i));
                    Log.i("newQl add", "" + i);

                }
                order = FailedOrder.generatorFailedOrder(fl.get(0).toString());

            }

        } catch (Exception e) {
            Log.e("recoredFailedOrder", e.getMessage());
        }
        String v = new JSONArray(remainingOrders).toString();
        Log.i("popFailedOrder will write", v);
        writeValue(v);

        return order;
    }

    private void confirmOrderHttp(HttpCallback callback,
                                  Map<String, String> postData) {

        String gspAppId = GspMetaHive.getInstance().getGspAppId();
        String gameUserId = GspMetaHive.getInstance().getGameUserId();
        String path = gspAppId + "/" + gameUserId;

        // Example: host "h/" with app id 9 and user u1 gives "h/userpayment/53/1/pay/9/u1"; no
        // slash is inserted after the host, so the host must end with one.
        String postUrl = getPaymentHost() + "userpayment/53/1"
                + "/pay/" + path;

        HttpUtil.asyncPost(PmtActivity.mActivity,
                callback, postUrl, postData);

    }

    public static String getPaymentHost() {
        return paymentHost;
    }

    public static String getPoseidonHost() {
        return poseidonHost;
    }

    /**
     * If init has not run yet, this creates the agent with built-in hosts, which also starts the
     * repair timer.
     */
    public static PaymentAgent getInstance() {

        if (singleton == null) {
            Log.i(TAG, "init by default");
            singleton = new PaymentAgent("http://payment.vendor.example/",
                    "http://m.pay.vendor.example/");
        }

        return singleton;
    }

    @Override
    public void init(Context context) throws GspException {
        Log.i(TAG, "init be call");
        // The config must contain a "host" entry; a missing "poseidonHost" becomes an empty string
        // rather than the constructor's fallback, because that fallback applies only to null.
        Map config = GspConfigManager.getInstance().getPaymentConfig();
        if (config == null || config.isEmpty()) {
            throw new GspException("config won't empty");
        } else if (!config.containsKey("host")) {
            throw new GspException("config key [host] won't empty");
        }

        // Each init builds a new agent and overwrites the static hosts, while the existing timer
        // keeps running.
        singleton = new PaymentAgent(config.get("host").toString(), config.get("poseidonHost") == null ? "" : config.get("poseidonHost").toString());
        Log.i(TAG, "init complete");
        invokeChannelOnCreate(context);
    }

    @Override
    public void setGameUserId(String gameUserId) throws GspException {
    }

    @Override
    public Map moduleInfo() throws GspException {
        return null;
    }

    /**
     * Reloading simply repeats init, including the channel onCreate calls.
     */
    public void reloadConfig(Context context) throws GspException {
        init(context);
    }


    public static void invokeChannelOnCreate(Context context) {

        Map<ChannelHive.ChannelId, Channel> holder = ChannelHive
                .getNewChannels();
        // A null or empty channel map is ignored, and null channels inside it are skipped.
        if (holder == null || holder.isEmpty()) {
            return;
        }
        Collection<Channel> channels = holder.values();
        for (Channel chn : channels) {
            if (chn != null) {
                chn.onCreate(context);
            }
        }
    }


    protected PaymentAgent(String paymentHost, String poseidonHost) {
        PaymentAgent.paymentHost = paymentHost;
        PaymentAgent.poseidonHost = poseidonHost == null ? "http://m.pay.vendor.example/"
                : poseidonHost;
        if (m_timer == null) {
            m_timer = new Timer();
            // Runs at once and then every 29000 ms. The task belongs to the instance that created
            // the timer, so repairOrders runs on that first instance even after init replaces
            // singleton; repairOrders reads only static and global state, so the outcome is the
            // same.
            m_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Log.i("m_timer", "start repair schedule");
                        Context context = GspEnvironment.getInstance().getAndroidContext();

                        if (context != null && NetworkUtils.isConnect(context)) {
                            repairOrders();
                        }

                        Log.i("m_timer", "init-->timer executed!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 0L, 29000L);
        }
    }

    @Deprecated
    public Transaction startTransaction(String channel_id,
                                        Map<String, String> payEventInfo, Activity pmtActivity)
            throws GspException {
        // Takes the channel id by name and converts it with ChannelId.valueOf before building the
        // Transaction.
        return new Transaction(ChannelHive.ChannelId.valueOf(channel_id), payEventInfo,
                pmtActivity);
    }

    public Transaction startTransaction(ChannelHive.ChannelId channel_id,
                                        Map<String, String> payEventInfo, Activity pmtActivity)
            throws GspException {
        return new Transaction(channel_id, payEventInfo,
                pmtActivity);
    }
}

/*
 * Sets up the SDK once per process through the shared instance. init rejects a null activity,
 * keeps it as the context getAndroidContext later returns, hands the app id and secret to
 * GspMetaHive and starts data collection with the DcParams values. It then registers the DC,
 * customer support and payment modules and inits each in turn. A failing module does not stop the
 * others: each result goes to onMoudleComplete, then onAllMoudleComplete gets SUCCESS, or UNKNOWN
 * with the first failure. setGameUserId records the id in GspMetaHive and passes it to every
 * module registered so far, so before init only the hive learns it.
 */
package com.misarel.gsp.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.customersupport.GspCustomerSupportAgent;
import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.gsp.android.dc.model.DcParams;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.PaymentAgent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entry point of the SDK: init keeps the app's id, secret and activity, starts the modules present
 * in this build (DC, customer support, payment) and reports each one to the callback.
 */
public class GspEnvironment {
    private static final String TAG = "GspEnvironment";

    public enum ServerNode {
        CN, US
    }

    public enum GspModuleId {
        DC, AD, NOTIFICATION, CUSTOMERSUPPORT, PAYMENT
    }

    private static final GspEnvironment instance = new GspEnvironment();
    private Activity activity;
    /**
     * LinkedHashMap keeps insertion order, so modules init and receive the user id in the order
     * DC, customer support, payment; a second init replaces entries under the same keys rather
     * than adding duplicates.
     */
    private final Map<GspModuleId, GspModule> modules = new LinkedHashMap<GspModuleId, GspModule>();

    public static GspEnvironment getInstance() {
        return instance;
    }

    public void init(Activity activity, String appId, String secretKey, ServerNode serverNode,
                     DcParams dcParams, CallbackModuleInit callback) throws GspException {
        if (activity == null) {
            throw new GspException("activity is null");
        }
        this.activity = activity;
        GspMetaHive.getInstance().setApp(appId, secretKey);

        // dcParams must not be null: this line dereferences it before any callback fires, so a
        // null throws NullPointerException straight to the caller.
        GspDcAgent.getInstance().dcStart(activity, dcParams.getUniqueKey(), dcParams.getPlatform(),
                dcParams.getDcServerNode());
        modules.put(GspModuleId.DC, GspDcAgent.getInstance());
        modules.put(GspModuleId.CUSTOMERSUPPORT, GspCustomerSupportAgent.getInstance());
        modules.put(GspModuleId.PAYMENT, PaymentAgent.getInstance());

        // Holds only the first failure, e.g. "PAYMENT: timeout"; it stays null when every module
        // succeeds, which selects SUCCESS at the end.
        String firstError = null;
        for (Map.Entry<GspModuleId, GspModule> m : modules.entrySet()) {
            try {
                m.getValue().init(activity);
                callback.onMoudleComplete(m.getKey(), GspErrorCode.SUCCESS, null);
            } catch (Exception e) {
                Log.e(TAG, m.getKey() + " init failed", e);
                if (firstError == null) {
                    firstError = m.getKey() + ": " + e.getMessage();
                }
                callback.onMoudleComplete(m.getKey(), GspErrorCode.UNKNOWN, e.getMessage());
            }
        }
        callback.onAllMoudleComplete(firstError == null ? GspErrorCode.SUCCESS : GspErrorCode.UNKNOWN, firstError);
    }

    public Context getAndroidContext() {
        return activity;
    }

    public void setGameUserId(String gameUserId) throws GspException {
        GspMetaHive.getInstance().setGameUserId(gameUserId);
        // An exception from one module propagates at once, so modules later in the map are not
        // told the new id.
        for (GspModule m : modules.values()) {
            m.setGameUserId(gameUserId);
        }
    }
}

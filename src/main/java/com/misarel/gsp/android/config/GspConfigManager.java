package com.misarel.gsp.android.config;

import android.content.Context;

import com.misarel.gsp.android.GspEnvironment;
import com.misarel.happyfish.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Server settings of the DC and payment modules, read from the app's resources
 * (gsp_dc_url, gsp_payment_host, gsp_poseidon_host).
 */
public class GspConfigManager {
    private static final GspConfigManager instance = new GspConfigManager();

    public static GspConfigManager getInstance() {
        return instance;
    }

    public Map<String, Object> getDcConfig(Context context) {
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("dc_url", context.getString(R.string.gsp_dc_url));
        return config;
    }

    /** Empty until GspEnvironment.init has given the SDK a context. */
    public Map<String, Object> getPaymentConfig() {
        Map<String, Object> config = new HashMap<String, Object>();
        Context context = GspEnvironment.getInstance().getAndroidContext();
        if (context != null) {
            config.put("host", context.getString(R.string.gsp_payment_host));
            config.put("poseidonHost", context.getString(R.string.gsp_poseidon_host));
        }
        return config;
    }
}

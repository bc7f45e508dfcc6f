/*
 * Connects an interstitial ad from the wind SDK to the mediation layer. loadAd builds a request
 * from the strategy and the mediation request, replaces any earlier ad object and starts loading
 * it. The adapter is also that ad's listener, so each SDK event is passed on to the connector set
 * by initWithAdConnector, and events are dropped while that connector is null. The strategy most
 * recently passed to initializeSdk, loadAd or presentVideoAd is the one those events report.
 * readyTime holds the time of the last successful load, and SDK start and version queries go
 * through the shared WindSdkManager.
 */
package com.velrilio.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.czhj.sdk.logger.SigmobLog;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.interstitial.WindInterstitialAd;
import com.selmetix.windad.interstitial.WindInterstitialAdListener;
import com.selmetix.windad.interstitial.WindInterstitialAdRequest;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdAdapter;
import com.velrilio.sdk.base.WMAdBaseConnector;
import com.velrilio.sdk.base.WMAdConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.ADStrategy;

import java.util.HashMap;
import java.util.Map;

public class WindInterstitialAdapter extends WMAdAdapter implements WindInterstitialAdListener {
    /**
     * Cast from the base connector in initWithAdConnector; every callback checks it for null
     * before using it.
     */
    private WMAdConnector connector;
    /**
     * Rebuilt on every loadAd and set to null by destroy.
     */
    private WindInterstitialAd interstitialAd;
    /**
     * Wall-clock milliseconds of the last load success; 0 means no load success is recorded since
     * the last load, show or destroy.
     */
    private long readyTime = 0;
    /**
     * The SDK callbacks carry only a string, so this field supplies the strategy they report to
     * the connector.
     */
    private ADStrategy strategy;
    private String tokenKey = "sdkToken";
    /**
     * Map key under which loadBidding reports the SDK version.
     */
    private String versionKey = "sdkVersion";

    private WMAdapterError createError(int i, String str) {
        return new WMAdapterError(i, str);
    }

    @Override
    public void destroy() {
        // The null check lets destroy be called more than once; readyTime is cleared only when an
        // ad object existed.
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
            this.interstitialAd = null;
            this.readyTime = 0L;
        }
    }

    @Override
    public long getAdapterReadyTime() {
        return this.readyTime;
    }

    @Override
    public int getAdapterVersion() {
        return WindSdkManager.getInstance().getTimeout();
    }

    @Override
    public String getChannelSdkVersion() {
        return WindSdkManager.getInstance().getVersion();
    }

    @Override
    public void initWithAdConnector(WMAdBaseConnector baseConnector) {
        this.connector = (WMAdConnector) baseConnector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy strategy) {
        try {
            this.strategy = strategy;
            // The manager starts the SDK only once, so later calls return without doing anything;
            // a failure is only logged and no connector callback follows.
            WindSdkManager.getInstance().init(context, strategy);
        } catch (Throwable th) {
            SigmobLog.i(getClass().getName() + "initializeSdk fail");
        }
    }

    @Override
    public boolean isInit() {
        return WindSdkManager.getInstance().isInitialized();
    }

    @Override
    public boolean isReady(ADStrategy strategy) {
        WindInterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            return ad.isReady();
        }
        return false;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, WindMillAdRequest request, ADStrategy strategy) {
        try {
            // Cleared first so getAdapterReadyTime reads 0 while the new load is in flight.
            this.readyTime = 0L;
            this.strategy = strategy;
            // Copies the mediation SDK's personalized-ads setting into the wind SDK before the
            // request is built.
            WindSdkManager.getInstance().syncPersonalization();
            String placement_id = strategy.getPlacement_id();
            WindInterstitialAdRequest adRequest = new WindInterstitialAdRequest(placement_id, request.getUserId(), request.getOptions());
            // The load id goes in as an ext option only when it is non-empty; otherwise no ext
            // options are set on the request.
            if (!TextUtils.isEmpty(request.getLoadId())) {
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("loadId", request.getLoadId());
                adRequest.setExtOptions(hashMap);
            }
            // The old ad is destroyed before its reference is overwritten on the next line.
            if (this.interstitialAd != null) {
                this.interstitialAd.destroy();
            }
            WindInterstitialAd ad = new WindInterstitialAd(adRequest);
            this.interstitialAd = ad;
            // The listener is attached before loading, so load callbacks reach this adapter.
            ad.setWindInterstitialAdListener(this);
            // header bidding responses are loaded with the bid payload
            if (strategy.getHb() == 1 && strategy.getHbResponse() != null) {
                this.interstitialAd.loadAd(strategy.getHbResponse().getResponse_str());
            } else {
                // Also taken when hb is 1 but no bid response is attached: hb=1 with a null
                // response gives a plain load.
                this.interstitialAd.loadAd();
            }
        } catch (Throwable th) {
            // Any throwable, such as one from a null request, is reported as ERROR_AD_REQUEST with
            // the throwable's message, using the strategy argument rather than the field.
            WMAdConnector adConnector = this.connector;
            if (adConnector != null) {
                adConnector.adapterDidFailToLoadAd(this, strategy, createError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), th.getMessage()));
            }
        }
    }

    @Override
    public Map<String, String> loadBidding(Activity activity, WindMillAdRequest request, ADStrategy strategy) {
        // Returns a single entry, the SDK version under versionKey.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(this.versionKey, WindAds.getVersion());
        return hashMap;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onInterstitialAdClicked(String str) {
        SigmobLog.i(getClass().getName() + " onInterstitialAdClicked:" + str);
        WMAdConnector adConnector = this.connector;
        if (adConnector != null) {
            adConnector.adapterDidAdClick(this, this.strategy);
        }
    }

    @Override
    public void onInterstitialAdClosed(String str) {
        SigmobLog.i(getClass().getName() + " onInterstitialAdClosed:" + str);
        WMAdConnector adConnector = this.connector;
        if (adConnector != null) {
            adConnector.adapterDidCloseAd(this, this.strategy);
        }
    }

    @Override
    public void onInterstitialAdLoadError(WindAdError error, String str) {
        SigmobLog.e(getClass().getName() + " onInterstitialAdLoadError:" + str + ":" + error.toString());
        WMAdConnector adConnector = this.connector;
        if (adConnector != null) {
            // Passes on the SDK's own error code and message.
            adConnector.adapterDidFailToLoadAd(this, this.strategy, createError(error.getErrorCode(), error.getMessage()));
        }
    }

    @Override
    public void onInterstitialAdLoadSuccess(String str) {
        SigmobLog.i(getClass().getName() + " onInterstitialAdLoadSuccess:" + str);
        // Set before the connector is told, so getAdapterReadyTime is already non-zero inside
        // adapterDidLoadAdSuccessAd.
        this.readyTime = System.currentTimeMillis();
        WMAdConnector adConnector = this.connector;
        if (adConnector != null) {
            adConnector.adapterDidLoadAdSuccessAd(this, this.strategy);
        }
    }

    @Override
    public void onInterstitialAdPlayEnd(String str) {
        SigmobLog.i(getClass().getName() + " onInterstitialAdPlayEnd:" + str);
        WMAdConnector adConnector = this.connector;
        if (adConnector != null) {
            adConnector.adapterDidPlayEndAd(this, this.strategy);
        }
    }

    @Override
    public void onInterstitialAdPlayError(WindAdError error, String str) {
        SigmobLog.i(getClass().getName() + " onInterstitialAdPlayError:" + str + ":" + error.toString());
        WMAdConnector adConnector = this.connector;
        if (adConnector != null) {
            adConnector.adapterDidFailToPlayingAd(this, this.strategy, createError(error.getErrorCode(), error.getMessage()));
        }
    }

    @Override
    public void onInterstitialAdPlayStart(String str) {
        SigmobLog.i(getClass().getName() + " onInterstitialAdPlayStart:" + str);
        WMAdConnector adConnector = this.connector;
        if (adConnector != null) {
            adConnector.adapterDidStartPlayingAd(this, this.strategy);
        }
    }

    @Override
    public void onInterstitialAdPreLoadFail(String str) {
        // Preload results are only logged and are not passed on to the connector.
        SigmobLog.i(getClass().getName() + " onInterstitialAdPreLoadFail:" + str);
    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String str) {
        SigmobLog.i(getClass().getName() + " onInterstitialAdPreLoadSuccess:" + str);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup viewGroup, ADStrategy strategy) {
        try {
            this.strategy = strategy;
            // show runs only when an ad exists and reports ready; otherwise the connector gets
            // ERROR_AD_PLAY with a fixed message.
            if (this.interstitialAd != null && this.interstitialAd.isReady()) {
                this.interstitialAd.show(strategy.getOption());
            } else if (this.connector != null) {
                this.connector.adapterDidFailToPlayingAd(this, strategy, createError(WindMillError.ERROR_AD_PLAY.getErrorCode(), "windInterstitialAd is not ready"));
            }
            // Cleared after every show attempt, ready or not; if show throws, this line is skipped
            // and readyTime keeps its value.
            this.readyTime = 0L;
        } catch (Throwable th) {
            WMAdConnector adConnector = this.connector;
            if (adConnector != null) {
                adConnector.adapterDidFailToPlayingAd(this, strategy, createError(WindMillError.ERROR_AD_PLAY.getErrorCode(), th.getMessage()));
            }
        }
    }
}

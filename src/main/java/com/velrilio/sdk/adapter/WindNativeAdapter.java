/*
 * Connects native ads from the wind SDK to the mediation layer by handing loading to a
 * NativeAdLoader, which calls back into this adapter as its load listener. loadAd chooses a path
 * from the strategy option "templateType": only "1" creates a loader, while an empty value or any
 * other value reports a request error to the native connector. Results come back through
 * onLoadSuccess and onLoadFail, which set hasLoaded and readyTime and pass the outcome on. SDK
 * start and version queries go through the shared WindSdkManager.
 */
package com.velrilio.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.czhj.sdk.logger.SigmobLog;
import com.selmetix.windad.WindAds;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdAdapter;
import com.velrilio.sdk.base.WMAdBaseConnector;
import com.velrilio.sdk.base.WMAdNativeConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.ADStrategy;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindNativeAdapter extends WMAdAdapter implements NativeAdCallbacks.NativeAdLoadListener {
    private WMAdNativeConnector connector;
    /**
     * Set only by onLoadSuccess and cleared at the start of each loadAd; isReady needs it to be
     * true.
     */
    private boolean hasLoaded;
    /**
     * Replaced only by a load whose templateType is "1"; other loads leave the earlier loader in
     * place.
     */
    private NativeAdLoader nativeLoader;
    private long readyTime;
    /**
     * Always this object; it is passed to the connector and to the loader as the reporting
     * adapter.
     */
    private WMAdAdapter selfAdapter;
    private String tokenKey;
    private String versionKey;

    public WindNativeAdapter() {
        this.readyTime = 0L;
        this.selfAdapter = this;
        this.tokenKey = "sdkToken";
        this.versionKey = "sdkVersion";
        this.hasLoaded = false;
    }

    @Override // com.velrilio.sdk.adapter.NativeAdCallbacks.NativeAdLoadListener
    public void onLoadFail(ADStrategy strategy, WMAdapterError adapterError) {
        // Passes the loader's error on unchanged; hasLoaded stays false because loadAd cleared it.
        WMAdNativeConnector nativeConnector = this.connector;
        if (nativeConnector != null) {
            nativeConnector.adapterDidFailToLoadAd(this.selfAdapter, strategy, adapterError);
        }
    }

    @Override // com.velrilio.sdk.adapter.NativeAdCallbacks.NativeAdLoadListener
    public void onLoadSuccess(ADStrategy strategy, List<WMNativeAdData> list) {
        // Both flags are set before the connector is told, so isReady and getAdapterReadyTime
        // already reflect the success inside its callback.
        this.hasLoaded = true;
        this.readyTime = System.currentTimeMillis();
        WMAdNativeConnector nativeConnector = this.connector;
        if (nativeConnector != null) {
            nativeConnector.adapterDidLoadNativeAdSuccessAd(this.selfAdapter, strategy, list);
        }
    }

    @Override // com.velrilio.sdk.base.WMAdAdapter
    public void destroy() {
        // Only the loader is destroyed; the reference, hasLoaded and readyTime keep their values.
        NativeAdLoader nativeAdLoader = this.nativeLoader;
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
    }

    @Override // com.velrilio.sdk.base.WMAdBaseAdapter
    public long getAdapterReadyTime() {
        return this.readyTime;
    }

    @Override // com.velrilio.sdk.base.WMAdBaseAdapter
    public int getAdapterVersion() {
        return WindSdkManager.getInstance().getTimeout();
    }

    @Override // com.velrilio.sdk.base.WMAdBaseAdapter
    public String getChannelSdkVersion() {
        return WindSdkManager.getInstance().getVersion();
    }

    @Override // com.velrilio.sdk.base.WMAdAdapter
    public List<WMNativeAdData> getNativeAdDataList() {
        NativeAdLoader nativeAdLoader = this.nativeLoader;
        if (nativeAdLoader != null) {
            return nativeAdLoader.getNativeAdDataList();
        }
        // null when no template "1" load has created a loader yet.
        return null;
    }

    @Override // com.velrilio.sdk.base.WMAdBaseAdapter
    public void initWithAdConnector(WMAdBaseConnector baseConnector) {
        this.connector = (WMAdNativeConnector) baseConnector;
    }

    @Override // com.velrilio.sdk.base.WMAdBaseAdapter
    public void initializeSdk(Context context, ADStrategy strategy) {
        try {
            WindSdkManager.getInstance().init(context, strategy);
        } catch (Throwable th) {
            SigmobLog.i(getClass().getName() + "initializeSdk fail");
        }
    }

    @Override // com.velrilio.sdk.base.WMAdBaseAdapter
    public boolean isInit() {
        return WindSdkManager.getInstance().isInitialized();
    }

    @Override // com.velrilio.sdk.base.WMAdBaseAdapter
    public boolean isReady(ADStrategy strategy) {
        try {
            NativeAdLoader nativeAdLoader;
            // Both conditions must hold; for example, a loader whose load has not succeeded yet
            // gives false here without asking the loader.
            if (!this.hasLoaded || (nativeAdLoader = this.nativeLoader) == null) {
                return false;
            }
            return nativeAdLoader.isReady(strategy);
        } catch (Throwable th) {
            // Any throwable from the loader counts as not ready instead of propagating.
            return false;
        }
    }

    @Override // com.velrilio.sdk.base.WMAdAdapter
    public void loadAd(Activity activity, ViewGroup viewGroup, WindMillAdRequest request, ADStrategy strategy) {
        try {
            this.readyTime = 0L;
            this.hasLoaded = false;
            WindSdkManager.getInstance().syncPersonalization();
            String placement_id = strategy.getPlacement_id();
            // A null options map throws here, and the catch below reports the failure.
            Object obj = strategy.getOptions().get("templateType");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + placement_id + " express:" + obj);
            // A null or empty value leads to "can not get sig adType"; a value that is not a
            // CharSequence fails the cast and goes to the catch.
            if (TextUtils.isEmpty((CharSequence) obj)) {
                // With no connector the failure is not reported anywhere.
                if (this.connector == null) {
                    return;
                }
                WMAdapterError adapterError = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "can not get sig adType");
                this.connector.adapterDidFailToLoadAd(this.selfAdapter, strategy, adapterError);
            } else if (obj.equals("1")) {
                // only template type "1" is handled by the native loader
                this.nativeLoader = new NativeAdLoader(this.selfAdapter, this.connector, this);
                this.nativeLoader.loadAd(placement_id, request, strategy);
            } else if (this.connector != null) {
                WMAdapterError unsupportedError = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "not support sig adType 0");
                this.connector.adapterDidFailToLoadAd(this.selfAdapter, strategy, unsupportedError);
            }
        } catch (Throwable th) {
            // Logs the throwable, then reports it as ERROR_AD_REQUEST for the strategy argument.
            SigmobLog.i(getClass().getSimpleName() + " catch throwable " + th);
            if (this.connector != null) {
                WMAdapterError requestError = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), th.getMessage());
                this.connector.adapterDidFailToLoadAd(this.selfAdapter, strategy, requestError);
            }
        }
    }

    @Override // com.velrilio.sdk.base.WMAdAdapter
    public Map<String, String> loadBidding(Activity activity, WindMillAdRequest request, ADStrategy strategy) {
        Map<String, String> hashMap = new HashMap<>();
        // Only the SDK version is returned; no token entry is added.
        hashMap.put(this.versionKey, WindAds.getVersion());
        return hashMap;
    }

    @Override // com.velrilio.sdk.base.WMAdBaseAdapter
    public void onCreate(Activity activity) {
    }

    @Override // com.velrilio.sdk.base.WMAdBaseAdapter
    public void onDestroy(Activity activity) {
    }

    @Override // com.velrilio.sdk.base.WMAdBaseAdapter
    public void onPause(Activity activity) {
    }

    @Override // com.velrilio.sdk.base.WMAdBaseAdapter
    public void onResume(Activity activity) {
    }

    @Override // com.velrilio.sdk.base.WMAdBaseAdapter
    public void onStart(Activity activity) {
    }

    @Override // com.velrilio.sdk.base.WMAdBaseAdapter
    public void onStop(Activity activity) {
    }

    @Override // com.velrilio.sdk.base.WMAdAdapter
    public void presentVideoAd(Activity activity, ViewGroup viewGroup, ADStrategy strategy) {
    }
}

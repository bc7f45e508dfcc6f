/*
 * Runs one video ad placement through loading, readiness and playback across several ad channels,
 * and sends tracking points along the way. A load passes the base-class filter, starts an overall
 * timeout on a main-looper Handler and fetches channel strategies through an AdStrategyLoader. It
 * then either runs a price round through biddingCallback or initialises each channel adapter under
 * its own timeout. Adapter results arrive through the WMAdConnector callbacks: successes fill
 * readyStrategies and move status from loading to ready once, while failures gather in
 * failedErrors until every strategy has failed. presentVideoAd plays the first ready, unexpired
 * strategy, and play, click, reward and close events then go to the listeners on the main thread.
 */
package com.velrilio.sdk.loader;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowInsets;

import com.czhj.sdk.common.ClientMetadata;
import com.czhj.sdk.common.json.JSONSerializer;
import com.czhj.sdk.common.models.AdStatus;
import com.czhj.sdk.common.utils.AdLifecycleManager;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdAdapter;
import com.velrilio.sdk.base.WMAdConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.strategy.AdStrategyLoader;
import com.velrilio.sdk.strategy.FrequencyManager;
import com.velrilio.sdk.strategy.SdkConfig;
import com.velrilio.sdk.strategy.StrategyResponse;
import com.velrilio.sdk.models.ADStrategy;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.models.FreEntity;
import com.velrilio.sdk.point.PointEntityWind;
import com.velrilio.sdk.reward.WMRewardInfo;
import com.velrilio.sdk.utils.AdapterHelper;
import com.velrilio.sdk.utils.PointReportHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Per-load state sits in fields shared by the handler, the strategy-loader listener and the
 * adapter callbacks. The inherited status, strategyResponse and adInfo are read and written here
 * with no locking, so callers are expected to keep to the main thread where the handler runs.
 */
public class VideoAdLoader extends BaseAdLoader implements WMAdConnector {
    /**
     * Fixed at construction from the first request. Later requests passed to loadAd replace
     * request but not this value, so every listener callback reports the original placement id.
     */
    private final String placementId;
    private AdInitListener initListener;
    private AdLoadListener loadListener;
    private AdPlayListener playListener;
    /**
     * Replaced by loadStrategies on every new load, then changed in place (options map, load id)
     * before any adapter receives it.
     */
    private WindMillAdRequest request;
    //参加加载的渠道
    private List<ADStrategy> strategies;
    //返回的Ready广告
    private Map<String, ADStrategy> readyStrategies;
    /**
     * Keyed by "name-placementId" of each failed strategy. handleLoadFail compares its size with
     * the size of strategies to detect a full no-fill. It is cleared at the start of each load and
     * after a no-fill is reported.
     */
    private Map<String, WMAdapterError> failedErrors;
    /**
     * Wall-clock milliseconds at which the current load first became ready, and 0 when nothing is
     * ready or the ad was shown or closed. loadAd compares its age with SdkConfig's ready-valid
     * time to decide whether to reuse the ready ad.
     */
    private long readyTime;
    //请求Timeout
    private final int loadTimeoutWhat = 1000;
    //渠道请求Timeout
    private final int channelTimeoutWhat = 2000;
    /**
     * Per-channel timeout of 15 * 1000 = 15000 ms, used only when a strategy's channel_timeout is
     * 0.
     */
    private long defaultChannelTimeout = 15 * 1000;

    /**
     * A fresh UUID is made by every loadStrategies call and stamped on the request, on each
     * strategy and on every tracking point, so events can be tied to one load attempt. The field
     * stays empty until the first load.
     */
    private String loadId = "";

    /**
     * Created lazily on the first load and reused by later loads; its listener captures this
     * loader and reads the current request field.
     */
    private AdStrategyLoader loadFilter;
    //竞价阶段的价格回调
    private AdStrategyLoader.PriceCallback biddingCallback;

    /**
     * 场景ID
     */
    private String sceneId;
    /**
     * 场景名称
     */
    private String sceneDesc;

    /**
     * Bound to the main looper. It carries the two timeout message codes and runs every posted
     * listener callback, so listeners are always invoked on the main thread.
     */
    private Handler handler;

    public VideoAdLoader(WindMillAdRequest request, AdInitListener initListener, AdLoadListener loadListener, AdPlayListener playListener) {
        this.initListener = initListener;
        this.loadListener = loadListener;
        this.playListener = playListener;
        this.strategies = new ArrayList<>();
        this.readyStrategies = new HashMap<>();
        this.failedErrors = new HashMap<>();
        this.request = request;
        this.placementId = request.getPlacementId();
        this.readyTime = 0;

        // An anonymous subclass is used so both timeouts can be handled in one place. Messages for
        // the overall timeout carry no object, while channel timeouts carry their ADStrategy as
        // obj.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case loadTimeoutWhat:
                        // The status check turns a late timeout into a no-op once the load has
                        // already become ready or been reset. handleLoadSuccess and the no-fill
                        // path also remove this message.
                        if (status == AdStatus.AdStatusLoading) {
                            WMLogUtil.e("loadAd Timeout load id " + loadId);
                            WindMillError windMillError = WindMillError.ERROR_LOAD_AD_TIME_OUT;
                            reportError(null, windMillError.getErrorCode(), windMillError.getMessage());

                            // 取消定时
                            if (loadFilter != null) {
                                loadFilter.cancelHandler();
                            }

                            // Runs before resetState so the base class still sees this load's
                            // strategies with their ready flags intact.
                            onLoadTimeout(VideoAdLoader.this.request, strategies, loadId);

                            // The state is reset before the listener runs, so code inside
                            // onVideoAdLoadFail sees the loader out of the loading state.
                            resetState();
                            if (VideoAdLoader.this.loadListener != null) {
                                VideoAdLoader.this.loadListener.onVideoAdLoadFail(windMillError, placementId);
                            }
                        }
                        break;
                    case channelTimeoutWhat:
                        try {
                            WMLogUtil.e("loadAd channel Timeout load id " + loadId);
                            // obj is the strategy that initAndLoad scheduled. A null adapter is
                            // passed so the timeout follows the same failure path as any other
                            // channel error: it is recorded in failedErrors and the strategy
                            // loader is told to move on.
                            if (msg.obj instanceof ADStrategy) {
                                ADStrategy strategy = (ADStrategy) msg.obj;
                                WMAdapterError user_time_out = new WMAdapterError(WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode(), WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getMessage());
                                adapterDidFailToLoadAd(null, strategy, user_time_out);
                            }
                        } catch (Throwable e) {
                            WMLogUtil.e("loadAd strategy name" + e.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * 切换主线程，触发广告请求失败事件回调接口.
     *
     * @param windError 广告请求失败错误信息
     */
    private void notifyLoadFail(WindMillError windError) {
        // Removes the overall timeout before posting, so the timeout cannot deliver a second
        // failure for the same load. Strategy-loader errors and the no-fill path use this method.
        handler.removeMessages(loadTimeoutWhat);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onVideoAdLoadFail(windError, placementId);
                }
            }
        });
    }

    /**
     * 上报错误信息
     *
     * @param strategy  策略信息，比如广告名字等，用于后台统计
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    private void reportError(ADStrategy strategy, int errorCode, String msg) {
        // strategy may be null for loader-level errors such as the overall timeout or a missing
        // adapter. The callback only adds the current loadId to the built point.
        PointReportHelper.sendErrorEvent("error", request, strategy, errorCode, msg, new PointReportHelper.PointCallback() {
            @Override
            public void onBuildPoint(Object entity) {
                if (entity instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) entity;
                    pointEntityWind.setLoad_id(loadId);
                }
            }
        });
    }

    /**
     * 上报带场景信息的事件，如 "vopen"、"start"
     *
     * @param info     事件名称
     * @param strategy 参加加载的渠道策略
     */
    private void reportEvent(String info, ADStrategy strategy) {
        // strategy must not be null here because its ecpm and play index are read. The load model
        // and concurrent count are added only after a strategy response has arrived for the
        // current load.
        PointReportHelper.sendEvent(info, request, strategy, new PointReportHelper.PointCallback() {
            @Override
            public void onBuildPoint(Object entity) {
                if (entity instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) entity;
                    pointEntityWind.setLoad_id(loadId);
                    pointEntityWind.setScene_id(sceneId);
                    pointEntityWind.setScene_desc(sceneDesc);
                    pointEntityWind.setEcpm(String.valueOf(strategy.getEcpm()));
                    pointEntityWind.setSub_category(String.valueOf(strategy.getPlayIndex()));

                    if (strategyResponse != null) {
                        pointEntityWind.setLoad_model(String.valueOf(strategyResponse.loadModel));
                        pointEntityWind.setConcurrent_count(String.valueOf(strategyResponse.concurrentCount));
                    }
                }
            }
        });
    }

    /**
     * 切换主线程，触发广告请求失败事件回调接口
     *
     * @param windError 广告请求失败错误信息
     */
    private void postLoadFail(WindMillError windError) {
        // Unlike notifyLoadFail, this leaves pending timeout messages alone. It is used for filter
        // rejections, where the current call never reached startLoad and so scheduled no timeout.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onVideoAdLoadFail(windError, placementId);
                    }
                }
            });
        }
    }

    /**
     * 切换主线程，触发广告播放失败事件回调接口
     *
     * @param windError 广告播放失败错误信息
     */
    private void postPlayError(WindMillError windError) {
        // Only posts; the caller chooses and, where needed, reports the error first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) {
                    playListener.onVideoAdPlayError(windError, placementId);
                }
            }
        });
    }

    /**
     * 构建请求广告失败的错误信息
     *
     * @return 各渠道错误信息的JSON
     */
    private String buildErrorJson() {
        // Builds a list of one-entry maps, one per failed strategy, each holding that strategy's
        // error string. For example, failures under keys "a-1" and "b-2" give a list of two maps,
        // {"a-1": ...} and {"b-2": ...}, before serialisation. handleLoadFail calls this before
        // clearing failedErrors, so the message lists every channel of the failed load.
        List<Map> builder = new ArrayList<>();
        Set<String> key = failedErrors.keySet();
        Iterator<String> iterator = key.iterator();
        while (iterator.hasNext()) {
            String nextKey = iterator.next();
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put(nextKey, failedErrors.get(nextKey).toString());
            builder.add(stringMap);
        }
        return JSONSerializer.Serialize(builder);
    }

    /**
     * 请求广告上报
     *
     * @param strategy 下发策略信息
     */
    private void reportLoad(ADStrategy strategy) {
        // Sent once per channel that actually starts a load or a price request. It marks the point
        // with is_out_sdk "1" and adds the two privacy flags.
        PointReportHelper.sendEvent("load", request, strategy, new PointReportHelper.PointCallback() {
            @Override
            public void onBuildPoint(Object entity) {
                if (entity instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) entity;

                    pointEntityWind.setLoad_id(loadId);

                    pointEntityWind.setIs_out_sdk("1");

                    if (strategyResponse != null) {
                        pointEntityWind.setLoad_model(String.valueOf(strategyResponse.loadModel));
                        pointEntityWind.setConcurrent_count(String.valueOf(strategyResponse.concurrentCount));
                    }

                    Map<String, String> options = new HashMap<>();
                    // Inverted flags: is_minor is "0" for an adult and "1" otherwise, and
                    // is_unpersonalized is "0" when personalised advertising is on.
                    options.put("is_minor", PrivacyManager.getInstance().isAdult() ? "0" : "1");
                    options.put("is_unpersonalized", PrivacyManager.getInstance().isPersonalizedAdvertisingOn() ? "0" : "1");
                    pointEntityWind.setOptions(options);
                }
            }
        });
    }

    /**
     * 处理前置限制条件校验结果.
     *
     * @param windMillAdRequest 加载广告请求信息
     */
    private void handleFilterResult(WindMillAdRequest windMillAdRequest) {
        // Only WindFilterKeepGoing starts a load. Each other known result maps to a WindMillError
        // that is posted to the load listener without any timeout or strategy request.
        BaseAdLoader.FilterResult filterResult = checkFilter(windMillAdRequest);
        WindMillError windMillError = null;
        switch (filterResult) {
            case WindFilterKeepGoing:
                WMLogUtil.i("WindFilterKeepGoing");
                startLoad(windMillAdRequest);
                break;
            case WindFilterInit:
                WMLogUtil.e("WindFilterInit");
                windMillError = WindMillError.ERROR_NOT_INIT;
                break;
            case WindFilterParameter:
                WMLogUtil.e("WindFilterParameter");
                windMillError = WindMillError.ERROR_PLACEMENT_ID_IS_EMPTY;
                break;
            case WindFilterGdpr:
                WMLogUtil.e("WindFilterGdpr");
                windMillError = WindMillError.ERROR_GDPR_DENIED;
                break;
            case WindFilterLoadingBreak:
                WMLogUtil.e("WindFilterLoadingBreak");
                windMillError = WindMillError.ERROR_AD_LOAD_FAIL_LOADING;
                break;
            case WindFilterLoadInterval:
                WMLogUtil.e("WindFilterLoadInterval");
                windMillError = WindMillError.ERROR_AD_LOAD_FAIL_INTERVAL;
                break;
            // An unexpected filter result returns here, so the caller gets neither a load nor a
            // failure callback.
            default:
                return;
        }
        // At this point windMillError is set for every case except KeepGoing, so the listener
        // never receives a null error.
        if (filterResult != BaseAdLoader.FilterResult.WindFilterKeepGoing) {
            postLoadFail(windMillError);
        }
    }

    /**
     * 从后台请求策略
     *
     * @param request 广告请求信息
     */
    private void loadStrategies(WindMillAdRequest request) {
        // A new id for every strategy request, assigned before beforeLoadStrategies and before any
        // adapter can read it from the request.
        loadId = UUID.randomUUID().toString();
        this.request = request;
        this.request.setLoadId(loadId);
        WMLogUtil.i("internalLoadAd loadStrategies loadId " + loadId);
        beforeLoadStrategies(request);
        if (loadFilter == null) {
            // The listener is created once with the loader. Its callbacks read this loader's
            // fields at call time, so they always act on the latest request and strategies.
            loadFilter = new AdStrategyLoader(new AdStrategyLoader.Listener() {

                @Override
                public void onStrategiesLoaded(List<ADStrategy> strategies, StrategyResponse strategyResponse) {
                    // Receiving the strategy list ends any price round. With biddingCallback
                    // cleared, adapter load successes reach handleLoadSuccess instead of being
                    // swallowed. The list object also replaces the one cleared in startLoad.
                    if (biddingCallback != null) {
                        biddingCallback = null;
                    }
                    VideoAdLoader.this.strategies = strategies;
                    VideoAdLoader.this.strategyResponse = strategyResponse;
                }

                @Override
                public void onError(WindMillError error, String extra) {
                    if (biddingCallback != null) {
                        biddingCallback = null;
                    }
                    // State is reset before the failure is posted, so the load leaves the loading
                    // state before the listener hears of it.
                    resetState();
                    notifyLoadFail(error);
                }

                @Override
                public Map<String, String> getBidOptions(ADStrategy strategy) {
                    return initAndBidding(strategy);
                }

                @Override
                public void startPriceRequest(ADStrategy strategy, AdStrategyLoader.PriceCallback callback) {
                    // Stores the callback that marks the price phase. While it is set,
                    // adapterDidLoadAdSuccessAd returns early and handleLoadFail sends failures to
                    // onPriceFail. The price itself comes back through
                    // adapterDidLoadBiddingPriceSuccess.
                    biddingCallback = callback;
                    loadBidding(strategy);
                }

                @Override
                public void onStrategyShown(ADStrategy strategy) {
                    // Called for each strategy the loader lets through; initAndLoad then reports
                    // its outcome through the adapter callbacks.
                    WMLogUtil.i(WMLogUtil.TAG, "---------adapterLoadPassFilter-------" + strategy.getName());
                    //继续下一步初始化
                    initAndLoad(strategy);
                }

                @Override
                public void onStrategyFinished(ADStrategy strategy) {
                    // 广告加载失败
                    adapterDidFailToLoadAd(null, strategy, new WMAdapterError(WindMillError.ERROR_AD_LOAD_FRE_FILTER.getErrorCode(), WindMillError.ERROR_AD_LOAD_FRE_FILTER.getMessage()));
                }

                @Override
                public void onStrategyPrice(ADStrategy strategy, int nextPrice) {
                    // Sends a bidding result of false with nextPrice, and only to an adapter that
                    // is already initialised. Errors are printed and not passed on.
                    try {
                        WMLogUtil.i("notifyBiddingResult: " + strategy.getName());
                        String commandName = AdapterHelper.getAdapterName(strategy);
                        if (!TextUtils.isEmpty(commandName)) {
                            WMAdAdapter adapter = getOrCreateAdapter(VideoAdLoader.this.request, strategy, commandName, VideoAdLoader.this);
                            if (adapter != null && adapter.isInit()) {
                                adapter.notifyBiddingResult(false, strategy, nextPrice);
                            }
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            });
        }
        // Uses the request just stamped with the new load id. The loader answers only through the
        // listener above.
        loadFilter.loadAd(this.request, this.request.getAdType());
    }

    /**
     * Returns the adapter's bid options. It returns null when the strategy has no adapter name,
     * the adapter cannot be created or is not initialised, or any step throws. Before the call it
     * makes sure the request has an options map and copies loadId onto both request and strategy.
     */
    public Map<String, String> initAndBidding(ADStrategy strategy) {
        try {
            WMLogUtil.i("adapterInitAndBidding: " + strategy.getName());
            String commandName = AdapterHelper.getAdapterName(strategy);
            if (!TextUtils.isEmpty(commandName)) {
                WMAdAdapter adapter = getOrCreateAdapter(request, strategy, commandName, this);
                if (adapter != null && adapter.isInit()) {
                    if (request.getOptions() == null) {
                        Map<String, Object> extParams = new HashMap<String, Object>();
                        request.setOptions(extParams);
                    }
                    request.setLoadId(loadId);
                    strategy.setSig_load_id(loadId);
                    return adapter.loadBidding(WindMillAd.sharedAds().getActivity(), request, strategy);
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return null;
    }

    /**
     * 外部接口 展示已Ready的Adapter
     */
    public void presentVideoAd(final Activity activity, final HashMap<String, String> options) {
        // getRootWindowInsets exists only from API 23, so older devices skip storing insets.
        if (activity != null && Build.VERSION.SDK_INT >= 23) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                ClientMetadata.getInstance().setWindInsets(windowInsets);
            }
        }

        // Every adapter, not just the one that will play, is registered with the lifecycle
        // manager. The adapter is removed again in adapterDidCloseAd and in release.
        if (getAdapters() != null) {
            for (WMAdAdapter interstitialAdapter : getAdapters().values()) {
                AdLifecycleManager.getInstance().addLifecycleListener(interstitialAdapter);
            }
        }

        getReadyAdapter(new AdReadyCallback() {
            @Override
            public void onAdapterReady(final WMAdAdapter adapterTemp, final ADStrategy strategy) {
                // Switching to playing makes isAnyReady and getReadyAdapter report nothing ready
                // until the next load. Clearing readyTime stops loadAd from reusing this ad.
                if (adapterTemp != null) {
                    status = AdStatus.AdStatusPlaying;
                    readyTime = 0;
                    // The strategy's ready mark is cleared before playback so the same ad is not
                    // treated as ready again.
                    strategy.resetReady();
                    if (options != null) {
                        sceneId = options.get("scene_id");
                        sceneDesc = options.get("scene_desc");
                        strategy.setOption(options);
                    }
                    //展示vopen
                    VideoAdLoader.this.reportEvent("vopen", strategy);
                    // The presentation runs on the main thread even when presentVideoAd is called
                    // from elsewhere. The vopen event is sent first, on the calling thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapterTemp.presentVideoAd(activity, null, strategy);
                        }
                    });
                } else {
                    WindMillError windMillError = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                    reportError(null, windMillError.getErrorCode(), windMillError.getMessage());
                    postPlayError(WindMillError.ERROR_NOT_FOUND_ADAPTER);
                }
            }

            @Override
            public void onAdapterError(String msg) {
                WindMillError windMillError;
                // The strings come from getReadyAdapter. A strategy list with nothing in it
                // becomes an ERROR_AD_PLAY with its own message, no ready ad becomes
                // ERROR_AD_NOT_READY, and anything else is reported as a missing adapter.
                switch (msg) {
                    case "STRATEGY_EMPTY":
                        windMillError = WindMillError.ERROR_AD_PLAY;
                        windMillError.setMessage("播放时策略为空");
                        postPlayError(windMillError);
                        VideoAdLoader.this.reportError(null, windMillError.getErrorCode(), windMillError.getMessage());
                        break;
                    case "READY_EMPTY":
                        postPlayError(WindMillError.ERROR_AD_NOT_READY);
                        VideoAdLoader.this.reportError(null, WindMillError.ERROR_AD_NOT_READY.getErrorCode(), WindMillError.ERROR_AD_NOT_READY.getMessage());
                        break;
                    default:
                        postPlayError(WindMillError.ERROR_NOT_FOUND_ADAPTER);
                        windMillError = WindMillError.ERROR_NOT_FOUND_ADAPTER;
                        reportError(null, windMillError.getErrorCode(), msg);
                        break;
                }
            }
        });
    }

    /**
     * 外部接口 请求
     *
     * @param request 广告请求信息
     */
    public void loadAd(WindMillAdRequest request) {
        // A still-valid ready ad answers the load at once with a success callback and no new
        // request. Otherwise the request goes through the filter and may start a full load.
        boolean anyReady = isAnyReady();
        WMLogUtil.i(WMLogUtil.TAG, "---------loadAd--------是否存在ready广告:" + anyReady);
        if (anyReady) {
            long readyValid = SdkConfig.getInstance().getReadyValidTime();
            // Ages are in milliseconds. For example, with readyTime 1,000,000, a current time of
            // 1,500,000 and a valid time of 600,000, the age is 500,000 < 600,000, so the ready ad
            // is reused. A valid time of 400,000 would start a new load instead.
            boolean isvalid = (System.currentTimeMillis() - readyTime) < readyValid;
            WMLogUtil.i(WMLogUtil.TAG, "---------loadAd--------已ready广告是否在有效期:" + readyValid);
            if (isvalid) {
                onLoadWithReadyAd(request);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 广告加载成功
                        if (loadListener != null) {
                            loadListener.onVideoAdLoadSuccess(placementId);
                        }
                    }
                });
                return;
            }
        }
        handleFilterResult(request);
    }

    /**
     * 获取可播放的的Adapter
     */
    public void getReadyAdapter(AdReadyCallback callback) {
        // The checks run in order: overall status, then the strategy list, then the ready map. An
        // empty strategy list is reported differently from an empty ready map.
        if (status != AdStatus.AdStatusReady) {
            WMLogUtil.e("adStatus not ready  is " + status);
            if (callback != null) {
                callback.onAdapterError("READY_EMPTY");
            }
            return;
        }

        if (strategies.isEmpty()) {
            WMLogUtil.e("strategies is empty");
            if (callback != null) {
                callback.onAdapterError("STRATEGY_EMPTY");
            }
            return;
        }

        if (readyStrategies.isEmpty()) {
            WMLogUtil.e("readyList is empty");
            if (callback != null) {
                callback.onAdapterError("READY_EMPTY");
            }
            return;
        }

        // Strategies are scanned in list order, and the first one that is in readyStrategies, not
        // expired, and whose adapter reports ready for it is returned. containsValue is a linear
        // scan of the map.
        for (ADStrategy strategy : strategies) {
            if (readyStrategies.containsValue(strategy) && !strategy.isExpired()) {
                WMAdAdapter second = getAdapter(strategy);
                if (second != null && second.isReady(strategy)) {
                    WMLogUtil.i(WMLogUtil.TAG, "getReadyAdapter isReady true " + strategy.getName() + " load Id " + loadId);
                    if (callback != null) {
                        callback.onAdapterReady(second, strategy);
                        return;
                    }
                }
            }
        }

        // Reached when ready strategies exist but all have expired or their adapters no longer
        // report ready.
        if (callback != null) {
            callback.onAdapterError("READY_EMPTY");
        }
    }

    /**
     * 广告被点击回调
     *
     * @param adapter  广告渠道对应的普通适配器
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     */
    @Override
    public void adapterDidAdClick(WMAdAdapter adapter, final ADStrategy strategy) {
        // The adapter event and the tracking point are sent on the callback thread. Only the
        // listener call is moved to the main thread.
        reportAdapterEvent("click", request, adapter, strategy, null);
        PointReportHelper.sendEvent("click", request, strategy, new PointReportHelper.PointCallback() {
            @Override
            public void onBuildPoint(Object entity) {
                if (entity instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) entity;
                    pointEntityWind.setScene_id(sceneId);
                    pointEntityWind.setScene_desc(sceneDesc);
                    pointEntityWind.setLoad_id(loadId);
                }
            }
        });
        // adInfo is refreshed from the current request and strategy just before each listener
        // call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateAdInfo(request, strategy);
                if (playListener != null) {
                    playListener.onVideoAdClicked(adInfo);
                }
            }
        });
    }

    /**
     * 广告被关闭回调
     *
     * @param adapter  广告渠道对应的普通适配器
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     */
    @Override
    public void adapterDidCloseAd(WMAdAdapter adapter, final ADStrategy strategy) {
        // The adapter is taken out of the lifecycle manager and readyTime is cleared, so a later
        // loadAd cannot reuse the closed ad.
        reportAdapterEvent("close", request, adapter, strategy, null);
        AdLifecycleManager.getInstance().removeLifecycleListener(adapter);
        readyTime = 0;
        PointReportHelper.sendEvent("close", request, strategy, new PointReportHelper.PointCallback() {
            @Override
            public void onBuildPoint(Object entity) {
                if (entity instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) entity;
                    pointEntityWind.setLoad_id(loadId);
                    pointEntityWind.setScene_id(sceneId);
                    pointEntityWind.setScene_desc(sceneDesc);
                }
            }
        });

        handler.post(new Runnable() {
            @Override
            public void run() {
                updateAdInfo(request, strategy);
                if (playListener != null) {
                    playListener.onVideoAdClosed(adInfo);
                }
            }
        });

    }

    /**
     * 广告请求回调
     *
     * @param adapter  广告渠道对应的普通适配器
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     * @param error    广告加载错误信息
     */
    @Override
    public void adapterDidFailToLoadAd(final WMAdAdapter adapter, ADStrategy strategy, WMAdapterError error) {
        // strategy and error must not be null because their fields are read for the log and the
        // report. adapter may be null for failures raised inside this loader.
        WMLogUtil.e("adapterDidFailToLoadAd() called with: strategy = [" + strategy.getName() + "], error = [" + error + "]");

        // 上报监测
        reportError(strategy, error.getErrorCode(), error.getMessage());
        // The error is reported before the bidding check in handleLoadFail, so price-phase
        // failures are also sent as error points.
        handleLoadFail(adapter, strategy, error);
    }

    /**
     * 广告播放失败回调
     *
     * @param adapter  广告渠道对应的普通适配器
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     * @param error    广告播放过程中的错误信息
     */
    @Override
    public void adapterDidFailToPlayingAd(WMAdAdapter adapter, ADStrategy strategy, WMAdapterError error) {
        // Status is left as it is here; only the play listener and the error report learn of the
        // failure.
        try {
            reportAdapterEvent("request_result", request, adapter, strategy, error);
            WindMillError windMillError = WindMillError.ERROR_AD_PLAY;
            Map<String, WMAdapterError> stringWMAdapterErrorMap = new HashMap<>();
            stringWMAdapterErrorMap.put(strategy.getName(), error);
            // The play error message is the serialised map from the strategy name to the adapter
            // error.
            windMillError.setMessage(JSONSerializer.Serialize(stringWMAdapterErrorMap));
            reportError(strategy, error.getErrorCode(), error.getMessage());
            postPlayError(windMillError);
        } catch (Exception e) {
            // If building the message throws, the exception message is used instead, so the
            // listener still gets a play error.
            WindMillError windMillError = WindMillError.ERROR_AD_PLAY;
            windMillError.setMessage(e.getMessage());
            postPlayError(windMillError);
            e.printStackTrace();
        }
    }

    /**
     * 广告渠道初始化失败回调
     *
     * @param adapter  广告渠道对应的普通适配器
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     * @param error    广告加载错误信息
     */
    @Override
    public void adapterDidInitFail(WMAdAdapter adapter, ADStrategy strategy, WMAdapterError error) {
        // Only forwarded to initListener. An init failure reported this way is not added to
        // failedErrors and does not end the load.
        WMLogUtil.e(WMLogUtil.TAG, "adapterDidInitFailWithStrategy() called with: strategy = [" + strategy.getName() + "], error = [" + error + "]");
        if (initListener != null) {
            initListener.adapterDidInitFailWithStrategy(strategy, error);
        }
    }

    /**
     * 广告渠道初始化成功回调
     *
     * @param adapter  广告渠道对应的普通适配器
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     */
    @Override
    public void adapterDidInitSuccess(WMAdAdapter adapter, ADStrategy strategy) {
        WMLogUtil.i(WMLogUtil.TAG, "adapterDidInitSuccessWithStrategy() called with: strategy = [" + strategy.getName() + "]");
        if (initListener != null) {
            initListener.adapterDidInitSuccessWithStrategy(strategy);
        }
    }

    /**
     * 广告加载成功回调
     *
     * @param adapter  广告渠道对应的普通适配器
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     */
    @Override
    public void adapterDidLoadAdSuccessAd(final WMAdAdapter adapter, final ADStrategy strategy) {
        // The request_result event is sent even during a price round, before the bidding check.
        WMLogUtil.i("adapterDidLoadAdSuccessAd() called with: strategy = [" + strategy.getName() + "] " + biddingCallback);
        reportAdapterEvent("request_result", request, adapter, strategy, null);
        // During a price round a load result is not treated as readiness; the price arrives
        // separately through adapterDidLoadBiddingPriceSuccess.
        if (biddingCallback != null) {
            return;
        }
        handleLoadSuccess(adapter, strategy);
    }

    /**
     * 广告竞价价格回传接口
     *
     * @param adapter  广告渠道对应的普通适配器
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     * @param nextPrice 竞价价格
     */
    @Override
    public void adapterDidLoadBiddingPriceSuccess(WMAdAdapter adapter, ADStrategy strategy,int nextPrice) {
        // Ignored when no price round is active.
        WMLogUtil.i("adapterDidLoadBiddingPriceSuccess() called with: strategy = [" + strategy.getName() + "], price = [" + nextPrice + "]");
        if (biddingCallback != null) {
            biddingCallback.onPriceSuccess(strategy,nextPrice);
        }
    }

    /**
     * 广告播放结束回调
     *
     * @param adapter  广告渠道对应的普通适配器
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     */
    @Override
    public void adapterDidPlayEndAd(WMAdAdapter adapter, final ADStrategy strategy) {
        // Only refreshes adInfo and informs the listener on the main thread; no tracking point is
        // sent.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateAdInfo(request, strategy);
                if (playListener != null) {
                    playListener.onVideoAdPlayEnd(adInfo);
                }
            }
        });
    }

    /**
     * Skip events are accepted but produce no report or listener call.
     */
    @Override
    public void adapterDidSkipAd(WMAdAdapter adapter, ADStrategy strategy) {
    }

    /**
     * 广告奖励结果回调
     *
     * @param adapter  广告渠道对应的普通适配器
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     * @param reward   广告激励结果
     */
    @Override
    public void adapterDidRewardAd(WMAdAdapter adapter, final ADStrategy strategy, boolean reward) {
        // The reward tracking point is sent only when reward is true.
        WMLogUtil.d("adapterDidRewardAd() called with: strategy = [" + strategy.getName() + "], isReward = [" + reward + "]");
        if (reward) {
            PointReportHelper.sendEvent("reward", request, strategy, new PointReportHelper.PointCallback() {
                @Override
                public void onBuildPoint(Object entity) {
                    if (entity instanceof PointEntityWind) {
                        PointEntityWind pointEntityWind = (PointEntityWind) entity;
                        pointEntityWind.setScene_id(sceneId);
                        pointEntityWind.setScene_desc(sceneDesc);
                        pointEntityWind.setLoad_id(loadId);
                    }
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateAdInfo(request, strategy);
                if (playListener != null) {
                    // The reward callback fires whether or not reward is true, with a WMRewardInfo
                    // that carries the flag. Only the tracking event is skipped when it is false.
                    WMRewardInfo rewardInfo = new WMRewardInfo(reward);
                    playListener.onVideoAdReward(adInfo, rewardInfo);
                }
            }
        });
    }

    /**
     * 广告播放开始回调
     *
     * @param adapter  广告渠道对应的普通适配器
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     */
    @Override
    public void adapterDidStartPlayingAd(WMAdAdapter adapter, final ADStrategy strategy) {
        // Records the impression for frequency capping, keyed by channel and placement.
        reportAdapterEvent("impression", request, adapter, strategy, null);
        FreEntity freEntity = new FreEntity(strategy.getChannel_id(), strategy.getPlacement_id());
        FrequencyManager.getInstance().recordImpression(freEntity);

        // Removing the started strategy from readyStrategies keeps it from being found ready again
        // during this load.
        if (readyStrategies.containsKey(strategy.getADStrategyID())) {
            readyStrategies.remove(strategy.getADStrategyID());
        }

        VideoAdLoader.this.reportEvent("start", strategy);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // adInfo is built fresh at the start of playback; the later end, click, reward and
                // close callbacks only update it.
                buildAdInfo(request, strategy);
                if (playListener != null) {
                    playListener.onVideoAdPlayStart(adInfo);
                }
            }
        });
    }

    /**
     * 重置广告加载状态
     */
    @Override
    protected void resetState() {
        // Every strategy's ready mark is cleared too, so a strategy from an earlier load cannot
        // pass the readyStrategies or ready checks.
        status = AdStatus.AdStatusNone;
        readyStrategies.clear();
        readyTime = 0;
        if (strategies != null) {
            for (ADStrategy strategy : strategies) {
                strategy.resetReady();
            }
        }
    }

    /**
     * 开始加载广告
     *
     * @param request 广告请求信息
     */
    @Override
    public void startLoad(WindMillAdRequest request) {
        // Status must be set to loading before the timeout is scheduled, because the timeout
        // handler acts only in that state.
        this.status = AdStatus.AdStatusLoading;
        com.czhj.sdk.common.ClientMetadata.setUserId(request.getUserId());

        //整体请求超时定时器
        long requestTimeout = SdkConfig.getInstance().getLoadTimeout(request.getPlacementId());

        // The overall timeout is read per placement from SdkConfig. It is removed on the first
        // success, on a full no-fill, or when a strategy error is posted.
        handler.sendMessageDelayed(Message.obtain(handler, loadTimeoutWhat), requestTimeout);
        failedErrors.clear();
        // Results of the previous load are cleared before the new strategy request, so the no-fill
        // count starts from zero.
        strategies.clear();
        readyTime = 0;

        loadStrategies(request);
    }

    /**
     * 广告渠道竞价请求.
     *
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     */
    @Override
    public void loadBidding(final ADStrategy strategy) {
        // Starts a price round by calling the adapter's normal loadAd on the main thread. The
        // price comes back later through adapterDidLoadBiddingPriceSuccess. Each failure path,
        // including a thrown exception, reports onPriceFail when a callback is set.
        try {
            WMLogUtil.i("adapterLoadBiddingPrice: " + strategy.getName());
            String commandName = AdapterHelper.getAdapterName(strategy);
            if (TextUtils.isEmpty(commandName)) {
                if (biddingCallback != null) {
                    biddingCallback.onPriceFail(strategy, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
                }
                return;
            }

            final WMAdAdapter adapter = getOrCreateAdapter(request, strategy, commandName, this);
            if (adapter != null && adapter.isInit()) {
                reportLoad(strategy);
                if (request.getOptions() == null) {
                    Map<String, Object> extParams = new HashMap<String, Object>();
                    request.setOptions(extParams);
                }
                request.setLoadId(loadId);
                strategy.setSig_load_id(loadId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.loadAd(WindMillAd.sharedAds().getActivity(), null, request, strategy);
                    }
                });
            } else {
                if (biddingCallback != null) {
                    biddingCallback.onPriceFail(strategy, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
                }
            }
        } catch (Throwable tr) {
            if (biddingCallback != null) {
                biddingCallback.onPriceFail(strategy, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), tr.getMessage()));
            }
        }
    }

    /**
     * 判断当前是否有可播放的Adapter.
     *
     * @return 当前是否有可播放的Adapter
     */
    @Override
    public boolean isAnyReady() {
        // Uses the same tests as getReadyAdapter: ready status, a strategy in readyStrategies that
        // has not expired, and an adapter that reports ready. Any exception is printed and the
        // answer becomes false.
        boolean isReady = false;
        try {
            if (status == AdStatus.AdStatusReady) {
                for (ADStrategy strategy : strategies) {
                    WMLogUtil.d(WMLogUtil.TAG, strategy.getName() + "---------isReady(isExpired)----------" + strategy.isExpired());
                    if (readyStrategies.containsValue(strategy) && !strategy.isExpired()) {
                        WMAdAdapter adapter = getAdapter(strategy);
                        if (adapter != null && adapter.isReady(strategy)) {
                            WMLogUtil.i(WMLogUtil.TAG, "isReady true " + strategy.getName() + " load Id " + loadId);
                            isReady = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isReady;
    }

    /**
     * 初始化并加载指定的渠道.
     *
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     */
    @Override
    public boolean initAndLoad(final ADStrategy strategy) {

        // Returns false on every path. The real outcome is delivered through
        // adapterDidLoadAdSuccessAd or adapterDidFailToLoadAd.
        WMAdapterError error;
        try {
            // The strategy is marked as loaded before any check, so it is marked even when the
            // attempt fails at once.
            strategy.setLoaded(true);
            WMLogUtil.i("adapterInitAndLoad: " + strategy.getName());
            String commandName = AdapterHelper.getAdapterName(strategy);
            if (TextUtils.isEmpty(commandName)) {
                error = new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage());
            } else {
                final WMAdAdapter adapter = getOrCreateAdapter(request, strategy, commandName, this);
                if (adapter != null) {
                    // An adapter older than the channel's minimum version fails the strategy
                    // without any load.
                    if (adapter.getAdapterVersion() < AdapterHelper.getMinAdapterVersion(strategy.getChannel_id())) {
                        error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_VERSION_ERROR.getErrorCode(), WindMillError.ERROR_AD_ADAPTER_VERSION_ERROR.getMessage());
                        WMLogUtil.e(strategy.getName() + "adapter version is error!");
                    } else {

                        reportLoad(strategy);
                        updateAdapterStrategy(request, adapter, strategy, loadId);
                        reportAdapterEvent("request", request, adapter, strategy, null);

                        int timeOut = 0;

                        // Decides whether an adapter's earlier ready ad has outlived the expiry
                        // sent by the server. For example, with an expired_time of 3,600,000 ms
                        // and the adapter ready 4,000,000 ms ago, timeOut becomes 1. An
                        // expired_time of 0 or less never marks it.
                        if (strategy.getExpired_time() > 0) {
                            // 服务端下发了过期时长时，判断当前时间戳与Ready时间戳的差值
                            if (System.currentTimeMillis() - adapter.getAdapterReadyTime() > strategy.getExpired_time()) {
                                timeOut = 1;
                            }
                        }

                        WMLogUtil.i(WMLogUtil.TAG, (System.currentTimeMillis() - adapter.getAdapterReadyTime()) + "------------adapterInitAndLoad---------" + strategy.getExpired_time());

                        //HB广告源必须已处于Ready状态且未过期，才可复用
                        if (strategy.getHb() == 1 && strategy.getBid_type() == 1) {
                            if (!adapter.isReady(strategy)) {
                                error = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "HB广告源加载后但是不是Ready状态");
                                adapterDidFailToLoadAd(adapter, strategy, error);
                                return false;
                            } else {
                                // 如果处于Ready状态，就需要判断广告源是否过期
                                if (timeOut == 1) {
                                    error = new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "HB广告源加载后虽然处于Ready状态,但是已过期");
                                    adapterDidFailToLoadAd(adapter, strategy, error);
                                    return false;
                                }
                                WMLogUtil.i("HB广告源Load复用已经ready的adapter:" + strategy.getName() + ":" + strategy.getPlacement_id());
                                adapterDidLoadAdSuccessAd(adapter, strategy);
                                return false;
                            }
                        }

                        // An adapter that is ready and not expired is reused without a new
                        // request, and no channel timeout is scheduled for it.
                        if (adapter.isReady(strategy) && timeOut == 0) {
                            WMLogUtil.i("Load复用已经ready的adapter:" + strategy.getName() + ":" + strategy.getPlacement_id());
                            adapterDidLoadAdSuccessAd(adapter, strategy);
                            return false;
                        }

                        //先移除上一个相同的渠道超时定时
                        handler.removeMessages(channelTimeoutWhat, strategy);
                        Message timeoutMessage = Message.obtain(handler, channelTimeoutWhat, strategy);
                        //发送渠道超时定时器
                        if (strategy.getChannel_timeout() != 0) {
                            // channel_timeout is in seconds. For example, 8 gives 8000 ms, and the
                            // long multiplier keeps large values from overflowing int arithmetic.
                            handler.sendMessageDelayed(timeoutMessage, strategy.getChannel_timeout() * 1000L);
                        } else {
                            handler.sendMessageDelayed(timeoutMessage, defaultChannelTimeout);
                        }

                        // The channel timeout is already scheduled, so even a load that never
                        // calls back ends in a failure for this strategy.
                        if (adapter.isInit()) {

                            if (request.getOptions() == null) {
                                Map<String, Object> extParams = new HashMap<String, Object>();
                                request.setOptions(extParams);
                            }
                            request.setLoadId(loadId);
                            strategy.setSig_load_id(loadId);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.loadAd(WindMillAd.sharedAds().getActivity(), null, request, strategy);
                                }
                            });
                            return false;
                        } else {
                            // An adapter that is not initialised is dropped, so a later load
                            // creates it again instead of reusing it.
                            removeAdapter(strategy.getADStrategyID());
                            error = new WMAdapterError(WindMillError.ERROR_INIT_FAIL.getErrorCode(), WindMillError.ERROR_INIT_FAIL.getMessage());
                        }
                    }
                } else {
                    error = new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage());
                }
            }
            // Reached only when an error was set above; the paths that succeed or report failure
            // themselves have already returned.
            adapterDidFailToLoadAd(null, strategy, error);
        } catch (Throwable e) {
            adapterDidFailToLoadAd(null, strategy, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), e.getMessage()));
        }

        return false;
    }

    /**
     * 释放资源.
     */
    @Override
    public void release() {
        // A null token removes every pending timeout and posted callback, so no listener runs
        // after release.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (strategies != null) {
            for (ADStrategy strategy : strategies) {
                WMAdAdapter adapter = getAdapter(strategy);
                // 调用销毁接口
                if (adapter != null) {
                    WMLogUtil.i("controller destroy adAdapter " + adapter.getClass().getSimpleName());
                    AdLifecycleManager.getInstance().removeLifecycleListener(adapter);
                    adapter.destroy();
                }
            }
        }
        // Clearing the listeners makes any callback that was already running find null and do
        // nothing.
        loadListener = null;
        playListener = null;
        initListener = null;

        cleanUp();
    }

    /**
     * 处理加载结果Fail
     *
     * @param adapter  广告渠道对应的普通适配器
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     * @param error    广告加载的错误信息
     */
    private void handleLoadFail(WMAdAdapter adapter, ADStrategy strategy, WMAdapterError error) {
        // During a price round a failure only answers the price request; nothing is recorded
        // toward the load's no-fill.
        if (biddingCallback != null) {
            biddingCallback.onPriceFail(strategy, error);
            return;
        }

        reportAdapterEvent("request_result", request, adapter, strategy, error);

        // The failed strategy's own timeout is removed so it cannot report this failure a second
        // time.
        handler.removeMessages(channelTimeoutWhat, strategy);
        //记录策略对应的错误信息
        failedErrors.put(strategy.getName() + "-" + strategy.getPlacement_id(), error);

        if (loadFilter != null) {
            // The strategy loader is told that this strategy has finished so it can go on to the
            // next one.
            loadFilter.loadStrategy(strategy);
        }

        // No-fill is declared once the failure count matches the strategy count while the load is
        // still in progress. For example, with three strategies the third distinct failure gives 3
        // == 3 and ends the load, unless a success has already moved the status to ready.
        boolean isFailed = (failedErrors.keySet().size() == strategies.size()) && (status == AdStatus.AdStatusLoading);
        if (isFailed) {
            readyTime = 0;
            resetState();
            handler.removeMessages(channelTimeoutWhat);
            handler.removeMessages(loadTimeoutWhat);
            WindMillError windMillError = WindMillError.ERROR_AD_NO_FILL;
            // The message is built before failedErrors is cleared, so it lists every channel's
            // error.
            windMillError.setMessage(buildErrorJson());
            failedErrors.clear();
            // The strategy passed is the last one that failed; loadId and the request identify the
            // whole load.
            reportNoFill(strategy, loadId, request, windMillError.getErrorCode());
            notifyLoadFail(windMillError);
        }
    }

    /**
     * 处理加载结果Success
     *
     * @param adapter  广告渠道对应的普通适配器
     * @param strategy 参加加载的渠道策略，比如广告ID、名称等
     */
    private void handleLoadSuccess(final WMAdAdapter adapter, final ADStrategy strategy) {
        // The strategy's channel timeout is removed first so a late timeout cannot mark this ready
        // strategy as failed.
        handler.removeMessages(channelTimeoutWhat, strategy);
        if (adapter != null) {
            // Takes the adapter's own ready time; a success with a null adapter leaves the
            // strategy's ready mark unchanged.
            strategy.setReady(adapter.getAdapterReadyTime());
        }
        PointReportHelper.sendEvent("ready", request, strategy, new PointReportHelper.PointCallback() {
            @Override
            public void onBuildPoint(Object entity) {
                if (entity instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) entity;
                    pointEntityWind.setLoad_id(loadId);
                    if (strategyResponse != null) {
                        pointEntityWind.setLoad_model(String.valueOf(strategyResponse.loadModel));
                        pointEntityWind.setConcurrent_count(String.valueOf(strategyResponse.concurrentCount));
                    }
                }
            }
        });
        // The base class is told about every ready strategy, including ones that arrive after the
        // first.
        notifyStrategyReady(request, strategies, strategy, loadId);
        if (loadFilter != null) {
            loadFilter.cancelHandler();
        }
        if (readyStrategies != null) {
            // Each ready strategy is stored by its id, so later successes during the same load add
            // more playable options.
            readyStrategies.put(strategy.getADStrategyID(), strategy);
        }
        // 已经通知过加载成功则不再重复通知
        if (status == AdStatus.AdStatusReady) {
            WMLogUtil.d("has send notify videoAd load success, don't do again");
            return;
        }

        // Only a load still in progress turns ready and informs the listener. A success arriving
        // after a reset or timeout is stored but leads to no callback.
        if (status == AdStatus.AdStatusLoading) {
            status = AdStatus.AdStatusReady;
            // ready回调时移除
            handler.removeMessages(loadTimeoutWhat);
            // Starts the validity window that loadAd checks before reusing this ad.
            readyTime = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //成功
                    if (loadListener != null) {
                        loadListener.onVideoAdLoadSuccess(placementId);
                    }
                }
            });
        } else {
            WMLogUtil.d("not do videoAd load ad");
        }
    }

    /**
     * Only adapterDidInitFail and adapterDidInitSuccess call this listener, and only when it is
     * not null.
     */
    public interface AdInitListener {
        void adapterDidInitFailWithStrategy(ADStrategy strategy, WMAdapterError error);

        void adapterDidInitSuccessWithStrategy(ADStrategy strategy);
    }

    /**
     * 广告加载的相关接口
     */
    public interface AdLoadListener {
        /**
         * 广告加载失败事件回调
         *
         * @param windError   广告加载失败的错误信息
         * @param placementId 默认位置ID
         */
        void onVideoAdLoadFail(WindMillError windError, String placementId);

        /**
         * 广告加载成功事件回调
         *
         * @param placementId 默认位置ID
         */
        void onVideoAdLoadSuccess(String placementId);
    }

    /**
     * 广告播放的相关接口
     */
    public interface AdPlayListener {
        /**
         * 广告播放失败事件回调
         *
         * @param windError   广告播放失败的错误信息
         * @param placementId 默认位置ID
         */
        void onVideoAdPlayError(WindMillError windError, String placementId);

        /**
         * 广告开始播放事件回调
         *
         * @param adInfo 广告信息
         */
        void onVideoAdPlayStart(AdInfo adInfo);

        /**
         * 广告播放结束事件回调
         *
         * @param adInfo 广告信息
         */
        void onVideoAdPlayEnd(AdInfo adInfo);

        /**
         * 广告被点击事件回调
         *
         * @param adInfo 广告信息
         */
        void onVideoAdClicked(AdInfo adInfo);

        /**
         * 广告被关闭事件回调
         *
         * @param adInfo 广告信息
         */
        void onVideoAdClosed(AdInfo adInfo);

        /**
         * 广告被奖励事件回调
         *
         * @param info 广告信息
         * @param wmRewardInfo 广告奖励信息
         */
        void onVideoAdReward(AdInfo info,WMRewardInfo wmRewardInfo);
    }


    /**
     * 内部定义广告获取结构回调
     */
    interface AdReadyCallback {
        //当前是否有可播放的Adapter
        void onAdapterReady(WMAdAdapter adapter, ADStrategy strategy);

        //返回的错误描述
        void onAdapterError(String msg);
    }
}

/*
 * Fetches an ad placement's strategy list from the configured strategy URL, optionally runs a
 * header-bidding round, and hands the final ordered strategies to a strategy handler. loadAd
 * enqueues a StrategyRequest; if the response asks for bidding, client-side price requests run on
 * a main-looper Handler under a three-second timeout, and the same request object is then enqueued
 * again carrying the collected HeaderBidding entries. The second, non-bidding response is tracked,
 * its strategies are numbered and passed to the Listener, and an ordered, balanced or random
 * handler is built and started. Bidding lists, the timeout flag and the latest response are
 * instance state shared by these callbacks.
 */
package com.velrilio.sdk.strategy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.czhj.sdk.common.ClientMetadata;
import com.czhj.sdk.common.models.HeaderBidding;
import com.czhj.sdk.common.network.Networking;
import com.czhj.sdk.common.network.SigmobRequestUtil;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.ADStrategy;
import com.velrilio.sdk.point.PointEntityWind;
import com.velrilio.sdk.utils.PointTracker;
import com.velrilio.sdk.utils.SharedPreferencesUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdStrategyLoader {

    /**
     * Kept between the first (bidding) round trip and the second one so that submitRequest can
     * enqueue the same request again; set to null once a final or error response arrives.
     */
    private StrategyRequest strategyRequest;
    /**
     * Bidding results sent with the second request: one entry per server-side bidder whose options
     * the listener supplied, plus one per client-side bidder that returned a price in time.
     */
    private List<HeaderBidding> headerBiddings = new ArrayList<>();
    /**
     * Strategies with hb 1 and bid_type 1 that need a client-side price request, minus the ones
     * dropped by the frequency filter.
     */
    private List<ADStrategy> biddingStrategies = new ArrayList<>();
    /**
     * Bidding strategies that have answered, by success or failure, during the current round; the
     * round is complete when this reaches the size of biddingStrategies.
     */
    private List<ADStrategy> biddedStrategies = new ArrayList<>();
    private WindMillAdRequest adRequest;
    /**
     * Set by the timeout so that price answers arriving afterwards are ignored.
     */
    private boolean priceTimedOut = false;
    private StrategyHandler strategyHandler;
    /**
     * Latest response; dispatchStrategies reads its strategyType and loadConfig.
     */
    private StrategyResponse strategyResponse;

    private Listener listener;


    public AdStrategyLoader(Listener listener) {
        this.listener = listener;
    }

    /**
     * An existing request is kept, along with the listener and ad request it was built with. It is
     * cleared when a final (non-bidding) response or an error response arrives.
     */
    private void createStrategyRequest(WindMillAdRequest adRequest, StrategyRequest.Listener strategyResponseListener) {
        if (strategyRequest == null) {
            strategyRequest = new StrategyRequest(SdkConfig.getInstance().getStrategyUrl(), adRequest, strategyResponseListener);
        }
    }

    /**
     * Callbacks through which the loader asks the caller for bid data and reports strategies,
     * prices and errors.
     */
    public interface Listener {

        /**
         * Returning null leaves that strategy out of the header-bidding list.
         */
        Map<String, String> getBidOptions(ADStrategy adStrategy);

        /**
         * The callback must receive exactly one of onPriceSuccess or onPriceFail per strategy for
         * the round to finish before the timeout.
         */
        void startPriceRequest(ADStrategy adStrategy, PriceCallback callback);

        void onStrategiesLoaded(List<ADStrategy> result, StrategyResponse
                strategyResponse);

        void onStrategyShown(ADStrategy adStrategy);

        void onStrategyFinished(ADStrategy adStrategy);

        void onError(WindMillError errorMsg, String placementId);

        /**
         * Called with the strategy's current ecpm when its bid failed, timed out, or it is absent
         * from the final list.
         */
        void onStrategyPrice(ADStrategy adStrategy, int ecpm);
    }

    /**
     * Resets all bidding state before starting; loadNum is not read here.
     */
    public void loadAd(WindMillAdRequest adRequest, int loadNum) {
        this.adRequest = adRequest;
        headerBiddings.clear();
        biddedStrategies.clear();
        biddingStrategies.clear();
        priceTimedOut = false;
        StrategyRequest.Listener strategyResponseListener = new StrategyRequest.Listener() {

            @Override
            public void onSuccess(final List<ADStrategy> adStrategies, final StrategyResponse strategyResponse) {
                WMLogUtil.d(WMLogUtil.TAG, "onSuccess:" + strategyResponse.needBidding);
                AdStrategyLoader.this.strategyResponse = strategyResponse;

                // First round trip: split the hb strategies into client-side bidders and
                // server-side bidders whose options go straight into headerBiddings.
                if (strategyResponse.needBidding) {
                    for (int i = 0; i < adStrategies.size(); i++) {
                        final ADStrategy adStrategy = adStrategies.get(i);
                        if (adStrategy.getHb() == 1) {
                            if (adStrategy.getBid_type() == 1) {
                                biddingStrategies.add(adStrategy);
                            } else if (listener != null) {
                                final Map<String, String> options = listener.getBidOptions(adStrategy);
                                if (options != null) {
                                    HeaderBidding.Builder hb = new HeaderBidding.Builder();
                                    hb.channel_id(adStrategy.getChannel_id());
                                    hb.options(options);
                                    hb.p_id(adStrategy.getPlacement_id());
                                    headerBiddings.add(hb.build());
                                }
                            }
                        }
                    }

                    // Frequency-filtered bidders are tracked as errors and removed; if none are
                    // left, the second request is sent at once without a bidding round.
                    if (biddingStrategies != null && biddingStrategies.size() > 0) {

                        Iterator iterator = biddingStrategies.iterator();
                        while (iterator.hasNext()) {
                            ADStrategy strategy = (ADStrategy) iterator.next();
                            if (StrategyHandler.isFrequencyFiltered(strategy)) {
                                PointTracker.trackErrorEvent("error", adRequest, strategy, WindMillError.ERROR_AD_LOAD_FRE_FILTER.getErrorCode(), WindMillError.ERROR_AD_LOAD_FRE_FILTER.getMessage(), null);
                                iterator.remove();
                            }
                        }


                        if (biddingStrategies.size() > 0) {
                            // Posting to the main-looper handler starts the price requests there,
                            // so all bidding callbacks and the timeout share one thread.
                            timeoutHandler.sendEmptyMessage(1);
                        } else {
                            submitRequest();
                        }
                    } else {
                        submitRequest();
                    }
                } else {
                    // Final response: clearing the request lets the next loadAd build a fresh one.
                    AdStrategyLoader.this.strategyRequest = null;

                    if (strategyResponse.placementValue > 0) {
                        // A positive placementValue is persisted under the placement id; zero or
                        // negative values leave the stored value as it is.
                        SharedPreferencesUtil.getPreferences(ClientMetadata.getInstance().getContext()).edit().putInt(adRequest.getPlacementId(), strategyResponse.placementValue).apply();
                    }
                    PointTracker.trackRequestEvent("respond_aggre_strategy", adRequest, new PointTracker.EntityCallback() {
                        @Override
                        public void onBuild(Object obj) {
                            if (obj instanceof PointEntityWind) {
                                PointEntityWind o = (PointEntityWind) obj;
                                if (strategyResponse.isAbTest) {
                                    o.setAb_test(String.valueOf(strategyResponse.abTest));
                                }
                                o.setGroup_id(strategyResponse.groupId);
                                o.setIs_success("1");
                                o.setLoad_id(adRequest.getLoadId());
                            }

                        }
                    });

                    // Bidders that the final response dropped still get a price report with their
                    // own ecpm. Example: bidders A and B, final list contains only B, so
                    // onStrategyPrice fires for A alone.
                    if (biddingStrategies != null && biddingStrategies.size() > 0) {
                        for (int i = 0; i < biddingStrategies.size(); i++) {
                            ADStrategy biddingStrategy = biddingStrategies.get(i);
                            boolean have = false;
                            for (int j = 0; j < adStrategies.size(); j++) {
                                ADStrategy adStrategy = adStrategies.get(j);
                                if (adStrategy != null && adStrategy.getPlacement_id().equals(biddingStrategy.getPlacement_id())) {
                                    have = true;
                                }
                            }

                            if (!have && AdStrategyLoader.this.listener != null) {
                                AdStrategyLoader.this.listener.onStrategyPrice(biddingStrategy, biddingStrategy.getEcpm());
                            }
                        }
                    }

                    dispatchStrategies(adStrategies);
                }

            }

            @Override
            public void onErrorResponse(ADStrategy strategy, int errorCode, String msg) {
                WMLogUtil.e("StrategyRequest onErrorResponse:" + errorCode + " msg: " + msg);
                // Clearing the request here means a later loadAd creates a new one instead of
                // reusing this one.
                AdStrategyLoader.this.strategyRequest = null;
                WindMillError error = WindMillError.ERROR_STRATEGY_REQUEST;
                // The message combines code and text, e.g. code 500 and "timeout" become
                // "error_code:500 msg:timeout".
                error.setMessage("error_code:" + errorCode + " msg:" + msg);
                PointTracker.trackErrorEvent("error", adRequest, strategy, errorCode, msg, new PointTracker.EntityCallback() {
                    @Override
                    public void onBuild(Object object) {

                        if (object instanceof PointEntityWind) {
                            PointEntityWind o = (PointEntityWind) object;
                            o.setIs_success("0");
                            o.setIs_out_sdk("0");
                        }
                    }
                });

                if (AdStrategyLoader.this.listener != null) {
                    AdStrategyLoader.this.listener.onError(error, adRequest.getPlacementId());
                }

            }
        };

        try {
            // Both early exits report through the same error callback, so the caller always hears
            // back via onError.
            if (Networking.getRequestQueue() == null) {
                strategyResponseListener.onErrorResponse(null, WindMillError.ERROR_NETWORK.getErrorCode(), "RequestQueue is null");
                return;
            }

            String strategyUrl = SdkConfig.getInstance().getStrategyUrl();
            URL url = new URL(strategyUrl);

            if (!SigmobRequestUtil.isConnection(url.getHost())) {
                strategyResponseListener.onErrorResponse(null, WindMillError.ERROR_NETWORK.getErrorCode(), "can't connection server");
                return;
            }

            // Reuses any request left from an unfinished earlier load, which keeps that load's
            // listener and ad request.
            createStrategyRequest(adRequest, strategyResponseListener);
            Networking.getRequestQueue().add(strategyRequest);
        } catch (Throwable throwable) {
            strategyResponseListener.onErrorResponse(null, WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode(), throwable.getMessage());
        }
    }

    /**
     * Records a failed client-side bid with hb_response "0" and the error details, then reports
     * the strategy's unchanged ecpm as its price.
     */
    private void onBidFailed(final ADStrategy adStrategy, final WMAdapterError error) {
        if (adRequest != null) {
            PointTracker.trackStrategyEvent("bid_c2c", adRequest, adStrategy, new PointTracker.EntityCallback() {
                @Override
                public void onBuild(Object obj) {
                    if (obj instanceof PointEntityWind) {
                        PointEntityWind pointEntityWind = (PointEntityWind) obj;
                        pointEntityWind.setLoad_id(adRequest.getLoadId());
                        pointEntityWind.setHb_response("0");

                        if (error != null) {
                            Map<String, String> options = new HashMap<>();
                            options.put("error_code", String.valueOf(error.getErrorCode()));
                            options.put("error_message", error.getMessage());
                            pointEntityWind.setOptions(options);
                        }
                    }

                }
            });
        }

        if (listener != null && adStrategy != null) {
            listener.onStrategyPrice(adStrategy, adStrategy.getEcpm());
        }
    }


    /**
     * Runs on the main looper; message 1 starts a bidding round and message 2 ends it as timed
     * out. The priceCallback field it passes is declared later but is already set by the time any
     * message is handled.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    //开始bidding
                    if (biddingStrategies != null && biddingStrategies.size() > 0) {
                        priceTimedOut = false;


                        // Dropping a pending timeout first keeps an older round's timeout from
                        // cutting this round short; the new one fires 3000 ms later.
                        timeoutHandler.removeMessages(2);
                        timeoutHandler.sendEmptyMessageDelayed(2, 3 * 1000);


                        biddedStrategies.clear();
                        for (ADStrategy biddingStrategy : biddingStrategies) {
                            if (listener != null) {

                                listener.startPriceRequest(biddingStrategy, priceCallback);
                            }
                        }

                    } else {

                        // With nothing to bid on, the timeout path runs immediately, which submits
                        // the request.
                        timeoutHandler.sendEmptyMessage(2);
                    }
                }
                break;
                case 2: {
                    //bidding超时
                    if (priceCallback != null) {
                        priceCallback.onPriceTimeout(new WMAdapterError(WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode(), WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getMessage()));
                    }

                }
                break;
            }
        }
    };


    /**
     * Each strategy's play index is its position in the list, e.g. three strategies get 0, 1 and
     * 2.
     */
    private void dispatchStrategies(List<ADStrategy> strategies) {
        if (strategies != null && strategies.size() > 0) {

            for (int i = 0; i < strategies.size(); i++) {
                strategies.get(i).setPlayIndex(i);
            }

            if (listener != null) {
                listener.onStrategiesLoaded(strategies, strategyResponse);
            }

            // Type 0 builds the ordered handler, 1 the balanced one and 2 the random one; other
            // values create no new handler, so startHandler uses whatever handler the field
            // already holds.
            switch (strategyResponse.strategyType) {
                case 0:
                    strategyHandler = new OrderedStrategyHandler(listener,strategies,strategyResponse.loadConfig);
                    break;
                case 1:
                    strategyHandler = new BalancedStrategyHandler(listener,strategies,strategyResponse.loadConfig);
                    break;
                case 2:
                    strategyHandler = new RandomStrategyHandler(listener,strategies);
                    break;
            }
            startHandler();
        } else {
            if (listener != null) {
                listener.onError(WindMillError.ERROR_NULL_STRATEGY, adRequest.getPlacementId());
            }

        }
    }

    private PriceCallback priceCallback = new PriceCallback() {


        @Override
        public void onPriceFail(ADStrategy strategy, WMAdapterError errorMsg) {
            WMLogUtil.d(WMLogUtil.TAG, priceTimedOut + "--------PriceFail---------" + strategy);

            // A failure counts toward completion; when every bidder has answered, the timeout is
            // cancelled and the request is submitted.
            if (!priceTimedOut) {
                biddedStrategies.add(strategy);
                onBidFailed(strategy, errorMsg);
                if (biddedStrategies.size() == biddingStrategies.size()) {
                    timeoutHandler.removeMessages(2);
                    submitRequest();
                }
            }
        }

        @Override
        public void onPriceSuccess(final ADStrategy strategy, int price) {
            WMLogUtil.d(WMLogUtil.TAG, priceTimedOut + "--------PriceSuccess---------" + price + ":" + strategy.getPlacement_id());
            if (!priceTimedOut) {
                // The winning price overwrites both ecpm and price and is sent to the server as a
                // "price" option under the strategy's channel and placement ids.
                strategy.setEcpm(price);
                strategy.setPrice(price);
                biddedStrategies.add(strategy);

                if (adRequest != null) {
                    PointTracker.trackStrategyEvent("bid_c2c", adRequest, strategy, new PointTracker.EntityCallback() {
                        @Override
                        public void onBuild(Object obj) {
                            if (obj instanceof PointEntityWind) {
                                PointEntityWind pointEntityWind = (PointEntityWind) obj;
                                pointEntityWind.setLoad_id(adRequest.getLoadId());
                                pointEntityWind.setHb_response("1");

                                if (strategy.getHbResponse() != null) {
                                    pointEntityWind.setHb_id(strategy.getHbResponse().getHb_id());
                                }
                            }

                        }
                    });
                }


                Map<String, String> options = new HashMap<>();
                options.put("price", String.valueOf(price));
                HeaderBidding.Builder hb = new HeaderBidding.Builder();
                hb.channel_id(strategy.getChannel_id());
                hb.options(options);
                hb.p_id(strategy.getPlacement_id());
                headerBiddings.add(hb.build());
                // Completion check matches onPriceFail. Example: three bidders, two successes and
                // one failure make biddedStrategies size 3, so the request goes out before the
                // timeout.
                if (biddedStrategies.size() == biddingStrategies.size()) {
                    timeoutHandler.removeMessages(2);
                    submitRequest();
                }
            }
        }

        @Override
        public void onPriceTimeout(WMAdapterError errorMsg) {
            WMLogUtil.d(WMLogUtil.TAG, biddingStrategies.size() + "--------PriceTimeOut---------" + biddedStrategies.size());
            // Set before the loop so late answers are ignored from this point on.
            priceTimedOut = true;

            // Every bidder that has not answered is treated as failed. Example: three bidders, two
            // answered, so onBidFailed runs once for the third before submitting.
            if (biddedStrategies.size() < biddingStrategies.size()) {
                for (int i = 0; i < biddingStrategies.size(); i++) {
                    ADStrategy strategy = biddingStrategies.get(i);
                    boolean contains = biddedStrategies.contains(strategy);
                    WMLogUtil.d(WMLogUtil.TAG, "--------contains---------" + contains);
                    if (!contains) {
                        onBidFailed(strategy, errorMsg);
                    }
                }
            }
            submitRequest();
        }
    };


    /**
     * Does nothing when no request is held, e.g. after a final or error response has already
     * cleared it.
     */
    private void submitRequest() {
        if (strategyRequest != null) {
            strategyRequest.setHeaderBiddings(headerBiddings);
            Networking.getRequestQueue().add(strategyRequest);
        }
    }


    public void startHandler() {
        if (strategyHandler != null) {
            strategyHandler.start();
        }
    }

    /**
     * Passes a strategy to the current handler; has no effect before dispatchStrategies has built
     * one.
     */
    public void loadStrategy(ADStrategy adStrategy) {
        if (strategyHandler != null) {
            strategyHandler.load(adStrategy);
        }
    }


    public void cancelHandler() {
        if (strategyHandler != null) {
            strategyHandler.cancel();
        }
    }

    public interface PriceCallback {
        //bidTimeout
        void onPriceTimeout(WMAdapterError errorMsg);

        //请求成功
        void onPriceSuccess(ADStrategy strategy, int price);

        //请求失败
        void onPriceFail(ADStrategy strategy, WMAdapterError errorMsg);
    }
}

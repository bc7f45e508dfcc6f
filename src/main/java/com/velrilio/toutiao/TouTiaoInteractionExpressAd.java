/*
 * Loads, renders and shows one express interstitial ad through the shared TTVfNative from
 * ToutiaoAdapterProxy, and turns each SDK callback into a call on the
 * TouTiaoInterstitialAd.AdListener passed to the constructor. loadAd sizes the slot from an
 * optional ratio option and keeps the first returned ad in mTTAd. It then binds the interaction
 * listener and starts rendering. onRenderSuccess sets isRenderSuccess, which isReady reads
 * together with mTTAd. showAd, win, loss and destroy all act on that stored ad. A bidding price is
 * read from the ad's media extra info at load time, and the strategy's ecpm is handed back through
 * setPrice at show time.
 */
package com.velrilio.toutiao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.ADStrategy;

import java.util.List;
import java.util.Map;

public class TouTiaoInteractionExpressAd extends TouTiaoInterstitialAd {

    /**
     * Holds the first ad of the latest non-empty load result; it is null until one arrives and is
     * replaced on each later load.
     */
    private TTNtExpressObject mTTAd;

    /**
     * May be null; every callback in this class checks it before calling it.
     */
    private TouTiaoInterstitialAd.AdListener mInterstitialAdListener;

    private ADStrategy mADStrategy;

    private boolean isRenderSuccess = false;

    public TouTiaoInteractionExpressAd(ADStrategy adStrategy, TouTiaoInterstitialAd.AdListener listener) {
        mADStrategy = adStrategy;
        mInterstitialAdListener = listener;
    }

    @Override
    public  void loadAd(String adapterName, final ADStrategy adStrategy){

        try {
            this.mADStrategy = adStrategy;
            String mSlotId = adStrategy.getPlacement_id();
            // Default accepted size, kept when the ratio option is absent, empty or cannot be
            // parsed; a ratio changes only one of the two sides.
            int width = 300;
            int height = 300;
            try {
                // The option is read as "a:b". A non-string value, a missing options map or second
                // part, or a zero part throws before any assignment, and the catch below keeps the
                // 300 by 300 default.
                String rate = (String) adStrategy.getOptions().get("ratio");
                if (!TextUtils.isEmpty(rate)) {
                    String[] wh = rate.split(":");
                    int cur = Integer.parseInt(wh[0]);
                    // Example with integer division: ratio 16:9 takes the else branch, so width =
                    // 300 / 9 * 16 = 33 * 16 = 528 and height stays 300. Ratio 9:16 keeps width
                    // 300 and gives height 300 / 9 * 16 = 528.
                    if (cur <= Integer.parseInt(wh[1])) {
                        //以width为准
                        height = width / Integer.parseInt(wh[0]) * Integer.parseInt(wh[1]);
                    } else {
                        //以height为准
                        width = height / Integer.parseInt(wh[1]) * Integer.parseInt(wh[0]);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            SigmobLog.i(getClass().getSimpleName() +" loadAd"+ " width: "+width+" height:"+height);
            // One ad is requested, with deep links enabled and the computed size as the accepted
            // express view size.
            VfSlot vfSlot = new VfSlot.Builder().setCodeId(mSlotId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width, height)
                    .build();

            TTVfNative mTTAdNative = ToutiaoAdapterProxy.getInstance().getTTVfNative();
             // Results arrive in the listener below. Exceptions thrown while building or sending
             // the request are turned into load failures by the outer catch.
             mTTAdNative.loadItExpressVi(vfSlot,new TTVfNative.NtExpressVfListener(){
                @Override
                public void onError(int code, String message) {
                     failToOutWhenLoad(new WMAdapterError(code, message), adStrategy);
                }

                @Override
                public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                    // A null or empty list is reported as a load failure.
                    if (ads == null || ads.size() == 0) {
                        failToOutWhenLoad(new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "TT ad list is empty"), adStrategy);
                        return;
                    }
                    mTTAd = ads.get(0);
                    if (mTTAd != null) {
                        // The listener is bound before render() so that render callbacks reach it.
                        // This is cleared before render() and set from onRenderSuccess.
                        // isReady depends on it.
                        isRenderSuccess = false;
                        bindAdListener(mTTAd, adStrategy);
                        mTTAd.render();
                        if (mInterstitialAdListener != null) {
                            // Pre-load success is reported as soon as render() is called, before
                            // the render outcome is known. The final load success or failure comes
                            // later from onRenderSuccess or onRenderFail.
                            mInterstitialAdListener.onInterstitialAdPreLoadSuccess(adStrategy);
                        }

                        // A price is reported only when both hb and bid_type are 1. ecpm stays 0
                        // when the extra info map or its price entry is missing.
                        if (adStrategy.getHb() == 1) {
                            if (adStrategy.getBid_type() == 1) {
                                Map<String, Object> map = mTTAd.getMediaExtraInfo();
                                int ecpm = 0;
                                if (map != null) {
                                    Object obj = map.get("price");
                                    // A non-empty request_id replaces the strategy's HBResponse;
                                    // the other three fields are set to empty strings.
                                    String requestID = (String) map.get("request_id");
                                    if(!TextUtils.isEmpty(requestID)){
                                        ADStrategy.HBResponse hbResponse = new ADStrategy.HBResponse("","",requestID,"");
                                        adStrategy.setHbResponse(hbResponse);
                                    }
                                    if (obj != null) {
                                        // The price entry is cast to Integer.
                                        ecpm = (Integer) obj;
                                    }
                                }
                                if (mInterstitialAdListener != null)
                                    mInterstitialAdListener.adapterDidLoadBiddingPriceSuccess(adStrategy, ecpm);
                            }
                        }
                    }
                }


            });

        }catch (Throwable throwable){
            // Any Throwable during request setup becomes a load failure, with its message
            // appended.
            failToOutWhenLoad(new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(),"TT catch error load "+ throwable.getMessage()), adStrategy);
        }
    }

    @Override
    public  void showAd(Activity context, ADStrategy adStrategy){
        try {
            if (mTTAd != null) {
                // For header bidding, the strategy's ecpm is passed to the ad before it is shown.
                if (adStrategy.getHb() == 1) {
                    double price = adStrategy.getEcpm();
                    mTTAd.setPrice(price);
                }
                mTTAd.showInteractionExpressAd(context);
            } else {
                // Showing before any ad has been stored reports a play failure instead of
                // throwing.
                failToOutWhenShow(new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(), "mTTAd is null when show"), adStrategy);
            }
        }catch (Throwable throwable){
            failToOutWhenShow(new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(),"TT catch error when show "+ throwable.getMessage()), adStrategy);

        }
    }

    @Override
    public  boolean isReady(ADStrategy adStrategy){
        // True once an ad has arrived and rendered successfully.
        return mTTAd != null && isRenderSuccess;
    }

    @Override
    public void win(double price) {
        // win, loss and destroy do nothing when no ad has been loaded.
        if (mTTAd != null)
            mTTAd.win(price);
    }

    @Override
    public void loss(double winPrice, String ADNName, String currencyType) {
        if (mTTAd != null)
            mTTAd.loss(winPrice, ADNName, currencyType);
    }

    @Override
    public void destroy() {
        if (mTTAd != null)
            mTTAd.destroy();
    }

    private void bindAdListener(TTNtExpressObject ad, final ADStrategy adStrategy) {
        // Maps the ad's events onto the listener: dismiss to close, click to click, show to start
        // playing, and the render outcome to load success or load failure.
        ad.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {
            @Override
            public void onDismiss() {
                if (mInterstitialAdListener != null)
                    mInterstitialAdListener.onInterstitialAdClose(adStrategy);
            }

            @Override
            public void onClicked(View view, int type) {
                if (mInterstitialAdListener != null)
                    mInterstitialAdListener.onInterstitialAdClick(adStrategy);
            }

            @Override
            public void onShow(View view, int type) {
                if (mInterstitialAdListener != null)
                    mInterstitialAdListener.onInterstitialAdStartPlaying(adStrategy);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure is reported as a load failure. isRenderSuccess stays false, so
                // isReady keeps returning false.
                if (mInterstitialAdListener != null) {
                    WMAdapterError error = new WMAdapterError(code, msg);
                    mInterstitialAdListener.onInterstitialAdFailToLoad(error, adStrategy);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height){
                isRenderSuccess = true;
                if (mInterstitialAdListener != null)
                    mInterstitialAdListener.onInterstitialAdLoadSuccess(adStrategy);
            }


        });

        // A download listener is attached only when getInteractionType() returns 4. All of its
        // handlers are empty, so download progress is not passed on.
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });

    }

    private void failToOutWhenLoad(WMAdapterError error, ADStrategy adStrategy) {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialAdFailToLoad(error, adStrategy);
        }
    }

    private void failToOutWhenShow(WMAdapterError error, ADStrategy adStrategy) {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialAdFailToPlaying(error, adStrategy);
        }
    }
}

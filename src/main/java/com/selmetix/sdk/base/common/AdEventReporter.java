/*
 * Builds analytics records ("points") for ad events and commits each one. The events cover app
 * info, downloads, clicks, request responses and errors, touches, install state, location and
 * app-info switches, and tracking. Most methods create a PointEntitySigmob-family object and set
 * an ac_type code and a category. They copy ad details from a BaseAdUnit through fillAdInfo and
 * request details through fillWindRequest or fillLoadRequest, then let an optional EventFiller add
 * or overwrite fields just before commit. Many public methods are thin overloads that funnel into
 * reportTracking or reportFullError. The class holds no fields, so calls share no state; only the
 * order of fills inside each method decides which value wins.
 */
package com.selmetix.sdk.base.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;

import com.czhj.sdk.common.ClientMetadata;
import com.czhj.sdk.common.ThreadPool.ThreadPoolFactory;
import com.czhj.sdk.common.utils.AppPackageUtil;
import com.czhj.sdk.logger.SigmobLog;
import com.czhj.volley.NetworkResponse;
import com.czhj.volley.VolleyError;
import com.czhj.volley.toolbox.DownloadItem;
import com.selmetix.sdk.ContextHolder;
import com.selmetix.sdk.base.AdShowType;
import com.selmetix.sdk.base.BlockSettings;
import com.selmetix.sdk.base.models.BaseAdUnit;
import com.selmetix.sdk.base.models.LoadAdRequest;
import com.selmetix.sdk.base.mta.PointEntityClick;
import com.selmetix.sdk.base.mta.PointEntitySigmob;
import com.selmetix.sdk.base.mta.PointEntitySigmobError;
import com.selmetix.sdk.base.mta.PointEntitySigmobRequest;
import com.selmetix.sdk.base.mta.PointEntitySigmobSuper;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdEventReporter {

    /**
     * Commits an ac_type "10" point with category "app" and an options map describing the given
     * package; pm is dereferenced directly, so it must not be null.
     */
    public static void reportAppInfo(PackageInfo pm) {
        PointEntitySigmobSuper point = new PointEntitySigmobSuper();
        point.setAc_type("10");
        point.setCategory("app");
        Map<String, String> options = new HashMap<>();
        try {
            // The label lookup is wrapped on its own so that a failure only drops app_name while
            // package name, update time and version are still reported.
            options.put("app_name", String.valueOf(AppPackageUtil.getPackageManager(ContextHolder.getContext()).getApplicationLabel(pm.applicationInfo)));
        } catch (Throwable w) {
            //ignore
        }
        options.put("package_name", pm.packageName);
        options.put("update", String.valueOf(pm.lastUpdateTime));
        options.put("app_version", pm.versionName);
        point.setOptions(options);

        point.commit();
    }

    /**
     * 上报下载事件
     *
     * @param item       下载 item
     * @param adUnit     广告对象
     * @param eventValue 事件详细的信息
     * @param iscached   是否使用了缓存
     */
    public static void reportDownload(DownloadItem item, BaseAdUnit adUnit, String eventValue, boolean iscached) {
        // Commits an ac_type "30" download point; item, item.url and item.type are dereferenced
        // without checks, and status, duration and size are stored as their string forms.
        PointEntitySigmob point = new PointEntitySigmob();
        point.setAc_type("30");
        point.setIssuccess(String.valueOf(item.status));
        point.setIscached(iscached ? "1" : "0");
        point.setDuration(String.valueOf(item.networkMs));
        point.setFile_size(String.valueOf(item.size));
        // The URL bytes (platform default charset) are Base64-encoded with NO_WRAP, so the stored
        // file name has no line breaks.
        point.setFile_name(Base64.encodeToString(item.url.getBytes(), Base64.NO_WRAP));
        point.setError_message(eventValue);
        point.setCategory(String.valueOf(item.type.getType()));
        fillAdInfo(adUnit, point);

        point.commit();
    }

    /**
     * Passes a video duration of 0, so the vtime field becomes "0.00".
     */
    public static void reportEvent(AdShowType adShowType, String category, BaseAdUnit adUnit, String isDeeplink, String finalUrl, String coordinate) {
        reportClickEvent(adShowType, category, adUnit, isDeeplink, finalUrl, coordinate, 0);
    }

    public static void reportClickEvent(AdShowType adShowType, String category, BaseAdUnit adUnit, String isDeeplink, String finalUrl, String coordinate, long videoduration) {

        // The first argument becomes the tracking category and the category argument becomes
        // sub_category; for example adShowType null with category "click" gives category "click"
        // and sub_category "click", while a non-null enum gives its lowercased name.
        reportSubCategoryWithCallback(adShowType == null ? category : adShowType.name().toLowerCase(), category, adUnit, new EventFiller() {
            @Override
            public void fill(Object entity) {

                // The filler runs inside reportTracking after ad and request data are filled, so
                // these fields are final; vtime converts milliseconds to seconds with two
                // decimals, e.g. 15300 becomes "15.30", formatted with the default locale.
                if (entity instanceof PointEntitySigmob) {
                    // Scene id and description are copied only for the "click" category, compared
                    // case-insensitively, and only when an ad unit exists.
                    if (adUnit != null && category != null && category.equalsIgnoreCase("click")) {
                        ((PointEntitySigmob) entity).setScene_id(adUnit.getAd_scene_id());
                        ((PointEntitySigmob) entity).setScene_desc(adUnit.getAd_scene_desc());
                    }

                    ((PointEntitySigmob) entity).setIs_deeplink(isDeeplink);
                    ((PointEntitySigmob) entity).setFinal_url(finalUrl);
                    ((PointEntitySigmob) entity).setCoordinate(coordinate);
                    ((PointEntitySigmob) entity).setVtime(String.format("%.2f", videoduration / 1000f));
                }

            }
        });
    }


    /**
     * Commits an ac_type "13" point. The category argument goes into the url field, while the
     * category field comes from requestInfo. Response details are recorded only when both
     * requestInfo and response are non-null. fillAdInfo runs afterwards, so a non-null adUnit
     * replaces the request id taken from requestInfo. The callback runs last and can override
     * anything.
     */
    public static void reportRequestResponse(AdRequestInfo requestInfo, String category, BaseAdUnit adUnit, NetworkResponse response, EventFiller reportCallback) {
        PointEntitySigmob point = new PointEntitySigmob();
        point.setAc_type("13");
        point.setUrl(category);
        if (requestInfo != null) {
            point.setRetry(requestInfo.getRetryRequest() != null ? "1" : "0");
            point.setCategory(requestInfo.getCategory());
            point.setRequest_id(requestInfo.getRequestId());
            // A timestamp of 0 is treated as unset and leaves the field untouched.
            if (requestInfo.getTimestamp() != 0) {
                point.setTimestamp(String.valueOf(requestInfo.getTimestamp()));
            }
            point.setSource(requestInfo.getSource());

            if (response != null) {
                // The body is stored Base64-encoded, or null when there is no data;
                // response.headers is read without a null check.
                point.setResponse(response.data != null ? Base64.encodeToString(response.data, Base64.NO_WRAP) : null);
                point.setHttp_code(String.valueOf(response.statusCode));
                point.setTime_spend(String.valueOf(response.networkTimeMs));
                point.setContent_type(response.headers.get("Content-Type"));
                point.setContent_length(response.headers.get("Content-Length"));
            }

        }
        fillAdInfo(adUnit, point);

        if (reportCallback != null) {
            reportCallback.fill(point);
        }
        point.commit();
    }

    /**
     * 上报请求异常事件
     *
     * @param info
     * @param requestUrl
     * @param baseAdUnit
     * @param error
     */
    public static void reportRequestError(AdRequestInfo info, String requestUrl, BaseAdUnit baseAdUnit, final VolleyError error) {
        // When the error carries a network response, its status and timing are reported through
        // the normal path. Otherwise a filler sets http_code to "-1" and time_spend to the error's
        // network time, or "0" when error itself is null. That filler runs after the other fields
        // are set.
        NetworkResponse response = error != null ? error.networkResponse : null;
        reportRequestResponse(info, requestUrl, baseAdUnit, response, response == null ? new EventFiller() {
            @Override
            public void fill(Object entity) {
                if (entity instanceof PointEntitySigmob) {
                    ((PointEntitySigmob) entity).setHttp_code("-1");
                    ((PointEntitySigmob) entity).setTime_spend(error != null ? String.valueOf(error.getNetworkTimeMs()) : "0");
                }
            }
        } : null);
    }


    /**
     * 此事件上报值为触摸事件详细信息
     *
     * @param adUnit
     * @param motionEvent
     * @param adType
     * @param isValidClick
     */
    public static void reportTouch(BaseAdUnit adUnit, MotionEvent motionEvent, String adType, boolean isValidClick) {
        // Commits an ac_type "102" click point. Press duration is eventTime minus downTime in
        // milliseconds, e.g. 1000 and 1120 give "120". The location uses raw screen coordinates
        // with six decimals, and the tool type is read for pointer index 0. motionEvent must not
        // be null.
        long downTime = motionEvent.getDownTime();
        long eventTime = motionEvent.getEventTime();
        PointEntityClick pointEntityClick = new PointEntityClick();
        pointEntityClick.setAc_type("102");
        pointEntityClick.setCategory(adType);
        pointEntityClick.setLocation(String.format("{x:%f,y:%f}", motionEvent.getRawX(), motionEvent.getRawY()));
        pointEntityClick.setClick_duration(String.valueOf(eventTime - downTime));
        pointEntityClick.setPressure(String.valueOf(motionEvent.getPressure()));
        pointEntityClick.setTouchSize(String.valueOf(motionEvent.getSize()));
        pointEntityClick.setTouchType(String.valueOf(motionEvent.getToolType(0)));
        pointEntityClick.setIs_valid_click(isValidClick ? "1" : "0");
        if (adUnit != null) {
            pointEntityClick.setLoad_id(adUnit.getLoad_id());
        }
        pointEntityClick.commit();
    }

    /**
     * Copies ad unit details into the point. The whole body sits in one try block, so if getAd()
     * or getMaterial() returns null the copying stops at that call. Fields set before that point
     * stay set, and later ones are skipped without error.
     */
    public static void fillAdInfo(BaseAdUnit baseAdUnit, PointEntitySigmob point) {

        if (baseAdUnit != null) {
            try {

                point.setAdtype(String.valueOf(baseAdUnit.getAd_type()));
                point.setCampaign_id(baseAdUnit.getCamp_id());
                point.setCreative_id(baseAdUnit.getCrid());
                point.setRequest_id(baseAdUnit.getRequestId());
                point.setPlacement_id(baseAdUnit.getadslot_id());
                point.setLoad_id(baseAdUnit.getLoad_id());
                point.setVid(baseAdUnit.getVid());
                point.setPlay_mode(String.valueOf(baseAdUnit.getPlayMode()));
                point.setCreative_type(String.valueOf(baseAdUnit.getCreativeType()));
                point.setBid_token(baseAdUnit.getBid_token());
                // From here on getAd() is dereferenced; if it is null, the price, product id,
                // template type, target URL and source channel are all left unset.
                point.setPrice(baseAdUnit.getAd().settlement_price_enc);

                if (!TextUtils.isEmpty(baseAdUnit.getAd().product_id)) {
                    point.setProduct_id(baseAdUnit.getAd().product_id);
                }

                // Template type is read from the material only for ad type 2.
                if (baseAdUnit.getAd_type() == 2) {
                    point.setTemplate_type(baseAdUnit.getMaterial().template_type);
                }

                // A target URL already on the point is kept; the landing page only fills an empty
                // one.
                if (TextUtils.isEmpty(point.getTarget_url())) {
                    point.setTarget_url(baseAdUnit.getLanding_page());
                }

                point.setAd_source_channel(baseAdUnit.getAd_source_channel());
            } catch (Throwable throwable) {
                //ignore
            }
        }

    }

    /**
     * Submits the work to the background thread pool, so the package manager lookups run off the
     * caller's thread and the record is committed later. sub_category becomes the tracking
     * category and subCategory becomes sub_category.
     */
    public static void reportInstallInfo(BaseAdUnit unit, String sub_category, PackageInfo pm, String subCategory) {
        ThreadPoolFactory.BackgroundThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                reportSubCategoryWithCallback(sub_category, subCategory, unit, new EventFiller() {
                    @Override
                    public void fill(Object entity) {
                        Context context = ContextHolder.getContext();

                        if (entity instanceof PointEntitySigmob) {
                            PointEntitySigmob point = (PointEntitySigmob) entity;


                            Map<String, String> options = new HashMap<>();
                            // canRequestPackageInstalls exists only from API 26, so allow_install
                            // is absent on older devices or when the call throws.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                boolean canInstall;
                                try {
                                    canInstall = context.getPackageManager().canRequestPackageInstalls();
                                    options.put("allow_install", canInstall ? "1" : "0");
                                } catch (Throwable throwable) {
                                    SigmobLog.e(throwable.getMessage());
                                }

                            }

                            // With a null pm the options map still gets set, holding at most
                            // allow_install.
                            if (pm != null) {
                                ApplicationInfo applicationInfo = pm.applicationInfo;
                                try {
                                    options.put("app_name", context.getPackageManager().getApplicationLabel(applicationInfo).toString());
                                } catch (Throwable w) {
                                    //ignore
                                }
                                options.put("package_name", pm.packageName);
                                options.put("update", String.valueOf(pm.lastUpdateTime));
                                options.put("app_version", pm.versionName);


                            }
                            point.setOptions(options);
                        }
                    }
                });
            }

        });


    }


    /**
     * Reports under the fixed category "target_url" with no sub_category, storing reportTarget as
     * final_url.
     */
    public static void reportTargetUrl(BaseAdUnit baseAdUnit, String sub_category, final String reportTarget) {


        reportSubCategoryWithCallback("target_url", null, baseAdUnit, new EventFiller() {
            @Override
            public void fill(Object entity) {
                if (entity instanceof PointEntitySigmob) {
                    ((PointEntitySigmob) entity).setFinal_url(reportTarget);
                }
            }
        });

    }


    /**
     * LoadAdRequest上报填充
     */
    protected static void fillLoadRequest(PointEntitySigmob point, LoadAdRequest loadAdRequest) {
        // Does nothing when either argument is null, so callers can pass an absent request freely.
        if (point == null || loadAdRequest == null) {
            return;
        }
        point.setPlacement_id(loadAdRequest.getPlacementId());

        // Bid token, load id and request id overwrite earlier values only when non-empty, so
        // values from fillAdInfo survive an empty request field; placement id and ad type are
        // always overwritten.
        if (!TextUtils.isEmpty(loadAdRequest.getBidToken())) {
            point.setBid_token(loadAdRequest.getBidToken());
        }

        if (!TextUtils.isEmpty(loadAdRequest.getLoadId())) {
            point.setLoad_id(loadAdRequest.getLoadId());
        }

        point.setAdtype(String.valueOf(loadAdRequest.getAdType()));

        if (!TextUtils.isEmpty(loadAdRequest.getRequestId())) {
            point.setRequest_id(loadAdRequest.getRequestId());
        }

        if (loadAdRequest.getOptions() != null) {
            // The options map is serialized to a JSON object string and stored as extinfo.
            point.setExtinfo(new JSONObject(loadAdRequest.getOptions()).toString());
        }
    }


    /**
     * Unlike fillLoadRequest, placement id, load id and ad type are overwritten unconditionally,
     * even with empty values; a failure while serializing options only leaves extinfo unset.
     */
    private static void fillWindRequest(PointEntitySigmob point, WindAdRequest request) {
        if (point == null || request == null) {
            return;
        }
        point.setPlacement_id(request.getPlacementId());
        point.setLoad_id(request.getLoadId());
        point.setAdtype(String.valueOf(request.getAdType()));

        if (request.hasOptions()) {
            try {
                point.setExtinfo(new JSONObject(request.getOptions()).toString());
            } catch (Throwable w) {
                //ignore
            }
        }

    }


    /**
     * 上报Apk Hash
     */
    public static void reportApkHash(String category) {

        // Commits an ac_type "102" record carrying the APK's SHA-1 and MD5 from ClientMetadata; it
        // shares the code with reportTouch but uses a different entity class.
        PointEntitySigmobSuper point = new PointEntitySigmobSuper();
        point.setAc_type("102");
        point.setCategory(category);
        point.setSha1(ClientMetadata.getInstance().getApkSha1());
        point.setMd5(ClientMetadata.getInstance().getApkMd5());

        point.commit();
    }

    /**
     * SigmobError上报
     */
    public static void reportSigmobError(String adType, int errorCode, String errorMessage, BaseAdUnit baseAdUnit) {
        // Same as the callback variant with no callback.
        reportSigmobErrorWithCallback(adType, errorCode, errorMessage, baseAdUnit, null);
    }

    /**
     * SigmobError上报
     */
    public static void reportSigmobErrorWithCallback(String adType, int errorCode, String errorMessage, BaseAdUnit baseAdUnit, EventFiller reportCallback) {
        // Here the callback runs before fillAdInfo, so ad unit values overwrite any field the
        // callback also set.
        PointEntitySigmobError point = PointEntitySigmobError.SigmobError(adType, errorCode, errorMessage);
        if (reportCallback != null) {
            reportCallback.fill(point);
        }

        fillAdInfo(baseAdUnit, point);

        point.commit();
    }


    /**
     * 是否开启定位
     *
     * @param adType
     * @param reportCallback
     */
    public static void reportLocationSwitch(String adType, EventFiller reportCallback) {

        // Commits an ac_type "1" point whose switch fields are two comma-separated digits with 1
        // meaning on. App info is "0,0" when disabled and "1,1" otherwise. For location, the first
        // digit is whether settings allow it and the second is whether a location is known, e.g.
        // allowed with no location gives "1,0".
        AcTypeBlockPoint point = new AcTypeBlockPoint();
        point.setAc_type("1");
        point.setCategory(adType);
        boolean appListSwitchLevel = BlockSettings.getInstance().isAppInfoDisabled();
        //开启置为1，关闭置为0
        point.setAppinfo_switch(appListSwitchLevel ? "0,0" : "1,1");

        Location location = ClientMetadata.getInstance().getLocation();
        boolean isSwitch = location != null;
        boolean locationDisabled = BlockSettings.getInstance().isLocationDisabled();

        point.setLocation_switch(locationDisabled ? "0,0" : "1," + (isSwitch ? "1" : "0"));

        if (reportCallback != null) {
            reportCallback.fill(point);
        }
        point.commit();
    }


    /**
     * 简单事件上报
     *
     * @param category
     * @param baseAdUnit
     * @param reportCallback
     */
    public static void reportSimpleEvent(final String category, BaseAdUnit baseAdUnit, final EventFiller reportCallback) {

        // The category argument is used directly as the ac_type; ad details are filled before the
        // callback, so the callback can override them.
        final PointEntitySigmob point = new PointEntitySigmob();
        point.setAc_type(category);
        fillAdInfo(baseAdUnit, point);

        if (reportCallback != null) {
            reportCallback.fill(point);
        }
        point.commit();
    }


    /**
     * 简单上报Impression
     *
     * @param category
     * @param adUnit
     */
    public static void reportSimpleEventWithExtras(String category, BaseAdUnit adUnit, String isDeeplink, String finalUrl, String coordinate) {
        // With a null show type, category serves as both the tracking category and sub_category.
        reportClickEvent(null, category, adUnit, isDeeplink, finalUrl, coordinate, 0);
    }

    public static void reportAdError(String sub_category, WindAdError error, BaseAdUnit adUnit) {
        // error is dereferenced, so it must not be null; no sub_category or request data is
        // attached.
        reportFullError(sub_category, null, error.getErrorCode(), error.getMessage(), null, null, adUnit, null);
    }

    public static void reportAdErrorWithCallback(String sub_category, WindAdError error, BaseAdUnit adUnit, EventFiller eventFiller) {
        // Unlike reportFullError, this sets no sub_category and no request data; the filler runs
        // after ad details and can override them.
        PointEntitySigmobError point = PointEntitySigmobError.SigmobError(sub_category, error.getErrorCode(), error.getMessage());
        fillAdInfo(adUnit, point);
        if (eventFiller != null) {
            eventFiller.fill(point);
        }
        point.commit();

    }


    public static void reportLoadAdError(String category, WindAdError error, BaseAdUnit adUnit, LoadAdRequest request) {
        // The load request and ad unit are both filled; the ad unit is applied last, so its
        // placement id, load id and ad type win.
        reportFullError(category, null, error.getErrorCode(), error.getMessage(), null, request, adUnit, null);
    }

    public static void reportWindRequestError(String category, WindAdError error, WindAdRequest request) {
        reportFullError(category, null, error.getErrorCode(), error.getMessage(), request, null, null, null);
    }

    /**
     * closeWindow is passed as sub_category, and the integer is used as the error code.
     */
    public static void reportLoadFailure(String category, String closeWindow, int windErrorAdAssetsRenderError, String message, LoadAdRequest loadAdRequest) {
        reportFullError(category, closeWindow, windErrorAdAssetsRenderError, message, null, loadAdRequest, null, null);
    }

    /**
     * Fills in a fixed order: wind request, load request, ad unit, then the callback. Each later
     * step overwrites shared fields such as placement_id, load_id and adtype. For example, with
     * both a load request and an ad unit, placement_id comes from the ad unit.
     */
    public static void reportFullError(String category, String sub_category, int errorCode, String errorMessage, WindAdRequest adRequest, LoadAdRequest loadRequest, BaseAdUnit adUnit, EventFiller reportCallback) {
        PointEntitySigmobError point = PointEntitySigmobError.SigmobError(category, errorCode, errorMessage);
        point.setSub_category(sub_category);
        fillWindRequest(point, adRequest);
        fillLoadRequest(point, loadRequest);
        fillAdInfo(adUnit, point);

        if (reportCallback != null) {
            reportCallback.fill(point);
        }
        point.commit();
    }




    /**
     * SigmobTracking上报
     *
     * @param adType
     * @param subCategory
     */
    public static void reportSubCategory(final String adType, final String subCategory, BaseAdUnit adUnit) {
        reportSubCategoryWithCallback(adType, subCategory, adUnit, null);

    }

    /**
     * SigmobTracking上报
     *
     * @param adType
     * @param subCategory
     */
    public static void reportSubCategoryWithCallback(final String adType, final String subCategory, BaseAdUnit adUnit, final EventFiller eventFiller) {
        // The tracking path with neither request object attached.
        reportTracking(adType, subCategory, adUnit, null, null, eventFiller);
    }

    public static void reportLoadSubCategory(final String category, final String subCategory, BaseAdUnit adUnit, LoadAdRequest loadAdRequest, final EventFiller eventFiller) {
        reportTracking(category, subCategory, adUnit, null, loadAdRequest, eventFiller);
    }

    public static void reportWindSubCategory(final String category, final String subCategory, BaseAdUnit adUnit, WindAdRequest adRequest, final EventFiller eventFiller) {
        reportTracking(category, subCategory, adUnit, adRequest, null, eventFiller);
    }

    public static void reportTracking(final String category, final String subCategory, BaseAdUnit adUnit, WindAdRequest adRequest, LoadAdRequest loadAdRequest, final EventFiller eventFiller) {
        // The fill order here is the reverse of reportFullError: ad unit first, then the wind
        // request, then the load request. Request values therefore win over ad unit values for
        // shared fields, and the filler can still override everything.
        final PointEntitySigmob point = PointEntitySigmob.SigmobTracking(category, null, null);
        point.setSub_category(subCategory);
        fillAdInfo(adUnit, point);
        fillWindRequest(point, adRequest);
        fillLoadRequest(point, loadAdRequest);
        if (eventFiller != null) {
            eventFiller.fill(point);
        }

        point.commit();
    }

    public static void reportLoadRequest(final String category, final String subCategory, final LoadAdRequest loadAdRequest) {
        // Tracking point built only from the load request, with no ad unit or callback.
        reportTracking(category, subCategory, null, null, loadAdRequest, null);
    }

    public static void reportWindRequest(final String category, final String subCategory, final WindAdRequest request, final EventFiller eventFiller) {
        // Commits an ac_type "5" request point from a WindAdRequest alone; no ad unit details are
        // attached.
        PointEntitySigmobRequest point = new PointEntitySigmobRequest();
        point.setAc_type("5");
        point.setCategory(category);
        point.setSub_category(subCategory);
        fillWindRequest(point, request);
        if (eventFiller != null) {
            eventFiller.fill(point);
        }

        point.commit();
    }

    public static void reportSubCategoryDefault(final String adType, final String subCategory, BaseAdUnit adUnit) {
        // Same call as reportSubCategory.
        reportSubCategoryWithCallback(adType, subCategory, adUnit, null);
    }


    /**
     * Callback that receives the point just before commit. The parameter is typed Object, so
     * implementations check the concrete class before casting, and a mismatched class is silently
     * skipped.
     */
    public interface EventFiller {
        void fill(Object entity);
    }


}

/*
 * Picks offerwall controllers once, at construction, by the first matching startup flag. Facebook
 * gives Fortumo; otherwise Kakao gives Tapjoy and Popcorn; otherwise SDKCN gives Tapjoy; no flag
 * leaves the list empty. Init calls go to every controller, callOfferwall is routed by name, and
 * the game user id is remembered.
 */
package com.misarel.happyfish;

import android.app.Activity;

import com.misarel.happyfish.config.StartupConfig;

import java.util.ArrayList;

public class OfferwallManager {
    private static OfferwallManager instance = null;
    private ArrayList<IAdController> offerwallProxys = new ArrayList<>();
    private String gameUserId = "";

    public static OfferwallManager getInstance()
    {
        if(instance == null){
           instance = new OfferwallManager();
        }
        return instance;
    }
    
    private OfferwallManager() {
        // One try covers the whole branch. If Popcorn fails after Tapjoy was added, Tapjoy stays
        // in the list and the error is only printed.
        try {
                if(StartupConfig.isFacebookEnabled()){
                    IAdController adFortumoController = (IAdController) Class.forName("com.misarel.happyfish.offerwall.ADFortumoController").newInstance();
                    offerwallProxys.add(adFortumoController);
                }else if(StartupConfig.isKakaoEnabled()){
                    IAdController adTapjoyController = (IAdController) Class.forName("com.misarel.happyfish.offerwall.ADTapjoyController").newInstance();
                    offerwallProxys.add(adTapjoyController);
                    IAdController adPopcornController = (IAdController) Class.forName("com.misarel.happyfish.offerwall.ADPopcornController").newInstance();
                    offerwallProxys.add(adPopcornController);
                }else if(StartupConfig.isSDKCNEnabled()){
                    IAdController adTapjoyController = (IAdController) Class.forName("com.misarel.happyfish.offerwall.ADTapjoyController").newInstance();
                    offerwallProxys.add(adTapjoyController);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return null;
    }

    public String getGameUserId(){
        return gameUserId;
    }

    public void initWhenApplicationActivity(Activity activity){
        for(int i = 0; i < offerwallProxys.size();++i)
        {
            offerwallProxys.get(i).initWhenApplicationActivity(activity);
        }
    }

    public void initWhenSplashingActivity(Activity activity) {
        for (int i = 0; i < offerwallProxys.size(); ++i) {
            offerwallProxys.get(i).initWhenSplashingActivity(activity);
        }
    }

    public void callOfferwall(final String name) {
        for(int i = 0; i < offerwallProxys.size();++i)
        {
            // Calls every controller whose name is a substring of the requested name. For example,
            // a request "xyz_wall" reaches a controller named "xyz".
            if(name.contains(offerwallProxys.get(i).getName()))
                offerwallProxys.get(i).callOfferwall(name);
        }
    }

    public void initWithUserId(String userId) {
        // Stored before the controllers are called. getGameUserId returns an empty string until
        // this runs.
        gameUserId = userId;
        for(int i = 0; i < offerwallProxys.size();++i)
        {
            offerwallProxys.get(i).initWithUserId(userId);
        }
    }

    public static native void nativeCallOfferWallRes(final boolean result);
}

/*
 * Static gateway to the Jira connect library and to the contact and mail screens. The query, count
 * and screen methods first check StartupConfig.isJiraEnabled and do nothing, or return 0, when it
 * is off. HEParams is shared static state, filled by initJiraParams and the two id setters.
 * Screens start from ApplicationActivity.mActivity.
 */
package com.misarel.happyfish.jira;

import android.content.Context;
import android.content.Intent;

import com.atlassian.jconnect.droid.Api;
import com.atlassian.jconnect.droid.HEParams;
import com.misarel.happyfish.ApplicationActivity;
import com.misarel.happyfish.ContactUsActivity;
import com.misarel.happyfish.MailSendActivity;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.poseidon.MetaInfo;

public class JiraManager {
        
    public static void startQueryIssues(){
        if(!StartupConfig.isJiraEnabled()) return;
        
        // Returns quietly when no activity is present, so calling this too early does nothing.
        final Context ctx = ApplicationActivity.mActivity;
        if (ctx == null){
            return;
        }

        // Issue fetching is posted to the UI thread, whatever thread calls this.
        ApplicationActivity.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Api.acquireNewIssues(ctx);
            }
        });
            
    }
    
    public static int getNumberOfIssues(){
        if(!StartupConfig.isJiraEnabled()) return 0;
        
        return Api.getNumOfNews();
    }
        
    public static void showContactUs(){
        if(!StartupConfig.isJiraEnabled()) return;
        
        // Unlike startQueryIssues, this does not check for null, so mActivity must already be set.
        Intent intent = new Intent(ApplicationActivity.mActivity, ContactUsActivity.class);
        ApplicationActivity.mActivity.startActivity(intent);
    }
    
    public static void showSendMail(){
        if(!StartupConfig.isJiraEnabled()) return;
        
        Intent intent = new Intent(ApplicationActivity.mActivity, MailSendActivity.class);
        ApplicationActivity.mActivity.startActivity(intent);
    }
    
    
    /**
     * Copies device metadata into the static HEParams fields. The OS version gets a prefix: for
     * example, "11" becomes "Android 11".
     */
    public static void initJiraParams(){
        HEParams.mac = com.misarel.poseidon.MetaInfo.getMacAddress();
        HEParams.uuid = com.misarel.poseidon.MetaInfo.getUuid();
        HEParams.system_version = "Android " + com.misarel.poseidon.MetaInfo.getOsVersion();
        HEParams.device_type = com.misarel.poseidon.MetaInfo.getDeviceModel();
        HEParams.client_region = com.misarel.poseidon.MetaInfo.getCountry();
        HEParams.device_lang = com.misarel.poseidon.MetaInfo.getLanguage();
        HEParams.version = MetaInfo.getApkVersion();
    }
    
    public static void setUserID(long uid){
        HEParams.uid = uid;
    }

    public static void setUserKakaoID(long kakaoId){
        HEParams.kakaoId = kakaoId;
        System.out.println("JiraManager setUserKakaoID :" + kakaoId);

    }

    
}

/*
 * Keeps account privacy-policy consent, policy links, policy text and version numbers in the
 * "account_privacy" SharedPreferences file, and per-permission denial flags in
 * "account_privacy_permission". The context comes from MainApplicationWrapper.context; while it is
 * null, every read returns its default and every write is skipped. The first getInstance runs
 * init, which sets the static isFirstRun and isUpgradePolicy flags from the values stored at that
 * moment, and nothing else in the class recomputes them. setAgreePolicy and setPolicyInfo both
 * write agreeVersion, and these flags decide which version ends up stored.
 */
package com.misarel.happyfish.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.misarel.happyfish.jira.MainApplicationWrapper;

public class AccountPrivacyMgr {
    private static final String TAG = AccountPrivacyMgr.class.getSimpleName();

    // 是否为首次启动
    private static boolean isFirstRun = false;
    // 是否为升级隐私政策
    private static boolean isUpgradePolicy = false;

    private static AccountPrivacyMgr instance = null;

    //默认版本
    private static int defaultPolicyVersion = 1;

    public static AccountPrivacyMgr getInstance(){
        if(instance == null){
            instance = new AccountPrivacyMgr();
            // init runs only once. A getInstance made while the context is null sees no consent
            // and sets isFirstRun, even if consent is stored.
            instance.init();
        }
        return instance;
    }

    private void init(){
        // isFirstRun and isUpgradePolicy are exclusive: an upgrade is checked only for a user who
        // has already agreed.
        if(!isAgreePolicy()) { // 如果没同意过隐私政策，则为第一次启动
            isFirstRun = true;
        }
        else{
            isUpgradePolicy = isPolicyUpgrade();
        }

        return;
    }

    private static Context getContext(){
        if(MainApplicationWrapper.context == null)
        {
            Log.d(TAG, "AccountPrivacyMsg getContext null");
        }
        return MainApplicationWrapper.context;
    }

    /**
     * 检查是否同意账号隐私政策
     * @return true:同意  false:不同意
     */
    public boolean isAgreePolicy(){
        Context context = getContext();
        if(context == null){
            return false;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("account_privacy", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isAgreePolicy", false);
    }

    /**
     * 判断隐私政策版本是否更新
     * @return true : 有更新  false : 无更新
     */
    public boolean isPolicyUpgrade(){
        Context context = getContext();
        if(context == null){
            return false;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("account_privacy", Context.MODE_PRIVATE);
        int policyVersion = sharedPreferences.getInt("policyVersion", defaultPolicyVersion);
        int agreeVersion = sharedPreferences.getInt("agreeVersion", defaultPolicyVersion);

        // Example: policyVersion 3 with agreeVersion 2 gives true. With neither key stored, both
        // read 1 and the result is false.
        return policyVersion > agreeVersion;
    }

    /**
     * 设置账号隐私政策同意结果
     */
    public void setAgreePolicy(){
        Context context = getContext();
        if(context == null){
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("account_privacy", Context.MODE_PRIVATE);

        SharedPreferences.Editor edit =sharedPreferences.edit();
        edit.putBoolean("isAgreePolicy", true);
        // The agreed version follows the stored policyVersion (1 if none is stored yet), and
        // setPolicyInfo may raise it later.
        if(isUpgradePolicy)
        {
            int policyVersion = sharedPreferences.getInt("policyVersion", defaultPolicyVersion);
            edit.putInt("agreeVersion", policyVersion);
        }
        else
        {
            // 首次同意设置为当前政策版本号
            edit.putInt("agreeVersion", sharedPreferences.getInt("policyVersion", defaultPolicyVersion));
        }
        // commit writes synchronously; its boolean result is ignored.
        edit.commit();

        return;
    }

    public static void debug_clearAgreePolicy(){
        Context context = getContext();
        if(context == null){
            return;
        }

        Log.d(TAG, "debug_clearAgreePolicy");
        SharedPreferences sharedPreferences = context.getSharedPreferences("account_privacy", Context.MODE_PRIVATE);

        SharedPreferences.Editor edit =sharedPreferences.edit();
        // Only the consent flag is reset; agreeVersion and the static flags computed by init keep
        // their values.
        edit.putBoolean("isAgreePolicy", false);
        edit.commit();

        return;
    }

    /**
     * 获取隐私政策内容
     * @return 政策内容
     */
    public String getPolicyContent(){
        Context context = getContext();
        if(context == null){
            return "";
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("account_privacy", Context.MODE_PRIVATE);
        return sharedPreferences.getString("policyContent", "");
    }

    /**
     * 拒绝权限
     * @param permissionName 权限名
     */
    public void denyPermission(String permissionName){
        Context context = getContext();
        if(context == null){
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("account_privacy_permission", Context.MODE_PRIVATE);

        SharedPreferences.Editor edit =sharedPreferences.edit();
        edit.putBoolean(permissionName, false);
        edit.commit();

        return;
    }

    /**
     * 是否再提示权限
     * @param permissionName 权限名
     */
    public boolean isFirstDenyPermission(String permissionName){
        Context context = getContext();
        if(context == null){
            return true;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("account_privacy_permission", Context.MODE_PRIVATE);

        // Defaults to true, so a permission reads as first-time until denyPermission has stored
        // false under that exact name. A missing context also yields true.
        return sharedPreferences.getBoolean(permissionName, true);
    }


    public String getAgreementUrl(){
        Context context = getContext();
        if(context == null){
            return "";
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("account_privacy", Context.MODE_PRIVATE);
        return sharedPreferences.getString("agreementUrl", "");
    }

    public String getPolicyUrl(){
        Context context = getContext();
        if(context == null){
            return "";
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("account_privacy", Context.MODE_PRIVATE);
        return sharedPreferences.getString("policyUrl", "");
    }

    public String getChildUrl(){
        Context context = getContext();
        if(context == null){
            return "";
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("account_privacy", Context.MODE_PRIVATE);
        return sharedPreferences.getString("childUrl", "");

    }

    public String getThirdUrl(){
        Context context = getContext();
        if(context == null){
            return "";
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("account_privacy", Context.MODE_PRIVATE);
        return sharedPreferences.getString("thirdUrl", "");
    }

    /**
     * Static so it can run before any instance exists. Every call overwrites all five strings and
     * policyVersion.
     */
    public static void setPolicyInfo(String agreementUrl, String policyUrl, String childUrl, String thridUrl, String policyContent, int policyVersion){
        Context context = getContext();
        if(context == null){
            return;
        }

        Log.d(TAG, "setPolicyInfo" + " policyContent:" + policyContent + ",policyVersion:" + policyVersion );

        SharedPreferences sharedPreferences = context.getSharedPreferences("account_privacy", Context.MODE_PRIVATE);

        SharedPreferences.Editor edit =sharedPreferences.edit();
        edit.putString("agreementUrl", agreementUrl);
        edit.putString("policyUrl", policyUrl);
        edit.putString("childUrl", childUrl);
        edit.putString("thirdUrl", thridUrl);
        edit.putString("policyContent", policyContent);
        edit.putInt("policyVersion", policyVersion);

        // 首次启动算默认版本
        if(isFirstRun && getInstance().isAgreePolicy()){
            edit.putInt("agreeVersion", policyVersion);
        }
        edit.commit();
    }
}

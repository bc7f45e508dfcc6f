/*
 * Runs the splash screen as a chain of callbacks in which each step starts the next only when it
 * ends. The steps are an optional stage-environment check, proxy setup, privacy-policy dialogs,
 * storage and metadata setup, moving assets from the external to the internal files directory,
 * resource locator startup, an optional resource integrity check, and the dynamic-update decision.
 * Slow steps run on worker threads or an AsyncTask and post back to the UI thread before the next
 * step. Load progress goes to DCProcessor with rising step values from 15 to 50. The chain ends by
 * switching the host to ApplicationActivity or to the DynamicUpdateActivity view.
 */
package com.misarel.happyfish;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.android.Callbacks;
import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.Debug.DebugController;
import com.misarel.happyfish.Debug.FtpServerController;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.faq.FaqSdkController;
import com.misarel.happyfish.jira.MainApplicationWrapper;
import com.misarel.happyfish.obbUpdate.ObbUpdateHelper;
import com.misarel.happyfish.permission.AccountPrivacyMgr;
import com.misarel.happyfish.permission.PrivacyHelper;
import com.misarel.happyfish.permission.SplashPermissionManager;
import com.misarel.happyfish.scheme.SchemeMgr;
import com.misarel.poseidon.DCProcessor;
import com.misarel.poseidon.FileUtils;
import com.misarel.poseidon.MetaInfo;
import com.misarel.poseidon.ResourceLocator;

import java.util.ArrayList;
import java.util.List;

public class SplashingActivity extends ActivityViewBase {

    private static final String TAG = SplashingActivity.class.getSimpleName();

    /**
     * Host activity: findViewById, most runOnUiThread hops and every view switch in this class go
     * through it.
     */
    private MainActivity mContext;

    /**
     * Bound to the looper of the thread that constructs this view, so posted runnables run there;
     * it is used only to hide the platform logo after a delay.
     */
    Handler mHandler = new Handler();

    public SplashingActivity(MainActivity context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        // The layout must be in place before the chain starts, because later steps look up its
        // views: the logo, the declaration texts and the resource-check tip.
        mContext.setContentView(R.layout.splashing);
        DCProcessor.postAppLoadStepToDC(15);
        startStageEnvCheck();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult start");
        // Results go to the shared SplashPermissionManager singleton, whose storage-permission
        // state onCheckPermissionEnd reads later.
        SplashPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showSplashView() {
        final ImageView platformLogo = (ImageView) mContext.findViewById(R.id.platformLogoView);
        // isHavePlatformLogo is true whenever isSDKBaiDuEnabled is, so with that flag on the logo
        // stays hidden here, and the method returns below without scheduling the hide.
        if (isHavePlatformLogo() && !StartupConfig.isSDKBaiDuEnabled()) {
            platformLogo.setVisibility(View.VISIBLE);
        } else {
            platformLogo.setVisibility(View.INVISIBLE);
        }

        TextView gameDeclarationText = (TextView) mContext.findViewById(R.id.textGameDeclaration);
        TextView publishDeclarationText = (TextView) mContext.findViewById(R.id.textPublishDeclaration);
        if (ApplicationActivity.isUseCnLanguange()) {
            gameDeclarationText.setVisibility(View.VISIBLE);
            publishDeclarationText.setVisibility(View.VISIBLE);
        } else {
            gameDeclarationText.setVisibility(View.INVISIBLE);
            publishDeclarationText.setVisibility(View.INVISIBLE);
        }

        ImageView imageView = (ImageView) mContext.findViewById(R.id.imageView1);
        // A Chinese-language build always uses logo_cn. Otherwise the device locale picks the
        // logo: language zh with country TW gives logo_tw, while language en with country US falls
        // through to logo_en. The checks use contains, not equals.
        if (ApplicationActivity.isUseCnLanguange()) {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_cn));
        } else {
            if (MetaInfo.getLanguage().contains("zh") && MetaInfo.getCountry().contains("CN")) {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_cn));
            } else if (MetaInfo.getLanguage().contains("zh") && MetaInfo.getCountry().contains("TW")) {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_tw));
            } else {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_en));
            }
        }
        if (StartupConfig.isSDKBaiDuEnabled()) {
            return;
        }
        // After 3000 ms the platform logo is hidden again; the runnable rechecks the flags when it
        // runs rather than reusing the earlier result.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isHavePlatformLogo()) {
                    platformLogo.setVisibility(View.INVISIBLE);
                }
            }
        }, 3000);
    }

    /**
     * True when any one of nine StartupConfig platform SDK flags is set; every match returns true,
     * so the order of the checks does not change the result.
     */
    private boolean isHavePlatformLogo() {
        if (StartupConfig.isKakaoEnabled()) {
            return true;
        }
        if (StartupConfig.isSDK360Enabled()) {
            return true;
        }
        if (StartupConfig.isSDKBaiDuEnabled()) {
            return true;
        }
        if (StartupConfig.isSDKUCEnabled()) {
            return true;
        }
        if (StartupConfig.isSDKWanDouJiaEnabled()) {
            return true;
        }
        if (StartupConfig.isSDKEGameEnabled()) {
            return true;
        }
        if (StartupConfig.isSDKBeetalkEnabled()) {
            return true;
        }
        if (StartupConfig.isSDK91Enabled()) {
            return true;
        }
        if (StartupConfig.isSDKAZEnabled()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        DCProcessor.postAppLoadToDC("exit_splash", null);
    }

    private void checkShowPolicyDialog(final List<PrivacyHelper.PrivacyDialogType> dialogTypes, Callbacks.CallbackBool onEndCb) {
        PrivacyHelper.checkShowPolicyDialogs(mContext, dialogTypes, onEndCb);
    }

    private void startStageEnvCheck() {
        Intent startIntent = MainApplicationWrapper.getStartIntent();
        // The check uses Bundle.toString, so the marker HE_Test_ matches whether it appears in a
        // key or in a value of the extras. With no intent, no extras or no marker, the check
        // counts as passed.
        if (startIntent == null || startIntent.getExtras() == null || !startIntent.getExtras().toString().contains("HE_Test_")) {
            onStageEnvCheckEnd(true);
            return;
        }

        Log.d(TAG, "detectStageEnv");

        DebugController.detectStageEnv(new Callbacks.CallbackBool() {
            @Override
            public void onEnd(final boolean succ) {
                // The detection callback is not assumed to arrive on the main thread, so the next
                // step is posted to the UI thread.
                MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onStageEnvCheckEnd(succ);
                    }
                });
            }
        });
    }

    /**
     * On success with extras present, the extras go into StartupConfig, an FTP server starts when
     * the feature launch string is non-empty, and the privacy step waits for the proxy callback. A
     * failed check or missing extras go straight to startCheckPrivacy.
     */
    private void onStageEnvCheckEnd(boolean succ) {
        if (succ) {
            Intent startIntent = MainApplicationWrapper.getStartIntent();
            if (startIntent != null && startIntent.getExtras() != null) {
                Bundle extras = startIntent.getExtras();
                StartupConfig.update(extras);
                String launchstr = StartupConfig.getGameFeatureLaunchStr();
                if (!"".equals(launchstr)) {
                    String strResult = FtpServerController.s_startFtp();
                    Log.d(TAG, strResult);
                }

                DebugController.checkAndSetProxy(mContext,
                        extras, new Callbacks.CallbackSimple() {
                            @Override
                            public void onEnd() {
                                startCheckPrivacy();
                            }
                        });
                // This return keeps startCheckPrivacy from running twice; on this path only the
                // proxy callback starts it.
                return;
            }
        }
        startCheckPrivacy();
    }


    /**
     * Shows the splash visuals, passes the start intent to the scheme and FAQ handlers, then
     * decides whether policy dialogs must run before the chain continues.
     */
    private void startCheckPrivacy() {
        showSplashView();
        Intent startIntent = MainApplicationWrapper.getStartIntent();
        if (startIntent != null) {
            Uri data = startIntent.getData();
            if (data != null) {
                String channel = data.getQueryParameter("channel");
                // Only a data URI whose channel query parameter is exactly sms logs the Scheme
                // Load event; a missing or different channel sends nothing.
                if (channel != null && channel.equals("sms")) {
                    DCProcessor.sendDCForJava("Scheme", "Load", null);
                }
            }
        }
        SchemeMgr.getInstance().onIntentActivityCreate(mContext, startIntent);
        FaqSdkController.initScheme(startIntent);
        boolean isShowAccountPolicy = StartupConfig.isShowAccountPolicy();
        boolean isAgreePolicy = AccountPrivacyMgr.getInstance().isAgreePolicy();
        boolean isPolicyUpgrage = AccountPrivacyMgr.getInstance().isPolicyUpgrade();
        Log.d(TAG, "startCheckPrivacy isShowAccountPolicy:" + isShowAccountPolicy + ",isAgreePolicy:" + isAgreePolicy + ",isPolicyUpgrage:" + isPolicyUpgrage);
        // Example: policy shown, already agreed and upgraded gives true with one Upgrade dialog.
        // Policy shown, agreed and not upgraded gives false and skips the dialogs. Policy not
        // shown always gives false.
        boolean needCheckAndShowPolicy = isShowAccountPolicy && (!isAgreePolicy || isPolicyUpgrage);
        DCProcessor.postAppLoadStepToDC(20);
        if (needCheckAndShowPolicy) {
            List<PrivacyHelper.PrivacyDialogType> dialogTypes = new ArrayList<>();
            // Upgrade wins, so a user who never agreed and also has a pending upgrade sees only
            // the Upgrade dialog. When this branch runs, the list always holds exactly one entry.
            if (isPolicyUpgrage) {
                dialogTypes.add(PrivacyHelper.PrivacyDialogType.Upgrade);
            } else if (!isAgreePolicy) {
                dialogTypes.add(PrivacyHelper.PrivacyDialogType.Normal);
            }
            checkShowPolicyDialog(dialogTypes, new Callbacks.CallbackBool() {
                @Override
                public void onEnd(boolean isOk) {
                    if (isOk) {
                        onPrivacyAgreed();
                    } else {
                        // Declining the policy quits the app, and the chain stops here.
                        MainApplicationWrapper.quit();
                    }
                }
            });
        } else {
            onPrivacyAgreed();
        }
    }

    private void onPrivacyAgreed() {
        startCheckPermission();
    }

    private void startCheckPermission() {
        DCProcessor.postAppLoadStepToDC(25);
        // Each branch continues to onCheckPermissionEnd, so the chain always proceeds from this
        // step whatever these flags are.
        if (StartupConfig.isShowUserAgreement()) {
            onCheckPermissionEnd();
        } else if (StartupConfig.isMLHuaweiPayEnabled()) {
            onCheckPermissionEnd();
        } else if (StartupConfig.isSDKOppoEnabled()) {
            onCheckPermissionEnd();
        } else {
            onCheckPermissionEnd();
        }
    }

    private void onCheckPermissionEnd() {
        Log.d(TAG, "onCheckPermissionEnd");
        DCProcessor.postAppLoadStepToDC(35);
        // The external-storage choice is written only when no flag exists yet, so the permission
        // state on the first run decides it and later runs keep it.
        if (!MetaInfo.hasExternalStorageFlag(mContext)) {
            MetaInfo.setUseExternalStorage(mContext, SplashPermissionManager.getInstance().hasStoragePermission());
        }
        // Metadata is reset after the storage flag is written and before checkTransRes110000 reads
        // its directory paths. initAfterAgreePolicy is reached only after policy agreement or when
        // no policy dialog is needed.
        MetaInfo.resetMetaInfo(MainApplicationWrapper.context);
        MainApplicationWrapper.initAfterAgreePolicy();
        DCProcessor.postAppLoadStepToDC(40);
        AppActivityManager.getInstance().onCreateWhenSplashing(mContext);
        checkTransRes110000(new Callbacks.CallbackSimple() {
            @Override
            public void onEnd() {
                startResLocStartup();
            }
        });
    }

    /**
     * Moves the assets folder from the external files directory into the internal one on a worker
     * thread, then calls onEndCb on the UI thread. When both paths are equal or the source is
     * missing, onEndCb runs at once on the caller's thread.
     */
    private void checkTransRes110000(final Callbacks.CallbackSimple onEndCb) {
        final String srcDir = MetaInfo.getExternalFilesDir() + "/assets";
        final String dstDir = MetaInfo.getFilesDir() + "/assets";
        Log.d(TAG, "checkTransRes110000 srcDir:" + srcDir);
        Log.d(TAG, "checkTransRes110000 dstDir:" + dstDir);
        if (srcDir.equals(dstDir)) {
            onEndCb.onEnd();
            return;
        }
        if (!FileUtils.fileExists(srcDir)) {
            onEndCb.onEnd();
            return;
        }

        Log.d(TAG, "checkTransRes110000 start");

        Thread thd = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.moveDir(srcDir, dstDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "checkTransRes110000 end");
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onEndCb.onEnd();
                    }
                });
            }
        });
        thd.setDaemon(false);
        thd.start();
    }

    private void startResLocStartup() {
        DCProcessor.postAppLoadStepToDC(45);
        final Callbacks.CallbackSimple cb = new Callbacks.CallbackSimple() {
            @Override
            public void onEnd() {
                startResLoc();
            }
        };
        // The nested callbacks fix the order: locator startup, then the integrity check, then
        // startResLoc.
        new ReslocStartupTask(new Callbacks.CallbackSimple() {
            @Override
            public void onEnd() {
                checkAllResCorrect(cb);
            }
        }).execute();

    }


    /**
     * A full resource check runs only when the error mark file or the check mark file exists in
     * the files directory. Both files are deleted first, so each mark triggers one check. Example:
     * only check_assets_mark_file present gives needCheckError true; with neither file present,
     * onEndCb runs immediately.
     */
    private void checkAllResCorrect(final Callbacks.CallbackSimple onEndCb) {
        String errormarkpath = MetaInfo.getFilesDir() + "/error_assets_mark_file";
        String checkmarkpath = MetaInfo.getFilesDir() + "/check_assets_mark_file";
        boolean needCheckError = false;
        if (FileUtils.fileExists(errormarkpath)) {
            FileUtils.delete(errormarkpath);
            needCheckError = true;
        }
        if (FileUtils.fileExists(checkmarkpath)) {
            FileUtils.delete(checkmarkpath);
            needCheckError = true;
        }
        if (!needCheckError) {
            Log.d(TAG, "checkAllResCorrect no need");
            onEndCb.onEnd();
            return;
        }

        final TextView tipTextView = (TextView) mContext.findViewById(R.id.textView_res_check);
        // While the check runs, the tip text takes the place of the two declaration texts.
        tipTextView.setVisibility(View.VISIBLE);
        mContext.findViewById(R.id.textGameDeclaration).setVisibility(View.INVISIBLE);
        mContext.findViewById(R.id.textPublishDeclaration).setVisibility(View.INVISIBLE);

        Log.d(TAG, "checkAllResCorrect start");

        Thread thd = new Thread(new Runnable() {
            @Override
            public void run() {
                final String tipMsg = ResourceLocator.getInstance().checkAllResCorrect();
                Log.d(TAG, "checkAllResCorrect end");
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message from checkAllResCorrect stays on screen, but the chain
                        // continues at once without waiting for the user.
                        tipTextView.setText(tipMsg);
                        onEndCb.onEnd();
                    }
                });
            }
        });
        thd.setDaemon(false);
        thd.start();
    }
    
    /**
     * doInBackground only fetches the ResourceLocator singleton off the UI thread; startup itself
     * runs in onPostExecute on the UI thread, and finishCb runs after it.
     */
    class ReslocStartupTask extends AsyncTask<Void, Void, ResourceLocator> {
        private Callbacks.CallbackSimple finishCb;
        public ReslocStartupTask(final Callbacks.CallbackSimple finishCb) {
            this.finishCb = finishCb;
        }

        @Override
        protected ResourceLocator doInBackground(Void... voids) {
            Log.d(TAG, "ReslocStartupTask doInBackground");
            return ResourceLocator.getInstance();
        }

        @Override
        protected void onPostExecute(ResourceLocator loc) {
            loc.startup();
            super.onPostExecute(loc);
            // When finishCb is null, the task only starts the locator.
            if (finishCb != null) {
                finishCb.onEnd();
            }
        }
    }

    /**
     * Races the dynamic-update check against a 2000 ms timeout. If the check ends first, it clears
     * the timeout and picks the next view. If the timeout fires first, the view switches to
     * DynamicUpdateActivity.
     */
    private void startResLoc() {
        Log.d(TAG, "startResLoc");
        DCProcessor.postAppLoadStepToDC(50);
        // This local handler hides the field of the same name, so the removeCallbacksAndMessages
        // call below clears only this timeout, not the logo-hiding runnable.
        final Handler mHandler = new Handler();
        final boolean isSmallApkLv2 = StartupConfig.getIsSmallApkLv2();
        ResourceLocator.getInstance().checkDynamicUpdate(new Callbacks.CallbackSimple() {
            @Override
            public void onEnd() {
                Log.d(TAG, "checkDynamicUpdate end");
                mHandler.removeCallbacksAndMessages(null);
                // Decision order: an existing DynamicUpdateActivity gets
                // checkTryToDynamicUpdate(1); otherwise a small-APK level 2 build or a pending
                // update goes to DynamicUpdateActivity, and only "no dynamic update" goes straight
                // to ApplicationActivity.
                DynamicUpdateActivity dynamicUpdateActivity = DynamicUpdateActivity.getInstance();
                if (dynamicUpdateActivity != null) {
                    Log.d(TAG, "checkDynamicUpdate cause DynamicUpdateActivity checkTryToDynamicUpdate");
                    dynamicUpdateActivity.checkTryToDynamicUpdate(1);
                } else if (isSmallApkLv2) {
                    Log.d(TAG, "checkDynamicUpdate cause isSmallApkLv2");
                    toDynamicUpdateActivity();
                } else if (ResourceLocator.getInstance().isNotHaveDynamicUpdate()) {
                    Log.d(TAG, "checkDynamicUpdate cause toApplicationActivity");
                    mContext.toApplicationActivity();
                } else {
                    Log.d(TAG, "checkDynamicUpdate cause toDynamicUpdateActivity");
                    toDynamicUpdateActivity();
                }
            }
        });
        boolean canStart = true;
        // When OBB is supported but incomplete, no timeout is posted and the view switches at
        // once; the checkDynamicUpdate callback registered above is still pending.
        if (ObbUpdateHelper.isSupportObb() && !ObbUpdateHelper.getInstance().checkObbIsFull()) {
            canStart = false;
        }
        if (canStart) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "url over 2s ,toDynamicUpdateActivity");
                    toDynamicUpdateActivity();
                }
            }, 2000);
        } else {
            Log.d(TAG, "obb not full ,toDynamicUpdateActivity");
            toDynamicUpdateActivity();
        }
    }

    private void toDynamicUpdateActivity() {
        Log.d(TAG, "toDynamicUpdateActivity");
        // Several paths above can call this: the update callback, the timeout and the OBB case.
        mContext.SwitchToView(DynamicUpdateActivity.class);
    }
}

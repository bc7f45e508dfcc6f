package com.misarel.happyfish;

import android.app.AlertDialog;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.obbUpdate.ObbUpdateHelper;
import com.misarel.poseidon.DCProcessor;
import com.misarel.poseidon.MetaInfo;
import com.misarel.poseidon.ResourceDownloadDialog;
import com.misarel.poseidon.ResourceDownloader;
import com.misarel.poseidon.ResourceLocationConfig;
import com.misarel.poseidon.ResourceLocator;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Update screen that moves through StepType in order. Both OBB steps are skipped when OBB isn't
 * supported, and reaching Finished hands over to the application activity.
 */
public class DynamicUpdateActivity extends ActivityViewBase implements ObbUpdateHelper.ObbUpdateCallback {
    private static DynamicUpdateActivity _instance = null;
    private MainActivity mContext = null;
    /**
     * Bytes per MB as a float, so sizes keep their fraction: 1572864 bytes shows as "1.5M".
     */
    private static final float MbSize = 1024 * 1024.0f;
    private static final String TAG = DynamicUpdateActivity.class.getSimpleName();

    /**
     * Declaration order matters, because setStep compares ordinals and only lets the step move
     * forward.
     */
    public enum StepType {
        NotStart,
        DownloadObb,
        UnzipObb,
        DownloadDynamicUpdate,
        Finished,
    }

    ;

    private StepType mCurrentStep = StepType.NotStart;

    Handler mHandler = new Handler();

    public DynamicUpdateActivity(MainActivity context) {
        super(context);
        this.mContext = context;
    }

    public static DynamicUpdateActivity getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");

        // Published here and cleared in onDestroy, so getInstance returns null before onCreate and
        // after destroy.
        _instance = this;

        // The app-load values posted here and in setStep rise 55, 60, 65, 70, 75 in the order the
        // stages run.
        DCProcessor.postAppLoadStepToDC(55);

        if (MetaInfo.getLanguage().contains("zh")) {
            this.mContext.setContentView(R.layout.dynamic_update);
        } else {
            this.mContext.setContentView(R.layout.dynamic_update_ml);
        }

        initView();

        //执行Obb下载流程
        startObbUpdate();

        //下面统一的定时器，每500ms刷新一次下载速度
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread does no view work itself. It posts to mHandler so processUpdate
                // runs on the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processUpdate();
                    }
                });
            }
        }, 500, 500);
    }

    private void setStep(StepType step) {
        // A step that is not later than the current one is only logged and reported as StepError,
        // and nothing else changes. For example, pressing skip after Finished is ignored. A jump
        // forward, such as DownloadObb straight to Finished, is allowed.
        if (mCurrentStep.ordinal() >= step.ordinal()) {
            Log.e(TAG, "step error, cur step:" + mCurrentStep + ",new step:" + step);
            Map<String, String> params = new HashMap<String, String>();
            params.put("t0", this.mCurrentStep.toString());
            params.put("t1", step.toString());
            DCProcessor.sendDCForJava("Update", "StepError", params);
            return;
        } else {
            mCurrentStep = step;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("t0", this.mCurrentStep.toString());
        DCProcessor.sendDCForJava("Update", "setStep", params);

        switch (mCurrentStep) {
            case DownloadObb:
                DCProcessor.postAppLoadStepToDC(60);

                // m_nStep is the stage number shown in the title. With OBB the titles read 1/3,
                // then 2/3, then 3/3 for the dynamic update.
                textDes.setText(String.format(this.mContext.getString(R.string.SoUpdate_Title1), "" + m_nStep + "/" + m_nMaxStep));
                ++m_nStep;

                m_llLastSecondDownloadSize = 0;
                ObbUpdateHelper.getInstance().startDownloadObb(this);
                break;
            case UnzipObb:
                DCProcessor.postAppLoadStepToDC(65);

                textDes.setText(String.format(this.mContext.getString(R.string.SoUpdate_Title2), "" + m_nStep + "/" + m_nMaxStep));
                ++m_nStep;

                ObbUpdateHelper.getInstance().startUnZip(this);
                break;
            case DownloadDynamicUpdate:
                DCProcessor.postAppLoadStepToDC(70);

                if (m_nMaxStep == 1) {
                    // On the single-stage path the title drops its first four characters instead
                    // of showing a 1/1 counter.
                    textDes.setText(this.mContext.getString(R.string.SoUpdate_Title3).substring(4));
                } else {
                    textDes.setText(String.format(this.mContext.getString(R.string.SoUpdate_Title3), "" + m_nStep + "/" + m_nMaxStep));
                }

                m_llLastSecondDownloadSize = 0;
                // Download starts only when this step is active and the resource request has
                // finished. The call here and any outside call on this public method cover
                // whichever of the two happens last.
                checkTryToDynamicUpdate(2);
                break;
            case Finished:
                startNextProcedure();
                break;
            default:
                break;
        }
    }

    private void startObbUpdate() {
        if (ObbUpdateHelper.isSupportObb()) {
            setStep(StepType.DownloadObb);
        } else {
            // Set before setStep reads it, so the only stage shown is not numbered.
            m_nMaxStep = 1;
            setStep(StepType.DownloadDynamicUpdate);
        }
    }

    public void checkTryToDynamicUpdate(int debugFrom) {
        if (mCurrentStep != StepType.DownloadDynamicUpdate) {
            Log.d(TAG, "checkTryToDynamicUpdate ,but step not in DownloadDynamicUpdate ,debugFrom" + debugFrom);
            return;
        }

        if (!ResourceLocator.getInstance().isHaveRequestDynamicUpdate) {
            Log.d(TAG, "checkTryToDynamicUpdate ,but request not finish ,debugFrom" + debugFrom);
            return;
        }

        startDynamicUpdateReal();
    }

    //动态资源下载流程
    private void startDynamicUpdateReal() {
        Log.d(TAG, "startDynamicUpdateReal");
        // The skip button is offered, after a delay, only when there is no so update and the build
        // isn't small-APK level 2.
        if (!ResourceLocator.getInstance().isHaveSoUpdate && !StartupConfig.getIsSmallApkLv2()) {
            showSkipUpdateDelay();
        }

        final long startTime = System.nanoTime();

        if (ResourceLocator.getInstance().isNotHaveDynamicUpdate() && !StartupConfig.getIsSmallApkLv2()) {
            //无需动态更新
            onStepResult(true, StepType.DownloadDynamicUpdate, "notHaveDynamicUpdate");
            return;
        }

        ResourceLocator.getInstance().checkAndDownloadResource(new ResourceDownloadDialog.ResourceDownloadResultCallback() {
            @Override
            public boolean onSuccessBeforeWriteLinkCfg(ResourceLocationConfig resConfig, ResourceLocator.ConfigSettings settings) {
                // The merge runs before the downloader writes the link config, and its result is
                // handed back to the downloader.
                return mergeSoPatch(resConfig, settings);
            }

            @Override
            public void onSuccess() {
                //合并so后成功的回调
                ResourceLocator.getInstance().isBaseResFull = true;

                onStepResult(true, StepType.DownloadDynamicUpdate, "downloadSucc");

                final long endTime = System.nanoTime();
                // Elapsed time is in nanoseconds and divided by 1e9 for the report: 2500000000 ns
                // is sent as "2.500".
                final double elapsedNanos = endTime - startTime;
                Map<String, String> params = new HashMap<String, String>();
                params.put("t0", "" + String.format("%.3f", elapsedNanos / 1000000000));
                params.put("t1", ResourceLocator.getInstance().getCurConfigLinkContent());
                DCProcessor.sendDCForJava("Update", "downloadSuccess", params);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "checkAndDownloadResource onCancel");

                // A cancelled download still counts as success, so the game proceeds to Finished.
                onStepResult(true, StepType.DownloadDynamicUpdate, "downloadCancel");
            }

            @Override
            public void onFail(String msg) {
                // On failure the step stays at DownloadDynamicUpdate and the screen shows the
                // error. Nothing advances after that.
                onStepResult(false, StepType.DownloadDynamicUpdate, "downloadFail:" + msg);
            }
        });
    }

    long m_llDownloadCurSize = 0;
    long m_llDownloadTotalSize = 0;

    /**
     * May be called from download or unzip threads. The values are applied on the handler's
     * thread. Example: cur 512, total 1024, bar max 100 gives progress 50. The text shows that
     * progress value followed by "%".
     */
    public void onProcessUpdate(final long cur, final long total) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                m_llDownloadCurSize = cur;
                m_llDownloadTotalSize = total;
                double percent = (double) cur / total;
                int nSetProgress = (int) (mProgress.getMax() * percent);
                mProgress.setProgress(nSetProgress);//进度条显示
                String strPercent = nSetProgress + "%";
                textPercent.setText(strPercent);

                if (StepType.DownloadObb == mCurrentStep || StepType.DownloadDynamicUpdate == mCurrentStep) {
                    String strSize = String.format("%.1fM/%.1fM", cur / MbSize, total / MbSize);
                    textSize.setText(strSize);
                } else {
                    textSize.setText("");
                    textSpeed.setText("");
                }
            }
        });
    }

    long m_llLastSecondDownloadSize = 0;
    String m_strSpeed = "";

    private void processUpdate() {
        // No speed is shown until the first bytes are counted.
        if (m_llDownloadCurSize <= 0) {
            return;
        }

        long delta = m_llDownloadCurSize - m_llLastSecondDownloadSize;
        // The byte counter restarts at each new stage, so a negative difference is shown as 0.
        delta = delta < 0 ? 0 : delta;
        m_strSpeed = String.format("%.1fM/s", delta / MbSize);
        m_llLastSecondDownloadSize = m_llDownloadCurSize;

        if (StepType.DownloadObb == mCurrentStep || StepType.DownloadDynamicUpdate == mCurrentStep)
        {
            textSpeed.setText(m_strSpeed);
        }
        else
        {
            textSpeed.setText("");
        }
    }

    public void onStepResult(boolean success, StepType step, String msg) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("t0", step.toString());
        params.put("t1", "" + success);
        params.put("t2", "msg_" + msg);
        DCProcessor.sendDCForJava("Update", "onStepResult", params);

        if (success) {
            // Each success advances exactly one step. A success on Finished does nothing further.
            if (step == StepType.DownloadObb) {
                setStep(StepType.UnzipObb);
            } else if (step == StepType.UnzipObb) {
                setStep(StepType.DownloadDynamicUpdate);
            } else if (step == StepType.DownloadDynamicUpdate) {
                setStep(StepType.Finished);
            }
        } else {
            textDes.setText("error ,step:" + step + ",msg:" + msg);
            Log.e(TAG, "onStepResult fail type:" + step + ",msg:" + msg);
        }
    }

    private boolean mergeSoPatch(ResourceLocationConfig resConfig, ResourceLocator.ConfigSettings settings) {
        // Fills the bar (100 of 100) before any merge starts.
        onProcessUpdate(100, 100);
        // "none" means there is no so patch to merge, so the download is treated as merged.
        if (ResourceLocator.getInstance().response_soMd5.equals("none")) {
            return true;
        }

        // Once merging starts, the pending skip timer is cancelled and the button hidden, so
        // skipping can't break into the merge.
        if (skipTimer != null) {
            skipTimer.cancel();
            btnSkip.setVisibility(View.INVISIBLE);
        }

        //记录合成so开始
        DCProcessor.postAppLoadStepToDC(75);

        try {
            ResourceLocator.getInstance().mergeSo(ResourceLocator.getInstance().response_soMd5, resConfig, settings);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private void startNextProcedure() {
        Log.d(TAG, "startNextProcedure");
        mContext.toApplicationActivity();
    }

    ProgressBar mProgress = null;
    TextView textDes = null;
    TextView textPercent = null;
    TextView textSize = null;
    TextView textSpeed = null;
    Button btnSkip = null;
    Timer skipTimer = null;
    int m_nStep = 1;
    int m_nMaxStep = 3;

    private void initView() {
        this.mProgress = (ProgressBar) this.mContext.findViewById(R.id.progressBar1);
        textDes = (TextView) this.mContext.findViewById(R.id.txtDes);
        textPercent = (TextView) this.mContext.findViewById(R.id.txtPercent);
        textSize = (TextView) this.mContext.findViewById(R.id.txtSize);
        textSpeed = (TextView) this.mContext.findViewById(R.id.txtSpeed);

        btnSkip = (Button) this.mContext.findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "btn Skip click");
                DCProcessor.sendDCForJava("Update", "skipButtonClick", null);
                btnSkip.setVisibility(View.INVISIBLE);
                // Skipping stops the downloader and jumps straight to Finished.
                ResourceDownloader.exit();

                setStep(StepType.Finished);
            }
        });
    }

    private void showSkipUpdateDelay() {
        skipTimer = new Timer();
        // One-shot timer set for 10000 ms. The button change is posted through the handler because
        // views must change on its thread.
        skipTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnSkip.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 10000);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        _instance = null;
    }

    @Override
    public boolean onBackPressed() {
        Log.d(TAG, "onBackPressed");
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext,R.style.HEAlertDialogTransparentWindow).create();
                // The custom layout is set after show(), because AlertDialog installs its own
                // content when it is first shown.
                alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.ap_common_dialog);
            window.setGravity(Gravity.CENTER);
            TextView text = (TextView) window.findViewById(R.id.lblContent);
            Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
            Button btnOk = (Button) window.findViewById(R.id.btnOk);
            text.setText(mContext.getString(R.string.quit_confirm_txt));

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.exit(0);
                }
            });
        }
        // Back is always consumed. Only OK in the dialog leaves, and it ends the whole process.
        return true;
    }

    @Override
    public void onObbDownloadProgress(long current, long total) {
        onProcessUpdate(current, total);
    }

    @Override
    public void onObbDownloadResult(boolean success, String errorReason) {
        onStepResult(success, StepType.DownloadObb, errorReason);
    }

    @Override
    public void onObbUnzipProgress(long current, long total) {
        onProcessUpdate(current, total);
    }

    @Override
    public void onObbUnzipResult(boolean success, String errorReason) {
        onStepResult(success, StepType.UnzipObb, errorReason);
    }
}

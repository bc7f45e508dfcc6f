/*
 * Shows privacy-policy consent dialogs one after another and reports through one callback whether
 * the user agreed to all of them. checkShowPolicyDialogs resets the shared static state and starts
 * at the first type. Each dialog's answer either advances mCheckIndex to the next type or ends the
 * sequence through endCheck. mCheckGen tags each sequence, so answers from a dialog of a replaced
 * sequence are ignored. Each dialog builds its text from a format template, inserting the document
 * names and turning them into links to pages taken from AccountPrivacyMgr or StartupConfig.
 */
package com.misarel.happyfish.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.misarel.android.Callbacks;
import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.R;
import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.jira.BuglyManager;

import java.util.List;

public class PrivacyHelper {
    private static final String TAG = PrivacyHelper.class.getSimpleName();
    /**
     * Callback of the running sequence, or null when none runs; mCheckIndex is the position in the
     * type list and mCheckGen counts started sequences.
     */
    private static Callbacks.CallbackBool mCheckCb;
    private static int mCheckIndex = 0;
    private static int mCheckGen = 0;

    public enum PrivacyDialogType {
        Normal,
        Upgrade
    }

    /**
     * Both dialog types record the same agreement in AccountPrivacyMgr.
     */
    public static void onPrivacyTypeAgree(PrivacyDialogType type) {
        switch (type) {
        case Normal:
        case Upgrade:
            AccountPrivacyMgr.getInstance().setAgreePolicy();
            break;
        default:
            Log.e(TAG, "onPrivacyTypeAgree unknown PrivacyDialogType:" + type);
            break;
        }
    }

    /**
     * An empty list reports true at once without touching the running state. A sequence still
     * running is answered false and superseded; bumping mCheckGen turns its open dialog's later
     * answer into a no-op.
     */
    public static void checkShowPolicyDialogs(Activity activity, List<PrivacyDialogType> types, Callbacks.CallbackBool cb) {
        if (types.size() == 0) {
            cb.onEnd(true);
            return;
        }
        if (mCheckCb != null) {
            Log.e(TAG, "checkShowPolicyDialogs is running!!");
            mCheckCb.onEnd(false);
        }
        mCheckCb = cb;
        mCheckIndex = 0;
        mCheckGen++;
        checkShowPolicyDialogsStep(activity, types);
    }

    /**
     * Shows the dialog at mCheckIndex, which the list must hold. Example with [Normal, Upgrade]:
     * agreeing at index 0 records it and moves to index 1, agreeing there ends with true, and
     * refusing at either ends with false.
     */
    private static void checkShowPolicyDialogsStep(final Activity activity, final List<PrivacyDialogType> needShowTypes) {
        final PrivacyDialogType dialogType = needShowTypes.get(mCheckIndex);
        final int gen = mCheckGen;
        showPolicyDialog(activity, dialogType, new Callbacks.CallbackBool() {
            @Override
            public void onEnd(boolean isAgree) {
                // Drops answers from a superseded sequence or one already ended.
                if (gen != mCheckGen || mCheckCb == null) {
                    return;
                }
                if (isAgree) {
                    onPrivacyTypeAgree(dialogType);
                    if (mCheckIndex == needShowTypes.size() - 1) {
                        endCheck(true);
                    } else {
                        mCheckIndex ++;
                        checkShowPolicyDialogsStep(activity, needShowTypes);
                    }
                } else {
                    endCheck(false);
                }
            }
        });
    }

    /** Ends the running sequence, so a later one has no callback left to end. */
    private static void endCheck(boolean isOk) {
        Callbacks.CallbackBool cb = mCheckCb;
        // Cleared before the call so a sequence started from inside cb keeps its own callback.
        mCheckCb = null;
        cb.onEnd(isOk);
    }

    /**
     * Both types share one layout; only Upgrade switches to the new title.
     */
    private static void showPolicyDialog(Activity activity, PrivacyDialogType type, Callbacks.CallbackBool cb) {
        switch (type) {
        case Normal:
        case Upgrade:
            showPolicyDialog(activity, type == PrivacyDialogType.Upgrade, cb);
            break;
        default:
            Log.e(TAG, "showPolicyDialog unknown PrivacyDialogType:" + type);
            break;
        }
    }

    private static void showPolicyDialog(Activity activity, boolean isNewTitle, final Callbacks.CallbackBool clickCb) {
        AlertDialog dlg = new AlertDialog.Builder(activity).create();
        // Shown before the window content is replaced, since AlertDialog installs its own layout
        // on first show and would overwrite the custom one.
        dlg.show();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        final AlertDialog fDlg = dlg;
        final Window window = fDlg.getWindow();
        if (window != null) {
            window.setContentView(R.layout.account_privacy_policy);
            window.setGravity(Gravity.CENTER);
            TextView titleTxt = (TextView) window.findViewById(R.id.lblPolicyTitle);
            if (isNewTitle) {
                titleTxt.setText(activity.getString(R.string.privacy_policy_newtitle));
            } else {
                titleTxt.setText(activity.getString(R.string.privacy_policy_title));
            }

            final TextView contentTxt = (TextView) window.findViewById(R.id.lblPolicyContent);
            TextView refuseBtn = (TextView) window.findViewById(R.id.btnPolicyRefuse);
            TextView agreeBtn = (TextView) window.findViewById(R.id.btnPolicyAgree);

            String fAgreementPage = StartupConfig.getAccountAgreementUrl();
            String fPolicyPage = StartupConfig.getAccountPolicyUrl();
            String fChildPage = StartupConfig.getAccountChildUrl();
            String fThirdPage = StartupConfig.getAccountThirdUrl();
            String policyString = activity.getString(R.string.privacy_policy_content);

            // Values from AccountPrivacyMgr override the StartupConfig pages and the resource text
            // whenever they are non-empty.
            String agreementPage = AccountPrivacyMgr.getInstance().getAgreementUrl();
            String policyPage = AccountPrivacyMgr.getInstance().getPolicyUrl();
            String childPage = AccountPrivacyMgr.getInstance().getChildUrl();
            String thirdPage = AccountPrivacyMgr.getInstance().getThirdUrl();
            String policyString2 = AccountPrivacyMgr.getInstance().getPolicyContent();

            if (!TextUtils.isEmpty(agreementPage)) {
                fAgreementPage = agreementPage;
            }

            if (!TextUtils.isEmpty(policyPage)) {
                fPolicyPage = policyPage;
            }

            if (!TextUtils.isEmpty(childPage)) {
                fChildPage = childPage;
            }

            if (!TextUtils.isEmpty(thirdPage)) {
                fThirdPage = thirdPage;
            }

            if (!TextUtils.isEmpty(policyString2)) {
                policyString = policyString2;
            }

            // The template needs a placeholder so the document names end up in the text; otherwise
            // the error is reported and two placeholders are appended. It must not hold more than
            // two %s, because String.format receives only two arguments.
            if (!policyString.contains("%s")) {
                String errStr = "error policyContent:" + policyString;
                BuglyManager.reportCustomError(errStr);
                policyString += "%s ,%s";
            }
            String agreementName = "《用户协议》";
            String policyName = "《隐私政策》";
            String childPolicyName = "《儿童隐私保护指引及监护人须知》";
            String thirdPartyName = "《第三方信息共享清单》";
            // Each placeholder receives the same phrase listing all four names, joined by 、 and 和.
            String userAll = agreementName + "、" + policyName + "、" + childPolicyName;
            userAll = userAll + "和" + thirdPartyName;
            policyString = String.format(policyString, userAll, userAll);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(policyString);
            Log.d(TAG, "showPolicyDialog " + builder);
            // Each name is linked at its first and last occurrence, covering the two placeholders;
            // with a single occurrence both spans cover the same range. The placeholder check
            // above is what keeps every name in the text, so indexOf finds each one.
            int agreementIndex = policyString.indexOf(agreementName);
            int policyIndex = policyString.indexOf(policyName);
            int childPolicyIndex = policyString.indexOf(childPolicyName);
            int thirdPartyIndex = policyString.indexOf(thirdPartyName);

            int agreementEndIndex = policyString.lastIndexOf(agreementName);
            int policyEndIndex = policyString.lastIndexOf(policyName);
            int childPolicyEndIndex = policyString.lastIndexOf(childPolicyName);
            int thirdPartyEndIndex = policyString.lastIndexOf(thirdPartyName);

            setSpanUrl(builder, agreementIndex, agreementName.length(), fAgreementPage);
            setSpanUrl(builder, policyIndex, policyName.length(), fPolicyPage);
            setSpanUrl(builder, childPolicyIndex, childPolicyName.length(), fChildPage);
            setSpanUrl(builder, thirdPartyIndex, thirdPartyName.length(), fThirdPage);

            setSpanUrl(builder, agreementEndIndex, agreementName.length(), fAgreementPage);
            setSpanUrl(builder, policyEndIndex, policyName.length(), fPolicyPage);
            setSpanUrl(builder, childPolicyEndIndex, childPolicyName.length(), fChildPage);
            setSpanUrl(builder, thirdPartyEndIndex, thirdPartyName.length(), fThirdPage);
            // LinkMovementMethod lets the ClickableSpans receive taps.
            contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
            contentTxt.setText(builder, TextView.BufferType.SPANNABLE);

            // Each button closes the dialog and then answers clickCb once, false for refuse and
            // true for agree.
            refuseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "showPolicyDialog click refuse");
                    fDlg.cancel();
                    clickCb.onEnd(false);
                }
            });

            agreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "showPolicyDialog click agree");
                    fDlg.cancel();
                    clickCb.onEnd(true);
                }
            });
        }
    }

    /**
     * Covers len characters from index with a link that opens url via ACTION_VIEW through the main
     * activity. The underline is removed after the default link styling is applied.
     */
    private static void setSpanUrl(SpannableStringBuilder builder, int index, int len, final String url) {
        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Log.d(TAG, "showPolicyDialog click policy" + url);
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                MainActivityHolder.ACTIVITY.startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }
                        }, index, index + len, 0);
    }
}

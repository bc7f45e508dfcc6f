package com.misarel.gsp.android.customersupport;

import android.content.Context;

import com.misarel.gsp.android.GspModule;
import com.misarel.gsp.android.exception.GspException;

import java.util.Map;

/**
 * The type Gsp customer support agent.
 */
public class GspCustomerSupportAgent implements GspModule {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static GspCustomerSupportAgent instance = new GspCustomerSupportAgent();

    @Override
    public Map moduleInfo() throws GspException {
        // Always returns null, so callers must not expect a module info map here.
        return null;
    }

    @Override
    public void init(Context context) throws GspException {

    }

    @Override
    public void setGameUserId(String gameUserId) throws GspException {
    }

    /**
     * To obtain the instance which can communicate with {@link GspCustomerSupportAgent}
     *
     * @return instance
     */
    public static GspCustomerSupportAgent getInstance() {
        return instance;
    }

    /**
     * To show jira feedback activity
     *
     * @param context
     */
    public void showJiraFeedbackActivity(Context context) {
    }

    /**
     * To show jira feedback main activity
     *
     * @param context
     */
    public void showJiraFeedbackMainActivity(Context context) {

    }

    /**
     * To show jira feedback inbox activity
     *
     * @param context
     */
    public void showJiraFeedbackInboxActivity(Context context) {

    }

    /**
     * To show jira dialog
     *
     * @param context
     */
    public void showJiraDialog(Context context) {

    }

    /**
     * Private so the static instance stays the only one; obtain it through getInstance.
     */
    private GspCustomerSupportAgent() {

    }

}

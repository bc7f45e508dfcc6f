/*
 * Stores a failed order before init, so the repair timer's worker thread finds it at launch. The
 * test waits for that first pass to write back the list. It then runs a full recharge on the main
 * thread, as PmtActivityTest does, and checks that the success callback arrives. This shows the
 * payment screen still works after the worker was first to use its class.
 */
package com.misarel.gsp.android.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.misarel.gsp.android.CallbackModuleInit;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspLocalSetting;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.dc.model.DcParams;
import com.misarel.gsp.android.payment.channel.ChannelHive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A failed order kept by the last run: at launch the repair timer's worker thread is the first to
 * touch the payment screen's class. Own sandbox (the extra package), so that class is not loaded yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.misarel.gsp.android.payment")
public class RepairAtLaunchTest {
    @Test
    public void paymentScreenStillWorksAfterTheTimerTouchedIt() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Stored before init so the order is already present when the repair timer first runs.
        GspLocalSetting.getInstance().setStringValueByKey(game, GspLocalSetting.KEY.pay_failed_orders,
                "[{\"retry\":1,\"data\":{\"order_id\":\"o1\"}}]");
        DcParams dc = new DcParams();
        dc.setUniqueKey("k");
        dc.setDcServerNode(DcParams.DcServerNode.CN);
        GspEnvironment.getInstance().init(game, "app1", "secret1", GspEnvironment.ServerNode.CN, dc, new CallbackModuleInit() {
            public void onAllMoudleComplete(GspErrorCode result, String error) { }
            public void onMoudleComplete(GspEnvironment.GspModuleId m, GspErrorCode result, String error) { }
        });
        GspEnvironment.getInstance().setGameUserId("u1");
        // Waits for the first repair pass to write back the list, plus a margin, before the screen
        // is opened.
        PmtActivityTest.waitLog("popFailedOrder will write");
        Thread.sleep(200);

        final List<String> results = new ArrayList<>();
        // Here the channel is PAYCENTER, with no extra parameters and a null notify URL.
        PaymentAgent.getInstance().startTransaction(ChannelHive.ChannelId.PAYCENTER, null, game).recharge(1, (String) null,
                new TransactionCallback() {
                    public void onSuccess(String orderId) { results.add("success:" + orderId); }
                    public void onFailed(GspErrorCode e, String msg) { results.add("failed:" + msg); }
                    public void onAbort(String orderId) { results.add("abort:" + orderId); }
                    public void onPending(String orderId) { results.add("pending:" + orderId); }
                });
        Intent intent = shadowOf(game).getNextStartedActivity();
        PmtActivityTest.navigate(Robolectric.buildActivity(PmtActivity.class, intent).setup().get(),
                "paycallback://pay?result=success&orderId=O2");
        // The success callback reaching the game shows the screen's class still works after the
        // worker thread touched it.
        assertEquals("[success:O2]", results.toString());
    }
}

/* Stand-in for the China Mobile MM billing SDK (mm.purchasesdk), which is not rebuilt: its result listener. */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onAfterApply();

    void onAfterDownload();

    void onBeforeApply();

    void onBeforeDownload();

    void onBillingFinish(String code, HashMap arg1);

    void onInitFinish(String code);

    void onQueryFinish(String code, HashMap arg1);

    void onUnsubscribeFinish(String code);
}

/*
 * Stand-in for the China Mobile MM billing SDK (mm.purchasesdk.Purchase), which is not rebuilt:
 * init succeeds once app info is set, an order is never paid. Answers come on the main thread
 * through the listener passed.
 */
package mm.purchasesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Purchase {
    public static final String INIT_OK = "100";
    public static final String INIT_NO_APP_INFO = "101";
    public static final String ORDER_NOT_PAID = "401";

    private static Purchase instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String appId;

    public static Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    public static String getReason(String code) {
        if (INIT_OK.equals(code)) {
            return "init ok";
        } else if (INIT_NO_APP_INFO.equals(code)) {
            return "no app info";
        } else if (ORDER_NOT_PAID.equals(code)) {
            return "not paid: no billing service";
        }
        return "unknown code " + code;
    }

    /**
     * appKey is ignored here; only a non-null appId lets init report INIT_OK.
     */
    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
    }

    public void init(Context context, final OnPurchaseListener listener) {
        final String code = appId == null ? INIT_NO_APP_INFO : INIT_OK;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinish(code);
            }
        });
    }

    /**
     * Every order here answers ORDER_NOT_PAID with a null map on the main looper, whatever the pay
     * code.
     */
    public void order(Activity activity, String payCode, int count, String extData, boolean showUI, final OnPurchaseListener listener) {
        Log.d("Purchase", "order " + payCode + " x" + count + " ext:" + extData);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingFinish(ORDER_NOT_PAID, null);
            }
        });
    }
}

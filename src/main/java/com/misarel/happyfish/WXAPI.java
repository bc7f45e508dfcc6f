/*
 * Loads the optional wxapi manager classes by reflection and forwards activity lifecycle and
 * payment-start calls to them. The singleton creates the managers only when
 * StartupConfig.isQQGameEnabled is set. If loading fails, the exception is printed and any field
 * not yet set stays null. Each forwarding method does nothing while its field is null.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.misarel.happyfish.config.StartupConfig;

@SuppressWarnings("unchecked")
public class WXAPI {
    private static WXAPI instance;

    private IWXAPIManager api;
    private IWXPayManager pay;

    @SuppressWarnings("unused")
    public static WXAPI getInstance() {
        if (instance == null) {
            instance = new WXAPI();
        }
        return instance;
    }

    public WXAPI() {
        if(StartupConfig.isQQGameEnabled()) {
            try {
                // Reflection means this class needs no compile-time reference to the wxapi
                // package; the named classes must implement these interfaces and have a public
                // no-argument constructor.
                Class<IWXAPIManager> wxapi = (Class<IWXAPIManager>) Class.forName("com.misarel.happyfish.wxapi.WXAPIManager");
                api = wxapi.newInstance();

                Class<IWXPayManager> wxpay = (Class<IWXPayManager>) Class.forName("com.misarel.happyfish.wxapi.WXPayManager");
                pay = wxpay.newInstance();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onCreate(Activity activity) {
        if(api != null) {
            api.onCreate(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        if(api != null) {
            api.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(api != null) {
            api.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPayStart(Context context) {
        if(pay != null) {
            pay.onStart(context);
        }
    }

    /**
     * Contract for the reflected API manager; its methods match the activity callbacks forwarded
     * above.
     */
    public static interface IWXAPIManager{

        public void onCreate(Activity activity);

        public void onNewIntent(Intent intent);

        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static interface IWXPayManager{
        public void onStart(Context context);
    }
}

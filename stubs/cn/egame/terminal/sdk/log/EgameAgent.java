/* Stand-in for the EGame SDK's event log (cn.egame.terminal.sdk.log.EgameAgent), which is not rebuilt: events go to the log. */
package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class EgameAgent {
    public static void onEvent(Context context, String event) {
        Log.d("EgameAgent", event);
    }

    public static void onEvent(Context context, String event, HashMap<String, String> params) {
        Log.d("EgameAgent", event + " " + params);
    }
}

/* Stand-in for the push SDK's client (com.qihoo.pushsdk.cx.PushClientAgent): no push server here, the alias is kept in the app's push preferences. */
package com.qihoo.pushsdk.cx;

import android.content.Context;

public class PushClientAgent {
    private static final PushClientAgent instance = new PushClientAgent();

    public static PushClientAgent getInstance() {
        return instance;
    }

    public void setAlias(Context context, String alias) {
        context.getSharedPreferences("qpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }

    public void unsetAlias(Context context) {
        context.getSharedPreferences("qpush", Context.MODE_PRIVATE).edit().remove("alias").apply();
    }
}

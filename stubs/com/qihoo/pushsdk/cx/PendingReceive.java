/* Stand-in for the push SDK's queued delivery (com.qihoo.pushsdk.cx.PendingReceive): a receiver and the intent meant for it. */
package com.qihoo.pushsdk.cx;

import android.content.Intent;

public class PendingReceive {
    private final QPushReceiver receiver;
    private final Intent intent;

    public PendingReceive(QPushReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    public QPushReceiver getReceiver() {
        return receiver;
    }

    public Intent getIntent() {
        return intent;
    }
}

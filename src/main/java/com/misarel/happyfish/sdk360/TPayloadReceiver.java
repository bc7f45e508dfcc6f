/*
 * Handles a broadcast by logging its action and the "payload" string extra, then showing that
 * payload as a long toast.
 */
package com.misarel.happyfish.sdk360;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class TPayloadReceiver extends BroadcastReceiver {
	
	private static final String TAG = "TPayloadReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle b = intent.getExtras();
		String pushInfoString = b.getString("payload");
		Log.d(TAG, "action: " + action);
		Log.d(TAG, "payload: " + pushInfoString);
		Toast.makeText(context, pushInfoString, Toast.LENGTH_LONG).show();
	} 
}

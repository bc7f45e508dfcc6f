package com.misarel.happyfish;

import android.app.Activity;
import android.app.Application;

/**
 * Carrier (MM) billing controller as CNMMManagerProxy drives it.
 */
public interface ICNMMManager {
	void init(Activity activity);

	void initSlow(Activity activity);

	void attachBaseContext(Application app);
}

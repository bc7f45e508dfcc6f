package com.misarel.happyfish.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

/** A screen shown inside an ActivityViewContainer (the form of PaymentWebActivityView). */
public abstract class ActivityView {
	abstract String getName();

	abstract void init(Context context);

	abstract View getView();

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}

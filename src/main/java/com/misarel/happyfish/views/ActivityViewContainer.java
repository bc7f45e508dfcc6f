package com.misarel.happyfish.views;

/** The activity that hosts an ActivityView and is told when it closes. */
public interface ActivityViewContainer {
	void onClose(ActivityView view);
}

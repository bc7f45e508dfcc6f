/*
 * IntentService that replays queued push events. Each handled intent removes one entry from the
 * static pendingReceives queue and dispatches that entry's stored intent to its stored
 * QPushReceiver. Dispatch mirrors QPushReceiver.onReceive: it reads the "key_message_type" extra
 * and requires a PushMessageModel in "key_message". It then calls the matching callback with this
 * service as the context and reports message events to QDasManager. The intent handed to
 * onHandleIntent is only checked for null; its contents are not read.
 */
package com.qihoo.pushsdk.cx;

import android.app.IntentService;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.qdas.QDasManager;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QPushInnerService extends IntentService {

	/**
	 * Static thread-safe queue shared by all instances; poll returns null when it is empty.
	 */
	private static ConcurrentLinkedQueue<PendingReceive> pendingReceives =
			new ConcurrentLinkedQueue<PendingReceive>();

	public QPushInnerService() {
		super("QPushInnerService");
	}


	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent == null) {
			return;
		}

		String pushAction = "key_receive_through_message";
		String action;
		// An empty queue ends handling with no callback and no event report.
		PendingReceive pr = pendingReceives.poll();
		if (null == pr) {
			return;
		}
		try {
			final QPushReceiver receiver = pr.getReceiver();
			final Intent i = pr.getIntent();
			if (null == receiver || null == i) {
				return;
			}
			action = i.getStringExtra("key_message_type");
			try {
				// Connect and disconnect events also need a model here, or they are dropped before
				// dispatch.
				if(!(i.getSerializableExtra("key_message") instanceof PushMessageModel)){
					return;
				}
				final PushMessageModel model = (PushMessageModel) i.getSerializableExtra("key_message");
				if (null == model) {
					return;
				}
				// Connection, alias and extra events return before the report below, so
				// QDasManager gets no event for them.
				if ("key_on_connected".equals(action)) {
					receiver.onConnected(this);
					return;
				}
				if ("key_on_disconnected".equals(action)) {
					receiver.onDisconnected(this);
					return;
				}
				if ("key_on_set_alias".equals(action)) {
					receiver.onAliasSet(this, model);
					return;
				}
				if ("key_on_extra".equals(action)) {
					receiver.onExtra(this, i, model);
					return;
				}

				HashMap<String, Object> eventMap = new HashMap<String, Object>();
				eventMap.put("messageId", model.messageId);
				eventMap.put("sourceType", model.messageSource);

				if ("key_receive_through_message".equals(action)) {
					receiver.onPassThroughMessage(this, model);
				} else if ("key_notification_arrived".equals(action)) {
					receiver.onNotificationArrived(this, model);
					pushAction = "key_notification_arrived";
				} else if ("key_notification_clicked".equals(action)) {
					receiver.onNotificationClicked(this, model);
					pushAction = "key_notification_clicked";
				} else if ("key_on_token".equals(action)) {
					receiver.onTokenReceived(this, model);
					pushAction = "key_on_token";
				} else {
					// Unknown types fall back on laterAction: 1 opens the app, 2 an app activity,
					// 3 the system browser, and 4 only fires the click callback. Each of these is
					// reported as a click with its laterAction, and any other value reports a null
					// action.
					int laterAction = model.laterAction;
					if(laterAction == 2) {
						receiver.onNotificationClicked(this, model);
						NotificationUtil.openAppActivity(getApplicationContext(), model);
						eventMap.put("laterAction", 2);
						pushAction = "key_notification_clicked";
					} else if(laterAction == 3) {
						receiver.onNotificationClicked(this, model);
						NotificationUtil.openSystemWeb(getApplicationContext(), model);
						eventMap.put("laterAction", 3);
						pushAction = "key_notification_clicked";
					} else if(laterAction == 4) {
						receiver.onNotificationClicked(this, model);
						eventMap.put("laterAction", 4);
						pushAction = "key_notification_clicked";
					} else if(laterAction == 1) {
						receiver.onNotificationClicked(this, model);
						NotificationUtil.openApp(getApplicationContext(), model);
						eventMap.put("laterAction", 1);
						pushAction = "key_notification_clicked";
					} else {
						pushAction = null;
					}
				}
				// A pass-through message keeps the default action name set at the top of the
				// method.
				QDasManager.onRealtimeEvent(this, pushAction, eventMap);
			} catch (Exception e ) {
				e.printStackTrace();
				QDasManager.onError(this, e, "");
			}
		} catch (Throwable e) {
			// Errors from callbacks or from reading extras are reported rather than rethrown, so
			// one bad entry does not stop the service.
			QDasManager.onError(this, e, "");
		}
	}

}

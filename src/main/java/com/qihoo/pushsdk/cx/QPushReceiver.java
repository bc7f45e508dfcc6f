/*
 * Abstract broadcast receiver that decodes a push event from an intent and calls the matching
 * callback, which subclasses implement. The event type comes from the "key_message_type" extra and
 * the payload from the "key_message" extra; if the payload is not a PushMessageModel, the intent
 * is ignored. Message-related events are then reported to QDasManager with the message id and
 * source, while connection, alias and extra events are not. On a token event, the stored push
 * switch can also turn off manufacturer push.
 */
package com.qihoo.pushsdk.cx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushManufactureManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

import java.util.HashMap;

/**
 * 事件回调接口
 */

public abstract class QPushReceiver extends BroadcastReceiver {

        /**
         * Optional hook with an empty default, so subclasses need not override it.
         */
        @Deprecated
        public void onNotificationArrived(Context context, PushMessageModel model) {
        }
        
		public abstract void onConnected(Context context);

		public abstract void onDisconnected(Context context);

		public abstract void onPassThroughMessage(Context context, PushMessageModel model);

		public abstract void onNotificationClicked(Context context, PushMessageModel model);

		public abstract void onTokenReceived(Context context, PushMessageModel model);
		
		public abstract void onAliasSet(Context context, PushMessageModel model);
		
		/**
		 * Empty by default; unlike the other callbacks, it receives the raw intent as well as the
		 * model.
		 */
		public void onExtra(Context context, Intent intent, PushMessageModel model) { };
        

		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (null == context || null == intent) {
				return;
			}

			String action;
			// Default event name, which is kept only when the event is a pass-through message.
			String pushAction = "key_receive_through_message";
			action = intent.getStringExtra("key_message_type");
			try {
				// instanceof is also false for null, so a missing extra returns here; connect and
				// disconnect events need a model as well.
				if(!(intent.getSerializableExtra("key_message") instanceof PushMessageModel)){
					return;
				}
				final PushMessageModel model = (PushMessageModel) intent.getSerializableExtra("key_message");
				if (null == model) {
					return;
				}
				// These four event types call their callback and return without any event report.
				if ("key_on_connected".equals(action)) {
					onConnected(context);
					return;
				}
				if ("key_on_disconnected".equals(action)) {
					onDisconnected(context);
					return;
				}
				if ("key_on_set_alias".equals(action)) {
					onAliasSet(context, model);
					return;
				}
				if ("key_on_extra".equals(action)) {
					onExtra(context, intent, model);
					return;
				}

				// Shared by every reported event; the click fallbacks below also add laterAction.
				HashMap<String, Object> eventMap = new HashMap<String, Object>();
				eventMap.put("messageId", model.messageId);
				eventMap.put("sourceType", model.messageSource);

				if ("key_receive_through_message".equals(action)) {
					onPassThroughMessage(context, model);
				} else if ("key_notification_arrived".equals(action)) {
					onNotificationArrived(context, model);
					pushAction = "key_notification_arrived";
				} else if ("key_notification_clicked".equals(action)) {
					onNotificationClicked(context, model);
					pushAction = "key_notification_clicked";
				} else if ("key_on_token".equals(action)) {
					onTokenReceived(context, model);
					// When the stored push switch is off, a received token also turns manufacturer
					// push off, after the subclass has already seen the token.
					if (!SharePreferenceUtils.getInstance(context).getPushSwitchValue()
							&& null != context) {
						//推送开关已关闭时，收到token后关闭厂商推送
						PushManufactureManager.getInstance().turnOffPush(context.getApplicationContext());
					}
					pushAction = "key_on_token";
				} else {
					// Example: a model with laterAction 3 fires the click callback, opens the
					// system browser and reports "key_notification_clicked" with laterAction 3; a
					// value such as 7 reports a null action.
					int laterAction = model.laterAction;
					if(laterAction == 2) {
						onNotificationClicked(context, model);
						NotificationUtil.openAppActivity(context.getApplicationContext(), model);
						eventMap.put("laterAction", 2);
						pushAction = "key_notification_clicked";
					} else if(laterAction == 3) {
						onNotificationClicked(context, model);
						NotificationUtil.openSystemWeb(context.getApplicationContext(), model);
						eventMap.put("laterAction", 3);
						pushAction = "key_notification_clicked";
					} else if(laterAction == 4) {
						onNotificationClicked(context, model);
						eventMap.put("laterAction", 4);
						pushAction = "key_notification_clicked";
					} else if(laterAction == 1) {
						onNotificationClicked(context, model);
						NotificationUtil.openApp(context.getApplicationContext(), model);
						eventMap.put("laterAction", 1);
						pushAction = "key_notification_clicked";
					} else {
						pushAction = null;
					}
				}
				// A null pushAction, from an unmatched laterAction, is passed on here as it is.
				QDasManager.onRealtimeEvent(context, pushAction, eventMap);
			} catch (Exception e ) {
				e.printStackTrace();
				// Exceptions from reading extras or from callbacks are logged and reported, not
				// rethrown.
				QDasManager.onError(context, e, "");
            }
		}

}

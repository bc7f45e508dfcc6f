/*
 * Concrete push receiver that turns SDK push callbacks into in-app UI broadcasts and routes
 * messages either to a plugin through ApkPluggingManager or to host-side handlers. Every callback
 * first returns when SDKVersion.SDK_NEW_VERSION_CODE is below 752, so none of its logic runs on
 * older builds. Status callbacks report their text through sendUpdateBroadcast, which goes only to
 * this app's own package. onReceive adds a second path: intents whose action equals onExtraKey
 * feed onExtraMessage, which builds a click intent. The only instance state is the host push
 * handler, which is created lazily.
 */
package com.qihoo.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.SDKVersion;
import com.qihoo.gamecenter.sdk.common.log.Logger;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.pushsdk.cx.QPushReceiver;
import com.qihoo.sdkplugging.host.ApkPluggingManager;

import java.util.ArrayList;

public class QPushMessageReceiver extends QPushReceiver {


	/**
	 * Intent action checked in onReceive; an intent with this action also goes to onExtraMessage
	 * after the base class has dispatched it.
	 */
	public static String onExtraKey = "key_on_extra";

	/**
	 * Created on the first pass-through message that the plugin cannot take, then reused for later
	 * messages on the same receiver instance.
	 */
	private com.qihoo.gamecenter.push.HostPushHandler hostSender = null;


	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches on the "key_message_type" extra; the check below is a separate
		// path keyed on the intent's action.
		super.onReceive(context, intent);
		
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
			return;
		}
		
		if (null == intent) {
			return;
		}

		String action = intent.getAction();
		Logger.debug("QPushMessageReceiver", "QPushMessageReceiver onReceive action:" + action);

		if (onExtraKey.equals(action)) {
			try {
				// A missing or wrong-typed extra throws or yields null here, and either way the
				// intent is dropped without any callback.
				PushMessageModel model = (PushMessageModel) intent.getSerializableExtra("key_message");
				if (null == model) {
					return;
				}
				onExtraMessage(context, model);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onConnected(Context context) {
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
			return;
		}
		
		// The UI broadcast comes before the alias call, so it is sent even when setting the alias
		// throws.
		sendUpdateBroadcast(context, "onConnected");
		Logger.debug("QPushMessageReceiver", "QPushMessageReceiver onConnected");
		
		try {
			String pkn = context.getPackageName();
			// The package name becomes the push alias; an empty name clears any alias instead.
			if (!TextUtils.isEmpty(pkn)) {
				PushClientAgent.getInstance().setAlias(context, pkn);
			} else {
				PushClientAgent.getInstance().unsetAlias(context);
			}
		} catch (Exception e) {
		}
	}
	

	@Override
	public void onDisconnected(Context context) {
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
			return;
		}
		
		sendUpdateBroadcast(context, "onDisconnected");
		Logger.debug("QPushMessageReceiver", "QPushMessageReceiver onDisconnected");
	}
	

	@Override
	public void onPassThroughMessage(Context context, PushMessageModel model) {

		if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
			return;
		}

		if (null == model) {
			return;
		}

		String mes = "接收到透传消息，开发者可自定义格式\nmessageId:" + model.messageId
				+ "\ncontent:" + model.content + "\nsource:" + model.messageSource;
		Logger.debug("QPushMessageReceiver", mes);
		// The full formatted text is broadcast before the empty-content check, so the UI sees even
		// messages that are not routed.
		sendUpdateBroadcast(context, mes);


		String msgId = model.messageId;
		String msg = model.content;
		// Empty content stops routing, so neither the plugin nor the host handler sees a message
		// with no body.
		if (TextUtils.isEmpty(msg)) {
			return;
		}

		Logger.debug("receiveMsg:", context.getPackageName()+":"+msgId);

		if (ApkPluggingManager.getInstance().isPluginCanWork()) {
			Logger.debug("QPushMessageReceiver", "接收到消息，发送给插件处理：" + msgId);

			// The plugin receives the message id and then the content, in that order, in a list
			// sent with the arguments 1, 31 and 50007.
			ArrayList<Object> mList = new ArrayList<Object>();
			mList.add(msgId);
			mList.add(msg);

			ApkPluggingManager.getInstance().sendCommandToHostHandler(
					1,
					31,
					50007,
					mList);
		} else {
			Logger.debug("QPushMessageReceiver", "接收到消息，发送给母体处理：" + msgId);
			if (null == hostSender) {
				hostSender = new com.qihoo.gamecenter.push.HostPushHandler();
			}
			// The host handler gets its context from AppContextHolder rather than from this
			// callback's context.
			hostSender.handleMessage(AppContextHolder.getContext(), msgId, msg, true);
		}
	}

	@Override
	public void onNotificationClicked(Context context, PushMessageModel model) {
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
			return;
		}
		
		Logger.debug("QPushMessageReceiver", ""+model.messageId + "\ntitle:" + model.title + "\ndescription:" + model.description +
				"\nsource:" + model.messageSource + "\njumpData:" + model.jumpData);
	}


	/**
	 * 接收到通知栏消息
	 */
	@Deprecated
	@Override
	public void onNotificationArrived(Context context, PushMessageModel model) {
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
			return;
		}
		
		Logger.debug("QPushMessageReceiver", "接收到通知栏消息\nmessageId:"+model.messageId + "\ntitle:" + model.title + "\ndescription:" + model.description +
				"\nsource:" + model.messageSource + "\njumpData:" + model.jumpData);
	}

	@Override
	public void onTokenReceived(Context context, PushMessageModel model) {
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
			return;
		}
		
		// Example: source "S" with token "T" logs and broadcasts "ST\n"; with an empty token only
		// "S" is sent.
		String msg = model.messageSource;
		if (!TextUtils.isEmpty(model.token)) {
			msg = msg + "" + model.token + "\n";
		}
		Logger.debug("QPushMessageReceiver", msg);
		
		sendUpdateBroadcast(context, msg);
	}	

	@Override
	public void onAliasSet(Context context, PushMessageModel model) {
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
			return;
		}
		
		// Example: source "S", empty alias and a successful result give "S  unset-alias
		// Success".
		String msg = model.messageSource;
		if(TextUtils.isEmpty(model.alias)) {
			msg += "  unset-alias ";
		} else {
			msg += "  set-alias :" + model.alias;
		}
		
		if(model.aliasSuccess){
			msg += "  Success";
		} else {
			msg += "  Fail";
		}
		Logger.debug("QPushMessageReceiver", msg);
		
		sendUpdateBroadcast(context, msg);
	}
	
	/**
	 * Builds the action from the package name, so "com.example.app" gives
	 * "com.example.app.action.updateUI", and sets the package so that only this app's receivers
	 * get the "msg" text.
	 */
	private void sendUpdateBroadcast(Context context, String msg) {
        Logger.debug("test_new_receive", "send_message:" + msg);
        // 发送一个广播，通知UI更新
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".action.updateUI");
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }

	/**
	 * 由消息构造点击通知栏的 Intent，交给插件或母体处理
	 */
	public void onExtraMessage(Context context, PushMessageModel model) {
		
		if (SDKVersion.SDK_NEW_VERSION_CODE < 752) {
			return;
		}
		
		Logger.debug("QPushMessageReceiver", "onExtra mesg.");

		Intent newIntent = null;
		// The id and the content must both be non-empty and must parse into a PushMessage;
		// otherwise no click intent is built and the method returns.
		if (null != model && !TextUtils.isEmpty(model.messageId)
				&& !TextUtils.isEmpty(model.content)) {
			
			Logger.debug("QPushMessageReceiver", "" + model.messageId + ", content:" + model.content);

			com.qihoo.gamecenter.push.notification.model.PushMessage pm = com.qihoo.gamecenter.push.notification.model.PushMessage.parse(model.messageId, model.content);
			if (null == pm) {
				return;
			}

			newIntent = new Intent();
			// The click intent carries the parsed push id, the parsed content and this app's
			// package name for whichever handler takes it.
			newIntent.putExtra("pushid", pm.getPushId());
			newIntent.putExtra("", pm.getContent());
			newIntent.putExtra("push.notification.pkg.pname", context.getPackageName());
		}
		if(newIntent==null){
			Logger.debug("QPushMessageReceiver","intent  cannot  be  null.");
			return;
		}

		// Same plugin-or-host choice as for pass-through messages: the plugin gets the context and
		// the intent in a list, while the host handler gets them directly.
		if (ApkPluggingManager.getInstance().isPluginCanWork()) {
			Logger.debug("QPushMessageReceiver", "点击了通知栏，发送给插件进行处理");

			ArrayList<Object> mList = new ArrayList<Object>();
			mList.add(context);
			mList.add(newIntent);

			//通知栏被点击
			ApkPluggingManager.getInstance().sendCommandToHostHandler(
					1,
					31,
					50008,
					mList);
		} else {
			Logger.debug("QPushMessageReceiver", "点击了通知栏，发送给母体进行处理");
			new com.qihoo.gamecenter.push.notification.HostNotificationHandler().handleClick(context, newIntent, true);
		}
	}

}

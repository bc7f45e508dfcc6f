/*
 * Bridges native game code to the WeChat open SDK for opening the WeChat app and sharing either a
 * local image or a webpage link. The shared singleton must get onCreate first: it builds the SDK
 * handle and stores the activity that later toasts and the icon thumbnail rely on. share reads its
 * parameters from JniUtils, then builds the request on a new thread and sends it through the SDK.
 * Outcomes go back to native code through onShareSuccess as a state code: 0 when WeChat reports
 * success, 1 when the SDK handle is missing or the installed WeChat reports a supported API below
 * 0x21020001, and 2 when building or sending throws.
 */
package com.misarel.happyfish.sdkweixin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.utils.JniUtils;
import com.misarel.happyfishandroid360.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class SDKWeiXinController implements IWXAPIEventHandler {

	private static final String TAG = "SDKWeiXinController";
	/**
	 * Stays null until onCreate, so every SDK call before then is skipped or reported as state 1.
	 */
	private IWXAPI api = null;
	private static SDKWeiXinController instance = null;
	/**
	 * Static and set only in onCreate; onResp and the icon thumbnail branch of setUrlReq read it.
	 */
	private static Activity activity = null;

	/**
	 * Lazily creates the single instance on first call; onCreate, share and jump all go through
	 * it.
	 */
	public static SDKWeiXinController getInstance() {
		if (instance == null) {
			instance = new SDKWeiXinController();
		}
		return instance;
	}

	public void onCreate(Activity activity) {
		String APP_ID = "YOUR_WEIXIN_APP_ID";
		Log.d(TAG, "SDKWeiXinController appId:" + APP_ID);
		// The true flag asks the SDK to check the app signature; registerApp must follow before
		// requests are sent.
		api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		api.registerApp(APP_ID);
		SDKWeiXinController.activity = activity;
		// Passes the launching intent to the SDK so a pending WeChat response reaches onResp.
		api.handleIntent(activity.getIntent(), this);
	}

	/**
	 * Does nothing before onCreate has created the handle.
	 */
	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (api != null) {
			Log.d(TAG, "SDKWeiXinControllerhandleIntent start");
			api.handleIntent(intent, handler);
			Log.d(TAG, "SDKWeiXinControllerhandleIntent end");
		}
	}

	public static void jump() {
		getInstance().openWXApp();
	}

	public void openWXApp() {
		if (api != null) {
			// An installed WeChat reporting an API level below this threshold is treated as
			// unusable and reported as state 1.
			if (api.getWXAppSupportAPI() < 0x21020001) {
				onShareSuccess(1);
				return;
			}

			Log.d(TAG, "SDKWeiXinControllerjump start");
			api.openWXApp();
			Log.d(TAG, "SDKWeiXinControllerjump end");
		}
	}

	public static void share(String msg) {
		// Arguments come from JniUtils by index: 0 picks the kind, 1 the link, 2 the scene (1
		// means timeline), 3 the image path or thumbnail URL, 4 the title.
		int type = JniUtils.getInt(0);
		String openUrl = JniUtils.getString(1);
		boolean isTimeline = JniUtils.getInt(2) == 1;
		String extra = JniUtils.getString(3);
		String title = JniUtils.getString(4);
		Log.d(TAG, "SDKWeiXinController share:" + type + " msg:" + msg + " openUrl:" + openUrl + " extra:" + extra + " isTimeline:" + isTimeline);
		// Type 0 shares a local image file; any other value shares a webpage.
		if (type == 0) 
			getInstance().setImageReq(isTimeline, msg, extra);
		else 
			getInstance().setUrlReq(isTimeline, msg, title, extra, openUrl);
	}

	public void setImageReq(final boolean isTimeline, final String msg, final String imagePath) {
		Log.d(TAG, "SDKWeiXinController setImageReq:" + msg + " url:" + imagePath);
		// Work runs off the calling thread because it decodes bitmaps.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (api == null) {
						onShareSuccess(1);
						return;
					}

					if (api.getWXAppSupportAPI() < 0x21020001) {
						onShareSuccess(1);
						return;
					}

					File file = new File(imagePath);
					// A missing file ends the share here without reporting any state to native
					// code.
					if (!file.exists()) {
						Log.d(TAG, "SDKWeiXinControllersetImageReq:" + imagePath + " is not exists!");
						return;
					}

					WXImageObject imgObj = new WXImageObject();
					imgObj.setImagePath(imagePath);

					WXMediaMessage msgReq = new WXMediaMessage();
					msgReq.mediaObject = imgObj;
					msgReq.title = "开心水族箱安卓版";
					msgReq.description = msg;
					Bitmap bmp = BitmapFactory.decodeFile(imagePath);
					// The full image is scaled to a 128 by 128 thumbnail and then freed; the share
					// itself uses the file path.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 128, 128, true);
					bmp.recycle();
					msgReq.thumbData = Util.bmpToByteArray(thumbBmp, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("img");
					req.message = msgReq;
					// Timeline posts to the public feed; otherwise the message goes to a chat
					// session.
					req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);

				} catch (Exception e) {
					e.printStackTrace();
					onShareSuccess(2);
				}
			}
		}).start();
		return;
	}

	public void setUrlReq(final boolean isTimeline, final String msg, final String title, final String imgUrl, final String openUrl) {
		Log.d(TAG, "SDKWeiXinController setReq:" + msg + " scaledBitmap:" + imgUrl + " openUrl:" + openUrl);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (api.getWXAppSupportAPI() < 0x21020001) {
						onShareSuccess(1);
						return;
					}

					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = openUrl;
					WXMediaMessage msgReq = new WXMediaMessage(webpage);
					msgReq.title = title;
					msgReq.description = msg;

					// Thumbnail from the given image URL, or the app icon when none is given
					if (!imgUrl.equals("")) {
						InputStream in = new URL(imgUrl).openStream();
						Bitmap bmp;
						try {
							bmp = BitmapFactory.decodeStream(in);
						} finally {
							// The stream is closed even when decoding throws.
							in.close();
						}
						// Webpage thumbnails are 64 by 64, smaller than the image share's 128 by
						// 128.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 64, 64, true);
						bmp.recycle();
						msgReq.thumbData = Util.bmpToByteArray(thumbBmp, true);
					} else {
						Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 64, 64, true);
						msgReq.thumbData = Util.bmpToByteArray(thumbBmp, true);
						bmp.recycle();
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msgReq;
					req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
					Log.d(TAG, "SDKWeiXinController setReq OK");
					return;
				} catch (Exception e) {
					Log.d(TAG, "SDKWeiXinController exception:" + e.getMessage());
					e.printStackTrace();
					onShareSuccess(2);
				}
			}
		}).start();
	}

	@Override
	public void onReq(BaseReq req) {
		if (req != null) {
			Log.d(TAG, "SDKWeiXinController req:" + req.toString());
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp == null) {
			Log.e(TAG, "SDKWeiXinController resp = null");
			return;
		}
		String result = "";
		Log.d(TAG, "SDKWeiXinController resp:" + resp.errCode);
		// Only ERR_OK reports back to native code; cancel, denial and any other code just show a
		// toast.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "分享成功";
			onShareSuccess(0);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		default:
			result = "发送返回";
			break;
		}

		Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
	}

	private String buildTransaction(final String type) {
		// Gives each request a distinct tag, e.g. "webpage" followed by the current milliseconds;
		// a null type gives the milliseconds alone.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private native void onShare(int type);

	// Reports the share state to native code on the GL thread
	private void onShareSuccess(final int state) {
		MainActivityHolder.ACTIVITY.queueEventOnGLThread(new Runnable() {

			@Override
			public void run() {
				onShare(state);
			}
		});
	}
}

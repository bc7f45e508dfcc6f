/*
 * Runs a background service that polls a remote endpoint on its own thread and shows the
 * notification text it returns. The poller requests the configured host and path with the device
 * MAC address and UUID as query parameters, then waits the configured number of minutes and
 * repeats until the service is destroyed. Only an HTTP 200 body that starts with a fixed
 * four-character marker, and whose remainder differs from the configured empty string, produces a
 * notification.
 */
package com.misarel.happyfish.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.utils.LogUtils;
import com.misarel.poseidon.HttpUtils;
import com.misarel.poseidon.MetaInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class RemoteNotificationService extends Service {

	private static final String TAG = RemoteNotificationService.class
			.getSimpleName();

	private Thread poller;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Interrupting the poller ends its loop: a sleep in progress throws InterruptedException
		// and the thread returns. An interrupt that arrives during a request makes the next sleep
		// throw at once.
		poller.interrupt();
	}

	@Override
	public void onCreate() {
		Log.d(TAG, TAG + " onCreate");
		Log.d(TAG, TAG + " time = "
				+ StartupConfig.getRemoteNotificationIntervalMinutes());
		super.onCreate();
		poller = new Thread() {
			@Override
			public void run() {
				while (true) {
					checkNotification();
					try {
						// The interval is read again each cycle, so a changed value applies to the
						// next wait; 30 minutes sleeps 1,800,000 ms. Other exceptions are logged
						// and polling continues.
						sleep(StartupConfig.getRemoteNotificationIntervalMinutes() * 60000L);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						LogUtils.e(
								RemoteNotificationService.class
										.getCanonicalName(), e);
					}
				}
			}

			private void checkNotification() {
				try {
					Log.d(TAG, TAG + " start");
					Log.d(TAG, TAG + " " + 1);
					Log.d(TAG, TAG + " " + StartupConfig.getServerHost());

					Log.d(TAG, TAG + " "
							+ StartupConfig.getRemoteNotificationServer());
					// Host and path are joined with no separator added, so any slash between them
					// has to come from the configured values.
					HttpGet httpGet = new HttpGet("http://"
							+ StartupConfig.getServerHost()
							+ StartupConfig.getRemoteNotificationServer()
							+ "?mac=" + MetaInfo.getMacAddress() + "&uuid="
							+ MetaInfo.getUuid());
					HttpClient httpclient = HttpUtils.getHttpClient();
					Log.d(TAG, TAG + " url = " + httpGet.getURI().toString());
					// Any failure in the request or in reading the body is caught below and only
					// logged, so one bad poll does not stop the loop.
					HttpResponse response = httpclient.execute(httpGet);
					if (response.getStatusLine().getStatusCode() == 200) {
						Log.d(TAG, TAG + "RemoteNotificationService" + " "
								+ 2);
						String body = EntityUtils.toString(response
								.getEntity());
						Log.d(TAG, TAG + " strResult1 = " + body);
						String trimmedBody = body.trim();
						Log.d(TAG, TAG + " strResult2 = " + trimmedBody);
						String emptyString = StartupConfig
								.getRemoteNotificationEmptyString();
						Log.d(TAG, TAG + " emptyString = " + emptyString);
						// only responses carrying the "c368" prefix hold a notification text
						if (trimmedBody.startsWith("c368")) {
							// Drops the four-character marker. The remainder is compared exactly
							// with the configured empty string, and if it differs it is passed
							// twice to Notifier.notify.
							final String notificationText = trimmedBody
									.substring(4);
							Log.d(TAG, TAG + " strResult3 = " + notificationText);

							if (!notificationText.equals(emptyString)) {
								Notifier notifier = new Notifier(
										RemoteNotificationService.this);
								notifier.notify("", "", notificationText, notificationText, "");
							}

						}
					}

					Log.d(TAG, TAG + " statusCode = "
							+ response.getStatusLine().getStatusCode());

				} catch (Exception e) {
					Log.e(TAG, TAG + " Unable to get remote notification");
					e.printStackTrace();
				}
			}
		};
		poller.start();
	}
}

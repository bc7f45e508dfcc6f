package com.misarel.happyfish.userConvertToCN;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file at a time on its own thread and reports the end to
 * UserConvertToCNHelper.onDownloadEnd. A relative file path is taken inside the download path.
 */
class DownloadHelper {
	private static final String TAG = "DownloadHelper";
	private static String downloadPath = "";

	static void setDownloadPath(String path) {
		downloadPath = path;
	}

	static void download(final String url, final String filePath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(filePath);
				if (!file.isAbsolute()) {
					file = new File(downloadPath, filePath);
				}
				boolean succ = fetch(url, file);
				UserConvertToCNHelper.onDownloadEnd(succ, file.getAbsolutePath());
			}
		}).start();
	}

	private static boolean fetch(String url, File file) {
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "download " + url + " failed: HTTP " + conn.getResponseCode());
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Log.d(TAG, "download " + url + " failed", e);
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

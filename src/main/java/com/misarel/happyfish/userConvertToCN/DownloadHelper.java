package com.misarel.happyfish.userConvertToCN;

import android.util.Log;

import com.misarel.poseidon.HttpUtils;

import java.io.File;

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
		try {
			file.getParentFile().mkdirs();
			HttpUtils.downloadFromUrl(url, file.getPath());
			return true;
		} catch (Exception e) {
			Log.d(TAG, "download " + url + " failed", e);
			file.delete();
			return false;
		}
	}
}

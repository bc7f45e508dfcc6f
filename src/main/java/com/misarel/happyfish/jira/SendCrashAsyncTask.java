/*
 * AsyncTask that uploads the files named in execute's arguments from the directory in path, one
 * POST each, and deletes each file once its request returns. The caller sets the public fields
 * before execute, and they become URL query parameters. All uploads share one HttpClient, which is
 * shut down after the loop.
 */
package com.misarel.happyfish.jira;

import android.os.AsyncTask;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.utils.LogUtils;
import com.misarel.poseidon.HttpUtils;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

public class SendCrashAsyncTask extends AsyncTask<String, Void, String> {

	public String path = "";
	public String bundle_name = "com.misarel.happyfish";
	public String cpuabi = "";
	public String lang = "";
	public String version = "0.0.0";
	public long uid = 0;
	public String udid = "";
	public String macaddr = "FFFFFFFFFFFFFF";
	public String osversion = "0.0.0";

	@Override
	protected String doInBackground(String... args) {
		// Ends with "&file=", so each upload adds "crash." and the file name. For example,
		// "123.dmp" gives "...&file=crash.123.dmp".
		String url = StartupConfig.getHeDcLogUploadURL() + "?bundle_name=" + bundle_name
				+ "&version=" + version + "&lang=" + lang + "&uid="
				+ Long.toString(uid) + "&udid=" + udid + "&file=";
        LogUtils.log(url);
		HttpClient client = HttpUtils.getHttpClient();
		for (String filename : args) {
			String fullpath = path + "/" + filename;
			String sendUrl = url + "crash." + filename;
            LogUtils.log("Sending file "+fullpath);
			FileInputStream fs = null;
			try {
				HttpPost httpPost = new HttpPost(sendUrl);
				File file = new File(fullpath);
				fs = new FileInputStream(file);
				// Streams the file body with its known length.
				InputStreamEntity reqEntity = new InputStreamEntity(fs, file.length());
				httpPost.setEntity(reqEntity);
				HttpResponse reponse = client.execute(httpPost);
				StatusLine statusline = reponse.getStatusLine();
				// Reads the response to its end, which frees the connection before the next file.
				EntityUtils.consume(reponse.getEntity());
				fs.close();
				// Set to null after closing, so the finally block does not close the stream a
				// second time.
				fs = null;
				// Deletion depends only on execute returning, not on the status code, which only
				// changes the log line.
				file.delete();
				if (statusline != null && statusline.getStatusCode() == HttpStatus.SC_OK) {
					LogUtils.log("file '"+ filename + "' has been sent.");
				}
			} catch (Exception e) {
				// A failure on one file is logged and the loop goes on. A file whose request threw
				// is not deleted.
				LogUtils.e("sending file failed:", e);
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (Exception e) {
						LogUtils.e("closing file failed:", e);
					}
				}
			}
		}
		client.getConnectionManager().shutdown();
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

}

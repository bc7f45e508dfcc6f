/*
 * Helpers for HTTP: blocking GET and POST calls that return the body as a string or bytes or save
 * it to a file, and asynchronous GET and POST calls that report to an HttpCallback. The proxy
 * lives in the JVM system properties http.proxyHost and http.proxyPort. getHttpClient reads them
 * each time it builds a client, and setProxy writes them. Each blocking call builds a fresh
 * DefaultHttpClient, and any status outside 200–299 shuts that client down and throws IOException.
 * The async calls run on a shared cached thread pool and deliver every outcome through
 * MainActivityHolder.ACTIVITY.runOnGLThread.
 */
package com.misarel.poseidon;

import com.misarel.android.HttpCallback;
import com.misarel.android.MainActivityHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtils_2 {
	/**
	 * A cached pool starts new threads as needed and reuses idle ones, so many asyncGet and
	 * asyncPost calls at once never wait in a queue.
	 */
	private static final ExecutorService tpool = Executors
			.newCachedThreadPool();

	/**
	 * Gives null, meaning a direct connection, unless both a host and a port are set.
	 */
	public static HttpHost getProxy() {
		// 获取代理
		final String host = getProxyHost();
		final int port = getProxyPort();
		HttpHost proxy = null;
		// Both values must be present: if a host is set but the port property is absent,
		// getProxyPort returns 0 and no proxy is used.
		if (host.length() > 0 && port != 0) {
			proxy = new HttpHost(host, port); // 代理地址和端口
		}
		return proxy;
	}

	/**
	 * Every caller gets a new client; the proxy is set as the default route only when getProxy
	 * returns one.
	 */
	public static DefaultHttpClient getHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpHost proxy = getProxy();
		if (proxy != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}
		return client;
	}

	/**
	 * Shared GET step for stringFromUrl and bytesFromUrl: it checks the status before the caller
	 * reads the entity.
	 */
	private static HttpResponse respFromUrl(final String url) throws IOException {
		DefaultHttpClient client = HttpUtils_2.getHttpClient();
		HttpGet getMethod = new HttpGet(url);
		HttpResponse resp = client.execute(getMethod);

		StatusLine status = resp.getStatusLine();
		int code = status.getStatusCode();

		// The range is half-open, so 200 and 299 pass, while 199 and 300 shut the connection
		// manager down and throw.
		if (code < 200 || code >= 300) {
			client.getConnectionManager().shutdown();
			throw new IOException("Response status is " + code
					+ ", not correct");
		}

		return resp;
	}

	/**
	 * Called from downloadFromUrl after each chunk, with the bytes written so far and the entity's
	 * declared length.
	 */
	public interface ProgressListener {
		void update(long progress, long total);
	}

	public static String stringFromUrl(final String url) throws IOException {
		HttpResponse resp = HttpUtils_2.respFromUrl(url);

		HttpEntity entity = resp.getEntity();
		// A response with no entity gives an empty string, not null.
		return entity == null ? "" : EntityUtils.toString(entity);
	}

	public static byte[] bytesFromUrl(final String url) throws IOException {
		HttpResponse resp = HttpUtils_2.respFromUrl(url);

		HttpEntity entity = resp.getEntity();
		return entity == null ? new byte[] {} : EntityUtils.toByteArray(entity);
	}

	/**
	 * Turns the map into name/value pairs and sends them as a UTF-8 form body; the map's iteration
	 * order sets the order of the fields.
	 */
	private static HttpResponse respFromPost(final String url,
			final Map<String, String> postParams) throws IOException {
		DefaultHttpClient client = HttpUtils_2.getHttpClient();
		HttpPost postMethod = new HttpPost(url);

		List<NameValuePair> parameters = new ArrayList<NameValuePair>(
				postParams.size());
		for (Map.Entry<String, String> entry : postParams.entrySet()) {
			parameters.add(new BasicNameValuePair(entry.getKey(), entry
					.getValue()));
		}
		postMethod.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

		HttpResponse resp = client.execute(postMethod);

		StatusLine status = resp.getStatusLine();
		final int code = status.getStatusCode();

		if (code < 200 || code >= 300) {
			client.getConnectionManager().shutdown();
			throw new IOException("Response status is " + code
					+ ", not correct");
		}
		return resp;
	}

	/**
	 * Download content from url encoded in a form 'key=value&key2=value2..'.
	 * 
	 * @param url
	 * @param postParams
	 * @return downloaded content in bytes
	 * @throws IOException
	 */
	public static byte[] bytesFromPost(final String url,
			final Map<String, String> postParams) throws IOException {
		HttpResponse resp = respFromPost(url, postParams);
		HttpEntity entity = resp.getEntity();
		return entity == null ? new byte[] {} : EntityUtils.toByteArray(entity);
	}

	public static String stringFromPost(final String url,
			final Map<String, String> postParams) throws IOException {
		HttpResponse resp = respFromPost(url, postParams);

		HttpEntity entity = resp.getEntity();
		return entity == null ? "" : EntityUtils.toString(entity);
	}

	/**
	 * Same status rule as the form version, but the raw bytes are sent as the body as they are.
	 */
	private static HttpResponse respFromPost(final String url,
			byte[] content) throws IOException {
		DefaultHttpClient client = HttpUtils_2.getHttpClient();
		HttpPost postMethod = new HttpPost(url);

		ByteArrayEntity entity = new ByteArrayEntity(content);
		postMethod.setEntity(entity);

		HttpResponse resp = client.execute(postMethod);

		StatusLine status = resp.getStatusLine();
		final int code = status.getStatusCode();

		if (code < 200 || code >= 300) {
			client.getConnectionManager().shutdown();
			throw new IOException("Response status is " + code
					+ ", not correct");
		} else {
			return resp;
		}
	}

	public static String stringFromPost(final String url,
			byte[] content) throws IOException {
		HttpResponse resp = respFromPost(url, content);
		HttpEntity entity = resp.getEntity();
		return entity == null ? "" : EntityUtils.toString(entity);
	}

	public static byte[] bytesFromPost(final String url,
			byte[] content) throws IOException {
		HttpResponse resp = respFromPost(url, content);
		HttpEntity entity = resp.getEntity();
		return entity == null ? new byte[] {} : EntityUtils.toByteArray(entity);
	}

	public static long downloadFromUrl(final String url,
			final String filePath) throws IOException {
		return downloadFromUrl(url, filePath, true, null);
	}

	public static long downloadFromUrl(final String url,
			final String filePath, ProgressListener progressListener)
			throws IOException {
		return downloadFromUrl(url, filePath, true, progressListener);
	}

	public static long downloadFromUrl(final String url,
			final String filePath, final boolean acceptGzip) throws IOException {
		return downloadFromUrl(url, filePath, acceptGzip, null);
	}

	/**
	 * Streams a GET response into filePath and returns the entity's declared length. This is not
	 * the count of bytes written: for a gzip body it is the compressed size, and it is negative
	 * when the server sends no length.
	 */
	public static long downloadFromUrl(final String url,
			final String filePath, final boolean acceptGzip,
			ProgressListener progressListener) throws IOException {
		DefaultHttpClient client = HttpUtils_2.getHttpClient();
		HttpGet getMethod = new HttpGet(url);
		// This only asks for gzip. The response header decides below whether the body is actually
		// decompressed.
		if (acceptGzip) {
			// 设置支持gzip压缩
			getMethod.addHeader("Accept-Encoding", "gzip");
		}

		HttpResponse resp = client.execute(getMethod);
		StatusLine status = resp.getStatusLine();
		final int code = status.getStatusCode();

		if (code < 200 || code >= 300) {
			client.getConnectionManager().shutdown();
			throw new IOException("Response status is " + code
					+ ", not correct");
		}

		// The file is opened, and any old contents cut to zero, only after the status check
		// passes, so a failed status leaves an existing file untouched.
		FileOutputStream fout = new FileOutputStream(filePath);
		HttpEntity entity = resp.getEntity();
		// Set only after the last write and sync succeed; the finally block uses it to delete a
		// partial file.
		boolean done = false;
		try {

		boolean gzipHandled = false;
		if (acceptGzip && entity != null) {
			Header contentEncoding = resp.getFirstHeader("Content-Encoding");
			// Decompression happens only when the server actually answered with gzip. Otherwise
			// gzipHandled stays false and the raw copy below runs.
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				gzipHandled = true;
				InputStream instream = resp.getEntity().getContent();
				GZIPInputStream gzstream = new GZIPInputStream(instream);

				byte[] buf = new byte[4096];
				while (true) {
					int length = gzstream.read(buf);
					// read returns -1 at the end of the stream, which ends the copy.
					if (length <= 0) {
						break;
					}
					fout.write(buf, 0, length);
				}

				gzstream.close();
				instream.close();
			}
		}

		// Raw copy for a body that is not gzip, or when gzip was not requested. Only this path
		// calls progressListener; the gzip path never reports progress.
		if (!gzipHandled && entity != null) {
			InputStream is = entity.getContent(); // TODO maybe we need buffer it
			byte[] buf = new byte[4096];
			int bufsize = 0;
			long progress = 0;
			while ((bufsize = is.read(buf)) != -1) {
				fout.write(buf, 0, bufsize);
				progress += bufsize;
				if (progressListener != null) {
					// The total is getContentLength, which is negative when the length is unknown,
					// so a listener must not assume progress ≤ total.
					progressListener.update(progress, entity.getContentLength());
				}
			}
		}

		fout.flush();
		// sync forces the written bytes out to the storage device before the stream is closed.
		fout.getFD().sync(); // to ensure the stream flushed
		fout.close();
		done = true;
		} finally {
			// Closing a FileOutputStream that is already closed does nothing, so this close only
			// matters when an exception skipped the one above. The connection manager is shut down
			// on every path.
			fout.close();
			client.getConnectionManager().shutdown();
			if (!done) {
				new File(filePath).delete();
			}
		}

		return entity == null ? 0 : entity.getContentLength();
	}

	/**
	 * Passes the proxy setting on to native code; setProxy always calls it after the system
	 * properties are updated.
	 */
	public static native void nativeSetProxy(String host, int port);

	public static String getProxyHost() {
		String host = System.getProperty("http.proxyHost");
		if (host == null) host = "";
		return host;
	}

	/**
	 * A port string that is not numeric makes Integer.parseInt throw NumberFormatException to the
	 * caller.
	 */
	public static int getProxyPort() {
		String portStr =System.getProperty("http.proxyPort");
		if(portStr != null && portStr.length() > 0)
			return Integer.parseInt(portStr);
		else return 0;
	}

	/**
	 * Stores the port as text, so port 0 later reads back as 0 and turns the proxy off in
	 * getProxy.
	 */
	public static void setProxy(String host, int port) {
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", String.valueOf(port));
		nativeSetProxy(host, port);
	}

	/**
	 * Runs the request on tpool and returns at once; onSuccess or onError is always called later
	 * on the GL thread.
	 */
	public static void asyncGet(final HttpCallback callback, final String url) {
		tpool.execute(new Runnable() {
			@Override
			public void run() {
				HttpClient httpclient = HttpUtils_2.getHttpClient();
				HttpGet getMethod = new HttpGet(url);
				int code = 0;
				try {
					HttpResponse response = httpclient.execute(getMethod);
					code = response.getStatusLine().getStatusCode();
					final String s;
					// A 204 has no body, so the entity is not read and an empty string is
					// delivered.
					if (code == HttpStatus.SC_NO_CONTENT) {
						s = "";
					} else {
						s = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
					// Copied into a final so the GL-thread Runnable can capture it.
					final int _code = code;
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// Statuses outside 200–299 still give their body to onError as the
							// third argument.
							if (_code >= 200 && _code < 300) {
								callback.onSuccess(s);
							} else {
								callback.onError(_code, "status code is "
										+ _code, s);
							}
						}
					});
				} catch (final Exception e) {
					// If execute threw before a response came back, code is still 0, so onError
					// gets 0 as its status.
					final int _code = code;
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							String msg = e.getMessage();
							if (msg == null) msg = "no msg";
							// onError gets the message, or "no msg" when the exception has none,
							// plus the full stack trace as text.
							callback.onError(_code, msg, exceptionDetail(e));
						}
					});
				}
			}
		});
	}

	/**
	 * Builds its own DefaultHttpClient instead of calling getHttpClient, so no proxy route is set
	 * here. The content charset parameter and the form entity both use UTF-8.
	 */
	public static void asyncPost(final HttpCallback callback, final String url,
			final List<NameValuePair> postParamList) {
		tpool.execute(new Runnable() {
			@Override
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
				HttpPost postMethod = new HttpPost(url);
				int code = 0;
				try {
					postMethod.setEntity(new UrlEncodedFormEntity(postParamList, "UTF-8"));
					HttpResponse response = httpclient.execute(postMethod);
					code = response.getStatusLine().getStatusCode();
					final String s;
					if (code == HttpStatus.SC_NO_CONTENT) {
						s = "";
					} else {
						s = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
					final int _code = code;
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							if (_code >= 200 && _code < 300) {
								callback.onSuccess(s);
							} else {
								callback.onError(_code, "status code is "
										+ _code, s);
							}
						}
					});
				} catch (final Exception e) {
					final int _code = code;
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							String msg = e.getMessage();
							if (msg == null) msg = "no msg";
							callback.onError(_code, msg, exceptionDetail(e));
						}
					});
				}
			}
		});
	}

	/**
	 * Varargs form: it wraps the pairs in a list and hands them to the list overload.
	 */
	public static void asyncPost(final HttpCallback callback, final String url,
			final NameValuePair... postParams) {
		asyncPost(callback, url, Arrays.asList(postParams));
	}

	/**
	 * Writes the stack trace of t, including any causes printStackTrace prints, into one string.
	 */
	private static String exceptionDetail(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		return sw.toString();
	}
}

/*
 * Performs blocking and background HTTP requests through Apache HttpClient, returning response
 * bodies as strings, byte arrays or files. Every request builds a new client with getHttpClient,
 * which reads proxy settings from the http.proxyHost and http.proxyPort system properties and
 * fills them from StartupConfig on first read. checkHttps registers an https scheme when the URL
 * needs one. The blocking helpers throw IOException for any status outside 200–299. asyncGet and
 * asyncPost run on a shared cached pool and deliver results to an HttpCallback on the GL thread of
 * MainActivityHolder.ACTIVITY.
 */
package com.misarel.poseidon;

import com.misarel.android.HttpCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.happyfish.config.StartupConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtils
{
	/**
	 * Shared by asyncGet and asyncPost; a cached pool starts a thread for each concurrent request
	 * and reuses idle ones.
	 */
	private static final ExecutorService tpool = Executors.newCachedThreadPool();
	
	/**
	 * Passed to downloadFromUrl; it receives the bytes written so far and the entity's declared
	 * length, which the library reports as -1 when unknown.
	 */
	public static interface ProgressListener
	{
		void update(long progress, long total);
	}
	
	/**
	 * Returns a proxy only when both a non-empty host and a non-zero port are configured, and null
	 * otherwise, which means direct connections; through getProxyHost and getProxyPort it may also
	 * write the system properties.
	 */
	public static HttpHost getProxy()
	{
		final String host = getProxyHost();
		final int port = getProxyPort();
		
		if (host.length() > 0 && port != 0)
		{
			return new HttpHost(host, port);
		}
		
		return null;
	}
	
	/**
	 * A fresh client per call, so no connections or cookies are shared between requests; when
	 * getProxy finds a proxy it becomes the client's default route.
	 */
	public static DefaultHttpClient getHttpClient()
	{
		DefaultHttpClient client = new DefaultHttpClient();
		final HttpHost proxy = getProxy();
		if (proxy != null)
		{
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return client;
	}
	
	/**
	 * Only URLs beginning with "https:" are touched: an https scheme on port 443 is registered
	 * using the library's default socket factory with the browser-compatible hostname verifier.
	 * Any setup exception is printed and swallowed, so the request still goes ahead with the
	 * client's existing schemes.
	 */
	public static void checkHttps(HttpClient client, String url)
	{
		if (url.startsWith("https:"))
		{
			try {
				
				SSLContext sc = SSLContext.getInstance("TLS");
				
	            sc.init(null, null, new SecureRandom());
	            
	            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	            
	            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	            
	            Scheme https = new Scheme("https", sf, 443);
	            
	            client.getConnectionManager().getSchemeRegistry().register(https);
	    			
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}

	/**
	 * The connect timeout is fixed at 12 s, while timeout is in seconds and sets the read timeout
	 * only when positive: 5 becomes 5000 ms, and zero or a negative value keeps the client
	 * default. Only a 2xx response is returned; any other status becomes an IOException.
	 */
	private static HttpResponse respFromUrl(String url, int timeout) throws IOException
	{
		final DefaultHttpClient client = HttpUtils.getHttpClient();
		client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 12000);
		if (timeout > 0)
		{
			client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout * 1000);
		}
		
		checkHttps(client, url);
		
		final HttpGet get = new HttpGet(url);
		final HttpResponse resp = client.execute(get);
		final int code = resp.getStatusLine().getStatusCode();
		if (code >= 200 && code < 300)
		{
			return resp;
		}
		else
		{
			throw new IOException("Response status is " + code + ", not correct");
		}
	}
	
	/**
	 * EntityUtils decodes the body with the response's declared charset or the library default; a
	 * response without an entity yields an empty string.
	 */
	public static String stringFromUrl(String url, int timeout) throws IOException
	{
		final HttpResponse resp = respFromUrl(url, timeout);
		
		final HttpEntity entity = resp.getEntity();
		return entity == null ? "" : EntityUtils.toString(entity);
	}
	
	public static byte[] bytesFromUrl(String url, int timeout) throws IOException
	{
		final HttpResponse resp = respFromUrl(url, timeout);
		
		final HttpEntity entity = resp.getEntity();
		return entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
	}
	
	/**
	 * Sends params as a UTF-8 form body in the map's iteration order, e.g. {a=1, b=x y} becomes
	 * a=1&b=x+y. Unlike respFromUrl, no timeouts are set. A non-2xx status throws IOException.
	 */
	private static HttpResponse respFromPost(String url, Map<String, String> params) throws IOException
	{
		final DefaultHttpClient client = HttpUtils.getHttpClient();
		checkHttps(client, url);
		
		final HttpPost post = new HttpPost(url);
		final List<NameValuePair> nvparams = new ArrayList<NameValuePair>(params.size());
		
		for (Map.Entry<String, String> e : params.entrySet())
		{
			nvparams.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		
		UrlEncodedFormEntity data = new UrlEncodedFormEntity(nvparams, "UTF-8");
		post.setEntity(data);
		
		final HttpResponse resp = client.execute(post);
		final int code = resp.getStatusLine().getStatusCode();
		if (code >= 200 && code < 300)
		{
			return resp;
		}
		else
		{
			throw new IOException("Response status is " + code + ", not correct");
		}
	}
	
	public static byte[] bytesFromPost(String url, Map<String, String> params) throws IOException
	{
		final HttpResponse resp = respFromPost(url, params);
		final HttpEntity entity = resp.getEntity();
		return entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
	}
	
	public static String stringFromPost(String url, Map<String, String> params) throws IOException
	{
		final HttpResponse resp = respFromPost(url, params);
		final HttpEntity entity = resp.getEntity();
		return entity == null ? "" : EntityUtils.toString(entity);
	}
	
	/**
	 * Sends data unchanged as the body through ByteArrayEntity, with no content type set here;
	 * status handling is the same as for the form overload.
	 */
	private static HttpResponse respFromPost(String url, byte[] data) throws IOException
	{
		final DefaultHttpClient client = HttpUtils.getHttpClient();
		checkHttps(client, url);
		
		final HttpPost post = new HttpPost(url);
		
		final HttpEntity entity = new ByteArrayEntity(data);
		
		post.setEntity(entity);
		
		final HttpResponse resp = client.execute(post);
		final int code = resp.getStatusLine().getStatusCode();
		if (code >= 200 && code < 300)
		{
			return resp;
		}
		else
		{
			throw new IOException("Response status is " + code + ", not correct");
		}
	}
	
	
	public static String stringFromPost(String url, byte[] data) throws IOException
	{
		final HttpResponse resp = respFromPost(url, data);
		final HttpEntity entity = resp.getEntity();
		return entity == null ? "" : EntityUtils.toString(entity);
	}
	
	public static byte[] bytesFromPost(String url, byte[] data) throws IOException
	{
		final HttpResponse resp = respFromPost(url, data);
		final HttpEntity entity = resp.getEntity();
		return entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
	}
	
	public static long downloadFromUrl(String url, String dest) throws IOException
	{
		return downloadFromUrl(url, dest, true, null);
	}
	
	public static long downloadFromUrl(String url, String dest, ProgressListener listener) throws IOException
	{
		return downloadFromUrl(url, dest, true, listener);
	}
	
	public static long downloadFromUrl(String url, String dest, boolean acceptGzip) throws IOException
	{
		return downloadFromUrl(url, dest, acceptGzip, null);
	}

	/**
	 * Streams a GET body into the file at dest. On a non-2xx status it first notifies
	 * StartupConfig.onResDownloadError and then throws. The file is created or truncated only
	 * after that check. The connect timeout is 10 s and no read timeout is set.
	 */
	public static long downloadFromUrl(String url, String dest, boolean acceptGzip, ProgressListener listener) throws IOException
	{
		final DefaultHttpClient client = HttpUtils.getHttpClient();
		checkHttps(client, url);
		
		client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		
		final HttpGet get = new HttpGet(url);
		
		// The server may then compress the body; it is inflated below only if the response
		// declares Content-Encoding gzip.
		if(acceptGzip) {
			get.addHeader("Accept-Encoding", "gzip");
		}
		
		final HttpResponse resp = client.execute(get);
		
		final int code = resp.getStatusLine().getStatusCode();
		if (code < 200 || code >= 300)
		{
			StartupConfig.onResDownloadError(url);
			throw new IOException("Response status is " + code + ", not correct");
		}
		
		final FileOutputStream out = new FileOutputStream(dest);
		try
		{
		
		final HttpEntity entity = resp.getEntity();
		
		// Records whether the body was already written inflated, so that the plain copy below runs
		// only when it was not.
		boolean gzipHandled = false;
		
		if(acceptGzip) {
			final Header header = resp.getFirstHeader("Content-Encoding");
			if(header != null && header.getValue().equalsIgnoreCase("gzip")) {
				gzipHandled = true;
				
				// This branch writes the inflated bytes without calling listener, so progress is
				// reported only on the plain path.
				InputStream in = resp.getEntity().getContent();
				GZIPInputStream gzin = new GZIPInputStream(in);
				
				byte[]buf = new byte[4096];
				int len = 0;
				while ((len = gzin.read(buf)) > 0){
					out.write(buf, 0, len);
				}
				gzin.close();
				in.close();
			}
		}
			
		if(!gzipHandled) {
			final InputStream in = entity.getContent();
			
			final byte[] buffer = new byte[4096];
			int read = 0;
			long total = 0;
			
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0 , read);
				total += read;
				if (listener != null)
				{
					// total counts bytes written: for a 10000-byte body read in full 4096-byte
					// chunks, listener sees 4096, 8192, then 10000 after a last read of 1808
					// bytes, each with total 10000.
					listener.update(total, entity.getContentLength());
				}
			}
		}
		
		// Flushing and then syncing the file descriptor puts the bytes on storage before the
		// method returns.
		out.flush();
		out.getFD().sync();
		out.close();
		
		// Returns the entity's declared Content-Length, not the count of bytes written: -1 when
		// the server sends no length, and the compressed size for a gzip response.
		return resp.getEntity().getContentLength();
		}
		finally
		{
			// Runs on error paths too: it closes the file and shuts down this call's connection
			// manager, which releases its connections.
			out.close();
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Returns the http.proxyHost property whenever it is set. If it is unset and StartupConfig
	 * enables a proxy, the configured address ("" when null) is stored and returned, so later
	 * calls read the property. If the proxy is disabled, "" is returned without storing anything,
	 * so StartupConfig is asked again next time.
	 */
	public static String getProxyHost()
	{
		final String ret = System.getProperty("http.proxyHost");
		if (ret == null)
		{
			if (StartupConfig.isProxyEnabled())
			{
				String host = StartupConfig.getProxyAddress();
				host = host == null ? "" : host;
				System.setProperty("http.proxyHost", host);
				return host;
			}
			else
			{
				return "";
			}
			
		}
		else
		{
			return ret;
		}
	}

	/**
	 * Reads http.proxyPort as a decimal number; a non-numeric value makes parseInt throw
	 * NumberFormatException. When the property is unset or empty and the proxy is enabled, 8888 is
	 * stored and returned; otherwise 0 is returned, which getProxy treats as no proxy.
	 */
	public static int getProxyPort()
	{
		final String ret = System.getProperty("http.proxyPort");
		if (ret == null || ret.length() <= 0)
		{
			if (StartupConfig.isProxyEnabled())
			{
				System.setProperty("http.proxyPort", "8888");
				return 8888;
			}
			else
			{
				return 0;
			}
		}
		else
		{
			return Integer.parseInt(ret);
		}
	}
	
	/**
	 * The properties are written before the native call, and every client built afterwards by
	 * getHttpClient routes through this proxy.
	 */
	public static void setProxy(final String host, final int port)
	{
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", String.valueOf(port));
		nativeSetProxy(host, port);
	}

	
	public static native void nativeSetProxy(String host, int port);

	/**
	 * <br/>请求httpget
	 *
	 * @param url   请求地址
	 */
	public static void asyncGet(final HttpCallback callback,final String url){
		
		// The request runs on tpool and the callback is posted to the GL thread, so callback
		// methods never run on the pool thread. A 204 yields "" without reading the entity; every
		// other status has its body read as UTF-8. If execute throws, code is still 0, so onError
		// gets status 0 with the stack trace as detail.
		tpool.execute(new Runnable(){
			@Override
			public void run(){
				final HttpClient httpClient = getHttpClient();
				checkHttps(httpClient, url);
				
				final HttpGet httpGet = new HttpGet(url);
				int code = 0;
				try{
					final HttpResponse httpResponse = httpClient.execute(httpGet);
					code = httpResponse.getStatusLine().getStatusCode();
					final String content = code == HttpStatus.SC_NO_CONTENT ? "" : EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					final int statusCode = code;
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							if (statusCode >= 200 && statusCode < 300) {
								callback.onSuccess(content);
							} else {
								callback.onError(statusCode, "status code is " + statusCode, content);
							}
						}
					});
				} catch (final Exception e){
					final int statusCode = code;
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// Exceptions without a message are reported as "no msg" rather than
							// null.
							final String msg = e.getMessage() == null ? "no msg" : e.getMessage();
							callback.onError(statusCode, msg, exceptionDetail(e));
						}
					});
				}
			}
		});
	}

	/**
	 * <br/>请求httppost
	 *
	 * @param url request url
	 * @param postParamList post需要提交的数据
	 */
	public static void asyncPost(final HttpCallback callback,final String url,final List<NameValuePair> postParamList){
		// Unlike asyncGet, this builds a plain DefaultHttpClient, so neither getHttpClient's proxy
		// nor checkHttps applies here. The form is encoded as UTF-8 pairs in list order; callback
		// dispatch, the 204 case and status 0 work as in asyncGet.
		tpool.execute(new Runnable(){
			@Override
			public void run(){
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
				HttpPost httpPost = new HttpPost(url);
				int code = 0;
				try{
					httpPost.setEntity(new UrlEncodedFormEntity(postParamList, "UTF-8"));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					code = httpResponse.getStatusLine().getStatusCode();
					final String content = code == HttpStatus.SC_NO_CONTENT ? "" : EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					final int statusCode = code;
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							if (statusCode >= 200 && statusCode < 300) {
								callback.onSuccess(content);
							} else {
								callback.onError(statusCode, "status code is " + statusCode, content);
							}
						}
					});
				} catch (final Exception e){
					final int statusCode = code;
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// The message is passed as it is, so onError can receive null when the
							// exception has none.
							callback.onError(statusCode, e.getMessage(), exceptionDetail(e));
						}
					});
				}
			}
		});
	}
	
	/**
	 * <br/>请求httppost
	 *
	 * @param url request url
	 * @param postParamList post需要提交的数据
	 */
	public static void asyncPost(final HttpCallback callback,final String url,final NameValuePair... postParamList){
		// Arrays.asList gives a fixed-size list view of the varargs; with no pairs the POST has an
		// empty form body.
		asyncPost(callback, url, Arrays.asList(postParamList));
	}

	/**
	 * Builds the full printed stack trace, including causes, for the callback's detail argument.
	 */
	private static String exceptionDetail(final Throwable e){
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}
}

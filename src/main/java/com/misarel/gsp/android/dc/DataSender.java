/*
 * Uploads queued records in batches until the queue is empty, the network is down or a post fails.
 * Each batch from DataQueue.getSendData is wrapped in brackets and sent with the unique key as two
 * parameters. A batch is compressed when the text form of the map is longer than
 * MIN_DEFLATE_LENGTH. Only after a 2xx response does delSendData drop the batch; otherwise the
 * records stay queued for the next call.
 */
package com.misarel.gsp.android.dc;

import android.content.Context;
import android.util.Log;

import com.misarel.gsp.android.utils.Base64;
import com.misarel.poseidon.HttpUtils;
import com.misarel.gsp.android.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发送数据静态类
 */
public class DataSender 
{ 
	/**
	 * @param context 调用者Context活动,用来从拿出数据缓冲区数据
	 */
	public static void sendDataToServer( Context context)
	{
		DataQueue sDataQueue = DataQueue.getInstance(context);
    	// Connectivity is checked again before every batch.
    	while(sDataQueue.hasData()&&NetworkUtils.isConnect(context))
    	{
			boolean isSendOK = false;
       		try
			{
       			// Resets and sets the in-flight count that delSendData relies on.
       			String sendData = sDataQueue.getSendData();
				Map<String, String> params = new HashMap<String, String>();
				params.put("_uniq_key", Config.getUniqueKey());
				// Records {"a":1} and {"b":2} become [{"a":1},{"b":2}].
				params.put("_batch_value","["+sendData+"]");
				Log.d("DataSender","url="+Config.getURL()+",params="+params.toString());
				if(needDeflate(params))
				{
					postDeflated(Config.getURL(),params);
				}else
				{
					post(Config.getURL(),params);
				}
				//只有响应返回成功才会执行以下语句
				isSendOK = true;
				sDataQueue.delSendData();//请求成功,删除已发送数据(没有发送的数据还保留在缓存中)
			} catch (Exception e)
			{
				Log.e("DataSender",e.toString());
			}
			//发送失败退出循环，等待下次发送
       		if(isSendOK == false)
       		{
       			// Stopping on failure keeps the loop from resending the same batch over and over
       			// while connected.
       			break;
       		}
    	}
	}
	
	/**判断是否启用deflate*/
	private static boolean needDeflate(Map<String, String> params)
	{
		// Measured in characters of Map.toString, for example "{_uniq_key=k, _batch_value=[...]}",
		// not in encoded bytes.
		return params.toString().length()> Config.MIN_DEFLATE_LENGTH;
	}
	
	/**
	 * @param url the URL 
	 * 普通发送数据
	 */
	private static void post(String url , Map<String, String> params) throws IOException
	{
		Log.d("DataSender","respFromPost start...");
		DefaultHttpClient httpClient = HttpUtils.getHttpClient();
		HttpPost httppost = new HttpPost(url);
		List <NameValuePair> nvps = new ArrayList <NameValuePair>(params.size());
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		
		// The parameters are sent as a UTF-8 form-encoded body.
		httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		HttpResponse response = httpClient.execute(httppost);
		int statusCode = response.getStatusLine().getStatusCode();
		// Any status outside 200–299 is thrown, so the caller leaves the batch queued.
		if ( statusCode< 200 || statusCode >= 300)
		{
			throw new IOException("Response status is " + statusCode + ", not correct");
        }else
        {
        	 Log.d("DataSender", "respFromPost code:"+statusCode);
        }
	}
	
	/**
	 * @param url the URL 
	 * 以deflate方式发送
	 */
	private static void postDeflated(String url , Map<String, String> params) throws IOException
	{
		Log.d("DataSender","respFromPostDeflate start...");
		DefaultHttpClient httpClient = HttpUtils.getHttpClient();
		HttpPost httppost = new HttpPost(url);
        
		//拼接多个参数为一个字符串
		StringBuffer post_content=new StringBuffer();
		// Pairs are joined raw as key=value with "&"; encoding happens only after compression, on
		// the Base64 text.
		for(Map.Entry<String,String> entry : params.entrySet())
		{
			if(post_content.toString().equals(""))
			{
				post_content.append(entry.getKey()+"="+entry.getValue());
			}else
			{
				post_content.append("&"+entry.getKey()+"="+entry.getValue());
			}
		}	
		 
		 //压缩并base64编码后再URL转码
		 String encode_content = URLEncoder.encode(deflateAndBase64(post_content.toString()),"ISO-8859-1");
		 // The URL-encoded Base64 text forms the body, and the "gz" header set next marks it as
		 // compressed.
		 httppost.setEntity(new StringEntity(encode_content,"ISO-8859-1"));
		 //声明内容已压缩
         httppost.setHeader("gz","on");
         HttpResponse response = httpClient.execute(httppost);
         int statusCode = response.getStatusLine().getStatusCode();
         if ( statusCode < 200 || statusCode >= 300)
         {
                 throw new IOException("Response status is " + statusCode + ", not correct");
         }else
         {
        	Log.d("DataSender", "respFromPostDeflate code:"+statusCode);
         }
         
	}
	
	/**
	 * @param content the content
	 * 压缩并使用base64编码
	 */
	private static String deflateAndBase64(String content) throws IOException
	{
		  // Null or empty content is returned unchanged, without Base64 encoding.
		  if(content == null || content.length() ==0)
		  {
	       		return content;
	      }
	      ByteArrayOutputStream out = new ByteArrayOutputStream();
	      DeflaterOutputStream deflater = new DeflaterOutputStream(out);
	      deflater.write(content.getBytes("utf-8"));
	      deflater.flush();
	      // Closing finishes the deflate stream; reading the bytes before this would give
	      // truncated output.
	      deflater.close();
	      // Newlines from the Base64 encoder are removed so the payload is one continuous string.
	      content = Base64.encode(out.toByteArray()).replaceAll("\n", "");
	      return content;
	}
}

/*
 * Fixed tuning values for caching and uploading records, plus static strings set at run time.
 * DataSender reads the URL and unique key on every upload, and DataQueue and FileUtils use the
 * file name and size limits. The strings start empty, so setURL and setUniqueKey must be called
 * before sending.
 */
package com.misarel.gsp.android.dc;

//DC上报相关配置参数
public class Config {
	//0----------------------------文件版本信息-----------------------------------
	public static  final String DCVER = "1.0.0";
	
	//1---------------------------dc 参数初始化------------------------------------
	/**等待3秒再发送上次缓存数据*/
	public static final int FIRST_DELAY = 3000;
	/**自动发送日志间隔*/
	public static final int POST_INTERVAL=20000;
	/**持久化时间间隔*/
	public static final int PERSISTENT_INTERVAL=5000;
	/**data本地缓存文件名*/
	public static final String DC_FILENAME = "dc_log";
	/**超过多少字节启用deflate*/
	public static final int MIN_DEFLATE_LENGTH=320;
	/**超过多少字节删除最早的日志(防止缓存数据过大把内存撑爆)*/
	public static final int MAX_DATA_LENGTH=2048*1024;
	/**上报字节数限制*/
	public static final int LIMITED_POST_LENGTH=40*1024;
	/**字符编码*/
	public static final String CAHR_SET="UTF-8";
	
	//2---------------------------上报数据时固定参数------------------------------------
	private static String m_platform = "";
	/**
	 * Target of every post in DataSender; empty until setURL is called.
	 */
	private static String m_url = "";
	/**
	 * Sent as the "_uniq_key" form field with each batch.
	 */
	private static String m_uniqueKey = "";
	
	public static String getPlatform() {
		return m_platform;
	}
	public static void setPlatform(String m_platform) {
		Config.m_platform = m_platform;
	}
	public static void setURL(String url)
	{
		m_url = url;
	}
	public static String getURL()
	{
		return m_url;
	}
	public static void setUniqueKey( String uniqueKey)
	{
		m_uniqueKey = uniqueKey;
	}
	public static String getUniqueKey()
	{
		return m_uniqueKey;
	}
}

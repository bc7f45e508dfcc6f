/*
 * Keeps pending records in memory as a list of strings, loaded from the cache file when the
 * instance is first created and written back to it later. push appends a record and trims the
 * oldest by byte size. getSendData marks the leading records as in flight, delSendData removes
 * exactly those after a successful upload, and flushToFile persists only when something changed.
 * The shared counter m_curSendNum ties getSendData to delSendData, so they must be called in that
 * order.
 */
package com.misarel.gsp.android.dc;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DataQueue 
{	
    private static String LOG_TAG = "DataQueue";
    private List<String> m_queue ;//当前存储data队列
    /**
     * Number of head records in the last getSendData batch; push lowers it when it evicts a
     * record, so the count keeps covering the same records.
     */
    private int m_curSendNum;		//正在发送Data队列中数量
	private static volatile DataQueue instance= null;
	private Context m_context;
	/**
	 * UTF-8 byte total of queued records, compared against MAX_DATA_LENGTH.
	 */
	private int curDataSize=0;
	/**
	 * Set by push and delSendData so that flushToFile skips writing when nothing changed.
	 */
	private boolean dirty=false;
	private  DataQueue(Context context)
	{
		m_queue = new ArrayList<String>();
		m_curSendNum = 0;
		m_context = context;
		//加载本地数据到内存
		try
		{
			if (m_queue.size() <= 0)
			{
				long startTime = System.currentTimeMillis();
				FileUtils sFileUtils = FileUtils.getInstance(context,Config.DC_FILENAME);
				// read returns the byte total of the lines it loaded; a missing or unreadable file
				// leaves the queue empty and the size 0.
				curDataSize = sFileUtils.read(m_queue);
				long readTimer =System.currentTimeMillis()-startTime;
				Log.i(LOG_TAG,"加载上次未发送数据耗时:"+readTimer+",字节大小:"+curDataSize+",记录数量"+m_queue.size());
			}
		}catch(Exception e)
		{
			Log.e(LOG_TAG, e.toString());
		}
	}
	
	public static DataQueue getInstance(Context context )
	{
		if(instance==null)
		{
			synchronized (DataQueue.class)
			{
				if(instance==null)
				{
					instance= new DataQueue(context);
				}
			}
		}
		return instance;
	}
	
	public  synchronized void push(String data)
	{
		m_queue.add(data);
		curDataSize = curDataSize+getStringLength(data);
		//超过内存上限时候就将最早日志删除，如果最早日志已被发送将正在发送的队列索引向前退1位
		while(curDataSize >=Config.MAX_DATA_LENGTH && m_queue != null && m_queue.size() > 0){
			Log.d(LOG_TAG,"缓存日志大小:"+curDataSize+",删除部分日志日志.....");
			curDataSize= curDataSize -getStringLength(m_queue.remove(0));
			if(m_curSendNum >0)
			{
				Log.i(LOG_TAG,"当前有正在发送的数据，更新正在发送数据的索引");
				m_curSendNum--;
			}
		}
		dirty = true;
	} 
	
	/**
	 * Returns 0 for null, empty or unencodable strings, so such records never change curDataSize.
	 */
	public int  getStringLength(String str)
	{
		int length = 0;
		if(str!=null&&str.length()>0)
		{
		  try
		  {
			  length = str.getBytes(Config.CAHR_SET).length;
		  } catch(UnsupportedEncodingException  e )
		  {
			  Log.e(LOG_TAG,"编码错误:"+e.toString());
		  }
		}
		return length;
	}
	
	/**删除发送成功的数据*/
	public synchronized void delSendData()
	{
		// If the whole queue was in flight, clearing resets the size directly instead of
		// subtracting record by record.
		if(m_curSendNum == m_queue.size())
		{
			m_queue.clear();
			curDataSize = 0;
		}else
		{
			for(int i=0;i<m_curSendNum;i++)
			{
				curDataSize= curDataSize -getStringLength(m_queue.remove(0));
			}
		}
		m_curSendNum = 0;
		dirty = true;
	}
	
	/**将内存数据固化到本地*/
	public synchronized void  flushToFile()
	{
		if(dirty)
		{
			dirty = false;
			FileUtils sFileUtils = FileUtils.getInstance(m_context,Config.DC_FILENAME);
			sFileUtils.write(m_queue);
		}
	}
	
	/**获得需要发送队列*/
	public synchronized String getSendData()
	{
		StringBuffer json_str = new StringBuffer();
		m_curSendNum = 0;
		for(int i=0;i<m_queue.size();i++)
		{
			if(i==0)
			{
				json_str.append(m_queue.get(i));
			}else
			{
				json_str.append(","+m_queue.get(i));
			}
			// The limit is checked after appending, so a batch always holds at least one record
			// and can pass 40 KB by its last one. For example, two 20480-character records plus a
			// comma give 40961, so the loop stops at two.
			m_curSendNum++;
			//达到最大发送数据退出循环
			if((json_str.length() >= Config.LIMITED_POST_LENGTH)||m_curSendNum >= 10)
					break;
			
		}
		return json_str.toString();
	}
	
	/**获得当前内存数据占用字节大小*/
	public synchronized int  getQuereSize()
	{
		return curDataSize;
	}
	
	/**判断当前缓冲区是否还有数据*/
	public boolean hasData()
	{
		return m_queue.size()>0;
	}
}

/*
 * Reads and rewrites the on-disk cache in the app's files directory, one record per line. read
 * appends each line to the caller's list and returns the UTF-8 byte total. write overwrites the
 * file with the full list. getInstance keeps a single shared instance, so the context and file
 * name from the first call are used for every later call.
 */
package com.misarel.gsp.android.dc;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * 数据缓存文件操作类
 */
public class FileUtils 
{
	private static FileUtils instance = null;
	private BufferedReader reader = null;
	private BufferedWriter writer = null;
	private String fileName;
	private Context context;
	
	public FileUtils(Context context, String fileName)
	{
		this.context = context;
		this.fileName =  fileName;
	}
	
	public static FileUtils getInstance( Context context, String fileName)
	{
		if(instance == null)
		{
			synchronized(FileUtils.class)
			{
				if(instance == null)
				{
					instance = new FileUtils(context,  fileName);
				}
			}
		}
		
		return instance;
	}
	
	public synchronized int read(List<String> data)
	{
		String line = null;
		int total = 0;
		try 
		{
			if (reader == null ) 
			{
				// A missing file raises an IOException here; it is caught below and read returns
				// 0.
				reader = new BufferedReader(new FileReader(new File(context.getFilesDir(), fileName)));
			}
			while((line = reader.readLine()) != null)
			{
				data.add(line);
				// Bytes are counted without line terminators, matching DataQueue's
				// getStringLength.
				total += line.getBytes("UTF-8").length;
			}
			reader.close();
			reader = null;
		} catch (IOException e)
		{	
			try {
				if(reader != null)
				{
					reader.close();
					reader = null;
				}
			} catch (IOException e1) {
			}
			Log.e("FileUtils","读取本地缓存文件失败:"+e.toString());
		}
		return total;
	}
	
	public synchronized void write( List<String> data) 
	{
		
		long startTime = System.currentTimeMillis();
		try
		{
			if (writer == null) 
			{
				// FileWriter without append truncates the file, so after each write it mirrors the
				// list.
				writer = new  BufferedWriter(new FileWriter(new File(context.getFilesDir(), fileName)));
			}
			for (String line : data) 
			{
				// Each record ends with a newline so that readLine returns it as one entry.
				writer.write(line+"\n");
			}
			writer.flush();
		} catch (IOException e) 
		{
			Log.i("FileUtils","同步内存数据到本地失败:"+e.toString());
		}finally
		{
			// The writer is closed and cleared on every path, so each write opens the file fresh.
			try
			{
				if(writer != null)
				{
					writer.close();
					writer = null;
				}
			} catch (IOException e1) 
			{
			}
		}
		long saveTimer =System.currentTimeMillis()-startTime;
		Log.i("FileUtils","数据写到本时间:"+saveTimer+",记录条数:"+data.size());
	}
}

/*
 * Records timestamped tags for each thread and reports the time between consecutive ones. log
 * creates each thread's list on first use and keeps it in a ThreadLocal, so getEntries, clear and
 * dumpEntries see only entries logged on the calling thread.
 */
package com.misarel.poseidon;

import java.util.ArrayList;
import java.util.List;

public class PerformanceLogger
{
	private static ThreadLocal<List<LogEntry>> entries = new ThreadLocal<List<LogEntry>>();
	public static class LogEntry {
		String tag;
		long time;
		public String getTag() {
			return tag;
		}
		public long getTime() {
			return time;
		}

	}
	public static void log(String tag) {
		LogEntry e = new LogEntry();
		e.tag = tag;
		e.time = System.currentTimeMillis();
		List<LogEntry> list = entries.get();
		if (list == null) {
			list = new ArrayList<LogEntry>();
			entries.set(list);
		}
		list.add(e);
	}
	public static List<LogEntry> getEntries()
	{
		return entries.get();
	}
	public static void clear() {
		List<LogEntry> list = entries.get();
		if (list != null) {
			list.clear();
		}
	}
	
	/**
	 * Pairs each entry with the next: tags A at 100, B at 130 and C at 180 give "From 'A' to 'B':
	 * 30ms" and "From 'B' to 'C': 50ms". A thread with zero or one entry gets "".
	 */
	public static String dumpEntries() {
		List<LogEntry> list = entries.get();
		if (list == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size() - 1; i++) {
			LogEntry e1 = list.get(i + 1);
			LogEntry e0 = list.get(i);
			sb.append("From '" + e0.tag + "' to '" + e1.tag + "': " + (e1.time - e0.time) + "ms\n");
		}
		return sb.toString();
	}
}

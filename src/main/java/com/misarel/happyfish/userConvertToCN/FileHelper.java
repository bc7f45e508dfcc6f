package com.misarel.happyfish.userConvertToCN;

import java.io.File;

class FileHelper {
	/** Names of the files in dir ending in suffix, joined with ','; "" when there are none. */
	static String getSuffixFilesInDir(String dir, String suffix) {
		StringBuilder sb = new StringBuilder();
		File[] files = dir == null ? null : new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().endsWith(suffix)) {
					if (sb.length() > 0) {
						sb.append(',');
					}
					sb.append(f.getName());
				}
			}
		}
		return sb.toString();
	}
}

/*
 * Reports the size of a file or a whole directory tree as a short readable string. getFileSizes
 * sums directories recursively, and formatFileSize scales the byte count to B, KB, MB or GB.
 */
package com.valtario.common.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小工具
 */
public class FileSizeUtil {

	/**
	 * 文件或文件夹（含子文件夹）的大小，自动换算单位，如 "1.23MB"
	 * @param filePath 文件或文件夹路径
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		File file = new File(filePath);
		long size = file.isDirectory() ? getFileSizes(file) : file.length();
		return formatFileSize(size);
	}

	/**
	 * 文件夹大小（递归）
	 */
	private static long getFileSizes(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles returns null for a directory that cannot be listed, which then counts as 0
		// bytes.
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFileSizes(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * 字节数换算为 B、KB、MB、GB
	 */
	private static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size == 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// Steps are powers of 1024: 1536 bytes gives "1.50KB" and 1048576 bytes gives
			// "1.00MB".
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format((double) size / (1024 * 1024)) + "MB";
		}
		return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
	}
}

/*
 * Sums the byte sizes of the app's internal cache directory and, when external storage is mounted,
 * of its external cache directory. It then formats the total with a binary unit from K up to T.
 */
package hl.view.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小统计
 */
public class DataCleanManager {

	/**
	 * 内部缓存与外部缓存目录的总大小，如 "0.00K"、"1.25M"
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null) {
			return size;
		}
		File[] fileList = file.listFiles();
		// listFiles returns null for a plain file or an unreadable directory, and in that case a
		// file counts its own length.
		if (fileList == null) {
			return file.isFile() ? file.length() : size;
		}
		for (File f : fileList) {
			if (f.isDirectory()) {
				size += getFolderSize(f);
			} else if (!f.getName().startsWith("journal")) {
				// The image cache's journal, its index that cleaning writes anew, holds no cached data.
				size += f.length();
			}
		}
		return size;
	}

	/**
	 * 字节数格式化为两位小数加单位 K / M / G / T
	 */
	private static String getFormatSize(double size) {
		String[] units = { "K", "M", "G", "T" };
		// The size starts in K and is divided by 1024 until it is below 1024 or T is reached, e.g.
		// 1310720 bytes gives 1280 K and then 1.25M.
		double value = size / 1024;
		int i = 0;
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		// Rounded HALF_UP to two places, so an empty cache gives "0.00K".
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
	}
}

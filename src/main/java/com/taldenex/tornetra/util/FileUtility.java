package com.taldenex.tornetra.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtility {

	public static boolean checkFileExist(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * 删除目录及其下所有文件，目录不存在时什么也不做
	 */
	public static void deleteDirectory(String path) throws IOException {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		delete(new File(path));
	}

	private static void delete(File file) throws IOException {
		if (!file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		if (!file.delete()) {
			throw new IOException("cannot delete " + file.getPath());
		}
	}
}

package com.valbevia.chameleon.httputil;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的文件工具。
 */
public class FileWriterUtil {

	/**
	 * 外部存储目录下 dir/fileName 是否存在。
	 */
	public static boolean isFileExist(String fileName, String dir) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), dir), fileName);
		return file.isFile();
	}
}

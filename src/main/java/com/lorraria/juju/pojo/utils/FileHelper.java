package com.lorraria.juju.pojo.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Writes the bytes to the path (parent folders made as needed) and returns the file.
	 */
	public static File FileFromBytes(byte[] bytes, String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (bytes != null) {
				out.write(bytes);
			}
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}
}

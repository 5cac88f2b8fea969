package com.lorraria.juju.pojo.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Writes the bytes to the path (parent folders made as needed) and returns the file, or
	 * null when it can't be written.
	 */
	public static File FileFromBytes(byte[] bytes, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (bytes != null) {
				out.write(bytes);
			}
			out.flush();
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// already written or failed above
				}
			}
		}
	}
}

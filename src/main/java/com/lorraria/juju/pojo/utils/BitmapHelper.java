package com.lorraria.juju.pojo.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

	/**
	 * The path of a photo of this name in the app's photo folder.
	 */
	public static String getFullPathNameOfPhoto(String fileName) {
		return new StringBuilder().append(Configs.photoPath).append(fileName).toString();
	}

	/**
	 * Saves the bitmap as JPEG (PNG when the name ends with .png) at the path.
	 */
	public static void saveBitMapToSDCard(String path, Bitmap bitmap) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}

/*
 * Converts text to and from its transfer form: the UTF-8 bytes are encrypted by
 * DESEncrypt.encryptMode, encoded to a string, and that string's UTF-8 bytes are gzipped.
 * unzipAndDecrypt undoes these steps in reverse order. Each method prints the stack trace and
 * returns null on any failure.
 */
package com.valbevia.chameleon.httputil;

public class DESEncryptAndGzipUtil {

	public final static String ENCODING = "UTF-8";

	/**
	 * 加密并压缩
	 */
	public static byte[] encryptAndGzip(String msg) {
		try {
			byte[] encryptData = DESEncrypt.getInstance().encryptMode(
					msg.getBytes(ENCODING));
			byte[] gzip_data = GZipUtil.gzip(DESEncrypt.getInstance()
					.encode(encryptData).getBytes(ENCODING));
			return gzip_data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解压并解密
	 * 
	 * @param data
	 * @return
	 */
	public static String unzipAndDecrypt(byte[] data) {
		try {
			byte[] unzip_data = GZipUtil.unzip(data);
			byte[] src = DESEncrypt.getInstance().decryptMode(
					DESEncrypt.getInstance().decode(
							new String(unzip_data, ENCODING)));

			String result = new String(src, ENCODING);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 仅加密
	 * 
	 * @param msg
	 * @return
	 */
	public static String encrypt(String msg) {
		try {
			byte[] encryptData = DESEncrypt.getInstance().encryptMode(
					msg.getBytes(ENCODING));
			// Returns the same encoded text that encryptAndGzip compresses, without the gzip step.
			return DESEncrypt.getInstance().encode(encryptData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

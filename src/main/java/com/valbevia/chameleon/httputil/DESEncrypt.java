package com.valbevia.chameleon.httputil;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（ECB，PKCS5 填充）与 Base64 编解码。
 */
public class DESEncrypt {

	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	private static final byte[] KEY = { 'z', 'd', 'n', 's', 't', 's', 'd', 'k' };

	private static DESEncrypt instance;

	public static DESEncrypt getInstance() {
		if (instance == null) {
			instance = new DESEncrypt();
		}
		return instance;
	}

	private byte[] doFinal(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(KEY)));
		return cipher.doFinal(data);
	}

	public byte[] encryptMode(byte[] src) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, src);
	}

	public byte[] decryptMode(byte[] src) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, src);
	}

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public byte[] decode(String data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}

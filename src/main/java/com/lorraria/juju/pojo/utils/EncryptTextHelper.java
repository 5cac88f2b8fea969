package com.lorraria.juju.pojo.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a text for local storage (the saved password) and reads it back: AES/CBC with a random
 * IV stored in front of the cipher text, Base64 without line breaks. The key is derived in code.
 */
public class EncryptTextHelper {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static SecretKeySpec sKey;

	private static synchronized SecretKeySpec key() throws Exception {
		if (sKey == null) {
			StringBuilder seed = new StringBuilder("lorraria");
			seed.append('.').append(EncryptTextHelper.class.getSimpleName().length()).append(".juju.local");
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.toString().getBytes("UTF-8"));
			byte[] raw = new byte[16];
			System.arraycopy(digest, 0, raw, 0, raw.length);
			sKey = new SecretKeySpec(raw, "AES");
		}
		return sKey;
	}

	/**
	 * @return the encrypted text, or null for null
	 */
	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
			byte[] all = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(body, 0, all, iv.length, body.length);
			return Base64.encodeToString(all, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("encrypt failed", e);
		}
	}

	/**
	 * @return the plain text, null for null, and "" when the text was not made by encrypt
	 */
	public static String decrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] all = Base64.decode(text, Base64.NO_WRAP);
			if (all.length <= IV_LENGTH) {
				return "";
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
			return new String(plain, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}

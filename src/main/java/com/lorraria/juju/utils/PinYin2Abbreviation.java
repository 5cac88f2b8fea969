package com.lorraria.juju.utils;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母: 按 GB2312 一级汉字的拼音排序区间查首字母.
 */
public class PinYin2Abbreviation {

	/** GB2312 区位码中各首字母开始的位置 (A..Z, 其中 I U V 无汉字). */
	private static final int[] AREA_CODES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 2787,
			3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4558, 4558, 4684, 4925, 5249,
			5590 };
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	/**
	 * 每个汉字换成它拼音的大写首字母, 其它字符不变.
	 */
	public static String cn2py(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			sb.append(firstLetter(ch));
		}
		return sb.toString();
	}

	private static char firstLetter(char ch) {
		if (ch < 0x80) {
			return ch;
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(ch).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return ch;
		}
		if (bytes.length != 2) {
			return ch;
		}
		int area = (bytes[0] & 0xff) - 0xa0;
		int pos = (bytes[1] & 0xff) - 0xa0;
		int code = area * 100 + pos;
		if (code < AREA_CODES[0] || code >= AREA_CODES[AREA_CODES.length - 1]) {
			return ch;
		}
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= AREA_CODES[i] && code < AREA_CODES[i + 1]) {
				return LETTERS[i];
			}
		}
		return ch;
	}
}

/*
 * Encodes the string to UTF-8 bytes and decodes them back with UTF-8.
 */
package com.tallalia.integralmall.utils;

import java.io.UnsupportedEncodingException;

public class TextUtil {

	/** 把字符串按 UTF-8 重新编码 */
	public static String getUTF8StringFromGBKString(String gbkStr) {
		try {
			return new String(gbkStr.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The checked exception is rethrown unchecked, so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}

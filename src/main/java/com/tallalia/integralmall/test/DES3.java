/*
 * Encrypts text with Triple DES in CBC mode using a fixed key and IV, and returns the ciphertext
 * as single-line Base64.
 */
package com.tallalia.integralmall.test;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES 加密(DESede/CBC/PKCS5Padding, 结果 Base64),用于碰场链接的 token
 */
public class DES3 {
	// 密钥(24位),与合作方约定
	private final static String secretKey = "YOUR_DES3_KEY_24_BYTES__";
	// 向量(8位)
	private final static String iv = "YOUR_IV_";
	private final static String encoding = "utf-8";

	public static String encode(String plainText) throws Exception {
		// DESedeKeySpec takes the first 24 bytes of the UTF-8 key and throws if there are fewer.
		DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes(encoding));
		Key deskey = SecretKeyFactory.getInstance("desede").generateSecret(spec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		// CBC needs an IV of 8 bytes, the DES block size.
		IvParameterSpec ips = new IvParameterSpec(iv.getBytes(encoding));
		cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
		byte[] encryptData = cipher.doFinal(plainText.getBytes(encoding));
		// PKCS5 padding rounds up to a multiple of 8, so a 10-byte input becomes 16 bytes and then
		// 24 Base64 characters; NO_WRAP keeps the output on one line.
		return Base64.encodeToString(encryptData, Base64.NO_WRAP);
	}
}

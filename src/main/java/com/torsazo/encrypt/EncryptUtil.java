/*
 * Turns a key into 64 lowercase hex characters; a digest or encoding failure comes out unchecked,
 * as IllegalStateException.
 */
package com.torsazo.encrypt;

import java.security.MessageDigest;

/**
 * 兑换密钥加密：返回密钥 UTF-8 字节的 SHA-256 摘要 (小写十六进制)
 */
public class EncryptUtil {

	public String encrypt(String key) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// Masking gives 0..255, so each byte prints as exactly two digits, e.g. -1 prints
				// as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Encrypts exchange requests with a key derived from a string. Any failure prints the stack trace
 * and returns null, so callers must check for null.
 */
package comsumavision.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 兑换请求加密：AES/ECB/PKCS5Padding，AES 密钥为 key 的 SHA-256 摘要前 16 字节，结果 Base64 (NO_WRAP)
 */
public class ExchangeSecureUtils {

	public String textEncrypt(String plain, String key) {
		try {
			// Cutting the 32-byte SHA-256 digest to 16 bytes gives an AES-128 key.
			byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

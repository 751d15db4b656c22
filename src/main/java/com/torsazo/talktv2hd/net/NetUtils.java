/*
 * Posts request bodies over HttpURLConnection and returns the reply decoded as UTF-8. Every
 * failure, including a non-200 status, collapses into null, which the parsers with a null check
 * turn into the network-busy text. execute sends JSON to a given URL or to the default server, and
 * executeEncrypt sends a form of userId, key and data. Both go through post().
 */
package com.torsazo.talktv2hd.net;

import android.content.Context;

import com.torsazo.talktv2hd.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 与服务器交互：POST 请求体，返回应答文本；任何失败返回 null
 */
public class NetUtils {
	/**
	 * Milliseconds, applied to both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Posts the JSON text as UTF-8 to url, or to Constants.SERVER_URL when url is null.
	 */
	public static String execute(Context context, String json, String url) {
		// The context argument is not used by either public method.
		if (url == null) {
			url = Constants.SERVER_URL;
		}
		return post(url, "application/json; charset=UTF-8", json);
	}

	/**
	 * Posts the cipher text as the form field "data" beside "userId" and "key"; the reply is plain JSON.
	 */
	public static String executeEncrypt(Context context, String cipherBody, String url,
			String userId, String key) {
		try {
			// Each value is URL-encoded, so characters such as & or = in the cipher text cannot
			// split the form fields. Any exception here returns null.
			String form = "userId=" + URLEncoder.encode(userId, "UTF-8")
					+ "&key=" + URLEncoder.encode(key, "UTF-8")
					+ "&data=" + URLEncoder.encode(cipherBody, "UTF-8");
			return post(url, "application/x-www-form-urlencoded; charset=UTF-8", form);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String post(String url, String contentType, String body) {
		HttpURLConnection conn = null;
		try {
			// The byte length, not the char count, sets the streaming length: "测试" is 2 chars but
			// 6 UTF-8 bytes.
			byte[] out = body.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// Fixed-length mode sends this exact Content-Length, so the write below must match
			// out.length byte for byte.
			conn.setFixedLengthStreamingMode(out.length);
			OutputStream os = conn.getOutputStream();
			os.write(out);
			os.close();
			// Any status other than 200 returns null without reading the reply body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// Copies the reply in 4096-byte chunks until read returns -1 at end of stream.
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

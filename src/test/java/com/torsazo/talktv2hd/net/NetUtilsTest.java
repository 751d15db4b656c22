/*
 * Checks the encrypted exchange path. A request is encrypted with ExchangeSecureUtils under a
 * session key and sent through NetUtils.executeEncrypt. The server handler is replaced so the test
 * can capture what it received once decrypted, and the reply must come back as plain JSON.
 */
package com.torsazo.talktv2hd.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torsazo.encrypt.EncryptUtil;
import com.torsazo.stubserver.Backend;
import com.torsazo.talktv2hd.JobTestSupport;

import comsumavision.utils.ExchangeSecureUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NetUtilsTest extends JobTestSupport {
	@Test
	public void encryptedExchangeIsUndoneByTheServerAndAnsweredInPlainJson() throws Exception {
		// A one-slot array lets the anonymous handler pass the request it got back to the test.
		final JSONObject[] received = new JSONObject[1];
		server.backend.on("exchangeGoods", new Backend.Method() {
			@Override
			public JSONObject handle(JSONObject req) throws Exception {
				received[0] = req;
				return Backend.ok(new JSONObject().put("userGoods", new JSONObject().put("id", 5)));
			}
		});
		String json = new JSONObject().put("method", "exchangeGoods").put("userId", 7).put("hotGoodsId", 3).toString();
		String skey = new EncryptUtil().encrypt("key-from-getExchangeKey");
		String cipher = new ExchangeSecureUtils().textEncrypt(json, skey);
		// The method name must not be readable in the ciphertext.
		assertFalse(cipher.contains("exchangeGoods"));

		String reply = NetUtils.executeEncrypt(RuntimeEnvironment.getApplication(), cipher,
				"http://api.example/clientProcess.do", "7", skey);

		// The handler saw the plain field, so the server undid the encryption; the reply's code 0
		// and readable content show it came back unencrypted.
		assertEquals(3, received[0].getInt("hotGoodsId"));
		JSONObject jo = new JSONObject(reply);
		assertEquals(0, jo.getInt("code"));
		assertEquals(5, jo.getJSONObject("content").getJSONObject("userGoods").getInt("id"));
	}
}

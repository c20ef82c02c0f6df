package com.melvono.cook.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs Alipay order info with SHA1withRSA.
 */
public class AlipayRsa {

	/**
	 * @param privateKey PKCS#8 private key as Base64 text
	 * @return the signature as Base64 text on one line
	 */
	public static String sign(String content, String privateKey) throws Exception {
		// The key must be PKCS#8. A key in another encoding fails in generatePrivate.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		// The content is signed as UTF-8 bytes, so the verifier must hash the same bytes.
		signature.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}

/*
 * Checks two payment helpers: AlipayResult's reading of the result string Alipay gives back, and
 * AlipayRsa's order signature, which is checked here against the JDK's own verifier.
 */
package com.melvono.cook;

import android.util.Base64;

import com.melvono.cook.util.AlipayResult;
import com.melvono.cook.util.AlipayRsa;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the payments rest on: Alipay's answer and the order signature. */
public class PayRulesTest extends AppTestCase {

	@Test
	public void alipayResultReadsStatusMessageAndMemo() {
		// Each field is wrapped in braces. Status 9000 maps to a success message, and an empty
		// memo reads as an empty string, not null.
		AlipayResult paid = new AlipayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("支付成功", paid.getResult());
		assertEquals("", paid.getMemo());
		AlipayResult cancelled = new AlipayResult("resultStatus={6001};memo={用户中途取消支付操作};result={}");
		// For 6001 the message is the memo text itself.
		assertEquals("6001", cancelled.getResultKey());
		assertEquals("用户中途取消支付操作", cancelled.getResult());
		assertEquals("用户中途取消支付操作", cancelled.getMemo());
		// a status Alipay doesn't list has no message
		assertNull(new AlipayResult("resultStatus={1234};memo={};result={}").getResult());
	}

	@Test
	public void alipayRsaSignatureVerifiesWithTheMatchingPublicKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		KeyPair keys = generator.generateKeyPair(), other = generator.generateKeyPair();
		String order = "partner=\"2088\"&out_trade_no=\"2026121210001\"&subject=\"家厨\"&total_fee=\"21\"";
		// The key goes in as Base64 of getEncoded, which for an RSA private key is its PKCS#8
		// form.
		String sign = AlipayRsa.sign(order, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT));
		assertTrue(verify(order, sign, keys.getPublic()));
		// Changing the fee text, or using another pair's public key, must fail, so the signature
		// binds the exact string and the key.
		assertFalse(verify(order.replace("21", "12"), sign, keys.getPublic()));
		assertFalse(verify(order, sign, other.getPublic()));
	}

	/**
	 * This succeeds only if AlipayRsa.sign uses SHA1withRSA over the UTF-8 bytes and
	 * Base64-encodes the signature.
	 */
	private static boolean verify(String content, String sign, PublicKey key) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(key);
		signature.update(content.getBytes(StandardCharsets.UTF_8));
		return signature.verify(Base64.decode(sign, Base64.DEFAULT));
	}
}

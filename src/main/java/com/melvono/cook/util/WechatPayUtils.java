/*
 * Runs a WeChat in-app payment in two steps. pay checks that the installed WeChat supports paying,
 * builds and signs the unified-order parameters, shows the progress dialog and asks WeChat's pay
 * server for a prepay id on a new thread. The runnable handed to MyPost.post then hides the
 * dialog, builds a PayReq with a second signature over its own fields, and passes it to the WeChat
 * app through the IWXAPI. sign and nonce serve both steps. getPrepayId feeds pay from a created
 * order and uses the app name as the body.
 */
package com.melvono.cook.util;

import android.content.Context;
import android.widget.Toast;

import com.melvono.cook.R;
import com.melvono.cook.domain.Payment;
import com.melvono.cook.network.entity.CreatOrderResponse;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.ProgressLayout;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WeChat pay: asks WeChat's pay server for a prepay id (unified order), then sends the signed pay
 * request to the WeChat app, whose answer comes back to the app from WeChat.
 */
public class WechatPayUtils {
	/** Lowest WeChat app API level that can pay (the SDK's Build.PAY_SUPPORTED_SDK_INT). */
	private static final int PAY_SUPPORTED_SDK_INT = 570425345;
	private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

	public void getPrepayId(Context context, CreatOrderResponse.CreatOrder order, IWXAPI msgApi, ProgressLayout dialog) {
		Payment payment = order.payment;
		pay(context, payment.wechatAppID, payment.wechatMerchantID, payment.wechatAppKey, payment.wechatNotifyUrl,
				context.getString(R.string.app_name), order.orderNum, order.paymentAmount, msgApi, dialog);
	}

	/**
	 * @param amount in yuan; WeChat takes fen
	 */
	void pay(final Context context, final String appId, final String mchId, final String key, String notifyUrl,
			String body, String orderNum, int amount, final IWXAPI msgApi, final ProgressLayout dialog) {
		// A WeChat app whose supported API level is below the pay level stops here with a toast,
		// and no request is made.
		if (msgApi.getWXAppSupportAPI() < PAY_SUPPORTED_SDK_INT) {
			Toast.makeText(context, R.string.wechat_pay_version_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// A TreeMap keeps the keys in name order, and sign relies on that because it joins the
		// entries in iteration order; a map with another order would give a different string and
		// so a different signature.
		final Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", appId);
		params.put("mch_id", mchId);
		params.put("nonce_str", nonce());
		params.put("body", body);
		params.put("out_trade_no", orderNum);
		// WeChat takes the fee in fen, so 12 yuan goes out as "1200". Because amount is an int,
		// only whole yuan can be paid.
		params.put("total_fee", String.valueOf(amount * 100));
		params.put("spbill_create_ip", "127.0.0.1");
		params.put("notify_url", notifyUrl);
		params.put("trade_type", "APP");
		// The sign entry is added last, so it is not part of its own input; the request XML then
		// carries it like any other field.
		params.put("sign", sign(params, key));
		// The dialog is shown on the calling thread. It is dismissed inside the posted runnable
		// whether a prepay id came back or not.
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				// This blocking network call runs on the new thread. It returns null on any
				// failure and whenever the answer has no prepay id.
				final String prepayId = requestPrepayId(params);
				MyPost.post(new Runnable() {
					public void run() {
						dialog.dismiss();
						PayReq req = new PayReq();
						req.appId = appId;
						req.partnerId = mchId;
						req.prepayId = prepayId;
						req.packageValue = "Sign=WXPay";
						// The app-side request gets a fresh nonce and a Unix time in seconds; it
						// does not reuse the nonce sent with the unified order.
						req.nonceStr = nonce();
						req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
						// The second signature covers the PayReq values under the names appid,
						// noncestr, package, partnerid, prepayid and timestamp, taken in the
						// TreeMap's name order and signed with the same key.
						Map<String, String> signed = new TreeMap<String, String>();
						signed.put("appid", req.appId);
						signed.put("noncestr", req.nonceStr);
						signed.put("package", req.packageValue);
						signed.put("partnerid", req.partnerId);
						signed.put("prepayid", req.prepayId);
						signed.put("timestamp", req.timeStamp);
						req.sign = sign(signed, key);
						msgApi.registerApp(appId);
						// When the prepay id is null, a signed request is still built, but the ||
						// short-circuits, so nothing is sent and only the error toast shows.
						// sendReq returning false shows the same toast.
						if (prepayId == null || !msgApi.sendReq(req)) {
							Toast.makeText(context, R.string.wechat_pay_error, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Posts the unified order as XML; null when the answer holds no prepay id.
	 */
	private String requestPrepayId(Map<String, String> params) {
		// Builds <xml><name><![CDATA[value]]></name>…</xml> in the TreeMap's key order. CDATA lets
		// characters such as & or < in the body pass without escaping.
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : params.entrySet()) {
			xml.append("<").append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></")
					.append(e.getKey()).append(">");
		}
		xml.append("</xml>");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(UNIFIED_ORDER_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5000);
			// The connect timeout is 5 s and the read timeout 10 s. A timeout throws, and the
			// catch turns it into a null prepay id.
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				answer.write(buf, 0, n);
			}
			in.close();
			// Takes the first prepay_id element, with or without a CDATA wrapper; the lazy group
			// stops at the first closing tag. For example, <prepay_id><![CDATA[wx1]]></prepay_id>
			// gives wx1. An answer without that element yields null.
			Matcher m = Pattern.compile("<prepay_id>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</prepay_id>")
					.matcher(answer.toString("UTF-8"));
			return m.find() ? m.group(1) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * MD5 of the non-empty parameters in name order plus the key, in capitals.
	 */
	private String sign(Map<String, String> params, String key) {
		// Builds name=value pairs joined by &, with key=K at the end, and leaves out null or empty
		// values. For example, {appid=A, body=, mch_id=M} becomes appid=A&mch_id=M&key=K before
		// hashing.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null && e.getValue().length() > 0) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		sb.append("key=").append(key);
		// The string is hashed as UTF-8 bytes, the same encoding requestPrepayId uses for the
		// posted body.
		return MD5.getMessageDigest(sb.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
	}

	/**
	 * Gives 32 hex characters: a random UUID with its four dashes removed.
	 */
	private String nonce() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}

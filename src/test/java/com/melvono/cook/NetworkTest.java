/*
 * Tests the network layer. BaseHttpRequest's signed URL is rebuilt by hand and compared. Sender
 * turns server, URL and connection failures into ResponseException codes and messages. MyPost's
 * delayed post runs only once the main looper's clock moves on. The send helper records only the
 * error callback and waits for it.
 */
package com.melvono.cook;

import android.os.Looper;

import com.melvono.cook.network.BaseHttpRequest;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.weight.MyPost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkTest extends AppTestCase {

	/** The signKey is MD5(data + key); every space leaves the URL (here the model's). */
	@Test
	public void urlIsSignedWithoutSpaces() throws Exception {
		// The model contains spaces, so the expected URL shows it with them removed.
		ShadowBuild.setModel("Pixel 7 Pro");
		BaseHttpRequest request = new BaseHttpRequest(RuntimeEnvironment.getApplication());
		String data = "{\"pageIndex\":1, \"pageSize\":20}";
		request.setUrl("http://service.example/cook/api/v1/dishs/list", data);
		// The signature is computed here the same way, over the body plus the key, to check the
		// one in the URL.
		byte[] md5 = MessageDigest.getInstance("MD5").digest((data + "YOUR_SIGN_KEY").getBytes(StandardCharsets.UTF_8));
		// BigInteger with signum 1 reads the digest as positive, and %032x pads it to 32 hex
		// digits, so leading zero bytes survive.
		assertEquals("http://service.example/cook/api/v1/dishs/list?apiVersion=1.0&clientOs=Android&clientOsVersion="
				+ android.os.Build.VERSION.RELEASE + "&channel=androidAll&mobileModel=Pixel7Pro&signKey="
				+ String.format("%032x", new BigInteger(1, md5)), request.getUrl());
	}

	/** A non-200 answer gives the server's code and message; a bad or unreachable URL gives 101. */
	@Test
	public void errorsBecomeResponseExceptions() throws Exception {
		ResponseException wrong = send("http://service.example/cook/api/v1/session/login/password",
				"{\"mobilePhone\":\"13800000000\",\"password\":\"bad\"}");
		assertEquals("401", wrong.getErrorCode());
		assertEquals("手机号或密码错误", wrong.getMessage());

		ResponseException badUrl = send("no url", null);
		assertEquals("101", badUrl.getErrorCode());
		assertEquals("request url is not format.", badUrl.getMessage());

		// Nothing answers on port 9 of loopback here, so the connection fails. The code is still
		// 101, but with the service-unavailable message.
		ResponseException down = send("http://127.0.0.1:9/cook/api/v1/dishs/list", null);
		assertEquals("101", down.getErrorCode());
		assertEquals("抱歉！服务暂不可用.", down.getMessage());
	}

	/** An answer handed to the main thread with a delay waits for it there too. */
	@Test
	public void postDelayedOnTheMainThreadWaits() {
		boolean[] ran = new boolean[1];
		MyPost.postDelayed(() -> ran[0] = true, 1000);
		// The runnable has not run, because the looper's clock has not moved.
		assertFalse(ran[0]);
		// Moving the paused main looper on by exactly the 1000 ms delay runs the runnable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ran[0]);
	}

	/**
	 * Sends a POST through Sender and returns the ResponseException given to onError. A successful
	 * answer records nothing.
	 */
	private static ResponseException send(String url, String body) throws Exception {
		HttpBaseRequest request = new HttpBaseRequest();
		request.setMethod("POST");
		request.setUrl(url);
		request.setRequestParams(body);
		// The AtomicReference carries the error from the callback to the waiting test.
		AtomicReference<ResponseException> error = new AtomicReference<>();
		new Sender().send(request, new ResponseHandler() {
			@Override
			public void onSuccess(String responseJson, HttpBaseRequest request) {
			}

			@Override
			public void onError(HttpBaseRequest request, ResponseException e) {
				error.set(e);
			}
		});
		waitFor(() -> error.get() != null);
		return error.get();
	}
}

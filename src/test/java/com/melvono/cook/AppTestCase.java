package com.melvono.cook;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvono.cook.activity.activity2_0.LoginActivity2_0;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.stub.StubServer;
import com.melvono.cook.util.HttpManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the replacement server runs once per JVM; each test starts logged out
 * with an empty dish car. Requests run on Sender's own threads, so a test waits for what it
 * expects while idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static StubServer server;
	private static int phones;

	@Before
	public void startServer() {
		server = StubServer.start();
		User.loginOut();
		DishCar.clearDishCar();
		offline(false);
	}

	/** Idles the main looper until the condition holds (at most 10 s). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out waiting", condition.call());
	}

	/** A phone number no earlier test of this JVM used. */
	protected static String newPhone() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
	}

	/** Logs in with an SMS code through LoginActivity2_0, as a person does. */
	protected static void login(String phone) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity2_0.class).setup().get();
		((EditText) login.findViewById(R.id.et_user_name)).setText(phone);
		String before = server.lastCode(phone);
		login.findViewById(R.id.btn_reg_code).performClick();
		waitFor(() -> server.lastCode(phone) != null && server.lastCode(phone) != before); // a new code
		((EditText) login.findViewById(R.id.et_reg_code)).setText(server.lastCode(phone));
		login.findViewById(R.id.btn_user_login).performClick();
		waitFor(User::isLogin);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A request through the app's own client, as the logged-in user. */
	protected static String post(String url, JSONObject body) throws Exception {
		String[] answer = new String[1];
		HttpManager.getInstance().post(body, url, new HttpListener() {
			@Override
			public void success(String response) {
				answer[0] = response;
			}

			@Override
			public void error(Exception e, String content) {
				answer[0] = "failed: " + content;
			}
		});
		waitFor(() -> answer[0] != null);
		assertFalse(answer[0], answer[0].startsWith("failed: "));
		return answer[0];
	}

	/** Drags a finger down (1) or up (-1) across the list, as a pull to refresh or to load more. */
	protected static void pull(ListView list, int direction) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
		for (int i = 0; i <= 21; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, x, y + direction * 40 * Math.min(i, 20), 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Sends the app's requests to a closed port, as when the network is down (true), or back. */
	protected static void offline(boolean down) {
		for (String scheme : new String[] {"http", "https"}) {
			if (down) {
				System.setProperty(scheme + ".proxyHost", "127.0.0.1");
				System.setProperty(scheme + ".proxyPort", "1");
			} else {
				System.clearProperty(scheme + ".proxyHost");
				System.clearProperty(scheme + ".proxyPort");
			}
		}
	}

	/** The message of the latest alert dialog. */
	protected static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Makes the location Android's LocationManager last knew (GPS) this point. */
	protected static void locateAt(double latitude, double longitude) {
		Location at = new Location(LocationManager.GPS_PROVIDER);
		at.setLatitude(latitude);
		at.setLongitude(longitude);
		at.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
	}
}

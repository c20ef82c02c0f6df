/*
 * Drives MySettingActivity under Robolectric. The tests click its rows and read the Intent each
 * click starts, open HtmlActivity with one such Intent to check its title and page, and check what
 * logging out changes. login and newPhone come from AppTestCase and put a user in place before the
 * page is built.
 */
package com.melvono.cook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvono.cook.activity.HtmlActivity;
import com.melvono.cook.activity.LoginActivity;
import com.melvono.cook.activity.MySettingActivity;
import com.melvono.cook.activity.UpdatePasswordActivity;
import com.melvono.cook.domain.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity removes the Intent it returns, so each call sees only the Intent
		// from its own click. It gives null when the click started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void settingsOpenTermsAboutAndChangePassword() throws Exception {
		login(newPhone());
		Activity a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		Intent terms = click(a, R.id.disclaimer_layout);
		assertEquals(HtmlActivity.class.getName(), terms.getComponent().getClassName());
		// The Intent is fed to a real HtmlActivity, so the title shown and the URL given to the
		// WebView are checked, not only the extras.
		Activity page = Robolectric.buildActivity(HtmlActivity.class, terms).setup().get();
		assertEquals("免责声明", ((TextView) page.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals("http://cookapp.example/res/html/clause.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		Intent about = click(a, R.id.about_us_layout);
		// For about-us only the extras are checked; that page itself is not started.
		assertEquals("关于我们", about.getStringExtra("title"));
		assertEquals("http://cookapp.example/res/html/aboutus.html", about.getStringExtra("linkUrl"));

		assertEquals(UpdatePasswordActivity.class.getName(),
				click(a, R.id.update_pass_layout).getComponent().getClassName());
	}

	@Test
	public void logOutClearsTheStoredUser() throws Exception {
		String phone = newPhone();
		login(phone);
		Activity a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.exit_layout).getVisibility());
		a.findViewById(R.id.exit_layout).performClick();
		assertTrue(a.isFinishing());
		assertFalse(User.isLogin());
		// Logging out resets the phone and token to empty strings rather than null.
		assertEquals("", User.cUser().mobilePhone);
		assertEquals("", User.cUser().accessToken);

		// logged out: no log-out row, and changing the password asks for a login first
		Activity again = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.exit_layout).getVisibility());
		// Once logged out, the same row leads to LoginActivity instead of UpdatePasswordActivity.
		assertEquals(LoginActivity.class.getName(),
				click(again, R.id.update_pass_layout).getComponent().getClassName());
	}
}

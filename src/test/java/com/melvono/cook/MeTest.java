/*
 * Tests the "me" tab logged out and logged in, and the screens it starts, by checking the started
 * intents. It also tests that UpdateUserActivity's profile and avatar edits are stored by the
 * server. Logging out and in again reloads the user, so the checks see server data rather than the
 * copy in memory.
 */
package com.melvono.cook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvono.cook.activity.HtmlActivity;
import com.melvono.cook.activity.MeActivity;
import com.melvono.cook.activity.MyAddressActivity;
import com.melvono.cook.activity.UpdateUserActivity;
import com.melvono.cook.activity.activity2_0.LoginActivity2_0;
import com.melvono.cook.domain.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTestCase {

	@Test
	public void meTabShowsTheUserAndOpensItsScreens() throws Exception {
		// Built before any login, so the screen shows its logged-out state.
		Activity out = Robolectric.buildActivity(MeActivity.class).setup().get();
		assertEquals(View.VISIBLE, out.findViewById(R.id.btn_login).getVisibility());
		out.findViewById(R.id.address_layout).performClick();
		// Logged out, the address row sends the user to the login screen instead.
		assertEquals(LoginActivity2_0.class.getName(),
				shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		String phone = newPhone();
		login(phone);
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		TextView name = me.findViewById(R.id.tv_user_name);
		waitFor(() -> name.getText().length() > 0);
		// The default name is the prefix plus the phone from index 7 on; for an 11-digit phone
		// such as 13800001234, that gives the prefix followed by 1234.
		assertEquals("食客" + phone.substring(7), name.getText().toString());
		assertEquals(View.GONE, me.findViewById(R.id.btn_login).getVisibility());
		ShadowActivity shadow = shadowOf(me);
		me.findViewById(R.id.address_layout).performClick();
		assertEquals(MyAddressActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		me.findViewById(R.id.img_update_user).performClick();
		// The profile editor is started for a result with request code 3, so MeActivity can take
		// back the edited name.
		ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
		assertEquals(UpdateUserActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(3, edit.requestCode);
		me.findViewById(R.id.xiachu_layout).performClick();
		Intent html = shadow.getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), html.getComponent().getClassName());
		assertEquals("http://cook-app.example/cook/toenroll?v=3", html.getStringExtra("linkUrl"));
	}

	@Test
	public void editProfileAndAvatarIsKeptByTheServer() throws Exception {
		String phone = newPhone();
		login(phone);
		UpdateUserActivity edit = Robolectric.buildActivity(UpdateUserActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(edit);
		// avatar: album, then crop, then the upload
		edit.findViewById(R.id.iv_photo).performClick();
		// Item 1 of the photo dialog starts an ACTION_PICK for the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Handing back the picked URI makes the editor start the crop step with that same URI.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The crop result carries the 200x200 bitmap in the "data" extra, which starts the upload.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		// The upload has finished once the user's avatar URL is a server http address.
		waitFor(() -> User.cUser().avatorUrl.startsWith("http"));
		String avatar = User.cUser().avatorUrl;
		// Downloading the avatar proves the server serves the uploaded image.
		try (InputStream in = new URL(avatar).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}

		((EditText) edit.findViewById(R.id.et_nick_name)).setText("阿明");
		((EditText) edit.findViewById(R.id.et_user_age)).setText("31");
		((RadioButton) edit.findViewById(R.id.rb_man)).setChecked(true);
		edit.findViewById(R.id.right_layout).performClick();
		waitFor(edit::isFinishing);
		// Saving returns RESULT_OK and the new name to the caller before finishing.
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("阿明", shadow.getResultIntent().getStringExtra("name"));

		// Logging out and back in with the same phone makes every check below come from the
		// server's copy of the user.
		User.loginOut();
		login(phone);
		User user = User.cUser();
		assertEquals("阿明", user.nickName);
		assertEquals(31, user.age);
		// Checking rb_man is stored as sex 1.
		assertEquals(1, user.sex);
		assertEquals(avatar, user.avatorUrl);

		// an empty age is saved as 0
		edit = Robolectric.buildActivity(UpdateUserActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.et_user_age)).setText("");
		// With the age field emptied, the save still goes through and the age is stored as 0.
		edit.findViewById(R.id.right_layout).performClick();
		waitFor(edit::isFinishing);
		assertEquals(0, User.cUser().age);
	}
}

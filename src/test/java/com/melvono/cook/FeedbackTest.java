/*
 * Tests FeedBackActivtiy. Text submitted through the title bar's right button is sent, then the
 * screen toasts and finishes. Whitespace-only text leaves the screen open with no loading dialog
 * and no toast.
 */
package com.melvono.cook;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Toast;

import com.melvono.cook.activity.FeedBackActivtiy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends AppTestCase {

	/**
	 * Builds a fresh screen, fills the text and taps submit. It returns without waiting, so each
	 * test decides what outcome to wait for.
	 */
	private static Activity send(String content) {
		Activity a = Robolectric.buildActivity(FeedBackActivtiy.class).setup().get();
		((EditText) a.findViewById(R.id.et_feedback)).setText(content);
		a.findViewById(R.id.right_layout).performClick();
		return a;
	}

	@Test
	public void feedbackIsSent() throws Exception {
		login(newPhone());
		Activity a = send("汤有点咸，其他都很好");
		// The screen finishing is the sign that the server accepted the feedback.
		waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blankFeedbackIsNotSent() throws Exception {
		login(newPhone());
		// The latest dialog and toast are captured before sending, so the same-instance checks
		// below show that no new ones appeared.
		Dialog loading = ShadowDialog.getLatestDialog();
		Toast toast = ShadowToast.getLatestToast();
		Activity a = send("   ");
		waitFor(() -> true);
		assertSame(loading, ShadowDialog.getLatestDialog());
		assertSame(toast, ShadowToast.getLatestToast());
		assertFalse(a.isFinishing());
		// The blank text stays in the field rather than being cleared.
		assertTrue(((EditText) a.findViewById(R.id.et_feedback)).getText().length() > 0);
	}
}

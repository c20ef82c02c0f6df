/*
 * Checks the share sheet on the 2.0 and 1.x cook pages under Robolectric, where neither WeChat nor
 * Weibo is installed. cookPage waits until the dish list has an adapter before any button is
 * pressed. sheet asks the application shadow for the latest popup each time, so checks made after
 * a click see the sheet that click opened.
 */
package com.melvono.cook;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvono.cook.activity.CookDetail2Activity;
import com.melvono.cook.activity.activity2_0.CookDetail2Activity2_0;
import com.melvono.cook.weight.ShareLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTestCase {

	private static Activity cookPage(Class<? extends Activity> page, Intent intent) throws Exception {
		Activity a = Robolectric.buildActivity(page, intent).setup().get();
		ListView dishes = a.findViewById(R.id.dishse_list);
		// waitFor comes from AppTestCase; the dish list's adapter being set is taken to mean the
		// page has loaded.
		waitFor(() -> dishes.getAdapter() != null);
		return a;
	}

	private static PopupWindow sheet() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void sharingACookFindsNeitherWeChatNorWeibo() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookDetail2Activity2_0.class);
		// The 2.0 page takes an int extra named cookId, while the 1.x page below takes a String
		// named cookID.
		intent.putExtra("cookId", 3);
		Activity page = cookPage(CookDetail2Activity2_0.class, intent);

		page.findViewById(R.id.img_share).performClick();
		assertTrue(sheet().isShowing());
		sheet().getContentView().findViewById(R.id.share_friends).performClick();
		assertFalse(sheet().isShowing());
		assertEquals("未安装微信客户端或微信版本太低，请安装最新版本微信", ShadowToast.getTextOfLatestToast());

		// Both shadows are reset so the null checks below see only what the Weibo click leaves
		// behind.
		ShadowToast.reset();
		ShadowAlertDialog.reset();
		page.findViewById(R.id.img_share).performClick();
		sheet().getContentView().findViewById(R.id.share_weibo).performClick();
		assertFalse(sheet().isShowing());
		// Weibo is not there either: the message goes nowhere, without a word
		assertNull(ShadowToast.getLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aCookWithoutAShareLinkCannotBeShared() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookDetail2Activity.class);
		intent.putExtra("cookID", "1");
		Activity page = cookPage(CookDetail2Activity.class, intent);
		page.findViewById(R.id.img_share).performClick();
		assertTrue(sheet().isShowing());
		sheet().getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(sheet().isShowing());

		// With the last two arguments null, show does not open the sheet and puts up an alert
		// dialog instead.
		new ShareLayout(page).show("title", "content", null, null);
		assertFalse(sheet().isShowing());
		assertEquals("厨房没有配置分享信息，暂时不能分享",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}

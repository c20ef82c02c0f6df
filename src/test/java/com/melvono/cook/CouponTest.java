/*
 * Opens MyCouponActivity as a fresh user and checks its two lists and their paging. The server
 * gives such a user three valid coupons and one expired one; the valid list fills on start, the
 * expired list only after its tab is tapped. Row counts are read with getChildCount, so the waits
 * last until the rows are laid out, not just until data arrives.
 */
package com.melvono.cook;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melvono.cook.activity.MyCouponActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class CouponTest extends AppTestCase {

	@Test
	public void validAndExpiredCouponsAreListed() throws Exception {
		login(newPhone());
		Activity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		ListView valid = (ListView) a.findViewById(R.id.coupon_list);
		ListView expired = (ListView) a.findViewById(R.id.unAvailable_coupon_list);
		// Waiting on child views, not the adapter, means the rows read below exist.
		waitFor(() -> valid.getChildCount() == 3);
		View row = valid.getChildAt(0);
		assertEquals("新人立减5元", text(row, R.id.tv_coupon_condition1));
		assertEquals("￥5", text(row, R.id.tv_coupon_amount));
		assertEquals("满20元可用", text(row, R.id.tv_coupon_condition2));
		// Validity is shown as start date, a dash, then end date.
		assertEquals("2020-01-01 - 2099-12-31", text(row, R.id.tv_coupon_expired_time));

		a.findViewById(R.id.coupon_unAvailable_layout).performClick();
		waitFor(() -> expired.getChildCount() == 1);
		// Showing the expired tab hides the valid list.
		assertEquals(View.GONE, valid.getVisibility());
		row = expired.getChildAt(0);
		assertEquals("周年庆8元券", text(row, R.id.tv_coupon_condition1));
		assertEquals("2020-01-01 - 2021-01-01", text(row, R.id.tv_coupon_expired_time));
		// an expired coupon, with the answer it came in, can be serialised as an Intent extra
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(expired.getAdapter().getItem(0));
	}

	@Test
	public void anEmptyNextPageKeepsTheRowsAndARefreshStartsAgain() throws Exception {
		login(newPhone());
		Activity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		ListView valid = (ListView) a.findViewById(R.id.coupon_list);
		waitFor(() -> valid.getChildCount() == 3);
		ListAdapter first = valid.getAdapter();

		// pull up: page 2 is empty, the rows stay as they are
		Dialog before = ShadowDialog.getLatestDialog();
		pull(valid, -1);
		// The pull shows a loading dialog; a dialog newer than before that is no longer showing
		// marks the end of the page 2 request.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		// The same adapter object shows that an empty page neither replaces nor clears the rows.
		assertSame(first, valid.getAdapter());
		assertEquals(3, valid.getAdapter().getCount());

		// a tap on the tab starts it again from page 1
		a.findViewById(R.id.coupon_available_layout).performClick();
		// A tap on the tab reloads page 1 into a new adapter, which the wait detects by identity.
		waitFor(() -> valid.getAdapter() != first);
		ListAdapter second = valid.getAdapter();
		assertEquals(3, second.getCount());

		// pull down: page 1 again replaces the rows
		pull(valid, 1);
		waitFor(() -> valid.getAdapter() != second);
		assertEquals(3, valid.getAdapter().getCount());
		// The pull down builds yet another adapter, distinct from the first as well as the second.
		assertNotSame(first, valid.getAdapter());
	}
}

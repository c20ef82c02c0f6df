package com.melvono.cook;

import android.app.Activity;

import com.melvono.cook.activity.SelectCityActivity;
import com.melvono.cook.activity.activity2_0.OrderCommentSubmitActivity;
import com.melvono.cook.activity.activity2_0.SelectAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The screens that only show their layout open with the views they look up. */
public class ShellScreensTest extends AppTestCase {

	@Test
	public void shellScreensOpen() {
		Activity submit = Robolectric.buildActivity(OrderCommentSubmitActivity.class).setup().get();
		assertNotNull(submit.findViewById(R.id.commentListView));
		Activity select = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
		assertNotNull(select.findViewById(R.id.select_address_add));
		assertNotNull(select.findViewById(R.id.select_address_list));
		assertFalse(Robolectric.buildActivity(SelectCityActivity.class).setup().get().isFinishing());
	}
}

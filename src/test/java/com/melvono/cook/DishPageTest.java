/*
 * Drives the dish page, FoodDetailActivity, under Robolectric: what it shows once loaded, its
 * links to the cook page and back, paging of comments, the favourite toggle, and what it does when
 * the dish fails to load. commentOnDish107 is also used by CookPageTest. It places an order,
 * completes it and comments on it, all through the app's own HTTP client as the logged-in user.
 */
package com.melvono.cook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvono.cook.activity.activity2_0.CookDetail2Activity2_0;
import com.melvono.cook.activity.activity2_0.FoodDetailActivity;
import com.melvono.cook.activity.activity2_0.LoginActivity2_0;
import com.melvono.cook.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DishPageTest extends AppTestCase {

	/** Opens a dish's page as the lists do (int extra "dishId") and waits for the dish. */
	private static Activity open(int dishId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodDetailActivity.class);
		intent.putExtra("dishId", dishId);
		Activity page = Robolectric.buildActivity(FoodDetailActivity.class, intent).setup().get();
		// The dish name is filled only when the dish request returns, so a non-empty name means
		// the page has loaded.
		waitFor(() -> text(page.getWindow().getDecorView(), R.id.food_detail_food_name).length() > 0);
		return page;
	}


	/** Comments on dish 107 (cook 3), from a finished order of the logged-in user. */
	static void commentOnDish107(List<String> words) throws Exception {
		// Creates an order for cook 3 and dish 107 in the delivering state, then completes it so
		// the comment is made on a finished order.
		int order = OrdersTest.newOrder(3, 107, OrdersTest.DELIVERING);
		post(Constants.COMPLETE_ORDER, JSON.parseObject("{\"orderId\":" + order + "}"));
		JSONArray said = new JSONArray();
		for (String word : words) {
			// Each word becomes one comment on dish 107 with value 5. The text is added with
			// fluentPut after parsing, so quotes in a word need no escaping.
			said.add(JSON.parseObject("{\"dishId\":107,\"commentValue\":5}").fluentPut("comment", word));
		}
		// One sub-entry covers the order, and its comments array is put in after parsing. An empty
		// words list sends an empty array.
		JSONObject comment = JSON.parseObject("{\"orderId\":" + order + ",\"createCommentSubDTOs\":[{}]}");
		comment.getJSONArray("createCommentSubDTOs").getJSONObject(0).put("comments", said);
		post(Constants.ADD_ORDER_COMMENT, comment);
	}

	private static int icon(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.food_detail_img_favorite)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void dishPageShowsTheDishItsCookAndComments() throws Exception {
		Activity page = open(104);
		View root = page.getWindow().getDecorView();
		assertEquals("红烧肉", text(root, R.id.food_detail_food_name));
		assertEquals("李阿姨", text(root, R.id.food_detail_aunt_name));
		// The eat count is checked as digits followed by the suffix, not as a fixed number.
		assertTrue(text(root, R.id.food_detail_eat_people).matches("\\d+人吃过"));
		LinearLayout comments = page.findViewById(R.id.comment_list);
		waitFor(() -> comments.getChildCount() > 0);
		// each comment row is followed by a line; other tests of this JVM may have added comments
		List<String> said = new ArrayList<>();
		// The children alternate between a row and a line, so stepping by two reads only the rows.
		// The header's count must equal the number of rows read.
		for (int i = 0; i < comments.getChildCount(); i += 2) {
			said.add(text(comments.getChildAt(i), R.id.food_detail_item_content));
		}
		assertTrue(said.contains("肥而不腻，就是有点甜。"));
		assertEquals("(" + said.size() + ")", text(root, R.id.commentCount));

		// Dish 104 belongs to cook 2. The cook area opens the 2.0 cook page with that id as an
		// int.
		page.findViewById(R.id.cookRoot).performClick();
		Intent cook = shadowOf(page).getNextStartedActivity();
		assertEquals(CookDetail2Activity2_0.class.getName(), cook.getComponent().getClassName());
		assertEquals(2, cook.getIntExtra("cookId", 0));
		page.findViewById(R.id.food_detail_img_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void dishPageThatFailedToLoadIgnoresCookAndFavourite() throws Exception {
		login(newPhone());
		// Dish 999 is unknown to the server. This page reports the failure in an alert, while the
		// 2.0 cook page uses a toast.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodDetailActivity.class).putExtra("dishId", 999);
		Activity page = Robolectric.buildActivity(FoodDetailActivity.class, intent).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& page.getString(R.string.get_data_fail).equals(alert()));
		// With no dish loaded, neither the cook area nor the favourite starts anything.
		page.findViewById(R.id.cookRoot).performClick();
		page.findViewById(R.id.food_detail_img_favorite).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void secondCommentPageIsNotAddedAgainOnReturn() throws Exception {
		login(newPhone());
		commentOnDish107(Collections.nCopies(31, "好吃")); // one more than a page

		ActivityController<FoodDetailActivity> page = Robolectric.buildActivity(FoodDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FoodDetailActivity.class).putExtra("dishId", 107)).setup();
		LinearLayout comments = page.get().findViewById(R.id.comment_list);
		waitFor(() -> comments.getChildCount() == 60); // a row and a line each
		// Calls the load-more handler directly. Page 2 adds the 31st comment as at least one more
		// row.
		page.get().onFooterRefresh(null);
		waitFor(() -> comments.getChildCount() > 60);
		int both = comments.getChildCount();
		// back from the cook's page: the comments start again from the first page
		page.pause().resume();
		// Waiting for any change and then requiring exactly 60 children (30 rows, 30 lines) shows
		// that page 1 replaced the list rather than being appended to it.
		waitFor(() -> comments.getChildCount() != both);
		assertEquals(60, comments.getChildCount());
	}

	@Test
	public void favouriteOnDishPageAddsOrRemovesByItsFlag() throws Exception {
		Activity page = open(105);
		// Logged out, this page opens LoginActivity2_0, while the 2.0 cook page opens the older
		// LoginActivity.
		page.findViewById(R.id.food_detail_img_favorite).performClick();
		assertEquals(LoginActivity2_0.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		login(newPhone());
		page = open(105);
		assertEquals(R.drawable.ico_favorites_ke, icon(page));
		// The add is confirmed by its toast, then by the icon on a reopened page.
		page.findViewById(R.id.food_detail_img_favorite).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ico_favorites, icon(page));
		page = open(105);
		assertEquals(R.drawable.ico_favorites, icon(page));

		// The flag loaded with the page makes this click a removal.
		page.findViewById(R.id.food_detail_img_favorite).performClick();
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ico_favorites_ke, icon(page));
		assertEquals(R.drawable.ico_favorites_ke, icon(open(105)));
	}
}

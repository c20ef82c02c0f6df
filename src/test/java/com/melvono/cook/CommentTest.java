/*
 * Comments finished orders from two entry points, the order detail and the my-comments list, and
 * checks the comment both on the server and on screen. Each order is made through
 * OrdersTest.newOrder in its delivering state and then completed so it can take a comment, all as
 * the logged-in user. The comment helper fills AddCommentActivity and waits for it to finish;
 * results are carried back to the starting screen by hand with receiveResult, and recycled rows
 * are rebound to check that the adapters clear old content.
 */
package com.melvono.cook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvono.cook.activity.AddCommentActivity;
import com.melvono.cook.activity.CommentActivity;
import com.melvono.cook.activity.activity2_0.OrderCommentActivity;
import com.melvono.cook.activity.activity2_0.OrderDetailActivity2_0;
import com.melvono.cook.domain.CommentEntity;
import com.melvono.cook.network.entity.OrderCommentEntity;
import com.melvono.cook.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static com.melvono.cook.OrdersTest.DELIVERING;
import static com.melvono.cook.OrdersTest.newOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends AppTestCase {

	/** A finished order of one dish, not yet commented. */
	private static int finishedOrder(int cookId, int dishId) throws Exception {
		// Completing is posted as the logged-in user, so a test must log in before calling this.
		int id = newOrder(cookId, dishId, DELIVERING);
		post(Constants.COMPLETE_ORDER, JSON.parseObject("{\"orderId\":" + id + "}"));
		return id;
	}

	private static JSONObject commentOf(int orderId) throws Exception {
		// Takes the first dish comment of the first entry in the answer; each order here has one
		// dish, so that is the comment just written.
		return JSON.parseObject(post(Constants.GET_ORDER_COMMENT, JSON.parseObject("{\"orderId\":" + orderId + "}")))
				.getJSONArray("result").getJSONObject(0).getJSONArray("comments").getJSONObject(0);
	}

	/** Gives the one dish 3 stars and a comment, then sends. */
	private static void comment(Activity add, String words) throws Exception {
		// a screen that names only the order shows its dishes once the order's detail is in
		waitFor(() -> add.findViewById(R.id.mDishRoot) != null
				&& ((ViewGroup) add.findViewById(R.id.mDishRoot)).getChildCount() == 1);
		RatingBar stars = add.findViewById(R.id.cookRate);
		stars.setRating(3f);
		// Setting 3 stars fills the comment box with a preset phrase, which the typed words then
		// replace.
		assertEquals("食之无味、弃之不甘", ((EditText) add.findViewById(R.id.comment)).getText().toString());
		((EditText) add.findViewById(R.id.comment)).setText(words);
		add.findViewById(R.id.btn_sure).performClick();
		// Sending is asynchronous; the screen finishes once the answer is handled, so the toast is
		// read only after that.
		waitFor(add::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderIsCommentedFromItsDetailAndTheCommentShown() throws Exception {
		login(newPhone());
		// Cook 3 and dish 106 come from the server's data; the cook and dish names checked below
		// belong to them.
		int id = finishedOrder(3, 106);
		OrderDetailActivity2_0 detail = Robolectric.buildActivity(OrderDetailActivity2_0.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity2_0.class).putExtra("orderId", id))
				.setup().get();
		// The add-comment button turns visible only once the detail has loaded a finished order
		// that has no comment yet.
		waitFor(() -> detail.findViewById(R.id.mAddComment).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.mAddComment).performClick();
		// The comment screen is opened for a result, which lets the detail reload when the result
		// comes back.
		IntentForResult start = shadowOf(detail).getNextStartedActivityForResult();
		AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, start.intent).setup().get();
		assertEquals("张阿姨", text(add.getWindow().getDecorView(), R.id.cookName));
		comment(add, "汤很鲜");
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JSONObject said = commentOf(id);
		assertEquals("汤很鲜", said.getString("comment"));
		assertEquals(3, said.getIntValue("commentValue"));

		// the detail, reloaded as its result comes back, opens the order's comment
		shadowOf(detail).receiveResult(start.intent, Activity.RESULT_OK, null);
		// The wait lasts until the reloaded detail shows the commented state.
		waitFor(() -> "已评价".equals(text(detail.getWindow().getDecorView(), R.id.order_detail_appraise_txt)));
		detail.findViewById(R.id.order_comment_layout).performClick();
		OrderCommentActivity shown = Robolectric.buildActivity(OrderCommentActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView list = shown.findViewById(R.id.commentListView);
		waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张阿姨", text(row, R.id.cookName));
		assertEquals("老火例汤", text(row, R.id.dishName));
		assertEquals("汤很鲜", text(row, R.id.comment));
		// the row recycled for an order without dish comments shows no dishes
		((OrderCommentEntity.OrderComment) list.getAdapter().getItem(0)).comments = null;
		// Passing the old row as the recycled view makes the adapter rebind it; with comments null
		// the gallery must end up empty, not keep the previous dish.
		row = list.getAdapter().getView(0, row, list);
		assertEquals(0, ((ViewGroup) row.findViewById(R.id.commentGallery)).getChildCount());
	}

	@Test
	public void myCommentsListsWaitingOrdersCommentsThemAndShowsTheDone() throws Exception {
		login(newPhone());
		// Cook 2 and dish 104 come from the server's data; the phone is new, so this is the only
		// order.
		int id = finishedOrder(2, 104);
		CommentActivity mine = Robolectric.buildActivity(CommentActivity.class).setup().get();
		ListView list = mine.findViewById(R.id.comment_list);
		// The list's one row is the order just finished, still waiting for a comment.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(text(row, R.id.tv_cook_name).startsWith("李阿姨"));
		assertTrue(row.findViewById(R.id.btn_comment).getVisibility() == View.VISIBLE);
		// a delivery code draws its icon by the cook's name; the row recycled for no code has none
		CommentEntity order = (CommentEntity) list.getAdapter().getItem(0);
		TextView cook = row.findViewById(R.id.tv_cook_name);
		order.setDeliverTypeCD("D02B02");
		// Rebinding the same row with a delivery code set must add the right-hand drawable to the
		// cook's name.
		list.getAdapter().getView(0, row, list);
		assertNotNull(cook.getCompoundDrawables()[2]);
		order.setDeliverTypeCD(null);
		list.getAdapter().getView(0, row, list);
		assertNull(cook.getCompoundDrawables()[2]);

		row.findViewById(R.id.btn_comment).performClick();
		Intent start = shadowOf(mine).getNextStartedActivity();
		AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, start).setup().get();
		comment(add, "下次还点");
		assertEquals("下次还点", commentOf(id).getString("comment"));

		// The screen's own btn_comment switches the list; the wait holds until the one row shows
		// its comment button hidden, the form a commented order takes.
		mine.findViewById(R.id.btn_comment).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1
				&& list.getAdapter().getView(0, null, list).findViewById(R.id.btn_comment).getVisibility() == View.GONE);
		View done = list.getAdapter().getView(0, null, list);
		assertEquals("下次还点", text(done, R.id.order_comment));
		// The stars read back are the 3 set in the comment helper.
		assertEquals(3f, ((RatingBar) done.findViewById(R.id.order_comment_rat)).getRating(), 0f);

		// after a pull up on this tab, leaving it and coming back starts it again from page 1
		pull(list, -1);
		mine.findViewById(R.id.btn_not_comment).performClick();
		waitFor(() -> list.getVisibility() == View.GONE); // nothing waits now
		mine.findViewById(R.id.btn_comment).performClick();
		// The list is visible again only if the reload found the commented order, which sits on
		// page 1.
		waitFor(() -> list.getVisibility() == View.VISIBLE);
	}
}

/*
 * Tests the favourites screens end to end. Favourites are first added on the server through
 * HttpManager, then the screens are opened and checked for list rows, tab switching,
 * swipe-to-delete and the empty-state view. The favourite helper blocks until the add call
 * answers, so the data exists before any activity loads it. Each test logs in with a fresh number
 * from newPhone, so both lists start empty, as the old-screen test's first checks show. The tests
 * lean on AppTestCase's login, waitFor, text and alert.
 */
package com.melvono.cook;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvono.cook.activity.MeActivity;
import com.melvono.cook.activity.MyFavoriteActivity;
import com.melvono.cook.activity.activity2_0.MyFavoriteActivity2_0;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.util.HttpManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class FavoriteTest extends AppTestCase {

	/** Favourites a cook (dishId 0) or a dish through the app's own add call. */
	private static void favourite(int cookId, int dishId) throws Exception {
		// The user id comes from User.cUser(), so login must have run before this helper is
		// called.
		JSONObject body = new JSONObject().put("userId", User.cUser().userId).put("cookId", cookId);
		// A dishId of 0 or less leaves the field out, which makes a cook favourite; favourite(2,
		// 0) sends only userId and cookId, while favourite(1, 101) also sends dishId 101.
		if (dishId > 0) {
			body.put("dishId", dishId);
		}
		// A one-element array lets the anonymous listener set a flag that the local scope can
		// read, since captured locals must be effectively final.
		boolean[] done = new boolean[1];
		HttpManager.getInstance().addDishFavorite(body, new HttpListener() {
			public void success(String response) {
				done[0] = true;
			}

			public void error(Exception e, String content) {
				// An error answer fails the test with the server's content as the message.
				fail(content);
			}
		});
		// Polls until success has run, so the caller continues only once the favourite is stored.
		waitFor(() -> done[0]);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}


	/** Swipes the first row open, as a finger does, then taps the menu's only item (delete). */
	private static void swipeAndDelete(ListView list) {
		// Child 0 of the list is the first visible row; inside it, child 0 is the sliding content
		// and child 1 the menu, as the assertion and click below rely on.
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// Touches are placed halfway down the row and 10 px inside the list's right edge.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		// Down, a short move, a long move, then up. With a 480 px wide list the x values run 470,
		// 430, 70, 70, a 400 px drag to the left.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] xs = {x, x - 40, x - 400, x - 400};
		for (int i = 0; i < actions.length; i++) {
			// Every event shares downTime t and is stamped 20 ms after the one before, so the list
			// sees one continuous gesture.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
			list.dispatchTouchEvent(e);
			// Each obtained event goes back to the pool once dispatched.
			e.recycle();
		}
		// A negative left edge means the content slid left and the menu is showing. Only then is
		// the menu's first child clicked.
		assertTrue("row open", row.getChildAt(0).getLeft() < 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
	}


	@Test
	public void favouriteKitchensAndFoodsAreListedAndDeleted() throws Exception {
		// A cook favourite and a dish favourite are added first, so each tab of the 2.0 screen has
		// exactly one row.
		login(newPhone());
		favourite(2, 0);
		favourite(1, 101);
		Activity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		me.findViewById(R.id.favorite_layout).performClick();
		// Tapping the favourites row on MeActivity must start the 2.0 screen. That intent is then
		// used to build it, so any extras it carries reach the activity.
		Intent opened = shadowOf(me).getNextStartedActivity();
		assertEquals(MyFavoriteActivity2_0.class.getName(), opened.getComponent().getClassName());
		ActivityController<MyFavoriteActivity2_0> screen = Robolectric.buildActivity(MyFavoriteActivity2_0.class, opened).setup();
		Activity a = screen.get();
		ListView kitchens = list(a, R.id.kitchen_favorite_list), foods = list(a, R.id.food_favorite_list);
		waitFor(() -> kitchens.getChildCount() == 1);
		assertEquals("李阿姨", text(kitchens.getChildAt(0), R.id.aunt_name));

		swipeAndDelete(kitchens);
		// The adapter count is checked because the row view can linger after the data is gone.
		waitFor(() -> kitchens.getAdapter().getCount() == 0);
		assertEquals(a.getString(R.string.delete_success), alert());
		// Tapping the cook tab reloads it. With nothing left, the empty view shows and the list is
		// hidden.
		a.findViewById(R.id.favorite_cook_layout).performClick();
		waitFor(() -> a.findViewById(R.id.no_datas).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, kitchens.getVisibility());

		a.findViewById(R.id.favorite_food_layout).performClick();
		waitFor(() -> foods.getVisibility() == View.VISIBLE && foods.getChildCount() == 1);
		assertEquals("回锅肉", text(foods.getChildAt(0), R.id.food_name));
		assertEquals("招牌|微辣", text(foods.getChildAt(0), R.id.food_label));
		// back from a dish, the chosen tab is the one reloaded
		screen.pause().stop().restart().start().resume();
		// The reload on return shows a loading dialog; the swipe waits until it is closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, foods.getVisibility());
		// The food list still visible after the lifecycle round trip means the food tab, not the
		// kitchen tab, was reloaded.
		swipeAndDelete(foods);
		waitFor(() -> foods.getAdapter().getCount() == 0);
		a.findViewById(R.id.favorite_food_layout).performClick();
		waitFor(() -> a.findViewById(R.id.no_datas).getVisibility() == View.VISIBLE);
	}

	@Test
	public void oldFavouriteScreenShowsEmptyTextsAndReloadsOnEvent() throws Exception {
		login(newPhone());
		// The older MyFavoriteActivity opens on the kitchen tab. With no favourites, it shows the
		// kitchen text in no_datas.
		Activity a = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		TextView empty = (TextView) a.findViewById(R.id.no_datas);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.no_favorite_kitchen), empty.getText().toString());
		a.findViewById(R.id.favorite_food_layout).performClick();
		waitFor(() -> empty.getText().toString().equals(a.getString(R.string.no_favorite_food)));

		// a cook favourited elsewhere (the cook's page posts this event) shows up here
		favourite(3, 0);
		// The event is posted only after the server add has finished, so the reload it triggers
		// finds the new cook.
		EventBus.getDefault().post(new MyFavoriteActivity.UpdateFavoriteCookEvent());
		ListView kitchens = list(a, R.id.kitchen_favorite_list);
		waitFor(() -> kitchens.getVisibility() == View.VISIBLE && kitchens.getChildCount() == 1);
		assertEquals("张阿姨", text(kitchens.getChildAt(0), R.id.aunt_name));
		// Once the list has a row, the empty text is hidden.
		assertTrue(empty.getVisibility() == View.GONE);
	}
}

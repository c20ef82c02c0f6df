/*
 * Drives the app's cook pages under Robolectric against the server that AppTestCase starts: the
 * 2.0 page (int extra "cookId") and the two older pages (String extra "cookID"). The tests check
 * what each page shows, where its buttons lead, favourites and stars, paging of comments, failed
 * loads, and how the dish car is handed to an order. Each test builds an activity from an intent,
 * then waits, idling the main looper, until the page's request has filled a view. Intents started
 * by clicks are read back from the shadow's queue. Tests that touch favourites, stars, comments or
 * orders first log in with a fresh phone number, so those flags start unset for that user.
 */
package com.melvono.cook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.activity.AuntDetailActivity;
import com.melvono.cook.activity.CookCommentActivity;
import com.melvono.cook.activity.CookDetail2Activity;
import com.melvono.cook.activity.CookDetailActivity;
import com.melvono.cook.activity.LoginActivity;
import com.melvono.cook.activity.OrderFinishActivity;
import com.melvono.cook.activity.activity2_0.AuntDetailActivity2_0;
import com.melvono.cook.activity.activity2_0.CookDetail2Activity2_0;
import com.melvono.cook.activity.activity2_0.FoodDetailActivity;
import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.domain.DishEntity;
import com.melvono.cook.network.entity.CookDetailEntity;
import com.melvono.cook.util.Constants;
import com.melvono.cook.weight.DishCarLayout;
import com.melvono.cook.weight.listview.EasyListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CookPageTest extends AppTestCase {

	/** Opens a cook page the way its callers do and waits for the dish list. */
	private static Activity open(Class<? extends Activity> page, String key, Object cookId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
		// The 2.0 page reads an Integer id and the older pages read a String id, so the extra's
		// type follows the value passed in. Any other type fails the String cast.
		if (cookId instanceof Integer) {
			intent.putExtra(key, (Integer) cookId);
		} else {
			intent.putExtra(key, (String) cookId);
		}
		Activity a = Robolectric.buildActivity(page, intent).setup().get();
		ListView dishes = a.findViewById(R.id.dishse_list);
		// The adapter stays null until the dish list request returns, so a non-null adapter means
		// the page has loaded. waitFor idles the main looper so the response can be delivered, and
		// gives up after about 10 s.
		waitFor(() -> dishes.getAdapter() != null);
		return a;
	}

	private static void idle() {
		// Runs the main-thread work already posted, without waiting for any request. Tests use it
		// after clicks whose effect stays inside the app.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int icon(Activity a) {
		// Gives the resource id the favourite image's drawable was created from, so tests can
		// compare it with R.drawable ids instead of bitmaps.
		return shadowOf(((ImageView) a.findViewById(R.id.img_favorite)).getDrawable()).getCreatedFromResId();
	}


	@Test
	public void cookPage2_0ShowsTheCookItsDishesAndComments() throws Exception {
		Activity page = open(CookDetail2Activity2_0.class, "cookId", 1);
		assertEquals("王阿姨", text(page, R.id.tv_aunt_name));
		assertEquals("川菜二十年，麻辣鲜香", text(page, R.id.cook_info));
		ListView dishes = page.findViewById(R.id.dishse_list);
		assertEquals(3, dishes.getAdapter().getCount());
		View row = dishes.getAdapter().getView(0, null, dishes);
		assertEquals("回锅肉", text(row, R.id.food_name));
		// The detail link on the first row starts FoodDetailActivity with the dish id as an int
		// extra. Dish 101 is the first dish of cook 1.
		row.findViewById(R.id.look_food_detail).performClick();
		Intent dish = shadowOf(page).getNextStartedActivity();
		assertEquals(FoodDetailActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals(101, dish.getIntExtra("dishId", 0));

		page.findViewById(R.id.aunt_introduce_layout).performClick();
		Intent introduce = shadowOf(page).getNextStartedActivity();
		Activity aunt = Robolectric.buildActivity(AuntDetailActivity2_0.class, introduce).setup().get();
		assertEquals("川菜二十年，麻辣鲜香", text(aunt, R.id.aunt_info_introduce));
		// The introduce area passes the loaded cook as a Serializable extra. The expected eat
		// count is read from that same extra, so the number is not fixed in the test.
		assertEquals(((CookDetailEntity) introduce.getSerializableExtra("cookEntity")).result.eatCount + "人吃过",
				text(aunt, R.id.aunt_eat_people));

		page.findViewById(R.id.btn_cook_comment).performClick();
		Activity comments = Robolectric.buildActivity(CookCommentActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		ListView list = comments.findViewById(R.id.comment_list);
		waitFor(() -> list.getAdapter() != null);
		// other tests of this JVM may have added comments: the seeded one is among them
		List<String> said = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			said.add(text(list.getAdapter().getView(i, null, list), R.id.order_comment));
		}
		assertTrue(said.contains("和老家的味道一样！"));
		// The comment button's label carries the count, and it must equal the number of rows the
		// comment page actually shows.
		assertEquals("评价(" + said.size() + ")", text(page, R.id.btn_cook_comment));
	}

	/** Job 8: a later page of a cook's comments that fails keeps the rows and is asked for again. */
	@Test
	public void failedPageOfCookCommentsIsAskedForAgain() throws Exception {
		// Comments can only be made on a finished order of a logged-in user, so the test logs in
		// first.
		login(newPhone());
		List<String> words = new ArrayList<>();
		// 21 comments at page size 10 fill pages 1 and 2 and put one row on page 3.
		for (int i = 0; i < 21; i++) { // more than two pages
			words.add("第" + i + "条");
		}
		// Dish 107 belongs to cook 3, so these comments are listed among cook 3's comments.
		DishPageTest.commentOnDish107(words);
		// Asks the server directly for page 3 at size 10. Its first comment is what row index 20
		// must show once the list has 20 rows and loads the next page. This way the order the
		// server returns comments in is not assumed.
		String third = JSON.parseObject(post(Constants.GET_COOK_COMMENT_LIST,
				JSON.parseObject("{\"cookId\":3,\"pageIndex\":3,\"pageSize\":10}")))
				.getJSONArray("result").getJSONObject(0).getString("comment");
		Activity comments = Robolectric.buildActivity(CookCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CookCommentActivity.class).putExtra("cookID", "3"))
				.setup().get();
		EasyListView list = comments.findViewById(R.id.comment_list);
		// This is the older comment page, which takes the cook id as a String extra.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20); // a full page loads the next

		// The latest alert is remembered so the wait below can tell the failure alert apart from
		// any earlier one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// With the proxy pointed at a closed port, the load-more request fails. The network is
		// restored before the retry.
		offline(true);
		list.startLoadMore();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		offline(false);
		// After the failure the list stays visible. A second load-more then fetches the missing
		// page, and row index 20 holds page 3's first comment, so no page was skipped.
		assertEquals(View.VISIBLE, list.getVisibility());
		list.startLoadMore();
		waitFor(() -> list.getAdapter().getCount() > 20);
		assertEquals(third, text(list.getAdapter().getView(20, null, list), R.id.order_comment));
	}

	@Test
	public void favouriteOnCookPage2_0AddsOrRemovesByItsFlag() throws Exception {
		Activity page = open(CookDetail2Activity2_0.class, "cookId", 2);
		// Logged out, the 2.0 cook page's favourite sends the user to the older LoginActivity.
		page.findViewById(R.id.img_favorite).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		login(newPhone());
		// A fresh page after login loads the cook with this new user's flag, which starts unset.
		page = open(CookDetail2Activity2_0.class, "cookId", 2);
		assertEquals(R.drawable.ico_favorites_ke, icon(page));
		page.findViewById(R.id.img_favorite).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ico_favorites, icon(page));
		// Reopening the page shows the server kept the favourite, not only the icon.
		page = open(CookDetail2Activity2_0.class, "cookId", 2);
		assertEquals(R.drawable.ico_favorites, icon(page));

		// A second click on a favourited cook removes it. The page picks add or remove from the
		// flag it loaded, and the removal also survives a reload.
		page.findViewById(R.id.img_favorite).performClick();
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ico_favorites_ke, icon(page));
		assertEquals(R.drawable.ico_favorites_ke, icon(open(CookDetail2Activity2_0.class, "cookId", 2)));
	}

	@Test
	public void cookPage2_0ThatFailedToLoadIgnoresFavouriteAndShare() throws Exception {
		login(newPhone());
		// Cook 999 is not in the server's data, so the page's load fails and shows the
		// get_data_fail toast.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookDetail2Activity2_0.class).putExtra("cookId", 999);
		Activity page = Robolectric.buildActivity(CookDetail2Activity2_0.class, intent).setup().get();
		String failed = page.getString(R.string.get_data_fail);
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.img_favorite).performClick();
		page.findViewById(R.id.img_share).performClick();
		idle();
		// Neither click replaced the failure toast, which is how the test sees both buttons were
		// ignored while no cook is loaded.
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cookPage1xStarsADishAndCollectsTheCook() throws Exception {
		login(newPhone());
		// The older page takes its id as a String.
		Activity page = open(CookDetail2Activity.class, "cookID", "2");
		assertEquals("李阿姨", text(page, R.id.tv_aunt_name));
		ListView dishes = page.findViewById(R.id.dishse_list);
		View row = dishes.getAdapter().getView(0, null, dishes);
		assertEquals("红烧肉", text(row, R.id.dish_name));
		row.findViewById(R.id.cook_detail_item_see_detail).performClick();
		assertEquals(104, shadowOf(page).getNextStartedActivity().getIntExtra("dishId", 0));
		// The star count is read before the click, so the check is for an increase of exactly one
		// whatever the count was.
		int stars = ((DishEntity) dishes.getAdapter().getItem(0)).getStarCount();
		row.findViewById(R.id.tv_favorite_counts).performClick();
		// The star request is asynchronous. The row's item turns isStar once it returns.
		waitFor(() -> ((DishEntity) dishes.getAdapter().getItem(0)).isStar());
		assertEquals(stars + 1, ((DishEntity) dishes.getAdapter().getItem(0)).getStarCount());

		page.findViewById(R.id.img_favorite).performClick();
		// The older page reports a favourite with an alert dialog, not a toast, and changes the
		// icon once the request succeeds.
		waitFor(() -> icon(page) == R.drawable.ico_favorites);
		assertEquals("收藏成功", alert());

		// A reopened page shows the server's flags. Clicking favourite or star again brings up a
		// refusing alert at once.
		Activity again = open(CookDetail2Activity.class, "cookID", "2");
		assertEquals(R.drawable.ico_favorites, icon(again));
		again.findViewById(R.id.img_favorite).performClick();
		assertEquals("您已经收藏过该厨房", alert());
		ListView list = again.findViewById(R.id.dishse_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_favorite_counts).performClick();
		assertEquals("您已经赞过该菜品", alert());
	}

	@Test
	public void cookPages1xWithoutTheCookIgnoreTheButtonsThatReadIt() throws Exception {
		login(newPhone());
		for (Class<? extends Activity> type : Arrays.asList(CookDetailActivity.class, CookDetail2Activity.class)) {
			// The latest alert before building the page is remembered, so the wait stops only at
			// one the page itself shows.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			Activity page = Robolectric.buildActivity(type,
					new Intent(RuntimeEnvironment.getApplication(), type).putExtra("cookID", "99")).setup().get();
			// ProgressDialog is a subclass of AlertDialog, so the loading dialog is skipped and
			// the wait ends at the failure alert.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			for (int id : new int[] {R.id.img_favorite, R.id.img_share, R.id.aunt_introduce, R.id.btn_cook_comment,
					R.id.btn_order_tel}) {
				// Not every id is in both layouts. findViewById returns null for a missing one,
				// and it is skipped.
				if (page.findViewById(id) != null) {
					page.findViewById(id).performClick();
				}
			}
			// With no cook loaded, no button may start an activity.
			assertNull(shadowOf(page).getNextStartedActivity());
		}
	}

	@Test
	public void cookPage1xHandsTheCarToTheOrder() throws Exception {
		Activity page = open(CookDetail2Activity.class, "cookID", "1");
		ListView dishes = page.findViewById(R.id.dishse_list);
		ListAdapter today = dishes.getAdapter();
		// tomorrow's menu: today's closes by the hour
		page.findViewById(R.id.btn_tomorrow_dish).performClick();
		// Tomorrow's menu arrives in a new adapter object, so comparing identities shows the
		// reload has happened.
		waitFor(() -> dishes.getAdapter() != today);
		dishes.getAdapter().getView(0, null, dishes).findViewById(R.id.img_car_add2).performClick();
		idle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.car_layout).getVisibility());

		// The bar opens the car dialog. Its calculate button needs a login, so a logged-out user
		// is sent to LoginActivity.
		page.findViewById(R.id.car_layout).performClick();
		idle();
		Dialog car = ShadowDialog.getLatestDialog();
		assertTrue(car.isShowing());
		car.findViewById(R.id.btn_cal_car).performClick();
		idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		login(newPhone());
		// After login the bar is tapped again, and calculate is clicked on the dialog found before
		// the login.
		page.findViewById(R.id.car_layout).performClick();
		idle();
		car.findViewById(R.id.btn_cal_car).performClick();
		idle();
		Intent order = shadowOf(page).getNextStartedActivity();
		assertEquals(OrderFinishActivity.class.getName(), order.getComponent().getClassName());
		// The dish came from tomorrow's menu, so isTodayDish is false. The default is true, so a
		// missing extra fails the check.
		assertFalse(order.getBooleanExtra("isTodayDish", true));
		// the bowl of rice that comes with the dish is in the car, and free
		assertEquals(28, order.getDoubleExtra("totalMoney", 0), 0.001);
		List<DishEntity> carList = (List<DishEntity>) order.getSerializableExtra("carList");
		assertEquals("回锅肉", carList.get(0).getDishName());
		assertEquals("东北大米饭", carList.get(1).getDishName());
		Activity finish = Robolectric.buildActivity(OrderFinishActivity.class, order).setup().get();
		// The order page built from this intent shows the delivery text for cook 1.
		assertEquals("3公里内送餐上门，配送费5元", text(finish, R.id.et_order_type));
	}

	@Test
	public void olderCookPageShowsTheCookItsDetailsAndOrders() throws Exception {
		login(newPhone());
		Activity page = open(CookDetailActivity.class, "cookID", "3");
		assertEquals("张阿姨", text(page, R.id.tv_aunt_name));
		// For cook 3 the transport line is hidden, and the eat line ends with the home-dining text
		// and four seats.
		assertEquals(View.GONE, page.findViewById(R.id.tv_transport).getVisibility());
		assertTrue(text(page, R.id.tv_eat).endsWith("阿姨家里吃，4个座位"));

		page.findViewById(R.id.aunt_introduce).performClick();
		Intent introduce = shadowOf(page).getNextStartedActivity();
		// The older introduce opens AuntDetailActivity with a CookEntity extra, whose meal count
		// the cook page must show.
		Activity aunt = Robolectric.buildActivity(AuntDetailActivity.class, introduce).setup().get();
		assertEquals("张阿姨", text(aunt, R.id.aunt_name));
		assertEquals(((CookEntity) introduce.getSerializableExtra("cookEntity")).getMealCount() + "人吃过",
				text(aunt, R.id.aunt_eat_people));
		assertEquals("粤式靓汤，清淡养生", text(aunt, R.id.aunt_info_introduce));

		// an empty car's bar, or no dish, opens nothing
		DishCarLayout empty = new DishCarLayout(page);
		empty.findViewById(R.id.car_layout).performClick();
		empty.show((DishEntity) null);
		assertFalse(empty.isShow());
		// a car that was filled and closed opens again from its bar
		DishEntity dish = new DishEntity();
		dish.setDishName("老火例汤");
		DishCarLayout filled = new DishCarLayout(page);
		filled.show(new ArrayList<>(Arrays.asList(dish)));
		filled.findViewById(R.id.car_layout).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The filled car is dismissed so the later lookup of the latest dialog finds the page's
		// own car.
		filled.dismiss();

		ListView dishes = page.findViewById(R.id.dishse_list);
		// The first row's plus adds that dish, and the car arrow then opens the car dialog.
		dishes.getAdapter().getView(0, null, dishes).findViewById(R.id.img_car_add).performClick();
		idle();
		page.findViewById(R.id.ico_car_dow).performClick();
		idle();
		// a second 老火例汤, a dish without rice, from the car
		Dialog car = ShadowDialog.getLatestDialog();
		ListView rows = car.findViewById(R.id.dish_list);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.img_car_add).performClick();
		car.findViewById(R.id.btn_cal_car).performClick();
		idle();
		Intent order = shadowOf(page).getNextStartedActivity();
		assertEquals(OrderFinishActivity.class.getName(), order.getComponent().getClassName());
		// The car holds two of the dish and no rice, so 36 works out to 18 for each.
		assertEquals(36, order.getDoubleExtra("totalMoney", 0), 0.001);
	}
}

/*
 * Exercises the home screens under Robolectric. It covers the launcher's tab bar and its car
 * total, and the 2.0 dish list with plus, minus, refresh, choices and the cook view. It also
 * covers the older nearby-cooks home with banners, the version check, the address change and the
 * map, and the auto-scroll and touch handling of the banner widgets. List tests go through the
 * app's requests and wait by idling the main looper. Widget tests build views in a bare Activity
 * and move the looper's clock forward with idleFor, so timers fire without real waiting. DishCar
 * is static state shared by the pages and the tab bar, and AppTestCase empties it before each
 * test.
 */
package com.melvono.cook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.baidu.mapapi.map.MapView;
import com.melvono.cook.activity.ChangeAddressActivity;
import com.melvono.cook.activity.CookApplication;
import com.melvono.cook.activity.CookDetail2Activity;
import com.melvono.cook.activity.HtmlActivity;
import com.melvono.cook.activity.MainHomeActivity;
import com.melvono.cook.activity.MainHomeMapActivity;
import com.melvono.cook.activity.MainTabActivity;
import com.melvono.cook.activity.activity2_0.DishCarActivity;
import com.melvono.cook.activity.activity2_0.FoodDetailActivity;
import com.melvono.cook.activity.activity2_0.LoginActivity2_0;
import com.melvono.cook.activity.activity2_0.MainHomeActivity2_0;
import com.melvono.cook.adapter.adapter2_0.CookAdatper;
import com.melvono.cook.domain.AdEntity;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.network.entity.BannerListEntity;
import com.melvono.cook.network.entity.DishListEntity2;
import com.melvono.cook.weight.BannerLayout;
import com.melvono.cook.weight.BannerView;
import com.melvono.cook.weight.PullToRefreshView;
import com.melvono.cook.weight.custom2_0.BannerLayout2_0;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestCase {

	/** Job 0: the launcher's tab bar; order needs login, the car total follows DishCar, back exits. */
	@Test
	public void tabBarStartsTheApp() throws Exception {
		// Robolectric builds the app's own Application class from the manifest, and the test
		// checks that.
		assertTrue(RuntimeEnvironment.getApplication() instanceof CookApplication);
		Activity tab = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		TabHost host = (TabHost) tab.findViewById(android.R.id.tabhost);
		ShadowActivity shadow = shadowOf(tab);
		assertEquals("home", host.getCurrentTabTag());

		// With an empty car the car button only shows a toast. Logged out, the order tab starts
		// the login page and the current tab stays home.
		tab.findViewById(R.id.main_dish_car).performClick();
		assertEquals("请选择你想吃的菜", ShadowToast.getTextOfLatestToast());
		tab.findViewById(R.id.order_layout).performClick();
		assertEquals(LoginActivity2_0.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertEquals("home", host.getCurrentTabTag());

		// The me tab opens without a login, and the order tab opens after one.
		tab.findViewById(R.id.me_layout).performClick();
		assertEquals("me", host.getCurrentTabTag());
		login(newPhone());
		tab.findViewById(R.id.order_layout).performClick();
		assertEquals("order", host.getCurrentTabTag());

		// A dish put straight into DishCar (2 at 28) makes the car button open DishCarActivity and
		// the tab bar show a count. Clearing the car hides the count and sets the price to ￥0.
		DishListEntity2 dish = new DishListEntity2();
		dish.dishId = 101;
		dish.dishPrice = 28;
		dish.buyCount = 2;
		DishCar.updateDish(dish);
		tab.findViewById(R.id.main_dish_car).performClick();
		assertEquals(DishCarActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> tab.findViewById(R.id.dish_car_all_num).getVisibility() == View.VISIBLE);
		DishCar.clearDishCar();
		waitFor(() -> tab.findViewById(R.id.dish_car_all_num).getVisibility() == View.GONE);
		assertEquals("￥0", text(tab, R.id.dish_car_all_price));

		// Back on the tab bar finishes it.
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tab.isFinishing());
	}

	/** Job 1: a plus puts the dish in the car and the tab bar's total; a row opens the dish. */
	@Test
	public void plusPutsADishInTheCar() throws Exception {
		Activity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The home page is started from the tab activity, and the car total is read from the tab
		// bar's views.
		Activity home = Robolectric.buildActivity(MainHomeActivity2_0.class,
				new Intent(tab, MainHomeActivity2_0.class)).setup().get();
		ListView list = (ListView) home.findViewById(R.id.home_listview);
		// The server's home list has 7 dishes, and the banner loads 2 ads.
		waitFor(() -> list.getAdapter().getCount() == 7);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("回锅肉", text(row, R.id.food_name));
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.page_dot);
		waitFor(() -> dots.getChildCount() == 2); // a dot for each banner

		// Two plus clicks give count 2 and a total of 2 × 28 = 56.0. One minus then leaves 28.0.
		row.findViewById(R.id.food_add_img).performClick();
		row.findViewById(R.id.food_add_img).performClick();
		assertEquals("2", text(row, R.id.food_count));
		assertEquals(2, DishCar.getTotalNum());
		waitFor(() -> text(tab, R.id.dish_car_all_price).equals("￥56.0"));
		assertEquals("2", text(tab, R.id.dish_car_all_num));
		row.findViewById(R.id.food_subtract_img).performClick();
		assertEquals(28.0, DishCar.getTotalPrice(), 0);

		row.findViewById(R.id.info_root).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(FoodDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row's info area opens the dish page with id 101 as an int.
		assertEquals(101, detail.getIntExtra("dishId", 0));

		// a pull to refresh brings new rows: a dish in the car keeps its count, with the fresh stock
		DishCar.getDishs().get(0).inventory = 0;
		// Item 1 is remembered as an object, so a new object in that place means the refreshed
		// rows have arrived.
		Object second = list.getAdapter().getItem(1);
		((MainHomeActivity2_0) home).onHeaderRefresh((PullToRefreshView) home.findViewById(R.id.main_pull_refresh_view));
		waitFor(() -> list.getAdapter().getItem(1) != second);
		row = list.getAdapter().getView(0, null, list);
		assertEquals("1", text(row, R.id.food_count));
		assertEquals(View.VISIBLE, row.findViewById(R.id.mNumRoot).getVisibility());

		// a dish with an empty picture list gets its row too
		DishListEntity2 dish = (DishListEntity2) list.getAdapter().getItem(1);
		dish.dishPicturesUrl = new ArrayList<>();
		// The old row is passed as convertView, so the recycled-view path has to handle the empty
		// picture list.
		assertEquals(dish.dishName, text(list.getAdapter().getView(1, row, list), R.id.food_name));
	}

	/** Job 1: order type, category and sort choices, the cook list and load more. */
	@Test
	public void choicesReloadTheList() throws Exception {
		Activity home = Robolectric.buildActivity(MainHomeActivity2_0.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.home_listview);
		waitFor(() -> list.getAdapter().getCount() == 7);
		PullToRefreshView pull = (PullToRefreshView) home.findViewById(R.id.main_pull_refresh_view);
		AtomicInteger changes = new AtomicInteger();
		// The observer counts notifyDataSetChanged calls on this adapter. It stops counting once
		// the list gets another adapter, as it does in the cook view.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes.incrementAndGet();
			}
		});

		// a quick pull-up after a choice: page 1 still replaces the list
		home.findViewById(R.id.tomorrowMid).performClick();
		((MainHomeActivity2_0) home).onFooterRefresh(pull);
		// The tomorrowMid choice sets order type 2. Two changes, the choice's reload and the quick
		// footer load, still leave 7 rows, so page 1 did not add to itself.
		assertEquals(2, DishCar.getOrderType());
		waitFor(() -> changes.get() == 2);
		assertEquals(7, list.getAdapter().getCount());

		// Sort and category each open an item dialog. choose clicks the item whose text matches.
		home.findViewById(R.id.sort_layout).performClick();
		choose("价格最低");
		waitFor(() -> name(list, 0).equals("麻婆豆腐"));
		assertEquals("价格最低", text(home, R.id.sort_text));
		home.findViewById(R.id.classify_layout).performClick();
		choose("汤羹");
		// The soup category holds two dishes, in the order checked.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("老火例汤", name(list, 0));
		assertEquals("腌笃鲜", name(list, 1));

		// load more asks for page 2, which is empty: nothing is added twice
		changes.set(0);
		((MainHomeActivity2_0) home).onFooterRefresh(pull);
		// One change and still 2 rows, so the empty page 2 added nothing.
		waitFor(() -> changes.get() == 1);
		assertEquals(2, list.getAdapter().getCount());

		// The toggle switches to the cook adapter, and its label changes to name the list view.
		// Each cook row lists its dishes under childRoot.
		home.findViewById(R.id.at_kitchen_look).performClick();
		assertEquals("列表", text(home, R.id.at_kitchen_look));
		waitFor(() -> list.getAdapter() instanceof CookAdatper && list.getAdapter().getCount() == 2);
		View cook = list.getAdapter().getView(0, null, list);
		assertEquals("李阿姨", text(cook, R.id.aunt_name));
		assertEquals("腌笃鲜", text(((ViewGroup) cook.findViewById(R.id.childRoot)).getChildAt(0), R.id.food_name));
	}

	private static String name(ListView list, int i) {
		// The cast to DishListEntity2 fails once the list shows cooks.
		return ((DishListEntity2) list.getAdapter().getItem(i)).dishName;
	}

	private static void choose(String item) {
		// Looks only in the latest dialog and matches the exact item text. A missing item fails
		// the test instead of clicking nothing.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(item)) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/** Job 2: cooks near the location, banner ads, the version check, change address, the map. */
	@Test
	public void nearbyCooks1x() throws Exception {
		// The GPS location is set before the page is built, so the first nearby request uses it
		// and the address line shows these coordinates.
		locateAt(31.229, 121.455);
		Context app = RuntimeEnvironment.getApplication();
		// The package's version name is lowered to 0.9 before the page starts, and the test then
		// expects the upgrade dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		ListView cooks = (ListView) home.findViewById(R.id.aunt_list);
		waitFor(() -> cooks.getAdapter() != null && cooks.getAdapter().getCount() == 3);
		assertEquals("张阿姨", text(cooks.getAdapter().getView(0, null, cooks), R.id.tv_aunt_name));
		assertEquals("31.229000, 121.455000附近", text(home, R.id.tv_current_address));

		ViewGroup banner = (ViewGroup) home.findViewById(R.id.banner_layout);
		waitFor(() -> banner.getChildCount() == 2);
		// The first banner opens HtmlActivity with its ad's link as linkUrl.
		banner.getChildAt(0).performClick();
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://service.example/res/html/newuser.html", ad.getStringExtra("linkUrl"));

		waitFor(() -> upgradeDialog() != null);
		// The positive button leads to an ACTION_VIEW intent for the app package. The wait allows
		// for it being started later.
		upgradeDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://service.example/res/app/cook.apk", download.getDataString());

		// A null view is allowed here: the list's click listener still runs for position 0 and
		// sends that cook's id as a String.
		cooks.performItemClick(null, 0, 0);
		Intent cookPage = shadowOf(home).getNextStartedActivity();
		assertEquals(CookDetail2Activity.class.getName(), cookPage.getComponent().getClassName());
		assertEquals("3", cookPage.getStringExtra("cookID"));

		// change address: the picker's current location is now near 李阿姨
		home.findViewById(R.id.current_address).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ChangeAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The location is moved before the picker is built, so its current-location choice returns
		// the new point.
		locateAt(31.188, 121.447);
		Activity picker = Robolectric.buildActivity(ChangeAddressActivity.class, pick.intent).setup().get();
		picker.findViewById(R.id.current_loaction_layout).performClick();
		waitFor(picker::isFinishing);
		// Results are not passed between activities built separately, so the picker's result
		// intent is handed to the home page by hand.
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("31.188000, 121.447000附近", text(home, R.id.tv_current_address));
		waitFor(() -> text(cooks.getAdapter().getView(0, null, cooks), R.id.tv_aunt_name).equals("李阿姨"));

		// the map gets the list's location and pins every cook
		home.findViewById(R.id.home_map).performClick();
		Intent toMap = shadowOf(home).getNextStartedActivity();
		// The map receives the latitude as a String.
		assertEquals("31.188", toMap.getStringExtra("latitude"));
		Activity map = Robolectric.buildActivity(MainHomeMapActivity.class, toMap).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.map_view);
		// Each of the three cooks is pinned as a child view of MapView, and tapping a pin opens
		// that cook's page.
		waitFor(() -> mapView.getChildCount() == 3);
		View pin = mapView.getChildAt(0);
		assertEquals("李阿姨", text(pin, R.id.tv_cook_name));
		pin.performClick();
		assertEquals("2", shadowOf(map).getNextStartedActivity().getStringExtra("cookID"));
		map.findViewById(R.id.home_list).performClick();
		// The list button on the map finishes the map.
		assertTrue(map.isFinishing());
	}

	/** Jobs 1 and 2: a second load keeps one banner timer; a touch pauses auto-scroll, not ends it. */
	@Test
	public void bannersScrollOnAfterASecondLoadAndATouch() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<BannerListEntity.BannerEntity> ads = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			ads.add(new BannerListEntity().new BannerEntity());
		}
		BannerLayout2_0 banner = new BannerLayout2_0(a);
		banner.layout(0, 0, 300, 100);
		// Loading twice must leave one timer: 5 s of looper time moves one page, to index 1, not
		// two.
		banner.loadDatas(new LinearLayout(a), ads);
		banner.loadDatas(new LinearLayout(a), ads);
		fiveSeconds();
		assertEquals(1, banner.getCurrentScreenIndex());
		touch(banner);
		fiveSeconds();
		// 5 s after a tap, the index is still 1.
		assertEquals(1, banner.getCurrentScreenIndex());

		// Empty URLs give three pages with the default drawable. Loading again keeps 3 dots, one
		// per picture, not 6.
		List<String> pics = Arrays.asList("", "", "");
		LinearLayout dots = new LinearLayout(a);
		BannerLayout banner1x = new BannerLayout(a);
		banner1x.layout(0, 0, 300, 100);
		banner1x.loadDatas(dots, pics, R.drawable.index_banner, true);
		banner1x.loadDatas(dots, pics, R.drawable.index_banner, true);
		assertEquals(3, dots.getChildCount());
		fiveSeconds();
		assertEquals(1, banner1x.getCurrentScreenIndex());
		touch(banner1x);
		fiveSeconds();
		assertEquals(1, banner1x.getCurrentScreenIndex());
		// a banner loaded without auto-scroll stays put after a touch
		banner1x.loadDatas(dots, pics, R.drawable.index_banner, false);
		touch(banner1x);
		fiveSeconds();
		assertEquals(0, banner1x.getCurrentScreenIndex());
	}

	/** A cook's pictures: a second auto-scrolling load leaves one timer, one page a turn. */
	@Test
	public void pictureBannerKeepsOneTimer() throws Exception {
		BannerView banner = new BannerView(Robolectric.buildActivity(Activity.class).setup().get());
		ViewPager pager = banner.findViewById(R.id.binner_view);
		banner.loadDatas(null, Arrays.asList("", "", ""), R.drawable.index_pic, true);
		banner.loadDatas(null, Arrays.asList("", "", ""), R.drawable.index_pic, true);
		// Waits for the first turn, lets 0.5 s more pass and stops the banner. Being one page
		// along, at index 1, shows only one timer ran.
		waitFor(() -> pager.getCurrentItem() != 0);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		banner.stop();
		assertEquals(1, pager.getCurrentItem());
		// titles given with one picture are not read for three new ones
		banner.setBinnerData(new ArrayList<>(Arrays.asList(new ImageView(banner.getContext()))),
				new ArrayList<>(Arrays.asList("标题")));
		banner.loadDatas(null, Arrays.asList("", "", ""), R.drawable.index_pic, false);
		pager.setCurrentItem(2);
		// The title view stays hidden on page 2, even though a title list was set before.
		assertEquals(View.GONE, banner.findViewById(R.id.tv_title).getVisibility());
	}

	/** Jobs 1 and 2: banners whose pictures open a link still swipe, and a tap opens the link. */
	@Test
	public void bannersWithLinksSwipe() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<BannerListEntity.BannerEntity> ads = new ArrayList<>();
		List<AdEntity> ads1x = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			ads.add(new BannerListEntity().new BannerEntity());
			// Only the 2.0 ads get a content link. The older ads are left empty.
			ads.get(i).contentUrl = "http://service.example/res/html/newuser.html";
			ads1x.add(new AdEntity());
		}
		BannerLayout2_0 banner = new BannerLayout2_0(a);
		banner.loadDatas(new LinearLayout(a), ads);
		BannerLayout banner1x = new BannerLayout(a);
		banner1x.loadDatas(new LinearLayout(a), ads1x);
		FrameLayout frame = new FrameLayout(a);
		a.setContentView(frame);
		for (ViewGroup b : Arrays.asList(banner, banner1x)) {
			frame.addView(b);
			// Measuring and laying out at 300 × 100 gives the widgets a width, so a drag from 250
			// to 10 crosses most of a page and moves one.
			b.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
			b.layout(0, 0, 300, 100);
			drag(b, 250, 200, 10);
		}
		assertEquals(1, banner.getCurrentScreenIndex());
		assertEquals(1, banner1x.getCurrentScreenIndex());
		// A single x is a tap at 150. After idling, the linked 2.0 banner starts HtmlActivity.
		drag(banner, 150);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HtmlActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A finger put down at the first x, moved through the others and lifted. */
	private static void drag(View banner, float... xs) {
		// Sends xs.length + 1 events: a down at xs[0], a move at each later x, and an up at the
		// last x, each 16 ms apart. With one x it is a down and an up on the same spot. An empty
		// xs throws on xs[-1].
		for (int i = 0; i <= xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			banner.dispatchTouchEvent(MotionEvent.obtain(0, i * 16, action, xs[Math.min(i, xs.length - 1)], 50, 0));
		}
	}

	private static void fiveSeconds() {
		// Moves the main looper's clock forward 5 s and runs every message that comes due, so
		// auto-scroll timers fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** A tap: down and up on the same spot. */
	private static void touch(View banner) {
		// Calls onTouchEvent directly, skipping dispatch and interception by child views.
		banner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static AlertDialog upgradeDialog() {
		// Searches every shown dialog, not just the latest, and matches the one still showing by
		// its message text. Returns null until it appears.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("是否下载新版本")) {
				return (AlertDialog) d;
			}
		}
		return null;
	}
}

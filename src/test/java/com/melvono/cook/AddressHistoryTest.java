/*
 * Tests address history and the map screens. It covers ChangeAddressActivity's search and
 * current-location picks, DeliverAddressActivity's nearby list and its hand-off to
 * ChangeAddressActivity, MapSearch's reverse lookup, MealAddressMapActivity's centring, and the
 * AddressService store the screens write to. locateAt sets the device location before a screen
 * asks for it. Results are read from the intents the activities set when they finish, and picks
 * are checked again through AddressService.getAll.
 */
package com.melvono.cook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MKEvent;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.melvono.cook.activity.ChangeAddressActivity;
import com.melvono.cook.activity.DeliverAddressActivity;
import com.melvono.cook.activity.MealAddressMapActivity;
import com.melvono.cook.domain.AddrHistoryEntity;
import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.sqlite.AddressService;
import com.melvono.cook.util.MapSearch;
import com.melvono.cook.util.SharePreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressHistoryTest extends AppTestCase {


	private static AddrHistoryEntity place(String address, double latitude, double longitude) {
		// The name is the address with a prefix, so a returned name can be told apart from the
		// address; the history gives the name back as null.
		AddrHistoryEntity e = new AddrHistoryEntity();
		e.setName("名" + address);
		e.setAddress(address);
		e.setLatitude(latitude);
		e.setLongitude(longitude);
		return e;
	}


	@Test
	public void searchAPlaceThenPickItFromHistory() throws Exception {
		ChangeAddressActivity change = Robolectric.buildActivity(ChangeAddressActivity.class,
				new Intent().putExtra("isDeliver", true)).setup().get();
		// With isDeliver the current-location row is hidden, and the clear row is hidden because
		// the history is still empty.
		assertEquals(View.GONE, change.findViewById(R.id.current_loaction_layout).getVisibility());
		assertEquals(View.GONE, change.findViewById(R.id.layout_clear_layout).getVisibility());
		((EditText) change.findViewById(R.id.et_address)).setText("徐家汇");
		// no point yet and no known location: no place
		change.findViewById(R.id.iv_1).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("未搜索到地址，请重新输入", alert());
		// the answer is placed at the device's last known location
		locateAt(31.2, 121.44);
		change.findViewById(R.id.iv_1).performClick();
		ListView rows = change.findViewById(R.id.address_list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// The row is named by the search text, while the result below carries a longer address.
		assertEquals("徐家汇", text(rows.getAdapter().getView(0, null, rows), R.id.tv_name));
		shadowOf(rows).performItemClick(0);
		assertTrue(change.isFinishing());
		// A row click finishes the screen at once with the address and coordinates as extras.
		assertEquals("上海徐家汇", shadowOf(change).getResultIntent().getStringExtra("address"));
		assertEquals(31.2, shadowOf(change).getResultIntent().getDoubleExtra("latitude", 0), 1e-6);

		// the history keeps the address (the table has no name column)
		ChangeAddressActivity again = Robolectric.buildActivity(ChangeAddressActivity.class).setup().get();
		ListView history = again.findViewById(R.id.address_list);
		assertEquals(1, history.getAdapter().getCount());
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("上海徐家汇", text(row, R.id.tv_address));
		// The name field of a history row is shown as an empty string.
		assertEquals("", text(row, R.id.tv_name));
		assertEquals(View.VISIBLE, again.findViewById(R.id.layout_clear_layout).getVisibility());
		again.findViewById(R.id.layout_clear_layout).performClick();
		// Clearing empties both the shown list and the stored table.
		assertEquals(0, history.getAdapter().getCount());
		assertTrue(new AddressService(again).getAll().isEmpty());
	}

	@Test
	public void currentLocationBecomesTheAddress() throws Exception {
		ChangeAddressActivity change = Robolectric.buildActivity(ChangeAddressActivity.class).setup().get();
		// no known location: the point 0,0 is no place
		change.findViewById(R.id.current_loaction_layout).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("定位失败，请手动选择地址", alert());
		locateAt(31.2, 121.44);
		change.findViewById(R.id.current_loaction_layout).performClick();
		waitFor(change::isFinishing);
		Intent result = shadowOf(change).getResultIntent();
		assertEquals(31.2, result.getDoubleExtra("latitude", 0), 1e-6);
		assertEquals(121.44, result.getDoubleExtra("longitude", 0), 1e-6);
		// A location pick's address is its coordinates printed to six decimals as "latitude,
		// longitude": 31.2 and 121.44 give "31.200000, 121.440000", and that same text is stored
		// in the history.
		assertEquals("31.200000, 121.440000", result.getStringExtra("address"));
		assertEquals("31.200000, 121.440000", new AddressService(change).getAll().get(0).getAddress());
	}

	@Test
	public void deliveryAddressFromPlacesNearbyOrASearch() throws Exception {
		// The location is set before the screen opens, because its nearby list loads from it
		// during setup.
		locateAt(31.2, 121.44);
		DeliverAddressActivity deliver = Robolectric.buildActivity(DeliverAddressActivity.class).setup().get();
		ListView rows = deliver.findViewById(R.id.address_list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		assertEquals("小区", text(rows.getAdapter().getView(0, null, rows), R.id.tv_name));
		shadowOf(rows).performItemClick(0);
		Intent result = shadowOf(deliver).getResultIntent();
		assertEquals(31.2, result.getDoubleExtra("latitude", 0), 1e-6);
		assertEquals(121.44, result.getDoubleExtra("longitude", 0), 1e-6);

		// the search box opens ChangeAddressActivity, whose pick is handed back
		DeliverAddressActivity search = Robolectric.buildActivity(DeliverAddressActivity.class).setup().get();
		search.findViewById(R.id.et_address).performClick();
		ShadowActivity.IntentForResult change = shadowOf(search).getNextStartedActivityForResult();
		assertTrue(change.intent.getBooleanExtra("isDeliver", false));
		// The result is delivered as if ChangeAddressActivity had returned, and
		// DeliverAddressActivity finishes, passing the address and coordinates on.
		shadowOf(search).receiveResult(change.intent, Activity.RESULT_OK, new Intent().putExtra("name", "静安寺")
				.putExtra("address", "南京西路1686号").putExtra("latitude", 31.223).putExtra("longitude", 121.445));
		assertTrue(search.isFinishing());
		assertEquals("南京西路1686号", shadowOf(search).getResultIntent().getStringExtra("address"));
		assertEquals(31.223, shadowOf(search).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
	}

	/** A failed address search keeps the stored address and tells the listener of its error. */
	@Test
	public void failedAddressSearchKeepsTheStoredAddress() throws Exception {
		MapSearch search = new MapSearch(RuntimeEnvironment.getApplication());
		List<Integer> errors = new ArrayList<>();
		search.registerResultListener(new MapSearch.ResultListener() {
			public void getAddress(MKAddrInfo addrInfo, int error) {
				errors.add(error);
			}

			public void getPoiList(MKPoiResult poiResult, int error) {
			}
		});
		// The first lookup reports error 0, and the lookup at 0,0 reports ERROR_RESULT_NOT_FOUND.
		search.seachByGeoPoint(31.2, 121.44);
		search.seachByGeoPoint(0, 0);
		waitFor(() -> errors.size() == 2);
		// The stored address is still the coordinate text from the successful lookup after the
		// failed one.
		assertEquals("31.200000, 121.440000", SharePreferencesUtils.getAddress(RuntimeEnvironment.getApplication()));
		// the map SDK hands on no address with its error
		search.onGetAddrResult(null, MKEvent.ERROR_RESULT_NOT_FOUND);
		// A null address with an error still reaches the listener with its code, making three
		// reports in order.
		assertEquals(Arrays.asList(0, MKEvent.ERROR_RESULT_NOT_FOUND, MKEvent.ERROR_RESULT_NOT_FOUND), errors);
		search.destory();
	}

	@Test
	public void mealAddressMapShowsTheCookOrWhereIAm() throws Exception {
		CookEntity cook = new CookEntity();
		cook.setCookName("王阿姨");
		cook.setAddress("上海市徐汇区天钥桥路100弄");
		cook.setLatitude("31.193");
		// The cook's coordinates are strings, yet the map centre reads back as the number.
		cook.setLongitude("121.441");
		MealAddressMapActivity map = Robolectric.buildActivity(MealAddressMapActivity.class,
				new Intent().putExtra("cookEntity", cook)).setup().get();
		MapView mapView = map.findViewById(R.id.map_view);
		// getLatitudeE6 is in millionths of a degree: 31193000 / 1e6 = 31.193.
		assertEquals(31.193, mapView.getMapCenter().getLatitudeE6() / 1e6, 1e-6);
		// The bubble with the cook's name and address is the last child added to the map view.
		View bubble = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("王阿姨", text(bubble, R.id.tv_cook_name));
		assertEquals("上海市徐汇区天钥桥路100弄", text(bubble, R.id.tv_cook_address));

		locateAt(31.2, 121.44);
		MealAddressMapActivity here = Robolectric.buildActivity(MealAddressMapActivity.class).setup().get();
		MapView hereView = here.findViewById(R.id.map_view);
		// the location button centres the map on the last fix
		here.findViewById(R.id.img_location).performClick();
		// The map centre may still be at latitude 0 right after the click, so the test waits for
		// it to move.
		waitFor(() -> hereView.getMapCenter().getLatitudeE6() != 0);
		assertEquals(31.2, hereView.getMapCenter().getLatitudeE6() / 1e6, 1e-6);
		assertEquals(121.44, hereView.getMapCenter().getLongitudeE6() / 1e6, 1e-6);
	}

	@Test
	public void historyKeepsEachAddressOnceInTheOrderSaved() {
		AddressService service = new AddressService(RuntimeEnvironment.getApplication());
		// A second save of the same address is skipped, so the first coordinates (31.19, not 39.9)
		// remain, and entries come back in save order with rising ids.
		service.save(place("天钥桥路1号", 31.19, 121.43));
		service.save(place("南京西路1686号", 31.22, 121.44));
		service.save(place("天钥桥路1号", 39.9, 116.4));
		List<AddrHistoryEntity> all = service.getAll();
		assertEquals(2, all.size());
		assertEquals("天钥桥路1号", all.get(0).getAddress());
		assertEquals(31.19, all.get(0).getLatitude(), 1e-9);
		assertEquals("南京西路1686号", all.get(1).getAddress());
		assertEquals(121.44, all.get(1).getLongitude(), 1e-9);
		assertNull(all.get(0).getName());
		assertTrue(all.get(0).getId() < all.get(1).getId());
		assertEquals("南京西路1686号", service.get(all.get(1).getId()).getAddress());
		assertTrue(service.hasEntityByAddr("天钥桥路1号"));
	}

	@Test
	public void bulkSaveKeepsDuplicatesAndDeleteAllEmptiesTheHistory() {
		AddressService service = new AddressService(RuntimeEnvironment.getApplication());
		// The list form of save stores duplicates, unlike saving one entity at a time.
		service.save(Arrays.asList(place("世纪大道8号", 31.23, 121.5), place("世纪大道8号", 31.23, 121.5)));
		assertEquals(2, service.getAll().size());
		Integer id = service.getAll().get(0).getId();
		service.deleteAll();
		assertTrue(service.getAll().isEmpty());
		// get for a deleted id returns an entity whose address is null, not null itself.
		assertNull(service.get(id).getAddress());
		assertTrue(!service.hasEntityByAddr("世纪大道8号"));
	}
}

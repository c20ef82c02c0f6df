/*
 * Tests the user's saved delivery addresses through MyAddressActivity, the newer
 * AddAddressActivity2_0 form and the older AddAddressActivity. It covers adding, editing and
 * deleting, field checks, a city the form's list lacks, and refusing out-of-range picks. Each test
 * logs in a fresh number and fills a form. place() answers the form's DeliverAddressActivity
 * request with a fixed street and given coordinates. The saved rows are then read back as
 * AddressEntity2_0.Address1 from the list adapter, and openList waits because the list loads
 * asynchronously.
 */
package com.melvono.cook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.activity.AddAddressActivity;
import com.melvono.cook.activity.DeliverAddressActivity;
import com.melvono.cook.activity.MyAddressActivity;
import com.melvono.cook.activity.activity2_0.AddAddressActivity2_0;
import com.melvono.cook.network.entity.AddressEntity2_0;
import com.melvono.cook.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTestCase {

	/**
	 * Writes a field; reading uses the two-argument text(View, id) overload instead.
	 */
	private static void text(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}


	/** The place DeliverAddressActivity hands back to the form. */
	private static void place(Activity form, double latitude, double longitude) {
		// The place row must start DeliverAddressActivity for a result; the answer always carries
		// the same street, so the form's street becomes that street.
		form.findViewById(R.id.addr_select_layout).performClick();
		ShadowActivity.IntentForResult select = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(DeliverAddressActivity.class.getName(), select.intent.getComponent().getClassName());
		shadowOf(form).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("name", "徐家汇")
				.putExtra("address", "天钥桥路1号").putExtra("latitude", latitude).putExtra("longitude", longitude));
	}

	private static MyAddressActivity openList(Intent intent) throws Exception {
		MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class, intent).setup().get();
		// Returns once the list shows either the empty view or an adapter.
		waitFor(() -> list.findViewById(R.id.no_datas).getVisibility() == View.VISIBLE
				|| ((ListView) list.findViewById(R.id.address_list)).getAdapter() != null);
		return list;
	}


	@Test
	public void addEditAndDeleteMyAddresses() throws Exception {
		login(newPhone());
		MyAddressActivity list = openList(new Intent());
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_datas).getVisibility());

		list.findViewById(R.id.right_layout).performClick();
		// The list's top-right button starts the add form for a result.
		Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
		AddAddressActivity2_0 form = Robolectric.buildActivity(AddAddressActivity2_0.class, add).setup().get();
		// The form fills its city field asynchronously, and the pickers are used only after that.
		waitFor(() -> text(form.getWindow().getDecorView(), R.id.addr_city).length() > 0);
		form.findViewById(R.id.addr_city_layout).performClick();
		// The second item is picked in both the city and district dialogs; the saved entity later
		// carries that district's code.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		form.findViewById(R.id.addr_districts_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("北京", text(form.getWindow().getDecorView(), R.id.addr_city));
		assertEquals("海淀区", text(form.getWindow().getDecorView(), R.id.addr_districts));
		text(form, R.id.addr_user, "李雷");
		text(form, R.id.addr_phone, "13912345678");
		place(form, 39.96, 116.31);
		assertEquals("天钥桥路1号", text(form.getWindow().getDecorView(), R.id.addr_street));
		// The same top-right button saves; the form finishes and shows a toast.
		form.findViewById(R.id.right_layout).performClick();
		waitFor(form::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		ListView rows = list.findViewById(R.id.address_list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("李雷", text(row, R.id.tv_user_name));
		assertEquals("天钥桥路1号", text(row, R.id.tv_address));
		AddressEntity2_0.Address1 saved = (AddressEntity2_0.Address1) rows.getAdapter().getItem(0);
		// The district code and coordinates survive the round trip through the server into the
		// list item.
		assertEquals("002002", saved.districtCode);
		assertEquals(39.96, saved.latitude, 1e-9);

		// edit: a row opens the form with the address
		shadowOf(rows).performItemClick(0);
		Intent open = shadowOf(list).getNextStartedActivity();
		AddAddressActivity2_0 edit = Robolectric.buildActivity(AddAddressActivity2_0.class, open).setup().get();
		assertEquals("李雷", text(edit.getWindow().getDecorView(), R.id.addr_user));
		text(edit, R.id.addr_phone, "13987654321");
		edit.findViewById(R.id.right_layout).performClick();
		waitFor(edit::isFinishing);
		// the list behind it shows the change
		waitFor(() -> "13987654321".equals(((AddressEntity2_0.Address1) rows.getAdapter().getItem(0)).linkTel));
		assertEquals("天钥桥路1号", ((AddressEntity2_0.Address1) rows.getAdapter().getItem(0)).addressName);

		// delete through the row's swipe menu
		ViewGroup menuRow = (ViewGroup) rows.getAdapter().getView(0, null, rows);
		((ViewGroup) menuRow.getChildAt(1)).getChildAt(0).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 0);
		assertEquals("删除成功", alert());
		// A fresh list confirms the deletion reached the server, not just the adapter.
		assertEquals(View.VISIBLE, openList(new Intent()).findViewById(R.id.no_datas).getVisibility());
	}

	@Test
	public void editingAnAddressOfACityTheListLacks() throws Exception {
		login(newPhone());
		// The address is posted directly with a city code the form's city list does not contain.
		post(Constants.ADD_USER_ADDRESS, JSON.parseObject("{\"cityCode\":\"003000\",\"cityName\":\"杭州\","
				+ "\"districtCode\":\"003001\",\"districtName\":\"西湖区\",\"addressName\":\"文三路1号\","
				+ "\"linkName\":\"小李\",\"linkTel\":\"13912345678\",\"latitude\":30.27,\"longitude\":120.13}"));
		MyAddressActivity list = openList(new Intent());
		shadowOf((ListView) list.findViewById(R.id.address_list)).performItemClick(0);
		AddAddressActivity2_0 edit = Robolectric.buildActivity(AddAddressActivity2_0.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		// The loading dialog is the latest alert, and its hiding marks the city list as loaded.
		waitFor(() -> !loading.isShowing()); // the city list is in
		// the list has no districts for 杭州: no district list opens and the district stays
		edit.findViewById(R.id.addr_districts_layout).performClick();
		// No new dialog appears, so the latest alert is still the loading one.
		assertEquals(loading, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("西湖区", text(edit.getWindow().getDecorView(), R.id.addr_districts));
	}

	@Test
	public void formChecksEachFieldAndThePlace() throws Exception {
		login(newPhone());
		AddAddressActivity2_0 form = Robolectric.buildActivity(AddAddressActivity2_0.class).setup().get();
		View save = form.findViewById(R.id.right_layout);
		// Each save click reports only the first missing entry, in order: contact, phone, street,
		// then coordinates.
		save.performClick();
		assertEquals("请输入联系人", alert());
		text(form, R.id.addr_user, "韩梅梅");
		save.performClick();
		assertEquals("请输入联系电话", alert());
		text(form, R.id.addr_phone, "13900001111");
		save.performClick();
		assertEquals("请输入详细地址", alert());
		text(form, R.id.addr_street, "天钥桥路2号");
		save.performClick();
		assertEquals("请设置坐标", alert());
		assertFalse(form.isFinishing());
		// Nothing was saved, so the list is still empty.
		assertEquals(View.VISIBLE, openList(new Intent()).findViewById(R.id.no_datas).getVisibility());
	}

	@Test
	public void pickingAnAddressRefusesOnesTooFar() throws Exception {
		login(newPhone());
		// Two addresses are saved in turn; the contact is named by whether the latitude is above
		// 35, so the chosen row can be identified later.
		for (double[] at : new double[][] {{39.96, 116.31}, {31.2, 121.44}}) {
			AddAddressActivity2_0 form = Robolectric.buildActivity(AddAddressActivity2_0.class).setup().get();
			waitFor(() -> text(form.getWindow().getDecorView(), R.id.addr_city).length() > 0);
			text(form, R.id.addr_user, at[0] > 35 ? "远" : "近");
			text(form, R.id.addr_phone, "13900002222");
			place(form, at[0], at[1]);
			form.findViewById(R.id.right_layout).performClick();
			waitFor(form::isFinishing);
		}
		// In select mode the row marker is hidden, and rows keep their save order.
		MyAddressActivity pick = openList(new Intent().putExtra("selectAddress", true));
		ListView rows = pick.findViewById(R.id.address_list);
		assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.is_select).getVisibility());
		shadowOf(rows).performItemClick(0);
		// The far address is refused with a toast, and the screen stays open.
		assertEquals("已超出配送范围!", ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());
		shadowOf(rows).performItemClick(1);
		assertTrue(pick.isFinishing());
		AddressEntity2_0.Address1 chosen = (AddressEntity2_0.Address1) shadowOf(pick).getResultIntent()
				.getSerializableExtra("address");
		assertEquals("近", chosen.linkName);
	}

	@Test
	public void addAnAddressOnTheOldScreen() throws Exception {
		String phone = newPhone();
		login(phone);
		AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		// The old form fills the phone with the logged-in number and loads a default district
		// asynchronously.
		assertEquals(phone, text(form.getWindow().getDecorView(), R.id.addr_phone));
		waitFor(() -> text(form.getWindow().getDecorView(), R.id.addr_districts).length() > 0);
		assertEquals("徐汇区", text(form.getWindow().getDecorView(), R.id.addr_districts));
		form.findViewById(R.id.addr_districts_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		place(form, 31.23, 121.5);
		text(form, R.id.addr_user, "王强");
		text(form, R.id.addr_street, "世纪大道8号");
		form.findViewById(R.id.right_layout).performClick();
		// The old form confirms with an alert, and it finishes only after the positive button is
		// clicked.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "保存成功".equals(alert()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(form::isFinishing);

		ListView rows = openList(new Intent()).findViewById(R.id.address_list);
		AddressEntity2_0.Address1 saved = (AddressEntity2_0.Address1) rows.getAdapter().getItem(0);
		assertEquals("王强", saved.linkName);
		// The district picked by the third item is stored by name, and the new list reads it back.
		assertEquals("浦东新区", saved.districtName);
		assertEquals("世纪大道8号", saved.addressName);
		assertEquals(31.23, saved.latitude, 1e-9);
	}
}

/*
 * Lists the user's saved addresses in a swipe-menu list, either for editing or, when started with
 * "selectAddress" true, for picking one to return to the caller. loadDatas posts the user id, plus
 * the freight station id in pick mode, and rebuilds the adapter from the response. delete removes
 * an entry on the server and then drops it from the local list by position. An UpdateAddrEvent
 * posted on the default EventBus triggers a full reload.
 */
package com.melvono.cook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easy.cn.listview.EasyMenu;
import com.easy.cn.listview.EasyMenuCreator;
import com.easy.cn.listview.EasyMenuItem;
import com.easy.cn.listview.EasyMenuListView;
import com.melvono.cook.R;
import com.melvono.cook.activity.activity2_0.AddAddressActivity2_0;
import com.melvono.cook.adapter.MyAddressAdapter;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.BaseHttpRequest;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.AddressEntity2_0;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.TopLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 地址列表
 */
public class MyAddressActivity extends BaseActivity {
	/**
	 * Request code used when the title bar's right button opens the add-address screen.
	 */
	private final static int ADD_ADDR = 0x000A;
	private EasyMenuListView address_list;
	private TopLayout top_layout;
	private MyAddressAdapter adapter;
	/**
	 * Replaced wholesale on each successful load; the adapter wraps this same list, so a removal
	 * shows after notifyDataSetChanged.
	 */
	private List<AddressEntity2_0.Address1> addressList;
	private TextView no_datas;
	private ProgressLayout dialog;
	/**
	 * True in pick mode: item taps return the address, and the load request also carries the
	 * freight station id.
	 */
	private boolean isSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address);
		isSelect = getIntent().getBooleanExtra("selectAddress", false);
		top_layout = (TopLayout) findViewById(R.id.top_layout);
		no_datas = (TextView) findViewById(R.id.no_datas);
		address_list = (EasyMenuListView) findViewById(R.id.address_list);
		EventBus.getDefault().register(this);
		loadDatas();

		top_layout.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddAddressActivity2_0.class);
				startActivityForResult(intent, ADD_ADDR);
			}
		});

		/**
		 * 绘制删除按钮菜单
		 */
		address_list.setMenuCreator(new EasyMenuCreator() {

			@Override
			public void create(EasyMenu menu) {
				EasyMenuItem deleteItem = new EasyMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.tab_selected_color)));
				deleteItem.setWidth(CommonUtil.dp2px(90, MyAddressActivity.this));
				deleteItem.setTitle(getString(R.string.btn_delete));
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		});

		/**
		 * 点击删除按钮事件
		 */
		address_list.setOnMenuItemClickListener(new EasyMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(final int position, EasyMenu menu, int index) {
				// The position captured here is reused by delete to remove the same row once the
				// server confirms.
				final AddressEntity2_0.Address1 item = addressList.get(position);
				switch (index) {
				// Index 0 is the only menu item, the delete button built by the creator above.
				case 0:
					delete(item.addressId + "", position);
					break;
				}
			}
		});

		/**
		 * 点击listView单个项目进行相关操作
		 */
		address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (isSelect) {// 如果是选择地址进行返回
					// Entries flagged isTooFar cannot be picked; the user gets a toast and the
					// screen stays open.
					if (addressList.get(arg2).isTooFar) {
						toast("已超出配送范围!");
					} else {
						Intent intent = new Intent();
						// The chosen entry goes back to the caller as the result extra "address",
						// and the screen closes.
						intent.putExtra("address", addressList.get(arg2));
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {// 跳转到增加/修改页面
					Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity2_0.class);
					// Outside pick mode a tap opens the edit screen with the entry as
					// "addressEntity"; this list reloads only when an UpdateAddrEvent is posted.
					intent.putExtra("addressEntity", addressList.get(arg2));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 删除地址
	 */
	private void delete(String addressId, final int position) {
		dialog = showLoading();
		dialog.show();
		BaseHttpRequest request = new BaseHttpRequest(this);
		// The body is built by string concatenation, e.g. {"userId":"12","addressId":"7"}, and is
		// passed both to setUrl and to delUserAddress.
		String content = "{\"userId\":\"" + getUserId() + "\",\"addressId\":\"" + addressId + "\"}";
		request.setUrl(Constants.DELETE_USER_ADDRESS, content);
		HttpManager.getInstance().delUserAddress(request, new HttpListener() {
			@Override
			public void success(String response) {
				// The entry is removed locally only after the server succeeds; on error the list
				// is left unchanged.
				addressList.remove(position);
				adapter.notifyDataSetChanged();
				showAlert(getString(R.string.delete_success));
				dismissDialog(dialog);
			}

			@Override
			public void error(Exception e, String strMsg) {
				showAlert(getString(R.string.get_data_fail));
				dismissDialog(dialog);
			}
		}, content);
	}

	private void loadDatas() {
		dialog = showLoading();
		dialog.show();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", User.cUser().userId);
			// Only pick mode sends the current freight station id alongside the user id.
			if (isSelect) {
				jsonObject.put("freightStationId", DishCar.getFreightStationId());
			}
			HttpManager.getInstance().post(jsonObject, Constants.GET_ADDRESS_LIST, new HttpListener() {

				@Override
				public void success(String response) {
					AddressEntity2_0 addressEntity = JSON.parseObject(response, AddressEntity2_0.class);
					addressList = addressEntity.result;
					// A null or empty result shows the no-data text and hides the list; the
					// previous adapter is not replaced in that case.
					if (addressList != null && addressList.size() > 0) {
						adapter = new MyAddressAdapter(addressList, isSelect, MyAddressActivity.this);
						address_list.setAdapter(adapter);
						no_datas.setVisibility(View.GONE);
						address_list.setVisibility(View.VISIBLE);
					} else {
						no_datas.setVisibility(View.VISIBLE);
						address_list.setVisibility(View.GONE);
					}
					dismissDialog(dialog);
				}

				@Override
				public void error(Exception e, String strMsg) {
					showAlert(getString(R.string.get_data_fail));
					dismissDialog(dialog);
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while building the request are only logged.
			e.printStackTrace();
		}
	}

	public static class UpdateAddrEvent {

	}

	/**
	 * greenrobot EventBus delivers to methods named onEventMainThread on the main thread, so the
	 * reload can touch views directly; this activity registers in onCreate.
	 */
	public void onEventMainThread(UpdateAddrEvent event) {
		loadDatas();
	}
}

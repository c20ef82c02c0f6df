/*
 * Adds a new delivery address or, when the intent carries an "addressEntity", edits that one with
 * its fields prefilled. The city list is loaded on create and feeds the city and district picker
 * dialogs through cityMap and the parallel code and name arrays. A map pick in
 * DeliverAddressActivity supplies the street and coordinates. Saving checks the required fields
 * and coordinates, then posts to the add or edit endpoint. The shared saved handler closes the
 * screen only on a 200 response code.
 */
package com.melvono.cook.activity.activity2_0;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.activity.DeliverAddressActivity;
import com.melvono.cook.activity.MyAddressActivity;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.BaseHttpRequest;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.AddressEntity2_0;
import com.melvono.cook.network.entity.BaseResponseEntity;
import com.melvono.cook.network.entity.CityListEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.TopLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 2.0增加地址
 */
public class AddAddressActivity2_0 extends BaseActivity implements View.OnClickListener {

	private TopLayout top_layout;
	private EditText addr_user;
	private EditText addr_phone;
	private EditText addr_street;
	private RadioButton rb_man;
	private RelativeLayout addr_city_layout;
	private RelativeLayout addr_districts_layout;
	private RelativeLayout addr_select_layout;
	private TextView addr_city;
	private TextView addr_districts;
	private TextView tv_addr_select;

	private ProgressLayout dialog;

	/**
	 * Maps each city code to its district list; it stays null until loadCityList succeeds.
	 */
	private Map<String, List<CityListEntity.CityEntity2.CityDistrictEntity>> cityMap;

	/**
	 * cityItems holds codes and showCityItems holds display names at the same index, and the
	 * district pair works the same way.
	 */
	private String cityItems[] = null;
	private String disItems[]	=	null;

	private String showCityItems[] = null;
	private String showDisItems[]	=	null;

	/**
	 * The currently selected city and district codes, sent with the address; they stay empty until
	 * chosen, defaulted or taken from the edited address.
	 */
	private String cityCD = "";
	private String disCD = "";

	private AddressEntity2_0.Address1 addressEntity;

	/**
	 * These stay 0 until an edited address or a map pick sets them, and saving is refused while
	 * either is 0.
	 */
	private double latitude;
	private double longitude;

	//是否是更新地址
	boolean	isUpdate	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);

		top_layout = (TopLayout) findViewById(R.id.top_layout);
		addr_user = (EditText) findViewById(R.id.addr_user);
		addr_phone = (EditText) findViewById(R.id.addr_phone);
		addr_street = (EditText) findViewById(R.id.addr_street);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		tv_addr_select = (TextView) findViewById(R.id.tv_addr_select);

		addr_city = (TextView) findViewById(R.id.addr_city);
		addr_districts = (TextView) findViewById(R.id.addr_districts);
		addr_city_layout = (RelativeLayout) findViewById(R.id.addr_city_layout);
		addr_districts_layout = (RelativeLayout) findViewById(R.id.addr_districts_layout);
		addr_select_layout = (RelativeLayout) findViewById(R.id.addr_select_layout);


		addr_city_layout.setOnClickListener(this);
		addr_select_layout.setOnClickListener(this);
		addr_districts_layout.setOnClickListener(this);

		// The presence of this extra alone decides between edit and add mode.
		addressEntity = (AddressEntity2_0.Address1) getIntent().getSerializableExtra("addressEntity");
		if(addressEntity != null){

			isUpdate	= true;
			addr_user.setText(addressEntity.linkName);
			addr_phone.setText(addressEntity.linkTel);
			addr_street.setText(addressEntity.addressName);
			addr_city.setText(addressEntity.cityName);
			addr_districts.setText(addressEntity.districtName);
			// The position's x becomes longitude and its y becomes latitude.
			longitude = addressEntity.position.x;
			latitude = addressEntity.position.y;
			cityCD	= addressEntity.cityCode;
			disCD	= addressEntity.districtCode;
			top_layout.setRight("更新");
			top_layout.setTitle("更新地址");

		}

		top_layout.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Fields are checked in order (contact name, phone, street), and the first empty
				// one is reported. City and district are not checked here.
				if (CommonUtil.isNull(addr_user.getText().toString())) {
					showAlert(getString(R.string.addr_input) + getString(R.string.addr_user));
				} else if (CommonUtil.isNull(addr_phone.getText().toString())) {
					showAlert(getString(R.string.addr_input) + getString(R.string.addr_phone));
				} else if (CommonUtil.isNull(addr_street.getText().toString())) {
					showAlert(getString(R.string.addr_input) + getString(R.string.addr_street));
				} else {
					Log.e("", "latitude111111 : " + latitude);
					Log.e("", "longitude11111 : " + longitude);
					// A coordinate that is exactly 0 counts as unset, even if the point is real.
					if(latitude != 0d && longitude != 0d){
						if(isUpdate){
							updateAddress(addressEntity);
						}else{
							saveAddress();
						}
					}else{
						showAlert("请设置坐标");
					}
				}
			}
		});

		// Called last, so its loading dialog replaces the shared dialog field.
		loadCityList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addr_city_layout:

				showAddrCityList();
				break;
			case R.id.addr_districts_layout:

				showAddrDisList();

				break;
			case R.id.addr_select_layout:
				Intent intent = new Intent(this, DeliverAddressActivity.class);
				// Request code 2 is the one onActivityResult matches to read the picked place.
				startActivityForResult(intent, 2);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			tv_addr_select.setText(data.getStringExtra("name"));
			addr_street.setText(data.getStringExtra("address"));
			Log.e("", "latitude000000 : " + latitude);
			Log.e("", "longitude0000000 : " + longitude);
			// The current value is the default, so a result without coordinates leaves them
			// unchanged.
			latitude = data.getDoubleExtra("latitude", latitude);
			longitude = data.getDoubleExtra("longitude", longitude);
			Log.e("", "latitude2222222 : " + latitude);
			Log.e("", "longitude222222 : " + longitude);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the same fields as saveAddress plus addressId, which names the record to edit; success
	 * goes through saved.
	 */
	private void updateAddress(AddressEntity2_0.Address1 address){
		dialog = showLoading();
		dialog.show();
		JSONObject postBody = new JSONObject();
		try {
			postBody.put("userId", User.cUser().userId);
			postBody.put("addressId", address.addressId);
			// An edit sends city, district and street as separate fields, as an add does.
			postBody.put("cityCode", cityCD);
			postBody.put("cityName", addr_city.getText().toString());
			postBody.put("districtCode", disCD);
			postBody.put("districtName", addr_districts.getText().toString());
			postBody.put("addressName", addr_street.getText().toString());
			postBody.put("linkTel", addr_phone.getText().toString());
			postBody.put("linkName", addr_user.getText().toString());
			postBody.put("longitude", longitude);
			postBody.put("latitude", latitude);
			HttpManager.getInstance().post(postBody, Constants.EDIT_USER_ADDRESS, new HttpListener() {

				@Override
				public void success(String jsonResponse) {
					saved(jsonResponse);
				}

				@Override
				public void error(Exception e, String msg) {
					dismissDialog(dialog);
					showAlert("编辑地址失败");
				}
			});
		} catch (Exception e) {
			// An exception while building or sending the body is only printed.
			e.printStackTrace();
		}
	}

	//提交保存地址
	private void saveAddress() {
		// Both add and edit store their loading dialog in the shared field, so saved can dismiss
		// it.
		dialog = showLoading();
		dialog.show();
		JSONObject postBody = new JSONObject();
		try {
			postBody.put("userId", User.cUser().userId);
			postBody.put("cityCode", cityCD);
			postBody.put("cityName", addr_city.getText().toString());
			postBody.put("districtCode", disCD);
			postBody.put("districtName", addr_districts.getText().toString());
			postBody.put("addressName", addr_street.getText().toString());
			postBody.put("linkTel", addr_phone.getText().toString());
			postBody.put("linkName", addr_user.getText().toString());
			postBody.put("longitude", longitude);
			postBody.put("latitude", latitude);
			HttpManager.getInstance().post(postBody, Constants.ADD_USER_ADDRESS, new HttpListener() {

				@Override
				public void success(String jsonResponse) {
					saved(jsonResponse);
				}

				@Override
				public void error(Exception e, String msg) {
					dismissDialog(dialog);
					showAlert("添加地址失败");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	//保存或更新地址成功
	private void saved(String jsonResponse) {
		// The dialog is dismissed for any reply. A code other than 200, or an unparsable reply,
		// leaves the screen open without a message.
		dismissDialog(dialog);
		Log.e("success", jsonResponse);

		BaseResponseEntity	entity	= JSON.parseObject(jsonResponse, BaseResponseEntity.class);
		if (entity != null && entity.code == 200) {
			//发送更新地址事件
			EventBus.getDefault().post(new MyAddressActivity.UpdateAddrEvent());
			toast(entity.getMessage());
			finish();
		}
	}

	/**
	 * 显示区域列表
	 */
	private void showAddrDisList() {

		// Does nothing until the city list has loaded, or when the list has no districts for cityCD.
		if (cityMap != null && cityMap.get(cityCD) != null) {

			// Rebuilds the district arrays for the current cityCD. For example, a city with three
			// districts gives arrays of length 3, and tapping row 1 sets disCD to the second
			// district's code.
			showDisItems = new String[cityMap.get(cityCD).size()];
			disItems = new String[cityMap.get(cityCD).size()];
			for (int i = 0; i < cityMap.get(cityCD).size(); i++) {
				showDisItems[i] = cityMap.get(cityCD).get(i).cityName;
				disItems[i] = cityMap.get(cityCD).get(i).cityCode;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(showDisItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					disCD = disItems[which];
					addr_districts.setText(showDisItems[which]);
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * 显示城市列表
	 */
	private void showAddrCityList() {

		// Null until the city list has loaded, so a tap before then does nothing.
		if (showCityItems != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(showCityItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choosing a city resets the district to that city's first one, or blanks both
					// the text and disCD when it has none.
					cityCD = cityItems[which];
					addr_city.setText(showCityItems[which]);
					List<CityListEntity.CityEntity2.CityDistrictEntity> disList = cityMap.get(cityCD);
					if (disList != null && disList.size() > 0) {
						addr_districts.setText(disList.get(0).cityName);
						disCD = disList.get(0).cityCode;
					} else {
						addr_districts.setText("");
						disCD = "";
					}
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * 加载城市列表
	 */
	private void loadCityList() {
		dialog = showLoading();
		dialog.show();

		// The city list request carries no body.
		BaseHttpRequest request = new BaseHttpRequest(this);
		HttpManager.getInstance().getCityList(request, new HttpListener() {
			@Override
			public void success(String jsonResponse) {
				CityListEntity entity = JSON.parseObject(jsonResponse, CityListEntity.class);
				// A reply without a city list fails as a failed request does.
				if (entity == null || entity.result == null) {
					error(null, jsonResponse);
					return;
				}
				List<CityListEntity.CityEntity2> list = entity.result;
				// For example, a reply with 5 cities gives two arrays of length 5 and a map with
				// up to 5 keys; a repeated city code keeps the later district list.
				cityItems = new String[list.size()];
				showCityItems = new String[list.size()];
				cityMap = new HashMap<String, List<CityListEntity.CityEntity2.CityDistrictEntity>>();

				for (int i = 0; i < list.size(); i++) {
					cityMap.put(list.get(i).cityCode, list.get(i).districts);
					showCityItems[i] = list.get(i).cityName;
					cityItems[i] = list.get(i).cityCode;
				}
				//新增地址时，默认选中第一个城市及其第一个区域
				if(addressEntity == null && list.size() > 0){
					CityListEntity.CityEntity2 defEntity = list.get(0);
					addr_city.setText(defEntity.cityName);
					if (cityMap != null) {
						List<CityListEntity.CityEntity2.CityDistrictEntity> disList = cityMap.get(defEntity.cityCode);
						if (disList != null && disList.size() > 0) {
							addr_districts.setText(disList.get(0).cityName);
							disCD = disList.get(0).cityCode;
						} else {
							addr_districts.setText("");
							disCD = "";
						}
					}

					// The default city's code is set last, after its first district has been
					// chosen.
					cityCD = defEntity.cityCode;
				}
				// The loading dialog closes only after the lists and defaults are in place.
				dismissDialog(dialog);
			}

			@Override
			public void error(Exception e, String msg) {
				// Also reached from success with a null exception when the reply has no city list.
				showAlert(getString(R.string.get_data_fail));
				dismissDialog(dialog);
			}
		});

	}

}

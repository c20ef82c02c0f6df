/*
 * Screen for entering a delivery address, either a new one or an edit of the AddressEntity passed
 * in the "addressEntity" extra. onCreate binds the views, prefills the phone number, the cached
 * address and any passed entity, then fetches the city list. That response fills the parallel city
 * arrays and cityMap, which the city and district pickers read. The pickers, the loader's default
 * and the passed entity all write the shared cityCD and disCD, and saveAddress reads them when it
 * builds the request body. Picking a place in DeliverAddressActivity fills the street and the
 * coordinates; at save time, missing coordinates fall back to stored preferences.
 */
package com.melvono.cook.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.domain.AddressEntity;
import com.melvono.cook.domain.CityEntity;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.network.UserServiceHelper;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.SharePreferencesUtils;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.TopLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加收货地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	private TopLayout top_layout;
	private EditText addr_user,addr_phone,addr_street;
	private RadioButton rb_man;
	private TextView tv_addr_select,addr_city,addr_districts;
	private RelativeLayout addr_city_layout,addr_districts_layout,addr_select_layout;
	/**
	 * cityItems and showCityItems are parallel: the same index gives a city's code and its display
	 * name. They stay null until the city list loads, so the city picker does nothing before then.
	 */
	private String cityItems[] = null,disItems[] = null;
	private String showCityItems[] = null,showDisItems[] = null;//用于显示 的字符串。
	
	/**
	 * Maps a city code to its district list, built from the city-list response; districts reuse
	 * CityEntity, so their codes come from getCityCode.
	 */
	private Map<String, List<CityEntity>> cityMap;
	/**
	 * Selected city and district codes: empty until the passed entity, the loader default or a
	 * picker sets them, and sent unchanged by saveAddress.
	 */
	private String cityCD = "",disCD = ""; 
	/**
	 * Shared by loadCityList and saveAddress; the callbacks read this field when they run, so they
	 * dismiss whichever indicator was assigned last.
	 */
	private ProgressLayout dialog;
	
	private String latitude;//当前地址的维度
	private String longitude;//当前地址的经度
	/**
	 * When non-null, saveAddress uses the update endpoint, and loadCityList skips choosing a
	 * default city.
	 */
	private AddressEntity addressEntity; //上一个页面传来地址对象
	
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
		
  		// The account phone number is only a default; an edited entity's contact number replaces
  		// it below.
  		addr_phone.setText(getMobilePhone());
		
		// The cached address label is shown only when it is non-empty.
		String address = SharePreferencesUtils.getAddress(this);
		if(!CommonUtil.isNull(address)){
			tv_addr_select.setText(address);
		}
		addr_city_layout.setOnClickListener(this);
		addr_select_layout.setOnClickListener(this);
		addr_districts_layout.setOnClickListener(this);
		
		
		// The entity's codes are copied before loadCityList runs, and the loader keeps them
		// because addressEntity is set, so an edit starts on the saved city and district.
		if(getIntent().getSerializableExtra("addressEntity") != null){
			addressEntity = (AddressEntity) getIntent().getSerializableExtra("addressEntity");
			if(addressEntity != null){
				addr_user.setText(addressEntity.getContactName());
				addr_phone.setText(addressEntity.getContactTel());
				addr_street.setText(addressEntity.getAddress());
				addr_city.setText(addressEntity.getCityName());
				addr_districts.setText(addressEntity.getDistrictName());
				cityCD = addressEntity.getCityCD();
				disCD = addressEntity.getDistrictCD();
			}
		}
		
		// Checks name, phone and street in that order and alerts on the first empty one; for
		// example, a filled name and an empty phone shows the input prompt joined with the phone
		// label. saveAddress runs only when all three are filled.
		top_layout.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isNull(addr_user.getText().toString())) {
					showAlert(getString(R.string.addr_input)+ getString(R.string.addr_user));
				}else if (CommonUtil.isNull(addr_phone.getText().toString())) {
					showAlert(getString(R.string.addr_input)+ getString(R.string.addr_phone));
				}else if (CommonUtil.isNull(addr_street.getText().toString())) {
					showAlert(getString(R.string.addr_input)+ getString(R.string.addr_street));
				}else {
					saveAddress();
				}
			}
		});
		loadCityList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addr_city_layout://地址
				showAddrCityList();//显示市区列表
				break;
			case R.id.addr_districts_layout://地址	
				showAddrDisList();//显示地区列表
				break;
			case R.id.addr_select_layout://选地址
				Intent intent = new Intent(this,DeliverAddressActivity.class);
				// Request code 2 is the one onActivityResult matches.
				startActivityForResult(intent, 2);
				break;
		}
	}
	
	//选择地址返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or any other request, leaves the fields and coordinates untouched.
		if(requestCode == 2&&resultCode == Activity.RESULT_OK){//选地址返回
			tv_addr_select.setText(data.getStringExtra("name"));
			addr_street.setText(data.getStringExtra("address"));
			// DeliverAddressActivity hands the coordinates back as doubles
			latitude = String.valueOf(data.getDoubleExtra("latitude", 0));
			longitude = String.valueOf(data.getDoubleExtra("longitude", 0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//保存editor修改
	private void saveAddress() {
		dialog = showLoading();
		dialog.show();
		HttpBaseRequest request = new HttpBaseRequest();
		request.setAccessToken(getAccessToken());
		// Editing sends POST to the update endpoint and adds addressID to the body; a new address
		// sends PUT to the add endpoint.
		if(addressEntity != null){
			request.setMethod("POST");
			request.setUrl("http://cookapp.example/cook/api/v1/user/address/update");
		}else{
			request.setMethod("PUT");
			request.setUrl("http://cookapp.example/cook/api/v1/user/address/add");
		}
		
		
		// The JSON is built by hand: typed text goes through JSON.toJSONString, which quotes and
		// escapes it, while codes and coordinates are wrapped in plain quotes.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"contactName\":").append(JSON.toJSONString(addr_user.getText().toString())+",");
		// The man radio gives 1 and anything else gives 2, so the initial 0 is never sent.
		int sex = 0 ;//性别
		if(rb_man.isChecked()){
			sex = 1;
		}else{
			sex = 2;
		}
		sb.append("\"sex\":").append(sex+",");
		if(addressEntity != null){
			sb.append("\"addressID\":").append(addressEntity.getAddressID() +",");
		}
		sb.append("\"contactTel\":").append(JSON.toJSONString(addr_phone.getText().toString())+",");
		sb.append("\"cityCD\":").append("\""+cityCD+"\",");
		sb.append("\"districtCD\":").append("\""+disCD+"\",");
		sb.append("\"address\":").append(JSON.toJSONString(addr_street.getText().toString())+",");
		// Coordinates fall back to stored values only when nothing was picked; the fallback is
		// written into the fields, so later saves reuse it.
		if(CommonUtil.isNull(latitude)){
			latitude = SharePreferencesUtils.getLatitude(this);
		}
		if(CommonUtil.isNull(longitude)){
			longitude = SharePreferencesUtils.getLongitude(this);
		}
		sb.append("\"latitude\":").append("\""+latitude+"\",");
		// The last property has no trailing comma, so the closing brace yields a well-formed
		// object.
		sb.append("\"longitude\":").append("\""+longitude+"\"");
		sb.append("}");
		request.setRequestParams(sb.toString());
		new Sender().send(request, new ResponseHandler() {
			@Override
			public void onSuccess(final String responseJson, HttpBaseRequest request) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						// The activity finishes only when the success alert's button is pressed;
						// the loading indicator is dismissed right after the alert is shown.
						showAlert(getString(R.string.save_success), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Here dialog is the alert's DialogInterface parameter, not the
								// loading field that dismissDialog receives below.
								dialog.dismiss();
								finish();
							}
						});
						dismissDialog(dialog);
					}
				});
			}
			
			@Override
			public void onError(HttpBaseRequest request, final ResponseException e) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						// Shows the exception's message, or the generic failure string when the
						// message is empty.
						showAlert(CommonUtil.isNull(e.getMessage()) ? getString(R.string.get_data_fail) : e.getMessage());
						dismissDialog(dialog);
					}
				});
			}
		});
	}
	
	

	
	
	
	/**
	 * Builds the district names and codes from the cityMap entry for the current cityCD and shows
	 * them as a list dialog. Nothing appears before the list loads or when cityCD is unknown, for
	 * example while it is still "". A tap stores that index's code in disCD and its name in the
	 * label.
	 */
	private void showAddrDisList(){
		//设置下拉listView
		if(cityMap != null && cityMap.get(cityCD) != null){
			showDisItems = new String[cityMap.get(cityCD).size()];
			disItems = new String[cityMap.get(cityCD).size()];
			for (int i = 0; i < cityMap.get(cityCD).size(); i++) {
				showDisItems[i] =  cityMap.get(cityCD).get(i).getCityName();
				disItems[i] =  cityMap.get(cityCD).get(i).getCityCode();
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
	 * Shown only after the list has loaded. Choosing a city resets the district to the first one
	 * in its list, or clears both the label and disCD when the list is empty. For example, a city
	 * whose districts are [A, B] leaves A's name shown and A's code in disCD.
	 */
	private void showAddrCityList(){
		//设置下拉listView
		if(showCityItems != null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(showCityItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cityCD = cityItems[which];
					addr_city.setText(showCityItems[which]);
					
					// cityMap is non-null here because it is assigned in the same runnable as
					// showCityItems.
					List<CityEntity> disList = cityMap.get(cityCD);
					if (disList != null && disList.size() > 0) {
						addr_districts.setText(disList.get(0).getCityName());
						disCD = disList.get(0).getCityCode();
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
	
	
	//获取城市列表
	private void loadCityList() {
		dialog = showLoading();
		dialog.show();
		HttpBaseRequest request = new HttpBaseRequest();
		request.setMethod("GET");
		request.setUrl("http://cookapp.example/cook/api/v1/share/getCityList");
		new Sender().send(request, new ResponseHandler() {
			@Override
			public void onSuccess(final String responseJson, HttpBaseRequest request) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						// Fills the arrays and the map index by index. A duplicate city code
						// appears twice in the picker, but only its last district list stays in
						// cityMap.
						List<CityEntity> list = UserServiceHelper.getAllCity(responseJson);
						cityItems = new String[list.size()];  
						showCityItems = new String[list.size()];
						cityMap = new HashMap<String, List<CityEntity>>();
						for (int i = 0; i < list.size(); i++) {
							cityMap.put(list.get(i).getCityCode(), list.get(i).getDistricts());
							showCityItems[i] = list.get(i).getCityName();
							cityItems[i] = list.get(i).getCityCode();
						}
						
						// Only a new address gets a default of the first city and that city's
						// first district.
						if(addressEntity == null){
							//如果没有选地址，则直接 把 第一条数据赋值。
							if(list.size()>0){
								CityEntity defEntity = list.get(0);
								addr_city.setText(defEntity.getCityName());
								if(cityMap != null){
									List<CityEntity> disList = cityMap.get(defEntity.getCityCode());
									if(disList != null && disList.size()>0){
										addr_districts.setText(disList.get(0).getCityName());
										disCD = disList.get(0).getCityCode();
									}else{
										addr_districts.setText("");
										disCD = "";
									}
								}
								// The city code is set after the district so both describe the
								// same default city.
								cityCD = defEntity.getCityCode();
							}
						}
						dismissDialog(dialog);
					}
				});
			}
			
			@Override
			public void onError(HttpBaseRequest request, final ResponseException e) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						showAlert(CommonUtil.isNull(e.getMessage()) ? getString(R.string.get_data_fail) : e.getMessage());
						dismissDialog(dialog);
					}
				});
			}
		});
	}
}

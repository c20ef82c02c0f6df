/*
 * Shows a paged list of cooks near the user's location, an ad banner, and an update prompt at
 * startup. On creation MapSearch looks up the current location. Its address callback shows and
 * saves the address, then calls loadDatas, which also keeps the coordinates in fields and
 * preferences. Pull-to-refresh resets pageIndex to 1 and load-more increments it; both start a new
 * location search while no coordinates are known. Each Sender reply is handled in a Runnable given
 * to MyPost.post. Page 1 replaces cookList and rebuilds the adapter, while later pages append to
 * it.
 */
package com.melvono.cook.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.melvono.cook.R;
import com.melvono.cook.adapter.MainHomeAdapter;
import com.melvono.cook.domain.AdEntity;
import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.domain.VersionEntity;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.network.UserServiceHelper;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.util.MapSearch;
import com.melvono.cook.util.SharePreferencesUtils;
import com.melvono.cook.weight.BannerLayout;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.listview.EasyListView;
import com.melvono.cook.weight.listview.SimpleFooter;
import com.melvono.cook.weight.listview.SimpleHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainHomeActivity extends BaseActivity {

	private LinearLayout current_city_layout;
	private RelativeLayout current_address;// 当前定位位置
	private LinearLayout home_map;// 标题栏左侧
	private BannerLayout banner_layout;
	private TextView tv_current_address;// 当前位置
	private RelativeLayout no_datas_layout;// 没有数据页面
	private EasyListView cook_list;
	/**
	 * Null until the first loadDatas call stores them. The refresh and load-more listeners test
	 * them with CommonUtil.isNull to choose between loading a page and searching the location
	 * again.
	 */
	private String latitude;// 纬度
	private String longitude;// 经度
	private MapSearch mapSearch;
	/**
	 * Backs MainHomeAdapter and the item-click lookup. A page-1 reply clears and refills it, and
	 * later pages append to the same instance.
	 */
	private List<CookEntity> cookList = new ArrayList<CookEntity>();
	/**
	 * One-based page number: refresh sets it to 1, load-more adds one before requesting, and a
	 * failed load-more subtracts the one back.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private MainHomeAdapter mainHomeAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home);
		ImageUtils.getInstance().clearCache();
		current_city_layout = (LinearLayout) findViewById(R.id.current_city_layout);
		tv_current_address = (TextView) findViewById(R.id.tv_current_address);
		home_map = (LinearLayout)findViewById(R.id.home_map);
		current_address = (RelativeLayout) findViewById(R.id.current_address);
		no_datas_layout = (RelativeLayout) findViewById(R.id.no_datas_layout);
		banner_layout = (BannerLayout) findViewById(R.id.banner_layout);
		cook_list = (EasyListView) findViewById(R.id.aunt_list);
		mapSearch = new MapSearch(this);
		home_map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Coordinates are passed as the stored strings, so they are null if no page has
				// been requested yet.
				Intent intent = new Intent(MainHomeActivity.this,MainHomeMapActivity.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
			}
		});
		current_address.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainHomeActivity.this,ChangeAddressActivity.class);
				// The chosen address comes back in onActivityResult under the same request code.
				startActivityForResult(intent, TAG_CHANGE_ADDR);
			}
		});
		current_city_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAlert(getString(R.string.only_sh_city));
			}
		});
		no_datas_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the empty-state view retries from a fresh location search rather than
				// reusing stored coordinates.
				mapSearch.seachByCurrentLocation();
			}
		});
		mapSearch.registerResultListener(new MapSearch.ResultListener() {
			public void getPoiList(MKPoiResult res, int error) {
			}
			// On success the lookup is released and the address is shown with a suffix and saved.
			// Coordinates arrive in microdegrees, so 31230416 / 1E6 gives the string "31.230416".
			// On failure an alert is shown and "0.0","0.0" is loaded, and loadDatas stores those
			// values as the current coordinates.
			public void getAddress(MKAddrInfo addrInfo, int error) {
				if (error == 0 && addrInfo != null) {
					mapSearch.releseLocation();
					tv_current_address.setText(addrInfo.strAddr + getString(R.string.current_near));
					SharePreferencesUtils.putAddress(
							tv_current_address.getText().toString(),
							MainHomeActivity.this);
					loadDatas(addrInfo.geoPt.getLatitudeE6() / 1E6 + "", addrInfo.geoPt.getLongitudeE6() / 1E6 + "");
				} else {
					showAlert(getString(R.string.my_location_null));
					loadDatas("0.0", "0.0");
				}
				
			}
		});
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		cook_list.setHeadable(header);
		SimpleFooter simpleFooter = new SimpleFooter(this);
		simpleFooter.setCircleColor(0xff33bbee);
		// 设置上拉加载
		cook_list.setFootable(simpleFooter);
		// 设置动画
		cook_list.setItemAnimForTopIn(R.anim.topitem_in);
		cook_list.setItemAnimForBottomIn(R.anim.bottomitem_in);
		cook_list.setOnRefreshStartListener(new EasyListView.OnStartListener() {
			
			@Override
			public void onStart() {
				// A refresh always asks for the first page, so its reply replaces the list instead
				// of appending.
				pageIndex = 1;
				if(CommonUtil.isNull(latitude) || CommonUtil.isNull(longitude)){
					mapSearch.seachByCurrentLocation();
				}else{
					loadDatas(latitude, longitude, pageIndex, pageSize);
				}
			}



		});
		cook_list.setOnLoadMoreStartListener(new EasyListView.OnStartListener() {
			
			@Override
			public void onStart() {
				// The page is advanced before the request; loadDatas' error path undoes this so
				// the same page is asked for again.
				pageIndex = pageIndex + 1;
				if(CommonUtil.isNull(latitude) || CommonUtil.isNull(longitude)){
					mapSearch.seachByCurrentLocation();
				}else{
					loadDatas(latitude, longitude, pageIndex, pageSize);
				}
			}
		});
		cook_list.setOnItemClickListener(new EasyListView.OnItemClickListener() {
			@Override
			public void onItemClick(EasyListView parent, View view, int position,
					long id) {
				Intent intent = new Intent(MainHomeActivity.this,CookDetail2Activity.class);
				// The row id is cast to int and used as the index into cookList to fetch the
				// cook's ID.
				intent.putExtra("cookID", cookList.get((int)id).getCookID());
				startActivity(intent);
				
			}
		});
		// Startup fires three independent requests. The first list page only loads once the
		// location callback runs, while the banner and version check start at once.
		mapSearch.seachByCurrentLocation();
		loadBanner();
		banner_layout.setDefaultPicture(R.drawable.index_banner);
		checkNewVersion();
	}
	
	/**
	 * POSTs a JSON body built by string splicing. For versionName 1.2, appVersion becomes
	 * "\"1.2\"," and is placed just before the clientTypeCC key. Any exception, such as a missing
	 * package from getPackageInfo, is printed and ignored, and so are server errors.
	 */
	private void checkNewVersion(){
		try {
			HttpBaseRequest httpBaseRequest = new HttpBaseRequest();
			httpBaseRequest.setMethod("POST");
			httpBaseRequest.setUrl("https://api.kitchen-service.example/cook/api/v1/share/app/checkVersion");
			PackageInfo packageInfo=getPackageManager().getPackageInfo(getPackageName(), 0);
			String appVersion = "\"" + packageInfo.versionName + "\",";
			String params = "{\"appNum\":\"YOUR_APP_NUM\",\"appSecret\":\"YOUR_APP_SECRET\",\"appVersion\":"+appVersion+"\"clientTypeCC\":\"D06B01\",\"appTypeCC\":\"D25B01\"}";
			httpBaseRequest.setRequestParams(params);
			Sender sender = new Sender();
			sender.send(httpBaseRequest, new ResponseHandler(){
				@Override
				public void onSuccess(final String responseJson,HttpBaseRequest request) {
					MyPost.post(new Runnable() {
						@Override
						public void run() {
							final VersionEntity versionEntity = UserServiceHelper.getNewVersion(responseJson);
							if(versionEntity != null    && versionEntity.isUpgrade()){
								// The last argument is the inverse of isForceUpgrade. Confirming
								// opens the download URL with ACTION_VIEW, and a forced upgrade
								// also finishes this activity.
								showAlert(versionEntity.getRemark()+getString(R.string.new_version_download),new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();        
										intent.setAction("android.intent.action.VIEW");    
										Uri  content_url = Uri.parse(versionEntity.getDownloadUrl());
										intent.setData(content_url);  
										startActivity(intent);
										if(versionEntity.isForceUpgrade()){
											finish();
										}
									}
								},!versionEntity.isForceUpgrade());
							}
						}
					});
				}

				@Override
				public void onError(HttpBaseRequest request,ResponseException e) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests ads for a fixed city code. The banner is shown only when at least one ad parses,
	 * and is hidden on an empty or null list or a network error.
	 */
	private void loadBanner() {
		HttpBaseRequest httpBaseRequest = new HttpBaseRequest();
		httpBaseRequest.setMethod("GET");
		httpBaseRequest
				.setUrl("http://api.kitchen-service.example/cook/api/v1/share/getADList?cityCD=001000");
		Sender sender = new Sender();
		sender.send(httpBaseRequest, new ResponseHandler() {
			@Override
			public void onSuccess(final String responseJson,
					HttpBaseRequest request) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						final List<AdEntity> adList = UserServiceHelper
								.getADList(responseJson);
						if (adList != null && adList.size() > 0) {
							banner_layout.loadDatas(null, adList);
							banner_layout.setVisibility(View.VISIBLE);
						} else {
							banner_layout.setVisibility(View.GONE);
						}
					}
				});

			}
			@Override
			public void onError(HttpBaseRequest request,ResponseException e) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						banner_layout.setVisibility(View.GONE);
					}
				});

			}
		});
	}

	/**
	 * Uses the current pageIndex field, so callers set the page first, as onActivityResult does by
	 * resetting it to 1.
	 */
	private void loadDatas(final String latitude, final String longitude) {
		loadDatas(latitude, longitude, pageIndex, pageSize);
		
	}
	
	/**
	 * The parameters shadow the fields. The callbacks read the parameter pageIndex, so a reply is
	 * handled as the page it asked for, even if the field has changed since. Coordinates are
	 * stored before sending, so a later refresh reuses them even if this request fails.
	 */
	private void loadDatas(final String latitude, final String longitude, final int pageIndex, final int pageSize) {
		this.latitude = latitude;
		this.longitude = longitude;
		SharePreferencesUtils.putLocation(latitude, longitude,MainHomeActivity.this);
		HttpBaseRequest httpBaseRequest = new HttpBaseRequest();
		httpBaseRequest.setMethod("GET");
		httpBaseRequest
				.setUrl("http://api.kitchen-service.example/cook/api/v1/cooks/getAll?latitude="
						+ latitude
						+ "&longitude="
						+ longitude
						+ "&displayType=D08B01&pageIndex="+pageIndex+"&pageSize="+pageSize);
		Sender sender = new Sender();
		sender.send(httpBaseRequest, new ResponseHandler() {
			@Override
			public void onSuccess(final String responseJson,
					HttpBaseRequest request) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						final List<CookEntity> cooks = UserServiceHelper
								.getAll(responseJson);
						// First page: the list is replaced, a new adapter is set, and the empty
						// view shows when nothing came back. A full page (10 of pageSize 10)
						// starts a load-more at once, which asks for the next page.
						if (pageIndex == 1) {
							if (cookList != null && cookList.size() > 0) {
								cookList.clear();
							}
							cookList.addAll(cooks);
							if (cookList != null && cookList.size() > 0) {
								mainHomeAdapter = new MainHomeAdapter(cookList,
										MainHomeActivity.this);
								cook_list.setAdapter(mainHomeAdapter);

								no_datas_layout.setVisibility(View.GONE);
								cook_list.setVisibility(View.VISIBLE);
							} else {
								no_datas_layout.setVisibility(View.VISIBLE);
								cook_list.setVisibility(View.GONE);
							}
							cook_list.setRefreshSuccess();
							if(cooks.size() >= pageSize){
								cook_list.startLoadMore();
							}
						}else{
							// Later pages append to the adapter built for page 1 and only notify
							// it; an empty page leaves the list unchanged.
							if(cooks != null && cooks.size() > 0){
								cookList.addAll(cooks);
								mainHomeAdapter.notifyDataSetChanged();
							}
							cook_list.setLoadMoreSuccess();
						}
					}
				});

			}
			@Override
			public void onError(HttpBaseRequest request,ResponseException e) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						// A failed first page shows the empty state. A failed later page rolls the
						// field back, for example from 3 to 2, so the next load-more asks for page
						// 3 again.
						if (pageIndex == 1) {
							no_datas_layout.setVisibility(View.VISIBLE);
							cook_list.setVisibility(View.GONE);
							cook_list.setRefreshSuccess();
						}else{
							MainHomeActivity.this.pageIndex = pageIndex - 1;
							cook_list.setLoadMoreSuccess();
						}
					}
				});

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on RESULT_OK for the address request. Missing coordinates default to 0, and a
		// double such as 31.2 becomes the string "31.2".
		if (resultCode == Activity.RESULT_OK && requestCode == TAG_CHANGE_ADDR) {
			tv_current_address.setText(data.getStringExtra("address")+getString(R.string.current_near));
			SharePreferencesUtils.putAddress(tv_current_address.getText().toString(),MainHomeActivity.this);
			pageIndex = 1;
			loadDatas(data.getDoubleExtra("latitude", 0) + "", data.getDoubleExtra("longitude", 0) + "");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy; it tears down the MapSearch created in onCreate.
		mapSearch.destory();
	}
	
	
	/**
	 * 测试数据
	 */
	private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	
	/**
	 * Fills datas with four sample maps that alternate between two sets of drawables and strings,
	 * keyed by list item names.
	 */
	@Deprecated
	public void testDatas() {
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("aunt_pic", R.drawable.pho_img1);
		item1.put("aunt_name", getResources().getString(R.string.test_food_name));
		item1.put("aunt_distance", getResources().getString(R.string.test_food_distance));
		item1.put("aunt_comment", getResources().getString(R.string.test_food_name3));
		item1.put("pic_recommend", R.drawable.test_pic1);
		datas.add(item1);
		Map<String, Object> item2 = new HashMap<String, Object>();
		item2.put("aunt_pic", R.drawable.pho_img2);
		item2.put("aunt_name", getResources().getString(R.string.test_food_name1));
		item2.put("aunt_distance", getResources().getString(R.string.test_food_distance));
		item2.put("aunt_comment", getResources().getString(R.string.test_food_name2));
		item2.put("pic_recommend", R.drawable.test_pic_2);
		datas.add(item2); 
		Map<String, Object> item3 = new HashMap<String, Object>();
		item3.put("aunt_pic", R.drawable.pho_img1);
		item3.put("aunt_name", getResources().getString(R.string.test_food_name));
		item3.put("aunt_distance", getResources().getString(R.string.test_food_distance));
		item3.put("aunt_comment", getResources().getString(R.string.test_food_name3));
		item3.put("pic_recommend", R.drawable.test_pic1);
		datas.add(item3);
		Map<String, Object> item4 = new HashMap<String, Object>();
		item4.put("aunt_pic", R.drawable.pho_img2);
		item4.put("aunt_name", getResources().getString(R.string.test_food_name1));
		item4.put("aunt_distance", getResources().getString(R.string.test_food_distance));
		item4.put("aunt_comment", getResources().getString(R.string.test_food_name2));
		item4.put("pic_recommend", R.drawable.test_pic_2);
		datas.add(item4);
		
	}
}

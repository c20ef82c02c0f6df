package com.melvono.cook.activity.activity2_0;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.adapter.adapter2_0.CookAdatper;
import com.melvono.cook.adapter.adapter2_0.MainHomeAdapter2_0;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.BannerListEntity;
import com.melvono.cook.network.entity.CategoryAndSortEntity;
import com.melvono.cook.network.entity.CookListEntity;
import com.melvono.cook.network.entity.DishListEntity;
import com.melvono.cook.network.entity.DishListEntity2;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.weight.OrderTypeView;
import com.melvono.cook.weight.PullToRefreshView;
import com.melvono.cook.weight.custom2_0.BannerLayout2_0;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The 2.0 home screen: banners, the four order types (today/tomorrow, lunch/dinner), category
 * and sort, and the dish list (or, from at_kitchen_look, the cook list) a page at a time.
 */
public class MainHomeActivity2_0 extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private static final int PAGE_SIZE = 20;
	private static final int[] TYPE_IDS = {R.id.todayMid, R.id.todayNight, R.id.tomorrowMid, R.id.tomorrowNight};
	private static final String[] TYPE_TEXTS = {"今日午餐", "今日晚餐", "明日午餐", "明日晚餐"};

	private PullToRefreshView pullView;
	private ListView listView;
	private LinearLayout dataState;
	private TextView classifyText, sortText, kitchenLook;
	private OrderTypeView[] typeViews = new OrderTypeView[4];
	private MainHomeAdapter2_0 dishAdapter;
	private CookAdatper cookAdapter;
	private List<DishListEntity2> dishes = new ArrayList<DishListEntity2>();
	private List<CookListEntity.CookEntity> cooks = new ArrayList<CookListEntity.CookEntity>();
	private CategoryAndSortEntity.CategorySortEntity categorySort;
	private String categoryCode = "", sortCode = "";
	private boolean byKitchen;
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home_2_0);
		pullView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		listView = (ListView) findViewById(R.id.home_listview);
		dataState = (LinearLayout) findViewById(R.id.mDataState);
		classifyText = (TextView) findViewById(R.id.classify_text);
		sortText = (TextView) findViewById(R.id.sort_text);
		kitchenLook = (TextView) findViewById(R.id.at_kitchen_look);
		for (int i = 0; i < TYPE_IDS.length; i++) {
			typeViews[i] = (OrderTypeView) findViewById(TYPE_IDS[i]);
			typeViews[i].setText(TYPE_TEXTS[i]);
			typeViews[i].setLock(false);
			typeViews[i].setOnClickListener(this);
		}
		findViewById(R.id.classify_layout).setOnClickListener(this);
		findViewById(R.id.sort_layout).setOnClickListener(this);
		kitchenLook.setOnClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterRefreshListener(this);
		dishAdapter = new MainHomeAdapter2_0(dishes, this);
		cookAdapter = new CookAdatper(this, cooks);
		listView.setAdapter(dishAdapter);
		selectType(DishCar.getOrderType());
		loadBanners();
		loadCategorySort();
	}

	/**
	 * The list loads on each return, so counts follow the car after an order emptied it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		reload();
	}

	private void selectType(int type) {
		DishCar.setOrderType(type);
		for (int i = 0; i < typeViews.length; i++) {
			typeViews[i].setSelect(i == type);
		}
	}

	private void loadBanners() {
		HttpManager.getInstance().post(new JSONObject(), Constants.GET_BANNER_LIST, new HttpListener() {
			@Override
			public void success(String jsonResponse) {
				BannerListEntity entity = JSON.parseObject(jsonResponse, BannerListEntity.class);
				if (entity != null && entity.getCode() == 200 && entity.result != null) {
					((BannerLayout2_0) findViewById(R.id.banner_layout)).loadDatas(
							(LinearLayout) findViewById(R.id.page_dot), entity.result);
				}
			}

			@Override
			public void error(Exception e, String msg) {
				toast(R.string.get_data_fail);
			}
		});
	}

	private void loadCategorySort() {
		HttpManager.getInstance().post(new JSONObject(), Constants.GET_CATEGORY_SORT, new HttpListener() {
			@Override
			public void success(String jsonResponse) {
				CategoryAndSortEntity entity = JSON.parseObject(jsonResponse, CategoryAndSortEntity.class);
				if (entity != null && entity.getCode() == 200) {
					categorySort = entity.result;
				}
			}

			@Override
			public void error(Exception e, String msg) {
				toast(R.string.get_data_fail);
			}
		});
	}

	/**
	 * Page 1 replaces the list, later pages are appended. Dishes already in the car keep the
	 * car's count, with the fresh stock.
	 */
	private void loadList() {
		JSONObject postBody = new JSONObject();
		try {
			postBody.put("orderType", DishCar.getOrderType());
			postBody.put("categoryCode", categoryCode);
			postBody.put("sortCode", sortCode);
			postBody.put("pageIndex", pageIndex);
			postBody.put("pageSize", PAGE_SIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// the answer is read as the list and page it was asked for, even if they changed meanwhile
		final boolean kitchen = byKitchen;
		final int page = pageIndex;
		HttpManager.getInstance().post(postBody, kitchen ? Constants.GET_COOK_LIST : Constants.GET_DISH_LIST,
				new HttpListener() {
			@Override
			public void success(String jsonResponse) {
				if (page == 1) {
					dishes.clear();
					cooks.clear();
				}
				if (kitchen) {
					CookListEntity entity = JSON.parseObject(jsonResponse, CookListEntity.class);
					if (entity != null && entity.getCode() == 200 && entity.result != null) {
						setCarInfo(entity.result.inventoryType, entity.result.freightStationId);
						for (CookListEntity.CookEntity cook : entity.result.cookList) {
							inCar(cook.dishs);
						}
						cooks.addAll(entity.result.cookList);
					}
				} else {
					DishListEntity entity = JSON.parseObject(jsonResponse, DishListEntity.class);
					if (entity != null && entity.getCode() == 200 && entity.result != null) {
						setCarInfo(entity.result.inventoryType, entity.result.freightStationId);
						inCar(entity.result.dishList);
						dishes.addAll(entity.result.dishList);
					}
				}
				dishAdapter.notifyDataSetChanged();
				cookAdapter.notifyDataSetChanged();
				dataState.setVisibility(dishes.isEmpty() && cooks.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void error(Exception e, String msg) {
				toast(R.string.get_data_fail);
			}
		});
	}

	private void setCarInfo(int inventoryType, int freightStationId) {
		DishCar.setInventoryType(inventoryType);
		DishCar.setFreightStationId(freightStationId);
	}

	private void inCar(List<DishListEntity2> list) {
		if (list == null || DishCar.getDishs() == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			for (DishListEntity2 dish : DishCar.getDishs()) {
				if (dish.dishId == list.get(i).dishId) {
					list.get(i).buyCount = dish.buyCount;
				}
			}
		}
	}

	private void reload() {
		pageIndex = 1;
		loadList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classify_layout:
		case R.id.sort_layout:
			if (categorySort != null) {
				choose(v.getId() == R.id.classify_layout);
			}
			break;
		case R.id.at_kitchen_look:
			byKitchen = !byKitchen;
			kitchenLook.setText(byKitchen ? R.string.home_list : R.string.at_kitchen_look);
			listView.setAdapter(byKitchen ? cookAdapter : dishAdapter);
			reload();
			break;
		default:
			for (int i = 0; i < TYPE_IDS.length; i++) {
				if (v.getId() == TYPE_IDS[i]) {
					selectType(i);
					reload();
				}
			}
			break;
		}
	}

	/**
	 * Lists the categories or sorts the server gave; the first item clears the choice.
	 */
	private void choose(final boolean category) {
		int size = category ? categorySort.category.size() : categorySort.sort.size();
		final String[] names = new String[size + 1];
		names[0] = getString(category ? R.string.classify_text : R.string.sort_text);
		for (int i = 0; i < size; i++) {
			names[i + 1] = category ? categorySort.category.get(i).categoryName : categorySort.sort.get(i).dataName;
		}
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String code = which == 0 ? "" : category ? categorySort.category.get(which - 1).categoryCode
						: categorySort.sort.get(which - 1).dataCode;
				if (category) {
					categoryCode = code;
					classifyText.setText(names[which]);
				} else {
					sortCode = code;
					sortText.setText(names[which]);
				}
				reload();
			}
		}).show();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		reload();
		pullView.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageIndex++;
		loadList();
		pullView.onFooterRefreshComplete();
	}
}

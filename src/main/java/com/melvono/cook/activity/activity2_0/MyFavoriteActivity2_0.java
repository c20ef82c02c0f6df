/*
 * Shows the user's favorites as two swipe-menu lists, kitchens and dishes, with only one list or
 * the empty-state text visible at a time. isFoodTab records the chosen tab, and onStart reloads
 * that tab each time the screen becomes visible. onClick changes the tab's colours and the flag,
 * then reloads. Each load replaces the list field and builds a new adapter on it. A swipe-menu
 * delete calls delFavorite with the user id and the item id, and on success removes the row at
 * that position from the same list and refreshes the adapter.
 */
package com.melvono.cook.activity.activity2_0;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easy.cn.listview.EasyMenu;
import com.easy.cn.listview.EasyMenuListView;
import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.adapter.MyFavoriteAdapter;
import com.melvono.cook.adapter.adapter2_0.FoodFavoriteAdapter2_0;
import com.melvono.cook.network.BaseHttpRequest;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.FoodCollectEntity;
import com.melvono.cook.network.entity.KitchenCollectEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.weight.ProgressLayout;

import java.util.List;

public class MyFavoriteActivity2_0 extends BaseActivity implements
		View.OnClickListener {

	private EasyMenuListView kitchen_favorite_list, food_favorite_list;
	private MyFavoriteAdapter adapter;
	private FoodFavoriteAdapter2_0 foodAdapter;
	/**
	 * Replaced on each successful loadDatas; menu clicks index into it by row position, so it must
	 * be the list the adapter was built with.
	 */
	private List<KitchenCollectEntity.KitchenSCEntity> kitchenList;
	private List<FoodCollectEntity.FoodSCEntity> foodList;
	private ProgressLayout dialog;
	/**
	 * Both page indexes start at 1 and nothing here changes them, so every load requests page 1 of
	 * pageSize items.
	 */
	private int foodpageIndex = 1;
	private int cookPageIndex = 1;
	private int pageSize = 10;
	private TextView no_datas;
	private TextView favorite_cook_text, favorite_cook_line, favorite_food_text,
			favorite_food_line;
	/**
	 * Starts false, so the first onStart loads the kitchen tab.
	 */
	private boolean isFoodTab = false; //当前选中的是菜品

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite);
		init();
		kitchenListen();
		foodListen();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on the first show and on every return to this screen, so the chosen tab is
		// fetched again each time.
		if (isFoodTab) {
			foodLoad();
		} else {
			loadDatas();
		}
	}

	@SuppressLint("WrongViewCast")
	private void init() {
		kitchen_favorite_list = (EasyMenuListView) findViewById(R.id.kitchen_favorite_list);
		food_favorite_list = (EasyMenuListView) findViewById(R.id.food_favorite_list);
		no_datas = (TextView) findViewById(R.id.no_datas);
		favorite_cook_text = (TextView) findViewById(R.id.favorite_cook_text);
		favorite_cook_line = (TextView) findViewById(R.id.favorite_cook_line);
		favorite_food_text = (TextView) findViewById(R.id.favorite_food_text);
		favorite_food_line = (TextView) findViewById(R.id.favorite_food_line);
	}

	private void kitchenListen() {
		kitchen_favorite_list
				.setMenuCreator(new com.easy.cn.listview.EasyMenuCreator() {

					@Override
					public void create(EasyMenu menu) {
						// Each row gets a single delete item, 90 dp wide converted to pixels,
						// which the click handler receives as index 0.
						com.easy.cn.listview.EasyMenuItem deleteItem = new com.easy.cn.listview.EasyMenuItem(
								getApplicationContext());
						deleteItem.setBackground(new ColorDrawable(
								getResources().getColor(
										R.color.tab_selected_color)));
						deleteItem.setWidth(CommonUtil.dp2px(90,
								MyFavoriteActivity2_0.this));
						deleteItem.setTitle(getString(R.string.btn_delete));
						deleteItem.setTitleSize(18);
						deleteItem.setTitleColor(Color.WHITE);
						menu.addMenuItem(deleteItem);
					}
				});
		kitchen_favorite_list
				.setOnMenuItemClickListener(new com.easy.cn.listview.EasyMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, EasyMenu menu,
							int index) {
						// position is the swiped row, used both to read the item and later to
						// remove it.
						KitchenCollectEntity.KitchenSCEntity item = kitchenList.get(position);
						switch (index) {
						case 0:
							// For kitchens the cookId is sent as the id to delete.
							kitchenDelete(item.cookId + "", position);
							break;
						}
					}
				});
		// Tapping a row does nothing; only the swipe menu acts.
		kitchen_favorite_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private void foodListen() {
		food_favorite_list
				.setMenuCreator(new com.easy.cn.listview.EasyMenuCreator() {

					@Override
					public void create(EasyMenu menu) {
						com.easy.cn.listview.EasyMenuItem deleteItem = new com.easy.cn.listview.EasyMenuItem(
								getApplicationContext());
						deleteItem.setBackground(new ColorDrawable(
								getResources().getColor(
										R.color.tab_selected_color)));
						deleteItem.setWidth(CommonUtil.dp2px(90,
								MyFavoriteActivity2_0.this));
						deleteItem.setTitle(getString(R.string.btn_delete));
						deleteItem.setTitleSize(18);
						deleteItem.setTitleColor(Color.WHITE);
						menu.addMenuItem(deleteItem);
					}
				});
		food_favorite_list
				.setOnMenuItemClickListener(new com.easy.cn.listview.EasyMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, EasyMenu menu,
							int index) {
						FoodCollectEntity.FoodSCEntity item = foodList.get(position);
						switch (index) {
						case 0:
							// For dishes the dishId is sent as the id to delete.
							foodDelete(item.dishId + "", position);
							break;
						}
					}
				});
		food_favorite_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * position is final so the callback can remove the same row once the server replies.
	 */
	private void foodDelete(String foodId, final int position) {
		dialog = showLoading();
		dialog.show();

		// A new request object is built for every call, with this activity as its context.
		BaseHttpRequest request = new BaseHttpRequest(this);
		HttpManager.getInstance().delFavorite(request, new HttpListener() {

			@Override
			public void success(String jsonResponse) {
				// foodAdapter was built on foodList in foodLoad, so removing from the list and
				// then notifying updates the rows shown.
				foodList.remove(position);
				foodAdapter.notifyDataSetChanged();
				showAlert(getString(R.string.delete_success));
				dismissDialog(dialog);
			}

			@Override
			public void error(Exception e, String msg) {
				// A failed delete leaves the list untouched and shows the generic fetch-failure
				// text.
				showAlert(getString(R.string.get_data_fail));
				dismissDialog(dialog);
			}
		}, getUserId() + "", foodId + "");

	}

	private void kitchenDelete(String collectionID, final int position) {
		dialog = showLoading();
		dialog.show();
		BaseHttpRequest request = new BaseHttpRequest(this);
		kitchenList.get(position);
		HttpManager.getInstance().delFavorite(request, new HttpListener() {

			@Override
			public void success(String jsonResponse) {
				// The row is dropped only after the server call succeeds.
				kitchenList.remove(position);
				adapter.notifyDataSetChanged();
				showAlert(getString(R.string.delete_success));
				dismissDialog(dialog);
			}

			@Override
			public void error(Exception e, String msg) {
				showAlert(getString(R.string.get_data_fail));
				dismissDialog(dialog);
			}
		}, getUserId() + "", collectionID + "");

	}

	private void loadDatas() {
		dialog = showLoading();
		dialog.show();
		BaseHttpRequest request = new BaseHttpRequest(this);
		HttpManager.getInstance().getFavoriteList(request, new HttpListener() {
			@Override
			public void success(String jsonResponse) {
				// The reply is parsed into an entity whose result field supplies the kitchen rows.
				KitchenCollectEntity entity = JSON.parseObject(jsonResponse,
						KitchenCollectEntity.class);
				kitchenList = entity.result;
				// A null or empty result shows the empty-state text and hides both lists.
				if (kitchenList != null && kitchenList.size() > 0) {
					// A new adapter is built on each load instead of reusing the old one.
					adapter = new MyFavoriteAdapter(kitchenList,
							MyFavoriteActivity2_0.this);
					kitchen_favorite_list.setAdapter(adapter);
					no_datas.setVisibility(View.GONE);
					kitchen_favorite_list.setVisibility(View.VISIBLE);
					food_favorite_list.setVisibility(View.GONE);
				} else {
					no_datas.setVisibility(View.VISIBLE);
					food_favorite_list.setVisibility(View.GONE);
					kitchen_favorite_list.setVisibility(View.GONE);
				}
				// The dialog is dismissed only after the views are updated.
				dismissDialog(dialog);
			}

			@Override
			public void error(Exception e, String msg) {
				showAlert(getString(R.string.get_data_fail));
				dismissDialog(dialog);
				// On a network error both lists are hidden and the empty-state text is shown, as
				// for an empty result.
				no_datas.setVisibility(View.VISIBLE);
				food_favorite_list.setVisibility(View.GONE);
				kitchen_favorite_list.setVisibility(View.GONE);
			}
		}, getUserId() + "", cookPageIndex, pageSize);
	}

	private void foodLoad() {
		dialog = showLoading();
		dialog.show();
		BaseHttpRequest request = new BaseHttpRequest(this);
		HttpManager.getInstance().getFoodFavoriteList(request,
				new HttpListener() {
					@Override
					public void success(String jsonResponse) {

						FoodCollectEntity entity = JSON.parseObject(
								jsonResponse, FoodCollectEntity.class);

						// The dish tab follows the same null-or-empty rule as the kitchen tab.
						foodList = entity.result;
						if (foodList != null && foodList.size() > 0) {
							// The new adapter shares foodList, which foodDelete later changes in
							// place.
							foodAdapter = new FoodFavoriteAdapter2_0(foodList,
									MyFavoriteActivity2_0.this);
							food_favorite_list.setAdapter(foodAdapter);
							food_favorite_list.setVisibility(View.VISIBLE);
							no_datas.setVisibility(View.GONE);
							kitchen_favorite_list.setVisibility(View.GONE);
						} else {
							no_datas.setVisibility(View.VISIBLE);
							food_favorite_list.setVisibility(View.GONE);
							kitchen_favorite_list.setVisibility(View.GONE);
						}
						dismissDialog(dialog);
					}

					@Override
					public void error(Exception e, String msg) {
						showAlert(getString(R.string.get_data_fail));
						dismissDialog(dialog);
						// On error the dish tab shows the same empty state.
						no_datas.setVisibility(View.VISIBLE);
						food_favorite_list.setVisibility(View.GONE);
						kitchen_favorite_list.setVisibility(View.GONE);
					}
				}, getUserId() + "", false, foodpageIndex, pageSize);
	}

	@Override
	public void onClick(View v) {
		// The flag is set before loading, so a later onStart reloads the same tab.
		switch (v.getId()) {
		case R.id.favorite_cook_layout:
			favorite_cook_text.setTextColor(getResources().getColor(
					R.color.green));
			favorite_cook_line.setBackgroundColor(getResources().getColor(
					R.color.green));
			favorite_food_text.setTextColor(getResources().getColor(
					R.color.tab_text_color));
			favorite_food_line.setBackgroundColor(getResources().getColor(
					R.color.tab_text_color));
			isFoodTab = false;
			// Selecting the kitchen tab turns its text and underline green and greys out the dish
			// tab.
			loadDatas();
			break;
		case R.id.favorite_food_layout:
			favorite_cook_text.setTextColor(getResources().getColor(
					R.color.tab_text_color));
			favorite_cook_line.setBackgroundColor(getResources().getColor(
					R.color.tab_text_color));
			favorite_food_text.setTextColor(getResources().getColor(
					R.color.green));
			favorite_food_line.setBackgroundColor(getResources().getColor(
					R.color.green));
			isFoodTab = true;
			// Selecting the dish tab reverses the colours and loads the dish favorites.
			foodLoad();
			break;
		default:
			break;
		}
	}

}

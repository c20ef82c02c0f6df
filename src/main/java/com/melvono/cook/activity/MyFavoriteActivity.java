/*
 * Shows the signed-in user's favorites in two tabs, recipes and ingredients, each loaded as a
 * single first page of 10 items into its own ListView. Only one of the two lists or the no-data
 * message is visible at a time. A non-empty reply shows its list and hides the rest; an empty
 * reply or a failure shows the message with tab-specific text. The activity is registered with
 * EventBus from init until onDestroy, and posting either event class reloads the matching tab.
 */
package com.melvono.cook.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.adapter.MyFavoriteAdapter;
import com.melvono.cook.adapter.adapter2_0.FoodFavoriteAdapter2_0;
import com.melvono.cook.network.BaseHttpRequest;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.FoodCollectEntity;
import com.melvono.cook.network.entity.FoodCollectEntity.FoodSCEntity;
import com.melvono.cook.network.entity.KitchenCollectEntity;
import com.melvono.cook.network.entity.KitchenCollectEntity.KitchenSCEntity;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.weight.ProgressLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的收藏
 */
public class MyFavoriteActivity extends BaseActivity implements OnClickListener{
	private ListView food_favorite_list;//食材列表
	private ListView kitchen_favorite_list;//菜谱列表
	private TextView no_datas;//暂无数据
	private MyFavoriteAdapter adapter;//菜谱适配器
	private FoodFavoriteAdapter2_0 foodAdapter;//食材适配器
	private List<KitchenSCEntity> kitchenList;//菜谱数据
	private List<FoodSCEntity> foodList;//食材数据
	private TextView favorite_cook_text;
	private TextView favorite_cook_line;
	private TextView favorite_food_text;
	private TextView favorite_food_line;
	private ProgressLayout dialog;
	/**
	 * Set in init from getUserId() turned into a string, and sent with both favorite requests.
	 */
	String userId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite);
		init();
		// init must run first, because it binds the views that the loadDatas callbacks touch and
		// sets the userId used in the request.
		loadDatas();
	}
	
	



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the EventBus subscription made in init, so events stop reaching this activity once
		// it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	private void init(){
		kitchen_favorite_list = (ListView)findViewById(R.id.kitchen_favorite_list);
		food_favorite_list = (ListView)findViewById(R.id.food_favorite_list);
		no_datas = (TextView)findViewById(R.id.no_datas);
		favorite_cook_text = (TextView)findViewById(R.id.favorite_cook_text);
		favorite_cook_line = (TextView)findViewById(R.id.favorite_cook_line);
		favorite_food_text = (TextView)findViewById(R.id.favorite_food_text);
		favorite_food_line = (TextView)findViewById(R.id.favorite_food_line);
		userId = getUserId()+"";
		// Registration lets the two onEventMainThread methods below receive their events while the
		// activity is alive.
		EventBus.getDefault().register(this);
	}
	
	/**
	 * 加载菜谱数据
	 */
	private void loadDatas(){
		// A new overlay is created for each request and stored in dialog, which both callbacks
		// dismiss.
		dialog = showLoading();
		dialog.show();
		BaseHttpRequest request = new BaseHttpRequest(this);
		HttpManager.getInstance().getFavoriteList(request, new HttpListener() {
			
			@Override
			public void success(String jsonResponse) {
				KitchenCollectEntity entity = JSON.parseObject(jsonResponse, KitchenCollectEntity.class);
				// The reply's result becomes the recipe list. A new adapter is built on every
				// load, so a reload fully replaces what was shown.
				kitchenList = entity.result;
				if(kitchenList != null && kitchenList.size()>0){
					adapter = new MyFavoriteAdapter(kitchenList, MyFavoriteActivity.this);
					kitchen_favorite_list.setAdapter(adapter);
					no_datas.setVisibility(View.GONE);
					kitchen_favorite_list.setVisibility(View.VISIBLE);
					food_favorite_list.setVisibility(View.GONE);
				}else{
					// An empty or missing result shows the recipe-specific no-data text and hides
					// both lists.
					no_datas.setText(R.string.no_favorite_kitchen);
					no_datas.setVisibility(View.VISIBLE);
					food_favorite_list.setVisibility(View.GONE);
					kitchen_favorite_list.setVisibility(View.GONE);
				}
				dismissDialog(dialog);
			}
			
			@Override
			public void error(Exception e, String msg) {
				// On failure both the alert and the recipe empty-state message are shown.
				showAlert(getString(R.string.get_data_fail));
				dismissDialog(dialog);
				no_datas.setText(R.string.no_favorite_kitchen);
				no_datas.setVisibility(View.VISIBLE);
				food_favorite_list.setVisibility(View.GONE);
				kitchen_favorite_list.setVisibility(View.GONE);
			}
		},userId,1,10);
		
	}
	
	/**
	 * 加载食材数据
	 */
	private void foodLoad(){
		dialog = showLoading();
		dialog.show();
		BaseHttpRequest request = new BaseHttpRequest(this);
		HttpManager.getInstance().getFoodFavoriteList(request, new HttpListener() {
			
			@Override
			public void success(String jsonResponse) {
				FoodCollectEntity entity = JSON.parseObject(jsonResponse, FoodCollectEntity.class);
				// The ingredient path mirrors loadDatas but fills food_favorite_list with its own
				// adapter and no-data text.
				foodList = entity.result;
				if(foodList != null && foodList.size()>0){
					foodAdapter = new FoodFavoriteAdapter2_0(foodList, MyFavoriteActivity.this);
					food_favorite_list.setAdapter(foodAdapter);
					food_favorite_list.setVisibility(View.VISIBLE);
					no_datas.setVisibility(View.GONE);
					kitchen_favorite_list.setVisibility(View.GONE);
				}else{
					no_datas.setText(R.string.no_favorite_food);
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
				no_datas.setText(R.string.no_favorite_food);
				no_datas.setVisibility(View.VISIBLE);
				food_favorite_list.setVisibility(View.GONE);
				kitchen_favorite_list.setVisibility(View.GONE);
			}
		}, userId, false, 1, 10);
		
	}

	


	@Override
	public void onClick(View arg0) {
		// Each tab recolours its own label and underline green and the other tab's in the tab text
		// colour, then fetches that tab's data from the server again.
		switch(arg0.getId()){
		case R.id.favorite_cook_layout:
			favorite_cook_text.setTextColor(getResources().getColor(R.color.green));
			favorite_cook_line.setBackgroundColor(getResources().getColor(R.color.green));
			favorite_food_text.setTextColor(getResources().getColor(R.color.tab_text_color));
			favorite_food_line.setBackgroundColor(getResources().getColor(R.color.tab_text_color));
			loadDatas();
			break;
		case R.id.favorite_food_layout:
			favorite_cook_text.setTextColor(getResources().getColor(R.color.tab_text_color));
			favorite_cook_line.setBackgroundColor(getResources().getColor(R.color.tab_text_color));
			favorite_food_text.setTextColor(getResources().getColor(R.color.green));
			favorite_food_line.setBackgroundColor(getResources().getColor(R.color.green));
			foodLoad();
			break;
		}
	}
	/**
	 * Empty marker event; posting it reloads the recipe tab.
	 */
	public static class UpdateFavoriteCookEvent{
		
	}
	/**
	 * EventBus 订阅消息
	 */
	public void onEventMainThread(UpdateFavoriteCookEvent event) {
		// EventBus of this package calls onEventMainThread methods on the main thread and picks
		// the method by parameter type, so these reloads can update views directly.
		loadDatas();
	}
	
	
	
	/**
	 * Empty marker event; posting it reloads the ingredient tab.
	 */
	public static class UpdateFavoriteFoodEvent{
		
	}
	
	/**
	 * EventBus 订阅消息
	 */
	public void onEventMainThread(UpdateFavoriteFoodEvent event) {
		foodLoad();
	}
}

/*
 * Shows one cook's profile, delivery options and dishes, and lets the user favorite or share the
 * cook, star a dish and collect dishes into a cart. loadDatas fetches the cook by the "cookID"
 * extra and the saved latitude and longitude, and its callback fills cookEntity and list, sets the
 * adapter and hands the cook to setDatas. Every network callback does its view work inside a
 * Runnable passed to MyPost.post. cookEntity, list and the single dialog field are shared by
 * addStar, addFavorite and onClick, and actions that need the cook check it first. The cart lives
 * in carLayout, created on the first add, with carList holding its dishes between dismissals.
 */
package com.melvono.cook.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.adapter.CookDetailAdapter;
import com.melvono.cook.domain.CookDeliverEntity;
import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.domain.DishEntity;
import com.melvono.cook.domain.FoodEntity;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.network.UserServiceHelper;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.util.SharePreferencesUtils;
import com.melvono.cook.weight.DishCarLayout;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.RoundAngleImageView;
import com.melvono.cook.weight.ShareLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_favorite, img_share, img_back, img_aunt, aunt_introduce, ico_car_dow;
    /**
     * Dishes of the loaded cook, replaced by each load; the positions passed back by the adapter
     * callbacks index into this list.
     */
    private List<DishEntity> list = new ArrayList<DishEntity>();
    /**
     * Cart contents: seeded by the first add, then replaced by carLayout's list each time the cart
     * is dismissed, and passed on to the order screen.
     */
    private List<DishEntity> carList = new ArrayList<DishEntity>();
    private ListView dishse_list;
    private ScrollView scroll_view;
    private CookDetailAdapter cookAdapter;
    private CookEntity cookEntity;
    /**
     * Shared by all requests; each request stores its dialog here, and its callbacks dismiss
     * whatever this field holds at that moment.
     */
    private ProgressDialog dialog;
    private RelativeLayout car_layout;
    /**
     * Null until the first dish is added, and null again after the cart is dismissed empty;
     * showPopWindow branches on this.
     */
    private DishCarLayout carLayout;
    private TextView car_total_money;

    private TextView tv_aunt_name, tv_experience_counts, tv_food_distance, tv_transport, tv_take, tv_eat;
    private TextView tv_order_time;// 预订时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.addActivity(this);
        setContentView(R.layout.cook_detail);
        img_favorite = (ImageView) findViewById(R.id.img_favorite);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_aunt = (RoundAngleImageView) findViewById(R.id.img_aunt);
        aunt_introduce = (ImageView) findViewById(R.id.aunt_introduce);
        ico_car_dow = (ImageView) findViewById(R.id.ico_car_dow);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        // Starts the scroll view at its top.
        scroll_view.smoothScrollTo(0, 0);
        car_total_money = (TextView) findViewById(R.id.car_total_money);

        tv_aunt_name = (TextView) findViewById(R.id.tv_aunt_name);
        tv_experience_counts = (TextView) findViewById(R.id.tv_experience_counts);
        tv_food_distance = (TextView) findViewById(R.id.tv_food_distance);
        tv_transport = (TextView) findViewById(R.id.tv_transport);
        tv_take = (TextView) findViewById(R.id.tv_take);
        tv_eat = (TextView) findViewById(R.id.tv_eat);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        car_layout = (RelativeLayout) findViewById(R.id.car_layout);
        dishse_list = (ListView) findViewById(R.id.dishse_list);
        tv_order_time.setText(getString(R.string.test_order_time));
        // The cart bar stays hidden until a dismissed cart still holds dishes.
        car_layout.setVisibility(View.GONE);
        aunt_introduce.setOnClickListener(this);
        ico_car_dow.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_favorite.setOnClickListener(this);
        loadDatas();
    }

    /**
     * Fills the header views from the loaded cook and loads its avatar into img_aunt.
     */
    private void setDatas(CookEntity entity) {
        tv_aunt_name.setText(entity.getCookName());
        // Appending "" passes text; a bare int would select TextView.setText(int), which reads a
        // string resource ID.
        tv_experience_counts.setText(entity.getMealCount() + "");
        tv_food_distance.setText(entity.getDistance());
        List<CookDeliverEntity> delivers = entity.getCookDelivers();
        Map<String, Object> map = new HashMap<String, Object>();
        // Each delivery entry is keyed by its type code, so a duplicate code keeps the content of
        // the last entry.
        for (CookDeliverEntity de : delivers) {
            map.put(de.getDeliverTypeCD(), de.getDeliverContent());
        }
        if (map.containsKey("D02B01")) {
            // Each of the three codes checked here shows its row only when present: the
            // null_char_one and tv_support strings followed by that code's content. A missing code
            // hides the row.
            tv_transport.setText(getString(R.string.null_char_one) + getString(R.string.tv_support) + map.get("D02B01"));
            tv_transport.setVisibility(View.VISIBLE);
        } else {
            tv_transport.setVisibility(View.GONE);
        }
        if (map.containsKey("D02B02")) {
            tv_take.setText(getString(R.string.null_char_one) + getString(R.string.tv_support) + map.get("D02B02"));
            tv_take.setVisibility(View.VISIBLE);
        } else {
            tv_take.setVisibility(View.GONE);
        }
        if (map.containsKey("D02B03")) {
            tv_eat.setText(getString(R.string.null_char_one) + getString(R.string.tv_support) + map.get("D02B03"));
            tv_eat.setVisibility(View.VISIBLE);
        } else {
            tv_eat.setVisibility(View.GONE);
        }
        ImageUtils.getInstance().loadImg(R.drawable.def_me_pic, entity.getAvatorUrl(), img_aunt);
    }

    /**
     * Shows the loading dialog, then sends a GET for the cook with the access token, the "cookID"
     * extra in the path and the coordinates from SharePreferencesUtils in the query string.
     */
    private void loadDatas() {
        dialog = showLoading();
        dialog.show();
        HttpBaseRequest httpBaseRequest = new HttpBaseRequest();
        httpBaseRequest.setMethod("GET");
        httpBaseRequest.setAccessToken(getAccessToken());
        httpBaseRequest.setUrl("https://api.kitchen.example/cook/api/v1/cooks/getOne/" + getIntent().getStringExtra("cookID")
                + "?latitude=" + SharePreferencesUtils.getLatitude(this) + "&longitude="
                + SharePreferencesUtils.getLongitude(this));
        new Sender().send(httpBaseRequest, new ResponseHandler() {
            @Override
            public void onSuccess(final String responseJson, HttpBaseRequest request) {
                MyPost.post(new Runnable() {
                    @Override
                    public void run() {
                        cookEntity = UserServiceHelper.getOne(responseJson, false);
                        // The filled favorite icon needs both a collected cook and a logged-in
                        // user; if either is missing, the other icon is shown.
                        if (cookEntity.isCollection() && User.isLogin()) {
                            img_favorite.setImageResource(R.drawable.ico_favorites);
                        } else {
                            img_favorite.setImageResource(R.drawable.ico_favorites_ke);
                        }
                        // list is replaced by the server's dishes, and the adapter also receives
                        // the cook's open status code.
                        list = cookEntity.getDishs();
                        cookAdapter = new CookDetailAdapter(CookDetailActivity.this, list,
                                cookEntity.getOpenStatusCD());
                        dishse_list.setAdapter(cookAdapter);
                        // Click callbacks are attached only when there is at least one dish.
                        if (list != null && list.size() > 0) {
                            cookAdapter.setEventOnClick(new CookDetailAdapter.CarEventOnClick() {
                                @Override
                                public void addCar(int position) {
                                    // Passes the dish together with its attached food, which may
                                    // be null; showPopWindow adds both to the cart.
                                    showPopWindow(list.get(position), list.get(position).getFood());
                                }

                                @Override
                                public void loveDish(String dishID, final int position) {
                                    // 已登录且未点赞时点赞，否则跳转到登录界面
                                    if (User.isLogin() && !list.get(position).isStar()) {
                                        addStar(dishID, position);
                                    } else {
                                        Intent intent = new Intent(CookDetailActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                }

                            });
                        }
                        setDatas(cookEntity);
                        // When the open status equals D03B02, ignoring case, the cook_close alert
                        // follows the filled page. A status that CommonUtil.isNull rejects skips
                        // the check.
                        if (!CommonUtil.isNull(cookEntity.getOpenStatusCD()) && cookEntity.getOpenStatusCD().equalsIgnoreCase("D03B02")) {
                            showAlert(getString(R.string.cook_close));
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
                        // Shows the server's message when there is one, and otherwise the
                        // get_data_fail string.
                        showAlert(!CommonUtil.isNull(e.getMessage()) ? e.getMessage() : getString(R.string.get_data_fail));
                        dismissDialog(dialog);
                    }
                });
            }
        });
    }

    /**
     * Stars a dish through a GET keyed by its ID, then rebuilds the dish's entry in list so its
     * row shows the new state.
     */
    private void addStar(String dishID, final int position) {
        dialog = showLoading();
        dialog.show();
        HttpBaseRequest httpBaseRequest = new HttpBaseRequest();
        httpBaseRequest.setAccessToken(getAccessToken());
        httpBaseRequest.setMethod("GET");
        httpBaseRequest.setUrl("https://api.kitchen.example/cook/api/v1/cooks/dishs/addStar/" + dishID);
        new Sender().send(httpBaseRequest, new ResponseHandler() {
            @Override
            public void onSuccess(String responseJson, HttpBaseRequest request) {
                MyPost.post(new Runnable() {
                    @Override
                    public void run() {
                        // The entry is copied field by field into a new DishEntity with starCount
                        // one higher and star set: a dish at 4 stars becomes 5.
                        DishEntity entity = list.get(position);
                        DishEntity dish = new DishEntity();
                        dish.setDishID(entity.getDishID());
                        dish.setDishIntro(entity.getDishIntro());
                        dish.setDishName(entity.getDishName());
                        dish.setDishPictures(entity.getDishPictures());
                        dish.setDishPrice(entity.getDishPrice());
                        dish.setExperience(entity.getExperience());
                        dish.setFood(entity.getFood());
                        dish.setIsFood(entity.isFood());
                        dish.setCount(entity.getCount());
                        dish.setCopyDishName(entity.getCopyDishName());
                        dish.setMealCount(entity.getMealCount());
                        dish.setStarCount(entity.getStarCount() + 1);
                        dish.setStar(true);
                        dish.setSelectCounts(entity.getSelectCounts());
                        // Removing and then inserting at the same position keeps the dish order,
                        // so later position lookups find the same dishes.
                        list.remove(position);
                        list.add(position, dish);
                        cookAdapter.notifyDataSetChanged();
                        // The cook's own star count is raised by one as well.
                        cookEntity.setStarCount(cookEntity.getStarCount() + 1);
                        dismissDialog(dialog);
                    }
                });
            }

            @Override
            public void onError(HttpBaseRequest request, final ResponseException e) {
                MyPost.post(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to the add_star_error string when the exception carries no
                        // message.
                        showAlert(!CommonUtil.isNull(e.getMessage()) ? e.getMessage() : getString(R.string.add_star_error));
                        dismissDialog(dialog);
                    }
                });
            }
        });
    }

    /**
     * 添加喜欢
     */
    private void addFavorite() {
        // Runs only when CommonUtil.isNull accepts cookEntity, so nothing is sent until the cook
        // has loaded.
        if (!CommonUtil.isNull(cookEntity)) {
            dialog = showLoading();
            dialog.show();
            HttpBaseRequest httpBaseRequest = new HttpBaseRequest();
            httpBaseRequest.setAccessToken(getAccessToken());
            httpBaseRequest.setMethod("GET");
            httpBaseRequest.setUrl("https://api.kitchen.example/cook/api/v1/user/collection/add/" + cookEntity.getCookID());
            new Sender().send(httpBaseRequest, new ResponseHandler() {
                @Override
                public void onSuccess(String responseJson, HttpBaseRequest request) {
                    MyPost.post(new Runnable() {
                        @Override
                        public void run() {
                            // Marking the cook collected makes a second tap in onClick show the
                            // is_collection_true alert instead of sending another request.
                            img_favorite.setImageResource(R.drawable.ico_favorites);
                            cookEntity.setCollection(true);
                            showAlert(getString(R.string.favorite_success));
                            dismissDialog(dialog);
                        }
                    });
                }

                @Override
                public void onError(HttpBaseRequest request, final ResponseException e) {
                    MyPost.post(new Runnable() {
                        @Override
                        public void run() {
                            // Falls back to the favorite_fail string when the exception carries no
                            // message.
                            showAlert(!CommonUtil.isNull(e.getMessage()) ? e.getMessage() : getString(R.string.favorite_fail));
                            dismissDialog(dialog);
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        // Each case handles one header or cart control registered in onCreate.
        switch (view.getId()) {
            // 收藏阿姨
            case R.id.img_favorite:
                // 判断是否登录
                if (User.isLogin()) {
                    // 判断是否已经收藏 (addFavorite waits for the cook to load)
                    if (cookEntity == null || !cookEntity.isCollection()) {
                        addFavorite();
                    } else {
                        showAlert(getString(R.string.is_collection_true));
                    }
                } else {
                    // 跳转到登录界面
                    Intent intent = new Intent(CookDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // 返回
            case R.id.img_back:
                finish();
                break;
            // 分享阿姨
            case R.id.img_share:
                // Share, and the introduction below, need the loaded cook and do nothing before it
                // arrives.
                if (cookEntity == null) break;
                ShareLayout shareLayout = new ShareLayout(this);
                shareLayout.show(cookEntity.getSharedTitle(), cookEntity.getSharedInfo(), cookEntity.getSharedUrl(),
                        cookEntity.getSharedImageUrl());
                break;
            // 阿姨简介
            case R.id.aunt_introduce:
                if (cookEntity == null) break;
                Intent introduce = new Intent(CookDetailActivity.this, AuntDetailActivity.class);
                // The cook travels as an intent extra, so CookEntity has to be Serializable or
                // Parcelable.
                introduce.putExtra("cookEntity", cookEntity);
                startActivity(introduce);
                break;
            case R.id.ico_car_dow:
                // The cart icon only reopens an existing cart; the first add creates it.
                if (carLayout != null) {
                    carLayout.show(true);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Adds a dish, and its food when present, to the cart and opens it. With an existing
     * carLayout, both go through updateCar with "ADD". Otherwise a new DishCarLayout is built and
     * seeded from carList.
     */
    private void showPopWindow(DishEntity dishEntity, FoodEntity food) {
        boolean isInCar = false;
        if (carLayout != null) {
            carLayout.updateCar(dishEntity, "ADD", false);
            if (food != null) {
                DishEntity entityFood = setFood(dishEntity, food);
                carLayout.updateCar(entityFood, "ADD", false);
            }
            carLayout.show(false);
        } else {
            carLayout = new DishCarLayout(this);
            // 设置菜单数量
            if (carList != null && dishEntity != null) {
                // The dish starts at one selected portion, and carList gets it only when no entry
                // has the same name, ignoring case.
                dishEntity.setSelectCounts(1);
                for (DishEntity carDish : carList) {
                    if (carDish.getDishName().equalsIgnoreCase(dishEntity.getDishName())) {
                        isInCar = true;
                        break;
                    }
                }
                if (!isInCar) {
                    carList.add(dishEntity);
                }
            }
            // 点击消失监听事件
            carLayout.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    carList = carLayout.getDishList();
                    if (carList != null && carList.size() > 0) {
                        car_layout.setVisibility(View.VISIBLE);
                        car_total_money.setText(carLayout.getTotalMoneyStr());

                        if (carLayout.isJumpFlag()) {
                            // 判断是否登录
                            if (User.isLogin()) {
                                Intent intent = new Intent(CookDetailActivity.this, OrderFinishActivity.class);
                                // carList is declared as List, so the cast picks putExtra(String,
                                // Serializable); the list object must be serializable at runtime.
                                intent.putExtra("carList", (Serializable) carList);
                                intent.putExtra("totalMoney", carLayout.getTotalMoney());
                                intent.putExtra("cookEntity", cookEntity);
                                startActivity(intent);
                            } else {
                                // 跳转到登录界面
                                Intent intent = new Intent(CookDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else {
                        car_layout.setVisibility(View.GONE);
                        carLayout = null;
                    }
                }
            });
            // A dish new to carList is shown together with its food entry: an empty carList plus a
            // dish with food becomes two entries, the dish at one portion and the food. A dish
            // already in carList is added again through updateCar instead.
            if (!isInCar) {
                if (food != null) {
                    carList.add(setFood(dishEntity, food));
                }
                carLayout.show(carList);
            } else {
                carLayout.updateCar(dishEntity, "ADD", false);
                if (food != null) {
                    DishEntity foodDish = new DishEntity();
                    foodDish.setDishPrice(food.getFoodPrice());
                    foodDish.setSelectCounts(food.getFoodCount());
                    foodDish.setDishName(food.getFoodName());
                    foodDish.setCount(food.getFoodCount());
                    foodDish.setDishID(food.getFoodID() + "");
                    foodDish.setIsFood(true);
                    // The food's cart entry comes from setFood, linked to this dish by name.
                    carLayout.updateCar(setFood(dishEntity, food), "ADD", false);
                }
                carLayout.show(false);
            }
        }
        // The bar is hidden while the cart is open; the dismiss listener shows it again, with the
        // total, when dishes remain.
        car_layout.setVisibility(View.GONE);
        car_total_money.setText(carLayout.getTotalMoneyStr());
    }

    /**
     * 转换成餐
     */
    private DishEntity setFood(DishEntity dishEntity, FoodEntity food) {
        DishEntity foodDish = new DishEntity();
        foodDish.setDishPrice(food.getFoodPrice());
        foodDish.setSelectCounts(food.getFoodCount());
        foodDish.setIsFood(true);
        foodDish.setDishName(food.getFoodName());
        foodDish.setCount(food.getFoodCount());
        foodDish.setDishID(food.getFoodID() + "");
        foodDish.setCopyDishName(dishEntity.getDishName());
        return foodDish;
    }
}

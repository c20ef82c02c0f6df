/*
 * Shows one cook's detail page and lets the user build an order from their menu. onCreate binds
 * the views and calls loadDatas, which fetches the cook by the "cookID" intent extra plus the
 * stored latitude and longitude. loadDatas parses the reply into cookEntity, hands it to setDatas
 * and gives the dish list to a CookDetail2Adapter. The today and tomorrow buttons repeat that
 * request with a dining-date type, and isTodayDish records which day is shown. Dish taps from the
 * adapter reach showPopWindow, which keeps a cart in carLayout and carList and shows the
 * car_layout bar while the cart holds items; addStar and addFavorite patch local state after their
 * own requests succeed.
 */
package com.melvono.cook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.adapter.CookDetail2Adapter;
import com.melvono.cook.domain.CookDeliverEntity;
import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.domain.DishEntity;
import com.melvono.cook.domain.FoodEntity;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.util.SharePreferencesUtils;
import com.melvono.cook.weight.DishCarLayout;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.RoundAngleImageView;
import com.melvono.cook.weight.ShareLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阿姨详情
 */
public class CookDetail2Activity extends BaseActivity implements View.OnClickListener {
    private ImageView img_favorite, img_share, img_back, img_aunt, btn_order_tel;
    private TextView cook_info, deliver_remak, deliver_eat, deliver_tans, deliver_tans_money, tv_cook_distance,
            tv_aunt_name, tv_experience_counts, tv_order_time;
    private RelativeLayout aunt_introduce_layout, car_layout;
    /**
     * Replaced by the parsed dish list on every successful load. addStar and the cart update
     * listener swap entries for edited copies, then tell the adapter to redraw.
     */
    private List<DishEntity> dishList = new ArrayList<DishEntity>();
    /**
     * Dishes chosen for the cart. It is filled on the first add and re-read from
     * carLayout.getDishList() each time the cart closes, so after that it follows the cart's own
     * list.
     */
    private List<DishEntity> carList = new ArrayList<DishEntity>();
    private ListView dishse_list;
    private Button btn_cook_comment, btn_today_dish, btn_tomorrow_dish;
    /**
     * null means no cart is open. showPopWindow creates it on the first add, and it is reset to
     * null when the cart closes empty, its total drops to zero or below, or the day is switched.
     */
    private DishCarLayout carLayout;
    /**
     * Holds the most recent loading indicator. Each request overwrites it, and its callbacks
     * dismiss whatever this field holds when they run.
     */
    private ProgressLayout dialog;
    private CookDetail2Adapter cookAdapter;
    /**
     * true for today's menu, false for tomorrow's. It is set by the day buttons and by the
     * diningDateType of each loaded reply, and passed to the adapter, the cart and the order
     * screen.
     */
    private boolean isTodayDish = true;
    private RatingBar cook_rat;
    private LinearLayout deliver_layout;
    private ScrollView scroll_view;

    /**
     * Views must be bound before loadDatas runs, because its callbacks write straight into them.
     * The empty argument sends the first request without a dining-date type, so the server's reply
     * decides which day is highlighted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.addActivity(this);
        setContentView(R.layout.cook_detail_2);
        img_favorite = (ImageView) findViewById(R.id.img_favorite);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_aunt = (RoundAngleImageView) findViewById(R.id.img_aunt);
        aunt_introduce_layout = (RelativeLayout) findViewById(R.id.aunt_introduce_layout);
        cook_info = (TextView) findViewById(R.id.cook_info);
        deliver_remak = (TextView) findViewById(R.id.deliver_remak);
        deliver_eat = (TextView) findViewById(R.id.deliver_eat);
        deliver_tans_money = (TextView) findViewById(R.id.deliver_tans_money);
        deliver_tans = (TextView) findViewById(R.id.deliver_tans);
        tv_cook_distance = (TextView) findViewById(R.id.tv_cook_distance);
        tv_aunt_name = (TextView) findViewById(R.id.tv_aunt_name);
        tv_experience_counts = (TextView) findViewById(R.id.tv_experience_counts);
        btn_order_tel = (ImageView) findViewById(R.id.btn_order_tel);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        car_layout = (RelativeLayout) findViewById(R.id.car_layout);
        dishse_list = (ListView) findViewById(R.id.dishse_list);
        btn_cook_comment = (Button) findViewById(R.id.btn_cook_comment);
        btn_today_dish = (Button) findViewById(R.id.btn_today_dish);
        btn_tomorrow_dish = (Button) findViewById(R.id.btn_tomorrow_dish);
        deliver_layout = (LinearLayout) findViewById(R.id.deliver_layout);
        cook_rat = (RatingBar) findViewById(R.id.cook_rat);
        tv_order_time.setText(getString(R.string.test_order_time));
        // The cart bar stays hidden until showPopWindow's dismiss listener finds items in the
        // cart.
        car_layout.setVisibility(View.GONE);
        img_back.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_favorite.setOnClickListener(this);
        btn_cook_comment.setOnClickListener(this);
        btn_today_dish.setOnClickListener(this);
        btn_tomorrow_dish.setOnClickListener(this);
        btn_order_tel.setOnClickListener(this);
        car_layout.setOnClickListener(this);
        loadDatas("");
    }

    /**
     * Fills the header and delivery section from cookEntity. cookDelivers must be non-null and
     * each entry must carry a type code, because the loop iterates the list and calls equals on
     * the code directly. If two entries share a type, the last one wins, both in map and in the
     * amount, distance or seat strings.
     */
    private void setDatas(CookEntity cookEntity) {
        tv_aunt_name.setText(cookEntity.getCookName());
        // Appending "" makes setText receive a String; a bare integer argument would select the
        // resource-id overload instead.
        tv_experience_counts.setText(cookEntity.getMealCount() + "");
        if (!CommonUtil.isNull(cookEntity.getCookInfo())) {
            cook_info.setText(cookEntity.getCookInfo());
            cook_info.setVisibility(View.VISIBLE);
        } else {
            cook_info.setVisibility(View.GONE);
        }
        // 评论
        btn_cook_comment.setText(getString(R.string.comment_counts, cookEntity.getCommentCount()));
        cook_rat.setRating(cookEntity.getCommentValue());
        tv_cook_distance.setText(cookEntity.getDistance());
        List<String> deliverContents = new ArrayList<String>();
        List<CookDeliverEntity> cookDelivers = cookEntity.getCookDelivers();
        // Keyed by delivery type code. Only its keys decide which rows show, and the D02B01 value
        // supplies the remark text.
        Map<String, Object> map = new HashMap<String, Object>();
        String deliverMoney = "", deliverSeatCount = "", deliverMiliage = "";
        for (CookDeliverEntity entity : cookDelivers) {
            // 送餐类型 送货上门：D02B01 堂食：D02B03
            map.put(entity.getDeliverTypeCD(), entity.getDeliverContent());
            if (entity.getDeliverTypeCD().equals("D02B01")) {
                deliverMoney = entity.getDeliverAmount() + "";
                deliverMiliage = entity.getDeliverDistance() + "";
            } else if (entity.getDeliverTypeCD().equals("D02B03")) {
                deliverSeatCount = entity.getSeatCount() + "";
            }
        }

        // 送餐类型
        if (map.containsKey("D02B01")) {
            // Home delivery is offered, so the distance and fee rows use the strings captured in
            // the loop. For example, distance 3 and amount 5 fill deliver_tans with "3" and
            // deliver_tans_money with "5".
            deliver_tans.setVisibility(View.VISIBLE);
            deliver_tans_money.setVisibility(View.VISIBLE);
            deliver_remak.setText(getString(R.string.deliver_remak, (String) map.get("D02B01")));
            deliver_remak.setVisibility(View.VISIBLE);
            deliver_tans.setText(getString(R.string.deliver_tans, deliverMiliage));
            deliver_tans_money.setText(getString(R.string.deliver_tans_money, deliverMoney));
            // Only the size of deliverContents is used, at the visibility check below.
            deliverContents.add("1");
        } else {
            deliver_tans.setVisibility(View.GONE);
            deliver_tans_money.setVisibility(View.GONE);
            deliver_remak.setVisibility(View.GONE);

        }
        // 堂食餐位
        if (map.containsKey("D02B03")) {
            deliver_eat.setText(getString(R.string.deliver_eat, deliverSeatCount));
            deliver_eat.setVisibility(View.VISIBLE);
            deliverContents.add("2");
        } else {
            deliver_eat.setVisibility(View.GONE);
        }
        // Worked case: a single dine-in entry gives deliverContents ["2"] and the section shows.
        // No delivery entries at all leave it empty, and the whole deliver_layout is hidden.
        if (deliverContents != null && deliverContents.size() > 0) {
            deliver_layout.setVisibility(View.VISIBLE);
        } else {
            deliver_layout.setVisibility(View.GONE);
        }
        // 头像
        if (!CommonUtil.isNull(cookEntity.getAvatorUrl()))
            ImageUtils.getInstance().loadImg(R.drawable.def_me_pic, cookEntity.getAvatorUrl(), img_aunt);
        else
            img_aunt.setImageResource(R.drawable.def_me_pic);
    }

    /**
     * Stays null until the first reply parses. addStar and addFavorite update its star count and
     * collection flag locally instead of reloading.
     */
    private CookEntity cookEntity;

    /**
     * Fetches the cook with an optional dining-date type. A null or empty value leaves the
     * diningDateType parameter off the query, while the day buttons pass D22B01 for today and
     * D22B02 for tomorrow. Each call builds a new adapter and replaces dishList, so per-dish
     * select counts come from the reply, not from the old list.
     */
    private void loadDatas(final String dingDateType) {
        // The indicator is shown only if showLoading returned one that is not already showing.
        dialog = showLoading();
        if (dialog != null && !dialog.isShowing())
            dialog.show();
        HttpBaseRequest request = new HttpBaseRequest();
        request.setMethod("GET");
        request.setAccessToken(getAccessToken());
        if (!CommonUtil.isNull(dingDateType))
            request.setUrl("https://api.mealhost.example/cook/api/v1/cooks/getOne/" + getIntent().getStringExtra("cookID")
                    + "?latitude=" + SharePreferencesUtils.getLatitude(this) + "&longitude="
                    + SharePreferencesUtils.getLongitude(this) + "&diningDateType=" + dingDateType);
        else
            request.setUrl("https://api.mealhost.example/cook/api/v1/cooks/getOne/" + getIntent().getStringExtra("cookID")
                    + "?latitude=" + SharePreferencesUtils.getLatitude(this) + "&longitude="
                    + SharePreferencesUtils.getLongitude(this));
        new Sender().send(request, new ResponseHandler() {

            @Override
            public void onSuccess(final String responseJson, HttpBaseRequest request) {
                MyPost.post(new Runnable() {

                    @Override
                    public void run() {
                        // The parsed result replaces cookEntity for the whole activity, and every
                        // later click case reads this object.
                        cookEntity = JSON.parseObject(responseJson, CookEntity.class);
                        // The reply's diningDateType overrides isTodayDish and the button
                        // highlight. D22B02 selects tomorrow and any other non-empty value selects
                        // today, while an empty one leaves both as they were.
                        if (!CommonUtil.isNull(cookEntity.getDiningDateType())) {
                            if (cookEntity.getDiningDateType().equalsIgnoreCase("D22B02")) {
                                // The only-tomorrow hint appears only on the untyped first load,
                                // when the server itself moved the page to tomorrow, not after the
                                // user pressed the tomorrow button.
                                if (CommonUtil.isNull(dingDateType)) {
                                    if (cookEntity.getDiningDateType().equalsIgnoreCase("D22B02")) {
                                        showAlert(getString(R.string.only_tomrrow_dish_hint));
                                    }

                                }
                                isTodayDish = false;
                                btn_tomorrow_dish.setBackgroundResource(R.drawable.order_btn_shape_selected);
                                btn_tomorrow_dish.setTextColor(getResources().getColor(R.color.white));
                                btn_today_dish.setBackgroundResource(R.drawable.order_btn_shape_noselected);
                                btn_today_dish.setTextColor(getResources().getColor(R.color.tab_selected_color));
                            } else {
                                isTodayDish = true;
                                btn_today_dish.setBackgroundResource(R.drawable.order_btn_shape_selected);
                                btn_today_dish.setTextColor(getResources().getColor(R.color.white));
                                btn_tomorrow_dish.setBackgroundResource(R.drawable.order_btn_shape_noselected);
                                btn_tomorrow_dish.setTextColor(getResources().getColor(R.color.tab_selected_color));
                            }
                        }
                        // The filled favourite icon needs both the server flag and a logged-in
                        // user, so a logged-out visitor sees the empty icon.
                        if (cookEntity.isCollection() && User.isLogin()) {
                            img_favorite.setImageResource(R.drawable.ico_favorites);
                        } else {
                            img_favorite.setImageResource(R.drawable.ico_favorites_ke);
                        }
                        dishList = cookEntity.getDishs();
                        // isTodayDish is read after the block above, so the adapter gets the day
                        // the reply chose. The fresh adapter starts with update mode off;
                        // showPopWindow turns it on after cart changes.
                        cookAdapter = new CookDetail2Adapter(CookDetail2Activity.this, dishList, cookEntity,
                                isTodayDish);
                        cookAdapter.setUpdateAdapter(false);
                        dishse_list.setAdapter(cookAdapter);
                        // Cart and star callbacks are attached only when the list has dishes.
                        if (dishList != null && dishList.size() > 0) {
                            cookAdapter.setEventOnClick(new CookDetail2Adapter.CarEventOnClick() {

                                @Override
                                public void updateCar(boolean isAdd, int position, int counts) {
                                    showPopWindow(isAdd, position, counts);
                                }

                                @Override
                                public void updateCar(boolean isAdd, int position) {
                                    showPopWindow(isAdd, position, -1);
                                }

                                @Override
                                public void loveDish(String dishID, int position) {
                                    // Starring goes to addStar only for a logged-in user on a dish
                                    // not yet starred.
                                    if (User.isLogin() && !dishList.get(position).isStar()) {
                                        addStar(dishID, position);
                                    } else {
                                        Intent intent = new Intent(CookDetail2Activity.this, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                        setDatas(cookEntity);

                        // An openStatusCD of D03B02 shows the cook_close alert, but it does not
                        // block the menu or the cart here.
                        if (!CommonUtil.isNull(cookEntity.getOpenStatusCD())
                                && cookEntity.getOpenStatusCD().equalsIgnoreCase("D03B02")) {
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
                        // Without a parsed cook the page has nothing to show, so confirming the
                        // alert finishes the activity. The server's message is used when present,
                        // with get_data_fail as the fallback.
                        showAlert(!CommonUtil.isNull(e.getMessage()) ? e.getMessage() : getString(R.string.get_data_fail),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        dismissDialog(dialog);
                    }
                });

            }
        });
    }

    /**
     * Stars one dish and, on success, updates local state instead of reloading. The dish at
     * position is replaced by a copy with starCount + 1 and star set, so 4 stars become 5, and the
     * cook's total also gains one. dishList is read when the reply arrives, so position must still
     * point at the same dish then.
     */
    private void addStar(final String dishID, final int position) {
        dialog = showLoading();
        dialog.show();
        HttpBaseRequest request = new HttpBaseRequest();
        request.setAccessToken(getAccessToken());
        request.setMethod("GET");
        request.setUrl("https://api.mealhost.example/cook/api/v1/cooks/dishs/addStar/" + dishID);
        new Sender().send(request, new ResponseHandler() {

            @Override
            public void onSuccess(String responseJson, HttpBaseRequest request) {
                MyPost.post(new Runnable() {

                    @Override
                    public void run() {
                        DishEntity dishEntity = dishList.get(position);
                        // The copy carries only the fields set below. A field added to DishEntity
                        // must also be copied here and in the cart update listener, or it is lost
                        // when the row is replaced.
                        DishEntity copyEntity = new DishEntity();
                        copyEntity.setDishID(dishEntity.getDishID());
                        copyEntity.setDishIntro(dishEntity.getDishIntro());
                        copyEntity.setDishName(dishEntity.getDishName());
                        copyEntity.setDishPictures(dishEntity.getDishPictures());
                        copyEntity.setDishPrice(dishEntity.getDishPrice());
                        copyEntity.setExperience(dishEntity.getExperience());
                        copyEntity.setFood(dishEntity.getFood());
                        copyEntity.setIsFood(dishEntity.isFood());
                        copyEntity.setCount(dishEntity.getCount());
                        copyEntity.setCopyDishName(dishEntity.getCopyDishName());
                        copyEntity.setMealCount(dishEntity.getMealCount());
                        copyEntity.setStarCount(dishEntity.getStarCount() + 1);
                        copyEntity.setStar(true);
                        copyEntity.setSelectCounts(dishEntity.getSelectCounts());
                        copyEntity.setDishInventory(dishEntity.getDishInventory());
                        copyEntity.setDishTasteTypeName(dishEntity.getDishTasteTypeName());
                        copyEntity.setDishLabels(dishEntity.getDishLabels());
                        // Removing and then adding at the same index keeps the order of the rows
                        // unchanged.
                        dishList.remove(position);
                        dishList.add(position, copyEntity);
                        cookAdapter.notifyDataSetChanged();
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
                        showAlert(!CommonUtil.isNull(e.getMessage()) ? e.getMessage() : getString(R.string.add_star_error));
                        dismissDialog(dialog);
                    }
                });
            }
        });
    }

    /**
     * Does nothing until cookEntity is loaded. On success it sets the filled icon and the local
     * collection flag, so a second tap in onClick shows is_collection_true instead of sending the
     * request again.
     */
    private void addFavorite() {
        if (!CommonUtil.isNull(cookEntity)) {
            dialog = showLoading();
            dialog.show();
            HttpBaseRequest request = new HttpBaseRequest();
            request.setAccessToken(getAccessToken());
            request.setMethod("GET");
            request.setUrl("https://api.mealhost.example/cook/api/v1/user/collection/add/" + cookEntity.getCookID());
            new Sender().send(request, new ResponseHandler() {

                @Override
                public void onSuccess(String responseJson, HttpBaseRequest request) {
                    MyPost.post(new Runnable() {

                        @Override
                        public void run() {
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
                            showAlert(!CommonUtil.isNull(e.getMessage()) ? e.getMessage() : getString(R.string.favorite_fail));
                            dismissDialog(dialog);
                        }
                    });
                }
            });
        }
    }

    /**
     * Checks only today's orders against openEndHour, using the device clock's local hour (0 to
     * 23). The comparison is strict: with openEndHour 20, an order at 20:45 passes, while one at
     * 21:05 shows cook_close and returns false. Tomorrow's orders pass without a check.
     */
    private boolean cookIsOpen() {
        Date date = new Date(System.currentTimeMillis());
        int nowHour = date.getHours();
        boolean isOpen = true;
        if (isTodayDish && nowHour > cookEntity.getOpenEndHour()) {
            showAlert(getString(R.string.cook_close));
            isOpen = false;
        }
        return isOpen;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_favorite:
                if (User.isLogin()) {
                    // cookEntity is set only after the first load succeeds; the cases that read it
                    // wait for it (addFavorite too).
                    if (cookEntity == null || !cookEntity.isCollection()) {
                        addFavorite();
                    } else {
                        showAlert(getString(R.string.is_collection_true));
                    }
                } else {
                    Intent intent = new Intent(CookDetail2Activity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                if (cookEntity == null) break;
                ShareLayout shareLayout = new ShareLayout(this);
                shareLayout.show(cookEntity.getSharedTitle(), cookEntity.getSharedInfo(), cookEntity.getSharedUrl(),
                        cookEntity.getSharedImageUrl());
                break;
            case R.id.car_layout:
                // Reopens the existing cart; when no cart exists there is nothing to show.
                if (carLayout != null)
                    carLayout.show(true);
                break;
            case R.id.aunt_introduce_layout:
                if (cookEntity == null) break;
                Intent intent = new Intent(CookDetail2Activity.this, AuntDetailActivity.class);
                intent.putExtra("cookEntity", cookEntity);
                startActivity(intent);
                break;
            case R.id.btn_cook_comment:
                if (cookEntity == null) break;
                intent = new Intent(CookDetail2Activity.this, CookCommentActivity.class);
                intent.putExtra("cookID", cookEntity.getCookID());
                startActivity(intent);
                break;
            case R.id.btn_order_tel:
                if (cookEntity == null) break;
                // ACTION_CALL places the call without going through the dialer and needs the
                // CALL_PHONE permission; without it, startActivity throws a SecurityException.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cookEntity.getCookTel()));
                startActivity(callIntent);
                break;
            case R.id.btn_today_dish:
                // A day switch only acts when the other day is shown. A non-empty cart belongs to
                // the current day, so the user must confirm clearing it before the reload. Setting
                // carLayout to null makes the next add build a fresh cart.
                if (!isTodayDish) {
                    if (carLayout != null && carLayout.getDishList() != null && carLayout.getDishList().size() > 0)
                        showAlert(getString(R.string.clear_tomrrow_car), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                carLayout.getDishList().clear();
                                carLayout = null;
                                car_layout.setVisibility(View.GONE);
                                btn_today_dish.setBackgroundResource(R.drawable.order_btn_shape_selected);
                                btn_today_dish.setTextColor(getResources().getColor(R.color.white));
                                btn_tomorrow_dish.setBackgroundResource(R.drawable.order_btn_shape_noselected);
                                btn_tomorrow_dish.setTextColor(getResources().getColor(R.color.tab_selected_color));
                                isTodayDish = true;
                                // isTodayDish is set before the reload; the reply's non-empty
                                // diningDateType still overrides it when it arrives.
                                loadDatas("D22B01");

                            }
                        }, true);
                    else {
                        btn_today_dish.setBackgroundResource(R.drawable.order_btn_shape_selected);
                        btn_today_dish.setTextColor(getResources().getColor(R.color.white));
                        btn_tomorrow_dish.setBackgroundResource(R.drawable.order_btn_shape_noselected);
                        btn_tomorrow_dish.setTextColor(getResources().getColor(R.color.tab_selected_color));
                        isTodayDish = true;
                        loadDatas("D22B01");
                    }
                }
                break;
            case R.id.btn_tomorrow_dish:
                // Mirror of the today case: a non-empty today cart must be confirmed and cleared,
                // then the page reloads with D22B02.
                if (isTodayDish) {
                    if (carLayout != null && carLayout.getDishList() != null && carLayout.getDishList().size() > 0)
                        showAlert(getString(R.string.clear_today_car), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                carLayout.getDishList().clear();
                                carLayout = null;
                                car_layout.setVisibility(View.GONE);
                                btn_tomorrow_dish.setBackgroundResource(R.drawable.order_btn_shape_selected);
                                btn_tomorrow_dish.setTextColor(getResources().getColor(R.color.white));
                                btn_today_dish.setBackgroundResource(R.drawable.order_btn_shape_noselected);
                                btn_today_dish.setTextColor(getResources().getColor(R.color.tab_selected_color));
                                isTodayDish = false;
                                loadDatas("D22B02");
                            }
                        }, true);
                    else {
                        btn_tomorrow_dish.setBackgroundResource(R.drawable.order_btn_shape_selected);
                        btn_tomorrow_dish.setTextColor(getResources().getColor(R.color.white));
                        btn_today_dish.setBackgroundResource(R.drawable.order_btn_shape_noselected);
                        btn_today_dish.setTextColor(getResources().getColor(R.color.tab_selected_color));
                        isTodayDish = false;
                        loadDatas("D22B02");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Applies one add or reduce from a dish row to the cart. With a cart open, it forwards the
     * event, lowers the dish's select count on a reduce and sends a matching event for any
     * attached food. With no cart, it builds one, wires its listeners and fills its first
     * contents. In both cases a cart whose total falls to zero or below is discarded, and the
     * adapter is redrawn in update mode.
     */
    private void showPopWindow(boolean isAdd, int position, int counts) {
        DishEntity entity = dishList.get(position);
        FoodEntity foodEntity = dishList.get(position).getFood();
        String eventType = "";
        boolean isInCar = false;
        if (carLayout != null) {
            carLayout.updateCar(entity, (isAdd ? "ADD" : "RDT"), false);
            carLayout.setTodayDish(isTodayDish);
            if (isAdd) {
                eventType = "ADD";
            } else {
                eventType = "RDT";
                // Worked case: with select count 3, a reduce with counts -1 leaves 2, and a reduce
                // with counts 3 also leaves 2. When the adapter passes a count, that count is used
                // instead of the entity's own.
                if (counts == -1) {
                    entity.setSelectCounts(entity.getSelectCounts() - 1);
                } else {
                    entity.setSelectCounts(counts - 1);
                }
            }
            // A dish with an attached food sends a second event for the food entry built by
            // setFood, so the food moves in the same direction as the dish.
            if (foodEntity != null) {
                DishEntity dishEntity = setFood(entity, foodEntity);
                carLayout.updateCar(dishEntity, eventType, false);
            }
            carLayout.show(false);

        } else {
            carLayout = new DishCarLayout(this);
            carLayout.setTodayDish(isTodayDish);
            if (carList != null && entity != null) {
                // First add: the dish starts at one selected unit. It goes into carList unless a
                // dish with the same name, compared without case, is already there.
                entity.setSelectCounts(1);
                for (DishEntity dishEntity : carList) {
                    if (dishEntity.getDishName().equalsIgnoreCase(entity.getDishName())) {
                        isInCar = true;
                        break;
                    }
                }
                if (!isInCar) {
                    carList.add(entity);
                }
            }
            carLayout.setDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Re-reading the cart's list keeps carList in step with edits made inside the
                    // cart.
                    carList = carLayout.getDishList();
                    if (carList != null && carList.size() > 0) {
                        car_layout.setVisibility(View.VISIBLE);
                        // Leaving through the cart's jump action opens the order screen only for a
                        // logged-in user and, on today's menu, before the closing hour. Otherwise
                        // the login screen opens or cook_close is shown, and the cart is kept.
                        if (carLayout.isJumpFlag()) {
                            if (User.isLogin()) {
                                if (cookIsOpen()) {
                                    Intent intent = new Intent(CookDetail2Activity.this, OrderFinishActivity.class);
                                    intent.putExtra("carList", (Serializable) carList);
                                    intent.putExtra("totalMoney", carLayout.getTotalMoney());
                                    intent.putExtra("isTodayDish", isTodayDish);
                                    intent.putExtra("cookEntity", cookEntity);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(CookDetail2Activity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }


                    } else {
                        car_layout.setVisibility(View.GONE);
                        // A cart that closes empty is dropped, so the next add starts a new one
                        // with fresh listeners.
                        carLayout = null;
                    }
                }
            });
            carLayout.setItemUpdateListener(new DishCarLayout.OnItemUpdateListener() {

                @Override
                public void update(DishEntity dishEntity, boolean isAdd) {
                    // Syncs a cart edit back to the menu row with the same name that is not a food
                    // item. An add copies the cart entry's select count; a reduce takes one off
                    // the row's own count, so 2 becomes 1. Only the first matching row changes.
                    if (dishEntity != null) {
                        for (int i = 0; i < dishList.size(); i++) {
                            if (dishList.get(i).getDishName().equals(dishEntity.getDishName()) && !dishList.get(i).isFood()) {
                                DishEntity copyEntity = new DishEntity();
                                copyEntity.setDishID(dishList.get(i).getDishID());
                                copyEntity.setDishIntro(dishList.get(i).getDishIntro());
                                copyEntity.setDishName(dishList.get(i).getDishName());
                                copyEntity.setDishPictures(dishList.get(i).getDishPictures());
                                copyEntity.setDishPrice(dishList.get(i).getDishPrice());
                                copyEntity.setExperience(dishList.get(i).getExperience());
                                copyEntity.setFood(dishList.get(i).getFood());
                                copyEntity.setIsFood(dishList.get(i).isFood());
                                copyEntity.setCount(dishList.get(i).getCount());
                                copyEntity.setCopyDishName(dishList.get(i).getCopyDishName());
                                copyEntity.setMealCount(dishList.get(i).getMealCount());
                                copyEntity.setStarCount(dishList.get(i).getStarCount());
                                copyEntity.setStar(dishList.get(i).isStar());
                                if (isAdd) {
                                    copyEntity.setSelectCounts(dishEntity.getSelectCounts());
                                } else {
                                    copyEntity.setSelectCounts(dishList.get(i).getSelectCounts() - 1);
                                }
                                copyEntity.setDishInventory(dishList.get(i).getDishInventory());
                                copyEntity.setDishTasteTypeName(dishList.get(i).getDishTasteTypeName());
                                copyEntity.setDishLabels(dishList.get(i).getDishLabels());

                                dishList.remove(i);
                                dishList.add(i, copyEntity);
                                break;
                            }
                        }
                        cookAdapter.notifyDataSetChanged();

                    }
                }
            });
            // isInCar is true only when a dish with the same name was already in carList. A new
            // dish opens the cart with the whole list, while a repeat only updates the existing
            // one.
            if (!isInCar) {
                if (foodEntity != null) {
                    // The attached food goes in as its own cart entry right after the dish, before
                    // the cart shows the whole list.
                    carList.add(setFood(entity, foodEntity));
                }

                carLayout.show(carList);
            } else {
                carLayout.updateCar(entity, eventType, false);
                if (foodEntity != null) {
                    DishEntity dishEntity = new DishEntity();
                    dishEntity.setDishPrice(foodEntity.getFoodPrice());
                    dishEntity.setSelectCounts(foodEntity.getFoodCount());
                    dishEntity.setDishName(foodEntity.getFoodName());
                    dishEntity.setCount(foodEntity.getFoodCount());
                    dishEntity.setDishID(foodEntity.getFoodID() + "");
                    dishEntity.setIsFood(true);
                    dishEntity = setFood(entity, foodEntity);
                    carLayout.updateCar(dishEntity, eventType, false);
                }
                carLayout.show(false);
            }
        }
        // Whichever branch ran above, a cart total of zero or below clears the list, drops
        // carLayout and hides the bar.
        if (carLayout.getTotalMoney() <= 0) {
            carLayout.getDishList().clear();
            carLayout = null;
            car_layout.setVisibility(View.GONE);
        }
        // Update mode is turned on only after a cart change; each adapter created in loadDatas
        // starts with it off.
        cookAdapter.setUpdateAdapter(true);
        cookAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps a dish's food as a cart entry. Price and counts come from the food, isFood marks the
     * entry, and copyDishName keeps the parent dish's name so the entry can be tied back to it.
     * The numeric food id becomes text, so 7 gives "7".
     */
    private DishEntity setFood(DishEntity entity, FoodEntity foodEntity) {
        DishEntity dishEntity = new DishEntity();
        dishEntity.setDishPrice(foodEntity.getFoodPrice());
        dishEntity.setSelectCounts(foodEntity.getFoodCount());
        dishEntity.setIsFood(true);
        dishEntity.setDishName(foodEntity.getFoodName());
        dishEntity.setCount(foodEntity.getFoodCount());
        dishEntity.setDishID(foodEntity.getFoodID() + "");
        dishEntity.setCopyDishName(entity.getDishName());
        return dishEntity;
    }
}

/*
 * Shows one dish in detail. onCreate binds the views and reads dishId, then each onResume requests
 * the dish details and the first page of comments, each behind its own loading indicator. The
 * details fill the header, the cook block and the favourite icon, and are kept in dishEntity,
 * which the cook link and the favourite toggle read. The toggle sends an add or a remove request
 * and, on success, flips dishEntity.isCollection together with the icon. Pulling down reloads
 * comment page 1 and pulling up loads the next page, both through pageIndex, which loadComment
 * reads.
 */
package com.melvono.cook.activity.activity2_0;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.adapter.FoodDetailAdapter;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.BaseHttpRequest;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.BaseResponseEntity;
import com.melvono.cook.network.entity.DishDetailCommentEntity;
import com.melvono.cook.network.entity.DishDetailCommentList;
import com.melvono.cook.network.entity.DishDetailEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.BannerLayout;
import com.melvono.cook.weight.LinearLayoutForListView1;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.PullToRefreshView;
import com.melvono.cook.weight.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 菜品详情页
 */

public class FoodDetailActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private BannerLayout bannerLayout;
    private TextView foodName;
    private TextView eatPeople;
    private TextView foodPrice;
    private TextView meterial;
    private TextView commentCount;

    /**
     * Comment page to request next, starting at 1. onResume and the header refresh reset it; the
     * footer refresh increments it.
     */
    private int pageIndex = 1;
    /**
     * Number of comments requested per page.
     */
    private int pageSize = 30;

    private TextView auntName;
    private RoundAngleImageView auntImg;
    private ImageView img_favorite;

    private RatingBar commentRating;
    private FoodDetailAdapter adapter;
    private FoodDetailAdapter commentAdapter;

    private LinearLayoutForListView1 comment_list;

    /**
     * Dish to show, read from the intent extra dishId and 0 when the extra is missing. It is set
     * in onCreate, before onResume first uses it.
     */
    private int dishId;
    private List<DishDetailCommentEntity> commentList = new ArrayList<DishDetailCommentEntity>();

    /**
     * Indicator for the detail request, also reused by the add and remove favourite requests.
     */
    private ProgressLayout dialog;
    /**
     * Separate indicator for comments, so the two loads started together in onResume each dismiss
     * their own.
     */
    private ProgressLayout commentDialog;

    private PullToRefreshView pull_refresh_view;
    private ScrollView scrollView;

    /**
     * Last loaded detail, null until loadData succeeds; the click handlers check it for that
     * reason.
     */
    private DishDetailEntity.DishDetailEntity2 dishEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.addActivity(this);
        setContentView(R.layout.food_detail);
        initView();
        dishId = getIntent().getIntExtra("dishId", 0);
    }

    @Override
    protected void onResume() {
        // Both loads run on every resume, so coming back from login or the cook page re-reads the
        // favourite state and starts the comments again from the first page.
        super.onResume();
        // Resetting to page 1 makes loadComment replace the comment list instead of adding to it.
        pageIndex = 1;
        loadData();
        loadComment();
    }

    /**
     * 加载菜品评论数据
     */
    private void loadComment() {
        commentDialog = showLoading();
        if (commentDialog != null && !commentDialog.isShowing()) {
            commentDialog.show();
        }
        // The request object is built from this activity; the dish id and the paging values are
        // passed as separate arguments below.
        BaseHttpRequest request = new BaseHttpRequest(this);
        HttpManager.getInstance().getDishCommentList(request, new HttpListener() {

            @Override
            public void success(String jsonResponse) {
                DishDetailCommentList entity = JSON.parseObject(jsonResponse, DishDetailCommentList.class);
                dismissDialog(commentDialog);
                // Only code 200 updates the list; any other code just leaves the dismissed
                // indicator.
                if (entity.getCode() == 200) {
                    List<DishDetailCommentEntity> commentLists = entity.result;
                    // An empty page leaves the list as shown, while pageIndex keeps whatever value
                    // it was raised to.
                    if (commentLists != null && commentLists.size() > 0) {
                        comment_list.setVisibility(View.VISIBLE);
                        // Page 1 sets a fresh adapter over its rows. Later pages go to addAdapter
                        // instead, keeping what page 1 set.
                        if (pageIndex == 1) {
                            comment_list.setAdapter(new FoodDetailAdapter(mContext, commentLists));
                        } else {
                            comment_list.addAdapter(new FoodDetailAdapter(mContext, commentLists));
                        }

                    }
                    if (pageIndex == 1) {
                        scrollView.smoothScrollBy(0, 0);
                    }

                }

            }

            @Override
            public void error(Exception e, String msg) {
                toast(R.string.get_data_fail);
                dismissDialog(commentDialog);
            }
        }, dishId, pageIndex, pageSize);
    }

    /**
     * 加载菜品数据
     */

    private void loadData() {
        dialog = showLoading();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        JSONObject postBody = new JSONObject();
        try {
            // The detail request carries the dish id and the current user's id.
            postBody.put("dishId", dishId);
            postBody.put("userId", User.cUser().userId);
            HttpManager.getInstance().getDishDetail(postBody, new HttpListener() {
                @Override
                public void success(String jsonResponse) {
                    dismissDialog(dialog);
                    Log.e("DishDetailEntity", jsonResponse);
                    // A null body is ignored; the indicator has already been dismissed above.
                    if (jsonResponse != null) {
                        DishDetailEntity entity = JSON.parseObject(jsonResponse, DishDetailEntity.class);
                        dishEntity = entity.result;
                        // Views are filled only when result is present; otherwise dishEntity stays
                        // null and the click handlers do nothing.
                        if (dishEntity != null) {
                            setData(dishEntity);
                        }
                    }

                }

                @Override
                public void error(Exception e, String msg) {
                    dismissDialog(dialog);
                    showAlert(getString(R.string.get_data_fail));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 設置數據
     * 
     */
    private void setData(DishDetailEntity.DishDetailEntity2 dishEntity) {

        foodName.setText(dishEntity.dishName);
        // Price and eater count are formatted through string resources with placeholders.
        foodPrice.setText(getString(R.string.comment_money_num, dishEntity.dishPrice));
        eatPeople.setText(getString(R.string.meal_count, dishEntity.eatCount));
        auntName.setText(dishEntity.cookName);
        // An empty avatar URL, as judged by CommonUtil.isNull, shows the app logo directly;
        // otherwise loadImg gets the URL along with app_logo.
        if (!CommonUtil.isNull(dishEntity.cookerAvatorUrl)) {
            ImageUtils.getInstance().loadImg(R.drawable.app_logo, dishEntity.cookerAvatorUrl, auntImg);
        } else {
            auntImg.setImageResource(R.drawable.app_logo);
        }
        meterial.setText(dishEntity.dishMaterial);
        commentCount.setText("(" + dishEntity.commentsCount + ")");
        commentRating.setRating(dishEntity.commentValue);

        List<String> picUrls = dishEntity.dishPicturesUrl;
        // With no picture URLs, the banner shows a single default picture instead.
        if (picUrls != null && picUrls.size() > 0) {
            bannerLayout.loadDatas(null, picUrls, R.drawable.index_pic, false);
        } else {
            bannerLayout.setDefaultPicture(R.drawable.index_pic);
        }

        // Filled icon when isCollection is true, outline otherwise; the favourite callbacks keep
        // the flag and the icon in step.
        img_favorite.setImageResource(dishEntity.isCollection ? R.drawable.ico_favorites : R.drawable.ico_favorites_ke);

    }

    /**
     * 初始化视图
     */
    private void initView() {

        // header
        bannerLayout = (BannerLayout) findViewById(R.id.food_detail_banner_layout);
        eatPeople = (TextView) findViewById(R.id.food_detail_eat_people);
        foodName = (TextView) findViewById(R.id.food_detail_food_name);
        foodPrice = (TextView) findViewById(R.id.food_detail_food_price);
        meterial = (TextView) findViewById(R.id.food_detail_comment_material);
        commentRating = (RatingBar) findViewById(R.id.food_detail_ratingbar);
        commentCount = (TextView) findViewById(R.id.commentCount);

        comment_list = (LinearLayoutForListView1) findViewById(R.id.comment_list);

        auntName = (TextView) findViewById(R.id.food_detail_aunt_name);
        auntImg = (RoundAngleImageView) findViewById(R.id.food_detail_aunt_info_img);
        img_favorite = (ImageView) findViewById(R.id.food_detail_img_favorite);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        // Both pull directions are reported to this activity's onHeaderRefresh and
        // onFooterRefresh.
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnFooterRefreshListener(this);
        img_favorite.setOnClickListener(this);
        findViewById(R.id.cookRoot).setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.cookRoot:
            // 姨妈信息
            if (dishEntity == null) {
                break;
            }
            Intent intent = new Intent(mContext, CookDetail2Activity2_0.class);
            intent.putExtra("cookId", dishEntity.cookId);
            startActivity(intent);
            break;
        case R.id.food_detail_img_back:
            finish();
            break;
        case R.id.food_detail_img_favorite:
            // 收藏
            if (User.isLogin()) {
                // A tap before the details load does nothing; when logged out, the tap opens login
                // instead and leaves the favourite unchanged.
                if (dishEntity == null) {
                    break;
                }
                // The direction is chosen from the locally held isCollection rather than from the
                // icon.
                if (!dishEntity.isCollection) {
                    addFavorite();
                } else {
                    removeFavorite();
                }
            } else {
                Intent intent1 = new Intent(this, LoginActivity2_0.class);
                startActivity(intent1);
            }
            break;

        default:
            break;
        }

    }

    /**
     * 加入收藏夹
     */
    private void addFavorite() {
        if (!CommonUtil.isNull(dishEntity)) {
            dialog = showLoading();
            dialog.show();
            JSONObject postBody = new JSONObject();
            try {

                // Adding sends the dish id, its cook id and the user id.
                postBody.put("dishId", dishId);
                postBody.put("cookId", dishEntity.cookId);
                postBody.put("userId", User.cUser().userId);

                HttpManager.getInstance().addDishFavorite(postBody, new HttpListener() {
                    @Override
                    public void success(String jsonResponse) {
                        dismissDialog(dialog);
                        BaseResponseEntity entity = JSON.parseObject(jsonResponse, BaseResponseEntity.class);
                        // Only code 200 sets isCollection and the filled icon; any other code
                        // keeps both and shows a failure toast.
                        if (entity.code == 200) {
                            toast("收藏成功");
                            dishEntity.isCollection = true;
                            img_favorite.setImageResource(R.drawable.ico_favorites);
                        } else {
                            toast("收藏失败");
                        }
                    }

                    @Override
                    public void error(Exception e, String msg) {
                        dismissDialog(dialog);
                        showAlert("请求失败");
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 移除收藏夹
     */
    private void removeFavorite() {
        if (!CommonUtil.isNull(dishEntity)) {
            dialog = showLoading();
            dialog.show();
            JSONObject postBody = new JSONObject();
            try {
                Log.i("dishId---->", dishId + "");
                // Removal sends only the dish id and the user id, posted to the
                // DELETE_USER_COLLECT endpoint.
                postBody.put("dishId", dishId);
                postBody.put("userId", User.cUser().userId);

                HttpManager.getInstance().post(postBody, Constants.DELETE_USER_COLLECT, new HttpListener() {
                    @Override
                    public void success(String jsonResponse) {
                        dismissDialog(dialog);
                        BaseResponseEntity entity = JSON.parseObject(jsonResponse, BaseResponseEntity.class);
                        // On 200 the flag and the icon return to not-favourited, so the next tap
                        // adds again.
                        if (entity.code == 200) {
                            toast("取消收藏成功");
                            dishEntity.isCollection = false;
                            img_favorite.setImageResource(R.drawable.ico_favorites_ke);
                        } else {
                            toast("取消收藏失败");
                        }
                    }

                    @Override
                    public void error(Exception e, String msg) {
                        dismissDialog(dialog);
                        toast("请求失败");
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances to the next page before loading. The footer spinner closes after a fixed 1 s,
        // whether or not the request has finished.
        pageIndex++;
        loadComment();
        pull_refresh_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_view.onFooterRefreshComplete();
            }
        }, 1000);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Going back to page 1 makes loadComment replace the list. The header spinner closes after
        // a fixed 2 s, regardless of the response.
        pageIndex = 1;
        loadComment();
        pull_refresh_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_refresh_view.onHeaderRefreshComplete();
            }
        }, 2000);

    }

}

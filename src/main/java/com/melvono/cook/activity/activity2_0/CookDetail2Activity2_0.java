/*
 * Shows one cook's detail page. onCreate reads cookId from the Intent, binds the views and calls
 * loadDatas. loadDatas fetches the detail for that cookId and the current user's id, parses it
 * with fastjson into the shared entity field, and on code 200 fills the dish list and the header
 * through setData. onClick reads entity to toggle the favourite, share, or open the aunt page.
 * addFavorite and removeFavorite update entity.result.isCollection and the star icon only after
 * the server confirms, then post an UpdateFavoriteCookEvent on the default EventBus.
 */
package com.melvono.cook.activity.activity2_0;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.activity.CookCommentActivity;
import com.melvono.cook.activity.LoginActivity;
import com.melvono.cook.activity.MyFavoriteActivity;
import com.melvono.cook.adapter.CookDetail2Adapter;
import com.melvono.cook.adapter.adapter2_0.CookDetail2Adapter2_0;
import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.domain.DishEntity;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.BaseHttpRequest;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.BaseResponseEntity;
import com.melvono.cook.network.entity.CookDetailEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.BannerView;
import com.melvono.cook.weight.DishCarLayout;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.RoundAngleImageView;
import com.melvono.cook.weight.ShareLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CookDetail2Activity2_0 extends BaseActivity implements View.OnClickListener {
	private TextView experience_counts;
	private ProgressLayout dialog;
	/**
	 * Sent as the cook id with the detail, add-favourite and remove-favourite requests, and passed
	 * on to the comment page.
	 */
	private int cookId;
	private List<DishEntity> dishList = new ArrayList<DishEntity>();
	private List<DishEntity> carList = new ArrayList<DishEntity>();
	private CookEntity cookEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.addActivity(this);
		setContentView(R.layout.cook_detail_2_0);
		Intent intent = getIntent();
		if (intent != null) {
			// getIntExtra returns 0 when the extra is absent, so a page opened without an id asks
			// the server for cook 0.
			cookId = intent.getIntExtra("cookId", 0);
		}
		intent.getIntExtra("cookId", 0);
		img_favorite = (ImageView) findViewById(R.id.img_favorite);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_aunt = (RoundAngleImageView) findViewById(R.id.img_aunt);
		top_img = (BannerView) findViewById(R.id.img_pic_recommend);
		aunt_introduce_layout = (RelativeLayout) findViewById(R.id.aunt_introduce_layout);
		cook_info = (TextView) findViewById(R.id.cook_info);
		aunt_name = (TextView) findViewById(R.id.tv_aunt_name);
		experience_counts = (TextView) findViewById(R.id.tv_experience_counts);
		dishse_list = (ListView) findViewById(R.id.dishse_list);
		cook_comment = (Button) findViewById(R.id.btn_cook_comment);
		cook_rat = (RatingBar) findViewById(R.id.cook_rat);
		img_back.setOnClickListener(this);
		img_share.setOnClickListener(this);
		img_favorite.setOnClickListener(this);
		cook_comment.setOnClickListener(this);
		// The fetch starts only after every view is bound, because its callback writes into
		// dishse_list and the header views.
		loadDatas("");
	}
	/**
	 * Stays null until the first successful load; onClick checks it before reading entity.result.
	 */
	private CookDetailEntity entity ;
	private void loadDatas(String dingDateType) {
		dialog = showLoading();
		// This check avoids calling show again on a dialog that is already visible.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		BaseHttpRequest request = new BaseHttpRequest(this);
		HttpManager.getInstance().getCookDetail(request, new HttpListener() {
			@Override
			public void success(String jsonResponse) {
				// The dialog is dismissed before the code is checked, so it closes on both the
				// success path and the failure path.
				dismissDialog(dialog);
				Log.e("jsonResponse", jsonResponse);
				// entity keeps the parsed object even when the code is not 200. The null checks in
				// onClick, not this branch, are what stop actions on a cook that never loaded.
				entity = JSON.parseObject(jsonResponse, CookDetailEntity.class);
				if(entity != null && entity.getCode() == 200) {
					// The adapter gets the whole cook result, and a new one replaces the list
					// adapter on every successful load.
					CookDetail2Adapter2_0 adapter = new CookDetail2Adapter2_0(CookDetail2Activity2_0.this,
							entity.result);
					dishse_list.setAdapter(adapter);
					setData(entity.result);
				} else {
					toast(R.string.get_data_fail);
				}
			}

			@Override
			public void error(Exception e, String msg) {
				toast(R.string.get_data_fail);
				dismissDialog(dialog);
			}
		}, cookId,User.cUser().userId);
	}

	private void setData(CookDetailEntity.CookEntity entity){
		// These are the same two icons that addFavorite and removeFavorite switch between, so the
		// star always matches isCollection.
		if (entity.isCollection) {
			img_favorite.setImageResource(R.drawable.ico_favorites);
		} else {
			img_favorite.setImageResource(R.drawable.ico_favorites_ke);
		}
		// When CommonUtil.isNull reports no avatar URL, the default avatar drawable is shown.
		if (!CommonUtil.isNull(entity.cookAvatorUrl)) {
			ImageUtils.getInstance().loadImg(R.drawable.def_me_pic, entity.cookAvatorUrl, img_aunt);
		}else {
			img_aunt.setImageDrawable(getResources().getDrawable(R.drawable.def_me_pic));
		}
		aunt_name.setText(entity.cookName);
		// Appending an empty string turns the count into text, so setText does not treat the
		// number as a resource id.
		experience_counts.setText(entity.eatCount+"");
		cook_info.setText(entity.cookBrief);
		// The comment button label is the comment_counts resource formatted with the comment count
		// as a string.
		cook_comment.setText(getString(R.string.comment_counts,entity.commentsCount+""));
		if (entity != null) {
			// The banner gets the cook's picture list, with index_pic passed as its default
			// picture.
			top_img.loadDatas(null, entity.cookPics, R.drawable.index_pic, false);
		} else {
			top_img.setDefaultPicture(R.drawable.index_pic);
		}
	}

	/**
	 * Starts as true, and cookIsOpen raises the closed alert only while it is true.
	 */
	private boolean isTodayDish = true;

	/**
	 * Guarded on entity.result; onClick calls it only once the cook has loaded.
	 */
	private void addFavorite() {
		// The request is built only when the loaded cook result is present.
		if (!CommonUtil.isNull(entity.result)) {
			dialog = showLoading();
			dialog.show();
			JSONObject postBody = new JSONObject();
			try {
				// Both bodies send the same two fields; only the endpoint differs between adding
				// and removing.
				postBody.put("cookId", cookId);
				postBody.put("userId", User.cUser().userId);
				HttpManager.getInstance().addDishFavorite(postBody, new HttpListener() {
					@Override
					public void success(String jsonResponse) {
						dismissDialog(dialog);
						BaseResponseEntity entityBase = JSON.parseObject(jsonResponse, BaseResponseEntity.class);
						// Local state and the icon change only on code 200, so the next tap in
						// onClick picks the opposite action. A failed call leaves both unchanged.
						if (entityBase.code == 200) {
							toast("收藏成功");
							entity.result.isCollection = true;
							img_favorite.setImageResource(R.drawable.ico_favorites);
							EventBus.getDefault().post(new MyFavoriteActivity.UpdateFavoriteCookEvent());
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

	private void removeFavorite() {
		if (!CommonUtil.isNull(entity.result)) {
			dialog = showLoading();
			dialog.show();
			JSONObject postBody = new JSONObject();
			try {
				postBody.put("cookId", cookId);
				postBody.put("userId", User.cUser().userId);
				// Removal uses the generic post to Constants.DELETE_USER_COLLECT rather than a
				// dedicated HttpManager method.
				HttpManager.getInstance().post(postBody, Constants.DELETE_USER_COLLECT, new HttpListener() {
					@Override
					public void success(String jsonResponse) {
						dismissDialog(dialog);
						BaseResponseEntity entityBase = JSON.parseObject(jsonResponse, BaseResponseEntity.class);
						if (entityBase.code == 200) {
							toast("取消收藏成功");
							entity.result.isCollection = false;
							img_favorite.setImageResource(R.drawable.ico_favorites_ke);
							EventBus.getDefault().post(new MyFavoriteActivity.UpdateFavoriteCookEvent());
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

	/**
	 * Compares the current local hour against the cook's closing hour. For example, if
	 * getOpenEndHour is 20, at 21:05 the hour is 21, which is greater than 20, so it alerts and
	 * returns false. At 20:59 the hour is 20, which is not greater than 20, so it returns true.
	 */
	private boolean cookIsOpen() {
		long nowTime = System.currentTimeMillis();
		Date date = new Date(nowTime);
		int nowHour = date.getHours();
		if (isTodayDish && nowHour > cookEntity.getOpenEndHour()) {
			showAlert(getString(R.string.cook_close));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.img_favorite:  // 收藏
				// A logged-out user is sent to LoginActivity instead of changing the favourite.
				if (User.isLogin()) {
					// Taps made before a successful load do nothing.
					if (entity == null || entity.result == null) {
						break;
					}
					if (!entity.result.isCollection) {
						addFavorite();
					} else {
						removeFavorite();
					}
				} else {
					intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.img_back:
				finish();
				break;
			case R.id.img_share:
				if (entity == null || entity.result == null) {
					break;
				}
				ShareLayout shareLayout = new ShareLayout(this);
				// The share text is the cook's name plus a fixed suffix, and the avatar URL is
				// passed as the last argument.
				shareLayout.show("邻食分享", entity.result.cookName + "健康美食", "linshi", entity.result.cookAvatorUrl);
				break;
			case R.id.aunt_introduce_layout:
				intent = new Intent(this, AuntDetailActivity2_0.class);
				// The whole CookDetailEntity goes in as a Serializable extra under "cookEntity",
				// which is the key AuntDetailActivity2_0 reads.
				intent.putExtra("cookEntity",entity);
				startActivity(intent);
				break;
			case R.id.btn_cook_comment:
				intent = new Intent(this, CookCommentActivity.class);
				// CookCommentActivity reads "cookID" as a String, as the 1.x cook page passes it.
				intent.putExtra("cookID", cookId + "");
				startActivity(intent);
			default:
				break;
		}
	}

	private ImageView img_favorite;
	private ImageView img_share;
	private ImageView img_back;
	private BannerView top_img;
	private TextView cook_info;
	private ImageView img_aunt;
	private RelativeLayout aunt_introduce_layout;
	private TextView aunt_name;
	/**
	 * Populated only from the success callback in loadDatas.
	 */
	private ListView dishse_list;
	private Button cook_comment;
	private CookDetail2Adapter cookAdapter;
	private RatingBar cook_rat;
	private DishCarLayout carLayout;
}

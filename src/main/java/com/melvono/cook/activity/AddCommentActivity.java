/*
 * Screen for rating and commenting on every dish of a finished order, grouped by cook. The dish
 * tree comes from the "cookDetails" extra together with the order id, amount and time. When that
 * extra is absent, the order detail is fetched using the "orderID" extra, written back into the
 * intent, and getData runs again. Each dish row stores its rating, default text and EditText on
 * its RiceDetailEntity, so submit can walk the same cookDetails tree to build the request.
 */
package com.melvono.cook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvono.cook.R;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.BaseResponseEntity;
import com.melvono.cook.network.entity.DishDetail;
import com.melvono.cook.network.entity.GetOrderDetailEntity;
import com.melvono.cook.network.entity.RiceDetailEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.RoundAngleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddCommentActivity extends BaseActivity {
	
	
	private TextView mDate,mOrderAmount,mOrderId;
	private LinearLayout mContent;

	private List<DishDetail> cookDetails;
	/**
	 * orderId comes from the "orderId" extra, a different key from the "orderID" that loadOrder is
	 * called with.
	 */
	private int orderId,orderAmount;
	private String completeTime;
	private LayoutInflater mInflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.addActivity(this);
		setContentView(R.layout.add_comment);
		mDate = (TextView) findViewById(R.id.mDate);
		mOrderAmount = (TextView) findViewById(R.id.mOrderAmount);
		mOrderId = (TextView) findViewById(R.id.mOrderId);
		mContent = (LinearLayout) findViewById(R.id.mContent);
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		getData();
	}

	@SuppressWarnings("unchecked")
	private void getData() {
		Intent intent = getIntent();
		// Null means the caller passed only an order id, so the details must be fetched first.
		cookDetails = (List<DishDetail>) intent.getSerializableExtra("cookDetails");
		if (cookDetails == null) {
			// A missing "orderID" extra is sent as 0.
			loadOrder(intent.getIntExtra("orderID", 0));
			return;
		}
		orderId = intent.getIntExtra("orderId", 0);
		orderAmount = intent.getIntExtra("orderAmount", 0);
		completeTime = intent.getStringExtra("completeTime");
		
		mDate.setText(completeTime);
		// The amount is shown after the full-width currency sign.
		mOrderAmount.setText("\uffe5"+orderAmount);
		mOrderId.setText(orderId+"");
		// The inflater is created here, before setViews, which is its first user.
		mInflater = LayoutInflater.from(mContext);
		setViews();
	}
	
	
	/**
	 * My comments (1.x) names only the order: its dishes come from the order's detail, then the
	 * screen shows as the detail screen starts it.
	 */
	private void loadOrder(int id) {
		// The request body carries the current user's id and the order id as numbers.
		JSONObject json = new JSONObject();
		json.put("userId", User.cUser().userId);
		json.put("orderId", id);
		HttpManager.getInstance().post(json, Constants.GET_ORDER_DETAIL, new HttpListener() {
			public void success(String json) {
				GetOrderDetailEntity detail = JSON.parseObject(json, GetOrderDetailEntity.class);
				// On a usable result, the extras are refilled and getData runs again; the second
				// pass finds cookDetails and renders the screen. A null detail or result leaves
				// the screen empty without a message.
				if (detail != null && detail.result != null) {
					getIntent().putExtra("completeTime", detail.result.completeTime)
							.putExtra("orderAmount", detail.result.orderAmount)
							.putExtra("cookDetails", (Serializable) detail.result.cookDetails)
							.putExtra("orderId", detail.result.orderId);
					getData();
				}
			}

			public void error(Exception ex, String strInfo) {
				toast(getString(R.string.get_data_fail));
			}
		});
	}

	/**
	 * 添加 厨师中数据
	 */
	private void setViews(){
		// Adds one card per cook, in the order the list holds them.
		for (DishDetail item : cookDetails) {
			mContent.addView(getCookView(item));
		}
	}
	
	private View getCookView(DishDetail item){
		final View view = mInflater.inflate(R.layout.cell_comment_cook, null);
		RoundAngleImageView cookImg = (RoundAngleImageView) view.findViewById(R.id.cookImg);
		TextView cookName = (TextView) view.findViewById(R.id.cookName);
		TextView commentDate = (TextView) view.findViewById(R.id.commentDate);
		LinearLayout mDishRoot = (LinearLayout) view.findViewById(R.id.mDishRoot);
		
		cookName.setText(item.cookName);
		
		ImageUtils.getInstance().loadImg(R.drawable.def_me_pic, item.cookAvatorUrl, cookImg);
		
		commentDate.setText(completeTime);
		
		// Adds each of the cook's dishes as a row inside that cook's card.
		for (final RiceDetailEntity dishEntity : item.dishDetail) {
			mDishRoot.addView(getDishView(dishEntity));
		}
		
		return view;
	}
	
	private View getDishView(final RiceDetailEntity dishEntity){
		final View view = mInflater.inflate(R.layout.cell_comment_dish_1, null);
		TextView name =(TextView) view.findViewById(R.id.name);
		final TextView price =(TextView) view.findViewById(R.id.price);
		final RatingBar cookRate = (RatingBar) view.findViewById(R.id.cookRate);
		final EditText comment = (EditText) view.findViewById(R.id.comment);
		comment.setHintTextColor(getResources().getColor(R.color.black));
		name.setText(dishEntity.dishName);
		price.setText(dishEntity.totalPrice+"");
		// Keeps this row's EditText on the entity; submit sends whatever the entity's getComment
		// returns.
		dishEntity.commentEditText = comment;
		cookRate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// A rating of 0 is pushed back to 1, and that call re-enters the listener with 1,
				// so the stored value is always at least 1.
				if(rating == 0){
					ratingBar.setRating(1f);
				}else{
					dishEntity.commentValue = (int) rating;
					dishEntity.commentHint = getCommentHint(rating);
					// The text is replaced only while it still equals one of the five defaults, so
					// text the user wrote survives rating changes. For example, the 5-star default
					// changes to COMMENT_2 when 2 stars are picked.
					if(isDefaultComment(comment.getText().toString())){
						comment.setText(getCommentHint(rating));
					}
					comment.setHint(dishEntity.commentHint);
				}
			}
		});
		// Each dish starts at 5 stars; the fields are also set directly, so the entity holds 5
		// whether or not the listener fired.
		cookRate.setRating(5f);
		dishEntity.commentValue = 5;
		dishEntity.commentHint = getCommentHint(5f);
		dishEntity.comment = getCommentHint(5f);
		comment.setText(dishEntity.commentHint);
		
		return view;
	}
	
	//是不是 我们设置的默认comment的 值
	private boolean isDefaultComment(String comment){
		// Matches only exact equality with one of the five default texts.
		return COMMENT_1.equals(comment)||COMMENT_2.equals(comment)||
				COMMENT_3.equals(comment)||COMMENT_4.equals(comment)||
				COMMENT_5.equals(comment);
	}
	
	private String getCommentHint(float rate){
		// 1 to 4 map to COMMENT_1 to COMMENT_4, and every other value goes to COMMENT_5. For
		// example, 3.0 gives COMMENT_3, while 3.5 falls through to COMMENT_5.
		return rate == 1 ?COMMENT_1 : (rate == 2 ?COMMENT_2 : (rate == 3 ?COMMENT_3 : (rate == 4 ?COMMENT_4:COMMENT_5)));
	}
	
	private ProgressLayout dialog;
	private void submit() {
		dialog = showLoading();
		// The loading indicator is shown only if it is not already visible.
		if(dialog != null && !dialog.isShowing()){
			dialog.show();
		}
		JSONObject json = new JSONObject();
		// Ids are sent as strings here, unlike the numbers used in loadOrder.
		json.put("userId", User.cUser().userId+"");
		json.put("orderId", orderId+"");
		
		List<JSONObject> createCommentSubDTOs = new ArrayList<JSONObject>();
		// Builds one entry per cook, each holding cookId and a list of dishId, commentValue and
		// comment, in the same order as the cards.
		for (DishDetail dishDetail : cookDetails) {
			JSONObject jsonCook = new JSONObject();
			jsonCook.put("cookId", dishDetail.cookId+"");
			
			List<JSONObject>comments = new ArrayList<JSONObject>();
			for (RiceDetailEntity detailEntity : dishDetail.dishDetail) {
				JSONObject jsonDish = new JSONObject();
				jsonDish.put("dishId", detailEntity.dishId+"");
				jsonDish.put("commentValue", detailEntity.commentValue+"");
				jsonDish.put("comment", detailEntity.getComment());
				comments.add(jsonDish);
			}
			jsonCook.put("comments", comments);
			createCommentSubDTOs.add(jsonCook);
		}
		json.put("createCommentSubDTOs",createCommentSubDTOs);
		Log.e("json", json.toString());
		HttpManager.getInstance().post(json, Constants.ADD_ORDER_COMMENT, new HttpListener() {
			public void success(String json) {
				// The indicator is dismissed before the response is checked, so both outcomes
				// clear it.
				dismissDialog(dialog);
				Log.e("jsonResponse", json);
				BaseResponseEntity response = JSON.parseObject(json, BaseResponseEntity.class);
				// Only code 200 counts as success; it returns RESULT_OK and closes the screen.
				if(response != null&&response.getCode() == 200){
					toast(response.getMessage());
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					if(response != null&&response.getMessage()!=null){
						toast(response.getMessage());
					}
					// On failure, any server message is toasted first, followed by the generic
					// failure toast.
					toast("评论失败");
				}
			}
			
			public void error(Exception ex, String strInfo) {
				toast("评论失败");
				dismissDialog(dialog);
			}
		});
	}
	
	/**
	 * Serializable shape of one cook's entry: the cook id and that cook's dish comments.
	 */
	public static class CommentCook implements Serializable{
		private static final long serialVersionUID = -1249140965472733017L;
		public String cookId;
		public List<CommentDish> comments;
	}
	
	/**
	 * One dish's id, rating and text, all held as strings.
	 */
	public static class CommentDish implements Serializable{
		private static final long serialVersionUID = -450245075435934865L;
		
		public String dishId;
		public String commentValue;
		public String comment;
	}
	
	
	/**
	 * Default texts for 1 to 5 stars, picked by getCommentHint and recognised by isDefaultComment.
	 */
	private final String COMMENT_1 ="味同爵蜡、难以下咽" ;
	private final String COMMENT_2 ="不好不坏、不咸不淡" ;
	private final String COMMENT_3 ="食之无味、弃之不甘" ;
	private final String COMMENT_4 ="口齿留香、色味俱佳" ;
	private final String COMMENT_5 ="珍馐美味、回味无穷" ;
	
	
}

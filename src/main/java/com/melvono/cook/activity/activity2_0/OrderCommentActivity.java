/*
 * Loads and lists the comments of one order whose id arrives in the "orderId" int extra. onCreate
 * reads the id in initView, then initData requests comments only when the id is non-zero. On
 * success the list is shown, or hidden when no comments come back; on failure an alert is shown
 * and the list is hidden.
 */
package com.melvono.cook.activity.activity2_0;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.adapter.OrderCommentAdapter;
import com.melvono.cook.network.BaseHttpRequest;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.OrderCommentEntity;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.weight.ProgressLayout;

import java.util.List;

public class OrderCommentActivity extends BaseActivity {
	
	private OrderCommentAdapter adapter;
	
	List<OrderCommentEntity.OrderComment> commentList;
	private int orderId = 0;
	
	private ListView commentListView;
	

	private ProgressLayout dialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comment);
		initView();
		initData();
	}
	
	public void initView(){
		
		Intent intent = getIntent();
		if(intent != null){
			// A missing extra gives 0, which initData treats as no order: nothing is requested and
			// the list keeps its layout state.
			orderId = intent.getIntExtra("orderId", 0);
		}
		commentListView = (ListView) findViewById(R.id.commentListView);
	}
	
	public void initData(){
		if(orderId != 0){
			loadDatas();
		}
	}
	
	private void loadDatas(){
		this.dialog = showLoading();
		dialog.show();
		BaseHttpRequest request = new BaseHttpRequest(this);
		HttpManager.getInstance().getOrderComment(request, new HttpListener() {
			
			@Override
			public void success(String jsonResponse) {
				OrderCommentEntity entity = JSON.parseObject(jsonResponse, OrderCommentEntity.class);
				commentList = entity != null ? entity.result : null;
				// A null entity, a null result or an empty list all hide the list rather than
				// showing an empty adapter.
				if(commentList != null && commentList.size() > 0){
					adapter = new OrderCommentAdapter(OrderCommentActivity.this, commentList);
					commentListView.setAdapter(adapter);
					commentListView.setVisibility(View.VISIBLE);
				}else{
					commentListView.setVisibility(View.GONE);
				}
				dismissDialog(dialog);
			}
			
			@Override
			public void error(Exception e, String msg) {
				// The overlay is dismissed on both paths, so it does not stay over the screen
				// after an error.
				showAlert(getString(R.string.get_data_fail));
				dismissDialog(dialog);
				commentListView.setVisibility(View.GONE);
			}
		}, orderId);	
	}
}

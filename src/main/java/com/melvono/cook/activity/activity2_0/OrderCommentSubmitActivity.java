/*
 * Shows the order comment submission layout; initView looks up its list view by id.
 */
package com.melvono.cook.activity.activity2_0;

import android.os.Bundle;
import android.widget.ListView;

import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;

public class OrderCommentSubmitActivity extends BaseActivity {
	
	
	private ListView commentListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comment_submit);
	}
	
	public void initView(){
		commentListView = (ListView) findViewById(R.id.commentListView);
	}
}

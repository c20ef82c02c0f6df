/*
 * Settings menu with rows for feedback, disclaimer, about, change password and logout, all routed
 * through one onClick. The disclaimer and about rows open HtmlActivity with a page address and a
 * title. Change password needs a logged-in user and otherwise opens the login screen. The logout
 * row is shown only while a user is logged in.
 */
package com.melvono.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.melvono.cook.R;
import com.melvono.cook.domain.User;
import com.melvono.cook.weight.ProgressLayout;

/**
 * 我的设置页面
 */
public class MySettingActivity extends BaseActivity implements OnClickListener{
	private RelativeLayout feed_back_layout;//意见反馈
	private RelativeLayout disclaimer_layout;//免责声明
	private RelativeLayout about_us_layout;//关于我们
	private RelativeLayout exit_layout;//退出
	private RelativeLayout update_pass_layout;//修改密码
	private ProgressLayout dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting);
		feed_back_layout = (RelativeLayout)findViewById(R.id.feed_back_layout);
		disclaimer_layout = (RelativeLayout)findViewById(R.id.disclaimer_layout);
		about_us_layout = (RelativeLayout)findViewById(R.id.about_us_layout);
		exit_layout = (RelativeLayout)findViewById(R.id.exit_layout);
		update_pass_layout = (RelativeLayout)findViewById(R.id.update_pass_layout);
		// Every row uses this activity as its click listener, so onClick tells them apart by view
		// id.
		feed_back_layout.setOnClickListener(this);
		disclaimer_layout.setOnClickListener(this);
		about_us_layout.setOnClickListener(this);
		exit_layout.setOnClickListener(this);
		update_pass_layout.setOnClickListener(this);
		// Visibility is set once, from the login state when the screen is created.
		if(!User.isLogin()){
			exit_layout.setVisibility(View.GONE);
		}else{
			exit_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.feed_back_layout:
				Intent intent = new Intent(this,FeedBackActivtiy.class);
				startActivity(intent);
				break;
			case R.id.disclaimer_layout:
				// Both page rows pass the page address under the linkUrl extra and a localized
				// title under the title extra.
				Intent disclaimerIntent = new Intent(this,HtmlActivity.class);
				disclaimerIntent.putExtra("linkUrl", "http://cookapp.example/res/html/clause.html");
				disclaimerIntent.putExtra("title", getString(R.string.disclaimer));
				startActivity(disclaimerIntent);
				break;
			case R.id.about_us_layout:
				Intent aboutUsIntent = new Intent(this,HtmlActivity.class);
				aboutUsIntent.putExtra("title", getString(R.string.about_us));
				aboutUsIntent.putExtra("linkUrl", "http://cookapp.example/res/html/aboutus.html");
				startActivity(aboutUsIntent);
				break;
			case R.id.update_pass_layout:
				// Login is checked at tap time, so a user who is not logged in is sent to
				// LoginActivity instead.
				if(User.isLogin()){
					Intent updatePassIntent = new Intent(this,UpdatePasswordActivity.class);
					startActivity(updatePassIntent);
				}else{
					Intent loginIntent = new Intent(this,LoginActivity.class);
					startActivity(loginIntent);
				}
				break;
			case R.id.exit_layout:
				exit();
				break;
		}
	}
	
	
	private void exit(){
		// Clears the login state first, then closes this screen.
		User.loginOut();
		finish();
	}
}

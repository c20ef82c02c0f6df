/*
 * Profile tab that shows the user's name and avatar, or a login button when no one is logged in,
 * and opens account screens from its rows. onResume refreshes the header from User every time the
 * tab returns, so a login or profile edit made in another screen shows up here. Most rows that
 * need an account check User.isLogin() and open the login screen when it is false. onCreate also
 * requests the user's details over HTTP through getUserInfo.
 */
package com.melvono.cook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.activity.activity2_0.LoginActivity2_0;
import com.melvono.cook.activity.activity2_0.MyFavoriteActivity2_0;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.BaseHttpRequest;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.UserEntity;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.ExitUtil;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.RoundAngleImageView;

import de.greenrobot.event.EventBus;

/**
 * 我的
 *
 */
public class MeActivity extends BaseActivity implements OnClickListener {

	private ImageView img_user;
	private TextView tv_user_name;
	private RelativeLayout address_layout, img_update_user, setting_layout,
            phone_layout,xiachu_layout;
	private LinearLayout favorite_layout, coupon_layout;
	private Button btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_layout);
		// Registers with the default EventBus so that onEventMainThread receives UpdateUserEvent
		// posts.
		EventBus.getDefault().register(this);
		img_user = (RoundAngleImageView) findViewById(R.id.img_user);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		address_layout = (RelativeLayout) findViewById(R.id.address_layout);
		favorite_layout = (LinearLayout) findViewById(R.id.favorite_layout);
		setting_layout = (RelativeLayout) findViewById(R.id.setting_layout);
		coupon_layout = (LinearLayout) findViewById(R.id.coupon_layout);
		img_update_user = (RelativeLayout) findViewById(R.id.img_update_user);
        phone_layout= (RelativeLayout) findViewById(R.id.phone_layout);
        xiachu_layout=(RelativeLayout)findViewById(R.id.xiachu_layout);
		btn_login = (Button) findViewById(R.id.btn_login);

		// Called only from onCreate, whereas the login-dependent header is rebuilt in onResume
		// each time the tab is shown.
		getUserInfo();

		address_layout.setOnClickListener(this);
		favorite_layout.setOnClickListener(this);
		setting_layout.setOnClickListener(this);
		coupon_layout.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		img_update_user.setOnClickListener(this);
        phone_layout.setOnClickListener(this);
        xiachu_layout.setOnClickListener(this);
	}
    @Override
    protected void onResume() {
        super.onResume();
        if(User.isLogin()){
            tv_user_name.setText(User.cUser().nickName);
            tv_user_name.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            ImageUtils.getInstance().loadImg(R.drawable.def_me_pic, User.cUser().avatorUrl, img_user);
        }else{
            tv_user_name.setVisibility(View.GONE);
            btn_login.setVisibility(View.VISIBLE);
            img_user.setImageResource(R.drawable.def_me_pic);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_update_user:
			if (User.isLogin()) {
				Intent intent = new Intent(MeActivity.this,
						UpdateUserActivity.class);
				// Request code 3 marks this launch as the profile-edit screen when its result
				// comes back.
				startActivityForResult(intent, 3);
			} else {
				Intent intent = new Intent(MeActivity.this,
						LoginActivity2_0.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_login:
			// This intent variable is declared in one case and reused by the later cases, because
			// all cases of a switch share one scope.
			Intent intent = new Intent(MeActivity.this, LoginActivity2_0.class);
			startActivity(intent);
			break;
		case R.id.coupon_layout:
			if (User.isLogin()) {
				intent = new Intent(MeActivity.this, MyCouponActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(MeActivity.this, LoginActivity2_0.class);
				startActivity(intent);
			}
			break;
		case R.id.favorite_layout:
			if (User.isLogin()) {
				intent = new Intent(MeActivity.this, MyFavoriteActivity2_0.class);
				startActivity(intent);
			} else {
				intent = new Intent(MeActivity.this, LoginActivity2_0.class);
				startActivity(intent);
			}
			break;
		case R.id.address_layout:
			if (User.isLogin()) {
				intent = new Intent(MeActivity.this, MyAddressActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(MeActivity.this, LoginActivity2_0.class);
				startActivity(intent);
			}
			break;
        case R.id.xiachu_layout:
            // Opens an in-app web page. The extras give the title, the page address and an isBack
            // flag set to false, which HtmlActivity reads.
            Intent i=new Intent(MeActivity.this,HtmlActivity.class);
            i.putExtra("title", getString(R.string.tab_html));
            i.putExtra("linkUrl","http://cook-app.example/cook/toenroll?v=3");
            i.putExtra("isBack", false);
            startActivity(i);
            break;
		// Settings open without any login check.
		case R.id.setting_layout:
			intent = new Intent(MeActivity.this, MySettingActivity.class);
			startActivity(intent);
			break;
        case R.id.phone_layout:
            // The call starts only after the user confirms the alert. ACTION_CALL dials directly,
            // so it needs the CALL_PHONE permission.
            showAlert(getString(R.string.call_customer_phone),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent callIntent = new Intent(
                            Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                    startActivity(callIntent);
                }
            },true);

			break;
		default:
			break;
		}
	}

	private void getUserInfo() {
		BaseHttpRequest request = new BaseHttpRequest(this);
		// The request body is a small JSON object built by concatenation, with the id inserted as
		// a bare value: userId 42 gives {"userId":42}.
		String userId = User.cUser().userId + "";
		String content = "{\"userId\":" + userId + "}";
		request.setUrl(Constants.USER_DETAILED_INFO, content);
		HttpManager.getInstance().getUserDetail(request, new HttpListener() {

            @Override
            public void success(String jsonResponse) {
                UserEntity entity = JSON.parseObject(jsonResponse, UserEntity.class);
                tv_user_name.setText(getNickName());
            }

            @Override
            public void error(Exception e, String msg) {
                // On failure only an alert is shown; the header keeps whatever onResume set.
                showAlert(getString(R.string.get_data_fail));
            }
        }, userId);
	}

    public void onEventMainThread(UpdateUserEvent event){

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back exits the app through ExitUtil, as the tab host does, instead of leaving this
			// tab.
			ExitUtil.exitApp(mContext);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    /**
     * Marker event with no fields, delivered to onEventMainThread.
     */
    public static class UpdateUserEvent{

    }

}

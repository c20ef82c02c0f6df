/*
 * Hosts three bottom tabs (home, order and me), each backed by its own activity, plus a dish-cart
 * total bar kept current through EventBus. onClick maps a tapped bar item to a tab tag and an
 * image id, then restyles every bar item. The order tab and the cart require a logged-in user;
 * anyone else is sent to the login screen and the current tab stays. Other code can set
 * isJumpOrder so that the next onResume switches to the order tab by simulating a click. Back
 * exits the whole app through ExitUtil instead of only finishing this activity.
 */
package com.melvono.cook.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.melvono.cook.R;
import com.melvono.cook.activity.activity2_0.DishCarActivity;
import com.melvono.cook.activity.activity2_0.LoginActivity2_0;
import com.melvono.cook.activity.activity2_0.MainHomeActivity2_0;
import com.melvono.cook.activity.activity2_0.OrderActivity2_0;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.domain.User;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ExitUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends TabActivity implements OnClickListener {

	private TabHost tabHost;
	private ImageView img_home, img_order, img_me;
	private TextView tv_home, tv_order, tv_me;
	private RelativeLayout home_layout, order_layout, me_layout;
	private List<ImageView> barImgList = new ArrayList<ImageView>();
	private List<TextView> barTvList = new ArrayList<TextView>();
	/**
	 * Indexed in the same order as barImgList and barTvList: 0 is home, 1 is order, 2 is me.
	 * onClick relies on this alignment to pick each item's drawable.
	 */
	private int[] tabFocusDraws = new int[3];
	private int[] tabUnFocusDraws = new int[3];
	private TextView allPrice, allNum;
	/**
	 * Static flag read and cleared in onResume. Setting it to true before this activity resumes
	 * opens the order tab once.
	 */
	public static boolean isJumpOrder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main_tab);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		img_home = (ImageView) findViewById(R.id.img_home);
		img_order = (ImageView) findViewById(R.id.img_order);
		img_me = (ImageView) findViewById(R.id.img_me);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_me = (TextView) findViewById(R.id.tv_me);
		home_layout = (RelativeLayout) findViewById(R.id.home_layout);
		order_layout = (RelativeLayout) findViewById(R.id.order_layout);
		me_layout = (RelativeLayout) findViewById(R.id.me_layout);
        allPrice = (TextView) findViewById(R.id.dish_car_all_price);
        allNum = (TextView) findViewById(R.id.dish_car_all_num);

		barImgList.add(img_home);
		barImgList.add(img_order);
		barImgList.add(img_me);

		barTvList.add(tv_home);
		barTvList.add(tv_order);
		barTvList.add(tv_me);

		tabFocusDraws[0] = R.drawable.home_lv;
		tabFocusDraws[1] = R.drawable.order_lv;
		tabFocusDraws[2] = R.drawable.me_lv;

		tabUnFocusDraws[0] = R.drawable.home_hui;
		tabUnFocusDraws[1] = R.drawable.order_hui;
		tabUnFocusDraws[2] = R.drawable.me_hui;

		// The tab tags home, order and me must match the barTag strings that onClick passes to
		// setCurrentTabByTag.
		tabHost.getTabWidget().setDividerDrawable(null);
		tabHost.addTab(tabHost
				.newTabSpec("home")
				.setIndicator("home")
				.setContent(
						new Intent(this, MainHomeActivity2_0.class)));

		tabHost.addTab(tabHost
				.newTabSpec("order")
				.setIndicator("order")
				.setContent(new Intent(this, OrderActivity2_0.class)));

		tabHost.addTab(tabHost
				.newTabSpec("me")
				.setIndicator("me")
				.setContent(
						new Intent(this, MeActivity.class)));

		home_layout.setOnClickListener(this);
		order_layout.setOnClickListener(this);
		me_layout.setOnClickListener(this);

        // Registering lets onEventMainThread receive UpdateDishCarEvent posts. onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
	}

    @Override
    protected void onResume() {
        super.onResume();
        if(isJumpOrder){
            isJumpOrder=false;
            // performClick goes through onClick, so the login check for the order tab still
            // applies here.
            order_layout.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
	public void onClick(View v) {
		// id and barTag stay at -1 and empty when no tab should change, for example on a
		// logged-out tap on order or any cart tap. The bar is then left as it is and an error is
		// logged.
		int id = -1;
		String barTag = "";
		switch (v.getId()) {
		case R.id.home_layout:// 首页
			barTag = "home";
			id = R.id.img_home;
            break;
		case R.id.order_layout:// 订单
            if(User.isLogin()) {
                barTag = "order";
                id = R.id.img_order;
            }else{
                //登录页面
                Intent intent = new Intent(
                        MainTabActivity.this,
                        LoginActivity2_0.class);
                startActivity(intent);
            }
            break;
		case R.id.me_layout:// 我的
			barTag = "me";
			id = R.id.img_me;
            break;
        // Opening the cart needs at least one dish and a logged-in user. With no dish, only a
        // toast is shown.
        case R.id.main_dish_car:
        if(DishCar.hasDish()) {
            if (User.isLogin()) {
                Intent intent = new Intent(MainTabActivity.this, DishCarActivity.class);
                startActivity(intent);
            } else {
                //登录页面
                Intent intent = new Intent(
                        MainTabActivity.this,
                        LoginActivity2_0.class);
                startActivity(intent);
            }
        }else{
            Toast.makeText(MainTabActivity.this,"请选择你想吃的菜",Toast.LENGTH_SHORT).show();
        }
                break;
		default:
            break;
		}
		if (!CommonUtil.isNull(barTag)) {
			tabHost.setCurrentTabByTag(barTag);
			// The item whose image id matches gets its focused drawable and selected text colour.
			// Every other item gets its unfocused pair, so exactly one item looks selected.
			for (int i = 0; i < barImgList.size(); i++) {
				if (id == barImgList.get(i).getId()) {
					barImgList
							.get(i)
							.setImageDrawable(
									getResources().getDrawable(
                                            tabFocusDraws[i]));
					barTvList.get(i).setTextColor(
							getResources().getColor(
									R.color.tab_selected_color));
				} else {
					barImgList
							.get(i)
							.setImageDrawable(
									getResources().getDrawable(
                                            tabUnFocusDraws[i]));
					barTvList.get(i).setTextColor(
							getResources().getColor(R.color.tab_text_color));
				}
			}
		} else {
			Log.e("com.melvono.cook", "Change tabbar failed");
		}
	}

    /**
     * Runs on the main thread for each posted UpdateDishCarEvent and re-reads the totals from
     * DishCar. A zero count still shows the price as ￥0 but hides the count badge.
     */
    public void onEventMainThread(UpdateDishCarEvent event){
        if (DishCar.getTotalNum() != 0) {
            allPrice.setVisibility(View.VISIBLE);
            allNum.setVisibility(View.VISIBLE);
            allPrice.setText("￥" + DishCar.getTotalPrice());
            allNum.setText(DishCar.getTotalNum() + "");
        } else {
            allPrice.setVisibility(View.VISIBLE);
            allPrice.setText("￥0");
            allNum.setVisibility(View.GONE);
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitUtil.exitApp(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    /**
     * Marker event with no fields. Posting it only signals that the cart totals should be re-read.
     */
    public static class UpdateDishCarEvent{

    }

}

/*
 * Shows a payment confirmation with the paid amount and two buttons. One opens the newer order
 * detail screen for the order id held by DishCar, and the other just closes. When the isFromWX
 * extra is true the amount is read from DishCar; otherwise it comes from the payMoney string
 * extra. The money unit is appended in both cases.
 */
package com.melvono.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.activity.activity2_0.OrderDetailActivity2_0;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.util.CommonUtil;

public class PaySuccessActivity extends BaseActivity {
	private Button btn_order_click;
	private Button pay_finish_order;
	private TextView pay_money;
	private boolean isFromWX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.addActivity(this);
		setContentView(R.layout.pay_success);
		isFromWX = getIntent().getBooleanExtra("isFromWX", false);
		pay_money = (TextView)findViewById(R.id.pay_money); 
		btn_order_click = (Button)findViewById(R.id.btn_order_click); 
		pay_finish_order = (Button)findViewById(R.id.pay_finish_order); 
		if (isFromWX) {
			pay_money.setText(DishCar.getAmount() + getString(R.string.money_unit));
		} else {
			pay_money.setText(getIntent().getStringExtra("payMoney") + getString(R.string.money_unit));
		}
		btn_order_click.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderDetailActivity2_0.class);
				intent.putExtra("orderId", DishCar.getOrderId());
				startActivity(intent);
				// Finishing after starting the detail screen removes this page from the back
				// stack.
				finish();
			}
		});
		pay_finish_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

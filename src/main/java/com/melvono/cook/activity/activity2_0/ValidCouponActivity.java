/*
 * Lists the coupons passed in the "validCoupons" extra and returns the tapped one to the caller.
 * The list is shown through MyCouponAdapter marked as available. A tap puts that item under
 * "couponEntity", sets RESULT_OK and finishes, and OrderPayActivity reads the result in
 * onActivityResult.
 */
package com.melvono.cook.activity.activity2_0;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.adapter.MyCouponAdapter;
import com.melvono.cook.network.entity.CouponListEntity;
import com.melvono.cook.weight.ProgressLayout;

import java.util.List;

public class ValidCouponActivity extends BaseActivity{
	private ListView coupon_list;
	private List<CouponListEntity.CouponEntity.ValidCoupons> validCoupons;
	private double orderAmount;
	private MyCouponAdapter adapter ;
	private ProgressLayout dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_valid_coupon);
		initView();
		
	}
	
	private void initView(){
		coupon_list = (ListView) findViewById(R.id.coupon_list);
		validCoupons = (List<CouponListEntity.CouponEntity.ValidCoupons>) getIntent().getSerializableExtra("validCoupons");
		// Without the extra nothing is listed, and leaving with back returns no coupon.
		if(validCoupons!=null){
			setData(validCoupons);
		}
		
		
	}
	
	private void setData(List<CouponListEntity.CouponEntity.ValidCoupons> validCoupons){
		adapter = new MyCouponAdapter(validCoupons, mContext);
		adapter.setAvailable(true);
		coupon_list.setAdapter(adapter);
		coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The starting intent is reused as the result, so it still carries the original
				// extras alongside the chosen coupon.
				Intent intent=getIntent();
				
				intent.putExtra("couponEntity", adapter.getItem(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	

}

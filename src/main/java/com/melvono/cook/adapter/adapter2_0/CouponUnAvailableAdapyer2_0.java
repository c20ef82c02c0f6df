/*
 * Fills the rows of a coupon list for coupons that can't be used. ListView calls getCount and
 * getView, and each row is built from the list entry at the same position. Inflated rows are
 * reused through a ViewHolder kept in the view's tag, so the child views are looked up only once
 * per inflated row. The list is kept by reference, so changes to it show after the adapter is told
 * its data changed.
 */
package com.melvono.cook.adapter.adapter2_0;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.network.entity.CouponListEntity;

import java.util.List;

/**
 * Expired or used coupons, in the same rows as MyCouponAdapter but with the unavailable picture.
 */
public class CouponUnAvailableAdapyer2_0 extends BaseAdapter {
	/**
	 * Row source in display order. getCount, getItem and getView all index into it, so it must not
	 * be null.
	 */
	private List<CouponListEntity.CouponEntity.InValidCoupons> list;
	private Context context;

	/**
	 * Stores both arguments as given. The context is used to inflate rows and to format the amount
	 * string.
	 */
	public CouponUnAvailableAdapyer2_0(List<CouponListEntity.CouponEntity.InValidCoupons> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the ID, so IDs are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse, so a new one is inflated and
		// its holder is built.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_coupon_item, null);
			holder.amount = (TextView) convertView.findViewById(R.id.tv_coupon_amount);
			holder.time = (TextView) convertView.findViewById(R.id.tv_coupon_expired_time);
			holder.condition1 = (TextView) convertView.findViewById(R.id.tv_coupon_condition1);
			holder.condition2 = (TextView) convertView.findViewById(R.id.tv_coupon_condition2);
			holder.couponImg = (ImageView) convertView.findViewById(R.id.coupon_img);
			// Keeping the holder in the tag lets the else branch skip the findViewById calls on
			// recycled rows.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponListEntity.CouponEntity.InValidCoupons coupon = list.get(position);
		// only the date part (first 10 characters) of both times is shown
		holder.time.setText(coupon.expiredStartTime.substring(0, 10) + " - " + coupon.expiredEndTime.substring(0, 10));
		holder.condition1.setText(coupon.couponName);
		// Formats offsetAmount through a string resource with one format argument, so the resource
		// must accept that argument.
		holder.amount.setText(context.getString(R.string.comment_money_num, coupon.offsetAmount));
		holder.condition2.setText(coupon.couponInfo);
		// Sets the same picture on every row, including recycled ones, so no earlier picture stays
		// on a reused view.
		holder.couponImg.setImageResource(R.drawable.my_coupon_no);
		return convertView;
	}

	class ViewHolder {
		TextView amount;
		TextView time;
		TextView condition1;
		TextView condition2;
		ImageView couponImg;
	}
}

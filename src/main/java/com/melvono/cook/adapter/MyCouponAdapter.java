/*
 * Binds coupon rows that show the validity range, the name, the offset amount and the coupon info.
 * One flag switches the image for every row. The flag is read inside getView, so after
 * setAvailable the visible rows change only once they are bound again.
 */
package com.melvono.cook.adapter;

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
 * Coupon list adapter; available switches the row's image to the available-coupon picture.
 */
public class MyCouponAdapter extends BaseAdapter {

   private List<CouponListEntity.CouponEntity.ValidCoupons>  list;

   private Context  context;

    /**
     * Defaults to false and applies to every row, not to single items.
     */
    private  boolean  available=false;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public MyCouponAdapter(List<CouponListEntity.CouponEntity.ValidCoupons>  list,Context  context){
         this.list=list;
         this.context=context;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the typed element, narrowing the Object return type of BaseAdapter.
     */
    @Override
    public CouponListEntity.CouponEntity.ValidCoupons getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponListEntity.CouponEntity.ValidCoupons  validCoupons=list.get(position);
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.my_coupon_item,null);
            holder. amount = (TextView) convertView.findViewById(R.id.tv_coupon_amount);
            holder. time = (TextView) convertView.findViewById(R.id.tv_coupon_expired_time);
            holder.condition1 = (TextView) convertView.findViewById(R.id.tv_coupon_condition1);
            holder.condition2 = (TextView) convertView.findViewById(R.id.tv_coupon_condition2);
            holder.coupon_img=(ImageView)convertView.findViewById(R.id.coupon_img);
            // The holder is kept in the view's tag so that a recycled row can skip the lookups.
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
       // Both times must be at least 10 characters long, or substring throws. Only the first 10
       // characters of each are shown, joined by " - "; for example, "abcdefghijkl" and
       // "ABCDEFGHIJKL" give "abcdefghij - ABCDEFGHIJ".
       holder.time.setText(validCoupons.expiredStartTime.substring(0, 10) + " - " + validCoupons.expiredEndTime.substring(0, 10));
        holder.condition1.setText(validCoupons.couponName);
        // offsetAmount fills the format argument of the comment_money_num string resource.
        holder.amount.setText(context.getString(R.string.comment_money_num, validCoupons.offsetAmount));
         holder.condition2.setText(validCoupons.couponInfo);
        // With available false the image is never set here, so rows keep whatever image the
        // layout or a recycled view already shows.
        if(available){
            holder.coupon_img.setImageResource(R.drawable.my_coupon_ok);
        }
        return convertView;
    }

    class ViewHolder {
        TextView amount;
        TextView time;
        TextView condition1;
        TextView condition2;
        ImageView coupon_img;
    }
}

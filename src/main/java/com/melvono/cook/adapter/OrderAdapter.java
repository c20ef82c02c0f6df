package com.melvono.cook.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.activity.OrderDetailActivity;
import com.melvono.cook.domain.OrderEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.util.OrderStatus;

import java.util.List;

/**
 * Orders (1.x): number, status, cook avatar, address, time and amount per row. The row and its
 * detail button open OrderDetailActivity, where paying, completing and commenting happen.
 */
public class OrderAdapter extends BaseAdapter {
	private Context context;
	private List<OrderEntity> orderList;

	public OrderAdapter(Context context, List<OrderEntity> orderList) {
		this.context = context;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.history_order_item, null);
			holder.orderId = (TextView) convertView.findViewById(R.id.tv_orderid);
			holder.status = (TextView) convertView.findViewById(R.id.order_status);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.date = (TextView) convertView.findViewById(R.id.order_date);
			holder.price = (TextView) convertView.findViewById(R.id.tv_order_price);
			holder.isComment = (TextView) convertView.findViewById(R.id.is_comment);
			holder.cookImg = (ImageView) convertView.findViewById(R.id.order_item_img1);
			holder.detail = (TextView) convertView.findViewById(R.id.mOrderDetail);
			// 1.x rows show one picture (the cook) and only the detail button
			convertView.findViewById(R.id.order_item_img2).setVisibility(View.GONE);
			convertView.findViewById(R.id.order_item_img3).setVisibility(View.GONE);
			convertView.findViewById(R.id.order_item_img4).setVisibility(View.GONE);
			convertView.findViewById(R.id.order_item_img_more).setVisibility(View.GONE);
			convertView.findViewById(R.id.mOrderDone).setVisibility(View.GONE);
			convertView.findViewById(R.id.mOrderPJ).setVisibility(View.GONE);
			convertView.findViewById(R.id.mOrderPay).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderEntity order = orderList.get(position);
		holder.orderId.setText("订单号: " + order.getOrderNum());
		holder.status.setText(order.getOrderStatusName());
		holder.address.setText(order.getMealAddress());
		holder.date.setText(CommonUtil.getDateFormat(order.getOrderTS()));
		holder.price.setText(context.getString(R.string.comment_money_num, order.getOrderAmount()));
		holder.isComment.setVisibility(OrderStatus.DONE.code.equals(order.getOrderStatusCD()) && order.isComment()
				? View.VISIBLE : View.GONE);
		if (order.getCook() != null && !CommonUtil.isNull(order.getCook().getAvatorUrl())) {
			ImageUtils.getInstance().loadImg(R.drawable.def_me_pic, order.getCook().getAvatorUrl(), holder.cookImg);
		} else {
			holder.cookImg.setImageResource(R.drawable.def_me_pic);
		}
		View.OnClickListener openDetail = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderID", order.getOrderID());
				context.startActivity(intent);
			}
		};
		holder.detail.setOnClickListener(openDetail);
		convertView.setOnClickListener(openDetail);
		return convertView;
	}

	class ViewHolder {
		TextView orderId;
		TextView status;
		TextView address;
		TextView date;
		TextView price;
		TextView isComment;
		ImageView cookImg;
		TextView detail;
	}
}

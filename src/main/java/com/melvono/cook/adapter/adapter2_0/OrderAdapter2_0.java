/*
 * Shows order history rows with the order number, status name, address, time and amount, up to
 * four dish thumbnails with a "more" marker, and exactly one action button chosen by order status.
 * Taps are not handled here. Each button and the row itself post an OrderActivity2_0.OrderEvent
 * carrying the order and an action (DONE, COMMENT, PAY or DETAIL) on the default EventBus, for a
 * subscriber to act on. Because rows are recycled, getView resets every visibility it controls
 * before choosing what to show.
 */
package com.melvono.cook.adapter.adapter2_0;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.activity.activity2_0.OrderActivity2_0;
import com.melvono.cook.network.entity.OrderListEntity;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.util.OrderStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter2_0 extends BaseAdapter {
    /**
     * Kept by reference as passed in. A null list makes getCount report zero rows.
     */
    private List<OrderListEntity.OrderEntity2> orderList;
    private Context context;

    public OrderAdapter2_0(Context context, List<OrderListEntity.OrderEntity2> orderlist) {
        this.context = context;
        this.orderList = orderlist;
    }

    @Override
    public int getCount() {
        return orderList == null ? 0 : orderList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.history_order_item, null);
            viewHolder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
            viewHolder.order_status = (TextView) convertView.findViewById(R.id.order_status);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.order_date = (TextView) convertView.findViewById(R.id.order_date);
            viewHolder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            viewHolder.mOrderDetail = (TextView) convertView.findViewById(R.id.mOrderDetail);
            /** 是否已评论 **/
            viewHolder.is_Comment = (TextView) convertView.findViewById(R.id.is_comment);
            viewHolder.img1 = (ImageView) convertView.findViewById(R.id.order_item_img1);
            viewHolder.img2 = (ImageView) convertView.findViewById(R.id.order_item_img2);
            viewHolder.img3 = (ImageView) convertView.findViewById(R.id.order_item_img3);
            viewHolder.img4 = (ImageView) convertView.findViewById(R.id.order_item_img4);
            viewHolder.more = (TextView) convertView.findViewById(R.id.order_item_img_more);

            viewHolder.mOrderDone = (TextView) convertView.findViewById(R.id.mOrderDone);
            viewHolder.mOrderPJ = (TextView) convertView.findViewById(R.id.mOrderPJ);
            viewHolder.mOrderPay = (TextView) convertView.findViewById(R.id.mOrderPay);

            // Collects the four thumbnail slots in display order so the loops below can index them
            // 0 to 3.
            viewHolder.imgList = new ArrayList<>();
            viewHolder.imgList.add(viewHolder.img1);
            viewHolder.imgList.add(viewHolder.img2);
            viewHolder.imgList.add(viewHolder.img3);
            viewHolder.imgList.add(viewHolder.img4);

            convertView.findViewById(R.id.order_item_img_more);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OrderListEntity.OrderEntity2 entity = orderList.get(position);
        viewHolder.order_date.setText(entity.orderTime);
        viewHolder.tv_orderid.setText("订单号: " +entity.orderNum);
        viewHolder.order_status.setText(entity.orderStatusName);
        viewHolder.tv_address.setText(entity.mealAddress);
        viewHolder.tv_order_price.setText(context.getString(R.string.comment_money_num, entity.orderAmount));
        // getView always hides the comment marker, whatever the order's state.
        viewHolder.is_Comment.setVisibility(View.GONE);
        // With no pictures every slot and the "more" view are hidden, so a recycled row does not
        // keep the previous order's thumbnails.
        if (entity.pictures != null && entity.pictures.size() > 0) {
            int size = entity.pictures.size();
            Log.i("zk", size + "");

            // A size of 1 to 4 hides the unused slots and the "more" view. For example, size 2
            // hides slots 2 and 3. Slots below size are shown again as their pictures load, so a
            // recycled row that hid them shows them. Five or more shows all four slots and "more".
            if (size < 5) {
                for (int i = size; i < 4; i++) {
                    viewHolder.imgList.get(i).setVisibility(View.GONE);
                }
                viewHolder.more.setVisibility(View.GONE);
            } else {
                // With five or more pictures all four slots and the "more" marker are shown.
                for (int i = 0; i < 4; i++) {
                    viewHolder.imgList.get(i).setVisibility(View.VISIBLE);
                }
                viewHolder.more.setVisibility(View.VISIBLE);
            }
            // only four image slots exist
            for (int i = 0; i < size && i < viewHolder.imgList.size(); i++) {
                viewHolder.imgList.get(i).setVisibility(View.VISIBLE);
                ImageUtils.getInstance().loadImg(entity.pictures.get(i),
                        viewHolder.imgList.get(i));

            }
        } else {
            // Hides all four slots and the "more" marker.
            for (int i = 0; i < 4; i++) {
                viewHolder.imgList.get(i).setVisibility(View.GONE);
            }
            viewHolder.more.setVisibility(View.GONE);
        }
        // All four buttons start hidden, and each branch below turns exactly one of them back on.
        viewHolder.mOrderDone.setVisibility(View.GONE);
        viewHolder.mOrderPay.setVisibility(View.GONE);
        viewHolder.mOrderPJ.setVisibility(View.GONE);
        viewHolder.mOrderDetail.setVisibility(View.GONE);

        // An order being delivered offers the DONE action, and one waiting for payment offers PAY.
        if (OrderStatus.DELIVERYING.code.equals(entity.orderStatusCode)) {
            // 送餐中
            viewHolder.mOrderDone.setVisibility(View.VISIBLE);
        } else if (OrderStatus.WAITING_PAY.code.equals(entity.orderStatusCode)) {
            viewHolder.mOrderPay.setVisibility(View.VISIBLE);
        } else if (OrderStatus.DONE.code.equals(entity.orderStatusCode)) {
            // A completed order with isComment of 0 offers the comment button. Any other value,
            // and any status not matched above, shows the details button.
            if (entity.isComment == 0) {
                viewHolder.mOrderPJ.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mOrderDetail.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.mOrderDetail.setVisibility(View.VISIBLE);
        }

        // Listeners are set on every bind so they capture this position's entity rather than that
        // of the order the recycled row showed before.
        viewHolder.mOrderDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OrderActivity2_0.OrderEvent(entity, OrderActivity2_0.OrderEvent.DONE));
            }
        });
        viewHolder.mOrderPJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OrderActivity2_0.OrderEvent(entity, OrderActivity2_0.OrderEvent.COMMENT));
            }
        });
        viewHolder.mOrderPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OrderActivity2_0.OrderEvent(entity, OrderActivity2_0.OrderEvent.PAY));
            }
        });
        // A tap anywhere else on the row posts a DETAIL event for this order.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OrderActivity2_0.OrderEvent(entity, OrderActivity2_0.OrderEvent.DETAIL));
            }
        });
        return convertView;
    }


    /**
     * Holds one row's child views, looked up once when the row is inflated.
     */
    class ViewHolder {
        TextView tv_orderid;
        TextView order_status;
        TextView tv_address;
        TextView order_date;
        TextView tv_order_price;
        TextView is_Comment;//判断是否已被评论
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        TextView more;

        TextView mOrderDone;
        TextView mOrderDetail;
        TextView mOrderPJ;
        TextView mOrderPay;
        /**
         * The same four thumbnail views as img1 to img4, listed in order for indexed access.
         */
        List<ImageView> imgList;
    }
}

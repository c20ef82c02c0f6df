/*
 * Binds order-comment rows. Each row shows the cook's avatar, name and comment time above a
 * LinearLayout that holds one inflated cell_gallery_order_comment view per dish comment. Each of
 * those views shows a dish name, price, rating and comment text. The row's holder is reused
 * through the view tag, while the dish views inside are rebuilt on every bind.
 */
package com.melvono.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.melvono.cook.R;
import com.melvono.cook.network.entity.OrderCommentEntity;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.RoundAngleImageView;

import java.util.List;

public class OrderCommentAdapter extends BaseAdapter{

	private List<OrderCommentEntity.OrderComment> list;
	/**
	 * This is a field rather than a local, so it is overwritten on each getView call and refers
	 * only to the row currently being bound.
	 */
	private ViewHolder holder;
	private LayoutInflater mInflater;

	public OrderCommentAdapter(Context context,
			List<OrderCommentEntity.OrderComment> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cell_order_comment, null);
			holder = new ViewHolder(convertView);
			holder.cookImg = (RoundAngleImageView) convertView
					.findViewById(R.id.cookImg);
			holder.cookName = (TextView) convertView.findViewById(R.id.cookName);
			holder.commentDate = (TextView) convertView.findViewById(R.id.commentDate);
			holder.commentGallery = (LinearLayout) convertView
					.findViewById(R.id.commentGallery);

			// The holder is kept in the view's tag so that a recycled row can skip the lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderCommentEntity.OrderComment item = list.get(position);

		if(item != null){
			// The avatar, name and date are each set only when non-empty. Otherwise the view keeps
			// what it already shows, which for a recycled row is the earlier item's value.
			if(!StringUtils.isEmpty(item.cookAvator)){
				// def_me_pic is passed as the placeholder for the avatar load.
				ImageUtils.getInstance().loadImg(R.drawable.def_me_pic, item.cookAvator, holder.cookImg);
			}

			if(!StringUtils.isEmpty(item.cookName)){
				holder.cookName.setText(item.cookName);
			}

			if(!StringUtils.isEmpty(item.commentTime)){
				holder.commentDate.setText(item.commentTime);
			}

			// Dish views are cleared, and rebuilt when comments exist; with no comments the gallery
			// stays empty, so a recycled row keeps no dish views of an earlier order.
			if(item.comments != null && item.comments.size() > 0){
				holder.commentGallery.removeAllViews();
				for(int i = 0; i < item.comments.size(); i++){
					OrderCommentEntity.Comment dishComment = item.comments.get(i);
					// Comments that are null or have an empty dishName get no view, so the gallery
					// can hold fewer views than there are comments.
					if(dishComment != null && !StringUtils.isEmpty(dishComment.dishName)){
						// Passing the gallery as the parent with attachToRoot false applies the
						// gallery's layout params without attaching the view; addView below
						// attaches it.
						View view = mInflater.inflate(R.layout.cell_gallery_order_comment,
								holder.commentGallery, false);

						TextView dishName = (TextView) view.findViewById(R.id.dishName);
						if(!StringUtils.isEmpty(dishComment.dishName)){
							dishName.setText(dishComment.dishName);
						}
						TextView dishPrice = (TextView) view.findViewById(R.id.dishPrice);
						// The price is prefixed with ￥ and concatenated exactly as stored.
						dishPrice.setText("￥" + dishComment.dishPrice);
						RatingBar dishRatingBar = (RatingBar) view.findViewById(R.id.dishRatingBar);
						// commentValue is passed straight to the RatingBar as its star rating.
						dishRatingBar.setRating(dishComment.commentValue);
						TextView comment = (TextView) view.findViewById(R.id.comment);
						if(!StringUtils.isEmpty(dishComment.comment)){
							comment.setText(dishComment.comment);
						}
						holder.commentGallery.addView(view);
					}
				}
			}else{
				holder.commentGallery.removeAllViews();
			}
		}
		return convertView;
	}

	class ViewHolder {
		RoundAngleImageView cookImg;
		TextView cookName;
		TextView commentDate;
		LinearLayout commentGallery;

		public ViewHolder(View view) {
		}
	}

}

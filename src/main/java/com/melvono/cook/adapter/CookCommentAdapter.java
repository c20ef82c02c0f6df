/*
 * Binds cook review entries to cook_comment_item rows, reading the entity's public fields directly
 * and reusing rows through a ViewHolder kept in the view tag. Each row shows an avatar, a user
 * name, the comment, its date and a star rating, and has no click handling.
 */
package com.melvono.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.network.entity.CookCommentListEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.RoundAngleImageView;

import java.util.List;

public class CookCommentAdapter extends BaseAdapter {
	private List<CookCommentListEntity.CommentEntity> list;
	private Context context;

	public CookCommentAdapter(
			List<CookCommentListEntity.CommentEntity> list, Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated with a null parent and its children are cached in the holder;
		// recycled rows reuse that holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cook_comment_item, null);
			holder.img_aunt = (RoundAngleImageView) convertView
					.findViewById(R.id.img_aunt);
			holder.order_user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.order_comment = (TextView) convertView
					.findViewById(R.id.order_comment);
			holder.comment_date = (TextView) convertView
					.findViewById(R.id.comment_date);
			holder.food_name = (TextView) convertView.findViewById(R.id.food_name);
			holder.order_comment_rat = (RatingBar) convertView
					.findViewById(R.id.comment_ratting);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CookCommentListEntity.CommentEntity comment = list.get(position);
		// A missing avatar URL sets the default picture directly, so a recycled row does not keep
		// another user's image.
		if (!CommonUtil.isNull(comment.userAvatorUrl)) {
			ImageUtils.getInstance().loadImg(R.drawable.def_me_pic,
					comment.userAvatorUrl, holder.img_aunt);
		} else {
			holder.img_aunt.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.def_me_pic));
		}
		holder.order_user_name.setText(comment.userName);
		holder.order_comment.setText(comment.comment);
		// The date string is shown as received, without going through CommonUtil.getDateFormat.
		holder.comment_date.setText(comment.commentDate);
		// The stored value is divided by ten before it reaches the rating bar, so the stars shown
		// are a tenth of the stored number.
		holder.order_comment_rat.setRating(comment.commentValue / 10);
		return convertView;
	}

	private class ViewHolder {
		RoundAngleImageView img_aunt;
		TextView order_user_name;
		TextView order_comment;
		TextView comment_date;
		TextView food_name;
		RatingBar order_comment_rat;
	}
}

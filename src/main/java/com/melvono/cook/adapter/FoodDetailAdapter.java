package com.melvono.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.network.entity.DishDetailCommentEntity;

import java.util.List;

/**
 * Comments on a dish: user, date, rating and text per row.
 */
public class FoodDetailAdapter extends BaseAdapter {
	private Context context;
	private List<DishDetailCommentEntity> list;

	public FoodDetailAdapter(Context context, List<DishDetailCommentEntity> list) {
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.food_detail_item, null);
			holder.userName = (TextView) convertView.findViewById(R.id.food_detail_item_user_name);
			holder.date = (TextView) convertView.findViewById(R.id.food_detail_item_date);
			holder.rating = (RatingBar) convertView.findViewById(R.id.food_detail_item_rating);
			holder.content = (TextView) convertView.findViewById(R.id.food_detail_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DishDetailCommentEntity entity = list.get(position);
		holder.userName.setText(entity.userName);
		holder.date.setText(entity.commentDate);
		holder.rating.setRating(entity.commentValue);
		holder.content.setText(entity.comment);
		return convertView;
	}

	class ViewHolder {
		TextView userName;
		TextView date;
		RatingBar rating;
		TextView content;
	}
}

/*
 * Lists one cook's dishes; each row has a picture banner, name, price, up to two labels, eat and
 * comment counts, and a button that opens dish detail. The dish list is taken by reference from
 * the CookEntity passed in. getView binds each row through a recycled ViewHolder.
 */
package com.melvono.cook.adapter.adapter2_0;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.activity.activity2_0.FoodDetailActivity;
import com.melvono.cook.network.entity.CookDetailEntity.CookEntity;
import com.melvono.cook.network.entity.CookDetailEntity.CookEntity.Food2Entity;
import com.melvono.cook.weight.BannerView;

import java.util.List;

public class CookDetail2Adapter2_0 extends BaseAdapter {
	
	private List<CookEntity.Food2Entity> foodlist;
	private Context context;

	/**
	 * cookEntity.dishs must be non-null, since getCount and getItem use it without a check.
	 */
	public CookDetail2Adapter2_0(Context context, CookEntity cookEntity) {
		this.context = context;
		this.foodlist = cookEntity.dishs;
	}

	@Override
	public int getCount() {
		return foodlist.size();
	}

	@Override
	public Object getItem(int position) {
		return foodlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Food2Entity entity = foodlist.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cook_detail_item_2_0, null);

			holder.img_pic_recommend = (BannerView) convertView.findViewById(R.id.img_pic_recommend);
			holder.foodName = (TextView) convertView.findViewById(R.id.food_name);
			holder.foodPrice = (TextView) convertView.findViewById(R.id.food_price);
			holder.foodLabel = (TextView) convertView.findViewById(R.id.food_label);
			holder.eatNum = (TextView) convertView.findViewById(R.id.food_inventory_count_and_comment);
			holder.seeDetail = (Button) convertView.findViewById(R.id.look_food_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind, so a recycled button captures the entity now
		// shown. A dishId of 0 is treated as no dish, and the click is ignored.
		holder.seeDetail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (entity == null || entity.dishId == 0) {
					return;
				}
				Intent intent = new Intent(CookDetail2Adapter2_0.this.context, FoodDetailActivity.class);
				intent.putExtra("dishId", entity.dishId);
				CookDetail2Adapter2_0.this.context.startActivity(intent);
			}
		});
		// Passes the whole picture URL list to the banner; a null or empty list shows the
		// index_pic placeholder instead.
		if (entity.dishPicturesUrl != null && entity.dishPicturesUrl.size() > 0) {
			if (entity != null) {
				holder.img_pic_recommend.loadDatas(null, entity.dishPicturesUrl, R.drawable.index_pic, false);
			} else {
				holder.img_pic_recommend.setDefaultPicture(R.drawable.index_pic);
			}
		} else {
			holder.img_pic_recommend.setDefaultPicture(R.drawable.index_pic);
		}
		
		holder.foodName.setText(entity.dishName);
		holder
			.foodPrice
			.setText(context
				.getString(R.string.comment_money_num, entity.dishPrice));
		// With two or more labels, the first two are formatted through favorite_food_taste; a
		// single label is shown as it is; with none, the view is set to GONE and gives up its
		// space.
		if (entity.dishLabels.size() > 0) {
			holder.foodLabel.setVisibility(View.VISIBLE);
			if (entity.dishLabels.size() > 1) {
				holder
					.foodLabel
					.setText(context
						.getString(R.string.favorite_food_taste, entity.dishLabels.get(0), entity.dishLabels
							.get(1)));
			} else {
				holder.foodLabel.setText(entity.dishLabels.get(0));
			}
		} else {
			holder.foodLabel.setVisibility(View.GONE);
		}
		// The eat count and the comment count are formatted together into one text through
		// eat_num_and_comment_num.
		holder.eatNum
			.setText(context
				.getString(R.string.eat_num_and_comment_num, entity.eatCount, entity.commentsCount));

		return convertView;
	}

	class ViewHolder {
		private BannerView img_pic_recommend;
		private TextView foodName;
		private TextView foodPrice;
		private TextView foodLabel;
		private TextView eatNum;
		private Button seeDetail;

	}

}

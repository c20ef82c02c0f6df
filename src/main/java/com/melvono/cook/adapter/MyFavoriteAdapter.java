package com.melvono.cook.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.activity.activity2_0.CookDetail2Activity2_0;
import com.melvono.cook.network.entity.KitchenCollectEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.RoundAngleImageView;

import java.util.List;

/**
 * Favourite cooks: avatar, name and info per row; tapping a row opens the cook's page.
 */
public class MyFavoriteAdapter extends BaseAdapter {
	private List<KitchenCollectEntity.KitchenSCEntity> list;
	private Context context;

	public MyFavoriteAdapter(List<KitchenCollectEntity.KitchenSCEntity> list, Context context) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_favorite_item, null);
			holder.img = (RoundAngleImageView) convertView.findViewById(R.id.aunt_img);
			holder.name = (TextView) convertView.findViewById(R.id.aunt_name);
			holder.info = (TextView) convertView.findViewById(R.id.aunt_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final KitchenCollectEntity.KitchenSCEntity entity = list.get(position);
		if (!CommonUtil.isNull(entity.cookAvatorUrl)) {
			ImageUtils.getInstance().loadImg(R.drawable.def_me_pic, entity.cookAvatorUrl, holder.img);
		} else {
			holder.img.setImageResource(R.drawable.def_me_pic);
		}
		holder.name.setText(entity.cookName);
		holder.info.setText(entity.cookInfo);
		convertView.findViewById(R.id.favorite_cook_item_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CookDetail2Activity2_0.class);
				intent.putExtra("cookId", entity.cookId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		RoundAngleImageView img;
		TextView name;
		TextView info;
	}
}

package com.melvono.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.domain.AddrHistoryEntity;

import java.util.List;

/**
 * Delivery address history or search results: place name and address per row.
 */
public class ChangeAddressAdapter extends BaseAdapter {
	private List<AddrHistoryEntity> list;
	private Context context;

	public ChangeAddressAdapter(List<AddrHistoryEntity> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.change_address_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddrHistoryEntity entity = list.get(position);
		holder.name.setText(entity.getName());
		holder.address.setText(entity.getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView address;
	}
}

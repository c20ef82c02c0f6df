package com.melvono.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.network.entity.AddressEntity2_0;

import java.util.List;

/**
 * Addresses to pick from: the address, then contact name and phone.
 */
public class SelectAddressAdapter extends BaseAdapter {
	private List<AddressEntity2_0.Address1> list;
	private Context context;

	public SelectAddressAdapter(List<AddressEntity2_0.Address1> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.select_address_item, null);
			holder.address = (TextView) convertView.findViewById(R.id.select_address_address);
			holder.userInfo = (TextView) convertView.findViewById(R.id.select_address_user_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressEntity2_0.Address1 address = list.get(position);
		holder.address.setText(address.addressName);
		holder.userInfo.setText(address.linkName + "  " + address.linkTel);
		return convertView;
	}

	class ViewHolder {
		TextView address;
		TextView userInfo;
	}
}

package com.melvono.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.network.entity.AddressEntity2_0;

import java.util.List;

/**
 * The user's addresses: contact, phone and address per row. When picking an address
 * (isSelect) a mark shows on the rows that can be chosen, i.e. those not too far away.
 */
public class MyAddressAdapter extends BaseAdapter {
	private List<AddressEntity2_0.Address1> list;
	private boolean isSelect;
	private Context context;

	public MyAddressAdapter(List<AddressEntity2_0.Address1> list, boolean isSelect, Context context) {
		this.list = list;
		this.isSelect = isSelect;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_address_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_user_phone);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.isSelect = (ImageView) convertView.findViewById(R.id.is_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressEntity2_0.Address1 address = list.get(position);
		holder.name.setText(address.linkName);
		holder.phone.setText(address.linkTel);
		holder.address.setText(address.addressName);
		holder.isSelect.setVisibility(isSelect && !address.isTooFar ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		TextView address;
		ImageView isSelect;
	}
}

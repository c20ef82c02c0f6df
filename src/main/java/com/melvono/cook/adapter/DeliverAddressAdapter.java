package com.melvono.cook.adapter;

import android.content.Context;

import com.melvono.cook.domain.AddrHistoryEntity;

import java.util.List;

/**
 * Places found near the map centre: name and address per row, as ChangeAddressAdapter shows them.
 */
public class DeliverAddressAdapter extends ChangeAddressAdapter {

	public DeliverAddressAdapter(List<AddrHistoryEntity> list, Context context) {
		super(list, context);
	}
}

/*
 * Screen that inflates the select_address layout. init, called right after setContentView, looks
 * up the add label and the address ListView, so it needs the layout in place first.
 */
package com.melvono.cook.activity.activity2_0;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.adapter.SelectAddressAdapter;

public class SelectAddressActivity extends BaseActivity {
	private ListView listView;
	private TextView add;
	SelectAddressAdapter addressAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_address);
		init();
	}

	private void init() {
		add = (TextView) findViewById(R.id.select_address_add);
		listView = (ListView) findViewById(R.id.select_address_list);
	}
}

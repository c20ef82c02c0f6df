package com.melvono.cook.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvono.cook.R;

/**
 * Dialog with a title, a list of texts to pick from and a cancel button.
 */
public class SelectListDialog extends Dialog {
	private ListView mList;

	public SelectListDialog(Context context, String title, String[] items) {
		// Uses the app's alert_dialog style.
		super(context, R.style.alert_dialog);
		setContentView(R.layout.dialog_select_list);
		((TextView) findViewById(R.id.mTitle)).setText(title);
		mList = (ListView) findViewById(R.id.mList);
		// Each item is shown with the platform's one-line text row.
		mList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// the dialog theme is dark but its background white
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTextColor(Color.BLACK);
				return view;
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses the dialog. No item listener is called.
				dismiss();
			}
		});
	}

	/**
	 * The listener gets the position of the tapped text; it dismisses the dialog itself.
	 */
	public void setListItemOnClickListener(AdapterView.OnItemClickListener listener) {
		// Tapping an item does not dismiss the dialog. Without a listener, taps do nothing.
		mList.setOnItemClickListener(listener);
	}
}

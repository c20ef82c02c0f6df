package com.easy.cn.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One button of a row's swipe menu; its view is a centred TextView.
 */
public class EasyMenuItem {
	final TextView view;
	int width;

	public EasyMenuItem(Context context) {
		view = new TextView(context);
		view.setGravity(Gravity.CENTER);
	}

	public void setBackground(Drawable background) {
		view.setBackground(background);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		view.setText(title);
	}

	/** Size in sp. */
	public void setTitleSize(int size) {
		view.setTextSize(size);
	}

	public void setTitleColor(int color) {
		view.setTextColor(color);
	}
}

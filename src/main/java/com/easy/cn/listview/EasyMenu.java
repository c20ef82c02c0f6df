package com.easy.cn.listview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The swipe menu of one row: its items side by side, each as wide as set on the item.
 */
public class EasyMenu extends LinearLayout {

	EasyMenu(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void addMenuItem(EasyMenuItem item) {
		addView(item.view, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
	}
}

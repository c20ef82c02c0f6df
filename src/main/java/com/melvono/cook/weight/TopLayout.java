/*
 * A title-bar widget that inflates top_layout and, when built from a layout file, applies the XML
 * attributes topTitle, rightText and showBack. The back icon finishes the hosting Activity.
 * Setters let code change the title, the right-side text, the back icon's visibility and the
 * right-side click handler afterwards.
 */
package com.melvono.cook.weight;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.util.CommonUtil;

public class TopLayout extends LinearLayout {
	private View view;
	private ImageView img_back;
	private TextView tv_top_title;
	private TextView right_text;
	private LinearLayout right_layout;
	
	public TopLayout(Context context) {
		super(context);
		// Built from code, so there are no attributes: the right area starts hidden and the back
		// icon keeps its layout default.
		init(null);
	}

	public TopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	private void init(AttributeSet attrs){
		view = inflate(getContext(), R.layout.top_layout, this);
		img_back = (ImageView)view.findViewById(R.id.img_back);
		tv_top_title = (TextView)view.findViewById(R.id.tv_top_title);
		right_text = (TextView)view.findViewById(R.id.right_text);
		right_layout = (LinearLayout)view.findViewById(R.id.right_layout);
		
		if(attrs != null){
			// Read from the attr_title styleable; the array is recycled once all three values are
			// read.
			TypedArray typeArray = getContext().obtainStyledAttributes(attrs, R.styleable.attr_title);
			String title = typeArray.getString(R.styleable.attr_title_topTitle);
			if(!CommonUtil.isNull(title)) {
				tv_top_title.setText(title);
			}
			String rightText = typeArray.getString(R.styleable.attr_title_rightText);
			// The right area is visible only when rightText is set. setRight changes only the
			// text, so a bar created without rightText keeps that area hidden.
			if(!CommonUtil.isNull(rightText)) {
				((TextView)view.findViewById(R.id.right_text)).setText(rightText);
				right_layout.setVisibility(View.VISIBLE);
			} else {
				right_layout.setVisibility(View.GONE);
			}
			// The back icon shows unless showBack is explicitly false.
			boolean showBack = typeArray.getBoolean(R.styleable.attr_title_showBack, true);
			if(showBack){
				img_back.setVisibility(View.VISIBLE);
			} else {
				img_back.setVisibility(View.GONE);
			}
			typeArray.recycle();
		} else {
			right_layout.setVisibility(View.GONE);
		}
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a non-Activity context, the tap has no effect.
				if(getContext() instanceof Activity) {
					((Activity)getContext()).finish();
				}
			}
		});
	}
	
	/**
	 * 设置是否显示返回按钮
	 * */
	public void showBack(boolean isShow) {
		if(isShow) {
			img_back.setVisibility(View.VISIBLE);
		} else {
			img_back.setVisibility(View.GONE);
		}
	}
	
	public void setTitle(String title){
		tv_top_title.setText(title);
	}
	
	public void setRight(String text) {
		right_text.setText(text);
	}
	
	public void setRightOnClickListener(OnClickListener onclik) {
		right_layout.setOnClickListener(onclik);
	}
}

/*
 * Shows one cook's profile from the CookDetailEntity that the launching Intent carries under
 * "cookEntity". onCreate binds the layout views, then fills the name, meal count, brief and avatar
 * from that entity's result.
 */
package com.melvono.cook.activity.activity2_0;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.network.entity.CookDetailEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.RoundAngleImageView;

public class AuntDetailActivity2_0 extends BaseActivity{
	private RoundAngleImageView auntImg;
	private TextView auntName;
	private RatingBar ratingBar;
	private TextView from;
	private TextView eatPeople;
	private TextView auntIntouduce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with CommonUtil before the layout is set, the same way the cook
		// detail screen does.
		CommonUtil.addActivity(this);
		setContentView(R.layout.aunt_detail2);
		auntImg = (RoundAngleImageView)findViewById(R.id.aunt_img);
		auntName = (TextView)findViewById(R.id.aunt_name);
		ratingBar = (RatingBar)findViewById(R.id.aunt_rating);
		from = (TextView)findViewById(R.id.aunt_from);
		eatPeople = (TextView)findViewById(R.id.aunt_eat_people);
		auntIntouduce = (TextView)findViewById(R.id.aunt_info_introduce);

		Intent intent = getIntent();
		CookDetailEntity entity = (CookDetailEntity) intent.getSerializableExtra("cookEntity");
		if (intent != null) {
			CookDetailEntity.CookEntity cookEntity = entity.result;
			auntName.setText(cookEntity.cookName);
			// The meal_count string resource is formatted with eatCount as its argument.
			eatPeople.setText(getString(R.string.meal_count, cookEntity.eatCount));
			auntIntouduce.setText(cookEntity.cookBrief);
			// def_me_pic is the same default avatar drawable that the cook detail screen shows
			// when there is no avatar URL.
			ImageUtils.getInstance().loadImg(R.drawable.def_me_pic,
					cookEntity.cookAvatorUrl, auntImg);
		}
	}
}

package com.melvono.cook.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.RoundAngleImageView;

/**
 * 1.x cook details: name, meal count, brief and avatar from the domain CookEntity passed in
 * under the "cookEntity" extra, as AuntDetailActivity2_0 shows them.
 */
public class AuntDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.addActivity(this);
		setContentView(R.layout.aunt_detail);
		CookEntity cookEntity = (CookEntity) getIntent().getSerializableExtra("cookEntity");
		((TextView) findViewById(R.id.aunt_name)).setText(cookEntity.getCookName());
		((TextView) findViewById(R.id.aunt_eat_people)).setText(getString(R.string.meal_count,
				cookEntity.getMealCount()));
		((TextView) findViewById(R.id.aunt_info_introduce)).setText(cookEntity.getCookBrief());
		ImageUtils.getInstance().loadImg(R.drawable.def_me_pic, cookEntity.getAvatorUrl(),
				(RoundAngleImageView) findViewById(R.id.aunt_img));
	}
}

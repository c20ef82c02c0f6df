/*
 * Binds a cook's dishes to cook_detail_item_2 rows, each with price, labels, taste, inventory,
 * meal count, a picture banner, a favorite toggle and cart add or minus controls. Cart and
 * favorite taps are checked against the cook's open status and closing hour, both copied from the
 * CookEntity at construction. Accepted taps go to the CarEventOnClick listener, and rejected ones
 * show an alert. The detail button opens FoodDetailActivity with the dish id.
 */
package com.melvono.cook.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.activity.activity2_0.FoodDetailActivity;
import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.domain.DishEntity;
import com.melvono.cook.domain.DishLabelsEntity;
import com.melvono.cook.domain.DishPictureEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.weight.BannerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CookDetail2Adapter extends BaseAdapter {
	private Context context;
	private List<DishEntity> list;

	/**
	 * Receives cart and favorite requests. While it is null, accepted add or minus taps do
	 * nothing, and a favorite tap shows the already-favorited alert.
	 */
	private CarEventOnClick eventOnClick;
	private String cookOpenStatus;
	/**
	 * Defaults to 24, which no hour from getHours (0 to 23) can exceed, so without a cook entity
	 * the closing-time checks never fire.
	 */
	private int openEndHour = 24;

	private boolean isTodayDish = true;
	/**
	 * While true, getView leaves the picture banner as it is instead of loading images again.
	 */
	private boolean isUpdateAdapter = false;

	public CookDetail2Adapter(Context context, List<DishEntity> list,
			CookEntity cookEntity, boolean isTodayDish) {
		this.context = context;
		this.list = list;
		this.isTodayDish = isTodayDish;
		// With a null cook entity, cookOpenStatus stays null: cart controls are hidden and cart
		// taps return without any message.
		if (cookEntity != null) {
			cookOpenStatus = cookEntity.getOpenStatusCD();
			openEndHour = cookEntity.getOpenEndHour();
		}
	}

	public CarEventOnClick getEventOnClick() {
		return eventOnClick;
	}

	public void setEventOnClick(CarEventOnClick eventOnClick) {
		this.eventOnClick = eventOnClick;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cook_detail_item_2, null);
			holder.tv_favorite_counts = (TextView) convertView
					.findViewById(R.id.tv_favorite_counts);
			holder.tv_experience_counts = (TextView) convertView
					.findViewById(R.id.tv_experience_counts);
			holder.dish_comment = (TextView) convertView
					.findViewById(R.id.dish_comment);
			holder.dish_price = (TextView) convertView
					.findViewById(R.id.dish_price);
			holder.dish_name = (TextView) convertView
					.findViewById(R.id.dish_name);
			holder.dish_taste = (TextView) convertView
					.findViewById(R.id.dish_taste);
			holder.dish_inventory = (TextView) convertView
					.findViewById(R.id.dish_inventory);
			holder.cook_open_status = (TextView) convertView
					.findViewById(R.id.cook_open_status);
			holder.dish_count = (TextView) convertView
					.findViewById(R.id.dish_count);
			holder.img_car_add = (ImageView) convertView
					.findViewById(R.id.img_car_add);
			holder.img_car_add2 = (ImageView) convertView
					.findViewById(R.id.img_car_add2);
			holder.img_car_jian = (ImageView) convertView
					.findViewById(R.id.img_car_jian);
			holder.seeDetail = (Button) convertView
					.findViewById(R.id.cook_detail_item_see_detail);
			holder.dish_counts = (LinearLayout) convertView
					.findViewById(R.id.dish_counts);
			holder.img_pic_recommend = (BannerView) convertView
					.findViewById(R.id.img_pic_recommend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DishEntity entity = list.get(position);
		holder.dish_name.setText(entity.getDishName());
		holder.dish_price.setText(entity.getDishPrice()
				+ context.getString(R.string.dish_unit));
		// Each label name is followed by the null_char_one string. If the label list is null,
		// dish_comment is left unchanged.
		if (entity.getDishLabels() != null) {
			StringBuilder labels = new StringBuilder();
			for (DishLabelsEntity label : entity.getDishLabels()) {
				labels.append(label.getLabelName()
						+ context.getResources().getString(R.string.null_char_one));
			}
			holder.dish_comment.setText(labels.toString());
		}
		holder.dish_taste.setText(entity.getDishTasteTypeName());
		holder.tv_favorite_counts.setText(context.getResources().getString(
				R.string.null_char_one) + entity.getStarCount());
		// The same inventory number is shown with a today or a tomorrow wording, chosen by the
		// constructor flag.
		if (isTodayDish) {
			holder.dish_inventory.setText(context.getResources().getString(
					R.string.dish_inventory_counts,
					String.valueOf(entity.getDishInventory())));
		} else {
			holder.dish_inventory.setText(context.getResources().getString(
					R.string.dish_tomorrow_inventory_counts,
					String.valueOf(entity.getDishInventory())));
		}
		holder.tv_experience_counts.setText(context.getString(
				R.string.meal_count,
				String.valueOf(entity.getMealCount())));
		// The banner gets the thumbnail URLs, or the index_pic default when the dish has no
		// pictures.
		if (!isUpdateAdapter) {
			List<String> picUrls = new ArrayList<String>();
			for (DishPictureEntity picture : entity.getDishPictures()) {
				picUrls.add(picture.getThumbnailUrl());
			}
			if (picUrls != null && picUrls.size() > 0)
				holder.img_pic_recommend.loadDatas(null, picUrls,
						R.drawable.index_pic, false);
			else
				holder.img_pic_recommend.setDefaultPicture(R.drawable.index_pic);
		}
		// The heart on the favorite count shows the dish's current favorite state. Bounds are set
		// because setCompoundDrawables needs them.
		if (entity.isStar()) {
			// 已收藏
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.kitchen_ico_love);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tv_favorite_counts.setCompoundDrawables(drawable, null,
					null, null);
		} else {
			// 未收藏
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.kitchen_ico_love_hui);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tv_favorite_counts.setCompoundDrawables(drawable, null,
					null, null);
		}

		// Only status D03B01, compared ignoring case, shows cart controls. With a selection above
		// zero, the counter group shows and the single add button hides. With zero, the reverse
		// applies. Any other status, or none, shows the status label instead.
		if (CommonUtil.isNull(cookOpenStatus)
				|| !cookOpenStatus.equalsIgnoreCase("D03B01")) {
			holder.dish_counts.setVisibility(View.GONE);
			holder.dish_counts.setVisibility(View.GONE);
			holder.cook_open_status.setVisibility(View.VISIBLE);
		} else {
			if (entity.getSelectCounts() > 0) {
				holder.dish_count.setText(String.valueOf(entity.getSelectCounts()));
				holder.dish_counts.setVisibility(View.VISIBLE);
				holder.img_car_add2.setVisibility(View.GONE);
			} else {
				holder.dish_counts.setVisibility(View.GONE);
				holder.img_car_add2.setVisibility(View.VISIBLE);
			}
			holder.cook_open_status.setVisibility(View.GONE);
		}
		// After the status checks, this can still hide every cart control for today's dishes. With
		// openEndHour 20, a bind at 20:30 gives nowHour 20, which is not above 20, so the row
		// stays open. At 21:00 it closes.
		int nowHour = new Date(System.currentTimeMillis()).getHours();
		if (isTodayDish && nowHour > openEndHour) {
			// 今厨已结束营业
			holder.dish_counts.setVisibility(View.GONE);
			holder.dish_counts.setVisibility(View.GONE);
			holder.cook_open_status.setVisibility(View.VISIBLE);
			holder.img_car_add2.setVisibility(View.GONE);
		}

		// The checks are repeated at tap time, because the hour may have passed the closing hour
		// since the row was bound. The order is: null status is ignored silently, then closing
		// time, then open status, then inventory.
		holder.img_car_add2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isNull(cookOpenStatus)) {
					return;
				}
				int nowHour = new Date(System.currentTimeMillis()).getHours();
				if (isTodayDish && nowHour > openEndHour) {
					// 今厨已结束营业
					CommonUtil.showAlert(context.getString(R.string.cook_close),
							context);
					return;
				}
				if (cookOpenStatus.equalsIgnoreCase("D03B01")) {
					// Adding is allowed only below inventory: with inventory 3, selections 0 to 2
					// can add, and at 3 the out-of-stock alert for today or tomorrow is shown.
					if (entity.getSelectCounts() < entity.getDishInventory()) {
						if (eventOnClick != null) {
							eventOnClick.updateCar(true, position);
						}
					} else {
						CommonUtil
								.showAlert(
										isTodayDish ? context
												.getString(R.string.cook_dish_no_count)
												: context
														.getString(R.string.cook_towrrom_dish_no_count),
										context);
					}
				} else {
					CommonUtil.showAlert(
							context.getString(R.string.cook_close), context);
				}
			}
		});
		// The add button inside the counter group follows the same rules as the single add button.
		holder.img_car_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isNull(cookOpenStatus)) {
					return;
				}
				int nowHour = new Date(System.currentTimeMillis()).getHours();
				if (isTodayDish && nowHour > openEndHour) {
					// 今厨已结束营业
					CommonUtil.showAlert(context.getString(R.string.cook_close),
							context);
					return;
				}
				if (cookOpenStatus.equalsIgnoreCase("D03B01")) {
					if (entity.getSelectCounts() < entity.getDishInventory()) {
						if (eventOnClick != null) {
							eventOnClick.updateCar(true, position);
						}
					} else {
						CommonUtil
								.showAlert(
										isTodayDish ? context
												.getString(R.string.cook_dish_no_count)
												: context
														.getString(R.string.cook_towrrom_dish_no_count),
										context);
					}
				} else {
					CommonUtil.showAlert(
							context.getString(R.string.cook_close), context);
				}
			}
		});
		// Removing skips the closing-time check and passes the current selected count along with
		// the position.
		holder.img_car_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isNull(cookOpenStatus)) {
					return;
				}
				if (cookOpenStatus.equalsIgnoreCase("D03B01")) {
					if (eventOnClick != null) {
						eventOnClick.updateCar(false, position,
								entity.getSelectCounts());
					}
				} else {
					CommonUtil.showAlert(
							context.getString(R.string.cook_close), context);
				}
			}
		});
		// A favorite request is sent only when a listener is set and the dish is not yet
		// favorited; otherwise the already-favorited alert shows.
		holder.tv_favorite_counts.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (eventOnClick != null && !entity.isStar()) {
							eventOnClick.loveDish(entity.getDishID(), position);
						} else {
							CommonUtil.showAlert(context
									.getString(R.string.is_love_true), context);
						}
					}
				});
		holder.seeDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FoodDetailActivity.class);
				// FoodDetailActivity reads the dish's id as an int "dishId"
				intent.putExtra("dishId", Integer.parseInt(entity.getDishID()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_favorite_counts;
		private TextView tv_experience_counts;
		private TextView dish_comment;
		private TextView dish_price;
		private TextView dish_name;
		private TextView dish_taste;
		private TextView dish_inventory;
		private TextView cook_open_status;
		private TextView dish_count;
		private ImageView img_car_add;
		private ImageView img_car_add2;
		private ImageView img_car_jian;
		private Button seeDetail;
		private LinearLayout dish_counts;
		private BannerView img_pic_recommend;
	}

	/**
	 * The add path calls updateCar(true, position), the minus path calls the three-argument form
	 * with false and the current count, and the favorite tap calls loveDish with the dish id
	 * string and position.
	 */
	public interface CarEventOnClick {
		public void updateCar(boolean add, int position);

		public void updateCar(boolean add, int position, int dishCount);

		public void loveDish(String dishID, int position);
	}

	public void setUpdateAdapter(boolean isUpdateAdapter) {
		this.isUpdateAdapter = isUpdateAdapter;
	}
}

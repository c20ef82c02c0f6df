/*
 * Binds a list of CookEntity cooks into a list view; each row shows the cook's avatar, name, brief
 * and rating, plus that cook's dishes with add and subtract cart buttons. getView fills a recycled
 * row through ViewHolder and then builds a fresh view for each dish with getChileView. The first
 * two dish views go into childRoot and the rest into the collapsible childRoot_1. The expanded
 * state is kept in each CookEntity.isExpand, so it survives when rows are recycled. Tapping a cook
 * header or a dish opens the matching detail activity, passing an int id extra.
 */
package com.melvono.cook.adapter.adapter2_0;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.activity.activity2_0.CookDetail2Activity2_0;
import com.melvono.cook.activity.activity2_0.FoodDetailActivity;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.network.entity.CookListEntity.CookEntity;
import com.melvono.cook.network.entity.DishListEntity2;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.RoundAngleImageView;

import java.util.List;

public class CookAdatper extends BaseAdapter {

	private Context mContext;
	private List<CookEntity> mList;
	/**
	 * Decides whether dish add buttons are enabled. getChileView reads it each time it builds a
	 * dish view, and setAddAble does not redraw, so a change shows only after the list is next
	 * redrawn.
	 */
	private boolean addAble = true;
	/**
	 * Leaves mList null, so getCount returns 0 until setDatas supplies a list.
	 */
	public CookAdatper(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	public CookAdatper(Context context, List<CookEntity> list) {
		mList = list;
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * The argument is stored as-is, so passing true enables adding.
	 */
	public void setAddAble(boolean b) {
		addAble = b;
	}
	/**
	 * Keeps the caller's list by reference; later changes to that list show only after another
	 * notifyDataSetChanged.
	 */
	public void setDatas(List<CookEntity> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	public void addDatas() {
		mList.addAll(mList);
		notifyDataSetChanged();
	}
	
	/**
	 * Drops the list rather than emptying it; getCount then reports 0 and getItem returns null, so
	 * no rows are bound until setDatas is called again.
	 */
	public void clear() {
		mList = null;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	private int countBase = 20;

	/**
	 * refresh sets countBase back to 20 and getMore adds 20 to it, each followed by a redraw; for
	 * example, refresh followed by two getMore calls leaves it at 60.
	 */
	public void refresh() {
		countBase = 20;
		notifyDataSetChanged();
	}
	public void getMore() {
		countBase += 20;
		notifyDataSetChanged();
	}
	
	@Override
	public CookEntity getItem(int position) {
		// Returns null instead of throwing when no list is set; with a list, a position out of
		// range throws IndexOutOfBoundsException.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared field that every getView call reassigns, so it only refers to the row currently being
	 * bound.
	 */
	private ViewHolder viewHolder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and tagged with its holder only when the list view has no old row
		// to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_main_cook, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CookEntity cook = mList.get(position);
		// Points the holder at the current cook, so the header and expand listeners, created once
		// per row view, act on the cook now shown.
		viewHolder.cook = cook;
		// With a null avatar URL the image view keeps whatever image a recycled row last loaded.
		if (cook.cookAvatorUrl != null) {
			ImageUtils.getInstance().loadImg(cook.cookAvatorUrl, viewHolder.img);
		}
		viewHolder.name.setText(cook.cookName);
		viewHolder.info.setText(cook.cookBrief);
		viewHolder.cookRating.setRating(cook.commentValue);
		
		// Both dish containers are emptied first because a recycled row still holds the previous
		// cook's dish views.
		viewHolder.childRoot.removeAllViews();
		viewHolder.childRoot_1.removeAllViews();
		// The expanded state comes from the entity, not from the view, so a recycled row shows
		// each cook's own state.
		if (cook.isExpand) {
			viewHolder.mExpandTxt.setText("收起");
			viewHolder.mExpandImg.setImageResource(R.drawable.icon_up);
			viewHolder.childRoot_1.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mExpandTxt.setText("展开");
			viewHolder.mExpandImg.setImageResource(R.drawable.icon_down);
			viewHolder.childRoot_1.setVisibility(View.GONE);
		}
		// Example: a cook with 5 dishes shows the expand control, puts dishes 0 and 1 in childRoot
		// and dishes 2 to 4 in childRoot_1; with exactly 2 dishes the control is hidden and
		// childRoot_1 stays empty.
		if (cook.dishs != null && cook.dishs.size() > 0) {
			// 有数据显示
			viewHolder.childRoot.setVisibility(View.VISIBLE);
			if (cook.dishs.size() > 2) {
				viewHolder.mExpand.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mExpand.setVisibility(View.GONE);
			}
			for (int i = 0; i < cook.dishs.size(); i++) {
				if (i < 2) {
					viewHolder.childRoot.addView(getChileView(cook.dishs.get(i)));
				} else {
					viewHolder.childRoot_1.addView(getChileView(cook.dishs.get(i)));
				}
			}
		} else {
			// 无数据隐藏
			viewHolder.childRoot.setVisibility(View.GONE);
			viewHolder.childRoot_1.setVisibility(View.GONE);
			viewHolder.mExpand.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches one row's views and the cook that row currently shows; its listeners are wired once
	 * here and read cook only when clicked.
	 */
	class ViewHolder{
		RoundAngleImageView img;
		TextView name;
		TextView info, howMuch;
		RatingBar cookRating;
		LinearLayout groupRoot, childRoot, childRoot_1;
		LinearLayout mExpand;
		TextView mExpandTxt;
		ImageView mExpandImg;
		
		CookEntity cook;
		public ViewHolder(View convertView) {
			img = (RoundAngleImageView) convertView.findViewById(R.id.aunt_img);
			name = (TextView) convertView.findViewById(R.id.aunt_name);
			info = (TextView) convertView.findViewById(R.id.kitchen_info);
			howMuch = (TextView) convertView.findViewById(R.id.how_much_to_do);
			cookRating = (RatingBar) convertView.findViewById(R.id.cook_rating);
			groupRoot = (LinearLayout) convertView.findViewById(R.id.groupRoot);
			childRoot = (LinearLayout) convertView.findViewById(R.id.childRoot);
			childRoot_1 = (LinearLayout) convertView.findViewById(R.id.childRoot_1);
			mExpand = (LinearLayout) convertView.findViewById(R.id.mExpand);
			mExpandTxt = (TextView) convertView.findViewById(R.id.mExpandTxt);
			mExpandImg = (ImageView) convertView.findViewById(R.id.mExpandImg);
			
			groupRoot.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the cook bound most recently by getView, so a recycled row opens the
					// detail page of the cook it now shows.
					goCookDetail(cook.cookId);
				}
			});
			
			mExpand.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("onClick", "onClick");
					// Toggles based on the current visibility, stores the result in cook.isExpand
					// and then notifies, so the next getView rebuilds the row from that flag.
					if (childRoot_1.getVisibility() == View.GONE) {
						cook.isExpand = true;
						mExpandTxt.setText("收起");
						mExpandImg.setImageResource(R.drawable.icon_up);
						childRoot_1.setVisibility(View.VISIBLE);
					} else {
						cook.isExpand = false;
						mExpandTxt.setText("展开");
						mExpandImg.setImageResource(R.drawable.icon_down);
						childRoot_1.setVisibility(View.GONE);
					}
					notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * Inflates a new dish view on every call without recycling, so each getView creates one view
	 * per dish of the cook.
	 */
	private View getChileView(final DishListEntity2 entity) {
		View convertView = inflater.inflate(R.layout.cell_main_dish, null);
		ImageView foodImg;
		ImageView isNewLabel;
		TextView foodName;
		TextView auntName;
		TextView foodPrice;
		TextView inventoryComment;
		TextView foodLabel;
		ImageView addImg;
		TextView foodCount;
		ImageView subtractImg;
		TextView mIsOut;
		LinearLayout mNumRoot, infoRoot;
		
		foodImg = (ImageView) convertView.findViewById(R.id.food_img);
        isNewLabel = (ImageView) convertView.findViewById(R.id.is_new_lable);
        foodName = (TextView) convertView.findViewById(R.id.food_name);
        auntName = (TextView) convertView.findViewById(R.id.aunt_name);
        foodPrice = (TextView) convertView.findViewById(R.id.food_price);
        inventoryComment = (TextView) convertView.findViewById(R.id.food_inventory_count_and_comment);
        foodLabel = (TextView) convertView.findViewById(R.id.food_label);
        addImg = (ImageView) convertView.findViewById(R.id.food_add_img);
        foodCount = (TextView) convertView.findViewById(R.id.food_count);
        subtractImg = (ImageView) convertView.findViewById(R.id.food_subtract_img);
        mIsOut = (TextView) convertView.findViewById(R.id.mIsOut);
        mNumRoot = (LinearLayout) convertView.findViewById(R.id.mNumRoot);
        infoRoot = (LinearLayout) convertView.findViewById(R.id.info_root);
        
        foodName.setText(entity.dishName);
        auntName.setText(entity.cookerName);
        inventoryComment.setText(mContext.getString(R.string.home_dish_inventory_counts_1, entity.eatCount));
        foodPrice.setText(mContext.getString(R.string.comment_money_num, entity.dishPrice));
        // At most two labels are shown, after a tab and joined by a bar: labels a, b, c give a tab
        // followed by a|b. dishLabels must be non-null because its size is read without a check.
        if (entity.dishLabels.size() > 0) {
        	foodLabel.setVisibility(View.VISIBLE);
	        if (entity.dishLabels.size() > 1) {
	        	foodLabel.setText("\t" + entity.dishLabels.get(0) + "|" + entity.dishLabels.get(1));
	        } else {
	        	foodLabel.setText("\t" + entity.dishLabels.get(0));
	        }
        } else {
        	foodLabel.setVisibility(View.INVISIBLE);
        }
        if (entity.dishPicturesUrl != null && entity.dishPicturesUrl.size() > 0) {
        	ImageUtils.getInstance().loadImg(entity.dishPicturesUrl.get(0), foodImg);
        }
        // Zero or a lower count greys out and disables subtract, so the count cannot be lowered
        // from this view.
        if (entity.buyCount <= 0) {
            subtractImg.setImageResource(R.drawable.subtract_dish_car_hui);
            subtractImg.setEnabled(false);
        } else {
            subtractImg.setImageResource(R.drawable.subtract_dish_car);
            subtractImg.setEnabled(true);
        }
        foodCount.setText(entity.buyCount + "");
        isNewLabel.setVisibility(entity.isNew ? View.VISIBLE : View.GONE);
        // The add button follows addAble only, not stock; an out-of-stock dish hides mNumRoot
        // instead.
        addImg.setImageResource(addAble ? R.drawable.add_dish_car : R.drawable.add_dish_car_hui);
        addImg.setEnabled(addAble);
        // An inventory of zero or less shows the mIsOut text and hides mNumRoot.
        if (entity.inventory > 0) {
        	mIsOut.setVisibility(View.GONE);
        	mNumRoot.setVisibility(View.VISIBLE);
        } else {
        	mIsOut.setVisibility(View.VISIBLE);
        	mNumRoot.setVisibility(View.GONE);
        }
        // Each click raises buyCount by one on the entity, passes the entity to
        // DishCar.updateDish, and updates this view's count and subtract state directly, without
        // redrawing the list.
        addImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	entity.buyCount ++;
            	DishCar.updateDish(entity);
            	foodCount.setText(entity.buyCount + "");
            	if (entity.buyCount <= 0) {
                    subtractImg.setImageResource(R.drawable.subtract_dish_car_hui);
                    subtractImg.setEnabled(false);
                } else {
                    subtractImg.setImageResource(R.drawable.subtract_dish_car);
                    subtractImg.setEnabled(true);
                }
            }
        });
        subtractImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guards against going below zero; for example, at 1 a click gives 0, passes the
                // entity to DishCar.updateDish and greys out subtract.
                if (entity.buyCount > 0) {
                	entity.buyCount --;
                	DishCar.updateDish(entity);
                    foodCount.setText(entity.buyCount + "");
                    if (entity.buyCount <= 0) {
                        subtractImg.setImageResource(R.drawable.subtract_dish_car_hui);
                        subtractImg.setEnabled(false);
                    } else {
                        subtractImg.setImageResource(R.drawable.subtract_dish_car);
                        subtractImg.setEnabled(true);
                    }
                }
            }
        });
        // The picture and the info area both open the dish detail screen for the same dishId.
        foodImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goDishDetail(entity.dishId);
			}
		});
        infoRoot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goDishDetail(entity.dishId);
			}
		});
        return convertView;
	}
	
	private LayoutInflater inflater;
    
	/**
	 * Starts the cook detail screen with the id under the "cookId" extra. A non-Activity context
	 * would need FLAG_ACTIVITY_NEW_TASK, which is not set here.
	 */
	private void goCookDetail(int cookID) {
		Intent i = new Intent(mContext, CookDetail2Activity2_0.class);
		i.putExtra("cookId", cookID);
		mContext.startActivity(i);
	}
	private void goDishDetail(int dishID) {
		Intent i = new Intent(mContext, FoodDetailActivity.class);
		i.putExtra("dishId", dishID);
		mContext.startActivity(i);
	}
}

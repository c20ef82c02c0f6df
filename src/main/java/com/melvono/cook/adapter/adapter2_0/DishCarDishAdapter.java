/*
 * Shows the dishes in the cart as list rows and lets the user change each buy count. Rows are
 * bound through a ViewHolder whose add and subtract listeners are created once and act on the
 * entity stored in the holder at the latest bind. A count change edits the entity in place,
 * redraws the list and posts a DishCarActivity.DishCarEvent on the default EventBus. getTotalPrice
 * and getDishNum read the same entities, so they see each change as soon as they are called.
 */
package com.melvono.cook.adapter.adapter2_0;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.activity.activity2_0.DishCarActivity;
import com.melvono.cook.network.entity.DishListEntity2;
import com.melvono.cook.util.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DishCarDishAdapter extends BaseAdapter {

	private List<DishListEntity2> list;
	private Context context;
	
	public DishCarDishAdapter(Context context, List<DishListEntity2> list) {
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Returns the adapter's own list, so count changes made through this adapter can be seen
	 * through it.
	 */
	public List<DishListEntity2> getDish() {
		return list;
	}
	
	/**
	 * Sums price times count over all entries; for example, price 10 with count 2 plus price 5
	 * with count 3 gives 35. A null or empty list gives 0.
	 */
	public double getTotalPrice() {
		if (list != null && list.size() > 0) {
			double price = 0;
			for (DishListEntity2 t : list) {
				price += (double)(t.dishPrice * t.buyCount);
			}
			return price;
		} else return 0;
	}
	
	/**
	 * Counts items rather than distinct dishes: the example above gives 2 plus 3, which is 5.
	 */
	public int getDishNum() {
		if (list != null && list.size() > 0) {
			int num = 0;
			for (DishListEntity2 t : list) {
				num += t.buyCount;
			}
			return num;
		} else return 0;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size(); 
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_list_item1, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DishListEntity2 entity = list.get(position);
		// Binding the entity here is what lets the holder's listeners act on the dish this
		// recycled row now shows.
		viewHolder.entity = entity;
		viewHolder.foodName.setText(entity.dishName);
		viewHolder.auntName.setText(entity.cookerName);
		viewHolder.foodPrice.setText(context.getString(R.string.comment_money_num, entity.dishPrice));
		if (entity.dishPicturesUrl != null && entity.dishPicturesUrl.size() > 0) {
        	ImageUtils.getInstance().loadImg(entity.dishPicturesUrl.get(0), viewHolder.foodImg);
        }
		// A count of zero or less greys out and disables subtract, so a row at zero offers only
		// add.
		if (entity.buyCount <= 0) {
            viewHolder.subtractImg.setImageResource(R.drawable.subtract_dish_car_hui);
            viewHolder.subtractImg.setEnabled(false);
        } else {
        	viewHolder.subtractImg.setImageResource(R.drawable.subtract_dish_car);
        	viewHolder.subtractImg.setEnabled(true);
        }
		viewHolder.isNewLabel.setVisibility(entity.isNew ? View.VISIBLE : View.GONE);
		 viewHolder.foodCount.setText(entity.buyCount + "");
        // An inventory of zero or less shows the mIsOut text and hides mNumRoot for that row.
        if (entity.inventory > 0) {
        	viewHolder.mIsOut.setVisibility(View.GONE);
        	viewHolder.mNumRoot.setVisibility(View.VISIBLE);
		} else {
        	viewHolder.mIsOut.setVisibility(View.VISIBLE);
        	viewHolder.mNumRoot.setVisibility(View.GONE);
		}
		// These lines run last, so the new badge, the inventory and comment text and the label are
		// hidden on every row, whatever was set above. The label uses INVISIBLE and so keeps its
		// space.
		viewHolder.isNewLabel.setVisibility(View.GONE);
        viewHolder.inventoryComment.setVisibility(View.GONE);
        viewHolder.foodLabel.setVisibility(View.INVISIBLE);
		return convertView;
	}

	class ViewHolder{
		
		DishListEntity2 entity;
		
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
        LinearLayout infoRoot;
        TextView mIsOut;
        LinearLayout mNumRoot;
        
		public ViewHolder(View convertView) {
			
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
	        infoRoot = (LinearLayout) convertView.findViewById(R.id.info_root);
	        mIsOut = (TextView) convertView.findViewById(R.id.mIsOut);
	        mNumRoot = (LinearLayout) convertView.findViewById(R.id.mNumRoot);
			
			// Listeners are set once per row view; notifyDataSetChanged redraws the count and
			// subtract state through getView, and the posted event reaches the subscribers of the
			// default EventBus.
			addImg.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	entity.buyCount ++;
	            	notifyDataSetChanged();
	            	EventBus.getDefault().post(new DishCarActivity.DishCarEvent(1));
	            }
	        });
	        subtractImg.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                // Does nothing at zero, so counts never go negative from this row and no event
	                // is posted.
	                if (entity.buyCount > 0) {
	                	entity.buyCount --;
	                	notifyDataSetChanged();
	                	EventBus.getDefault().post(new DishCarActivity.DishCarEvent(1));
	                }
	            }
	        });
		}
	}
}

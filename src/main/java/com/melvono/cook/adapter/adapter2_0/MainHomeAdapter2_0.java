/*
 * Drives the home dish list, where each row shows dish details and stock state along with add and
 * subtract buttons that change the dish's buyCount. A tap updates the row at once through
 * ViewHolder.setCount, passes the entity to DishCar.updateDish, and then calls
 * notifyDataSetChanged so that every row rebinds. Each ViewHolder attaches its click listeners
 * once, when the row is inflated. getView then points holder.entity at the current dish, so the
 * listeners always act on whatever dish the row is showing. detailAble controls whether taps on
 * the picture or info area open FoodDetailActivity, and addAble greys out and disables every add
 * button.
 */
package com.melvono.cook.adapter.adapter2_0;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.activity.activity2_0.FoodDetailActivity;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.network.entity.DishListEntity2;
import com.melvono.cook.util.ImageUtils;

import java.util.List;

public class MainHomeAdapter2_0 extends BaseAdapter {
    private List<DishListEntity2> list;
    private Context context;
    /**
     * Decides whether goDetail opens the detail screen. The first two constructors set it to true.
     */
    private boolean detailAble;
    private boolean addAble = true;
    /**
     * refresh sets it back to 20 and getMore adds 20 (20, then 40, then 60), and both trigger a
     * redraw.
     */
    private int countBase = 20;

    public MainHomeAdapter2_0(Context context) {
        this.context = context;
        detailAble = true;
    }

    public MainHomeAdapter2_0(List<DishListEntity2> list, Context context) {
        this.list = list;
        this.context = context;
        detailAble = true;
    }

    public MainHomeAdapter2_0(List<DishListEntity2> list, Context context, boolean detailAble) {
        this.list = list;
        this.context = context;
        this.detailAble = detailAble;
    }

    /**
     * Only replaces the reference. The caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setData(List<DishListEntity2> list) {
        this.list = list;
    }

    /**
     * True enables the add button and false greys it out and disables it.
     */
    public void setAddAble(boolean addAble) {
        this.addAble = addAble;
    }

    /**
     * Behaves like setData: it swaps the list without notifying.
     */
    public void setList(List<DishListEntity2> list) {
        this.list = list;
    }

    /**
     * Nulls the list and redraws. getCount treats null as zero rows, so getView is not asked for
     * positions.
     */
    public void clear() {
        this.list = null;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which the constructor without a list relies on.
        return list == null ? 0 : list.size();
    }

    public void refresh() {
        countBase = 20;
        this.notifyDataSetChanged();
    }

    public void getMore() {
        countBase += 20;
        this.notifyDataSetChanged();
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_list_item1, null);
            // The holder's constructor looks up the views and attaches the click listeners, so
            // this happens once per inflated row.
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DishListEntity2 detailEntity = list.get(position);
        // The listeners attached in the ViewHolder constructor read entity only when tapped, so it
        // must be repointed here before any tap on the reused row.
        viewHolder.entity = detailEntity;
        viewHolder.foodName.setText(detailEntity.dishName);
        viewHolder.auntName.setText(detailEntity.cookerName);
        viewHolder.inventoryComment.setText(context.getString(
                R.string.home_dish_inventory_counts_1, detailEntity.eatCount));
        viewHolder.foodPrice
                .setText(context.getString(R.string.comment_money_num, detailEntity.dishPrice));
        // Labels get a leading tab, and two or more are joined as the first two with "|". For
        // example, "spicy" and "sweet" show as "\tspicy|sweet". With no labels the view turns
        // INVISIBLE, which keeps its space in the layout, unlike GONE.
        if (detailEntity.dishLabels.size() > 0) {
            viewHolder.foodLabel.setVisibility(View.VISIBLE);
            if (detailEntity.dishLabels.size() > 1) {
                viewHolder.foodLabel.setText("\t" + detailEntity.dishLabels.get(0) + "|"
                        + detailEntity.dishLabels.get(1));
            } else {
                viewHolder.foodLabel.setText("\t" + detailEntity.dishLabels.get(0));
            }
        } else {
            viewHolder.foodLabel.setVisibility(View.INVISIBLE);
        }
        // Only the first picture URL is loaded. A null or empty list shows the default picture, so
        // a recycled row does not keep another dish's picture.
        if (detailEntity.dishPicturesUrl != null && detailEntity.dishPicturesUrl.size() > 0) {
            ImageUtils.getInstance().loadImg(detailEntity.dishPicturesUrl.get(0),
                    viewHolder.foodImg);
        } else {
            ImageUtils.getInstance().loadImg(R.drawable.index_pic, null, viewHolder.foodImg);
        }
        // A count of zero or less shows the grey subtract icon and disables the button, the same
        // rule setCount applies after a tap.
        if (detailEntity.buyCount <= 0) {
            viewHolder.subtractImg
                    .setImageResource(R.drawable.subtract_dish_car_hui);
            viewHolder.subtractImg.setEnabled(false);
        } else {
            viewHolder.subtractImg
                    .setImageResource(R.drawable.subtract_dish_car);
            viewHolder.subtractImg.setEnabled(true);
        }
        viewHolder.isNewLabel
                .setVisibility(detailEntity.isNew ? View.VISIBLE : View.GONE);

        viewHolder.foodCount.setText(detailEntity.buyCount + "");

        // Stock of zero or less shows the sold-out text in place of the count stepper.
        if (detailEntity.inventory > 0) {
            viewHolder.mIsOut.setVisibility(View.GONE);
            viewHolder.mNumRoot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIsOut.setVisibility(View.VISIBLE);
            viewHolder.mNumRoot.setVisibility(View.GONE);
        }
        // Applies the adapter-wide addAble to each row, so a change only shows once getView runs
        // again.
        viewHolder.addImg.setImageResource(addAble ? R.drawable.add_dish_car
                : R.drawable.add_dish_car_hui);
        viewHolder.addImg.setEnabled(addAble);

        return convertView;
    }

    class ViewHolder {
        /**
         * The dish this row currently shows. getView rewrites it on every bind, and every listener
         * below reads it at tap time.
         */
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
        LinearLayout mNumRoot;
        TextView mIsOut;

        /**
         * Refreshes just this row's count and subtract state, so the tap shows before the full
         * rebind from notifyDataSetChanged.
         */
        public void setCount() {
            foodCount.setText(entity.buyCount + "");
            if (entity.buyCount <= 0) {
                subtractImg
                        .setImageResource(R.drawable.subtract_dish_car_hui);
                subtractImg.setEnabled(false);
            } else {
                subtractImg.setImageResource(R.drawable.subtract_dish_car);
                subtractImg.setEnabled(true);
            }
        }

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
            mNumRoot = (LinearLayout) convertView.findViewById(R.id.mNumRoot);
            mIsOut = (TextView) convertView.findViewById(R.id.mIsOut);

            // Adds one to the dish's buyCount, updates the row, passes the changed entity to
            // DishCar, then rebinds all rows.
            addImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    entity.buyCount += 1;
                    setCount();
                    DishCar.updateDish(entity);
                    MainHomeAdapter2_0.this.notifyDataSetChanged();
                }
            });
            subtractImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This guard keeps buyCount from going below zero even if a tap reaches a
                    // disabled button.
                    if (entity.buyCount > 0) {
                        entity.buyCount -= 1;
                        setCount();
                        DishCar.updateDish(entity);
                        MainHomeAdapter2_0.this.notifyDataSetChanged();
                    }
                }
            });
            // The picture and the info area both go through goDetail, so detailAble governs both.
            foodImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goDetail(entity.dishId);

                }
            });
            infoRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goDetail(entity.dishId);

                }
            });
        }
    }





    /**
     * When detailAble is false the tap does nothing. Otherwise it starts FoodDetailActivity with
     * the dish id as the "dishId" extra.
     */
    private void goDetail(int dishId) {
        if (detailAble) {
            Intent intent = new Intent(context, FoodDetailActivity.class);
            intent.putExtra("dishId", dishId);
            context.startActivity(intent);
        }
    }



}

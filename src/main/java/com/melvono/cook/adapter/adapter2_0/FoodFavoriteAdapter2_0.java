/*
 * Binds a list of favourite dishes to list rows, showing each dish's picture, name, price, eat
 * count, up to two taste labels and a "new" marker. A tap on a row opens FoodDetailActivity with
 * that dish's dishId. getView reuses inflated rows through a ViewHolder stored as the view's tag,
 * so each bind overwrites the fields of the row's earlier position. The class also serves as an
 * ImageLoadingListener whose completion callback sets a bitmap only when the view's tag still
 * equals the image URI.
 */
package com.melvono.cook.adapter.adapter2_0;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.melvono.cook.R;
import com.melvono.cook.activity.activity2_0.FoodDetailActivity;
import com.melvono.cook.network.entity.FoodCollectEntity;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.RoundAngleImageView;

import java.util.List;

public class FoodFavoriteAdapter2_0 extends BaseAdapter implements ImageLoadingListener {
    /**
     * The caller's list is kept by reference, not copied, and backs getCount, getItem and getView.
     */
    private List<FoodCollectEntity.FoodSCEntity> list;
    private Context context;
    private boolean isCook = true;

    public FoodFavoriteAdapter2_0(List<FoodCollectEntity.FoodSCEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void isCook(boolean iscook) {
        isCook = iscook;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row: it is inflated and its child views are looked up
        // once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.food_favorite_item, null);
            holder.foodPrice = (TextView) convertView.findViewById(R.id.food_price);
            holder.foodLabel = (TextView) convertView.findViewById(R.id.food_label);
            holder.eatCount = (TextView) convertView.findViewById(R.id.food_inventory_count_and_comment);
            holder.foodImg = (ImageView) convertView.findViewById(R.id.food_img);
            holder.foodName = (TextView) convertView.findViewById(R.id.food_name);
            holder.isNewLabel = (ImageView) convertView.findViewById(R.id.is_new_lable);
            // Storing the holder as the tag is what lets the else branch skip the findViewById
            // lookups on recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FoodCollectEntity.FoodSCEntity entity = list.get(position);
        // Fields are bound only for a non-null entry.
        if (entity != null) {
            // The eat count is followed by the experience_unit string, so a count of 12 shows as
            // "12" plus that unit.
            holder.eatCount.setText(entity.eatCount + context.getString(R.string.experience_unit));
            ImageUtils.getInstance().loadImg(entity.dishPicturesUrl, holder.foodImg);
            holder.foodName.setText(entity.dishName);
            holder.foodPrice.setText(context
                    .getString(R.string.comment_money_num, entity.dishPrice));
            // Both branches set visibility, so a recycled row that showed the marker for a new
            // dish hides it for an old one.
            if (entity.isNew) {
                holder.isNewLabel.setVisibility(View.VISIBLE);
            } else {
                holder.isNewLabel.setVisibility(View.GONE);
            }
            // Two or more labels put only the first two into the favorite_food_taste format, and a
            // single label is shown as it is. With no labels the text is left as the row last had
            // it.
            if (entity.dishLabels.size() > 0) {
                if (entity.dishLabels.size() > 1) {
                    holder.foodLabel.setText(context.getString(R.string.favorite_food_taste,
                            entity.dishLabels.get(0), entity.dishLabels.get(1)));
                } else {
                    holder.foodLabel.setText(entity.dishLabels.get(0));
                }
            }
        }

        // The listener is replaced on every bind so that it captures this position's entity, not
        // the dish the row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FoodDetailActivity.class);
                intent.putExtra("dishId", entity.dishId);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Comparing the tag with the URI drops a bitmap that arrives after the view was rebound to
        // another image. The cast requires the view to be a RoundAngleImageView.
        if (view.getTag() != null && view.getTag().equals(imageUri)) {
            ((RoundAngleImageView) view).setImageBitmap(loadedImage);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Holds one row's child views so they are looked up once per inflated row.
     */
    class ViewHolder {
        TextView foodPrice;
        TextView foodLabel;
        TextView eatCount;
        ImageView foodImg;
        TextView foodName;
        ImageView isNewLabel;
    }

}

/*
 * Binds home-page rows of CookEntity, showing the cook's avatar, the first dish thumbnail, the
 * name, distance, brief and meal count. Images are fetched through ImageUtils with this adapter as
 * the ImageLoadingListener. onLoadingComplete stores each finished bitmap in imgHash under its
 * URL. Later getView calls for the same URL set that bitmap directly instead of starting another
 * load. The cache lives as long as the adapter and serves both image views.
 */
package com.melvono.cook.adapter;

import android.content.Context;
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
import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.RoundAngleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainHomeAdapter extends BaseAdapter implements ImageLoadingListener {
    private Context context;
    private List<CookEntity> datas = null;
    /**
     * Maps an image URL to its loaded bitmap; it is filled only in onLoadingComplete and read in
     * getView.
     */
    private Map<String, Bitmap> imgHash = new HashMap<>();

    public MainHomeAdapter(List<CookEntity> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.main_home_item, null);
            viewHolder.img_aunt = (RoundAngleImageView) convertView.findViewById(R.id.img_aunt);
            viewHolder.img_pic_recommend = (ImageView) convertView.findViewById(R.id.img_pic_recommend);
            viewHolder.tv_aunt_name = (TextView) convertView.findViewById(R.id.tv_aunt_name);
            viewHolder.tv_aunt_distance = (TextView) convertView.findViewById(R.id.tv_aunt_distance);
            viewHolder.tv_aunt_comment = (TextView) convertView.findViewById(R.id.tv_aunt_comment);
            viewHolder.experience_counts=(TextView) convertView.findViewById(R.id.experience_counts);

            // The holder is kept in the view's tag so that a recycled row can skip the lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CookEntity data = datas.get(position);
        // An avatar URL that CommonUtil.isNull rejects shows def_me_pic. Otherwise a cached bitmap
        // is used, or a load starts with def_me_pic as its placeholder.
        if (!CommonUtil.isNull(data.getAvatorUrl())) {
            if (imgHash.containsKey(data.getAvatorUrl()))
                viewHolder.img_aunt.setImageBitmap(imgHash.get(data.getAvatorUrl()));
            else {
                ImageUtils.getInstance().loadImg(R.drawable.def_me_pic, data.getAvatorUrl(), viewHolder.img_aunt, this);
            }
        } else {
            viewHolder.img_aunt.setImageDrawable(context.getResources().getDrawable(R.drawable.def_me_pic));
        }

        // Only the first dish picture is shown; a null or empty picture list falls back to
        // index_pic.
        if (!CommonUtil.isNull(data.getDishPictures()) && data.getDishPictures().size() > 0) {
            if (imgHash.containsKey(data.getDishPictures().get(0).getThumbnailUrl()))
                viewHolder.img_pic_recommend.setImageBitmap(imgHash.get(data.getDishPictures().get(0).getThumbnailUrl()));
            else {
                ImageUtils.getInstance().loadImg(R.drawable.index_pic, data.getDishPictures().get(0).getThumbnailUrl(), viewHolder.img_pic_recommend, this);
            }
        } else {
            viewHolder.img_pic_recommend.setImageDrawable(context.getResources().getDrawable(R.drawable.index_pic));
        }
        // FIT_XY stretches the thumbnail to fill the view, ignoring its aspect ratio.
        viewHolder.img_pic_recommend.setScaleType(ImageView.ScaleType.FIT_XY);
        viewHolder.img_pic_recommend.setAdjustViewBounds(false);

        viewHolder.tv_aunt_name.setText(data.getCookName());
        viewHolder.tv_aunt_distance.setText(data.getDistance());
        viewHolder.tv_aunt_comment.setText(data.getCookBrief());
        // The meal count is followed directly by the experience_unit string.
        viewHolder.experience_counts.setText(data.getMealCount()+context.getString(R.string.experience_unit));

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
        // The bitmap is applied only while the view's tag still equals the loaded URI, so a view
        // recycled for another row during the load keeps its newer image. A result whose URI does
        // not match is not cached either.
        if (view.getTag() != null && view.getTag().equals(imageUri)) {
            ((ImageView) view).setImageBitmap(loadedImage);
            // containsKey keeps the first bitmap stored for a URL; a later load of the same URL
            // does not replace it.
            if (!imgHash.containsKey(imageUri))
                imgHash.put(imageUri, loadedImage);
        }

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    class ViewHolder {
        RoundAngleImageView img_aunt;
        ImageView img_pic_recommend;
        TextView tv_aunt_name;
        TextView tv_aunt_distance;
        TextView tv_aunt_comment;
        TextView experience_counts;
    }
}

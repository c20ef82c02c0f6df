/*
 * Binds a list of DishEntity rows for a cook's dishes. Each row shows the name, price, experience
 * text, star and meal counts, a banner of the dish's thumbnails, and a love icon chosen by isStar.
 * Two taps are passed out through the CarEventOnClick listener set with setEventOnClick: the add
 * button sends the row position to addCar, and the love area sends the dish id and position to
 * loveDish. The cookOpenStatus given to the constructor gates the add button for every row. Each
 * click reads the listener field when it happens, so the listener may be set at any time.
 */
package com.melvono.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.domain.DishEntity;
import com.melvono.cook.domain.DishPictureEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.weight.BannerView;

import java.util.ArrayList;
import java.util.List;

public class CookDetailAdapter extends BaseAdapter {

    private Context context;

    private List<DishEntity> list;

    /**
     * Checked on every add-button tap; when CommonUtil.isNull reports it null, the tap does
     * nothing at all.
     */
    private  String cookOpenStatus;

    public CarEventOnClick getEventOnClick() {
        return eventOnClick;
    }

    private  CarEventOnClick eventOnClick;

    /**
     * 点击事件接口
     */
    public interface  CarEventOnClick{

        /**
         * Receives the adapter position of the tapped row, so the receiver indexes the same list
         * that was passed to the constructor.
         */
        public void  addCar(int position);

        /**
         * Sent only for dishes that are not yet starred, with the dish id and the row position.
         */
        public  void   loveDish(String dishId,int posstion);
    }


    public void  setEventOnClick(CarEventOnClick eventOnClick)
    {
        this.eventOnClick  = eventOnClick;
    }

    public CookDetailAdapter(Context context, List<DishEntity> list,String cookOpenStatus) {
        this.context = context;
        this.list = list;
        this.cookOpenStatus = cookOpenStatus;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.cook_detail_item, null);
            holder.tv_favorite_counts = (TextView) convertView.findViewById(R.id.tv_favorite_counts);
            holder.tv_experience_counts = (TextView) convertView.findViewById(R.id.tv_experience_counts);
            holder.dish_comment=(TextView)convertView.findViewById(R.id.dish_comment);
            holder.dish_price=(TextView)convertView.findViewById(R.id.dish_price);
            holder.dish_name=(TextView)convertView.findViewById(R.id.dish_name);
            holder.img_car_add=(ImageView)convertView.findViewById(R.id.img_car_add) ;
            holder.img_love=(ImageView)convertView.findViewById(R.id.img_love);
            holder.dish_love_layout=(RelativeLayout)convertView.findViewById(R.id.dish_love_layout);
            holder.img_pic_recommend = (BannerView) convertView.findViewById(R.id.img_pic_recommend);

            // The holder is kept in the view's tag so that a recycled row can skip the
            // findViewById lookups.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DishEntity entity =list.get(position);
        holder.dish_name.setText(entity.getDishName());
        // The dish_unit string follows the price directly, with no separator.
        holder.dish_price.setText(entity.getDishPrice()+context.getString(R.string.dish_unit));
        holder.dish_comment.setText(context.getString(R.string.experience)+entity.getExperience());

        // Appending "" turns the int into a String, so setText(CharSequence) is called rather than
        // the setText(int) overload that expects a resource id.
        holder.tv_favorite_counts.setText(entity.getStarCount()+"");
        holder.tv_experience_counts.setText(entity.getMealCount()+context.getString(R.string.experience_unit));

        final  List<String> picUrls=new ArrayList<String>();
        // getDishPictures must not be null here, because the enhanced for loop would throw a
        // NullPointerException.
        for(DishPictureEntity  picture:entity.getDishPictures()){
            picUrls.add(picture.getThumbnailUrl());
        }
        // With at least one thumbnail the banner loads them with index_pic passed along; with none
        // it just shows index_pic.
        if (picUrls!=null&&picUrls.size()>0) {
            holder.img_pic_recommend.loadDatas(null, picUrls,R.drawable.index_pic, false);
        }else { holder.img_pic_recommend.setDefaultPicture(R.drawable.index_pic); }

        if(entity.isStar()){
            holder.img_love.setImageDrawable(context.getResources().getDrawable(R.drawable.kitchen_ico_love));
        }else{
            holder.img_love.setImageDrawable(context.getResources().getDrawable(R.drawable.kitchen_ico_love_hui));
        }


        // A new listener is attached on every bind, so the captured position matches the row this
        // recycled view now shows.
        holder.img_car_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!CommonUtil.isNull(cookOpenStatus))
                {
                    // Only a status equal to D03B01 (ignoring case) forwards the add; any other
                    // non-empty status shows the cook_close alert instead.
                    if(cookOpenStatus.equalsIgnoreCase("D03B01"))
                    {
                        if(eventOnClick!=null)
                           eventOnClick.addCar(position);
                    }
                    else
                    {  CommonUtil.showAlert(context.getString(R.string.cook_close), context);
                    }
                }
            }
        });

        holder.dish_love_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The is_love_true alert appears when the dish is already starred, and also when
                // no listener is set.
                if(eventOnClick!=null&&!entity.isStar()){
                    eventOnClick.loveDish(entity.getDishID(),position);
                }else{
                    CommonUtil.showAlert(context.getString(R.string.is_love_true), context);
                }

            }
        });

        return convertView;
    }


    /**
     * Holds the looked-up child views of one inflated row; there is one instance per row, stored
     * in the row's tag.
     */
    class ViewHolder {

        TextView tv_favorite_counts;
        TextView tv_experience_counts;
        TextView dish_comment;
        TextView dish_price;
        TextView dish_name;
        ImageView img_car_add;
        ImageView img_love;
        RelativeLayout dish_love_layout;
        BannerView img_pic_recommend;
    }
}

/*
 * Backs a list of plain Objects with rows inflated from dish_car_new_item. When no recycled view
 * is given, getView inflates a row and looks up its child views into a new ViewHolder. It then
 * returns that row as inflated. The count, items and ids come straight from the list and the
 * position.
 */
package com.melvono.cook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvono.cook.R;

import java.util.List;

public class DishCarFoodAdapter extends BaseAdapter {

    Context  context;
    /**
     * Elements are typed as Object, and getView does not read them, so any element type is
     * accepted.
     */
    List<Object>  list;

    public  DishCarFoodAdapter(Context  context,List<Object> list){
        this.context=context;
        this .list=list;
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
        // A recycled convertView skips this block and is returned exactly as it was.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.dish_car_new_item,null);
            ViewHolder  holder=new ViewHolder();
            holder.aunt=(TextView)convertView.findViewById(R.id.dish_car_item_aunt);
            holder.foodName=(TextView)convertView.findViewById(R.id.dish_car_item_food_name);
            holder.price=(TextView)convertView.findViewById(R.id.dish_car_item_price);
            holder.foodImg=(ImageView)convertView.findViewById(R.id.dish_car_item_food_img);
            holder.addImg=(ImageView)convertView.findViewById(R.id.dish_car_item_add_img);
            holder.subtractImg=(ImageView)convertView.findViewById(R.id.dish_car_item_img_subtract);
            holder.surplusNum=(TextView)convertView.findViewById(R.id.dish_car_item_surplus_num);
            holder.num=(TextView)convertView.findViewById(R.id.dish_car_item_num);
        }
        return convertView;
    }

    /**
     * Names the child views of one row, covering the cook, the food name, price and picture, the
     * add and subtract buttons, and the remaining and chosen counts.
     */
    class ViewHolder{
        TextView aunt;//阿姨
        TextView foodName;//食品名称
        TextView price;//食品价格
        ImageView foodImg;//食品图片
        ImageView addImg;//数量增加
        ImageView subtractImg;//数量减少
        TextView surplusNum;//剩余的数量
        TextView num;//数量

    }
}

/*
 * Binds cart rows of DishEntity, each showing a name, a price, the selected count, and add, reduce
 * and delete buttons. The adapter itself is the click listener for all three buttons of every row.
 * getView stores the row position in each button's tag, and onClick turns the button id into a
 * type string and passes it with that position to the OnCarItemClick set through
 * setOnCarItemClick. Clicks are dropped while no listener is set.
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
import com.melvono.cook.domain.DishEntity;

import java.util.List;

public class DishCarAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    private List<DishEntity> list;

    private OnCarItemClick onCarItemClick;

    public DishCarAdapter(Context context, List<DishEntity> list) {
        this.context = context;
        this.list = list;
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

    public OnCarItemClick getOnCarItemClick() {
        return onCarItemClick;
    }

    public void setOnCarItemClick(OnCarItemClick onCarItemClick) {
        this.onCarItemClick = onCarItemClick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dish_car_item, null);
            holder.img_car_add = (ImageView) convertView.findViewById(R.id.img_car_add);
            holder.img_car_jian = (ImageView) convertView.findViewById(R.id.img_car_jian);
            holder.img_car_del = (ImageView) convertView.findViewById(R.id.img_car_del);
            holder.dish_name = (TextView) convertView.findViewById(R.id.dish_name);
            holder.dish_price = (TextView) convertView.findViewById(R.id.dish_price);
            holder.dish_count = (TextView) convertView.findViewById(R.id.dish_count);

            // The holder is kept in the view's tag so that a recycled row can skip the lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        DishEntity entity = list.get(position);
        if(entity!=null){
            holder.dish_name.setText(entity.getDishName());
            // A food item whose selected count equals its count is shown as costing 0. For
            // example, count 2 with 2 selected shows "0" plus the unit, while count 2 with 1
            // selected shows the normal price.
            if(entity.isFood()&&entity.getCount()==entity.getSelectCounts()){
                holder.dish_price.setText("0"+context.getString(R.string.dish_unit));
            }else{
                holder.dish_price.setText(entity.getDishPrice()+context.getString(R.string.dish_unit));
            }

            // Appending "" makes this a String, so the int is not taken as a string resource id.
            holder.dish_count.setText(entity.getSelectCounts()+"");

            holder.img_car_add.setOnClickListener(this);
            holder.img_car_jian.setOnClickListener(this);
            holder.img_car_del.setOnClickListener(this);

            // The tags are rewritten on every bind, so a recycled row's buttons report the
            // position it shows now, not the one it was inflated for.
            holder.img_car_add.setTag(position);
            holder.img_car_jian.setTag(position);
            holder.img_car_del.setTag(position);
        }



        return convertView;

    }

    @Override
    public void onClick(View v) {
        // The button id picks the type: img_car_add gives "ADD", img_car_jian gives "RDT" and
        // img_car_del gives "DEL". The Integer tag set in getView supplies the position, and any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.img_car_add:
                if (onCarItemClick != null)
                    onCarItemClick.onItemClick("ADD", (Integer) v.getTag());
                break;

            case R.id.img_car_jian:
                if (onCarItemClick != null)
                    onCarItemClick.onItemClick("RDT", (Integer) v.getTag());
                break;


            case R.id.img_car_del:
                if (onCarItemClick != null)
                    onCarItemClick.onItemClick("DEL", (Integer) v.getTag());
                break;


        }
    }


    class ViewHolder {

        ImageView img_car_add;
        ImageView img_car_jian;
        ImageView img_car_del;
        TextView dish_name;
        TextView dish_price;
        TextView dish_count;
    }


    /**
     * type is one of "ADD", "RDT" or "DEL", and position indexes the list that was passed to the
     * adapter's constructor.
     */
    public interface OnCarItemClick {
        public void onItemClick(String type, int position);
    }
}

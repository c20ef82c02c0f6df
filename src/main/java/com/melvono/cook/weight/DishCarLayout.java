/*
 * Cart bar that shows the running total and, when tapped, opens a bottom dialog listing the
 * selected entries. Entries are ordinary dishes and attached extras; extras are flagged isFood and
 * linked to their dish through copyDishName. show(List) hands dishList to a DishCarAdapter, sizes
 * and shows the dialog, and wires item clicks to updateCar with an ADD, RDT or DEL event, followed
 * by a second updateCar for the dish's extra. Each updateCar ends in notifyDataSetChanged, which
 * resizes the dialog through AdapterDataSetObserver, and in calCar, which recomputes the total and
 * dismisses the dialog when the list empties. dishList is shared with the adapter and changed in
 * place, and the context must be an Activity.
 */
package com.melvono.cook.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.adapter.DishCarAdapter;
import com.melvono.cook.domain.DishEntity;
import com.melvono.cook.domain.FoodEntity;
import com.melvono.cook.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DishCarLayout extends LinearLayout {
    private TextView car_total_money;
    private ListView dish_list;
    private RelativeLayout car_layout;
    private View view;
    private List<DishEntity> dishList;
    private DishCarAdapter dishCarAdapter;
    private boolean isShow = false;
    private Dialog dialog;
    /**
     * Set when the bottom button closes the dialog and reset each time it shows, so a dismiss
     * listener can tell that exit apart from other closes.
     */
    private boolean isJumpFlag = false;
    private Button btn_cal_car;
    /**
     * Last total computed by calCar, the integer sum widened to double.
     */
    private double totalMoney = 0;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean isTodayDish = false;
    private OnItemUpdateListener itemUpdateListener;
    public DishCarLayout(Context context) {
        super(context);
        init();
    }

    public DishCarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DishCarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // With this layout given as root, view is this DishCarLayout itself; show later places it
        // in the dialog as content.
        view =  inflate(getContext(), R.layout.dish_car, this);
        car_total_money = (TextView) view.findViewById(R.id.car_total_money);
        dish_list = (ListView) view.findViewById(R.id.dish_list);
        btn_cal_car = (Button) view.findViewById(R.id.btn_cal_car);
        car_layout = (RelativeLayout) view.findViewById(R.id.car_layout);
        btn_cal_car.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isJumpFlag = true;
                dismiss();
            }
        });
        //设置购物车点击事件
        car_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar toggles: an open dialog closes, otherwise show rebuilds it from the
                // current list.
                if (dialog!=null&&dialog.isShowing())
                    dismiss();
                else
                    show(dishList);
            }
        });
    }

    public List<DishEntity> getDishList() {
        return dishList;
    }

    /**
     * The listener is attached only when the dialog is first created, so it must be set before the
     * first non-empty show.
     */
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void show(List<DishEntity> dishList){
        // A null or empty list only reopens the existing dialog; before the first dialog it does
        // nothing.
        if (dishList == null || dishList.size() <= 0) {
            if (dialog != null)
                dialog.show();
        } else {

            isShow = true;
            this.dishList = dishList;

            //适配器
            dishCarAdapter = new DishCarAdapter(getContext(), this.dishList);
            dish_list.setAdapter(dishCarAdapter);
            calCar();

            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

            if (dialog == null) {
                dialog = new Dialog(getContext(), R.style.alert_dialog);
                //计算dialog高度
                int height = (int) ((dishList.size() <= 6 ? dishList.size() : 6) * 70 * dm.density);
                Window window = dialog.getWindow();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dm.widthPixels, height);
                window.setGravity(Gravity.BOTTOM);
                // Showing and then dismissing at creation leaves the dialog built but hidden, with
                // isShow false, so the first call does not leave it on screen; later calls take
                // the else branch and show it.
                dialog.addContentView(view, layoutParams);
                dialog.show();
                dialog.setOnDismissListener(dismissListener);
                dismiss();
            } else {
                //计算dialog高度
                int height = (int) ((this.dishList.size() <= 6 ? this.dishList.size() : 6) * 70 * dm.density);
                Window window = dialog.getWindow();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dm.widthPixels, height);
                window.setGravity(Gravity.BOTTOM);
                // setContentView puts the same view back with the new height.
                dialog.setContentView(view, layoutParams);
                dialog.show();
            }

            //菜单点击事件
            dishCarAdapter.setOnCarItemClick(new DishCarAdapter.OnCarItemClick() {
                @Override
                public void onItemClick(String eventType, int position) {
                    DishEntity dish = DishCarLayout.this.dishList.get(position);

                    // A dish already selected up to its inventory cannot grow: the alert text
                    // depends on isTodayDish, and the cart is left unchanged.
                    if ((!dish.isFood() && dish.getSelectCounts() == dish.getDishInventory()) && eventType.equalsIgnoreCase("ADD")) {
                        CommonUtil.showAlert(isTodayDish?getContext().getString(R.string.cook_dish_no_count):getContext().getString(R.string.cook_towrrom_dish_no_count), getContext());
                    } else {
                        //更新购物车 true 更新菜单item中的数量
                        updateCar(dish, eventType, true);

                        //获取此菜单下多有的附加菜
                        if (dish.getFood() != null && !eventType.equalsIgnoreCase("DEL")) {
                            // The extra follows with the same event and isAdapter false, so its
                            // count moves along with its selectCounts. On DEL, or for a dish
                            // without an extra, the branches below instead re-add the extra as ADD
                            // with isAdapter true while any dish remains, or empty the cart when
                            // none does.
                            updateCar(setFood(dish, dish.getFood()), eventType, false);
                        } else if (isHaveDish()) {
                            //还有选择的菜时补充附加菜
                            if (!dish.isFood() && dish.getFood() != null)
                                updateCar(setFood(dish, dish.getFood()), "ADD", true);
                        } else {
                            //只有选择了附加菜没有选择菜，清空购物车
                            DishCarLayout.this.dishList.clear();
                            // Clearing in place keeps the adapter's list in step, and calCar then
                            // dismisses the empty cart.
                            dishCarAdapter.notifyDataSetChanged();
                            calCar();
                        }


                        // Extras cannot stay without a dish: a list that is empty or holds only
                        // extras is cleared, and the dialog closes.
                        if (isOnlyFood()) {
                            DishCarLayout.this.dishList.clear();
                            dishCarAdapter.notifyDataSetChanged();
                            calCar();
                        }
                        // Only ADD and RDT on a dish reach the listener; DEL and clicks on extras
                        // are not reported.
                        if (itemUpdateListener!=null&&!dish.isFood()&&eventType.equalsIgnoreCase("ADD")) {
                            itemUpdateListener.update(dish,true);
                        }else if (itemUpdateListener!=null&&!dish.isFood()&&eventType.equalsIgnoreCase("RDT")) {
                            itemUpdateListener.update(dish,false);
                        }

                    }
                }
            });
            dishCarAdapter.registerDataSetObserver(new AdapterDataSetObserver());

            // Registered on every non-empty call, after the show done at first creation, and
            // clears the button flag whenever the dialog opens.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    isJumpFlag = false;//控制是否是从本UI跳出到订单UI
                }
            });
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isJumpFlag() {
        return isJumpFlag;
    }

    /**
     * Appends without merging, so a dish passed twice gets two entries; a null entity shows the
     * current list unchanged.
     */
    public void show(DishEntity entity) {
        if (dishList == null)
            dishList = new ArrayList<DishEntity>();

        if (entity != null) {
            dishList.add(entity);
        }

        show(dishList);
    }


    /**
     * Sets the dialog height: more than 5 rows shows 4, 3 to 5 shows n -
     * 0.5, 2 shows 2.3, 1 shows 1.5; 4 dishes at density 2 gives 70 * 3.5 * 2 = 490 px.
     */
    private void calViewHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

        double showSize = 0;
        if (dishList.size() > 5)
            showSize = 4;
        else if (dishList.size() > 2)
            showSize = dishList.size() - 0.5;
        else
            showSize = dishList.size() + 0.3;
        //设置单一条目的高度规则----如果dish只有一个就设置一个条目的高度
        if (dishList.size() == 1)
            showSize = 1.5;
        //计算dialog高度
        int height = (int) (70 * showSize * dm.density);
        Window window = dialog.getWindow();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dm.widthPixels, height);
        window.setGravity(Gravity.BOTTOM);
        dialog.setContentView(view, layoutParams);
    }
    /**
     * true reopens a hidden dialog with a freshly computed height when the list is non-empty;
     * false dismisses it.
     */
    public void show(boolean isClick) {
        if (isClick) {
            if (dialog != null && !dialog.isShowing() && dishList != null && dishList.size() > 0) {
                isShow = true;
                calViewHeight();
                dialog.show();
            }
        } else
            dismiss();
    }

    public void dismiss(){
        isShow = false;
        if (dialog!=null)
            dialog.dismiss();
    }

    /**
     * Applies one click event to the first entry whose name matches entity's, ignoring case. The
     * match is the list element itself, so setters change it in place, and the remove-and-insert
     * at position puts the same object back. ADD adds one to selectCounts; RDT subtracts one, or
     * deletes the entry when it is at 1; any other event deletes the entry together with its
     * linked extra. count moves by one only for an extra passed with isAdapter false. With no
     * match, the entity is appended with selectCounts of at least 1.
     */
    public void updateCar(DishEntity entity, String eventType, boolean isAdapter) {

        DishEntity copyEntity = new DishEntity();
        int position = -1;
        int foodPosition = -1;
        boolean isDelete = false;
        for (int i = 0; i < dishList.size(); i++) {
            // Both names are checked with CommonUtil.isNull before comparing, and the break below
            // makes only the first match count.
            if (!CommonUtil.isNull(entity.getDishName()) && !CommonUtil.isNull(dishList.get(i).getDishName()) && entity.getDishName().equalsIgnoreCase(dishList.get(i).getDishName())) {
                copyEntity = dishList.get(i);
                position = i;

                if (eventType.equalsIgnoreCase("ADD")) {
                    if (!dishList.get(i).isFood()) {
                        if (entity.isFood() && !isAdapter)
                            copyEntity.setCount(dishList.get(i).getCount()+1);

                        copyEntity.setSelectCounts(dishList.get(i).getSelectCounts() + 1);
                    } else {
                        if (entity.isFood() && !isAdapter)
                            copyEntity.setCount(dishList.get(i).getCount()+1);

                        copyEntity.setSelectCounts(dishList.get(i).getSelectCounts() + 1);
                    }
                    isDelete = false;
                } else if (eventType.equalsIgnoreCase("RDT")) {
                    if (!dishList.get(i).isFood()) {
                        if (dishList.get(i).getSelectCounts()>1) {
                            if (entity.isFood() && !isAdapter)
                                copyEntity.setCount(dishList.get(i).getCount()-1);

                            copyEntity.setSelectCounts(dishList.get(i).getSelectCounts() - 1);
                            isDelete = false;
                        }else{
                            isDelete = true;
                        }
                    } else {
                        if (dishList.get(i).getSelectCounts()>1) {
                            if (entity.isFood() && !isAdapter)
                                copyEntity.setCount(dishList.get(i).getCount()-1);

                            copyEntity.setSelectCounts(dishList.get(i).getSelectCounts() - 1);
                            isDelete = false;
                        }else {
                            isDelete = true;
                        }
                    }
                } else {
                    isDelete = true;
                    for (int j = 0; j < dishList.size(); j++) {
                        // Finds the first extra linked to this dish by copyDishName.
                        if (dishList.get(j).isFood() && dishList.get(j).getCopyDishName().equals(copyEntity.getDishName())) {
                            foodPosition = j;
                            break;
                        }
                    }
                }
                break;
            }
        }

        if (copyEntity != null && position != -1) {
            if (!isDelete) {
                if (position != -1)
                    dishList.remove(position);
                dishList.add(position, copyEntity);
            } else {
                if (position != -1)
                    dishList.remove(position);

                // The dish was removed first, so an extra after it has shifted down by one: for
                // [dish, extra], position is 0 and foodPosition is 1, and the extra then sits at
                // index 0. A foodPosition of -1 or 0 removes nothing.
                if (foodPosition - 1 > -1)
                    dishList.remove(foodPosition - 1);
            }
        } else {
            if (entity.getSelectCounts()<=0)
                entity.setSelectCounts(1);
            dishList.add(entity);
        }

        dishCarAdapter.notifyDataSetChanged();
        calCar();
    }

    /**
     * Turns a dish's extra into a cart entry. It takes the extra's price, its getFoodCount as
     * selectCounts and its id as text. count becomes the quantity that dishes in the cart cover,
     * and copyDishName points at the parent dish. Returns null when there is no extra.
     */
    private DishEntity setFood(DishEntity entity, FoodEntity foodEntity) {
        DishEntity foodToDish = null;
        if (foodEntity != null) {
            foodToDish = new DishEntity();
            foodToDish.setDishPrice(foodEntity.getFoodPrice());
            foodToDish.setSelectCounts(foodEntity.getFoodCount());
            foodToDish.setIsFood(true);
            foodToDish.setDishName(foodEntity.getFoodName());
            foodToDish.setDishID(foodEntity.getFoodID()+"");
            foodToDish.setCount(getDishFoodCount(foodEntity));
            foodToDish.setCopyDishName(entity.getDishName());
        }
        return foodToDish;
    }

    /**
     * Sums selectCounts over the dishes whose extra has this name: two dishes with the same extra,
     * selected 2 and 1 times, give 3.
     */
    private int getDishFoodCount(FoodEntity foodEntity) {
        int count = 0;
        for (DishEntity entity : dishList) {
            if (!entity.isFood() && entity.getFood() != null && entity.getFood().getFoodName().equalsIgnoreCase(foodEntity.getFoodName())) {
                count += entity.getSelectCounts();
            }
        }
        return count;
    }

    /**
     * A dish costs price times selectCounts. An extra is charged only for the units beyond count,
     * the part dishes cover, and only when isFoodDish is false. An extra priced 2 with
     * selectCounts 5 and count 3 adds 2 * 2 = 4.
     */
    private void calCar() {
        int sum = 0;

        for (DishEntity entity : dishList) {
            if (entity != null) {
                if (entity.isFood()) {
                    if (entity.getCount() < entity.getSelectCounts()) {
                        if (!isFoodDish(entity)) {
                            sum += entity.getDishPrice() * (entity.getSelectCounts() - entity.getCount());
                        }
                    }
                } else
                    sum += entity.getDishPrice() * entity.getSelectCounts();
            }
        }

        // The label shows the integer sum followed by the unit string.
        car_total_money.setText(sum + getContext().getString(R.string.dish_unit));
        if (dishList.size() <= 0) {
            // An empty list is replaced by a fresh one, and the dialog closes.
            dishList = new ArrayList<DishEntity>();
            dismiss();
        }

        totalMoney = sum;
    }

    /**
     * Among entries with the same name, ignoring case, compares the selected total of dishes with
     * that of extras; returns true when the dishes cover at least as many.
     */
    private boolean isFoodDish(DishEntity dishEntity) {
        int count = 0;
        int fianlCount = 0;
        for (DishEntity entity : dishList) {
            if (dishEntity.getDishName().equalsIgnoreCase(entity.getDishName())) {
                if (entity.isFood())
                    count += entity.getSelectCounts();
                else
                    fianlCount += entity.getSelectCounts();
            }
        }
        return fianlCount >= count;
    }

    /**
     * True when at least one entry is a dish; an empty list gives false, since 0 extras equals
     * size 0.
     */
    private boolean isHaveDish() {
        int count = 0; //附加菜的数量
        for (DishEntity entity : dishList) {
            if (entity.isFood())
                count++;
        }
        if (count == dishList.size())
            // 只有选择了附加菜没有选择菜
            return false;
        else
            //还有选择的菜
            return true;
    }

    /**
     * True when no entry is a dish, which includes an empty list.
     */
    private boolean isOnlyFood() {
        boolean isFinish = true;
        for (DishEntity entity : dishList) {
            if (!entity.isFood()) {
                isFinish = false;
                break;
            }
        }
        return isFinish;
    }

    /**
     * Returns the selectCounts of the first dish with this name, or 0; extras are skipped.
     */
    public int getDishCounts(String dishName) {
        int counts = 0;
        for (DishEntity entity : dishList) {
            if (!entity.isFood() && entity.getDishName().equalsIgnoreCase(dishName)) {
                counts = entity.getSelectCounts();
                break;
            }
        }
        return counts;
    }

    public void setTodayDish(boolean todayDish) {
        isTodayDish = todayDish;
    }

    //显示总价格,带单位
    public String getTotalMoneyStr(){
        // Appends the double, so a total of 12 reads "12.0" before the unit, where the label shows
        // "12".
        StringBuilder builder = new StringBuilder();
        builder.append(totalMoney).append(getContext().getString(R.string.dish_unit));
        return builder.toString();
    }

    //返回总价格
    public double getTotalMoney(){
        return totalMoney;
    }

    class AdapterDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // Each notifyDataSetChanged resets the dialog content with the height for the new
            // entry count.
            calViewHeight();
        }

        @Override
        public void onInvalidated() {
        }
    };

    /**
     * Told of each ADD (isAdd true) or RDT (false) made on a dish from the dialog.
     */
    public interface OnItemUpdateListener{
        public void update(DishEntity model,boolean isAdd);
}

    public void setItemUpdateListener(OnItemUpdateListener itemUpdateListener) {
        this.itemUpdateListener = itemUpdateListener;
    }
}

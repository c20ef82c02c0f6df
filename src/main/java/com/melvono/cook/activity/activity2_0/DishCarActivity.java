/*
 * Shows the cart with ordinary dishes taken from DishCar and an optional rice list fetched from
 * the server, and keeps one total with a delivery fee under both. Both adapters edit buyCount on
 * the shared entities in place, and every change runs through setPrice. setDish has to run before
 * any setPrice, because getTotalPrice reads carDishAdapter without a null check. The order button
 * collects entries with buyCount above zero and hands them to OrderPayActivity. DishCarEvent
 * posted over EventBus can refresh the price or close the screen.
 */
package com.melvono.cook.activity.activity2_0;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.adapter.adapter2_0.DishCarDishAdapter;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.DishListEntity2;
import com.melvono.cook.network.entity.RiceResponse;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.weight.NoScrollListView;
import com.melvono.cook.weight.ProgressLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 购物车界面
 */
public class DishCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Label of the rice toggle; it reads 收起 while the rice list is expanded and 展开 while it is
     * collapsed.
     */
    private TextView openRiceTxt;
    private LinearLayout riceRoot;
    private NoScrollListView riceListView;
    private LinearLayout openRiceRoot;

    private NoScrollListView dishListView;
    private TextView dishPrice;
    private TextView selectOk;
    private TextView disCarWarn;

    private DishCarDishAdapter carDishAdapter;
    private RiceAdapter riceAdapter;

    /**
     * Loading indicator for the rice request; both callbacks dismiss it.
     */
    private ProgressLayout dialog;
    private TextView deliveryCostTV;
    /**
     * Delivery fee in yuan, recomputed by setPrice: 0 when the subtotal is at least 25, otherwise
     * 3.
     */
    private int deliveryCost = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.addActivity(this);
        setContentView(R.layout.dish_car_new);
        init();
        // This only starts the request. riceAdapter exists only after its success callback, so
        // until then getTotalPrice counts dishes only.
        getRices();
        // Creates carDishAdapter, which setPrice and the order button dereference without a null
        // check, and shows the first total.
        setDish();
        // Subscribes onEventMainThread, so a posted DishCarEvent can refresh the total or close
        // this screen.
        EventBus.getDefault().register(this);
    }

    private void init() {
        riceRoot = (LinearLayout) findViewById(R.id.riceRoot);
        riceListView = (NoScrollListView) findViewById(R.id.riceListView);
        openRiceRoot = (LinearLayout) findViewById(R.id.openRiceRoot);
        openRiceTxt = (TextView) findViewById(R.id.openRiceTxt);
        dishListView = (NoScrollListView) findViewById(R.id.dishListView);
        dishPrice = (TextView) findViewById(R.id.dishPrice);
        deliveryCostTV = (TextView) findViewById(R.id.deliveryCost);
        selectOk = (TextView) findViewById(R.id.selectOk);
        disCarWarn = (TextView) findViewById(R.id.dish_car_warn);

        openRiceRoot.setOnClickListener(this);
        selectOk.setOnClickListener(this);
        // The 25 yuan figure in this text must match the threshold in setPrice; it is not derived
        // from it.
        disCarWarn.setText("满25元免配送费;邻家美食米饭需单点哦");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.openRiceRoot:
            // Any state other than GONE, including INVISIBLE, counts as shown, so the tap
            // collapses the list.
            if (riceListView.getVisibility() == View.GONE) {
                riceListView.setVisibility(View.VISIBLE);
                openRiceTxt.setText("收起");
            } else {
                riceListView.setVisibility(View.GONE);
                openRiceTxt.setText("展开");
            }
            break;
        case R.id.selectOk:
            // Only ordinary dishes are checked here. A cart holding only rice still gets the
            // no-dish toast, while selected rice is added to the order when dishes are present.
            if (carDishAdapter.getDish() != null && carDishAdapter.getDishNum() != 0) {
                Intent intent = new Intent(mContext, OrderPayActivity.class);
                // getOrderDishs leaves out every entry whose buyCount is zero.
                intent.putExtra("dishs", (Serializable) getOrderDishs());
                startActivity(intent);
            } else {
                toast("当前没有点菜");
            }
            break;

        default:
            break;
        }
    }

    /**
     * 获取米饭列表
     */
    private void getRices() {

        // showLoading may return null, hence the check before show.
        dialog = showLoading();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        JSONObject postBody = new JSONObject();
        try {
            // The rice list is requested for the freight station and order type stored in DishCar.
            postBody.put("freightStationId", DishCar.getFreightStationId());
            postBody.put("orderType", DishCar.getOrderType());
            HttpManager.getInstance().post(postBody, Constants.GET_RICE_LIST, new HttpListener() {
                @Override
                public void success(String jsonResponse) {
                    dismissDialog(dialog);
                    Log.e("success", jsonResponse);
                    RiceResponse riceResponse = JSON.parseObject(jsonResponse, RiceResponse.class);
                    // Code 200 with a missing or empty rice list leaves the rice section as laid
                    // out and the total unchanged.
                    if (riceResponse != null && riceResponse.code == 200) {
                        if (riceResponse.result != null && riceResponse.result.riceList != null
                                && riceResponse.result.riceList.size() > 0) {
                            riceRoot.setVisibility(View.VISIBLE);
                            riceAdapter = new RiceAdapter(riceResponse.result.riceList);
                            riceListView.setAdapter(riceAdapter);
                            // Sets the label to the text onClick uses for the expanded state.
                            openRiceTxt.setText("收起");
                            // Recomputes the total so that any buyCount already on the fetched
                            // rice items is included.
                            setPrice();
                        }

                    } else {
                        // For a non-200 or unparsed response, the server message is shown if there
                        // is one, otherwise the generic failure string.
                        if (riceResponse != null && riceResponse.getMessage() != null) {
                            showAlert(riceResponse.getMessage());
                        } else {
                            showAlert(getString(R.string.get_data_fail));
                        }

                    }
                }

                @Override
                public void error(Exception e, String msg) {
                    dismissDialog(dialog);
                    showAlert(getString(R.string.get_data_fail));

                }
            });
        } catch (Exception e) {
            // An exception from building the body or starting the request is only printed here.
            e.printStackTrace();
        }

    }

    /**
     * 设置普通菜适配器
     */
    private void setDish() {
        List<DishListEntity2> dishs = DishCar.getDishs();
        // The adapter wraps the list from DishCar.getDishs. Its getTotalPrice, getDish and
        // getDishNum feed the total, the order and the order button check.
        carDishAdapter = new DishCarDishAdapter(mContext, dishs);
        dishListView.setAdapter(carDishAdapter);
        setPrice();
    }

    /**
     * 设置总计价格
     */
    private void setPrice() {
        // Example: dishes at 22 plus rice at 2 give 24, which is below 25, so the fee is 3 and the
        // label shows ￥27.0. A subtotal of exactly 25 gives a fee of 0.
        deliveryCost = getTotalPrice() >= 25.0 ? 0 : 3;
        dishPrice.setText("￥" + (getTotalPrice() + deliveryCost));
        // Shows 免费配送 when the fee is 0, otherwise the fee in yuan.
        deliveryCostTV.setText("(" + (deliveryCost == 0 ? "免费配送" : "配送费 " + deliveryCost + "元") + ")");
    }

    /**
     * 获取总价
     */
    private double getTotalPrice() {
        // Rice adds nothing until the rice request has succeeded and riceAdapter has been set.
        double dish = carDishAdapter.getTotalPrice();
        double rice = 0;
        if (riceAdapter != null) {
            rice = riceAdapter.getRicePrice();
        }
        return dish + rice;
    }

    // 获取需要下单的菜 dish+rice
    private List<DishListEntity2> getOrderDishs() {
        List<DishListEntity2> dish = null;
        List<DishListEntity2> rice = null;
        if (carDishAdapter != null) {
            dish = carDishAdapter.getDish();
        }
        if (riceAdapter != null) {
            rice = riceAdapter.getDish();
        }
        // The result is always a new, non-null list: selected dishes first, then selected rice.
        // Example: dishes A×2 and B×0 with rice R×1 yield [A, R].
        List<DishListEntity2> dishTotal = new ArrayList<DishListEntity2>();
        if (dish != null && dish.size() > 0) {
            for (DishListEntity2 dishListEntity2 : dish) {
                if (dishListEntity2.buyCount > 0) {
                    dishTotal.add(dishListEntity2);
                }
            }
        }
        if (rice != null && rice.size() > 0) {
            for (DishListEntity2 dishListEntity2 : rice) {
                if (dishListEntity2.buyCount > 0) {
                    dishTotal.add(dishListEntity2);
                }
            }
            return dishTotal;
        }
        return dishTotal;
    }

    private boolean dishIsEmpty() {
        List<DishListEntity2> dishs = getOrderDishs();
        if (dishs == null || dishs.size() == 0) {
            return true;
        }
        int num = 0;
        for (DishListEntity2 dishListEntity2 : dishs) {
            num = num + dishListEntity2.buyCount;
        }
        return num == 0 ? true : false;
    }

    /**
     * Event事件
     */
    public static class DishCarEvent {
        public int type;
        public DishCarEvent(int type) {
            this.type = type;
        }
    };

    /**
     * 处理购物车事件:1 刷新价格,2 关闭页面
     */
    public void onEventMainThread(DishCarEvent event) {
        // greenrobot EventBus delivers to methods named onEventMainThread on the main thread,
        // which lets this handler touch views directly.
        switch (event.type) {
        case 1:
            setPrice();
            break;
        case 2:
            finish();
            break;
        default:

            break;
        }

    };

    /**
     * 
     * 米饭数据适配器
     * 
     */
    private class RiceAdapter extends BaseAdapter {

        /**
         * Rice entities from the response. Plus and minus change their buyCount in place, and
         * getOrderDishs returns these same objects.
         */
        private List<DishListEntity2> riceList;
        /**
         * Holder of the row bound last. getView reassigns it on each call, so it is valid only
         * within that call.
         */
        private ViewHolder viewHolder;
        private LayoutInflater inflater;

        public RiceAdapter(List<DishListEntity2> riceList) {
            super();
            this.inflater = LayoutInflater.from(mContext);
            this.riceList = riceList;
        }

        // 获取被选中米饭的数据
        public List<DishListEntity2> getSelectRice() {
            List<DishListEntity2> rices = new ArrayList<DishListEntity2>();
            for (DishListEntity2 rice : riceList) {
                if (rice.buyCount != 0) {
                    rices.add(rice);
                }
            }
            return rices;
        }

        // 获取全部米饭数据
        public List<DishListEntity2> getDish() {
            return riceList;
        }

        // 设置默认的米饭份数
        public void setWriteRiceDefaultNum() {
            for (DishListEntity2 rice : riceList) {
                if ("M10001".equals(rice.dishCategoryCode)) {
                    rice.buyCount = DishCar.getTotalNum();
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * Sums dishPrice times buyCount over all rice, giving 0 for a null or empty list. Example:
         * two bowls at 1.5 and none of another give 3.0.
         */
        public double getRicePrice() {
            double price = 0.0;
            if (riceList == null || riceList.size() == 0) {
                return price;
            }
            for (DishListEntity2 rice : riceList) {
                price += rice.dishPrice * rice.buyCount;
            }
            return price;
        }

        @Override
        public int getCount() {
            // riceList is not null-checked here; getRices builds the adapter only from a non-empty
            // list.
            return riceList.size();
        }

        @Override
        public DishListEntity2 getItem(int position) {
            return riceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when none is offered, and its ViewHolder
            // travels in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dish_car_rice_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final DishListEntity2 rice = riceList.get(position);
            viewHolder.name.setText(rice.dishName);
            viewHolder.price.setText("￥" + rice.dishPrice);
            viewHolder.num.setText(rice.buyCount + "");
            // A count of zero greys out and disables minus, and the listener also checks the
            // count, so buyCount never drops below zero from this row.
            if (rice.buyCount <= 0) {
                viewHolder.minus.setImageResource(R.drawable.subtract_dish_car_hui);
                viewHolder.minus.setEnabled(false);
            } else {
                viewHolder.minus.setImageResource(R.drawable.subtract_dish_car);
                viewHolder.minus.setEnabled(true);
            }
            // Listeners are rebound on every bind so that a recycled row acts on the rice at its
            // current position.
            viewHolder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rice.buyCount > 0) {
                        rice.buyCount = rice.buyCount - 1;
                        notifyDataSetChanged();
                        setPrice();
                    }

                }
            });
            viewHolder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus has no upper bound. Each click redraws the rows and recomputes the
                    // total and the delivery fee.
                    rice.buyCount = rice.buyCount + 1;
                    notifyDataSetChanged();
                    setPrice();
                }
            });
            return convertView;
        }

    }

    /**
     * Caches the five child views of one dish_car_rice_item row so getView skips repeated
     * findViewById calls.
     */
    private class ViewHolder {

        TextView name;
        TextView price;
        TextView num;
        ImageView minus;
        ImageView plus;

        public ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.name);
            price = (TextView) convertView.findViewById(R.id.price);
            num = (TextView) convertView.findViewById(R.id.num);
            minus = (ImageView) convertView.findViewById(R.id.minus);
            plus = (ImageView) convertView.findViewById(R.id.plus);

        }

    }

}

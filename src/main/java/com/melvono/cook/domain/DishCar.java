/*
 * Keeps one shopping cart for the whole process in static fields: the dish list plus order type,
 * order ID, inventory type, amount and freight station ID. updateDish replaces or removes a dish
 * by its ID, and clearDishCar drops the whole list. Both post an UpdateDishCarEvent on the default
 * EventBus so subscribers can refresh; the plain setters post nothing. The totals and hasDish
 * treat a null list like an empty one, giving zero and false.
 */
package com.melvono.cook.domain;

import com.melvono.cook.activity.MainTabActivity;
import com.melvono.cook.network.entity.DishListEntity2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class DishCar {

    private static int orderType;
    private static int orderId;
    private static int inventoryType;
    private static int amount;
    private static int freightStationId;


    /**
     * Stays null until the first updateDish call and returns to null on clearDishCar. Each dishId
     * appears at most once, because every update removes the earlier entry before adding.
     */
    private static List<DishListEntity2> dishs;
    public static final int DELIVERY_COST = 3;
    public static final int DELIVERY_COST_FREE = 25;

    public static int getFreightStationId() {
        return freightStationId;
    }

    public static void setFreightStationId(int freightStationId) {
        DishCar.freightStationId = freightStationId;
    }

    public static int getOrderId() {
        return orderId;
    }

    public static void setOrderId(int orderId) {
        DishCar.orderId = orderId;
    }

    public static int getInventoryType() {
        return inventoryType;
    }

    public static void setInventoryType(int inventoryType) {
        DishCar.inventoryType = inventoryType;
    }

    public static int getOrderType() {
        return orderType;
    }

    public static void setAmount(int amount) {
        DishCar.amount = amount;
    }

    public static int getAmount() {
        return amount;
    }

    public static void setOrderType(int orderType) {
        DishCar.orderType = orderType;
    }

    public static List<DishListEntity2> getDishs() {
        // Returns null, not an empty list, before the first update or after clearDishCar, so
        // callers must check for null.
        if (dishs != null) {
            return dishs;
        }
        return null;
    }

    //更新菜车
    public static void updateDish(DishListEntity2 newDish) {
        //如果菜车为空，创建
        if (dishs == null) {
            dishs = new ArrayList<>();
        }
        //从菜车里找到这个菜，并删除
        for (DishListEntity2 dish : dishs) {
            if (dish.dishId == newDish.dishId) {
                dishs.remove(dish);
                // Stopping right after the removal is needed, since continuing the for-each over a
                // list that was just changed would throw ConcurrentModificationException.
                break;
            }
        }
        //数量不为0时把这个菜加入到菜车里
        if (newDish.buyCount != 0) {
            dishs.add(newDish);
        }
        EventBus.getDefault().post(new MainTabActivity.UpdateDishCarEvent());
    }

    /**
     * 计算总价钱
     */
    public static double getTotalPrice() {
        if (dishs != null && dishs.size() > 0) {
            double price = 0;
            for (DishListEntity2 dish : dishs) {
                // Sums price times count over all entries. Dishes priced 12 with count 2 and
                // priced 8 with count 1 give 12*2 + 8*1 = 32.
                price += dish.dishPrice * dish.buyCount;
            }
            return price;
        }
        return 0;
    }

    public static int getTotalNum() {
        if (dishs != null && dishs.size() > 0) {
            int num = 0;
            for (DishListEntity2 dish : dishs) {
                num += dish.buyCount;
            }
            return num;
        }
        return 0;
    }

    public static boolean hasDish() {
        return dishs != null && dishs.size() > 0;
    }


    public static void clearDishCar() {
        // Setting null rather than clearing the list means a list a caller got from getDishs
        // earlier keeps its contents.
        dishs = null;
        EventBus.getDefault().post(new MainTabActivity.UpdateDishCarEvent());
    }
}

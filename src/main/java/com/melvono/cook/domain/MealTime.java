/*
 * Supplies the half-hour meal slots for lunch and dinner, selected by order type. They come either
 * as raw label and time arrays or as lists of MealTimeModel pairs built from those arrays. The
 * model lists are built on first request and cached in static fields, so later calls return the
 * same list objects.
 */
package com.melvono.cook.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 订餐时间
 */
public class MealTime {

    /**
     * The labels and times below must stay the same length and in the same order, because the
     * lists are built by index. Each time is the end of its label's half hour.
     */
    private final static String[] lunchTxts = {"11:30~12:00","12:00~12:30", "12:30~13:00", "13:00~13:30", "13:30~14:00",};
    private final static String[] lunchTimes = {"12:00:00","12:30:00", "13:00:00", "13:30:00", "14:00:00",};
    private final static String[] dinnerTxts = {"17:30~18:00","18:00~18:30", "18:30~19:00", "19:00~19:30", "19:30~20:00",};
    private final static String[] dinnerTimes = {"18:00:00","18:30:00", "19:00:00", "19:30:00", "20:00:00"};

    private static List<MealTimeModel> lunch;
    private static List<MealTimeModel> dinner;

    // 订单类型 0、2 为午餐，1、3 为晚餐
    public static String[] getTxtByType(int orderType) {
        // Types 0 and 2 map to lunch and 1 and 3 to dinner. Any other value falls out of the
        // switch and returns null.
        switch (orderType) {
            case 0:
            case 2:
                // Returns the internal array itself, so a caller that writes into it changes the
                // labels for every later caller.
                return lunchTxts;
            case 1:
            case 3:
                return dinnerTxts;
        }
        return null;
    }

    public static String[] getTimeByType(int orderType) {
        switch (orderType) {
            case 0:
            case 2:
                return lunchTimes;
            case 1:
            case 3:
                return dinnerTimes;
        }
        return null;
    }

    public static List<MealTimeModel> getTimeByOrderType(int orderType) {
        switch (orderType) {
            case 0:
            case 2:
                return getLunchTime();
            case 1:
            case 3:
                return getDinnerTime();
        }
        return null;
    }

    public static List<MealTimeModel> getLunchTime() {
        // Builds the list once by pairing labels and times at the same index; index 2, for
        // example, gives the label 12:30~13:00 with the time 13:00:00.
        if (lunch == null) {
            lunch = new ArrayList<MealTimeModel>();
            for (int i = 0; i < lunchTxts.length; i++) {
                lunch.add(new MealTimeModel(lunchTxts[i], lunchTimes[i]));
            }
        }
        return lunch;
    }

    public static List<MealTimeModel> getDinnerTime() {
        if (dinner == null) {
            dinner = new ArrayList<MealTimeModel>();
            for (int i = 0; i < dinnerTxts.length; i++) {
                dinner.add(new MealTimeModel(dinnerTxts[i], dinnerTimes[i]));
            }
        }
        return dinner;
    }

    /**
     * Plain pair of a display label and its time string, both public and mutable.
     */
    public static class MealTimeModel {
        public MealTimeModel(String txt, String time) {
            this.txt = txt;
            this.time = time;
        }

        public String txt;
        public String time;
    }

}

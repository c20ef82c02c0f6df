/*
 * Response entity whose result is a list of order summaries, each holding ids, amount, status code
 * and name, meal address, order time, picture addresses and a Payment object.
 */
package com.melvono.cook.network.entity;

import com.melvono.cook.domain.Payment;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表
 *
 */
public class OrderListEntity extends BaseResponseEntity {

    private static final long serialVersionUID = 7052229924115738060L;

    public List<OrderEntity2> result;

    /**
     * A non-static inner class, so each instance is tied to an enclosing OrderListEntity.
     */
    public class OrderEntity2 implements Serializable {

        private static final long serialVersionUID = 2221451765358496429L;

        public int orderId;
        public int isComment;
        public int orderAmount;
        public String orderNum;
        public String orderStatusName;
        public String orderStatusCode;
        public String mealAddress;
        public String orderTime;
        public List<String> pictures;
        public Payment payment;
    }

}

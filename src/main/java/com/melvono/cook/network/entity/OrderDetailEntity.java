package com.melvono.cook.network.entity;

import com.melvono.cook.domain.Payment;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 *
 */
public class OrderDetailEntity implements Serializable {
    private static final long serialVersionUID = 2170036507434996657L;

    /**
     * Amounts here are plain ints; paymentAmount is kept as its own field rather than derived from
     * the others.
     */
    public int orderId; // 订单主键Id
    public String orderNum; // 订单编号
    public String orderStatusCode; // 订单状态编码
    public String orderStatusName; // 订单状态名称
    public String orderTime; // 订单创建时间
    public String completeTime; // 订单完成时间
    /**
     * Kept as an int flag from the response, not a boolean.
     */
    public int isComment; //是否已经评价
    public String customerPhone; // 客户电话
    public String mealAddress; // 用餐地址
    public String mealTime; // 用餐时间
    public List<RiceDetailEntity> riceDetails; // 饭详情清单
    public List<DishDetail> cookDetails; // 菜详情清单
    public int orderAmount; // 订单总额
    public int deliverAmount; // 派送费用
    public int couponId; // 优惠券Id
    public int couponAmount; // 优惠券面额
    public int paymentAmount; // 最终支付金额
    public String paymentTypeCode; // 付款方式编码
    public String paymentTypeName; // 付款方式名称
    public String paymentTime; // 付款时间
    public String refundInfo; // 退款信息
    public String refundTime; // 退款时间
    public String cancelTime; // 取消时间
    public Payment paymentDTO; //付款信息对象
}

/*
 * Serializable data holder for one order, combining identifiers, status and payment-type codes
 * each paired with a display name, timestamps kept as plain strings, int amounts, yes/no flags,
 * and references to the cook, coupon, payment details, delivery, user address and the list of
 * ordered dishes. Every accessor only reads or assigns one field, with no checks and nothing
 * derived, so unset references and the list stay null and unset amounts stay 0. Java serialization
 * writes the nested entities and the list along with the order, so those objects must be
 * serializable too for the write to succeed.
 */
package com.melvono.cook.domain;

import java.io.Serializable;
import java.util.List;

public class OrderEntity implements Serializable{
	
	/**
	 * A fixed version id: changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int orderID;
	
	private String orderNum;
	
	private String mealTS;
	
	private CookEntity cook;
	
	/**
	 * Exposed through isComment() and setComment(), so bean-style introspection sees the property
	 * as comment rather than isComment.
	 */
	private boolean isComment;
	
	public boolean isComment() {
		return isComment;
	}
	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}
	public CouponEntity getConpon() {
		return conpon;
	}
	public void setConpon(CouponEntity conpon) {
		this.conpon = conpon;
	}
	private CouponEntity conpon;
	
	public PaymentEntity getPayment() {
		return payment;
	}
	public void setPayment(PaymentEntity payment) {
		this.payment = payment;
	}
	private PaymentEntity payment;
	
	private boolean isUserRefund;
	
	public boolean isUserRefund() {
		return isUserRefund;
	}
	public void setUserRefund(boolean isUserRefund) {
		this.isUserRefund = isUserRefund;
	}
	private String mealAddress;
	
	private String orderInfo;
	
	/**
	 * Timestamp strings are stored as given; nothing here parses or orders them, so mealTS,
	 * orderTS, paymentTS and dealTS may hold any text.
	 */
	private String orderTS;
	
	private String paymentTS;
	
	private String dealTS;
	
	private String dealInfo;
	
	private String orderStatusCD;
	
	private String orderStatusName;
	
	private String paymentTypeCD;
	
	private String paymentTypeName;
	
	/**
	 * Holds an amount, while isAccountBalance holds a flag; both are set through methods named
	 * setAccountBalance, and which one a call sets depends only on whether an int or a boolean is
	 * passed.
	 */
	private int accountBalance;
	
	private int couponAmount;
	
	private int deliverAmount;
	
	private int orderAmount;
	
	private int paymentAmount;
	
	private boolean isAccountBalance;
	
	private boolean isCoupon;
	
	private CookDeliverEntity cookDeliver;
	
	private AddressEntity userAddress;
	
	/**
	 * getOrderDetails returns this very list and setOrderDetails stores the caller's list, so
	 * edits made through either reference are seen by both.
	 */
	private List<OrderDishEntity> orderDetails;

	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public CookEntity getCook() {
		return cook;
	}

	public void setCook(CookEntity cook) {
		this.cook = cook;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getMealTS() {
		return mealTS;
	}

	public void setMealTS(String mealTS) {
		this.mealTS = mealTS;
	}

	public String getOrderTS() {
		return orderTS;
	}

	public void setOrderTS(String orderTS) {
		this.orderTS = orderTS;
	}

	public String getOrderStatusCD() {
		return orderStatusCD;
	}

	public void setOrderStatusCD(String orderStatusCD) {
		this.orderStatusCD = orderStatusCD;
	}

	public String getOrderStatusName() {
		return orderStatusName;
	}

	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}

	public String getMealAddress() {
		return mealAddress;
	}

	public void setMealAddress(String mealAddress) {
		this.mealAddress = mealAddress;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public int getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(int orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getPaymentTS() {
		return paymentTS;
	}

	public void setPaymentTS(String paymentTS) {
		this.paymentTS = paymentTS;
	}

	public String getDealTS() {
		return dealTS;
	}

	public void setDealTS(String dealTS) {
		this.dealTS = dealTS;
	}

	public String getDealInfo() {
		return dealInfo;
	}

	public void setDealInfo(String dealInfo) {
		this.dealInfo = dealInfo;
	}

	public String getPaymentTypeCD() {
		return paymentTypeCD;
	}

	public void setPaymentTypeCD(String paymentTypeCD) {
		this.paymentTypeCD = paymentTypeCD;
	}

	public String getPaymentTypeName() {
		return paymentTypeName;
	}

	public void setPaymentTypeName(String paymentTypeName) {
		this.paymentTypeName = paymentTypeName;
	}

	public int getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(int couponAmount) {
		this.couponAmount = couponAmount;
	}

	public int getDeliverAmount() {
		return deliverAmount;
	}

	public void setDeliverAmount(int deliverAmount) {
		this.deliverAmount = deliverAmount;
	}

	public int getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(int paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public boolean isAccountBalance() {
		return isAccountBalance;
	}

	/**
	 * This overload takes a boolean and sets the flag, not the amount, so setAccountBalance(true)
	 * and setAccountBalance(500) touch different fields.
	 */
	public void setAccountBalance(boolean isAccountBalance) {
		this.isAccountBalance = isAccountBalance;
	}

	public int getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(int accountBalance) {
		this.accountBalance = accountBalance;
	}

	public boolean isCoupon() {
		return isCoupon;
	}

	public void setCoupon(boolean isCoupon) {
		this.isCoupon = isCoupon;
	}
	
	public CookDeliverEntity getCookDeliver() {
		return cookDeliver;
	}

	public void setCookDeliver(CookDeliverEntity cookDeliver) {
		this.cookDeliver = cookDeliver;
	}

	public AddressEntity getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(AddressEntity userAddress) {
		this.userAddress = userAddress;
	}

	public List<OrderDishEntity> getOrderDetails() {
		return orderDetails;
	}

	public void setOrderDetails(List<OrderDishEntity> orderDetails) {
		this.orderDetails = orderDetails;
	}
}

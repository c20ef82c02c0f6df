/*
 * Serializable carrier for paying one order, tying the order's ID, number and status code to a
 * payment-type code, payment details, the payable amount, the amount offset from account balance
 * and the actual amount. Each accessor only reads or assigns one field.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

public class OrderPayEntity implements Serializable {

	private static final long serialVersionUID = 942816670692387362L;
	private int accountBalance;// 使用余额抵用的数额
	/**
	 * Stored independently: no method computes it from paymentAmount and accountBalance, so
	 * callers set all three themselves.
	 */
	private int actualAmount;
	private int orderID;// 订单ID
	private String paymentTypeCD;// 支付方式代码
	private String orderNum;// 订单号
	private String orderStatusCD;// 订单状态代码
	/**
	 * Holds a PaymentEntity reference, which Java serialization writes out together with this
	 * object.
	 */
	private PaymentEntity payment;// 支付信息
	private int paymentAmount;// 应付金额

	public int getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(int accountBalance) {
		this.accountBalance = accountBalance;
	}

	public int getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(int actualAmount) {
		this.actualAmount = actualAmount;
	}

	public int getOrderID() {
		return orderID;
	}

	public String getPaymentTypeCD() {
		return paymentTypeCD;
	}

	public void setPaymentTypeCD(String paymentTypeCD) {
		this.paymentTypeCD = paymentTypeCD;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderStatusCD() {
		return orderStatusCD;
	}

	public void setOrderStatusCD(String orderStatusCD) {
		this.orderStatusCD = orderStatusCD;
	}

	public PaymentEntity getPayment() {
		return payment;
	}

	public void setPayment(PaymentEntity payment) {
		this.payment = payment;
	}

	public int getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(int paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

}

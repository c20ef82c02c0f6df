package com.melvono.cook.util;

/**
 * 订单状态
 * 
 */
public enum OrderStatus {
	/**
	 * 待支付
	 */
	WAITING_PAY("待支付", "D04B01"),
	/**
	 * 支付中
	 */
	PAYING("支付中", "D04B02"),
	/**
	 * 支付失败
	 */
	PAY_FAILED("支付失败", "D04B03"),
	/**
	 * 支付超时
	 */
	PAY_TIME_OUT("支付超时", "D04B04"),
	/**
	 * 已取消
	 */
	CANCELED("已取消", "D04B05"),
	/**
	 * 已接单
	 */
	RECEIVED("已接单", "D04B06"),
	/**
	 * 配送中
	 */
	DELIVERYING("配送中", "D04B07"),
	/**
	 * 已退款
	 */
	PAY_BACKED(" 已退款", "D04B08"),
	/**
	 * 已完成
	 */
	DONE("已完成", "D04B09");

	public String msg;
	public String code;

	private OrderStatus(String msg, String code) {
		this.msg = msg;
		this.code = code;
	}

	/**
	 * Returns the display message for a status code; an unknown or null code yields "".
	 */
	public static String getMsgByCode(String code) {
		OrderStatus[] statusArray = OrderStatus.values();
		for (OrderStatus e : statusArray) {
			if (e.code.equals(code)) {
				return e.msg;
			}
		}
		return "";
	}

}

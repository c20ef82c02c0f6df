/*
 * Payment method codes; each constant carries its own name as its string value.
 */
package com.melvono.cook.util;

/**
 * 支付方式
 * 
 */
public enum OrderPayment {
	D05B03("D05B03"), D05B01("D05B01"), D05B02("D05B02");
	private String value;

	private OrderPayment(String v) {
		this.value = v;
	}

	public String getStringValue() {
		return value;
	}
}

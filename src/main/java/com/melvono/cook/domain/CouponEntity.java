/*
 * Holds one coupon's ID, amount, number, name, content text and end time. Only the ID and offset
 * amount can be read back. The other four fields have setters only.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

/**
 * A coupon; expiredEndTS is already formatted for display.
 */
public class CouponEntity implements Serializable {
	/**
	 * Fixed version ID, so serialized coupons stay readable as long as the fields keep their names
	 * and types.
	 */
	private static final long serialVersionUID = 1L;
	private int couponID;
	private int offsetAmount;
	private String couponNum;
	private String couponName;
	private String updateContent;
	private String expiredEndTS;

	public int getCouponID() {
		return couponID;
	}

	public void setCouponID(int couponID) {
		this.couponID = couponID;
	}

	public int getOffsetAmount() {
		return offsetAmount;
	}

	public void setOffsetAmount(int offsetAmount) {
		this.offsetAmount = offsetAmount;
	}

	public void setCouponNum(String couponNum) {
		this.couponNum = couponNum;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public void setExpiredEndTS(String expiredEndTS) {
		this.expiredEndTS = expiredEndTS;
	}
}

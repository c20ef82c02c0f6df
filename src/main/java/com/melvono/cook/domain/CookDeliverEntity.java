/*
 * Describes one delivery option as a serializable bean: type code and name, distance, content
 * text, amount, seat count and its own ID, with no logic beyond plain field access.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

public class CookDeliverEntity implements Serializable {
	/**
	 * Fixed at 1L, so serialized forms stay readable after field changes only while those changes
	 * remain compatible under Java serialization rules.
	 */
	private static final long serialVersionUID = 1L;
	private String deliverTypeCD;
	private String deliverTypeName;
	private int deliverDistance;
	private String deliverContent;
	/**
	 * Defaults to 0 when the data never sets it.
	 */
	private int deliverAmount=0;
	private int cookDeliverID;
	private int seatCount;
	/**
	 * Three public string constants whose values are exactly their own names.
	 */
	public static final String  D02B01= "D02B01";
	public static final String  D02B02="D02B02";
	public static final String  D02B03="D02B03";
	
	public int getSeatCount() {
		return seatCount;
	}
	public void setSeatCount(int seatCount) {
		this.seatCount = seatCount;
	}
	public String getDeliverTypeCD() {
		return deliverTypeCD;
	}
	public void setDeliverTypeCD(String deliverTypeCD) {
		this.deliverTypeCD = deliverTypeCD;
	}
	public String getDeliverTypeName() {
		return deliverTypeName;
	}
	public void setDeliverTypeName(String deliverTypeName) {
		this.deliverTypeName = deliverTypeName;
	}
	public int getCookDeliverID() {
		return cookDeliverID;
	}
	public void setCookDeliverID(int cookDeliverID) {
		this.cookDeliverID = cookDeliverID;
	}
	public int getDeliverAmount() {
		return deliverAmount;
	}
	public void setDeliverAmount(int deliverAmount) {
		this.deliverAmount = deliverAmount;
	}
	public int getDeliverDistance() {
		return deliverDistance;
	}
	public void setDeliverDistance(int deliverDistance) {
		this.deliverDistance = deliverDistance;
	}
	public String getDeliverContent() {
		return deliverContent;
	}
	public void setDeliverContent(String deliverContent) {
		this.deliverContent = deliverContent;
	}
	
	
}

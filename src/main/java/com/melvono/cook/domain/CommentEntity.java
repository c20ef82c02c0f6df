/*
 * Holds one comment record as plain fields with getters and setters: the rating code, name and
 * numeric value, timestamps kept as raw strings, an optional handling result, and the order, cook,
 * user and delivery details it refers to. No method does more than read or write its own field. No
 * value is checked or converted, so callers must supply values in whatever format the source of
 * the data uses.
 */
package com.melvono.cook.domain;

/**
 * Does not implement Serializable, unlike the CookDeliverEntity it holds in cookDeliver, so
 * writing an instance through Java serialization throws NotSerializableException.
 */
public class CommentEntity {
	private String commentResultTypeCC;
	private String commentResultTypeName;
	private int commentValue;
	private String commentTS;
	private String remark;
	/**
	 * Starts false, so a record built without this flag reads as not handled. The accessors are
	 * isDeal() and setDeal(), so tools that go through accessors see a property named deal, while
	 * field-based ones see isDeal.
	 */
	private boolean isDeal=false;
	private String dealTS;
	private String dealInfo;
	private int orderID;
	private String cookName;
	private String avatorUrl;
	/**
	 * Kept apart from the code inside cookDeliver; setting either one does not change the other.
	 */
	private String deliverTypeCD;
	private String deliverTypeName;
	private String mealTS;
	private int cookID;
	private int orderAmount;
	private String userName;
	private CookDeliverEntity cookDeliver;
	/**
	 * Starts false. As with isDeal, the accessors are isComment() and setComment(), so
	 * accessor-based tools see a property named comment.
	 */
	private boolean isComment=false;
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCommentResultTypeCC() {
		return commentResultTypeCC;
	}
	public void setCommentResultTypeCC(String commentResultTypeCC) {
		this.commentResultTypeCC = commentResultTypeCC;
	}
	public String getCommentResultTypeName() {
		return commentResultTypeName;
	}
	public void setCommentResultTypeName(String commentResultTypeName) {
		this.commentResultTypeName = commentResultTypeName;
	}
	public int getCommentValue() {
		return commentValue;
	}
	public void setCommentValue(int commentValue) {
		this.commentValue = commentValue;
	}
	public String getCommentTS() {
		return commentTS;
	}
	public void setCommentTS(String commentTS) {
		this.commentTS = commentTS;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public boolean isDeal() {
		return isDeal;
	}
	public void setDeal(boolean isDeal) {
		this.isDeal = isDeal;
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
	public int getOrderID() {
		return orderID;
	}
	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}
	public String getCookName() {
		return cookName;
	}
	public void setCookName(String cookName) {
		this.cookName = cookName;
	}
	public String getAvatorUrl() {
		return avatorUrl;
	}
	public void setAvatorUrl(String avatorUrl) {
		this.avatorUrl = avatorUrl;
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
	public int getCookID() {
		return cookID;
	}
	public void setCookID(int cookID) {
		this.cookID = cookID;
	}
	public String getMealTS() {
		return mealTS;
	}
	public void setMealTS(String mealTS) {
		this.mealTS = mealTS;
	}
	public CookDeliverEntity getCookDeliver() {
		return cookDeliver;
	}
	public void setCookDeliver(CookDeliverEntity cookDeliver) {
		this.cookDeliver = cookDeliver;
	}
	public int getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(int orderAmount) {
		this.orderAmount = orderAmount;
	}
	public boolean isComment() {
		return isComment;
	}
	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}
	


}

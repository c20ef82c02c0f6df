/*
 * One dish comment: id, user name, text, date string and integer rating.
 */
package com.melvono.cook.network.entity;

public class DishDetailCommentEntity {
	public int commentId;
	public String userName;
	public String comment;
	public String commentDate;
	public int commentValue;
}

/*
 * Pairs a dish name and an integer dish ID with the cook ID, held as a String, in a serializable
 * bean with plain accessors.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

public class DishIDEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dishName;

	public String getDishName() {
		return dishName;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
	}

	private String cookID;
	private int dishID;

	public String getCookID() {
		return cookID;
	}

	public void setCookID(String cookID) {
		this.cookID = cookID;
	}

	public int getDishID() {
		return dishID;
	}

	public void setDishID(int dishID) {
		this.dishID = dishID;
	}

}

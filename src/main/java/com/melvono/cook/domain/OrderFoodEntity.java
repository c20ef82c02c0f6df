package com.melvono.cook.domain;

import java.io.Serializable;

/**
 * The food (extra portion) of an order line; the getters feed the order's JSON.
 */
public class OrderFoodEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int foodID;
	private String foodName;
	private int foodCount;

	/**
	 * fastjson names JSON keys after the getters, here foodID, foodName and foodCount. Renaming a
	 * getter renames its key.
	 */
	public int getFoodID() {
		return foodID;
	}

	public void setFoodID(int foodID) {
		this.foodID = foodID;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public int getFoodCount() {
		return foodCount;
	}

	public void setFoodCount(int foodCount) {
		this.foodCount = foodCount;
	}
}

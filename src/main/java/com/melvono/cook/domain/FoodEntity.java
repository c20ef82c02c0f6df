/*
 * Holds an extra portion's ID, count, price, number and name. Every field except foodNum has both
 * a getter and a setter. Count and price are plain ints, so any total is worked out by callers.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

/**
 * The food (extra portion) that goes with a dish.
 */
public class FoodEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int foodID;
	private int foodCount;
	/**
	 * A whole int. The setter checks neither range nor unit.
	 */
	private int foodPrice;
	private String foodNum;
	private String foodName;

	public int getFoodID() {
		return foodID;
	}

	public void setFoodID(int foodID) {
		this.foodID = foodID;
	}

	public int getFoodCount() {
		return foodCount;
	}

	public void setFoodCount(int foodCount) {
		this.foodCount = foodCount;
	}

	public int getFoodPrice() {
		return foodPrice;
	}

	public void setFoodPrice(int foodPrice) {
		this.foodPrice = foodPrice;
	}

	public void setFoodNum(String foodNum) {
		this.foodNum = foodNum;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}
}

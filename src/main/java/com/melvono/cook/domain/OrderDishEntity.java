package com.melvono.cook.domain;

import java.io.Serializable;

/**
 * One line of an order: a dish or a food (extra portion) with quantity, unit price and amount.
 */
public class OrderDishEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A line holds a dish or a food, so the other reference may stay null.
	 */
	private DishIDEntity dish;
	private OrderFoodEntity food;
	private int quantity;
	private int price;
	/**
	 * amount is stored as given, never computed here. For quantity 2 at price 15 it reads 30 only
	 * if the caller sets 30.
	 */
	private int amount;

	public DishIDEntity getDish() {
		return dish;
	}

	public void setDish(DishIDEntity dish) {
		this.dish = dish;
	}

	public OrderFoodEntity getFood() {
		return food;
	}

	public void setFood(OrderFoodEntity food) {
		this.food = food;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}

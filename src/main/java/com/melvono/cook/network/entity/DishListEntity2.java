/*
 * Top-level serializable dish record used by DishListEntity and CookListEntity.CookEntity. It
 * holds category codes, labels, counts, price, inventory, buyCount, picture URLs, cook id and
 * name, cook inventory and an isNew flag.
 */
package com.melvono.cook.network.entity;

import java.io.Serializable;
import java.util.List;

public class DishListEntity2 implements Serializable {
	private static final long serialVersionUID = -2300158160654903255L;
	public int dishId;
	public String dishName;
	public String dishCategoryCode;
	public String dishCategoryParentCode;
	public List<String> dishLabels;
	public int eatCount;
	public int commentValue;
	public int dishPrice;
	public int inventory;
	public int buyCount;
	public int commentsCount;
	public List<String> dishPicturesUrl;
	public int cookId;
	public String cookerName;
	public int cookInventory;
	public boolean isNew;
}

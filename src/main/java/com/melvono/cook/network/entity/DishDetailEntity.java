/*
 * Response model for one dish. Result holds the dish and cook ids and names, materials, eat and
 * comment counts, rating, price, collection flag and picture URLs.
 */
package com.melvono.cook.network.entity;

import java.util.List;

public class DishDetailEntity extends BaseResponseEntity {
	public DishDetailEntity2 result;

	public class DishDetailEntity2 {
		public int cookId;
		public String cookName;
		public String cookerAvatorUrl;
		public int dishId;
		public String dishName;
		public String dishMaterial;
		public int eatCount;
		public int commentValue;
		public int commentsCount;
		public boolean isCollection;
		public int dishPrice;
		public List<String> dishPicturesUrl;
	}
}

/*
 * Response model listing favourite dishes. Each entry pairs a favoriteId with the dish's id, name,
 * counts, price, isNew flag, pictures and labels.
 */
package com.melvono.cook.network.entity;

import java.util.List;

public class FoodCollectEntity extends BaseResponseEntity {
	public List<FoodSCEntity> result;

	public class FoodSCEntity {
		public int favoriteId;
		public int dishId;
		public String dishName;
		public int commentValue;
		public int commentsCount;
		public int eatCount;
		public int dishPrice;
		public boolean isNew;
		public List<String> dishPicturesUrl;
		public List<String> dishLabels;
	}
}

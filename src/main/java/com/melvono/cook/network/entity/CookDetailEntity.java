/*
 * Response model for one cook. Result holds the cook's profile, rating, counts, collection flag
 * and picture URLs, plus the cook's dishes with their prices, counts, labels and picture URLs.
 */
package com.melvono.cook.network.entity;

import java.io.Serializable;
import java.util.List;

public class CookDetailEntity extends BaseResponseEntity implements Serializable {
	private static final long serialVersionUID = -982720575429150938L;
	public CookEntity result;

	public class CookEntity implements Serializable {
		private static final long serialVersionUID = -6849242850301479213L;
		public String cookAvatorUrl;
		public String cookBrief;
		public int cookId;
		public String cookName;
		public int commentValue;
		public int eatCount;
		public int commentsCount;
		public boolean isCollection;
		public List<String> cookPics;
		public List<Food2Entity> dishs;
		
		/**
		 * Food2Entity sits two inner levels deep, so serializing one dish also writes its
		 * CookEntity and the CookDetailEntity that encloses it.
		 */
		public class Food2Entity implements Serializable {
			private static final long serialVersionUID = 1L;
			public int dishId;
			public String dishName;
			public int commentValue;
			public int commentsCount;
			public int eatCount;
			public int dishPrice;
			public List<String> dishLabels;
			public List<String> dishPicturesUrl;
		}
	}

}

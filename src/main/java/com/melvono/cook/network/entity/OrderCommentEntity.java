/*
 * Response model whose result lists order comments grouped by cook. Each OrderComment has a time,
 * the cook's avatar and name, and per-dish Comment entries with text, rating, dish name and price.
 */
package com.melvono.cook.network.entity;

import java.io.Serializable;
import java.util.List;

public class OrderCommentEntity extends BaseResponseEntity {
	private static final long serialVersionUID = 7047375476375086364L;
	public List<OrderComment> result;
	
	public static class OrderComment implements Serializable{
		private static final long serialVersionUID = 4469699142560396208L;
		public String commentTime;
		public String cookAvator;
		public String cookName;
		public List<Comment> comments;
	}
	public static class Comment implements Serializable{
		private static final long serialVersionUID = -3266883965616534359L;
		public String comment;
		public int commentValue;
		public String dishName;
		public int dishPrice;
	}
}

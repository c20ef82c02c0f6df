/*
 * Response model whose result carries homeStatus, inventoryType and freightStationId integers
 * beside a list of cooks. Each cook lists dishes using the shared DishListEntity2 type.
 */
package com.melvono.cook.network.entity;

import java.io.Serializable;
import java.util.List;

public class CookListEntity extends BaseResponseEntity {

	private static final long serialVersionUID = -4154994120210881422L;
	
	public CookRusult result;

	/**
	 * CookEntity is a static nested class and can be created on its own, while CookRusult is an
	 * inner class tied to a CookListEntity instance.
	 */
	public static class CookEntity implements Serializable{
		private static final long serialVersionUID = 2700487256113228941L;
		public int cookId;
		public String cookName;
		public int commentValue;
		public String cookAvatorUrl;
		public int eatCount;
		public String cookBrief;
		public int star;
		public boolean isExpand;
		public List<DishListEntity2> dishs;
	}
	
	public class CookRusult implements Serializable{
		private static final long serialVersionUID = -1811529443638745409L;
		public int homeStatus;
		public int inventoryType;
		public int freightStationId;
		public List<CookEntity> cookList;
	}
}

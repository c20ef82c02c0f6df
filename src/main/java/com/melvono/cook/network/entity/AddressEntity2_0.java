/*
 * Response model whose result is a list of saved addresses. Each address has city and district
 * codes and names, contact details, coordinates, a nested x/y position and an isTooFar flag.
 */
package com.melvono.cook.network.entity;

import java.io.Serializable;
import java.util.List;

public class AddressEntity2_0 extends BaseResponseEntity implements Serializable{
	private static final long serialVersionUID = 5721647523737726334L;
	public List<Address1> result;
	/**
	 * Address1 and AddressPosition are inner classes, not static ones, so Java serialization of
	 * either also writes its enclosing instance.
	 */
	public class Address1 implements Serializable{
		private static final long serialVersionUID = -7699163331113188721L;
		public String createTime;
		public String cityCode;
		public String cityName;
		public String districtCode;	
		public String districtName;
		public int userId;	
		public int addressId;	
		public String linkName;
		public String linkTel;
		public String addressName;
		public double longitude ;
		public double latitude ;
		
		public AddressPosition position;
		public class AddressPosition implements Serializable{
			private static final long serialVersionUID = 6203428477422688010L;
			public double x;
			public double y;
		}
		public boolean isTooFar;
	}
}

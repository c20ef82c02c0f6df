/*
 * Response model for a user's coupons. Result holds a couponCount and two lists, valid and invalid
 * coupons, each giving a name, type code, info, total, offsetAmount, use condition, start and end
 * times as strings, code, remark and URL.
 */
package com.melvono.cook.network.entity;

import java.io.Serializable;
import java.util.List;

public class CouponListEntity extends BaseResponseEntity {
	private static final long serialVersionUID = -6299896111876334215L;
	
	public CouponEntity result;
	
	public class CouponEntity implements Serializable {
		private static final long serialVersionUID = 2258855490033540971L;
		
		public int couponCount;
		public List<InValidCoupons> inValidCoupons;
		public List<ValidCoupons> validCoupons;

		/**
		 * Has the same fields as ValidCoupons except updateTime and updateUser, so code that reads
		 * both lists must not expect those two fields here.
		 */
		public class InValidCoupons implements Serializable {
			private static final long serialVersionUID = -2618407739120554715L;

			public int couponId;
			public String couponName;
			public String couponTypeCode;
			public String couponInfo;
			public int couponTotal;
			public int offsetAmount;
			public String useCondition;
			public String expiredStartTime;
			public String expiredEndTime;
			public String couponCode;
			public String remark;
			public String couponUrl;
			public String createTime;
		}
		
		/**
		 * As an inner class, ValidCoupons is serialized together with its enclosing CouponEntity
		 * and, through it, the CouponListEntity.
		 */
		public class ValidCoupons implements Serializable {
			private static final long serialVersionUID = 4374351872941606956L;
			
			public int couponId;
			public String couponName;
			public String couponTypeCode;
			public String couponInfo;
			public int couponTotal;
			public int offsetAmount;
			public String useCondition;
			public String expiredStartTime;
			public String expiredEndTime;
			public String couponCode;
			public String remark;
			public String couponUrl;
			public String createTime;
			public String updateTime;
			public int updateUser;
		}
	}
}

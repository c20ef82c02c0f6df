/*
 * Response to order creation. Result carries the numeric orderId, the orderNum string,
 * paymentAmount as an int and a Payment object from the domain package.
 */
package com.melvono.cook.network.entity;

import com.melvono.cook.domain.Payment;

import java.io.Serializable;

public class CreatOrderResponse extends BaseResponseEntity {
	private static final long serialVersionUID = -4515230763350608871L;

	public CreatOrder result;

	public static class CreatOrder implements Serializable {

		private static final long serialVersionUID = -3434360707587541451L;
		public int orderId;
		public String orderNum;
		public int paymentAmount;
		public Payment payment;
	}

}

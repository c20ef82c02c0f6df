/*
 * Response model whose result is a single OrderDetailEntity object.
 */
package com.melvono.cook.network.entity;

public class GetOrderDetailEntity extends BaseResponseEntity {
	private static final long serialVersionUID = -8754078273014845833L;
	public OrderDetailEntity result;
}

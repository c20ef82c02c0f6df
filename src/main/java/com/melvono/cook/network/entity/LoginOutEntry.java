/*
 * Response model with no fields beyond BaseResponseEntity; its constructor only calls super().
 */
package com.melvono.cook.network.entity;

public class LoginOutEntry extends BaseResponseEntity {

	public LoginOutEntry() {
		super();
	}

}

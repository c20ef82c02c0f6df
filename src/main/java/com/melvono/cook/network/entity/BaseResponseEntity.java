/*
 * Holds the code and message shared by response bodies. The fields are public and also readable
 * through getters, with no setters.
 */
package com.melvono.cook.network.entity;

import java.io.Serializable;

/**
 * Common part of every 2.0 response: {"code":200,"message":"...","result":...}.
 */
public class BaseResponseEntity implements Serializable {

	/**
	 * Explicit version ID, so subclasses' serialized forms stay compatible while the base fields
	 * keep their names and types.
	 */
	private static final long serialVersionUID = 3291857032462150117L;

	public int code;
	public String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}

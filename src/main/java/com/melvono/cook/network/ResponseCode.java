package com.melvono.cook.network;

/**
 * 业务层返回码
 * 
 */
public final class ResponseCode {

	/**
	 * 业务成功返回码
	 */
	public static final int S_200 = 200;

	/**
	 * 业务失败
	 */
	public static final int E_500 = 500;

	/**
	 * 返回数据异常
	 */
	public static final int E_101 = 101;
}

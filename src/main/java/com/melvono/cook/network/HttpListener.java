/*
 * Callback pair: success receives the raw response text, and error receives the exception with
 * related content.
 */
package com.melvono.cook.network;

public interface HttpListener {

	public void success(String responseData);
	public void error(Exception e, String content);
}

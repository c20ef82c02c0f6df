package com.melvono.cook.network;

/**
 * One request for Sender: URL, HTTP method, JSON body and the token sent as ACCESS-TOKEN.
 */
public class HttpBaseRequest {

	private String url;
	/**
	 * Defaults to GET unless setMethod is called.
	 */
	private String method = "GET";
	/**
	 * The access token and the temporary token share this field, so whichever was set last is
	 * sent.
	 */
	private String accessToken;
	private String requestParams;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * The temporary token of a registration goes in the same ACCESS-TOKEN header.
	 */
	public void setTempToken(String tempToken) {
		this.accessToken = tempToken;
	}

	public String getRequestParams() {
		return requestParams;
	}

	public void setRequestParams(String requestParams) {
		this.requestParams = requestParams;
	}
}

/*
 * Checked exception that carries a string error code beside the message. Only the (code, message)
 * constructor sets the code, so the other constructors leave getErrorCode returning null until
 * setErrorCode is called.
 */
package com.melvono.cook.network;

/**
 * 返回异常
 * 
 */
public class ResponseException extends Exception {

	private static final long serialVersionUID = -581245130543307585L;

	// 错误码
	private String errorCode;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public ResponseException() {
		super();
	}

	public ResponseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ResponseException(String code, String detailMessage) {
		super(detailMessage);
		this.errorCode = code;
	}

	public ResponseException(Throwable throwable) {
		super(throwable);
	}

}

/*
 * Serializable holder of Alipay and WeChat Pay settings as public string fields with no methods;
 * it mirrors the settings in PaymentEntity but has no body, and nothing here checks or fills any
 * value.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

public class Payment implements Serializable {

	private static final long serialVersionUID = 1324225696508692299L;

	/**
	 * 支付宝：商品名称
	 */
	public String subject;
	
	/**
	 * 支付宝：合作者身份ID
	 */
	public String alipayPartnerID;
	/**
	 * 支付宝：商家收款账号
	 */
	public String alipaySeller;
	/**
	 * 支付宝：服务器通知的回调地址
	 */
	public String alipayNotifyUrl;
	
	/**
	 * 支付宝：签名私钥
	 */
	public String alipayPrivateKey;
	/**
	 * 支付宝：公钥
	 */
	public String alipayPublicKey;
	
	/**
	 * 微信：AppID
	 */
	public String wechatAppID;
	/**
	 * 微信：AppKey
	 */
	public String wechatAppKey;
	/**
	 * 微信：商家商户ID
	 */
	public String wechatMerchantID;
	/**
	 * 微信：服务器通知的回调地址
	 */
	public String wechatNotifyUrl;
	
	
}

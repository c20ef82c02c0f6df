/*
 * Serializable bean carrying a payment subject and body plus the Alipay and WeChat Pay settings
 * that Payment keeps in public fields, here held privately behind getter and setter pairs. Each
 * accessor only reads or assigns its own field, so unset values stay null and no format or
 * presence check happens here.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

public class PaymentEntity implements Serializable{
	
	/**
	 * Fixed at 1L; altering it breaks deserializing instances written with the old value.
	 */
	private static final long serialVersionUID = 1L;
	
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getAlipayPartnerID() {
		return alipayPartnerID;
	}
	public void setAlipayPartnerID(String alipayPartnerID) {
		this.alipayPartnerID = alipayPartnerID;
	}
	public String getAlipayPrivateKey() {
		return alipayPrivateKey;
	}
	public void setAlipayPrivateKey(String alipayPrivateKey) {
		this.alipayPrivateKey = alipayPrivateKey;
	}
	public String getAlipaySeller() {
		return alipaySeller;
	}
	public void setAlipaySeller(String alipaySeller) {
		this.alipaySeller = alipaySeller;
	}
	public String getAlipayNotifyUrl() {
		return alipayNotifyUrl;
	}
	public void setAlipayNotifyUrl(String alipayNotifyUrl) {
		this.alipayNotifyUrl = alipayNotifyUrl;
	}
	public String getWechatAppKey() {
		return wechatAppKey;
	}
	public void setWechatAppKey(String wechatAppKey) {
		this.wechatAppKey = wechatAppKey;
	}
	public String getWechatAppID() {
		return wechatAppID;
	}
	public void setWechatAppID(String wechatAppID) {
		this.wechatAppID = wechatAppID;
	}
	public String getWechatMerchantID() {
		return wechatMerchantID;
	}
	public void setWechatMerchantID(String wechatMerchantID) {
		this.wechatMerchantID = wechatMerchantID;
	}
	public String getWechatNotifyUrl() {
		return wechatNotifyUrl;
	}
	public void setWechatNotifyUrl(String wechatNotifyUrl) {
		this.wechatNotifyUrl = wechatNotifyUrl;
	}
	private String subject;
	private String body;
	private String alipayPartnerID;
	/**
	 * Kept as a plain string; since the class is Serializable, serializing an instance writes this
	 * key out with the other fields.
	 */
	private String alipayPrivateKey;
	private String alipaySeller;
	private String alipayNotifyUrl;
	
	/**
	 * The WeChat settings are independent of the Alipay group; nothing here requires either group
	 * to be filled.
	 */
	private String wechatAppKey;
	private String wechatAppID;
	private String wechatMerchantID;
	private String wechatNotifyUrl;

	
}

/*
 * Holds the user's phone, nickname, avatar URL, balance, ID, age and sex, each with its own setter
 * and getter. It is Serializable with a fixed version ID, so stored or passed copies stay readable
 * while the fields keep their names and types.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

/**
 * The user as the login answer carries it.
 */
public class UserEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mobilePhone;
	private String nickName;
	private String avatorUrl;
	/**
	 * A float, so decimal balances may not be exact. For example 0.1f is stored as the nearest
	 * binary value, and sums can show rounding.
	 */
	private float accountBalance;
	private int userID;
	private int age;
	/**
	 * A plain int code. No values are defined or checked here.
	 */
	private int sex;

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setAvatorUrl(String avatorUrl) {
		this.avatorUrl = avatorUrl;
	}

	public void setAccountBalance(float accountBalance) {
		this.accountBalance = accountBalance;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatorUrl() {
		return avatorUrl;
	}

	public float getAccountBalance() {
		return accountBalance;
	}

	public int getUserID() {
		return userID;
	}

	public int getAge() {
		return age;
	}

	public int getSex() {
		return sex;
	}
}

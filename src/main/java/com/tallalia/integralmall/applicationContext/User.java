/*
 * Holds the signed-in user's profile, current location and a lazily created request thread pool in
 * one shared object. getInstance creates it on first use, and because instance is public, setting
 * it to null makes the next call start a fresh user. String fields start empty except uId, which
 * starts null, as do location and the pool.
 */
package com.tallalia.integralmall.applicationContext;

import com.amap.api.location.AMapLocation;
import com.tallalia.integralmall.network.MyThreedPool;

/**
 * 当前用户(单例): 登录信息、定位、请求线程池
 */
public class User {

	/** 为 null 时下次 getInstance 重新创建 */
	public static User instance = null;

	/** 用户id, null 表示未登录 */
	public String uId = null;
	public String nickname = "";
	String email = "";
	String mobileNumber = "";
	String username = "";
	String integral = "";
	/**
	 * False until setVip is called.
	 */
	boolean isVip;
	String vipPoint = "";
	String total_integral = "";
	String address = "";
	String pay_password = "";
	// 当前定位
	AMapLocation location;
	// 请求线程池
	MyThreedPool myThreedPool;

	/**
	 * Synchronized on the class, so two threads calling it together cannot each build a separate
	 * User.
	 */
	public static synchronized User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}

	/**
	 * Creates the pool on the first call and returns that same one afterwards; synchronized on
	 * this User, so concurrent callers share one pool. A new User made by getInstance gets its own
	 * new pool.
	 */
	public synchronized MyThreedPool getMyThreedPool() {
		if (myThreedPool == null) {
			myThreedPool = new MyThreedPool();
		}
		return myThreedPool;
	}

	/** 准备请求线程池 */
	public void setHttpClient() {
		// The returned pool is discarded; the call only makes sure it exists.
		getMyThreedPool();
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public boolean getisVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public void setVipPoint(String vipPoint) {
		this.vipPoint = vipPoint;
	}

	public void setTotal_integral(String total_integral) {
		this.total_integral = total_integral;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPay_password(String pay_password) {
		this.pay_password = pay_password;
	}

	public AMapLocation getLocation() {
		return location;
	}

	public void setLocation(AMapLocation location) {
		this.location = location;
	}
}

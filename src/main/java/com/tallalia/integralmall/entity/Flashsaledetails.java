/*
 * Extends BaseGoodsDetailed with one discount_price string, which stays empty until
 * setDiscount_price assigns it.
 */
package com.tallalia.integralmall.entity;

public class Flashsaledetails extends BaseGoodsDetailed{

	String discount_price = "";

	public String getDiscount_price() {
		return discount_price;
	}

	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}

}

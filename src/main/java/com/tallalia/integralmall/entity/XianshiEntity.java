/*
 * Holds one goods item with an ordinary price and a promotion price, plus its id, name,
 * description and an image string, all read from a JSON object. The fields have no default value,
 * so a missing key leaves the matching getter returning null.
 */
package com.tallalia.integralmall.entity;

import org.json.JSONObject;

public class XianshiEntity {

	String GoodsId;
	String Name;
	String Description;
	String Price;
	String PromotionPrice;
	String LogImg;

	/**
	 * Prices stay as the text optString renders. A numeric JSON price such as 12.5 becomes "12.5",
	 * and a JSON null becomes the string "null".
	 */
	public XianshiEntity(JSONObject jsonObject) {

		if (jsonObject.has("GoodsId")) {
			this.GoodsId = jsonObject.optString("GoodsId");
		}
		if (jsonObject.has("Name")) {
			this.Name = jsonObject.optString("Name");
		}
		if (jsonObject.has("Description")) {
			this.Description = jsonObject.optString("Description");
		}
		if (jsonObject.has("Price")) {
			this.Price = jsonObject.optString("Price");
		}
		if (jsonObject.has("PromotionPrice")) {
			this.PromotionPrice = jsonObject.optString("PromotionPrice");
		}
		if (jsonObject.has("LogImg")) {
			this.LogImg = jsonObject.optString("LogImg");
		}

	}

	public String getGoodsId() {
		return GoodsId;
	}

	public void setGoodsId(String goodsId) {
		GoodsId = goodsId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getPromotionPrice() {
		return PromotionPrice;
	}

	public void setPromotionPrice(String promotionPrice) {
		PromotionPrice = promotionPrice;
	}

	public String getLogImg() {
		return LogImg;
	}

	public void setLogImg(String logImg) {
		LogImg = logImg;
	}

}

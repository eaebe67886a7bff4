/*
 * Turns one list item from a JSONObject into string fields for goods or store listings, reading
 * only the keys that are present. A missing key leaves most fields null, but IsSale and
 * DiscountPrice start as empty strings. Distance is the one value that is rewritten rather than
 * copied: it becomes a label in metres or kilometres.
 */
package com.tallalia.integralmall.entity;

import org.json.JSONObject;

/**
 * 基本列表类 item
 */
public class BaseListEntity {

	String GoodsId;

	String StoreName;
	String Name;
	String Description;
	String Price;
	String PromotionPrice;
	String LogImg;
	String IsSale = "";
	String Distance;
	String DiscountPrice = "";
	String IsBuy;

	public BaseListEntity(JSONObject mJsonObject) {

		if (mJsonObject.has("StoreName")) {
			StoreName = mJsonObject.optString("StoreName");
		}

		if (mJsonObject.has("GoodsId")) {
			GoodsId = mJsonObject.optString("GoodsId");
		}
		if (mJsonObject.has("Name")) {
			Name = mJsonObject.optString("Name");

		}
		if (mJsonObject.has("Description")) {
			Description = mJsonObject.optString("Description");

		}
		if (mJsonObject.has("Price")) {
			Price = mJsonObject.optString("Price");

		}
		if (mJsonObject.has("PromotionPrice")) {

			PromotionPrice = mJsonObject.optString("PromotionPrice");
		}
		if (mJsonObject.has("LogImg")) {
			LogImg = mJsonObject.optString("LogImg");

		}
		if (mJsonObject.has("IsSale")) {
			IsSale = mJsonObject.optString("IsSale");
		}
		// The test truncates the value to an int, so "1000.9" counts as 1000 and is stored as
		// "1000.9米". A value that is not a number makes Double.parseDouble throw
		// NumberFormatException out of the constructor.
		if (mJsonObject.has("Distance")) {
			// 超过1000米时换算为千米，保留两位小数
			if ((int) Double.parseDouble(mJsonObject.optString("Distance")) > 1000) {
				// For "1534": 1534/1000 gives 1.534, times 100 gives 153.4, Math.round gives 153,
				// and 153/100f gives "1.53千米". For "2000" the result is "2.0千米", because the
				// float's text keeps one decimal place.
				Distance = Math.round((Float.parseFloat(mJsonObject
						.optString("Distance")) / 1000) * 100)
						/ 100f + "千米";
			} else {
				Distance = mJsonObject.optString("Distance") + "米";
			}

		}
		if (mJsonObject.has("DiscountPrice")) {
			DiscountPrice = mJsonObject.optString("DiscountPrice");

		}
		if (mJsonObject.has("IsBuy")) {
			IsBuy = mJsonObject.optString("IsBuy");

		}

	}

	public String getStoreName() {
		return StoreName;
	}

	public void setStoreName(String storeName) {
		StoreName = storeName;
	}

	public String getIsBuy() {
		return IsBuy;
	}

	public void setIsBuy(String isBuy) {
		IsBuy = isBuy;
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

	public String getIsSale() {
		return IsSale;
	}

	public void setIsSale(String isSale) {
		IsSale = isSale;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	public String getDiscountPrice() {
		return DiscountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		DiscountPrice = discountPrice;
	}

}

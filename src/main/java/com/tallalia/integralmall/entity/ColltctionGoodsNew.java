/*
 * Parses one favourited goods record from a JSONObject into eight string fields: id, name,
 * description, price, points, image, favourite time and sales count. Every field starts as an
 * empty string, so a getter returns null only if a setter has stored null.
 */
package com.tallalia.integralmall.entity;

import org.json.JSONObject;

/**
 * 收藏商品实体类
 */
public class ColltctionGoodsNew {

	String GoodsId = "";
	String GoodsName = "";
	String GoodsDescription = "";
	String GoodsPrice = "";
	String GoodsPoints = "";
	String ProductImg = "";
	/**
	 * Stored as received; no date parsing happens here.
	 */
	String FavTime = "";
	String GoodsSaleNum = "";

	/**
	 * Keys are checked one at a time, so a record with only GoodsId and GoodsName leaves the other
	 * six fields empty. Values are kept as the text optString produces, so a numeric GoodsPrice of
	 * 12.5 becomes "12.5".
	 */
	public ColltctionGoodsNew(JSONObject mJsonObject) {

		if (mJsonObject.has("GoodsSaleNum")) {
			GoodsSaleNum = mJsonObject.optString("GoodsSaleNum");
		}
		if (mJsonObject.has("GoodsId")) {
			GoodsId = mJsonObject.optString("GoodsId");
		}
		if (mJsonObject.has("GoodsName")) {
			GoodsName = mJsonObject.optString("GoodsName");
		}
		if (mJsonObject.has("GoodsDescription")) {
			GoodsDescription = mJsonObject.optString("GoodsDescription");
		}
		if (mJsonObject.has("GoodsPrice")) {
			GoodsPrice = mJsonObject.optString("GoodsPrice");
		}
		if (mJsonObject.has("GoodsPoints")) {
			GoodsPoints = mJsonObject.optString("GoodsPoints");
		}
		if (mJsonObject.has("ProductImg")) {
			ProductImg = mJsonObject.optString("ProductImg");
		}
		if (mJsonObject.has("FavTime")) {
			FavTime = mJsonObject.optString("FavTime");

		}

	}

	public String getGoodsSaleNum() {
		return GoodsSaleNum;
	}

	public void setGoodsSaleNum(String goodsSaleNum) {
		GoodsSaleNum = goodsSaleNum;
	}

	public String getGoodsId() {
		return GoodsId;
	}

	public void setGoodsId(String goodsId) {
		GoodsId = goodsId;
	}

	public String getGoodsName() {
		return GoodsName;
	}

	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}

	public String getGoodsDescription() {
		return GoodsDescription;
	}

	public void setGoodsDescription(String goodsDescription) {
		GoodsDescription = goodsDescription;
	}

	public String getGoodsPrice() {
		return GoodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		GoodsPrice = goodsPrice;
	}

	public String getGoodsPoints() {
		return GoodsPoints;
	}

	public void setGoodsPoints(String goodsPoints) {
		GoodsPoints = goodsPoints;
	}

	public String getProductImg() {
		return ProductImg;
	}

	public void setProductImg(String productImg) {
		ProductImg = productImg;
	}

	public String getFavTime() {
		return FavTime;
	}

	public void setFavTime(String favTime) {
		FavTime = favTime;
	}

}

/*
 * Holds one favorited goods item read from a JSON object. Every field starts as an empty string,
 * and the constructor overwrites a field only when its key is present. It uses optString, so
 * numbers and other values arrive as text, and a missing key leaves the default in place rather
 * than failing. The remaining members are plain getters and setters with no checks.
 */
package com.tallalia.integralmall.main.me.Collection;

import org.json.JSONObject;

public class CollectionGoods {
	String goods_id="";
	String goods_description="";
	String goods_points="";
	String goods_price="";
	String goods_pic="";
	String goods_salenum="";
	String dtime="";
	/**
	 * This is the record's own id, separate from goods_id; the delete code in
	 * CollectionGoodsActivity sends goods_id.
	 */
	String id="";
	/**
	 * Unlike the other fields, the name has a fixed non-empty fallback, shown whenever goods_name
	 * is absent.
	 */
	String name="鸡尾酒";
	public CollectionGoods(JSONObject jsonObject){
		if(jsonObject.has("goods_name")){
			name=jsonObject.optString("goods_name");
		}
		if(jsonObject.has("goods_id")){
			goods_id=jsonObject.optString("goods_id");
		}
		if(jsonObject.has("goods_description")){
			goods_description=jsonObject.optString("goods_description");
		}
		if(jsonObject.has("goods_points")){
			goods_points=jsonObject.optString("goods_points");
		}
		if(jsonObject.has("goods_price")){
			goods_price=jsonObject.optString("goods_price");
		}
		// The picture comes from the key pImg, not from a goods_-prefixed key like its neighbours.
		if(jsonObject.has("pImg")){
			goods_pic=jsonObject.optString("pImg");
		}
		if(jsonObject.has("goods_salenum")){
			goods_salenum=jsonObject.optString("goods_salenum");
		}
		if(jsonObject.has("dtime")){
			dtime=jsonObject.optString("dtime");
		}
		if(jsonObject.has("id")){
			id=jsonObject.optString("id");
		}
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_description() {
		return goods_description;
	}
	public void setGoods_description(String goods_description) {
		this.goods_description = goods_description;
	}
	public String getGoods_points() {
		return goods_points;
	}
	public void setGoods_points(String goods_points) {
		this.goods_points = goods_points;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getGoods_pic() {
		return goods_pic;
	}
	public void setGoods_pic(String goods_pic) {
		this.goods_pic = goods_pic;
	}
	public String getGoods_salenum() {
		return goods_salenum;
	}
	public void setGoods_salenum(String goods_salenum) {
		this.goods_salenum = goods_salenum;
	}
	public String getDtime() {
		return dtime;
	}
	public void setDtime(String dtime) {
		this.dtime = dtime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}

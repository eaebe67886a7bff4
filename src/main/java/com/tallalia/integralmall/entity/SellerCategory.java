/*
 * Holds one seller category read from a JSON object: class_name, class_id and parent_class_id
 * become text, mid and pid, and the son value is kept as a raw JSONArray instead of being turned
 * into SellerCategory objects. class_sort, calss_image and calss_recommend are never read from
 * JSON and change only through setters.
 */
package com.tallalia.integralmall.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerCategory {
	
	String text = "";
	String mid = "";
	String pid = "";
	String class_sort = "";
	JSONArray jsonArray;
	String calss_image ="";
	String calss_recommend;
	
	public SellerCategory(){
		
	}
	/**
	 * A key is read only when present, so a missing key keeps the "" default and a missing son
	 * leaves jsonArray null. son is turned into a string and parsed again. A value that is not an
	 * array, JSON null included, is printed and also leaves jsonArray null.
	 */
	public SellerCategory(JSONObject object){
		if (object.has("class_name")) {
			this.text = object.optString("class_name");
		}
		if (object.has("class_id")) {
			this.mid = object.optString("class_id");
		}
		if (object.has("parent_class_id")) {
			this.pid = object.optString("parent_class_id");
		}
		if (object.has("son")) {
			try {
				jsonArray = new JSONArray(object.optString("son"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	
	public String getClass_sort() {
		return class_sort;
	}
	public void setClass_sortString(String string) {
		this.class_sort = string;
	}
	public String getCalss_image() {
		return calss_image;
	}
	public void setCalss_image(String calss_image) {
		this.calss_image = calss_image;
	}
	public String getCalss_recommend() {
		return calss_recommend;
	}
	public void setCalss_recommend(String calss_recommend) {
		this.calss_recommend = calss_recommend;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public JSONArray getJsonArray() {
		return jsonArray;
	}
	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

}

/*
 * Builds a serializable store record from one JSON object of store data, copying each key that is
 * present into a string field. Three values are reshaped on the way: the map coordinates, a
 * comma-separated points instruction split into two parts, and the distance formatted with a unit.
 * Absent keys leave the field defaults: empty strings, "0" for both coordinates, null for score
 * and distance, and 6 for the favourite flag. getImg/setImg and getImgURL/setImgURL share imgURL,
 * and getName/setName and getStorename/setStorename share Storename.
 */
package com.tallalia.integralmall.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerEntity implements Serializable{
	
	String man = "";
	String song = "";
	String imgURL = "";
	String Storename = "";
	String phonenumber = "";
	String time = "";
	String addres = "";
	String type = "";
	 String BusinessHour = "";
	 String StoreDesc = "";
	 String StoreLogo = "";
	 String RebateMultiple = "";
	/**
	 * Kept as text, and "0" whenever the JSON has no map object or that object lacks the matching
	 * key.
	 */
	private String lat="0";
	private String lot="0";
	String StoreId = "";
	String CommentCount = "";
	String StoreLabel = "";
	String StoreScore;
	String Distance;
	int IsFavorite = 6;
	
	public int getIsFavorite() {
		return IsFavorite;
	}
	public void setIsFavorite(int isFavorite) {
		IsFavorite = isFavorite;
	}
	public String getStoreScore() {
		return StoreScore;
	}
	public void setStoreScore(String storeScore) {
		StoreScore = storeScore;
	}
	public String getStoreLabel() {
		return StoreLabel;
	}
	public void setStoreLabel(String storeLabel) {
		StoreLabel = storeLabel;
	}
	public String getStoreId() {
		return StoreId;
	}
	public void setStoreId(String storeId) {
		StoreId = storeId;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	public String getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLot() {
		return lot;
	}
	public void setLot(String lot) {
		this.lot = lot;
	}
	public String getMan() {
		return man;
	}
	public void setMan(String man) {
		this.man = man;
	}
	public String getSong() {
		return song;
	}
	public void setSong(String song) {
		this.song = song;
	}
	public String getImg() {
		return imgURL;
	}
	public void setImg(String img) {
		this.imgURL = img;
	}
	public String getName() {
		return Storename;
	}
	public void setName(String name) {
		this.Storename = name;
	}
	public String getPhonenumber() {
		return phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getAddres() {
		return addres;
	}
	public void setAddres(String addres) {
		this.addres = addres;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	public String getImgURL() {
		return imgURL;
	}
	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}
	public String getStorename() {
		return Storename;
	}
	public void setStorename(String storename) {
		Storename = storename;
	}
	
	

	public String getBusinessHour() {
		return BusinessHour;
	}
	public void setBusinessHour(String businessHour) {
		BusinessHour = businessHour;
	}
	public String getStoreDesc() {
		return StoreDesc;
	}
	public void setStoreDesc(String storeDesc) {
		StoreDesc = storeDesc;
	}
	public String getStoreLogo() {
		return StoreLogo;
	}
	public void setStoreLogo(String storeLogo) {
		StoreLogo = storeLogo;
	}
	public String getRebateMultiple() {
		return RebateMultiple;
	}
	public void setRebateMultiple(String rebateMultiple) {
		RebateMultiple = rebateMultiple;
	}
	
	/**
	 * Throws JSONException when IsFavorite or distance is present but not numeric. A non-numeric
	 * distance fails first in Double.parseDouble, with NumberFormatException.
	 */
	public SellerEntity(JSONObject obj) throws JSONException {
		if (obj.has("map")) {
			JSONObject object = obj.optJSONObject("map");
			// The map's lng value is stored in lot, which getLot returns.
			if (object.has("lng"))
				this.lot = object.optString("lng");
			if (object.has("lat"))
				this.lat = object.optString("lat");
		}
		if(obj.has("StorePointsInstruction")){
			String temp = obj.optString("StorePointsInstruction");
			// The value is split into two comma-separated parts. A lone ",", text without a comma,
			// empty text and the literal "null" that optString returns for JSON null all leave man
			// and song at ""; nothing after the comma leaves song at "".
			if(!temp.equals(",")&&temp.contains(",")&&!temp.equals("null")){
			// The limit -1 keeps trailing empty strings, so parts[1] exists once a comma is
			// present. With "a,b,c" only "a" and "b" are kept.
			String[] parts = temp.split(",", -1);
			this.man = parts[0];
			this.song = parts[1];
			}
		}
		if(obj.has("IsFavorite")){
			this.IsFavorite = obj.getInt("IsFavorite");
		}
		if(obj.has("score")){
			this.StoreScore = obj.optString("score");
		}
		if(obj.has("goods_class_name")){
			this.StoreLabel = obj.optString("goods_class_name");
		}
		if(obj.has("distance")){
			// The metre value is truncated to an int only to choose the unit. For example 1000.9
			// truncates to 1000, which is not above 1000, so it is shown as "1000.9米".
			int dis = (int) Double.parseDouble(obj.optString("distance"));
			// Example: 2345 gives 2345 / 1000 * 100 = 234.5, Math.round gives 235, and / 100.0
			// gives 2.35, shown as "2.35千米". 800 keeps its original text and becomes "800米".
			if(dis>1000){
				// kilometres, rounded to two decimals
				this.Distance = Math.round(obj.getDouble("distance") / 1000 * 100) / 100.0 + "千米";
			}else
				this.Distance = obj.optString("distance")+"米";		
		}
		if(obj.has("comment_sum")){
			this.CommentCount = obj.optString("comment_sum");
		}
		if (obj.has("store_name")) {
			this.Storename = obj.optString("store_name");
		}
		if (obj.has("Telephone")) {
			this.phonenumber = obj.optString("Telephone");
		}
		if (obj.has("StoreAddress")) {
			this.addres = obj.optString("StoreAddress");
		}
		if (obj.has("BusinessHour")) {
			this.BusinessHour = obj.optString("BusinessHour");
		}
		if (obj.has("StorePic")) {
			this.imgURL = obj.optString("StorePic");
		}
		if (obj.has("StoreDesc")) {
			this.StoreDesc = obj.optString("StoreDesc");
		}
		if (obj.has("logo")) {
			this.StoreLogo = obj.optString("logo");
		}
		if (obj.has("RebateMultiple")) {
			this.RebateMultiple = obj.optString("RebateMultiple");
		}
		if(obj.has("store_id")){
			this.StoreId = obj.optString("store_id");
		}

	}
}

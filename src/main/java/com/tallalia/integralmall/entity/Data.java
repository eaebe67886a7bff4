/*
 * A Serializable home-carousel item read from a JSONObject, holding a title and a MainTmg string.
 */
package com.tallalia.integralmall.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 首页轮播广告--实体类
 */
public class Data implements Serializable {

	String Title = "";
	/**
	 * Unlike Title, this field has no default, so it stays null when the MainTmg key is absent.
	 */
	String MainTmg;

	public Data(JSONObject mJsonObject) {

		if (mJsonObject.has("Title")) {
			Title = mJsonObject.optString("Title");
		}
		if (mJsonObject.has("MainTmg")) {
			MainTmg = mJsonObject.optString("MainTmg");

		}

	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getMainTmg() {
		return MainTmg;
	}

	public void setMainTmg(String mainTmg) {
		MainTmg = mainTmg;
	}

}

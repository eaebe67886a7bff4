/*
 * Holds a template id and title read from a JSON object's TempId and Title keys; a missing key
 * leaves that field as an empty string.
 */
package com.tallalia.integralmall.entity;

import org.json.JSONObject;

public class Templet {
	String templetId = "";
	String title = "";
	
	
	public Templet(JSONObject object) {
		if (object.has("TempId")) {
			this.templetId = object.optString("TempId");
		}
		if (object.has("Title")) {
			this.title = object.optString("Title");
		}
	}


	public String gettempletId() {
		return templetId;
	}


	public void settempletId(String templet) {
		this.templetId = templet;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}
	
}

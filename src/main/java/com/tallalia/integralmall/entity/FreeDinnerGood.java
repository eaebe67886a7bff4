/*
 * Extends BaseGoodsDetailed with an int state, kept through a getter and a setter.
 */
package com.tallalia.integralmall.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeDinnerGood extends BaseGoodsDetailed {

	/**
	 * Defaults to 0 until setState runs.
	 */
	int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		try {
			new JSONObject("").getJSONObject("").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

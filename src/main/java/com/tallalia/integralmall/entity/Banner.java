/*
 * Holds a banner's default content and goto URL. Both start as empty strings and change only
 * through the setters.
 */
package com.tallalia.integralmall.entity;

public class Banner {

	String default_content = "";
	String gotoUrl = "";

	public String getDefault_content() {
		return default_content;
	}

	public void setDefault_content(String default_content) {
		this.default_content = default_content;
	}

	public String getGotoUrl() {
		return gotoUrl;
	}

	public void setGotoUrl(String gotoUrl) {
		this.gotoUrl = gotoUrl;
	}

}

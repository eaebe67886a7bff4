/*
 * Holds a single default_content string, which stays empty until setDefault_content replaces it.
 */
package com.tallalia.integralmall.entity;

public class FreeDinner {
	String default_content = "";

	public String getDefault_content() {
		return default_content;
	}

	public void setDefault_content(String default_content) {
		this.default_content = default_content;
	}

}

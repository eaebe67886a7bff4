/*
 * Returns Constant.URL, the same address that HttpClienthelper sends to.
 */
package com.tallalia.integralmall.staticClass;

import com.tallalia.integralmall.Constant;

public class IpAddress {

	/** 服务器地址 */
	public static String getServerUrl() {
		return Constant.URL;
	}
}

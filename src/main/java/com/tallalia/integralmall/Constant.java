/*
 * Holds the API endpoint string as a shared static constant.
 */
package com.tallalia.integralmall;

public class Constant {

	public static final String URL = "http://mall.example/api/index.php";

}

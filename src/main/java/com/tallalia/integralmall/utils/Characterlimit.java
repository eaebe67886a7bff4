/*
 * Checks that a password is 6 to 16 ASCII letters or digits, showing a toast and returning false
 * otherwise.
 */
package com.tallalia.integralmall.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 密码格式: 6-16位字母或数字
 */
public class Characterlimit {

	public static boolean decideStringType(String password, Context context) {
		// matches tests the whole string, so "abc12" fails on length.
		if (!password.matches("[a-zA-Z0-9]{6,16}")) {
			Toast.makeText(context, "密码须为6-16位字母或数字", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}

package com.tallalia.integralmall.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 密码格式: 6-16位字母或数字
 */
public class Characterlimit {

	public static boolean decideStringType(String password, Context context) {
		if (password.length() < 6 || password.length() > 16) {
			Toast.makeText(context, "密码长度为6-16位", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!password.matches("[a-zA-Z0-9]+")) {
			Toast.makeText(context, "密码只能由字母和数字组成", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}

/*
 * Writes error and info messages to Android's log under one fixed tag.
 */
package com.tallalia.integralmall.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	private static final String TAG = "integralmall";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}

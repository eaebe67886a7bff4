/*
 * Wraps a ProgressDialog with a fixed loading message. dismis closes it only while it is showing,
 * so calling it twice or before show does nothing.
 */
package com.tallalia.integralmall.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度条
 */
public class MyProgressDialog {

	public ProgressDialog progressDialog;

	public MyProgressDialog(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中...");
	}

	public void show() {
		progressDialog.show();
	}

	public void dismis() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}

/*
 * Builds AlertDialogs for one Context. dialog and showdialog(key) show one-off message boxes.
 * buildDialog, customDiolo and customDiologOnlickdo store their dialog in alertDialog, and
 * showdialog(), dimidialog and getAlertDialog act on that stored dialog. One of those three must
 * therefore run first.
 */
package com.tallalia.integralmall.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 弹出框
 */
public class Alldialog {

	Context context;
	AlertDialog alertDialog;

	public Alldialog(Context context) {
		this.context = context;
	}

	/** 提示框,只有确定按钮 */
	public void dialog(String title, String message) {
		// A null listener makes the button simply close the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/** 预设的提示 */
	public void showdialog(String key) {
		// Keys not listed here show nothing.
		if (key.equals("notnull")) {
			dialog("提示", "用户名或密码不能为空");
		} else if (key.equals("bingding")) {
			dialog("提示", "绑定功能暂未开放");
		} else if (key.equals("noinfo")) {
			dialog("提示", "暂无交易记录");
		}
	}

	/** 用自定义布局建弹出框(按钮在布局里) */
	public void buildDialog(View view) {
		alertDialog = new AlertDialog.Builder(context).setView(view).create();
	}

	public void showdialog() {
		alertDialog.show();
	}

	public void dimidialog() {
		alertDialog.dismiss();
	}

	/** 弹出框 取消或者确定,内容为自定义布局 */
	public void customDiolo(View view, DialogInterface.OnClickListener onClickListener, String title) {
		// Each call replaces alertDialog, so dimidialog afterwards closes only the most recent
		// dialog.
		alertDialog = new AlertDialog.Builder(context).setTitle(title).setView(view)
				.setPositiveButton("确定", onClickListener).setNegativeButton("取消", null).create();
		alertDialog.show();
	}

	/** 弹出框 取消或者确定,内容为提示文字 */
	public void customDiologOnlickdo(DialogInterface.OnClickListener onClickListener, String message) {
		alertDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", onClickListener).setNegativeButton("取消", null).create();
		alertDialog.show();
	}

	public AlertDialog getAlertDialog() {
		return alertDialog;
	}
}

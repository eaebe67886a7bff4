/*
 * Wraps a DatePickerDialog that opens on the date this object was built and hands the picked date,
 * with a caller-supplied tag, to an IGettime callback. The constructor reads today's year, month
 * and day once. getMonth adds one to the zero-based Calendar month. showpicker passes the
 * zero-based value straight to the dialog, and the callback also receives a zero-based month.
 */
package com.tallalia.integralmall.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.tallalia.integralmall.myinterface.IGettime;

import java.util.Calendar;

/**
 * 日期选择框,选好后回调 IGettime.gettime(年, 月(从0开始), 日, 标记)
 */
public class TimeDialong {

	Context context;
	IGettime iGettime;
	/**
	 * These are set once in the constructor and never updated, so every dialog opens on the
	 * construction date, not on the last date picked.
	 */
	int year, month, day;

	public TimeDialong(Context context, IGettime iGettime) {
		this.context = context;
		this.iGettime = iGettime;
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getYear() {
		return year;
	}

	/** 当前月份(从1开始) */
	public int getMonth() {
		return month + 1;
	}

	public int getDay() {
		return day;
	}

	/** starorend: "start" 开始时间, "end" 结束时间 */
	public void showpicker(final String starorend) {
		// A new dialog is built on every call, and the final tag is captured so the listener can
		// report whether the start or the end was picked.
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				iGettime.gettime(year, monthOfYear, dayOfMonth, starorend);
			}
		}, year, month, day).show();
	}
}

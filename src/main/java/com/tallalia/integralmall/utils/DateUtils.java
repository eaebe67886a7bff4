/*
 * Converts Unix timestamps in seconds to a Date, or to "yyyy-MM-dd HH:mm" text in the default time
 * zone.
 */
package com.tallalia.integralmall.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳(秒)转换
 */
public class DateUtils {

	/** 时间戳(秒)转成 yyyy-MM-dd HH:mm, 不是数字时原样返回 */
	public static String timestampToDate(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timestampToms(time));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	/** 时间戳(秒)转成 Date */
	public static Date timestampToms(String time) {
		// Seconds times 1000 gives milliseconds; non-numeric text throws NumberFormatException.
		return new Date(Long.parseLong(time) * 1000);
	}
}

/*
 * Formats a seconds timestamp as "yyyy/MM/dd HH:mm" through DateUtils.timestampToms, and returns
 * non-numeric input unchanged.
 */
package com.tallalia.integralmall.utils;

import java.text.SimpleDateFormat;

/**
 * 将时间戳(秒)转换成时间 yyyy/MM/dd HH:mm
 */
public class Date_U {

	public String times(String time) {
		try {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(DateUtils.timestampToms(time));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}

/*
 * Callback through which a chosen year, month and day are handed back.
 */
package com.tallalia.integralmall.myinterface;

/**
 * 选择日期的回调, yearmoth 从0开始, starorend 为 "start" 或 "end"
 */
public interface IGettime {
	void gettime(int year, int yearmoth, int day, String starorend);
}

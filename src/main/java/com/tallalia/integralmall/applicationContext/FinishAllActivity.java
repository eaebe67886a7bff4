/*
 * Keeps a process-wide list of registered activities so that exit can finish them all at once;
 * getInstance locks the class while it lazily creates the single instance, and the other methods
 * lock that instance.
 */
package com.tallalia.integralmall.applicationContext;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 退出应用：关闭登记过的界面
 */
public class FinishAllActivity {

	private static FinishAllActivity instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized FinishAllActivity getInstance() {
		if (instance == null) {
			instance = new FinishAllActivity();
		}
		return instance;
	}

	/** 登记界面，退出时关闭 */
	public synchronized void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭登记的所有界面 */
	public synchronized void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing after the loop drops the references, so a later exit only finishes activities
		// added after this one.
		activityList.clear();
	}
}

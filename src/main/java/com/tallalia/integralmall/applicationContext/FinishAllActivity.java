package com.tallalia.integralmall.applicationContext;

import android.os.Process;

/**
 * 退出应用
 */
public class FinishAllActivity {

	private static FinishAllActivity instance;

	public static synchronized FinishAllActivity getInstance() {
		if (instance == null) {
			instance = new FinishAllActivity();
		}
		return instance;
	}

	/** 结束应用进程 */
	public void exit() {
		Process.killProcess(Process.myPid());
	}
}

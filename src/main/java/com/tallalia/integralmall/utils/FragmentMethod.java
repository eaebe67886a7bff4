/*
 * Static helpers that each open and commit their own FragmentTransaction: add a fragment to a
 * container, hide every fragment in a list, or show one. Calling hideFragment and then show makes
 * two commits, applied in that order.
 */
package com.tallalia.integralmall.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Fragment 的添加、隐藏、显示
 */
public class FragmentMethod {

	public static void add(int id, Fragment fragment, FragmentManager fm) {
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.add(id, fragment);
		fragmentTransaction.commit();
	}

	public static void hideFragment(ArrayList<Fragment> list, FragmentManager fm) {
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			// All hides go into one transaction, so the whole list changes in a single commit; an
			// empty list commits an empty transaction.
			fragmentTransaction.hide(list.get(i));
		}
		fragmentTransaction.commit();
	}

	public static void show(FragmentManager fm, Fragment fragment) {
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.show(fragment);
		fragmentTransaction.commit();
	}
}

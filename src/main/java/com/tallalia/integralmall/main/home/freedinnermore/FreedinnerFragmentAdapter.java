package com.tallalia.integralmall.main.home.freedinnermore;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.tallalia.integralmall.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 霸王餐各场次的 ViewPager 适配器
 */
public class FreedinnerFragmentAdapter extends MyFragmentPagerAdapter {

	public FreedinnerFragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm, list);
	}
}

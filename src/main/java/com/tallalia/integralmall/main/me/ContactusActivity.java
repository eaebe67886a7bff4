/*
 * Contact-us page: getLayoutId supplies the layout to BaseActivity, and onCreate passes the back
 * row id to back, whose override only calls the BaseActivity version.
 */
package com.tallalia.integralmall.main.me;

import android.os.Bundle;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.viewinject.BaseActivity;

public class ContactusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		back(R.id.back_re);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_contactus;
	}

	@Override
	public void back(int id) {
		super.back(id);
	}
}

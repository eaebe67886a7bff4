/*
 * Shows the binding screen: onCreate inflates the layout, then initid finds the phone field and
 * gives one shared listener to the back row and the bind button. Tapping back closes the screen.
 * Tapping bind opens an Alldialog with the "bingding" key, and the typed phone number is not read
 * here.
 */
package com.tallalia.integralmall.main.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.utils.Alldialog;

public class BingdingActivity extends Activity {
	EditText phonenumber_edt;
	TextView getcode_txt, bingding_txt;
	private RelativeLayout back_re;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bingding);
		initid();
	}

	private void initid() {
		Lisener lisener = new Lisener();
		phonenumber_edt = (EditText) findViewById(R.id.phonenumber_edt);
		bingding_txt = (TextView) findViewById(R.id.bingding_txt);
		bingding_txt.setOnClickListener(lisener);
		back_re = (RelativeLayout) findViewById(R.id.back_re);
		back_re.setOnClickListener(lisener);
	}

	private void update() {

	}

	/**
	 * One instance serves both views and picks the action from the clicked view's id; a view it
	 * does not match reaches the default branch and does nothing.
	 */
	class Lisener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_re:
				finish();
				break;

			case R.id.bingding_txt:

				new Alldialog(BingdingActivity.this).showdialog("bingding");
				break;
			default:
				break;
			}
		}

	}
}

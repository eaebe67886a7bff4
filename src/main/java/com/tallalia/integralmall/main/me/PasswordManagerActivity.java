/*
 * Password-management menu: initid binds four rows to one listener. The back row closes the
 * screen. Each of the other three opens VerificationPhoneActivity with a "nextActivity" extra
 * naming the action: change payment password, change login password, or reset login password. It
 * then finishes this screen, so this menu is already gone from the back stack when the user
 * returns from verification.
 */
package com.tallalia.integralmall.main.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.useraction.VerificationPhoneActivity;

/**
 * 密码管理界面
 */
public class PasswordManagerActivity extends Activity {
	/**
	 * All four rows are looked up in initid and must exist in activity_passwordmanager, because
	 * setOnClickListener is called on each result.
	 */
	RelativeLayout back_re, update_pay_re, update_log_re, resetloginpassword_re;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwordmanager);
		initid();
	}

	private void initid() {
		Lisner lisner = new Lisner();
		back_re = (RelativeLayout) findViewById(R.id.back_re);
		update_pay_re = (RelativeLayout) findViewById(R.id.update_pay_re);
		update_log_re = (RelativeLayout) findViewById(R.id.update_log_re);
		resetloginpassword_re = (RelativeLayout) findViewById(R.id.resetloginpassword_re);
		resetloginpassword_re.setOnClickListener(lisner);
		update_log_re.setOnClickListener(lisner);
		update_pay_re.setOnClickListener(lisner);
		back_re.setOnClickListener(lisner);
	}

	/**
	 * One listener instance serves all four rows and chooses the action from the clicked view's
	 * id.
	 */
	class Lisner implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_re:
				finish();
				break;

			case R.id.update_pay_re:
				// The three navigation branches build a fresh Intent and Bundle each time and
				// differ only in the label stored under "nextActivity".
				Intent intent = new Intent(PasswordManagerActivity.this,
						VerificationPhoneActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("nextActivity", "更改支付密码");
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;

			case R.id.update_log_re:

				Intent logIntent = new Intent(PasswordManagerActivity.this,
						VerificationPhoneActivity.class);
				Bundle logBundle = new Bundle();
				logBundle.putString("nextActivity", "更改登录密码");
				logIntent.putExtras(logBundle);
				startActivity(logIntent);
				finish();

				break;

			case R.id.resetloginpassword_re:
				Intent resetloginIntent = new Intent(
						PasswordManagerActivity.this,
						VerificationPhoneActivity.class);
				Bundle resetloginBundle = new Bundle();
				resetloginBundle.putString("nextActivity", "重置登录密码");
				resetloginIntent.putExtras(resetloginBundle);
				startActivity(resetloginIntent);
				finish();
				break;

			default:
				break;
			}
		}
	}

}

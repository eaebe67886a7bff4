/*
 * Resets the login password for the phone number passed in the "phoneNumber" extra. The submit
 * button checks that both entries match after trimming and removing spaces, and that
 * Characterlimit.decideStringType accepts them; UpdatePassword then queues a "reset_pw" POST on
 * the thread pool held by User. The reply reaches gethttpresult, which forwards the raw JSON
 * through handler, so parsing and toasts run on the UI thread that created it. On code 1 it
 * empties the stored user id, saves the new password under "user" preferences and closes.
 */
package com.tallalia.integralmall.main.me;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.utils.Characterlimit;
import com.tallalia.integralmall.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置登录密码
 */
public class ResetLoginPasswordActivity extends Activity implements
		IHttpResult {
	EditText password_edt, againpassword_edt;
	TextView register_txt, title_txt;
	RelativeLayout back_re, username_re;
	MyThreedPool myThreedPool;
	int index;
	HttpClienthelper httpClienthelper;
	String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		myThreedPool = User.getInstance().getMyThreedPool();
		// Without this extra, phoneNumber stays null, and that null is what UpdatePassword puts
		// under "mobile".
		if (getIntent().hasExtra("phoneNumber"))
			phoneNumber = getIntent().getStringExtra("phoneNumber");
		initid();
	}

	private void initid() {
		back_re = (RelativeLayout) findViewById(R.id.back_re);
		back_re.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		password_edt = (EditText) findViewById(R.id.password_edt);
		againpassword_edt = (EditText) findViewById(R.id.againpassword_edt);
		register_txt = (TextView) findViewById(R.id.register_txt);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("重置登录密码");
		register_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both entries are trimmed and stripped of every space before comparing, so "ab
				// 12" and "ab12" count as equal; the type check then runs on the stripped first
				// entry.
				if (password_edt.getText().toString().trim().replace(" ", "")
						.equals(againpassword_edt.getText().toString().trim()
								.replace(" ", ""))) {
					// When decideStringType returns false, no request is sent and the click ends
					// here.
					if (Characterlimit.decideStringType(password_edt.getText()
							.toString().trim().replace(" ", ""), ResetLoginPasswordActivity.this))
						UpdatePassword();
				} else
					Toast.makeText(ResetLoginPasswordActivity.this,
							"两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Each call builds a new helper with act=member, op=reset_pw, the phone number and the trimmed
	 * second entry, registers this activity as listener and queues it; repeated taps queue
	 * repeated requests.
	 */
	private void UpdatePassword() {
		HttpClienthelper httpClienthelper = new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "reset_pw");
		httpClienthelper.map.put("mobile", phoneNumber);
		httpClienthelper.map.put("newpw", againpassword_edt.getText()
				.toString().trim());
		httpClienthelper.setListener(this);
		httpClienthelper.setRequestmode("post1");
		httpClienthelper.settimeout(5);
		myThreedPool.EntryQueue(httpClienthelper);
	}

	@Override
	public void gethttpresult(String jsonstring, int stucode) {
		// what=0 is the only case handler acts on; the reply text travels in obj.
		Message message = new Message();
		message.what = 0;
		message.obj = jsonstring;
		LogUtil.e("ResetLoginPasswordActivity json ----- > " + jsonstring);
		handler.sendMessage(message);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Every backslash is removed before parsing, so a reply such as {\"code\":1}
				// becomes {"code":1} and parses as plain JSON.
				String json = msg.obj.toString().replace("\\", "");
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code")) {
						// optInt returns 0 for a non-numeric code, so only a code equal to 1 is
						// success; any other code shows the fixed failure text, but only if the
						// reply also has "msg".
						if (jsonObject.optInt("code") == 1) {
							Toast.makeText(ResetLoginPasswordActivity.this,
									"登录密码重置成功", Toast.LENGTH_SHORT).show();
							// After this, the session user id is an empty string rather than null.
							User.getInstance().setuId("");
							finish();
							SharedPreferences sharedPreferences = getSharedPreferences(
									"user", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							// The saved value is read from againpassword_edt when the reply
							// arrives and is only trimmed.
							editor.putString("password", againpassword_edt.getText().toString().trim());
							editor.commit();
							finish();

						} else if (jsonObject.has("msg"))
							Toast.makeText(ResetLoginPasswordActivity.this,
									"登录密码重置失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed replies are only printed; the user sees no message.
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Request errors and timeouts are ignored, so the screen stays open without feedback.
	 */
	@Override
	public void requestException(Exception e) {
	}

	@Override
	public void timeoutNotification() {
	}

}

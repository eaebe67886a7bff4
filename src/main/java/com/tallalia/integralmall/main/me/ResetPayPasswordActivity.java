/*
 * Resets the payment password of the logged-in member. Submit runs the same checks as the login
 * reset: both entries must be equal after removing spaces, and Characterlimit.decideStringType
 * must accept them. UpdatePassword then queues a "reset_pay_pw" POST keyed by User's member id on
 * the shared thread pool. gethttpresult passes the raw reply to handler, which parses it on the UI
 * thread, closes the screen on code 1 and otherwise shows the server's msg.
 */
package com.tallalia.integralmall.main.me;

import android.app.Activity;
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
 * 重置支付密码
 */
public class ResetPayPasswordActivity extends Activity implements IHttpResult {
	EditText password_edt, againpassword_edt;
	TextView submit_txt, title_txt;
	RelativeLayout back_re, username_re;
	/**
	 * Starts as an empty string instead of null and may be replaced by the "phoneNumber" extra,
	 * but the request below identifies the member by uId.
	 */
	private String phoneNumber = "";
	MyThreedPool myThreedPool;
	int index;
	HttpClienthelper httpClienthelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		myThreedPool = User.getInstance().getMyThreedPool();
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
		submit_txt = (TextView) findViewById(R.id.register_txt);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("重置支付密码");
		submit_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Spaces anywhere are removed before comparing, so "ab 12" and "ab12" match; when
				// the type check fails, nothing is sent.
				if (password_edt.getText().toString().trim().replace(" ", "")
						.equals(againpassword_edt.getText().toString().trim()
								.replace(" ", ""))) {
						if(Characterlimit.decideStringType(password_edt.getText()
								.toString().trim().replace(" ", ""), ResetPayPasswordActivity.this))
					UpdatePassword();
				} else
					Toast.makeText(ResetPayPasswordActivity.this,
							"两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Each call queues a new request with act=member, op=reset_pay_pw, member_id from User and
	 * pay_newpw as the trimmed second entry; this activity receives the result.
	 */
	private void UpdatePassword() {
		HttpClienthelper httpClienthelper = new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "reset_pay_pw");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		httpClienthelper.map.put("pay_newpw", againpassword_edt.getText()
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
		LogUtil.e("ResetPayPaw json -----> " + jsonstring);
		handler.sendMessage(message);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Unlike the login reset, the reply is parsed exactly as received, with no
				// backslash removal.
				String json = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A missing or non-numeric code reads as 0 and goes to the failure branch; a
					// failure reply without "msg" shows nothing.
					if (jsonObject.optInt("code") == 1) {
						Toast.makeText(ResetPayPasswordActivity.this,
								"支付密码重置成功", Toast.LENGTH_SHORT).show();
						finish();
					} else if (jsonObject.has("msg"))
						Toast.makeText(ResetPayPasswordActivity.this,
								jsonObject.optString("msg"), Toast.LENGTH_SHORT)
								.show();
				} catch (JSONException e) {
					// Malformed replies are only printed; the screen stays open with no message.
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Request errors and timeouts give the user no feedback.
	 */
	@Override
	public void requestException(Exception e) {
	}

	@Override
	public void timeoutNotification() {
	}

}

/*
 * Changes the logged-in member's login password, given the old one. Submit requires the new and
 * confirm entries to match after removing spaces and to pass Characterlimit.decideStringType.
 * UpdateLoginPassword then queues an "edit_pw" POST with the member id and the old and new
 * passwords on the shared pool. The reply goes from gethttpresult through handler to the UI
 * thread. On code 1 it blanks the saved member name, sets the session uId to null and opens
 * LoginActivity, so the next step is a fresh login.
 */
package com.tallalia.integralmall.main.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.tallalia.integralmall.useraction.LoginActivity;
import com.tallalia.integralmall.utils.Characterlimit;
import com.tallalia.integralmall.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLoginPasswordActivtity extends Activity implements
		IHttpResult {
	RelativeLayout back_re;
	EditText confirm_newpassword_edt, oldpassword_edt, newpassword_edt;
	TextView submit_txt, title_txt;
	MyThreedPool myThreedPool;
	HttpClienthelper httpClienthelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepassword);
		myThreedPool = User.getInstance().getMyThreedPool();
		intiData();
	}

	/**
	 * Looks up the views and attaches listeners; the old password is not checked locally and is
	 * only sent to the server.
	 */
	private void intiData() {
		back_re = (RelativeLayout) findViewById(R.id.back_re);
		back_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		confirm_newpassword_edt = (EditText) findViewById(R.id.confirm_newpassword_edt);
		oldpassword_edt = (EditText) findViewById(R.id.oldpassword_edt);
		newpassword_edt = (EditText) findViewById(R.id.newpassword_edt);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("更改登录密码");

		submit_txt = (TextView) findViewById(R.id.submit_txt);
		submit_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the new and confirm entries are compared, with all spaces removed, so "ab
				// 12" equals "ab12"; the old password takes no part in this check.
				if (newpassword_edt.getText().toString().trim().replace(" ", "")
						.equals(confirm_newpassword_edt.getText().toString()
								.trim().replace(" ", ""))) {
					if (Characterlimit.decideStringType(newpassword_edt.getText()
							.toString().trim().replace(" ", ""), UpdateLoginPasswordActivtity.this))
						UpdateLoginPassword();
				} else
					Toast.makeText(UpdateLoginPasswordActivtity.this,
							"两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Each call queues a new request with act=member, op=edit_pw, member_id from User, and the
	 * trimmed old and new passwords; repeated taps send repeated requests.
	 */
	public void UpdateLoginPassword() {
		HttpClienthelper httpClienthelper = new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "edit_pw");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		httpClienthelper.map.put("password", oldpassword_edt.getText()
				.toString().trim());
		httpClienthelper.map.put("newpw", newpassword_edt.getText().toString()
				.trim());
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
		LogUtil.e("UpDateLoginPasswordActivity json ----- > " + jsonstring);
		handler.sendMessage(message);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Every backslash is stripped before parsing, so {\"code\":1} becomes {"code":1}.
				String json = msg.obj.toString().replace("\\", "");
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code")) {
						// optInt returns 0 for a non-numeric code, so only 1 is success; a reply
						// without "code" shows nothing at all.
						if (jsonObject.optInt("code") == 1) {
							Toast.makeText(UpdateLoginPasswordActivtity.this,
									"登录密码修改成功", Toast.LENGTH_SHORT).show();
							SharedPreferences sharedPreferences = getSharedPreferences(
									"user", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							// member_name is set to an empty string, not removed, so a later
							// getString returns "" rather than its default.
							editor.putString("member_name", "");
							editor.commit();
							// uId becomes null here, whereas the login reset sets it to an empty
							// string.
							User.getInstance().uId = null;
							Intent intent = new Intent(
									UpdateLoginPasswordActivtity.this,
									LoginActivity.class);
							// LoginActivity starts before finish, so this screen leaves the back
							// stack and back from login does not return here.
							startActivity(intent);
							finish();
						} else if (jsonObject.has("msg"))
							Toast.makeText(UpdateLoginPasswordActivtity.this,
									jsonObject.optString("msg"),
									Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed replies are only printed, with no message to the user.
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Timeouts and request errors are ignored, so the screen stays open silently.
	 */
	@Override
	public void timeoutNotification() {
	}

	@Override
	public void requestException(Exception e) {
	}
}

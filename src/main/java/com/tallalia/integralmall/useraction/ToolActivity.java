/*
 * Settings screen that routes taps on its rows to the name, phone-binding, login-password and
 * pay-password screens, and handles logout. One Listner instance serves every clickable view and
 * dispatches on the view id, so a new row needs both a registration in onCreate and a case in
 * onClick. Logout from the button wipes the saved credentials in the "user" preferences and the
 * fields of the shared User singleton, then closes the screen. Results delivered through
 * gethttpresult go to the handler, which on a JSON "data" value of "true" clears the user id and
 * saved name and opens LoginActivity.
 */
package com.tallalia.integralmall.useraction;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.main.me.PasswordManagerActivity;
import com.tallalia.integralmall.main.me.UpdateUserNameActivity;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class ToolActivity extends BaseActivity implements IHttpResult{

	@ViewInject(R.id.updateusername_re)
	RelativeLayout updateusername_re;

	@ViewInject(R.id.nickname_txt)
	TextView nickname_txt;

	@ViewInject(R.id.bangding_re)
	private RelativeLayout binding_re;

	@ViewInject(R.id.logout_txt)
	private TextView logout_txt;

	@ViewInject(R.id.back_re)
	RelativeLayout back_re;

	@ViewInject(R.id.updatepassword_re)
	private RelativeLayout loginpassword_re;

	@ViewInject(R.id.paypassword_re)
	private RelativeLayout paypassword_re;

	Listner listner;

	MyThreedPool myThreedPool;

	@Override
	public void gethttpresult(String jsonstring, int stucode) {
		// Hands the response body to the handler as message 0 so that parsing and view work run on
		// the handler's thread; the status code is not passed on.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = jsonstring;
		handler.sendMessage(msg);
	}

	@Override
	public void timeoutNotification() {

	}

	@Override
	public void requestException(Exception e) {
		e.toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so a nickname changed while another screen was on top shows on
		// return; an empty value or the literal text "null" leaves the label blank instead.
		if (!(User.getInstance().getNickname().equals(""))
				&& !(User.getInstance().getNickname().equals("null"))) {
			nickname_txt.setText(User.getInstance().getNickname());

		} else {
			nickname_txt.setText("");

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myThreedPool = User.getInstance().getMyThreedPool();
		listner = new Listner();
		// All six views share one listener whose onClick switches on the view id, so each id
		// registered here needs a matching case there.
		updateusername_re.setOnClickListener(listner);
		binding_re.setOnClickListener(listner);
		logout_txt.setOnClickListener(listner);
		back_re.setOnClickListener(listner);
		loginpassword_re.setOnClickListener(listner);
		paypassword_re.setOnClickListener(listner);

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_tool;
	}

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * built the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Backslashes are stripped before parsing, e.g. {\"data\":\"true\"} becomes
				// {"data":"true"}, so escaped quotes parse as plain JSON.
				String json = msg.obj.toString().replace("\\", "");
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A missing "data" key or any value other than "true" leaves the user state
					// untouched and shows nothing.
					if (jsonObject.has("data")
							&& jsonObject.optString("data").equals("true")) {
						Toast.makeText(ToolActivity.this, "已经退出登录", Toast.LENGTH_SHORT).show();
						User.getInstance().uId = null;
						User.getInstance().getuId();

						User.getInstance().getuId();

						SharedPreferences share = ToolActivity.this
								.getSharedPreferences("user",
										Context.MODE_PRIVATE);

						SharedPreferences.Editor editor = share.edit();
						// Only member_name is cleared on this path, while the logout button also
						// clears the stored password.
						editor.putString("member_name", "");
						editor.commit();

						Intent intent = new Intent(ToolActivity.this,
								LoginActivity.class);
						ToolActivity.this.startActivity(intent);
						// Finishing here keeps this screen off the back stack behind the login
						// screen.
						ToolActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
				break;

			default:
				break;
			}
		}
	};

	class Listner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_re:
				ToolActivity.this.finish();
				break;
			case R.id.updateusername_re:
				Intent intent = new Intent(ToolActivity.this,
						UpdateUserNameActivity.class);
				startActivity(intent);
				break;

			// This row and the pay-password row both open VerificationPhoneActivity; the
			// "nextActivity" extra is the only thing that tells the two requests apart.
			case R.id.bangding_re:
				Intent changeloginIntent = new Intent(ToolActivity.this,
						VerificationPhoneActivity.class);
				Bundle changeloginBundle = new Bundle();
				changeloginBundle.putString("nextActivity", "更改绑定号码");
				changeloginIntent.putExtras(changeloginBundle);
				startActivity(changeloginIntent);
				break;
			case R.id.updatepassword_re:
				Intent passwordIntent = new Intent();
				passwordIntent.setClass(ToolActivity.this,
						PasswordManagerActivity.class);
				startActivity(passwordIntent);
				break;

			case R.id.paypassword_re:
				Intent payIntent = new Intent(ToolActivity.this,
						VerificationPhoneActivity.class);
				Bundle payBundle = new Bundle();
				payBundle.putString("nextActivity", "设置支付密码");
				payIntent.putExtras(payBundle);
				ToolActivity.this.startActivity(payIntent);
				break;
			case R.id.logout_txt:
				MyProgressDialog dialog = new MyProgressDialog(ToolActivity.this);
				dialog.show();

				SharedPreferences sharedPreferences=getSharedPreferences("user", MODE_PRIVATE);
				SharedPreferences.Editor editor=sharedPreferences.edit();
				// Putting null for a key removes it from SharedPreferences, so both entries are
				// deleted rather than set to empty strings.
				editor.putString("member_name", null);
				editor.putString("password", null);
				editor.commit();

				   // Each singleton field is reset so that screens reading User afterwards find
				   // empty values and a non-VIP state.
				   User.getInstance().setIntegral("");
			       User.getInstance().setMobileNumber("");
			       User.getInstance().setuId("");
			       User.getInstance().setUsername("");
			       User.getInstance().setNickname("");
			       User.getInstance().setVip(false);
			       User.getInstance().setVipPoint("");
			       User.getInstance().setTotal_integral("");
			       User.getInstance().setAddress("");
			       User.getInstance().setPay_password("");

				
			       dialog.dismis();
			       // Closes this screen and returns to whatever was below it, without opening the
			       // login screen.
			       ToolActivity.this.finish();

				break;
			default:
				break;
			}

		}

	}
}

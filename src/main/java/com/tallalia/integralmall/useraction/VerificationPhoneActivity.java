/*
 * Checks a phone number with an SMS code, then opens the account screen that the "nextActivity"
 * extra names. That label sets the title and the visible fields, and it picks the screen to open.
 * getCode sends a request through the shared thread pool, and iHttpResultCode passes the reply to
 * the handler as message 0, which saves the returned code in the "send" preferences. The register
 * button checks the typed code against that saved value. Each get-code click also starts a thread
 * that posts message 2 once a second, so the handler counts the button down from 60 and then turns
 * it back on.
 */
package com.tallalia.integralmall.useraction;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.main.me.ResetLoginPasswordActivity;
import com.tallalia.integralmall.main.me.ResetPayPasswordActivity;
import com.tallalia.integralmall.main.me.UpdateLoginPasswordActivtity;
import com.tallalia.integralmall.main.me.UpdatePayPasswordActivity;
import com.tallalia.integralmall.main.me.UpdatePhoneNumberActiviy;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationPhoneActivity extends Activity {
	RelativeLayout back_re, xieyi_re;
	TextView title_txt, submit_txt, getcode_txt, regist_txt,
			phonenumber_txt;
	EditText code_edt, phonenumber_edt;
	String sId = "";
	HttpClienthelper httpClienthelperCode, httpClienthelperSubmit;
	MyThreedPool myThreedPool;
	CheckBox agreement_check;
	/**
	 * Label that every branch compares with fixed strings; it stays empty when no extra is given,
	 * and then no branch matches.
	 */
	String nextActivity = "";
	/**
	 * Monitor that countdown threads wait on and that a later get-code click wakes with notifyAll.
	 */
	Object ob = new Object();
	boolean isselect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verificationphone);
		myThreedPool = User.getInstance().getMyThreedPool();
		// The extra is read only when present, so nextActivity never becomes null and the equals
		// calls below cannot throw.
		if (getIntent().hasExtra("nextActivity")) {
			nextActivity = getIntent().getExtras().getString("nextActivity");
		}
		initid();
	}

	/**
	 * 
	 * 功 能：初始化控件
	 *
	 */
	private void initid() {
		xieyi_re = (RelativeLayout) findViewById(R.id.xieyi_re);
		agreement_check = (CheckBox) findViewById(R.id.agreement_check);
		agreement_check
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isselect = isChecked;
					}
				});
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(nextActivity);

		regist_txt = (TextView) findViewById(R.id.regist_txt);
		regist_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order: empty code, then a match with the sendId saved by
				// handler case 0, then (for registration only) the agreement box.
				if (code_edt.getText().toString().trim().equals("")) {
					Toast.makeText(VerificationPhoneActivity.this, "验证码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (!code_edt.getText().toString().trim().equals(getSharedPreferences(
						"send", Context.MODE_PRIVATE).getString("sendId", ""))) {
					// 与服务器发来的验证码(发送成功时保存的 sendId)比对
					Toast.makeText(VerificationPhoneActivity.this, "验证码错误",
							Toast.LENGTH_SHORT).show();
				} else {
					if (nextActivity.equals("注册")) {
						if (!isselect) {
							Toast.makeText(VerificationPhoneActivity.this,
									"请勾选见见猫的协议", Toast.LENGTH_SHORT).show();
							// Returning here keeps the activity open, so the user can tick the box
							// and press again without a new code.
							return;
						}
						Intent intent = new Intent(
								VerificationPhoneActivity.this,
								RegisteredActivity.class);
						intent.putExtra("phoneNumber",
								phonenumber_edt.getText().toString());
						startActivity(intent);
					} else if (nextActivity.equals("更改支付密码")) {
						Intent intent = new Intent(
								VerificationPhoneActivity.this,
								UpdatePayPasswordActivity.class);
						startActivity(intent);
					} else if (nextActivity.equals("更改登录密码")) {
						Intent intent = new Intent(
								VerificationPhoneActivity.this,
								UpdateLoginPasswordActivtity.class);
						intent.putExtra("phoneNumber", phonenumber_edt.getText()
								.toString().trim());
						startActivity(intent);
					} else if (nextActivity.equals("设置支付密码")) {
						Intent intent = new Intent(
								VerificationPhoneActivity.this,
								ResetPayPasswordActivity.class);
						startActivity(intent);
					} else if (nextActivity.equals("重置登录密码")) {
						Intent intent = new Intent(
								VerificationPhoneActivity.this,
								ResetLoginPasswordActivity.class);
						intent.putExtra("phoneNumber", phonenumber_edt.getText()
								.toString().trim());
						startActivity(intent);
					} else if (nextActivity.equals("更改绑定号码")) {
						Intent intent = new Intent(
								VerificationPhoneActivity.this,
								UpdatePhoneNumberActiviy.class);
						startActivity(intent);
					}
					// This runs after any match and also when the label matches none of the
					// branches, so the activity always closes once the code is accepted.
					finish();
				}

			}
		});

		phonenumber_txt = (TextView) findViewById(R.id.phonenumber_txt);
		phonenumber_edt = (EditText) findViewById(R.id.phonenumber_edt);
		// The editable number field is hidden by default; it is shown below for registration, for
		// resetting the login password, or when no mobile number is stored.
		phonenumber_edt.setVisibility(View.GONE);

		if (nextActivity.equals("注册")) {
			xieyi_re.setVisibility(View.VISIBLE);
		} else {
			xieyi_re.setVisibility(View.GONE);
		}

		if (nextActivity.equals("注册")) {
			phonenumber_edt.setVisibility(View.VISIBLE);
			phonenumber_txt.setVisibility(View.GONE);
		}
		if (nextActivity.equals("重置登录密码")) {
			phonenumber_edt.setVisibility(View.VISIBLE);
			phonenumber_txt.setVisibility(View.GONE);
		}
		back_re = (RelativeLayout) findViewById(R.id.back_re);
		back_re.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		code_edt = (EditText) findViewById(R.id.code_edt);

		// Same view as before; it shows the stored number that getCode uses in the other modes.
		phonenumber_txt = (TextView) findViewById(R.id.phonenumber_txt);
		phonenumber_txt.setText("将发送验证码到:"
				+ User.getInstance().getMobileNumber().trim());

		getcode_txt = (TextView) findViewById(R.id.getcode_txt);

		submit_txt = (TextView) findViewById(R.id.submit_txt);
		// This button only opens the agreement screen and sends nothing.
		submit_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    Intent intent=new Intent(VerificationPhoneActivity.this,
			            UserAgreementActivity.class);
			    startActivity(intent);
			    
			}
		});

		getcode_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the two modes that read the typed number require it; other modes fall back
				// to the stored number in getCode.
				if (nextActivity.equals("注册")
						&& phonenumber_edt.getText().toString().trim().length() == 0) {
					Toast t = Toast.makeText(VerificationPhoneActivity.this,
							"电话号码不能为空", Toast.LENGTH_SHORT);
					t.show();
				} else if (nextActivity.equals("重置登录密码")
						&& phonenumber_edt.getText().toString().trim().length() == 0) {
					Toast t = Toast.makeText(VerificationPhoneActivity.this,
							"电话号码不能为空", Toast.LENGTH_SHORT);
					t.show();
				} else {
					// isclick turns 1 after the first countdown tick. From then on each click
					// wakes the threads parked on ob, and a thread that has finished its 60 ticks
					// then returns from run.
					if (isclick == 1) {
						synchronized (ob) {
							ob.notifyAll();
						}

					}

					getCode();

					// Countdown thread: ticks the resend timer once a second
					Thread thr = new Thread() {
						@Override
						public void run() {
							super.run();
							// The handler resets time to 60 when it reaches zero, so this wait
							// happens only if a click arrives while time is zero or below.
							if (time <= 0) {
								try {
									synchronized (ob) {
										ob.wait();
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// 60 ticks, one per second; the handler lowers time from 60, so the
							// last tick brings it to 0 and re-enables the button.
							for (int i = 0; i <= 59; i++) {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Message message = handler.obtainMessage();
								message.what = 2;
								handler.sendMessage(message);
							}

							// After counting, the thread parks here until the next click's
							// notifyAll lets it end.
							synchronized (ob) {
								try {
									ob.wait();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

						}

					};
					thr.start();
				}
			}
		});
		// With no stored number the typed field is always shown, whatever the mode, because
		// getCode then reads the number from it.
		if (User.getInstance().getMobileNumber().equals("")) {
			phonenumber_edt.setVisibility(View.VISIBLE);
			phonenumber_txt.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 功 能：点击获取验证码执行方法
	 *
	 */
	private void getCode() {
		// Fields: act=member, op=mCode and a mobile number whose source depends on the mode.
		HttpClienthelper httpClienthelper = new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "mCode");
		if (nextActivity.equals("注册")) {
			httpClienthelper.map.put("mobile", phonenumber_edt.getText()
					.toString().trim());
		} else if (nextActivity.equals("重置登录密码")) {
			httpClienthelper.map.put("mobile", phonenumber_edt.getText()
					.toString().trim());
		} else {
			// With no stored number the typed one is used, with spaces removed, so "138 0000" is
			// sent as "1380000".
			if (User.getInstance().getMobileNumber().equals("")) {
				httpClienthelper.map.put("mobile", phonenumber_edt.getText()
						.toString().trim().replace(" ", ""));
			} else {
				httpClienthelper.map.put("mobile", User.getInstance()
						.getMobileNumber().trim());
			}
		}
		LogUtil.e("Sms map ---- > " + httpClienthelper.map.toString());
		httpClienthelper.setListener(iHttpResultCode);
		httpClienthelper.setRequestmode("post1");
		httpClienthelper.settimeout(5);
		// Queued on the shared pool; the reply arrives on iHttpResultCode, away from the UI
		// thread.
		myThreedPool.EntryQueue(httpClienthelper);
	}

	private void Submit() {
	}

	/**
	 * 
	 * 功 能：接收发送验证码的反馈的信息
	 *
	 */
	IHttpResult iHttpResultCode = new IHttpResult() {

		// Timeouts and exceptions never reach the handler, so the user gets no toast for them and
		// the countdown keeps running.
		@Override
		public void timeoutNotification() {

		}

		@Override
		public void requestException(Exception e) {
			LogUtil.e("Sms err ---- > " + e.toString());
		}

		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			LogUtil.e("Sms json ---- > " + jsonstring + "   stucode -----> "
					+ stucode);
			// The raw body goes to the handler so that parsing, toasts and preference writes
			// happen on the thread that created the handler.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = jsonstring;
			handler.sendMessage(msg);
		}
	};

	/**
	 * 
	 * 功 能：接收提交反馈的信息
	 *
	 */
	IHttpResult iHttpResultSubmit = new IHttpResult() {

		@Override
		public void timeoutNotification() {

		}

		@Override
		public void requestException(Exception e) {
		}

		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = jsonstring;
			handler.sendMessage(msg);
		}
	};

	int index;
	/**
	 * Seconds left on the get-code button; only handler case 2 lowers it, and it is reset to 60
	 * when it reaches zero.
	 */
	int time = 60;
	int isclick;
	/**
	 * Case 0 handles the reply to the code request, case 1 handles the verification reply, and
	 * case 2 is one countdown tick.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: {
				String str = msg.obj.toString();
				// Every backslash is removed before parsing, so a body such as {\"code\":1} is
				// parsed as {"code":1}.
				str = str.replace("\\", "");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					SharedPreferences sharedPreferences = getSharedPreferences(
							"send", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// On code 1, data.code is saved as sendId. Any other code leaves the earlier
					// sendId in place, and a missing "data" object throws, so nothing is saved and
					// no toast is shown.
					if (jsonObject.optInt("code") == 1) {
						editor.putString("sendId", jsonObject.getJSONObject("data")
								.optString("code"));
						Toast.makeText(VerificationPhoneActivity.this, "验证码已经发送",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(VerificationPhoneActivity.this,
								"验证码发送失败", Toast.LENGTH_SHORT).show();
					}
					// commit writes the change at once, so a click right after this already sees
					// the new sendId.
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			case 1:
				try {
					String str = msg.obj.toString();
					str = str.replace("\\", "");
					JSONObject jsonObject = new JSONObject(str);
					// A reply without "data" does nothing; the user gets neither a success toast
					// nor an error toast.
					if (jsonObject.has("data")) {
						if (jsonObject.optString("data").equals("true")) {
							Toast.makeText(VerificationPhoneActivity.this,
									"验证成功", Toast.LENGTH_SHORT).show();
							if (nextActivity.equals("更改支付密码")) {
								Intent intent = new Intent(
										VerificationPhoneActivity.this,
										UpdatePayPasswordActivity.class);
								startActivity(intent);
							} else if (nextActivity.equals("注册")) {
								Intent intent = new Intent(
										VerificationPhoneActivity.this,
										RegisteredActivity.class);
								intent.putExtra("phoneNumber", phonenumber_edt
										.getText().toString().trim());
								startActivity(intent);
							} else if (nextActivity.equals("更改登录密码")) {
								Intent intent = new Intent(
										VerificationPhoneActivity.this,
										UpdateLoginPasswordActivtity.class);
								intent.putExtra("phoneNumber", phonenumber_edt
										.getText().toString().trim());
								startActivity(intent);
							} else if (nextActivity.equals("设置支付密码")) {
								Intent intent = new Intent(
										VerificationPhoneActivity.this,
										ResetPayPasswordActivity.class);
								startActivity(intent);
							} else if (nextActivity.equals("重置登录密码")) {
								Intent intent = new Intent(
										VerificationPhoneActivity.this,
										ResetLoginPasswordActivity.class);
								intent.putExtra("phoneNumber", phonenumber_edt
										.getText().toString().trim());
								startActivity(intent);
							} else if (nextActivity.equals("更改绑定号码")) {
								Intent intent = new Intent(
										VerificationPhoneActivity.this,
										UpdatePhoneNumberActiviy.class);
								startActivity(intent);
							}
							finish();
						} else {
							Toast.makeText(VerificationPhoneActivity.this,
									"验证码错误", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2: {
				// Setting isclick here lets the next get-code click wake the finished countdown
				// threads.
				isclick = 1;
				getcode_txt
						.setBackground(getResources().getDrawable(
								R.drawable.huiseruanjiao));
				// Trace: after tick 59 time is 1 and the button shows "1s"; tick 60 lowers it to
				// 0, briefly shows "0s", then resets time to 60 and restores the button's text,
				// background and clickability.
				time--;
				if (time >= 0) {
					getcode_txt.setClickable(false);
					getcode_txt.setText(time + "s");
				}
				if (time <= 0) {
					time = 60;
					getcode_txt.setClickable(true);
					getcode_txt
							.setBackground(getResources().getDrawable(
									R.drawable.ic_redborder));
					getcode_txt.setText("获取验证码");
				}
			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 返回一个显示通知的PendingIntent
	 *
	 * @return PendingIntent对象
	 */
	public PendingIntent getDefalutIntent(int flags) {
		// Wraps an empty Intent with request code 1 and passes the caller's flags through
		// unchanged.
		return PendingIntent.getActivity(this, 1,
				new Intent(), flags);
	}

	/**
	 * 使用NotificationCompat.Builder构造通知 使用Notification显示通知
	 */
	private void showNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds a notification with a fixed title and message text, the default vibration and the
		// launcher icon.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("积分商城注册验证码")
				.setContentText("你在积分商城注册的验证码是" + "13145" + "，请打死也勿告诉别人")
				.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
				.setTicker("积分商城注册验证码") // 通知首次出现在通知栏，带上升动画效果的
				.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT) // 设置该通知优先级
				.setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.ic_launcher);

		// Posting with id 1 replaces any earlier notification this app posted with the same id.
		mNotificationManager.notify(1, mBuilder.build());
	}
}

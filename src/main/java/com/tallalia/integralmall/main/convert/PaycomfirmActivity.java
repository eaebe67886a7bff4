/*
 * Shows the point cost of an order passed in the intent and lets the user pay it with a pay
 * password. On create it asks the server for the member's VIP points, and on each resume for the
 * member's info. Those replies and the pay reply all go to one Handler on the main thread, told
 * apart by msg.what: 2 for points, 3 for info and 0 for pay. The info reply sets ispayPsd, which
 * decides whether the confirm button opens the password dialog or offers to set a password. A
 * successful pay opens the orders screen and closes this one.
 */
package com.tallalia.integralmall.main.convert;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.Order;
import com.tallalia.integralmall.entity.VipPoint;
import com.tallalia.integralmall.main.me.ResetPayPasswordActivity;
import com.tallalia.integralmall.main.me.orders.MyordersActivity;
import com.tallalia.integralmall.main.me.orders.OrderFuntion;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.requst.user.Userrequest;
import com.tallalia.integralmall.useraction.VerificationPhoneActivity;
import com.tallalia.integralmall.utils.Alldialog;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换页面
 */
public class PaycomfirmActivity extends BaseActivity{
	
	@ViewInject(R.id.neiceyuevalue_txt)
	TextView neiceyuevalue_txt;
	@ViewInject(R.id.comfirm_txt)
	TextView comfirm_txt;
	@ViewInject(R.id.title_txt)
	TextView title_txt;             //标题  
	@ViewInject(R.id.order_piont_txt)
	TextView order_piont_txt;
	/**
	 * Taken from the pay dialog when it is first built. It stays null until the first confirm tap
	 * with a pay password set, so it is null-checked before clearing.
	 */
	EditText password_edt;
	MyProgressDialog myProgressDialog;
	@ViewInject(R.id.neiceyue_re)
	RelativeLayout neiceyueRe;
	/**
	 * Built once on the first confirm tap and kept, so its password field and listeners are reused
	 * on later taps.
	 */
	Alldialog alldialog;
	
	View Dialogview;
	
	/**
	 * 接收传入的订单
	 */
	Order order;
	
	/**
	 * Network callbacks post here so that views are only touched on the main thread; each case
	 * parses msg.obj as JSON.
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			// Pay reply. Code 1 goes to the orders screen, -3 shows a fixed points message, and
			// any other code shows the server's msg; a reply with no code shows nothing.
			case 0:
				myProgressDialog.dismis();
				String json = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code")) {
						if (jsonObject.optInt("code") == 1) {
							Toast.makeText(PaycomfirmActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
							Intent intentnoexpend = new Intent();
							intentnoexpend.putExtra("index", 2);
							intentnoexpend
									.setClass(PaycomfirmActivity.this, MyordersActivity.class);
							PaycomfirmActivity.this.startActivity(intentnoexpend);
							// Closing this page after opening the orders screen means Back does
							// not return to the paid order.
							finish();
						}
						else if (jsonObject.optInt("code") == -3) {
							Toast.makeText(PaycomfirmActivity.this, " 您的积分不足或当天积分已用完！", Toast.LENGTH_SHORT).show();
						}
						else {
							Toast.makeText(PaycomfirmActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Points reply. On code 1 the balance is stored on the User singleton as text and
			// compared with the order's cost: 80 points against a 100-point order greys out the
			// confirm button, makes it unclickable and shows a dialog.
			case 2:
				
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.has("code")) {
						if (jsonObject.getInt("code") == 1) {
							neiceyueRe.setVisibility(View.VISIBLE);
							
							VipPoint vipPoint = GsonUtils.GsonToBean(msg.obj.toString(),VipPoint.class);
							User.getInstance().setIntegral(vipPoint.getData().getIntegral()+"");
							if (order !=null) {
								if (vipPoint.getData().getIntegral() < order.getData().getPoints()) {
									comfirm_txt.setClickable(false);
									comfirm_txt.setBackgroundColor(getResources().getColor(R.color.huise));
									new Alldialog(PaycomfirmActivity.this).dialog("提示", "积分余额不足");
								}
							}
						
							vipyue_txt.setText("可用余额"+vipPoint.getData().getSurplus_integral());
							// The internal balance text is only filled when consume_integral is
							// non-zero; otherwise it keeps its layout text.
							if (vipPoint.getData().getConsume_integral() != 0) {
								neiceyuevalue_txt.setText(vipPoint.getData().getIntegral()+"");
							}
						}
						else {
							// A failed points reply hides the balance row only if ispayPsd is
							// already true. That flag is set by the info reply, which may not have
							// come back yet.
							if (ispayPsd) {
								neiceyueRe.setVisibility(View.GONE);
								Toast.makeText(PaycomfirmActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3://获取用户信息 设置用户信息
				try {
					// Info reply. getString throws JSONException if pay_password or member_point
					// is missing, and that skips the rest of this case.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.optInt("code") == 1) {
						JSONObject datajsonObject = jsonObject.optJSONObject("data").optJSONObject("member");
						String paypsd = datajsonObject.getString("pay_password");
						String memberpoint = datajsonObject.getString("member_point");
						integral_balance_txt.setText(memberpoint+"");
						
						// org.json's getString returns a JSON null as the text "null", hence the
						// string check; either form means no pay password is set.
						if (paypsd == null || paypsd.equals("null") ) {
							ispayPsd = false;
							neiceyueRe.setVisibility(View.GONE);
						}
						else{
							ispayPsd = true;
							neiceyueRe.setVisibility(View.VISIBLE);
						}
						// The confirm button is only shown after a successful info reply.
						comfirm_txt.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			
			}
		};
	};

	@ViewInject(R.id.vipyue_txt)
	TextView vipyue_txt;
	@ViewInject(R.id.integral_balance_txt)
	TextView integral_balance_txt;
	
	OrderFuntion orderFuntion;
	boolean ispayPsd;//是否已设置支付密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myProgressDialog = new MyProgressDialog(PaycomfirmActivity.this);
		// Not cancelable, so the spinner cannot be dismissed by the user while a request runs.
		myProgressDialog.progressDialog.setCancelable(false);
		if (getIntent().hasExtra("order")) {
			order = (Order) getIntent().getSerializableExtra("order");
		}
		// The user info (onResume) and VIP points requests run at the same time. Their replies are
		// handled in whatever order they arrive.
		Userrequest.getVipMemIntegral(new IHttpResult() {
			
			@Override
			public void timeoutNotification() {
				
			}
			
			@Override
			public void requestException(Exception e) {
				
			}
			
			@Override
			public void gethttpresult(String jsonstring,int stucode) {
				// Only replies are forwarded to the Handler; timeouts and exceptions are ignored
				// for this request.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = jsonstring;
				LogUtil.e("PaycomfirmActivity getVipMemIntegral ----->  "+jsonstring);
				handler.sendMessage(msg);
			}
		});
		inti();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each return, so a pay password set meanwhile is seen.
		getUserInfo();//获取用户基本信息
	}

	private void getUserInfo(){
		/**
		 * 获取用户基本信息
		 */
		Userrequest.getUserInfo(infoIHttpResult);
	}

	/**
	 * Sets the title and the order's point cost and wires the confirm button. With ispayPsd true
	 * it shows the pay dialog; otherwise it asks whether to set a pay password.
	 */
	private void inti() {
		back(R.id.back_re);
		title_txt.setText("支付订单");
		order_piont_txt.setText(order.getData().getPoints()+"");
		
		comfirm_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the last entry so the reused dialog opens empty.
				if (password_edt != null) {
					password_edt.setText("");
				}
				
				if (ispayPsd) {
					if (alldialog == null) {
						alldialog = new Alldialog(PaycomfirmActivity.this);
						View view = LayoutInflater.from(PaycomfirmActivity.this).inflate(R.layout.paydialog, null);
						password_edt = (EditText) view.findViewById(R.id.password_edt);
						TextView forgetpassword_txt = (TextView) view.findViewById(R.id.forgetpassword_txt);
						TextView cansal_order_txt = (TextView) view.findViewById(R.id.cansal_order_txt);
						TextView pay_txt = (TextView) view.findViewById(R.id.pay_txt);
						cansal_order_txt.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								alldialog.dimidialog();
							}
						});
						forgetpassword_txt.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// A forgotten password goes through phone verification, with
								// nextActivity naming the step that follows.
								Intent intent = new Intent(PaycomfirmActivity.this,VerificationPhoneActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("nextActivity", "设置支付密码");
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						pay_txt.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Rejects input that is empty after trimming and removing spaces.
								// The password sent is only trimmed, so " 12 3 " is sent as "12
								// 3".
								if (password_edt.getText().toString().trim().replace(" ", "").equals("")) {
									Toast.makeText(PaycomfirmActivity.this, "支付密码不能为空", Toast.LENGTH_SHORT).show();
									
								}
								else {
									myProgressDialog.show();
									OrderFuntion orderFuntion = new OrderFuntion();
									// Sends the order id, the points and the password; the reply
									// is handled by Handler case 0.
									orderFuntion.pay(order.getData().getOrder_id()+"", order.getData().getPoints()+"", password_edt.getText().toString().trim(), new IHttpResult() {
										
										@Override
										public void timeoutNotification() {
											
										}
										
										@Override
										public void requestException(Exception e) {
											// On an exception the spinner is cleared and a
											// connection error is shown.
											myProgressDialog.dismis();
											Toast.makeText(PaycomfirmActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
										}
										
										@Override
										public void gethttpresult(String jsonstring,int stucode) {
											myProgressDialog.dismis();
											Message msg = new Message();
											msg.what = 0;
											msg.obj = jsonstring;
											LogUtil.e("PaycomfirmActivity payjson  ------> "+jsonstring);
											handler.sendMessage(msg);
										}
									});
								}
							
							}
						});
						alldialog.buildDialog(view);
					}
					// Shown on every tap while a pay password is set; only the first tap builds
					// it.
					alldialog.showdialog();
				}
				else {
					// Without a pay password, agreeing opens the reset screen with the user's
					// mobile number.
					Alldialog dAlldialog = new Alldialog(PaycomfirmActivity.this);
					dAlldialog.customDiologOnlickdo(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(PaycomfirmActivity.this, ResetPayPasswordActivity.class);
							intent.putExtra("phoneNumber", User.getInstance().getMobileNumber());
							startActivity(intent);
						}
					}, "是否设置支付密码?");
				}
				
			

			}
		});
	};
	
	
	/**
	 * A single shared callback, so each onResume that calls getUserInfo forwards its reply as
	 * msg.what 3.
	 */
	IHttpResult infoIHttpResult = new IHttpResult() {
		
		@Override
		public void timeoutNotification() {
			
		}
		
		@Override
		public void requestException(Exception e) {
			
		}
		
		@Override
		public void gethttpresult(String jsonstring,int stucode) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = jsonstring; 
			LogUtil.e("PaycomfirmActivity getpayuserinfo ----->  "+jsonstring);
			handler.sendMessage(msg);
		}
	};
	
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_paycomfirm;
	}
	
	
}

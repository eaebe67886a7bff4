/*
 * Pays for an order with member points and a pay password. onCreate reads the intent extras and
 * the Order, fills the views and then asks for the member's VIP points. Two callbacks feed one
 * handler. GetMemIntegral sends what 1, which saves the points on User, shows them and disables
 * pay when they are below the order's points. iHttpResult sends what 0 for the pay reply: code 1
 * opens the orders list and closes this screen, and any other code shows the server's msg.
 * Timeouts and exceptions from either request send nothing.
 */
package com.tallalia.integralmall.main.convert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.Order;
import com.tallalia.integralmall.main.me.orders.MyordersActivity;
import com.tallalia.integralmall.main.me.orders.OrderFuntion;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.user.Userrequest;
import com.tallalia.integralmall.utils.Alldialog;
import com.tallalia.integralmall.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

//支付
public class PayActivity extends Activity {
	private ImageView back_img;
	private TextView userCurPoint_txt,pay_txt,orderjifen_txt,orderid_txt;
	private EditText paypassword_edt;
	MyThreedPool myThreedPool;
	HttpClienthelper httpClientay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// Both extras stay "" when missing; activitytype is only stored.
		if (getIntent().hasExtra("activitytype")){
			activitytype=getIntent().getStringExtra("activitytype");
		}
		if (getIntent().hasExtra("orderpoints")){
			orderpoints=getIntent().getStringExtra("orderpoints");
		}

		myThreedPool=User.getInstance().getMyThreedPool();
		// A serializable "order" extra is required: intiid calls order.getData() without a null
		// check.
		order=(Order) getIntent().getSerializableExtra("order");
		intiid();
		GetMemIntegral();
	}
	String activitytype="";
	String orderpoints="";

	Order order;
	private void intiid(){
		orderid_txt= (TextView) findViewById(R.id.orderid_txt);
		orderid_txt.setText(order.getData().getOrder_id());
		orderjifen_txt= (TextView) findViewById(R.id.orderjifen_txt);
		// Shows the orderpoints extra as passed, while the balance check and the payment use
		// order.getData().getPoints().
		orderjifen_txt.setText(orderpoints);
		userCurPoint_txt= (TextView) findViewById(R.id.userCurPoint_txt);
		// Shows the balance held in the order until the points request returns and replaces it.
		userCurPoint_txt.setText(order.getData().getMember_point());
		pay_txt= (TextView) findViewById(R.id.pay_txt);
		paypassword_edt= (EditText) findViewById(R.id.paypassword_edt);
		back_img= (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pay_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming is used only for the empty check; pay sends the text untrimmed.
				if (paypassword_edt.getText().toString().trim().equals("")){
					Toast.makeText(PayActivity.this,"支付密码不能为空",Toast.LENGTH_SHORT).show();
				}else{
					pay();
				}
			}
		});
	}

	IHttpResult iHttpResult=new IHttpResult() {
		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			Message msg=new Message();
			msg.what=0;
			msg.obj=jsonstring;
			LogUtil.e("PayActivity  payjson ------ >"+jsonstring);
			handler.sendMessage(msg);
		}

		@Override
		public void timeoutNotification() {

		}

		@Override
		public void requestException(Exception e) {

		}
	};
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					String json=msg.obj.toString();
					try {
						JSONObject jsonObject=new JSONObject(json);
						if (jsonObject.has("code")){
							// optInt gives 0 when code is not a number, which falls into the
							// failure branch. A missing "msg" makes getString throw, which is
							// caught and printed with no toast.
							if (jsonObject.optInt("code")==1){
								Toast.makeText(PayActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
								Intent intentnoexpend=new Intent();
								// The "index" value 2 is passed on to MyordersActivity.
								intentnoexpend.putExtra("index",2);
								intentnoexpend.setClass(PayActivity.this,MyordersActivity.class);
								startActivity(intentnoexpend);
								// Finishing keeps Back from returning to a paid order's payment
								// screen.
								finish();
							}else {
								Toast.makeText(PayActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 1:
					try {
						// Backslashes are stripped before parsing. "data" is the VIP points object
						// that PaycomfirmActivity reads as VipPoint.
						JSONObject jsonObject=new JSONObject(msg.obj.toString().replace("\\",""));
						if (jsonObject.optJSONObject("data")!=null){
							int integral=jsonObject.optJSONObject("data").optInt("integral");
							User.getInstance().setIntegral(integral+"");
							// For example, integral 80 against order points 100 greys out and
							// disables pay and shows the insufficient-points dialog.
							if (order!=null && integral<order.getData().getPoints()){
								// Nothing in this class makes it clickable again.
								pay_txt.setClickable(false);
								pay_txt.setBackgroundColor(getResources().getColor(R.color.huise));
								new Alldialog(PayActivity.this).dialog("提示","积分余额不足");
							}
							userCurPoint_txt.setText(integral+"分");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			};
		}
	};

	private void pay(){
		OrderFuntion orderFuntion=new OrderFuntion();
		// Order id and points come from the Order object, not from the orderpoints extra.
		orderFuntion.pay(order.getData().getOrder_id()+"",order.getData().getPoints()+"",paypassword_edt.getText().toString(),iHttpResult);
	}

	public void  GetMemIntegral(){
		// Sends the points request with the field of the same name as its callback, which answers
		// through handler as what 1.
		Userrequest.getVipMemIntegral(GetMemIntegral);
	}
	IHttpResult GetMemIntegral=new IHttpResult() {
		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			Message msg=new Message();
			msg.what=1;
			msg.obj=jsonstring;
			LogUtil.e("PayActivity  pointjson ------ >"+jsonstring);
			handler.sendMessage(msg);
		}

		@Override
		public void timeoutNotification() {

		}

		@Override
		public void requestException(Exception e) {

		}
	};
}

/*
 * Renders the signed-in user's "me" page and routes its rows to the account screens. onCreateView
 * binds every row through indata, then, if a user id is set, asks Userrequest for the member info;
 * onResume asks again on each return. Network callbacks only post Messages to the Handler, which
 * parses the JSON and updates the views. what 1 carries member info (points and the recruit row)
 * and what 0 carries a logout reply. Login state is read throughout from the shared User
 * singleton, where an empty or null uId means signed out.
 */
package com.tallalia.integralmall.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.CircleImageView;
import com.tallalia.integralmall.main.me.Collection.CollectionActivity;
import com.tallalia.integralmall.main.me.ContactusActivity;
import com.tallalia.integralmall.main.me.IntegralDetails.IntegralDetailsActivity;
import com.tallalia.integralmall.main.me.IntegralTransfer.IntegralTransferActivity;
import com.tallalia.integralmall.main.me.MyComment.MycommentActivity;
import com.tallalia.integralmall.main.me.feedback.Activity_feedback;
import com.tallalia.integralmall.main.me.neice.NeiceActivity;
import com.tallalia.integralmall.main.me.orders.MyordersActivity;
import com.tallalia.integralmall.main.me.refundlateron.RefundlateronActivity;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.user.Userrequest;
import com.tallalia.integralmall.useraction.LoginActivity;
import com.tallalia.integralmall.useraction.Logout;
import com.tallalia.integralmall.useraction.ToolActivity;
import com.tallalia.integralmall.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment implements IHttpResult {
	/**
	 * Receives the display name: email, masked mobile, username or nickname, whichever is set last
	 * by isnoLogin or showshenfen.
	 */
	TextView mphone_nnumb_txt;// 手机号或昵称
	public RelativeLayout wallet_re,order_re, msg_re, coupon_re, duihuan_re, passwordmanager_re,
			nopay_re, noexpend__re,noevaluate_re, yeslogin_re,nologin_re,tool_re,inside_re,mycollection_re,mycomment_re,feedback_re,contactus_re,refund_re,integraldetails_re,transactionhistory_re;
	View view;
	TextView jifen_txt, nickname_txt,title_txt, logout_txt,tool_txt,time_txt,neice_txt;
	CircleImageView cemera_img;
	HttpClienthelper httpClienthelper;
	MyThreedPool myThreedPool;
	Logout logout;
	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that builds the
	 * fragment, and every view change below runs there rather than on the network callback thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:

				// Every backslash is removed before parsing, so escaped quotes in the reply become
				// plain quotes that JSONObject can read.
				String json = msg.obj.toString().replace("\\", "");
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.has("data")){
						if(jsonObject.optString("data").equals("true")){
							// A "data" value of "true" counts as a successful logout: clearing uId
							// makes every other check in this class treat the user as signed out,
							// and then the login screen is opened.
							User.getInstance().setuId("");
							Toast.makeText(getActivity(), "已经注销登录", Toast.LENGTH_SHORT).show();
							Intent intentlog = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intentlog);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					// Reply from getUserInfo, posted by the GetMemIntegral callback.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONObject dataJsonObject = null;
					if(jsonObject.has("code")){
						dataJsonObject = jsonObject.getJSONObject("data");
					}
					
					// getInt throws JSONException when "code" is missing, which the catch
					// swallows, so only a reply with code 1 reaches the updates below.
					if(jsonObject.getInt("code") == 1){
						if(dataJsonObject.has("member")){
							JSONObject memberJsonObject = dataJsonObject.getJSONObject("member");
							if(memberJsonObject.has("member_point")){
								// The point balance is shown with a unit suffix and also cached in
								// User, which is where isnoLogin and showshenfen read it from.
								jifen_txt.setText(memberJsonObject.optString("member_point").toString()+"积分");
								User.getInstance().setIntegral(memberJsonObject.optString("member_point").toString());
							}
						}
						if(dataJsonObject.has("recruit")){
							// optJSONObject gives null when "recruit" is not an object, such as a
							// JSON null, and that hides the row, so the server decides whether the
							// row is shown.
							JSONObject recJsonObject = dataJsonObject.optJSONObject("recruit");
							if(recJsonObject == null){
								inside_re.setVisibility(View.GONE);
							}else{
								inside_re.setVisibility(View.VISIBLE);
								neice_txt.setText("("+recJsonObject.optString("integral")+"积分)");
								
								// The expiry is the start stamp plus the day count times 86400,
								// which is seconds per day. For example, integral_time 1000000
								// with integral_day 3 gives 1000000 + 259200 = 1259200. Missing
								// fields count as 0.
								String time = (recJsonObject.optLong("integral_time") + recJsonObject.optLong("integral_day")*60*60*24)+"";
								time_txt.setText("到期时间："+DateUtils.timestampToDate(time));
							}
							
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout must be inflated before indata, because indata looks up every view on this
		// root.
		view = inflater.inflate(R.layout.fragment_me, container, false);

		myThreedPool = User.getInstance().getMyThreedPool();
		indata();
		// A signed-out user gets an empty point label and no request; a signed-in one gets a fresh
		// fetch. onResume also fetches, so the first display sends two requests.
		if (User.getInstance().getuId() == null
				|| User.getInstance().getuId().equals("")) {
			jifen_txt.setText("");
		} else {
			GetMemIntegral();
		}

		return view;
	}


	/**
	 * Shows one of the two header panels by login state. When signed in, it fills the name from
	 * several sources in turn, and each one that is set overwrites the one before. The nickname
	 * therefore wins over the username, the username over the mobile, and the mobile over the
	 * email. The literal string "null" is treated as unset.
	 */
	public void isnoLogin() {
		if (User.getInstance().getuId() == null
				|| User.getInstance().getuId().equals("")) {
			yeslogin_re.setVisibility(View.GONE);
			nologin_re.setVisibility(View.VISIBLE);
		} else {
			yeslogin_re.setVisibility(View.VISIBLE);
			nologin_re.setVisibility(View.GONE);
			if (!User.getInstance().getEmail().equals("")
					&& !User.getInstance().getEmail().equals("null")) {
				mphone_nnumb_txt
						.setText(User.getInstance().getEmail());
			}
			if (!User.getInstance().getMobileNumber().equals("null")
					&& !User.getInstance().getMobileNumber().equals("")) {
				StringBuffer buffer = new StringBuffer(User.getInstance()
						.getMobileNumber());

				// Characters 2 to 8 become seven asterisks. An 11-digit number 13812345678 shows
				// as 13*******78.
				mphone_nnumb_txt.setText(buffer.replace(2, 9, "*******"));
			}
			if (!User.getInstance().getUsername().equals("null") && !User.getInstance().getUsername().equals("")) {
				mphone_nnumb_txt
						.setText(User.getInstance().getUsername());
			}
			if (!User.getInstance().nickname.equals("")
					&& !User.getInstance().nickname.equals("null")) {
				
				mphone_nnumb_txt.setText(User.getInstance().nickname);
			}
			jifen_txt.setText(User.getInstance().getIntegral());
		}
	}

	/***
	 * 注册监听
	 */
	private void indata() {
		// The returned preferences object is not kept.
		getActivity().getSharedPreferences("user", Context.MODE_WORLD_READABLE);

		// One listener serves every row and dispatches on the view id. tool_re and the other rows
		// must be looked up here before any click can reach them.
		Listner listner = new Listner();
		time_txt = (TextView) view.findViewById(R.id.time_txt);
		inside_re = (RelativeLayout) view.findViewById(R.id.inside_re);
		neice_txt = (TextView) view.findViewById(R.id.neice_txt);
		inside_re.setOnClickListener(listner);
		title_txt = (TextView) view.findViewById(R.id.title_txt);
		feedback_re = (RelativeLayout) view.findViewById(R.id.feedback_re);
		feedback_re.setOnClickListener(listner);
		contactus_re = (RelativeLayout) view.findViewById(R.id.contactus_re);
		contactus_re.setOnClickListener(listner);
		refund_re = (RelativeLayout) view.findViewById(R.id.refund_re);
		refund_re.setOnClickListener(listner);
		integraldetails_re = (RelativeLayout) view.findViewById(R.id.integraldetails_re);
		integraldetails_re.setOnClickListener(listner);
		nopay_re = (RelativeLayout) view.findViewById(R.id.nopay_re);
		nopay_re.setOnClickListener(listner);
		noexpend__re = (RelativeLayout) view.findViewById(R.id.noexpend__re);
		noexpend__re.setOnClickListener(listner);
		noevaluate_re = (RelativeLayout) view.findViewById(R.id.noevaluate_re);
		noevaluate_re.setOnClickListener(listner);
		mphone_nnumb_txt = (TextView) view.findViewById(R.id.mphone_nnumb_txt);
		tool_re = (RelativeLayout) view.findViewById(R.id.tool_re);
		nologin_re = (RelativeLayout) view.findViewById(R.id.nologin_re);
		nologin_re.setOnClickListener(listner);
		yeslogin_re = (RelativeLayout) view.findViewById(R.id.yeslogin_re);
		tool_re.setOnClickListener(listner);
		mycollection_re = (RelativeLayout) view.findViewById(R.id.mycollection_re);
		mycollection_re.setOnClickListener(listner);
		
		jifen_txt = (TextView) view.findViewById(R.id.jifen_txt);// 积分
		
		mycomment_re = (RelativeLayout) view.findViewById(R.id.mycomment_re);
		order_re = (RelativeLayout) view.findViewById(R.id.order_re);
		logout_txt = (TextView) view.findViewById(R.id.logout_txt);
		order_re.setOnClickListener(listner);
		mycomment_re.setOnClickListener(listner);
		transactionhistory_re = (RelativeLayout) view.findViewById(R.id.transactionhistory_re);
		transactionhistory_re.setOnClickListener(listner);
	}

	/**
	 * Fills the name and points with the same overwrite order as isnoLogin, but leaves the
	 * signed-in and signed-out panels as they are. It does nothing while signed out.
	 */
	public void showshenfen() {

		if (User.getInstance().getuId() != null
				&& !User.getInstance().getuId().equals("")) {
			
			if (!User.getInstance().getEmail().equals("")
					&& !User.getInstance().getEmail().equals("null")) {
				mphone_nnumb_txt
						.setText(User.getInstance().getEmail());
			}
			if (!User.getInstance().getMobileNumber().equals("null") && !User.getInstance().getMobileNumber().equals("")) {
				StringBuffer buffer = new StringBuffer(User.getInstance()
						.getMobileNumber());
				
					mphone_nnumb_txt.setText(buffer.replace(2, 9, "*******"));
				
				
			}
			
			if (!User.getInstance().getUsername().equals("null") && !User.getInstance().getUsername().equals("")) {
			
				mphone_nnumb_txt
				.setText(User.getInstance().getUsername());
			}
		
			if (!User.getInstance().nickname.equals("")
					&& !User.getInstance().nickname.equals("null")) {
			
				mphone_nnumb_txt.setText(User.getInstance()
						.getNickname());
			}
			jifen_txt.setText(User.getInstance().getIntegral());
		}

	}

	/**
	 * Sets the recruit row from the VIP flag. The what-1 reply also sets this row's visibility, so
	 * whichever runs last decides it.
	 */
	public void displayTool() {
		if (User.getInstance().getisVip() == false) {
			inside_re.setVisibility(View.GONE);
		} else {
			inside_re.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 监听操作 内部类
	 */
	class Listner implements View.OnClickListener {

		/**
		 * Any tap while signed out opens the login screen whatever row was pressed, so none of the
		 * cases below ever runs for a guest.
		 */
		@Override
		public void onClick(View v) {
			if (User.getInstance().getuId() == null
					|| User.getInstance().getuId().equals("")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);

			} else {
				switch (v.getId()) {
				
				/**
				 * 常用工具
				 */
				case R.id.tool_re:
					Intent intentTool = new Intent(getActivity(),ToolActivity.class);
					startActivity(intentTool);
					break;
				case R.id.nologin_re:
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					break;
				case R.id.order_re:
					Intent intent2 = new Intent();
					intent2.setClass(getActivity(), MyordersActivity.class);
					startActivity(intent2);
					break;
					/**
					 * 待付款
					 */
				case R.id.nopay_re:
					Intent intentnopay = new Intent();
					// The "index" extra of 1, 2 or 3 tells MyordersActivity which order filter the
					// row stands for. order_re sends no extra.
					intentnopay.putExtra("index", 1);
					intentnopay.setClass(getActivity(), MyordersActivity.class);
					startActivity(intentnopay);
					break;
					/**
					 * 待收货
					 */
				case R.id.noexpend__re:
					Intent intentnoexpend = new Intent();
					intentnoexpend.putExtra("index", 2);
					intentnoexpend.setClass(getActivity(), MyordersActivity.class);
					startActivity(intentnoexpend);
					break;
					/**
					 * 待评价
					 */
				case R.id.noevaluate_re:
					Intent intentevaluate = new Intent();
					intentevaluate.putExtra("index", 3);
					intentevaluate.setClass(getActivity(), MyordersActivity.class);
					startActivity(intentevaluate);
					break;
					/**
					 * 退款
					 */
				case R.id.refund_re:
					Intent refundIntent = new Intent(getActivity(),RefundlateronActivity.class);
					startActivity(refundIntent);
					break;
					/**
					 * 积分
					 */
				case R.id.integraldetails_re:
					Intent intentDetails = new Intent();
					intentDetails.setClass(getActivity(), IntegralDetailsActivity.class);
					startActivity(intentDetails);
					break;
					/**
					 * 积分转让历史
					 */
				case R.id.transactionhistory_re:
					Intent transactionhistoryIntent = new Intent(getActivity(),IntegralTransferActivity.class);
					startActivity(transactionhistoryIntent);
					break;
					 /**
					  * 内推
					  */
				case R.id.inside_re:
					Intent neiceItent = new Intent(getActivity(),NeiceActivity.class);
					startActivity(neiceItent);
					break;
					/**
					 * 收藏
					 */
				case R.id.mycollection_re:
					Intent intentCollection = new Intent(getActivity(),CollectionActivity.class);
					startActivity(intentCollection);
					break;
					/**
					 * 我的评价
					 */
				case R.id.mycomment_re:
					Intent intentmycomment = new Intent(getActivity(),MycommentActivity.class);
					startActivity(intentmycomment);
					break;
					/**
					 * 意见反馈
					 */
				case R.id.feedback_re:
					Intent intentfeedback = new Intent(getActivity(),Activity_feedback.class);
					startActivity(intentfeedback);
				 break;
				 /**
				  * 联系我们
				  */
				case R.id.contactus_re:
					Intent cIntent = new Intent(getActivity(),ContactusActivity.class);
					startActivity(cIntent);
				 default:
					break;
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches again after returning from a child screen, so a balance changed elsewhere is
		// shown. Guests get no request.
		if (User.getInstance().getuId() != null && !User.getInstance().getuId().equals("")) {
			GetMemIntegral();
		}
		
	}
	/**
	 * The field and the method share this name. Java keeps the two apart, and the call passes the
	 * field below as the callback.
	 */
	public void GetMemIntegral(){
		Userrequest.getUserInfo(GetMemIntegral);
	}
	/**
	 * Callback for getUserInfo. It only tags the reply as what 1 and hands it to the handler,
	 * keeping the JSON work and view changes off the callback thread.
	 */
	IHttpResult GetMemIntegral = new IHttpResult() {
		
		@Override
		public void timeoutNotification() {
			
		}
		
		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = jsonstring;
			handler.sendMessage(msg);
		}
		
		@Override
		public void requestException(Exception e) {
			e.toString();
		}
	};
	
	public void updateData() {

	}

	/**
	 * Callback for requests that pass the fragment itself. Replies arriving here are tagged what 0
	 * and handled as logout replies.
	 */
	@Override
	public void gethttpresult(String jsonstring, int stucode) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = jsonstring;
		handler.sendMessage(msg);

	}

	@Override
	public void timeoutNotification() {

	}

	@Override
	public void requestException(Exception e) {

	}

	private ImageView touxiang;

}

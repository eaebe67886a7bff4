/*
 * Shows the body of one message. onCreate reads the "_id" extra, then getdata posts a
 * message_detail request through the shared thread pool. The listener passes the reply to the
 * handler as message 0, and the handler parses its "data" object into a NotifyEntity and shows the
 * content. Timeouts and request exceptions are ignored, so in those cases the text stays as laid
 * out.
 */
package com.tallalia.integralmall.msg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.NotifyEntity;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailsActivity extends BaseActivity{
	@ViewInject(R.id.details_txt)
	TextView details_txt;
	@ViewInject(R.id.title_txt)TextView title_txt;
	/**
	 * Stays empty when the intent has no "_id", and the request is still sent with that empty
	 * value.
	 */
	String _id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			// Read before getdata so the request carries the chosen message id.
			if(getIntent().hasExtra("_id")){
				_id=getIntent().getStringExtra("_id");
			}
		title_txt.setText("消息详情");
		back(R.id.back_re);
		getdata();
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_msgdetails;
	}
	IHttpResult iHttpResult = new IHttpResult() {

		@Override
		public void requestException(Exception exception) {
		}



		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			// The pool may call back off the main thread, so the JSON is handed to the handler,
			// which was created with the activity and changes the views on its thread.
			Message message = handler.obtainMessage();
			message.obj = jsonstring;
			message.what =0;
			handler.sendMessage(message);

		}
		@Override
		public void timeoutNotification() {
			
		}
	};
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				 JSONObject jsonObject;
				try {
					// A malformed body or a missing "data" object throws JSONException, which is
					// only printed, leaving details_txt unchanged.
					jsonObject = new JSONObject(msg.obj.toString());
					NotifyEntity notifyEntity=new NotifyEntity(jsonObject.getJSONObject("data"));
					
					details_txt.setText(notifyEntity.getContent());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	public void getdata() {
		HttpClienthelper httpClienthelper = new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "message_detail");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		httpClienthelper.map.put("_id", _id);
		httpClienthelper.setListener(iHttpResult);
		httpClienthelper.setRequestmode("post");
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}
}

/*
 * Shows the message categories with a preview of the newest notification. onCreate hides the dot,
 * makes the notification row open NotifyActivity, then getData posts a new_message request. The
 * reply reaches the handler as message 0. The handler rebuilds the list from the "data" array and,
 * when it has at least one entry, shows the dot and the first entry's content. Request exceptions
 * and timeouts are ignored.
 */
package com.tallalia.integralmall.msg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.NotifyEntity;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgTypeActivity extends BaseActivity {
	@ViewInject(R.id.title_txt)TextView title_txt;
	@ViewInject(R.id.tongzhifather_re)RelativeLayout tongzhifather_re;
	@ViewInject(R.id.tongzhi_img)ImageView tongzhi_img;
	@ViewInject(R.id.dian_img)ImageView dian_img;
	@ViewInject(R.id.msgdetails_txt)TextView msgdetails_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		back(R.id.back_re);
		
		getData();
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_msgtype;
	}
	private void init() {
		// Hidden until a reply has entries, so a failed request leaves it hidden.
		dian_img.setVisibility(View.GONE);
		title_txt.setText("消息");
		tongzhifather_re.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MsgTypeActivity.this, NotifyActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Holds only the latest reply's entries and is read only for its size and first element.
	 */
	List<NotifyEntity>list=new ArrayList<NotifyEntity>();
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Cleared before parsing. If parsing then throws, the dot and preview keep
				// whatever state they had.
				list.clear();
				 String aString = msg.obj.toString();
				 JSONObject jsonObject;
				 JSONArray jsonArray;

				try {
					jsonObject = new JSONObject(aString);
					
					// A reply without "data" counts as empty and hides the dot. A "data" value
					// that is not an array throws instead.
					if (jsonObject.has("data")) {
						jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {

							NotifyEntity notifyEntity = new NotifyEntity(
									jsonArray.getJSONObject(i));
						
							list.add(notifyEntity);

						}
						
					}
					// Example: a "data" array of three entries shows the dot and the first entry's
					// content. An empty array hides the dot but leaves the earlier preview text.
					if(list.size()!=0){
						dian_img.setVisibility(View.VISIBLE);
						msgdetails_txt.setText(list.get(0).getContent());
					}else{
						dian_img.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	public void getData() {
		HttpClienthelper httpClienthelper = new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "new_message");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		httpClienthelper.setListener(new IHttpResult() {
			
			@Override
			public void timeoutNotification() {
				
			}
			
			@Override
			public void requestException(Exception exception) {
			}
			
			@Override
			public void gethttpresult(String jsonstring, int stucode) {
				Message message=handler.obtainMessage();
				message.what = 0;
				message.obj = jsonstring;
				handler.sendMessage(message);
			}
		});
		httpClienthelper.setRequestmode("post");
		// Only this request sets a timeout, and its timeoutNotification does nothing, so a timeout
		// leaves the dot hidden.
		httpClienthelper.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);

	}
}

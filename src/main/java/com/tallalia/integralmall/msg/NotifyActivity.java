/*
 * Pages through the member's notifications in a pull-to-refresh list. Pulling down resets to page
 * 1 and replaces the list; pulling up requests the next page and appends it. funtion and pindex
 * are shared state: the refresh listener sets them before getdata, and the handler reads them when
 * the reply arrives. Replies and request exceptions reach the handler as messages 0 and 1, and
 * each ends the refresh animation. Tapping a row opens MsgDetailsActivity with that notification's
 * _id.
 */
package com.tallalia.integralmall.msg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.NotifyAdapter;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.NotifyEntity;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyActivity extends BaseActivity{
	NotifyAdapter notifyAdapter;
	@ViewInject(R.id.title_txt)TextView title_txt;
	@ViewInject(R.id.notify_listview)PullToRefreshListView notify_listview;
	/**
	 * 1-based page number sent as "p". Each page asks for 10 items ("pNum").
	 */
	int pindex=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		back(R.id.back_re);
		init();
		getdata();
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_notify;
	}
	/**
	 * The adapter holds this same instance, so the list is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	List<NotifyEntity>list=new ArrayList<NotifyEntity>();
	public void init(){
		title_txt.setText("通知消息");
		notifyAdapter =new NotifyAdapter(NotifyActivity.this, list);
		notify_listview.setAdapter(notifyAdapter);
		notify_listview.setMode(PullToRefreshBase.Mode.BOTH);
		notify_listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		notify_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		notify_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		notify_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以加载");
		notify_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// When the header is not shown, the gesture came from the footer, which is a
				// pull-up.
				if (!refreshView.isHeaderShown()) {
					// 上拉加载
					funtion = "加载更多";
					// pindex is rolled back when the request fails, but not when it returns
					// nothing, so after an empty page the next pull-up asks for the page after it.
					pindex++;
					getdata();
				} else if (!refreshView.isFooterShown()) {
					// 下拉刷新
					funtion = "刷新";
					pindex = 1;
					getdata();
				}

			}
		});
		notify_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				NotifyEntity e = (NotifyEntity) parent.getItemAtPosition(position);
				startActivity(new Intent(NotifyActivity.this, MsgDetailsActivity.class).putExtra("_id", e.get_id()));
			}
		});
	}
	
	/**
	 * Starts as "刷新" so the first load from onCreate clears the list as a pull-down would.
	 */
	String funtion = "刷新";
	IHttpResult iHttpResult = new IHttpResult() {

			@Override
			public void requestException(Exception exception) {
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			}



			@Override
			public void gethttpresult(String jsonstring, int stucode) {
				Message message = handler.obtainMessage();
				message.what =0;
				message.obj = jsonstring;
				handler.sendMessage(message);

			}
		// A timeout sends no message, so neither onRefreshComplete nor the page rollback runs for
		// it.
		@Override
		public void timeoutNotification() {
			
		}
		};
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Called before the switch so that both success and failure stop the refresh
			// indicator.
			notify_listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				// Example: after pulling up to page 3, a pull-down sets pindex to 1 and funtion to
				// "刷新", so the reply replaces all loaded rows with page 1's ten.
				if (funtion.equals("刷新")) {
					list.clear();
				}
				 String aString = msg.obj.toString();
				 JSONObject jsonObject;
				 JSONArray jsonArray;

				try {
					jsonObject = new JSONObject(aString);
					
					if (jsonObject.has("data")) {
						jsonArray = jsonObject.getJSONArray("data");
						// Rows are appended in server order after any rows already loaded.
						for (int i = 0; i < jsonArray.length(); i++) {

							NotifyEntity notifyEntity = new NotifyEntity(
									jsonArray.getJSONObject(i));
							System.out.println(notifyEntity.get_id()+"------"+notifyEntity.getSend_time());
							list.add(notifyEntity);

						}
						// Only runs when "data" is present. A reply without it adds nothing and
						// does not notify the adapter.
						notifyAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// 请求失败: 加载更多的页码退回, 下次上拉再请求这一页
				if (funtion.equals("加载更多")) {
					pindex--;
				}
				Toast.makeText(NotifyActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Reads pindex when called, so the refresh listener must update it first.
	 */
	public void getdata() {
		HttpClienthelper httpClienthelper = new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "message");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());

		httpClienthelper.map.put("pNum", "10");
		httpClienthelper.map.put("p", String.valueOf(pindex));

		httpClienthelper.setListener(iHttpResult);
		httpClienthelper.setRequestmode("post");

		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);

	}
	
}

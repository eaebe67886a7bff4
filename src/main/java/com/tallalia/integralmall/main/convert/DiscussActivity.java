/*
 * Shows a goods item's comments, one page at a time, in a list the user can pull from either end.
 * The goods id comes from the "detailed" intent extra. Each pull sets funtion and pIndex and then
 * calls getData. Result turns the reply into a Message for handler, which ends the refresh
 * animation, then either replaces list or appends to it and tells the adapter. funtion and pIndex
 * are shared by the pull listener and handler, so handler acts on the mode of the latest pull.
 */
package com.tallalia.integralmall.main.convert;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.ProductCommentAdapter;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.GoodCommentEntity;
import com.tallalia.integralmall.entity.GoodEntity;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussActivity extends BaseActivity {


	@ViewInject(R.id.mycomment_listview)
	public PullToRefreshListView mycomment_listview;
	@ViewInject(R.id.back_re)
	RelativeLayout back_re;
	@ViewInject(R.id.ratingBar)
	RatingBar ratingBar;
	@ViewInject(R.id.rating_txt)
	TextView rating_txt;
	/**
	 * One-based page number sent with every request. A refresh sets it to 1, a load-more adds one,
	 * and a failed load-more takes one off again.
	 */
	int pIndex=1;
	ProductCommentAdapter adapter;
	MyThreedPool myThreedPool;
	/**
	 * The same instance is handed to the adapter, so handler edits it in place and then calls
	 * notifyDataSetChanged.
	 */
	List<GoodCommentEntity.DataBean> list=new ArrayList<>();
	/**
	 * Any value other than "加载更多" makes handler clear list before adding. The starting value makes
	 * the first load replace the list.
	 */
	String funtion="刷新";
    GoodEntity goodsDetailed;
	/**
	 * Stays "" when the intent has no "detailed" extra, and requests are then sent with an empty
	 * id.
	 */
	String GoodId="";

	@Override
	public int getLayoutId() {
		return R.layout.activity_discuss;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("detailed")){
			goodsDetailed=(GoodEntity) getIntent().getSerializableExtra("detailed");
			GoodId=goodsDetailed.getGoods_id()+"";
		}
		myThreedPool= User.getInstance().getMyThreedPool();
		back_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter=new ProductCommentAdapter(this,list);
		mycomment_listview.setAdapter(adapter);
		// BOTH turns on header and footer pulls; the listener below tells them apart with
		// isHeaderShown and isFooterShown.
		mycomment_listview.setMode(PullToRefreshBase.Mode.BOTH);
		mycomment_listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		mycomment_listview.getLoadingLayoutProxy(true,false).setPullLabel("下拉刷新");
		mycomment_listview.getLoadingLayoutProxy(true,false).setRefreshingLabel("正在加载...");
		mycomment_listview.getLoadingLayoutProxy(true,false).setReleaseLabel("放开以加载");
		mycomment_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mycomment_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		mycomment_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// When the header is not shown, the pull came from the bottom. pIndex stays
				// advanced even if that page comes back empty.
				if(!refreshView.isHeaderShown()){
					funtion="加载更多";
					pIndex++;
					getData();
				}
				else if (!refreshView.isFooterShown()){
					funtion="刷新";
					pIndex=1;
					getData();
				}
			}
		});
		// initdata is empty, so getData loads page 1 with funtion still at its refresh value.
		initdata();
		getData();

	}

	private  void initdata(){
	}

	public void getData(){
		// Sends comment type "2" for GoodId at the current pIndex; the reply arrives through
		// Result, not as a return value.
		Request.getGoodOrStoreComment("2",GoodId,pIndex,Result);
	}
	/**
	 * Failures go to handler as what 1 and replies as what 0 with the body. The status code is not
	 * forwarded, and a timeout sends no message.
	 */
	IHttpResult Result=new IHttpResult() {

		@Override
		public void timeoutNotification() {
		}

		@Override
		public void requestException(Exception e) {
			String s=e.toString();
			Message msg=handler.obtainMessage();
			msg.what=1;
			handler.sendMessage(msg);
		}

		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			Message msg=handler.obtainMessage();
			msg.what=0;
			msg.obj=jsonstring;
			handler.sendMessage(msg);
		}
	};
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mycomment_listview.onRefreshComplete();
			// what 1: the request failed. The list stays as it is and a load-more steps the page
			// back, so the next pull asks for the same page again.
			if (msg.what==1){
				if (funtion.equals("加载更多")){
					pIndex--;
				}
				Toast.makeText(DiscussActivity.this,"连接服务器时异常",Toast.LENGTH_SHORT).show();
				return;
			}
			// Clearing happens before the code check. A refresh answered with a code other than 1,
			// or with a body that is not JSON, returns with the list emptied.
			if (!funtion.equals("加载更多")){
				list.clear();
			}
			// For what 0, obj is always the body set in gethttpresult.
			String json=msg.obj.toString();
			switch (msg.what) {
				case 0:
					try {
						JSONObject jsonObject=new JSONObject(json);
						// A code other than 1, or a body that fails to parse, stops here. A body
						// without "code" still goes on to Gson.
						if (jsonObject.has("code")){
							int code=jsonObject.getInt("code");
							if (code==1){

							}else {
								adapter.notifyDataSetChanged();
								Toast.makeText(DiscussActivity.this,"无数据",Toast.LENGTH_SHORT).show();
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
						return;
					}
					// Comments are added in the order the server lists them. For example, a
					// load-more that returns 10 comments while list holds 20 leaves 30.
					GoodCommentEntity commentContent=GsonUtils.GsonToBean(json,GoodCommentEntity.class);
					for (GoodCommentEntity.DataBean comment:commentContent.getData()) {
						list.add(comment);
					}
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
			;
		}
	};


}

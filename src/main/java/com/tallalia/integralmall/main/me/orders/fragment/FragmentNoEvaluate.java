/*
 * Lists the user's orders that are filtered by the "4" argument to OrderFuntion.getorder, with
 * pull-down refresh and pull-up paging. Request results are posted to the handler, which refills
 * the list and creates a new OrderAdapter each time a page loads successfully. funtion and pIndex
 * hold the paging state between request and answer, as in the sibling order fragment. A refund
 * result or a broadcast with BROADCAST_ACTION resets to page 1 and reloads.
 */
package com.tallalia.integralmall.main.me.orders.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.ShowOrder;
import com.tallalia.integralmall.main.me.orders.OrderAdapter;
import com.tallalia.integralmall.main.me.orders.OrderDetailsActivity;
import com.tallalia.integralmall.main.me.orders.OrderFuntion;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.URLtoImg;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNoEvaluate extends Fragment{
	HttpClienthelper httpClienthelper ;
	public View view ;
	List<ShowOrder.DataBean> list = new ArrayList<>() ;
	OrderAdapter orderAdapter ;
	OrderFuntion orderFuntion ;
	URLtoImg urLtoImg ;
	MyThreedPool myThreedPool ;
	public String funtion = "";
	/**
	 * Other components can send this action to make the fragment reload its list.
	 */
	public static final String BROADCAST_ACTION = "fragmentnoEv" ;
	BroadcastReceiver mBroadcastReceiver ;
	
	public PullToRefreshListView orderListview ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		orderFuntion = new OrderFuntion() ;
		view = inflater.inflate(R.layout.activity_order, container, false) ;
		myThreedPool = User.getInstance().getMyThreedPool() ;
		// orderListview has to be found before getorder, because every handler message calls
		// onRefreshComplete on it.
		intidata() ;
		funtion = "刷新";
		getorder();
		IntentFilter intentFilter = new IntentFilter() ;
		intentFilter.addAction(BROADCAST_ACTION);
		// Any broadcast with this action reloads the list from page 1.
		getActivity().registerReceiver(mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				funtion = "刷新";
				pIndex = 1 ;
				getorder() ;
			}
		}, intentFilter);
		return view ;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 注册于 onCreateView，视图销毁时注销
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	IHttpResult refundIHttpResult = new IHttpResult() {
		
		@Override
		public void timeoutNotification() {
			
		}
		
		@Override
		public void requestException(Exception e) {
			
		}
		
		@Override
		public void gethttpresult(String jsonstring,int stucode) {
			// Refund answers go to handler case 1; refund failures post nothing.
			Message msg = new Message() ;
			msg.what = 1 ;
			msg.obj = jsonstring ;
			handler.sendMessage(msg);
		}
	};
	
	
	public void intidata(){
		orderListview = (PullToRefreshListView) view.findViewById(R.id.order_listview);
		
	orderListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", list.get(position -1));
				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
				intent.putExtras(bundle);
				// Every row opens the details page with the same "noEvaluate" page value, whatever
				// the order state.
				intent.putExtra("page", "noEvaluate");
				startActivity(intent);
			}
		});
		
		// 设置上拉下拉刷新
		orderListview.setMode(PullToRefreshBase.Mode.BOTH);
		orderListview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		orderListview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		orderListview.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以加载");
		orderListview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		orderListview.getLoadingLayoutProxy(false, true).setPullLabel("下拉刷新");
		orderListview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		orderListview.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		orderListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the bottom appends the next page; a pull from the top goes back to
                // page 1 and replaces the list.
                if (!refreshView.isHeaderShown()) {
                    // 加载更多
                    funtion = "加载更多";
                    pIndex ++ ;
                    getorder() ;
                } else if (!refreshView.isFooterShown()) {
                    // 刷新数据
                    funtion = "刷新";
                    pIndex = 1 ;
                    getorder() ;
                }
            }
		});
	}
	
	//处理网络请求回调结果
	Handler handler = new Handler(){
	public void handleMessage(android.os.Message msg) {
		orderListview.onRefreshComplete();
		switch (msg.what) {
		case 0:
			if(funtion.equals("刷新")){
				if(list != null){
					list.clear();
				}
			}
			String json = msg.obj.toString().trim();
			ShowOrder showOrder = GsonUtils.GsonToBean(json, ShowOrder.class) ;
			if(showOrder.getCode() == 1){
				list.addAll(showOrder.getData());
				// A new adapter is built and attached on every successful page, so orderAdapter
				// stays null until the first one loads.
				orderAdapter = new OrderAdapter(list, getActivity(),refundIHttpResult);
				orderListview.setAdapter(orderAdapter);
				orderAdapter.notifyDataSetChanged();
			}else{
				// orderAdapter can still be null here if no page has loaded successfully yet.
				if(orderAdapter != null) orderAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(),showOrder.getMsg(),Toast.LENGTH_SHORT).show();
			}
			break;
		case 1 :
	try {
		// Backslashes are removed before parsing; then only a "data" value of "true" or "false"
		// produces a reaction, and anything else is ignored.
		JSONObject jsonObject = new JSONObject(msg.obj.toString().replace("\\", "")) ;
		if(jsonObject.has("data")){
			if(jsonObject.optString("data").equals("false")){
				Toast.makeText(getActivity(),jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
			}else if(jsonObject.optString("data").equals("true")){
				Toast.makeText(getActivity(), "已经提交退款申请", Toast.LENGTH_SHORT).show();
				// Clears the rows and reloads page 1; funtion is not changed, but the list is
				// already empty.
				list.clear();
				orderAdapter.notifyDataSetChanged();
				pIndex = 1 ;
				getorder();
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
		break;
		case 2:
			// 订单列表请求失败：加载更多时退回页码
			if(funtion.equals("加载更多")){
				// Returns the page number to where it was before the failed load-more, e.g. 4 back
				// to 3.
				pIndex -- ;
			}
			if(getActivity() != null){
				Toast.makeText(getActivity(), "连接服务器时异常", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	};
};

	/**
	 * 1-based page number shared by the refresh listener, the receiver and handler case 2.
	 */
	int pIndex = 1 ;          
	IHttpResult orderIHttpResult = new IHttpResult() {
		
		@Override
		public void timeoutNotification() {
			
		}
		
		@Override
		public void requestException(Exception e) {
			// 超时也会回调这里
			Message msg = handler.obtainMessage();
			msg.what = 2 ;
			// Sent without obj, because case 2 only needs the failure signal.
			handler.sendMessage(msg);
		}
		
		@Override
		public void gethttpresult(String jsonstring,int stucode) {
			Message msg = new Message() ;
			msg.what = 0 ;
			msg.obj = jsonstring ;
			handler.sendMessage(msg);
		}
	} ;
 
	public void getorder(){
		// Always requests the page in pIndex with the fixed arguments "4" and 6, and the answer
		// comes back through orderIHttpResult.
		orderFuntion.getorder(orderIHttpResult,"4",6, pIndex);
		
	}
}

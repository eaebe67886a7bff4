/*
 * Shows every order of the user in a pull-to-refresh list that loads pages of orders. Each network
 * callback turns its result into a Message for the shared handler, which updates the shared list,
 * the adapter and the refresh state on the handler's thread. The funtion and pIndex fields carry
 * the state between a request and its answer: pIndex picks the page to ask for, and funtion
 * decides whether the answer replaces the list or is appended to it. Payment, cancel and refund
 * results, and broadcasts with BROADCAST_ACTION, all clear the list and reload page 1.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.ShowOrder;
import com.tallalia.integralmall.main.me.orders.MyordersActivity;
import com.tallalia.integralmall.main.me.orders.OrderAdapter;
import com.tallalia.integralmall.main.me.orders.OrderDetailsActivity;
import com.tallalia.integralmall.main.me.orders.OrderFuntion;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.user.Userrequest;
import com.tallalia.integralmall.utils.Alldialog;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing all of the user's orders, with pull-down refresh and pull-up load-more. Every
 * network result is posted to handler, where msg.what selects the branch: 0 order list, 1 payment,
 * 2 cancel, 3 refund, 4 user info, 5 order list request failed.
 */
public class FragmentAll extends Fragment {
	HttpClienthelper httpClienthelper ;
	HttpClienthelper httpClientay ;
	HttpClienthelper canselClienthelper ;
	View view ;
	View customerView;
	TextView textView ;
	/**
	 * Shared with orderAdapter, which shows this same instance, so the list is always changed in
	 * place (clear/addAll) and then notifyDataSetChanged is called.
	 */
	List<ShowOrder.DataBean> list = new ArrayList<>();
	OrderAdapter orderAdapter ;
	OrderFuntion orderFuntion ;
	Alldialog alldialog ;
	MyThreedPool myThreedPool ;
	Alldialog cancelAlldialog ;
	EditText pay_password_edt ;
	/**
	 * Holds "刷新" (replace the list) or "加载更多" (append to it); it is set before each order request
	 * and read when its answer arrives in handler cases 0 and 5.
	 */
	public String funtion = "";
	boolean ischange = false ;
	public PullToRefreshListView orderListview ;
	MyordersActivity activity ;
	final String BROADCAST_ACTION = "退款" ;
	MyBroadcastReceiver mBroadcastReceiver ;
    /**
     * Still false when intidata hands it to the adapter, because user info is only requested in
     * onResume; handler case 4 later writes the real value straight into orderAdapter.isPayPsd.
     */
    boolean ispayPsd ;
	/**
	 * 1-based page number for the order request; a refresh resets it to 1 and a load-more
	 * increments it before the request is sent.
	 */
	public int pIndex = 1 ;



	/**
	 * Used by the framework when it re-creates the fragment.
	 */
	public FragmentAll() {
	}

	public FragmentAll(MyordersActivity activity) {
        this.activity = activity ;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		orderFuntion = new OrderFuntion() ;
		view = inflater.inflate(R.layout.activity_order, container, false) ;
		myThreedPool = User.getInstance().getMyThreedPool() ;
		funtion = "刷新";
		// Must run before the first request: the handler calls orderListview.onRefreshComplete and
		// orderAdapter.notifyDataSetChanged without null checks, so both have to exist before any
		// answer arrives.
		intidata();
		orderFuntion.getorder(orderiHttpResult, null, 6, pIndex);
		return view ;
	}



	//更新ListView中数据
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, before the switch, so the password field is emptied after
			// any result.
			if(pay_password_edt != null){
				pay_password_edt.setText("");
			}
			// Also runs for payment, cancel, refund and user-info results, which ends any refresh
			// animation that is still showing.
			orderListview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				// On refresh the old rows are dropped before page 1 is added; on load-more the new
				// page is appended, e.g. 6 rows plus a second page of 6 gives 12.
				if(funtion.equals("刷新")){
					if(list != null){
						list.clear();
					}
				}
				String json = msg.obj.toString().trim();
				ShowOrder showOrder = GsonUtils.GsonToBean(json, ShowOrder.class) ;
				if(showOrder.getCode() == 1){
					list.addAll(showOrder.getData());
					orderAdapter.notifyDataSetChanged();
				}else{
					// Notifies even on failure, so a list that was just cleared for a refresh
					// shows as empty.
					orderAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(),showOrder.getMsg(),Toast.LENGTH_SHORT).show();
				}
				break;
				 
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString()) ;
				if(jsonObject.has("code")){
					if(jsonObject.optInt("code") == 1 ){
						// After a successful payment, the list is emptied and page 1 is requested
						// again in refresh mode.
						list.clear();
						orderAdapter.notifyDataSetChanged();
						Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
						funtion = "刷新";
						pIndex = 1 ;
						getData();
					}else{
						Toast.makeText(getActivity(), "支付密码有误", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
				break;
			case 2:
				if(orderAdapter != null && orderAdapter.canselAlldialog != null){
					orderAdapter.canselAlldialog.getAlertDialog().dismiss() ;
				}
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString()) ;
					if(jsonObject.has("code")){
						if(jsonObject.optInt("code") ==1){
							Toast.makeText(getActivity(), "订单取消成功", Toast.LENGTH_SHORT).show();
							// The list is cleared here, so the page-1 reload fills it from empty
							// whatever funtion currently holds.
							list.clear(); 
							orderAdapter.notifyDataSetChanged();
							pIndex = 1 ;
							getData() ;
						}else{
							Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break ;
				
			case 3:
				if(orderAdapter != null && orderAdapter.refundaAlldialog != null){
					orderAdapter.refundaAlldialog.getAlertDialog().dismiss() ;
				}
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString()) ;
					if(jsonObject.has("code")){
						if(jsonObject.optInt("code") ==1){
							Toast.makeText(getActivity(), "已经提交退款申请", Toast.LENGTH_SHORT).show();
							list.clear(); 
							orderAdapter.notifyDataSetChanged();
							funtion = "刷新";
							pIndex = 1 ;
							getData() ;
						}else{
							Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
                //获取userinfo数据
            case 4 :
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString()) ;
					// Missing keys in getString throw JSONException, which the catch below
					// absorbs, leaving isPayPsd as it was.
					if(jsonObject.optInt("code") == 1){
						JSONObject data = jsonObject.optJSONObject("data") ;
						JSONObject member = data.optJSONObject("member") ;
						String pay_password = member.getString("pay_password") ;
						// A JSON null read with getString comes back as the text "null", so that
						// text also means no pay password is set.
						if(pay_password == null || pay_password.equals("null") ) {
							ispayPsd = false ;
						}else{
							ispayPsd = true ;
						}
						orderAdapter.isPayPsd = ispayPsd ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				// 订单列表请求失败：加载更多时退回页码
				if(funtion.equals("加载更多")){
					// Undoes the increment made by the pull-up, e.g. pIndex 3 falls back to 2, so
					// the next pull-up requests page 3 again.
					pIndex -- ;
				}
				if(getActivity() != null){
					Toast.makeText(getActivity(), "连接服务器时异常", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		 
		};
	};
	//初始化网络请求回调结果
	IHttpResult orderiHttpResult = new IHttpResult() {

		// A timeout is also reported through requestException, which posts message 5.
		@Override
		public void timeoutNotification() {

		}

		@Override
		public void requestException(Exception e) {
			String error = e.toString() ;
			// Only this callback reports failure to the handler; the exception itself is not
			// passed on, only what = 5.
			Message msg = handler.obtainMessage();
			msg.what = 5 ;
			handler.sendMessage(msg);
		}

		@Override
		public void gethttpresult(String jsonstring,int stucode) {
			Message msg =new Message();
			msg.what = 0 ;
			msg.obj= jsonstring ;
			LogUtil.e("FragmentAll json ----- > " + jsonstring);
			handler.sendMessage(msg);
		}
	} ;
	
	IHttpResult cancelHttpResult = new IHttpResult() {
		
		@Override
		public void timeoutNotification() {
		}
		
		// No message is posted when the cancel request fails, so handler case 2 does not run.
		@Override
		public void requestException(Exception e) {
		}
		
		@Override
		public void gethttpresult(String jsonstring,int stucode) {
			Message msg = new Message() ;
			msg.what = 2 ;
			msg.obj = jsonstring ;
			handler.sendMessage(msg);
		}
	};
	
	IHttpResult payHttpResult = new IHttpResult() {
		
		@Override
		public void timeoutNotification() {
		}
		
		@Override
		public void requestException(Exception e) {
			
		}
		
		@Override
		public void gethttpresult(String jsonstring,int stucode) {
			Message msg = new Message() ;
			msg.what = 1 ;
			msg.obj = jsonstring ;
			handler.sendMessage(msg);
		}
	};
	
	IHttpResult refundmentIHttpResult = new IHttpResult() {
		
		@Override
		public void timeoutNotification() {
			
		}
		
		@Override
		public void requestException(Exception e) {
			
		}
		
		@Override
		public void gethttpresult(String jsonstring,int stucode) {
			Message msg = new Message() ;
			msg.what = 3 ;
			msg.obj = jsonstring ;
			handler.sendMessage(msg);
		}
		};

        IHttpResult infoIHttpResult = new IHttpResult() {
            @Override
            public void timeoutNotification() {

            }

            @Override
            public void requestException(Exception e) {

            }

            @Override
            public void gethttpresult(String jsonstring, int stucode) {
                Message msg = new Message() ;
                msg.what = 4 ;
                msg.obj = jsonstring ;
				LogUtil.e("PaycomfirmActivity getpayuserinfo -----> " + " " + jsonstring);
                handler.sendMessage(msg);
            }
        } ;

	// fragment 生命周期
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("Fragment的onresume有回调");
		// Read on every show, so a pay password set meanwhile reaches orderAdapter.isPayPsd
		// (handler case 4).
		getUserInfo();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 注册于 onCreateView，视图销毁时注销
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	private void intidata(){

		// Unregistered in onDestroyView; each new view registers a new receiver here.
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
		
		orderListview = (PullToRefreshListView) view.findViewById(R.id.order_listview);
		orderListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// Item positions are one higher than list indices, so position 1 shows
				// list.get(0).
				bundle.putSerializable("order", list.get(position - 1));
				Intent intent = new Intent(getActivity(),
						OrderDetailsActivity.class);
				intent.putExtras(bundle);
				// Order state "2", "1" and "4" each select a details page; any other state starts
				// OrderDetailsActivity with no "page" extra.
				if (list.get(position - 1).getState().equals("2")) {
					intent.putExtra("page", "Payed");
				} else if (list.get(position - 1).getState().equals("1")) {
					intent.putExtra("page", "NoPay");
				}else if(list.get(position - 1).getState().equals("4")){
					intent.putExtra("page","Ecpended") ;
				}
				startActivity(intent);
			}
		});

		// Gets the cancel, payment and refund callbacks, whose answers return as handler cases 2,
		// 1 and 3.
		orderAdapter = new OrderAdapter(list, getActivity(), cancelHttpResult, payHttpResult, refundmentIHttpResult,ispayPsd);

		orderListview.setAdapter(orderAdapter);
		// 设置上拉下拉刷新
		orderListview.setMode(PullToRefreshBase.Mode.BOTH);
		orderListview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		orderListview.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");
		orderListview.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开以加载");
		orderListview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"上拉加载");
		orderListview.getLoadingLayoutProxy(false, true).setPullLabel("下拉刷新");
		orderListview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		orderListview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");
		
		orderListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the bottom shows no header, so it loads the next page; a pull from
				// the top resets to page 1.
				if (!refreshView.isHeaderShown()) {
					// 加载更多
					funtion = "加载更多";
					pIndex ++ ;
					 getData() ;
				} else if (!refreshView.isFooterShown()) {
					// 刷新数据
					funtion = "刷新";
					pIndex = 1 ;
					getData() ;
				}
			}
		});
	}
	public void getData() {
			 // orderFuntion is only created in onCreateView, so a call made before the view exists
			 // sends nothing.
			 if(orderFuntion != null){
				 orderFuntion.getorder(orderiHttpResult, null, 6, pIndex);
			 }
	}
    private void getUserInfo() {
        // The answer arrives as handler case 4.
        Userrequest.getUserInfo(infoIHttpResult);
    }

	// 广播接收类
	public class MyBroadcastReceiver extends BroadcastReceiver {
		public static final String TAG = "MyBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads page 1 in refresh mode, the same way a pull-down does.
			if (intent.getAction().equals(BROADCAST_ACTION)) {
                ischange = true ;
				funtion = "刷新";
				pIndex = 1 ;
				getData();
			}
		}
	}

}

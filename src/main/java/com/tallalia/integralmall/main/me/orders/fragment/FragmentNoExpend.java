/*
 * Shows the orders fetched with the argument "2" in a pull-to-refresh list, and reloads it when an
 * order's refund succeeds. Order pages come from OrderFuntion.getorder through orderIHttpResult,
 * and refund replies come through refundIHttpResult, which is handed to OrderAdapter. Both
 * callbacks post messages to the handler, so list and adapter change only on the handler's thread.
 * funtion and pIndex are shared state: each request sends the pIndex current at call time, and the
 * handler reads funtion when the reply arrives to decide between appending and replacing. Page 1
 * is reloaded on resume, on a pull from the top, on a broadcast with BROADCAST_ACTION and after a
 * refund succeeds.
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
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.ShowOrder;
import com.tallalia.integralmall.main.me.orders.OrderAdapter;
import com.tallalia.integralmall.main.me.orders.OrderDetailsActivity;
import com.tallalia.integralmall.main.me.orders.OrderFuntion;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.utils.Alldialog;
import com.tallalia.integralmall.utils.GsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged order list backed by `list`. Page results arrive as handler message 0, refund results
 * as message 1 and failed page requests as message 2. Pulling from the top reloads page 1, and
 * pulling from the bottom fetches the next page.
 */
public class FragmentNoExpend extends Fragment {
    /**
     * Rows shown by orderAdapter; changed only inside the handler, and read by the item click
     * listener.
     */
    List<ShowOrder.DataBean> list = new ArrayList<>();

    View view;
    OrderAdapter orderAdapter;
    /**
     * "加载更多" marks the pending request as a next-page load, so its reply appends; any other value
     * makes the reply replace the rows.
     */
    public String funtion = "";
    /**
     * Used both to register the receiver and to check the action in onReceive.
     */
    final String BROADCAST_ACTION = "退款";//广播过滤字段
    MyBroadcastReceiver mBroadcastReceiver;
    HttpClienthelper cansalClienthelper, httpClienthelper;
    Alldialog alldialog;
    OrderFuntion orderFuntion;
    /**
     * Page sent with the next request. It is raised before a load-more and lowered again if that
     * request fails.
     */
    public int pIndex = 1;

    TextView textView;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Runs for every message kind, so the pull indicator stops even after a refund reply
            // or a failure.
            if (orderListview != null) {
                orderListview.onRefreshComplete();
            }
            switch (msg.what) {
                case 0:
                    // For example, a refresh reply for page 1 clears the rows first. A load-more
                    // reply for page 3 is added after pages 1 and 2.
                    if (!funtion.equals("加载更多")) {
                        list.clear();
                    }
                    {
                        String json = msg.obj.toString().trim();
                        ShowOrder showOrder = GsonUtils.GsonToBean(json, ShowOrder.class);
                        if (showOrder.getCode() == 1) {
                            list.addAll(showOrder.getData());
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            // Notifies even on failure, so rows cleared above disappear from the
                            // screen.
                            orderAdapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), showOrder.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case 1:
                    // The refund dialog is closed before the reply is parsed, so it closes even
                    // when parsing fails.
                    if (orderAdapter != null && orderAdapter.refundaAlldialog != null) {
                        orderAdapter.refundaAlldialog.getAlertDialog().dismiss();
                    }
                    try {
                        // Every backslash is removed from the reply text before it is parsed.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString().replace("\\", ""));
                        if (jsonObject.has("data")) {
                            // "data" is compared as text. "false" shows the server message, "true"
                            // reloads from page 1, and any other value or a missing "data" does
                            // nothing.
                            if (jsonObject.optString("data").equals("false")) {
                                Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optString("data").equals("true")) {
                                Toast.makeText(getActivity(), "已经提交退款申请", Toast.LENGTH_SHORT).show();
                                // The list is emptied before the reload, so the reply gives only
                                // page 1 whether it appends or replaces.
                                list.clear();
                                orderAdapter.notifyDataSetChanged();
                                pIndex = 1;
                                getorder();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // 订单列表请求失败：加载更多时退回页码
                    if (funtion.equals("加载更多")) {
                        // Example: pIndex was 2 and a load-more raised it to 3. A failure puts it
                        // back to 2, so the next pull asks for page 3 again.
                        pIndex--;
                    }
                    // The toast needs a context, which is absent once the fragment is detached.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

    };
    public PullToRefreshListView orderListview;
    /**
     * Only a received reply is forwarded, as message 1. Timeouts and exceptions are ignored.
     */
    IHttpResult refundIHttpResult = new IHttpResult() {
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

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orderFuntion = new OrderFuntion();
        // The view must exist before intidata, which finds the list inside it.
        view = inflater.inflate(R.layout.activity_order, container, false);
        intidata();
        getorder();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 注册于 onCreateView，视图销毁时注销
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 初始化数据
     */
    private void intidata() {


        mBroadcastReceiver = new MyBroadcastReceiver();
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

        orderListview = (PullToRefreshListView) view.findViewById(R.id.order_listview);

        orderAdapter = new OrderAdapter(list, getActivity(), refundIHttpResult);

        orderListview.setAdapter(orderAdapter);
        orderListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Positions count the list's header row, so position 1 is list.get(0).
                bundle.putSerializable("order", list.get(position - 1));
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("page", "Payed");
                startActivity(intent);
            }
        });

        // BOTH enables pulling from the top and from the bottom.
        orderListview.setMode(PullToRefreshBase.Mode.BOTH);
        orderListview.getLoadingLayoutProxy(true, false)
                .setPullLabel("下拉刷新");
        orderListview.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("正在加载...");
        orderListview.getLoadingLayoutProxy(true, false)
                .setReleaseLabel("放开以加载");
        orderListview.getLoadingLayoutProxy(false, true)
                .setLastUpdatedLabel("上拉加载");
        orderListview.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载...");
        orderListview.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("放开以加载");
        orderListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull that does not show the header came from the bottom, so it loads the next
                // page. A pull from the top resets to page 1.
                if (!refreshView.isHeaderShown()) {
                    funtion = "加载更多";
                    pIndex++;
                    getorder();
                } else if (!refreshView.isFooterShown()) {
                    funtion = "刷新";
                    pIndex = 1;
                    getorder();

                }
            }
        });
    }


    public class MyBroadcastReceiver extends BroadcastReceiver {
        public static final String TAG = "MyBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from page 1, replacing the rows.
            if (intent.getAction().equals(BROADCAST_ACTION)) {
                funtion = "刷新";
                pIndex = 1;
                getorder();
            }
        }
    }

    public void getorder() {
        // Sends "2", 6 and the current pIndex. The reply arrives as message 0, and a failure as
        // message 2.
        orderFuntion.getorder(orderIHttpResult, "2", 6, pIndex);

    }


    IHttpResult orderIHttpResult = new IHttpResult() {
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
            // A timeout also arrives here.
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // funtion is set before the request so the reply replaces the rows instead of appending to
        // them.
        funtion = "刷新";
        pIndex = 1;
        getorder();
    }
}

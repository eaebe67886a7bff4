/*
 * Shows the orders fetched with the argument "1" in a pull-to-refresh list, and lets each row be
 * paid or cancelled through OrderAdapter. Four IHttpResult callbacks handle the order page,
 * cancel, pay and user-info replies. Each posts its own message code to the handler, which updates
 * list, adapter and ispayPsd on the handler's thread. funtion and pIndex are shared between the
 * pull listener, the request and the handler. The first page request runs in onCreateView, and
 * each onResume fetches the user info that tells the adapter whether a pay password exists. A
 * successful payment or cancellation empties the list and reloads page 1.
 */
package com.tallalia.integralmall.main.me.orders.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.tallalia.integralmall.applicationContext.Session;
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
 * 未支付订单
 *
 */
@SuppressLint("ValidFragment")
public class FragmentNotPay extends Fragment {
    /**
     * Rows shown by orderAdapter; changed only inside the handler, and read by the item click
     * listener.
     */
    List<ShowOrder.DataBean> list = new ArrayList<>();

    View view;
    OrderAdapter orderAdapter;
    public OrderFuntion orderFuntion;
    /**
     * Only "刷新" makes a page reply clear the rows. The initial empty value and "加载更多" both make it
     * append.
     */
    public String funtion = "";
    /**
     * Page sent with the next getData call. It is raised before a load-more and lowered if that
     * request fails.
     */
    public int pIndex = 1;

    HttpClienthelper canselClienthelper, httpClientay, httpClienthelper;
    Alldialog alldialog, cancelAlldialog;

    MyThreedPool myThreedPool;
    EditText pay_password_edt;
    View customerView;
    /**
     * False until a user-info reply says a pay password exists. The handler copies it into
     * orderAdapter.isPayPsd.
     */
    boolean ispayPsd;

    TextView textView;
    /**
     * Message kinds: 0 is an order page, 1 a payment result, 2 a cancel result, 3 user info, and 4
     * a failed order page request. The password field is emptied for every kind.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (pay_password_edt != null) {
                pay_password_edt.setText("");
            }
            // Runs for every message kind, so the pull indicator also stops after pay, cancel and
            // user-info replies.
            orderListview.onRefreshComplete();
            switch (msg.what) {

                case 0:
                    // Example: after a pull from the top, funtion is "刷新" and page 1 replaces the
                    // rows. After a pull from the bottom, page 2 is added after page 1.
                    if (funtion.equals("刷新") && list != null) {
                        list.clear();
                    }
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

                    break;
                case 1:

                    //支付结果，成功后刷新数据
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.has("code")) {
                            // Code 1 resets to a page-1 refresh, code -3 shows a fixed message,
                            // and other codes show the server's "msg". A reply without "code"
                            // shows nothing.
                            if (jsonObject.optInt("code") == 1) {
                                list.clear();
                                orderAdapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                                funtion = "刷新";
                                pIndex = 1;
                                getData();
                            } else if (jsonObject.optInt("code") == -3) {
                                Toast.makeText(getActivity(), "你当日积分不足或积分已用完！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    // The cancel dialog is closed before the reply is parsed, so it closes even
                    // when parsing fails.
                    if (orderAdapter.canselAlldialog != null) {
                        orderAdapter.canselAlldialog.getAlertDialog().dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.has("code")) {
                            // The list is emptied before the reload, so the page-1 reply gives the
                            // same rows whether funtion says append or replace.
                            if (jsonObject.optInt("code") == 1) {
                                Toast.makeText(getActivity(), "订单取消成功", Toast.LENGTH_SHORT).show();
                                list.clear();
                                orderAdapter.notifyDataSetChanged();
                                pIndex = 1;
                                getData();
                                Session.getInstance().setNopayState("yes");
                            } else {
                                Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 3:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.optInt("code") == 1) {
                            // A JSON null comes back from getString as the text "null", so it
                            // counts as no password. A missing key throws and is caught below,
                            // leaving ispayPsd unchanged.
                            String payPsd = jsonObject.optJSONObject("data").optJSONObject("member").getString("pay_password");
                            if (payPsd == null || payPsd.equals("null")) {
                                ispayPsd = false;
                            } else {
                                ispayPsd = true;
                            }
                            orderAdapter.isPayPsd = ispayPsd;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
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
     * Reply goes out as message 0, and an exception as message 4. timeoutNotification does
     * nothing.
     */
    IHttpResult orderiHttpResult = new IHttpResult() {
        @Override
        public void timeoutNotification() {

        }

        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = jsonstring;
            handler.sendMessage(msg);
        }

        @Override
        public void requestException(Exception e) {
            // A timeout also arrives here.
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);
        }
    };
    /**
     * Used by both the adapter and cansel. Only a received reply is forwarded, as message 2.
     */
    IHttpResult cancelHttpResult = new IHttpResult() {
        @Override
        public void timeoutNotification() {

        }

        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = jsonstring;
            handler.sendMessage(msg);
        }

        @Override
        public void requestException(Exception e) {

        }
    };
    /**
     * Handed to the adapter for payments. Only a received reply is forwarded, as message 1.
     */
    IHttpResult payHttpResult = new IHttpResult() {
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
    /**
     * Logs the raw reply and forwards it as message 3. Exceptions are ignored.
     */
    IHttpResult infoIHttpResult = new IHttpResult() {
        @Override
        public void timeoutNotification() {

        }

        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = jsonstring;
            LogUtil.e("PaycomfirmActivity getpayuserinfo ----->  " + jsonstring);
            handler.sendMessage(msg);
        }

        @Override
        public void requestException(Exception e) {

        }
    };
    /**
     * Set only by the one-argument constructor, and stays null when the framework re-creates the
     * fragment.
     */
    MyordersActivity activity;

    /**
     * Used by the framework when it re-creates the fragment.
     */
    public FragmentNotPay() {
    }

    public FragmentNotPay(MyordersActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orderFuntion = new OrderFuntion();
        view = inflater.inflate(R.layout.activity_order, container, false);
        // Thread pool taken from the User singleton.
        myThreedPool = User.getInstance().getMyThreedPool();
        intidata();
        // Set before the first request, so its reply replaces the rows instead of appending to
        // them.
        funtion = "刷新";
        getData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every show, so a pay password set meanwhile reaches the adapter.
        getUserInfo();
    }

    /**
     * 初始化数据
     */
    private void intidata() {

        orderListview = (PullToRefreshListView) view.findViewById(R.id.order_listview);
        orderListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Positions count the list's header row, so position 1 is list.get(0).
                bundle.putSerializable("order", list.get(position - 1));
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("page", "NoPay");
                startActivity(intent);
            }
        });

        // Passes the ispayPsd known at this moment. Later user-info replies update the adapter
        // field directly.
        orderAdapter = new OrderAdapter(list, getActivity(), cancelHttpResult, payHttpResult, ispayPsd);
        orderListview.setAdapter(orderAdapter);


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
                .setPullLabel("下拉刷新");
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
                    getData();
                } else if (!refreshView.isFooterShown()) {
                    funtion = "刷新";
                    pIndex = 1;
                    getData();

                }
            }
        });
    }

    public void getData() {
        // Same request as the other order list but with "1". The reply arrives as message 0.
        // Does nothing until onCreateView has created orderFuntion.
        if (orderFuntion != null) {
            orderFuntion.getorder(orderiHttpResult, "1", 6, pIndex);
        }

    }

    /**
     * Needs orderFuntion, which onCreateView creates. The reply comes back as message 2, as it
     * does for cancels started by the adapter.
     */
    public void cansel(String orderId) {
        orderFuntion.cansel(orderId, cancelHttpResult);
    }

    /**
     * The reply arrives as message 3 and updates ispayPsd and the adapter.
     */
    private void getUserInfo() {
        Userrequest.getUserInfo(infoIHttpResult);
    }
}

/*
 * Shows a paged list of orders in a pull-to-refresh list, opens an order's details on tap, and
 * sends arbitration requests through applyArbitrate. Both network callbacks only post a Message,
 * and the single Handler stops the pull spinner and then updates the list or shows a toast. The
 * list, its adapter and the page state in pIndex and funtion are shared by all of these. A pull
 * sets pIndex and funtion before getorder runs, and when the reply arrives the handler reads
 * funtion to decide whether to replace the list or append to it.
 */
package com.tallalia.integralmall.main.me.refundlateron;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.RefundlateronAdapter;
import com.tallalia.integralmall.entity.ShowOrder;
import com.tallalia.integralmall.main.me.orders.OrderDetailsActivity;
import com.tallalia.integralmall.main.me.orders.OrderFuntion;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundlateronActivity extends BaseActivity {

    @ViewInject(R.id.order_listview)
    PullToRefreshListView order_listview;

    List<ShowOrder.DataBean> list;

    RefundlateronAdapter adapter;
    /**
     * Page number sent by getorder. It starts at 1, a refresh pull sets it back to 1, a load-more
     * pull raises it by one, and it is lowered again when that load-more request fails.
     */
    int pIndex = 1;
    /**
     * Holds which load is in flight: "刷新" replaces the list and "加载更多" appends to it. The handler
     * checks it when the reply comes, so it must be set before getorder is called.
     */
    String funtion = "刷新";

    @Override
    public int getLayoutId() {
        return R.layout.activity_refundlateron;
    }

    OrderFuntion orderFuntion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        orderFuntion = new OrderFuntion();
        adapter = new RefundlateronAdapter(list, this);
        // Mode.BOTH turns on both the header pull (refresh) and the footer pull (load more) that
        // the listener below tells apart.
        order_listview.setMode(PullToRefreshBase.Mode.BOTH);
        order_listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        order_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        order_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        order_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以加载");
        order_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // A pull from the bottom shows only the footer, so isHeaderShown is false
                        // and the next page is requested, for example pIndex 2 becomes 3. A pull
                        // from the top shows the header and restarts at page 1.
                        if (!refreshView.isHeaderShown()) {
                            funtion = "加载更多";
                            pIndex++;
                            getorder();
                        } else {
                            if (!refreshView.isFooterShown()) {
                                funtion = "刷新";
                                pIndex = 1;
                                getorder();
                            }
                        }

                    }
                });

        order_listview.setAdapter(adapter);
        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position counts the refresh header that PullToRefreshListView adds above the
                // rows, so the first row arrives as position 1 and maps to list.get(0).
                bundle.putSerializable("order", list.get(position - 1));
                Intent intent = new Intent(RefundlateronActivity.this, OrderDetailsActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("page", "Payed");
                startActivity(intent);
            }
        });
        back(R.id.back_re);
        getorder();
    }

    public void applyArbitrate(String orderSN) {
        //申请仲裁
        orderFuntion.applyArbitrate(orderSN, applyArbitrate);
    }

    /**
     * A failed request (a timeout too) reaches the handler as message 3, which shows it.
     */
    IHttpResult applyArbitrate = new IHttpResult() {
        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {
            Message msg = handler.obtainMessage();
            msg.what = 3;
            handler.sendMessage(msg);
        }

        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            // Closes the adapter's dialog as soon as any reply arrives, before the reply is
            // parsed; the requestException path leaves the dialog open.
            adapter.alldialog.getAlertDialog().dismiss();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = jsonstring;
            handler.sendMessage(msg);
        }
    };


    public void getorder() {
        orderFuntion.getorderback(getorderHttpResult, pIndex);
    }

    IHttpResult getorderHttpResult = new IHttpResult() {
        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }

        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = jsonstring;
            handler.sendMessage(msg);
        }
    };

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Every message ends the pull animation first, whether it is a list or arbitration
            // result and whether it succeeded or failed.
            order_listview.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    // A refresh empties the list before the page is added, so page 1 replaces what
                    // was shown; a load-more reply is appended after the current rows.
                    if (funtion.equals("刷新") && list != null) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    String json = msg.obj.toString().trim();
                    ShowOrder showOrder = GsonUtils.GsonToBean(json, ShowOrder.class);
                    // Only code 1 counts as success. Any other code shows the server's msg and
                    // leaves the list as it is, which after a refresh means empty.
                    if (showOrder.getCode() == 1) {
                        list.addAll(showOrder.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(RefundlateronActivity.this, showOrder.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // Every backslash is removed before parsing, so escaped quotes in the reply
                    // become plain quotes that JSONObject can read.
                    String applyjson = msg.obj.toString().replace("\\", "");
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(applyjson);
                        if (jsonObject.has("value")) {
                            // A value of "1" shows the success toast. Any other value shows desc
                            // if there is one, and a reply with no value key shows nothing.
                            if (jsonObject.optString("value").equals("1")) {
                                Toast.makeText(RefundlateronActivity.this, "申请仲裁成功", Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.has("desc")) {
                                Toast.makeText(RefundlateronActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // 列表请求失败: 加载更多的页码退回
                    if (funtion.equals("加载更多")) {
                        // For example, a failed request for page 3 sets pIndex back to 2, so the
                        // next pull-up asks for page 3 again. A failed refresh keeps pIndex at 1.
                        pIndex--;
                    }
                    Toast.makeText(RefundlateronActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // 申请仲裁请求失败
                    Toast.makeText(RefundlateronActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}

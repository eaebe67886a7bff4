/*
 * Shows the signed-in member's comments, with pull-down refresh and pull-up paging. getData queues
 * a POST for page pIndex, ten rows per page, on the shared thread pool. The callback in Result
 * turns the reply body, or the exception, into a Message for handler. handler runs on the main
 * thread and updates the list and views. funtion records which kind of pull started the request,
 * so handler knows whether to replace or append rows and whether to step pIndex back. initdata and
 * the pool lookup must both run before the first getData.
 */
package com.tallalia.integralmall.main.me.MyComment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.CommentContent;
import com.tallalia.integralmall.main.me.orders.MyordersActivity;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MycommentActivity extends BaseActivity {

    @ViewInject(R.id.mycomment_listview)
    public PullToRefreshListView mycomment_listview;
    @ViewInject(R.id.comment_count_txt)
    TextView comment_count_txt;
    IHttpResult Result;
    Handler handler;
    List<CommentContent.DataBean.ListBean> list;
    MyComAdapter adapter;
    /**
     * One-based page number sent as "p". A refresh resets it to 1, a load-more adds 1, and a
     * failed load-more takes the 1 back off.
     */
    int pIndex = 1;
    @Override
    public int getLayoutId() {
        return R.layout.activity_mycomment;
    }
    @ViewInject(R.id.editcomment_txt)
    TextView editcomment_txt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back(R.id.back_re);
        // Opens the orders screen with the extra "index" set to 3.
        editcomment_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentevaluate = new Intent();
                intentevaluate.putExtra("index",3);
                intentevaluate.setClass(MycommentActivity.this, MyordersActivity.class);
                startActivity(intentevaluate);
            }
        });

       // getData enqueues on this pool, so it has to be assigned before the first getData call
       // below.
       myThreedPool = User.getInstance().getMyThreedPool();
        list = new ArrayList<>();
        // Builds Result and handler. This must happen before any getData, which hands Result to
        // the request.
        initdata();
        adapter = new MyComAdapter(this,list);
        mycomment_listview.setAdapter(adapter);
        // BOTH enables the header for pull-down and the footer for pull-up. The labels below are
        // set separately for each end.
        mycomment_listview.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        mycomment_listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        mycomment_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mycomment_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        mycomment_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以加载");
        mycomment_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        mycomment_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        mycomment_listview.setOnRefreshListener(
        new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A hidden header means the user pulled up from the footer. For example, with
				// pIndex at 1 this requests p=2 and appends the rows. A pull from the header
				// instead resets to page 1 and replaces the rows.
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
        // First load, with funtion still "刷新" and pIndex 1.
        getData();
    }
    private void initdata() {
        Result = new IHttpResult() {
            @Override
            public void gethttpresult(String result, int ResultCode) {
                // ResultCode is not checked. Every body is posted as what 0 and parsed in
                // handleMessage.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void timeoutNotification() {
            }

            @Override
            public void requestException(Exception ex) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = ex;
                handler.sendMessage(msg);
            }
        };
        // The no-argument Handler binds to the looper of the thread running initdata, which is the
        // main thread during onCreate. That is why handleMessage may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Ends the refresh indicator for both success and failure messages.
                mycomment_listview.onRefreshComplete();
                // A reply in any mode other than "加载更多" replaces the current rows instead of
                // appending to them.
                if (msg.what == 0 && !funtion.equals("加载更多")) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                // For what 1, obj is the Exception, so json holds its toString, and case 1 does
                // not use it.
                String json = msg.obj.toString();
                switch (msg.what) {
                    case 0:
                        CommentContent content = GsonUtils.GsonToBean(json, CommentContent.class);
                        // Any code other than 1 only shows a toast. On a refresh, the rows cleared
                        // above stay cleared.
                        if (content.getCode() !=1) {
                            Toast.makeText(MycommentActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The total shown comes from data.num, not from the number of rows loaded.
                        comment_count_txt.setText("当前评价数为："+content.getData().getNum());

                        // Appends into the same list object the adapter reads, then redraws.
                        for (CommentContent.DataBean.ListBean dataBean : content.getData().getList()) {
                            list.add(dataBean);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // 请求失败: 加载更多的页码退回
                        if (funtion.equals("加载更多")) {
                            pIndex--;
                        }
                        Toast.makeText(MycommentActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    MyThreedPool myThreedPool;
    /**
     * Mode of the most recent request. handler reads it when a reply arrives, so with overlapping
     * requests it reflects the latest pull, not the one being answered.
     */
    String funtion = "刷新";
    /**
     * Fills the request parameters: member comment_list with type 2, the user id from User, page
     * size 10 and page pIndex. It then queues the request and returns at once. The result arrives
     * later through Result.
     */
    public void getData(){
        HttpClienthelper httpClienthelper = new HttpClienthelper();
        httpClienthelper.map.put("act", "member");
        httpClienthelper.map.put("op", "comment_list");
        httpClienthelper.map.put("type", "2");
        httpClienthelper.map.put("member_id", User.getInstance().getuId());
        httpClienthelper.map.put("pNum", "10");
        httpClienthelper.map.put("p", String.valueOf(pIndex));
        httpClienthelper.setListener(Result);
        httpClienthelper.setRequestmode("post1");
        httpClienthelper.settimeout(5);
        myThreedPool.EntryQueue(httpClienthelper);
    }
}

/*
 * Shows a paged list of point records of type 2 (the "out" kind) in a pull-up list, built the same
 * way as the gaining list. onCreateView ties the shared list to the adapter, sets the pull labels
 * and loads page inDex. Each pull-up moves inDex on and calls getData again. Request.getPointLog
 * answers through iHttpResult, which passes the reply or a failure as a message to handler. There
 * the rows are appended or the page steps back.
 */
package com.tallalia.integralmall.main.me.IntegralDetails.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.JifenDetailed;
import com.tallalia.integralmall.main.me.IntegralDetails.JifendetailedAdapter;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class JifenPutFragment extends Fragment{
    View view;
    PullToRefreshListView pullToRefreshListView;
    String funtion="";//是上拉加载，还是刷新用的。
    int inDex=1;//添加的是第几页
    /**
     * Backing list the adapter reads; the handler only appends to it, so the pages shown build up
     * one after another.
     */
    List<JifenDetailed.DataBean> list=new ArrayList<>();
    JifendetailedAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_jifenget,null);
        pullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.jifendetailed_listview);
        // The "out" flag sets this adapter apart from the gaining fragment's "get".
        adapter=new JifendetailedAdapter(list,getActivity(),"out");
        pullToRefreshListView.setAdapter(adapter);


        pullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.jifendetailed_listview);
        // PULL_UP_TO_REFRESH lets only the footer be pulled, so refreshes come through the first
        // branch of onRefresh; the header labels matter only if pulling down is also allowed.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以加载");
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the bottom loads the next page; from inDex 1 this makes it 2 and
                // requests page 2.
                if (!refreshView.isHeaderShown()) {
                    funtion = "加载更多";
                    // The page advances before the request is sent; a failed request steps it
                    // back (what 1).
                    inDex += 1;
                    getData();
                } else if (!refreshView.isFooterShown()) {
                    funtion = "刷新";
                    // A pull from the top starts again at page 1.
                    inDex = 1;
                    getData();
                }
            }
        });

        // First load, of page 1, made after the listener is set.
        getData();
        return view;
    }

    /**
     * index           页码
     type            积分变更方式(1:获取，2:消费)
     */
    public void getData(){
        // Sends the page as a string with type "2"; the answer arrives on iHttpResult, not as a
        // return value.
        Request.getPointLog(inDex+"","2",iHttpResult);
    }
    IHttpResult iHttpResult=new IHttpResult() {
        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            // Forwards the JSON to handler so that views and the list change on the handler's
            // thread, not on the network callback's.
            Message message=handler.obtainMessage();
            message.what=0;
            message.obj=jsonstring;
            LogUtil.e("JifenPutFragment  listjosn ------> " + jsonstring);
            handler.sendMessage(message);
        }

        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {
            // The request failed (timeouts included): what 1 steps the page back and tells the user.
            handler.sendEmptyMessage(1);
        }
    };
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The spinner is stopped for every message, success or failure, so another pull can
            // start.
            pullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    String json = msg.obj.toString();
                    JifenDetailed entity = GsonUtils.GsonToBean(json, JifenDetailed.class);
                    // Rows are added only for code 1; other codes change neither list nor inDex.
                    if (entity.getCode() == 1) {
                        list.addAll(entity.getData());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // Reverses the step from onRefresh: a failed page 4 puts inDex back to 3, and
                    // the next pull requests 4 again.
                    inDex -= 1;
                    Toast.makeText(getActivity(), "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}

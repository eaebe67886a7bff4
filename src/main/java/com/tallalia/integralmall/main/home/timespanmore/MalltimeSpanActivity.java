/*
 * Lists flash-sale goods page by page and loads the next page when the user pulls up at the
 * bottom. init sets up the dialog, adapter, row clicks and pull-up listener, then fetches page 1
 * through getdata. iHttpResult turns each reply or error into a Message for handler1. handler1
 * appends parsed records to the list shared with qianggouAdapter, or on failure steps pIndex back.
 * pIndex is the only paging state: it is raised before a request and lowered when that request
 * fails.
 */
package com.tallalia.integralmall.main.home.timespanmore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.QianggouAdapter;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.LikeListView;
import com.tallalia.integralmall.entity.QiangouEntity;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时抢购
 */
public class MalltimeSpanActivity extends BaseActivity {

    @ViewInject(R.id.back_re)
    RelativeLayout back_re;

    @ViewInject(R.id.qianggou_listview)
    LikeListView qianggou_listview;

    @ViewInject(R.id.scrollview)
    PullToRefreshScrollView scrollview;

    QianggouAdapter qianggouAdapter;
    /**
     * Shared with qianggouAdapter; pages are appended in arrival order, and row clicks index into
     * it by position.
     */
    List<QiangouEntity.DataBean> list = new ArrayList<QiangouEntity.DataBean>();
    int pIndex = 1;

    MyThreedPool myThreedPool;

    MyProgressDialog myProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_timespan;
    }

    private void init() {
        myThreedPool = User.getInstance().getMyThreedPool();
        myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.show();

        back_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        qianggouAdapter = new QianggouAdapter(this,list);
        qianggou_listview.setAdapter(qianggouAdapter);
        qianggou_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MalltimeSpanActivity.this, ConvertActivity.class);
                // All three extras are strings; the ids become text by concatenation with an empty
                // string.
                intent.putExtra("activityType","霸王餐");
                intent.putExtra("act_id",list.get(position).getActivity_id()+"");
                intent.putExtra("pId",list.get(position).getGoods_id()+"");
                startActivity(intent);
            }
        });

        // Only pull-up is enabled, so there is no pull-down reload of page 1; the labels below
        // belong to that bottom loading layout.
        scrollview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

        scrollview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");

        scrollview.getLoadingLayoutProxy(false, true).setPullLabel("");
        scrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        scrollview.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");


        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // The page is raised before the request, so a pull from page 1 asks for page 2; if
                // that request fails, handler1 sets pIndex back to 1.
                pIndex++;

                getdata();
            }
        });

        getdata();

    }

    private void getdata() {
        // The shared iHttpResult field handles the reply for every page, the first load and each
        // pull-up alike.
        Request.getXsList(iHttpResult, pIndex + "");

    }

    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler() {

        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {

            // Runs on each message, so the bottom loading spinner stops after both success and
            // failure.
            setFinishOnTouchOutside(false);

            //取消刷新
            scrollview.onRefreshComplete();

            QiangouEntity qiangouEntity;
            switch (msg.what) {



                case 0:
                   String  josn = msg.obj.toString();
                    qiangouEntity = GsonUtils.GsonToBean(josn,QiangouEntity.class);
                    // Only code 1 appends; any other code leaves list unchanged while pIndex keeps
                    // its increase, so the next pull asks for the page after it.
                    if(qiangouEntity.getCode()==1) {
                        list.addAll(qiangouEntity.getData());
                        qianggouAdapter.notifyDataSetChanged();

                    }
                    break;
                case 1:
                    // 请求失败:关闭进度框,页码退回,下次上拉再请求这一页(首页失败时也是)
                    myProgressDialog.dismis();
                    pIndex--;
                    Toast.makeText(MalltimeSpanActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Declared after handler1, but it reads handler1 only when a callback fires, so field order
     * does not matter. timeoutNotification is empty, so a timeout posts no message.
     */
    IHttpResult iHttpResult = new IHttpResult() {


        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {
            Message message = new Message();
            message.what = 1;
            handler1.sendMessage(message);
        }

        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            // Closed on every reply, later pages included, before the message is posted.
            myProgressDialog.dismis();


            Message message = new Message();
            message.what = 0;
            message.obj = jsonstring;
            LogUtil.e("MalltimeSpanActivity  josn ----------->    "+jsonstring);
            handler1.sendMessage(message);
        }
    };

}

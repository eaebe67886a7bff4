/*
 * Shows the comments fetched for _id as a list inside the owning seller screen. getData sends
 * pIndex together with _id. The Result callback only posts a Message: 0 carries the reply text and
 * 1 carries the exception. The Handler ends the owning activity's seller_scr pull animation,
 * clears or keeps the list, and then appends the parsed comments or shows a toast. Handling any
 * message needs the SellerDetailsActivity passed to the one-argument constructor.
 */
package com.tallalia.integralmall.main.seller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.LikeListView;
import com.tallalia.integralmall.entity.PingLun;
import com.tallalia.integralmall.main.me.MyComment.MycommentAdapter;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.GsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class FragmentSellerActivity extends Fragment {


    public LikeListView mycomment_listview;
    PullToRefreshScrollView mycomment_ScrollView;
    public String _id;
    MycommentAdapter adapter;

    public FragmentSellerActivity(SellerDetailsActivity sellerDetailsActivity) {
        this.sellerDetailsActivity = sellerDetailsActivity;
    }

    public FragmentSellerActivity() {
    }

    int pIndex = 1;
    /**
     * Rows shown by the adapter. Each reply replaces them unless funtion is "加载更多", in which case
     * new comments are appended.
     */
    List<PingLun.DataBean> list = new ArrayList<>();
    String funtion = "刷新";

    MyThreedPool myThreedPool;
    public String storeIdString = "";
    SellerDetailsActivity sellerDetailsActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_selleractivity,
                null);
        mycomment_listview = (LikeListView) rootView.findViewById(R.id.mycomment_listview);
        mycomment_ScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.mycomment_ScrollView);
        myThreedPool = User.getInstance().getMyThreedPool();
        // The adapter wraps list from here on, but it is attached to the list view only after the
        // first successful reply.
        adapter = new MycommentAdapter(getActivity(), list);
        return rootView;
    }

    private void initdata() {

    }

    IHttpResult Result = new IHttpResult() {
        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = e;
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

    public void getData() {
        // pIndex goes out as the page. The activity's pulls advance it; a failed request steps
        // it back.
        Request.getGoodOrStoreComment("1", _id, pIndex, Result);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            sellerDetailsActivity.seller_scr.onRefreshComplete();
            // The list is cleared before the message type is checked, so on a refresh it is
            // emptied for failures as well as successes.
            if (!funtion.equals("加载更多")) {
                list.clear();
            }
            // For message 1, obj is the Exception, so json holds its toString and that branch does
            // not use it.
            String json = msg.obj.toString();
            switch (msg.what) {
                case 0:
                    PingLun bean = GsonUtils.GsonToBean(json, PingLun.class);
                    // A null bean or any code other than 1 counts as no data. The adapter is
                    // notified, so a cleared list shows as empty, and the no-comments toast
                    // appears.
                    if (bean != null && bean.getCode() == 1) {
                        List<PingLun.DataBean> dataList = bean.getData();
                        for (PingLun.DataBean data : dataList) {
                            list.add(data);
                        }
                        // Setting the adapter on every success attaches it on the first reply;
                        // later calls rebind the same adapter.
                        mycomment_listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "无评论数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // A failed request: its page (page 1 too, when the first load failed) is asked
                    // for again on the next pull.
                    pIndex--;
                    Toast.makeText(getActivity(), "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;
            }

        }

        ;
    };
}

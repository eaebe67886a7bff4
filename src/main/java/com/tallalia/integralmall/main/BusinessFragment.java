/*
 * Shows nearby stores in a pull-to-refresh list that can be filtered by a category picked from a
 * popup. A pull-down, a pull-up or a category pick each set inDex and funtion and then call
 * getData. The reply travels through dHttpResult to handler as what 0, and handler either replaces
 * the list or appends to it. getCategory's reply arrives as what 1 and adds category names after
 * the fixed "全部分类" row. funtion is shared state that handler reads to choose between clearing the
 * list and rolling the page back, so it must be set before each getData call.
 */
package com.tallalia.integralmall.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.BusinesAdapter;
import com.tallalia.integralmall.customerview.AllPopuWindow;
import com.tallalia.integralmall.entity.ProductCategory1;
import com.tallalia.integralmall.entity.SellerEntity;
import com.tallalia.integralmall.main.seller.SellerDetailsActivity;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.utils.donghua.RevolveAnimation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家：当前位置附近的商家，按距离排序，可按分类筛选；下拉刷新，上拉加载下一页。
 * 第一页由 Location 在第一次定位后调用 getData 请求，分类在第一次点开本页时请求。
 */
public class BusinessFragment extends Fragment {
    View view;
    /**
     * isloaded turns true once any category reply is handled, and isloadDataed turns true once
     * getData has run. They are public flags recording whether each first request has happened.
     */
    public boolean isloaded = false, isloadDataed = false;
    TextView alltype_text;
    ImageView fenlie_zhishi_img;
    View viewline;
    PullToRefreshListView seller_listview;
    AllPopuWindow popuwindow;
    /**
     * The adapter holds this same list, so handler changes it in place and then calls
     * notifyDataSetChanged.
     */
    List<SellerEntity> integraList = new ArrayList<>();
    BusinesAdapter listAdapter;
    /**
     * Category1List and categoryNames stay offset by one: categoryNames[0] is the "全部分类" header,
     * and categoryNames[i] is the name of Category1List[i-1].
     */
    List<ProductCategory1.DataBean> Category1List = new ArrayList<>();
    List<String> categoryNames = new ArrayList<>();
    ArrayAdapter<String> categoryAdapter;
    /** 分类 id，"" 表示全部分类 */
    String cId = "", funtion = "";
    /**
     * The 1-based page number, sent to the server as a string.
     */
    int inDex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_seller, container, false);
        initId();
        return view;
    }

    private void initId() {
        alltype_text = (TextView) view.findViewById(R.id.alltype_text);
        fenlie_zhishi_img = (ImageView) view.findViewById(R.id.fenlie_zhishi_img);
        viewline = view.findViewById(R.id.viewline);
        view.findViewById(R.id.re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow is rotated and handed to the popup before the popup is shown below
                // viewline. popuwindow is created later in this method, but the click can only
                // fire after initId has finished.
                RevolveAnimation.revolve180(getActivity(), fenlie_zhishi_img);
                popuwindow.imageView = fenlie_zhishi_img;
                popuwindow.showpopuwindow(viewline);
            }
        });

        popuwindow = new AllPopuWindow(getActivity(), R.layout.poupwindow_layout);
        // Hides the popup's second list, so the category choice is a single level.
        popuwindow.getinfrate().findViewById(R.id.popu_lisview_next).setVisibility(View.GONE);
        ListView popu_lisview = (ListView) popuwindow.getinfrate().findViewById(R.id.popu_lisview);
        // The header row is added before any category loads, so position 0 always means all
        // categories.
        categoryNames.add("全部分类");
        // The adapter wraps categoryNames directly, so appending names and calling
        // notifyDataSetChanged updates the popup.
        categoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_popuwindowlist, R.id.alltype_txt, categoryNames);
        popu_lisview.setAdapter(categoryAdapter);
        popu_lisview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // 第 0 行是"全部分类"，其余对应 Category1List 的 position-1
                cId = position == 0 ? "" : Category1List.get(position - 1).getGoods_class_id();
                alltype_text.setText(categoryNames.get(position));
                popuwindow.getPopupWindow().dismiss();
                // A new filter restarts at page 1 in refresh mode, so its results replace the old
                // list instead of being appended.
                inDex = 1;
                funtion = "刷新";
                getData();
            }
        });

        seller_listview = (PullToRefreshListView) view.findViewById(R.id.seller_listview);
        listAdapter = new BusinesAdapter(getActivity(), integraList);
        seller_listview.setAdapter(listAdapter);
        seller_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), SellerDetailsActivity.class);
                // 列表带有下拉头部，位置需减一
                intent.putExtra("storeId", integraList.get(position - 1).getStoreId());
                startActivity(intent);
            }
        });
        // BOTH turns on pull-down refresh and pull-up load together.
        seller_listview.setMode(PullToRefreshBase.Mode.BOTH);
        seller_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        seller_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        seller_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
        seller_listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        seller_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        seller_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        seller_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                inDex = 1;
                funtion = "刷新";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request. If the request fails, handler lowers it
                // again.
                inDex++;
                funtion = "加载更多";
                getData();
            }
        });
    }

    /**
     * 附近商家，离我最近排在前面
     */
    public void getData() {
        // Set before the request is sent, so the flag shows that a request was made, not that it
        // succeeded.
        isloadDataed = true;
        // Page number, three constant arguments passed unchanged on every page, and cId, where ""
        // asks for all categories.
        Request.getStoreSearcher(dHttpResult, inDex + "", "1", "1110000", "", cId);
    }

    public void getCategory() {
        // The reply comes back through categoryHttpResult as what 1.
        Request.getClassification(categoryHttpResult);
    }

    /**
     * Results are posted to this Handler so the list, adapter and popup change on the thread that
     * created the fragment, not inside the network callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, category replies included, so any reply stops the refresh
            // indicator.
            if (seller_listview != null) {
                seller_listview.onRefreshComplete();
            }
            // obj is null when requestException sends an empty what 0, or when gethttpresult
            // delivers a null string. A failed refresh leaves the list untouched because clearing
            // happens only further down.
            if (msg.obj == null) {
                // 请求失败: 上拉的页码退回, 下次上拉再请求这一页
                if (msg.what == 0 && funtion.equals("加载更多")) {
                    inDex--;
                }
                return;
            }
            switch (msg.what) {
                case 0:
                    // The clear happens before the JSON is checked, so a refresh whose reply has
                    // code other than 1, or that fails to parse, leaves the list empty.
                    if (!funtion.equals("加载更多")) {
                        integraList.clear();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.optInt("code") == 1) {
                            // data is read as a string and parsed again as an array, and each
                            // element becomes one SellerEntity appended in server order.
                            JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                integraList.add(new SellerEntity(jsonArray.getJSONObject(i)));
                            }
                        } else if (getActivity() != null) {
                            Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // Set even when the reply's code is not 1 or parsing fails.
                    isloaded = true;
                    ProductCategory1 pc1 = GsonUtils.GsonToBean(msg.obj.toString(), ProductCategory1.class);
                    if (pc1 != null && pc1.getCode() == 1) {
                        // Appends to both lists in the same order, which keeps the one-row offset
                        // behind the header.
                        Category1List.addAll(pc1.getData());
                        for (ProductCategory1.DataBean item : pc1.getData()) {
                            categoryNames.add(item.getGoods_class_name());
                        }
                        // The category list stays unchanged when parsing fails or code is not 1,
                        // and only the header remains.
                        categoryAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    IHttpResult dHttpResult = new IHttpResult() {
        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            Message msg = new Message();
            // what 0 routes the reply to the store-list branch of handler.
            msg.what = 0;
            msg.obj = jsonstring;
            LogUtil.e("BusinessFragment json -----> " + jsonstring);
            handler.sendMessage(msg);
        }

        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {
            // An empty what 0 message has a null obj, which leads to the rollback branch.
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * For categories, only success posts a message. Exceptions and timeouts send nothing, so
     * isloaded stays false.
     */
    IHttpResult categoryHttpResult = new IHttpResult() {
        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = jsonstring;
            handler.sendMessage(msg);
        }

        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {

        }
    };
}

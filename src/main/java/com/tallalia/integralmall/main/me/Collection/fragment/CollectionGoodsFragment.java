/*
 * Shows the goods the current user has collected in a list inside a pull-to-refresh scroll view,
 * opens a tapped entry in ConvertActivity, and deletes a chosen set in one request. onCreateView
 * builds the views through init and then asks for the first page, and each pull from the bottom
 * asks PublicMethod for the next page number. list and delcetList are handed to CollectionAdapter
 * by reference, so changes made here show after notifyDataSetChanged. The host CollectionActivity
 * holds this fragment and shares edit state with it: a successful delete resets the activity's
 * edit label and flag along with this fragment's own.
 */
package com.tallalia.integralmall.main.me.Collection.fragment;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.CollectDetlEntity;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.main.me.Collection.Adapter.CollectionAdapter;
import com.tallalia.integralmall.main.me.Collection.CollectionActivity;
import com.tallalia.integralmall.main.me.Collection.PublicMethod;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.utils.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's collected goods. Both network callbacks post to handler: what 0 carries a list
 * page, what 1 carries a delete result, what 2 a failed list request.
 */
public class CollectionGoodsFragment extends Fragment {

    View view;

    PullToRefreshScrollView scrollview;
    ListView collection_listview;
    int inDex = 1;
    /**
     * Edit-mode flag kept beside the activity's own isclickEdit; the only write shown sets both
     * back to false after a successful delete, and the adapter's isvible is then copied from it.
     */
    boolean isclickEdit = false;
    /**
     * Rows the adapter shows; every page that comes back with code 1 is appended, so pages stack
     * up in the order they arrive.
     */
    List<CollectDetlEntity.DataBean> list = new ArrayList<>();

    public CollectionAdapter adapter;
    CollectionActivity collectionActivity;
    public TextView delect_txt;
    /**
     * Entries chosen for deletion, shared with the adapter; the delete click reads their goods
     * ids, and a successful delete removes the matching entries from list and empties this one.
     */
    public List<CollectDetlEntity.DataBean> delcetList = new ArrayList<>();

    List<String> id = new ArrayList<>();
    /**
     * Comma-joined goods ids for the delete request, rebuilt from empty on each click.
     */
    String idString = "";
    int index = 0;


    /**
     * Number of the last page asked for; the first load goes through Request without a page, so
     * the first pull-up asks for page 2.
     */
    int pIndex = 1;


    /**
     * Delete callback: only a response reaches the handler (what 1); timeouts and exceptions are
     * ignored, so the selection and edit mode stay as they were.
     */
    IHttpResult deleHttpResult = new IHttpResult() {
        @Override
        public void gethttpresult(String jsonstring, int stucode) {

            Message msg = new Message();
            msg.what = 1;
            msg.obj = jsonstring;
            LogUtil.e("collectionGoodsFragment deljson ------>  " + jsonstring);
            handler.sendMessage(msg);
        }

        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception exception) {

        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root view gets default layout params instead of those
        // of the fragment's container.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collection, null);
        // A fragment the system re-created takes the place of the one the activity built, so the
        // activity's edit button reaches the fragment shown.
        collectionActivity = (CollectionActivity) getActivity();
        collectionActivity.collectionGoodsFragment = this;
        init();
        // Runs after init so the adapter and scroll view exist before any result reaches the
        // handler.
        Request.getcollectionList("goods", User.getInstance().getuId(), collectionResult);
        return view;
    }


    /**
     * Keeps the activity for the adapter, but onCreateView replaces it with getActivity() before
     * init reads it.
     */
    public CollectionGoodsFragment(CollectionActivity collectionActivity) {
        this.collectionActivity = collectionActivity;
    }

    /** Used when the system re-creates the fragment; onCreateView then takes the activity it is in. */
    public CollectionGoodsFragment() {
    }

    private void init() {
        scrollview = (PullToRefreshScrollView) view.findViewById(R.id.scrollview);
        // Only pulling up from the bottom fires onRefresh, so the list grows page by page and is
        // never fetched again from the top.
        scrollview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        scrollview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        scrollview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        scrollview.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以加载");
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // Raised before the request goes out; the handler's what 2 case lowers it again if
                // the request fails.
                pIndex++;
                PublicMethod.getcollection("goods", pIndex, collectionResult);
            }
        });
        collection_listview = (ListView) view.findViewById(R.id.collection_listview);
        collection_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ConvertActivity.class);
                // position indexes list directly because no header rows are added to this list
                // view; the id goes out as a string extra.
                intent.putExtra("pId", list.get(position).getGoods_id() + "");
                startActivity(intent);
            }
        });
        delect_txt = (TextView) view.findViewById(R.id.delect_txt);


        // Built after onCreateView has set collectionActivity, so the adapter gets the activity
        // the fragment is attached to.
        adapter = new CollectionAdapter(collectionActivity, list, delcetList);
        collection_listview.setAdapter(adapter);


        // Joins the selected ids and sends one request only when the loop reaches the last entry;
        // for ids 4, 9 and 12, idString grows to "4,", then "4,9,", then "4,9,12" before the call.
        // With nothing selected the loop never runs and no request is sent.
        delect_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idString = "";
                for (int i = 0; i < delcetList.size(); i++) {
                    if (i == delcetList.size() - 1) {
                        idString = idString + delcetList.get(i).getGoods_id();
                        Request.getDetelColection(deleHttpResult, User.getInstance().getuId(), "goods", idString);
                    } else {
                        idString = idString + delcetList.get(i).getGoods_id() + ",";
                    }
                }

            }
        });

    }

    /**
     * List callback: every response is posted as what 0 whatever its status code, and the handler
     * decides from the code field in the JSON.
     */
    IHttpResult collectionResult = new IHttpResult() {
        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = jsonstring;
            handler.sendMessage(msg);
            LogUtil.e("collectionGoodsFragment listjson ------>  " + jsonstring);
        }

        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception exception) {
            // The request failed (timeouts included): what 2 steps the page back and tells the user.
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Built with the no-argument constructor, so its messages run on the looper of the thread that
     * created the fragment, where they touch the views and the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Called for every message, so the pull-up spinner ends after a page, a delete result
            // or a failure alike.
            scrollview.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    String json = msg.obj.toString();
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(json);
                        if (jsonObj.has("code")) {
                            // A response with no code key changes nothing; a code other than 1, or
                            // one that is not a number (optInt then gives 0), shows the toast and
                            // leaves the list alone.
                            int jsoncode = jsonObj.optInt("code", 0);
                            if (jsoncode == 1) {
                                CollectDetlEntity entity = GsonUtils.GsonToBean(json, CollectDetlEntity.class);
                                if (entity.getCode() == 1) {
                                    list.addAll(entity.getData());
                                    adapter.notifyDataSetChanged();
                                    // The list view sits inside a scroll view, so its height is
                                    // recomputed from its rows after each append to show every
                                    // row.
                                    ViewUtil.setListViewHeightBasedOnChildren(collection_listview);
                                }

                            } else {
                                Toast.makeText(getActivity(), "已无更多数据了", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        // Malformed JSON is only logged; list and pIndex stay as they were.
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        String jsondelect = msg.obj.toString();
                        JSONObject jsonObject = new JSONObject(jsondelect);
                        if (jsonObject.has("code")) {
                            if (jsonObject.getInt("code") == 1) {
                                for (int i = 0; i < delcetList.size(); i++) {
                                    // remove(Object) drops the first entry of list equal to each
                                    // selected one; a selected entry with no match is skipped.
                                    list.remove(delcetList.get(i));
                                }
                                delcetList.clear();
                                // Leaves edit mode in both the activity and this fragment, hides
                                // the delete button and redraws the adapter with isvible false.
                                collectionActivity.edit_txt.setText("编辑");
                                isclickEdit = false;
                                collectionActivity.isclickEdit = false;
                                delect_txt.setVisibility(View.GONE);
                                adapter.isvible = isclickEdit;
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "已经删除收藏", Toast.LENGTH_SHORT).show();


                            } else {
                                // Here the selection in delcetList and edit mode are kept, so the
                                // user can press delete again.
                                Toast.makeText(getActivity(), "删除收藏失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Example: a pull raises pIndex from 2 to 3; if that request fails it drops
                    // back to 2, and the next pull asks for page 3 again.
                    pIndex--;
                    Toast.makeText(getActivity(), "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };


}

/*
 * Shows a member's point history as two swipeable pages, earned and spent, under two tab labels
 * with a sliding indicator view beneath them. onCreate measures half the screen width for the
 * indicator offset, then builds the pager, wires the labels, and queues a GET request for the
 * first page of the point log on the shared thread pool. The response comes back through
 * gethttpresult, which posts it to a handler; the handler parses data.items into list and notifies
 * myAdapter. Tab clicks and page swipes both recolor the labels and slide the indicator, and both
 * track the current tab in index.
 */
package com.tallalia.integralmall.main.me.IntegralDetails;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.MyFragmentPagerAdapter;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.IntegralDetails;
import com.tallalia.integralmall.main.me.IntegralDetails.fragment.JifenGetFragment;
import com.tallalia.integralmall.main.me.IntegralDetails.fragment.JifenPutFragment;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailsActivity extends FragmentActivity implements IHttpResult {

    TextView getintegral_txt, jifenconsume_txt;
    PullToRefreshListView jifen_listview;
    /**
     * Accumulates entries across responses; nothing clears it, so each parsed response is appended
     * after the previous ones.
     */
    List<IntegralDetails> list = new ArrayList<IntegralDetails>();
    MyAdapter myAdapter;
    /**
     * Replaced on each tab change; when neither branch builds a new one, the previous instance is
     * started again.
     */
    Animation animation = null;
    ImageView back_img;
    View animation_view;
    ViewPager vPager;
    JifenGetFragment jifenGetFragment;
    JifenPutFragment jifenPutFragment;
    ArrayList<Fragment> frList = new ArrayList<Fragment>();
    List<TextView> txtList = new ArrayList<TextView>();
    TxListener txListener = new TxListener();
    /**
     * Tab currently highlighted, 0 or 1; compared with the newly chosen tab to pick where the
     * indicator slide starts and ends.
     */
    int index = 0;
    HttpClienthelper httpClienthelper;
    MyThreedPool myThreedPool;
    /**
     * Page number sent as "p" with every point-log request; starts at 1.
     */
    int pIndex = 1;
    private int a_img_w;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integraldetails);
        myThreedPool = User.getInstance().getMyThreedPool();
        DisplayMetrics metric = new DisplayMetrics();
        IntegralDetailsActivity.this.getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        // Integer division gives each of the two tabs half the width, so a 1080-pixel-wide display
        // yields an offset of 540 for the second tab.
        a_img_w = metric.widthPixels / 2;

        InitViewPager();
        init();
        getOrderDetails();

    }

    /**
     * Fragments are created only while still null, but each call appends both again to frList;
     * their order (earned, then spent) must match txtList so page position equals label index.
     */
    public void InitViewPager() {
        vPager = (ViewPager) findViewById(R.id.vPager);
        if (jifenGetFragment == null) {
            jifenGetFragment = new JifenGetFragment();
            jifenPutFragment = new JifenPutFragment();
        }
        frList.add(jifenGetFragment);
        frList.add(jifenPutFragment);
        vPager.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), frList));
        vPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void init() {
        jifenconsume_txt = (TextView) findViewById(R.id.jifenconsume_txt);
        jifenconsume_txt.setOnClickListener(txListener);

        getintegral_txt = (TextView) findViewById(R.id.getintegral_txt);
        // The first label starts highlighted to agree with the pager opening on page 0 and index
        // starting at 0.
        getintegral_txt.setTextColor(getResources().getColor(R.color.redyellow));
        getintegral_txt.setOnClickListener(txListener);

        // Position 0 is the earned label and position 1 the spent label, matching the fragment
        // order in frList.
        txtList.add(getintegral_txt);
        txtList.add(jifenconsume_txt);

        animation_view = findViewById(R.id.animation_view);

        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Must exist before any response arrives, since the handler calls notifyDataSetChanged on
        // it; onCreate runs init before getOrderDetails for that reason.
        myAdapter = new MyAdapter();

    }

    /**
     * Requests 10 log entries for the current member and page pIndex; the call is queued on the
     * pool and returns at once, and the result reaches this activity as listener through
     * gethttpresult.
     */
    private void getOrderDetails() {
        HttpClienthelper httpClienthelper = new HttpClienthelper();
        httpClienthelper.map.put("act", "member");
        httpClienthelper.map.put("op", "point_log");
        httpClienthelper.map.put("member_id", User.getInstance().getuId());
        httpClienthelper.map.put("pNum", "10");
        httpClienthelper.map.put("p", pIndex + "");

        httpClienthelper.setListener(this);
        httpClienthelper.setRequestmode("get");
        httpClienthelper.settimeout(5);
        myThreedPool.EntryQueue(httpClienthelper);
    }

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

    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 0:
                    // Strips every backslash, so a data object sent as an escaped JSON string
                    // becomes plain JSON that can be parsed below.
                    String json = msg.obj.toString().replace("\\", "");
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        // A body without "data" changes nothing and shows no toast.
                        if (jsonObject.has("data")) {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObjectd = new JSONObject(
                                    jsonObject.optString("data"));
                            if (jsonObjectd.has("items")) {
                                jsonArray = new JSONArray(
                                        jsonObjectd.optString("items"));
                            }
                            // A missing "items" key leaves the array empty too, so both cases show
                            // the "no data" toast.
                            if (jsonArray.length() == 0) {
                                Toast.makeText(IntegralDetailsActivity.this,
                                        "无数据", Toast.LENGTH_SHORT).show();
                            }
                            // If an element is not an object, getJSONObject throws midway; the
                            // entries already added stay in list, but the adapter is not notified.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                IntegralDetails entity = new IntegralDetails(
                                        jsonArray.getJSONObject(i));
                                list.add(entity);
                            }
                            myAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Binds entries from the activity's list; each item id is simply its position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IntegralDetails item = list.get(position);
            // Inflates and looks up views only when no recycled view is given; the holder kept in
            // the tag lets reused rows skip findViewById.
            if (convertView == null) {
                Holder holder = new Holder();
                convertView = LayoutInflater.from(IntegralDetailsActivity.this)
                        .inflate(R.layout.item_integraldetail, null);
                holder.jifen_txt = (TextView) convertView
                        .findViewById(R.id.jifen_txt);
                holder.time_txt = (TextView) convertView
                        .findViewById(R.id.time_txt);
                convertView.setTag(holder);
            }
            Holder holder = (Holder) convertView.getTag();
            holder.businessCode_txt.setText("业务编号：" + item.getBusinessCode());
            holder.Note_txt.setText("说明：" + item.getNote());

            holder.jifen_txt.setText("积分：" + item.getJifen());
            // Every slash in the time text becomes a dash, so "a/b/c" is shown as "a-b-c".
            holder.time_txt.setText("时间：" + item.getTime().replace("/", "-"));
            return convertView;
        }

        class Holder {

            TextView businessCode_txt, Note_txt, jifen_txt, time_txt;
        }

    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Recolors the labels by page position, then picks the slide from the previous index:
         * moving from 0 to 1 slides the indicator from 0 to a_img_w, and from 1 to 0 slides it
         * back.
         */
        public void onPageSelected(int arg0) {
            for (int i = 0; i < txtList.size(); i++) {
                if (i == arg0) {
                    txtList.get(i).setTextColor(
                            getResources().getColor(R.color.yellow));
                } else {
                    txtList.get(i).setTextColor(
                            getResources().getColor(R.color.blak));
                }
            }
            if (arg0 == 0) {
                if (index == 1) {
                    animation = new TranslateAnimation(a_img_w, 0, 0, 0
                    );
                }
                index = 0;
            } else if (arg0 == 1) {
                if (index == 0) {
                    animation = new TranslateAnimation(0, a_img_w, 0, 0);
                }
                index = 1;
            }
            // fillAfter keeps the indicator at the end offset once the 200 ms slide finishes,
            // because a TranslateAnimation does not move the view itself.
            animation.setFillAfter(true);
            animation.setDuration(200);
            animation_view.startAnimation(animation);
        }

    }


    /**
     * Handles clicks on the two labels with the same recoloring and sliding as a swipe, and also
     * moves the pager to the matching page.
     */
    public class TxListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            for (int i = 0; i < txtList.size(); i++) {
                if (txtList.get(i).getId() == v.getId()) {
                    txtList.get(i).setTextColor(
                            getResources().getColor(R.color.yellow));
                } else {
                    txtList.get(i).setTextColor(
                            getResources().getColor(R.color.blak));
                }
            }
            if (v.getId() == R.id.getintegral_txt) {
                if (index == 1) {
                    animation = new TranslateAnimation(a_img_w, 0, 0, 0);
                }
                if (index == 0) {
                    // Clicking the tab already shown builds a zero-distance slide, so the new
                    // animation holds the indicator where the old filled-after one left it.
                    animation = new TranslateAnimation(0, 0, 0, 0);
                }
                vPager.setCurrentItem(0);
                index = 0;
            } else if (v.getId() == R.id.jifenconsume_txt) {
                if (index == 0) {
                    animation = new TranslateAnimation(0, a_img_w, 0, 0);
                }
                if (index == 1) {
                    // Same zero-distance case for the second tab: the slide starts and ends at
                    // a_img_w, keeping the indicator under the spent label.
                    animation = new TranslateAnimation(a_img_w, a_img_w, 0, 0);
                }
                vPager.setCurrentItem(1);
                index = 1;
            }

            animation.setFillAfter(true);
            animation.setDuration(200);
            animation_view.startAnimation(animation);

        }
    }

}

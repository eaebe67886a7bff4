/*
 * Shows a list of shared orders fetched from the server, and opens the goods detail screen when a
 * row is tapped. onCreate wires the back button, init builds the progress dialog, adapter and
 * click listener, and getdata then requests page pIndex. The network callbacks turn each reply or
 * error into a Message for handler1. handler1 parses the JSON on its own thread and appends the
 * records to list, the same list the adapter draws from. A banner pager adapter, a page listener
 * and addDynamicView share the imageViews, bannerList and dots lists, so those lists must be
 * filled in step.
 */
package com.tallalia.integralmall.main.home.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.ShareMoreAdapter;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.LikeListView;
import com.tallalia.integralmall.entity.ShareMoreEntity;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * ****************************************************************
 * 晒单分享activity
 */

@SuppressWarnings("unchecked")
public class ShareActivity extends BaseActivity {
    /**
     * Backing list shared with shareMoreAdapter; handler1 appends to it and then notifies the
     * adapter, and row clicks index into it by position.
     */
    List<ShareMoreEntity.DataBean> list = new ArrayList<ShareMoreEntity.DataBean>();
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    List<String> bannerList = new ArrayList<String>();
    /**
     * Page indicator views; their count sets how many banner pages MyAdapter reports.
     */
    private List<View> dots = new ArrayList<View>();
    private int currentItem = 0;
    /**
     * Page number sent as a string to getQmList; nothing in this class changes it, so each request
     * asks for page 1.
     */
    int pIndex = 1;
    @ViewInject(R.id.back_re)
    RelativeLayout back_re;
    @ViewInject(R.id.search_txt)
    TextView search_txt;
    MyProgressDialog myProgressDialog;

    @ViewInject(R.id.share_listview)
    LikeListView share_listview;

    MyThreedPool myThreedPool;
    @ViewInject(R.id.scrollview)
    PullToRefreshScrollView scrollview;
    private ScheduledExecutorService scheduledExecutorService;
    ShareMoreAdapter shareMoreAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // init must run before getdata so that the dialog and adapter exist when a reply reaches
        // handler1.
        init();
        getdata();
    }

    public void init() {
        share_listview = (LikeListView) findViewById(R.id.share_listview);
        myThreedPool = User.getInstance().getMyThreedPool();
        myProgressDialog = new MyProgressDialog(this);
        // The dialog is shown before the first request. It is dismissed in gethttpresult, or by
        // handler1 after a timeout or an exception.
        myProgressDialog.show();

        shareMoreAdapter = new ShareMoreAdapter(this,list);
        share_listview.setAdapter(shareMoreAdapter);

        share_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShareActivity.this, ConvertActivity.class);
                // position maps straight to list, so a row's index matches the order in which its
                // record was appended.
                intent.putExtra("pId",list.get(position).getGoods_id());
                // The flag is passed as the text "true", not as a boolean extra.
                intent.putExtra("IsShare","true");

                startActivity(intent);

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    /**
     * Builds one ImageView per banner URL and reveals the dot with the same index; dots must hold
     * at least bannerList.size() entries or dots.get(i) throws. ImageLoader fills each view in the
     * background.
     */
    private void addDynamicView() {
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView imageView = new ImageView(this);
            ImageLoader.getInstance().displayImage(bannerList.get(i),imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
            dots.get(i).setVisibility(View.VISIBLE);

        }

    }

    /**
     * Moves the focused dot as pages change and records the selected page in currentItem.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private int oldPosition = 0;

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            currentItem = position;
            // oldPosition starts at 0, so the first selection, say of page 2, resets dot 0 to
            // normal and focuses dot 2.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

    }

    /**
     * 填充ViewPager的数据适配器
     *
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count comes from dots while instantiateItem reads imageViews, so imageViews
            // needs at least as many entries as dots.
            return dots.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough to match a view to its page.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv = imageViews.get(position);
            ((ViewPager) container).addView(iv);

            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            return iv;
        }

        /**
         * The view is only detached from the pager; it stays in imageViews and is added again when
         * the page comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to read.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

    }

    private void getdata() {
        // The callbacks post to handler1 instead of touching views, so the updates to list and the
        // adapter run on the thread that owns handler1.
        Request.getQmList(new IHttpResult() {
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
                // A reply closes the dialog here before posting, while a failed request has it
                // closed in handler1.
                myProgressDialog.dismis();


                // what = 0 is the only value handleMessage parses; 1 is a failed request.
                Message message = new Message();
                message.what = 0;
                message.obj = jsonstring;
                LogUtils.e(jsonstring);
                handler1.sendMessage(message);
            }
        }, pIndex+"");
    }

    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // Runs for every message, success or failure, as does ending the pull-to-refresh
            // animation below.
            setFinishOnTouchOutside(false);
            scrollview.onRefreshComplete();

            switch (msg.what) {

                case 0:
                    String josn = msg.obj.toString();
                    ShareMoreEntity moreEntity = GsonUtils.GsonToBean(josn, ShareMoreEntity.class);
                    // A code of 1 marks success; any other code leaves list unchanged and shows no
                    // message.
                    if(moreEntity.getCode()==1) {
                        // Records are appended, so a second reply adds to the rows already shown
                        // rather than replacing them.
                        list.addAll(moreEntity.getData());
                        shareMoreAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // 请求失败
                    myProgressDialog.dismis();
                    Toast.makeText(ShareActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;

            }
        }
    };

}

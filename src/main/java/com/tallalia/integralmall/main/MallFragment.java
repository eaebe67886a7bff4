/*
 * Builds the home page. onCreateView sends five requests (banner, categories, free meal, flash
 * sale, earn points), and getLike requests pages of the guess-you-like list. Each request gets its
 * own IHttpResult from result(what), which forwards the JSON to handler tagged 0 to 5, and handler
 * fills the matching section. The free-meal, flash-sale and points sections are rebuilt by addRows
 * as plain rows inside LinearLayouts, each row opening an Intent built alongside it. lng and lat
 * are kept from the first getLike call so pull-up can fetch later pages, and pIndex is rolled back
 * when such a request fails.
 */
package com.tallalia.integralmall.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.tallalia.integralmall.MainActivity;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.FreeDinnerAdapter;
import com.tallalia.integralmall.adapter.LikeAdapter;
import com.tallalia.integralmall.adapter.QianggouAdapter;
import com.tallalia.integralmall.adapter.ShareMoreAdapter;
import com.tallalia.integralmall.adapter.ToolsListAdapter;
import com.tallalia.integralmall.customerview.LikeListView;
import com.tallalia.integralmall.entity.Banner;
import com.tallalia.integralmall.entity.FreeeDinnerList;
import com.tallalia.integralmall.entity.NearbyEntity;
import com.tallalia.integralmall.entity.ProductCategory1;
import com.tallalia.integralmall.entity.QiangouEntity;
import com.tallalia.integralmall.entity.ShareMoreEntity;
import com.tallalia.integralmall.entity.ToolEntity;
import com.tallalia.integralmall.entity.YouLike;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.main.home.freedinnermore.FreedinnerActivity;
import com.tallalia.integralmall.main.home.share.ShareActivity;
import com.tallalia.integralmall.main.home.timespanmore.MalltimeSpanActivity;
import com.tallalia.integralmall.msg.MsgTypeActivity;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.searcher.SearchActivity;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：轮播、分类、霸王餐、限时抢购、赚积分、猜你喜欢（上拉加载下一页）。
 * 猜你喜欢的第一页由 Location 在第一次定位后调用 getLike 请求。
 */
public class MallFragment extends Fragment {
    /**
     * The owning activity, passed in through the constructor. It supplies nearbyFragment and the
     * hid/show calls used when a category is tapped.
     */
    MainActivity context;
    View view;
    public boolean isloaded = false;
    /**
     * The 1-based page of guess-you-like results most recently requested by pull-up. It is public
     * so it can be read or reset from outside.
     */
    public int pIndex = 1;
    /**
     * Both stay null until getLike first runs, and onRefresh treats a null lng as having no
     * location yet.
     */
    String lng, lat;

    ViewPager vp;
    GridView tool_gridview;
    LinearLayout bawangcan_lin, xinashi_lin, zhuangjifen;
    LikeListView like_gridview;
    PullToRefreshScrollView scrollview;

    List<Banner> bannerList = new ArrayList<>();
    List<ToolEntity> toolList = new ArrayList<>();
    List<NearbyEntity.DataBean> likeList = new ArrayList<>();
    LikeAdapter likeAdapter;

    public MallFragment(MainActivity context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mall, container, false);
        initId();
        // The five requests run at the same time, and handler deals with the replies in whatever
        // order they arrive. Each branch touches only its own section, so the order does not
        // matter. The views they fill were already found in initId.
        Request.getBanner(result(0));
        Request.getClassification(result(1));
        Request.getBawangcan(result(2));
        Request.getXianShiQianggou(result(3));
        Request.getQuanminJifen(result(4));
        return view;
    }

    private void initId() {
        // One listener serves all five header links and picks its action by view id.
        Listner listner = new Listner();
        view.findViewById(R.id.search_img).setOnClickListener(listner);
        view.findViewById(R.id.msg_img).setOnClickListener(listner);
        view.findViewById(R.id.more_txt).setOnClickListener(listner);
        view.findViewById(R.id.xsmore_txt).setOnClickListener(listner);
        view.findViewById(R.id.share_more_txt).setOnClickListener(listner);
        vp = (ViewPager) view.findViewById(R.id.vp);
        tool_gridview = (GridView) view.findViewById(R.id.tool_gridview);
        tool_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // 点分类：切到"附近"并按这个分类查
                NearbyFragment nearbyFragment = context.nearbyFragment;
                nearbyFragment.setGettype(toolList);
                nearbyFragment.getGettype(position);
                nearbyFragment.settype();
                nearbyFragment.getData();
                context.hid();
                context.show(nearbyFragment);
            }
        });
        bawangcan_lin = (LinearLayout) view.findViewById(R.id.bawangcan_lin);
        xinashi_lin = (LinearLayout) view.findViewById(R.id.xinashi_lin);
        zhuangjifen = (LinearLayout) view.findViewById(R.id.zhuangjifen);
        like_gridview = (LikeListView) view.findViewById(R.id.like_gridview);
        likeAdapter = new LikeAdapter(getActivity(), likeList, "猜你喜欢");
        like_gridview.setAdapter(likeAdapter);
        like_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), ConvertActivity.class);
                // The like list has no header, so position indexes likeList directly. Appending ""
                // turns the id into a String extra.
                intent.putExtra("pId", likeList.get(position).getGoods_id() + "");
                startActivity(intent);
            }
        });
        scrollview = (PullToRefreshScrollView) view.findViewById(R.id.scrollview);
        // Only pull-up is enabled. The page has no pull-down refresh.
        scrollview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        scrollview.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        scrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        scrollview.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (lng == null) {
                    // 还没有定位，第一页还没请求
                    scrollview.onRefreshComplete();
                    return;
                }
                // Example: after page 1 has loaded, a pull-up raises pIndex to 2 and requests page
                // 2 with a page size of "10".
                pIndex++;
                getLike(lng, lat, "10", pIndex);
            }
        });
    }

    /**
     * 猜你喜欢，第 p 页
     */
    public void getLike(String lng, String lat, String pNum, int p) {
        // The coordinates are kept for later pull-ups. Results are always appended to likeList,
        // and nothing here clears it or resets pIndex.
        this.lng = lng;
        this.lat = lat;
        Request.getLike(result(5), lng, lat, pNum, p);
    }

    /**
     * 各区块的回应都交给 handler，what 区分区块
     */
    private IHttpResult result(final int what) {
        // Each section gets its own callback with a captured what, so one handler can tell the
        // replies apart.
        return new IHttpResult() {
            @Override
            public void gethttpresult(String jsonstring, int stucode) {
                LogUtil.e("MallFragment " + what + " ------> " + jsonstring);
                Message msg = new Message();
                msg.what = what;
                msg.obj = jsonstring;
                handler.sendMessage(msg);
            }

            @Override
            public void requestException(Exception e) {
                // A message without obj sends handler into its failure branch for that section.
                Message msg = new Message();
                msg.what = what;
                handler.sendMessage(msg);
            }

            @Override
            public void timeoutNotification() {

            }
        };
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 5 comes from a pull-up, so only it ends the pull-up indicator.
            if (msg.what == 5 && scrollview != null) {
                scrollview.onRefreshComplete();
            }
            // For sections 0 to 4, a failure simply leaves whatever the section already shows.
            if (msg.obj == null) {
                // 请求失败: 猜你喜欢的页码退回, 下次上拉再请求这一页
                if (msg.what == 5) {
                    pIndex--;
                }
                return;
            }
            // Every section branch below parses this same string.
            String json = msg.obj.toString();
            switch (msg.what) {
                case 0:
                    showBanner(json);
                    break;
                case 1:
                    ProductCategory1 category = GsonUtils.GsonToBean(json, ProductCategory1.class);
                    if (category != null && category.getCode() == 1) {
                        // Clearing before addAll makes a repeated reply replace the categories
                        // instead of stacking them.
                        toolList.clear();
                        toolList.addAll(category.getData());
                        // 第 5 个以后的分类用本地图标
                        int[] resId = new int[toolList.size()];
                        // One drawable id per category, all set to the same local icon, passed to
                        // ToolsListAdapter alongside toolList.
                        Arrays.fill(resId, R.drawable.ic_allclassification);
                        // A new adapter is built each time, pointing at the refilled toolList.
                        tool_gridview.setAdapter(new ToolsListAdapter(getActivity(), toolList, resId));
                    }
                    break;
                case 2:
                    FreeeDinnerList bawang = GsonUtils.GsonToBean(json, FreeeDinnerList.class);
                    if (bawang != null && bawang.getCode() == 1) {
                        List<FreeeDinnerList.DataBean> list = bawang.getData();
                        List<Intent> intents = new ArrayList<>();
                        // intents is built in the same order as list, so row i opens the item at
                        // index i.
                        for (FreeeDinnerList.DataBean item : list) {
                            intents.add(goods(item.getGoods_id(), item.getActivity_id()));
                        }
                        // The adapter only creates the row views here. The container is a plain
                        // LinearLayout, not a list.
                        addRows(bawangcan_lin, new FreeDinnerAdapter(getActivity(), list), intents);
                    }
                    break;
                case 3:
                    QiangouEntity qiangou = GsonUtils.GsonToBean(json, QiangouEntity.class);
                    if (qiangou != null && qiangou.getCode() == 1) {
                        List<QiangouEntity.DataBean> list = qiangou.getData();
                        List<Intent> intents = new ArrayList<>();
                        for (QiangouEntity.DataBean item : list) {
                            intents.add(goods(item.getGoods_id(), item.getActivity_id()));
                        }
                        addRows(xinashi_lin, new QianggouAdapter(getActivity(), list), intents);
                    }
                    break;
                case 4:
                    ShareMoreEntity share = GsonUtils.GsonToBean(json, ShareMoreEntity.class);
                    if (share != null && share.getCode() == 1) {
                        List<ShareMoreEntity.DataBean> list = share.getData();
                        List<Intent> intents = new ArrayList<>();
                        for (ShareMoreEntity.DataBean item : list) {
                            // Points-earning items open ConvertActivity with the IsShare flag
                            // instead of the activity extras set by goods().
                            Intent intent = new Intent(getActivity(), ConvertActivity.class);
                            intent.putExtra("pId", item.getGoods_id());
                            intent.putExtra("IsShare", "true");
                            intents.add(intent);
                        }
                        addRows(zhuangjifen, new ShareMoreAdapter(getActivity(), list), intents);
                    }
                    break;
                case 5:
                    YouLike like = GsonUtils.GsonToBean(json, YouLike.class);
                    if (like != null && like.getCode() == 1) {
                        // Pages are appended, so a page that comes back late still lands after the
                        // earlier ones.
                        likeList.addAll(like.getData());
                        if (likeAdapter != null) {
                            likeAdapter.notifyDataSetChanged();
                        }
                    } else if (like != null && getActivity() != null) {
                        Toast.makeText(getActivity(), like.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * 活动商品的详情页（霸王餐、限时抢购都按"霸王餐"打开，同 MalltimeSpanActivity）
     */
    private Intent goods(String goodsId, String actId) {
        // Builds the detail Intent shared by the free-meal and flash-sale rows, with the goods id
        // and activity id as extras.
        Intent intent = new Intent(getActivity(), ConvertActivity.class);
        intent.putExtra("activityType", "霸王餐");
        intent.putExtra("pId", goodsId);
        intent.putExtra("act_id", actId);
        return intent;
    }

    /**
     * 首页区块只有几行，放在 ScrollView 里：每行由 adapter 生成后加进 lin，点行打开对应页面
     */
    private void addRows(LinearLayout lin, BaseAdapter adapter, List<Intent> intents) {
        // Removing the old rows first means a repeated reply replaces the section instead of
        // adding to it.
        lin.removeAllViews();
        // intents must have at least adapter.getCount() entries, or intents.get(i) throws. The
        // callers build both from the same list, so the counts match.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter create a fresh view for every row. lin
            // is given as the parent.
            View row = adapter.getView(i, null, lin);
            // Copied to a final local so each click listener keeps its own row's Intent.
            final Intent intent = intents.get(i);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(intent);
                }
            });
            lin.addView(row);
        }
    }

    private void showBanner(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A reply with code other than 1 returns early and keeps the current banners.
            if (jsonObject.optInt("code") != 1) {
                return;
            }
            // data is read as a string, parsed as an array, and each element goes through Gson as
            // its own string.
            JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));
            bannerList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                bannerList.add(GsonUtils.GsonToBean(jsonArray.getJSONObject(i).toString(), Banner.class));
            }
            // A new PagerAdapter is set each time, so the pager rebuilds from the refilled
            // bannerList.
            vp.setAdapter(new BannerAdapter());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so the view and the
            // key are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Banner banner = bannerList.get(position);
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // default_content is used as the image URL.
            ImageLoader.getInstance().displayImage(banner.getDefault_content(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty gotoUrl means the banner opens nothing. Any other value is opened
                    // with an ACTION_VIEW intent.
                    if (!banner.getGotoUrl().equals("")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getGotoUrl())));
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the ImageView, so it can be removed directly.
            container.removeView((View) object);
        }
    }

    class Listner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_img:
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("searchertype", "goods");
                    startActivity(intent);
                    break;
                case R.id.msg_img:
                    startActivity(new Intent(getActivity(), MsgTypeActivity.class));
                    break;
                case R.id.more_txt:
                    startActivity(new Intent(getActivity(), FreedinnerActivity.class));
                    break;
                case R.id.xsmore_txt:
                    startActivity(new Intent(getActivity(), MalltimeSpanActivity.class));
                    break;
                case R.id.share_more_txt:
                    startActivity(new Intent(getActivity(), ShareActivity.class));
                    break;
            }
        }
    }
}

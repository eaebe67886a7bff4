/*
 * Shows a searchable, filterable list of goods, with a bar of popup filters for category,
 * distance, points range and sort order. Every filter change writes its value to a field, resets
 * the page counter inDex to 1 and calls getData, which sends the current distance, order,
 * productName, point and cId to the server. Replies come back through dHttpResult to the handler,
 * which replaces the rows in integraList (or appends to them when funtion is "加载更多") and refreshes
 * listAdapter. The category popup has two levels: first-level categories load once at startup
 * through categoryHttpResult, and picking one fills the second-level list from its children.
 */
package com.tallalia.integralmall.searcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.ListAdapter;
import com.tallalia.integralmall.adapter.SmartScortLIstAdapter;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.AllPopuWindow;
import com.tallalia.integralmall.entity.NearbyEntity;
import com.tallalia.integralmall.entity.PopuEntity;
import com.tallalia.integralmall.entity.ProductCategory1;
import com.tallalia.integralmall.entity.SellerEntity;
import com.tallalia.integralmall.entity.ToolEntity;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.map.MapActivity;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsSearcherActivity extends BaseActivity {
    @ViewInject(R.id.seller_listview)
    public PullToRefreshListView seller_listview;
    public TextView alltype_text, text2, close_txt;
    ListAdapter listAdapter;
    public TextView dizhi_txt;
    private LocationManager locationManager;
    EditText search_edt = null;
    @ViewInject(R.id.search_re)
    RelativeLayout search_re;
    View listItem;
    /**
     * Default search radius that getData sends until a row in the distance popup replaces it with
     * one of the juList values, such as "500".
     */
    String distance = "111000";
    AllPopuWindow popuwindow, jifenPopuWindow, smartAllPopuWindow, distancePopuwindow;
    private String locationProvider;
    LinearLayout _lin;
    ListView jifenlistview, like_listview, popu_lisview, popu_lisview_next, smartListView, distan_listview;
    List<String> stringlist = new ArrayList<>();
    List<String> listnext = new ArrayList<>();
    List<SellerEntity> list = new ArrayList<>();
    List<PopuEntity> popuEntylist = new ArrayList<>();
    /**
     * Rows shown by listAdapter and passed to MapActivity. The handler clears it on any reply
     * except a "加载更多" one, so a refresh or a new filter replaces the rows while a next page is
     * appended.
     */
    List<NearbyEntity.DataBean> integraList = new ArrayList<>();
    String gettype;
    ArrayList<String> like_stringlist = new ArrayList<>();
    FirstPopupWindowlistAdapte PopuAdapter1;
    NextPopupWindowlistAdapte PopuAdapter2;
    SmartScortLIstAdapter smartScortLIstAdapter, jifenAdapter, distanceAdapter;
    List<String> smartList = new ArrayList<>();
    List<String> juList = new ArrayList<>();
    List<String> jifenList = new ArrayList<>();
    /**
     * First-level categories. Index 0 is always the local "全部分类" entry added in initId, and server
     * categories follow from index 1 once the handler appends them.
     */
    List<ProductCategory1.DataBean> Category1List = new ArrayList<>();
    /**
     * Children of the currently chosen first-level category. It is cleared and refilled on each
     * first-level click, and its indices match the rows of the second-level popup.
     */
    List<ProductCategory1.DataBean.SonBean> Category2List = new ArrayList<>();
    MyThreedPool myThreedPool;
    HttpClienthelper httpClienthelper, httpClientCategory,
            httpClientCategoryList;
    ArrayAdapter adapter;
    String productName = "";
    List<ToolEntity> alltoolList;
    @ViewInject(R.id.the_whole_city_text)
    TextView the_whole_city_text;
    /**
     * Default points range covering all jifenList choices, from the low end of "1-100" to the high
     * end of "2001-5000". It is sent as this exact string.
     */
    String point = "1-5000";
    @ViewInject(R.id.re)
    RelativeLayout re;
    @ViewInject(R.id.smartsorting_re)
    RelativeLayout smartsorting_re;
    @ViewInject(R.id.the_whole_city_re)
    RelativeLayout the_whole_city_re;
    /**
     * Sort code sent by getData: "1", "2" or "3" for the three smartList rows in that order.
     */
    String order = "1";
    /**
     * selectPosition is the highlighted first-level row. oldFirstPosition and selectNextPosition
     * remember which first-level row and which child were picked last, so the arrow in the
     * second-level list shows only under that same parent.
     */
    int selectPosition, oldFirstPosition, selectNextPosition;
    View oldview;
    View closeview;
    View viewline;
    Location Mylocation;
    List<View> viewList = new ArrayList<>();
    Animation animation = null;
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

        @Override
        public void onLocationChanged(Location location) {
            Mylocation = location;
        }
    };
    /**
     * Created while the activity is being constructed, so it handles messages on the main thread.
     * what 0 carries a goods page, 1 the category list, and 2 a failed goods request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops the pull indicator for every message, including the category reply that
            // arrives once at startup.
            seller_listview.onRefreshComplete();
            String jsonString;
            switch (msg.what) {
                case 0:
                    // Any funtion other than "加载更多" starts over: a refresh, a sort, a category
                    // change, or the first load with "". The old rows are dropped before the new
                    // page is added.
                    if (!funtion.equals("加载更多")) {
                        integraList.clear();
                    }
                    if (msg.obj != null) {
                        jsonString = msg.obj.toString();
                        NearbyEntity nearbyEntity = GsonUtils.GsonToBean(jsonString, NearbyEntity.class);
                        // A code of 1 marks success. Any other code shows the server's message as
                        // a toast and adds no rows.
                        if (nearbyEntity != null && nearbyEntity.getCode() == 1) {
                            integraList.addAll(nearbyEntity.getData());
                        } else if (nearbyEntity != null) {
                            Toast.makeText(GoodsSearcherActivity.this, nearbyEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // Rows are appended after the local "全部分类" entry, so the first server category
                    // sits at position 1 of the popup.
                    ProductCategory1 pc1 = GsonUtils.GsonToBean(msg.obj.toString(), ProductCategory1.class);
                    if (pc1 != null && pc1.getCode() == 1) {
                        Category1List.addAll(pc1.getData());
                        PopuAdapter1.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // A failed request keeps the rows; a failed next page is asked for again on
                    // the next pull.
                    if (funtion.equals("加载更多")) {
                        inDex--;
                    }
                    Toast.makeText(GoodsSearcherActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Reads the optional search text before the first query. Without the extra, productName stays
     * "" for every request. cId is set to "0", the same value the "全部分类" choice sends. initId must
     * run before getData and getdizhi: it creates listAdapter, which the handler notifies, and it
     * assigns dizhi_txt, which getdizhi writes to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("productName")) {
            productName = getIntent().getStringExtra("productName");
        }
        isRecommend = "0";
        cId = "0";
        initId();
        getdizhi();
        back(R.id.back_re);
        getData();
        // The category reply fills Category1List through the handler's case 1. Until it arrives,
        // the first-level popup lists only "全部分类".
        com.tallalia.integralmall.requst.Request.getClassification(categoryHttpResult);
    }

    @Override
    public void back(int back_re) {
        super.back(back_re);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_searcher;
    }


    public String getGettype(int i) {
        return gettype;
    }

    public void setGettype(List<ToolEntity> alltoolList) {
        this.alltoolList = alltoolList;
    }

    /**
     * Shows the stored location as city, district and street joined by commas. If User holds no
     * location, the text view keeps its layout text.
     */
    public void getdizhi() {
        if (User.getInstance().getLocation() != null)
            dizhi_txt.setText(User.getInstance().getLocation().getCity() + ","
                    + User.getInstance().getLocation().getDistrict() + "," + User.getInstance().getLocation().getStreet());
    }

    /**
     * Wires the filter bar to Listner, builds the four popups and their lists, and sets up the
     * pull-to-refresh goods list. The injected fields the_whole_city_re, smartsorting_re, re and
     * seller_listview are used here without findViewById, so they must already be bound when
     * onCreate calls this.
     */
    private void initId() {
        dizhi_txt = (TextView) findViewById(R.id.dizhi_txt);
        Listner listner = new Listner();
        the_whole_city_re.setOnClickListener(listner);
        text2 = (TextView) findViewById(R.id.text2);
        smartsorting_re.setOnClickListener(listner);
        re.setOnClickListener(listner);
        findViewById(R.id.map_re).setOnClickListener(listner);
        findViewById(R.id.jifenqujian_re).setVisibility(View.VISIBLE);
        findViewById(R.id.jifenqujian_re).setOnClickListener(listner);

        popuwindow = new AllPopuWindow(this, R.layout.poupwindow_layout);
        distancePopuwindow = new AllPopuWindow(this, R.layout.smartsort_layout);

        jifenPopuWindow = new AllPopuWindow(GoodsSearcherActivity.this, R.layout.smartsort_layout);

        // The points and distance popups both use smartsort_layout, so each one looks up
        // smartsorting_listview in its own inflated view.
        jifenlistview = (ListView) jifenPopuWindow.getinfrate().findViewById(R.id.smartsorting_listview);
        jifenList.add("1-100");
        jifenList.add("101-200");
        jifenList.add("201-500");
        jifenList.add("501-1000");
        jifenList.add("1001-2000");
        jifenList.add("2001-5000");
        jifenAdapter = new SmartScortLIstAdapter("积分", jifenList, GoodsSearcherActivity.this);
        jifenlistview.setAdapter(jifenAdapter);
        jifenlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a range, say "201-500", stores it in point, closes the popup and
                // requests page 1 again. funtion "刷新" makes the handler replace the rows.
                jifenAdapter.selectedId = position;
                point = jifenList.get(position);
                jifenPopuWindow.getPopupWindow().dismiss();
                funtion = "刷新";
                inDex = 1;
                getData();
            }
        });
        // The tag "美容美体" selects the first-level branch of OnitemLisner; the second-level list
        // gets a different tag further down.
        OnitemLisner onitemLisner = new OnitemLisner("美容美体");
        viewline = findViewById(R.id.viewline);
        _lin = (LinearLayout) findViewById(R.id._lin);
        distan_listview = (ListView) distancePopuwindow.getinfrate().findViewById(R.id.smartsorting_listview);
        juList.add("100");
        juList.add("200");
        juList.add("500");
        juList.add("1000");
        distanceAdapter = new SmartScortLIstAdapter("距离", juList, GoodsSearcherActivity.this);
        distan_listview.setAdapter(distanceAdapter);
        distan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                distanceAdapter.selectedId = position;
                // distance holds metres as text, so choosing row 2 sends "500" and shows "500米" in
                // the header.
                distance = juList.get(position);
                funtion = "刷新";
                inDex = 1;
                the_whole_city_text.setText(juList.get(position) + "米");
                getData();
                distancePopuwindow.getPopupWindow().dismiss();
            }
        });
        // These guards create the popup, fill the three labels and find the list only once, so the
        // labels are never added twice.
        if (smartAllPopuWindow == null) {
            smartAllPopuWindow = new AllPopuWindow(GoodsSearcherActivity.this, R.layout.smartsort_layout);
        }
        if (smartList.size() == 0) {
            smartList.add("离我最近");
            smartList.add("销量优先");
            smartList.add("评价最高");
        }
        if (smartListView == null) {
            smartListView = (ListView) smartAllPopuWindow.getinfrate().findViewById(R.id.smartsorting_listview);
        }
        smartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // funtion "排序" is not "加载更多", so the handler clears the rows. Each case resets
                // inDex to 1 and sets the matching order; for example, row 1 ("销量优先") sends order
                // "2".
                smartScortLIstAdapter.selectedId = position;
                smartAllPopuWindow.showpopuwindow(smartsorting_re);
                text2.setText(smartList.get(position));
                funtion = "排序";
                switch (position) {
                    case 0:
                        sort = "1002";
                        order = "1";
                        inDex = 1;
                        getData();
                        break;
                    case 1:
                        sort = "1001";
                        inDex = 1;
                        order = "2";
                        getData();
                        break;
                    case 2:
                        sort = "2002";
                        inDex = 1;
                        order = "3";
                        getData();
                        break;
                }

            }
        });
        // The adapter is assigned after the click listener is set. The listener reads
        // smartScortLIstAdapter only when a row is clicked, and by then it is assigned.
        smartScortLIstAdapter = new SmartScortLIstAdapter("智能排序", smartList, GoodsSearcherActivity.this);
        smartListView.setAdapter(smartScortLIstAdapter);
        popu_lisview = (ListView) popuwindow.getinfrate().findViewById(R.id.popu_lisview);
        // This local entry occupies position 0 before any server category arrives, and
        // OnitemLisner treats position 0 as all categories.
        ProductCategory1.DataBean allCategories = new ProductCategory1.DataBean();
        allCategories.setGoods_class_name("全部分类");
        Category1List.add(allCategories);
        // Both adapters hold the live lists, so adding to or clearing Category1List or
        // Category2List and then calling notifyDataSetChanged updates the popups.
        PopuAdapter1 = new FirstPopupWindowlistAdapte(Category1List, "no");
        PopuAdapter2 = new NextPopupWindowlistAdapte(Category2List, "no");
        popu_lisview.setDivider(new ColorDrawable(R.color.huise));
        popu_lisview.setDividerHeight(1);
        popu_lisview.setAdapter(PopuAdapter1);
        popu_lisview.setOnItemClickListener(onitemLisner);
        popu_lisview_next = (ListView) popuwindow.getinfrate().findViewById(R.id.popu_lisview_next);
        popu_lisview_next.setBackgroundResource(R.color.huise);
        popu_lisview_next.setAdapter(PopuAdapter2);
        popu_lisview_next.setDivider(new ColorDrawable(R.color.huise));
        popu_lisview_next.setDividerHeight(1);
        OnitemLisner onitemLisner1 = new OnitemLisner("dimi");
        popu_lisview_next.setOnItemClickListener(onitemLisner1);
        alltype_text = (TextView) findViewById(R.id.alltype_text);
        if (gettype != null) {
            alltype_text.setText(gettype);
        }

        // PullToRefreshListView puts its loading header at position 0 of the inner ListView, so a
        // clicked position is one past the integraList index: position 1 opens the first goods
        // item. The goods id is sent as the string extra "pId".
        seller_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GoodsSearcherActivity.this, ConvertActivity.class);
                intent.putExtra("pId", "" + integraList.get(position - 1).getGoods_id());
                startActivity(intent);
            }
        });
        listAdapter = new ListAdapter(integraList, this);
        seller_listview.setAdapter(listAdapter);
        // BOTH enables pull-down at the top and pull-up at the bottom; onRefresh below tells the
        // two apart by which loading layout is shown.
        seller_listview.setMode(PullToRefreshBase.Mode.BOTH);
        seller_listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        seller_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        seller_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        seller_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以加载");
        seller_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    final PullToRefreshBase<ListView> refreshView) {
                // 上拉到底部，加载下一页
                if (!refreshView.isHeaderShown()) {
                    funtion = "加载更多";
                    inDex++;
                    getData();
                } else if (!refreshView.isFooterShown()) {
                    // 下拉到顶部，从第一页刷新
                    funtion = "刷新";
                    inDex = 1;
                    getData();
                }
            }
        });

    }

    private void intiLocation() {
        //定位
        locationManager = (LocationManager) getSystemService
                (Context.LOCATION_SERVICE);
        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            Toast.makeText(this, "没有可用的位置提供器",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Mylocation = locationManager.getLastKnownLocation(locationProvider);
        locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
    }

    /**
     * One click handler for the whole filter bar. Each filter popup opens anchored to viewline,
     * and the map entry sends the goods currently in the list.
     */
    class Listner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.re:
                    popuwindow.showpopuwindow(viewline);
                    break;
                case R.id.map_re:
                    Bundle bundle = new Bundle();
                    // integraList is an ArrayList, so the cast holds. MapActivity receives the
                    // rows under the key "list".
                    bundle.putSerializable("list", (Serializable) integraList);
                    Intent intent = new Intent(GoodsSearcherActivity.this, MapActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.search_edt:
                    like_stringlist.clear();
                    like_listview.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_re:
                    if (search_edt.getVisibility() != View.VISIBLE) {
                        search_edt.setVisibility(View.VISIBLE);
                    }
                    if (like_listview.getVisibility() == View.GONE) {
                        like_listview.setVisibility(View.VISIBLE);
                    } else {
                        like_listview.setVisibility(View.GONE);
                    }
                    break;
                case R.id.the_whole_city_re:
                    distancePopuwindow.showpopuwindow(viewline);
                    break;
                case R.id.jifenqujian_re:
                    jifenPopuWindow.showpopuwindow(viewline);
                    break;
                case R.id.smartsorting_re:
                    smartAllPopuWindow.showpopuwindow(viewline);
                    break;
                case R.id.close_txt:
                    like_listview.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Shows the last chosen second-level name in the category header; does nothing while gettype
     * is null.
     */
    public void settype() {
        if (gettype != null) {
            alltype_text.setText(gettype);
        }
    }

    /**
     * Called after every filter or page change. The reply goes to dHttpResult and then to the
     * handler's case 0 or 2, where funtion decides between replacing and appending.
     */
    public void getData() {
        String index = "";
        index += inDex;
        // Page numbers start at 1, and inDex is sent as a string, so page 3 is sent as "3". The
        // query uses the current distance, order, productName, points range and category.
        com.tallalia.integralmall.requst.Request.getGoodsSearcher(dHttpResult, index, distance, order, productName, point, cId);
    }

    class PopupWindowlistAdapte extends BaseAdapter {
        List<String> list;
        TextView type_txt;
        String type;
        RelativeLayout rela;
        ImageView type_icon_img;

        public PopupWindowlistAdapte(List<String> list, String type) {
            this.list = list;
            this.type = type;
        }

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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsSearcherActivity.this).inflate(R.layout.item_popuwindowlist, null);
            }
            type_txt = (TextView) convertView.findViewById(R.id.alltype_txt);
            type_txt.setText(list.get(position));
            rela = (RelativeLayout) convertView.findViewById(R.id.rela);
            if (type.equals("next")) {
                type_icon_img.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * The tag picks the branch: "美容美体" handles first-level clicks and any other tag handles
     * second-level clicks. A click on position 0 always resets the header text to "全部分类".
     */
    class OnitemLisner implements AdapterView.OnItemClickListener {
        String tagString;

        public OnitemLisner(String tag) {
            tagString = tag;
        }

        /**
         * A first-level click moves the gray highlight to the clicked row, then either reloads all
         * goods (position 0) or lists that category's children. A second-level click sets cId to
         * the child's id and reloads page 1.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            if (position == 0) {
                alltype_text.setText("全部分类");
            }
            if (tagString.equals("美容美体")) {
                // The child list is emptied on every first-level click, so choosing position 0
                // leaves the second-level list empty.
                Category2List.clear();
                selectPosition = position;
                // notifyDataSetChanged makes FirstPopupWindowlistAdapte redraw its rows against
                // the new selectPosition.
                PopuAdapter1.notifyDataSetChanged();
                view.setBackgroundResource(R.color.huise);
                if (oldview != null) {
                    oldview.setBackgroundResource(R.color.white);
                }
                if (position == 0) {
                    isRecommend = "0";
                    cId= "0";
                    popuwindow.getPopupWindow().dismiss();
                    oldview = view;
                    inDex = 1;
                    funtion = "刷新";
                    getData();
                } else {
                    // Positions line up with Category1List because the popup displays that list
                    // directly; clicking position 2, for example, lists the children of the second
                    // server category.
                    ProductCategory1.DataBean item = Category1List.get(position);
                    Category2List.addAll(item.getSon());
                    PopuAdapter2.notifyDataSetChanged();
                }
            } else {
                    // Saving the parent row together with the child lets NextPopupWindowlistAdapte
                    // show the arrow only when that same parent is opened again.
                    oldFirstPosition = selectPosition;
                    selectNextPosition = position;
                    gettype = Category2List.get(position).getGoods_class_name();
                    settype();
                    popuwindow.getPopupWindow().dismiss();
                    // cId comes from the server's child record and replaces "0". getData sends it
                    // with every later request, including next pages, until another category is
                    // chosen.
                    cId = Category2List.get(position).getGoods_class_id();
                    isRecommend = "2";
                    funtion = "类别";
                    inDex = 1;
                    getData();
                }
            }
        }

        /**
         * Inflates a new row for every position instead of reusing convertView, so an unselected
         * row never keeps the gray background of a recycled row.
         */
        class FirstPopupWindowlistAdapte extends BaseAdapter {
            List<ProductCategory1.DataBean> list;
            TextView type_txt;
            String type;
            RelativeLayout rela;

            public FirstPopupWindowlistAdapte(List<ProductCategory1.DataBean> list, String type) {
                this.list = list;
                this.type = type;
            }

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
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                View view = LayoutInflater.from(GoodsSearcherActivity.this).inflate(R.layout.item_popuwindowlist, null);
                if (selectPosition == position) {
                    view.setBackgroundColor(getResources().getColor(R.color.huise));
                }
                type_txt = (TextView) view.findViewById(R.id.alltype_txt);
                type_txt.setText(list.get(position).getGoods_class_name());
                rela = (RelativeLayout) view.findViewById(R.id.rela);
                return view;
            }
        }

        /**
         * Reuses convertView, so arrow visibility is set in both branches to clear whatever a
         * recycled row showed before.
         */
        class NextPopupWindowlistAdapte extends BaseAdapter {
            List<ProductCategory1.DataBean.SonBean> list;
            TextView type_txt;
            String type;
            RelativeLayout rela;
            ImageView jiantou_img;

            public NextPopupWindowlistAdapte(List<ProductCategory1.DataBean.SonBean> list, String type) {
                this.list = list;
                this.type = type;
            }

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
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(GoodsSearcherActivity.this).inflate(R.layout.item_popuwindowlistnext, null);
                }
                type_txt = (TextView) convertView.findViewById(R.id.alltype_txt);
                jiantou_img = (ImageView) convertView.findViewById(R.id.jiantou_img);
                // Example: choose parent 3 and child 1, then open parent 2. selectPosition is 2
                // and oldFirstPosition is 3, so no row shows the arrow. Reopen parent 3 and row 1
                // shows it again.
                if (selectNextPosition == position && oldFirstPosition == selectPosition) {
                    jiantou_img.setVisibility(View.VISIBLE);
                } else {
                    jiantou_img.setVisibility(View.GONE);
                }
                type_txt.setText(list.get(position).getGoods_class_name());
                rela = (RelativeLayout) convertView.findViewById(R.id.rela);
                return convertView;
            }
        }

        String sort = "1001";
        /**
         * Records how the last goods request was made. Only "加载更多" keeps the existing rows, and
         * only for it does case 2 undo the page increment.
         */
        String funtion = "";
        /**
         * Category id sent with every goods request. "0" stands for all categories, and onCreate
         * sets it before the first request.
         */
        String cId = "";
        String isRecommend = "";
        /**
         * Page number for the next request, starting at 1. Pull-up increments it; any filter
         * change or pull-down sets it back to 1.
         */
        int inDex = 1;
        /**
         * Forwards goods results to the handler so list updates run on the main thread. An
         * exception becomes message 2, and a reply becomes message 0 with the raw JSON in obj.
         */
        IHttpResult dHttpResult = new IHttpResult() {

            @Override
            public void requestException(Exception e) {
                LogUtil.e("GoodsSearcherActivity err ----->  " + e);
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void gethttpresult(String jsonstring, int stucode) {
                Message msg = new Message();
                msg.what = 0;
                LogUtil.e("GoodsSearcherActivity json ----->  " + jsonstring);
                msg.obj = jsonstring;
                handler.sendMessage(msg);
            }

            @Override
            public void timeoutNotification() {

            }
        };
        /**
         * Category replies become message 1. Exceptions are only logged, so after a failure the
         * first-level popup keeps just the "全部分类" entry.
         */
        IHttpResult categoryHttpResult = new IHttpResult() {

            @Override
            public void requestException(Exception e) {
                LogUtil.e("GoodsSearcherActivity err ----->  " + e);
            }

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
        };
    }

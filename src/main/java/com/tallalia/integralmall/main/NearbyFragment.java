/*
 * Shows a paged, pull-to-refresh list of goods that can be filtered by distance, points range,
 * sort order and category, and links each row to goods, store and order screens. Popup lists and
 * pulls write shared filter fields (distance, jifensuaixuan, order, cId), the page number inDex
 * and the action tag funtion, then call getData. getData sends all of these to
 * Request.getGoodsSearcher. The IHttpResult callbacks post the JSON to handler, and handler reads
 * funtion to decide whether to replace or append integraList. funtion must therefore be set before
 * getData is called, because it is read only when the reply arrives. Categories load separately
 * through getCategory and fill the two-level category popup.
 */
package com.tallalia.integralmall.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.tallalia.integralmall.adapter.SmartScortLIstAdapter;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.AllPopuWindow;
import com.tallalia.integralmall.entity.JuliEntity;
import com.tallalia.integralmall.entity.NearbyEntity;
import com.tallalia.integralmall.entity.PopuEntity;
import com.tallalia.integralmall.entity.ProductCategory1;
import com.tallalia.integralmall.entity.SellerEntity;
import com.tallalia.integralmall.entity.ToolEntity;
import com.tallalia.integralmall.main.convert.ConfirmorderActivity;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.main.seller.SellerDetailsActivity;
import com.tallalia.integralmall.map.MapActivity;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.searcher.SearchActivity;
import com.tallalia.integralmall.useraction.LoginActivity;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.utils.donghua.RevolveAnimation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends Fragment {
    View view;
    AllPopuWindow smartAllPopuWindow,popuwindow;
    EditText search_edt = null;
    public TextView the_whole_city_text, dizhi_txt;
    TextView jifenqujian_txt;
    RelativeLayout  the_whole_city_re,
            smartsorting_re, map_re,search_re,
            re,jifenqujian_re;

    ImageView zhineng_zhishi_img, zhixiang_img,quancheng_zhishi_img,jifen_zhishi_img;
    ListView smartListView, like_listview, popu_lisview, popu_lisview_next,distan_listview,jifenlistview;
    ArrayAdapter adapter;
    FirstPopupWindowlistAdapte PopuAdapter1;
    NextPopupWindowlistAdapte PopuAdapter2;
    View viewline, listItem,closeview;
    LinearLayout _lin;
    public TextView text2, alltype_text, close_txt;
    public PullToRefreshListView seller_listview;
    SmartScortLIstAdapter smartScortLIstAdapter,distanceAdapter,jifenAdapter;
    /**
     * isloadedData becomes true on the first getData call, and isloaded becomes true once a
     * category reply is handled; this code only sets them.
     */
    public boolean isloaded = false, isloadedData = false;
    List<SellerEntity> list = new ArrayList<>();
    List<String> stringlist = new ArrayList<>(), listnext = new ArrayList<>();
    List<PopuEntity> popuEntylist = new ArrayList<>();
    /**
     * Goods rows from the server, drawn by ListAdapter and sent to MapActivity. handler clears
     * this list for "刷新" and "排序" replies and appends to it for "加载更多" replies.
     */
    List<NearbyEntity.DataBean> integraList = new ArrayList<>();
    ArrayList<String> like_stringlist = new ArrayList<>();
    List<String> smartList = new ArrayList<>();
    /**
     * Distance choices. Each entry pairs the label shown in the_whole_city_text with the value
     * copied into distance, so row i of the popup sends juList.get(i).getJuli().
     */
    List<JuliEntity> juList=new ArrayList<>();
    /**
     * Kept in step with jifenStringList: index i of jifenList is the range sent to the server, and
     * index i of jifenStringList is its label. Index 0 pairs "0-10000" with "全部积分".
     */
    List<String> jifenList=new ArrayList<>();
    List<String> jifenStringList=new ArrayList<>();
    //一级分类
    List<ProductCategory1.DataBean> Category1List = new ArrayList<>();
    //二级分类
    List<ProductCategory1.DataBean.SonBean> Category2List = new ArrayList<>();
    ListAdapter listAdapter;
    /*for http*/
    HttpClienthelper httpClienthelper, httpClientCategory, httpClientCategoryList;
    MyThreedPool myThreedPool;
    AllPopuWindow distancePopuwindow,jifenPopuWindow;
    /*set classification*/
    public void setGettype(List<ToolEntity> alltoolList) {
        this.alltoolList = alltoolList;
    }
    //定义一个排序方式
    String order = "1";
    /**
     * Initial filter values sent with the first request. The distance default equals the value
     * stored for the "全城" entry in juList, and the points default the "全部积分" entry of jifenList,
     * so the first options match the startup filters.
     */
    String gettype,distance="1110000",jifensuaixuan="0-10000",sort="0",funtion="",cId="",isRecommend="";
    /**
     * One-based page number sent by getData. Every filter change and every pull-down resets it to
     * 1, a pull-up raises it by one, and a failed "加载更多" lowers it again.
     */
    int inDex = 1;
    List<View> viewList = new ArrayList<>();
    Animation animation = null;
    /**
     * selectPosition is the highlighted first-level category row. selectNextPosition and
     * oldFirstPosition record the sub-category row last chosen and the first-level row it was
     * chosen under.
     */
    int selectPosition;
    int selectNextPosition;
    int oldFirstPosition;
    List<ToolEntity> alltoolList;
    /**
     * The first-level category row last chosen as "全部分类". Its background is set back to white when
     * another row is tapped.
     */
    View oldview;
    boolean isrevolve=true;
    /*get type for tools*/
    public String getGettype(int i) {
        cId=alltoolList.get(i).getGoods_class_id();
        gettype = alltoolList.get(i).getGoods_class_name();
        return gettype;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_convert, container, false);
        myThreedPool = User.getInstance().getMyThreedPool();
        initId();
        // These run after initId, so a cId set through getGettype before the view exists is
        // replaced by "0" here.
        isRecommend="0";
        cId="0";
        return view;
    }

    Location Mylocation;
    private LocationManager locationManager;
    private String locationProvider;

    /**
     * Fills dizhi_txt as "city,district,street" from the location held by User.
     */
    public void getdizhi()
    {
        // No location, or a latitude of exactly 0, is taken to mean no location fix yet, and the
        // address text is left unchanged.
        if(User.getInstance().getLocation()!=null&&User.getInstance().getLocation().getLatitude()!=0)
        {
            dizhi_txt.setText(User.getInstance().getLocation().getCity()+","+
                    User.getInstance().getLocation().getDistrict()+","+
                    User.getInstance().getLocation().getStreet());
        }
    }
    /**
     * Finds the views and builds the distance, points, sort and category popups with their
     * adapters and click handlers, then sets up the pull-to-refresh goods list. Each popup choice
     * updates one filter field, resets paging and calls getData.
     */
    private void initId() {
        dizhi_txt = (TextView) view.findViewById(R.id.dizhi_txt);
        Listner listner = new Listner();
        jifen_zhishi_img= (ImageView) view.findViewById(R.id.jifen_zhishi_img);
        zhineng_zhishi_img = (ImageView) view.findViewById(R.id.zhineng_zhishi_img);
        quancheng_zhishi_img = (ImageView) view.findViewById(R.id.quancheng_zhishi_img);
        zhixiang_img = (ImageView) view.findViewById(R.id.zhixiang_img);
        the_whole_city_text = (TextView) view.findViewById(R.id.the_whole_city_text);
        jifenqujian_txt = (TextView) view.findViewById(R.id.jifenqujian_txt);
        search_re = (RelativeLayout) view.findViewById(R.id.search_re);
        search_re.setOnClickListener(listner);
        jifenqujian_re = (RelativeLayout) view.findViewById(R.id.jifenqujian_re);
        jifenqujian_re.setOnClickListener(listner);
        the_whole_city_re = (RelativeLayout) view.findViewById(R.id.the_whole_city_re);
        the_whole_city_re.setOnClickListener(listner);
        text2 = (TextView) view.findViewById(R.id.text2);
        smartsorting_re = (RelativeLayout) view.findViewById(R.id.smartsorting_re);
        smartsorting_re.setOnClickListener(listner);
        popuwindow = new AllPopuWindow(getActivity(), R.layout.poupwindow_layout);
        distancePopuwindow= new AllPopuWindow(getActivity(), R.layout.smartsort_layout);
        jifenPopuWindow = new AllPopuWindow(getActivity(), R.layout.smartsort_layout);
        jifenlistview= (ListView) jifenPopuWindow.getinfrate().findViewById(R.id.smartsorting_listview);

        // Both lists get five entries, so the labels and the values line up by index.
        jifenList.add("0-10000");jifenList.add("0-1000");jifenList.add("1000-2000");jifenList.add("2000-5000");jifenList.add("5000-10000");
        jifenStringList.add("全部积分");jifenStringList.add("0-1000");jifenStringList.add("1000-2000");jifenStringList.add("2000-5000");jifenStringList.add("5000-10000");
        jifenAdapter=new SmartScortLIstAdapter("积分",jifenStringList,getActivity());
        jifenlistview.setAdapter(jifenAdapter);
        jifenlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                jifenqujian_txt.setText(jifenStringList.get(i));
                // Tells the adapter which row to mark as chosen.
                jifenAdapter.selectedId = i;
                // Replaces the startup default "0-10000" once the user picks any row.
                jifensuaixuan=jifenList.get(i);
                // A new range starts again from page 1; funtion "刷新" makes handler drop the old
                // rows.
                inDex = 1;
                funtion="刷新";
                getData();
                jifenPopuWindow.getPopupWindow().dismiss();
            }
        });

        OnitemLisner onitemLisner=new OnitemLisner("美容美体");
        map_re= (RelativeLayout) view.findViewById(R.id.map_re);
        map_re.setOnClickListener(listner);
        viewline = view.findViewById(R.id.viewline);
        _lin = (LinearLayout) view.findViewById(R.id._lin);
        re = (RelativeLayout) view.findViewById(R.id.re);
        re.setOnClickListener(listner);
        distan_listview=(ListView) distancePopuwindow.getinfrate().findViewById(R.id.smartsorting_listview);
        // The first entry, "全城", carries the same value as the startup distance, so it matches the
        // initial filter.
        juList.add(new JuliEntity().setDesc("全城").setJuli("1110000"));
        juList.add(new JuliEntity().setDesc("100米").setJuli("100"));
        juList.add(new JuliEntity().setDesc("200米").setJuli("200"));
        juList.add(new JuliEntity().setDesc("500米").setJuli("500"));
        juList.add(new JuliEntity().setDesc("1000米").setJuli("1000"));

        distanceAdapter=new SmartScortLIstAdapter(juList,getActivity());
        distan_listview.setAdapter(distanceAdapter);
        distan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                the_whole_city_text.setText(juList.get(i).getDesc());
                distanceAdapter.selectedId = i;
                distance=juList.get(i).getJuli();
                funtion="刷新";
                inDex = 1;
                getData();
                distancePopuwindow.getPopupWindow().dismiss();
            }
        });
/*smartsort*/
        if (smartAllPopuWindow == null) {
            smartAllPopuWindow = new AllPopuWindow(getActivity(), R.layout.smartsort_layout);

        }
        if (smartList.size() == 0) {
            smartList.add("离我最近");
            smartList.add( "销量 优先");
            smartList.add("评价最高");

        }
        if (smartListView == null) {
            smartListView = (ListView) smartAllPopuWindow.getinfrate().findViewById(R.id.smartsorting_listview);
        }
        smartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                smartScortLIstAdapter.selectedId = i;
                smartAllPopuWindow.showpopuwindow(smartsorting_re);
                text2.setText(smartList.get(i));
                /**	 1 默认排序   2  销量优先   3 评论最高 */
                funtion="排序";
                // Row i sets order to String.valueOf(i + 1). For example, tapping "销量 优先" (i = 1)
                // sends order "2" from page 1, and funtion "排序" makes handler replace the list.
                switch (i) {
                    case 0:
                        order = "1";
                        inDex = 1;
                        getData();
                        break;
                    case 1:
                        order = "2";
                        inDex = 1;
                        getData();
                        break;
                    case 2:
                        order = "3";
                        inDex = 1;
                        getData();
                        break;
                }
            }
        });

        smartScortLIstAdapter = new SmartScortLIstAdapter("智能排序",smartList, getActivity());
        smartListView.setAdapter(smartScortLIstAdapter);

        popu_lisview = (ListView) popuwindow.getinfrate().findViewById(R.id.popu_lisview);
        // A local "全部分类" entry always sits at index 0. Server categories are appended after it in
        // handler, so position 0 in the popup means no category filter.
        ProductCategory1.DataBean allCategories=new ProductCategory1.DataBean();
        allCategories.setGoods_class_name("全部分类");
        Category1List.add(allCategories);
        PopuAdapter1 = new FirstPopupWindowlistAdapte(Category1List, "no");
        PopuAdapter2 = new NextPopupWindowlistAdapte(Category2List, "no");
        popu_lisview.setDivider(new ColorDrawable(R.color.huise));
        popu_lisview.setDividerHeight(1);
        popu_lisview.setAdapter(PopuAdapter1);
        // The tag "美容美体" marks the first-level list for OnitemLisner, and any other tag, such as
        // "dimi" below, marks the sub-category list.
        popu_lisview.setOnItemClickListener(onitemLisner);
        popu_lisview_next = (ListView) popuwindow.getinfrate().findViewById(R.id.popu_lisview_next);
        popu_lisview_next.setBackgroundResource(R.color.huise);
        popu_lisview_next.setAdapter(PopuAdapter2);
        popu_lisview_next.setDivider(new ColorDrawable(R.color.huise));
        popu_lisview_next.setDividerHeight(1);
        popu_lisview_next.setOnItemClickListener(new OnitemLisner("dimi"));
        alltype_text = (TextView) view.findViewById(R.id.alltype_text);
        // Shows a category name chosen through getGettype before the view was built.
        if(gettype!=null) {
            alltype_text.setText(gettype);
        }
        seller_listview = (PullToRefreshListView) view.findViewById(R.id.seller_listview);
        seller_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(getActivity(), ConvertActivity.class);
                // Row positions here sit one above the integraList index, so tapping row i opens
                // the goods with id integraList.get(i-1).
                String pId=integraList.get(i-1).getGoods_id()+"";
                intent.putExtra("pId",pId);
                startActivity(intent);
            }
        });
        listAdapter = new ListAdapter();
        seller_listview.setAdapter(listAdapter);
        // Mode BOTH allows both a pull down from the top and a pull up from the bottom, and
        // onRefresh below tells the two apart.
        seller_listview.setMode(PullToRefreshBase.Mode.BOTH);
        seller_listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        seller_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        seller_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        seller_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以加载");
        seller_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // When the header is not shown the pull came from the bottom, which asks for page
                // inDex+1 as "加载更多". A header pull with no footer shown reloads page 1 as "刷新".
                if (!refreshView.isHeaderShown()) {
                    funtion="加载更多";
                    inDex++;
                    getData();
                } else {
                    if (!refreshView.isFooterShown()) {
                        funtion="刷新";
                        inDex = 1;
                        getData();
                    }
                }

            }
        });

    }

    /**
     * Picks GPS if it is enabled, otherwise the network provider. It then reads the last known fix
     * into Mylocation and subscribes locationListener for updates every 3000 ms or every 1 m of
     * movement.
     */
    private void intiLocation() {
// 获取定位管理器的引用
        locationManager = (LocationManager) getActivity().getSystemService(
                Context.LOCATION_SERVICE);
// 获取可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果GPS可用，则获取gps提供器
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 否则则启用基站定位提供器
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // 如果都没有启动，则显示一个toast消息
            Toast.makeText(getActivity(), "没有可用的位置提供器",
                    Toast.LENGTH_SHORT).show();
            // With no enabled provider, Mylocation and the subscription are left unchanged.
            return;
        }
        // 获取最后一次的位置信息
        Mylocation = locationManager.getLastKnownLocation(locationProvider);
// 为设备注册一个位置监听事件，在指定事件间隔或者指定位置改变的距离的情况下都将触发指定的 locationListener
        locationManager.requestLocationUpdates(locationProvider, 3000, 1,
                locationListener);

    }

    /**
     * Only onLocationChanged does work here; it keeps the newest fix in Mylocation. The other
     * callbacks are empty.
     */
    LocationListener locationListener = new LocationListener() {
        public void onStatusChanged(String provider, int status, Bundle arg2) {

        }

        public void onProviderEnabled(String arg0) {

        }

        public void onProviderDisabled(String arg0) {

        }

        public void onLocationChanged(Location location) {
            Mylocation = location;
        }
    };

    /**
     * Binds the sub-categories of the chosen first-level row. Views are reused, so every branch of
     * getView sets the arrow's visibility explicitly.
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
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_popuwindowlistnext, null);

            }
            type_txt = (TextView) view.findViewById(R.id.alltype_txt);
            jiantou_img = (ImageView) view.findViewById(R.id.jiantou_img);
            // The arrow marks a row only when it is the chosen sub-category and its first-level
            // row is still the selected one. For example, choosing sub-row 1 under first row 2
            // sets old=2 and next=1; tapping first row 3 then hides the arrow.
            if (selectNextPosition == i) {
                if (oldFirstPosition == selectPosition) {
                    jiantou_img.setVisibility(View.VISIBLE);
                } else {
                    jiantou_img.setVisibility(View.GONE);
                }
            } else {
                jiantou_img.setVisibility(View.GONE);
            }
            type_txt.setText(list.get(i).getGoods_class_name());
            rela = (RelativeLayout) view.findViewById(R.id.rela);
            return view;
        }
    }

    /**
     * Binds the first-level categories, and the row at selectPosition gets a grey background.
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
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh view is inflated every time, so a grey background from an earlier selection
            // never carries over to another row.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.item_popuwindowlist, null);
            if (selectPosition == i) {
                view.setBackgroundColor(getResources().getColor(R.color.huise));
            }
            type_txt = (TextView) view.findViewById(R.id.alltype_txt);
            type_txt.setText(list.get(i).getGoods_class_name());
            rela = (RelativeLayout) view.findViewById(R.id.rela);
            return view;
        }
    }

    /**
     * Binds plain strings to item_popuwindowlist rows, keeping the type passed in.
     */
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
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_popuwindowlist, null);

            }
            type_txt = (TextView) view.findViewById(R.id.alltype_txt);
            type_txt.setText(list.get(i));
            rela = (RelativeLayout) view.findViewById(R.id.rela);
            if (type.equals("next")) {
                type_icon_img.setVisibility(View.GONE);
            }
            return view;

        }
    }

    /**
     * Shows gettype on the category label when one has been chosen.
     */
    public void settype() {
        if(gettype!=null) {
            alltype_text.setText(gettype);
        }
    }


    /**
     * Draws one goods row per integraList entry and attaches the store and order click handlers.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return integraList.size();
        }

        @Override
        public Object getItem(int position) {
            return integraList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A single holder field reused by every getView call. Each view keeps its own holder in
         * its tag, so the field only points at the row being bound.
         */
        Hodle hodle;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final NearbyEntity.DataBean item = integraList.get(position);
            if (convertView == null) {
                hodle = new Hodle();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_convert, null);
                hodle.Distance_txt = (TextView) convertView.findViewById(R.id.Distance_txt);
                hodle.Description_txt = (TextView) convertView.findViewById(R.id.Description_txt);
                hodle.store_name_txt = (TextView) convertView.findViewById(R.id.store_name_txt);
                hodle.goods_name_txt = (TextView) convertView.findViewById(R.id.goods_name_txt);
                hodle.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
                hodle.rmb_txt = (TextView) convertView.findViewById(R.id.jifenrmb_txt);
                hodle.come_in_txt = (TextView) convertView.findViewById(R.id.come_in_txt);
                hodle.selled_txt = (TextView) convertView.findViewById(R.id.selled_txt);
                hodle.jifen_img = (ImageView) convertView.findViewById(R.id.seller_name_img);
                convertView.setTag(hodle);

            } else {
                hodle = (Hodle) convertView.getTag();
            }
            // Listeners are attached again on each bind so that a reused view opens the item of
            // its current row, not the one it showed before.
            hodle.come_in_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        Intent intent = new Intent(getActivity(), SellerDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("storeId", item.getStore_id() + "");
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }
            });
            // Distances above 1000 show one decimal of kilometres. For 2345, 2345 % 1000 = 345 and
            // 345 / 100 = 3, so the text is "2.3千米". Values from 1 to 1000 show as metres, and 0
            // leaves the text as it was.
            long dis = item.getDistance();
            if (dis != 0) {
                if (dis > 1000) {
                    dis = (item.getDistance() % 1000) / 100;
                    hodle.Distance_txt.setText(item.getDistance() / 1000 + "." + dis + "千米");
                } else {
                    hodle.Distance_txt.setText(dis + "米");
                }
            }
            hodle.Description_txt.setText(item.getGoods_description());
            hodle.goods_name_txt.setText(item.getGoods_name());
            hodle.store_name_txt.setText(item.getStore_name());
            hodle.price_txt.setText(item.getGoods_points() + "分");
            hodle.rmb_txt.setText("￥" + item.getGoods_price());
            hodle.selled_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty user id sends the user to LoginActivity. Otherwise the whole
                    // row item is passed to ConfirmorderActivity under "orderdetail".
                    if (User.getInstance().getuId() == null
                            || User.getInstance().getuId().equals("")) {
                        Intent Loginintent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(Loginintent);
                    } else {
                        if (item != null) {
                            Intent intent = new Intent(getActivity(),
                                    ConfirmorderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderdetail", item);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    }
                }
            });
            ImageLoader.getInstance().displayImage(item.getGoods_pic(), hodle.jifen_img);

            return convertView;
        }

        class Hodle {
            TextView Distance_txt, Description_txt, store_name_txt, goods_name_txt, price_txt, rmb_txt,
                    come_in_txt, selled_txt;
            ImageView jifen_img;
        }
    }

    /**
     * Sends the current page and filters. The reply reaches handler as message 0, or message 2 on
     * an exception.
     */
    public void getData() {
        isloadedData = true;
        String index = inDex + "";
        Request.getGoodsSearcher(dHttpResult,index,order,distance,jifensuaixuan,cId);
    }

    /**
     * The reply reaches handler as message 1, and its categories are appended after "全部分类".
     */
    public void getCategory() {
        Request.getClassification(categoryHttpResult);
    }

    /**
     * Handles the posted replies. Message 0 brings goods JSON, 1 brings category JSON and 2
     * reports a failed goods request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message so that the pull-to-refresh indicator always stops, whatever
            // the outcome.
            seller_listview.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    // The list is kept only when the last action was "加载更多"; "刷新" and "排序"
                    // start from an empty list.
                    if(!funtion.equals("加载更多")) {
                        integraList.clear();
                    }
                    if (msg.obj != null) {
                        String jsonString = msg.obj.toString();
                        NearbyEntity nearbyEntity = GsonUtils.GsonToBean(jsonString, NearbyEntity.class);
                        // A code of 1 marks success. Any other code shows the server message, when
                        // there is one; a "加载更多" keeps the rows already loaded.
                        if (nearbyEntity != null && nearbyEntity.getCode() == 1) {
                            integraList.addAll(nearbyEntity.getData());
                        } else {
                            if (nearbyEntity != null) {
                                Toast.makeText(getActivity(), nearbyEntity.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                    break;

                case 1:
                    isloaded = true;
                    if (msg.obj != null) {
                        String jsonString = msg.obj.toString();
                        ProductCategory1 pcCategory1 = GsonUtils.GsonToBean(jsonString, ProductCategory1.class);
                        if (pcCategory1 != null && pcCategory1.getCode() == 1) {
                            // Appends only on code 1. On any other code the popup keeps just
                            // "全部分类".
                            Category1List.addAll(pcCategory1.getData());
                            PopuAdapter1.notifyDataSetChanged();
                        }
                    }
                    break;
                case 2:
                    // A failed request keeps the rows; a failed next page is asked for again on
                    // the next pull.
                    if (funtion.equals("加载更多")) {
                        inDex--;
                    }
                    Toast.makeText(getActivity(), "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Posts the goods reply to handler instead of touching views here, so the list and adapter
     * change on handler's thread.
     */
    IHttpResult dHttpResult = new IHttpResult() {
        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = jsonstring;
            LogUtil.e("NearbyFragment listjson ------> " + jsonstring);
            handler.sendMessage(msg);
        }

        @Override
        public void timeoutNotification() {

        }

        // Turns a request exception into message 2, which shows an error toast and rolls back
        // inDex.
        @Override
        public void requestException(Exception e) {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    };

    /**
     * Posts the category reply to handler as message 1. An exception posts nothing, so no
     * categories are added.
     */
    IHttpResult categoryHttpResult = new IHttpResult() {
        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = jsonstring;
            LogUtil.e("NearbyFragment categoryjson ------> " + jsonstring);
            handler.sendMessage(msg);
        }

        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {
            e.toString();
        }
    };

    /**
     * Shared click handler that tells views apart by id. Each filter bar turns its arrow with
     * revolve180, hands that arrow image to its popup and shows the popup below viewline.
     */
    class Listner implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Passes the rows currently loaded, not a fresh query, to MapActivity under
                // "list".
                case R.id.map_re:
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("list", (Serializable) integraList);
                    Intent intent=new Intent(getActivity(), MapActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.smartsorting_re:
                    RevolveAnimation.revolve180(getActivity(), zhineng_zhishi_img);
                    smartAllPopuWindow.imageView=zhineng_zhishi_img;
                    smartAllPopuWindow.showpopuwindow(viewline);
                    break;
                case R.id.the_whole_city_re:
                    RevolveAnimation.revolve180(getActivity(), quancheng_zhishi_img);
                    distancePopuwindow.imageView=quancheng_zhishi_img;
                    distancePopuwindow.showpopuwindow(viewline);
                    break;
                case R.id.jifenqujian_re:
                    RevolveAnimation.revolve180(getActivity(), jifen_zhishi_img);
                    jifenPopuWindow.imageView=jifen_zhishi_img;
                    jifenPopuWindow.showpopuwindow(viewline);
                    break;
                case R.id.re:
                    RevolveAnimation.revolve180(getActivity(), zhixiang_img);
                    popuwindow.imageView=zhixiang_img;
                    popuwindow.showpopuwindow(viewline);
                    break;
                case R.id.close_txt:
                    like_listview.setVisibility(View.GONE);
                    break;
                // Opens SearchActivity for goods searches, marked by "searchertype" = "goods".
                case R.id.search_re:
                    Intent Sintent=new Intent(getActivity(), SearchActivity.class);
                    Sintent.putExtra("searchertype","goods");
                    startActivity(Sintent);
                    break;
                case R.id.search_edt:
                    like_stringlist.clear();
                    like_listview.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }
    /**
     * Click handler for both category lists, chosen by the tag given to the constructor. A
     * first-level tap either reloads everything or fills the sub-list, and a sub-category tap sets
     * cId and reloads.
     */
    class OnitemLisner implements AdapterView.OnItemClickListener {
        String tagString = "";

        public OnitemLisner(String tag) {
            tagString = tag;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Runs for both lists. For a sub-category tap, settype then replaces this text with
            // the chosen name.
            if (position==0) {
                alltype_text.setText("全部分类");
            }
            // A first-level tap always empties the sub-list before choosing what to show, so
            // sub-categories from the previous row never mix in.
            if (tagString.equals("美容美体")) {
                Category2List.clear();
                selectPosition = position;
                PopuAdapter1.notifyDataSetChanged();
                view.setBackgroundResource(R.color.huise);
                if(oldview!=null) {
                    oldview.setBackgroundResource(R.color.white);
                }
                // "全部分类" sets cId to "0", closes the popup and loads page 1 without a category
                // filter.
                if (position == 0) {
                    isRecommend = "0";
                    cId="0";
                    popuwindow.getPopupWindow().dismiss();
                    oldview = view;
                    inDex = 1;
                    funtion = "刷新";
                    getData();
                } else {
                    // Any other row fills the sub-list with that category's children and leaves
                    // the popup open for a second choice.
                    ProductCategory1.DataBean item = Category1List.get(position);
                    Category2List.addAll(item.getSon());
                    PopuAdapter2.notifyDataSetChanged();
                }
            } else {
                // Records which first-level row this sub-category came from, and
                // NextPopupWindowlistAdapte compares it with selectPosition to decide on the
                // arrow.
                oldFirstPosition = selectPosition;
                selectNextPosition = position;
                gettype = Category2List.get(position).getGoods_class_name();
                settype();
                popuwindow.getPopupWindow().dismiss();
                // The sub-category's id becomes the filter for the reload from page 1.
                cId=Category2List.get(position).getGoods_class_id();
                isRecommend = "2";
                funtion = "刷新";
                inDex = 1;
                getData();

            }

        }
    }

}

/*
 * Lists stores from a server search and lets the user narrow the results with a two-level category
 * popup, a distance popup and a sort popup; a points-range list is built the same way. Each filter
 * change stores its choice in fields such as cId, distance or order, resets inDex to 1, sets
 * funtion and calls getData. The reply comes back through dHttpResult to handler, on the thread
 * that built the activity. handler then replaces or appends integraList rows depending on funtion,
 * so funtion must be set before each getData call. Categories are requested once in onCreate and
 * appended after a fixed all-categories entry, and tapping a store row opens its detail screen.
 */
package com.tallalia.integralmall.searcher;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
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
import com.tallalia.integralmall.adapter.BusinesAdapter;
import com.tallalia.integralmall.adapter.SmartScortLIstAdapter;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.AllPopuWindow;
import com.tallalia.integralmall.entity.JuliEntity;
import com.tallalia.integralmall.entity.PopuEntity;
import com.tallalia.integralmall.entity.ProductCategory1;
import com.tallalia.integralmall.entity.ProductCategory1.DataBean;
import com.tallalia.integralmall.entity.ProductCategory1.DataBean.SonBean;
import com.tallalia.integralmall.entity.SellerEntity;
import com.tallalia.integralmall.entity.ToolEntity;
import com.tallalia.integralmall.main.seller.SellerDetailsActivity;
import com.tallalia.integralmall.map.MapActivity;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the store search screen. title_txt is used straight after super.onCreate, so the
 * ViewInject fields are expected to be bound before that point.
 */
@SuppressLint("HandlerLeak")
public class StoreSearcherActivity extends BaseActivity {

	@ViewInject(R.id.the_whole_city_text)
	TextView the_whole_city_text;
	EditText search_edt = null;

	@ViewInject(R.id.the_whole_city_re)
	RelativeLayout the_whole_city_re;

	BusinesAdapter listAdapter;

	@ViewInject(R.id.seller_listview)
	public PullToRefreshListView seller_listview;

	AllPopuWindow popuwindow;

	ListView popu_lisview;

	ListView popu_lisview_next;

	View closeview;

	AllPopuWindow distancePopuwindow;

	AllPopuWindow jifenPopuWindow;

	public TextView alltype_text;

	/**
	 * Order code sent with every search. It starts at "1", and the sort popup sets it to "1", "2"
	 * or "3" for its three rows.
	 */
	String order = "1";

	/**
	 * Distance value sent with every search. The default equals the "全城" row of juList, and
	 * picking a distance row copies that row's getJuli value here.
	 */
	String distance = "1110000";

	// 积分
	String point = "1-5000";

	ListView distan_listview;

	SmartScortLIstAdapter distanceAdapter;

	SmartScortLIstAdapter jifenAdapter;

	@ViewInject(R.id.smartsorting_re)
	RelativeLayout smartsorting_re;

	AllPopuWindow smartAllPopuWindow;

	ListView smartListView;

	SmartScortLIstAdapter smartScortLIstAdapter;

	ListView like_listview;

	LinearLayout _lin;

	/**
	 * Holds the first-level row last painted as picked. Only the all-categories row at position 0
	 * is stored, and the next first-level click resets its background to white.
	 */
	View oldview;

	ArrayAdapter adapter;

	public TextView close_txt;

	public TextView dizhi_txt;

	public TextView text2;

	View listItem;

	/**
	 * Position of the picked first-level category. FirstPopupWindowlistAdapte greys this row, and
	 * NextPopupWindowlistAdapte compares it with oldFirstPosition.
	 */
	int selectPosition;

	/**
	 * Position of the picked second-level category. Together with oldFirstPosition, it lets the
	 * arrow show only while the same first-level entry is open again.
	 */
	int selectNextPosition;

	/**
	 * First-level position that was open when the current second-level entry was picked.
	 */
	int oldFirstPosition;

	ListView jifenlistview;

	// 地理位置相关定义
	private LocationManager locationManager;

	private String locationProvider;

	Location Mylocation;

	@ViewInject(R.id.title_txt)
	TextView title_txt;

	List<ToolEntity> alltoolList;

	View viewline;

	HttpClienthelper httpClienthelper;

	MyThreedPool myThreedPool;

	HttpClienthelper httpClientCategory;

	HttpClienthelper httpClientCategoryList;

	List<SellerEntity> list = new ArrayList<SellerEntity>();

	List<String> stringlist = new ArrayList<String>();

	List<String> listnext = new ArrayList<String>();

	List<PopuEntity> popuEntylist = new ArrayList<PopuEntity>();

	FirstPopupWindowlistAdapte PopuAdapter1;

	NextPopupWindowlistAdapte PopuAdapter2;

	/**
	 * Rows shown by listAdapter and handed to the map screen. Only handler case 0 clears or adds
	 * to it, on the handler's thread.
	 */
	List<SellerEntity> integraList = new ArrayList<SellerEntity>();

	ArrayList<String> like_stringlist = new ArrayList<String>();

	List<String> smartList = new ArrayList<String>();

	List<JuliEntity> juList = new ArrayList<JuliEntity>();

	List<String> jifenList = new ArrayList<String>();

	/**
	 * First-level categories. Index 0 is the fixed all-categories entry added in initId, and
	 * server entries are appended after it, so a first-level list position maps straight to an
	 * index here.
	 */
	List<DataBean> Category1List = new ArrayList<DataBean>();

	/**
	 * Children of the first-level entry opened last; the list is refilled on each first-level
	 * click.
	 */
	List<SonBean> Category2List = new ArrayList<SonBean>();

	/**
	 * Name of the last picked second-level category, shown in alltype_text by settype; null until
	 * such a pick.
	 */
	String gettype;

	String productName = "";

	String sort = "0";

	/**
	 * Tells handler how to treat the next reply. "加载更多" appends rows and rolls inDex back on
	 * failure; any other value makes the reply replace the rows.
	 */
	String funtion = "";

	/**
	 * Category id sent with each search: "0" for all categories, otherwise the id of the picked
	 * second-level entry.
	 */
	String cId = "";

	String isRecommend = "";

	/**
	 * Page number sent with each search, starting at 1. A pull-up adds one, and every other action
	 * resets it to 1.
	 */
	int inDex = 1;

	List<View> viewList = new ArrayList<View>();

	Animation animation = null;

	/**
	 * Returns the name set by the last second-level click, or null before any such click, whatever
	 * i is.
	 */
	public String getGettype(int i) {
		return gettype;
	}

	/**
	 * Stores the given list in alltoolList and leaves gettype unchanged.
	 */
	public void setGettype(List<ToolEntity> alltoolList) {
		this.alltoolList = alltoolList;
	}

	/**
	 * Joins city, district and street from the User singleton's location with commas. With no
	 * stored location the label keeps its layout text, and dizhi_txt must already be found, so
	 * call this only after initId.
	 */
	public void getdizhi() {
		if (User.getInstance().getLocation() != null) {
			dizhi_txt.setText(User.getInstance().getLocation().getCity() + ","
					+ User.getInstance().getLocation().getDistrict() + ","
					+ User.getInstance().getLocation().getStreet());
		}

	}

	@Override
	public void back(int id) {
		super.back(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title_txt.setText("商家");

		// A product name passed by the caller narrows every later search; without one, the empty
		// default is sent.
		if (getIntent().hasExtra("productName")) {
			productName = getIntent().getStringExtra("productName");
		}

		/// 初始化获取分类的id
		isRecommend = "0";
		// Both start at their "0" values, so the first search asks for all categories.
		cId = "0";
		// initId must run before getdizhi and getData, because it finds dizhi_txt and builds the
		// adapters that the replies feed.
		initId();
		getdizhi();
		back(R.id.back_re);

		// The store page and the category list are both requested here; their replies reach
		// handler under their own what codes, 0 for stores and 1 for categories.
		getData();
		Request.getClassification(categoryHttpResult);
	}

	/**
	 * Finds views, builds the popups and their lists, and wires every click, item and refresh
	 * listener; onCreate calls it once before the first request.
	 */
	private void initId() {

		dizhi_txt = (TextView) findViewById(R.id.dizhi_txt);
		Listner listner = new Listner();
		the_whole_city_re.setOnClickListener(listner);

		text2 = (TextView) findViewById(R.id.text2);
		smartsorting_re.setOnClickListener(listner);
		findViewById(R.id.re).setOnClickListener(listner);
		findViewById(R.id.map_re).setOnClickListener(listner);

		// 初始化PopupWindow
		popuwindow = new AllPopuWindow(this, R.layout.poupwindow_layout);

		// 初始化PopWindow
		distancePopuwindow = new AllPopuWindow(this,
				R.layout.smartsort_layout);

		// 积分
		jifenPopuWindow = new AllPopuWindow(this,
				R.layout.smartsort_layout);
		jifenlistview = (ListView) jifenPopuWindow.getinfrate().findViewById(
				R.id.smartsorting_listview);

		// Fixed points ranges. A tap copies the chosen text into point, closes the popup and
		// reloads page 1 with the rows replaced.
		jifenList.add("1-100");
		jifenList.add("101-200");
		jifenList.add("201-500");
		jifenList.add("501-1000");
		jifenList.add("1001-2000");
		jifenAdapter = new SmartScortLIstAdapter("积分", jifenList, this);
		jifenlistview.setAdapter(jifenAdapter);

		jifenlistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Stores the tapped row in the shared adapter's selectedId.
						jifenAdapter.selectedId = position;
						point = jifenList.get(position);
						jifenPopuWindow.getPopupWindow().dismiss();

						// 获取数据
						funtion = "刷新";
						inDex = 1;
						getData();

					}
				});
		// 菜单列表
		OnitemLisner onitemLisner = new OnitemLisner("美容美体");

		viewline = findViewById(R.id.viewline);

		_lin = (LinearLayout) findViewById(R.id._lin);
		distan_listview = (ListView) distancePopuwindow.getinfrate()
				.findViewById(R.id.smartsorting_listview);
		// Each distance row pairs a label with the value that is sent. Row 0 repeats the default
		// distance, so choosing "全城" undoes a narrower filter.
		juList.add(new JuliEntity().setDesc("全城")
				.setJuli("1110000"));
		juList.add(new JuliEntity().setDesc("100米").setJuli("100"));
		juList.add(new JuliEntity().setDesc("200米").setJuli("200"));
		juList.add(new JuliEntity().setDesc("500米").setJuli("500"));
		juList.add(new JuliEntity().setDesc("1000米").setJuli("1000"));

		distanceAdapter = new SmartScortLIstAdapter(juList, this);
		distan_listview.setAdapter(distanceAdapter);
		distan_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// For example, tapping "500米" sets distance to "500", the label to "500米"
						// and inDex to 1, then reloads with the rows replaced.
						distanceAdapter.selectedId = position;
						distance = juList.get(position).getJuli();
						the_whole_city_text.setText(juList.get(position)
								.getDesc());

						funtion = "刷新";
						inDex = 1;
						getData();
						distancePopuwindow.getPopupWindow().dismiss();
					}
				});

		// The null and empty checks keep a repeated initId from building a second popup or
		// duplicating the three sort labels.
		if (smartAllPopuWindow == null)
			smartAllPopuWindow = new AllPopuWindow(this,
					R.layout.smartsort_layout);

		if (smartList.size() == 0) {
			smartList.add("离我最近");
			smartList.add("销量优先");
			smartList.add("评价最高");
		}

		if (smartListView == null)
			smartListView = (ListView) smartAllPopuWindow.getinfrate()
					.findViewById(R.id.smartsorting_listview);

		// This listener reads smartScortLIstAdapter only when tapped, which happens after the
		// adapter is assigned below.
		smartListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						smartScortLIstAdapter.selectedId = position;
						smartAllPopuWindow.showpopuwindow(smartsorting_re);

						text2.setText(smartList.get(position));

						funtion = "排序";

						// Each row sets its own sort and order codes. For example, row 1 gives
						// sort "1001" and order "2"; every row also resets inDex to 1 before
						// reloading.
						switch (position) {
						case 0:
							sort = "1002";
							order = "1";
							inDex = 1;
							getData();
							break;
						case 1:
							sort = "1001";
							order = "2";
							inDex = 1;
							getData();
							break;
						case 2:
							sort = "2002";
							order = "3";
							inDex = 1;
							getData();
							break;

						default:
							break;
						}

					}
				});
		// 添加数据

		smartScortLIstAdapter = new SmartScortLIstAdapter(
				"智能排序", smartList,
				this);

		smartListView.setAdapter(smartScortLIstAdapter);

		popu_lisview = (ListView) popuwindow.getinfrate().findViewById(
				R.id.popu_lisview);
		// The all-categories entry sits at index 0 before any server data arrives. OnitemLisner
		// relies on this when it treats position 0 as no category filter.
		DataBean allCategories = new DataBean();
		allCategories.setGoods_class_name("全部分类");
		Category1List.add(allCategories);

		PopuAdapter1 = new FirstPopupWindowlistAdapte(Category1List, "no");
		PopuAdapter2 = new NextPopupWindowlistAdapte(Category2List, "no");

		popu_lisview.setDivider(new ColorDrawable(R.color.huise));
		popu_lisview.setDividerHeight(1);
		popu_lisview.setAdapter(PopuAdapter1);

		popu_lisview.setOnItemClickListener(onitemLisner);

		popu_lisview_next = (ListView) popuwindow.getinfrate().findViewById(
				R.id.popu_lisview_next);
		popu_lisview_next.setBackgroundResource(R.color.huise);
		popu_lisview_next.setAdapter(PopuAdapter2);
		popu_lisview_next.setDivider(new ColorDrawable(R.color.huise));
		popu_lisview_next.setDividerHeight(1);
		// Any tag other than "美容美体" sends clicks on this list down the second-level branch of the
		// shared listener.
		popu_lisview_next.setOnItemClickListener(new OnitemLisner("dimi"));

		// 显示类型和分类
		alltype_text = (TextView) findViewById(R.id.alltype_text);

		if (gettype != null) {
			alltype_text.setText(gettype);
		}
		seller_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent(StoreSearcherActivity.this,
								SellerDetailsActivity.class);

						// 列表带有下拉头部，位置需减一
						intent.putExtra("storeId", integraList.get(position - 1)
								.getStoreId());
						startActivity(intent);
					}
				});

		listAdapter = new BusinesAdapter(this, integraList);
		seller_listview.setAdapter(listAdapter);
		// BOTH enables pull-down refresh and pull-up loading; onRefresh tells them apart by which
		// loading layout is showing.
		seller_listview.setMode(Mode.BOTH);
		seller_listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"上拉加载");
		seller_listview.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		seller_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");
		seller_listview.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开以加载");
		seller_listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// If the header is not showing, the pull came from the footer, so the next page is
				// requested and handler appends it.
				if (!refreshView.isHeaderShown()) {
					// 加载更多
					funtion = "加载更多";
					inDex += 1;
					getData();
				}
				// 刷新
				else if (!refreshView.isFooterShown()) {
					funtion = "刷新";
					inDex = 1;
					getData();
				}
			}
		});

	}

	/**
	 * Prefers GPS when it is enabled, otherwise the network provider. It reads the last known fix
	 * into Mylocation and asks for updates every 3000 ms or 1 m through locationListener; with
	 * neither provider it only shows a toast.
	 */
	private void intiLocation() {

		// 获取地理位置管理器
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 获取所有可用的位置提供器
		List<String> providers = locationManager.getProviders(true);
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			// 如果是GPS
			locationProvider = LocationManager.GPS_PROVIDER;
		} else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			// 如果是Network
			locationProvider = LocationManager.NETWORK_PROVIDER;
		} else {
			Toast.makeText(this, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
			return;
		}
		// 获取Location
		Mylocation = locationManager.getLastKnownLocation(locationProvider);
		// 监视地理位置变化
		locationManager.requestLocationUpdates(locationProvider, 3000, 1,
				locationListener);
	}

	/**
	 * Only coordinate changes are handled: each new fix replaces Mylocation.
	 */
	LocationListener locationListener = new LocationListener() {
		// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		// Provider被enable时触发此函数，比如GPS被打开
		public void onProviderEnabled(String provider) {
		}

		// Provider被disable时触发此函数，比如GPS被关闭
		public void onProviderDisabled(String provider) {
		}

		// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
		public void onLocationChanged(Location location) {
			Mylocation = location;
		}
	};

	/**
	 * Copies gettype into the category label; a null name leaves the label unchanged.
	 */
	public void settype() {
		if (gettype != null) {
			alltype_text.setText(gettype);
		}

	}

	/**
	 * Callers set inDex and funtion first, because handler reads funtion only when the reply
	 * arrives.
	 */
	public void getData() {
		// Sends the page number, the order code, the distance, the product name and the category.
		// The reply arrives through dHttpResult.
		Request.getStoreSearcher(dHttpResult, inDex + "", order, distance,
				productName, cId);
	}

	/**
	 * Every message first ends the pull-to-refresh animation, whichever what code it carries,
	 * including category replies.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			seller_listview.onRefreshComplete();
			switch (msg.what) {
			// 商家列表加载回来状态
			case 0:
				// Unless the request was a footer "load more", the current list is cleared first,
				// so refresh, sort, distance and category replies replace the rows. Because the
				// clear runs before parsing, a reply whose code is not 1 still empties the list.
				if (!funtion.equals("加载更多"))
					integraList.clear();
				String json = msg.obj.toString();

				// With code 1, each element of the data array becomes one SellerEntity. Any other
				// code shows the server msg. The adapter is notified in both cases because the
				// list may have just been cleared. A JSONException is logged, and the adapter is
				// notified as well.
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.optInt("code") == 1) {
						JSONArray jsonArray = new JSONArray(jsonObject
								.optString("data"));
						for (int i = 0; i < jsonArray.length(); i++) {
							SellerEntity entity = new SellerEntity(
									jsonArray.getJSONObject(i));
							integraList.add(entity);
						}
					} else {
						Toast.makeText(StoreSearcherActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
					}
					listAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					listAdapter.notifyDataSetChanged();
				}
				break;

			case 1:
				// The category reply is parsed with Gson. With code 1 the entries are appended
				// after the fixed all entry, keeping list positions aligned with Category1List; a
				// null result or another code leaves only that entry.
				ProductCategory1 pc1 = GsonUtils.GsonToBean(msg.obj.toString(),
						ProductCategory1.class);
				if (pc1 != null && pc1.getCode() == 1) {
					Category1List.addAll(pc1.getData());
					PopuAdapter1.notifyDataSetChanged();

				}
				break;

			case 2:
				// A failed request keeps the rows; a failed next page is asked for again on the
				// next pull.
				if (funtion.equals("加载更多"))
					inDex -= 1;
				Toast.makeText(StoreSearcherActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * This is the callback handed to Request.getStoreSearcher. A reply posts what 0 with the raw
	 * reply text, a failed request what 2, so list and adapter changes run on the thread that owns
	 * handler, the one that built the activity.
	 */
	IHttpResult dHttpResult = new IHttpResult() {

		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			// Every reply becomes what 0 carrying the raw text, whatever stucode is; handler
			// decides success from the code field.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = jsonstring;
			LogUtil.e("StoreSearcherActivity json -----> " + jsonstring);
			handler.sendMessage(msg);
		}

		// Timeouts post no message, so handler never sees them.
		@Override
		public void timeoutNotification() {
		}

		@Override
		public void requestException(Exception e) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Callback for the category request. Replies go to handler as what 1; failures post nothing,
	 * so the first-level menu keeps only the all entry.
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
			e.toString();
		}
	};

	/**
	 * One click listener shared by the header buttons, dispatching on view id. The popups open
	 * anchored at viewline.
	 */
	class Listner implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.search_edt:
				like_stringlist.clear();
				like_listview.setVisibility(View.VISIBLE);
				break;
			case R.id.search_re:
				if (search_edt.getVisibility() == View.VISIBLE) {
					search_edt.getText().toString();
				}

				search_edt.setVisibility(View.VISIBLE);
				if (like_listview.getVisibility() == View.GONE) {
					like_listview.setVisibility(View.VISIBLE);

				} else {
					like_listview.setVisibility(View.GONE);
				}
				break;

			case R.id.re:
				popuwindow.showpopuwindow(viewline);
				break;

			case R.id.the_whole_city_re:
				distancePopuwindow.showpopuwindow(viewline);
				break;
			case R.id.map_re:
				Bundle bundle = new Bundle();
				// integraList is an ArrayList, which is why the cast to Serializable holds; the
				// map screen receives the current rows under "list".
				bundle.putSerializable("list", (Serializable) integraList);

				Intent intent = new Intent(StoreSearcherActivity.this,
						MapActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;

			// 智能排序

			case R.id.smartsorting_re:

				smartAllPopuWindow.showpopuwindow(viewline);
				break;

			case R.id.close_txt:
				like_listview.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Second-level adapter that reads Category2List directly, so refilling that list and notifying
	 * the adapter is enough to redraw it.
	 */
	class NextPopupWindowlistAdapte extends BaseAdapter {
		public NextPopupWindowlistAdapte(List<SonBean> list, String type) {
			this.list = list;
			this.type = type;
		}

		List<SonBean> list;

		String type;

		RelativeLayout rela;

		TextView type_txt;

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

		ImageView jiantou_img;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the arrow's visibility is set in both branches to clear the
			// state left by a previous row.
			if (convertView == null)
				convertView = LayoutInflater.from(StoreSearcherActivity.this)
						.inflate(R.layout.item_popuwindowlistnext, null);
			type_txt = (TextView) convertView.findViewById(R.id.alltype_txt);
			jiantou_img = (ImageView) convertView
					.findViewById(R.id.jiantou_img);
			// 仅在当前一级分类下标记选中的二级分类
			if (selectNextPosition == position
					&& oldFirstPosition == selectPosition)
				jiantou_img.setVisibility(View.VISIBLE);
			else
				jiantou_img.setVisibility(View.GONE);
			type_txt.setText(list.get(position).getGoods_class_name());
			rela = (RelativeLayout) convertView.findViewById(R.id.rela);
			return convertView;
		}

	}

	/**
	 * First-level adapter that inflates a fresh row on each call, so the grey background of a
	 * previous pick never carries over to another position.
	 */
	class FirstPopupWindowlistAdapte extends BaseAdapter {

		public FirstPopupWindowlistAdapte(List<DataBean> list, String type) {
			this.list = list;
			this.type = type;
		}

		List<DataBean> list;

		String type;

		RelativeLayout rela;

		TextView type_txt;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(StoreSearcherActivity.this)
					.inflate(R.layout.item_popuwindowlist, null);
			if (selectPosition == position)
				view.setBackgroundColor(getResources().getColor(
						R.color.huise));
			type_txt = (TextView) view.findViewById(R.id.alltype_txt);
			type_txt.setText(list.get(position).getGoods_class_name());
			rela = (RelativeLayout) view.findViewById(R.id.rela);
			return view;
		}

	}

	/**
	 * Adapter over plain strings. With type "next" it also hides type_icon_img.
	 */
	class PopupWindowlistAdapte extends BaseAdapter {
		public PopupWindowlistAdapte(List<String> list, String type) {
			this.list = list;
			this.type = type;
		}

		List<String> list;

		String type;

		RelativeLayout rela;

		TextView type_txt;

		ImageView type_icon_img;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(StoreSearcherActivity.this)
						.inflate(R.layout.item_popuwindowlist, null);
			type_txt = (TextView) convertView.findViewById(R.id.alltype_txt);
			type_txt.setText(list.get(position));
			rela = (RelativeLayout) convertView.findViewById(R.id.rela);
			if (type.equals("next"))
				type_icon_img.setVisibility(View.GONE);
			return convertView;
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_searcher;

	}

	/**
	 * Item listener shared by both category lists. The tag "美容美体" selects the first-level branch,
	 * and any other tag selects the second-level branch.
	 */
	class OnitemLisner implements AdapterView.OnItemClickListener {

		// 标识父分类
		String tagString = "";

		public OnitemLisner(String string) {
			tagString = string;

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 resets the label in both lists. In the second list, settype below
			// overwrites it at once with the picked name.
			if (position == 0)
				alltype_text.setText("全部分类");
			if (tagString.equals("美容美体")) {
				// Cleared first so that each first-level click shows only that entry's children.
				Category2List.clear();

				selectPosition = position;
				PopuAdapter1.notifyDataSetChanged();
				view.setBackgroundResource(R.color.huise);
				if (oldview != null)
					oldview.setBackgroundResource(R.color.white);

				// Tapping the all entry sets cId to "0", closes the popup and reloads page 1 with
				// the rows replaced. Any other entry keeps the popup open and fills the second
				// list.
				if (position == 0) {
					isRecommend = "0";
					cId = "0";

					popuwindow.getPopupWindow().dismiss();
					oldview = view;
					// 获取数据
					inDex = 1;
					funtion = "刷新";
					getData();
				} else {
					DataBean dataBean = Category1List.get(position);
					Category2List.addAll(dataBean.getSon());
					// 刷新二级菜单的页面
					PopuAdapter2.notifyDataSetChanged();
				}

			} else {
				// Records which first-level entry was open, so the arrow marks this child only
				// under that parent.
				oldFirstPosition = selectPosition;
				selectNextPosition = position;
				gettype = Category2List.get(position).getGoods_class_name();
				settype();
				popuwindow.getPopupWindow().dismiss();
				// 类别查询的时候id获取
				cId = Category2List.get(position).getGoods_class_id();
				// funtion "类别" is not "加载更多", so handler replaces the rows with the reply for this
				// category's first page.
				isRecommend = "2";
				// 获取数据
				funtion = "类别";
				inDex = 1;
				getData();
			}
		}

	}

}

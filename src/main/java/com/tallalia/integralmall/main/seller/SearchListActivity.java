/*
 * Shows a seller search screen with a keyword grid, a two-level category popup and a pull-up paged
 * list of nearby sellers. onCreate wires the views and then calls getData, which queues a GET
 * request on the shared pool with this activity as listener. Replies come back through
 * gethttpresult or requestException, which post messages to the handler; the handler parses the
 * JSON into sellerEntities, which ListAdapter renders. pIndex is shared by the refresh listener,
 * getData, the handler and ListAdapter.getView to track the page and to close the pull-up footer.
 */
package com.tallalia.integralmall.main.seller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.AllPopuWindow;
import com.tallalia.integralmall.entity.PopuEntity;
import com.tallalia.integralmall.entity.SellerEntity;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 *
 */
public class SearchListActivity extends Activity implements IHttpResult {
    
    GridView lately_gridview;
    GridView hot_gridView;
    SearchAdapter searchAdapter;
    /**
     * Fixed set of keywords filled in initId; both grids read it through the same SearchAdapter.
     */
    List<String> keywordList;
    LinearLayout search_lin,show_lin;
    EditText search_edt;
    TextView alltype_text,search_txt;
    /**
     * Last row clicked in either popup list, kept so the next click can reset its background to
     * white.
     */
    View viewline,oldview;
    RelativeLayout re,all_re;
    
    List<SellerEntity> list=new ArrayList<SellerEntity>();
    PullToRefreshListView seller_listview;
    MyThreedPool myThreedPool;
    HttpClienthelper httpClienthelper;
    /**
     * Zero-based count of pages asked for by pull-ups; it starts at 0 by default, so the first
     * request sends p=1.
     */
    int pIndex;//分页
    
    ListView popu_lisview,popu_lisview_next;
    AllPopuWindow popuwindow;
    List<String> stringlist = new ArrayList<String>();
	/**
	 * Second-level entries shown in popu_lisview_next. The category listener refills it and the
	 * "dimi" listener reads it by position, so both rely on the adapter holding this same list.
	 */
	List<String> listnext = new ArrayList<String>();
    /**
     * One PopuEntity per top-level category, built in initId from the parallel type and resour
     * arrays.
     */
    List<PopuEntity> popuEntylist = new ArrayList<PopuEntity>();
    
    /**
     * Rows shown by ListAdapter. Each successful page is appended, and the list is only cleared in
     * initId, so later pages add to earlier ones.
     */
    List<SellerEntity> sellerEntities = new ArrayList<SellerEntity>();
    ListAdapter listAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchlist);
        
        // The pool comes from the User singleton, so requests from this screen share it with the
        // rest of the app.
        myThreedPool = User.getInstance().getMyThreedPool();
        
        initId();
        // Runs after initId because getData needs myThreedPool and the handler needs listAdapter
        // and seller_listview in place.
        getData();
    }

    private void initId() {
        keywordList = new ArrayList<String>();
        keywordList.add("moto style");
        keywordList.add("moto g");
        keywordList.add("iphone 6s");
        keywordList.add("小米手机");
        keywordList.add("mate 7");
        keywordList.add("xiaomi m1");
        keywordList.add("华为手机");
        keywordList.add("美的电冰箱");
        
        // A single adapter instance backs both grids, so both show the same keywordList.
        searchAdapter=new SearchAdapter();
        lately_gridview = (GridView) findViewById(R.id.lately_gridview);
        lately_gridview.setAdapter(searchAdapter);
        
        hot_gridView=(GridView) findViewById(R.id.hot_gridView);
        hot_gridView.setAdapter(searchAdapter);
        
        sellerEntities.clear();
        // Its tag selects the branch in onItemClick for clicks in the top-level category list.
        OnitemLisner onitemLisner=new OnitemLisner("美容美体");
        viewline=findViewById(R.id.viewline);
        re=(RelativeLayout) findViewById(R.id.re);
        all_re =(RelativeLayout) findViewById(R.id.all_re);
        search_txt =(TextView) findViewById(R.id.search_txt);
        search_lin = (LinearLayout) findViewById(R.id.search_lin);
        search_edt =(EditText) findViewById(R.id.search_edt);
        show_lin = (LinearLayout) findViewById(R.id.show_lin);
        Listner listner=new Listner();
        search_edt.setOnClickListener(listner);
        search_txt.setOnClickListener(listner);
        all_re.setOnClickListener(listner);
        popuwindow=new AllPopuWindow(SearchListActivity.this, R.layout.poupwindow_layout);
        popu_lisview=(ListView) popuwindow.getinfrate().findViewById(R.id.popu_lisview);
        popuEntylist.clear();
        String[] type=new String[]{"全部","美容美体","娱乐","购物","生活服务","美食","旅游","酒店"};
        int[] resour=new int[]{R.drawable.ic_allclassification,R.drawable.ic_cosmetology,R.drawable.ic_entertainment,R.drawable.ic_shopping,R.drawable.ic_life,
        	R.drawable.ic_deliciousfood,R.drawable.ic_tourism,R.drawable.ic_hotei};
        // The loop bound is resour.length, so type must have at least as many entries as resour;
        // index i pairs a name with its icon.
        for (int i = 0; i < resour.length; i++) {
        	PopuEntity popuEntity=new PopuEntity();
        	popuEntity.setType(type[i]);
        	popuEntity.setResid(resour[i]);
        	popuEntylist.add(popuEntity);
		}
        // The "no" argument is stored by the adapter, but its getView does not read it.
        FirstPopupWindowlistAdapte firstPopupWindowlistAdapte=new FirstPopupWindowlistAdapte(popuEntylist,"no");
        popu_lisview.setDivider(new ColorDrawable(R.color.huise));
        popu_lisview.setDividerHeight(1);
        popu_lisview.setAdapter(firstPopupWindowlistAdapte);
        popu_lisview.setOnItemClickListener(onitemLisner);
        popu_lisview_next=(ListView) popuwindow.getinfrate().findViewById(R.id.popu_lisview_next);
        popu_lisview_next.setDivider(new ColorDrawable(R.color.huise));
        popu_lisview_next.setDividerHeight(1);
        // The "dimi" tag makes a click here set alltype_text from listnext.
        popu_lisview_next.setOnItemClickListener(new OnitemLisner("dimi"));
        alltype_text=(TextView) findViewById(R.id.alltype_text);
        
        seller_listview = (PullToRefreshListView) findViewById(R.id.seller_listview);
        
        seller_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	
            	// position is offset by the pull-to-refresh header
            	Intent intent = new Intent(SearchListActivity.this, SellerDetailsActivity.class);
            	intent.putExtra("storeId", sellerEntities.get(position-1).getStoreId());
            	startActivity(intent);
            	
            }
        });
        
        listAdapter = new ListAdapter();
        seller_listview.setAdapter(listAdapter);
        
        // Only pulling from the bottom is enabled, so each refresh asks for the next page instead
        // of reloading.
        seller_listview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        seller_listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
        		"上拉加载");
        seller_listview.getLoadingLayoutProxy(false, true).setPullLabel("");
        seller_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "正在加载...");
        seller_listview.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "放开以加载");

        seller_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Only a footer pull loads more; in PULL_UP_TO_REFRESH mode this holds for
                        // every refresh.
                        if (!refreshView.isHeaderShown()) {
                            // Incremented before the request so it goes out for the following
                            // page: after the first load pIndex goes 0 to 1 and getData sends p=2.
                            pIndex++;
                            getData();
                        }
                    }
                });
        
    }
    private void getData() {
        
        // A new helper is built for each request; this local hides the field of the same name.
        HttpClienthelper httpClienthelper = new HttpClienthelper();
        httpClienthelper.map.put("act", "seller");
        httpClienthelper.map.put("op", "nearby_seller");
        // No location, or a latitude of exactly 0, is treated as "no location". The request then
        // goes out with fixed coordinates after the toast, rather than being skipped.
        if (User.getInstance().getLocation() != null && User.getInstance().getLocation().getLatitude() != 0) {
            httpClienthelper.map.put("lng", "" + User.getInstance().getLocation().getLongitude());
            httpClienthelper.map.put("lat", "" + User.getInstance().getLocation().getLatitude());
        } else {
            Toast.makeText(SearchListActivity.this, "无法获取位置经纬度", Toast.LENGTH_LONG).show();
            httpClienthelper.map.put("lng", "114.22222");
            httpClienthelper.map.put("lat", "22.22222");
        }
        // pIndex counts the pull-ups, so the page sent is pIndex + 1.
        httpClienthelper.map.put("p", (pIndex + 1) + "");
        // Six sellers are asked for per page.
        httpClienthelper.map.put("pNum", "6");
        
        // The activity receives the reply through gethttpresult, requestException or
        // timeoutNotification.
        httpClienthelper.setListener(this);
        httpClienthelper.setRequestmode("get");
        httpClienthelper.settimeout(5);
        // Queued on the shared pool; this method returns before any reply arrives.
        myThreedPool.EntryQueue(httpClienthelper);
        
    }
    @Override
    public void gethttpresult(String jsonstring, int stucode) {
        LogUtils.e(jsonstring);
        Message message = new Message();
        message.what = 0;
        message.obj = jsonstring;
        handler.sendMessage(message);
        
        listAdapter.notifyDataSetChanged();
        
    }
    
    /**
     * Created without a Looper while the activity is being built, so it runs handleMessage on the
     * main thread.
     */
    Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Every backslash is removed before parsing, so an escaped reply such as
                // {\"data\":...} becomes {"data":...}.
                String json = msg.obj.toString().replace("\\", "");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("data")) {
                        // optString returns "data" as text and it is parsed again, so this works
                        // whether data arrives as a nested object or as a JSON string.
                        JSONObject jsonObjectd = new JSONObject(jsonObject.optString("data"));
                        JSONArray jsonArray = null;
                        if (jsonObjectd.has("items")) {
                            jsonArray = new JSONArray(jsonObjectd.optString("items"));
                        }
                        // A reply with no "items" adds no rows, but the adapter is still notified.
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SellerEntity entity = new SellerEntity(jsonArray.getJSONObject(i));
                                sellerEntities.add(entity);
                            }
                        }
                        
                        // New sellers follow the old ones, so page 2 rows appear below page 1
                        // rows.
                        listAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // On malformed JSON nothing is added and pIndex is left as it was.
                    e.printStackTrace();
                }
                
                break;
            case 1:
                // A failed request: the pull-up footer closes and its page is asked for again on
                // the next pull (page 1 too, when the first load failed).
                seller_listview.onRefreshComplete();
                pIndex--;
                Toast.makeText(SearchListActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
                break;
            
            default:
                break;
            }
        }
        
    };
    
    /**
     * Renders sellerEntities by direct index; the header offset is handled only in the click
     * listener.
     */
    class ListAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            return sellerEntities.size();
        }
        
        @Override
        public Object getItem(int position) {
            return sellerEntities.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SellerEntity item = sellerEntities.get(position);
            Holder holder = null;
            // New rows are inflated once and their views cached in a Holder tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(SearchListActivity.this).inflate(R.layout.item_sellerlist, null);
                
                holder.seller_name_img = (ImageView) convertView.findViewById(R.id.seller_name_img);
                holder.seller_name_txt = (TextView) convertView.findViewById(R.id.seller_name_txt);
                holder.phone_txt = (TextView) convertView.findViewById(R.id.phone_txt);
                holder.address_txt = (TextView) convertView.findViewById(R.id.address_txt);
                holder.type_txt = (TextView) convertView.findViewById(R.id.type_txt);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            
            // ImageLoader binds the URL to this ImageView, so a recycled row shows the current
            // seller's image.
            ImageLoader.getInstance().displayImage(item.getImgURL(), holder.seller_name_img);
            holder.seller_name_txt.setText(item.getName());
            holder.phone_txt.setText(item.getPhonenumber());
            holder.address_txt.setText(item.getAddres());
            holder.type_txt.setText(item.getType());
            
            // Closes the pull-up footer once rows are rebound after a pulled load (pIndex is 0
            // when a pull asked for page 1 again). If sellerEntities is empty, getView never runs
            // and the footer is not closed here.
            if (pIndex >= 0) {
            	seller_listview.onRefreshComplete();
            }
            
            return convertView;
        }
        
        public class Holder {
            ImageView seller_name_img;
            TextView seller_name_txt;
            TextView phone_txt;
            TextView address_txt;
            TextView type_txt;
            TextView time_txt;
        }
    }

	/**
	 * A timeout is also reported through requestException, which handles it.
	 */
	@Override
	public void timeoutNotification() {
	}

	/**
	 * Request errors keep the current rows and are shown by the handler.
	 */
	@Override
	public void requestException(Exception exception) {
		// obtainMessage takes a message from the handler's pool; what 1 sends it to the failure
		// branch that lowers pIndex.
		Message message = handler.obtainMessage();
		message.what = 1;
		handler.sendMessage(message);
	}
	
	/**
	 * Keyword cells for the two grids, one per keywordList entry, in list order.
	 */
	class SearchAdapter extends BaseAdapter{
		class Holder {
			TextView textView;
		}
		@Override
		public int getCount() {
			return keywordList.size();
		}

		@Override
		public Object getItem(int position) {
			return keywordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				Holder holder = new Holder();
				convertView = LayoutInflater.from(SearchListActivity.this).inflate( R.layout.search_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.search_txt);
				convertView.setTag(holder);
			}
			// The holder is read from the tag for both new and recycled cells, so the text is
			// always set on the current view.
			Holder holder = (Holder) convertView.getTag();
			holder.textView.setText(keywordList.get(position));
			return convertView;
		}


	}
	/**
	 * Switches between the search panel and the result panel depending on the view clicked:
	 * search_edt shows search_lin, search_txt shows show_lin, and all_re opens the category popup
	 * anchored at viewline.
	 */
	class Listner implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_txt:
				search_lin.setVisibility(View.GONE);
				show_lin.setVisibility(View.VISIBLE);
				break;
			case R.id.search_edt:
				search_lin.setVisibility(View.VISIBLE);
				show_lin.setVisibility(View.GONE);
				break;
			case R.id.all_re:
				popuwindow.showpopuwindow(viewline);
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Top-level category rows built from PopuEntity; getView sets only the category name text.
	 */
	class FirstPopupWindowlistAdapte extends BaseAdapter{
		List<PopuEntity> list;
		String type;
		TextView type_txt;
		ImageView type_icon_img;
		RelativeLayout rela;
		public FirstPopupWindowlistAdapte(List<PopuEntity> list,String type) {
			this.list=list;
			this.type=type;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null){
				convertView=LayoutInflater.from(SearchListActivity.this).inflate(R.layout.item_popuwindowlist, null);

			}
				// type_txt and rela are adapter fields, overwritten on each getView call, so they
				// refer to the row bound last.
				type_txt=(TextView) convertView.findViewById(R.id.alltype_txt);
				type_txt.setText(list.get(position).getType());
				rela=(RelativeLayout) convertView.findViewById(R.id.rela);
			return convertView;
		}
		
	}
	/**
	 * Second-level rows built from plain strings; the type "next" gives every row the grey
	 * background.
	 */
	class PopupWindowlistAdapte extends BaseAdapter{
		List<String> list;
		String type;
		TextView type_txt;
		ImageView type_icon_img;
		RelativeLayout rela;
		public PopupWindowlistAdapte(List<String> list,String type) {
			this.list=list;
			this.type=type;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView==null){
				convertView=LayoutInflater.from(SearchListActivity.this).inflate(R.layout.item_popuwindowlist, null);

			}
			type_txt=(TextView) convertView.findViewById(R.id.alltype_txt);
			type_txt.setText(list.get(position));
			rela=(RelativeLayout) convertView.findViewById(R.id.rela);
			// Only the "next" type changes the row; any other type leaves the inflated background
			// as it is.
			if (type.equals("next")) {
				if (type_icon_img != null) {
					type_icon_img.setVisibility(View.GONE);
				}
				rela.setBackgroundResource(R.color.huise);
			}
			return convertView;
		}
		
	}

	/**
	 * Highlights the clicked row, resets the previously clicked row through oldview, and uses
	 * tagString to choose what a click does.
	 */
	class OnitemLisner implements AdapterView.OnItemClickListener{
		String tagString;
		public OnitemLisner(String tag) {
			this.tagString=tag;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (oldview!=null) {
				oldview.setBackgroundResource(R.color.white);
			}
			view.setBackgroundResource(R.color.huise);
			switch (tagString) {
			case "美容美体":
				// Position 1 is the second entry of popuEntylist; only that category builds a
				// sub-list, and clicks on any other position leave the second list unchanged.
				if (position==1) {
					listnext.clear();
					listnext.add("全部");
					listnext.add("美发");
					listnext.add("美甲");
					listnext.add("美容/SPA");
					// A new adapter is set on every click, over the shared listnext, which was
					// just refilled.
					PopupWindowlistAdapte adapte=new PopupWindowlistAdapte(listnext,"next");
					popu_lisview_next.setAdapter(adapte);
					adapte.notifyDataSetChanged();
				}
				break;
			case "dimi":
				// position indexes listnext, which is the same list the second adapter shows, so
				// the label matches the clicked row.
				alltype_text.setText(listnext.get(position));
				popuwindow.showpopuwindow(viewline);
				break;
			default:
				break;
			}
			// oldview is shared by both listeners, so a click in one list resets the highlight
			// left in the other.
			oldview=view;
		}
		
	}
}

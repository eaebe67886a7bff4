/*
 * Shows one store's page: a header with name, address, rating, logo and a collect star, and three
 * tabs (products, introduction, activities) held as fragments in one container. onCreate reads the
 * storeId extra, builds the views and fragments, then requests the store details. Network
 * callbacks only wrap the JSON in a Message whose what code (0 details, 1 goods, 2 details
 * failure, 4 add collection, 5 delete collection) the handler switches on. Handling the details
 * passes the description and store id to the introduction and activities fragments and chains the
 * goods request, whose items go to the products fragment.
 */
package com.tallalia.integralmall.main.seller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.MyFragmentPagerAdapter;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.GoodEntity;
import com.tallalia.integralmall.entity.StoreDetailed;
import com.tallalia.integralmall.entity.StoreGoods;
import com.tallalia.integralmall.map.MapActivity;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.useraction.LoginActivity;
import com.tallalia.integralmall.utils.FragmentMethod;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerDetailsActivity extends FragmentActivity {

	private TextView product_txt, introduce_txt, activity_txt;
	private ImageView collect_img, cursor;
	private DisplayMetrics dm;
	/**
	 * One third of the screen width in pixels, recomputed on every tab change; the cursor slides
	 * between 0, w and 2w, e.g. a 1080-pixel screen gives w = 360 and the activities tab puts the
	 * cursor at 720.
	 */
	public int w;
	int screenWidth;
	/**
	 * Order must match the tab indices 0 products, 1 introduction, 2 activities, because the page
	 * listener highlights by position and the cursor math uses the same numbering.
	 */
	private List<TextView> txtList = new ArrayList<TextView>();
	ArrayList<Fragment> fralistFragments;
	private ViewPager vPager;
	private FragmentManager fm;
	private FragmentSellerProduct fragmentSellerProduct;
	private FragmentIntroduce fragmentIntroduce;
	private FragmentSellerActivity fragmentSellerActivity;
	private TextView seller_name_txt, seller_addres_txt, huishuoming_txt,
			rating_txt;
	private ImageView seller_photo_img;
	private RelativeLayout back_re;
	/**
	 * Handed to the products fragment by its constructor; each goods response appends to this same
	 * list before calling setData, and nothing in this class clears it.
	 */
	List<GoodEntity> Commodlist = new ArrayList<GoodEntity>();
	/**
	 * Stays empty when the intent has no storeId extra, and is then sent as is with the details
	 * and collection requests.
	 */
	String storeId = "";
	StoreDetailed entity;
	private RatingBar ratingBar;
	String mSDCardPath = "/mnt/sdcard";
	String authinfo = "";
	String APP_FOLDER_NAME = "integramall";
	MyProgressDialog myProgressDialog;
	MyThreedPool myThreedPool;
	private RelativeLayout collect_re, positicon_re, map_re;
	private ImageView call_img;
	Location Mylocation;
	private LocationManager locationManager;
	private String locationProvider;
	/**
	 * 0 means not collected and 1 means collected, both set by the details and collection
	 * responses; at its starting value of 2 a star tap by a logged-in user does nothing.
	 */
	int iscollection = 2;// 是否被收藏

	public PullToRefreshScrollView seller_scr;
	Animation animation = null;
	/**
	 * Index of the tab shown now (0 to 2), used as the start point of the next cursor animation.
	 */
	private int index;
	int newidex;
	SellerDetailsActivity sellerDetailsActivity;

	int pIndex=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productdetails);
		// Shown before the details request. The details and goods callbacks, and a failed details
		// request, dismiss it.
		myProgressDialog = new MyProgressDialog(SellerDetailsActivity.this);
		myProgressDialog.show();
		myThreedPool = User.getInstance().getMyThreedPool();
		if (getIntent().hasExtra("storeId")) {
			storeId = getIntent().getStringExtra("storeId");
		}
		dm = new DisplayMetrics();
		// dm must be filled here, before any tab change reads widthPixels to compute w.
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获得dm
		// initid runs before initviewpager, so the refresh listener it installs has to check that
		// the activities fragment exists.
		initid();

		// fm must be set before initviewpager, which adds every fragment through it.
		fm = getSupportFragmentManager();
		initviewpager();
		// Requested last because handling the response writes into fragments that exist only after
		// initviewpager.
		getData();// 获取商铺详情
	}

	/**
	 * Returns the external storage path when its state is mounted, otherwise null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Returns false when storage is not mounted or mkdir throws; otherwise it creates the app
	 * folder if absent and returns true.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null)
			return false;
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private void initid() {

		ListnerClick listnerClick = new ListnerClick();
		Listner listner = new Listner();
		collect_re = (RelativeLayout) findViewById(R.id.collect_re);
		huishuoming_txt = (TextView) findViewById(R.id.huishuoming_txt);
		collect_img = (ImageView) findViewById(R.id.collect_img);
		collect_re.setOnClickListener(listnerClick);

		positicon_re = (RelativeLayout) findViewById(R.id.positicon_re);
		positicon_re.setOnClickListener(listnerClick);
		map_re = (RelativeLayout) findViewById(R.id.positicon_re);
		map_re.setOnClickListener(listnerClick);

		seller_scr = (PullToRefreshScrollView) findViewById(R.id.seller_scr);
		// Pull-to-refresh starts in pull-up mode. Each pull asks the activities fragment for its
		// next page with its load-more label.
		seller_scr.setMode(Mode.PULL_UP_TO_REFRESH);
		seller_scr.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		seller_scr.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		seller_scr.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在加载...");
		seller_scr.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以加载");
		seller_scr.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		seller_scr.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		seller_scr.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView) {
				if (fragmentSellerActivity != null) {
					// The label and the page counter are fields that the fragment's own getData
					// reads; incrementing first makes each pull ask for the following page, e.g.
					// page 2 becomes 3.
					fragmentSellerActivity.funtion = "加载更多";
					fragmentSellerActivity.pIndex++;

					System.out.println("fragmentSellerActivity.pIndex="+fragmentSellerActivity.pIndex);
					fragmentSellerActivity.getData();
				}
			}
		});
		rating_txt = (TextView) findViewById(R.id.rating_txt);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		seller_name_txt = (TextView) findViewById(R.id.seller_name_txt);
		seller_addres_txt = (TextView) findViewById(R.id.seller_addres_txt);
		seller_photo_img = (ImageView) findViewById(R.id.seller_photo_img);
		call_img = (ImageView) findViewById(R.id.call_img);
		call_img.setOnClickListener(listnerClick);
		back_re = (RelativeLayout) findViewById(R.id.back_re);
		back_re.setOnClickListener(listnerClick);

		product_txt = (TextView) findViewById(R.id.product_txt);
		introduce_txt = (TextView) findViewById(R.id.introduce_txt);
		activity_txt = (TextView) findViewById(R.id.activity_txt);
		txtList.add(product_txt);
		txtList.add(introduce_txt);
		txtList.add(activity_txt);
		cursor = (ImageView) findViewById(R.id.cursor);
		// The products tab starts highlighted, matching index 0 and the fragment initviewpager
		// shows first.
		product_txt.setTextColor(getResources().getColor(R.color.yellow));
		product_txt.setOnClickListener(listner);
		introduce_txt.setOnClickListener(listner);
		activity_txt.setOnClickListener(listner);
	}

	/**
	 * 初始化fragment
	 */
	private void initviewpager() {
		// All three fragments are added to the same container once and then switched with hide and
		// show rather than replaced, so each stays added with its loaded data across tab changes.
		fralistFragments = new ArrayList<Fragment>();
		fragmentSellerProduct = new FragmentSellerProduct(Commodlist);
		fragmentIntroduce = new FragmentIntroduce();
		fragmentSellerActivity = new FragmentSellerActivity(this);
		fralistFragments.add(fragmentSellerProduct);
		fralistFragments.add(fragmentIntroduce);
		fralistFragments.add(fragmentSellerActivity);
		for (int i = 0; i < fralistFragments.size(); i++) {
			FragmentMethod.add(R.id.fragment, fralistFragments.get(i), fm);
		}
		// Hides every fragment, then shows only the products fragment, so exactly one tab is
		// visible at start.
		FragmentMethod.hideFragment(fralistFragments, fm);
		FragmentMethod.show(fm, fragmentSellerProduct);
	}

	/**
	 * 头部滚动选项卡点击事件
	 */
	class Listner implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Highlights the tapped tab by comparing view ids and greys out the other two.
			for (int i = 0; i < txtList.size(); i++) {
				if (v.getId() == txtList.get(i).getId()) {
					txtList.get(i).setTextColor(
							getResources().getColor(R.color.yellow));
				} else {
					txtList.get(i).setTextColor(
							getResources().getColor(R.color.blak));
				}
			}
			w = (dm.widthPixels / 3);
			if (v.getId() == R.id.product_txt) {
				// Pull-to-refresh is disabled on the products tab and re-enabled on the activities
				// tab; the introduction tab leaves whatever mode was set before.
				seller_scr.setMode(Mode.DISABLED);
				newidex = 0;
				FragmentMethod.hideFragment(fralistFragments, fm);
				FragmentMethod.show(fm, fragmentSellerProduct);
				// Each animation runs from the old index times w to the new index times w, e.g.
				// going from activities (2) to products on a 1080-pixel screen slides from 720 to
				// 0.
				if (SellerDetailsActivity.this.index == 1) {
					animation = new TranslateAnimation(w, 0, 0, 0);
				} else if (SellerDetailsActivity.this.index == 2) {
					animation = new TranslateAnimation(w * 2, 0, 0, 0);
				} else if (index == 0) {
					animation = new TranslateAnimation(0, 0, 0, 0);
				}
				SellerDetailsActivity.this.index = 0;
			} else if (v.getId() == R.id.introduce_txt) {
				FragmentMethod.hideFragment(fralistFragments, fm);
				FragmentMethod.show(fm, fragmentIntroduce);
				if (index == 0) {
					animation = new TranslateAnimation(0, w, 0, 0);
				} else if (index == 1) {
					animation = new TranslateAnimation(w, w, 0, 0);
				} else if (index == 2) {
					animation = new TranslateAnimation(w * 2, w, 0, 0);
				}
				SellerDetailsActivity.this.index = 1;
			} else if (v.getId() == R.id.activity_txt) {
				if (fragmentSellerActivity != null)
					seller_scr.setMode(Mode.PULL_UP_TO_REFRESH);
				FragmentMethod.hideFragment(fralistFragments, fm);
				FragmentMethod.show(fm, fragmentSellerActivity);
				if (index == 0) {
					animation = new TranslateAnimation(0, w * 2, 0, 0);
				} else if (index == 1) {
					animation = new TranslateAnimation(w, w * 2, 0, 0);
				} else if (index == 2) {
					animation = new TranslateAnimation(w * 2, w * 2, 0, 0);
				}
				SellerDetailsActivity.this.index = 2;
			}
			// Fill-after keeps the cursor drawn at the end position, since the animation does not
			// move the view itself; the slide lasts 200 ms.
			animation.setFillAfter(true);
			animation.setDuration(200);
			cursor.startAnimation(animation);
		}
	}

	class ListnerClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_re:
				SellerDetailsActivity.this.finish();
				break;
			case R.id.collect_re:
				// Logged-out users go to the login screen; otherwise iscollection picks add (0) or
				// remove (1).
				if (TextUtils.isEmpty(User.getInstance().getuId())) {
					Intent intent = new Intent(SellerDetailsActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					if (iscollection == 0) {
						getSellerCollection();
					} else if (iscollection == 1) {
						detSellerCollection();
					}
				}
				break;
			case R.id.positicon_re:
				Intent intent = new Intent(SellerDetailsActivity.this,
						MapActivity.class);
				// The map and call buttons read entity, which is set only when the details
				// response is handled; before it, or after a failed one, the tap does nothing.
				if (entity == null || entity.getCode() != 1)
					break;
				intent.putExtra("lat", entity.getData().getMap().getLat());
				intent.putExtra("lng", entity.getData().getMap().getLng());
				startActivity(intent);
				break;
			case R.id.call_img:
				if (entity == null || entity.getCode() != 1)
					break;
				// After confirmation, ACTION_CALL places the call with the store's number directly
				// instead of opening the dialer.
				if (entity.getData().getTelephone() != null) {
					new AlertDialog.Builder(SellerDetailsActivity.this)
							.setTitle("提示")
							.setMessage("确定拨打商家电话？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ entity.getData()
																			.getTelephone()));

											startActivity(intent);
										}
									})
							.setNegativeButton("取消", null).show();

				} else {
					Toast.makeText(SellerDetailsActivity.this, "该商家没有提供电话",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * 页面滑动事件
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Mirrors the tab click handling for a page position arg0 (0 to 2): recolors the tabs,
		 * animates the cursor from the old index and sets the refresh mode; unlike a tab click, it
		 * does not switch fragments.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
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
			w = (dm.widthPixels / 3);
			if (arg0 == 0) {
				System.out.println(arg0 + "");
				if (index == 1) {
					animation = new TranslateAnimation(w, 0, 0, 0);
				} else if (index == 2) {
					animation = new TranslateAnimation(w * 2, 0, 0, 0);
				} else if (index == 0) {
					animation = new TranslateAnimation(0, 0, 0, 0);
				}
				index = arg0;
				seller_scr.setMode(Mode.DISABLED);
			} else if (arg0 == 1) {
				System.out.println(arg0);
				if (index == 0) {
					animation = new TranslateAnimation(0, w, 0, 0);
				} else if (index == 2) {
					animation = new TranslateAnimation(w * 2, w, 0, 0);
				} else if (index == 1) {
					animation = new TranslateAnimation(w, w, 0, 0);
				}
				index = arg0;
			} else if (arg0 == 2) {
				System.out.println(arg0);
				if (index == 0) {
					animation = new TranslateAnimation(0, w * 2, 0, 0);
				} else if (index == 1) {
					animation = new TranslateAnimation(w, w * 2, 0, 0);
				} else if (index == 2) {
					animation = new TranslateAnimation(w * 2, w * 2, 0, 0);
				}
				index = arg0;
				seller_scr.setMode(Mode.PULL_UP_TO_REFRESH);
			}
			animation.setFillAfter(true);
			animation.setDuration(200);
			cursor.startAnimation(animation);

		}

	}

	/**
	 * 获取商铺详情
	 */
	public void getData() {
		// The result comes back through sellerHttpResult as what 0, or as what 2 when the request
		// throws.
		Request.getStoreDetailed(sellerHttpResult, storeId);
	}

	/**
	 * 收藏商家
	 */
	public void getSellerCollection() {
		// Checks login again because this is public and callable outside the star tap; the result
		// reaches the handler as what 4.
		if (!TextUtils.isEmpty(User.getInstance().getuId())) {
			Request.getAddColection(coletionresult, User.getInstance().getuId(),
					"store", storeId);
		} else {
			jumpToLogin();
		}
	}

	/**
	 * 删除相应的收藏
	 */
	public void detSellerCollection() {
		// Removes the "store" collection for storeId; the result reaches the handler as what 5.
		if (!TextUtils.isEmpty(User.getInstance().getuId())) {
			Request.getDetelColection(delectcoletionresult,
					User.getInstance().getuId(), "store", storeId);
		} else {
			jumpToLogin();
		}
	}

	/**
	 * 跳到登录界面
	 */
	public void jumpToLogin() {
		// Only opens the login screen; nothing here reloads the collect state after logging in.
		Intent intent = new Intent(SellerDetailsActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 处理商铺详情、商品及收藏请求的结果
	 */
	Handler handler = new Handler() {
		// Created as a field initializer, so it binds to the looper of the thread that builds the
		// activity, and every update of views and fragments below runs there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String jsString = msg.obj.toString();
				// GsonToBean can yield null, which the checks below treat as a failed parse.
				entity = GsonUtils.GsonToBean(jsString, StoreDetailed.class);
				if (entity != null && entity.getCode() == 1) {
					// The collect state is read only for a logged-in user; otherwise the plain
					// star is shown and iscollection keeps its value.
					if (!TextUtils.isEmpty(User.getInstance().getuId())) {
						if (entity.getData().getIsCollect() == 1) {
							collect_img.setBackgroundResource(R.drawable.ic_nav_hlstar);
							iscollection = 1;
						} else {
							iscollection = 0;
							collect_img.setBackgroundResource(R.drawable.ic_collection);
						}
					} else {
						collect_img.setBackgroundResource(R.drawable.ic_collection);
					}
					huishuoming_txt.setText(entity.getData()
							.getPoints_instruction());
					if (entity.getData().getStore_score() != null
							&& !entity.getData().getStore_score().equals("")) {
						// The score string is parsed as a float, e.g. "4.5" gives 4.5 stars and
						// "4.5分"; a null or empty score shows 0 and "0.0分".
						ratingBar.setRating(Float.parseFloat(entity.getData()
								.getStore_score()));
						rating_txt.setText(Float.parseFloat(entity.getData()
								.getStore_score()) + "分");
					} else {
						ratingBar.setRating(0);
						rating_txt.setText("0.0分");
					}
					seller_name_txt.setText(entity.getData().getStore_name());
					seller_addres_txt.setText(entity.getData()
							.getStore_all_address());
					ImageLoader.getInstance().displayImage(
							entity.getData().getLogo(), seller_photo_img);
				}

				// Runs for any parsed entity, whatever its code, so the fragments and the goods
				// request depend only on a successful parse.
				if (entity != null) {
					// desc is kept on the fragment for when its view is built; if its text view
					// already exists it is updated now.
					fragmentIntroduce.desc = entity.getData().getStore_desc();
					if (fragmentIntroduce.introduce_txt != null)
						fragmentIntroduce.introduce_txt.setText(fragmentIntroduce.desc);
					// The store id is set before the activities fragment's getData is called.
					fragmentSellerActivity._id = entity.getData().getStore_id();
					// Goods are requested only from here, so they always load after the details;
					// their result arrives as what 1.
					Request.getStoreGoods(StoreGoods, entity.getData()
							.getStore_id()); // 获取商商品
					fragmentSellerActivity.getData();
				}
				break;
			case 1:
				String json = msg.obj.toString();

				try {
					// The body is parsed as a JSONObject only to check for a code key; a body that
					// is not JSON throws JSONException, which is caught, and the message is
					// dropped.
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code")) {
						if (json != null && !json.equals("")) {
							StoreGoods goodsdetailed = GsonUtils.GsonToBean(json, StoreGoods.class);
							if (goodsdetailed.getCode() == 1) {

								// Items are appended to the shared list, then the products
								// fragment gets it again through setData.
								for (GoodEntity entity : goodsdetailed
										.getData()) {
									Commodlist.add(entity);
								}
								fragmentSellerProduct.setData(Commodlist);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case 4:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.has("code")) {
						// A code of 1 marks the store as collected and lights the star; any other
						// code sets iscollection to 0 and shows a failure toast.
						if (jsonObject.getInt("code") == 1) {
							iscollection=1;
							
							Toast.makeText(SellerDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
							collect_img.setBackgroundResource(R.drawable.ic_nav_hlstar);

						} else {
							iscollection=0;
							Toast.makeText(SellerDetailsActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.has("code")) {
						// A code of 1 marks the store as not collected and restores the plain
						// star; any other code keeps iscollection at 1.
						if (jsonObject.getInt("code") == 1) {
							iscollection=0;
							Toast.makeText(SellerDetailsActivity.this, "已经删除收藏", Toast.LENGTH_SHORT).show();
							collect_img.setBackgroundResource(R.drawable.ic_collection);

						} else {
							iscollection=1;
							Toast.makeText(SellerDetailsActivity.this, "删除收藏失败", Toast.LENGTH_SHORT).show();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Reached only from the details request's exception callback; it dismisses the
				// progress dialog and shows a connection error.
				myProgressDialog.dismis();
				Toast.makeText(SellerDetailsActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
				break;
				
			}

		};
	};
	// 获取所有网络请求结果
	IHttpResult sellerHttpResult = new IHttpResult() {

		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			// Dismisses the progress dialog as soon as the details reply arrives, then posts the
			// raw JSON as what 0.
			Message message = new Message();
			message.what = 0;
			message.obj = jsonstring;
			myProgressDialog.dismis();
			
			LogUtil.e("SellerDetailsActivity sellerjson -----> "+jsonstring);
			handler.sendMessage(message);
		}

		@Override
		public void timeoutNotification() {

		}

		@Override
		public void requestException(Exception e) {
			// Posts what 2 with no obj, since case 2 in the handler reads only the what code.
			Message message = handler.obtainMessage();
			message.what = 2;
			handler.sendMessage(message);
		}
	};
	/**
	 * Receives the goods reply for the request chained in case 0 and posts it as what 1; timeouts
	 * and exceptions are not forwarded.
	 */
	IHttpResult StoreGoods = new IHttpResult() {

		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			Message message = new Message();
			message.what = 1;
			message.obj = jsonstring;
			myProgressDialog.dismis();
			LogUtil.e("SellerDetailsActivity goodsjson -----> "+stucode+"        " + jsonstring);
			handler.sendMessage(message);
		}

		@Override
		public void timeoutNotification() {

		}

		@Override
		public void requestException(Exception e) {

		}
	};
	/**
	 * 添加至收藏
	 */
	IHttpResult coletionresult = new IHttpResult() {

		// Callback for adding the store to the collection; only a reply is forwarded, as what 4.
		@Override
		public void timeoutNotification() {

		}

		@Override
		public void requestException(Exception e) {
			e.toString();
		}

		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			Message message = new Message();
			message.what = 4;
			LogUtil.e("SellerDetailsActivity collctjson -----> "+jsonstring);
			message.obj = jsonstring;
			handler.sendMessage(message);
		}
	};
	/**
	 * 删除收藏
	 */
	IHttpResult delectcoletionresult = new IHttpResult() {

		// Callback for removing the store from the collection; only a reply is forwarded, as what
		// 5.
		@Override
		public void timeoutNotification() {

		}

		@Override
		public void requestException(Exception e) {
			e.toString();
		}

		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			Message message = new Message();
			message.what = 5;
			LogUtil.e("SellerDetailsActivity detelcollctjson -----> "+jsonstring);
			message.obj = jsonstring;
			handler.sendMessage(message);
		}
	};

}

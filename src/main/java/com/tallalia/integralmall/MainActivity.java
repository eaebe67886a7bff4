/*
 * Hosts the app's five-tab home screen, where a bottom bar of clickable layouts switches among the
 * mall, pengchang, business, nearby and me fragments. All five fragments live in one container and
 * are hidden or shown rather than replaced. onCreate binds the bar, builds and adds the fragments,
 * shows the mall tab and starts a location lookup. If a member name is stored, it also logs in
 * again with the saved credentials. Login results arrive through an IHttpResult callback that
 * posts Messages to a Handler, which fills the User singleton and refreshes MeFragment. Back
 * presses are counted against a background timer thread, so two presses close together exit every
 * registered activity.
 */
package com.tallalia.integralmall;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.tallalia.integralmall.applicationContext.FinishAllActivity;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.UserEntity;
import com.tallalia.integralmall.main.BusinessFragment;
import com.tallalia.integralmall.main.MallFragment;
import com.tallalia.integralmall.main.MeFragment;
import com.tallalia.integralmall.main.NearbyFragment;
import com.tallalia.integralmall.main.Pengchangfragment;
import com.tallalia.integralmall.map.maputils.Location;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.user.Userrequest;
import com.tallalia.integralmall.utils.Alldialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
*主要的MainActivity（包含各大模块的展示）
 */



public class MainActivity extends FragmentActivity {
	/**
	 * Clickable containers of the bottom bar; each one is wired to the shared Listener in
	 * intidata.
	 */
	RelativeLayout mall_re, nearby_re, business_re, me_re,pengchang_re;
	/**
	 * Filled in intidata with only four of the tab containers; pengchang_re is not added.
	 */
	List<RelativeLayout> list = new ArrayList<RelativeLayout>();
	ImageView mall_img, nearby_img, business_img, me_img,pengchang_img;
	TextView mall_txt, nearby_txt, business_txt, me_txt,pengchang_txt;
	/**
	 * Remembers the last tab view that was clicked.
	 */
	View clickView;
	boolean isLoadingBusines = false;

	public NearbyFragment nearbyFragment;

	BusinessFragment businessFragment;
	MallFragment mallFragment;
	MeFragment mefragmentFragment;

	HttpClienthelper httpClienthelper;
	HttpClienthelper httpClienthelperLogin;
	/**
	 * Set to true once the nearby tab is clicked; this class never resets it.
	 */
	public boolean isclinearby = false;

	public AMapLocationClientOption mLocationOption = null;
	/**
	 * 声明AMapLocationClient
	 */
	AMapLocationClient mLocationClient;
	/**
	 * Built at the end of onCreate with the mall, business and nearby fragments, so the location
	 * result can reach them.
	 */
	Location location;


	TextView te;
	/**
	 * Total back presses since the activity was created; it is never reset, so the timer thread is
	 * started only on the very first press.
	 */
	int pressCount;

	Pengchangfragment pengchangfragment;


	/**
	 * Every fragment added to the container, in creation order; hid() walks this list, so a
	 * fragment missing from it would stay visible.
	 */
	List<Fragment> fraList = new ArrayList<Fragment>();

	/**
	 * 判断用户接连点击返回键的次数
	 */
	int backCount = 0;
	/**
	 * Monitor the timer thread waits on once an idle window expires; onBackPressed notifies it to
	 * start a new window.
	 */
	private final Object object = new Object();

	// 运用多线程判断两次点击的间隔
	Thread thread = new Thread(new jishi());

	/**
	 * Must be assigned before intifragment runs, because add() opens its transactions on it.
	 */
	FragmentManager fm;
	/**
	 * Sends a broadcast to the system settings app-widget provider with a fixed data URI, using a
	 * PendingIntent. A CanceledException is only printed.
	 */
	public static final void openGPS(Context context) {
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取GPS状态的方法
	 *
	 * @param context
	 * @return true 表示开启
	 */
	public static final boolean isOPen(final Context context) {
		// Returns true when either the GPS or the network provider is enabled; only when both are
		// off does onCreate fall back to openGPS.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// gps定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 网络定位
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}

		return false;
	}

	@SuppressLint("ResourceAsColor")
	private class Listener implements View.OnClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {

			clickView = v;

			// On the me tab, MeFragment is refreshed only when a user id exists and the fragment's
			// view has been created (yeslogin_re non-null). This avoids touching views that are
			// not inflated yet.
			if (v.getId() == R.id.me_re) {
				oldindex = newindex;
				isclickme = true;
				if (User.getInstance().getuId() != null) {
					if (mefragmentFragment.yeslogin_re!= null) {
						mefragmentFragment.GetMemIntegral();
						mefragmentFragment.isnoLogin();
						mefragmentFragment.displayTool();
						mefragmentFragment.showshenfen();
					}
				}
				hid();
				show(mefragmentFragment);
				mefragmentFragment.displayTool();
				me_img.setImageResource(R.drawable.b_ic_my);
				me_txt.setTextColor(getResources().getColor(R.color.blu_font));
				// newindex records the visible tab as 0 for mall, 2 for nearby and 3 for me;
				// oldindex takes the previous value before each switch.
				newindex = 3;
			} else {
				isclickme = false;
				me_img.setImageResource(R.drawable.g_ic_my);
				me_txt.setTextColor(getResources().getColor(R.color.huise_font));
			}
			if (v.getId() == R.id.mall_re) {
				isclickmain = true;
				oldindex = newindex;
				mall_img.setImageResource(R.drawable.b_ic_thehomepage);
				mall_txt.setTextColor(getResources().getColor(
						R.color.redyellow));
				hid();
				show(mallFragment);
				newindex = 0;
			} else {
				isclickmain = false;
				mall_img.setImageResource(R.drawable.g_ic_thehomepage);
				mall_txt.setTextColor(getResources().getColor(
						R.color.huise_font));
			}
			if (v.getId() == R.id.business_re) {
				hid();
				show(businessFragment);
				// Category loading for the business tab happens only on the first visit, until the
				// fragment sets isloaded.
				if (!businessFragment.isloaded) {
					businessFragment.getCategory();
				}
				isclickseller = true;
				business_img.setImageResource(R.drawable.b_ic_merchant);
				business_txt.setTextColor(getResources().getColor(R.color.blu));
			} else {
				isclickseller = false;
				business_img.setImageResource(R.drawable.g_ic_merchant);
				business_txt.setTextColor(getResources().getColor(
						R.color.huise_font));
			}
			if (v.getId() == R.id.pengchang_re) {
				hid();
				show(pengchangfragment);
				isclickseller = true;
				pengchang_img.setImageResource(R.drawable.tab_pengchang_h);
				pengchang_txt.setTextColor(getResources().getColor(R.color.blu));
			} else {
				isclickseller = false;
				pengchang_img.setImageResource(R.drawable.tab_pengchang_n);
				pengchang_txt.setTextColor(getResources().getColor(
						R.color.huise_font));
			}
			if (v.getId() == R.id.nearby_re) {
				// The address is refreshed only if the nearby view exists yet; dizhi_txt is null
				// before the fragment has built its layout.
				if (nearbyFragment.dizhi_txt != null) {
					nearbyFragment.getdizhi();
				}
				isclinearby = true;
				isclickconver = true;
				oldindex = newindex;
				hid();
				show(nearbyFragment);
				if (nearbyFragment.seller_listview!= null) {
					// On the first nearby visit categories are fetched, but seller data is
					// requested only once User already holds a location; otherwise it is left for
					// the location lookup.
					if (!nearbyFragment.isloaded) {
						nearbyFragment.getCategory();
						if (User.getInstance().getLocation() != null) {

							nearbyFragment.getData();
						}
					}
				}
				nearby_img.setImageResource(R.drawable.tab_fujin_h);
				nearby_txt.setTextColor(getResources().getColor(
						R.color.blu_font));
				newindex = 2;
			} else {
				isclickconver = false;
				if (isclickconver) {
				} else {
					nearby_img.setImageResource(R.drawable.tab_fujin_n);
					nearby_txt.setTextColor(getResources().getColor(
							R.color.huise_font));

				}
			}

		}
	}

	/**
	 * Tab indices (0 mall, 2 nearby, 3 me) used to remember the current and previous tab.
	 */
	int oldindex, newindex;
	MyThreedPool myThreedPool;
	/**
	 * Flags for which tab was last selected; onResume uses isclickme to decide whether to re-show
	 * the me tab.
	 */
	boolean isclickconver, isclickseller, isclickmain, isclickme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here. The views must be bound (intidata) before show() can recolour them,
		// and fm must be set before intifragment adds fragments. hid() then needs fraList filled
		// so that only the mall fragment ends up visible.
		setContentView(R.layout.activity_main);
		// Registers this activity so FinishAllActivity.exit(), called from the back-press timer,
		// can close it.
		FinishAllActivity.getInstance().addActivity(this);
		myThreedPool = User.getInstance().getMyThreedPool();
		if(!MainActivity.isOPen(MainActivity.this)){
			MainActivity.openGPS(MainActivity.this);
		}
		User.getInstance().setHttpClient();
		intidata();
		fm = getSupportFragmentManager();
		intifragment();
		hid();

		show(mallFragment);

		oldindex = 0;
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);

		// A saved non-empty member_name in the "user" preferences triggers an automatic login at
		// startup.
		if(!sp.getString("member_name","").equals("")){
			login();
		}


		location = new Location(mallFragment,businessFragment, nearbyFragment,this);
		location.getLocation();


	}

	
	/**
	 * Creates each fragment only if its field is still null, then records it in fraList and adds
	 * it to the container. The order is mall, pengchang, business, nearby, me.
	 */
	private void intifragment() {
		if (mallFragment == null) {
			mallFragment = new MallFragment(MainActivity.this);
			fraList.add(mallFragment);
			add(mallFragment);
		}

		if(pengchangfragment==null){
			pengchangfragment = new Pengchangfragment();
			fraList.add(pengchangfragment);
			add(pengchangfragment);
		}
		if (businessFragment == null) {
			businessFragment = new BusinessFragment();
			fraList.add(businessFragment);
			add(businessFragment);
		}

		if (nearbyFragment == null) {
			nearbyFragment = new NearbyFragment();
			// Reset before the nearby fragment is attached, so it starts as not yet loaded.
			nearbyFragment.isloadedData = false;
			fraList.add(nearbyFragment);
			add(nearbyFragment);
		}

		if (mefragmentFragment == null) {
			mefragmentFragment = new MeFragment();
			fraList.add(mefragmentFragment);
			add(mefragmentFragment);
		}
	}
	
	/**
	 * 界面底部导航栏控件数据初始化
	 */
	private void intidata() {
		Listener listener = new Listener();
		mall_txt = (TextView) findViewById(R.id.mall_txt);
		nearby_txt = (TextView) findViewById(R.id.nearby_txt);
		business_txt = (TextView) findViewById(R.id.business_txt);
		me_txt = (TextView) findViewById(R.id.me_txt);

		mall_re = (RelativeLayout) findViewById(R.id.mall_re);

		mall_re.setOnClickListener(listener);

		pengchang_re = (RelativeLayout) findViewById(R.id.pengchang_re);
		pengchang_re.setOnClickListener(listener);
		pengchang_img=(ImageView)findViewById(R.id.pengchang_img);
		pengchang_txt=(TextView)findViewById(R.id.pengchang_txt);

		business_re = (RelativeLayout) findViewById(R.id.business_re);
		business_re.setOnClickListener(listener);
		nearby_re = (RelativeLayout) findViewById(R.id.nearby_re);
		nearby_re.setOnClickListener(listener);
		me_re = (RelativeLayout) findViewById(R.id.me_re);
		me_re.setOnClickListener(listener);
		mall_img = (ImageView) findViewById(R.id.mall_img);
		nearby_img = (ImageView) findViewById(R.id.nearby_img);
		nearby_img.setImageResource(R.drawable.tab_fujin_n);
		business_img = (ImageView) findViewById(R.id.business_img);
		me_img = (ImageView) findViewById(R.id.me_img);
		list.add(mall_re);
		list.add(business_re);
		list.add(nearby_re);
		list.add(me_re);
		mall_img.setImageResource(R.drawable.b_ic_thehomepage);
		mall_txt.setTextColor(getResources().getColor(R.color.redyellow));
	}

	/**
	 * Attaches a fragment to the R.id.fragment container in its own committed transaction.
	 */
	private void add(Fragment fra) {
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.add(R.id.fragment, fra);
		fragmentTransaction.commit();
	}

	/**
	 * Commits a show for the given fragment. Because the method is public, any caller that shows
	 * nearbyFragment also gets the bar switched: mall greyed, nearby highlighted with
	 * b_ic_exchange, and newindex set to 2.
	 */
	public void show(Fragment fra) {
		FragmentTransaction fragmentTransaction = fm.beginTransaction();

		fragmentTransaction.show(fra);
		fragmentTransaction.commit();
		if (fra == nearbyFragment) {
			isclickconver = true;
			oldindex=newindex;
			isclickmain = false;
			mall_img.setImageResource(R.drawable.g_ic_thehomepage);
			mall_txt.setTextColor(getResources().getColor(R.color.huise_font));
			nearby_img.setImageResource(R.drawable.b_ic_exchange);
			nearby_txt.setTextColor(getResources().getColor(R.color.blu_font));
			newindex=2;
		}
	}

	/**
	 * Hides every fragment in fraList, one committed transaction per fragment. Callers run this
	 * right before show() so that only the requested fragment remains visible.
	 */
	public void hid() {
		for (int i = 0; i < fraList.size(); i++) {
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.hide(fraList.get(i));
			fragmentTransaction.commit();
		}
	}

	/**
	 * 再按一次退出应用
	 */
	@Override
	public void onBackPressed() {
		// The first ever press starts the timer thread, which can only be started once. Later
		// first presses of a window (backCount 0, pressCount above 0) instead wake the waiting
		// thread through notifyAll on object.
		if (backCount == 0 && pressCount == 0) {
			thread.start();
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
		} else if (backCount == 0 && pressCount > 0) {
			Thread t = Thread.currentThread();
			t.getName();
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			synchronized (object) {
				object.notifyAll();
			}

		}

		// Example: press at t=0 makes backCount 1; a second press about 1.5 s later makes it 2.
		// The thread's next tick then sees backCount 2 with elapsedSeconds below 3 and exits the
		// app.
		backCount++;
		pressCount++;
	}

	/**
	 * 短时间内按两次退出应用的线程
	 */
	class jishi implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(1000);
					if (elapsedSeconds > 3) {
						synchronized (object) {
							// Clearing both counters under the lock means the next back press is
							// treated as the first of a new window.
							elapsedSeconds = 0;
							backCount = 0;
							object.wait();
						}
					}
					if (elapsedSeconds < 3 && backCount == 2) {
						FinishAllActivity.getInstance().exit();
						User.getInstance().instance = null;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				elapsedSeconds++;
			}
		}
	}

	/**
	 * Seconds counted by the timer thread since its current window began; shared with the
	 * back-press logic.
	 */
	int elapsedSeconds;


	@Override
	protected void onResume() {

		super.onResume();
		// MeFragment is touched only if its view exists; login-dependent data is reloaded only
		// when a user id is set, for example after returning from a login screen.
		if (mefragmentFragment.yeslogin_re!= null) {
			mefragmentFragment.isnoLogin();
			if (User.getInstance().getuId() != null) {
				mefragmentFragment.GetMemIntegral();
				mefragmentFragment.updateData();
				mefragmentFragment.displayTool();
				mefragmentFragment.showshenfen();
			}

		}
		// If the me tab was selected and the user is now logged in, the me fragment is re-shown
		// and highlighted.
		if (isclickme) {
			if(User.getInstance().getuId()!=null) {
				hid();
				show(mefragmentFragment);
				me_img.setImageResource(R.drawable.b_ic_my);
				me_txt.setTextColor(getResources().getColor(R.color.blu_font));
			}
		}else if(User.getInstance().getuId()==null){
		}
	}

	/**
	 * Runs on the main thread, which creates this activity, so the login callbacks can update the
	 * UI. what 0 carries the login response string; what 1 reports a connection exception.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					String requestResult = msg.obj.toString();      //接收登陆的json串
					try {
						JSONObject job = new JSONObject(requestResult);
						if (job.has("data")) {
							// A "data" field that reads as the text "null" means the login was
							// rejected.
							if (job.optString("data").equals("null")) {
								Toast.makeText(MainActivity.this, "用户名或者密码错误", Toast.LENGTH_SHORT).show();
							} else {

								if (job.has("data") & job.has("data")) {
									JSONObject dataJson = new JSONObject(
											job.optString("data"));

									// The parsed data object is copied field by field into the
									// User singleton, so the rest of the app sees the logged-in
									// member.
									UserEntity ue = new UserEntity(dataJson);
									User.getInstance().setIntegral(ue.getIntegral());
									User.getInstance().setMobileNumber(ue.getMobile());
									User.getInstance().setuId(ue.getMember_id());
									User.getInstance().setUsername(ue.getMember_name());
									User.getInstance().setVip(ue.isVip());
									User.getInstance().setVipPoint(ue.getVipPoint());
									User.getInstance().nickname=ue.getNickname();

									if (mefragmentFragment.yeslogin_re!= null) {

										mefragmentFragment.isnoLogin();
										if (User.getInstance().getuId() != null) {
											mefragmentFragment.GetMemIntegral();
											mefragmentFragment.updateData();
											mefragmentFragment.displayTool();
											mefragmentFragment.showshenfen();
										}

									}
									Toast.makeText(MainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

								}


							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					new Alldialog(MainActivity.this).dialog("提示", "连接服务器时异常");
					break;
			}
		};
	};

	/**
	 * Reads the stored member_name and password from the "user" preferences and passes them to
	 * Userrequest.login. Results are posted as Messages instead of touching views inside the
	 * callbacks; a timeout is ignored.
	 */
	public void login() {
		SharedPreferences share = getSharedPreferences("user",MODE_PRIVATE);
		String loginName = share.getString("member_name", "");
		String passWord = share.getString("password", "");

		Userrequest.login(


				share.getString("member_name", ""),
				share.getString("password", ""),
				new IHttpResult() {

					@Override
					public void requestException(Exception exception) {


						Message msg = handler.obtainMessage();//新建一个Message
						msg.what=1;
						handler.sendMessage(msg);
					}

					@Override
					public void timeoutNotification() {

					}

					@Override
					public void gethttpresult(String jsonstring, int stucode) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = jsonstring;
						handler.sendMessage(msg);


					}
				});

	}


	/**
	 * Only passes the result to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

}

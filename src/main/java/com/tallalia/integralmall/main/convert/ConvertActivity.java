/*
 * Shows one goods item's detail page, lets a logged-in user favorite, share, copy its link or
 * start an order, and opens store, map, call, comment and graphic-detail screens. onCreate reads
 * the product id, activity id and share flag from the intent, builds the share popup, then
 * requests the details. Each network callback posts a coded Message to handler, whose
 * handleMessage parses the JSON and updates the views. A successful details reply sets
 * goodsDetails and detailed, which the click actions read. Favorite toggling follows iscollection,
 * and scrolling moves the store bar between its in-page parent and the top layout, using positions
 * captured on the first window focus.
 */
package com.tallalia.integralmall.main.convert;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.MyFragmentPagerAdapter;
import com.tallalia.integralmall.applicationContext.Session;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.AllPopuWindow;
import com.tallalia.integralmall.customerview.MyScrollView;
import com.tallalia.integralmall.entity.GoodEntity;
import com.tallalia.integralmall.entity.GoodsDetails;
import com.tallalia.integralmall.entity.Order;
import com.tallalia.integralmall.entity.Templet;
import com.tallalia.integralmall.main.seller.SellerDetailsActivity;
import com.tallalia.integralmall.map.MapActivity;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.share.WeChatShare;
import com.tallalia.integralmall.useraction.LoginActivity;
import com.tallalia.integralmall.utils.Date_U;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as myScrollView's scroll listener in initid, so every scroll position arrives in
 * onScroll.
 */
public class ConvertActivity extends FragmentActivity implements MyScrollView.OnScrollListener{

	
	HttpClienthelper getShareTempletHttpClient;//获取模板
	String[] title;
	List<TextView> txtList=new ArrayList<TextView>();
	List<Templet> TempletList=new ArrayList<Templet>();
	RelativeLayout back_re,buy_re,discuss_re;
	TextView title_txt,convert_now_txt;
	/**
	 * Share targets built by intiShare. Their order must match the position switch in the grid
	 * click listener and the icons in idArray.
	 */
	List<ShareEntity> list;
	 TextView fen_txt,rmb_txt,shiyong_txt;
	 private ImageView  cursor,commodity_img;
	 /**
	  * Created on the first tap of the share button and reused for every later tap.
	  */
	 GridAdapter gridAdapter;
	 	
		/**
		 * initDirs overwrites this with the external storage root, or with null when storage is
		 * not mounted.
		 */
		String mSDCardPath = "/mnt/sdcard";

		String authinfo = "";
		String APP_FOLDER_NAME = "integramall";
		GridView share_grid;
		TextView productname_txt;
		AllPopuWindow allPopuWindow;
		private ImageView share_img;
		String templeIdString="";
		private ImageView call_img;
		 
		private ImageView collect_img;
		private  ImageView img;
		TextView yishou_txt;
		TextView name_txt,discuss_txt;
		TextView brief_introduction_txt;
		RatingBar ratingBar;
		TextView rating_txt,yipingjia_txt;
		TextView orderjifen_txt;
		HttpClienthelper httpClienthelper,httpClientadd,httpClientay;
		TextView activitytime_txt,youxianqi_txt;
		MyProgressDialog myProgressDialog;
		LinearLayout activitytime_linear;
		WeChatShare weChatShare;
		MyScrollView myScrollView;
		LinearLayout toplayout_li;
		RelativeLayout shangjia_li;
		LinearLayout parents1_li;
		DisplayMetrics dm;
		RelativeLayout title_reLayout;
		GoodsDetails goodsDetails;
		
		public static final String ROUTE_PLAN_NODE = "routePlanNode";

		int isfirst;
		
		RelativeLayout  title_re;
		 FragmentManager fm;
		 /**
		  * Request code that onActivityResult checks before reading the "addresid" and "addres"
		  * extras from the returned intent.
		  */
		 int GET_CODE=11;
		public int w;
		MyThreedPool myThreedPool;
		TextView timeintro_txt,storeadress_txt;
		LinearLayout parent_li;//扩展布局的父布局
	 	GoodEntity detailed;
	 	TextView comfirm_txt;
	 	/**
	 	 * 0 means not favorited and 1 means favorited. In state 2 a tap on collect_re sends no
	 	 * request, which is the case for a user who was logged out when the details arrived.
	 	 */
	 	int iscollection=2;//收藏状态未知
	 	
	 	TextView btime_txt;
		TextView tool_number_txt, number_txt,subtraction_txt,add_txt,GoodsOrder_txt,GoodsRegulation_txt,GoodsOthers_txt;
		TextView sumjifen_txt,come_instore_txt;
		CheckBox choice_check;
		RelativeLayout collect_re,copy_re,share_re;
		TextView yuyue_txt,qita_txt,storename_txt;
		RelativeLayout comfirm_re,map_re;
		TextView addres_txt,look_txt;
		CheckBox oldBox;
		/**
		 * Read from the "act_id" extra and left null when the extra is absent. It is sent with the
		 * details request and passed on to the confirm-order screen.
		 */
		String act_id;
		/**
		 * Stays empty unless the intent has an "activityType" extra; handler case 0 copies that
		 * value here. It is forwarded to ConfirmorderActivity and PayActivity.
		 */
		String activitytype="";//活动类型
		float searchLayoutTop;
		private ViewPager vPager;
		FragmentLookTuWen fragmentlooktuwen;
	 	RelativeLayout  jianjie_parents_re;
	 	 RelativeLayout tuwen_re;
		boolean isChoose  =false;
		Tencent mTencent;
		String qqAPP_ID="YOUR_QQ_APP_ID";

		/**
		 * Only the exact text "true" shows the share button. initid reads it, so onCreate must set
		 * it before calling initid.
		 */
		String IsShare="";
	 	
		int h;
		private int index;
		int titley;
		int shangjia_liy;
		/**
		 * GridAdapter draws these by position and does not use each entry's imgId, so this array
		 * needs at least as many icons as list has entries (three).
		 */
		int[] idArray = { R.drawable.friend, R.drawable.wc,
			R.drawable.qq};
		 String addresid="";
		 String ShoppingType="0";
		/**
		 * Receives results both from the QQ share flow and from the screen started with GET_CODE.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
		                Intent data) {
		    super.onActivityResult(requestCode, resultCode, data);
		    // Hands the result to the Tencent SDK so a QQ share started from onClickShare reports
		    // to a BaseUiListener.
		    Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
		    // A result with no data intent is ignored, so an earlier address choice stays in
		    // place.
		    if(requestCode==GET_CODE&&data!=null){
		    	addresid=data.getStringExtra("addresid");
		    	addres_txt.setText(data.getStringExtra("addres"));
		    }
		}
		  
	 	/**
	 	 * Product image from the image loader's completion callback. It stays null until that
	 	 * callback runs, and the WeChat thumbnail is built from it.
	 	 */
	 	Bitmap bitmap;
		 @Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				myThreedPool = User.getInstance().getMyThreedPool();
				// The dialog is shown before the details request and closed when any response
				// arrives (iHttpResult) or the request fails (handler case 6).
				myProgressDialog = new MyProgressDialog(this);// 进度条
				myProgressDialog.show();
				setContentView(R.layout.activity_convert);
				if (getIntent().hasExtra("pId")) {
					// Without a "pId" extra, id stays null and the details request is sent with
					// null.
					id = getIntent().getStringExtra("pId");
				}
				if (getIntent().hasExtra("IsShare")) {
					IsShare = getIntent().getStringExtra("IsShare");
				}
				if (getIntent().hasExtra("act_id")) {
					act_id = getIntent().getStringExtra("act_id");
				}

				dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				fm = getSupportFragmentManager();
				initid();
				intiShare();
				getdata();
			}
		
		 
		  
		/**
		 * Reached only from grid position 2, after the click listener has checked that detailed is
		 * set. It builds the QQ share bundle from the goods name, description, page link and
		 * image, and a fresh Tencent instance is created on each call. On success BaseUiListener
		 * requests the share reward.
		 */
		private void onClickShare(){
			 mTencent = Tencent.createInstance(qqAPP_ID,ConvertActivity.this);
			 final Bundle params = new Bundle();    
			 	
		    	params.putInt("req_type", 1);    
		    	params.putString("title",detailed.getGoods_name()); 
		    	params.putString("summary",detailed.getGoods_description());    
		    	params.putString("targetUrl","http://www.shop.example/index.php?act=goods&op=detail&goods_id="+detailed.getGoods_id()); 
		    	params.putString("imageUrl",detailed.getGoods_pic());    
		    	params.putString("appName","示例商城");
		    	
		    	mTencent.shareToQQ(ConvertActivity.this, params,  new BaseUiListener());  
		}
		 /**
		  * Builds the three share entries in a fixed order and creates the popup that holds
		  * share_grid. The grid gets its adapter only when the share button is tapped.
		  */
		 private void intiShare() {
			 list = new ArrayList<ShareEntity>();
			 ShareEntity shareEntityp = new ShareEntity();
			 shareEntityp.imgId = R.drawable.ic_launcher;
			 shareEntityp.name = "朋友圈";
			 list.add(shareEntityp);
			 ShareEntity shareEntityw = new ShareEntity();
			 shareEntityw.imgId = R.drawable.ic_launcher;
			 shareEntityw.name = "微信好友";
			 list.add(shareEntityw);
			 ShareEntity shareEntityq = new ShareEntity();
			 shareEntityq.imgId = R.drawable.ic_launcher;
			 shareEntityq.name = "QQ";
			 list.add(shareEntityq);
				// The popup is inflated once here, and the same instance is shown and dismissed on
				// each share tap.
				allPopuWindow = new AllPopuWindow(ConvertActivity.this,
						R.layout.share_layout);
				share_grid = (GridView) allPopuWindow.getinfrate()
						.findViewById(R.id.share_grid);
				weChatShare  = new WeChatShare(ConvertActivity.this);
				back_re= (RelativeLayout) findViewById(R.id.back_re);
				share_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions follow the order entries are added to list above: 0 moments, 1
						// friend, 2 QQ. Nothing is shared before the details response; the
						// thumbnail is left out until the product image has loaded. The Session
						// values are what WXEntryActivity sends for the share points.
						if(detailed==null) return;
						// These session values are set before both the WeChat and the QQ paths
						// run, so every share carries the current user and goods ids.
						Session.getInstance().setsId(User.getInstance().getuId());
						Session.getInstance().setGoodIdOrStoreId(detailed.getGoods_id());
						Session.getInstance().setShareUrl("http://www.shop.example/index.php?act=goods&op=detail&goods_id="+detailed.getGoods_id());
						Session.getInstance().setStoreOrGoodsEnum("goods");
						switch (position) {
						case 0:
							// Before the product image has loaded, createBitmapThumbnail gets null
							// and returns null, so the share goes out without a thumbnail.
							weChatShare.setBitmap(createBitmapThumbnail(bitmap));
							weChatShare.setTitle(detailed.getGoods_name());
							weChatShare.setUrl("http://www.shop.example/index.php?act=goods&op=detail&goods_id="+detailed.getGoods_id());
							weChatShare.wechatShare("朋友圈");
							System.out.println("http://www.shop.example/index.php?act=goods&op=detail&goods_id="+detailed.getGoods_id());
							break;
						case 1:
							weChatShare.setBitmap(createBitmapThumbnail(bitmap));
							weChatShare.setTitle(detailed.getGoods_name());
							weChatShare.setUrl("http://www.shop.example/index.php?act=goods&op=detail&goods_id="+detailed.getGoods_id());
							weChatShare.wechatShare("微信好友");
							System.out.println("http://www.shop.example/index.php?act=goods&op=detail&goods_id="+detailed.getGoods_id());
							break;
						case 2:
							onClickShare();
							break;
						}
					}
				});
			}
		/**
		 * 生成缩略图
		 * 
		 * @param bitMap
		 * @return
		 */
		public Bitmap createBitmapThumbnail(Bitmap bitMap) {
			 	// Scales to exactly 99x99 and does not keep the aspect ratio. For example, a
			 	// 400x300 image gets factors 0.2475 and 0.33. No image yet gives no thumbnail.
			 	if (bitMap == null) return null;
			 	int width = bitMap.getWidth();  
	            int height = bitMap.getHeight();  
	            int newWidth = 99;  
	            int newHeight = 99; 
	            float scaleWidth =  ((float) newWidth) / width;  
	            float scaleHeight =  ((float) newHeight) / height;  
	            Matrix matrix = new Matrix();  
	            matrix.postScale(scaleWidth, scaleHeight);  
	            // filter=true smooths the scaled pixels. The result is a new bitmap, and the
	            // source is left unchanged.
	            return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
		}

		 /**
	     * 得到SD卡根目录
	     * 
	     * @return
	     */
	    private String getSdcardDir() {
	        // External storage counts as available only in the mounted state; read-only and all
	        // other states give null.
	        if (Environment.getExternalStorageState().equalsIgnoreCase(
	                Environment.MEDIA_MOUNTED)) {
	            return Environment.getExternalStorageDirectory().toString();
	        }
	        return null;
	    }
	    
	    /**
	     * 在SD卡上创建应用目录
	     * 
	     * @return
	     */
	    private boolean initDirs() {
	        // Also updates the field, so after a failed check mSDCardPath is null and no longer
	        // holds its default path.
	        mSDCardPath = getSdcardDir();
	        if (mSDCardPath == null) {
	            return false;
	        }
	        File f = new File(mSDCardPath, APP_FOLDER_NAME);
	        // Returns false only when storage is not mounted or mkdir throws; an existing folder
	        // counts as success.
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
	    /**
	     * Product id from the "pId" extra. It is used by the details, add-favorite and
	     * remove-favorite requests.
	     */
	    String id;
	    
	    
		private void getdata() {
			
			// The reply goes to iHttpResult, which turns it into handler message 0 or 6.
			Request.getGoodsDetailed(iHttpResult,id,act_id);//物品详情
			
		}

		/**
		 * Posts order-creation replies as message 1. Handler case 1 opens the payment screen when
		 * the reply's code is 1.
		 */
		IHttpResult iHttpResultOrder = new IHttpResult() {
			@Override
			public void gethttpresult(String jsonstring, int stucode) {
				Message message = new Message();
				message.what = 1;
				message.obj = jsonstring;
				LogUtil.e("CovertActivity createOrderjson ------ >" + jsonstring);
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
		 * Sends the add-favorite request for this product as type "goods". The reply goes to
		 * coletionresult and becomes message 4.
		 */
		public void addColection(){
			
			String member_id = "";
			if (User.getInstance().getuId() != null) {
				member_id = User.getInstance().getuId();
			} else {
				startActivity(new Intent(ConvertActivity.this, LoginActivity.class));
			}
			
			Request.getAddColection(coletionresult, member_id, "goods", id);
			
			
		}
		/**
		 * Mirror of addColection for removal. The reply goes to delectcoletionresult and becomes
		 * message 5.
		 */
		public void detelColection(){
			String member_id="";
			if(User.getInstance().getuId()!=null){
				member_id = User.getInstance().getuId();
			}else{
				startActivity(new Intent(ConvertActivity.this,LoginActivity.class));
			}
			Request.getDetelColection(delectcoletionresult, member_id, "goods", id);
		}
		IHttpResult coletionresult = new IHttpResult() {
			
			@Override
			public void timeoutNotification() {
				
			}
			
			@Override
			public void requestException(Exception e) {
				e.toString();
			}
			
			@Override
			public void gethttpresult(String jsonstring, int stucode) {
				// The body is trimmed before it is posted, so handler parses it without
				// surrounding whitespace.
				String json = jsonstring.trim();
				Message message = new Message();
				message.what = 4;
				LogUtil.e("CovertActivity Colectionjson ------ >" + json);
				message.obj = json;
				handler.sendMessage(message);
			}
		}; 
		IHttpResult delectcoletionresult = new IHttpResult() {
			
			@Override
			public void timeoutNotification() {
				
			}
			
			@Override
			public void requestException(Exception e) {
				e.toString();
			}
			
			@Override
			public void gethttpresult(String jsonstring, int stucode) {
				// Posted as message 5, which sets iscollection to 0 only when the reply's code is
				// 1.
				String json = jsonstring.trim();
				Message message = new Message();
				message.what = 5;
				LogUtil.e("CovertActivity detlColectionjson ------ >" + json);
				message.obj = json;
				handler.sendMessage(message);
			}
		};

		/**
		 * The share-reward reply is posted as message 2, which handler receives without changing
		 * the screen.
		 */
		IHttpResult addIntegralHttpResult = new IHttpResult() {

			@Override
			public void gethttpresult(String jsonstring, int stucode) {
				String json = jsonstring.trim();

				Message message = new Message();
				message.what = 2;
				LogUtil.e("CovertActivity sharedIntegraljson ------ >" + json);
				message.obj = json;
				handler.sendMessage(message);
			}

			@Override
			public void timeoutNotification() {

			}

			@Override
			public void requestException(Exception e) {

			}

		};

		IHttpResult iHttpResult = new IHttpResult() {

			@Override
			public void gethttpresult(String jsonstring, int stucode) {

				// The dialog shown in onCreate is closed on any reply, including one with a
				// failure code.
				myProgressDialog.dismis();
				String json = jsonstring.trim();
				Message message = new Message();
				message.what = 0;
				LogUtil.e("CovertActivity GoodsDetailjson ------ >" + json);
				message.obj = json;
				handler.sendMessage(message);
			}

			@Override
			public void timeoutNotification() {

			}

			@Override
			public void requestException(Exception e) {
				// Message 6 closes the progress dialog and shows a connection error toast.
				Message message = new Message();
				message.what = 6;
				handler.sendMessage(message);
			}
		};

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			if (hasFocus) {
				if (isfirst == 0) {

					parents1_li.getLocationInWindow(positionbuttom); 
					toplayout_li.getLocationInWindow(positiontop);

					// Index 1 of the location array is the y coordinate in window pixels. onScroll
					// compares its threshold against these two values.
					shangjia_liy = positionbuttom[1];
					titley = positiontop[1];
					
				}
				isfirst++;
			}
		}

		/**
		 * getLocationInWindow fills index 0 with x and index 1 with y.
		 */
		int[] positiontop = new int[2];// 主布局
		int[] positionbuttom = new int[2];// 底部布局


		 
		Animation animation = null;
		int jifen = 1;
		/**
		 * Serves both shareToQQ and onActivityResultData. A completed share shows a toast and
		 * requests the reward before doComplete runs.
		 */
		private class BaseUiListener implements IUiListener {  
		    
		    @Override    
		    public void onComplete(Object response) { 
		    	System.out.println("QQ分享成功");
		    			Toast.makeText(ConvertActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		    		addIntegral();//获取分享成功
		        // The SDK response is cast to JSONObject, and doComplete only logs.
		        doComplete((JSONObject)response);    
		    }    
		  
		    protected  void doComplete(JSONObject values) { 
		    	System.out.println("QQ分享有回应");
		    }    
		  
		    @Override    
		    public void onError(UiError e) {  
		        System.out.println("分享错误"+e.errorMessage+e.errorCode);  
		    }    
		  
		    @Override    
		    public void onCancel() {    
		    	System.out.println("分享取消");
		    }    
		}   
		/**
		 * Runs only after a completed QQ share, which starts only when detailed is set, so the
		 * goods id is available. The reward request passes the goods id and "1", and the reply
		 * goes to addIntegralHttpResult.
		 */
		private void addIntegral() {
			String memberid = "";
			if (User.getInstance().getuId() != null) {
				memberid = User.getInstance().getuId();
			} else {
				startActivity(new Intent(ConvertActivity.this,
						LoginActivity.class));
			}
			Request.getSharedIntegral(addIntegralHttpResult, memberid, detailed
					.getGoods_id() + "", "1");

		}

	    

	    @Override
	    public void onScroll(int scrollY) {
	    	// 滚动超过商家栏位置时将其固定到顶部布局，否则放回原位
	        if(scrollY>=shangjia_liy-titley+70){
	        	// The parent check makes repeated scroll events a no-op, so the view is never
	        	// added to a layout while it still has a parent.
	        	if(shangjia_li.getParent()==parents1_li){
		        	parents1_li= (LinearLayout) shangjia_li.getParent();  
		        	parents1_li.removeView(shangjia_li);  
		        	toplayout_li.addView(shangjia_li); 
	       		}
	        	
	        }else{
	        	if(shangjia_li.getParent()==toplayout_li){
		        	toplayout_li= (LinearLayout) shangjia_li.getParent();  
		        	toplayout_li.removeView(shangjia_li);  
		        	parents1_li.addView(shangjia_li);
	        	}
	    	}  
		}

		private void initid(){
			collect_re=	(RelativeLayout) findViewById(R.id.collect_re);//收藏上级四个按钮收藏一个
			share_re=	(RelativeLayout) findViewById(R.id.share_re);//分享上级四个按钮分享一个
			convert_now_txt=	(TextView) findViewById(R.id.convert_now_txt);
			timeintro_txt = (TextView) findViewById(R.id.timeintro_txt);
			youxianqi_txt = (TextView) findViewById(R.id.youxianqi_txt);
			activitytime_txt = (TextView) findViewById(R.id.activitytime_txt);
			activitytime_linear = (LinearLayout) findViewById(R.id.activitytime_linear);
			// An alpha of 100 out of 255 makes the activity-time strip's background partly
			// transparent.
			activitytime_linear.getBackground().setAlpha(100);
			rating_txt = (TextView) findViewById(R.id.rating_txt);
			ratingBar = (RatingBar) findViewById(R.id.ratingBar);
			yipingjia_txt = (TextView) findViewById(R.id.yipingjia_txt);
			collect_img = (ImageView) findViewById(R.id.collect_img);
			call_img = (ImageView) findViewById(R.id.convert_call_img);
			come_instore_txt=	(TextView) findViewById(R.id.come_instore_txt);
			sumjifen_txt = (TextView)findViewById(R.id.jifen_txt);		
			storeadress_txt	= (TextView)findViewById(R.id.storeadress_txt);		
			btime_txt= (TextView)findViewById(R.id.btime_txt);//商家服务时间
			timeintro_txt= (TextView)findViewById(R.id.timeintro_txt);//使用时间
			GoodsOrder_txt = (TextView)findViewById(R.id.GoodsOrder_txt);//预约须知
			GoodsRegulation_txt = (TextView)findViewById(R.id.GoodsRegulation_txt);//使用规则
			
			parents1_li= (LinearLayout) findViewById(R.id.parents1_li);
			parent_li = (LinearLayout) findViewById(R.id.parent_li);//扩展布局的父布局
			
			title_re = (RelativeLayout)findViewById(R.id.title_re);//主布局
			
			
			shangjia_li = (RelativeLayout) findViewById(R.id.shangjia_li);
			toplayout_li = (LinearLayout) findViewById(R.id.toplayout_li);
			
			myScrollView = (MyScrollView) findViewById(R.id.scrollView);
			myScrollView.setOnScrollListener(this);
			title_reLayout = (RelativeLayout) findViewById(R.id.title);

			// One listener serves every clickable view here, and onClick tells them apart by view
			// id.
			ClickLisener clickLisener = new ClickLisener();

			copy_re = (RelativeLayout) findViewById(R.id.copy_re);//复制连接
			copy_re.setOnClickListener(clickLisener);
			collect_re.setOnClickListener(clickLisener);
			come_instore_txt.setOnClickListener(clickLisener);
			call_img.setOnClickListener(clickLisener);
			
			choice_check = (CheckBox) findViewById(R.id.choice_check);
			
			yuyue_txt = (TextView) findViewById(R.id.yuyue_txt);//预约
			storename_txt=  (TextView) findViewById(R.id.storename_txt);
			qita_txt = (TextView) findViewById(R.id.qita_txt);//其他信息
			shiyong_txt = (TextView) findViewById(R.id.shiyong_txt);//使用信息
			
			discuss_re= (RelativeLayout) findViewById(R.id.discuss_re );//点评按钮
			discuss_re.setOnClickListener(clickLisener);
			discuss_txt = (TextView)findViewById(R.id.yipingjia_txt);
			
			tuwen_re= (RelativeLayout) findViewById(R.id.tuwen_re );//图文详情
			tuwen_re.setOnClickListener(clickLisener);
			share_re.setOnClickListener(clickLisener);
			orderjifen_txt = (TextView) findViewById(R.id.fen_txt);
			
			productname_txt = (TextView) findViewById(R.id.name_txt);
			
			map_re  = (RelativeLayout) findViewById(R.id.positicon_re);//商家地图点击
			map_re.setOnClickListener(clickLisener);
			
			back_re= (RelativeLayout) findViewById(R.id.back_re);
			back_re.setOnClickListener(clickLisener);
			img = (ImageView) findViewById(R.id.img);
			name_txt = (TextView) findViewById(R.id.name_txt);
			brief_introduction_txt = (TextView) findViewById(R.id.brief_introduction_txt);
			yishou_txt = (TextView) findViewById(R.id.yishou_txt);
			rmb_txt = (TextView) findViewById(R.id.rmb_txt);
			fen_txt = (TextView) findViewById(R.id.fen_txt);
			title_txt = (TextView) findViewById(R.id.title_txt);
			comfirm_re= (RelativeLayout) findViewById(R.id.comfirm_re);
			buy_re= (RelativeLayout) findViewById(R.id.buy_re);
			convert_now_txt.setOnClickListener(clickLisener);
		
			cursor = (ImageView) findViewById(R.id.cursor);
			// IsShare starts as "", so this comparison never sees null.
			if(IsShare.equals("true")){
				share_re.setVisibility(View.VISIBLE);
			}else{
				share_re.setVisibility(View.GONE);
			}
			txtList.add(look_txt);//商品介绍
			txtList.add(discuss_txt);//评论
			
		}
		
		/**
		 * The favorite, share and order actions first send a user with no id to LoginActivity. The
		 * other actions use data from the details reply.
		 */
		class ClickLisener implements View.OnClickListener{			
			  
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_re:
					finish();
					break;
				case R.id.collect_re:
					if(User.getInstance().getuId()==null||User.getInstance().getuId().equals("")){
						Intent intent =new Intent(ConvertActivity.this,LoginActivity.class);
						startActivity(intent);
					}else{
						// iscollection chooses between adding and removing the favorite. Value 2
						// falls through and sends nothing.
						if(iscollection==0){
							addColection();
						}else if(iscollection==1){
							detelColection();
						}
					}
					break;
				case R.id.share_re:
					if(User.getInstance().getuId()==null||User.getInstance().getuId().equals("")){
						startActivity(new Intent(ConvertActivity.this, LoginActivity.class));
					}else{
						if (gridAdapter == null) {
							gridAdapter = new GridAdapter();
						}
						share_grid.setAdapter(gridAdapter);
						gridAdapter.notifyDataSetChanged();
						
						// Tapping share while the popup is open closes it instead of showing it
						// again.
						if (allPopuWindow.getPopupWindow().isShowing()) {
							allPopuWindow.getPopupWindow().dismiss();
							return ;
						}
						allPopuWindow.getPopupWindow().showAtLocation(
								convert_now_txt, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0 ,0 );
					}
					break;
				case R.id.positicon_re://点击商家地图
					// detailed is set only by a successful details response. The map, store, call
					// and graphic-details actions do nothing until it has arrived.
					if(detailed==null) break;
					Intent intent=new Intent(ConvertActivity.this,MapActivity.class);
					// The coordinates come from the store in goodsDetails, which is set together
					// with detailed.
					intent.putExtra("lat",  goodsDetails.getData().getStore().getLatitude());
					intent.putExtra("lng", goodsDetails.getData().getStore().getLongitude());
					startActivity(intent);
					break;
				case R.id.copy_re://点击复制连接
			        if(detailed!=null){
					    ClipboardManager copy = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
					    // Copies the same goods page link that the share actions use.
					    copy.setText("http://www.shop.example/index.php?act=goods&op=detail&goods_id="+detailed.getGoods_id());
					
					    Toast.makeText(ConvertActivity.this, "已经复制链接到剪切板", Toast.LENGTH_SHORT).show();

			        }
					break;
				case R.id.convert_now_txt:
					if(User.getInstance().getuId()==null||User.getInstance().getuId().equals("")){
						Intent Loginintent=new Intent(ConvertActivity.this,LoginActivity.class);
						startActivity(Loginintent);
					}else{
						// With no details loaded yet, the tap does nothing for a logged-in user.
						if(detailed!=null){
						Intent intentg=new Intent(ConvertActivity.this,ConfirmorderActivity.class);//确认订单界面
						Bundle bundleg = new Bundle();
						intentg.putExtra("act_id", act_id);
						// detailed goes to the confirm-order screen as a Serializable, together
						// with act_id and activitytype.
						bundleg.putSerializable("detailed", detailed);
						intentg.putExtra("activitytype", activitytype);
						intentg.putExtras(bundleg);
						startActivity(intentg);
						}
					}
					break;
				
					case R.id.come_instore_txt:
						if(detailed==null) break;
						Intent intent1=new Intent(ConvertActivity.this, SellerDetailsActivity.class);	//获取商家
						  Bundle bundle=new Bundle();
						  bundle.putSerializable("storeId",goodsDetails.getData().getStore().getStore_id()+"");
						  intent1.putExtras(bundle);
					      startActivity(intent1);
						break;
					
				case R.id.convert_call_img:
					if(detailed==null) break;
					// A store without a telephone number gets a toast. Otherwise the call starts
					// only after the user confirms in the dialog.
					if(goodsDetails.getData().getStore().getTelephone()!=null){
						new AlertDialog.Builder(ConvertActivity.this).setTitle("提示").setMessage("确定拨打商家电话？")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_CALL dials right away, without going through the dialer,
								// and needs the phone call permission.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+goodsDetails.getData().getStore().getTelephone()));
								startActivity(intent);
							}
						}).setNegativeButton("取消", null).show();
					}else{
						Toast.makeText(ConvertActivity.this, "该商家没有提供电话", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.tuwen_re:
					if(detailed==null) break;
					Intent intentTuwen =new Intent(ConvertActivity.this, TuwenActivity.class);
					intentTuwen.putExtra("goodId", detailed.getGoods_id()+"");
					startActivity(intentTuwen);
					break;
					
				case R.id.discuss_re:
					// Passes the whole detailed object to the comment screen, while the
					// graphic-details screen gets only the goods id as text.
					if(detailed!=null){
					Intent intentDiscuss =new Intent(ConvertActivity.this, DiscussActivity.class);//评价
					Bundle bundDiscuss=new Bundle();
					bundDiscuss.putSerializable("detailed", detailed);
					intentDiscuss.putExtras(bundDiscuss);
					startActivity(intentDiscuss);
					}
					break;
					default:
					break;
				}
			}
		}

		/**
		 * One cell per share entry. Recycled cells are reused, and the icon and label are reset
		 * each time.
		 */
		class GridAdapter extends BaseAdapter {
			TextView name_txt;
			ImageView share_img;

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
				// All items return id 0; the click listener uses position.
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ShareEntity item = list.get(position);
				if (convertView == null) {
					convertView = LayoutInflater.from(ConvertActivity.this).inflate(
							R.layout.sharegridview_item, null);
				}
				share_img = (ImageView) convertView
						.findViewById(R.id.share_img);
				name_txt = (TextView) convertView.findViewById(R.id.name_txt);
				// The icon is looked up by position in idArray, so cell 0 gets the first icon.
				share_img.setBackgroundResource(idArray[position]);
				name_txt.setText(item.name);
				return convertView;
			}

		}

		
		
		
		/**
		 * Holds one share target's label; the grid reads its name and icons come from idArray.
		 */
		class ShareEntity {
			int imgId;
			String name = "";
		}

		/**
		 * Message codes: 0 goods detail, 1 order creation, 2 share reward (no UI change), 3 share
		 * templates, 4 add favorite, 5 remove favorite, 6 goods detail request failed.
		 */
		Handler handler = new Handler() {
			
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				// Handles every response code on the handler's thread, which is the one that
				// created the activity.
				switch (msg.what) {
				
				case 0:
					String jsString = msg.obj.toString();
					goodsDetails = GsonUtils.GsonToBean(jsString,
							GoodsDetails.class);

					// Nothing on the page is filled unless the response code is 1 (a body that is
					// not JSON gives no goodsDetails). detailed stays null otherwise, and the
					// actions that check it do nothing.
					if (goodsDetails != null && goodsDetails.getCode() == 1) {

						// goods holds the product fields the rest of this case and the click
						// actions read, and store holds the seller fields.
						detailed = goodsDetails.getData().getGoods();//商品详情

							Date_U date_U =new Date_U();
						  String starttime=date_U.times(detailed.getStart_time());//开始日期
		                  String  endtimeString=date_U.times(detailed.getEnd_time());//结束日期
		                  
		                  // The favorite state is known only for a logged-in user. Otherwise the
		                  // icon shows unfavorited, and iscollection keeps its earlier value.
		                  if(User.getInstance().getuId()!=null&&
		                			!User.getInstance().getuId().equals("")){
		                	  if (detailed.getIsCollect() == 1) {// 收藏的图标是否被选中1 true 0false
									collect_img.setBackgroundResource(R.drawable.ic_nav_hlstar);
									iscollection=1;
							}else{
								iscollection=0;
								collect_img.setBackgroundResource(R.drawable.ic_collection);
							}
		                }else{
		                	collect_img.setBackgroundResource(R.drawable.ic_collection);
		                }
						// An "activityType" extra switches the page to the activity layout. Only
						// for "霸王餐" does the order button change, to a zero-points label while
						// stock lasts and a sold-out label at zero stock.
						if(getIntent().hasExtra("activityType")){
							activitytime_linear.setVisibility(View.VISIBLE);
							timeintro_txt.setVisibility(View.GONE);
							youxianqi_txt.setVisibility(View.GONE);
							if(getIntent().getStringExtra("activityType").equals("霸王餐")){
								if(detailed.getGoods_storage()>0){
									convert_now_txt.setText("0积分/兑");
								}else{
									convert_now_txt.setText("抢光了");
								}
							}
						}else{
							activitytime_linear.setVisibility(View.GONE);
							timeintro_txt.setVisibility(View.VISIBLE);
							youxianqi_txt.setVisibility(View.VISIBLE);
							// In the normal layout, stock of zero or less replaces the button text
							// with an out-of-stock label; positive stock keeps the layout's text.
							if(detailed.getGoods_storage()<=0){
								convert_now_txt.setText("库存不足");
							}
						}
						// For an activity other than "霸王餐", neither price text is set here.
						if(getIntent().hasExtra("activityType")){
							activitytype = getIntent().getStringExtra("activityType");
							if(getIntent().getStringExtra("activityType").equals("霸王餐")){
								rmb_txt.setText(detailed.getGoods_points() + "积分");
							}
						}else{
						fen_txt.setText(detailed.getGoods_points() + "积分");
						rmb_txt.setText("￥" + detailed.getGoods_price());
						}
						activitytime_txt.setText("活动数量:"+detailed.getGoods_salenum()+"       "+"活动时间    "+starttime+"  -  "+endtimeString+"("+goodsDetails.getData().getGoods().getAct_type()+")");
						// "#.0" gives one decimal with no forced integer digit and half-even
						// rounding, with a point in every locale. For example, 3.46 gives "3.5"
						// and 0.5 gives ".5", which Float.parseFloat still reads as 0.5. Zero is
						// handled separately because it would format as ".0".
						if (detailed.getGrade() != 0) {
							DecimalFormat decimalFormat = new DecimalFormat(
									"#.0", new DecimalFormatSymbols(Locale.US));
							String grade = decimalFormat.format(detailed
									.getGrade());
							rating_txt.setText(grade + "分");
							ratingBar.setRating(Float.parseFloat(grade));
						} else {
							rating_txt.setText("0.0分");
							ratingBar.setRating((float) 0.0);
						}
						
						 // These views are looked up again here. GoodsOthers_txt is assigned only
						 // here, so it is null before the first successful details reply.
						 btime_txt= (TextView) findViewById(R.id.btime_txt);//商家服务时间
							storeadress_txt	= (TextView)findViewById(R.id.storeadress_txt);
							timeintro_txt= (TextView)findViewById(R.id.timeintro_txt);//使用时间
							GoodsOrder_txt = (TextView)findViewById(R.id.GoodsOrder_txt);//预约须知
							GoodsRegulation_txt = (TextView)findViewById(R.id.GoodsRegulation_txt);//使用规则
							GoodsOthers_txt = (TextView) findViewById(R.id.GoodsOthers_txt);//其他信息
							
							
							btime_txt.setText(goodsDetails.getData().getStore().getBusiness_hour());//营业时间
							String address=goodsDetails.getData().getStore().getStore_all_address();
							storeadress_txt.setText(address);
							
							// A null or empty notes field hides its section heading and leaves the
							// body text unset.
							if(detailed.getGoods_order()!=null&&!detailed.getGoods_order().equals("")){
							GoodsOrder_txt.setText(detailed.getGoods_order());//预约须知
							}else{
								yuyue_txt.setVisibility(View.GONE);
							}
							if(detailed.getGoods_regulations()!=null&&!detailed.getGoods_regulations().equals("")){
							// '#' characters are removed from the rules and other-info text before
							// display.
							GoodsRegulation_txt.setText(detailed.getGoods_regulations().replace("#",""));//使用规则
							}else{
								shiyong_txt.setVisibility(View.GONE);
							}
							if(detailed.getGoods_others()!=null&&!detailed.getGoods_others().equals("")){
							GoodsOthers_txt.setText(detailed.getGoods_others().replace("#",""));//其他
							}else{
								qita_txt.setVisibility(View.GONE);
							}
							timeintro_txt.setText(starttime+"  -  "+endtimeString);//使用时间
						name_txt.setText(detailed.getGoods_name());
						brief_introduction_txt.setText(detailed
								.getGoods_description().replace("\n", " "));
						yishou_txt.setText("已售"+detailed.getGoods_salenum());
						productname_txt.setText(detailed.getGoods_name());
						discuss_txt.setText("已有("+detailed.getComment_sum()+")个人评价");//评论个数

						storename_txt.setText(goodsDetails.getData().getStore().getStore_name());//商家名字
						
						// Loads the product image into img asynchronously. Only the completion
						// callback does anything, storing the image for WeChat thumbnails.
						ImageLoader.getInstance().displayImage(
								detailed.getGoods_pic(), img,
								new ImageLoadingListener() {//获取商品图片

									@Override
									public void onLoadingStarted(String s,
											View view) {

									}

									@Override
									public void onLoadingFailed(String s,
											View view, FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(String s,
											View view, Bitmap bitmap1) {
										// The loaded image is stored in bitmap for the WeChat
										// thumbnail. Until this runs, bitmap is null.
										bitmap=bitmap1;
									}

									@Override
									public void onLoadingCancelled(String s,
											View view) {

									}
								});
					}
					break;
					case 1://支付
						
						String orderString = msg.obj.toString();
						// A reply code of 1 opens PayActivity with the parsed order and
						// activitytype. Any other code shows the server's message.
						Order order = GsonUtils.GsonToBean(orderString, Order.class);
						if (order.getCode() == 1) {
							Bundle bundle2 = new Bundle();
							bundle2.putSerializable("order", order);
							Intent intent1 = new Intent(ConvertActivity.this, PayActivity.class);
							intent1.putExtras(bundle2);
							intent1.putExtra("activitytype", activitytype);
							startActivity(intent1);// 跳转到支付页面
						} else {
							Toast.makeText(ConvertActivity.this, order.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 2:
						break;
					case 3://获取模板
						// The template list is cleared first, so a reply without "data" or a JSON
						// error leaves it empty and title unchanged.
						TempletList.clear();
						try {
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							if(jsonObject.has("data")){
								JSONObject jsonObject1 = new JSONObject(jsonObject.optString("data"));
								JSONArray jsonArray =jsonObject1.getJSONArray("items");
								for (int i = 0; i < jsonArray.length(); i++) {
									Templet templet = new Templet(jsonArray.getJSONObject(i));
									TempletList.add(templet);
								}
								// title is sized to the new list and filled in the same order, one
								// title per template.
								title = new String[TempletList.size()];
								for(int i=0;i< TempletList.size();i++){
									title[i] = TempletList.get(i).getTitle();
								}
							}
							                  
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					break;
					case 4://收藏
					try {
						// A reply with code 1 marks the goods favorited and lights the star. Any
						// other code sets the state to 0, and a reply with no code changes
						// nothing.
						JSONObject JsonObject = new JSONObject(msg.obj.toString());
						if(JsonObject.has("code")){
							int code = JsonObject.getInt("code");
							if(code==1){
								iscollection=1;
								 Toast.makeText(ConvertActivity.this,"收藏成功", Toast.LENGTH_SHORT).show();
								collect_img.setBackgroundResource(R.drawable.ic_nav_hlstar);
							}else{
								iscollection=0;
								Toast.makeText(ConvertActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
						break;
					case 5:
					try {
						// Mirror of case 4: code 1 clears the favorite and restores the plain
						// icon, and any other code keeps the state at 1.
						JSONObject JsonObject = new JSONObject(msg.obj.toString());
						if(JsonObject.has("code")){
							int code = JsonObject.getInt("code");
							if(code==1){
								iscollection=0;
									Toast.makeText(ConvertActivity.this,"已经删除收藏", Toast.LENGTH_SHORT).show();
									collect_img.setBackgroundResource(R.drawable.ic_collection);
							}else{
								iscollection=1;
									Toast.makeText(ConvertActivity.this, "删除收藏失败", Toast.LENGTH_SHORT).show();
								}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
					case 6://详情请求失败
						// The matching close for the dialog shown in onCreate when the details
						// request throws.
						myProgressDialog.dismis();
						Toast.makeText(ConvertActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
					break;

				}
			}

		};

}

/*
 * Shows the user's orders as four swipeable fragment pages (all, unpaid, unconsumed, unevaluated)
 * under four text tabs, with a cursor image that slides beneath the selected tab. onCreate reads
 * an optional starting tab from the intent, intdata measures the screen and wires the tabs, then
 * InitViewPager builds the pages and selects the start page. After that, page changes from swiping
 * or tab clicks go through onPageSelected. It recolors the tabs, reloads the chosen page's data
 * and animates the cursor from the old tab, whose position is kept in index.
 */
package com.tallalia.integralmall.main.me.orders;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.MyFragmentPagerAdapter;
import com.tallalia.integralmall.main.me.orders.fragment.FragmentAll;
import com.tallalia.integralmall.main.me.orders.fragment.FragmentNoEvaluate;
import com.tallalia.integralmall.main.me.orders.fragment.FragmentNoExpend;
import com.tallalia.integralmall.main.me.orders.fragment.FragmentNotPay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单  .
 * 
 */
public class MyordersActivity extends FragmentActivity{
	RelativeLayout back_re;
	  private ImageView image;
	ViewPager mPager;// 页卡内容
	private List<TextView> txtlist ;
	TextView all_txt,nopayed_txt,noconsume_txt,no_evaluate_txt;//全部、未付款、未消费、未评价
	TextView ok_txt,finish_txt,canceled_txt ;//已确认、已完成、已取消
	private ArrayList<Fragment> fragmentList;
	private ImageView cursor;// 动画图片	
	/**
	 * Width of one tab slot, a quarter of the screen; tab k's cursor sits at k times this, e.g.
	 * 1080 px wide gives 270, so tab 3 is at 810.
	 */
	private int a_img_w;// 动画图片宽度
	private int currIndex;// 当前页卡编号
	private int bmpW;// 横线图片宽度
	private int offset;// 动画图片偏移量
	private int ac_w ;
	/**
	 * Reused across selections; stays null at startup unless the start tab is 1 to 3.
	 */
	Animation animation = null;
	FragmentAll fragmentAll ;//全部
	FragmentNotPay fragmentNotPay ;//未付款
	public FragmentNoExpend fragmentNoExpend ;//未消费
	FragmentNoEvaluate fragmentNoEvaluate;//未评价
	/**
	 * Position of the currently selected tab, used as the start point of the next cursor slide.
	 */
	private  int index = 0;
	private int oldId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created before intdata runs, because intdata fills it.
		txtlist = new ArrayList<TextView>();
		setContentView(R.layout.activity_myorders);
		// Without the extra, index stays 0 and the "all" page is shown.
		if (getIntent().hasExtra("index")) {
			index = getIntent().getIntExtra("index", 0);
		}
		// Must run before InitViewPager, which reads txtlist and a_img_w.
		intdata();
		InitViewPager(); 
		
	}
	private void intdata(){
		TxListener txlistener = new TxListener();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		ac_w = metric.widthPixels;
		a_img_w = ac_w/4;
		
		cursor = (ImageView) findViewById(R.id.cursor);
		nopayed_txt = (TextView) findViewById(R.id.nopayed_txt);
		no_evaluate_txt = (TextView) findViewById(R.id.no_evaluate_txt);
		noconsume_txt = (TextView) findViewById(R.id.noconsume_txt);
		
		back_re = (RelativeLayout) findViewById(R.id.back_re);
		back_re.setOnClickListener(new ImgListenr());
		
		all_txt = (TextView) findViewById(R.id.all_txt);
		all_txt.setTextColor(getResources().getColor(R.color.blu));
		
		nopayed_txt.setOnClickListener(txlistener);
		no_evaluate_txt.setOnClickListener(txlistener);
		all_txt.setOnClickListener(txlistener);
		noconsume_txt.setOnClickListener(txlistener);
		
		
		// List order matches the page order added in InitViewPager, so list position i is page i.
		txtlist.add(all_txt);txtlist.add(nopayed_txt);txtlist.add(noconsume_txt);txtlist.add(no_evaluate_txt);
		
		
	}
	
	 public void InitViewPager() {
			mPager = (ViewPager) findViewById(R.id.vPager);
			if (fragmentList == null) {
				fragmentList = new ArrayList<Fragment>();
			}
			if(fragmentNotPay==null){
				fragmentNotPay = new FragmentNotPay(MyordersActivity.this);
				fragmentNoExpend =new FragmentNoExpend();
				fragmentAll =new FragmentAll(MyordersActivity.this);
				fragmentNoEvaluate =new FragmentNoEvaluate();
			}		
			// The add order fixes each page's position: 0 all, 1 unpaid, 2 unconsumed, 3
			// unevaluated.
			fragmentList.add(fragmentAll);
			fragmentList.add(fragmentNotPay);
			fragmentList.add(fragmentNoExpend);
			fragmentList.add(fragmentNoEvaluate);
			mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
			// The page-change listener is only registered at the end of this method, so this
			// initial selection gets no callback; tab colors and the cursor slide are applied by
			// hand here instead.
			if(getIntent().hasExtra("index")){
				mPager.setCurrentItem(index);//这样子选按钮没有动画效果
				for(int i=0;i<txtlist.size();i++){//这个是个itxt颜色改变效果.
					if(i == index){
						txtlist.get(i).setTextColor(getResources().getColor(R.color.redyellow));
					}else {
						txtlist.get(i).setTextColor(getResources().getColor(R.color.blak));
					}
				
				}
				//这个是按钮的动画效果
				if(index == 1){
					 mPager.setCurrentItem(1);
					   animation = new TranslateAnimation(0, a_img_w, 0, 0);
					   	index=1;
				}else if(index == 2){
					mPager.setCurrentItem(2); 
				    animation = new TranslateAnimation(0,a_img_w*2,0,0);
				   	index=2;
				}else if(index == 3){
					 mPager.setCurrentItem(3); 
					   animation = new TranslateAnimation(0, a_img_w*3, 0, 0);
					   index=3;
				}
				   
				// 第一页时光标无需移动
				if(animation != null){
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(200);
					cursor.startAnimation(animation);//这个是按钮的动画效果
				}
			}else{
				mPager.setCurrentItem(0);
			}
			
			
			// Registered last so that later swipes and tab clicks refresh data and move the
			// cursor.
			mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		}
	/**
	 * 页卡切换监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		// 移动过程（从该页面开始滑动）
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 页面切换后结束切换前调用（arg0切入页面）
		@Override
		public void onPageSelected(int arg0) {
			for(int i=0;i<txtlist.size();i++){//这个是个itxt颜色改变效果.
				if(i == arg0){
					txtlist.get(i).setTextColor(getResources().getColor(R.color.redyellow));
				}else {
					txtlist.get(i).setTextColor(getResources().getColor(R.color.blak));
				}
			
			}
			
			// Each branch reloads the chosen page from its first page, then builds a slide from
			// the old tab's offset to the new one. For example, going from tab 3 to 0 with a 270
			// px slot slides from 810 to 0.
			if(arg0 == 0){
				fragmentAll.funtion = "刷新";
				fragmentAll.pIndex = 1;
				fragmentAll.getData();
				
					if(index ==1){
						animation = new TranslateAnimation(a_img_w,0, 0, 0);
					}else if(index == 2){
						animation = new TranslateAnimation(a_img_w*2,0, 0, 0);
					}else if(index == 3){
						animation = new TranslateAnimation(a_img_w*3,0, 0, 0);
					}
				index =0;
				
			}else if(arg0 == 1){//未付款
				fragmentNotPay.funtion = "刷新";
				fragmentNotPay.pIndex = 1;
				fragmentNotPay.getData();
				

					if(index ==0){
						animation = new TranslateAnimation(0,a_img_w, 0, 0);
				   	}else if(index == 2){
				   		animation = new TranslateAnimation(a_img_w*2,a_img_w, 0, 0);
				   	}else if(index == 3){
				   		animation = new TranslateAnimation(a_img_w*3,a_img_w, 0, 0);
				   	}
			
               index =1;
			}else if(arg0 == 2){//未消费
				
				// The unconsumed page is only reloaded once its list view exists.
				if(fragmentNoExpend.orderListview!=null){
					fragmentNoExpend.funtion = "刷新";
					fragmentNoExpend.pIndex = 1;
					fragmentNoExpend.getorder();
				}
				
				
					if(index ==0){
						animation = new TranslateAnimation(0,a_img_w*2, 0, 0);
					}else if(index == 1){
						animation = new TranslateAnimation(a_img_w, a_img_w*2, 0, 0);
					}else if(index == 3){
						animation = new TranslateAnimation(a_img_w*3,a_img_w*2, 0, 0);
					}
				index =2;
			}else if(arg0 == 3){//未评价
				
					if(index ==0){
						animation = new TranslateAnimation(0,a_img_w*3, 0, 0);
					}else if(index == 1){
						animation = new TranslateAnimation(a_img_w,a_img_w*3, 0, 0);
					}else if(index == 2){
						animation = new TranslateAnimation(a_img_w*2,a_img_w*3, 0, 0);
					}
				index =3;
			}

			
			// Fill-after keeps the cursor drawn at the end offset without moving the view itself.
			// That is why each slide's start is computed from index rather than read from the
			// cursor.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			cursor.startAnimation(animation);
		}

		// 页面状态改变（arg0 the new scroll state）
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}
	
	/**
	 * 图片点击监听
	 */
	public class ImgListenr implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Only the back area uses this listener; it closes the screen.
			switch (v.getId()) {
			case R.id.back_re: {
			  MyordersActivity.this.finish();
			}
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Handles taps on the four tab labels by recoloring them and switching the pager page, which
	 * in turn triggers onPageSelected.
	 */
	public class TxListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			for(int i=0;i<txtlist.size();i++){//这个是个itxt颜色改变效果.
				// Matches the tapped view by id, so only the tapped label turns highlighted.
				if(txtlist.get(i).getId() == arg0.getId()){
					txtlist.get(i).setTextColor(getResources().getColor(R.color.redyellow));
				}else {
					txtlist.get(i).setTextColor(getResources().getColor(R.color.blak));
				}
			
			}
			if(arg0.getId() == R.id.all_txt){
				// Only fetches again when coming from another tab.
				if(index != 0)
				fragmentAll.getData();
				mPager.setCurrentItem(0);
				// Stores the same position that onPageSelected records for this page.
				index=0;			
			}else if(arg0.getId() == R.id.nopayed_txt){
				mPager.setCurrentItem(1);
				index=1;
			}else if(arg0.getId()== R.id.noconsume_txt){
				
				mPager.setCurrentItem(2);
				index=2;
			}else if(arg0.getId() == R.id.no_evaluate_txt){
				mPager.setCurrentItem(3);		
				index=3;
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//这个判空一定要写上,不然有线程的fragment会空指针
		PullToRefreshListView orderListview = fragmentNoEvaluate.orderListview;
		// Reloads the unpaid list from its first page each time the screen resumes, but only after
		// that fragment has created its list view.
		if(fragmentNotPay.orderListview !=null){
			fragmentNotPay.funtion = "刷新";
			fragmentNotPay.pIndex = 1;
			fragmentNotPay.getData();
		}
	}
	
}

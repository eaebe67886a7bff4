/*
 * Shows the user's favorites as two swipeable pages: goods at page 0 and stores at page 1, each a
 * fragment built with this activity. Two tab labels, an indicator view that slides half the screen
 * width, and a shared edit button sit above the pager. Tab taps go through TxListener and swipes
 * through MyOnPageChangeListener. Both recolor the tabs, move the indicator from the page recorded
 * in index, and force the shown fragment out of edit mode. The edit button reaches into the
 * current fragment's delete button, adapter flag and selection list, so those fragment fields must
 * exist before any tap.
 */
package com.tallalia.integralmall.main.me.Collection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.MyFragmentPagerAdapter;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.IntegralDetails;
import com.tallalia.integralmall.main.me.Collection.fragment.CollectionGoodsFragment;
import com.tallalia.integralmall.main.me.Collection.fragment.CollectionStoreFragment;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.MyThreedPool;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends FragmentActivity{

	PullToRefreshListView jifen_listview;
	List<IntegralDetails> list = new ArrayList<IntegralDetails>();
	HttpClienthelper httpClienthelper;
	MyAdapter myAdapter;
	MyThreedPool myThreedPool;
	ImageView back_img;
	ViewPager vPager;
	Animation animation=null;
	public TextView goodsllection_txt,storecollection_txt;
	ArrayList<Fragment> frList = new ArrayList<Fragment>();
	public CollectionGoodsFragment collectionGoodsFragment;
	public CollectionStoreFragment collectionStoreFragment;
	/**
	 * Width of one tab's share of the screen, and so the distance the indicator travels. onCreate
	 * sets it to half the display width: a 1080 px screen gives 540.
	 */
	private int a_img_w;
	List<TextView> txtList=new ArrayList<TextView>();
	public TextView edit_txt;
	View animation_view;
	TxListener txListener=new TxListener();
	/**
	 * Page the indicator currently rests on, 0 or 1. Both listeners read it to pick the
	 * animation's start point, then overwrite it.
	 */
	int index=0;
	/**
	 * One edit flag serves both pages. Every tab change resets it to false, so edit mode never
	 * carries from one page to the other.
	 */
	public boolean isclickEdit=false;
	int pIndex=1;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectino);
        myThreedPool = User.getInstance().getMyThreedPool();
        DisplayMetrics metric = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        a_img_w =metric.widthPixels/2;
        // Must run before init, because the listeners set up there read vPager and both fragments.
        InitViewPager();
        init();
    }
	public void InitViewPager() {
		vPager = (ViewPager) findViewById(R.id.vPager);
		// Both fragments are created together, so checking only the goods one covers both. The
		// frList order makes goods page 0 and store page 1, which must match txtList and the page
		// numbers the listeners test.
		if (collectionGoodsFragment == null)
			{
			collectionGoodsFragment = new CollectionGoodsFragment(this);
			collectionStoreFragment=new CollectionStoreFragment(this);
			}
			frList.add(collectionGoodsFragment);
			frList.add(collectionStoreFragment);
		vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), frList));
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	private void init(){
		edit_txt=(TextView) findViewById(R.id.edit_txt);
		goodsllection_txt =(TextView) findViewById(R.id.goodsllection_txt);
		goodsllection_txt.setOnClickListener(txListener);
		storecollection_txt =(TextView) findViewById(R.id.storecollection_txt);
		// The goods tab starts highlighted because the pager opens on page 0.
		goodsllection_txt.setTextColor(getResources().getColor(R.color.redyellow));
		storecollection_txt.setOnClickListener(txListener);
		txtList.add(goodsllection_txt);
		txtList.add(storecollection_txt);
		vPager.getCurrentItem();
		animation_view=findViewById(R.id.animation_view);
		
		edit_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the fragment on screen is touched and the other keeps its state; the reset
				// on every page change keeps the two consistent.
				if(vPager.getCurrentItem()==0){
				if(isclickEdit){
					edit_txt.setText("编辑");
					isclickEdit=false;
					collectionGoodsFragment.delect_txt.setVisibility(View.GONE);
				}else{
					isclickEdit=true;
					edit_txt.setText("取消");
					collectionGoodsFragment.delect_txt.setVisibility(View.VISIBLE);
				}
				
				// Pushing the flag into the adapter and refreshing redraws the rows in the new
				// mode. The selection list is emptied both on entering and on leaving edit mode,
				// so earlier picks don't linger.
				collectionGoodsFragment.adapter.isvible=isclickEdit;
				collectionGoodsFragment.adapter.notifyDataSetChanged();
				collectionGoodsFragment.delcetList.clear();
			}else if(vPager.getCurrentItem()==1){
				if(isclickEdit){
					edit_txt.setText("编辑");
					isclickEdit=false;
					collectionStoreFragment.delect_txt.setVisibility(View.GONE);
				}else{
					isclickEdit=true;
					edit_txt.setText("取消");
					collectionStoreFragment.delect_txt.setVisibility(View.VISIBLE);
				}
				
				collectionStoreFragment.adapter.isvible=isclickEdit;
				collectionStoreFragment.adapter.notifyDataSetChanged();
				collectionStoreFragment.delcetList.clear();
			}
			}
		});
		back_img=(ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		myAdapter=new MyAdapter();
	}
	
	class MyAdapter extends BaseAdapter{

		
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IntegralDetails integralDetails=list.get(position);
			Holder holder;
			// A row is inflated only when no recycled view is offered. The Holder stored as the
			// view's tag avoids repeating findViewById when a view is reused.
			if(convertView==null){
				holder=new Holder();
				convertView=LayoutInflater.from(CollectionActivity.this).inflate(R.layout.item_integraldetail, null);
				holder.jifen_txt=(TextView) convertView.findViewById(R.id.jifen_txt);
				holder.time_txt=(TextView) convertView.findViewById(R.id.time_txt);
				convertView.setTag(holder);
			}
			holder=(Holder) convertView.getTag();
			holder.businessCode_txt.setText("业务编号："+integralDetails.getBusinessCode());
			holder.Note_txt.setText("说明："+integralDetails.getNote());
			holder.jifen_txt.setText("积分："+integralDetails.getJifen());
			holder.time_txt.setText("时间："+integralDetails.getTime().replace("/", "-"));
			return convertView;
		}
		class Holder{
			TextView businessCode_txt,Note_txt,jifen_txt,time_txt;
		}
	}
	/**
	 * A tab tap leaves edit mode (hiding the delete button and clearing the selection, also when the
	 * tapped tab is the one shown), highlights the tapped tab and moves the pager. It also slides
	 * the indicator from the tab recorded in index to the tapped one.
	 */
	public class TxListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// Any tab tap leaves edit mode, even a tap on the page already shown.
			isclickEdit=false;
			for(int i=0;i<txtList.size();i++){
				if(txtList.get(i).getId() == v.getId()){
					txtList.get(i).setTextColor(getResources().getColor(R.color.yellow));
				}else{
					txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
				}
			}
			if(v.getId()==R.id.goodsllection_txt){
				// The start point comes from index before it is updated: going from store to goods
				// slides from a_img_w back to 0. A tap on the current tab builds a zero-length
				// move, so a fresh animation is made on every tap.
				if(index==1){
					animation=new TranslateAnimation(a_img_w,0,0,0);
				}if(index ==0){
					animation=new TranslateAnimation(0,0,0,0);
				}
				vPager.setCurrentItem(0);
				index=0;
				collectionGoodsFragment.adapter.isvible=isclickEdit;
				collectionGoodsFragment.delect_txt.setVisibility(View.GONE);
				collectionGoodsFragment.adapter.notifyDataSetChanged();
				collectionGoodsFragment.delcetList.clear();
			}else if(v.getId()==R.id.storecollection_txt){
				if(index==0){
					animation=new TranslateAnimation(0, a_img_w,0,0);
				}if(index==1){
					animation=new TranslateAnimation(a_img_w,a_img_w,0,0);
				}
				vPager.setCurrentItem(1);
				index=1;
				collectionStoreFragment.adapter.isvible=isclickEdit;
				collectionStoreFragment.delect_txt.setVisibility(View.GONE);
				collectionStoreFragment.adapter.notifyDataSetChanged();
				collectionStoreFragment.delcetList.clear();
			}
			edit_txt.setText("编辑");
			// FillAfter keeps the indicator at its end position after the 200 ms slide instead of
			// letting it snap back to its laid-out place.
			animation.setFillAfter(true);
			animation.setDuration(200);
			animation_view.startAnimation(animation);
			
			
		}
		
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// Swipes get the same reset as taps, so a page change by either route leaves edit mode
			// and clears the selected page's selection list.
			isclickEdit=false;
			edit_txt.setText("编辑");
			for(int i=0;i<txtList.size();i++){
				// Here the page number itself picks the highlighted label, which relies on txtList
				// holding the tabs in page order.
				if(i==arg0){
					txtList.get(i).setTextColor(getResources().getColor(R.color.yellow));
				}else{
					txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
				}
			}
			if(arg0==0){
				// Only a real change of page builds a new animation. When index already equals
				// arg0, the field keeps its last animation, which is started again below.
				if(index==1){
					animation=new TranslateAnimation(a_img_w,0,0,0);
				}
				collectionGoodsFragment.adapter.isvible=isclickEdit;
				collectionGoodsFragment.delect_txt.setVisibility(View.GONE);
				collectionGoodsFragment.adapter.notifyDataSetChanged();
				collectionGoodsFragment.delcetList.clear();
				index=0;
			}else if(arg0==1){
				if(index==0){
						animation=new TranslateAnimation(0, a_img_w,0,0);
				}
				index=1;
				collectionStoreFragment.adapter.isvible=isclickEdit;
				collectionStoreFragment.delect_txt.setVisibility(View.GONE);
				collectionStoreFragment.adapter.notifyDataSetChanged();
				collectionStoreFragment.delcetList.clear();
			}
			animation.setFillAfter(true);
			animation.setDuration(200);
			animation_view.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	}

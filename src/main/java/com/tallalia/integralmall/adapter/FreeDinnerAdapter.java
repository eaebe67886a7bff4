/*
 * Fills the free-dinner list, turning each DataBean into one row of the shared item_convert layout
 * with description, goods and store names, points, price, count sold and picture. getView first
 * works out two flags for the row: whether stock remains and whether the item is current. It then
 * uses them to choose the text, text color and background of the selled_txt button. Rows are
 * reused through a Hodle tag, and every branch sets all three button properties, so a recycled row
 * keeps none of them from its earlier item.
 */
package com.tallalia.integralmall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.FreeeDinnerList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 霸王餐
 */
public class FreeDinnerAdapter extends BaseAdapter{

	Context context;
	List<FreeeDinnerList.DataBean>list;
	/**
	 * Overwritten on each getView call, so after a pass it holds the current flag of the row bound
	 * last.
	 */
	public boolean iskiaqiang;
	
	public FreeDinnerAdapter(Context context,List<FreeeDinnerList.DataBean>list){
		this.context = context;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" }) @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FreeeDinnerList.DataBean item = list.get(position);
		boolean isCanbuy=false;
		// Remaining stock is goods_num minus cash_num, both parsed from strings. With 10 and 7, 3
		// remain and the item can be bought; with 10 and 10, 0 remain and it shows as sold out.
		int num=Integer.parseInt(item.getGoods_num())-Integer.parseInt(item.getCash_num());
		if(num<=0){
		     isCanbuy=false;
		}else{
		   isCanbuy =true;
		}
		// Only the exact string yes marks the item as current.
		if(item.getCurrent().equals("yes")){
			iskiaqiang=true;
		}else{
			iskiaqiang=false;
		}
		Hodle hodle = null;
		if(convertView==null){
			hodle = new Hodle();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_convert,null);
		
            hodle.Description_txt=(TextView)convertView.findViewById(R.id.Description_txt);
			hodle.goods_name_txt=(TextView)convertView.findViewById(R.id.goods_name_txt);
			hodle.name_txt=(TextView)convertView.findViewById(R.id.store_name_txt);
			hodle.price_txt=(TextView)convertView.findViewById(R.id.price_txt);
			hodle.rmb_txt=(TextView)convertView.findViewById(R.id.jifenrmb_txt);
			hodle.selled_txt=(TextView)convertView.findViewById(R.id.selled_txt);
			hodle.jifen_img=(ImageView)convertView.findViewById(R.id.seller_name_img);
			hodle.Distance_txt=(TextView)convertView.findViewById(R.id.Distance_txt);
		
			convertView.setTag(hodle);
			
		}else{
			hodle = (Hodle) convertView.getTag();
		}
		   hodle.Description_txt.setText(item.getGoods_description());
		   hodle.goods_name_txt.setText(item.getGoods_name());
		   hodle.name_txt.setText(item.getStore_name());
		   hodle.price_txt.setText(item.getGoods_points()+"分");
		   hodle.rmb_txt.setText("￥"+item.getGoods_price());
		   hodle.Distance_txt.setText(("已售"+item.getCash_num()+"件"));
		   
		   // There are three outcomes. A current item with stock shows the yellow grab button with
		   // white text. A current item without stock, and an item not yet current, both show a
		   // grey background with black text.
		   if(iskiaqiang){
			   if(isCanbuy){
				   hodle.selled_txt.setText("0积分/抢");
				   hodle.selled_txt.setTextColor(context.getResources().getColor(R.color.white));
				   hodle.selled_txt.setBackground(context.getResources().getDrawable(R.drawable.yellow_ruanjiao));
			   }else{
				   hodle.selled_txt.setText("已抢光");
				   hodle.selled_txt.setTextColor(context.getResources().getColor(R.color.blak));
				   hodle.selled_txt.setBackgroundColor(context.getResources().getColor(R.color.huise));
			   }
		   }else{
			   hodle.selled_txt.setText("还没开抢");
			   hodle.selled_txt.setTextColor(context.getResources().getColor(R.color.blak));
			   hodle.selled_txt.setBackgroundColor(context.getResources().getColor(R.color.huise));
		   }
		  ImageLoader.getInstance().displayImage(item.getGoods_pic(), hodle.jifen_img);
		return convertView;
	}
	
	class Hodle{
		TextView Description_txt;
		TextView goods_name_txt;
		TextView name_txt;
		TextView price_txt;
		TextView rmb_txt;
		TextView selled_txt;
		TextView Distance_txt;
		ImageView jifen_img;
	}

}

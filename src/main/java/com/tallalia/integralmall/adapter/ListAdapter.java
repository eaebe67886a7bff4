/*
 * Shows nearby goods as item_convert rows, each with a store button and an order button, from a
 * DataBean list passed to the constructor. getItem returns the DataBean and getItemId returns its
 * position. Each bind sets both click listeners afresh, capturing the row's item, and fills in the
 * distance, texts and picture. Rows are reused through a Hodle tag. Ordering checks the User
 * singleton first and sends users without an id to the login screen.
 */
package com.tallalia.integralmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.NearbyEntity;
import com.tallalia.integralmall.main.convert.ConfirmorderActivity;
import com.tallalia.integralmall.main.seller.SellerDetailsActivity;
import com.tallalia.integralmall.useraction.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表显示
 */
public class ListAdapter extends BaseAdapter{
	
	
	List<NearbyEntity.DataBean> integraList;
	Context context;
	public ListAdapter(List<NearbyEntity.DataBean> integraList,Context context) {
		this.integraList = integraList;
		this.context =context;
	}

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodle hodle = null;
		final NearbyEntity.DataBean item = integraList.get(position);
		if (convertView == null) {
			hodle =new Hodle();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_convert, null);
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
		}else {
			hodle = (Hodle)convertView.getTag();
		}
		
		// The store id is turned into a string and put in a Bundle under storeId, which is then
		// attached to the intent.
		hodle.come_in_txt.setOnClickListener(new View.OnClickListener() {
		
		@Override
			public void onClick(View v) {
				if(item!=null){
	        	   Intent intent=new Intent(context, SellerDetailsActivity.class);	
	        	   Bundle bundle=new Bundle();
	        	   bundle.putSerializable("storeId", item.getStore_id()+"");
	        	   intent.putExtras(bundle);
	        	   context.startActivity(intent);
				}
			}
		});
		
		long dis = item.getDistance();
		long dis2;
		// Distances are whole numbers. Values above 1000 show as kilometres with one truncated
		// decimal, so 1580 gives 1.5千米. Values from 1 to 1000 show as metres, such as 1000米. Zero
		// skips the label entirely.
		if(dis!=0){
			if(dis>1000){
				dis2=(item.getDistance())%1000/100;
				hodle.Distance_txt.setText(dis/1000+"."+dis2+"千米");
			}else{
				hodle.Distance_txt.setText(dis+"米");
			}
		}
		hodle.Description_txt.setText(item.getGoods_description());
		hodle.goods_name_txt.setText(item.getGoods_name());
		hodle.store_name_txt.setText(item.getStore_name());
		hodle.price_txt.setText(item.getGoods_points()+"分");
		hodle.rmb_txt.setText("￥"+item.getGoods_price());
		// Replaced on every bind so a recycled row orders its current item, not the one it showed
		// before.
		hodle.selled_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// A null or empty user id leads to login here.
				if (User.getInstance().getuId()==null||User.getInstance().getuId().equals("")) {					
					Intent Loginintent = new Intent(context,LoginActivity.class);
					   context.startActivity(Loginintent);
				}
				else {					
					if(item!=null){					
						Intent intent=new Intent(context, ConfirmorderActivity.class);					
						Bundle bundle=new Bundle();
						// The DataBean travels under the key detailed, so its type has to remain
						// Serializable.
						bundle.putSerializable("detailed", item);
						intent.putExtras(bundle);
						context.startActivity(intent);	
		        	}	
				}	
			}
		});
		// The image loader fetches the goods picture into the reused ImageView.
		ImageLoader.getInstance().displayImage(item.getGoods_pic(), hodle.jifen_img);
		return convertView;
	}

	/**
	 * Caches the nine child views found when the row is inflated.
	 */
	class Hodle {
		TextView Description_txt;
		TextView goods_name_txt;
		TextView store_name_txt;
		TextView price_txt;
		TextView rmb_txt;
		TextView come_in_txt;
		TextView selled_txt;
		TextView Distance_txt;
		ImageView jifen_img;
	}
}

/*
 * Feeds seller rows to a list, with each SellerEntity supplying a logo, name, distance, label,
 * comment count and score. Rows are inflated from item_sellerlist once and reused through a Holder
 * tag. getItem returns the entity and getItemId returns its position. The logo is loaded by the
 * Universal Image Loader singleton into the row's ImageView.
 */
package com.tallalia.integralmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.SellerEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BusinesAdapter extends BaseAdapter{
	Context context;
	List<SellerEntity> sellerEntities;
	public BusinesAdapter(Context context, List<SellerEntity> sellerEntities){
		this.context = context;
		this.sellerEntities = sellerEntities;
	}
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
		SellerEntity item = sellerEntities.get(position);
		
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sellerlist, null);
			holder.seller_name_img = (ImageView)convertView.findViewById(R.id.seller_name_img);
			holder.seller_name_txt = (TextView)convertView.findViewById(R.id.name_txt);
			holder.discuss_txt = (TextView)convertView.findViewById(R.id.discuss_txt);
			holder.phone_txt = (TextView)convertView.findViewById(R.id.phone_txt);
			holder.address_txt = (TextView)convertView.findViewById(R.id.address_txt);
			holder.commentcount_txt= (TextView)convertView.findViewById(R.id.commentcount_txt);
			holder.time_txt = (TextView)convertView.findViewById(R.id.time_txt);
			holder.storetype_txt = (TextView)convertView.findViewById(R.id.storetype_txt);
			holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
			holder.rating_txt =  (TextView)convertView.findViewById(R.id.rating_txt);
			convertView.setTag(holder);
			
		}else{
			holder = (Holder)convertView.getTag();
		}
		// A non-empty score string drives both the bar and the label. Parsing goes through Float,
		// so "4" shows as 4.0分 and "4.5" as 4.5分. Null and the empty string take the zero branch.
		if(item.getStoreScore()!=null&&!item.getStoreScore().equals("")){
			holder.ratingBar.setRating(Float.parseFloat(item.getStoreScore()));
			holder.rating_txt.setText(Float.parseFloat(item.getStoreScore())+"分");
		}else{
			// With no score the label and the rating bar both show zero.
			holder.ratingBar.setRating(0);
			holder.rating_txt.setText("0.0分");
		}
		
		holder.storetype_txt.setText(item.getStoreLabel());
		// The count comes before 人评价, so 12 gives 12人评价.
		holder.commentcount_txt.setText(item.getCommentCount()+"人评价");
		// Passing the reused ImageView lets the loader replace whatever image the row showed for
		// its earlier seller.
		ImageLoader.getInstance().displayImage(item.getStoreLogo(), holder.seller_name_img);
		holder.discuss_txt.setText(item.getDistance());
		holder.seller_name_txt.setText(item.getName());
		return convertView;
	}
	
	/**
	 * Caches the row's child views when the row is inflated. getView fills only some of them.
	 */
	public class Holder{
		ImageView seller_name_img;
		TextView seller_name_txt;
		TextView discuss_txt;
		TextView phone_txt;
		TextView address_txt;
		TextView type_txt;
		TextView commentcount_txt;
		TextView time_txt;
		TextView storetype_txt;
		RatingBar ratingBar;
		TextView rating_txt;
	}

}

/*
 * Shows product comments as rows of item_mycomment: the member name with its middle masked, the
 * comment text, the date, a star score and one image. Rows are inflated once and reused through a
 * Hodle tag. getItem and getItemId return fixed values. The score string is parsed to a float for
 * the rating bar, and DateUtils formats the add time.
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
import com.tallalia.integralmall.entity.GoodCommentEntity;
import com.tallalia.integralmall.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductCommentAdapter extends BaseAdapter{
	Context context;
	List<GoodCommentEntity.DataBean> list;
	
	public ProductCommentAdapter(Context context, List<GoodCommentEntity.DataBean>list){
		this.context = context;
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GoodCommentEntity.DataBean item = list.get(position);
		Hodle hodle = null;
		if(convertView == null){
			hodle = new Hodle();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mycomment, null);
			hodle.phonenumber_txt = (TextView)convertView.findViewById(R.id.phonenumber_txt);
			hodle.comment_txt = (TextView)convertView.findViewById(R.id.comment_txt);
			hodle.time_txt = (TextView)convertView.findViewById(R.id.time_txt);
			hodle.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
			hodle.photo_img=(ImageView)convertView.findViewById(R.id.photo_img);
			convertView.setTag(hodle);
		}
		// A new row got its tag just above, so this read serves new and recycled rows alike.
		hodle  = (Hodle) convertView.getTag() ;
		// mask the middle of the member name
		StringBuffer stringBuffer = new StringBuffer(item.getMember_name());
		// Characters 2 to 8 become seven stars, so 13812345678 shows as 13*******78. StringBuffer
		// clamps an end past the length, so a five-character name keeps its first two characters
		// followed by the stars.
		hodle.phonenumber_txt.setText(stringBuffer.replace(2, 9, "*******") );
		hodle.comment_txt.setText(item.getComment());
		hodle.time_txt.setText(DateUtils.timestampToDate(item.getAdd_time()));
		// The score string goes straight to Float.parseFloat, so "4.5" sets a rating of 4.5.
		hodle.ratingBar.setRating(Float.parseFloat(item.getAmount_score()));
		ImageLoader.getInstance().displayImage(item.getImgs(), hodle.photo_img);
		return convertView;
	}
	class Hodle{
		TextView phonenumber_txt;
		TextView comment_txt;
		TextView time_txt;
		ImageView photo_img;
		RatingBar ratingBar;
	}

}

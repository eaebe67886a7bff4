/*
 * Binds PingLun.DataBean comment records to rows of the same item_mycomment layout that
 * MyComAdapter uses. It keeps the caller's list reference rather than copying it, so changes the
 * owner makes to that list show after notifyDataSetChanged. Recycled rows are reused through a
 * holder kept in the view tag. Each bind writes the member name, comment, formatted time and
 * rating, and loads the image from getImgs.
 */
package com.tallalia.integralmall.main.me.MyComment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.PingLun;
import com.tallalia.integralmall.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MycommentAdapter extends BaseAdapter {
	Context context;
	List<PingLun.DataBean> list;
	public MycommentAdapter(Context context, List<PingLun.DataBean> list){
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

	/**
	 * Inflates and looks up the views only when no recycled row is offered, then binds every field
	 * from the record at position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PingLun.DataBean dataBean = list.get(position);
		Hodle hodle;
		if (convertView ==null){
			hodle = new Hodle();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mycomment,null);
			hodle.phonenumber_txt = (TextView)convertView.findViewById(R.id.phonenumber_txt);
			hodle.comment_txt = (TextView)convertView.findViewById(R.id.comment_txt);
			hodle.time_txt = (TextView)convertView.findViewById(R.id.time_txt);
			hodle.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			hodle.photo_img = (ImageView)convertView.findViewById(R.id.photo_img);
			convertView.setTag(hodle);
		}
		// Reading the holder back from the tag handles new rows and recycled ones the same way.
		hodle = (Hodle) convertView.getTag();
		hodle.phonenumber_txt.setText(dataBean.getMember_name());
		hodle.comment_txt.setText(dataBean.getComment());
		hodle.time_txt.setText(DateUtils.timestampToDate(dataBean.getAdd_time()));
		// A score string that is not numeric makes parseFloat throw while the row is drawn.
		hodle.ratingBar.setRating(Float.parseFloat(dataBean.getAmount_score()));
		ImageLoader.getInstance().displayImage(dataBean.getImgs(),hodle.photo_img);
		return convertView;
	}
	class Hodle{
		TextView phonenumber_txt,comment_txt,time_txt;
		RatingBar ratingBar;
		ImageView photo_img;
	}
}

/*
 * Binds comment records from CommentContent's list type to rows of the item_mycomment layout for a
 * ListView. The adapter keeps the list reference it is given, not a copy. MycommentActivity fills
 * or clears that same list and then calls notifyDataSetChanged. getView reuses recycled rows
 * through a holder kept in the view's tag, then writes the member name, comment text, formatted
 * time, star rating and goods picture into the row.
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
import com.tallalia.integralmall.entity.CommentContent;
import com.tallalia.integralmall.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyComAdapter extends BaseAdapter {
	Context context;
	List<CommentContent.DataBean.ListBean> list;
	public MyComAdapter(Context context, List<CommentContent.DataBean.ListBean> list){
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
	 * Inflates and looks up the child views only when the ListView offers no recycled row. Either
	 * way, it then rebinds every field from the record at position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentContent.DataBean.ListBean dataBean = list.get(position);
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
		// Reading the holder back from the tag covers both the freshly inflated row and a recycled
		// one.
		hodle = (Hodle) convertView.getTag();
		hodle.phonenumber_txt.setText(dataBean.getMember_name());
		hodle.comment_txt.setText(dataBean.getComment());
		hodle.time_txt.setText(DateUtils.timestampToDate(dataBean.getAdd_time()));
		// The score arrives as a string. A value that is not a number, such as an empty string,
		// makes parseFloat throw and stops the row from being drawn.
		hodle.ratingBar.setRating(Float.parseFloat(dataBean.getAmount_score()));
		ImageLoader.getInstance().displayImage(dataBean.getGoods_pic(),hodle.photo_img);
		return convertView;
	}
	class Hodle{
		TextView phonenumber_txt,comment_txt,time_txt;
		RatingBar ratingBar;
		ImageView photo_img;
	}
}

/*
 * Lists activities in a ListView with the activity name as text and an image loaded from the
 * item's default_content value. Rows reuse views through a Holder in the tag. Images go through
 * the shared ImageLoader, which must already be initialised, as MallApplication does in onCreate.
 */
package com.tallalia.integralmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.Pengchang;

import java.util.List;

/**
 * 碰场活动列表：活动名称和活动图片
 */
public class PengChangAdapter extends BaseAdapter {

	List<Pengchang.Data> list;
	Context context;

	public PengChangAdapter(List<Pengchang.Data> list, Context context) {
		this.list = list;
		this.context = context;
	}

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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pengchang, null);
			holder.title_txt1 = (TextView) convertView.findViewById(R.id.title_txt1);
			holder.baoming_img = (ImageView) convertView.findViewById(R.id.baoming_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Pengchang.Data item = list.get(position);
		holder.title_txt1.setText(item.getAp_name());
		// displayImage runs on every bind, recycled rows included, so a reused ImageView is given
		// the new item's image rather than keeping the old one.
		ImageLoader.getInstance().displayImage(item.getDefault_content(), holder.baoming_img);
		return convertView;
	}

	class Holder {
		TextView title_txt1;
		ImageView baoming_img;
	}
}

/*
 * Fills each row of a list with one flash-sale item from a list of QiangouEntity.DataBean: goods
 * and store names, description, points and yuan prices, a distance, a stock badge and a picture.
 * getView inflates item_convert only when no recycled row is passed in, and caches the row's child
 * views in a Hodle stored as its tag, so later binds only reset text and images. The list is held
 * by reference, so getCount and getView read whatever it holds when they are called.
 */
package com.tallalia.integralmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.QiangouEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QianggouAdapter extends BaseAdapter {

	Context context;
	List<QiangouEntity.DataBean> list;

	public QianggouAdapter(Context context, List<QiangouEntity.DataBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The row count follows the list size; a null list would throw here.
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
		Hodle holder;
		QiangouEntity.DataBean data = list.get(position);
		// A null convertView means there is no row to reuse, so one is inflated and its views are
		// looked up once; otherwise the Hodle saved by setTag is fetched back.
		if (convertView == null) {
			holder = new Hodle();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_convert, null);
			holder.goods_name_txt = (TextView) convertView
					.findViewById(R.id.goods_name_txt);
			holder.name_txt = (TextView) convertView
					.findViewById(R.id.store_name_txt);
			holder.Description_txt = (TextView) convertView
					.findViewById(R.id.Description_txt);
			holder.price_txt = (TextView) convertView
					.findViewById(R.id.price_txt);
			holder.rmb_txt = (TextView) convertView
					.findViewById(R.id.jifenrmb_txt);
			holder.selled_txt = (TextView) convertView
					.findViewById(R.id.selled_txt);
			holder.jifen_img = (ImageView) convertView
					.findViewById(R.id.seller_name_img);
			holder.Distance_txt = (TextView) convertView
					.findViewById(R.id.Distance_txt);
			convertView.setTag(holder);
		} else {
			holder = (Hodle) convertView.getTag();
		}
		holder.Description_txt.setText(data.getGoods_description());
		holder.goods_name_txt.setText(data.getGoods_name());
		holder.name_txt.setText(data.getStore_name());
		holder.price_txt.setText(data.getGoods_points() + "分");
		holder.rmb_txt.setText("￥" + data.getGoods_price());
		// Distance is in metres. Above 1000 it is shown in kilometres with one truncated decimal:
		// 1250 gives 1250/1000 = 1 and 1250%1000/100 = 2, so "1.2km". Exactly 1000 stays "1000m".
		if (data.getDistance() > 1000) {
			holder.Distance_txt.setText(data.getDistance() / 1000 + "." + data.getDistance() % 1000 / 100 + "km");
		} else {
			holder.Distance_txt.setText(data.getDistance()+"m");
		}
		// No stock left (zero or less) takes the grey "抢光了" branch, e.g. 10 - 10 = 0. Otherwise the
		// discount price shows.
		int shouqing = data.getGoods_num() - data.getCash_num();
		if (shouqing <= 0) {
			holder.selled_txt.setBackgroundColor(context.getResources().getColor(R.color.huise));
			holder.selled_txt.setText("抢光了");
		}else{
			holder.selled_txt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yellow_ruanjiao));
			holder.selled_txt.setText(data.getDiscount_price()+"积分/抢");
		}
		//图片加载
		ImageLoader.getInstance().displayImage(data.getGoods_pic(), holder.jifen_img);
		return convertView;
	}

	/**
	 * Caches the row's child views, so findViewById runs once per inflated row and not on every
	 * bind.
	 */
	class Hodle {
		ImageView jifen_img;
		TextView name_txt;
		TextView price_txt;
		TextView rmb_txt;
		TextView selled_txt;
		TextView Description_txt;
		TextView Distance_txt;
		TextView goods_name_txt;
	}
}

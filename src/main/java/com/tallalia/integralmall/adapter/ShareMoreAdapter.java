/*
 * Binds each ShareMoreEntity.DataBean to a row of item_convert, the layout QianggouAdapter also
 * uses, and adds a link to the seller plus a shared-points badge. Child views are cached in a
 * Hodle stored on the row's tag, so inflation and lookups happen only for rows with no recycled
 * view. Click listeners are attached again on every bind, so each one captures the item currently
 * shown in its row.
 */
package com.tallalia.integralmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.ShareMoreEntity;
import com.tallalia.integralmall.main.seller.SellerDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShareMoreAdapter extends BaseAdapter {
	Context context;
	List<ShareMoreEntity.DataBean> list;

	public ShareMoreAdapter(Context context, List<ShareMoreEntity.DataBean> list) {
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
		Hodle holder;
		final ShareMoreEntity.DataBean data = list.get(position);
		if (convertView == null) {
			holder = new Hodle();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_convert, null);
			holder.Description_txt = (TextView) convertView
					.findViewById(R.id.Description_txt);
			holder.store_name_txt = (TextView) convertView
					.findViewById(R.id.store_name_txt);
			holder.goods_name_txt = (TextView) convertView
					.findViewById(R.id.goods_name_txt);
			holder.price_txt = (TextView) convertView
					.findViewById(R.id.price_txt);
			holder.rmb_txt = (TextView) convertView
					.findViewById(R.id.jifenrmb_txt);
			holder.come_in_txt = (TextView) convertView
					.findViewById(R.id.come_in_txt);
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
		// Opens SellerDetailsActivity for this row's store. The store id is passed as a string
		// extra "storeId", made by appending "" to the id.
		holder.come_in_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SellerDetailsActivity.class);
				intent.putExtra("storeId", data.getStore_id() + "");
				context.startActivity(intent);
			}
		});
		holder.selled_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}

		});
		holder.goods_name_txt.setText(data.getGoods_name());
		holder.store_name_txt.setText(data.getStore_name());
		holder.price_txt.setText(data.getGoods_points() + "分");
		holder.rmb_txt.setText("￥" + data.getGoods_price());

		// From 1000 metres up, the distance is shown in 千米 with one truncated decimal: 1000 gives
		// "1.0千米", and 2380 gives 2 and 3, so "2.3千米". Below 1000 the raw value ends in 米.
		if (data.getDistance() >= 1000) {
			holder.Distance_txt
					.setText(data.getDistance() / 1000 + "." + data.getDistance() % 1000 / 100 + "千米");
		} else {
			holder.Distance_txt.setText(data.getDistance() + "米");
		}
		holder.Description_txt.setText(data.getGoods_description());
		// The badge puts share_num between the 赚/ prefix and the 积分 suffix.
		holder.selled_txt.setText("赚/"+data.getShare_num()+"积分");
		

		// 图片加载
		ImageLoader.getInstance().displayImage(data.getGoods_pic(),
				holder.jifen_img);
		return convertView;
	}

	class Hodle {
		ImageView jifen_img;
		TextView price_txt;
		TextView rmb_txt;
		TextView selled_txt;
		TextView Description_txt;
		TextView come_in_txt;
		TextView Distance_txt;
		TextView goods_name_txt;
		TextView store_name_txt;
	}
}

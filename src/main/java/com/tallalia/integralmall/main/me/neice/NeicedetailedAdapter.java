/*
 * Binds a list of point-record entries to the rows of a ListView, showing each record's goods
 * name, points, formatted time and goods image. The caller passes the list and a type string that
 * picks the row label. The list is kept by reference, so entries added later appear after
 * notifyDataSetChanged.
 */
package com.tallalia.integralmall.main.me.neice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.NeiceEntity;
import com.tallalia.integralmall.utils.Date_U;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NeicedetailedAdapter extends BaseAdapter {
	Context context;
	List<NeiceEntity.DataBean> list;
	/**
	 * Only "get" and "out" change the label. Any other value leaves whatever text the row layout,
	 * or a recycled row, already holds.
	 */
	String jifenType = "";

	public NeicedetailedAdapter(List<NeiceEntity.DataBean> listneice,
			Context context, String jifentype) {
		this.context = context;
		this.list = listneice;
		this.jifenType = jifentype;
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
		NeiceEntity.DataBean neicedetBean = list.get(position);
		// A new row is inflated only when no recycled view is given. Its Holder is stored as the
		// tag so that later calls for a reused row skip the findViewById lookups.
		if (convertView == null) {
			Holder holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_integraldetail, null);
			holder.store_and_good_txt = (TextView) convertView
					.findViewById(R.id.store_and_good_txt);
			holder.photo_img = (ImageView) convertView
					.findViewById(R.id.photo_img);
			holder.jifen_txt = (TextView) convertView
					.findViewById(R.id.jifen_txt);
			holder.jifentype = (TextView) convertView
					.findViewById(R.id.jifentype_txt);
			holder.consumptiontime_txt = (TextView) convertView
					.findViewById(R.id.consumptiontime_txt);
			convertView.setTag(holder);
		}

		Holder holder = (Holder) convertView.getTag();
		if (jifenType.equals("get")) {
			holder.jifentype.setText("获得积分：");
		} else if (jifenType.equals("out")) {
			holder.jifentype.setText("消费积分：");
		}
		holder.store_and_good_txt.setText(neicedetBean.getGoods_name());
		// Points get the 分 suffix, so a consume value of 50 shows as "50分".
		holder.jifen_txt.setText(neicedetBean.getConsume() + "分");
		Date_U date_U = new Date_U();
		String time = date_U.times(neicedetBean.getTime());
		holder.consumptiontime_txt.setText("时间：" + time);
		ImageLoader.getInstance().displayImage(neicedetBean.getGoods_image(),
				holder.photo_img); // 显示
		return convertView;
	}

	class Holder {
		TextView store_and_good_txt;
		ImageView photo_img;
		TextView jifen_txt;
		TextView jifentype;
		TextView consumptiontime_txt;

	}

}

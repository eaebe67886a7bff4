/*
 * Binds notification entities to ListView rows that show the title, content and send time. Each
 * row view is inflated once and then reused through a Holder stored in the view's tag.
 */
package com.tallalia.integralmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.NotifyEntity;

import java.util.List;

/**
 * 通知列表：标题、内容、发送时间
 */
public class NotifyAdapter extends BaseAdapter {

	Context context;
	List<NotifyEntity> list;

	public NotifyAdapter(Context ctx, List<NotifyEntity> list) {
		this.context = ctx;
		this.list = list;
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
		// A recycled view already carries its Holder in the tag, so the inflate and findViewById
		// lookups run only for new rows.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notify, null);
			holder.title_txt = (TextView) convertView.findViewById(R.id.title_txt);
			holder.details_txt = (TextView) convertView.findViewById(R.id.details_txt);
			holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// All three text fields are set on each call, recycled rows included, so no text from an
		// earlier item stays on a reused row.
		NotifyEntity entity = list.get(position);
		holder.title_txt.setText(entity.getTitle());
		holder.details_txt.setText(entity.getContent());
		holder.time_txt.setText(entity.getSend_time());
		return convertView;
	}

	class Holder {
		TextView title_txt;
		TextView details_txt;
		TextView time_txt;
	}
}

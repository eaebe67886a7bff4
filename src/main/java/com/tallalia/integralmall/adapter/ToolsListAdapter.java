/*
 * Lists tool categories from ToolEntity items, each row showing an icon and the category name.
 * Every getView call inflates a fresh item_tool view; convertView is never reused.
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
import com.tallalia.integralmall.entity.ToolEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ToolsListAdapter extends BaseAdapter {

	Context context;
	List<ToolEntity> list;
	int[] resId;

	public ToolsListAdapter(Context ctx, List<ToolEntity> list, int[] resId) {
		this.context = ctx;
		this.list = list;
		this.resId = resId;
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
		ToolEntity entity = list.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.item_tool,
				null);
		ImageView icon_img = (ImageView) view.findViewById(R.id.icon_img);
		TextView textView = (TextView) view.findViewById(R.id.tool_txt);
		view.setTag(view);
		// The first five rows load their icon from the entity's picture URL. From position 5 on,
		// the icon is a local drawable taken from resId at the same index, so position 6 uses
		// resId[6], and resId must be at least as long as the list.
		if (position >= 5) {
			icon_img.setBackgroundResource(resId[position]);
		} else {
			ImageLoader.getInstance().displayImage(entity.getPic(), icon_img);
		}
		textView.setText(entity.getGoods_class_name());
		return view;
	}

	public class Holder {
		ImageView icon_img;
		TextView textView;
	}
}

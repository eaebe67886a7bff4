/*
 * Backs a single-choice list built either from plain strings or from JuliEntity items, for which
 * getDesc is shown. getCount and getItem use the string list whenever it is non-null and fall back
 * to the JuliEntity list otherwise; each constructor fills only one of the two lists. The public
 * selectedId marks which row shows the check image.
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
import com.tallalia.integralmall.entity.JuliEntity;

import java.util.List;

public class SmartScortLIstAdapter extends BaseAdapter {

	Context context;
	public String tag = "";
	/**
	 * Starts at 0, so the first row is shown as selected until another position is assigned.
	 */
	public int selectedId;
	List<String> smartList;
	List<JuliEntity> juliList;

	public SmartScortLIstAdapter(String _tag, List<String> _smartList,
			Context ctx) {
		context = ctx;
		smartList = _smartList;
		tag = _tag;
	}

	public SmartScortLIstAdapter(List<JuliEntity> _juliList, Context ctx) {
		context = ctx;
		juliList = _juliList;
	}

	@Override
	public int getCount() {
		// With the JuliEntity constructor smartList stays null, so this reads juliList.
		return smartList != null ? smartList.size() : juliList.size();
	}

	@Override
	public Object getItem(int position) {
		return smartList != null ? smartList.get(position) : juliList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodle hodle;
		if (convertView == null) {
			hodle = new Hodle();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.smartscort_item, null);
			hodle.condition_txt = (TextView) convertView
					.findViewById(R.id.condition_txt);
			hodle.Selected_img = (ImageView) convertView
					.findViewById(R.id.Selected_img);
			convertView.setTag(hodle);
		} else {
			hodle = (Hodle) convertView.getTag();
		}
		if (juliList != null) {
			hodle.condition_txt.setText(juliList.get(position).getDesc());
		} else {
			if (tag.equals("积分"))
				hodle.condition_txt.setText(smartList.get(position));
			else
				hodle.condition_txt.setText(smartList.get(position));

		}
		// Visibility is set in both directions on every bind, so a recycled row never keeps a
		// stale check mark.
		if (selectedId == position) {
			hodle.Selected_img.setVisibility(View.VISIBLE);
		} else {
			hodle.Selected_img.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Hodle {
		TextView condition_txt;
		ImageView Selected_img;
	}
}

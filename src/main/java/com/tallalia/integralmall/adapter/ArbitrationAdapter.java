/*
 * Shows arbitration results as rows, each with a check box, a result line, a description and a
 * divider, built from the item list passed to the constructor. Each row view is inflated once and
 * then reused through a Hodle stored as the view tag. Every bind resets each visual state that
 * depends on position.
 */
package com.tallalia.integralmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.ArbitrationResult;

import java.util.List;

public class ArbitrationAdapter extends BaseAdapter{
	List<ArbitrationResult>items;
	Context context;
	
	public ArbitrationAdapter(Context context,List<ArbitrationResult>items){
		this.items = items;
		this.context =context;
	}
	@Override
	public int getCount() {
		return items.size();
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
		ArbitrationResult item = items.get(position);
		Hodle hodle= null;
		
		if(convertView == null){
			hodle = new Hodle();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_arbitration_result, null);
			hodle.checkbox = (CheckBox)convertView.findViewById(R.id.checkbox);
			hodle.result_txt = (TextView)convertView.findViewById(R.id.result_txt);
			hodle.decs_txt = (TextView)convertView.findViewById(R.id.decs_txt);
			hodle.line_view= convertView.findViewById(R.id.line_view);
			convertView.setTag(hodle);
		}else{
			hodle = (Hodle)convertView.getTag();
		}
		// The divider is hidden only under the final row. Setting it visible in every other case
		// undoes an earlier hide when a row that was last gets reused. With three items, position
		// 2 hides it.
		if(position==items.size()-1)
			hodle.line_view.setVisibility(View.GONE);
		else
			hodle.line_view.setVisibility(View.VISIBLE);
		
		// Only the first row is checked; every position sets the box so a recycled row never
		// keeps the check of its earlier position.
		hodle.checkbox.setChecked(position==0);
		
		hodle.result_txt.setText(item.getResultString());
		hodle.decs_txt.setText(item.getDescription());
		return convertView;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated.
	 */
	class Hodle{
		CheckBox checkbox= null;
		TextView result_txt= null;
		TextView decs_txt= null;
		View line_view;
	}
}

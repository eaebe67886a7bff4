/*
 * Binds favourite-goods entries to list rows and adds an edit mode that shows a checkbox on each
 * row and records the ticked items in a selection list shared with the caller. getView reuses a
 * row's child views through the view tag, fills in text and image, and then sets the checkbox from
 * isvible and from whether the item is already selected. The caller sets isvible and calls
 * notifyDataSetChanged to enter or leave edit mode. The selection list is the reference the
 * constructor receives, so every add and remove made here is seen by whoever else holds it.
 */
package com.tallalia.integralmall.main.me.Collection.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.CollectDetlEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {
	Context context;
	List<CollectDetlEntity.DataBean> list;
	CheckBox checkbox;
	/**
	 * Edit-mode flag, read on every getView; a change shows only after notifyDataSetChanged
	 * re-binds the rows.
	 */
	public boolean isvible = false;
	/**
	 * Items ticked for removal, kept in the list object passed to the constructor.
	 */
	List<CollectDetlEntity.DataBean> delcetList;

	public CollectionAdapter(Context context, List<CollectDetlEntity.DataBean> list,
			List<CollectDetlEntity.DataBean> delcetList) {
		this.context = context;
		this.list = list;
		this.delcetList = delcetList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int positon) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectDetlEntity.DataBean goods = list.get(position);
		Hodle hodle = null;
		// A new row is inflated and its child views are looked up once; a recycled row gets them
		// back from its tag.
		if (convertView == null) {
			hodle = new Hodle();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_collection, null);
			hodle.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			hodle.name_txt = (TextView) convertView
					.findViewById(R.id.name_txt);
			hodle.selled_txt = (TextView) convertView
					.findViewById(R.id.selled_txt);
			hodle.price_txt = (TextView) convertView
					.findViewById(R.id.price_txt);
			hodle.desc_txt = (TextView) convertView.findViewById(R.id.desc_txt);
			hodle.rmb_txt = (TextView) convertView.findViewById(R.id.rmb_txt);
			hodle.seller_name_img = (ImageView) convertView
					.findViewById(R.id.seller_name_img);
			convertView.setTag(hodle);
		} else {
			hodle = (Hodle) convertView.getTag();
		}
		
		hodle.name_txt.setText(goods.getGoods_name());
		hodle.selled_txt.setText("已售" + goods.getGoods_salenum());
		// Points and price get fixed labels, e.g. points 120 shows "120分" and price 9.9 shows
		// "￥9.9".
		hodle.price_txt.setText(goods.getGoods_points() + "分");
		hodle.desc_txt.setText(goods.getGoods_description());
		hodle.rmb_txt.setText("￥" + goods.getGoods_price());
		ImageLoader.getInstance().displayImage(
				goods.getGoods_pic(), hodle.seller_name_img);
		// The previous bind's listener is taken off first, so setting the box to this row's state
		// (ticked only if its item is selected) leaves the selection as it is.
		hodle.checkbox.setOnCheckedChangeListener(null);
		if(isvible){
			hodle.checkbox.setVisibility(View.VISIBLE);
			// contains uses the entity's equals, so a recycled row shows the tick of the item now
			// bound to it, not of its previous item.
			hodle.checkbox.setChecked(delcetList.contains(goods));
		}else{
			hodle.checkbox.setVisibility(View.GONE);
			// Outside edit mode the box is hidden and unticked; because the listener is detached,
			// this does not touch the selection.
			hodle.checkbox.setChecked(false);
		}
		
		hodle.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					// The listener captures this bind's position, so ticking adds the item at that
					// index; removing an item that is not in the selection leaves it unchanged.
					delcetList.add(list.get(position));
				}else{
					delcetList.remove(list.get(position));
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Child views of one row, stored as that row's tag.
	 */
	class Hodle {
		ImageView seller_name_img;
		TextView name_txt;
		TextView selled_txt;
		TextView price_txt;
		TextView desc_txt;
		CheckBox checkbox;
		TextView rmb_txt;
	}

}

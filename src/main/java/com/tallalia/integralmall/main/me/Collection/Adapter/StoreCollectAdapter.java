/*
 * Binds favourite-store entries to list rows, with the same edit mode and shared selection list as
 * the goods adapter. getView reuses a row's child views through the view tag and fills in name,
 * star rating, grade text, comment count, a metre label and the logo. It then shows or hides the
 * checkbox according to isvible, ticking it when the store is already selected. The caller sets
 * isvible and calls notifyDataSetChanged to switch modes, and the ticked stores are added to or
 * removed from the list the constructor receives.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.CollectListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreCollectAdapter extends BaseAdapter {
	Context context;
	List<CollectListEntity.DataBean> list;
	CheckBox checkbox;
	/**
	 * Edit-mode flag, read on every getView; a change shows only after notifyDataSetChanged
	 * re-binds the rows.
	 */
	public boolean isvible = false;
	/**
	 * Stores ticked for removal, kept in the list object passed to the constructor.
	 */
	List<CollectListEntity.DataBean> delcetList;

	public StoreCollectAdapter(Context context, List<CollectListEntity.DataBean> list,
			List<CollectListEntity.DataBean> delcetList) {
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectListEntity.DataBean store = list.get(position);
		Hodle hodle = null;
		// A new row is inflated and its child views are looked up once; a recycled row gets them
		// back from its tag.
		if (convertView == null) {
			hodle = new Hodle();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_storecollection, null);
			hodle.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			hodle.name_txt = (TextView) convertView
					.findViewById(R.id.name_txt);
			hodle.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar);
			hodle.storetype_txt = (TextView) convertView.findViewById(R.id.storetype_txt);
			hodle.seller_name_img = (ImageView) convertView
					.findViewById(R.id.seller_name_img);
			hodle.rating_txt = (TextView) convertView.findViewById(R.id.rating_txt);
			hodle.commentcount_txt = (TextView) convertView
					.findViewById(R.id.commentcount_txt);
			hodle.distance_txt = (TextView) convertView
					.findViewById(R.id.distance_txt);
			convertView.setTag(hodle);
		} else {
			hodle = (Hodle) convertView.getTag();
		}
		
		hodle.name_txt.setText(store.getStore_name());
		// The same grade value drives both the star bar and the text label with 分 appended.
		hodle.ratingBar.setRating(store.getGrade());
		hodle.storetype_txt.setText(store.getPerson_consume());
		// A comment count of 12 shows "12人评论"; the store description gets "米" appended, e.g. 300
		// shows "300米".
		hodle.commentcount_txt.setText(store.getComment_count() + "人评论");
		hodle.distance_txt.setText(store.getStore_description() + "米");
		hodle.rating_txt.setText(store.getGrade() + "分");
		
		ImageLoader.getInstance().displayImage(
				store.getLogo(), hodle.seller_name_img);
		// The previous bind's listener is taken off first, so setting the box to this row's state
		// (ticked only if its item is selected) leaves the selection as it is.
		hodle.checkbox.setOnCheckedChangeListener(null);
		if(isvible){
			hodle.checkbox.setVisibility(View.VISIBLE);
			// contains uses the entity's equals, so a recycled row shows the tick of the store now
			// bound to it.
			hodle.checkbox.setChecked(delcetList.contains(store));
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
					// The listener captures this bind's position, so ticking adds the store at
					// that index; removing a store that is not selected changes nothing.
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
			RatingBar ratingBar;
			TextView storetype_txt;
			TextView commentcount_txt;
			TextView distance_txt;
			TextView rating_txt;
			CheckBox checkbox;

	}

}

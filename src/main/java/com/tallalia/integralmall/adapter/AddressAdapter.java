/*
 * Binds a list of Address entries to list rows, one line of text per entry, and reuses each
 * inflated row through a Hodle stored as the view tag. The count comes from the list, while
 * getItem and getItemId return fixed values, so callers must read entries from the list itself.
 */
package com.tallalia.integralmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	List<Address> list;
	Context context;
	public AddressAdapter(List<Address>list,Context context){
		this.list = list;
		this.context = context;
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
		Address itemAddress = list.get(position);
		
		Hodle hodle = null;
		if(convertView == null){
			hodle = new Hodle();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
			hodle.adressTextView = (TextView)convertView.findViewById(R.id.address_txt);
			convertView.setTag(hodle);
		}
		// A new row had its Hodle set just above, so reading the tag here serves new and recycled
		// rows alike.
		hodle = (Hodle) convertView.getTag();
		hodle.adressTextView.setText(itemAddress.getContactName()+","+itemAddress.getAddress()+","+itemAddress.getContactPhone()+","+itemAddress.getZipCode()
				
				);
		
		return convertView;
	}
	/**
	 * Caches the row's TextView so a recycled row skips findViewById.
	 */
	class Hodle{
		TextView adressTextView;
	}
}

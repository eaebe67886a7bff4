/*
 * Menu screen for favorites with two rows: one opens CollectionStoreActivity and the other
 * CollectionGoodsActivity, each through a plain Intent with no extras. setOnclickLisener
 * dereferences the @ViewInject fields right after super.onCreate, so they must already be filled
 * by then.
 */
package com.tallalia.integralmall.main.me.Collection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

public class CollectionMonagerActivity extends BaseActivity {
	@ViewInject(R.id.collection_store_re)
	RelativeLayout collection_store_re;
	@ViewInject(R.id.collection_goods_re)
	RelativeLayout collection_goods_re;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes the id of the back row to the inherited back handler.
		back(R.id.back_re);
		setOnclickLisener();
	}

	public void setOnclickLisener(){
		collection_store_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CollectionMonagerActivity.this,CollectionStoreActivity.class);
				startActivity(intent);				
			}
		});
		collection_goods_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CollectionMonagerActivity.this,CollectionGoodsActivity.class);
				startActivity(intent);			
			}
		});
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_collectionmanage;
	}
	
	/**
	 * Only delegates to BaseActivity, so the back behaviour is the inherited one.
	 */
	@Override
	public void back(int id) {
		super.back(id);
	}
}

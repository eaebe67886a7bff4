/*
 * Shows a product's picture-and-text detail page in a WebView. The page address ends with the
 * goodId extra, and tapping the back row closes the activity.
 */
package com.tallalia.integralmall.main.convert;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.tallalia.integralmall.R;

public class TuwenActivity extends Activity{
	
	
	RelativeLayout back_re;
	WebView tuwen_webview;
	
	/**
	 * Stays empty when no goodId extra is passed, so the page is requested with an empty value.
	 */
	String pId = "";//商品id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_looktuwen);
		
		if (getIntent().hasExtra("goodId")) {
			pId = getIntent().getStringExtra("goodId");
		}
		
		back_re = (RelativeLayout) findViewById(R.id.back_re);
		back_re.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		tuwen_webview = (WebView) findViewById(R.id.tuwen_webview);
		String url = "http://www.shop.example/index.php?act=moble_special_page&key=goods&val="+pId;
		// Prints the full address to standard output before loading it.
		System.out.println("图文详情的地址是"+url);
		tuwen_webview.loadUrl(url);
	}
	
}

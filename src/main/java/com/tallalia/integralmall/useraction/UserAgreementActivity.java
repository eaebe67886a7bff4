/*
 * Shows the user agreement screen: getLayoutId supplies the layout, the back row is wired to close
 * the screen, and init sets the title text once the views have been injected.
 */
package com.tallalia.integralmall.useraction;

import android.os.Bundle;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

public class UserAgreementActivity extends BaseActivity{

    @ViewInject(R.id.title_txt)
    TextView title_txt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		back(R.id.back_re);
		
		init();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_useragreement;
	}
	
	
	private void init(){
		
		title_txt.setText("见见猫用户协议");
	}

}

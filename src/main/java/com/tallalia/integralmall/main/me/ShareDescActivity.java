/*
 * Shows a share-description page from activity_sharedesc. Its only behaviour is the back row,
 * which closes the activity when tapped; all content comes from the layout.
 */
package com.tallalia.integralmall.main.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tallalia.integralmall.R;

public class ShareDescActivity extends Activity {
	RelativeLayout back_re;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharedesc);
		back_re = (RelativeLayout) findViewById(R.id.back_re);
		back_re.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

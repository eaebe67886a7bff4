/*
 * Shows a date range form. The start field defaults to the first of the current month, the end
 * field defaults to today, and tapping either field opens a date picker. The picker reports back
 * through the IGettime callback from get(), and that callback writes into whichever field its tag
 * names. TimeDialong is built before intdata looks up the fields, which works because the callback
 * only runs after a field is tapped. The next button shows the "noinfo" dialog.
 */
package com.tallalia.integralmall.main.me.business;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.myinterface.IGettime;
import com.tallalia.integralmall.utils.Alldialog;
import com.tallalia.integralmall.utils.TimeDialong;

public class TransactionHistoryActivity extends Activity {
	EditText starttime_txt;
	EditText endtime_edit;
	RelativeLayout back_re;
	TextView next_txt;
	TimeDialong timeDialong;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transactionhistory);
		timeDialong = new TimeDialong(this, get());
		intdata();
	}

	private void intdata() {
		Listner listner =new Listner();
		next_txt = (TextView)findViewById(R.id.next_txt);
		next_txt.setOnClickListener(listner);
		back_re = (RelativeLayout)findViewById(R.id.back_re);
		back_re.setOnClickListener(listner);
		
		starttime_txt = (EditText)findViewById(R.id.starttime_txt);
		// Dates are written as year-month-day without zero padding, so the fifth of a month shows
		// as "5".
		starttime_txt.setText(timeDialong.getYear()+"-"+timeDialong.getMonth()+"-"+1);
		endtime_edit = (EditText)findViewById(R.id.endtime_edit);
		endtime_edit.setText(timeDialong.getYear()+"-"+timeDialong.getMonth()+"-"+timeDialong.getDay());
		starttime_txt.setOnClickListener(listner);
		endtime_edit.setOnClickListener(listner);
	}

	private IGettime get() {
		return new IGettime() {
			@Override
			public void gettime(int year, int yearmoth, int day, String starorend) {
				// Any tag other than "start" writes to the end field.
				if(starorend.equals("start")){
					// The callback adds one to the month it receives, so a month value of 0 is
					// written as 1.
					starttime_txt.setText(year+"-"+(yearmoth+1)+"-"+day);
				}else{
					endtime_edit.setText(year+"-"+(yearmoth+1)+"-"+day);
				}
			}
		};
	}
	/**
	 * One listener serves the back, next and both date views and dispatches on the clicked view's
	 * id.
	 */
	public class Listner implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_re:
				TransactionHistoryActivity.this.finish();
				break;
			case R.id.starttime_txt:
				timeDialong.showpicker("start");
				break;
			case R.id.endtime_edit:
				timeDialong.showpicker("end");
				break;
			case R.id.next_txt:
				new Alldialog(TransactionHistoryActivity.this).showdialog("noinfo");
				break;
			default:
				break;
			}
		}
		
	}
	
}

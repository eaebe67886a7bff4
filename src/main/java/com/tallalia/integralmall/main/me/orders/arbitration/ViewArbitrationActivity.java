/*
 * Shows the arbitration history of an order as a list built from a status string passed in the
 * intent. The adapter is bound to an empty list first. Rows are then added according to the
 * status, and notifyDataSetChanged makes the list show them.
 */
package com.tallalia.integralmall.main.me.orders.arbitration;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.ArbitrationAdapter;
import com.tallalia.integralmall.entity.ArbitrationResult;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看仲裁
 */
public class ViewArbitrationActivity extends BaseActivity {

    @ViewInject(R.id.result_listview)
    ListView result_listview;

    @ViewInject(R.id.title_txt)
    TextView title_txt;

    ArbitrationAdapter arbitrationAdapter;
    /**
     * Starts empty so that, when the extra is absent, none of the status branches match.
     */
    String result = "";
    List<ArbitrationResult> arbitrationResults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title_txt.setText("仲裁");

        back(R.id.back_re);


        arbitrationAdapter = new ArbitrationAdapter(this, arbitrationResults);
        result_listview.setAdapter(arbitrationAdapter);

        if (getIntent().hasExtra("Arbitration")) {

            result = getIntent().getStringExtra("Arbitration");

            // Status "11" gives two rows and "12" or "13" give three. Any other value leaves the
            // list empty.
            if (result.equals("11")) {
                // Rows are added newest first, so the current stage is at the top and 申请仲裁 ends
                // each list.
                arbitrationResults.add(new ArbitrationResult().setResultString("仲裁中").setDescription("请耐心等待"));
                arbitrationResults.add(new ArbitrationResult().setResultString("申请仲裁"));
            } else if (result.equals("12")) {
                arbitrationResults.add(new ArbitrationResult().setResultString("仲裁同意退款").setDescription("款项已经退到你的账户了，请注意查收"));
                arbitrationResults.add(new ArbitrationResult().setResultString("仲裁中").setDescription("请耐心等待"));
                arbitrationResults.add(new ArbitrationResult().setResultString("申请仲裁"));
            } else if (result.equals("13")) {
                arbitrationResults.add(new ArbitrationResult().setResultString("仲裁不同意退款").setDescription("款项不予退还"));
                arbitrationResults.add(new ArbitrationResult().setResultString("仲裁中").setDescription("请耐心等待"));
                arbitrationResults.add(new ArbitrationResult().setResultString("申请仲裁"));
            }
        }

        arbitrationAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_viewarbitration;
    }
}

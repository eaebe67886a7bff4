/*
 * Hosts NeiceJifenPutFragment in a FrameLayout built in code instead of a layout file.
 */
package com.tallalia.integralmall.main.me.neice;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.main.me.neice.fragment.NeiceJifenPutFragment;

/**
 * 内测积分：显示内测积分的消费记录（NeiceJifenPutFragment）
 */
public class NeiceActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout fragment = new FrameLayout(this);
        fragment.setId(R.id.fragment);
        setContentView(fragment);
        // Adding only on a fresh start avoids a duplicate fragment, because after recreation the
        // FragmentManager restores the existing one into the same container id.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment, new NeiceJifenPutFragment()).commit();
        }
    }
}

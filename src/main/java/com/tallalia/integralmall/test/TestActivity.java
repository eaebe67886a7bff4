/*
 * A test screen that queues a single request when its text view is tapped. The tap builds an HTTP
 * helper in "post1" mode, attaches the iHttpResult listener and hands the helper to the shared
 * thread pool held by the User singleton. The listener's three callbacks have empty bodies, so the
 * outcome of the request is not acted on.
 */
package com.tallalia.integralmall.test;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends BaseActivity {
    @ViewInject(R.id.request_txt)
    TextView request_txt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // request_txt is never assigned in this class, so the click listener set below relies on
        // it already being filled in when super.onCreate returns.
        super.onCreate(savedInstanceState);



request_txt.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        HttpClienthelper httpClienthelper=new HttpClienthelper();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", "13800000000");
        httpClienthelper.setRequestmode("post1");
        httpClienthelper.setListener(iHttpResult);
        // The request runs later, on the pool; this handler returns as soon as the helper is
        // queued.
        User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
    }
});


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }
/**
 * The listener given to every request queued from this screen. Timeout, exception and result
 * callbacks all leave the screen unchanged.
 */
IHttpResult iHttpResult=new IHttpResult() {
    @Override
    public void timeoutNotification() {

    }

    @Override
    public void requestException(Exception e) {

    }

    @Override
    public void gethttpresult(String jsonstring, int stucode) {

    }
};

}

/*
 * Queues a GET request on the User singleton's shared pool, with a timeout of 5 and the caller's
 * IHttpResult as the listener. No parameters are added here, so whatever the request carries comes
 * from the helper's own defaults.
 */
package com.tallalia.integralmall.useraction;

import android.content.Context;

import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;

public class Logout {
    HttpClienthelper httpClienthelper;
    public void logout(IHttpResult mHttpRequst, Context context){
        HttpClienthelper httpClienthelper=new HttpClienthelper();
        httpClienthelper.setListener(mHttpRequst);
        httpClienthelper.setRequestmode("get");
        httpClienthelper.settimeout(5);
        // Returns immediately; the outcome arrives later through mHttpRequst's callbacks.
        User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
    }

}

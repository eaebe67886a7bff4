/*
 * Builds and queues one GET request for a page of the bawang_list listing. It maps a slot time
 * string to an activity id, adds the user's location or fixed fallback coordinates, and asks for
 * ten items per page with a five-unit timeout. The request runs on the shared pool from User, and
 * the result goes to the given iHttpResult.
 */
package com.tallalia.integralmall.main.home.freedinnermore.Fragment;

import android.content.Context;

import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;

public class Request {
    public static void getdata(int pIndex, Context context, String date, IHttpResult iHttpResult) {
        int flag = 0;
        // Example: "12:15" gives activity_id 3. Any unlisted string leaves flag at 0, and a null
        // date throws NullPointerException from the string switch.
        switch (date) {

            case "08:15":
                flag=1;
                break;
            case "10:30":
                flag=2;
                break;
            case "12:15":
                flag=3;
                break;
            case "18:35":
                flag=4;
                break;
            default:
                break;
        }
        HttpClienthelper httpClienthelper = new HttpClienthelper();
        httpClienthelper.map.put("act", "home");
        httpClienthelper.map.put("op", "bawang_list");
        httpClienthelper.map.put("activity_id", "" + flag + "");
        if(User.getInstance().getLocation()!=null){
            httpClienthelper.map.put("lng", "" + User.getInstance().getLocation().getLongitude());
            httpClienthelper.map.put("lat", "" + User.getInstance().getLocation().getLatitude());
        }else{
            httpClienthelper.map.put("lng", "114.22222");
            httpClienthelper.map.put("lat", "22.22222");
        }
        httpClienthelper.map.put("pNum", "10");
        httpClienthelper.map.put("p", pIndex+"");
        httpClienthelper.setListener(iHttpResult);
        httpClienthelper.setRequestmode("get");
        httpClienthelper.settimeout(5);
        User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
    }
}

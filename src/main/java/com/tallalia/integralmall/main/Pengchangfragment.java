/*
 * Shows a server-supplied list of entries and opens the chosen entry's link in a browser.
 * onCreateView wires the list, then starts Request.getpengchang. The reply reaches iHttpResult,
 * which posts it to the handler; the handler parses it with Gson into Pengchang and sets a new
 * adapter. The click handler reads the same list field, so clicks only do anything after the reply
 * has filled it.
 */
package com.tallalia.integralmall.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.PengChangAdapter;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.LikeListView;
import com.tallalia.integralmall.entity.Pengchang;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.test.DES3;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.TextUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Pengchangfragment  extends Fragment {
    private View view;
    private TextView signup_txt;
    private LikeListView pengchang_listview;
    /**
     * Stays null until the first reply is parsed. The handler replaces it on every reply, and the
     * click handler indexes into it by position.
     */
    private List<Pengchang.Data> list;
    PengChangAdapter adapter;

    ImageView dingbu_img;//顶部的背景
    Bitmap mBitmap;
    int mScreenWidth;
    int mScreenHeight;

    String dingbuImg = "";
    /**
     * Runs on the looper of the thread that built the fragment, so the adapter is swapped there
     * and not on the network callback thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    Pengchang pengchang = null;
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.has("data")) {
                        	// Gson parsing only happens when a "data" key exists. Without it
                        	// pengchang stays null and the break leaves the list untouched.
                        	pengchang = GsonUtils.GsonToBean(jsonObject.toString(), Pengchang.class);
                        }
                        if (pengchang == null) {
                            break;
                        }
                        list = pengchang.getDatalist();
                        // A fresh adapter is built on each reply instead of updating the old one,
                        // so the list field and the adapter always hold the same data.
                        adapter = new PengChangAdapter(list,getActivity());
                        pengchang_listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;


                default:
                    break;
            }
        }
    };
    IHttpResult iHttpResult = new IHttpResult() {
        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {
        }

        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            // obtainMessage reuses a pooled Message already targeted at this handler.
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = jsonstring;
            handler.sendMessage(msg);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pengchang, container, false);
        //获取当前屏幕宽度和高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        pengchang_listview = (LikeListView) view.findViewById(R.id.pengchang_listview);
        pengchang_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = null;
                // Entries with no link do nothing when clicked.
                if (list.get(position).getLink() != null) {
                    // Guests get the bare link. A signed-in user's username is DES3-encoded,
                    // converted by TextUtil, and appended as a token query parameter, so the
                    // opened page receives the user's identity.
                    if (User.getInstance().getuId() == null || User.getInstance().getuId().equals("")) {
                        uri = Uri.parse(list.get(position).getLink());
                    } else {
                        try {
                            String name = TextUtil.getUTF8StringFromGBKString
                                    (DES3.encode(User.getInstance().getUsername()));
                            uri = Uri.parse(list.get(position).getLink()+"/index.php?act=index&op=index&token="+name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // ACTION_VIEW with a parsed URI lets the system pick an app that can show the
                    // link, normally a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

            }
        });

        dingbu_img = (ImageView) view.findViewById(R.id.dingbu_img);

        // The request starts on every view creation, and the list fills asynchronously when the
        // handler receives the reply.
        Request.getpengchang(iHttpResult);
        return view;
    }
}

/*
 * Lists the member's saved delivery addresses and returns the tapped one to the caller. getAddress
 * queues a GET request with act=member and op=address_list on the shared thread pool. The result
 * callback forwards the raw JSON string to handler, which parses it into addresslist and refreshes
 * the adapter. Tapping a row sets result code 11 with the address id and a comma-joined summary,
 * then finishes. Opening the add-address screen sets tag, so onResume fetches the list again when
 * the user comes back.
 */
package com.tallalia.integralmall.main.convert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.AddressAdapter;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.Address;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity extends Activity {
    ListView address_listview;
    TextView address_txt;
    /**
     * addresslist is the same List instance the adapter was built with. The handler therefore
     * clears and refills it in place and then calls notifyDataSetChanged, rather than building a
     * new list.
     */
    List<Address> addresslist = new ArrayList<Address>();
    AddressAdapter adapter;
    RelativeLayout back_re;
    MyThreedPool myThreedPool;
    /**
     * tag is 0 until the add-address link is tapped, then stays 2. From then on, every onResume
     * requests the list again.
     */
    int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseaddress);
        // The pool is taken from the User singleton before getAddress runs, because getAddress
        // queues its request on it.
        myThreedPool = User.getInstance().getMyThreedPool();
        init();
        // onResume also runs right after onCreate, but tag is still 0 then, so at start the list
        // is requested only once.
        getAddress();
    }

    private void init() {
        back_re = (RelativeLayout) findViewById(R.id.back_re);
        back_re.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChooseAddressActivity.this.finish();
            }
        });
        address_txt = (TextView) findViewById(R.id.address_txt);
        address_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tag = 2;
                Intent intent = new Intent(ChooseAddressActivity.this,
                        AddAddressActivity.class);
                startActivity(intent);
            }
        });
        address_listview = (ListView) findViewById(R.id.address_listview);
        /*先加载数据，再更新布局*/
        adapter = new AddressAdapter(addresslist, ChooseAddressActivity.this);
        address_listview.setAdapter(adapter);
        address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address itemAddress = addresslist.get(position);
                Intent intent = new Intent();
                intent.putExtra("addresid", itemAddress.getAddressId());
                intent.putExtra("addres", itemAddress.getContactName() + ","
                        + itemAddress.getAddress() + ","
                        + itemAddress.getContactPhone() + ","
                        + itemAddress.getZipCode());
                // The caller receives result code 11 with two extras. "addresid" holds the address
                // id. "addres" holds contact name, address, phone and zip code joined by commas in
                // that order.
                setResult(11, intent);
                ChooseAddressActivity.this.finish();
            }
        });
    }

    HttpClienthelper addAddressClienthelper;
    IHttpResult addAddressiHttpResult = new IHttpResult() {

        @Override
        public void timeoutNotification() {

        }

        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            // The body is passed to handler as what=0. Parsing and adapter updates then run on the
            // thread whose Looper handler was built on, which is the thread that constructed this
            // activity.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = jsonstring;
            handler.sendMessage(msg);
        }

        @Override
        public void requestException(Exception ex) {

        }
    };

    /*得到收货地址*/
    private void getAddress() {
        if (addAddressClienthelper == null) {
            addAddressClienthelper = new HttpClienthelper();
        }
        Map<String, String> map = new HashMap<String, String>();
        // The member id comes from the User singleton; act and op select the address-list
        // operation on the server.
        map.put("memberId", User.getInstance().getuId());
        map.put("act", "member");
        map.put("op", "address_list");
        HttpClienthelper clienthelper = new HttpClienthelper();
        clienthelper.map.putAll(map);
        clienthelper.setListener(addAddressiHttpResult);
        /** 设置以get方式请求请求数据 */
        clienthelper.setRequestmode("get");
        /** 设置请求超时时长,单位是秒 */
        clienthelper.settimeout(5);
        /** 请求添加到请求队列中,等待执行 */
        myThreedPool.EntryQueue(clienthelper);
    }

    /**
     * 更新地址列表
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The list is cleared before parsing, so a zero count shows an empty list
                    // rather than the previous rows.
                    addresslist.clear();
                    // Every backslash in the body is removed before parsing, including any inside
                    // string values.
                    String json = msg.obj.toString().replace("\\", "");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("data")) {
                            // Stays empty when "data" holds no "items".
                            JSONArray jsonArray = new JSONArray();
                            // The "data" value is read as a string and parsed again. This accepts
                            // it either as a nested object or as a JSON-encoded string.
                            JSONObject jsonObjectd = new JSONObject(jsonObject.optString("data"));
                            if (jsonObjectd.has("count")) {
                                // A count of "0" refreshes the now empty list, shows a
                                // no-more-data toast and returns before "items" is read.
                                if (jsonObjectd.optString("count").equals("0")) {
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(ChooseAddressActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            if (jsonObjectd.has("items")) {
                                jsonArray = new JSONArray(jsonObjectd.optString("items"));
                            }
                            /*解析地址列表*/
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Address entity = new Address(jsonArray
                                        .getJSONObject(i));
                                addresslist.add(entity);
                            }
                            /*更新布局*/
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        };
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (tag == 2) {
            getAddress();
        }
    }
}

/*
 * Lets the user enter a new delivery address and posts it to the member address_add operation. The
 * region comes from three WheelViews backed by fixed nested arrays. Changing the province rebuilds
 * the city wheel, which rebuilds the district wheel, which updates the region text. save checks
 * the fields, disables the confirm button and queues the request, and the reply reaches handler
 * through iHttpResult. handler re-enables the button and either finishes with RESULT_OK or shows a
 * toast.
 */
package com.tallalia.integralmall.main.convert;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.widget.OnWheelChangedListener;
import com.tallalia.integralmall.customerview.widget.WheelAdapter;
import com.tallalia.integralmall.customerview.widget.WheelView;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增收货地址：收货人、电话、省市区（三个滚轮）、详细地址、邮编。保存成功后返回 RESULT_OK。
 */
public class AddAddressActivity extends Activity {
    EditText name_edt, phone_edt, detail_edt, e_edt;
    TextView region_txt, comfirm_txt;
    WheelView id_province, id_city, id_district;

    /**
     * The three arrays are indexed together: CITIES[p] lists the cities of PROVINCES[p], and
     * DISTRICTS[p][c] lists the districts of CITIES[p][c]. Example: p=1, c=1 gives 浙江省宁波市 with
     * 海曙区, 江北区 and 鄞州区.
     */
    static final String[] PROVINCES = { "广东省", "浙江省", "北京市" };
    static final String[][] CITIES = { { "深圳市", "广州市" }, { "杭州市", "宁波市" }, { "北京市" } };
    static final String[][][] DISTRICTS = {
            { { "南山区", "福田区", "罗湖区" }, { "天河区", "越秀区", "海珠区" } },
            { { "上城区", "西湖区", "拱墅区" }, { "海曙区", "江北区", "鄞州区" } },
            { { "东城区", "西城区", "朝阳区" } } };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        findViewById(R.id.back_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name_edt = (EditText) findViewById(R.id.name_edt);
        phone_edt = (EditText) findViewById(R.id.phone_edt);
        detail_edt = (EditText) findViewById(R.id.detail_edt);
        e_edt = (EditText) findViewById(R.id.e_edt);
        region_txt = (TextView) findViewById(R.id.region_txt);
        id_province = (WheelView) findViewById(R.id.id_province);
        id_city = (WheelView) findViewById(R.id.id_city);
        id_district = (WheelView) findViewById(R.id.id_district);
        id_province.setAdapter(new ArrayWheelAdapter(PROVINCES));
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // One listener serves all three wheels. A change further up cascades down, and a
                // district change only refreshes the text.
                if (wheel == id_province) {
                    updateCities();
                } else if (wheel == id_city) {
                    updateDistricts();
                } else {
                    showRegion();
                }
            }
        };
        id_province.addChangingListener(listener);
        id_city.addChangingListener(listener);
        id_district.addChangingListener(listener);
        // Fills the city and district wheels for the first province and shows the first region
        // before any change event fires.
        updateCities();
        comfirm_txt = (TextView) findViewById(R.id.comfirm_txt);
        comfirm_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void updateCities() {
        // The city is reset to 0 because the old index may not exist in the new array. For
        // example, city 1 of 广东省 has no match in 北京市's single-entry list.
        id_city.setAdapter(new ArrayWheelAdapter(CITIES[id_province.getCurrentItem()]));
        id_city.setCurrentItem(0);
        updateDistricts();
    }

    private void updateDistricts() {
        id_district.setAdapter(new ArrayWheelAdapter(
                DISTRICTS[id_province.getCurrentItem()][id_city.getCurrentItem()]));
        // Reset for the same reason: a new city's district list could be shorter than the old
        // index.
        id_district.setCurrentItem(0);
        showRegion();
    }

    private String region() {
        int p = id_province.getCurrentItem(), c = id_city.getCurrentItem();
        // Joins the three chosen names with no separator. Example: p=0, c=1, district 2 gives
        // "广东省广州市海珠区".
        return PROVINCES[p] + CITIES[p][c] + DISTRICTS[p][c][id_district.getCurrentItem()];
    }

    private void showRegion() {
        region_txt.setText(region());
    }

    private void save() {
        String name = name_edt.getText().toString().trim();
        String phone = phone_edt.getText().toString().trim();
        String detail = detail_edt.getText().toString().trim();
        // Name, phone and detail are required after trimming, while the zip code may stay empty.
        if (name.equals("") || phone.equals("") || detail.equals("")) {
            Toast.makeText(this, "请填写收货人、电话和详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays unclickable until handler receives a reply, which blocks a second
        // submit while the first is still pending.
        comfirm_txt.setClickable(false);
        HttpClienthelper client = new HttpClienthelper();
        client.map.put("act", "member");
        client.map.put("op", "address_add");
        client.map.put("member_id", User.getInstance().getuId());
        client.map.put("ContactName", name);
        client.map.put("ContactPhone", phone);
        // The wheel region and the typed detail are joined into one string.
        client.map.put("Address", region() + detail);
        client.map.put("ZipCode", e_edt.getText().toString().trim());
        client.setListener(iHttpResult);
        // The request mode string and timeout are passed to HttpClienthelper as they stand.
        client.setRequestmode("post1");
        client.settimeout(5);
        // The request runs on the pool held by User, not on this thread.
        User.getInstance().getMyThreedPool().EntryQueue(client);
    }

    IHttpResult iHttpResult = new IHttpResult() {
        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = jsonstring;
            handler.sendMessage(msg);
        }

        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {
            // what 1 carries no data and goes straight to the generic failure toast.
            handler.sendEmptyMessage(1);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-enabled first, so every reply, success or failure, allows another attempt.
            comfirm_txt.setClickable(true);
            if (msg.what == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optInt("code") == 1) {
                        Toast.makeText(AddAddressActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(AddAddressActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // Once the JSON has parsed, the method returns here. Only parse errors and
                    // what 1 reach the generic toast below.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(AddAddressActivity.this, "保存地址失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 滚轮的文字列表
     */
    static class ArrayWheelAdapter implements WheelAdapter {
        /**
         * Keeps a reference to the shared static array. The wheel reads its entries by index.
         */
        String[] items;

        ArrayWheelAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        public String getItem(int index) {
            return items[index];
        }

        @Override
        public int getMaximumLength() {
            // Returns a fixed maximum length whatever the items are.
            return 5;
        }
    }
}

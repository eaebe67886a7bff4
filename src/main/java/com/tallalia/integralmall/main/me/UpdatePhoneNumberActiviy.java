/*
 * Lets the member replace their mobile number. One Lisener serves both the back area and the
 * confirm text, and confirm goes ahead only when the trimmed field is non-empty. UpdatePhoneNumber
 * queues a post request on the pool taken in onCreate, and gethttpresult forwards the raw reply to
 * handler on the main thread. On code 1 the number is saved into the User singleton and the screen
 * closes.
 */
package com.tallalia.integralmall.main.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *修改手机号码
 */
public class UpdatePhoneNumberActiviy extends Activity implements IHttpResult {


    RelativeLayout back_re; //返回
    TextView confirm_txt; //确认提交按钮
    EditText  newphonenumber_edt ;//新电话号码
    MyThreedPool myThreedPool; //线程池
    HttpClienthelper http;

    Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Backslashes are removed before parsing, so escaped quotes in the reply still
                    // give valid JSON.
                    String json = msg.obj.toString().replace("\\", "");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A reply without a code key is ignored and nothing is shown.
                        if (jsonObject.has("code")){
                            if (jsonObject.optInt("code")==1){
                                Toast.makeText(UpdatePhoneNumberActiviy.this,"手机号码更改成功",Toast.LENGTH_SHORT).show();
                                // The field is read when the reply arrives, not when the request
                                // was sent, so an edit made while the request was pending is the
                                // value that gets stored.
                                User.getInstance().setMobileNumber(newphonenumber_edt.getText().toString().trim()); //设置电话号码
                                UpdatePhoneNumberActiviy.this.finish();
                            }else if (jsonObject.has("msg")){
                                Toast.makeText(UpdatePhoneNumberActiviy.this,"电话号码更改不成功",Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatephonenumber);
        // Needed before confirm is clicked, because UpdatePhoneNumber queues its request on this
        // pool.
        myThreedPool= User.getInstance().getMyThreedPool();
        initid();
    }

    /**
     * 初始化控件
     */
    private void initid() {
        // A single listener instance handles both views and tells them apart by view id.
        Lisener lisener=new Lisener();
        newphonenumber_edt =(EditText)findViewById(R.id.newphonenumber_edt);
        back_re=(RelativeLayout)findViewById(R.id.back_re);
        confirm_txt=(TextView)findViewById(R.id.confirm_txt);
        confirm_txt.setOnClickListener(lisener);
        back_re.setOnClickListener(lisener);
    }


   public   void UpdatePhoneNumber(){  //修改电话号码
        HttpClienthelper httpClienthelper=new HttpClienthelper();
        httpClienthelper.map.put("act","member");
        httpClienthelper.map.put("op","edit_mobile");
        // The number is sent trimmed but not otherwise checked; Lisener has already stopped the
        // empty case.
        httpClienthelper.map.put("mobile",newphonenumber_edt.getText().toString().trim());
        httpClienthelper.map.put("member_id", User.getInstance().getuId());
        httpClienthelper.setListener(this);
        httpClienthelper.setRequestmode("post1");
        httpClienthelper.settimeout(5);
        myThreedPool.EntryQueue(httpClienthelper);
    }

        @Override
        public void gethttpresult(String jsonstring, int stucode) {
                // stucode is dropped; handler always receives what 0 with the body string.
                Message message=new Message();
                 message.what=0;
                 message.obj=jsonstring;
            LogUtils.e("UpdataPhoneActivity json ----- > "+jsonstring);
                 handler.sendMessage(message);
        }

        /**
         * The timeout and exception callbacks do nothing, so the screen stays open with no
         * message.
         */
        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {

        }

     class Lisener implements View.OnClickListener {
              @Override
              public void onClick(View v) {
                  switch (v.getId()){
                      case R.id.back_re:
                          UpdatePhoneNumberActiviy.this.finish();
                          break;
                      case R.id.confirm_txt:
                          // Only emptiness after trimming is tested, so input of only spaces is
                          // rejected and any other text goes to the server.
                          if (newphonenumber_edt.getText().toString().trim().length()==0){
                              Toast.makeText(UpdatePhoneNumberActiviy.this,"电话号码不能为空",Toast.LENGTH_SHORT).show();
                          }else {
                              //修改电话号码
                              UpdatePhoneNumber();
                          }
                          break;
                  }
              }
          }

}

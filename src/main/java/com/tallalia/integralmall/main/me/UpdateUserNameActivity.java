/*
 * Lets the member set a new nickname. A click on the ok text sends the field's raw text in an
 * edit_info post request queued on the User singleton's pool. The anonymous iHttpResult forwards
 * the reply to handler on the main thread. There, code 1 saves the nickname into User and closes
 * the screen, and any other code shows a failure toast. The views come from the @ViewInject
 * fields, and getLayoutId names the layout.
 */
package com.tallalia.integralmall.main.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class UpdateUserNameActivity extends BaseActivity {

    @ViewInject(R.id.nikename_edt)
    EditText nikename_edt;

    @ViewInject(R.id.ok_txt)
    TextView ok_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back(R.id.back_re);
        // ok_txt is used right after super.onCreate, so the injected field must already be set by
        // then.
        ok_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpDateUserName();
            }
        });
    }


    /**
     * 修改用户名
     */
    private void UpDateUserName(){
        HttpClienthelper httpClienthelper=new HttpClienthelper();
        httpClienthelper.map.put("act", "member");
        httpClienthelper.map.put("op", "edit_info");
        // The text is not trimmed, and an empty field is sent as it is; handler saves this same
        // untrimmed text on success.
        httpClienthelper.map.put("nickname", nikename_edt.getText().toString());
        httpClienthelper.map.put("member_id", User.getInstance().getuId());
        httpClienthelper.setListener(iHttpResult); //设置监听器
        httpClienthelper.setRequestmode("post1");
        httpClienthelper.settimeout(5);
        User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
    }

    /**
     * Declared before handler but reads it only when a reply arrives, by which time handler's
     * initializer has run.
     */
    IHttpResult iHttpResult =new IHttpResult() {
        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            // obtainMessage takes a Message from the pool with its target already set to handler.
            Message msg=handler.obtainMessage();
            msg.what=0;
            msg.obj=jsonstring;
            LogUtil.e("UpdateUserNameActivity json -----> "+jsonstring);
            handler.sendMessage(msg);
        }

        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_updateusername;
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // There is no check on what, so every message is treated as a reply string.
            String json=(String)msg.obj;
            try {
                JSONObject jsonObject=new JSONObject(json);
                if (jsonObject.has("code")){
                    // getString throws when msg is missing, so such a reply ends in the catch
                    // block and neither the toasts nor finish run.
                    LogUtil.e("UpdateUserNameActivity msg -----> "+jsonObject.getString("msg"));
                    if(jsonObject.optInt("code")==1){   //请求成功
                        User.getInstance().setNickname(nikename_edt.getText().toString()); //设置昵称
                        Toast.makeText(UpdateUserNameActivity.this,"昵称设置成功",Toast.LENGTH_SHORT).show();
                        UpdateUserNameActivity.this.finish();
                    }else {
                        Toast.makeText(UpdateUserNameActivity.this,"昵称设置失败",Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void back(int id) {
        super.back(id);
    }
}

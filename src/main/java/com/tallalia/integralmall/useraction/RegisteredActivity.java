/*
 * A registration screen that signs up the phone number passed in the starting intent with a
 * password entered twice. After local checks it first asks the server whether the member exists,
 * and only when the reply code is -2 does it send the register request. Each request has its own
 * listener, and each listener posts a distinct message number (0 for the existence check, 1 for
 * registration, 3 for the follow-up login). The handler uses that number to chain the steps in
 * order: check, register, log in, then save the credentials and the User fields and close the
 * screen.
 */
package com.tallalia.integralmall.useraction;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.tallalia.integralmall.requst.user.Userrequest;
import com.tallalia.integralmall.utils.Characterlimit;
import com.tallalia.integralmall.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredActivity extends Activity implements IHttpResult{
    private EditText password_edt;
    private EditText againpassword_edt;
    private RelativeLayout back_re;
    private TextView register_txt;

    HttpClienthelper httpClienthelper;
    MyThreedPool myThreedPool;
    /**
     * Stays empty when the intent has no phoneNumber extra, in which case both requests send an
     * empty number.
     */
    private String phoneNumber = "";
    Object ob = new Object();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        myThreedPool= User.getInstance().getMyThreedPool();
        if(getIntent().hasExtra("phoneNumber")){
            phoneNumber = getIntent().getStringExtra("phoneNumber");
        }
        Lisner lisner=new Lisner();
        password_edt = (EditText) findViewById(R.id.password_edt);
        againpassword_edt= (EditText) findViewById(R.id.againpassword_edt);
        back_re= (RelativeLayout) findViewById(R.id.back_re);
        back_re.setOnClickListener(lisner);
        register_txt= (TextView) findViewById(R.id.register_txt);
        register_txt.setOnClickListener(lisner);
    }

    class Lisner implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_re:
                    finish();
                    break;
                case R.id.register_txt:
                    // The two fields are compared as typed, before any trimming, so "ab" and "ab "
                    // are rejected as different even though both would be sent as "ab".
                    if(!password_edt.getText().toString().equals(againpassword_edt.getText().toString())){
                        Toast.makeText(RegisteredActivity.this,"两次输入的密码不一致，请重新输入",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Receives the space-stripped password. A false result stops here, so nothing
                    // is sent.
                    if(!Characterlimit.decideStringType(password_edt.getText().toString().trim().replace(" ", ""), RegisteredActivity.this)){
                        return;
                    }
                    CheckMemberIsExist();//先验证，如果不存在则进入注册账号
                    break;
            }
    }
    }

    String RequstType = "";
    //验证是否已经注册的
    public void CheckMemberIsExist() {
        RequstType = "CheckMemberIsExist";
        //路由： op=member_exists 参数：member_name
        HttpClienthelper httpClienthelper = new HttpClienthelper();
        // Parameters go into the helper's own map; act and op choose the server route.
        httpClienthelper.map.put("act", "member");
        httpClienthelper.map.put("op", "member_exists");
        httpClienthelper.map.put("member_name", phoneNumber);
        LogUtil.e("RegisteredActivity isRegisterMap -----> " + httpClienthelper.map.toString());
        // Uses this activity as the listener, so only the existence check's reply arrives in
        // gethttpresult and becomes message 0.
        httpClienthelper.setListener(this);
        httpClienthelper.setRequestmode("post1");
        httpClienthelper.settimeout(5);
        // Queued on the shared pool; the handler picks the flow up again when the reply is posted.
        myThreedPool.EntryQueue(httpClienthelper);
    }

    public void Register() {
        RequstType = "Register";
        //路由： op=register 参数：mobile password
        HttpClienthelper httpClienthelper = new HttpClienthelper();
        httpClienthelper.map.put("act", "member");
        httpClienthelper.map.put("op", "register");
        httpClienthelper.map.put("mobile", phoneNumber);
        // Spaces are stripped the same way before login and storage, so all three places use the
        // same password string.
        httpClienthelper.map.put("password", password_edt.getText().toString().trim().replace(" ", ""));
        // The separate Register listener posts message 1 instead of 0. This is how the handler
        // tells the register reply from the existence-check reply.
        httpClienthelper.setListener(Register);
        httpClienthelper.setRequestmode("post1");
        httpClienthelper.settimeout(5);
        myThreedPool.EntryQueue(httpClienthelper);
    }

    @Override
    public void gethttpresult(String jsonstring, int stucode) {
        // Message 0 always means an existence-check reply.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = jsonstring;
        LogUtil.e("RegisteredActivity isRegister -----> " + jsonstring);
        handler.sendMessage(msg);
    }

    @Override
    public void timeoutNotification() {

    }

    @Override
    public void requestException(Exception e) {

    }

    /**
     * Created on the main thread during construction, so each step of the chain, including
     * starting the next request, runs on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String json = (String) msg.obj;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                        if (jsonObject.has("code")) {
                            // Only -2 moves on to registration; any other code, including 1, shows
                            // the server's msg and stops.
                            if (jsonObject.optInt("code") == -2) {
                                //可以注册
                                Register();
                            } else {
                                Toast.makeText(RegisteredActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    String json1 = (String) msg.obj;
                    try {
                        JSONObject jsonObject1 = new JSONObject(json1);
                        // Any code other than 1 shows the generic failure toast, and the server's
                        // msg is not shown.
                        if (jsonObject1.optInt("code") == 1) {
                            Toast.makeText(RegisteredActivity.this, "恭喜你，注册成功", Toast.LENGTH_SHORT).show();

                            // Logs in straight away with the same number and stripped password.
                            // The anonymous listener posts message 3 with the reply, and its
                            // timeout and exception callbacks are empty.
                            Userrequest.login(phoneNumber, password_edt.getText().toString().trim().replace(" ", ""), new IHttpResult() {
                                @Override
                                public void timeoutNotification() {

                                }

                                @Override
                                public void requestException(Exception e) {

                                }

                                @Override
                                public void gethttpresult(String jsonstring, int stucode) {
                                    Message msg=handler.obtainMessage();
                                    msg.what=3;
                                    msg.obj=jsonstring;
                                    handler.sendMessage(msg);
                                }
                            });
                        } else {
                            Toast.makeText(RegisteredActivity.this, "抱歉，注册不成功", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 3:
                    //如果注册的账号登录成功，保存账号
                    String loginJson = msg.obj.toString().replace("\\","");
                    try {
                        JSONObject jsonObject11 = new JSONObject(loginJson);
                        // A reply without "data" is ignored completely, with no toast, whatever
                        // its code.
                        if (jsonObject11.has("data")) {
                            if (jsonObject11.optInt("code") == 1) {
                                // Stores the same member_name and password keys in the "user"
                                // preferences as the login screen does.
                                SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("member_name",phoneNumber);
                                editor.putString("password", password_edt.getText().toString().trim().replace(" ", ""));
                                editor.commit();

                                if (jsonObject11.has("data")) {
                                    JSONObject jsonObjectdata = new JSONObject(jsonObject11.optString("data"));
                                    // Unlike the login screen, only these four fields are copied
                                    // into User, and each one only when its key is present.
                                    if (jsonObjectdata.has("member_id")) {
                                        User.getInstance().setuId(jsonObjectdata.optString("member_id"));
                                    }
                                    if (jsonObjectdata.has("member_name")) {
                                        User.getInstance().setUsername(jsonObjectdata.optString("member_name"));
                                    }
                                    if (jsonObjectdata.has("member_point")) {
                                        User.getInstance().setIntegral(jsonObjectdata.optString("member_point"));
                                    }
                                    if (jsonObjectdata.has("mobile")) {
                                        User.getInstance().setMobileNumber(jsonObjectdata.optString("mobile"));
                                    }
                                }
                                Toast.makeText(RegisteredActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
                                finish();
                            } else {

                                // Any code other than 1 is reported as a wrong user name or
                                // password.
                                Toast.makeText(RegisteredActivity.this, "用户名或者密码错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


            }
        }
    };

    /**
     * Listener for the register request only. Its result posts message 1, and exceptions are only
     * logged, so no message is posted and the screen shows nothing.
     */
    IHttpResult Register = new IHttpResult() {
        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            // Built with new Message rather than obtainMessage; the handler treats both the same
            // way.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = jsonstring;
            LogUtil.e("RegisteredActivity register -----> " + jsonstring);
            handler.sendMessage(msg);
        }

        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {
            LogUtil.e("RegisteredActivity err -----> " + e.toString());
        }
    };
}

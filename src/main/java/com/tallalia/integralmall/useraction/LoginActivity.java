/*
 * A login screen that sends the trimmed user name and password through Userrequest.login with
 * itself as the IHttpResult. Replies reach gethttpresult, which hands the body to the handler as
 * message 0. The handler then parses the JSON. For code 1 it saves the credentials in the "user"
 * preferences, copies the "data" object into the User singleton and closes the screen; for any
 * other code it shows the server's msg. requestException posts message 1, which shows a
 * network-timeout toast. The progress dialog is shown when the login button is pressed and is
 * dismissed by these callbacks.
 */
package com.tallalia.integralmall.useraction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.tallalia.integralmall.entity.UserEntity;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.user.Userrequest;
import com.tallalia.integralmall.utils.Alldialog;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.utils.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：登录界面
 */

public class LoginActivity extends Activity implements IHttpResult {
    private RelativeLayout back_re;
    private EditText username_edt, password_edt;
    private TextView findpassword_txt,login,goregister_txt;

    HttpClienthelper httpClienthelper;
    MyThreedPool myThreedPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Requests share the application-wide pool kept by the User singleton.
        myThreedPool= User.getInstance().getMyThreedPool();
        // A single listener instance serves all four clickable views and tells them apart by view
        // id.
        Lisner lisner=new Lisner();
        findpassword_txt = (TextView) findViewById(R.id.findpassword_txt);
        findpassword_txt.setOnClickListener(lisner);
        back_re = (RelativeLayout) findViewById(R.id.back_re);
        back_re.setOnClickListener(lisner);
        username_edt = (EditText) findViewById(R.id.username_edt);
        password_edt = (EditText) findViewById(R.id.password_edt);
        login= (TextView) findViewById(R.id.longin_txt);
        login.setOnClickListener(lisner);
        goregister_txt= (TextView) findViewById(R.id.register_txt);
        goregister_txt.setOnClickListener(lisner);

        // Created here, so every callback that dismisses it can only run after onCreate. Because
        // it cannot be cancelled, it stays on screen until a callback calls dismis.
        myProgressDialog=new MyProgressDialog(this);
        myProgressDialog.progressDialog.setCancelable(false);

    }

    /**
     * 返回、注册、登录、忘记密码按钮的监听类
     */
    class Lisner implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_re:
                    finish();
                    break;
                case R.id.findpassword_txt:

                    //用户没登录，通过验证手机重置登录密码
                    Intent resetloginIntent=new Intent(LoginActivity.this,VerificationPhoneActivity.class);
                    Bundle resetloginBundle=new Bundle();
                    // Both the reset-password and register paths open the same verification
                    // screen, and the "nextActivity" string is the only thing that tells them
                    // apart.
                    resetloginBundle.putString("nextActivity", "重置登录密码");
                    resetloginIntent.putExtras(resetloginBundle);
                    startActivity(resetloginIntent);
                    break;
                case R.id.register_txt://跳转注册页面
                    Intent intent = new Intent(LoginActivity.this, VerificationPhoneActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("nextActivity", "注册");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Only the register path closes this screen, so pressing back from
                    // registration does not return to login.
                    finish();
                    break;
                case R.id.longin_txt://登录
                    //判断输入框或内容是否存在为空的情况
                    if(username_edt.getText().toString().trim().equals("")|| password_edt.getText().toString().trim().equals("")){
                        //弹出提示框
                        new Alldialog(LoginActivity.this).showdialog("notnull");
                        return;
                    }

                    // Both fields are trimmed and then have every inner space removed before
                    // sending, so " ab c " is sent as "abc". The same values are stored on
                    // success.
                    myProgressDialog.show();
                    // Passing this activity as the listener routes the reply to gethttpresult or
                    // requestException below.
                    Userrequest.login(username_edt.getText().toString().trim().replace(" ", ""), password_edt.getText().toString().trim().replace(" ", ""), LoginActivity.this);
                    break;
            }
        }
    }


    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread, where the toasts and preference writes happen.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Also dismissed in gethttpresult; calling it twice is harmless only if dismis
                    // tolerates an already-hidden dialog.
                    myProgressDialog.dismis();
                    String json = msg.obj.toString();
                    LogUtil.e("LoginActivity json -----> " + json);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);

                        // A reply with no "code" key is dropped without any toast, after the
                        // dialog has already been hidden.
                        if (jsonObject.has("code")) {
                            if (jsonObject.optInt("code") == 1) {
                                //登陆成功后保存帐号
                                SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                                // Saves under the keys member_name and password, using the same
                                // space-stripped values that were sent. commit writes
                                // synchronously before the screen closes.
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("member_name", username_edt.getText().toString().trim().replace(" ", ""));
                                editor.putString("password", password_edt.getText().toString().trim().replace(" ", ""));
                                editor.commit();

                                if (jsonObject.has("data")) {
                                    // The value is read back as a string and parsed again, so this
                                    // works whether "data" is a nested object or a string holding
                                    // JSON.
                                    JSONObject jsonObjectdata = new JSONObject(jsonObject.optString("data"));
                                    // Every User field below is copied from this one UserEntity,
                                    // so a key missing from "data" leaves whatever the entity's
                                    // getter returns.
                                    UserEntity userEntity = new UserEntity(jsonObjectdata);
                                    User.getInstance().setIntegral(userEntity.getIntegral());
                                    User.getInstance().setMobileNumber(userEntity.getMobile());
                                    User.getInstance().setuId(userEntity.getMember_id());
                                    User.getInstance().setUsername(userEntity.getMember_name());
                                    User.getInstance().setVip(userEntity.isVip());
                                    User.getInstance().setNickname(userEntity.getNickname());
                                    User.getInstance().setVipPoint(userEntity.getVipPoint());
                                    User.getInstance().setTotal_integral(userEntity.getTotal_integral());
                                    User.getInstance().setAddress(userEntity.getAddress());
                                    User.getInstance().setPay_password(userEntity.getPassword_pay());
                                }
                                Toast.makeText(LoginActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
                                LoginActivity.this.finish();
                            } else {
                                // getString throws when "msg" is absent; the catch below then
                                // swallows it and no toast appears.
                                Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Posted only by requestException.
                case 1:
                    Toast.makeText(LoginActivity.this, "登录超时，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @Override
    public void gethttpresult(String jsonstring, int stucode) {
        myProgressDialog.dismis();
        // These four statuses show a toast, but the body is still forwarded as message 0
        // afterwards. For example, a 500 reply shows "请求超时" and the handler still tries to parse
        // its body.
        if (stucode == 404 || stucode == 400 || stucode == 500 || stucode == 408) {
            Toast.makeText(LoginActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
        }
        Message message = new Message();
        message.what = 0;
        message.obj = jsonstring;
        handler.sendMessage(message);
    }

    @Override
    public void timeoutNotification() {

    }
 /**
  * Assigned in onCreate; every callback here dereferences it.
  */
 MyProgressDialog myProgressDialog;
String text;
    @Override
    public void requestException(Exception e) {
        // Message 1 carries no payload; the handler only shows a fixed timeout toast for it.
        Message msg=handler.obtainMessage();
        msg.what=1;
        handler.sendMessage(msg);
        myProgressDialog.dismis();
    }
}

/*
 * Lets the signed-in member change the pay password. A submit click checks that the new and
 * confirmation fields match and that the new value passes Characterlimit.decideStringType.
 * UpdatePassword then queues a post request on the shared pool that onCreate takes from User. The
 * reply comes back through gethttpresult, which hands the raw string to handler so that parsing
 * and toasts run on the main thread. A code of 1 closes the screen; any other code shows the
 * server's msg if the reply has one.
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
import com.tallalia.integralmall.utils.Characterlimit;
import com.tallalia.integralmall.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改支付密码
 */
public class UpdatePayPasswordActivity extends Activity implements IHttpResult {

      RelativeLayout back_re; //返回
      EditText oldpassword_edt,newpassword_edt,comfigpassword_edt; //旧密码，新密码, 确认新密码
      TextView submit_txt,title_txt; //提交，标题
      MyThreedPool myThreedPool; //线程池
      int index;
      HttpClienthelper httpClienthelper;  //http请求


    /**
     * Built while the activity is constructed, so it is tied to the main thread's looper; what 0,
     * posted by gethttpresult, is the only message it handles.
     */
    Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Every backslash is dropped before parsing, so a reply with escaped quotes
                    // such as {\"code\":1} still parses, though backslashes inside values are lost
                    // too.
                    String json = msg.obj.toString().replace("\\", "");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.optInt("code") == 1) {
                            Toast.makeText(UpdatePayPasswordActivity.this,"支付密码修改成功",Toast.LENGTH_SHORT).show();
                            UpdatePayPasswordActivity.this.finish();
                       }else if (jsonObject.has("msg")){
                            Toast.makeText(UpdatePayPasswordActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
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
         setContentView(R.layout.activity_updatepassword);
          // Must be set before any submit click, because UpdatePassword queues its request on this
          // pool.
          myThreedPool= User.getInstance().getMyThreedPool();
          initid();
     }

     private void initid() {
         back_re=(RelativeLayout)findViewById(R.id.back_re);
         back_re.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 UpdatePayPasswordActivity.this.finish();
             }
         });

         title_txt=(TextView)findViewById(R.id.title_txt);
         title_txt.setText("更改支付密码");
         oldpassword_edt=(EditText)findViewById(R.id.oldpassword_edt); //旧密码
         newpassword_edt=(EditText)findViewById(R.id.newpassword_edt); //新密码
         comfigpassword_edt=(EditText)findViewById(R.id.confirm_newpassword_edt); //确认新密码
         submit_txt=(TextView)findViewById(R.id.submit_txt);

         submit_txt.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Both values are trimmed and stripped of every space before they are compared,
                 // so "12 34" and "1234" count as a match.
                 if (comfigpassword_edt.getText().toString().trim().replace(" ","").equals(newpassword_edt.getText().toString().trim().replace(" ",""))){
                     // A false result sends nothing, and no toast is shown from this method.
                     if (Characterlimit.decideStringType(newpassword_edt.getText().toString().trim().replace(" ",""),UpdatePayPasswordActivity.this)){  //判断输入格式是否正确
                         UpdatePassword(); //修改密码
                     }
                 }else {
                     Toast.makeText(UpdatePayPasswordActivity.this,"两次输入的密码不一致，请重新输入",Toast.LENGTH_SHORT).show();
                 }
             }
         });

     }

    /**
     * 修改支付密码
     */
    private void UpdatePassword(){
         HttpClienthelper httpClienthelper=new HttpClienthelper();
         httpClienthelper.map.put("act", "member");
         httpClienthelper.map.put("op", "modifypwd");
         httpClienthelper.map.put("member_id", User.getInstance().getuId());
         // These values are only trimmed, so inner spaces that the match check ignored are still
         // sent.
         httpClienthelper.map.put("pay_pw",oldpassword_edt.getText().toString().trim());
         httpClienthelper.map.put("pay_newpw",newpassword_edt.getText().toString().trim());
         httpClienthelper.setListener(this);
         httpClienthelper.setRequestmode("post1");
         httpClienthelper.settimeout(5);
         // The request is queued rather than run here; the reply arrives later through
         // gethttpresult, with this activity as the listener.
         myThreedPool.EntryQueue(httpClienthelper);
    }


    @Override
    public void gethttpresult(String jsonstring, int stucode) {
        // stucode is not passed on; only the body string reaches handler, which judges success by
        // the code field.
        Message message=new Message();
        message.what=0;
        message.obj=jsonstring;
        LogUtil.e("UpdataPayPaw json -----> "+jsonstring);
        handler.sendMessage(message);
    }
    /**
     * The timeout and exception callbacks have empty bodies, so the user sees no message and the
     * screen stays open.
     */
    @Override
    public void timeoutNotification() {

    }

    @Override
    public void requestException(Exception e) {

    }
}

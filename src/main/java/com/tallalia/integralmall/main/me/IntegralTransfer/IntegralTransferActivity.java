/*
 * Lets the signed-in user give points to another member. Tapping the confirm text reads the
 * recipient name, the point amount and the payment password. It builds a POST request from them
 * plus the user's id and queues it on the shared thread pool taken from User. The reply or a
 * failure comes back through the IHttpResult methods, which pass it as a message to handler.
 * handler turns the button back on, shows the outcome and closes the screen on success.
 */
package com.tallalia.integralmall.main.me.IntegralTransfer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralTransferActivity extends Activity implements IHttpResult{
    private ImageView back_img;
    private EditText rAccount_edt;
    private EditText jifen_edt;
    private EditText paypassword_edt;
    private TextView confirm_txt;

    private static final String[] strings = {"\ufffd\ufffd\u0531", "\ufffd\u033c\ufffd"};

    /**
     * 声明一个适配器和一个字符串数组
     */
    private ArrayAdapter<String> adapter;

    private HttpClienthelper httpClienthelper;
    private String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integraltransfer);
        // Taken before the click listeners are set, so Transfer never runs with a null pool.
        myThreedPool = User.getInstance().getMyThreedPool();
        intidata();
    }
   private void intidata(){
       Lisentner listener=new Lisentner();
       back_img=(ImageView)findViewById(R.id.back_img);
       rAccount_edt=(EditText)findViewById(R.id.raccount_edt);
       jifen_edt=(EditText)findViewById(R.id.jifen_edt);
       paypassword_edt=(EditText)findViewById(R.id.paypassword_edt);
       confirm_txt=(TextView)findViewById(R.id.confirm_txt);
       // One listener serves both views and tells them apart by id.
       confirm_txt.setOnClickListener(listener);
       back_img.setOnClickListener(listener);
   }
    class Lisentner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm_txt:
                    Transfer();
                    break;
                case R.id.back_img:
                    // Closes the screen without sending anything; as the last case it needs no
                    // break.
                    finish();
            }
        }
    }
    /*
        act 必须等于member
        member_id  [string]用户编号
        password   [string]　支付密码
        point  [string] 赠送积分份额
        member_name    [string]被赠送人用户名称
       */
    public void Transfer() {
        // Each tap builds a new helper; the button stays off until the reply (or failure) is
        // handled, so a second tap cannot queue a second donation.
        confirm_txt.setEnabled(false);
        HttpClienthelper httpClienthelper=new HttpClienthelper();
        // act and op select the donation operation; the three typed fields are trimmed, so an
        // amount typed as " 50 " is sent as "50".
        httpClienthelper.map.put("act","member");
        httpClienthelper.map.put("op","donation");
        httpClienthelper.map.put("password",paypassword_edt.getText().toString().trim());
        // The giver is always the signed-in user from the User singleton, never a typed value.
        httpClienthelper.map.put("member_id",User.getInstance().getuId());
        httpClienthelper.map.put("member_name",rAccount_edt.getText().toString().trim());
        httpClienthelper.map.put("point",jifen_edt.getText().toString().trim());
        // Replies go to this activity's gethttpresult and requestException.
        httpClienthelper.setListener(this);
        httpClienthelper.setRequestmode("post1");
        httpClienthelper.settimeout(5);

        // Runs on the pool, so Transfer returns at once and the outcome arrives later through
        // handler.
        myThreedPool.EntryQueue(httpClienthelper);
    }

    @Override
    public void timeoutNotification() {

    }

    @Override
    public void requestException(Exception e) {
        // The request failed (timeouts included): what 1 tells the user and turns the button on.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void gethttpresult(String jsonstring, int stucode) {
        // Posts the raw JSON instead of acting on it here, so the toast and finish run on the
        // handler's thread.
        Message message = new Message();
        message.what =0;
        message.obj =jsonstring;
        LogUtil.e("IntegralTransferActivity json ------> " + jsonstring);
        handler.sendMessage(message);

    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Turned back on for every message before anything else, so a failed or refused
            // donation can be tried again.
            confirm_txt.setEnabled(true);
            if (msg.what==1){
                Toast.makeText(IntegralTransferActivity.this,"连接服务器时异常",Toast.LENGTH_SHORT).show();
                return;
            }
            String json=(String)msg.obj;
            try {
                JSONObject jsonObjectd=new JSONObject(json);
                // A reply without a code key shows nothing and keeps the screen open; getString
                // throws when msg is missing, and the catch then skips the toasts too.
                if (jsonObjectd.has("code")){
                    LogUtil.e("IntegralTransferActivity msg ----->" + jsonObjectd.getString("msg"));
                    // optInt gives 0 for a missing or non-numeric code, so only an explicit 1
                    // counts as success and closes the screen.
                    if(jsonObjectd.optInt("code")==1){
                        Toast.makeText(IntegralTransferActivity.this,"转赠成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        // Any other code shows the server's own msg text, or an empty toast if msg
                        // is absent.
                        Toast.makeText(IntegralTransferActivity.this,jsonObjectd.optString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                // JSON that does not parse is only printed; the user sees no message, but the
                // button is already enabled.
                e.printStackTrace();
            }
        }
    };

    MyThreedPool myThreedPool;

}

/*
 * Lets the user pick a refund reason for an order and submit it. onCreate reads the order from the
 * intent extra, then init builds one radio button per reason and wires the submit button and the
 * character counter. The group listener turns the checked button's text into a reason code that
 * refund() sends. refund() queues a POST on the shared thread pool, and the reply goes to the
 * handler, which shows a toast and, on success, broadcasts and closes the page.
 */
package com.tallalia.integralmall.main.me.orders.applyrefund;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.RefundResonEntity;
import com.tallalia.integralmall.entity.Result;
import com.tallalia.integralmall.entity.ShowOrder;
import com.tallalia.integralmall.main.me.orders.fragment.FragmentNoExpend;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退款页面
 */
public class ApplyRefundActivity extends BaseActivity {

    @ViewInject(R.id.tijiao_txt)
    TextView tijiao_txt;

    @ViewInject(R.id.title_re)
    RelativeLayout title_re;
    @ViewInject(R.id.title_txt)
    TextView title_txt;

    /**
     * 退款原因
     */
    @ViewInject(R.id.reson_radiogroup)
    RadioGroup reson_radiogroup;
    /**
     * Display texts for the reason buttons, in the order they are added to the group.
     */
    List<String> resonList = new ArrayList<>();
    List<RefundResonEntity> list;

    /**
     * 其他
     */
    @ViewInject(R.id.freedback_edit)
    EditText freedback_edit;

    /**
     * 输入字数
     */
    @ViewInject(R.id.txtlength_txt)
    TextView txtlength_txt;

    FragmentNoExpend.MyBroadcastReceiver mBroadcastReceiver;
    /**
     * Action of the broadcast sent after a successful refund, so any receiver registered for this
     * action is notified.
     */
    final String BROADCAST_ACTION = "退款";
    /**
     * Text of the checked reason button, which stays null until the user picks one; the submit
     * button checks this before sending.
     */
    String rison;
    /**
     * Reason code sent to the server: 1, 2 and 3 for the fixed reasons and 0 for 其他, which also
     * sends the free text.
     */
    int reasonId;
    /**
     * refund() reads the order id from this object, so the caller must pass it as the showOrder
     * extra.
     */
    ShowOrder.DataBean showOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("showOrder")) {
            showOrder = (ShowOrder.DataBean) getIntent().getSerializableExtra("showOrder");
        }
        init();

        //退款原因
        reson_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                // The code is chosen by the button's text, not by its tag or position. For
                // example, 未到店消费 is at index 0 in resonList but maps to code 3.
                rison = radioButton.getText().toString();
                switch (rison) {
                    case "商家不接待":
                        reasonId = 1;
                        break;
                    case "付错商家":
                        reasonId = 2;
                        break;
                    case "未到店消费":
                        reasonId = 3;
                        break;
                    case "其他":
                        reasonId = 0;
                        break;
                }
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    private void init() {
        resonList.add("未到店消费");
        resonList.add("商家不接待");
        resonList.add("付错商家");
        resonList.add("其他");

        back(R.id.back_re);
        list = new ArrayList<>();
        tijiao_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rison == null) {
                    Toast.makeText(ApplyRefundActivity.this, "请选择一个退款原因！", Toast.LENGTH_SHORT).show();
                } else if (rison.equals("其他")) {
                    // Spaces are stripped before the check, so a reason made only of spaces counts
                    // as empty and is rejected.
                    if (freedback_edit.getText().toString().trim().replace(" ", "").equals("")) {
                        Toast.makeText(ApplyRefundActivity.this, "原因不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        refund();
                    }
                } else {
                    refund();
                }

            }
        });

        title_txt.setText("退款申请");

        for (int i = 0; i < resonList.size(); i++) {

            // Each button is inflated from its own layout with no parent and then added to the
            // group, so the group assigns its checked id.
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.myradiobutton, null);
            // The tag is the index in resonList and plays no part in the reason code.
            radioButton.setTag(i);
            radioButton.setText(resonList.get(i));
            radioButton.setTextColor(getResources().getColor(R.color.huise_font));
            reson_radiogroup.addView(radioButton);
        }

        freedback_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 100; for example, typing 12 characters shows
                // "12/100".
                txtlength_txt.setText(freedback_edit.getText().length() + "/100");
            }
        });
    }

    /**
     * 退款
     */
    private void refund() {

        HttpClienthelper httpClienthelper = new HttpClienthelper();
        httpClienthelper.map.put("act", "member");
        httpClienthelper.map.put("op", "orderRefund");
        httpClienthelper.map.put("member_id", User.getInstance().getuId());
        httpClienthelper.map.put("order_id", showOrder.getOrder_id());
        httpClienthelper.map.put("reason", reasonId + "");
        // Free text is sent only for 其他, matching the check in the submit handler.
        if (reasonId == 0) {
            httpClienthelper.map.put("intro", freedback_edit.getText().toString());
        }
        httpClienthelper.setListener(new IHttpResult() {
            @Override
            public void timeoutNotification() {

            }

            @Override
            public void requestException(Exception ex) {

                ex.toString();

            }

            @Override
            public void gethttpresult(String jsonstring, int stucode) {
                // The reply is wrapped in a message with what 0 and handed to the handler, so the
                // toast and finish run on the thread that created the handler.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = jsonstring;
                handler.sendMessage(msg);

            }
        });
        httpClienthelper.setRequestmode("post1");
        httpClienthelper.settimeout(5);
        // Starts the request by putting it on the queue of the app-wide thread pool.
        User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Result result = GsonUtils.GsonToBean(msg.obj.toString(), Result.class);
                    // Code 1 means the refund was accepted. Any other code shows the server's
                    // message and keeps the page open so the user can retry.
                    if (result.getCode() == 1) {
                        Toast.makeText(ApplyRefundActivity.this, "退款成功", Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent(BROADCAST_ACTION));
                        ApplyRefundActivity.this.finish();
                    } else {
                        Toast.makeText(ApplyRefundActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    break;

            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_applyrefund;
    }

}

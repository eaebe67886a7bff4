/*
 * Shows one points-mall order passed in by intent, lists its redemption codes and lets the member
 * pay for an unpaid order with a pay password. onCreate reads the "order" and "page" extras, then
 * fires the user-info request, binds the views and fires the coupon request. All three network
 * callbacks post numbered messages to one Handler: 1 is a payment result, 2 a code list, 3 user
 * info and 4 any request failure. The pay button gets its click listener only once user info
 * arrives, and pay() reads the password field that the pay dialog inflates.
 */
package com.tallalia.integralmall.main.me.orders;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.DuiHuanQuan;
import com.tallalia.integralmall.entity.ShowOrder;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.main.me.ResetPayPasswordActivity;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.requst.user.Userrequest;
import com.tallalia.integralmall.utils.Alldialog;
import com.tallalia.integralmall.utils.Date_U;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details
 */
public class OrderDetailsActivity extends Activity {
    RelativeLayout back_re ;
    TextView address_txt;
    ImageView product_img;
    TextView productname_txt,jifen_txt,orderid_number_txt,time_txt,number_txt,all_jifen_txt;
    ListView duihuanquan_listview;
    DuiHuanMaAdapter duiHuanMaAdapter;
    /**
     * Order passed in under the "order" extra; inti, pay and getCoupon all dereference it, so
     * callers are expected to supply it.
     */
    ShowOrder.DataBean showOrder;
    HttpClienthelper httpClientay;
    RelativeLayout pay_now_re ;
   //显示兑换码
    List<DuiHuanQuan.DataBean> duiHuanQuanList = new ArrayList<>();
    RelativeLayout product_re;
    HttpClienthelper getAddressHttpClien;
    MyThreedPool myThreedPool;
    /**
     * Which order list the screen was opened from, taken from the "page" extra; it starts as an
     * empty string so the equals checks in inti never see null and simply match nothing.
     */
    String page ="";
    TextView pay_now_txt ,duihuanma_txt;
    Alldialog alldialog;
    View customerView;
    MyProgressDialog myProgressDialog;
    /**
     * Reassigned each time the pay dialog is built, so pay() always reads the field of the most
     * recently shown dialog.
     */
    EditText pay_password_edt;
    ImageView back_img ;
    /**
     * Set by message 3: true when the member's pay_password is present and not the text "null"; it
     * decides between the pay dialog and the set-password prompt.
     */
    boolean ispayPsd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetails);
        // The progress dialog is dismissed by whichever of the user-info or coupon callbacks
        // returns first, on success or on exception.
        myProgressDialog= new MyProgressDialog(this);
        myProgressDialog.show();
        myThreedPool= User.getInstance().getMyThreedPool();
            if (getIntent().hasExtra("order")){
                showOrder= (ShowOrder.DataBean)getIntent().getSerializableExtra("order");
            }
        if (getIntent().hasExtra("page")){
            page =getIntent().getStringExtra("page");
        }
        // The two requests can finish in either order; the handler is created on the main thread,
        // so its messages are processed only after onCreate returns and the views bound in inti
        // are ready.
        getUserInfo();
        inti();
        getCoupon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void inti( ) {
        duihuanquan_listview= (ListView)findViewById(R.id.duihuanquan_listview);
        duiHuanMaAdapter= new DuiHuanMaAdapter();
        duihuanquan_listview.setAdapter(duiHuanMaAdapter);
        duihuanma_txt=(TextView)findViewById(R.id.duihuanma_txt);
        back_re =(RelativeLayout)findViewById(R.id.back_re);
        product_re= (RelativeLayout)findViewById(R.id.product_re);
        pay_now_re=(RelativeLayout)findViewById(R.id.pay_now_re);
        product_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Tapping the product opens ConvertActivity for this order's goods id, sent as
                // "pId".
                Intent intent = new Intent(OrderDetailsActivity.this, ConvertActivity.class);
                intent.putExtra("pId",showOrder.getGoods_id());
                startActivity(intent);
            }
        });
        back_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        address_txt=(TextView)findViewById(R.id.address_txt);
        product_img=(ImageView)findViewById(R.id.product_img);
        productname_txt=(TextView)findViewById(R.id.productname_txt);
        jifen_txt=(TextView)findViewById(R.id.jifen_txt);
        orderid_number_txt=(TextView)findViewById(R.id.orderid_number_txt);
        time_txt=(TextView)findViewById(R.id.time_txt);
        number_txt=(TextView)findViewById(R.id.number_txt);
        all_jifen_txt=(TextView)findViewById(R.id.all_jifen_txt);
        pay_now_txt=(TextView)findViewById(R.id.pay_now_txt);

        // These fields come from the order object alone, so they show before any network reply.
        ImageLoader.getInstance().displayImage(showOrder.getGoods_image(), product_img);
        productname_txt.setText(showOrder.getGoods_name());
        jifen_txt.setText("总积分："+showOrder.getPoints());
        orderid_number_txt.setText( "订单号：" + showOrder.getOrder_sn());
        Date_U u = new Date_U();
        // add_time is formatted by Date_U.times before display.
        String time = u.times(showOrder.getAdd_time());
        time_txt.setText("时间："+time);
        number_txt.setText("数量："+showOrder.getGoods_num());
        all_jifen_txt.setText("总积分："+showOrder.getPoints());
        // NoPay shows the pay button and hides the code heading; noEvaluate, Payed and Ecpended
        // hide the pay button; any other value, including the empty default, keeps the layout's
        // own visibility.
        if(page.equals("NoPay")){
            pay_now_txt.setVisibility(View.VISIBLE);
            duihuanma_txt.setVisibility(View.GONE);
        }
        if (page.equals("noEvaluate")){
            pay_now_txt.setVisibility(View.GONE);
        }
        if (page.equals("Payed")){
            pay_now_txt.setVisibility(View.GONE);
        }
        if (page.equals("Ecpended")){
            pay_now_txt .setVisibility(View.GONE);
        }

    }
    /**
     * 进行支付
     */
    private void pay(){
        // Sends order id, points and the trimmed password typed in the dialog; the outcome comes
        // back through payHttpResult as message 1. Called only from the pay dialog's confirm
        // button, after pay_password_edt has been set.
        OrderFuntion orderFuntion= new OrderFuntion();
        orderFuntion.pay(showOrder.getOrder_id(), showOrder.getPoints(), pay_password_edt.getText().toString().trim(), payHttpResult);
    }
    //获取支付结果的httpresult
    IHttpResult payHttpResult= new IHttpResult() {
        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            // The raw body is handed to the handler as message 1, so parsing and toasts happen on
            // the handler's thread.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = jsonstring;
            handler.sendMessage(msg);
        }
        @Override
        public void timeoutNotification() {
        }

        @Override
        public void requestException(Exception e) {
            // Any request exception maps to message 4, which shows a generic connection toast.
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);
        }
    };
    //获取兑换码的httprequest
    IHttpResult couponHttpResult = new IHttpResult() {
        @Override
        public void gethttpresult(String jsonstring, int stucode) {
           myProgressDialog.dismis();
            Message msg = new Message();
            msg.what = 2;
            msg.obj = jsonstring;
            LogUtil.e("OrderDetail getOrderSn ----->  " + jsonstring);
            handler.sendMessage(msg);
        }

        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {
            myProgressDialog.dismis();
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);
        }
    };
    /**
     * 获取兑换码
     */
    private void getCoupon() {
        // Appending "" turns the order number into a String whatever its type; the response
        // becomes message 2.
        Request.getCoupon(showOrder.getOrder_sn() + "",couponHttpResult);
    }
    /**
     * to obtain 　user information
     */

    IHttpResult infoIHttpResult= new IHttpResult() {
        @Override
        public void timeoutNotification() {

        }
        @Override
        public void requestException(Exception e) {
            myProgressDialog.dismis();
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);
        }
        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            myProgressDialog.dismis();
            Message msg= new Message();
            msg.what=3;
            msg.obj=jsonstring;
            // the response holds the member's pay password, so only the status is logged
            LogUtil.e("PaycomfirmActivity getpayuserinfo ----->  " + stucode);
            handler.sendMessage(msg);
        }
    };

    /**
     * to get userrInfo
     */
    private void getUserInfo() {
        Userrequest.getUserInfo(infoIHttpResult);

    }
    /**
     * 兑换码适配器
     */
    class DuiHuanMaAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Row count follows duiHuanQuanList; getView reads rows from the list directly, so
            // getItem and getItemId play no part in binding.
            return duiHuanQuanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DuiHuanQuan.DataBean item = duiHuanQuanList.get(position);
            Hodle hodle;
            // Rows are inflated once and then reused: the holder stored in the tag keeps both
            // TextViews, so recycled views skip findViewById.
            if (convertView==null){
                hodle= new Hodle();
               convertView =LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.item_duihuanma,null);
                hodle.duihuanma_txt=(TextView)convertView.findViewById(R.id.duihuanma_txt);
                hodle.status_txt=(TextView)convertView.findViewById(R.id.status_txt);
                convertView.setTag(hodle);
            }else {
                hodle=(Hodle)convertView.getTag();
            }
            // Each row shows the code's goods_pwd next to its state text.
            hodle.duihuanma_txt.setText(item.getGoods_pwd());
               hodle.status_txt.setText(item.getState());
            return convertView;
        }
        class Hodle{
            TextView duihuanma_txt;
                   TextView status_txt;

        }
    }


    Handler handler= new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.has("code")) {
                            // Code 1 toasts success and keeps the screen open; -3 reports that
                            // daily points ran out and closes; any other code shows the server's
                            // msg and closes. A body without a code field is ignored.
                            if (jsonObject.getInt("code") == 1) {
                                Toast.makeText(OrderDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            } else {
                                if (jsonObject.getInt("code") == -3) {
                                    Toast.makeText(OrderDetailsActivity.this,"你当日积分不足或积分已用完！",Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(OrderDetailsActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                //显示兑换码
                case 2:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.has("code")) {

                            // Only a code of 1 is parsed with Gson; the codes are appended to
                            // whatever the list already holds, then the list view is refreshed.
                            if (jsonObject.optInt("code")==1){
                                DuiHuanQuan duiHuanQuan = GsonUtils.GsonToBean(msg.obj.toString(), DuiHuanQuan.class);
                                duiHuanQuanList.addAll(duiHuanQuan.getData());
                                duiHuanMaAdapter.notifyDataSetChanged();
                            }


                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                 break;
                case 3:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // A code other than 1 leaves the pay button with no listener, so tapping
                        // it does nothing.
                        if (jsonObject.optInt("code") == 1) {
                            JSONObject memObject =(jsonObject.optJSONObject("data")).optJSONObject("member");
                            // getString throws JSONException when pay_password is absent, which
                            // lands in the catch below and likewise leaves the button without a
                            // listener.
                            String payPsd=memObject.getString("pay_password");
                            memObject.optString("address");
                            // A JSON null read with getString comes back as the text "null", so
                            // that string also counts as having no pay password.
                            if ((payPsd==null) ||(payPsd.equals("null"))){
                                ispayPsd =false;
                            }else {
                                ispayPsd=true;
                            }
                            pay_now_txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ispayPsd==true){

                                        if (alldialog==null){
                                            alldialog= new Alldialog(OrderDetailsActivity.this);
                                        }
                                        // A fresh content view is inflated on every tap so the
                                        // password field starts empty, while the Alldialog object
                                        // itself is reused.
                                        customerView= LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.layoutcustomer, null);
                                        pay_password_edt= (EditText)customerView.findViewById(R.id.pay_password_edt);
                                        alldialog.customDiolo(customerView, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                pay();
                                            }
                                        },"确定支付");
                                    }else {
                                        // Without a pay password, the prompt offers to open
                                        // ResetPayPasswordActivity with the member's mobile number
                                        // so one can be set.
                                        Alldialog dAlldialog= new Alldialog(OrderDetailsActivity.this);
                                        dAlldialog.customDiologOnlickdo(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(OrderDetailsActivity.this,ResetPayPasswordActivity.class);
                                               intent.putExtra("phoneNumber",User.getInstance().getMobileNumber());
                                                startActivity(intent);
                                            }
                                        },"是否设置支付密码?");
                                    }
                                }
                            });
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                //请求失败
                case 4:
                    // Shared by the exception callbacks of all three requests.
                    Toast.makeText(OrderDetailsActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;
                default:
                 break;
            }
        }
    };
}

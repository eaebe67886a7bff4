/*
 * Lets the user pick how many of one item to order and submits the order. onCreate fills the views
 * from either a GoodEntity ("detailed") or a NearbyEntity.DataBean ("orderdetail") and reads the
 * activity type and act_id. ClickListener keeps the quantity jifen between 1 and the stock, and
 * keeps jifen_txt equal to points times jifen. Confirm shows a progress dialog and calls
 * Request.getCratOrder. The response is posted to handler, which on code 1 opens
 * BuildOrderActivity with the Order, the goods object and the quantity, and otherwise shows the
 * server's message.
 */
package com.tallalia.integralmall.main.convert;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.GoodEntity;
import com.tallalia.integralmall.entity.NearbyEntity;
import com.tallalia.integralmall.entity.Order;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.Alldialog;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Descriptions:确认订单信息
 */
public class ConfirmorderActivity extends BaseActivity {
	
	@ViewInject(R.id.title_txt)
	TextView title_txt;
	@ViewInject(R.id.good_name_img)
	ImageView good_name_img;
	@ViewInject(R.id.confirmname_txt)
	TextView confirmname_txt;
	@ViewInject(R.id.comfirm_txt)
	TextView comfirm_txt;
	@ViewInject(R.id.lessen_txt)
	TextView lessen_txt;
	@ViewInject(R.id.add_txt)
	TextView add_txt;
	String goodId;
	private String act_id;
	@ViewInject(R.id.goodsdesc_txt)
	TextView goodsdesc_txt;
	@ViewInject(R.id.price_txt)
	TextView price_txt;
	@ViewInject(R.id.jifenrmb_txt)
	TextView jifenrmb_txt;
	@ViewInject(R.id.jifen_txt)
	TextView jifen_txt;
	@ViewInject(R.id.tool_number_txt)
	TextView tool_number_txt;
	/*订单积分的默认数*/
	int jifen=1;
	ClickListener clickListener;
	Bitmap bitmap;
	GoodEntity goodsDetailed;
	NearbyEntity.DataBean orderBean;
	/*库存*/
	private String storage;
	MyProgressDialog myProgressDialog;
	/**
	 * Per-item points as a string. It is parsed with Integer.parseInt on every quantity change, so
	 * it must hold an integer.
	 */
	String points;
	String addresid="";
    MyThreedPool myThreedPool;
    String ShoppingType="0";
    /*判断是霸王餐还是积分商场*/
    String activitytype="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myProgressDialog = new MyProgressDialog(this);
		// Not cancelable, so the order cannot be submitted twice while a request is in flight. It
		// is dismissed in gethttpresult, timeoutNotification and requestException.
		myProgressDialog.progressDialog.setCancelable(false);
	    myThreedPool=User.getInstance().getMyThreedPool();
		title_txt.setText("订单详情");
		if (getIntent().hasExtra("detailed")) {
            goodsDetailed = (GoodEntity) getIntent().getSerializableExtra("detailed");
            confirmname_txt.setText(goodsDetailed.getGoods_name());
            goodsdesc_txt.setText(goodsDetailed.getGoods_description());
            price_txt.setText(goodsDetailed.getGoods_points() + "分");
            points=goodsDetailed.getGoods_points();
            goodId=goodsDetailed.getGoods_id();
            // Stock is kept as a string and parsed on each add tap. With stock 3, add raises jifen
            // from 1 to 2 to 3, and a further tap shows the over-stock dialog.
            storage = goodsDetailed.getGoods_storage() + "";
            jifenrmb_txt.setText("￥" + goodsDetailed.getGoods_price());
            jifen_txt.setText(goodsDetailed.getGoods_points());
            ImageLoader.getInstance().displayImage(goodsDetailed.getGoods_pic(), good_name_img);
        }
		if (getIntent().hasExtra("orderdetail")) {
            orderBean = (NearbyEntity.DataBean) getIntent().getSerializableExtra("orderdetail");
            confirmname_txt.setText(orderBean.getGoods_name());
            goodsdesc_txt.setText(orderBean.getGoods_description());
            price_txt.setText(orderBean.getGoods_points() + "分");
            points=orderBean.getGoods_points();
           /*为了初始化加减 可点击无*/
            storage = "100";
            jifenrmb_txt.setText("￥" + orderBean.getGoods_price());
            jifen_txt.setText(orderBean.getGoods_points());
            points=orderBean.getGoods_points();
            goodId=orderBean.getGoods_id()+"";
            ImageLoader.getInstance().displayImage(orderBean.getGoods_pic(), good_name_img);
        }
		if (getIntent().hasExtra("activitytype")) {
            activitytype = getIntent().getStringExtra("activitytype");
        }
        activitytype.equals("霸王餐");
        if (getIntent().hasExtra("act_id")) {
            act_id = getIntent().getStringExtra("act_id");
        }
		clickListener = new ClickListener();
		add_txt.setOnClickListener(clickListener);
		lessen_txt.setOnClickListener(clickListener);
		comfirm_txt.setOnClickListener(clickListener);
		back(R.id.back_re);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_confirmorder;
	}
	/**
	 * @function:增加或减少购买数量
	 */
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_txt:
                    /*要判断是不是霸王餐，再判断库存*/
                if(activitytype.equals("霸王餐")){
                    Toast.makeText(ConfirmorderActivity.this,
                            "一次只能购买一个！", Toast.LENGTH_SHORT).show();
                }else {
                    if (jifen < Integer.parseInt(storage)) {
                        jifen++;
                        tool_number_txt.setText(jifen + "");
                        // The points total is recomputed from the per-item value on each tap. For
                        // example, points "50" with jifen 3 gives "150".
                        jifen_txt.setText((Integer.parseInt(points) * jifen) + "");
                        if (activitytype.equals("霸王餐")){
                            jifen_txt.setText(points);
                        }
                    } else {
                        new Alldialog(ConfirmorderActivity.this).dialog("提示",
                                "超出了库存量");
                    }
                }
				break;
			case R.id.lessen_txt:
				/*霸王餐的话就是积分是一个*/
				if(!activitytype.equals("霸王餐")){
					// The quantity never drops below 1. At 1 the views are rewritten with the
					// unchanged values.
					if (jifen >= 2) {
						jifen--;
					}
					tool_number_txt.setText(jifen + "");
					jifen_txt.setText((Integer.parseInt(points) * jifen) + "");
					if (activitytype.equals("霸王餐")){
						jifen_txt.setText(points);
					}
				}
				break;
			case R.id.comfirm_txt:
				order();
				break;
			}
		}
	}
    /**
     * function: 提交订单信息
     */
    private void order(){
		myProgressDialog.show();
		// The count sent is the text of tool_number_txt rather than jifen itself; ClickListener
		// updates the two together.
		Request.getCratOrder(iHttpResultOrder, goodId+"", tool_number_txt.getText().toString(),act_id);
    }

	IHttpResult iHttpResultOrder = new IHttpResult() {
		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			myProgressDialog.dismis();
			Message message = new Message();
			message.what = 1;
			// The raw response is logged before it is handed to handler as what=1, so parsing and
			// navigation run on the thread that owns handler.
			LogUtil.e("ConfirmorderActivity json  -------> " + jsonstring);
			message.obj = jsonstring;
			handler.sendMessage(message);
		}
		@Override
		public void timeoutNotification() {
			myProgressDialog.dismis();
		}
		@Override
		public void requestException(Exception ex) {
			myProgressDialog.dismis();
			ex.toString();
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				String order_json = message.obj.toString();
				// GsonUtils maps the body onto Order. A code of 1 means the server created the
				// order; any other code shows getMsg in a toast.
				Order order=GsonUtils.GsonToBean(order_json, Order.class);
				 Intent intent = new Intent(ConfirmorderActivity.this,BuildOrderActivity.class);
				if(order.getCode()==1){
					 Bundle bundle = new Bundle();
					 bundle.putSerializable("order", order);
					 // The goods object goes under the key BuildOrderActivity reads for its type:
					 // "orderdetail" when the item came as a DataBean, otherwise "goodsDetailed".
					 if (goodsDetailed==null){
						 bundle.putSerializable("orderdetail", orderBean);
					 }else {
						 bundle.putSerializable("goodsDetailed", goodsDetailed);
					 }
					 intent.putExtra("activitytype", activitytype);
					 intent.putExtra("number",tool_number_txt.getText().toString() );
					 if (activitytype.equals("霸王餐")){
						 // For "霸王餐" the points subtotal passed on is "0". Otherwise it is
						 // jifen_txt's text with spaces removed, for example "150".
						 intent.putExtra("orderpoints","0" );
					 }else {
						 intent.putExtra("orderpoints",jifen_txt.getText().toString().trim().replace(" ", "") );
					 }
					  intent.putExtras(bundle);  
					  startActivity(intent);
					  // finish closes this screen, so Back from the order details does not reopen
					  // the quantity picker for an order that already exists.
					  finish();
				}else {
					Toast.makeText(ConfirmorderActivity.this,
							order.getMsg(), Toast.LENGTH_SHORT).show();
				}
				
				
				break;
		
			}
		};
	};
}

/*
 * Shows the details of an order the server has just created: goods name, picture, description,
 * points, price, order number, quantity and creation time. onCreate gathers everything from the
 * launching Intent into fields: the serialized Order, the goods from either a GoodEntity
 * ("goodsDetailed") or a NearbyEntity.DataBean ("orderdetail"), the quantity and the activity
 * type. assignment then writes these fields to the injected views. Pressing confirm forwards the
 * Order to PaycomfirmActivity and closes this screen.
 */
package com.tallalia.integralmall.main.convert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.GoodEntity;
import com.tallalia.integralmall.entity.NearbyEntity;
import com.tallalia.integralmall.entity.Order;
import com.tallalia.integralmall.utils.Date_U;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BuildOrderActivity extends BaseActivity {

    @ViewInject(R.id.title_txt)
    TextView title_txt;
    @ViewInject(R.id.good_name_img)
    ImageView good_name_img;
    @ViewInject(R.id.confirmname_txt)
    TextView confirmname_txt;
    @ViewInject(R.id.comfirm_txt)
    TextView comfirm_txt;
    @ViewInject(R.id.goodsdesc_txt)
    TextView goodsdesc_txt;
    @ViewInject(R.id.price_txt)
    TextView price_txt;
    @ViewInject(R.id.jifenrmb_txt)
    TextView jifenrmb_txt;
    @ViewInject(R.id.orderpoint_txt)
    TextView orderpoint_txt;
    @ViewInject(R.id.ordertime_txt)
    TextView ordertime_txt;
    @ViewInject(R.id.order_sn_txt)
    TextView order_sn_txt;
    @ViewInject(R.id.num_txt)
    TextView num_txt;
    Order order;
    GoodEntity goodsDetailed;
    NearbyEntity.DataBean orderBean;
    /*判断是霸王餐还是积分商场*/
    String activitytype = "";
    String orderpoints = "";
    String name = "";
    String img = "";
    String info = "";
    String point = "";
    String price = "";
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title_txt.setText("订单详情");
        back(R.id.back_re);
        // A default of "" is kept when the extra is absent, so the later equals calls on
        // activitytype still work for launches without an activity type.
        if (getIntent().hasExtra("activitytype")) {
            activitytype = getIntent().getStringExtra("activitytype");
        }
        if (getIntent().hasExtra("orderpoints")) {
            orderpoints = getIntent().getStringExtra("orderpoints");
        }
        if (getIntent().hasExtra("order")) {
            order = (Order) getIntent().getSerializableExtra("order");
        }
        if (getIntent().hasExtra("goodsDetailed")) {
            goodsDetailed = (GoodEntity) getIntent()
                    .getSerializableExtra("goodsDetailed");
            name = goodsDetailed.getGoods_name();
            img = goodsDetailed.getGoods_pic();
            info = goodsDetailed.getGoods_description();
            point = goodsDetailed.getGoods_points();
            price = goodsDetailed.getGoods_price();
        }
        // Both goods extras fill the same fields. If both are present, orderBean's values win
        // because this block runs second.
        if (getIntent().hasExtra("orderdetail")) {
            orderBean = (NearbyEntity.DataBean) getIntent().getSerializableExtra("orderdetail");
            name = orderBean.getGoods_name();
            img = orderBean.getGoods_pic();
            info = orderBean.getGoods_description();
            point = orderBean.getGoods_points();
            price = orderBean.getGoods_price();
        }
        if (getIntent().hasExtra("number")) {
            number = getIntent().getStringExtra("number");
        }
        // assignment dereferences order for the order number, points subtotal and time, so the
        // caller is expected to pass an "order" extra.
        assignment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_buildorder;
    }

    private void assignment() {
        // ImageLoader fetches img and sets it on the view when it arrives, so the text fields
        // below are filled without waiting for the picture.
        ImageLoader.getInstance().displayImage(img, good_name_img);
        confirmname_txt.setText(name);
        goodsdesc_txt.setText(info);
        if (activitytype.equals("霸王餐")) {
            price_txt.setText(point + "积分");
        } else {
            price_txt.setText(point + "积分");
        }
        jifenrmb_txt.setText("￥" + price);
        order_sn_txt.setText("订单号     " + order.getData().getOrder_sn());
        num_txt.setText("数量    " + number);
        orderpoint_txt.setText("积分小计    " + order.getData().getPoints());
        /*下面是将时间戳装换成时间*/
        Date_U u = new Date_U();
        // add_time is turned into a String by concatenation because Date_U.times takes a String.
        String time = u.times(order.getData().getAdd_time() + "");
        ordertime_txt.setText("下单时间    " + time);
        comfirm_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(BuildOrderActivity.this,
                        PaycomfirmActivity.class);
                intent.putExtra("activitytype", activitytype);
                // For the "霸王餐" type the order's points are set to 0 before the order is put in
                // the bundle, so PaycomfirmActivity receives an Order with no points to pay. The
                // local order object is changed as well.
                if (activitytype.equals("霸王餐")) {
                    order.getData().setPoints(0);
                }
                bundle.putSerializable("order", order);
                intent.putExtras(bundle);
                startActivity(intent);
                // finish removes this screen, so Back from the payment screen does not return
                // here.
                finish();
            }
        });
    }
}

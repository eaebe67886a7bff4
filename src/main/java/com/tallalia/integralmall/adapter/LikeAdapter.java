/*
 * Lists liked goods as rows of the item_convert layout and wires two buttons in each row: one
 * opens the store's detail screen and one starts an order. Each bind fills distance, description,
 * goods and store names, points and price from a DataBean, and the tag passed to the constructor
 * can change the order button's text. The click handlers capture the row's item as a final local,
 * so a reused row acts on the item it shows now. Ordering needs a user id from the User singleton;
 * without one, the login screen opens instead.
 */
package com.tallalia.integralmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.NearbyEntity;
import com.tallalia.integralmall.main.convert.ConfirmorderActivity;
import com.tallalia.integralmall.main.seller.SellerDetailsActivity;
import com.tallalia.integralmall.useraction.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我喜欢的Adapter
 *
 */
public class LikeAdapter extends BaseAdapter {

    List<NearbyEntity.DataBean> list = new ArrayList<>();
    static Bitmap bitmap;
    /**
     * Compared with 霸王餐 in getView to relabel the order button; any other value leaves that label
     * unchanged.
     */
    String tag = "";

    List<Bitmap> bitMapList = new ArrayList<>();
    Context context;

    public LikeAdapter(Context context, List<NearbyEntity.DataBean> list, String tag) {
        this.context = context;
        this.list = list;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        return list.size();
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
        final NearbyEntity.DataBean item = list.get(position);
        Hodle hodle = null;
        if (convertView == null) {
            hodle = new Hodle();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_convert, null);
            hodle.Description_txt = (TextView) convertView.findViewById(R.id.Description_txt);
            hodle.store_name_txt = (TextView) convertView.findViewById(R.id.store_name_txt);
            hodle.goods_name_txt = (TextView) convertView.findViewById(R.id.goods_name_txt);
            hodle.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
            hodle.rmb_txt = (TextView) convertView.findViewById(R.id.jifenrmb_txt);
            hodle.come_in_txt = (TextView) convertView.findViewById(R.id.come_in_txt);
            hodle.selled_txt = (TextView) convertView.findViewById(R.id.selled_txt);
            hodle.jifen_img = (ImageView) convertView.findViewById(R.id.seller_name_img);
            hodle.Distance_txt = (TextView) convertView.findViewById(R.id.Distance_txt);
            convertView.setTag(hodle);
        }

        // A new row got its tag just above, so new and recycled rows both take this same read.
        hodle = (Hodle) convertView.getTag();
        long dis = item.getDistance();
        long dis2;
        // Distances above 1000 show in kilometres with one truncated decimal: 2345 gives 2, and
        // 345/100 gives 3, so the label reads 2.3千米. Values from 1 to 1000 stay in metres, such as
        // 850米. A distance of 0 leaves the label unset.
        if (dis != 0) {
            if (dis > 1000) {
                dis2 = (item.getDistance()) % 1000 / 100;
                hodle.Distance_txt.setText(dis / 1000 + "." + dis2 + "千米");
            } else {
                hodle.Distance_txt.setText(dis + "米");
            }
        }
        // Listeners are replaced on every bind. The store id is sent as a string extra under the
        // key storeId.
        hodle.come_in_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item != null) {
                    Intent intent = new Intent(context, SellerDetailsActivity.class);
                    intent.putExtra("storeId", item.getStore_id() + "");
                    context.startActivity(intent);
                }
            }
        });


        hodle.selled_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A null or empty user id counts as logged out and opens LoginActivity without
                // starting the order.
                if (User.getInstance().getuId() == null || User.getInstance().getuId().equals("")) {
                    Intent Loginintent = new Intent(context, LoginActivity.class);
                    context.startActivity(Loginintent);
                } else {
                    if (item != null) {
                        Intent intent = new Intent(context, ConfirmorderActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole DataBean goes under the key orderdetail, so its type has to
                        // remain Serializable for this call to compile.
                        bundle.putSerializable("orderdetail", item);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            }
        });

        hodle.Description_txt.setText(item.getGoods_description());
        hodle.goods_name_txt.setText(item.getGoods_name());
        hodle.store_name_txt.setText(item.getStore_name());
        hodle.price_txt.setText(item.getGoods_points() + "分");
        hodle.rmb_txt.setText("￥" + item.getGoods_price());
        if (tag.equals("霸王餐")) {
            hodle.selled_txt.setText("0积分/抢购");
        }

        ImageLoader.getInstance().displayImage(item.getGoods_pic(), hodle.jifen_img);
        return convertView;
    }

    class Hodle {
        TextView Description_txt;
        TextView goods_name_txt;
        TextView store_name_txt;
        TextView price_txt;
        TextView rmb_txt;
        TextView come_in_txt;
        TextView selled_txt;
        TextView Distance_txt;
        ImageView jifen_img;
    }

}

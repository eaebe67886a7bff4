/*
 * Renders point-log rows from JifenDetailed.DataBean items, each showing a name, a point amount
 * with a "分" suffix, a converted timestamp and an image. The label before the amount is chosen
 * once for the whole adapter from the type string passed to the constructor.
 */
package com.tallalia.integralmall.main.me.IntegralDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.JifenDetailed;
import com.tallalia.integralmall.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JifendetailedAdapter extends BaseAdapter {

    Context context;
    List<JifenDetailed.DataBean> list;
    /**
     * "get" labels rows as earned points and "out" as spent points; any other value leaves the
     * label as inflated.
     */
    String jifenType = "";


    public JifendetailedAdapter(List<JifenDetailed.DataBean> list, Context context, String jifentype) {
        this.context = context;
        this.list = list;
        this.jifenType = jifentype;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JifenDetailed.DataBean item = list.get(position);
        // A holder is made only for a freshly inflated row and kept in its tag, so recycled rows
        // reuse the looked-up views.
        if (convertView == null) {
            Holder holder = new Holder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_integraldetail, null);
            holder.store_and_good_txt = (TextView) convertView
                    .findViewById(R.id.store_and_good_txt);
            holder.photo_img = (ImageView) convertView.findViewById(R.id.photo_img);
            holder.jifen_txt = (TextView) convertView
                    .findViewById(R.id.jifen_txt);
            holder.jifentype = (TextView) convertView
                    .findViewById(R.id.jifentype_txt);
            holder.consumptiontime_txt = (TextView) convertView
                    .findViewById(R.id.consumptiontime_txt);
            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();

        // The label is set on every bind; since one adapter has one type, every row shows the same
        // label.
        if (jifenType.equals("get")) {
            holder.jifentype.setText("获得积分：");

        } else if (jifenType.equals("out")) {
            holder.jifentype.setText("消费积分：");
        }


        holder.store_and_good_txt.setText(item.getName());
        holder.jifen_txt.setText(item.getPl_change_score() + "分");

        // pl_time is converted by DateUtils.timestampToDate and shown after the "时间：" (time)
        // prefix.
        holder.consumptiontime_txt.setText("时间：" + DateUtils.timestampToDate(item.getPl_time()));
        // Loads the row image by URL into the row's ImageView through the shared ImageLoader
        // instance.
        ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.photo_img);
        return convertView;
    }

    class Holder {
        TextView store_and_good_txt, jifen_txt, consumptiontime_txt, jifentype;
        ImageView photo_img;
    }

}

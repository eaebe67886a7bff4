/*
 * Shows a store's goods in a list and opens the exchange or order screens from it. Commodlist
 * holds the goods: it comes from the constructor or from setData, or it grows when the reply to
 * getStoreGoods is parsed in the Handler. The inner TuiJianAdapter reads the Commodlist field on
 * every call, so replacing the field in setData takes effect at the next notify. The adapter is
 * built in onCreateView, so setData and a getStoreGoods reply must come after the view exists, and
 * getStoreGoods needs storeId to be set first.
 */
package com.tallalia.integralmall.main.seller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.LikeListView;
import com.tallalia.integralmall.entity.GoodEntity;
import com.tallalia.integralmall.entity.StoreGoods;
import com.tallalia.integralmall.main.convert.ConfirmorderActivity;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.useraction.LoginActivity;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSellerProduct extends Fragment {
    View view;
    LikeListView product_listview;
    PullToRefreshScrollView mycomment_ScrollView;
    public TuiJianAdapter tuiJianAdapter;
    /**
     * Goods shown by the list. The constructor and setData swap in the caller's list object, and
     * replies add to whichever list is current at that moment.
     */
    public List<GoodEntity> Commodlist = new ArrayList<>();
    public String storeId;

    public FragmentSellerProduct(List<GoodEntity> commodlist) {
        Commodlist = commodlist;
    }

    public FragmentSellerProduct() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sellerproduct, null);


        intid();
        return view;
    }

    private void intid() {
        product_listview = (LikeListView) view.findViewById(R.id.like_gridview);
        tuiJianAdapter = new TuiJianAdapter();
        product_listview.setAdapter(tuiJianAdapter);
        tuiJianAdapter.notifyDataSetChanged();
        product_listview.setDividerHeight(0);
        product_listview.setFocusable(false);
        product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ConvertActivity.class);
                // position indexes Commodlist directly, and goods_id is turned into a string for
                // the pId extra.
                intent.putExtra("pId", Commodlist.get(position).getGoods_id() + "");
                startActivity(intent);
            }
        });
    }

    public void getStoreGoods() {
        // The reply goes to the StoreGoods callback below. Only gethttpresult posts a message;
        // requestException and timeoutNotification do nothing, so on those paths the list stays
        // unchanged and no message is shown.
        Request.getStoreGoods(StoreGoods, storeId);
    }

    IHttpResult StoreGoods = new IHttpResult() {
        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            // Posts message 1 with the raw reply text; the Handler does the parsing and the list
            // update.
            Message message = new Message();
            message.what = 1;
            message.obj = jsonstring;
            LogUtil.e("SellerDetailsActivity goodsjson -----> " + stucode + "        " + jsonstring);
            handler.sendMessage(message);
        }

        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {

        }
    };

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String json = msg.obj.toString();
                    try {
                        // This JSONObject parse only checks that the reply is JSON with a code
                        // key. Text that is not JSON goes to the catch and is dropped before Gson
                        // sees it.
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("code")) {
                            if (json != null && !json.equals("")) {
                                StoreGoods goodsDetailed = GsonUtils.GsonToBean(json, StoreGoods.class);

                                // On code 1 every good is appended. Nothing clears Commodlist
                                // first, so a second successful call adds its goods after the
                                // first set.
                                if ((goodsDetailed.getCode() == 1)) {
                                    for (GoodEntity data : goodsDetailed.getData()) {
                                        Commodlist.add(data);
                                    }
                                    tuiJianAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Replaces the list reference, not its contents. tuiJianAdapter must already exist, which
     * means onCreateView has run.
     */
    public void setData(List<GoodEntity> commodlist) {
        Commodlist = commodlist;
        tuiJianAdapter.notifyDataSetChanged();
    }

    class TuiJianAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Commodlist.size();
        }

        @Override
        public Object getItem(int position) {
            return Commodlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GoodEntity item = Commodlist.get(position);
            Hodle hodle;
            // A row is inflated and its views looked up only when there is no view to recycle. The
            // holder is stored as the view's tag and read back for reused rows.
            if (convertView == null) {
                hodle = new Hodle();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tuijain, null);
                hodle.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
                hodle.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
                hodle.jifenrmb_txt = (TextView) convertView.findViewById(R.id.jifenrmb_txt);
                hodle.selled_txt = (TextView) convertView.findViewById(R.id.selled_txt);
                hodle.seller_name_img = (ImageView) convertView.findViewById(R.id.seller_name_img);
                hodle.exchange_now_txt = (TextView) convertView.findViewById(R.id.exchange_now_txt);
                hodle.desc_txt = (TextView) convertView.findViewById(R.id.desc_txt);
                convertView.setTag(hodle);
            }
            hodle = (Hodle) convertView.getTag();
            hodle.desc_txt.setText(item.getGoods_description());
            hodle.name_txt.setText(item.getGoods_name());
            hodle.price_txt.setText(item.getGoods_points() + "分");
            hodle.jifenrmb_txt.setText("￥" + item.getGoods_price());
            hodle.selled_txt.setText("已售" + item.getGoods_salenum());
            // The listener is set again on every bind, so a recycled row's button acts on the good
            // now at this position, not the one the row showed before.
            hodle.exchange_now_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        // A non-null, non-empty uId counts as logged in, and the good is passed
                        // serialized under the key detailed to ConfirmorderActivity. Otherwise the
                        // login screen opens.
                        if (User.getInstance().getuId() != null && !User.getInstance().getuId().equals("")) {
                            Intent intent = new Intent(getActivity(), ConfirmorderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("detailed", item);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                }
            });
            ImageLoader.getInstance().displayImage(item.getGoods_pic(), hodle.seller_name_img);
            return convertView;
        }

        /**
         * Holds the row's views so that getView can skip findViewById for recycled rows.
         */
        class Hodle {
            TextView name_txt;
            TextView desc_txt;
            TextView selled_txt;
            TextView exchange_now_txt;
            TextView price_txt;
            TextView jifenrmb_txt;
            ImageView seller_name_img;
        }
    }
}

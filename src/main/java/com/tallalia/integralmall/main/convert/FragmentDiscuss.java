/*
 * Lists a goods item's comments in a plain ListView. onCreateView inflates the layout, gets the
 * shared thread pool and sets up the adapter over CommentContentList. The host then calls
 * getDiscussData, which queues a GET request with this fragment as the listener. gethttpresult
 * hands the body to handler, which parses it with Gson, appends each comment and refreshes
 * DicusAdpter. DicusAdpter reads CommentContentList directly. timeoutNotification and
 * requestException do nothing, so a failed request leaves the list as it was.
 */
package com.tallalia.integralmall.main.convert;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.BaseGoodsDetailed;
import com.tallalia.integralmall.entity.GoodCommentEntity;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.utils.DateUtils;
import com.tallalia.integralmall.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentDiscuss extends Fragment implements IHttpResult {
    ListView dicus_listview;
    DicusAdpter dicusAdpter;
    MyThreedPool myThreedPool;
    View view;
    BaseGoodsDetailed goodsDetailed;
    List<String> list=new ArrayList<>();
    /**
     * Created in initid, so it is null until onCreateView has run. Both the adapter and handler
     * depend on it.
     */
    List<GoodCommentEntity.DataBean> CommentContentList;
    HttpClienthelper httpClienthelper;
    int pIndex=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_dicuss,null);
        // getDiscussData uses this pool, so it must be called only after onCreateView.
        myThreedPool= User.getInstance().getMyThreedPool();
        initid();
        return view;
    }


    /**
     * Must run after view is inflated, because every lookup goes through view.findViewById.
     */
    private void initid() {
        CommentContentList=new ArrayList<>();
        dicus_listview= (ListView) view.findViewById(R.id.dicus_listview);
        dicusAdpter=new DicusAdpter();
        dicus_listview.setAdapter(dicusAdpter);
    }


    //获取评论
    public void getDiscussData(BaseGoodsDetailed goodsDetailed){
        // Always asks for page 1 with 10 entries of the goods' comments (type "2"). A new helper
        // is built on every call.
        HttpClienthelper httpClienthelper=new HttpClienthelper();
        httpClienthelper.map.put("act","home");
        httpClienthelper.map.put("op","comment");
        httpClienthelper.map.put("type","2");
        // The goods id is taken from the argument, and member_id from the signed-in User.
        httpClienthelper.map.put("_id",goodsDetailed.getGoods_id());
        httpClienthelper.map.put("member_id",User.getInstance().getuId());
        httpClienthelper.map.put("pNum","10");
        httpClienthelper.map.put("p","1");
        httpClienthelper.setListener(this);
        httpClienthelper.setRequestmode("get");
        httpClienthelper.settimeout(5);
        // The pool runs the helper; the answer comes back through gethttpresult on this fragment.
        myThreedPool.EntryQueue(httpClienthelper);

    }

    /**
     * stucode is ignored, so every body, whatever its status, is handled as what 0.
     */
    @Override
    public void gethttpresult(String jsonstring, int stucode) {
        Message msg=new Message();
        msg.what=0;
        msg.obj=jsonstring;
        handler.sendMessage(msg);
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Nothing clears CommentContentList, so each response adds to what earlier responses
            // added.
            switch (msg.what) {
                case 0:
                    String json=msg.obj.toString();
                    GoodCommentEntity commentContent=GsonUtils.GsonToBean(json,GoodCommentEntity.class);
                    for (GoodCommentEntity.DataBean comment:commentContent.getData()) {
                        CommentContentList.add(comment);
                    }
                    dicusAdpter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            ;
        }
    };

    @Override
    public void timeoutNotification() {

    }

    @Override
    public void requestException(Exception e) {

    }


    /**
     * Adapter over the fragment's CommentContentList. It has no list of its own, so
     * notifyDataSetChanged picks up handler's additions.
     */
    class DicusAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            // Prints the size on every call; the list view calls this often while laying out.
            System.out.println("size"+CommentContentList.size());
            return CommentContentList.size();
        }

        @Override
        public Object getItem(int position) {
            return CommentContentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println("已经执行了getView的方法");
            final GoodCommentEntity.DataBean listBean=CommentContentList.get(position);
            // Only new rows are inflated and looked up. Recycled rows reuse the Holder stored in
            // their tag.
            if (convertView==null){
                Holder holder =new Holder();
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.item_dicus,null);
                holder. phone= (ImageView) convertView.findViewById(R.id.phone_img);
                holder.membername_txt= (TextView) convertView.findViewById(R.id.membername_txt);
                holder.time_txt= (TextView) convertView.findViewById(R.id.time_txt);
                holder.comment_txt= (TextView) convertView.findViewById(R.id.comment_txt);
                holder.ratingBar= (RatingBar) convertView.findViewById(R.id.ratingBar);
                holder.rating_txt= (TextView) convertView.findViewById(R.id.rating_txt);
                convertView.setTag(holder);
            }
            Holder holder= (Holder) convertView.getTag();
            holder.membername_txt.setText(listBean.getMember_name());
            // add_time is turned into readable text by DateUtils.timestampToDate.
            holder.time_txt.setText(DateUtils.timestampToDate(listBean.getAdd_time()));
            holder.comment_txt.setText(listBean.getComment());
            // The score string drives both the stars and the text. For example, "4.5" gives 4.5
            // stars and "4.5分". A null or non-numeric score makes parseFloat throw.
            holder.ratingBar.setRating(Float.parseFloat(listBean.getAmount_score()));
            holder.rating_txt.setText(listBean.getAmount_score()+"分");
            return convertView;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        class Holder{
            ImageView phone;
            TextView membername_txt;
            TextView time_txt;
            TextView comment_txt;
            RatingBar ratingBar;
            TextView rating_txt;
        }
    }
}

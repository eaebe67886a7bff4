/*
 * Shows one flash-sale time slot as a pull-to-refresh list of goods, fetched page by page, beside
 * an hours, minutes and seconds countdown to the slot's start or end. start() binds the views,
 * picks the state from qIndex and the clock, computes the remaining time and requests page 1.
 * Before start() runs, Timelist must hold at least five entries and the cur* fields the current
 * time, because nothing here sets them. Responses go through iHttpResult to handler1, which parses
 * them into Commodlist. A background thread ticks the countdown and sends each new value to
 * handler2. The funtion and pIndex fields are shared by the pull listener, both handlers and
 * start(), and they decide whether a response replaces or extends the list.
 */
package com.tallalia.integralmall.main.home.freedinnermore.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.FreeDinnerAdapter;
import com.tallalia.integralmall.entity.FreeeDinnerList;
import com.tallalia.integralmall.entity.Time;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.main.home.freedinnermore.FreedinnerActivity;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment4 extends Fragment {
    View view;
    /**
     * Slot index set by the caller: above 3 greys out and disables time_re1 on the activity, 3
     * means the slot is running, and lower values mean it has not started yet.
     */
    public int qIndex;
    PullToRefreshListView seller_listview;
    TextView juli_txt;
    int qtime=0;
    /**
     * 0 is set when qIndex is above 3, and in that case the header text and the adapter flag are
     * left as they were.
     */
    int state;//1表明进行中,2表明未开始
    public int curHours;//当前小时
    public int curmunite;//目前分
    public int cursecond;//当前秒
    int nextTimeHours;//下个时间段的小时
    int nextTimeminute;//下个时间段的分钟
    int nextTimesecound;//下个时间段的秒钟
    TextView minute_txt,hours_txt,second_txt;
    /**
     * Monitor the timer thread waits on once a countdown reaches zero, and that start() notifies
     * to resume it.
     */
    Object look = new Object();
    /**
     * False until the first start(), so only one timer thread is ever created.
     */
    boolean Isload = false;
    public int selectHours;
    public int selectmunite;
    public int selectsecond;
    String funtion = "";
    int viewdex = 0;
    /**
     * Remaining countdown parts, set by checkState or intiTimeData and then decremented by the
     * timer thread.
     */
    int julihour;
    int juliminute;
    int julisecond;
    boolean isrun=true;
    int YitianKaishiShijian;
    int hours;
    int mumite;
    int second;
    MyThreedPool myThreedPool;
    String Isbuy = "";


    List<FreeeDinnerList.DataBean> Commodlist=new ArrayList<>();
    public List<Time> Timelist = new ArrayList<>();
    public List<String> timListString = new ArrayList<>();
    public List<String> dateList=new ArrayList<>();
    FreeDinnerAdapter freeDinnerAdapter;
    /**
     * 1-based page number sent with each request: reset to 1 on refresh and incremented on
     * load-more.
     */
    int pIndex=1;
    int qtimeHours;
    int qtimeminute;
    FreedinnerActivity freedinnerActivity;

    public Fragment4() {
    }

    /**
     * checkState and the failure toast both use freedinnerActivity, and only this constructor sets
     * it.
     */
    public Fragment4(FreedinnerActivity freedinnerActivity) {
        this.freedinnerActivity=freedinnerActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_freeedinner, null);
        return view;
    }

    public void start() {
        // initId must run first, because checkState writes to juli_txt and freeDinnerAdapter,
        // which are both created there.
        initId();
        // intiTimeData depends on state and nextTimeHours/nextTimeminute, which checkState sets.
        checkState();
        intiTimeData();
        // A reload wakes the countdown thread instead of starting a second one, and
        // replaces page 1 of the list.
        if (!Isload) {
            timer();
        } else {
            synchronized (look) {
                look.notifyAll();
                // i is reset under the same lock the thread waits on, so the resumed thread counts
                // down from the new seconds value.
                i = julisecond;
            }
        }
        Isload = true;
        funtion = "刷新";
        pIndex = 1;
        com.tallalia.integralmall.requst.Request.getFreedDinner(iHttpResult,pIndex+"","4");
    }

    public void initId() {
        seller_listview = (PullToRefreshListView) view.findViewById(R.id.seller_listview);
        // Both pull directions are enabled, and onRefresh tells them apart by which loading layout
        // is visible.
        seller_listview.setMode(PullToRefreshBase.Mode.BOTH);
        seller_listview.getLoadingLayoutProxy(false,true).setLastUpdatedLabel("上拉加载");
        seller_listview.getLoadingLayoutProxy(true,false).setPullLabel("下拉刷新");
        seller_listview.getLoadingLayoutProxy(true,false).setRefreshingLabel("正在加载...");
        seller_listview.getLoadingLayoutProxy(true,false).setReleaseLabel("放开以加载");
        seller_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // If the header is not shown, the pull came from the bottom: fetch the next page
                // and append it.
                if (!refreshView.isHeaderShown()) {
                    funtion = "加载更多";
                    pIndex++;
                    com.tallalia.integralmall.requst.Request.getFreedDinner(iHttpResult,pIndex+"","4");
                } else if (!refreshView.isFooterShown()) {
                    funtion = "刷新";
                    pIndex=1;
                    com.tallalia.integralmall.requst.Request.getFreedDinner(iHttpResult,pIndex+"","4");
                }
            }
        });
        seller_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(state==1){//进行中
                    // position includes the pull-to-refresh header, so the item is at position-1.
                    // Stock left is goods_num minus cash_num; for example, 10 and 10 gives 0,
                    // which shows the sold-out toast.
                    if(Integer.parseInt(Commodlist.get(position-1).getGoods_num())-Integer.parseInt(Commodlist.get(position-1).getCash_num())>0) {
                        Intent intent = new Intent(getActivity(), ConvertActivity.class);
                        intent.putExtra("activityType", "霸王餐");
                        intent.putExtra("act_id", Commodlist.get(position - 1).getActivity_id());
                        intent.putExtra("pId", Commodlist.get(position - 1).getGoods_id());
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(), "商品已抢光", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "还没开抢呢", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Commodlist is passed in here, and handler1 later changes it in place before calling
        // notifyDataSetChanged.
        freeDinnerAdapter=new FreeDinnerAdapter(getActivity(),Commodlist);
        seller_listview.setAdapter(freeDinnerAdapter);
        juli_txt= (TextView) view.findViewById(R.id.juli_txt);
        second_txt= (TextView) view.findViewById(R.id.second_txt);
        minute_txt= (TextView) view.findViewById(R.id.minute_txt);
        hours_txt= (TextView) view.findViewById(R.id.hours_txt);

    }

    public void checkState() {
        //获取下个时间段的时间
        nextTimeHours = Timelist.get(4).getHours();
        nextTimeminute = Timelist.get(4).getMinute();
        if (qIndex > 3) {
            state = 0;
            freedinnerActivity.time_re1.setClickable(false);
            freedinnerActivity.time_re1.setBackgroundResource(R.color.huise);
        } else {
            if (qIndex == 3) {
                state = 1;
            } else {
                // Same hour, slot minute not yet passed. Example: 10:10:20 against 10:30 gives 0
                // h, 30-10-1 = 19 min, 60-20 = 40 s.
                if (curHours == Timelist.get(3).getHours() && curmunite <=Timelist.get(3).getMinute()) {
                    state = 2;
                    julihour = 0;
                    juliminute = Timelist.get(3).getMinute()- curmunite -1;
                    if (juliminute >= 60) {
                        julihour++;
                        juliminute-= 60;
                    }
                    julisecond =60 - cursecond ;
                } else if (curHours < Timelist.get(3).getHours()) {
                    state = 2;
                    julihour = Timelist.get(3).getHours() - curHours - 1;
                    if (Timelist.get(3).getMinute()==0) {
                        juliminute = 60 - curmunite -1 ;
                    } else if (Timelist.get(3).getMinute()>0) {
                        juliminute =60-curmunite -1 + Timelist.get(3).getMinute();
                    }
                    // Carry minutes into hours. Example: 9:10:20 against 10:30 first gives 0 h 79
                    // min, which becomes 1 h 19 min, with 40 s.
                    if (juliminute >= 60) {
                        julihour++;
                        juliminute = 0 + juliminute - 60;
                    }
                    julisecond =60 - cursecond;
                    julisecond =60 - cursecond;
                }
            }
            //进行中或开始前
            if (state == 1) {//进行中
                //距离结束
                juli_txt.setText("距离结束");
                freeDinnerAdapter.iskiaqiang = true;
            } else if (state == 2) {//开始前

                freeDinnerAdapter.iskiaqiang = false;
                //距离开始
                juli_txt.setText("距离开始");
            }

        }
    }
    public void intiTimeData() {
        // The select* fields copy this slot's start time from Timelist index 3.
        selectHours = Timelist.get(3).getHours();
        selectmunite = Timelist.get(3).getMinute();
        selectsecond = Timelist.get(3).getSecond();
        if (state == 1) {
            // While running, count to the next slot. Example: 10:50:20 with the next slot at 12:15
            // gives 12-10-1 = 1 h, 60-50-1+15 = 24 min, 40 s.
            julihour = nextTimeHours -  curHours - 1;
            juliminute =60 - curmunite - 1 +nextTimeminute;
            if (juliminute >= 60) {
                julihour++;
                juliminute = 0 +juliminute -60;
            }
            julisecond = 60 - cursecond;
        }
        // These are the starting values; after this, only the timer thread changes them, through
        // handler2.
        hours_txt.setText(julihour+"");
        minute_txt.setText(juliminute+"");
        second_txt.setText(julisecond+"");
    }
    /**
     * Seconds value shared by the timer thread and start().
     */
    int i;
    Thread timerThread;
    /**
     * Background countdown that ticks once a second until the page is destroyed. The TextViews
     * are only updated through handler2.
     */
    private void timer() {
        timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                i =julisecond;
                while(!Thread.currentThread().isInterrupted()) {
                    if (isrun) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        // a count that starts at 0 s goes to the zero case below
                        if (i > 0) {
                            i--;
                        }
                        Message seMessage = new Message();
                        seMessage.what = 0;
                        seMessage.obj = i;
                        handler2.sendMessage(seMessage);
                        // The extra sleep keeps 0 on screen for a full second before the seconds
                        // roll over or the countdown ends.
                        if (i == 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                return;
                            }
                            // The countdown has fully elapsed. handler2 is asked to reload the
                            // list (what 3), then this thread parks on look until start() notifies
                            // it and counts on from the new values.
                            if (juliminute == 0 && julihour== 0) {
                                if (i == 0) {
                                    Message nextMessage = new Message();
                                    nextMessage.what = 3;
                                    nextMessage.obj = i;
                                    handler2.sendMessage(nextMessage);
                                    synchronized (look) {//阻塞自己
                                        try {
                                            look.wait();
                                        } catch (InterruptedException e) {
                                            return;
                                        }
                                    }
                                    // continue restarts the loop, so after being woken the thread
                                    // sleeps one second before its first tick from the new i.
                                    continue;

                                }
                            }
                            // Seconds wrap to 59 and one minute is taken off. Example: 1:00:00
                            // becomes 0:59:59, because the minute branch below borrows the hour.
                            i=59;
                            Message sMessage = new Message();
                            sMessage.what = 0;
                            sMessage.obj = i;
                            handler2.sendMessage(sMessage);
                            if (i == 59 && juliminute > 0) {
                                juliminute--;
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = juliminute;
                                handler2.sendMessage(msg);
                            }

                            // Minutes had already run out: while hours remain, one hour is borrowed
                            // and minutes restart at 59.
                            else if (juliminute == 0) {
                                if(julihour>0) {
                                    juliminute = 59;
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = juliminute;
                                    handler2.sendMessage(msg);
                                }

                                if (julihour > 0) {
                                    julihour--;
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = julihour;
                                    handler2.sendMessage(msg);
                                }

                            }
                        }
                    }
                }
            }
        });
        timerThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerThread != null) {
            // Interrupting ends the timer thread, since sleep and look.wait() both return on
            // InterruptedException.
            timerThread.interrupt();
        }
    }
    /**
     * what 0, 1 and 2 carry the new second, minute and hour values. what 3 reloads page 1 once the
     * countdown ends.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    second_txt.setText(msg.obj.toString());
                    break;
                case 1:
                    minute_txt.setText(msg.obj.toString() + "");
                    break;
                case 2:
                    hours_txt.setText(msg.obj.toString() + "");
                    break;
                case 3:
                    funtion = "刷新";
                    pIndex = 1;
                    com.tallalia.integralmall.requst.Request.getFreedDinner(iHttpResult,pIndex+"","4");
                    break;
                default:
                    break;
            }
        }
    };
    IHttpResult iHttpResult=new IHttpResult() {
        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception error) {
            // what 1 carries no payload; handler1 uses funtion to decide whether to undo the page
            // increment.
            Message message=new Message();
            message.what=1;
            handler1.sendMessage(message);
        }

        @Override
        public void gethttpresult(String resultstring, int statuscode) {
            // The raw response is passed to handler1 so parsing and adapter updates happen on
            // handler1's thread. A failed request posts what 1 from requestException.
            Message message=new Message();
            message.what=0;
            message.obj=resultstring;
            handler1.sendMessage(message);
        }
    };
    MyProgressDialog myProgressDialog;
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //主线程调用 可以做普通线程无法做的操作如对UI等等
            seller_listview.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    // Timelist is emptied here, and checkState reads indexes 3 and 4, so it must
                    // be filled again before start() is called again.
                    Timelist.clear();
                    // Only a refresh (a pull down or start()) clears the list. In every other case
                    // the parsed page is appended.
                    if(funtion.equals("刷新")){
                        Commodlist.clear();
                    }
                    // GsonUtils maps the raw JSON into FreeeDinnerList, and a getCode() of 1 marks
                    // success; any other code shows a no-data toast and adds nothing.
                    FreeeDinnerList freeDinnerList= GsonUtils.GsonToBean(msg.obj.toString(),FreeeDinnerList.class);

                    if(freeDinnerList.getCode()!=1){
                        Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    for(int i=0;i<freeDinnerList.getData().size();i++){
                        Commodlist.add(freeDinnerList.getData().get(i));

                    }
                    freeDinnerAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // 请求失败:上拉加载的页码退回
                    if(funtion.equals("加载更多")){
                        // Example: if loading page 3 fails, pIndex goes back to 2, so the next
                        // pull asks for page 3 again.
                        pIndex--;
                    }
                    Toast.makeText(freedinnerActivity, "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

        }

    };
}

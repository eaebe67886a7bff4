/*
 * Shows one free-dinner goods list with a countdown to the start or end of a rush-buy slot.
 * start() binds the views and works out the state and the hours, minutes and seconds left from
 * Timelist and the current time. It then launches or wakes a background thread that ticks the
 * countdown and posts each value to handler2. Requests go through Request.getFreedDinner with
 * category "3", and the callback forwards results to handler1, which parses them into Commodlist
 * for the adapter. funtion and pIndex are shared by the pull listener, handler2 and handler1 to
 * choose between replacing a page, appending one or rolling one back.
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
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment3 extends Fragment {
    PullToRefreshListView seller_listview;
    View view;
    MyProgressDialog myProgressDialog;
    int qtime = 0;
    MyThreedPool myThreedPool;
    FreeDinnerAdapter freeDinnerAdapter;
    /**
     * Monitor the countdown thread waits on once it reaches zero; start() notifies it after
     * working out the countdown again.
     */
    Object look = new Object();
    /**
     * Set after the first start(), so later calls reuse the running countdown thread instead of
     * starting another.
     */
    boolean Isload = false;
    /**
     * Either "刷新" or "加载更多"; handler1 reads it to clear the list on a refresh or to step pIndex
     * back after a failed load.
     */
    String funtion = "";
    int second;
    int mumite;
    int hours;
    /**
     * 用到的文本
     */
    TextView juli_txt;

    /**
     * 秒
     */
    TextView second_txt;
    /**
     * 分
     */
    TextView minute_txt;
    /**
     * 小时
     */
    TextView hours_txt;
    int viewdex = 0;
    boolean isrun = true;
    /**
     * Seconds left, written by the countdown thread and reset by start() while holding look.
     */
    int i;
    List<FreeeDinnerList.DataBean> Commodlist = new ArrayList<FreeeDinnerList.DataBean>();
    /**
     * Timelist, qIndex and the cur* fields are read by start() but never assigned in this class,
     * so they must be filled before start() is called; checkState needs at least four Timelist
     * entries.
     */
    public List<Time> Timelist = new ArrayList<Time>();
    public List<String> timListString = new ArrayList<String>();
    public List<String> dateList = new ArrayList<String>();
    public int selectHours;
    public int selectmunite;
    public int selectsecond;
    public int curHours;
    public int curmunite;
    public int cursecond;
    /**
     * Page requested last; it starts at 1 and grows by one on each pull-up.
     */
    int pIndex = 1;
    /**
     * Time still to count, set by checkState or intiTimeData and lowered by the countdown thread.
     */
    int julihour, juliminute, julisecond;
    /**
     * Compared in checkState: above 2 means sold out, 2 means running, and anything lower means
     * not started yet.
     */
    public int qIndex;
    String Isbuy = "";
    int nextTimesecound, nextTimeminute, nextTimeHours;
    int state;/** 0 已抢光      1 已开抢     2 即将开抢*/
    int YitianKaishiShijian;
    /**
     * 请求数据的回调
     */
    com.tallalia.integralmall.network.IHttpResult iHttpResult = new com.tallalia.integralmall.network.IHttpResult() {
        @Override
        public void requestException(Exception ex) {
            // What 1 makes handler1 show a toast and roll back a failed page load.
            Message message = new Message();
            message.what = 1;
            handler1.sendMessage(message);
        }

        @Override
        public void gethttpresult(String result, int StuCode) {

            // The raw body is handed to handler1 so that parsing and adapter updates run on its
            // looper. StuCode is not used. A failed request posts what 1 from requestException.
            Message message = new Message();
            message.what = 0;
            message.obj = result;
            handler1.sendMessage(message);

        }

        @Override
        public void timeoutNotification() {

        }
    };
    /**
     * Runs on the looper of the thread that builds the fragment, so the countdown thread changes
     * the text views only through it; what 0, 1 and 2 carry seconds, minutes and hours, and what 3
     * asks for a reload.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0://秒
                    second_txt.setText(msg.obj.toString());

                    break;

                case 1://分
                    minute_txt.setText(msg.obj.toString() + "");

                    break;
                case 2:
                    hours_txt.setText(msg.obj.toString() + "");


                    break;
                case 3://执行这里开始请求网络刷新数据  UI刷新

                    //请求数据: page 1 again, replacing the list
                    funtion = "刷新";
                    pIndex = 1;
                    // Only the list is reloaded here; the waiting countdown thread resumes only
                    // when start() notifies look.
                    Request.getFreedDinner(iHttpResult, pIndex + "", "3");


                    break;

            }

        }
    };
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the pull indicator whether the request succeeded or failed.
            seller_listview.onRefreshComplete();
            switch (msg.what) {

                case 0://霸王餐商品列表
                    // Only a refresh clears the goods list. start() sets funtion to "刷新" too, so
                    // its response replaces the list.
                    Timelist.clear();
                    if (funtion.equals("刷新")) {
                        Commodlist.clear();
                    }
                    FreeeDinnerList freeDinnerList = GsonUtils.GsonToBean(msg.obj.toString(), FreeeDinnerList.class);
                    // Only code 1 adds rows; any other code leaves the list as it stands after the
                    // clear.
                    if (freeDinnerList.getCode() == 1) {
                        for (int f = 0; f < freeDinnerList.getData().size(); f++) {
                            Commodlist.add(freeDinnerList.getData().get(f));
                        }
                        freeDinnerAdapter.notifyDataSetChanged();
                    }

                    break;
                case 1://请求失败:上拉加载的页码退回
                    if (funtion.equals("加载更多")) {
                        // Undoes the increment from the pull-up, so the next attempt asks for the
                        // same page.
                        pIndex--;
                    }
                    Toast.makeText(getActivity(), "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };
    FreedinnerActivity freedinnerActivity;

    public Fragment3() {
    }

    /**
     * Keeps the activity whose time_re1 checkState disables when the slot is sold out; the
     * no-argument constructor leaves it null.
     */
    public Fragment3(FreedinnerActivity freedinnerActivity) {
        this.freedinnerActivity = freedinnerActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_freeedinner, null);

        return view;
    }

    /**
     * 初始化界面、计算倒计时并请求数据
     */

    public void start() {
        // start() must run after onCreateView, since initId looks up views in view, and the
        // countdown is computed before the timer starts or wakes.
        initId();
        //检查抢购状态
        checkState();
        //初始化时间
        intiTimeData();

//开启计时器
        // A reload wakes the countdown thread instead of starting a second one, and
        // replaces page 1 of the list.
        if (!Isload) {
            timer();
        } else {
            synchronized (look) {
                look.notifyAll();
                // Set inside the same synchronized block, so the woken thread, which must take
                // look again, resumes only once i holds the new seconds.
                i = julisecond;
            }
        }
        Isload = true;
        funtion = "刷新";
        pIndex = 1;

        //请求数据
        Request.getFreedDinner(iHttpResult, pIndex + "", "3");


    }

    /**
     * id
     */
    public void initId() {

        seller_listview = (PullToRefreshListView) view.findViewById(R.id.seller_listview);

        seller_listview.setMode(PullToRefreshBase.Mode.BOTH);
        seller_listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        seller_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        seller_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        seller_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以加载");
        seller_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the bottom shows no header and loads the next page; a pull from the
                // top resets to page 1.
                if (!refreshView.isHeaderShown()) {

                    funtion = "加载更多";
                    pIndex++;

                    Request.getFreedDinner(iHttpResult, pIndex + "", "3");

                } else if (!refreshView.isFooterShown()) {

                    funtion = "刷新";

                    pIndex = 1;
                    Request.getFreedDinner(iHttpResult, pIndex + "", "3");
                }
            }
        });

        seller_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (state == 1) {
                    // position counts the refresh header row the list places before the items,
                    // hence position - 1; stock left is goods_num minus cash_num and must be
                    // positive to open ConvertActivity.
                    if (Integer.parseInt(Commodlist.get(position - 1).getGoods_num()) - Integer.parseInt(Commodlist.get(position - 1).getCash_num()) > 0) {
                        Intent intent = new Intent(getActivity(), ConvertActivity.class);
                        intent.putExtra("activityType", "霸王餐");
                        intent.putExtra("act_id", Commodlist.get(position - 1).getActivity_id());
                        intent.putExtra("pId", Commodlist.get(position - 1).getGoods_id());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "商品已抢光", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "还没开抢呢", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The adapter holds Commodlist itself, so handler1 changes that list in place and then
        // only calls notifyDataSetChanged.
        freeDinnerAdapter = new FreeDinnerAdapter(getActivity(), Commodlist);
        seller_listview.setAdapter(freeDinnerAdapter);


        juli_txt = (TextView) view.findViewById(R.id.juli_txt);
        second_txt = (TextView) view.findViewById(R.id.second_txt);
        minute_txt = (TextView) view.findViewById(R.id.minute_txt);
        hours_txt = (TextView) view.findViewById(R.id.hours_txt);
    }

    /**
     * 检查抢购状态
     */
    public void checkState() {
        // Entry 3 is the next slot's start, used by intiTimeData while the current slot runs;
        // entry 2 is the current slot's start.
        nextTimeHours = Timelist.get(3).getHours();
        nextTimeminute = Timelist.get(3).getMinute();

        if (qIndex > 2) {
            state = 0;

            freedinnerActivity.time_re1.setClickable(false);
            freedinnerActivity.time_re1.setBackgroundResource(R.color.huise);

        } else if (qIndex == 2) {
            state = 1;

        } else if (curHours == Timelist.get(2).getHours() && curmunite <= Timelist.get(2).getMinute()) {
            state = 2;
            julihour = 0;
            juliminute = Timelist.get(2).getMinute() - curmunite;
            juliminute = juliminute - 1;
            julisecond = 60 - cursecond;

            if (juliminute >= 60) {
                julihour += 1;
                juliminute -= 60;
            }


        } else if (curHours < Timelist.get(2).getHours()) {//当前小时早于开抢时间
//进入即将开始程序
            state = 2;
            // Hours in between, less one, with the borrowed hour turned into minutes below. Start
            // 14:30 and now 12:10:15 give 14 - 12 - 1 = 1 h and 60 - 10 - 1 + 30 = 79 min, carried
            // to 2 h 19 min, plus 45 s, that is 2:19:45.
            julihour = Timelist.get(2).getHours() - curHours - 1;

            if (Timelist.get(2).getMinute() == 0) {
                juliminute = (60 - curmunite);
                juliminute = juliminute - 1;

            } else {
                juliminute = 60 - curmunite;
                juliminute = juliminute - 1;
                juliminute = juliminute + Timelist.get(2).getMinute();

            }
            if (juliminute >= 60) {
                julihour += 1;
                juliminute -= 60;
            }
            julisecond = 60 - cursecond;
        }

        // When no branch above matched, state keeps its value from the previous call; state 0
        // leaves the label and the adapter flag as they were.
        if (state == 0) {

        } else {
            if (state == 1) {
                juli_txt.setText("距离结束");
                freeDinnerAdapter.iskiaqiang = true;
            } else if (state == 2) {
                freeDinnerAdapter.iskiaqiang = false;
                juli_txt.setText("距离开始");
            }
        }


    }

    /**
     * 初始化时间数据
     */
    public void intiTimeData() {
        selectHours = Timelist.get(2).getHours();
        selectmunite = Timelist.get(2).getMinute();
        selectsecond = Timelist.get(2).getSecond();

        // Running slot: counts to the next slot's start from Timelist entry 3. Next start 16:00
        // and now 14:10:15 give 16 - 14 - 1 = 1 h, 60 - 10 - 1 + 0 = 49 min and 60 - 15 - 1 = 44
        // s.
        if (state == 1) {//如果是已开抢状态，用下一个开始时间计算
            julihour = nextTimeHours - curHours - 1;
            juliminute = 60 - curmunite - 1 + nextTimeminute;

            if (juliminute >= 60) {
                julihour += 1;
                juliminute -= 60;
            }

            julisecond = 60 - cursecond;

            julisecond = julisecond - 1;

        }

        // These values show at once; the countdown thread then updates each field on its own tick.
        hours_txt.setText((julihour) + "");
        minute_txt.setText(juliminute + "");
        second_txt.setText(julisecond + "");

    }


    //以下是计时器方法

    Thread timerThread;

    /**
     * 开启计时器方法; onDestroy interrupts it
     */
    private void timer() {
        timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // i starts from the computed seconds; the loop ends when the thread is
                // interrupted, and each sleep or wait returns on interruption.
                i = julisecond;

                while (!Thread.currentThread().isInterrupted()) {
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

                        // At zero the thread waits one more second before borrowing from the
                        // minutes or hours.
                        if (i == 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                return;
                            }
                            // When hours, minutes and seconds are all zero, the reload is posted
                            // to handler2 so the request runs on its looper. This thread then
                            // waits on look until start() notifies it, and counts on from the new
                            // values.
                            if (juliminute == 0 && julihour == 0 && i == 0) {
                                Message messate = new Message();
                                messate.what = 3;
                                messate.obj = i;
                                handler2.sendMessage(messate);//开始执行请求获取数据方法

                                synchronized (look) {

                                    try {
                                        look.wait();
                                    } catch (InterruptedException e) {
                                        return;
                                    }

                                }
                                continue;
                            }
                            // Seconds roll over to 59, so the test below holds on every rollover
                            // and takes one minute when any remain. For 0:01:02 the seconds show
                            // 1, then 0, then 59 with 0 minutes.
                            i = 60;
                            i--;
                            Message smessage = new Message();
                            smessage.what = 0;
                            smessage.obj = i;
                            handler2.sendMessage(smessage);
                            if (i == 59 && juliminute > 0) {
                                juliminute--;
                                Message m = new Message();
                                m.what = 1;
                                m.obj = juliminute;
                                handler2.sendMessage(m);
                            }

                            // When minutes were already zero with hours left, minutes restart at 59
                            // and one hour is taken off. Both are posted to the text views.
                            else if (juliminute == 0) {
                                if (julihour > 0) {
                                    juliminute = 60;
                                    juliminute--;
                                    Message m = new Message();
                                    m.what = 1;
                                    m.obj = juliminute;
                                    handler2.sendMessage(m);
                                }
                                if (julihour > 0) {
                                    julihour--;
                                    Message h = new Message();
                                    h.what = 2;
                                    h.obj = julihour;
                                    handler2.sendMessage(h);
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
        // A sleep or wait in the countdown thread throws on interruption and run returns;
        // otherwise the loop test sees the flag.
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }

}

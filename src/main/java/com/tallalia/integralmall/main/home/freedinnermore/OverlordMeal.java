/*
 * Shows free-meal goods grouped by four daily time-slot rows, with a live countdown to the next
 * slot. getdata pauses the countdown and sends a paged request. The HTTP callback posts the reply
 * to handler1, which parses the slot times, server clock and buy permission, highlights the
 * selected slot, computes the hours, minutes and seconds left, and starts or wakes the timer
 * thread. That thread ticks once a second through handler2, which updates the countdown text; at
 * zero it moves the highlight and calls getdata again. The isrun flag, the look monitor and the
 * volatile counters coordinate the two threads.
 */
package com.tallalia.integralmall.main.home.freedinnermore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.adapter.FreeDinnerAdapter;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.LikeListView;
import com.tallalia.integralmall.entity.FreeeDinnerList;
import com.tallalia.integralmall.entity.Time;
import com.tallalia.integralmall.main.convert.ConvertActivity;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免费的活动更多(霸王餐,等等类似的活动)
 */
public class OverlordMeal extends BaseActivity {
    @ViewInject(R.id.back_re)
    RelativeLayout back_re;
    /**
     * onCreate adds the four slot rows below, and their time and status labels, to reList,
     * time_txtList and qianggou_txtList in the same order, so index i in each list refers to the
     * same slot.
     */
    @ViewInject(R.id.time_re1)
    RelativeLayout time_re1;

    @ViewInject(R.id.time_re2)
    RelativeLayout time_re2;

    @ViewInject(R.id.time_re3)
    RelativeLayout time_re3;

    @ViewInject(R.id.time_re4)
    RelativeLayout time_re4;

    @ViewInject(R.id.time_txt)
    TextView time_txt;

    @ViewInject(R.id.time_txt1)
    TextView time_txt1;

    @ViewInject(R.id.time_txt2)
    TextView time_txt2;

    @ViewInject(R.id.time_txt3)
    TextView time_txt3;

    @ViewInject(R.id.qianggou_txt)
    TextView qianggou_txt;

    @ViewInject(R.id.qianggou_txt1)
    TextView qianggou_txt1;

    @ViewInject(R.id.qianggou_txt2)
    TextView qianggou_txt2;

    @ViewInject(R.id.qianggou_txt3)
    TextView qianggou_txt3;

    @ViewInject(R.id.scrollview)
    PullToRefreshScrollView scrollview;

    @ViewInject(R.id.like_gridview)
    LikeListView like_gridview;

    /**
     * handler1 sets these countdown labels directly after a response, and handler2 sets them on
     * messages from the timer thread.
     */
    @ViewInject(R.id.hours_txt)
    TextView hours_txt;

    @ViewInject(R.id.minute_txt)
    TextView minute_txt;

    @ViewInject(R.id.second_txt)
    TextView second_txt;

    /**
     * Server clock parsed from CurDate; the remaining time is measured from it, not from the
     * device clock.
     */
    int hours;
    int mumite;
    int second;
    /**
     * Time left until the next slot. Shared with the timer thread, so volatile.
     */
    volatile int julihour;
    volatile int juliminute;
    int julisecond;

    /**
     * Start of the slot after the selected one, read from the next Timelist entry; for the last
     * real slot this is the appended 24:00 entry.
     */
    int nextTimeHours;
    int nextTimeminute;
    int nextTimesecound;

    /**
     * Selected slot start parsed from SelectTime; it is matched against Timelist to find which row
     * to highlight.
     */
    int qtimeHours;
    int qtimeminute;
    /**
     * Stays 0 in this code; it is added to the hours left until midnight when the selected slot
     * lies before the first slot.
     */
    int qtime = 0;
    /**
     * Hour of the first TimeSpanList entry, as returned by gethours.
     */
    int YitianKaishiShijian;
    Object look = new Object();// 用于在倒计时结束时挂起计时线程
/**
 * False until the first parsed response; decides whether handler1 starts the timer thread or wakes
 * the one that already exists.
 */
boolean Isload = false;

    MyProgressDialog myProgressDialog;
    MyThreedPool myThreedPool;
    FreeDinnerAdapter freeDinnerAdapter;
    /**
     * Holds "刷新" or "加载更多" as set by the pull listener; a refresh clears Commodlist and a failed
     * load-more steps pIndex back.
     */
    String funtion = "";
    /**
     * Passed to FreeDinnerAdapter in onCreate and cleared by handler1 when a refresh reply
     * arrives.
     */
    List<FreeeDinnerList.DataBean> Commodlist = new ArrayList<>();
    /**
     * Page number sent with each request; starts at 1, is reset to 1 by a header pull and is
     * raised by a footer pull.
     */
    int pIndex = 1;
    List<RelativeLayout> reList = new ArrayList<>();
    List<TextView> time_txtList = new ArrayList<>();
    List<TextView> qianggou_txtList = new ArrayList<>();
    /**
     * Slot start times in server order plus a trailing 24:00 entry; rebuilt on every successful
     * response.
     */
    List<Time> Timelist = new ArrayList<>();
    /**
     * Compared as text: only "true" lets an item click open ConvertActivity, and only "false"
     * turns off the adapter's iskiaqiang.
     */
    String Isbuy = ""; // 是否可以抢购

    /**
     * Built during activity construction on the main thread, so its messages run there, and the
     * timer thread sends every UI change through it. what 0, 1 and 2 carry the new seconds,
     * minutes and hours; what 3 means the countdown reached zero.
     */
    Handler handler2 = new Handler(){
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
                    // viewdex starts at 0, so the first expiry highlights the second row; once it
                    // passes the last index no row matches and all four rows turn white.
                    viewdex++;
                    for(int i=0;i<reList.size();i++){
                        if(i==viewdex){
                            reList.get(i).setBackgroundColor(getResources().getColor(R.color.redyellow));
                            time_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                            qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                        }else {
                            reList.get(i).setBackgroundColor(getResources().getColor(R.color.white));
                            time_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                            qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                        }
                    }
                    // Pauses the countdown and asks for the new slot's data; the reply wakes the
                    // timer thread waiting on look.
                    getdata();
                    break;
            }
        }
    };
    /**
     * Index of the row highlighted when a countdown expires; it is only ever incremented.
     */
    int viewdex = 0;
    /**
     * Seconds counter of the running countdown. The timer thread writes it, and handler1 resets it
     * when waking that thread.
     */
    volatile int i ;
    /**
     * The timer ticks only while this is true. getdata sets it false, and the success,
     * empty-result and failure paths in handler1 set it back.
     */
    volatile boolean isrun =true ;
    /**
     * Receives the HTTP outcome posted by freeIhttpHttpResult: what 0 carries the JSON text and
     * what 1 a failure. Every message first ends the pull-to-refresh animation.
     */
    Handler handler1 = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(final android.os.Message msg) {
            setFinishOnTouchOutside(false);
            scrollview.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    Timelist.clear();
                    if (funtion.equals("刷新"))
                        Commodlist.clear();
                    // Strips every backslash before parsing, so escaped quotes become plain
                    // quotes; the data field is then parsed again as its own object.
                    String jsons = msg.obj.toString().replace("\\", "");
                    try {
                        JSONObject jsonObject = new JSONObject(jsons);
                        if (jsonObject.has("data")) {
                            JSONObject jsonObjectd = new JSONObject(jsonObject.optString("data"));
                            if (jsonObjectd.has("SelectTime")) {
                                // SelectTime is read as "HH:mm", so "12:15" gives qtimeHours 12
                                // and qtimeminute 15.
                                String SelectTime[] = jsonObjectd.optString("SelectTime").split(":");
                                qtimeHours = Integer.parseInt(SelectTime[0]);
                                qtimeminute = Integer.parseInt(SelectTime[1]);
                            }
                            if (jsonObjectd.has("CurDate")) {
                                // CurDate is read as "HH:mm:ss" into hours, mumite and second.
                                String CurDate[] = jsonObjectd.optString("CurDate").split(":");
                                hours = Integer.parseInt(CurDate[0]);
                                mumite = Integer.parseInt(CurDate[1]);
                                second = Integer.parseInt(CurDate[2]);
                            }
                            if (jsonObjectd.has("IsBuy")) {
                                Isbuy = jsonObjectd.optString("IsBuy");
                            }
                            JSONArray jsonArray = null;
                            if (jsonObjectd.has("count")) {
                                // A count of "0" returns before the countdown values and adapter
                                // are touched; the countdown paused by getdata() goes on.
                                if (jsonObjectd.optString("count").equals("0")) {
                                    Toast.makeText(OverlordMeal.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    isrun = true;
                                    return;
                                }
                            }
                            // Each entry sets the label of the row with the same index, so this
                            // loop writes at most four labels; the first entry also sets
                            // YitianKaishiShijian.
                            if (jsonObjectd.has("TimeSpanList")) {
                                JSONArray TimeArray = jsonObjectd.getJSONArray("TimeSpanList");
                                YitianKaishiShijian = gethours(TimeArray.getJSONObject(0).optString("ActivityTimeSpan"));
                                for (int i = 0; i < TimeArray.length(); i++) {
                                    String ActivityTimeSpan[] = TimeArray.getJSONObject(i).optString("ActivityTimeSpan").split(":");
                                    Time time = new Time();
                                    time.setHours(Integer.parseInt(ActivityTimeSpan[0]));
                                    time.setMinute(Integer.parseInt(ActivityTimeSpan[1]));
                                    Timelist.add(time);
                                    time_txtList.get(i).setText(TimeArray.getJSONObject(i).optString("ActivityTimeSpan"));
                                    System.out.println(jsonObjectd.optString("SelectTime") + "..." + TimeArray.getJSONObject(i).optString("ActivityTimeSpan"));
                                }
                                // The 24:00 end marker gives the last real slot a j + 1 neighbour
                                // when it is the selected one, so its countdown runs to midnight.
                                Time Time24 = new Time();
                                Time24.setHours(24);
                                Time24.setMinute(0);

                                Timelist.add(Time24);

                            // Finds the selected slot, reads the next slot's start and colours
                            // that row. The status reads 抢购中 if the server clock is at or past the
                            // first slot's start, otherwise 即将抢购.
                            for (int j = 0; j < Timelist.size(); j++) {
                                    if (Timelist.get(j).getHours() == qtimeHours && Timelist.get(j).getMinute() == qtimeminute) {
                                        nextTimeHours = Timelist.get(j + 1).getHours();
                                        nextTimeminute = Timelist.get(j + 1).getMinute();
                                        if (hours > Timelist.get(0).getHours()) {
                                            time_txtList.get(j).setTextColor(getResources().getColor(R.color.white));
                                            qianggou_txtList.get(j).setText("抢购中");
                                            qianggou_txtList.get(j).setTextColor(getResources().getColor(R.color.white));
                                            reList.get(j).setBackgroundColor(getResources().getColor(R.color.redyellow));
                                        } else if (hours == Timelist.get(0).getHours() && mumite >= Timelist.get(0).getMinute()) {
                                            time_txtList.get(j).setTextColor(getResources().getColor(R.color.white));
                                            qianggou_txtList.get(j).setText("抢购中");
                                            qianggou_txtList.get(j).setTextColor(getResources().getColor(R.color.white));
                                            reList.get(j).setBackgroundColor(getResources().getColor(R.color.redyellow));
                                        } else {
                                            time_txtList.get(j).setTextColor(getResources().getColor(R.color.white));
                                            qianggou_txtList.get(j).setText("即将抢购");
                                            qianggou_txtList.get(j).setTextColor(getResources().getColor(R.color.white));
                                            reList.get(j).setBackgroundColor(getResources().getColor(R.color.redyellow));
                                        }
                                    }
                                }
                            }
                            // Time left to the next slot start. Example: now 10:20:15 and next
                            // slot 12:15 give 12-10-1 = 1 hour, 60-20-1+15 = 54 minutes and 60-15
                            // = 45 seconds, which is 1:54:45.
                            if (qtimeHours > Timelist.get(0).getHours()) {
                                julihour = nextTimeHours - hours - 1;
                                juliminute = 60 - mumite - 1 + nextTimeminute;
                                julisecond = 60 - second;
                            } else if (qtimeHours == Timelist.get(0).getHours() && qtimeminute >= Timelist.get(0).getMinute()) {
                                julihour = nextTimeHours - hours - 1;
                                juliminute = 60 - mumite - 1 + nextTimeminute;
                                julisecond = 60 - second;
                            } else {
                                // The selected slot lies before the first slot, so the countdown
                                // runs to midnight plus qtime hours. Example: now 06:40:20 with
                                // qtime 0 gives 17 hours, 19 minutes and 40 seconds.
                                julihour = (24-hours + qtime - 1);
                                juliminute = 60 - mumite - 1;
                                julisecond = 60 - second;
                            }

                            hours_txt.setText(julihour + "");
                            minute_txt.setText(juliminute + "");
                            second_txt.setText(julisecond + "");
                              // The first response starts the timer thread; later ones wake it
                              // from look.wait() after an expiry. The woken thread must reacquire
                              // look before it resumes, so it already sees the i set in this
                              // block. If the thread is not waiting, notifyAll has no effect and
                              // only i is reset.
                              if(!Isload)
                              timer();
                              else if(Isload){
                                  synchronized (look){
                                      look.notifyAll();
                                      i=julisecond;
                                  }
                              }
                            isrun = true ;
                              Isload = true ;
                            if (jsonObjectd.has("GoodsList")) {
                                jsonArray = new JSONArray(jsonObjectd.optString("GoodsList"));
                            }
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            }

                            // Any Isbuy value other than "false", including the initial empty
                            // string, sets the adapter's iskiaqiang to true.
                            if (Isbuy.equals("false")) {
                                freeDinnerAdapter.iskiaqiang = false;
                            } else {
                                freeDinnerAdapter.iskiaqiang = true;

                            }
                            freeDinnerAdapter.notifyDataSetChanged();
                        }
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // 请求失败:关闭进度框,上拉加载的页码退回,倒计时继续
                    myProgressDialog.dismis();
                    if (funtion.equals("加载更多")) {
                        pIndex--;
                    }
                    isrun = true;
                    Toast.makeText(OverlordMeal.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        };
    };

    /**
     * Moves the request outcome to handler1, so parsing and view updates run on the main thread; a
     * timeout posts nothing.
     */
    IHttpResult freeIhttpHttpResult = new IHttpResult() {
        @Override
        public void timeoutNotification() {}

        @Override
        public void requestException(Exception e) {
            Message message = new Message();
            message.what = 1;
            handler1.sendMessage(message);
        }

        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            // On success the dialog is dismissed here; on failure handler1 dismisses it.
            myProgressDialog.dismis();
            System.out.println("Overlord---->"+jsonstring);
            Message message = new Message();
            message.what = 0;
            message.obj = jsonstring;
            handler1.sendMessage(message);
        }
    };

    /**
     * Builds the parallel slot lists, wires the adapter, item clicks and pull-to-refresh, then
     * shows the progress dialog and sends the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Listner();
        // The three add sequences must keep the same order, because every loop indexes all three
        // lists with the same i.
        reList.add(time_re1);
        reList.add(time_re2);
        reList.add(time_re3);
        reList.add(time_re4);
        back_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        time_txtList.add(time_txt);
        time_txtList.add(time_txt1);
        time_txtList.add(time_txt2);
        time_txtList.add(time_txt3);

        qianggou_txtList.add(qianggou_txt);
        qianggou_txtList.add(qianggou_txt1);
        qianggou_txtList.add(qianggou_txt2);
        qianggou_txtList.add(qianggou_txt3);

        myThreedPool = User.getInstance().getMyThreedPool();
        freeDinnerAdapter = new FreeDinnerAdapter(this, Commodlist);
        like_gridview.setAdapter(freeDinnerAdapter);
        like_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the exact text "true" opens ConvertActivity; the clicked position is not
                // passed on.
                if (Isbuy.equals("true")) {
                    Intent intent = new Intent(OverlordMeal.this, ConvertActivity.class);
                    intent.putExtra("activityType", "霸王餐");
                    startActivity(intent);
                } else {
                    Toast.makeText(OverlordMeal.this, "还没开抢呢", Toast.LENGTH_SHORT).show();
                }

            }
        });
        myProgressDialog =new MyProgressDialog(this);
        myProgressDialog.show();
        // BOTH allows a header pull to refresh and a footer pull to load more; the labels set
        // below apply to the footer only.
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        scrollview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        // 上拉加载更多样式
        scrollview.getLoadingLayoutProxy(false, true).setPullLabel("");
        // 正在加载样式
        scrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "正在加载...");
        // 释放样式
        scrollview.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "放开以加载");
        scrollview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // A footer pull (header not shown) requests the next page; a header pull
                        // restarts from page 1, and its reply clears the list.
                        if (!refreshView.isHeaderShown()) {
                            funtion = "加载更多";
                            pIndex++;
                            getdata();
                        } else if (!refreshView.isFooterShown()) {
                            funtion = "刷新";
                            pIndex = 1;
                            getdata();
                        }
                    }

                });
        getdata();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_overlordmeal;
    }

    /**
     * Highlights the clicked slot row and resets the other rows, matching by view id, so reList
     * must already hold the rows.
     */
    class Listner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            for(int i=0;i<reList.size();i++){
                if(view.getId()==reList.get(i).getId()){
                    view.setBackgroundColor(getResources().getColor(R.color.redyellow));
                    time_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                    qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                }else{
                    reList.get(i).setBackgroundColor(getResources().getColor(R.color.white));
                    time_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                    qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                }
            }
        }
    }

    /**
     * Set by the first timer() call and interrupted by onDestroy.
     */
    Thread timerThread;

    /**
     * Runs until onDestroy interrupts it and ticks only while isrun is true. When seconds, minutes
     * and hours all reach 0, it posts what = 3 and blocks on look until the next response notifies
     * it, then counts on from the new values.
     */
    private void timer() {
        timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts from the seconds that handler1 computed; minutes and hours are read
                // straight from juliminute and julihour.
                i = julisecond;
                while (!Thread.currentThread().isInterrupted()) {
                    if (isrun) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            // An interrupt during any sleep or wait ends the thread by returning.
                            return;
                        }
                        i--;
                        Message seMessage = new Message();
                        seMessage.what = 0;
                        seMessage.obj = i;
                        handler2.sendMessage(seMessage);
                        // At 0 the thread shows 0 for one more second before rolling over, so each
                        // minute still shows 60 values, 59 down to 0.
                        if (i == 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                return;
                            }
                            // All three counters at zero means the next slot has begun, so the
                            // thread posts what 3 and blocks until handler1 supplies a new
                            // countdown.
                            if (juliminute == 0 && julihour == 0 && i == 0) {
                                Message nextMessage = new Message();
                                nextMessage.what = 3;
                                nextMessage.obj = i;
                                handler2.sendMessage(nextMessage);
                                synchronized (look) {
                                    try {
                                        //在霸王餐结束时挂起
                                        look.wait();
                                    } catch (InterruptedException e) {
                                        return;
                                    }
                                }
                                continue;
                            }
                            // Otherwise a minute is borrowed. Example: 0:01:00 at zero seconds
                            // becomes 0:00:59; a minute later all counters are zero and the wait
                            // above runs.
                            i = 59;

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
                            // Borrowing from the hours: when minutes were already 0 with hours
                            // left, minutes become 59 and hours drop by one.
                            else if (juliminute == 0) {

                                if (julihour > 0) {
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

    /**
     * The interrupt wakes the thread from sleep or look.wait(), where it returns; the loop
     * condition catches an interrupt that arrives between those calls.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }

    /**
     * Returns the hour part of an "HH:mm" string, so "18:35" gives 18.
     */
    private int gethours(String hourString) {
        return Integer.parseInt(hourString.split(":")[0]);
    }

    /**
     * Pauses the countdown until a response arrives, then requests page pIndex for the current
     * device time.
     */
    private void getdata() {
        isrun = false;
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        String date = sDateFormat.format(new Date());

        // If the device clock reads exactly one of the listed times, timeState is 1 to 4; any
        // other minute sends 0.
        int timeState = 0;
        switch (date) {
            case "08:15":
                timeState =1;
                break;
            case "10:30":
                timeState =2;
                break;
            case "12:15":
                timeState =3;
                break;
            case "18:35":
                timeState =4;
                break;

        }
        // Both values are sent as decimal strings, and the result comes back through
        // freeIhttpHttpResult.
        Request.getFreedDinner(freeIhttpHttpResult , pIndex+"" , timeState+"");
    }
}

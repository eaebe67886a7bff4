/*
 * Shows the day's timed-sale slots as up to four clickable rows, each backed by its own fragment,
 * and counts down to the next slot. getdata requests the rules and handler1 parses the reply on
 * the UI thread. handler1 fills Timelist with each slot's start plus a closing 24:00 entry,
 * colours rows before, at and after the current slot, and pushes the server time, slot list and
 * slot index into all four fragments before starting them. The first load starts timerThread;
 * later loads wake it through notifyAll on look. The thread ticks once a second and posts minute
 * and hour changes to handler2, and at zero sends message 3 so handler2 highlights the next row
 * and calls getdata again.
 */
package com.tallalia.integralmall.main.home.freedinnermore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.BawangcanRule;
import com.tallalia.integralmall.entity.QiangouEntity;
import com.tallalia.integralmall.entity.Time;
import com.tallalia.integralmall.main.home.freedinnermore.Fragment.Fragment1;
import com.tallalia.integralmall.main.home.freedinnermore.Fragment.Fragment2;
import com.tallalia.integralmall.main.home.freedinnermore.Fragment.Fragment3;
import com.tallalia.integralmall.main.home.freedinnermore.Fragment.Fragment4;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.DateUtils;
import com.tallalia.integralmall.utils.FragmentMethod;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.MyProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared by the UI thread, which runs both handlers and the click listener, and the
 * countdown thread started by timer().
 */
public class FreedinnerActivity extends FragmentActivity {
    /**
     * Shown in initId and dismissed by the response callbacks and by handler1's failure case.
     */
    MyProgressDialog myProgressDialog;
    /**
     * The support fragment manager that FragmentMethod uses to add, hide and show the four
     * fragments in the R.id.fragment container.
     */
    FragmentManager fm;
    /**
     * The four slot rows in screen order; reList is built from them, so their order matches the
     * slot order in each response.
     */
    public RelativeLayout time_re1;
    public RelativeLayout time_re2;
    public RelativeLayout time_re3;
    public RelativeLayout time_re4;
    RelativeLayout back_re;
    /**
     * Per-row status labels. They are set to "抢购中", "已经结束" or "即将抢购" according to whether the slot
     * is current, over or still ahead.
     */
    TextView qianggou_txt;
    TextView qianggou_txt1;
    TextView qianggou_txt2;
    TextView qianggou_txt3;
    ViewPager vPager;

    FreedinnerFragmentAdapter adapter;
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Per-row slot start times, written from the response's "H:mm" strings.
     */
    TextView time_txt;
    TextView time_txt1;
    TextView time_txt2;
    TextView time_txt3;
    TextView title_txt;
    TextView hours_txt;//倒计时 时
    TextView minute_txt;//倒计时 分
    TextView second_txt;//倒计时 秒
    /**
     * hours, mumite and second hold the server's current time of day from the last response, and
     * each load copies them into every fragment.
     */
    int hours;
    int mumite;
    int second;
    /**
     * Start of the slot after the current one, read from the following entry of Timelist, which
     * can be the 24:00 entry.
     */
    int nextTimeHours;
    int nextTimeminute;
    int nextTimesecound;
    /**
     * Added to the hour count only in the countdown branch used when the current slot starts
     * before the day's first slot; it starts at 0.
     */
    int qtime = 0;
    /**
     * The countdown thread waits on this monitor after a countdown ends, and handler1 calls
     * notifyAll on it once new data is in.
     */
    Object look = new Object();
    Lisenner lisenner;
    /**
     * Decides whether handler1 starts the thread or wakes it; each load sets it true, so only the
     * first load calls timer().
     */
    boolean Isload = false;//是否已经调用了倒计时函数
    String funtion = "";
    /**
     * Index of the highlighted row for handler2 message 3 and onPageSelected; each finished
     * countdown adds one to it.
     */
    int viewdex = 0;
    /**
     * The countdown loop only ticks while this is true. getdata clears it and handler1 sets it
     * again; volatile, so that the countdown thread sees it set again.
     */
    volatile boolean isrun = true;
    int pIndex = 1;
    /**
     * In handler1 message 1 this holds the 1-based curr_activity_id; in message 0 it is a 0-based
     * index into Timelist.
     */
    int nowdex = 0;//当前的下标
    /**
     * reList, time_txtList and qianggou_txtList run parallel by index. Rows of ended slots are
     * collected into relativeLayouts, removetList and removeqList and then removed, so afterwards
     * index 0 is the first row that has not ended.
     */
    List<RelativeLayout> reList = new ArrayList<RelativeLayout>();
    List<TextView> time_txtList = new ArrayList<TextView>();
    List<TextView> removetList = new ArrayList<TextView>();
    List<TextView> qianggou_txtList = new ArrayList<TextView>();
    List<TextView> removeqList = new ArrayList<TextView>();
    /**
     * Countdown state. i is the seconds counter, and julihour, juliminute and julisecond are the
     * time left. Both the UI thread and the countdown thread write them, hence volatile.
     */
    volatile int i, julihour, juliminute, julisecond;
    List<Time> Timelist = new ArrayList<Time>();//抢购时间列表
    List<QiangouEntity> Commodlist = new ArrayList<QiangouEntity>();//抢购时间商品列表
    /**
     * The day's slot times, refilled on each response.
     */
    List<String> timelistString = new ArrayList<String>();
    List<Integer> endList = new ArrayList<Integer>();
    /**
     * Collects the ended rows of one load so that they can be removed from reList in one call.
     */
    List<RelativeLayout> relativeLayouts = new ArrayList<>();
    /**
     * Copied from the IsBuy field of a message 0 reply.
     */
    String Isbuy = "";
    Fragment1 fragment1;
    Fragment2 fragment2;
    Fragment3 fragment3;
    Fragment4 fragment4;
    /**
     * Hour of the first slot in the day's list, set by both response cases through gethours.
     */
    int YitianKaishiShijian;//一天开始时间
    /**
     * Start hour and minute of the current slot, parsed from its "H:mm" text.
     */
    int qtimeHours;
    int qtimeminute;
    /**
     * Built with the no-argument Handler while the activity is constructed, so it belongs to the
     * main looper. It applies the countdown thread's messages to the views: what 1 sets the
     * minutes, what 2 the hours and what 3 starts the next slot.
     */
    Handler handler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    minute_txt.setText(msg.obj.toString());
                    break;
                case 2:
                    hours_txt.setText(msg.obj.toString());
                    break;
                case 3:
                    // Move the highlight one row down. Example: after the first countdown ends
                    // viewdex goes from 0 to 1, and the second row of reList turns redyellow while
                    // the others turn white.
                    viewdex++;
                    // reList may already lack the rows of ended slots, so viewdex counts positions
                    // in the shortened list, not the four screen rows.
                    for (int i = 0; i < reList.size(); i++) {
                        if (i == viewdex) {
                            reList.get(i).setBackgroundColor(getResources().getColor(R.color.redyellow));
                            time_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                            qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                        } else {
                            reList.get(i).setBackgroundColor(getResources().getColor(R.color.white));
                            time_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                            qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                        }


                    }
                    // The current time is formatted with SimpleDateFormat's "hh" pattern, hours 01
                    // to 12, and handed to getdata.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("hh:mm");
                    String date = sDateFormat.format(new Date());
                    // getdata pauses the counting by clearing isrun. Its reply reaches handler1 as
                    // message 1, which recomputes the countdown and wakes this thread.
                    getdata(date);

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 获取抢购规则与时间的回调
     */
    IHttpResult freedinnerHttpResult = new IHttpResult() {
        @Override
        public void timeoutNotification() {

        }

        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            // The dialog is dismissed before the message is posted, so it closes even if parsing
            // later fails.
            myProgressDialog.dismis();
            Message message = new Message();
            message.what = 0;
            message.obj = jsonstring;
            handler1.sendMessage(message);
        }

        @Override
        public void requestException(Exception e) {

        }


    };
    /**
     * Runs on the main looper. Case 1 parses a getBawangcanRule reply through Gson, case 0 parses
     * a reply with TimeSpanList through org.json, and case 2 reports a failed request.
     */
    Handler handler1 = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // A reload starts again from the day's slots and all four slot rows.
                    timelistString.clear();
                    Timelist.clear();
                    relativeLayouts.clear();
                    removetList.clear();
                    removeqList.clear();
                    // New ArrayLists wrap the fixed-size Arrays.asList views, because removeAll
                    // further down needs lists that can shrink.
                    reList = new ArrayList<RelativeLayout>(Arrays.asList(time_re1, time_re2, time_re3, time_re4));
                    time_txtList = new ArrayList<TextView>(Arrays.asList(time_txt, time_txt1, time_txt2, time_txt3));
                    qianggou_txtList = new ArrayList<TextView>(Arrays.asList(qianggou_txt, qianggou_txt1, qianggou_txt2, qianggou_txt3));
                    BawangcanRule bawangcanRule = GsonUtils.GsonToBean(msg.obj.toString(), BawangcanRule.class);
                    // curr_activity_id is 1-based, so the current slot is list entry id - 1; id 2
                    // selects the second entry. An id of 0 or above the list size throws
                    // IndexOutOfBoundsException.
                    BawangcanRule.DataBean.ListBean curr_activity = bawangcanRule.getData().getList().get(bawangcanRule.getData().getCurr_activity_id() - 1);
                    nowdex = bawangcanRule.getData().getCurr_activity_id();//当前的时间节点
                    String SelectTime = curr_activity.getActivity_type();//选择的时间
                    // activity_type holds "H:mm". Text with no colon throws
                    // ArrayIndexOutOfBoundsException, and parts that are not numbers throw
                    // NumberFormatException.
                    String[] time = SelectTime.split(":");
                    qtimeHours = Integer.parseInt(time[0]);
                    qtimeminute = Integer.parseInt(time[1]);
                    // The server timestamp becomes a Date; getHours, getMinutes and getSeconds
                    // read it in the device's default time zone.
                    Date date = DateUtils.timestampToms(bawangcanRule.getData().getCurr_time() + "");
                    hours = date.getHours();
                    mumite = date.getMinutes();
                    second = date.getSeconds();
                    // Every fragment gets the same server time, so they all count from one clock.
                    fragment1.curHours = hours;
                    fragment1.curmunite = mumite;
                    fragment1.cursecond = second;

                    fragment2.curHours = hours;
                    fragment2.curmunite = mumite;
                    fragment2.cursecond = second;

                    fragment3.curHours = hours;
                    fragment3.cursecond = second;
                    fragment3.curmunite = mumite;

                    fragment4.curHours = hours;
                    fragment4.curmunite = mumite;
                    fragment4.cursecond = second;
                    // One string per slot, in list order. The loop at 211 writes slot k into row
                    // k, so a fifth slot would throw IndexOutOfBoundsException on the four-entry
                    // time_txtList.
                    for (int i = 0; i < bawangcanRule.getData().getList().size(); i++)
                        timelistString.add(bawangcanRule.getData().getList().get(i).getActivity_type());
                    // Hour of the day's first slot, taken from index 0 of the list.
                    YitianKaishiShijian = gethours(timelistString.get(0));
                    for (int i = 0; i < timelistString.size(); i++) {
                        String[] times = timelistString.get(i).split(":");
                        Time time1 = new Time();
                        time1.setHours(Integer.parseInt(times[0]));
                        time1.setMinute(Integer.parseInt(times[1]));
                        Timelist.add(time1);
                        time_txtList.get(i).setText(timelistString.get(i));
                    }
                    // The 24:00 entry gives the last slot a next start at midnight. The row loop
                    // below stops at size - 1, so this entry never gets a row.
                    Time time24 = new Time();
                    time24.setHours(24);
                    time24.setMinute(0);
                    Timelist.add(time24);
                    // All four fragments hold this same list object, so the clear at the start of
                    // the next load also empties their Timelist.
                    fragment1.Timelist = Timelist;
                    fragment2.Timelist = Timelist;
                    fragment3.Timelist = Timelist;
                    fragment4.Timelist = Timelist;
                    // Example: slots 10:00, 14:00 and 18:00 with curr_activity_id 2. Row 0 turns
                    // grey, becomes unclickable and is collected; row 1 is current and next is
                    // 18:00; row 2 is marked upcoming. The 24:00 entry is at index 3 and gets no
                    // row.
                    for (int i = 0; i < Timelist.size() - 1; i++) {
                        if (nowdex - 1 == i) {
                            nextTimeHours = Timelist.get(i + 1).getHours();
                            nextTimeminute = Timelist.get(i + 1).getMinute();
                            time_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                            qianggou_txtList.get(i).setText("抢购中");
                            qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                            reList.get(i).setBackgroundColor(getResources().getColor(R.color.redyellow));
                        } else if (i < nowdex - 1) {
                            time_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                            qianggou_txtList.get(i).setText("已经结束");
                            qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                            reList.get(i).setBackgroundColor(getResources().getColor(R.color.huise));
                            reList.get(i).setClickable(false);

                            relativeLayouts.add(reList.get(i));
                            removetList.add(time_txtList.get(i));
                            removeqList.add(qianggou_txtList.get(i));
                        } else if (i > nowdex - 1) {
                            time_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                            qianggou_txtList.get(i).setText("即将抢购");
                            qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                            reList.get(i).setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }
                    // With the example above, reList now starts with time_re2, so index 0 is the
                    // current row.
                    reList.removeAll(relativeLayouts);
                    time_txtList.removeAll(removetList);
                    qianggou_txtList.removeAll(removeqList);
                    if (qtimeHours > Timelist.get(0).getHours()) {
                        // Time left until the next slot starts, borrowing one hour and one minute
                        // so that seconds count down from 60 - second. Now 12:30:15 with the next
                        // slot at 18:00 gives 5 h, 29 min, 45 s; minutes of 60 or more carry into
                        // the hours below (now 12:10 with next 18:30 gives 6 h, 19 min), and
                        // julisecond is 60 when second is 0.
                        julihour = nextTimeHours - hours - 1;
                        juliminute = 60 - mumite - 1 + nextTimeminute;
                        julisecond = 60 - second;
                    } else if (qtimeHours == Timelist.get(0).getHours() && qtimeminute >= Timelist.get(0).getMinute()) {
                        julihour = nextTimeHours - hours - 1;
                        juliminute = 60 - mumite - 1 + nextTimeminute;
                        julisecond = 60 - second;
                    } else {
                        // Used when the current slot lies before the first slot; this counts to
                        // midnight plus qtime hours. Example: now 23:20:10 with qtime 0 gives 0 h,
                        // 39 min, 50 s.
                        julihour = 24 - hours + qtime - 1;
                        juliminute = 60 - mumite - 1;
                        julisecond = 60 - second;
                    }
                    if (juliminute >= 60) {
                        julihour++;
                        juliminute = juliminute - 60;
                    }
                    // This case fills only the hours and minutes views.
                    hours_txt.setText(julihour + "");//倒计时 时
                    minute_txt.setText(juliminute + "");
                    // Hide all four fragments, then show the one for the 1-based current slot at
                    // index nowdex - 1.
                    FragmentMethod.hideFragment(fragments, fm);
                    FragmentMethod.show(fm, fragments.get(nowdex - 1));
                    if (Isload == false) {
                        timer();
                    } else if (Isload == true) {
                        // The waiting thread cannot take look back until this block ends, so it
                        // resumes with i already set to the new julisecond.
                        synchronized (look) {
                            look.notifyAll();
                            i = julisecond;
                        }
                    }
                    // Lets the loop count again after getdata stopped it.
                    isrun = true;
                    Isload = true;
                    // Fragments get the 0-based slot index, and start() runs after their time
                    // fields and Timelist have been set.
                    fragment1.qIndex = (nowdex - 1);
                    fragment2.qIndex = (nowdex - 1);
                    fragment3.qIndex = (nowdex - 1);
                    fragment4.qIndex = (nowdex - 1);
                    fragment1.start();
                    fragment2.start();
                    fragment3.start();
                    fragment4.start();
                    break;
                }
                // Request failure posted by getdata's requestException.
                case 2:
                    // 获取抢购规则失败
                    myProgressDialog.dismis();
                    Toast.makeText(FreedinnerActivity.this, "连接服务器时异常", Toast.LENGTH_SHORT).show();
                    break;
                // Reply forwarded by freedinnerHttpResult. Every field under data is optional and
                // only read when present.
                case 0:
                    Timelist.clear();
                    funtion.equals("刷新");
                    String json = msg.obj.toString().trim();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("data")) {
                            // data goes through optString, so it can be a nested JSON object or a
                            // string that holds one.
                            JSONObject jsonObjectd = new JSONObject(jsonObject.optString("data"));
                            if (jsonObjectd.has("SelectTime")) {
                                String SelectTime = jsonObjectd.optString("SelectTime");
                                String[] time = SelectTime.split(":");
                                qtimeHours = Integer.parseInt(time[0]);
                                qtimeminute = Integer.parseInt(time[1]);
                            }//SelectTime
                            // CurDate holds "H:mm:ss" and supplies the current time of day for the
                            // countdown and the fragments.
                            if (jsonObjectd.has("CurDate")) {
                                String CurDate = jsonObjectd.optString("CurDate");
                                String[] timehoursd = CurDate.split(":");
                                hours = Integer.parseInt(timehoursd[0]);
                                mumite = Integer.parseInt(timehoursd[1]);
                                second = Integer.parseInt(timehoursd[2]);
                                fragment1.curHours = hours;
                                fragment1.curmunite = mumite;
                                fragment1.cursecond = second;

                                fragment2.curHours = hours;
                                fragment2.curmunite = mumite;
                                fragment2.cursecond = second;

                                fragment3.curHours = hours;
                                fragment3.cursecond = second;
                                fragment3.curmunite = mumite;

                                fragment4.curHours = hours;
                                fragment4.curmunite = mumite;
                                fragment4.cursecond = second;
                            }//CurDate
                            if (jsonObjectd.has("IsBuy")) {
                                Isbuy = jsonObjectd.optString("IsBuy");

                            }
                            // A count of "0" shows a toast and returns before any row or countdown
                            // update, so Timelist stays empty from the clear above.
                            if (jsonObjectd.has("count")) {
                                String count = jsonObjectd.optString("count");
                                if (count.equals("0")) {
                                    Toast.makeText(FreedinnerActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            if (jsonObjectd.has("TimeSpanList")) {
                                JSONArray timearray = jsonObjectd.getJSONArray("TimeSpanList");
                                for (int i = 0; i < timearray.length(); i++) {
                                    timelistString.add(timearray.getJSONObject(i).optString("ActivityTimeSpan"));

                                }
                                fragment1.timListString = timelistString;
                                fragment2.timListString = timelistString;
                                fragment4.timListString = timelistString;
                                fragment3.timListString = timelistString;
                                // Hour of the first TimeSpanList entry.
                                YitianKaishiShijian = gethours(timearray.getJSONObject(0).optString("ActivityTimeSpan").toString());
                                for (int i = 0; i < timearray.length(); i++) {
                                    String[] timesss = timearray.getJSONObject(i).optString("ActivityTimeSpan").split(":");
                                    Time time = new Time();
                                    time.setHours(Integer.parseInt(timesss[0]));
                                    time.setMinute(Integer.parseInt(timesss[1]));
                                    Timelist.add(time);
                                    // Slot k is written into row k, so more than four entries
                                    // throw IndexOutOfBoundsException.
                                    time_txtList.get(i).setText(timearray.getJSONObject(i).optString("ActivityTimeSpan"));
                                    System.out.println(jsonObjectd.optString("SelectTime") + "..." + timearray.getJSONObject(i).optString("ActivityTimeSpan"));
                                }
                                Time time1 = new Time();
                                time1.setHours(24);
                                time1.setMinute(0);
                                Timelist.add(time1);
                                fragment1.Timelist = Timelist;
                                fragment2.Timelist = Timelist;
                                fragment3.Timelist = Timelist;
                                fragment4.Timelist = Timelist;
                                // nowdex becomes the last 0-based index whose time equals
                                // SelectTime; if nothing matches it keeps its old value.
                                for (int i = 0; i < Timelist.size(); i++) {
                                    if (Timelist.get(i).getHours() == qtimeHours && Timelist.get(i).getMinute() == qtimeminute)
                                        nowdex = i;
                                }

                                // Same colouring as case 1, but it compares with the 0-based
                                // nowdex and finds the current row by matching SelectTime.
                                for (int i = 0; i < Timelist.size() - 1; i++) {
                                    if (Timelist.get(i).getHours() == qtimeHours && Timelist.get(i).getMinute() == qtimeminute) {
                                        nextTimeHours = Timelist.get(i + 1).getHours();
                                        nextTimeminute = Timelist.get(i + 1).getMinute();
                                        time_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                                        qianggou_txtList.get(i).setText("抢购中");
                                        qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                                        reList.get(i).setBackgroundColor(getResources().getColor(R.color.redyellow));
                                    } else if (i < nowdex) {
                                        time_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                                        qianggou_txtList.get(i).setText("已经结束");
                                        qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                                        reList.get(i).setBackgroundColor(getResources().getColor(R.color.huise));
                                        reList.get(i).setClickable(false);
                                        relativeLayouts.add(reList.get(i));
                                        removetList.add(time_txtList.get(i));
                                        removeqList.add(qianggou_txtList.get(i));
                                    } else if (i > nowdex) {
                                        time_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                                        qianggou_txtList.get(i).setText("即将抢购");
                                        qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                                        reList.get(i).setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                }
                                // Rows of ended slots leave the three lists, then the loop below
                                // removes by position any entries still below nowdex.
                                reList.removeAll(relativeLayouts);
                                time_txtList.removeAll(removetList);
                                qianggou_txtList.removeAll(removeqList);
                                for (int i = 0; i < reList.size(); i++) {
                                    if (i < nowdex) {
                                        reList.remove(i);
                                    }
                                }
                            }
                            // Same three countdown branches as case 1, using the Timelist and
                            // nextTime values built in this case.
                            if (qtimeHours > Timelist.get(0).getHours()) {
                                julihour = nextTimeHours - hours - 1;
                                juliminute = 60 - mumite - 1 + nextTimeminute;
                                julisecond = 60 - second;
                            } else if (qtimeHours == Timelist.get(0).getHours() && qtimeminute >= Timelist.get(0).getMinute()) {
                                julihour = nextTimeHours - hours - 1;
                                juliminute = 60 - mumite - 1 + nextTimeminute;
                                julisecond = 60 - second;
                            } else {
                                julihour = 24 - hours + qtime - 1;
                                juliminute = 60 - mumite - 1;
                                julisecond = 60 - second;
                            }
                            if (juliminute >= 60) {
                                julihour++;
                                juliminute = juliminute - 60;
                            }
                            // Shows the current slot's fragment by its 0-based index.
                            FragmentMethod.show(fm, fragments.get(nowdex));
                            hours_txt.setText(julihour + "");//倒计时 时
                            minute_txt.setText(juliminute + "");
                            // Unlike case 1, this case also fills the seconds view.
                            second_txt.setText(julisecond + "");
                            if (Isload == false) {
                                timer();
                            } else if (Isload == true) {
                                synchronized (look) {
                                    look.notifyAll();
                                    i = julisecond;
                                }
                            }
                            isrun = true;
                            Isload = true;
                            fragment1.qIndex = nowdex;
                            fragment2.qIndex = nowdex;
                            fragment3.qIndex = nowdex;
                            fragment4.qIndex = nowdex;
                            fragment1.start();
                            fragment2.start();
                            fragment3.start();
                            fragment4.start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Pauses the countdown loop and requests the current activity rules. The reply is handed to
     * handler1 as message 1 on the UI thread, a failed request as message 2.
     */
    private void getdata(String date) {
        isrun = false;
        Request.getBawangcanRule(new IHttpResult() {
            @Override
            public void timeoutNotification() {

            }

            @Override
            public void gethttpresult(String jsonstring, int stucode) {
                // The dialog closes before the reply is handed to the UI thread.
                myProgressDialog.dismis();
                Message message = new Message();
                message.what = 1;
                message.obj = jsonstring;
                handler1.sendMessage(message);
            }

            @Override
            public void requestException(Exception e) {
                // The failure message carries no payload; handler1 case 2 dismisses the dialog and
                // shows the toast.
                Message message = new Message();
                message.what = 2;
                handler1.sendMessage(message);
            }
        });
    }

    Thread timerThread;

    /**
     * Starts the single countdown thread. Its only callers run while Isload is false and set
     * Isload to true right after, so a second thread is not started for later loads.
     */
    private void timer() {
        timerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The counter starts from the seconds part that handler1 computed. handler1 also
                // rewrites i under look when it wakes this thread. onDestroy interrupts it.
                i = julisecond;
                // The loop exits when the thread is interrupted; the sleeps and the wait also
                // return on InterruptedException.
                while (!Thread.currentThread().isInterrupted()) {
                    // While isrun is false nothing is counted; the loop only checks the interrupt
                    // flag and isrun again.
                    if (isrun) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        i--;
                        // handler2 shows the minutes and hours sent with what 1 and 2; this layout
                        // has no seconds view, so what 0 reaches its default branch.
                        Message seMessage = new Message();
                        seMessage.what = 0;
                        seMessage.obj = i;
                        handler2.sendMessage(seMessage);
                        // Example: with julisecond 45, i reaches 0 after 45 ticks; the thread then
                        // sleeps one more second and either ends the round or restarts the
                        // seconds.
                        if (i == 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                return;
                            }
                            // The whole countdown is over. Message 3 tells handler2 to move to the
                            // next slot and reload, and this thread then blocks until handler1
                            // calls notifyAll on look, and counts on from the new values.
                            if (juliminute == 0 && julihour == 0 && i == 0) {
                                Message nextMessage = new Message();
                                nextMessage.what = 3;
                                nextMessage.obj = i;
                                handler2.sendMessage(nextMessage);
                                // wait until the next round's data has been loaded
                                synchronized (look) {
                                    try {
                                        look.wait();
                                    } catch (InterruptedException e) {
                                        return;
                                    }
                                }
                                // Restarts the loop, which counts down from the i that handler1
                                // set under look.
                                continue;
                            }

                            // Once seconds run out they restart at 59 and one minute is taken.
                            // When minutes were already 0 while hours remain, minutes restart at 59
                            // and one hour is taken.
                            i = 59;
                            Message sMessage = new Message();
                            sMessage.what = 0;
                            sMessage.obj = i;
                            handler2.sendMessage(sMessage);
                            // Example: at 5 h 3 min the minutes drop to 2. At 5 h 0 min the
                            // minutes become 59 and the hours 4, and both changes are posted.
                            if (i == 59 && juliminute > 0) {
                                juliminute--;
                                Message msg = new Message();
                                msg.what = 1;

                                msg.obj = juliminute;
                                handler2.sendMessage(msg);
                            } else if (juliminute == 0) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }

    /**
     * Returns the number before the first colon, so "9:30" gives 9; text that is not a number
     * throws NumberFormatException.
     */
    private int gethours(String hourString) {
        String[] hourStrings = hourString.split(":");
        return Integer.parseInt(hourStrings[0]);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freedinner);
        initId();
        InitViewPager();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("hh:mm");
        String date = "";
        getdata(date);

    }

    /**
     * Binds the views, puts the rows and their texts into the parallel lists in screen order,
     * gives every row one shared click listener and shows the progress dialog.
     */
    private void initId() {
        lisenner = new Lisenner();
        back_re = (RelativeLayout) findViewById(R.id.back_re);
        back_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myProgressDialog = new MyProgressDialog(FreedinnerActivity.this);
        myProgressDialog.show();
        title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText("霸王餐专区");
        time_txt = (TextView) findViewById(R.id.time_txt);
        time_txt1 = (TextView) findViewById(R.id.time_txt1);
        time_txt2 = (TextView) findViewById(R.id.time_txt2);
        time_txt3 = (TextView) findViewById(R.id.time_txt3);
        time_txtList.add(time_txt);
        time_txtList.add(time_txt1);
        time_txtList.add(time_txt2);
        time_txtList.add(time_txt3);
        time_re1 = (RelativeLayout) findViewById(R.id.time_re1);
        time_re2 = (RelativeLayout) findViewById(R.id.time_re2);
        time_re3 = (RelativeLayout) findViewById(R.id.time_re3);
        time_re4 = (RelativeLayout) findViewById(R.id.time_re4);
        reList.add(time_re1);
        reList.add(time_re2);
        reList.add(time_re3);
        reList.add(time_re4);
        // All rows share one Lisenner, which tells them apart by view id.
        for (int i = 0; i < reList.size(); i++) {
            reList.get(i).setOnClickListener(lisenner);
        }
        qianggou_txt = (TextView) findViewById(R.id.qianggou_txt);
        qianggou_txt1 = (TextView) findViewById(R.id.qianggou_txt1);
        qianggou_txt2 = (TextView) findViewById(R.id.qianggou_txt2);
        qianggou_txt3 = (TextView) findViewById(R.id.qianggou_txt3);
        qianggou_txtList.add(qianggou_txt);
        qianggou_txtList.add(qianggou_txt1);
        qianggou_txtList.add(qianggou_txt2);
        qianggou_txtList.add(qianggou_txt3);
        hours_txt = (TextView) findViewById(R.id.hours_txt);//倒计时 时
        minute_txt = (TextView) findViewById(R.id.minute_txt);
        second_txt = (TextView) findViewById(R.id.second_txt);
    }

    /**
     * Adds the four fragments to the R.id.fragment container, hides them all and shows fragment1
     * until the first reply picks the current slot.
     */
    public void InitViewPager() {
        fm = getSupportFragmentManager();
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // The four fragments are created together, each with this activity passed to its
        // constructor.
        if (fragment1 == null) {
            fragment1 = new Fragment1(this);
            fragment2 = new Fragment2(this);
            fragment3 = new Fragment3(this);
            fragment4 = new Fragment4(this);
        }
        // List order matches row order, so fragments.get(k) belongs to the row at screen position
        // k + 1; handler1 relies on this when it picks fragments by slot index.
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        for (int i = 0; i < fragments.size(); i++) {
            FragmentMethod.add(R.id.fragment, fragments.get(i), fm);
        }
        FragmentMethod.hideFragment(fragments, fm);
        FragmentMethod.show(fm, fragment1);

    }

    /**
     * onPageSelected ignores the selected page and colours rows by viewdex, the same way handler2
     * case 3 does.
     */
    public class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {


        }

        @Override
        public void onPageSelected(int arg0) {


            for (int i = 0; i < reList.size(); i++) {
                if (i == viewdex) {
                    reList.get(i).setBackgroundColor(getResources().getColor(R.color.redyellow));
                    time_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                    qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                } else {
                    reList.get(i).setBackgroundColor(getResources().getColor(R.color.white));
                    time_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                    qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                }


            }
        }

    }

    /**
     * Recolours the clicked row as selected and the other rows in reList as plain, then shows the
     * fragment of the clicked row.
     */
    class Lisenner implements View.OnClickListener {
        public void onClick(View v) {

            FragmentMethod.hideFragment(fragments, fm);
            // Rows already removed from reList for ended slots are not recoloured and keep their
            // grey.
            for (int i = 0; i < reList.size(); i++) {
                if (v.getId() == (reList.get(i).getId())) {
                    reList.get(i).setBackgroundColor(getResources().getColor(R.color.redyellow));
                    time_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                    qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.white));
                } else {
                    reList.get(i).setBackgroundColor(getResources().getColor(R.color.white));
                    time_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                    qianggou_txtList.get(i).setTextColor(getResources().getColor(R.color.blak));
                }
            }
            // The row-to-fragment mapping uses fixed resource ids, so each row opens its own
            // fragment even after reList has dropped ended rows.
            if (v.getId() == R.id.time_re1) {
                FragmentMethod.show(fm, fragment1);
            } else if (v.getId() == R.id.time_re2) {
                FragmentMethod.show(fm, fragment2);
            } else if (v.getId() == R.id.time_re3) {
                FragmentMethod.show(fm, fragment3);
            } else if (v.getId() == R.id.time_re4) {
                FragmentMethod.show(fm, fragment4);
            }
        }

    }

}

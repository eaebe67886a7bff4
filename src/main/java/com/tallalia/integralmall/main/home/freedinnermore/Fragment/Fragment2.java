/*
 * Shows one round's free-dinner items in a pull-to-refresh list with an hours, minutes and seconds
 * countdown above it. The host sets qIndex, the cur* clock fields and Timelist, then calls start()
 * once the view exists. start() wires the list, picks a state from those values, fills the
 * countdown fields and fetches page 1. A background thread counts the juli* fields down and posts
 * each change to handler2; at zero it asks for a refetch and waits on look until start() runs
 * again. Network results reach handler1 through iHttpResult, which replaces or extends Commodlist
 * according to funtion.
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
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.GsonUtils;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment2 extends Fragment{
    View view;
    FreedinnerActivity freedinnerActivity;
    int qtime = 0;
    PullToRefreshListView seller_listview;
    FreeDinnerAdapter freeDinnerAdapter;
    /**
     * Chooses the state in checkState: above 1 gives state 0 and disables the activity's time_re1,
     * 1 gives state 1, and any other value compares the current time with Timelist entry 1.
     */
    public int qIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.fragment_freeedinner,null);
        return view;
    }
    public Fragment2(){
    }
    /**
     * freedinnerActivity is read only in checkState's state 0 branch, so a fragment built with the
     * empty constructor throws NullPointerException if it reaches that branch.
     */
    public Fragment2(FreedinnerActivity freedinnerActivity){
        this.freedinnerActivity = freedinnerActivity;
    }
    /**
     * Preconditions: onCreateView has run (initId reads view), Timelist holds at least three
     * entries, and the cur* fields hold the current time. The order matters: checkState writes to
     * the label and adapter that initId creates, and intiTimeData reads the state that checkState
     * sets.
     */
    public void start(){
        initId();
        checkState();
        intiTimeData();
        // A reload wakes the countdown thread instead of starting a second one, and
        // replaces page 1 of the list.
        if (!Isload) {
            timer();
        } else {
            // Resetting i inside the same lock is enough: the woken thread cannot leave wait()
            // until this block releases look, so it resumes with the new seconds.
            synchronized (look) {
                look.notifyAll();
                i = julisecond;
            }
        }
        Isload = true;
        funtion = "刷新";
        pIndex = 1;
        Request.getFreedDinner(iHttpResult,pIndex+"","2");
    }

    public void initId(){
        seller_listview = (PullToRefreshListView) view.findViewById(R.id.seller_listview);
        seller_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only state 1 opens the exchange screen. Remaining stock is goods_num minus
                // cash_num, so 10 and 10 give 0 and the sold-out toast. Row positions run one
                // ahead of Commodlist, hence position-1.
                if (state==1){
                    // parseInt throws NumberFormatException if either count is not a decimal
                    // integer.
                    if (Integer.parseInt(Commodlist.get(position-1).getGoods_num())-Integer.parseInt(Commodlist.get(position-1).getCash_num())>0) {
                        Intent intent = new Intent(getActivity(), ConvertActivity.class);//进入兑换界面
                        intent.putExtra("activityType", "霸王餐");
                        intent.putExtra("act_id", Commodlist.get(position-1).getActivity_id());
                        intent.putExtra("pId", Commodlist.get(position-1).getGoods_id());
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(),"商品已抢光",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(),"还没开抢呢",Toast.LENGTH_SHORT).show();
                }
            }
        });
        freeDinnerAdapter = new FreeDinnerAdapter(getActivity(),Commodlist);
        seller_listview.setAdapter(freeDinnerAdapter);
        seller_listview.setMode(PullToRefreshBase.Mode.BOTH);
        seller_listview.getLoadingLayoutProxy(false,true).setLastUpdatedLabel("上拉加载");
        seller_listview.getLoadingLayoutProxy(true,false).setPullLabel("下拉刷新");
        seller_listview.getLoadingLayoutProxy(true,false).setRefreshingLabel("正在加载...");
        seller_listview.getLoadingLayoutProxy(true,false).setReleaseLabel("放开以加载");
        seller_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull up shows the footer and a pull down the header. The footer pull asks for
                // the next page and appends it; the header pull goes back to page 1 and replaces
                // the list.
                if (!refreshView.isHeaderShown()){
                    funtion = "加载更多";
                    pIndex++;
                    Request.getFreedDinner(iHttpResult,pIndex+"","2");
                }else if(!refreshView.isFooterShown()){
                    funtion = "刷新";
                    pIndex = 1;
                    Request.getFreedDinner(iHttpResult,pIndex+"","2");
                }
            }
        });
        juli_txt = (TextView) view.findViewById(R.id.juli_txt);
        second_txt = (TextView) view.findViewById(R.id.second_txt);
        minute_txt = (TextView) view.findViewById(R.id.minute_txt);
        hours_txt = (TextView) view.findViewById(R.id.hours_txt);

    }
    TextView juli_txt;
    TextView second_txt;
    TextView minute_txt;
    TextView hours_txt;

    MyProgressDialog myProgressDialog;
    MyThreedPool myThreedPool;
    /**
     * 0 means a later round, not open; 1 means running, counting down to Timelist entry 2; 2 means
     * not started, counting down to entry 1. checkState leaves it unchanged when no branch
     * matches.
     */
    int state;
    int mumite;//分钟
    int hours;//小时
    int second;//秒    秒数
    int nextTimeHours ;//下轮时间的小时
    int nextTimeminute ;//下轮时间的分钟
    int nextTimesecound ;//下轮时间的秒

    int qtimeHours;//区间点的时间
    int qtimeminute;
    public int curHours;
    public int curmunite;
    public int cursecond;

    public int selectHours;
    public int selectmunite;
    public int selectsecond;
    /**
     * These hold the remaining time shown in the labels; the timer thread lowers juliminute and
     * julihour while i carries the seconds.
     */
    int julihour;//秒钟和分钟的差值小时
    int juliminute;//秒钟和 分钟的差值
    int julisecond;//秒钟和秒钟的差值
    int YitianKaishiShijian;
    public void checkState(){
        nextTimeHours = Timelist.get(2).getHours();
        nextTimeminute = Timelist.get(2).getMinute();
        if (qIndex>1){
            state=0;
            freedinnerActivity.time_re1.setClickable(false);
            freedinnerActivity.time_re1.setBackgroundResource(R.color.huise);
        }else if(qIndex==1) {
            state = 1;
        }else if(curHours==Timelist.get(1).getHours()&&curmunite<=Timelist.get(1).getMinute()){
            state = 2;
            julihour = 0;
            juliminute = Timelist.get(1).getMinute()-curmunite-1;//算与秒钟之间的分钟
            julisecond = 60-cursecond;//算与秒钟之间的秒
        }else if(curHours<Timelist.get(1).getHours()){
            state = 2;
            julihour = Timelist.get(1).getHours()-curHours-1;
            if (Timelist.get(1).getMinute()==0){
                juliminute = 60-curmunite-1;
            }else
                juliminute = 60-curmunite-1+Timelist.get(1).getMinute();
            // This turns a minute total of 60 or more into an extra hour: now 9:05 and target
            // 10:30 give 0 h 84 min, which becomes 1 h 24 min.
            if (juliminute>=60){
                julihour++;
                juliminute = juliminute-60;
            }
            julisecond = 60-cursecond;
        }

        if (state==0){
            //我觉得这里应该是明天的第一个时间
        }else if(state==1){
            juli_txt.setText("距离结束");
            freeDinnerAdapter.iskiaqiang = true;
        }else if(state==2){
            freeDinnerAdapter.iskiaqiang = false;
            juli_txt.setText("距离开始");
        }
    }

    public void intiTimeData(){
        selectHours = Timelist.get(1).getHours();
        selectmunite = Timelist.get(1).getMinute();
        selectsecond = Timelist.get(1).getSecond();
        // In state 1 the countdown targets Timelist entry 2, the round's end: now 12:10:20 and
        // next 13:00 give 0 h 49 min 39 s. The seconds here take one more off than checkState's
        // 60-cursecond. Other states keep the values checkState set.
        if(state==1){
            julihour = nextTimeHours-curHours-1;//算与秒钟之间的小时
            juliminute = 60-curmunite-1+nextTimeminute;//算与秒钟之间的分钟
            if (juliminute>=60){
                julihour++;
                juliminute = juliminute-60;
            }
        julisecond = 60-cursecond-1;//算与秒钟之间的秒
        }
        hours_txt.setText(julihour+"");
        minute_txt.setText(juliminute+"");
        second_txt.setText(julisecond+"");
    }
    /**
     * Only entries 1 and 2 are read, so the list needs at least three. handler1 clears it on every
     * response, so it must be refilled before start() is called again.
     */
    public List<Time> Timelist = new ArrayList<>();

    public List<String> timListString = new ArrayList<>();
    public List<String> dateList = new ArrayList<>();

    /**
     * Seconds of the countdown, written by the timer thread and by start() under look.
     */
    int i;
    Thread timerThread;
    /**
     * Runs only from the first start(); later calls reuse this thread through look.
     */
    private void timer() {
        timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Background countdown, until onDestroy interrupts it. Fields are changed here,
                // but every view update goes through handler2 so views are only touched on the
                // main thread.
                i = julisecond;
                while (!Thread.currentThread().isInterrupted()){
                    if (isrun){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // a count that starts at 0 s goes to the zero case below
                    if (i>0)
                        i--;
                    Message seMessage = new Message();
                    seMessage.what = 0;
                    seMessage.obj = i;
                    handler2.sendMessage(seMessage);
                    // Each minute takes 60 s. The loop shows 59 down to 0 over 59 sleeps, and this
                    // extra sleep holds 0 for one more second before 59 reappears.
                    if (i==0){
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        // When the countdown reaches 0:0:0, it asks handler2 to refetch, then
                        // blocks until start() notifies look, and counts on from the new values.
                        if (juliminute==0&&julihour==0&&i==0){
                            Message nextMessage = new Message();
                            nextMessage.what = 3;
                            nextMessage.obj = i;
                            handler2.sendMessage(nextMessage);
                            synchronized (look){
                                try {
                                    look.wait();
                                } catch (InterruptedException e) {
                                    return;
                                }
                            }
                            continue;
                        }
                            // The next minute starts at 59 before the minute or hour field is
                            // lowered.
                            i=59;
                            Message sMessage = new Message();
                            sMessage.what = 0;
                            sMessage.obj = i;
                            handler2.sendMessage(sMessage);

                        // i is 59 at this point, so only juliminute decides the branch.
                        if (i==59&&juliminute>0){
                            juliminute--;
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = juliminute;
                            handler2.sendMessage(msg);
                        }
                        // Minutes already at zero with hours left: minutes reset to 59 and one
                        // hour is taken.
                        else if (juliminute==0){
                            if (julihour>0){
                                juliminute = 59;
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = juliminute;
                                handler2.sendMessage(msg);
                            }
                            if (julihour>0) {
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
        // interrupt ends the thread whether it is sleeping, waiting on look or between steps: each
        // catch returns, and the loop condition checks the flag.
        if (timerThread != null) {
            timerThread.interrupt();
        }
    }
    /**
     * Message codes: 0 seconds, 1 minutes, 2 hours, 3 refetch page 1.
     */
    Handler handler2 =  new Handler(){//刷新
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    second_txt.setText(msg.obj.toString());
                    break;
                case 1:
                    minute_txt.setText(msg.obj.toString()+"");
                    break;
                case 2:
                    hours_txt.setText(msg.obj.toString()+"");
                    break;
                // Works like a pull down. The response arrives in handler1, while the timer thread
                // stays blocked until start() is called.
                case 3:
                    funtion = "刷新";
                    pIndex = 1;
                    Request.getFreedDinner(iHttpResult,pIndex+"","2");
                    break;
            }
        }
    };

    int viewdex = 0;
    boolean isrun = true;
    List<FreeeDinnerList.DataBean> Commodlist = new ArrayList<>();
    /**
     * Monitor that the timer thread waits on after reaching zero; start() notifies it.
     */
    Object look = new Object();
    /**
     * True once the timer thread has been started.
     */
    boolean Isload = false;
    /**
     * Page last requested, sent as a string; a failed load-more request rolls it back in handler1.
     */
    int pIndex = 1;
    String Isbuy = "";


    /**
     * Both results are passed as messages to handler1, so list and view changes happen on that
     * handler's thread; a timeout reaches neither handler.
     */
    IHttpResult iHttpResult = new IHttpResult(){

        @Override
        public void timeoutNotification() {

        }

        @Override
        public void requestException(Exception e) {
            Message message = new Message();
            message.what=1;
            handler1.sendMessage(message);
        }

        @Override
        public void gethttpresult(String jsonstring, int stucode) {
            Message message = new Message();
            message.what=0;
            message.obj=jsonstring;
            handler1.sendMessage(message);
        }
    };
    /**
     * Either "刷新" (page 1, replace) or "加载更多" (next page, append). It is set before each request
     * and read when that request's result arrives.
     */
    String funtion = "";
    Handler handler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Stops the pull indicator for both outcomes.
            seller_listview.onRefreshComplete();
            switch (msg.what){
                case 0:
                    Timelist.clear();
                    // start(), a pull down and the timer refetch set the flag to "刷新", so their
                    // page 1 replaces the list.
                    if (funtion.equals("刷新")){
                        Commodlist.clear();
                    }
                    FreeeDinnerList freeDinnerList = GsonUtils.GsonToBean(msg.obj.toString(),FreeeDinnerList.class);
                    // Only code 1 adds rows. A refresh that gets another code leaves the list
                    // empty after the clear above.
                    if (freeDinnerList.getCode()==1){
                        for (int i = 0;i<freeDinnerList.getData().size();i++){
                            Commodlist.add(freeDinnerList.getData().get(i));
                        }
                        freeDinnerAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(getActivity(),"无数据",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // 请求失败:上拉加载的页码退回
                    if (funtion.equals("加载更多")){
                        pIndex--;
                    }
                    Toast.makeText(getActivity(),"连接服务器时异常",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}

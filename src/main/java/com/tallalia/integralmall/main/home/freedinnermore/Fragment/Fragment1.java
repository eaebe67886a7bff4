/*
 * Shows one free-dinner time slot as a countdown to its start or end, above a pull-to-refresh list
 * of its goods that loads page by page. start() sets up the views, picks a state from qIndex, the
 * current-time fields and Timelist, and fills the countdown. It then starts or wakes a background
 * thread and requests page 1. The thread lowers the shared julihour, juliminute and i once a
 * second and posts each change to handler2. At zero it asks for a reload and waits on look until
 * start() runs again, while server replies reach Commodlist through iHttpResult and handler1.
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

public class Fragment1 extends Fragment{
	
	View view;
	TextView juli_txt, second_txt, minute_txt, hours_txt;
	/**
	 * Callers set the current time and qIndex before start(); checkState branches on whether
	 * qIndex is above, at or below zero.
	 */
	public int curHours, curmunite, cursecond,qIndex;
	public int selectHours, selectmunite, selectsecond;
	PullToRefreshListView seller_listview;
	FreeDinnerAdapter freeDinnerAdapter;
	FreedinnerActivity freedinnerActivity;
	int  qtimeminute,qtime=0;
	/**
	 * state 0 greys out time_re1, 1 counts down to the end and 2 counts down to the start; the
	 * julihour, juliminute and julisecond countdown is shared with the timer thread.
	 */
	int state, hours, second, mumite, YitianKaishiShijian, nextTimeHours, nextTimeminute, nextTimesecound,
			julihour, juliminute, julisecond, qtimeHours;
	MyProgressDialog myProgressDialog;
	MyThreedPool myThreedPool;
	/**
	 * Monitor the timer thread waits on after the countdown reaches zero; start() notifies it.
	 */
	Object look = new Object();
	/**
	 * Set by the first start(), so later calls wake the existing timer thread rather than creating
	 * another.
	 */
	boolean Isload = false;
	/**
	 * "刷新" makes handler1 replace the list, "加载更多" makes it append.
	 */
	String funtion = "";
	int viewdex = 0;
	boolean isrun = true;
	/**
	 * Leaves freedinnerActivity unset, and the qIndex > 0 branch of checkState dereferences it.
	 */
	public Fragment1() {
	}

	/**
	 * The activity is used to reach time_re1, so it must be set before start().
	 */
	public Fragment1(FreedinnerActivity freedinnerActivity) {
		this.freedinnerActivity = freedinnerActivity;
	}

	/**
	 * The same instance backs the adapter, so editing it and calling notifyDataSetChanged updates
	 * the list.
	 */
	List<FreeeDinnerList.DataBean> Commodlist = new ArrayList<FreeeDinnerList.DataBean>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_freeedinner, null);
		return view;
	}
	
	public void start(){
		// initId must run first, because checkState writes to juli_txt and the adapter that it
		// creates, and intiTimeData reads the state that checkState picks.
		initId();
		checkState();
		intiTimeData();
		// A reload wakes the countdown thread instead of starting a second one, and
		// replaces page 1 of the list.
		if (!Isload) {
			timer();
		} else {
			synchronized (look) {
				look.notifyAll();
				// Resets the seconds while holding the monitor, so the woken thread resumes from
				// the new value.
				i = julisecond;
			}
		}
		Isload = true;
		funtion = "刷新";
		pIndex = 1;
		Request.getFreedDinner(iHttpResult, pIndex + "", "1");

	}
	/**
	 * checkState and intiTimeData read entries 0 and 1, so this needs at least two entries before
	 * each start().
	 */
	public List<Time> Timelist = new ArrayList<Time>();
	public List<String> timListString = new ArrayList<String>();
	public List<String> dateList = new ArrayList<String>();
	/**
	 * Seconds of the countdown, written by both the timer thread and start().
	 */
	int i;
	public void initId() {
		seller_listview = (PullToRefreshListView) view.findViewById(R.id.seller_listview);
		seller_listview.setMode(PullToRefreshBase.Mode.BOTH);// 设置上拉下拉
		seller_listview.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		seller_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		seller_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");// 刷新时
		seller_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以加载");
		// A footer pull asks for the next page, and a header pull goes back to page 1.
		seller_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// 判断尾部下拉
				if (!refreshView.isHeaderShown()) {
					funtion = "加载更多";
					pIndex++;
					Request.getFreedDinner(iHttpResult, pIndex + "", "1");
				} else if (!refreshView.isFooterShown()) {
					funtion = "刷新";
					pIndex = 1;
					Request.getFreedDinner(iHttpResult, pIndex + "", "1");

				}
			}
		});

		seller_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (state == 1) {

					// Subtracting one skips the header row the pull-to-refresh list places before
					// the items; stock counts that are not numeric throw NumberFormatException.
					if (Integer.parseInt(Commodlist.get(position - 1).getGoods_num())
							- Integer.parseInt(Commodlist.get(position - 1).getCash_num()) > 0) {

						Intent intent = new Intent(getActivity(), ConvertActivity.class);
						intent.putExtra("activityType", "霸王餐");
						intent.putExtra("pId", Commodlist.get(position - 1).getGoods_id());
						intent.putExtra("act_id", Commodlist.get(position - 1).getActivity_id());
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), "商品已抢光", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "还没开抢呢", Toast.LENGTH_SHORT).show();
				}
			}
		});

		freeDinnerAdapter = new FreeDinnerAdapter(getActivity(), Commodlist);
		seller_listview.setAdapter(freeDinnerAdapter);

		juli_txt = (TextView) view.findViewById(R.id.juli_txt);
		second_txt = (TextView) view.findViewById(R.id.second_txt);
		minute_txt = (TextView) view.findViewById(R.id.minute_txt);
		hours_txt = (TextView) view.findViewById(R.id.hours_txt);
	}

	public void checkState() {

		// Read before branching; only the state 1 countdown in intiTimeData uses them.
		nextTimeHours = Timelist.get(1).getHours();
		nextTimeminute = Timelist.get(1).getMinute();
		if (qIndex > 0) {
			state = 0;
			// 未开抢
			
			freedinnerActivity.time_re1.setClickable(false);
			freedinnerActivity.time_re1.setBackgroundResource(R.color.huise);
		} else {
			// 当前时间段
			if (qIndex == 0) {
				state = 1;
			} else {
				// For example, at 10:05:20 with the slot at 10:30 this gives 0 h 24 min 40 s; if
				// neither branch matches, state keeps its earlier value.
				if (curHours == Timelist.get(0).getHours() && curmunite <= Timelist.get(0).getMinute()) {
					state = 2;// 未开抢
					julihour = 0;
					juliminute = Timelist.get(0).getMinute() - curmunite - 1;
					julisecond = 60 - cursecond;
				} else if (curHours < Timelist.get(0).getHours()) {
					state = 2;
					// For example, at 9:05:20 with the slot at 11:30, 1 h 84 min is carried below
					// to 2 h 24 min 40 s.
					julihour = Timelist.get(0).getHours() - curHours - 1;
					if (curmunite < Timelist.get(0).getMinute())
						juliminute = 60 + Timelist.get(0).getMinute() - curmunite - 1;
					else if (curmunite == Timelist.get(0).getMinute())
						juliminute = 59;
					else if (curmunite > Timelist.get(0).getMinute()) {
						// Borrow an hour; for example, at minute 50 with the slot at minute 10,
						// this gives 60 - 50 - 1 + 10 = 19, the seconds covering the partial minute.
						juliminute = 60 - curmunite - 1;
						juliminute = juliminute + Timelist.get(0).getMinute();
					}
					julisecond = 60 - cursecond;
					if (juliminute >= 60) {
						julihour++;
						juliminute = juliminute - 60;
					}
				}
			}
			// States 1 and 2 also set the label and tell the adapter whether items are open.
			if (state != 0) {
				if (state == 1) {
					juli_txt.setText("距离结束");
					freeDinnerAdapter.iskiaqiang=true;
				} else if (state == 2) {
					freeDinnerAdapter.iskiaqiang=false;
					juli_txt.setText("距离开始");
				}
			}
		}
	}

	public void intiTimeData() {
		selectHours = Timelist.get(0).getHours();
		selectmunite = Timelist.get(0).getMinute();
		selectsecond = Timelist.get(0).getSecond();
		// 如果是当前时间
		if (state == 1) {
			// Counts to Timelist entry 1; at 12:20:15 with that entry at 14:10 this gives 1 h 49
			// min 44 s.
			julihour = nextTimeHours - curHours - 1;
			juliminute = 60 - curmunite - 1 + nextTimeminute;
			if (juliminute >= 60) {
				julihour++;
				juliminute = juliminute - 60;
			}
			julisecond = 60 - cursecond - 1;
		}

		// Shows whatever countdown the fields hold, including earlier values when no branch set
		// them.
		hours_txt.setText(julihour + "");
		minute_txt.setText(juliminute + "");
		second_txt.setText(julisecond + "");

	}

	int pIndex = 1;

	/**
	 * Both callbacks forward to handler1 as message 0 with the JSON or message 1 on failure, so
	 * list edits and toasts run on its thread.
	 */
	IHttpResult iHttpResult = new IHttpResult() {

		@Override
		public void timeoutNotification() {

		}

		@Override
		public void requestException(Exception e) {
			Message message = new Message();
			message.what = 1;
			handler1.sendMessage(message);
		}

		@Override
		public void gethttpresult(String jsonstring, int stucode) {

			Message message = new Message();
			message.what = 0;
			message.obj = jsonstring;
			handler1.sendMessage(message);
		}
	};

	/**
	 * Receives ticks from the timer thread: what 0, 1 and 2 set the seconds, minutes and hours
	 * text. What 3 requests page 1 of the first slot's list again.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// obj is the boxed int the timer thread posted.
				second_txt.setText(msg.obj.toString());
				break;
			case 1:
				minute_txt.setText("" + msg.obj.toString());
				break;
			case 2:
				hours_txt.setText("" + msg.obj.toString());
				break;
			case 3:
				// 从新链接
				funtion = "刷新";
				pIndex = 1;
				Request.getFreedDinner(iHttpResult, pIndex + "", "1");
				break;

			}

		};
	};

	String Isbuy = "";
	/**
	 * Created at field initialisation, so it runs on the looper of the thread that builds the
	 * fragment.
	 */
	Handler handler1 = new Handler() {

		public void handleMessage(Message msg) {
			// Ends the pull indicator for both success and failure.
			seller_listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				// Every response empties Timelist. A refresh (a pull down or start()) replaces the
				// items; "load more" appends.
				Timelist.clear();
				if (funtion.equals("刷新"))
					Commodlist.clear();

				FreeeDinnerList freeDinnerList = GsonUtils.GsonToBean(msg.obj.toString(), FreeeDinnerList.class);
				// Only code 1 adds items; any other code leaves the list as cleared above and
				// shows a toast.
				if (freeDinnerList.getCode() == 1) {

					for (int i = 0; i < freeDinnerList.getData().size(); i++) {
						Commodlist.add(freeDinnerList.getData().get(i));
					}
					freeDinnerAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				// 请求失败:上拉加载的页码退回
				if (funtion.equals("加载更多"))
					pIndex--;
				Toast.makeText(getActivity(), "连接服务器时异常", Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};

	Thread timerThread;

	/**
	 * This thread decrements the seconds once a second until onDestroy interrupts it. Counting
	 * happens only while isrun is true.
	 */
	private void timer() {
		
		// Reads and writes julihour, juliminute and i without locking, alongside the UI thread.
		timerThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Starts from the seconds that intiTimeData or checkState computed.
				i = julisecond;
				while (!Thread.currentThread().isInterrupted()) {
					if (isrun) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							return;
						}
						// a count that starts at 0 s goes to the zero case below
						if (i > 0)
							--i;
						Message seMessage = new Message();
						seMessage.what = 0;
						seMessage.obj = i;
						handler2.sendMessage(seMessage);

						if (i == 0) {

							try {
								// Keeps 0 on screen for a full second before rolling over, so
								// 0:01:00 shows 0:01:00, then 0:00:59.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								return;
							}
							// All three at zero means the countdown is over, so the list is
							// reloaded and the thread parks.
							if (juliminute == 0 && julihour == 0 && i == 0) {

								Message nextMessage = new Message();
								nextMessage.what = 3;
								nextMessage.obj = i;
								handler2.sendMessage(nextMessage);

								// 倒计时结束，等待唤醒; start() sets the new countdown and wakes it
								synchronized (look) {
									try {
										// Returns after start() recomputes the countdown and calls
										// notifyAll; continue then resumes ticking from the reset
										// i.
										look.wait();
									} catch (InterruptedException e) {
										return;
									}
								}
								continue;
							}
							// The seconds wrap, and one minute or hour is taken below.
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
							// Minutes already at 0 borrow an hour: 1 h 0 min becomes 0 h 59 min 59 s.
							else if (juliminute == 0) {
								// 下一个小时设置分钟数;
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
	public void onDestroy() {
		super.onDestroy();
		// The interrupt makes the pending sleep or wait throw, and the thread returns.
		if (timerThread != null) {
			timerThread.interrupt();
		}
	}


}

/*
 * Shows the user's spent-point records page by page in a pull-to-refresh list. onCreateView builds
 * the list with the adapter in "out" mode, sets pull-up loading and asks for the first page. Each
 * pull then adjusts inDex and calls getData, which sends the page number to the server. Results
 * come back through iHttpResult, which posts them to the handler so that parsing and list updates
 * run on the main thread. Every page that returns code 1 is appended to the list shared with the
 * adapter.
 */
package com.tallalia.integralmall.main.me.neice.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.NeiceEntity;
import com.tallalia.integralmall.main.me.neice.NeicedetailedAdapter;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.GsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费积分的界面
 */
public class NeiceJifenPutFragment extends Fragment {

	View view;
	PullToRefreshListView pullToRefreshListView;
	String funtion = "";
	NeicedetailedAdapter adapter;
	/**
	 * Current page number, sent to the server as a string. A refresh resets it to 1, each
	 * load-more adds 1 and a failed request takes 1 off.
	 */
	int inDex = 1;
	/**
	 * Shared with the adapter by reference, so addAll in the handler followed by
	 * notifyDataSetChanged is enough to show new rows.
	 */
	List<NeiceEntity.DataBean> list = new ArrayList<NeiceEntity.DataBean>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_jifenget, null);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.jifendetailed_listview);
		adapter = new NeicedetailedAdapter(list, getActivity(), "out");
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.jifendetailed_listview);
		// Loading is set to start only on a pull from the bottom. The header labels set below
		// apply to the pull-down side.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上拉加载");
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		pullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在加载...");
		pullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开以加载");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开以加载");
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// When no header is shown, the pull came from the bottom and the next page
						// is requested. A pull from the top with no footer shown restarts at page
						// 1.
						if (!refreshView.isHeaderShown()) {// 加载下一页
							funtion = "加载更多";
							inDex = inDex + 1;
							getData();
						} else {
							if (!refreshView.isFooterShown()) {
								funtion = "刷新";
								inDex = 1;
								getData();
							}
						}
					}
				});
		getData();
		return view;
	}

	/**
	 * 获取积分详情数据
	 */
	public void getData() {
		// The page number goes as a string, so inDex 3 sends "3".
		Request.getNeicePoint(inDex + "", iHttpResult);
	}

	IHttpResult iHttpResult = new IHttpResult() {

		@Override
		public void timeoutNotification() {

		}

		@Override
		public void requestException(Exception e) {
			// The request failed (timeouts included): what 1 steps the page back and tells the user.
			handler.sendEmptyMessage(1);
		}

		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			// Only the raw JSON is forwarded and the status code is dropped. The handler decides
			// the outcome from the code field in the body.
			Message message = handler.obtainMessage();
			message.what = 0;
			message.obj = jsonstring;
			handler.sendMessage(message);
		}
	};
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The refresh indicator is stopped for both success and failure, before the message
			// itself is handled.
			pullToRefreshListView.onRefreshComplete();// 刷新结束
			switch (msg.what) {
			case 0:
				String json = msg.obj.toString();
				NeiceEntity entity = GsonUtils.GsonToBean(json,
						NeiceEntity.class);
				// A code other than 1 leaves the list unchanged and shows nothing to the user.
				if (entity.getCode() == 1) {
					list.addAll(entity.getData());
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				inDex = inDex - 1;
				Toast.makeText(getActivity(), "连接服务器时异常", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}

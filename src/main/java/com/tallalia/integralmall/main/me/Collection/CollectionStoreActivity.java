/*
 * Shows the user's favourite stores in a pull-to-refresh list, with an edit toggle that reveals
 * row checkboxes and a delete action that removes the ticked entries on the server. The list
 * request and the delete request each report back through an IHttpResult that only wraps the JSON
 * into a Message, with what 0 for the list and 1 for the delete, and sends it to handler. All
 * parsing and all changes to the list and views happen in handleMessage. list holds the shown
 * entries and delcetList the ticked ones. Once the server confirms a delete, the ticked entries
 * are removed from list and the selection is cleared.
 */
package com.tallalia.integralmall.main.me.Collection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.main.me.Collection.Adapter.CollectionAdapter;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.requst.Request;
import com.tallalia.integralmall.utils.LogUtil;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionStoreActivity extends BaseActivity {
	@ViewInject(R.id.collection_listview)
	PullToRefreshListView collection_listview;
	@ViewInject(R.id.title_txt)
	TextView title_txt;
	@ViewInject(R.id.back_re)
	RelativeLayout back_re;
	@ViewInject(R.id.animation_view)
	View animation_view;
	@ViewInject(R.id.edit_txt)
	TextView edit_txt;
	@ViewInject(R.id.delect_txt)
	TextView delect_txt;
	Animation animation = null;
	private int a_img_w;
	int inDex = 1;
	/**
	 * Edit-mode state, mirrored into adapter.isvible and into the edit button's label.
	 */
	boolean isclickEdit = false;
	CollectionAdapter adapter;
	List<CollectionGoods> list = new ArrayList<CollectionGoods>();
	/**
	 * Entries ticked for deletion; cleared only when the server confirms a delete.
	 */
	List<CollectionGoods> delcetList = new ArrayList<CollectionGoods>();
	MyThreedPool myThreedPool;
	List<String> id = new ArrayList<String>();
	String idString = "";
	int index = 0;
	int pIndex = 1;

	@Override
	public int getLayoutId() {
		return R.layout.activity_collctiongoodsorstore;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myThreedPool = User.getInstance().getMyThreedPool();
		collection_listview.setAdapter(adapter);
		delect_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 拼接以逗号分隔的待删除 id
				idString = "";
				for (int i = 0; i < delcetList.size(); i++) {
					// A comma follows every id except the last, e.g. ids 5, 8 and 13 give
					// "5,8,13"; an empty selection gives an empty string, which is still sent.
					if (i == (delcetList.size() - 1)) {
						idString += delcetList.get(i).getGoods_id();
					} else {
						idString += (delcetList.get(i).getGoods_id() + ",");
					}
				}

				// The reply arrives through deleHttpResult and is handled in case 1 of handler.
				PublicMethod.delectColection(idString, deleHttpResult);

			}

		});

		back_re.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edit_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each click flips edit mode and relabels the button, then re-binds the rows so
				// the checkboxes appear or disappear.
				if (isclickEdit) {
					edit_txt.setText("编辑");
					isclickEdit = false;
				} else {
					isclickEdit = true;
					edit_txt.setText("取消");
				}
				adapter.isvible = isclickEdit;
				adapter.notifyDataSetChanged();
			}

		});

		title_txt.setText("收藏店铺");
		// The user id is turned into text by concatenation, so a null id is sent as "null"; the
		// reply is handled in case 0 of handler.
		Request.getcollectionList("store", User.getInstance().getuId()+"", collectionResult);
	}

	IHttpResult deleHttpResult = new IHttpResult() {

		@Override
		public void timeoutNotification() {

		}

		@Override
		public void requestException(Exception e) {

		}

		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			Message message = new Message();
			message.what = 1;
			message.obj = jsonstring;
			handler.sendMessage(message);
		}
	};
	IHttpResult collectionResult = new IHttpResult() {

		@Override
		public void timeoutNotification() {

		}

		@Override
		public void requestException(Exception e) {

		}

		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			Message message = new Message();
			message.what = 0;
			message.obj = jsonstring;
			LogUtil.e("CollectionStoreActivity listjson  ----------> "+jsonstring);
			handler.sendMessage(message);
		}
	};
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Every backslash is removed before parsing, so escaped quotes such as \" become
				// plain quotes.
				String json = msg.obj.toString().replace("\\", "");
				try {
					JSONArray jsonArray = null;
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("data")) {
						// data is read as a string and parsed again, which accepts it whether the
						// server sends an object or a JSON string.
						JSONObject jsonObjectd = new JSONObject(jsonObject.optString("data"));
						if(jsonObjectd.has("count")){
							// A count of "0" shows a toast and breaks out of the switch, leaving
							// list unchanged.
							if(jsonObjectd.optString("count").equals("0")){
								Toast.makeText(CollectionStoreActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
								adapter.notifyDataSetChanged();
								break;
							}
						}
						if(jsonObjectd.has("items")){
							jsonArray = new JSONArray(jsonObjectd.optString("items"));
						}
						for(int i = 0 ; i < jsonArray.length() ; i++){
							CollectionGoods entity = new CollectionGoods(jsonArray.getJSONObject(i));
							// Items are appended, so entries already in list are kept.
							list.add(entity);
						}
						adapter.notifyDataSetChanged();
						
					}
					
				} catch (JSONException e) {
					// A malformed reply is only printed; any items added before the failure stay
					// in list.
					e.printStackTrace();
				}
				break;
			case 1:
				// 删除收藏
				try {
					String jsondelect = msg.obj.toString().replace("\\", "");
					JSONObject jsonObject = new JSONObject(jsondelect);
					if (jsonObject.has("data")) {
						// Only the exact string "true" counts as success; any other value shows
						// the failure toast, and a reply with no data key shows nothing.
						if(jsonObject.getString("data").equals("true")){
							for(int i = 0 ; i < delcetList.size() ; i++){
								// remove(Object) uses the entries' equals and removes one match
								// for each ticked entry.
								list.remove(delcetList.get(i));
							}
							// Clearing the selection and leaving edit mode here keeps removed
							// entries out of the next delete.
							delcetList.clear();
							edit_txt.setText("编辑");
							isclickEdit = false;
							adapter.isvible = isclickEdit;
							adapter.notifyDataSetChanged();
							Toast.makeText(CollectionStoreActivity.this, "已经删除收藏", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(CollectionStoreActivity.this, "删除收藏失败", Toast.LENGTH_SHORT).show();
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
}

/*
 * Lists the user's favorited goods and lets them delete several at once. The delete button joins
 * the goods ids of the picked items into one comma-separated string and sends it through
 * PublicMethod.delectColection, with deleHttpResult as the callback. Each result callback only
 * wraps the raw response in a Message, what 0 for a list page and 1 for a delete, and hands it to
 * handler. The handler parses the JSON and updates list, delcetList and the edit state on the
 * activity's thread. The edit button flips isclickEdit and copies it into the adapter's isvible
 * flag.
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
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionGoodsActivity extends BaseActivity{
	@ViewInject(R.id.collection_listview)
	PullToRefreshListView collection_listview;
	@ViewInject(R.id.animation_view)
	View animation_view;
	CollectionAdapter adapter;
	Animation animation=null;
	private int a_img_w;
	@ViewInject(R.id.delect_txt)
	TextView delect_txt;
	int inDex = 1;
	@ViewInject(R.id.edit_txt)
	TextView edit_txt;
	
	@ViewInject(R.id.back_re)
	RelativeLayout back_re;
	
	boolean isclickEdit=false;
	List<CollectionGoods> list=new ArrayList<CollectionGoods>();
	/**
	 * Items picked for deletion. They are the same objects held in list, which lets a successful
	 * delete remove them by reference.
	 */
	List<CollectionGoods> delcetList=new ArrayList<CollectionGoods>();
	List<String> id=new ArrayList<String>();
	MyThreedPool myThreedPool;
	String idString="";
	int index=0;
	int pIndex=1;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myThreedPool = User.getInstance().getMyThreedPool();
        collection_listview.setAdapter(adapter);
        delect_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				idString="";
				// The comma goes after every id but the last: ids 7 and 9 give "7,9". An empty
				// selection sends an empty string.
				for(int i=0;i<delcetList.size();i++){
					if(i ==delcetList.size()-1){
						idString=idString + delcetList.get(i).getGoods_id();
					}else{
						idString=idString + delcetList.get(i).getGoods_id()+",";
					}
				}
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
			public void onClick(View v) {
				if(isclickEdit){
					edit_txt.setText("编辑");
					isclickEdit=false;
				}else{
					isclickEdit=true;
					edit_txt.setText("取消");
				}
				
				// Unlike the delete path, toggling here leaves delcetList as it is.
				adapter.isvible=isclickEdit;
				adapter.notifyDataSetChanged();
			}
		});
    }
	
	IHttpResult deleHttpResult=new IHttpResult() {
		
		@Override
		public void timeoutNotification() {
			
			
		}
		
		@Override
		public void requestException(Exception e) {
			
			
		}
		
		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			Message msg=new Message();
			msg.what=1;
			msg.obj=jsonstring;
			handler.sendMessage(msg);
		}
	};
	@Override
	public int getLayoutId() {
		
		return R.layout.activity_collctiongoodsorstore;
	}
	
	IHttpResult collectionResult=new IHttpResult() {
		
		@Override
		public void timeoutNotification() {
			
			
		}
		
		@Override
		public void requestException(Exception e) {
			
			
		}
		
		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			Message msg=new Message();
			msg.what=0;
			msg.obj=jsonstring;
			handler.sendMessage(msg);
		}
	};
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			JSONObject jsonObject;
			switch (msg.what) {
			case 0:
				// Every backslash is stripped before parsing, so a response whose data is an
				// escaped JSON string becomes parseable. Data is then parsed again as an object of
				// its own.
				String json=msg.obj.toString().replace("\\", "");
				try {
					jsonObject=new JSONObject(json);
					if(jsonObject.has("data")){
						JSONArray jsonArray=null;
						JSONObject jsonObjectd=new JSONObject(jsonObject.optString("data"));
						// A count of "0" means there is no further page. The toast is shown, and
						// break leaves the switch from inside the try without adding anything.
						if(jsonObjectd.has("count")&&jsonObjectd.optString("count").equals("0")){
							Toast.makeText(CollectionGoodsActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
							adapter.notifyDataSetChanged();
							break;
						}else if(jsonObjectd.has("items")){
							jsonArray =new JSONArray(jsonObjectd.optString("items"));
						}
				// Parsed items are appended rather than swapped in, so successive pages accumulate
				// in list.
				for(int i=0;i<jsonArray.length();i++){
					CollectionGoods entity=new CollectionGoods(jsonArray.getJSONObject(i));
					list.add(entity);
				}
				adapter.notifyDataSetChanged();
				}
				} catch (JSONException e) {
				
					e.printStackTrace();
				}
				break;
			case 1:
				String jsondelect;
				try {
					jsondelect=msg.obj.toString().replace("\\", "");
					jsonObject=new JSONObject(jsondelect);
					if(jsonObject.has("data")){
						// Only the literal string true counts as success. Any other data value
						// shows the failure toast and keeps the selection and edit mode.
						if(jsonObject.getString("data").equals("true")){
							// CollectionGoods does not override equals, so remove matches the
							// exact objects that were picked, not items with the same id.
							for(int i=0;i<delcetList.size();i++){
								list.remove(delcetList.get(i));
							}
							delcetList.clear();
							edit_txt.setText("编辑");
							isclickEdit=false;
							adapter.isvible=isclickEdit;
							adapter.notifyDataSetChanged();
							Toast.makeText(CollectionGoodsActivity.this, "已经删除收藏", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(CollectionGoodsActivity.this, "删除收藏失败", Toast.LENGTH_SHORT).show();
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

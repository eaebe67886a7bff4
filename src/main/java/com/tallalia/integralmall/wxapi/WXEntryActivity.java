/*
 * Receives the results of WXAPI requests. handleIntent passes this activity as the handler, so
 * onReq and onResp run here. onResp shows a toast for the result code and, only on ERR_OK, queues
 * a "share" POST to the server. The server reply is trimmed and passed through a Handler, where a
 * data value of "true" shows a points message. The activity finishes after every response.
 */
package com.tallalia.integralmall.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.Session;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.utils.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	
	HttpClienthelper httpClientadd;

	MyThreedPool myThreedPool ;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	TextView send;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mWxApi = WXAPIFactory.createWXAPI(this, APP_ID);
		mWxApi.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiixntest);
		myThreedPool = User.getInstance().getMyThreedPool();
		
	}

	private IWXAPI mWxApi;

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, req.toString(),Toast.LENGTH_SHORT ).show();
		req.toString();
	}

	@Override
	public void onResp(BaseResp resp) {
		
		String result = "errcode_unknown";
		// Each known code maps to its own toast and result label; any other code is logged
		// together with errStr.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "errcode_success";
			Toast.makeText(this, "分享成功",Toast.LENGTH_SHORT ).show();
			addIntegral();
		
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "errcode_cancel";
			Toast.makeText(this, "分享取消",Toast.LENGTH_SHORT ).show();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "errcode_deny";
			Toast.makeText(this, "分享被拒绝",Toast.LENGTH_SHORT ).show();
			break;
		default:
			int errcode = resp.errCode;
			Toast.makeText(this, "分享错误",Toast.LENGTH_SHORT ).show();
			
			LogUtil.i("错误号："+ errcode +"；信息："+resp.errStr);
			break;
		}
		
		// The finish here runs on every path, regardless of the share request that addIntegral may
		// have queued.
		Toast.makeText(this, result,Toast.LENGTH_SHORT ).show();
		finish();
	}

	/**
	 * The request carries act=member, op=share and the member id, item id, share URL and item kind
	 * from Session, with a timeout of 5. It is sent as a POST on the shared thread pool, and its
	 * reply goes to addIntegralHttpResult.
	 */
	private void addIntegral() {
		HttpClienthelper httpClienthelper = new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "share");
		httpClienthelper.map.put("member_id", Session.getInstance().getsId());
		httpClienthelper.map.put("_id", Session.getInstance().getGoodIdOrStoreId());
		httpClienthelper.map.put("site", Session.getInstance().getShareUrl());
		httpClienthelper.map.put("storeOrGoodsEnum", Session.getInstance().getStoreOrGoodsEnum());
		httpClienthelper.setListener(addIntegralHttpResult);
		httpClienthelper.setRequestmode("post");
		httpClienthelper.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}
	
	/**
	 * Timeouts and exceptions are ignored, so the user only hears back when the server replies.
	 */
	IHttpResult addIntegralHttpResult = new IHttpResult() {
		

		@Override
		public void timeoutNotification() {
		}
		

		@Override
		public void requestException(Exception exception) {
		}
		
		
		@Override
		public void gethttpresult(String jsonstring, int stucode) {
			// The reply is forwarded through the Handler. That Handler is created with no Looper
			// argument while the activity is built, so it is tied to the main thread, where toasts
			// can be shown.
			String datastring = "";
			datastring = jsonstring.trim();
			Message msg = new Message();
			msg.what = 0;
			msg.obj = datastring;
			handler.sendMessage(msg);
		}
	};
	
	
	
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String str = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(str);

					// The reply {"data":"true"} shows the points toast and finishes. optString
					// turns a boolean true into "true", so {"data":true} matches too. Any other
					// data value shows msg if it is present; with no data key nothing happens, and
					// invalid JSON only prints a stack trace.
					if (jsonObject.has("data")) {
						String data = jsonObject.optString("data");
						if (data.equals("true")) { 

							Toast.makeText(WXEntryActivity.this, "10积分已经添加到你的账户了", Toast.LENGTH_SHORT)
									.show();
							finish();

						   } else {
							if (jsonObject.has("msg")) {
								 	String message = jsonObject.optString("msg");  
								 	Toast.makeText(WXEntryActivity.this, message, Toast.LENGTH_SHORT).show();
							   }
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;

			}

		}

	};	
}

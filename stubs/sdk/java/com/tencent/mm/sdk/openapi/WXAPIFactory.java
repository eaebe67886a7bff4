// Stand-in for the old WeChat SDK (com.tencent.mm.sdk). No WeChat service is reached: registerApp and sendReq do
// nothing and answer false (as with no WeChat app). handleIntent reads the answer the WeChat app puts in the Intent
// that starts the WXEntryActivity: int extra "_wxapi_baseresp_errcode" and string extra "_wxapi_baseresp_errstr"
// become a BaseResp handed to onResp; an Intent without them is not WeChat's and gives false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
					return false;
				}
				// This always calls onResp with a plain BaseResp. The SDK uses the Intent's
				// command type to choose between onReq and onResp and to pick the response class.
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
				resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
				handler.onResp(resp);
				return true;
			}
		};
	}
}

// Stand-in for the Tencent QQ SDK (com.tencent.tauth). No QQ service is reached: shareToQQ does nothing.
// onActivityResultData reads the result Intent of a QQ share request (request code 10103, QQ share; 10104, QZone)
// the way the SDK does: RESULT_CANCELED or no data -> onCancel; else int extra "key_error_code" 0 -> onComplete with
// the JSON object in string extra "key_response" (empty if absent), otherwise onError with "key_error_msg".
// Other request codes are not its results: it returns false and calls nothing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static final int REQUEST_QQ_SHARE = 10103;
	private static final int REQUEST_QZONE_SHARE = 10104;

	private Tencent() {
	}

	/**
	 * This returns a new instance on every call and does not use appId or context. The SDK uses
	 * the app id to identify the app to QQ.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
			return false;
		}
		if (listener == null) {
			return true;
		}
		if (resultCode == Activity.RESULT_CANCELED || data == null) {
			listener.onCancel();
			return true;
		}
		int code = data.getIntExtra("key_error_code", 0);
		if (code != 0) {
			listener.onError(new UiError(code, data.getStringExtra("key_error_msg")));
			return true;
		}
		String response = data.getStringExtra("key_response");
		try {
			listener.onComplete(response == null ? new JSONObject() : new JSONObject(response));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "返回数据格式错误"));
		}
		return true;
	}
}

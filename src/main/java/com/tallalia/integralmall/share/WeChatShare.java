/*
 * Shares a web link with a title and an optional thumbnail through the WeChat SDK. The constructor
 * creates the API object and registers APP_ID with it. Callers set url, title and bitmap, then
 * call wechatShare with a target.
 */
package com.tallalia.integralmall.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享：把网页链接（标题、缩略图）分享到朋友圈或微信好友。结果由 wxapi.WXEntryActivity 收到。
 */
public class WeChatShare {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	IWXAPI api;
	Bitmap bitmap;
	String title = "";
	String url = "";

	public WeChatShare(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param target "朋友圈" 分享到朋友圈，其它（"微信好友"）分享给好友
	 */
	public void wechatShare(String target) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		// Without a bitmap, the message is sent with no thumbnail.
		if (bitmap != null) {
			msg.setThumbImage(bitmap);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// Only the exact text "朋友圈" posts to the timeline; any other value sends to a chat
		// session.
		req.scene = target.equals("朋友圈") ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}

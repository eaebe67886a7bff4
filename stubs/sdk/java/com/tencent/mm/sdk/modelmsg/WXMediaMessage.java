// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the message a share carries (title, object). No WeChat
// service is reached, so the thumbnail is not kept.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * The SDK's version stores the bitmap's bytes in thumbData.
	 */
	public final void setThumbImage(Bitmap bitmap) {
	}
}

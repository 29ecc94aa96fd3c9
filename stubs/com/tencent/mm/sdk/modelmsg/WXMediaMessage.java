// Stand-in for the WeChat SDK's shared message (com.tencent.mm.sdk.modelmsg.WXMediaMessage).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumb;

	public WXMediaMessage(WXWebpageObject object) {
		mediaObject = object;
	}

	/**
	 * Keeps the Bitmap; the WeChat SDK compresses it into thumbData bytes.
	 */
	public void setThumbImage(Bitmap bitmap) {
		thumb = bitmap;
	}
}

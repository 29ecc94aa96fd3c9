/*
 * Opens the device's SMS composer with no recipient, prefilled with the share result's content and
 * URL separated by a space; the user picks the recipient and sends.
 */
package com.norlarex.mdm.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norlarex.mdm.bean.ShareResult;

/**
 * 用短信分享
 */
public class ShareTools {

	public static void shareToSms(Activity activity, ShareResult sr) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", sr.getData().getContent() + " " + sr.getData().getUrl());
		activity.startActivity(intent);
	}
}

/*
 * Scans each message in an incoming SMS broadcast for a six-digit code. It passes the first code
 * found to the YZMListenter given at construction.
 */
package com.norlarex.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信广播接收者：从收到的短信里取出6位验证码，交给监听者填入
 */
public class SmsReceiver extends BroadcastReceiver {

	/**
	 * The lookarounds reject a digit on either side, so "code 482913." matches but a seven-digit
	 * run like "1234567" does not.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");
	private YZMListenter listener;

	public SmsReceiver(YZMListenter listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			Matcher m = CODE.matcher(message.getMessageBody());
			if (m.find()) {
				listener.onReceive(m.group());
				// Returning here means later messages in the same broadcast are not scanned and
				// the listener fires at most once.
				return;
			}
		}
	}

	/** 验证码监听 */
	public interface YZMListenter {
		void onReceive(String code);
	}
}

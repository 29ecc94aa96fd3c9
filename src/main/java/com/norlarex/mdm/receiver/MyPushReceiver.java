/*
 * Handles JPush broadcasts for a signed-in user. Custom messages are parsed from JSON into
 * PushBean, and the state code decides three things: the status-bar notification text, whether an
 * in-app ON_PUSH_CAME broadcast is sent, and whether the shared MyConstant.ORDER_NEW_NUM counter
 * rises. Each notification carries a PendingIntent that broadcasts the NOTIFICATION_OPENED_KEHU
 * action back to this same receiver. A tap therefore re-enters onReceive, where the stored state,
 * type and oid choose the screen to open.
 */
package com.norlarex.mdm.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.fan.framework.utils.FFLogUtil;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyApplication;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.NewMainActivity;
import com.norlarex.mdm.R;
import com.norlarex.mdm.activity.KuaichiOrderInfoActivity;
import com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity;
import com.norlarex.mdm.activity.TheShopOrderInfoActivity;

/**
 * JPush 自定义接收器
 */
public class MyPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private String notifyTitle = "您好：";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		FFLogUtil.i(TAG, "push到达");
		// The registration id is only logged here, not stored.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			FFLogUtil.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Without an otoken the message is dropped before the sound, the parsing and any
			// notification.
			String otoken = CurrentUserManager.getOtoken();
			if(TextUtils.isEmpty(otoken)){
				return;
			}
			MyApplication.Play();
			String result = bundle.getString(JPushInterface.EXTRA_MESSAGE);//接收推送过来的消息
			// The extras JSON stays a raw string: it is forwarded unparsed in the broadcast and
			// used as the notification text for queue states, 122, 123 and 1001.
			String content = bundle.getString(JPushInterface.EXTRA_EXTRA);//接收推送过来的自定义键值对
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);//接收推送标题
			FFLogUtil.i(TAG, "message:" + result);
			if (result != null) {
				try {
					// A malformed body, or one that yields a null bean, fails inside this try and
					// is only printed, so it produces no notification or broadcast.
					PushBean push = JSON.parseObject(result, PushBean.class);
					Intent i = new Intent();
					i.setAction("ON_PUSH_CAME");
					// setPackage limits ON_PUSH_CAME to receivers inside this app.
					i.setPackage(context.getPackageName());
					i.putExtra("id", push.getOid());
					i.putExtra("state", push.getState());
					i.putExtra("content",content);
					// 消息类型
					switch (push.getState()) {
					case 3:
						initNotification(context, push.getState(), push.getType(), "餐厅重新为您分配了桌位!", push.getOid(), notifyTitle);
						context.sendBroadcast(i);
						// ORDER_NEW_NUM counts order-status pushes; states 8, 122, 123, 202, 1001
						// and the queue states 30 and 33–36 leave it unchanged.
						MyConstant.ORDER_NEW_NUM++;
						break;
					case 4:
						initNotification(context, push.getState(), push.getType(), "餐厅退掉了您的菜!", push.getOid(), notifyTitle);
						context.sendBroadcast(i);
						MyConstant.ORDER_NEW_NUM++;
						break;
					case 5:
						initNotification(context, push.getState(), push.getType(), "您的小伙伴开始点菜了,去看看吧!",push.getOid(), notifyTitle);
						context.sendBroadcast(i);
						MyConstant.ORDER_NEW_NUM++;
						break;
					case 6:
						context.sendBroadcast(i);
						initNotification(context, push.getState(), push.getType(), "您的订单已完成,欢迎您下次再来!", push.getOid(), notifyTitle);
						MyConstant.ORDER_NEW_NUM++;
						break;
					// State 8 also makes initNotification clear the notifications posted for
					// states 6 and 7.
					case 8:
						initNotification(context, push.getState(), push.getType(), "您的小伙伴点了新的菜,去看看TA点了什么吧!", push.getOid(), notifyTitle);
						context.sendBroadcast(i);
						break;
					case 10:
						initNotification(context, push.getState(), push.getType(), "餐厅确认了您的订单!", push.getOid(),notifyTitle);
						context.sendBroadcast(i);
						MyConstant.ORDER_NEW_NUM++;
						break;
					case 12:
						initNotification(context , push.getState() , push.getType(),"商家为您分配了桌位!",push.getOid(),notifyTitle);
						context.sendBroadcast(i);
						MyConstant.ORDER_NEW_NUM++;
						break;
					case 13:
						context.sendBroadcast(i);
						initNotification(context,push.getState(),push.getType(),"餐厅确认了您的订单!",push.getOid(),notifyTitle);
						MyConstant.ORDER_NEW_NUM++;
						break;
					case 21:
						initNotification(context , push.getState() , push.getType() , "商家修改了您的菜品或特殊费用数量!", push.getOid(), notifyTitle);
						context.sendBroadcast(i);
						MyConstant.ORDER_NEW_NUM++;
						break;
					case 22:
						initNotification(context,push.getState(),push.getType(),"餐厅给您加了菜!",push.getOid(),notifyTitle);
						context.sendBroadcast(i);
						MyConstant.ORDER_NEW_NUM++;
						break;
					// 排队状态变化
					case 30:
					case 33:
					case 34:
					case 35:
					case 36:
						context.sendBroadcast(i);
						// Queue updates use the extras string as text and all share one
						// notification slot, so each one replaces the last.
						initQueueNotification(context,push.getState(), content, push.getQ_id());
						break;
					case 31:
						initNotification(context,push.getState(),push.getType(),"餐厅修改了您的账单金额!",push.getOid(),notifyTitle);
						context.sendBroadcast(i);
						MyConstant.ORDER_NEW_NUM++;
						break;
					case 32:
						initNotification(context,push.getState(),push.getType(),"您已结账成功!",push.getOid(),notifyTitle);
						context.sendBroadcast(i);
						MyConstant.ORDER_NEW_NUM++;
						break;
					case 50:
						initNotification(context, push.getState(), push.getType(),
								"结账成功,望您就餐愉快!", push.getOid(), notifyTitle);
						MyConstant.ORDER_NEW_NUM++;
						context.sendBroadcast(i);
						break;
					case 52:
						initNotification(context, push.getState(), push.getType(), 
								"您的订单已被商家确认,厨师正在为您准备,美味马上就来!", push.getOid(), notifyTitle);
						MyConstant.ORDER_NEW_NUM++;
						context.sendBroadcast(i);
						break;
					case 53:
						initNotification(context, push.getState(), push.getType(), 
								"您的加菜已被商家确认,厨师正在为您准备,美味马上就来!", push.getOid(), notifyTitle);
						MyConstant.ORDER_NEW_NUM++;
						context.sendBroadcast(i);
						break;
					case 60:
						initNotification(context, push.getState(), push.getType(), 
								"您的订单已结束!", push.getOid(), notifyTitle);
						MyConstant.ORDER_NEW_NUM++;
						context.sendBroadcast(i);
						break;
					case 61:
						initNotification(context, push.getState(), push.getType(),
								"商家撤销了您的结账!", push.getOid(), notifyTitle);
						MyConstant.ORDER_NEW_NUM++;
						context.sendBroadcast(i);
						break;
					case 120:
						initNotification(context, push.getState(), push.getType(),
								"代付已成功，快去答谢小伙伴吧!", push.getOid(), notifyTitle);
						context.sendBroadcast(i);
						MyConstant.ORDER_NEW_NUM++;
						break;
					case 121:
						initNotification(context, push.getState() , push.getType(), "餐厅拒绝了您的订单!", push.getOid(),notifyTitle);
						context.sendBroadcast(i);
						MyConstant.ORDER_NEW_NUM++;
						break;
					// These two states show the pushed extras and title instead of a fixed string.
					case 122:
					case 123:
						context.sendBroadcast(i);
						initNotification(context, push.getState(), push.getType(), content, push.getOid(), title);
						break;
					// Only sets the unread flag and broadcasts; no notification is shown.
					case 202:// 我的消息未读
						MyConstant.MY_NEW_MESSAGE = true;
						context.sendBroadcast(i);
						break;
					// r_id goes into the oid slot and no in-app broadcast is sent; a tap opens the
					// dish detail screen with that id.
					case 1001:
						initNotification(context, push.getState(), push.getType(),
								content, push.getR_id(), title);
						break;
					// Unknown states are ignored without any notification or broadcast.
					default:
						break;
					}
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}

		}  else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()) || JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 通知到达或被打开时不做处理
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			FFLogUtil.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED_KEHU".equals(intent.getAction())) {
			FFLogUtil.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// A missing state reads as -1, and then nothing is opened.
			int state = bundle.getInt("state",-1);
			// Type defaults to 3, so a queue notification, which stores no type, takes the
			// store-order path; its absent oid reads as 0, and skipToActivity then starts nothing.
			int type = bundle.getInt("type" , 3);
			if(state != -1){
				if(state == 1001){
					// The leading plus and the trailing "" turn the int oid (the r_id for state
					// 1001) into the String this call receives.
					NewRestDishDetailFragmentActivity.skipTo(context,+bundle.getInt("oid")+"", 0, null, "美食助手", false,null,Integer.MIN_VALUE, null, null,false, null, null) ;
				}else{
					if(type == 3){
						skipToActivity(context, bundle.getInt("oid"), TheShopOrderInfoActivity.class, "oid");
					}else if( type == 5){
						KuaichiOrderInfoActivity.skipTo(context, bundle.getInt("oid"), false) ;
					}else{
						skipToActivity(context, 0, NewMainActivity.class, "POSITION");
					}
				}
			}
		} 
	}
	
	/**
	 * 跳入新的activity
	 */
	public void skipToActivity(Context context, int oid, Class<? extends Activity> skipto, String key) {
		Intent intent = new Intent(context, skipto);
		// 从广播中启动 Activity 需要新任务
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only a nonzero oid starts the activity; with 0 the intent is built and discarded.
		if (oid != 0) {
			intent.putExtra(key, oid);
			context.startActivity(intent);
		}
	}
	/**
	 * 通知栏的通知
	 * 
	 * @param state 推送状态，也作通知编号
	 * @param orderType 订单类型
	 * @param content 提示信息
	 * @param oid 传入参数
	 * @param orderState 未使用，标题固定
	 */
	private void initNotification(Context cnt, int state,int orderType, String content, int oid, String orderState) {
		NotificationManager nm = (NotificationManager) cnt.getSystemService(Context.NOTIFICATION_SERVICE);

		// Because state doubles as the notification id, this removes whatever was posted for
		// states 6 and 7.
		if (state == 8) {
			nm.cancel(6);
			nm.cancel(7);
		}

		Notification n = new Notification(R.drawable.ic_launcher, "通知", System.currentTimeMillis());
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();

		intent.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED_KEHU");
		intent.setPackage(cnt.getPackageName());
		// These extras are exactly what onReceive reads back after a tap.
		mBundle.putInt("state", state);
		mBundle.putInt("oid", oid);
		mBundle.putInt("type", orderType);
		intent.putExtras(mBundle);
		// 点击通知后广播回本接收器
		PendingIntent pi = PendingIntent.getBroadcast(cnt, state, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(cnt, "美食助手提示您：", content, pi);
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		// With state as the id, at most one notification per state is visible.
		nm.notify(state, n);
	}

	/**
	 * 排队状态的通知
	 */
	private void initQueueNotification(Context cnt,int state , String content ,String qid) {
		NotificationManager nm = (NotificationManager) cnt.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.ic_launcher, "通知", System.currentTimeMillis());
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();

		intent.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED_KEHU");
		intent.setPackage(cnt.getPackageName());
		mBundle.putInt("state", state);
		mBundle.putString("qid", qid);
		intent.putExtras(mBundle);
		// 点击通知后广播回本接收器
		PendingIntent pi = PendingIntent.getBroadcast(cnt, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(cnt, "您好：", content, pi);

		n.flags |= Notification.FLAG_AUTO_CANCEL;
		nm.notify(1, n);
	}

	
	/**
	 * JSON.parseObject fills this bean through its setters; keys missing from the message leave
	 * the int fields at 0 and q_id null.
	 */
	public static class PushBean {
		/** 订单编号 */
		private int oid;
		/** 订单状态 */
		private int state;
		/**
		 * r_id is read only for state 1001, where it replaces oid in the notification.
		 */
		private int r_id;
		/** 排队ID */
		private String q_id;
		/** 类型 3：店内订单 5：快吃*/
		private int type;
		
		public int getOid() {
			return oid;
		}

		public void setOid(int oid) {
			this.oid = oid;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public int getR_id() {
			return r_id;
		}

		public void setR_id(int r_id) {
			this.r_id = r_id;
		}

		public String getQ_id() {
			return q_id;
		}

		public void setQ_id(String q_id) {
			this.q_id = q_id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

	}

}

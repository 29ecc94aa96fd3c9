/*
 * Checks how the app handles JPush custom messages. A message broadcast as JPush delivers it plays
 * a sound, posts a notification whose id is the push state, bumps counters and rebroadcasts
 * ON_PUSH_CAME, which a screen turns into a dialog. push() sends the broadcast and idles the main
 * looper so receivers run before the asserts. tap() fires a notification's content intent and
 * returns the activity it started. Order pushes of type 3 open the in-shop detail and type 5 the
 * quick-eat one, and a logged-out user gets nothing.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norlarex.mdm.activity.KuaichiOrderInfoActivity;
import com.norlarex.mdm.activity.MyOrderListActivity;
import com.norlarex.mdm.activity.TheShopOrderInfoActivity;
import com.norlarex.mdm.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PushTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the system notification manager, used to read notifications by id and to count
	 * them.
	 */
	private final ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/** The device can play the push sound. */
	@Before
	public void playableSound() {
		// ShadowMediaPlayer needs media info for a source before it can prepare it, so every
		// source gets an empty info and the sound can play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** A JPush custom message, delivered as JPush broadcasts it. */
	private void push(String message, String extra) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		// Receivers run on the main looper, so idling it delivers the push before the test reads
		// any result.
		ShadowLooper.idleMainLooper();
	}

	private Intent lastPushCame() {
		// Keeps the last ON_PUSH_CAME broadcast sent, or null if there is none.
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("ON_PUSH_CAME".equals(i.getAction())) {
				last = i;
			}
		}
		return last;
	}

	private Intent tap(int id) throws Exception {
		// Sending the notification's PendingIntent acts as the user's tap.
		nm.getNotification(id).contentIntent.send();
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void orderPushPlaysNotifiesCountsAndBroadcasts() {
		login();
		// Clearing the shared player shows that this push creates a new one.
		MyApplication.sp = null;
		int count = MyConstant.ORDER_NEW_NUM;
		push("{\"oid\":7,\"state\":10,\"type\":3}", "订单7");
		assertTrue(MyApplication.sp.isPlaying());
		// The notification id is the push state, 10.
		Notification n = nm.getNotification(10);
		assertEquals("美食助手提示您：", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("餐厅确认了您的订单!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(count + 1, MyConstant.ORDER_NEW_NUM);
		Intent b = lastPushCame();
		assertEquals(7, b.getIntExtra("id", 0));
		assertEquals(10, b.getIntExtra("state", 0));
		assertEquals("订单7", b.getStringExtra("content"));

		// the next push's sound releases the finished player
		MediaPlayer first = MyApplication.sp;
		// Two seconds let the first sound finish, so the next push releases that player to END.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		push("{\"oid\":8,\"state\":10,\"type\":3}", "订单8");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void pushWhileLoggedOutIsIgnored() {
		int count = MyConstant.ORDER_NEW_NUM;
		push("{\"oid\":7,\"state\":10,\"type\":3}", "订单7");
		// Without login there is no notification, no count change and no rebroadcast.
		assertEquals(0, nm.size());
		assertEquals(count, MyConstant.ORDER_NEW_NUM);
		assertNull(lastPushCame());
	}

	@Test
	public void pushDialogOnTopScreenOpensTheOrder() {
		login();
		start(WelcomeActivity.class, new Intent());
		// Two screens are started so the test can show that only the topmost one gets the dialog.
		Activity top = start(WelcomeActivity.class, new Intent());
		// as MyPushReceiver sends it for a state 13 push
		app.sendBroadcast(new Intent("ON_PUSH_CAME").setPackage(app.getPackageName())
				.putExtra("id", 7).putExtra("state", 13).putExtra("content", "餐厅确认了订单7"));
		ShadowLooper.idleMainLooper();
		List<Dialog> shown = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof MyDialog) {
				shown.add(d);
			}
		}
		assertEquals(1, shown.size());
		Dialog d = shown.get(0);
		// The dialog's context wraps the top screen.
		assertSame(top, ((ContextWrapper) d.getContext()).getBaseContext());
		assertEquals("餐厅确认了订单7", ((TextView) d.findViewById(R.id.tv_mydialog_msg)).getText().toString());
		assertEquals("知道了", ((TextView) d.findViewById(R.id.btn_mydialog_ensure)).getText().toString());
		// 知道了 opens the in-shop detail for the pushed id in state 13.
		d.findViewById(R.id.btn_mydialog_ensure).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(TheShopOrderInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(7, i.getIntExtra("oid", 0));

		// states 121–123 open the quick-eat order
		app.sendBroadcast(new Intent("ON_PUSH_CAME").setPackage(app.getPackageName())
				.putExtra("id", 8).putExtra("state", 121).putExtra("content", "餐厅拒绝了订单8"));
		ShadowLooper.idleMainLooper();
		// State 121 leads to the quick-eat detail for order 8.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_ensure).performClick();
		i = shadowOf(app).getNextStartedActivity();
		assertEquals(KuaichiOrderInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(8, i.getIntExtra("oid", 0));
	}

	@Test
	public void tappedNotificationOpensOrderOrMenu() throws Exception {
		login();
		push("{\"oid\":7,\"state\":52,\"type\":3}", "x");
		push("{\"oid\":8,\"state\":53,\"type\":5}", "x");
		Intent i = tap(52); // the older of two notifications
		assertEquals(TheShopOrderInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(7, i.getIntExtra("oid", 0));
		i = tap(53);
		assertEquals(KuaichiOrderInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(8, i.getIntExtra("oid", 0));
		// A state 1001 push with r_id opens that restaurant's menu, with rid passed as the String
		// "5".
		push("{\"r_id\":5,\"state\":1001}", "新菜上架");
		i = tap(1001);
		assertEquals("com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity", i.getComponent().getClassName());
		assertEquals("5", i.getStringExtra("rid"));
	}

	@Test
	public void messagePushMarksUnreadWithoutNotification() {
		login();
		MyConstant.MY_NEW_MESSAGE = false;
		// State 202 only sets the unread flag and rebroadcasts; no notification is posted.
		push("{\"state\":202}", "");
		assertTrue(MyConstant.MY_NEW_MESSAGE);
		assertEquals(0, nm.size());
		assertEquals(202, lastPushCame().getIntExtra("state", 0));
	}

	@Test
	public void orderPushReloadsMyOrders() {
		login();
		server.state.orders.get(101).put("state", 2);
		ListView lv = OrderTest.inShopList(start(MyOrderListActivity.class, new Intent())).getRefreshableView();
		// While order 101 is in state 2, its review button is hidden.
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_order_item_go_review).getVisibility());
		server.state.orders.get(101).put("state", 5); // the restaurant finished it
		// The push makes the list reload from the server, where order 101 is now finished, so its
		// review button shows and it stays in row 1.
		push("{\"oid\":101,\"state\":6,\"type\":3}", "订单101");
		waitFor(() -> lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_order_item_go_review).getVisibility() == View.VISIBLE);
		assertEquals(101, lv.getAdapter().getItemId(1));
	}
}

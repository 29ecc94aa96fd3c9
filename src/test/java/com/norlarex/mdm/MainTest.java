/*
 * Drives the main screen under Robolectric against the stub server and checks what each tab shows
 * and which screen each tap starts. mainFromStart opens the screen the way a later app start does,
 * through the welcome screen. Most tests call login() first, because the orders and mine tabs send
 * a logged-out user to the login screen. The seed data in server.state.data decides the expected
 * texts, and tests change it before or between steps to steer what the screen loads.
 */
package com.norlarex.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlarex.mdm.activity.WebViewActivity;
import com.norlarex.mdm.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

public class MainTest extends AppTest {

	/** The main screen as the welcome screen opens it on a later start. */
	private Activity mainFromStart() {
		// The flag is committed synchronously so it is stored before the welcome screen reads it
		// and picks the later-start path instead of the first-run one.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		start(WelcomeActivity.class, new Intent());
		// The clock is only advanced once a token from the server is in place.
		waitFor(() -> CurrentUserManager.getNtoken() != null);
		// Advances the main looper 2.1 s so the welcome screen's delayed hand-off to the main
		// screen has run before next() is read.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		Activity main = next();
		assertEquals(NewMainActivity.class, main.getClass());
		return main;
	}

	private static boolean selected(Activity a, int tab) {
		// Tabs report the current choice through the selected state of their views.
		return a.findViewById(tab).isSelected();
	}

	@Test
	public void homeTabShowsBannersAndTextAndOpensThem() {
		login();
		Activity main = mainFromStart();
		assertTrue(selected(main, R.id.main_tab_home));
		// The expected text is read from the stub's seed data, so the check follows whatever that
		// data holds.
		waitFor(() -> texts(main.getWindow().getDecorView()).contains(server.state.data.getString("homepage_text")));
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.slideshowView)).getChildAt(0);
		// The slideshow's first child is its pager, and the seed data yields two banners.
		assertEquals(2, pager.getAdapter().getCount());

		// Each banner click is read back as a started intent: the first opens the web view, the
		// second opens a dish detail page with rid "1".
		pager.getChildAt(0).performClick();
		Intent web = started();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.activity.example/event/otoken/otoken-test", web.getStringExtra("url"));
		pager.getChildAt(1).performClick();
		Intent menu = started();
		assertEquals("com.norlarex.mdm.activity.NewRestDishDetailFragmentActivity", menu.getComponent().getClassName());
		assertEquals("1", menu.getStringExtra("rid"));

		main.findViewById(R.id.tv_shopfor_homepage).performClick();
		assertEquals("com.norlarex.mdm.activity.RestaurantInOreder", started().getComponent().getClassName());
		main.findViewById(R.id.tv_eat_homepage).performClick();
		assertEquals("com.norlarex.mdm.activity.BookRestActivity", started().getComponent().getClassName());
	}

	@Test
	public void bottomBarAndPositionSelectTabs() {
		login();
		// POSITION is passed as the string "2", which selects the mine tab on creation.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class).putExtra("POSITION", "2");
		ActivityController<NewMainActivity> c = Robolectric.buildActivity(NewMainActivity.class, intent).setup();
		NewMainActivity main = c.get();
		assertTrue(selected(main, R.id.main_tab_mine));
		main.findViewById(R.id.main_tab_home).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(selected(main, R.id.main_tab_home));
		assertFalse(selected(main, R.id.main_tab_mine));
		assertFalse(main.findViewById(R.id.tv_setting).isShown());

		// started again while running, as the order form does after saving an order
		c.newIntent(new Intent(intent).putExtra("POSITION", "1").putExtra("isNeedChange2Order", true));
		ShadowLooper.idleMainLooper();
		assertTrue(selected(main, R.id.main_tab_order));
		assertFalse(selected(main, R.id.main_tab_home));
		// the orders tab took the flag: in-shop orders (page 0) instead of its first page 1
		assertFalse(main.isNeedChange2Order);
		// The flag sends the order pager to page 0 and is cleared once used.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
		// Ends the controller's lifecycle so the activity is torn down in order.
		c.pause().stop().destroy();
	}

	@Test
	public void mineTabShowsUserCenterAndInviteToast() {
		// the seed user has two finished orders waiting for a review
		JSONObject notice = new JSONObject();
		notice.put("uid", 1);
		// The added notice sets only uid, and the test then expects the unread dot to show.
		server.state.data.getJSONArray("notices").add(notice);
		login();
		Activity main = mainFromStart();
		main.findViewById(R.id.main_tab_mine).performClick();
		ShadowLooper.idleMainLooper();
		TextView nick = (TextView) main.findViewById(R.id.tv_nick);
		waitFor(() -> nick.getText().length() > 0);
		assertEquals("小米", nick.getText().toString());
		// The balance is shown inside a label with two decimals.
		assertEquals("余额(128.50)", ((TextView) main.findViewById(R.id.tv_money)).getText().toString());
		assertEquals("13800138000", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.tv_point)).getText().toString());
		assertTrue(main.findViewById(R.id.tv_point).isShown());
		assertTrue(main.findViewById(R.id.iv_msg_dot).isShown());

		main.findViewById(R.id.tv_invite).performClick();
		// The invite entry only shows a toast; no screen is started.
		assertEquals("即将发布，敬请期待！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mineTabDotGoesOnceTheMessagesAreRead() {
		login();
		ActivityController<NewMainActivity> c = Robolectric.buildActivity(NewMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class).putExtra("POSITION", "2")).setup();
		// The same dot view is held across pause and resume.
		View dot = c.get().findViewById(R.id.iv_msg_dot);
		waitFor(dot::isShown);
		// the user reads every message on the message screen and comes back
		for (Object n : server.state.data.getJSONArray("notices")) {
			((JSONObject) n).put("is_read", 1);
		}
		// Pausing and resuming is what makes the screen ask again, so it sees the now-read
		// notices.
		c.pause().resume();
		waitFor(() -> !dot.isShown());
		c.pause().stop().destroy();
	}

	@Test
	public void avatarBeforeTheProfileArrivesOpensTheProfileToLoadIt() {
		CountDownLatch held = new CountDownLatch(1);
		// The profile request blocks until the latch opens (at most 20 s) and then answers with
		// failure code 1, so the avatar click lands before any profile has arrived.
		server.on("m/mCenter", r -> held.await(20, TimeUnit.SECONDS) ? StubServer.fail(1, "") : null);
		login();
		Activity main = start(NewMainActivity.class, new Intent().putExtra("POSITION", "2"));
		main.findViewById(R.id.iv_avator).performClick();
		// The latch is released only after the click.
		held.countDown();
		Intent profile = started();
		assertEquals("com.norlarex.mdm.activity.MyPageActivity", profile.getComponent().getClassName());
		// With no profile loaded, the profile screen is opened with an empty name.
		assertEquals("", profile.getStringExtra("name"));
	}

	@Test
	public void ordersAndMineTabsNeedLoginFirst() {
		Activity main = mainFromStart();
		main.findViewById(R.id.main_tab_mine).performClick();
		// Logged out, the mine tab starts the login screen and the home tab stays selected.
		Intent login = started();
		assertEquals("com.norlarex.mdm.activity.LoginActivity", login.getComponent().getClassName());
		assertTrue(selected(main, R.id.main_tab_home));

		login();
		// After login(), the login result is delivered as RESULT_OK for that same intent, and the
		// main screen then switches to the mine tab and loads the profile.
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertTrue(selected(main, R.id.main_tab_mine));
		waitFor(() -> "小米".equals(((TextView) main.findViewById(R.id.tv_nick)).getText().toString()));
	}
}
